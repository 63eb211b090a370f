/*
 * Shows a prompt anchored to the bottom that asks the user to register or log in. loginTo builds
 * the dialog with a callback, sets its window gravity and shows it. onCreate then inflates the
 * layout, fills the optional HTML hint and wires the two buttons. Login reports 1 through the
 * callback, which opens the login screen and finishes the host Activity. Register opens
 * registration directly, and both buttons dismiss the dialog.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack;
import com.zalsabex.base.utils.StringUtils;

public class LoginHintDialog extends Dialog {

	private Context context;
	private String hint;
    private String headUrl;
	private CallBack.ReturnCallback<Integer> returnCallback;

    public LoginHintDialog(Context context, String hint,String headUrl, CallBack.ReturnCallback<Integer> returnCallback) {
		// The hint is rendered as HTML in onCreate, and the callback receives 1 when login is
		// pressed.
		super(context, R.style.dialogStyleBottom);
		this.context = context;
		this.hint = hint;
        this.headUrl = headUrl;
		this.returnCallback = returnCallback;
	}

	public LoginHintDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login_hint_view);
		TextView tv_title = findViewById(R.id.tv_hint_title);
        ImageView view=findViewById(R.id.iv_hint_userhead);

		// An empty hint keeps whatever text the layout defines.
		if (!StringUtils.isEmpty(hint)) {
			tv_title.setText(Html.fromHtml(hint));
		}

		findViewById(R.id.btn_dialog_register).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The context is cast to Activity, so the dialog must be created with an
						// Activity.
						OpenActivityOp.openRegisterActivity((Activity) context);
						LoginHintDialog.this.dismiss();
					}
				});
		findViewById(R.id.btn_dialog_login).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Without a callback, the login button only dismisses the dialog.
						if (returnCallback != null) {
							returnCallback.back(1);
						}
						LoginHintDialog.this.dismiss();
					}
				});
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Any touch the dialog's views do not consume, including touches outside it, closes the
		// dialog before the default handling runs.
		this.dismiss();
		return super.onTouchEvent(event);
	}

	public static void loginTo(final Context context, String hint, String head) {
        final LoginHintDialog logindialog = new LoginHintDialog(context, hint, head,
				new CallBack.ReturnCallback<Integer>() {
					public void error(Throwable t) {
					}

					public void back(Integer obj) {
						// The login button only ever sends 1; the calling Activity is finished
						// after the login screen is started.
						if (obj == 1) {
							OpenActivityOp.openLoginActivity((Activity) context,"",null);
                            ((Activity)context).finish();
						}
					}
				});
		// Set after construction and before show, so the window opens anchored to the bottom.
		logindialog.getWindow().setGravity(Gravity.BOTTOM);
		logindialog.setCanceledOnTouchOutside(true);
		logindialog.show();
	}
}
