/*
 * Shows a hint dialog with a title, HTML content, a confirm button and an optional close icon. The
 * constructor stores the texts and flags, and onCreate applies them. Empty title and button texts
 * fall back to built-in strings. Confirm passes 1 to the callback and dismisses. The close icon
 * only dismisses.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack;
import com.zalsabex.base.utils.StringUtils;

@Deprecated
public class HintDialog extends Dialog {
	private Context context;
	private TextView hint_title,tv_content;
	private String title,tv_hint_content,strbutton;
	private boolean isshow;
	private Button btnSurehint;
	private ImageView iv_close_dialog;
	private CallBack.ReturnCallback<Integer> returnCallback;
	
	public HintDialog(Context context,String title,String tv_hint_content,String strbutton,CallBack.ReturnCallback<Integer> returnCallback,boolean isshow) {
		super(context, R.style.dialog);
		this.context= context;
		this.tv_hint_content=tv_hint_content;
		this.returnCallback=returnCallback;
		this.title=title;
		this.isshow=isshow;
		this.strbutton=strbutton;
	}

	/**
	 * Leaves every text null and isshow false. The dialog then shows the default title and button
	 * text, no content and no close icon, with the platform's default dialog theme instead of
	 * R.style.dialog.
	 */
	public HintDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_hint_view);
		tv_content = (TextView) findViewById(R.id.tv_hint_content);
		hint_title = (TextView) findViewById(R.id.hint_title);
		btnSurehint = (Button) findViewById(R.id.btnSurehint);
		iv_close_dialog = (ImageView) findViewById(R.id.iv_close_dialog);
		// isshow decides only whether the close icon is shown. The dialog's cancelable setting is
		// left unchanged.
		if(isshow){
			iv_close_dialog.setVisibility(View.VISIBLE);
		}else{
			iv_close_dialog.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(title)){
			hint_title.setText(title);
		}else{
			hint_title.setText("温馨提示");
		}
		if (!StringUtils.isEmpty(strbutton)){
			btnSurehint.setText(strbutton);
		}else{
			btnSurehint.setText("知道了");
		}
		// The content is parsed as HTML, so tags in it format the text. Empty content leaves the
		// layout's text in place.
		if (!StringUtils.isEmpty(tv_hint_content)) {
			tv_content.setText(Html.fromHtml(tv_hint_content));
		}
		iv_close_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnSurehint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The callback always receives 1, and is called before the dialog is dismissed.
				if(returnCallback!=null){
					returnCallback.back(1);
				}
				dismiss();
			}
		});
	}

}
