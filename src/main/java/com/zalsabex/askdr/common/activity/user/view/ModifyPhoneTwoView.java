/*
 * Shows the verification-code entry layout for changing a phone number and keeps references to its
 * phone label, code label, chooser row and code input. Its click and text-change handlers are
 * empty, so it only displays that layout.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

/**
 * 修改手机号输入验证码视图<br>
 * 
 */
public class ModifyPhoneTwoView extends LinearLayout implements View.OnClickListener, TextChangeListener {
	private ClearEditText etVerificationCode;
	private TextView tvphone;
	private TextView tvCode;
	private LinearLayout llChoose;

	private View mpTwoView;

	/**
	 * Inflates the code-entry layout into this LinearLayout, so the
	 * found views are shown by this view.
	 */
	public ModifyPhoneTwoView(Context context) {
		super(context);
		// Because this view is the root, inflate attaches the layout to it and returns this view,
		// so the lookups below search its own children.
		mpTwoView = inflate(context, R.layout.view_register_input_verification, this);
		llChoose = (LinearLayout) mpTwoView.findViewById(R.id.llChoose);
		tvCode = (TextView) mpTwoView.findViewById(R.id.tvCode);
		tvphone = (TextView) mpTwoView.findViewById(R.id.tvphone);
		etVerificationCode = (ClearEditText) mpTwoView.findViewById(R.id.etVerificationCode);

	}

	/**
	 * No view here is given this as its click listener, and the body does nothing.
	 */
	@Override
	public void onClick(View v) {
	}



	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after) {
		
	}
}
