/*
 * Confirmation dialog with an HTML title, an HTML body and a single confirm button. The button
 * reports 1 to the optional callback before dismissing. Touches that the dialog's views do not
 * consume, such as taps outside it, dismiss it without reporting.
 */
package com.zalsabex.askdr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.utils.Utils;

/**
 * 确认提示
 *
 */
public class SureDialog extends Dialog{
	
	private Context context;
	CallBack.ReturnCallback<Integer> returnCallback;
	private String tv_hint_content;
	private TextView tv_content;
	private String title;
	private TextView tv_sure_title;
	
	public SureDialog(Context context) {
		super(context);
	}
	
	public SureDialog(Context context,String title,String tv_hint_content,CallBack.ReturnCallback<Integer> returnCallback) {
		super(context, R.style.dialog);
		this.context=context;
		this.tv_hint_content=tv_hint_content;
		this.returnCallback=returnCallback;
		this.title=title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sure_view);
		tv_content=(TextView) this.findViewById(R.id.tv_hint_content);
		tv_sure_title=(TextView) findViewById(R.id.tv_sure_title);
		// Empty strings keep the layout's own texts. Non-empty ones are parsed as HTML, including
		// the title.
		if(!Utils.isEmpty(tv_hint_content)){
			tv_content.setText(Html.fromHtml(tv_hint_content));
		}
		if(!Utils.isEmpty(title)){
			tv_sure_title.setText(Html.fromHtml(title));
		}
		findViewById(R.id.btnSurehint).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no callback, confirming only dismisses.
				if(returnCallback!=null){
					returnCallback.back(1);
				}
				dismiss();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This close path never notifies the callback, so callers cannot tell it apart from the
		// dialog being dismissed elsewhere.
		dismiss();
		return super.onTouchEvent(event);
	}
}
