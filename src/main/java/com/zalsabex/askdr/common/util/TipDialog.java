package com.zalsabex.askdr.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.R;

/**
 * A transient tip dialog that dismisses itself after a given number of seconds.
 */
public class TipDialog {
	
	private Dialog dialog;
	
	/**
	 * 显示已赞过的提示
	 * @param activity
	 */
	public void showLikedTip(Context activity){
		showTip(activity,"已赞过",R.drawable.ic_has_liked,2);
	}
	
	/**
	 * 显示提示
	 * @param activity
	 * @param content
	 * @param resourceID
	 * @param displayTime 显示秒数
	 */
	public void showTip(Context activity,String content,Integer resourceID,int displayTime){
		// The layout is inflated and attached only when the dialog is first created; later calls
		// update the views already attached to the dialog.
		if (dialog==null) {
			View view = LayoutInflater.from(activity).inflate(R.layout.tip_dialog, null);
			dialog = new Dialog(activity, R.style.dialog_bottom);
			dialog.setContentView(view);
		}
        dialog.setCancelable(false);
        // The back key can't close the tip, but a touch outside can.
        dialog.setCanceledOnTouchOutside(true);
		TextView tvContent = (TextView)dialog.findViewById(R.id.tvContent);
		ImageView  ivIcon = (ImageView)dialog.findViewById(R.id.ivIcon);
		if (resourceID==null) {
			ivIcon.setVisibility(View.GONE);
		}else{
			ivIcon.setVisibility(View.VISIBLE);
			ivIcon.setBackgroundResource(resourceID);
		}
		tvContent.setText(content);
		dialog.show();
		// Seconds are converted to milliseconds, so 2 gives 2000ms.
		scheduleDismiss(displayTime*1000);
	}
	
	
	/**
	 * 多少毫秒后隐藏提示层
	 * @param delay
	 */
	private void scheduleDismiss(int delay){
		
		// The Handler binds to the calling thread's Looper, so showTip must run on a thread that
		// has one, usually the UI thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}, delay);
		
	}
	
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// what == 1 is the only dismiss signal. Pending dismisses from earlier tips can close
			// a newer tip early.
			if (msg.what==1&&dialog!=null) {
				dialog.dismiss();
			}
		}
	};
}
