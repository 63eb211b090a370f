/*
 * Shows a dialog that downloads an APK from the given URL and mirrors the progress in a
 * NumberProgressBar and a status notification. onCreate picks the target file (a folder on
 * external storage when mounted, else the app cache directory) and deletes any old copy. It then
 * starts one FinalHttp download, whose callbacks update the bar and notification, close the dialog
 * and finish the notification.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.data.Constants;
import com.zalsabex.askdr.common.widget.JumpingBeans;
import com.zalsabex.askdr.common.widget.NotificationHelper;
import com.zalsabex.askdr.common.widget.NumberProgressBar;
import com.zalsabex.askdr.common.widget.downloads.AjaxCallBack;
import com.zalsabex.askdr.common.widget.downloads.FinalHttp;
import com.zalsabex.base.utils.T;

import java.io.File;

public class VersionUpdateDialog extends Dialog {
	private Context context;
	private int progress;
	private String loadUrl;

	
	private JumpingBeans jumpingBeans;
	private TextView tv_loading;

	private String fileFullPath;
	public VersionUpdateDialog(Context context,String loadUrl) {
		super(context, R.style.dialog);
		this.context = context;
		this.loadUrl=loadUrl;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.dialog_loading_version);
		final NumberProgressBar bnp = (NumberProgressBar) findViewById(R.id.load_pb);
		bnp.incrementProgressBy(1);
		final NotificationHelper mNotificationHelper=new NotificationHelper(context);
		
		mNotificationHelper.createNotification();
		
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			// Constants.DOWN_APK is appended to the storage root as a directory path, and mkdirs
			// creates it if it is missing.
			fileFullPath = Environment.getExternalStorageDirectory()+ Constants.DOWN_APK;
			File path=new File(fileFullPath);
			if(!path.exists()){
				path.mkdirs();
			}
			fileFullPath = new File(path,"askdr.apk").getAbsolutePath();

		} else {
			fileFullPath = context.getCacheDir() + "/askdr.apk";
		}
		// Final copy of the chosen path for the anonymous callback, which passes it to
		// completed().
		final String str=fileFullPath;
		FinalHttp finalHttp = new FinalHttp();
		// Deleting an existing file here makes the download start from an empty file.
		File f = new File(fileFullPath);
		if (f.exists()) {
			f.delete();
		}
		
		
		tv_loading=(TextView) findViewById(R.id.txt_loading);
		
		// JumpingBeans is built only on API 14 or later, so below that jumpingBeans stays null and
		// each stopJumping call repeats this check.
		if (android.os.Build.VERSION.SDK_INT > 14 || android.os.Build.VERSION.SDK_INT == 14) {
			jumpingBeans = JumpingBeans.with(tv_loading).appendJumpingDots().build();
		}

		finalHttp.download(loadUrl, fileFullPath,
				true, 
				new AjaxCallBack<File>() {
					

					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						
						// Integer percent computed in long arithmetic: count 2000 and current 500
						// give 500*100/2000 = 25; a non-positive count yields 0.
						progress = count > 0 ? (int) (current * 100 / count) : 0;
						// 更新进度
						if (progress == 100) {
							// At 100 the dialog closes without a last bar or notification update,
							// and onSuccess then marks the notification completed.
							dismiss();
							if (android.os.Build.VERSION.SDK_INT > 14 || android.os.Build.VERSION.SDK_INT == 14) {
								jumpingBeans.stopJumping();
							}
						} else {
							bnp.setProgress(progress);
							mNotificationHelper.setprogressUpdate(progress);

						}
					}
					

					@Override
					public void onSuccess(File t) {
						mNotificationHelper.completed(str);
						super.onSuccess(t);

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismiss();
						mNotificationHelper.completed(str);
						T.showShort(context, "下载失败");
						if (android.os.Build.VERSION.SDK_INT > 14 || android.os.Build.VERSION.SDK_INT == 14) {
							jumpingBeans.stopJumping();
						}
						// Resets the shared percentage after a failed download.
						progress=0;
						super.onFailure(t, errorNo, strMsg);

					}



				});
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
