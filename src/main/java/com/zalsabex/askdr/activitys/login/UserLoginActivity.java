/*
 * Drives the login screen: it restores a saved account and optional password into the form, checks
 * the input, posts the credentials to the login action and then routes the user by role. The login
 * callback records the order and login state, stores the user profile, and either opens a role
 * dialog for accounts that hold both doctor and patient roles or goes straight to the matching
 * screen. The dialog's confirm button posts the chosen role through a second callback, whose
 * success reuses the stored order and login state to pick the next screen. Stored user info is
 * cleared on every resume, so each visit starts logged out.
 */
package com.zalsabex.askdr.activitys.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.HttpRequest;
import base.RequestCallback;

import com.igexin.sdk.PushManager;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.register.ChooseRegisterActivity;
import com.zalsabex.askdr.activitys.register.DoctorApplyforResultActivity;
import com.zalsabex.askdr.activitys.usercenter.MyOrderActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.login.LoginBean;
import com.zalsabex.askdr.bean.user.login.UserBeanTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import util.Util;

/**
 * Acts as the click listener for the login, register, remember-password and recover-password
 * widgets; findView and fillData come from BaseInterfaceActivity and are called in that order from
 * onCreate.
 */
public class UserLoginActivity extends BaseActivity implements OnClickListener,
        BaseInterfaceActivity {
    private String IP;
    EditText et_account;// 账号
    EditText et_password;// 密码
    private Button btn_login;// 登录
    private Button btn_register;// 注册
    private TextView tv_recover_password;// 找回密码
    CheckBox cb_password;

    Context context;
    String strAccount;
    String strPassword;
    /**
     * The response is kept from the login success so the role dialog's confirm handler can update
     * and store the same user object later.
     */
    LoginBean loginbean;
    /**
     * Copied from the last login response and read by checkOrderState, either directly for
     * approved doctors or after the role has been recorded.
     */
    int loginState;
    int orderstate;
    ImageView iv_left_doctor;
    ImageView iv_right_patient;
    /**
     * The role picked in the dialog and sent as rolesId: 1 when the doctor image is tapped, 0 for
     * the patient image. It starts at 1, matching the doctor option that is highlighted when the
     * dialog opens.
     */
    int logintype=1;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back-key event is consumed, both press and release, so the default back handling
        // never runs. onBackPressed fires only on the first down event, not on auto-repeats while
        // the key is held.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 获取登陆信息
     */
    private void getLoginMess() {
        // Reads the "savelogindata" preferences written by the login callback; a missing key
        // yields null here.
        SharedPreferences savedata = getSharedPreferences("savelogindata",
                Context.MODE_PRIVATE);
        String user_name = savedata.getString("user_name", null);// 通过key值找回数据
        String loginpass = savedata.getString("loginpass", null);
        // The password is restored only when isSave is exactly "1". A missing or any other value
        // leaves the field empty and the box unchecked, even if an older loginpass is still
        // stored.
        if (!Utils.isEmpty(savedata.getString("isSave", null))) {
            if (savedata.getString("isSave", null).equals("1")) {
                cb_password.setChecked(true);
                et_password.setText(loginpass);
            } else {
                et_password.setText("");
                cb_password.setChecked(false);
            }
        } else {
            et_password.setText("");
            cb_password.setChecked(false);
        }
        // Setting the account text fires accounttw after the password was filled above. So a saved
        // name that is neither a phone number nor an email clears the restored password again.
        if (!Utils.isEmpty(user_name)) {
            et_account.setText(user_name);
            // Puts the cursor after the last character of the restored account.
            et_account.setSelection(user_name.length());
        }
    }

    /**
     * 密码有内容时才显示记住密码
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The remember checkbox is hidden whenever the password becomes empty, for example
            // after accounttw clears it.
            if (et_password.getText().length() > 0) {
                cb_password.setVisibility(View.VISIBLE);
            } else {
                cb_password.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 账号既不是手机号也不是邮箱时清空密码
     */
    private TextWatcher accounttw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit. While an account is being typed, any partial text that is not
            // yet a valid phone or email wipes the password; an empty account leaves it alone.
            if (et_account.getText().length() > 0 && !Utils.isCheckPhone(et_account.getText().toString())&& !Utils.isEmail(et_account.getText().toString())) {
                et_password.setText("");
            }
        }
    };

    /**
     * 登陆请求
     */
    private RequestCallback<LoginBean> command = new RequestCallback<LoginBean>() {

        @Override
        public Class<LoginBean> getClz() {
            return LoginBean.class;
        }

        @Override
        public String getAction() {
            return "/login/login.action";
        }

        @Override
        public void success(LoginBean bean) {

            // roleSize stays 0 if any step in the try block throws. That skips the role loop and
            // leaves both flags false.
            int roleSize = 0;
            try {
                loginState=bean.getUsersDto().getLoginState();
                orderstate=bean.getUsersDto().getOrderState();
                loginbean = bean;
                // Copies the session token into the user object so that what SharedPrefUtil stores
                // later carries it.
                bean.getUsersDto().setToken(bean.getToken());
                submitBaseData(bean, context);
                // Closes the progress dialog opened in onClick.
                dismiss();
                roleSize = bean.getUsersDto().getRolesList().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isDoctor = false;// 是否有医生角色
            boolean isPatient = false;// 是否有患者角色
            for (int i = 0; i < roleSize; i++) {
                int role = bean.getUsersDto().getRolesList().get(i)
                        .getRoleCode();
                if (Utils.isDoctor(role)) {
                    isDoctor = true;
                }
                if (Utils.isPatient(role))
                    isPatient = true;
            }
            // Only an account with more than one role, including both a doctor and a patient role,
            // gets the chooser. Its user role is set to 0 until a choice is made.
            if (roleSize > 1 && isDoctor && isPatient) {// 判断多角色
                chooseRole("请选择角色", 1, bean.getToken());
                bean.getUsersDto().setUserRole(0);
            } else {
                loginbean.getUsersDto().setRoleSize(1);
                if (isDoctor) {
                    int doctype = 0;
                    // doctype is overwritten on each pass, so it ends up as the mapping of the
                    // last role in the list: with roles [A, B] it is getDodoctorRole(B).
                    for (int i = 0; i < roleSize; i++) {
                        doctype = Utils.getDodoctorRole(bean.getUsersDto()
                                .getRolesList().get(i).getRoleCode());
                    }
                    bean.getUsersDto().setUserRole(doctype);
                    bean.getUsersDto().setUserType(1);
                    SharedPrefUtil.setUseInfo(mContext, bean.getUsersDto(),1);
                    // Approved doctors continue through checkOrderState, which also finishes this
                    // screen.
                    if (doctype==AppConstants.DOCTOR_ROLE_APPROVED_FOURTH||doctype==AppConstants.DOCTOR_ROLE_APPROVED_SECOND||doctype==AppConstants.DOCTOR_ROLE_APPROVED_THIRD||doctype==AppConstants.DOCTOR_ROLE_APPROVED_FIRST) {
                        checkOrderState(orderstate,loginState);
                    }
                    // Doctors in a pending application state see the result screen, which receives
                    // the state as applyState; this screen is not finished on this path.
                    if (doctype==AppConstants.DOCTOR_APPLY_STATE_FIRST||doctype==AppConstants.DOCTOR_APPLY_STATE_SECOND||doctype==AppConstants.DOCTOR_APPLY_STATE_THIRD) {
                        Intent intent = new Intent(context,DoctorApplyforResultActivity.class);
                        intent.putExtra("applyState",doctype);
                        startActivity(intent);
                    }


                }
                if (isPatient) {
                    int pattype = 0;
                    // Follows the same last-role-wins rule as the doctor loop.
                    for (int i = 0; i < roleSize; i++) {
                        pattype = Utils.getPatientRole(bean.getUsersDto()
                                .getRolesList().get(i).getRoleCode());
                    }
                    bean.getUsersDto().setUserRole(pattype);
                    // Type ten is stored with user type 10 and opens the main screen while leaving
                    // login on the back stack. Any other patient type is stored with 0 and
                    // finishes this screen.
                    if (pattype == AppConstants.PATIENT_ROLE_TYPE_TEN) {
                        bean.getUsersDto().setUserType(10);
                        SharedPrefUtil.setUseInfo(mContext, bean.getUsersDto(),10);
                        startActivity(new Intent(context, FragmentMain.class));

                    } else {
                        SharedPrefUtil.setUseInfo(mContext, bean.getUsersDto(),0);
                        startActivity(new Intent(context, FragmentMain.class));
                        finish();
                    }
                }
            }


            // Runs for every role path, including the dialog path, so the account is always
            // remembered. strAccount and strPassword are the values captured by the click that
            // sent this request.
            SharedPreferences loginsavedata = getSharedPreferences(
                    "savelogindata", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = loginsavedata.edit();
            editor.putString("user_name", strAccount);
            if (cb_password.isChecked()) {
                editor.putString("isSave", "1");
                editor.putString("loginpass", strPassword);
                editor.commit();// 提交数据
            } else {
                // Only the flag is reset and the earlier loginpass is not removed, but
                // getLoginMess ignores it unless isSave is "1".
                editor.putString("isSave", "0");
                editor.commit();// 提交数据
            }
        }

        @Override
        public void error(Throwable e) {
            // Both failing paths dismiss the progress dialog after the base handling so the screen
            // does not stay blocked.
            super.error(e);
            dismiss();
        }

        @Override
        public void failure(int errorCode, String msg) {
            super.failure(errorCode, msg);
            dismiss();
        }
    };
    /**
     * 记录角色
     */
    RequestCallback<String> commandCheck = new RequestCallback<String>() {
        @Override
        public Class<String> getClz() {
            return String.class;
        }
        @Override
        public String getAction() {
            return "/users/recordDefalutLoginRoles.action";
        }
        @Override
        public void success(String msg) {
            // logintype 0 (patient picked) routes through checkOrderState using the state saved
            // from the login response. Logintype 1 (doctor) opens the main screen without
            // finishing login.
            if (logintype==0) {
                checkOrderState(orderstate,loginState);
            }else {
                startActivity(new Intent(context, FragmentMain.class));
            }

        }
        @Override
        public void error(Throwable e) {
            super.error(e);
        }

        @Override
        public void failure(int errorCode, String msg) {
            super.failure(errorCode, msg);
            dismiss();
        }
    };

    /**
     *
     * @param orderState 订单状态
     * @param loginState 为 0 时按订单状态跳转
     */
    final void  checkOrderState(int orderState,int loginState){
        // Example: loginState 0 with orderState 2 opens MyOrderActivity with intenType "2",
        // orderState 0 or 1 opens it with "1", and -1 or 3 goes to the main screen. Any other
        // orderState opens nothing, yet finish() below still closes the login screen.
        if (loginState == 0) {
            switch (orderState) {
                case -1:
                    startActivity(new Intent(context, FragmentMain.class));
                    break;
                case 0:
                    Intent intent=new Intent(context, MyOrderActivity.class);
                    intent.putExtra("intenType","1");
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent1=new Intent(context, MyOrderActivity.class);
                    intent1.putExtra("intenType","1");
                    startActivity(intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(context, MyOrderActivity.class);
                    intent2.putExtra("intenType", "2");
                    startActivity(intent2);
                    break;
                case 3:
                    startActivity(new Intent(context, FragmentMain.class));
                    break;
                default:
                    break;
            }
        }else {
            // A non-zero loginState ignores the order state entirely.
            startActivity(new Intent(context, FragmentMain.class));
        }
        finish();
    }
    /**
     * 多角色选择弹窗
     *
     * @param title      提示信息
     * @param chooseType 选择角色的类型，为 1 时记录所选角色
     */
    final void chooseRole(String title, final int chooseType, final String token) {
        final Dialog choosedialog = new Dialog(this, R.style.dialog);
        View centerView = getLayoutInflater().inflate(
                R.layout.dialog_select_roles, null);
        Button btn_choosesure = (Button) centerView
                .findViewById(R.id.btn_choosesure);
        final TextView txt_role = (TextView) centerView.findViewById(R.id.txt_role);
        iv_left_doctor= (ImageView) centerView.findViewById(R.id.iv_left_doctor);
        iv_right_patient= (ImageView) centerView.findViewById(R.id.iv_right_patient);
        // The doctor option is shown selected on open; only taps on the two images change
        // logintype.
        iv_left_doctor.setBackgroundResource(R.drawable.rb_radio_res);
        iv_right_patient.setBackgroundResource(R.drawable.rb_radio_nor);
        ImageView iv_colse_dialog=((ImageView) centerView
                .findViewById(R.id.iv_close_dialog));
        txt_role.setText(title);
        iv_left_doctor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logintype=1;
                iv_left_doctor.setBackgroundResource(R.drawable.rb_radio_res);
                iv_right_patient.setBackgroundResource(R.drawable.rb_radio_nor);
            }
        });
        // Closing with this icon dismisses the dialog without recording a role, so the user stays
        // on login with the profile role left at 0.
        iv_colse_dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choosedialog.dismiss();
            }
        });
        iv_right_patient.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logintype=0;
                iv_right_patient.setBackgroundResource(R.drawable.rb_radio_res);
                iv_left_doctor.setBackgroundResource(R.drawable.rb_radio_nor);
            }
        });
        btn_choosesure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseType == 1) {
                    // The query is built by hand as token then rolesId, e.g.
                    // "token=<token>&rolesId=0" after choosing patient.
                    HttpRequest request = commandCheck.request("token="
                            .concat(token).concat("&rolesId="+logintype), 1, true);
                    // The profile is stored with the chosen type and a role count of 2 before the
                    // request runs, so it is saved even if recording the role then fails.
                    loginbean.getUsersDto().setUserType(logintype);
                    loginbean.getUsersDto().setRoleSize(2);
                    SharedPrefUtil.setUseInfo(mContext, loginbean.getUsersDto(),logintype);
                    request.execute();
                }
                choosedialog.dismiss();
            }
        });
        choosedialog.setContentView(centerView);
        // Neither back nor an outside touch closes the dialog; only the close icon or the confirm
        // button do.
        choosedialog.setCancelable(false);
        choosedialog.setCanceledOnTouchOutside(false);
        choosedialog.show();
        // Width is applied after show(): a 1080-pixel-wide display gives a 980-pixel dialog, while
        // the height keeps its layout value.
        WindowManager.LayoutParams p = null;

            Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
            p = choosedialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = d.getWidth()-100;    //宽度为屏幕宽减100
            choosedialog.getWindow().setAttributes(p);     //设置生效

    }

    /**
     * 查找视图
     */
    @Override
    public void findView() {
        et_account = (EditText) this.findViewById(R.id.et_account);// 获取EditText的句柄

        et_password = (EditText) this.findViewById(R.id.et_password);
        btn_register = (Button) this.findViewById(R.id.btn_register);
        btn_login = (Button) this.findViewById(R.id.btn_login);
        tv_recover_password = (TextView) this
                .findViewById(R.id.tv_recover_password);
        cb_password = (CheckBox) findViewById(R.id.cb_password);
        et_password.addTextChangedListener(textWatcher);// 输入文本监听
        et_account.addTextChangedListener(accounttw);// 输入文本监听
        // These first reads are replaced before any use, because onClick reads both fields again
        // on each click.
        strAccount = et_account.getText().toString();
        strPassword = et_password.getText().toString();
        btn_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        cb_password.setOnClickListener(this);
        tv_recover_password.setOnClickListener(this);

        // Opens the main screen in the mode marked by intentType "knowledgelook", without logging
        // in and without finishing this screen.
        findViewById(R.id.btn_look).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, FragmentMain.class);
                intent.putExtra("intentType","knowledgelook");
                startActivity(intent);
            }
        });
    }

    private long exitTime = 0;// 退出时间

    /**
     * 退出
     */
    @Override
    public void onBackPressed() {
        // Example: a press at time t shows the toast and stores t. A second press at t+1500 ms
        // exits, while one at t+2500 ms only shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000)// 如果两次按键时间间隔大于2秒，则不退出
        {
            Utils.toast(getResources().getString(R.string.back_twice_exit));
            exitTime = System.currentTimeMillis();// 更新firstTime
        } else
        // 两次按键小于2秒时，退出应用
        {
            // Stored user info is cleared as part of exiting, then this activity finishes.
            AndroidUtil.exitApp(context);
            SharedPrefUtil.clearUserinf(context);
            UserLoginActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Fields are read on every click, so the login callback later saves the exact account and
        // password that were sent.
        strAccount = et_account.getText().toString();
        strPassword = et_password.getText().toString();

        switch (v.getId()) {
            case R.id.cb_password:// 记住密码
                if (cb_password.isChecked()) {
                    showToast(context, "记住密码");
                } else {
                    showToast(context, "不记住密码");
                }
                break;
            case R.id.btn_login:// 登陆
                // Checks run in the order account, password, network; the first failure shows a
                // toast and stops without sending a request.
                if(Utils.isEmpty(strAccount)){
                    Utils.toast("请输入用户帐号");
                    break;
                }
                if(Utils.isEmpty(strPassword)){
                    Utils.toast("请输入登录密码");
                    break;
                }
                if (NetUtil.checkNet(context)) {
                    showDialog("正在登录...");
                    UserBeanTo to = new UserBeanTo();
                    to.setUserName(strAccount);
                    // The password is passed through Utils.createSign before it is sent, while the
                    // raw text is what success() stores locally when remembering is checked.
                    to.setUserPwd(Utils.createSign(strPassword));
                    // The progress dialog shown above is closed by the command callback on
                    // success, error or failure.
                    command.request(to, 1, true).execute();
                } else {
                    Util.showToast(context, getResources()
                            .getString(R.string.noNetWork));
                }
                break;
            case R.id.tv_recover_password:// 找回密码
                startActivity(new Intent(context, FindPasswordActivity.class));
                break;
            case R.id.btn_register:// 注册
                startActivity(new Intent(context, ChooseRegisterActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_user_login);
        context = this;
        PushManager.getInstance().initialize(getApplicationContext());

        // Views must be found first because fillData writes the saved account and password into
        // them.
        findView();

        fillData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking uses the page name "SplashScreen" on this screen as well.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        // Runs on first display and on every return to this screen, including after backing out of
        // a main screen started without finish, so stored user info is wiped whenever login comes
        // to the front.
        SharedPrefUtil.clearUserinf(context);
    }

    @Override
    public void fillData() {
        // Without a network nothing is restored, so the form stays empty and only a toast is
        // shown.
        if (NetUtil.checkNet(context)) {
            getLoginMess();
            insertMess(null);
            // checkVersion(1) runs only while no "isChecked" guide value has been stored.
            if (Utils.isEmpty(SharedPrefUtil.getGuideData(context, "isChecked"))) {
                checkVersion(1);
            }
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }


    }

}
