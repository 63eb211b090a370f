/*
 * Screen where a user sets a password for the first time. It builds a tip from a stored phone
 * value and the user's country code. The top-right done button is styled enabled only while the
 * new and confirm fields are both non-empty. Tapping it checks the three fields in order and hands
 * valid input to updatePassword, which passes each password through QEncodeUtil.createSign and
 * sends them with the session token to the "ucenter.userInfo.updatePwd" API. A "0000" result
 * closes the screen, and the old, new and confirm strings live in fields shared by the click
 * handler, isInputFilled and updatePassword.
 */
package com.zalsabex.askdr.common.activity.user;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.HashMap;

/**
 * 首次设置密码
 */
public class InitPasswordActivity extends BaseActivity implements
        View.OnClickListener, TextChangeListener {
    private TextView phoneText;
    private ClearEditText oldPasswordEdit;
    private ClearEditText newPasswordEdit;
    private ClearEditText confirmPasswordEdit;
    private TextView errorTipText;
    private TextView topTipText;

    /**
     * oldPwd first holds the "INTENT_DATA" extra, but each done tap replaces it with the
     * old-password field's text, and after updatePassword it holds the encoded value.
     */
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;

    /**
     * Read by togglePasswordVisibility: true shows the confirm text plainly and false masks it.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView looks up its widgets, or every findViewById call
        // returns null.
        setContentView(R.layout.activity_init_password);
        findView();
        fillData();
    }

    @Override
    protected void fillData() {
    }

    @Override
    protected void findView() {
        oldPwd = getIntent().getStringExtra("INTENT_DATA");
        setTitle("密码", true);
        setTvRight("完成", true);
        setTvRightColor(getResources().getColor(
                R.color.white));
        setIvLeftBackground(R.drawable.ic_back_selector);
        // The done button starts out styled as disabled, and onTextChanged restyles it after each
        // edit of the new or confirm field.
        ViewStyler.setTextEnabledStyle(this, tvRight, false);
        oldPasswordEdit = (ClearEditText) findViewById(R.id.etOldPassword);
        newPasswordEdit = (ClearEditText) findViewById(R.id.etPassword);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.etConfirmPassword);
        newPasswordEdit.setOnTextChangeListener(this);
        confirmPasswordEdit.setOnTextChangeListener(this);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        errorTipText = (TextView) findViewById(R.id.tvErrorTip);
        topTipText = (TextView) findViewById(R.id.tvTopTip);
        // The stored value may hold comma-separated parts, and only the first is shown, so "a,b"
        // shows "a" while a value with no comma is used whole.
        String phone = (String) SPUtils.get(this,
                "sp1", "");
        // This default is kept only when getUserInfoBean returns null.
        String countryCode = "86";
        UserInfoBean userInfoBean = getUserInfoBean();
        if (userInfoBean != null) {
            countryCode = userInfoBean.getCountryCode();
        }
        String[] loginName = phone.split(",");
        phone = loginName[0];
        phoneText.setText(phone);
        topTipText.setText("请设置易问医密码，之后您可以使用手机号+" + countryCode + " " + phone
                + " + 易问医密码 登录易问医");
        oldPasswordEdit.setClearDrawableID(R.drawable.del_selector);
        newPasswordEdit.setClearDrawableID(R.drawable.del_selector);
        confirmPasswordEdit.setClearDrawableID(R.drawable.del_selector);

    }

    /**
     * 按当前状态设置确认密码是否可见
     */
    public void togglePasswordVisibility() {
        // Only the confirm field is switched here, and the old and new fields keep their
        // layout-defined input type.
        if (this.passwordVisible) {
            confirmPasswordEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else {
            confirmPasswordEdit
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ivDisplay) {

            // Both branches flip the flag and then reapply it, so each tap alternates between
            // masked and plain text.
            if (this.passwordVisible) {
                this.passwordVisible = !this.passwordVisible;
                this.togglePasswordVisibility();
            } else {
                this.passwordVisible = !this.passwordVisible;
                this.togglePasswordVisibility();
            }
        } else if (v.getId() == R.id.tvRight) {
            // Values are trimmed, so leading or trailing spaces are dropped before the length and
            // pattern checks.
            oldPwd = oldPasswordEdit.getText().toString().trim();
            newPwd = newPasswordEdit.getText().toString().trim();
            confirmPwd = confirmPasswordEdit.getText().toString().trim();


            // The checks run in the order old, new, confirm and stop at the first failure, writing
            // a message into errorTipText. updatePassword is called only when every check passes.
            // For example, an old password of "abc" fails the 6 to 12 length check and shows the
            // format message.
            if (oldPwd != null) {
                if (oldPwd.length() > 0) {
                    if (oldPwd.length() >= 6 && oldPwd.length() <= 12) {
                        if (oldPwd.matches("^[0-9a-zA-Z]{6,12}$")) {


                            if (newPwd.length() > 0) {
                                if (newPwd.length() >= 6 && newPwd.length() <= 12) {
                                    if (newPwd.matches("^[0-9a-zA-Z]{6,12}")) {
                                        if (confirmPwd.length() > 0) {
                                            // The confirm text must equal the new password exactly
                                            // after trimming, with case counted.
                                            if (confirmPwd.equals(newPwd)) {
                                                updatePassword();
                                            } else {
                                                errorTipText.setText("密码必须是6~12位英文字母或数字组合");
                                            }
                                        } else {
                                            errorTipText.setText("确认密码不能为空");
                                        }
                                    } else {
                                        errorTipText.setText("密码必须是6~12位英文字母或数字组合");
                                    }
                                } else {
                                    errorTipText.setText("密码必须是6~12位英文字母或数字组合");
                                }
                            } else {
                                errorTipText.setText("新密码不能为空");
                            }
                        }
                    } else {
                        errorTipText.setText("密码必须是6~12位英文字母或数字组合");
                    }
                } else {
                    errorTipText.setText("旧密码不能为空");
                }
            }


        }
    }

    /**
     * 完成密码修改
     */
    private void updatePassword() {
        // The loading dialog is dismissed in both the success and the failure callback.
        showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(this) {

            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                InitPasswordActivity.this.dismissLoadingDialog();
                // The screen closes only when the trimmed result code is "0000". Any other code
                // just dismisses the dialog and leaves the screen open.
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    T.show(InitPasswordActivity.this, "密码设置成功", Toast.LENGTH_LONG);
                    InitPasswordActivity.this.finish();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                InitPasswordActivity.this.dismissLoadingDialog();
                T.showShort(InitPasswordActivity.this, msg);
            }
        };
        // 密码经 QEncodeUtil 处理后再提交
        oldPwd = QEncodeUtil.createSign(oldPwd);
        // The fields are overwritten with encoded values, but a later tap re-reads the edit fields
        // before validating, so the values are not encoded twice.
        newPwd = QEncodeUtil.createSign(newPwd);
        confirmPwd = QEncodeUtil.createSign(confirmPwd);

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("userPwd", oldPwd);
        reqParms.put("newPwd", newPwd);
        reqParms.put("userPwdAgain", confirmPwd);
        // The request map carries the three encoded passwords plus the token from getToken.
        reqParms.put("token", getToken());
        new ApiRequest("ucenter.userInfo.updatePwd", reqParms,
                callback).send(this);
    }

    /**
     * Used only to style the done button, so it ignores the old password and the length and
     * pattern rules. It also overwrites newPwd and confirmPwd, which the click handler re-reads
     * from the fields anyway.
     */
    public boolean isInputFilled() {
        newPwd = newPasswordEdit.getText().toString().trim();
        confirmPwd = confirmPasswordEdit.getText().toString().trim();
        boolean isFilled = !StringUtils.isEmpty(newPwd)
                && !StringUtils.isEmpty(confirmPwd);
        return isFilled;
    }

    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start,
                              int count, int after) {
        // This listener is registered only on the new and confirm fields, so edits to the
        // old-password field never restyle the button.
        ViewStyler.setTextEnabledStyle(this, tvRight, isInputFilled());
    }
}
