/*
 * Builds the system settings screen: app version and update check, a push-notification switch,
 * dialogs for changing the login name and the password, and switches that bind or unbind Weibo and
 * QQ accounts. onCreate sets con, then findView reads stored preferences, sets row visibility and
 * icons, loads push configuration from manifest meta-data, initialises the push SDK and creates
 * the shared static Tencent instance; fillData then reads the push client id. onResume re-reads
 * the push, Weibo and QQ states and redraws the three switch icons, so these flags are refreshed
 * every time the screen returns. Server requests are sent through RequestCallback fields created
 * with the activity, and the login-name dialog drives a one-second Timer countdown that onDestroy
 * stops.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.bean.user.more.ModifyUserInTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.share.sina.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import org.json.JSONObject;

import base.ActivityLayout;
import base.RequestCallback;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.view_systemseting)
public class SystemSetingActivity extends BaseActivity implements BaseInterfaceActivity {
    /*
     * 腾讯分享的
     */
    public static Tencent     tencent;
    /**
     * These dialog widgets stay null until showLoginNameDialog runs, and each opening of that
     * dialog reassigns them to the new dialog's views.
     */
    LinearLayout              confirmLayout;
    Button                    nextButton;
    Button                    confirmButton;
    private AuthInfo          weiboAuth;
    /**
     * Kept as a field because onActivityResult forwards results to it; it stays null until the
     * Weibo switch is first turned on.
     */
    private SsoHandler        ssoHandler;
    Oauth2AccessToken         weiboToken;
    private UserInfo          qqUserInfo;
    @BindView(id = R.id.btn_versionupdate, canClick = true)
    private Button            versionUpdateButton;
    @BindView(id = R.id.tv_showversion, canClick = true)
    private TextView          versionText;
    /**
     * Its background shows pushflag: push_on when notifications are enabled, push_off otherwise.
     */
    @BindView(id = R.id.btn_pushseting, canClick = true)
    ImageView                 pushSwitch;
    @BindView(id = R.id.iv_sina_setting, canClick = true)
    ImageView                 sinaSwitch;
    @BindView(id = R.id.iv_qq_setting, canClick = true)
    ImageView                 qqSwitch;
    @BindView(id = R.id.btn_changeloginname, canClick = true)
    private Button            changeLoginNameButton;
    @BindView(id = R.id.tv_showloginname, canClick = true)
    TextView                  loginName_show;
    @BindView(id = R.id.rl_changepassword, canClick = true)
    private RelativeLayout    changePassWordLayout;
    @BindView(id = R.id.rl_changeloginname, canClick = true)
    private RelativeLayout    changeLoginNameLayout;
    @BindView(id = R.id.view_change)
    private View              view_change;
    private String            loginName;
    private int               usertype;
    String                    authCodeString;
    String                    loginName_updateString;
    Button                    authCodeButton;
    private Timer             timer;
    Dialog                    dialog_loginName;
    Dialog                    dialog_changepassword;
    boolean                   pushflag;
    /**
     * Read from the default preferences key push_state; 0 means enabled, any other value disabled.
     */
    private int               pushSwitchChange_s;
    private String            uuid;
    Context                   con;
    LinearLayout              nextStepLayout;
    int                       i     = 60;
    private boolean           ready = true;

    private SimpleDateFormat dateFormat = null;

    /**
     * These start empty and are overwritten in findView only when the manifest has meta-data;
     * appkey becomes null if PUSH_APPKEY is absent.
     */
    private String            appkey     = "";
    private String            appsecret  = "";
    private String            appid      = "";

    /**
     * Set from the stored Weibo token state in onResume and flipped by the Weibo switch in
     * onClick.
     */
    boolean                   weiboSharedLogin_boolean = false;
    private boolean           qqShare_boolean          = false;

    private LoginStateListener loginStateListener = new LoginStateListener(this);

    /**
     * Shows the progress dialog and sends the new push state to the server; onClick sends 1 when
     * turning notifications off and 0 when turning them on, matching the 0-means-on reading of
     * push_state in findView.
     */
    private void updatePushSwitchStatu_s(int pushstatu) {

        showDialog();
        ModifyUserInTo modifyUserInTo = new ModifyUserInTo();
        modifyUserInTo.setPushState(pushstatu);
        modifyUserInTo.setType(0);
        modifyUserInTo.setToken(token);
        pushStateCallback.request(modifyUserInTo, 1, true).execute();

    };

    /**
     * Must run after con is set, because it passes con to the version, preference, telephony and
     * Tencent calls.
     */
    @Override
    public void findView() {
        initTitle("系统设置");
        AndroidUtil.getAppVersionCode(con);
        String versionName = AndroidUtil.getAppVersionName(con);
        versionText.setText(String.valueOf(versionName));
        // usertype is read from the userTypeInfo preferences with default 0; it is a separate
        // field from the inherited userType checked below.
        SharedPreferences loginNameSharedPre = getSharedPreferences("userTypeInfo", Context.MODE_PRIVATE);
        usertype = loginNameSharedPre.getInt("usertype", 0);
        // 获得实例对象
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        loginName = prefs.getString("user_name", null);
        pushSwitchChange_s = prefs.getInt("push_state", 0);
        loginName_show.setText(loginName);
        // The change-login-name row is hidden only when userType is not 1 and userRole equals
        // ROLE_LOGIN_NAME_FIXED; for example userType 2 with the fixed role hides it, while
        // userType 1 always shows it.
        if (!(userType == 1)) {
            if (userRole == AppConstants.ROLE_LOGIN_NAME_FIXED) {
                view_change.setVisibility(View.GONE);
                changeLoginNameLayout.setVisibility(View.GONE);
            } else {
                view_change.setVisibility(View.VISIBLE);
                changeLoginNameLayout.setVisibility(View.VISIBLE);
            }
        } else {
            view_change.setVisibility(View.VISIBLE);
            changeLoginNameLayout.setVisibility(View.VISIBLE);
        }
        // Only the icon and pushflag are set here; onResume runs afterwards and overrides both
        // from the pushdate preferences.
        if (pushSwitchChange_s == 0) {
            pushflag = true;
            pushSwitch.setBackgroundResource(R.drawable.push_on);

        } else {
            pushflag = false;
            pushSwitch.setBackgroundResource(R.drawable.push_off);

        }
        ready = true;

        // 从 manifest 的 meta-data 读取推送配置
        String packageName = getApplicationContext().getPackageName();
        try {
            // If the manifest has no meta-data the three fields keep their empty defaults; the key
            // is read through get().toString() so a numeric meta-data value is still taken as
            // text, whereas getString returns null for a non-string value.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                appid = appInfo.metaData.getString("PUSH_APPID");
                appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
                appkey = appInfo.metaData.get("PUSH_APPKEY") != null
                        ? appInfo.metaData.get("PUSH_APPKEY").toString() : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the trace is printed and the fields keep whatever they held
            // before.
            e.printStackTrace();
        }

        Log.d("GetuiSdkDemo", "initializing sdk...");
        // Initialisation happens here, before fillData asks the same PushManager for its client
        // id, so the call order in onCreate matters.
        PushManager.getInstance().initialize(this);

        TelephonyManager tm = (TelephonyManager) this.con.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = tm.getDeviceId();
        uuid = SharedPrefUtil.getUUID(con);
        // The device id and stored UUID are only printed to standard output here and assigned to
        // uuid.
        System.out.println("唯一标示：" + uuid + "/" + tmDevice);
        // tencent is static, so it is created once per process and reused by later instances of
        // this activity and by the static saveQqToken.
        if (tencent == null) {
            // 实例化tencent
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", con);

        }
    }

    /**
     * These listeners, handlers and request callbacks are field initialisers that receive this, so
     * they exist before onCreate and before any dialog or click uses them.
     */
    IUiListener qqLoginListener = new QqLoginListener(this);

    Handler handler = new CountdownHandler(this);

    RequestCallback<String> authCodeCallback = new AuthCodeCallback(this);

    RequestCallback<String> updateLoginNameCallback = new UpdateLoginNameCallback(
            this);

    RequestCallback<String> verifyCodeCallback = new VerifyCodeCallback(this);

    RequestCallback<UserBean> userInfoCallback = new UserInfoCallback(this);
    private RequestCallback<String> pushStateCallback = new PushStateCallback(this);

    RequestCallback<UserBean> userUpdateCallback = new UserUpdateCallback(this);

    Handler loginHandler = new LoginHandler(this);

    /*
     * 修改密码
     */
    private void showPasswordDialog() {
        // Stored in a field because PasswordDialogCloseListener is given only the activity, not
        // the dialog, while the three password fields are handed straight to
        // UpdatePasswordClickListener.
        dialog_changepassword = new Dialog(SystemSetingActivity.this, R.style.dialog);
        View view_changepassword = getLayoutInflater().inflate(R.layout.updatepassword_dialog, null);

        ImageView iv_dialogquxiao = (ImageView) view_changepassword.findViewById(R.id.iv_updatepasswordquxiao);
        Button btn_ok = (Button) view_changepassword.findViewById(R.id.btn_updatepasswordsure);
        EditText et_oldpassward = (EditText) view_changepassword.findViewById(R.id.et_updatepasswordold);
        EditText et_newpassword = (EditText) view_changepassword.findViewById(R.id.et_updatepasswordnew);
        EditText et_surenewpassof = (EditText) view_changepassword.findViewById(R.id.et_updatepasswordagain);
        btn_ok.setOnClickListener(new UpdatePasswordClickListener(this, et_oldpassward, et_newpassword, et_surenewpassof));

        iv_dialogquxiao.setOnClickListener(new PasswordDialogCloseListener(this));

        dialog_changepassword.setContentView(view_changepassword);
        dialog_changepassword.setCancelable(false);
        dialog_changepassword.setCanceledOnTouchOutside(false);
        dialog_changepassword.show();
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog_changepassword.getWindow().getAttributes();
        // On a 720-pixel-wide display this gives a 640-pixel dialog.
        p.width = d.getWidth() - 80;

        dialog_changepassword.getWindow().setAttributes(p);
    }

    private void showLoginNameDialog() {
        // Stored in a field, like the buttons and layouts below, because several listeners receive
        // only the activity and one or two views rather than the dialog.
        dialog_loginName = new Dialog(this, R.style.dialog);
        // 修改登录名的dialog
        View view_loginName_s = getLayoutInflater().inflate(R.layout.updateloginname_dialog,
                null);
        ImageView iv_dialog_quxiao = (ImageView) view_loginName_s.findViewById(R.id.iv_updateloginnamequxiao);
        nextButton = (Button) view_loginName_s.findViewById(R.id.btn_updateloginnamenext);
        confirmButton = (Button) view_loginName_s.findViewById(R.id.btn_updateloginnamesure);
        TextView loginname_show = (TextView) view_loginName_s.findViewById(R.id.tv_updateloginnameshowname);
        TextView pwd_instro = (TextView) view_loginName_s.findViewById(R.id.tv_updateloginnamepasswords);
        EditText et_newloginname = (EditText) view_loginName_s.findViewById(R.id.et_updateloginnamenewname);
        EditText et_authcode = (EditText) view_loginName_s.findViewById(R.id.et_updateloginnameauthcode);
        authCodeButton = (Button) view_loginName_s.findViewById(R.id.btn_updateloginnameauthcode);
        nextStepLayout = (LinearLayout) view_loginName_s.findViewById(R.id.rl_updateloginnamenext);
        confirmLayout = (LinearLayout) view_loginName_s.findViewById(R.id.rl_updateloginnamesure);
        loginname_show.setText(loginName);

        // The same pwd_instro view is given to both PasswordHintClickListener and
        // NextStepClickListener.
        pwd_instro.setOnClickListener(new PasswordHintClickListener(SystemSetingActivity.this, pwd_instro));

        authCodeButton.setOnClickListener(new AuthCodeClickListener(SystemSetingActivity.this, et_newloginname));
        confirmButton.setOnClickListener(new ConfirmLoginNameClickListener(SystemSetingActivity.this, et_newloginname, et_authcode));
        nextButton.setOnClickListener(new NextStepClickListener(this, pwd_instro));

        iv_dialog_quxiao.setOnClickListener(new LoginNameDialogCloseListener(this));

        dialog_loginName.setContentView(view_loginName_s);
        dialog_loginName.setCancelable(false);
        dialog_loginName.setCanceledOnTouchOutside(false);
        dialog_loginName.show();
        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog_loginName.getWindow().getAttributes();
        // The login-name dialog is narrowed by 40 pixels, so on a 720-pixel display it is 680
        // pixels wide.
        p.width = d.getWidth() - 40;

        dialog_loginName.getWindow().setAttributes(p);
    }

    /**
     * Creates a fresh Timer on each call; CountdownTask first runs after one second and then every
     * second until stopCountdown cancels the timer held in the field.
     */
    final void startCountdown() {
        timer = new Timer();
        timer.schedule(new CountdownTask(this), 1000, 1000);
    }

    /**
     * The null check lets this be called repeatedly; onDestroy calls it so no countdown ticks run
     * after the activity is gone.
     */
    final void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = this;
        findView();
        fillData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

    /**
     * Asks for QQ profile data only when the static tencent exists and reports a valid session;
     * the result goes to a new QqUserInfoListener.
     */
    final void fetchQqUserInfo() {
        if (tencent != null && tencent.isSessionValid()) {
            QqUserInfoListener requestListener = new QqUserInfoListener(this);
            qqUserInfo = new UserInfo(this, tencent.getQQToken());
            qqUserInfo.getUserInfo(requestListener);
        }
    }

    /**
     * Applies the token only when access_token, expires_in and openid are all non-empty. A missing
     * key makes getString throw, and a null tencent throws too; both exceptions are caught and
     * nothing is stored.
     */
    public static void saveQqToken(JSONObject values) {
        try {
            String accesstoken = values.getString("access_token");
            String expiresSecond = values.getString("expires_in");
            String openId = values.getString("openid");
            if (!TextUtils.isEmpty(accesstoken) && !TextUtils.isEmpty(expiresSecond)
                    && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(accesstoken, expiresSecond);
                tencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Formats the Weibo token's expiry time with the yyyy/MM/dd HH:mm:ss pattern and logs it with
     * the token; when isExist is true the already-existed message is prepended and the result is
     * logged a second time.
     */
    private void logWeiboToken(boolean isExist) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The timestamp from weiboToken.getExpiresTime() is treated as epoch milliseconds.
        String date = sdf.format(new Date(weiboToken.getExpiresTime()));

        String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
        LogUtil.i(String.format(format, weiboToken.getToken(), date));
        String message = String.format(format, weiboToken.getToken(), date);
        if (isExist) {
            message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
        }

        LogUtil.i(message);
    }

    @Override
    public void fillData() {
        // Reads the client id from the push SDK that findView initialised just before this call.
        String clientid = PushManager.getInstance().getClientid(this);
        LogUtil.i("clientid=============" + clientid);
    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);
        if (v == versionUpdateButton) {
            // checkVersion is inherited from the base activity.
            checkVersion(2);
        }

        // Flips pushflag, writes it to the pushdate preferences and then reports the new state;
        // for example, pushflag true becomes false, false is stored, and 1 is sent to the server.
        if (v == pushSwitch) {
            if (pushflag) {
                pushflag = false;
                SharedPreferences.Editor editor = getSharedPreferences("pushdate",
                        Context.MODE_WORLD_READABLE).edit();
                editor.putBoolean("pushflag", pushflag);
                editor.commit();
                updatePushSwitchStatu_s(1);
            } else if (!pushflag) {
                pushflag = true;
                SharedPreferences.Editor editor = getSharedPreferences("pushdate",
                        Context.MODE_WORLD_READABLE).edit();
                editor.putBoolean("pushflag", pushflag);
                editor.commit();
                updatePushSwitchStatu_s(0);
            }

        }
        if (v == changeLoginNameButton) {
            showLoginNameDialog();
        }
        if (v == changePassWordLayout) {
            showPasswordDialog();
        }
        if (v == sinaSwitch) {
            // When bound, the stored token is cleared, the icon is turned off and the method
            // returns at once. When unbound, Weibo SSO authorisation starts and WeiboAuthListener
            // handles the outcome; the icon is not changed here, and onResume re-reads the token
            // state.
            if (weiboSharedLogin_boolean) {
                // 清除登录状态
                AccessTokenKeeper.clear(con);
                Utils.toast(getString(R.string.weibosdk_demo_logout_success));
                sinaSwitch.setBackgroundResource(R.drawable.push_off);
                weiboSharedLogin_boolean = false;
                return;
            } else if (!weiboSharedLogin_boolean) {
                weiboAuth = new AuthInfo(this,
                        "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                        "email,direct_messages_read,direct_messages_write,"
                                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                + "follow_app_official_microblog," + "invitation_write");

                ssoHandler = new SsoHandler(SystemSetingActivity.this, weiboAuth);
                ssoHandler.authorize(new WeiboAuthListener(this));
            }

        }
        if (v == qqSwitch) {
            // A QQ logout calls fetchQqUserInfo after tencent.logout(this). That call does nothing
            // unless tencent still reports a session.
            if (qqShare_boolean) {
                tencent.logout(this);
                Utils.toast(getString(R.string.weibosdk_demo_logout_success));
                fetchQqUserInfo();
                
                qqSwitch.setBackgroundResource(R.drawable.push_off);
                qqShare_boolean = false;
            } else if (!qqShare_boolean) {
                // Uses tencent without a null check, relying on findView having created it; the
                // login result reaches qqLoginListener, partly through onActivityResult.
                tencent.login(this, "all", qqLoginListener);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo SSO results are forwarded first, and only when a Weibo authorisation was started
        // from this screen.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Request code 10100 with result 10101 is handed to the Tencent SDK to deliver to
        // qqLoginListener; request code 10102 with the same result code fetches the QQ profile and
        // shows the login_info extra in a toast.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                Tencent.handleResultData(data,
                        qqLoginListener);
            }
        } else if (requestCode == 10102) {
            if (resultCode == 10101) {
                fetchQqUserInfo();
                Utils.toast("登录成功" + data.getStringExtra("login_info"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The local pushdate flag, default true, decides the push icon on every resume and
        // replaces the state findView derived from push_state.
        pushflag = getSharedPreferences("pushdate", Context.MODE_PRIVATE).getBoolean("pushflag", true);

        if (pushflag) {
            pushSwitch.setBackgroundResource(R.drawable.push_on);

        } else {
            pushSwitch.setBackgroundResource(R.drawable.push_off);
        }

        // 从本地获取存储的微博令牌账户Token信息
        /*
         * 新浪的分享
         */
        weiboSharedLogin_boolean = AccessTokenKeeper.getTokenState(con);
        // The Weibo icon follows the stored token state read just above, so binding done in
        // another flow is picked up on return.
        if (weiboSharedLogin_boolean) {
            sinaSwitch.setBackgroundResource(R.drawable.push_on);

        } else {
            sinaSwitch.setBackgroundResource(R.drawable.push_off);

        }
        // tencent must already exist here; onCreate runs findView, which creates it, before
        // onResume.
        qqShare_boolean = tencent.isSessionValid();
        if (qqShare_boolean) {
            qqSwitch.setBackgroundResource(R.drawable.push_on);
        } else {
            qqSwitch.setBackgroundResource(R.drawable.push_off);
        }

    }

    @Override
    public void onStop() {
        // Only logs the stop; no state is saved or released here.
        Log.d("GetuiSdkDemo", "onStop()");
        super.onStop();
    }

}
