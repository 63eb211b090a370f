/*
 * Downloads an APK from the URL passed to the constructor while the dialog is shown, and reports
 * progress both in the dialog and in a notification. onCreate first picks the target path: a
 * SAVE_DIR folder on external storage when it is mounted, otherwise the app cache directory. It
 * deletes any existing file at that path, then starts the download. The callback drives the rest:
 * progress updates the bar and the notification, reaching 100 percent closes the dialog, failure
 * closes it and shows a toast, and success marks the notification complete.
 */
package com.zalsabex.askdr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.NotificationHelper;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.JumpingBeans;
import com.zalsabex.askdr.common.widget.NumberProgressBar;

import java.io.File;

import com.zalsabex.askdr.common.widget.downloads.AjaxCallBack;
import com.zalsabex.askdr.common.widget.downloads.FinalHttp;

/**
 * 更新版本dialog
 */
public class VersionUpdateDialog extends Dialog {

    /**
     * Kept for building the NotificationHelper and, when external storage is not mounted, for
     * finding the cache directory.
     */
    private Context context;
    private String loadUrl;

    private TextView tv_loading;
    private String fileFullPath;
    JumpingBeans jumpingBeans;
    /**
     * Last computed download percentage, from 0 to 100; reset to 0 on failure.
     */
    int progress;

    public VersionUpdateDialog(Context context, String loadUrl) {
        super(context, R.style.dialog);
        this.context = context;
        this.loadUrl = loadUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_version);
        final NumberProgressBar progressBar = (NumberProgressBar) findViewById(R.id.load_pb);
        progressBar.incrementProgressBy(1);
        final NotificationHelper helper = new NotificationHelper(context);
        helper.createNotification();

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            fileFullPath = Environment.getExternalStorageDirectory()
                    + AppConstants.SAVE_DIR;
            File dir = new File(fileFullPath);
            if (!dir.exists()) {
                // The result of mkdirs is not checked, so a failure here only shows up later as a
                // download failure.
                dir.mkdirs();
            }
            File file = new File(dir, "askdr.apk");
            fileFullPath = file.getAbsolutePath();
        } else {
            fileFullPath = context.getCacheDir() + "/askdr.apk";
        }
        // Final copy of the path, captured by the anonymous callback for the helper.completed
        // calls.
        final String fullPath=fileFullPath;
        FinalHttp http = new FinalHttp();
        File file=new File(fileFullPath);
        // Removes a leftover APK so the new download does not mix with an old file.
        if(file.exists()){
        	file.delete();
        }
        tv_loading = (TextView) findViewById(R.id.txt_loading);

        // Equivalent to SDK_INT >= 14; jumpingBeans is only built here, so every stopJumping call
        // repeats this check to avoid calling it on a null reference.
        if (android.os.Build.VERSION.SDK_INT > 14 || android.os.Build.VERSION.SDK_INT ==14) {
        	jumpingBeans = JumpingBeans.with(tv_loading).appendJumpingDots().build();
		}
        http.download(loadUrl, fileFullPath, true,
                new AjaxCallBack<File>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        dismiss();
                        helper.completed(fullPath);
                        Utils.toast("下载失败");
                        if (android.os.Build.VERSION.SDK_INT > 14 || android.os.Build.VERSION.SDK_INT ==14) {
                        	jumpingBeans.stopJumping();
						}
                        progress=0;
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onLoading(long count, long current) {
                    	super.onLoading(count, current);
                        // The multiplication is done in long, so large files cannot overflow; for
                        // example, count 2,000,000 and current 500,000 give 25, and a count of 0
                        // gives 0.
                        progress = count > 0 ? (int) (current * 100 / count) : 0;
                        // At 100 the dialog closes without setting the bar or notification to 100;
                        // onSuccess then marks the notification completed.
                        if(progress == 100){
                        	dismiss();
                        	 if (android.os.Build.VERSION.SDK_INT > 14 || android.os.Build.VERSION.SDK_INT ==14) {
                             	jumpingBeans.stopJumping();
            				}
                        }else{
                        progressBar.setProgress(progress);
                        helper.setprogressUpdate(progress);
                        }
                    }

                    @Override
                    public void onSuccess(File t) {
                        helper.completed(fullPath);
                        super.onSuccess(t);
                       
                    }
                });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
        return super.onTouchEvent(event);
    }

}
