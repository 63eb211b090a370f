/*
 * Prompts the user to log in or register, shown in the bottom dialog style. Register starts
 * ChooseRegisterActivity from the stored context and dismisses without reporting. Login reports 1
 * to the optional callback and dismisses. Any touch the dialog itself receives also dismisses it.
 */
package com.zalsabex.askdr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.register.ChooseRegisterActivity;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.utils.Utils;

/**
 * 登录提示
 */
public class LoginHintDialog extends Dialog {

    CallBack.ReturnCallback<Integer> returnCallback;
    Context context;
    private String hint;
    private String headUrl;

    public LoginHintDialog(Context context) {
        super(context);
    }

    public LoginHintDialog(Context context, String hint, String headUrl, CallBack.ReturnCallback<Integer> returnCallback) {
        super(context, R.style.dialogStyleBottom);
        this.context = context;
        this.hint = hint;
        this.headUrl = headUrl;
        this.returnCallback = returnCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_hint_view);
        TextView tv_hint = (TextView) findViewById(R.id.tv_hint_title);
        ImageView iv_hint_userhead = (ImageView) findViewById(R.id.iv_hint_userhead);
        // The hint is parsed as HTML; an empty hint keeps the layout's own title text.
        if (!Utils.isEmpty(hint)) {
            tv_hint.setText(Html.fromHtml(hint));
        }
        findViewById(R.id.btn_dialog_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register path never calls the callback, so the caller learns of it only
                // through the new activity.
                Intent intent = new Intent(context, ChooseRegisterActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });
        findViewById(R.id.btn_dialog_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (returnCallback != null) {
                    returnCallback.back(1);
                }
                dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This handler is reached for touches that no view in the dialog consumed, including
        // touches outside its window, so tapping empty space closes the dialog. The base handler
        // still runs afterwards.
        dismiss();
        return super.onTouchEvent(event);
    }
}
