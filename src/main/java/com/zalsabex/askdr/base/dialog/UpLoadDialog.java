/*
 * Shows a modal upload-progress dialog, styled by GuidDialogStyle, with a numeric progress bar, a
 * loading label with animated dots and a count label. onCreate inflates the layout and binds every
 * view field. Until then those fields are null, so loadProgress and setLoadIndex must only be
 * called once the dialog has been created, for example after show().
 */
package com.zalsabex.askdr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.JumpingBeans;
import com.zalsabex.askdr.common.widget.NumberProgressBar;

public class UpLoadDialog extends Dialog {
	private Context context;
	private NumberProgressBar progressBar;
	private TextView tv_loading,tv_count;
	private JumpingBeans jumpingBeans;
	private int progress;
	public UpLoadDialog(Context context) {
		super(context, R.style.GuidDialogStyle);
		this.context = context;
		
	}
	/**
	 * 修改进度条
	 * @param progress
	 */
	public void loadProgress(int progress) {
		progressBar.setProgress(progress);
		if (progress == 100) {
			// The API 14 check matches the one in onCreate: jumpingBeans is built only on API 14
			// or higher and stays null below it, so it is stopped only there.
			if (android.os.Build.VERSION.SDK_INT > 14 || android.os.Build.VERSION.SDK_INT ==14) {
				jumpingBeans.stopJumping();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload_view);
			progressBar = (NumberProgressBar) findViewById(R.id.load_pb);
			progressBar.incrementProgressBy(1);
			tv_loading = (TextView) findViewById(R.id.txt_loading);
			tv_count=(TextView)findViewById(R.id.tv_count);
			if (android.os.Build.VERSION.SDK_INT > 14 || android.os.Build.VERSION.SDK_INT ==14) {
				jumpingBeans = JumpingBeans.with(tv_loading).appendJumpingDots().build();
			}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	public void setLoadIndex(String count){
		// Empty counts are skipped, so the label keeps its earlier text.
		if(!Utils.isEmpty(count)){
			tv_count.setText(count);
		}
	}
	
}
