/*
 * Shows the server-switch layout in the hint dialog style. onCreate only sets the content view, so
 * everything on screen comes from the layout itself.
 */
package com.zalsabex.askdr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.CallBack;

/**
 * 切换服务器
 *
 */
public class ChangeIpDialog extends Dialog{
	
	private Context context;
	private Button btn_add;
	private String title;
	private TextView tv_dialog_title;
	
	public ChangeIpDialog(Context context) {
		super(context);
	}
	
	public ChangeIpDialog(Context context,String title,int visiable,String[] data,
			CallBack.ReturnCallback<String> returnSelect,CallBack.ReturnCallback<Integer> cancelBack
			,CallBack.ReturnCallback<Integer> sureBack,CallBack.ReturnCallback<Integer> wheelViewBack) {
		// Only the context and title are kept from this constructor's arguments.
		super(context, R.style.dialogStyleHint);
		this.context=context;
		this.title=title;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_changeip_view);
		
	}
}
