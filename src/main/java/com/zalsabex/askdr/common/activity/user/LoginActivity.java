/*
 * Drives the phone-and-password login screen and what follows a successful login. findView
 * restores the remembered phone, country code and avatar from SPUtils preferences and shows either
 * the full entry layout or the remembered-phone layout. doLogin posts the signed credentials; on
 * success the callback stores keys, the login status and the preferences, then calls syncMessages.
 * syncMessages saves the offline messages on a background thread and then starts
 * CommService.syncAddressBook. LoginReceiver then handles the "BROAD_CASE_INIT_CONTACT" broadcast
 * and picks the next screen, but only after loggedInHere was set by this screen's own login.
 */
package com.zalsabex.askdr.common.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.CircleImageView;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.CountryRegionsDB;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户登录。（该界面用户已处于未登录状态）所在模块：user
 */
public class LoginActivity extends BaseActivity implements
        OnClickListener, TextChangeListener {
    /**
     * Starts as the INTENT_DATA extra, cut at its first comma in findView, and is replaced by the
     * server's phone after a successful login. It decides which layout findView shows and whether
     * doLogin sends the remembered phone instead of the typed one.
     */
    public String phone; // 电话
    /**
     * Trimmed text of the password box, refreshed by both check methods and by doLogin. It is only
     * sent or saved after QEncodeUtil.createSign has been applied.
     */
    public String password; // 密码

    private LoginReceiver loginReceiver;
    private boolean loggedInHere; // the contacts sync routes on only after this screen's own login

    private RecommendDoctorApply homePopup; // 成为医生弹出框

    private LinearLayout loginStepOneLayout; // 第一步容器
    private LinearLayout loginStepTwoLayout; // 第二步容器

    private LinearLayout chooseCountryLayout; // 选择国家的容器布局
    private TextView countryNameView; // 国家名称
    private TextView countryCodeView; // 国家代码

    private TextView cancelView; // 取消按钮
    private TextView retrieveView; // 找回密码
    private TextView moreView; // 更多

    private ClearEditText phoneEdit; // 手机号码输入框
    private ClearEditText passwordEdit; // 密码输入框

    private ImageView displayToggle; // 是否显示密码的开关

    private Button loginButton; // 登录按钮

    private int fromSource = 0; // 来源，默认值为0，1= 从StartActivity跳转到该界面
    private LinearLayout moreLayout; // 更多信息容器
    private TextView phoneTextView; // 手机号码
    private CircleImageView headView; // 头像
    private DisplayImageOptions displayOptions; // ImageLoader配置信息

    /**
     * Trimmed text of the phone box, refreshed by checkPhoneAndPassword and by doLogin right
     * before the request is built.
     */
    private String phoneValue; // 手机号码
    public Dialog dialog; // dialog
    private boolean passwordVisible = false; // 是否显示密码
    private KeyboardUtil keyboardUtil;// 键盘工具
    private int pendingCount = 0;
    /**
     * Set only in onActivityResult for request code 600. While it is null the country picker opens
     * with "中国" preselected.
     */
    private CountryRegionsDB selectedCountry;// 选择的国家

    /**
     * Loaded from the local database in fillData and searched in the login callback to turn the
     * user's common-tag tid into a tag name.
     */
    private ArrayList<CommonTagDB> commonTags; // 常用标签

    /**
     * findView must run before fillData, because fillData reads phoneEdit and SPUtils state that
     * findView prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置contentView
        setContentView(R.layout.activity_login);
        // Keeps the system keyboard hidden at start; input goes through the custom KeyboardUtil
        // set up in findView instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 进行控件初始化，findView
        findView();

        // 填充数据
        fillData();
    }

    /**
     * Dispatches every click by view id; an id with no matching branch does nothing beyond the
     * superclass handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btLogin) {// 登陆
            // checkPhoneAndPassword runs first and needs both fields. If it returns false, the
            // short-circuit runs checkPassword, so a non-empty password alone is enough to log in.
            // This suits the remembered-phone layout, which has no phone box.
            if (checkPhoneAndPassword() || checkPassword()) {
                // 登录网络发送用户名和密码
                doLogin();
            }
        } else if (v.getId() == R.id.tvRetrieve) {// 找回密码
            // The typed phone is preferred; otherwise the phone shown in the remembered-phone
            // layout is passed, which may be empty.
            String phone = phoneEdit.getText().toString().trim();
            if (!StringUtils.isEmpty(phone)) {
                ActivityNavigator.openForgetPassword(this, phone);
            } else {
                ActivityNavigator.openForgetPassword(this, phoneTextView
                        .getText().toString());
            }
        } else if (v.getId() == R.id.tvCancel) { // 取消
            // When the screen was opened from the start screen (fromSource 1), that screen is
            // reopened after this one finishes.
            finish();
            if (fromSource == 1) {
                ActivityNavigator.openStartActivity(this);
            }
        } else if (v.getId() == R.id.llChoose) {// 选择国家
            // Request code 600 is the one onActivityResult checks; the current choice is passed so
            // the picker can preselect it.
            if (selectedCountry != null)
                ActivityNavigator.openChooseCountryForResult(this, 600,
                        selectedCountry.getCountry_zh_name());
            else
                ActivityNavigator.openChooseCountryForResult(this, 600, "中国");
        } else if (v.getId() == R.id.ivDisplay) { // 显示设置密码
            // Both branches flip the flag and refresh the icon and the transformation, so each tap
            // toggles between masked and plain text.
            if (passwordVisible) {
                passwordVisible = passwordVisible ? false : true;
                updatePasswordVisibility();
            } else {
                passwordVisible = passwordVisible ? false : true;
                updatePasswordVisibility();
            }
        } else if (v.getId() == R.id.tvMore) {// 更多
            int color = getResources().getColor(
                    R.color.main_text_black_323232);
            // Builds a two-button dialog: the confirm button ("切换手机号登录") returns to the full entry
            // layout, and the cancel button ("注册") opens registration.
            dialog = DialogHelper.showColoredDialog(this, "", color, false,
                    "切换手机号登录", color, true, "注册", new DialogListener() {
                        @Override
                        public void onConfirm() {
                            // Clearing sp1 forgets the remembered phone, so findView no longer
                            // offers the remembered-phone layout next time.
                            SPUtils.put(LoginActivity.this, "sp1", "");
                            phoneTextView.setText("");
                            loginStepOneLayout.setVisibility(View.VISIBLE);
                            loginStepTwoLayout.setVisibility(View.GONE);
                            moreLayout.setVisibility(View.GONE);
                            moreView.setVisibility(View.GONE);
                            phoneEdit.setText("");
                            passwordEdit.setText("");
                            phoneEdit.requestFocus();
                        }

                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onCancel() {
                            ActivityNavigator.openRegisterActivity(LoginActivity.this);
                        }
                    });
            dialog.show();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A first back press only closes the custom keyboard; returning without calling super
            // keeps the activity open.
            if (keyboardUtil.isKeyBoardShow()) {
                keyboardUtil.hideKeyboard();
                return false;
            } else {
                // When the keyboard is hidden the screen finishes, reopening the start screen
                // first for fromSource 1; super is still called afterwards.
                if (fromSource == 1) {
                    ActivityNavigator.openStartActivity(LoginActivity.this);
                }
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新是否显示密码的图标和密码框的变化
     */
    public void updatePasswordVisibility() {
        // The icon and the transformation method are always set together from passwordVisible, so
        // the two cannot drift apart.
        if (passwordVisible) {
            //初始化图标
            displayToggle.setBackgroundResource(R.drawable.display_password);
            //显示正常的password
            this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //初始化图标
            this.displayToggle.setBackgroundResource(R.drawable.hidden_password);
            //显示密码掩码
            this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * 登录网络请求
     */
    private void doLogin() {
        // Success leaves this dialog up; LoginReceiver dismisses it when a broadcast arrives, and
        // the failure callback dismisses it directly.
        showLoadingDialog();// 开始登录进度框
        BaseRequest<LoginInfoBean> callback = new BaseRequest<LoginInfoBean>(this) {

            @Override
            public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
                L.i("Login--success-------------->" + DateUtils.getCurrentTime());
                // ------------------------登录成功-----------------------
                if (result != null
                        && result.getCode().toString().trim()
                        .equals("0000")) {// success登录成功
                    LoginInfoBean loginInfoBean = result.getData();
                    // 保存key
                    if (loginInfoBean != null) {
                        // The two keys returned by the server are kept in static AppConstants
                        // fields, where later code in the app can reach them.
                        AppConstants.loginSecretKey = loginInfoBean.getLoginSecretKey();
                        AppConstants.loginSignKey = loginInfoBean.getLoginSignKey();
                        // ---------用固定tid来获取常用标签名--------------
                        String fkCommonTagTid = loginInfoBean.getUserInfo()
                                .getFkCommonTagTid();
                        // Linear scan over the common tags. If several tags share the tid, the
                        // last match wins. The scan is skipped when either the tag list or the tid
                        // is null.
                        if (commonTags != null && fkCommonTagTid != null) {
                            int listSize = commonTags.size();
                            for (int i = 0; i < listSize; i++) {
                                if (fkCommonTagTid.equals(commonTags.get(i)
                                        .getTid())) {
                                    String commonTagName = commonTags.get(i)
                                            .getTag_name();
                                    loginInfoBean.getUserInfo()
                                            .setCommonTagName(commonTagName);
                                }
                            }
                        }

                        // 更新登录状态
                        StatusDBDao statusDao = BaseApplication.getDaoSession(
                                BaseApplication.getInstance()).getStatusDBDao();
                        // Marks the "STATUS_TYPE_LOGIN" row as "1" in the local status table.
                        new StatusDBOperator(statusDao, BaseApplication
                                .getDaoSession(LoginActivity.this))
                                .updateStatusByType("STATUS_TYPE_LOGIN", "1");
                        // Stored on the application before getToken() and getTid() are read just
                        // below.
                        app.setLoginInfoBean(loginInfoBean);
                        L.i("Test-Huanxin", "LoginActivity:"
                                + loginInfoBean.getUserInfo().getTid());
                        String account = getToken();
                        String bindSender = getTid();
                        // Starts the chain that saves offline messages and then starts the
                        // address-book sync, which LoginReceiver waits for.
                        syncMessages(account, bindSender);

                        // Reads the JPush registration id; the device record is updated only when
                        // that id is non-empty.
                        String apnsToken = JPushInterface
                                .getRegistrationID(contex);

                        if (!StringUtils.isEmpty(apnsToken)) {

                            updateApnsToken(contex, apnsToken);
                        }

                        // ----个推同步bindReciver
                        CommService service = app.getCommService();
                        // The push service may not exist yet, so each use of it is guarded against
                        // null.
                        if (service != null) {
                            service.reinitConnection();
                        }
                        // Binds the client id held in the static CommService.pushClientId only
                        // when it is non-empty.
                        String clientID = CommService.pushClientId;
                        if (!StringUtils.isEmpty(clientID)) {
                            bindPushClient(clientID);
                        }

                    }
                    // 保存和传递登录信息
                    String phoneCode = countryCodeView.getText().toString()
                            .trim();
                    // For example, "+86" becomes "86" before it is saved under sp2; findView adds
                    // the "+" back when it restores the value.
                    phoneCode = phoneCode.replace("+", "");
                    String countryName = countryNameView.getText().toString()
                            .trim();
                    // From here on, phone holds the server's value, which findView later compares
                    // with the intent phone.
                    phone = loginInfoBean.getUserInfo().getPhone();
                    // sp1 holds "phone,signature". Readers split on the comma and use only the
                    // first part. An empty phone is stored as it is.
                    if (StringUtils.isEmpty(phone)) {
                        SPUtils.put(LoginActivity.this, "sp1",
                                loginInfoBean.getUserInfo().getPhone());
                    } else {
                        SPUtils.put(LoginActivity.this, "sp1", phone + ","
                                + QEncodeUtil.createSign(password));
                    }
                    // The country code and name are overwritten only when non-empty, so a blank
                    // view keeps the earlier saved values.
                    if (!StringUtils.isEmpty(phoneCode))
                        SPUtils.put(LoginActivity.this, "sp2", phoneCode);
                    if (!StringUtils.isEmpty(countryName))
                        SPUtils.put(LoginActivity.this, "sp3", countryName);

                    // Set before HuanxinHelper.login so that LoginReceiver will navigate once the
                    // contact sync broadcast arrives.
                    loggedInHere = true;
                    HuanxinHelper.login();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // Closes the loading dialog and shows the server message in a simple dialog; the
                // user stays on this screen.
                dismissLoadingDialog();
                dialog = DialogHelper.showCancelableDialog(LoginActivity.this,
                        "", msg, false, false, null);
                dialog.show();
            }
        };
        // Both fields are read again here, because the request may be sent without the check
        // methods having run since the last edit.
        phoneValue = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String phoneCode = countryCodeView.getText().toString().trim();
        // An empty country-code view falls back to the code saved under sp2, and then the "+" is
        // removed.
        if (StringUtils.isEmpty(phoneCode)) {
            phoneCode = (String) SPUtils.get(LoginActivity.this, "sp2", "");
        }
        phoneCode = phoneCode.replace("+", "");
        // Only the signed form of the password goes into the request, never the plain text.
        String userPwd = QEncodeUtil.createSign(password);
        HashMap<String, String> reqParms = new HashMap<String, String>();
        String diviceIDString = AppUtils.getMyUUID(this);
        L.i("device" + diviceIDString);
        reqParms.put("deviceId", diviceIDString);
        String appVersion = AppUtils.getVersionName(this);
        reqParms.put("appVersion", appVersion);
        reqParms.put("countryCode", phoneCode);
        // Sent as width*height in pixels, for example "1080*1920".
        reqParms.put("screen", ScreenUtils.getScreenWidth(contex) + "*"
                + ScreenUtils.getScreenHeight(contex));
        String osVersion = AppUtils.getOsVersion();
        reqParms.put("osVersion", osVersion);
        String osName = AppUtils.getOsName();
        reqParms.put("osName", osName);

        // Chooses which phone to send. For example, sp1 "12345,abc" with phone "12345" and an
        // empty phone box (the remembered-phone layout) sends "12345". Any typed value, or a
        // mismatch, sends the typed phoneValue instead.
        String sp = (String) SPUtils.get(this, "sp1", "");
        if (!StringUtils.isEmpty(sp)) {
            sp = sp.split(",")[0];
            if (phone.equals(sp) && StringUtils.isEmpty(phoneValue)) {
                reqParms.put("phone", phone);
            } else {
                reqParms.put("phone", phoneValue);
            }
        } else {
            reqParms.put("phone", phoneValue);
        }
        reqParms.put("userPwd", userPwd);
        reqParms.put("channelCode", AppConstants.getChannelCode(this));
        // Fixed values: device type "0" and password login rather than automatic login.
        reqParms.put("deviceType", "0");// 手机用户
        reqParms.put("autoLoginFlag", "0");// 是否自动登陆,0表示使用密码登陆。

        new ApiRequest("ucenter.userInfo.login", reqParms,
                callback).send(this);
    }

    /**
     * Binds the push client id to this device's UUID, passed as "userId". Both callbacks ignore
     * the outcome.
     */
    private void bindPushClient(String clientID) {

        String account = AppUtils.getMyUUID(LoginActivity.this);
        BaseRequest<String> callback = new BaseRequest<String>(
                LoginActivity.this) {

            @Override
            public void onSuccess(ResultBaseBean<String> result) {

            }

            @Override
            public void onFaild(String code, String msg) {

            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        L.i("Socket:deviceID:" + account);
        reqParms.put("clientId", clientID);
        reqParms.put("userId", account);
        new ApiRequest("notify.push.bind",
                reqParms, callback).send(this);
    }

    /**
     * 根据账户和tid通过网络获取离线消息.
     *
     * @param account
     * @param bindReciver
     */
    @Override
    public void syncMessages(final String account, final String bindReciver) {
        // Success hands the result to saveMessage, which starts the address-book sync when it
        // finishes. Failure starts that sync at once, so the login flow goes on with no offline
        // messages.
        BaseRequest<MessageNetBean> callback = new BaseRequest<MessageNetBean>(
                LoginActivity.this) {

            @Override
            public void onSuccess(ResultBaseBean<MessageNetBean> result) {
                L.i("syncMessages--successe-------------->" + DateUtils.getCurrentTime());

                saveMessage(result, bindReciver);

                L.i("synMessage--setDataBase-End-------------->" + DateUtils.getCurrentTime());
            }

            @Override
            public void onFaild(String code, String msg) {
                CommService service = app.getCommService();
                if (service != null) {
                    service.syncAddressBook(getToken());
                }
            }

        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("bindReciver", bindReciver);
        reqParms.put("token", getToken());

        new ApiRequest("notify.push.syncMessages",
                reqParms, callback).send(this,
                true);
    }

    /**
     * 将获取的消息插入数据表中
     */
    @Override
    public void saveMessage(
            final ResultBaseBean<MessageNetBean> result, final String bindReciver) {
        // The database writes run in doInBackground, off the main thread, and finishSync runs on
        // the main thread once they complete.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return saveMessagesInBackground(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                finishSync(result);
            }

            protected Void saveMessagesInBackground(Void... voids) {
                // -1 means no message was visited; it suppresses the sync-time reply below.
                long maxCreateTime = -1l;
                if (result != null) {
                    MessageType.Reply.Type state = MessageType.Reply.Type.RECIVED;
                    ArrayList<MessageDB> list = new ArrayList<MessageDB>();
                    ArrayList<MessageNetBean> msgList = result.getDataList();

                    if (msgList != null) {
                        int size = msgList.size();
                        if (size > 0) {

                            // Walks the list from last to first, so the message at index 0 is
                            // handled last. For example, create times [300, 200, 100] are visited
                            // as 100, 200, 300, and the value left is 300. It is the largest only
                            // if the server lists the newest message first.
                            for (int i = size - 1; i >= 0; i--) {
                                MessageNetBean messageNetBean = msgList.get(i);
                                if (messageNetBean != null) {
                                    // Recorded before the filter below, so skipped messages still
                                    // move the sync time forward.
                                    maxCreateTime = messageNetBean
                                            .getCreateTime();
                                    String module = messageNetBean.getModule();
                                    int type = messageNetBean.getType();
                                    // Messages matching either fixed module/type pair are dropped
                                    // and never stored.
                                    if ((module.equals("2000") && type == 9001)
                                            || (module.equals("800") && type == 2003)) {
                                        continue;
                                    }
                                    MessageDB msgDB = new MessageDB();
                                    msgDB.setTid(messageNetBean.getTid());
                                    // own_id is the current user's bindReciver passed into
                                    // saveMessage, not the receiver field carried by the message.
                                    msgDB.setOwn_id(bindReciver);
                                    msgDB.setBindSender(messageNetBean
                                            .getBindSender());
                                    msgDB.setBindReciver(messageNetBean
                                            .getBindReciver());
                                    msgDB.setContent(messageNetBean.getContent());
                                    msgDB.setModule(messageNetBean.getModule());
                                    msgDB.setType(String.valueOf(messageNetBean
                                            .getType()));
                                    msgDB.setAct(String.valueOf(messageNetBean
                                            .getAct()));
                                    msgDB.setExtra(messageNetBean.getExtra());
                                    msgDB.setHint(messageNetBean.getHint());
                                    msgDB.setPushAlert(messageNetBean
                                            .getPushAlert());
                                    msgDB.setFromID(messageNetBean.getFromId());
                                    msgDB.setToID(messageNetBean.getToId());
                                    msgDB.setCreateTime(String
                                            .valueOf(messageNetBean
                                                    .getCreateTime()));
                                    String bindSender = messageNetBean
                                            .getBindSender();
                                    String messageReciver = messageNetBean
                                            .getBindReciver();
                                    String own = messageReciver;
                                    // 1 = 已收到，2 = 已读
                                    int stateValue = 1;
                                    boolean isSender = false;
                                    // A message whose receiver equals its sender is stored as
                                    // read.
                                    if (!StringUtils.isEmpty(own)) {
                                        if (own.equals(bindSender)) {
                                            isSender = true;
                                        }
                                    }
                                    if (isSender) {// 发送者为自己固定已读
                                        state = MessageType.Reply.Type.READ;
                                        stateValue = 2;
                                    } else {
                                        // Otherwise the open screen decides. In module "200", read
                                        // only if currToUserID equals the sender. In module "800",
                                        // read only if the open group's tid equals the receiver or
                                        // the sender. In "900" and "1000", always read. Any other
                                        // module, or none, leaves it received.
                                        if (!StringUtils.isEmpty(BaseApplication.currModule)) {
                                            if ("200".equals(BaseApplication.currModule)) {// 私信页面处于打开状态
                                                if (!StringUtils.isEmpty(BaseApplication.currToUserID)
                                                        && BaseApplication.currToUserID.equals(bindSender)) {
                                                    state = MessageType.Reply.Type.READ;
                                                    stateValue = 2;
                                                }
                                            } else if ("800".equals(BaseApplication.currModule)) {// 群聊页面处于打开状态
                                                TalkGroupBean talkGroupBean = BaseApplication.currTalkGroupBean;
                                                if (talkGroupBean != null) {
                                                    UserGroupDB userGroupDB = talkGroupBean
                                                            .getUserGroupDB();
                                                    if (userGroupDB != null) {
                                                        String groupTid = userGroupDB
                                                                .getTid();
                                                        if (!StringUtils.isEmpty(groupTid)
                                                                && (groupTid.equals(messageReciver) || groupTid.equals(bindSender))) {
                                                            state = MessageType.Reply.Type.READ;
                                                            stateValue = 2;
                                                        }
                                                    }
                                                }
                                            } else if ("900".equals(BaseApplication.currModule)) {// 提醒消息中心处于打开状态
                                                state = MessageType.Reply.Type.READ;
                                                stateValue = 2;
                                            } else if ("1000".equals(BaseApplication.currModule)) {// 订阅消息中心处于打开状态
                                                state = MessageType.Reply.Type.READ;
                                                stateValue = 2;
                                            }
                                        }
                                    }
                                    msgDB.setState(String.valueOf(stateValue));
                                    msgDB.setDisplayMode(String
                                            .valueOf(messageNetBean
                                                    .getDisplayMode()));
                                    list.add(msgDB);
                                }
                            }
                        }
                        // The list is saved even when it is empty, as long as the server returned
                        // a non-null message list.
                        ChatDbUtils.saveMessagesWithRelation(BaseApplication
                                .getInstance().getApplicationContext(), list);
                        // Reports the last recorded create time to the push service, so the next
                        // sync can start after it.
                        if (maxCreateTime != -1) {
                            CommService service = app.getCommService();
                            if (service != null) {
                                service.replySyncTime(maxCreateTime, getTid());
                            }
                        }
                    }
                }
                return null;
            }

            // Runs after the save finishes, even when nothing was saved. The address-book sync
            // starts only once the offline messages are stored. The failure path of syncMessages
            // starts the same sync without saving anything.
            protected void finishSync(Void result) {
                super.onPostExecute(result);
                CommService service = app.getCommService();
                if (service != null) {
                    service.syncAddressBook(getToken());
                }
            }
        }.execute();
    }

    /**
     * 更新deviceToken
     *
     * @param context
     */
    private void updateApnsToken(Context context,
            final String deviceToken) {
        // The update is fire-and-forget: both callbacks ignore the outcome. Unlike doLogin, it
        // sends osVersionCode and a fixed screen value of "0".
        BaseRequest<String> callback = new BaseRequest<String>(context) {

            @Override
            public void onSuccess(ResultBaseBean<String> result) {
            }

            @Override
            public void onFaild(String code, String msg) {
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        String diviceIDString = AppUtils.getMyUUID(context);
        reqParms.put("deviceId", diviceIDString);
        reqParms.put("osName", AppUtils.getOsName());
        reqParms.put("osVersion", AppUtils.getOsVersionCode());
        reqParms.put("deviceType", "0");// 手机用户
        reqParms.put("screen", "0");
        String appVersion = AppUtils.getAppVersionName(context);
        reqParms.put("appVersion", appVersion);
        String channelCode = AppConstants.getChannelCode(context);
        reqParms.put("channelCode", channelCode);
        reqParms.put("apnsToken", deviceToken);

        // tUserTid is added only when the application, the login info, the user info and a
        // non-empty tid are all present.
        BaseApplication application = BaseApplication.getInstance();
        if (application != null) {
            LoginInfoBean loginInfoBean = application.getLoginInfoBean();
            if (loginInfoBean != null) {
                UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                if (userInfoBean != null) {
                    String userTid = userInfoBean.getTid();
                    if (!StringUtils.isEmpty(userTid)) {
                        reqParms.put("tUserTid", userTid);
                    }
                }
            }
        }

        new ApiRequest(
                "ucenter.userDeviceInfo.updateAPNSToken",
                reqParms, callback).send(context, true);

    }

    @Override
    protected void fillData() {
        // 动态注册广播
        loginReceiver = new LoginReceiver();
        // Listens for "BROAD_CASE_INIT_CONTACT" and "init_data"; onDestroy unregisters the
        // receiver, which keeps the two calls paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROAD_CASE_INIT_CONTACT");
        intentFilter.addAction("init_data");
        registerReceiver(loginReceiver, intentFilter);
        // 查询常用标签信息
        commonTags = new ChatDbUtils().getDoctorTitles(this);

        // Moves the cursor to the end of any text already in the phone box.
        CharSequence text = phoneEdit.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        // sp33 defaults to 1, and any value other than 3 shows the loading dialog at startup. Only
        // the two receiver actions dismiss it.
        int status = (Integer) SPUtils.get(LoginActivity.this, "sp33", 1);
        if (status != 3)
            showLoadingDialog();// 开始登录进度框
    }

    @Override
    protected void findView() {
        // 获取手机号码
        Intent intent = getIntent();
        // INTENT_DATA may carry "phone,extra"; only the part before the first comma is kept. A
        // missing extra becomes an empty string first, so the split is safe.
        phone = intent.getStringExtra("INTENT_DATA");
        fromSource = intent.getIntExtra("INTENT_DATA_FOR", 0);
        // 容错
        if (phone == null) {
            phone = "";
        }
        phone = phone.split(",")[0];

        // 进行控件初始化
        // 最外层容器
        loginStepOneLayout = (LinearLayout) findViewById(R.id.llLoginOne);
        loginStepTwoLayout = (LinearLayout) findViewById(R.id.llLoginTwo);

        chooseCountryLayout = (LinearLayout) findViewById(R.id.llChoose);

        phoneTextView = (TextView) findViewById(R.id.tvphone);
        headView = (CircleImageView) findViewById(R.id.ivHead);

        countryNameView = (TextView) findViewById(R.id.tvCountyName);
        countryCodeView = (TextView) findViewById(R.id.tvCountryCode);

        cancelView = (TextView) findViewById(R.id.tvCancel);

        retrieveView = (TextView) findViewById(R.id.tvRetrieve);

        // 手机号码
        phoneEdit = (ClearEditText) findViewById(R.id.etPhone);

        // 密码
        passwordEdit = (ClearEditText) findViewById(R.id.etPassword);

        moreLayout = (LinearLayout) findViewById(R.id.llMore);
        moreView = (TextView) findViewById(R.id.tvMore);
        moreView.setOnClickListener(this);

        displayToggle = (ImageView) findViewById(R.id.ivDisplay);
        displayToggle.setOnClickListener(this);
        // The show-password toggle starts hidden; nothing in this class makes it visible again.
        displayToggle.setVisibility(View.GONE);
        loginButton = (Button) findViewById(R.id.btLogin);

        phoneEdit.setOnTextChangeListener(this);
        // The phone box accepts digits only.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.setClearDrawableID(R.drawable.del_selector);
        passwordEdit.setOnTextChangeListener(this);
        passwordEdit.setClearDrawableID(R.drawable.del_selector);
        chooseCountryLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        retrieveView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // 输入手机号码
        phoneValue = phoneEdit.getText().toString().trim();

        // Restores the last country code and name from sp2 and sp3, or defaults to "+86" and "中国".
        String spCode = (String) SPUtils.get(LoginActivity.this, "sp2", "");
        String spCountry = (String) SPUtils.get(LoginActivity.this, "sp3", "");

        if (!StringUtils.isEmpty(spCode)) {
            countryCodeView.setText("+" + spCode);
        } else {
            countryCodeView.setText("+86");
        }
        if (!StringUtils.isEmpty(spCountry)) {
            countryNameView.setText(spCountry);
        } else {
            countryNameView.setText("中国");
        }
        // Custom keyboard helper: the phone box gets a numeric layout and the password box an ABC
        // layout. onKeyDown asks it whether it is showing.
        keyboardUtil = new KeyboardUtil(this, this, phoneEdit);
        phoneEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closes the system keyboard, opens the custom one and focuses the box. Returning
                // false lets the touch still reach the EditText.
                KeyBoardUtils.closeKeybord(phoneEdit, contex);
                keyboardUtil.showKeyboard(phoneEdit);
                phoneEdit.requestFocus();
                return false;
            }
        });
        passwordEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.closeKeybord(passwordEdit, contex);
                keyboardUtil.showKeyboardWithABC(passwordEdit);
                passwordEdit.requestFocus();
                return false;
            }
        });

        // Chooses the layout. The remembered-phone layout is shown only when the intent phone
        // equals both the saved sp1 phone and the phone part of sp6. Every other case shows the
        // full entry layout.
        if (!StringUtils.isEmpty(phone)) {
            String sp6 = (String) SPUtils.get(LoginActivity.this, "sp6", "");
            String sp10 = (String) SPUtils.get(LoginActivity.this, "sp1", "");
            if (!StringUtils.isEmpty(sp10) && !StringUtils.isEmpty(sp6)) {

                sp10 = sp10.split(",")[0];
                // sp6 is read as "phone@avatar"; the split must yield at least two parts for the
                // avatar part to exist.
                String[] s = sp6.split("@");
                String sp7 = s[0];
                String sp8 = s[1];
                if (phone.equals(sp10) && phone.equals(sp7)) {
                    loginStepTwoLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.VISIBLE);
                    moreView.setVisibility(View.VISIBLE);
                    loginStepOneLayout.setVisibility(View.GONE);
                    phoneTextView.setText(sp10);
                    // Avatar part "1" or "0" selects the default doctor or patient image options;
                    // any other value is loaded as an image URI into headView.
                    if (sp8.equals("1")) {
                        displayOptions = ImageOptionsUtils
                                .getOptions(R.drawable.ic_default_doctor);
                    } else if (sp8.equals("0")) {
                        displayOptions = ImageOptionsUtils
                                .getOptions(R.drawable.ic_default_patient);
                    } else {
                        ImageLoader.getInstance().displayImage(sp8, headView,
                                displayOptions);
                    }

                } else {
                    loginStepOneLayout.setVisibility(View.VISIBLE);
                    loginStepTwoLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                    moreView.setVisibility(View.GONE);

                    phoneEdit.setText(phone);
                    phoneEdit.requestFocus();
                }

            } else if (!StringUtils.isEmpty(sp10) && phone.equals(sp10)
                    && StringUtils.isEmpty(sp6)) {
                loginStepOneLayout.setVisibility(View.VISIBLE);
                loginStepTwoLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);

                phoneTextView.setText(sp10);

            } else {
                loginStepOneLayout.setVisibility(View.VISIBLE);
                loginStepTwoLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);

                phoneEdit.setText(phone);
                phoneEdit.requestFocus();
            }

        } else {
            // With no intent phone, the empty full entry layout is shown.
            loginStepOneLayout.setVisibility(View.VISIBLE);
            loginStepTwoLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
            phoneEdit.setText("");
            phoneEdit.requestFocus();
        }

    }

    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start,
            int before, int count) {
        // With no intent phone, the login button needs both fields; otherwise the password alone
        // enables it.
        if (StringUtils.isEmpty(phone)) {
            ViewStyler.setButtonEnabledStyle(this, loginButton,
                    checkPhoneAndPassword());
        } else {
            ViewStyler.setButtonEnabledStyle(this, loginButton,
                    checkPassword());
        }
        // 动态设置密码框
        String pass = passwordEdit.getText().toString().trim();
        // A non-empty box is shown in bold dark text; an empty one goes back to normal weight so
        // its hint does not look bold.
        if (StringUtils.isEmpty(pass)) {
            passwordEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            passwordEdit.setTextColor(getResources().getColor(
                    R.color.main_text_black_323232));
            passwordEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        String pho = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(pho)) {
            phoneEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            phoneEdit.setTextColor(getResources().getColor(
                    R.color.main_text_black_323232));
            phoneEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * Returns true only when both the trimmed phone and password are non-empty. It also refreshes
     * phoneValue and password and restyles the boxes. When the phone is empty it returns false at
     * once, without reading the password state.
     */
    public boolean checkPhoneAndPassword() {
        boolean flag = false;
        phoneValue = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phoneValue)) {
            // 动态设置手机号码框
            phoneEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            phoneEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (StringUtils.isEmpty(password)) {
                // Resets the flag only; the icon and transformation stay as they were until
                // updatePasswordVisibility runs.
                passwordVisible = false;
                passwordEdit
                        .setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                passwordEdit.setTextColor(getResources().getColor(
                        R.color.main_text_black_323232));
                passwordEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // 条件达到登录点亮
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Returns true when the trimmed password is non-empty, refreshing password and its style; the
     * phone is not checked.
     */
    public boolean checkPassword() {
        boolean flag = false;
        password = passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            passwordVisible = false;
            passwordEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            passwordEdit.setTextColor(getResources().getColor(
                    R.color.main_text_black_323232));
            passwordEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // 条件达到登录点亮
            flag = true;
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 600 with RESULT_OK and a CountryRegionsDB extra updates the views.
        // doLogin and the login callback later read these views.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 600) {
                if (data != null) {
                    selectedCountry = (CountryRegionsDB) data
                            .getSerializableExtra("INTENT_DATA");
                    if (selectedCountry != null) {
                        countryCodeView.setText("+"
                                + selectedCountry.getPhone_code());
                        countryNameView.setText(selectedCountry
                                .getCountry_zh_name());
                    }
                }
            }
        }
    }

    /**
     * Closes the login flow: "init_data" only dismisses the loading dialog, while
     * "BROAD_CASE_INIT_CONTACT" also picks the next screen.
     */
    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 登录成功后，发送广播，同步通讯录成功后，跳转到对应的页面
            String action = intent.getAction();
            if ("BROAD_CASE_INIT_CONTACT".equals(action)) {
                L.i("SyncAddressReceive--Success-------------->"
                        + DateUtils.getCurrentTime());
                dismissLoadingDialog();
                // -1 is the only value that navigates; a missing extra gives 0 and shows the
                // failure toast.
                int result = intent.getIntExtra("INTENT_DATA", 0);
                if (result == -1) {
                    // sp2002 marks that a saved article should be opened after login; it defaults
                    // to false.
                    boolean fromNutrition = (Boolean) SPUtils.get(LoginActivity.this, "sp2002", false);
                    // Without loggedInHere, a broadcast caused by another screen only dismisses
                    // the dialog. loginInfoBean here is the inherited field, not the callback's
                    // local variable.
                    if (loggedInHere && isLogin()) {
                        // 根据登录后的用户的角色权限进行跳转

                        UserInfoBean userInfo = loginInfoBean.getUserInfo();
                        if (userInfo != null) {
                            int userRole = userInfo.getUserRole();
                            // Role 1 has three outcomes. With hospital, department, tag id and
                            // display name all set, the main screen opens. With only tag id and
                            // name set, the basic-info setup screen opens. Otherwise the doctor
                            // welcome screen opens.
                            if (userRole == 1) {
                                String departHosId = userInfo.getHospital();
                                String departName = userInfo.getDepartName();
                                String commonTagId = userInfo
                                        .getFkCommonTagTid();
                                String commonTagName = userInfo.getDisplayName();
                                if (!StringUtils.isEmpty(departHosId)
                                        && !StringUtils.isEmpty(departName)
                                        && !StringUtils.isEmpty(commonTagId)
                                        && !StringUtils.isEmpty(commonTagName)) {// 跳转到首页
                                    // 登录成功 直接跳转到首页
                                    ActivityNavigator.openMainActivity(LoginActivity.this);
                                    homePopup = new RecommendDoctorApply(
                                            LoginActivity.this, false);
                                    // After the main screen, the article saved under sp2006 is
                                    // opened, sp2002 and sp2003 are cleared so this happens once,
                                    // and only this branch finishes the login screen.
                                    if (fromNutrition) {
                                        String articleTitle = (String) SPUtils.get(LoginActivity.this, "sp2003", "");
                                        ArticleListBean articleInfo = (ArticleListBean) SPUtils.get(LoginActivity.this, "sp2006", null);
                                        ActivityNavigator.openArticleDetails(
                                                LoginActivity.this, articleInfo, null, 0);
                                        SPUtils.put(LoginActivity.this, "sp2002", false);
                                        SPUtils.put(LoginActivity.this, "sp2003", "");
                                        LoginActivity.this.finish();
                                    }
                                } else if (!StringUtils.isEmpty(commonTagId)
                                        && !StringUtils.isEmpty(commonTagName)) {// 跳转到AA_设置基础信息
                                    ActivityNavigator.openDoctorSetDefaultInfo(
                                            LoginActivity.this, 1,
                                            commonTagName, commonTagId);
                                } else {// 跳转到医生注册欢迎页
                                    ActivityNavigator
                                            .openDoctorWelcome(LoginActivity.this);
                                }

                            } else if (userRole == 0) {// 患者直接跳转到首页
                                // 登录成功 直接跳转到首页
                                ActivityNavigator.openMainActivity(LoginActivity.this);
                                homePopup = new RecommendDoctorApply(
                                        LoginActivity.this, false);
                                if (fromNutrition) {
                                    String articleTitle = (String) SPUtils.get(LoginActivity.this, "sp2003", "");
                                    ArticleListBean articleInfo = (ArticleListBean) SPUtils.get(LoginActivity.this, "sp2006", null);
                                    ActivityNavigator.openArticleDetails(
                                            LoginActivity.this, articleInfo, null, 0);
                                    SPUtils.put(LoginActivity.this, "sp2002", false);
                                    SPUtils.put(LoginActivity.this, "sp2003", "");
                                    LoginActivity.this.finish();
                                }
                            }
                            // Runs for any non-null user info, whichever branch was taken.
                            keyboardUtil.hideKeyboard();
                        }

                    }

                } else {
                    T.showShort(context, "获取数据失败");
                }
            } else if ("init_data".equals(action)) {
                dismissLoadingDialog();
            }

        }

    }

}
