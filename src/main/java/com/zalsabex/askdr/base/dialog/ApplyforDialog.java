/*
 * Shows a confirmation dialog whose body text is parsed as HTML, with a close icon and a confirm
 * button. onCreate inflates the layout and wires both views. Confirming reports 1 to the callback
 * given at construction and then dismisses; closing only dismisses.
 */
package com.zalsabex.askdr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.utils.Utils;

/**
 * 申请对话框
 *
 */
public class ApplyforDialog extends Dialog{
	
	private Context context;
	CallBack.ReturnCallback<Integer> returnCallback;
	private String tv_hint_content;
	private TextView tv_content;
	
	public ApplyforDialog(Context context) {
		super(context);
	}
	
	public ApplyforDialog(Context context,String tv_hint_content,CallBack.ReturnCallback<Integer> returnCallback) {
		// The dialog theme is applied only through this constructor; the one-argument form uses
		// the platform default theme.
		super(context, R.style.dialog);
		this.context=context;
		this.tv_hint_content=tv_hint_content;
		this.returnCallback=returnCallback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_applyfor_view);
		tv_content=(TextView) this.findViewById(R.id.tv_hint_content);
		// A null or empty hint keeps the text that the layout itself defines.
		if(!Utils.isEmpty(tv_hint_content)){
			tv_content.setText(Html.fromHtml(tv_hint_content));
		}
		findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.btn_sure_applyfor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is optional: with the one-argument constructor it stays null, and
				// confirming only dismisses.
				if(returnCallback!=null){
					returnCallback.back(1);
				}
				dismiss();
			}
		});
	}
}
