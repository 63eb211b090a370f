/*
 * Completes a patient registration using the login name, password, authentication code and
 * nickname passed from the previous screen, plus an ID number and invite code entered here. The
 * submit button needs both fields, stores user_type_int 0 in default preferences and sends a
 * UserRegisterTo through OrderCallback. The cancel button accepts an empty ID, stores 10 and sends
 * a smaller PatientRegisterTo through LoginCallback. A non-empty ID is checked with IdCardCheck on
 * both paths, and nothing is sent if it fails.
 */
package com.zalsabex.askdr.activitys.register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.login.LoginBean;
import com.zalsabex.askdr.bean.user.order.OrderBean;
import com.zalsabex.askdr.bean.user.register.PatientRegisterTo;
import com.zalsabex.askdr.bean.user.register.UserRegisterTo;
import com.zalsabex.askdr.utils.IdCardCheck;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;

import base.ActivityLayout;
import base.RequestCallback;
import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 患者注册二
 */
@ActivityLayout(layout = R.layout.patient_register_over_view)
public class PatientRegisterOverActivity extends BaseActivity implements BaseInterfaceActivity {
    private String userName;
    private String password;
    private String cardNo;// 身份证
    String inviteCode;// 邀请码
    private String verifyCode;// 认证码
    private String nickname;
    /**
     * 身份证
     */
    @BindView(canClick = true, id = R.id.tv_sfz)
    private TextView idCardView;
    /**
     * 邀请码
     */
    @BindView(id = R.id.et_identification_code)
    private EditText identificationCode;
    /**
     * 提交注册
     */
    @BindView(canClick = true, id = R.id.btnSure_register)
    private Button submitButton;
    /**
     * 取消注册
     */
    @BindView(canClick = true, id = R.id.btnCancel_register)
    private Button cancelButton;

    /**
     * Builds the cancel path's request: the ID only when non-empty, the password through
     * Utils.createSign, and the user name and nickname, with no invite or authentication code;
     * LoginCallback handles the reply.
     */
    @Override
    public void fillData() {
        PatientRegisterTo registerTo = new PatientRegisterTo();
        if (!Utils.isEmpty(cardNo)) {
            registerTo.setCardNo(cardNo);
        }
        registerTo.setPassWord(Utils.createSign(password));
        registerTo.setUserName(userName);
        registerTo.setNickname(nickname);
        if (NetUtil.checkNet(context)) {
            showDialog("正在提交...");
            loginCommand.request(registerTo, 1, true).execute();
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }

    @Override
    public void findView() {
        // Reads the invite code once at startup; onClick reads it again on every click, so later
        // edits are picked up.
        inviteCode = identificationCode.getText().toString();
    }

    @Override
    protected void onClick(View v) {
        // After the base handling, the clicked view is compared by reference with each bound
        // field.
        super.onClick(v);
        inviteCode = identificationCode.getText().toString();
        if (v == submitButton) {
            if (Utils.isEmpty(inviteCode)) {
                Utils.toast("请输入识别码");
                return;
            }
            if (Utils.isEmpty(idCardView.getText().toString())) {
                Utils.toast("请输入身份证");
                return;
            } else {
                cardNo = idCardView.getText().toString().trim();
                try {
                    // IDCardValidate returns "身份证合法" for a valid number, else a message that
                    // becomes the toast, and nothing is sent.
                    if (!Utils.isEmpty(cardNo) && !IdCardCheck.IDCardValidate(cardNo).equals("身份证合法")) {
                        Toast.makeText(this, IdCardCheck.IDCardValidate(cardNo), Toast.LENGTH_SHORT).show();
                    } else {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("user_type_int", 0);
                        // commit writes synchronously, so user type 0 is stored before the request
                        // starts.
                        editor.commit();
                        submitRegister();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
        if (v == idCardView) {
            // 点击身份证号显示键盘
            Utils.inputKeyBoard(context, idCardView);
        }
        // Unlike submit, an empty ID passes here, and fillData then leaves it out of the request.
        if (v == cancelButton) {
            cardNo = idCardView.getText().toString().trim();
            try {
                // 判断身份证号是否合法
                if (!Utils.isEmpty(cardNo) && !IdCardCheck.IDCardValidate(cardNo).equals("身份证合法")) {
                    Toast.makeText(this, IdCardCheck.IDCardValidate(cardNo), Toast.LENGTH_SHORT).show();
                } else {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("user_type_int", 10);
                    editor.commit();
                    fillData();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("注册");
        // The starting Intent must carry extras; "loginName", "passWord", "authCode" and
        // "nickName" are read without a null check on the bundle.
        Bundle bundle = getIntent().getExtras();
        userName = bundle.getString("loginName");
        password = bundle.getString("passWord");
        verifyCode = bundle.getString("authCode");
        nickname = bundle.getString("nickName");
        findView();
    }


    private RequestCallback<LoginBean> loginCommand = new LoginCallback(this);


    /**
     * 用户注册提交
     */
    private void submitRegister() {
        if (NetUtil.checkNet(context)) {
            showDialog("正在提交...");
            UserRegisterTo userTo = new UserRegisterTo();
            userTo.setInviteCode(inviteCode);
            userTo.setUserName(userName);
            userTo.setNickname(nickname);
            userTo.setPassWord(Utils.createSign(password));
            // Password and confirmation get the same signed value, and user type 0 matches what
            // onClick stored in preferences.
            userTo.setConfirmPassword(Utils.createSign(password));
            // 认证码
            userTo.setVerifyCode(verifyCode);
            userTo.setCardNo(cardNo);
            userTo.setUserType(0);
            // The reply is handled by OrderCallback, created with this activity.
            orderCommand.request(userTo, 1, true).execute();
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }

    private RequestCallback<OrderBean> orderCommand = new OrderCallback(this);

    @Override
    public void onPause() {
        super.onPause();
        // The page is reported as "SplashScreen", ended here and started again in onResume.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

}
