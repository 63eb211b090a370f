/*
 * Runs the splash screen's startup sequence and then decides which screen the user sees next. Each
 * startup step adds one to currStep and calls countStep, which acts once the count reaches
 * stepCount. The network steps run as a chain: the host request leads to the init request, which
 * starts the version check, which leads to the patch check. Two steps run alongside that chain: a
 * view-measure timer and, on a start that has never completed, the multidex broadcast. Once the
 * count is met, countStep either auto-logs in, chaining login, message sync and address-book sync
 * before routing, or opens a login or visitor screen directly. Results are kept in
 * SharedPreferences keys and in static fields of BaseApplication and AppConstants.
 */
package com.zalsabex.askdr.common.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechUtility;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.medicalroad.activity.AppVersionHelper;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.faq.QiNiuTokenBean;
import com.zalsabex.askdr.common.bean.init.GetHostItemBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.PatchBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.bean.user.VersionBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.data.StaticObject;
import com.zalsabex.askdr.common.dialog.AppUpdateDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.CrashHandler;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.EncryptedSpHelper;
import com.zalsabex.askdr.common.util.QiniuUploader;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.DownloadListener;
import com.zalsabex.base.utils.FileLoadUtil;
import com.zalsabex.base.utils.FileUtil;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.ZipUtils;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
    /**
     * Static, so it outlives this instance. The back key and onDestroy set it, onCreate clears it,
     * and the address-book callbacks check it so a late reply does not open a screen after the
     * user has left.
     */
    private static boolean exiting = false;
    private ImageView ivHand, ivProgress, ivPostion;
    private View rootView;
    /**
     * The number of step completions countStep waits for: 5 while key sp30 is not yet "1", which
     * adds the multidex step, and 4 afterwards. It is static, so onCreate reassigns it on every
     * start.
     */
    private static int stepCount = 5;
    /**
     * Makes sure the multidex step is counted only once, whether it is seen through the broadcast
     * or found already done in requestAppInit.
     */
    private boolean dexLoaded = false;
    /**
     * Completed startup steps; every increment is followed by a countStep call.
     */
    private int currStep = 0;
    private int pendingSteps = 0;
    // 用户信息实体
    private UserInfoBean userInfo;
    /**
     * isLoggedIn refills this from the application on every call, and getToken and getLoginUserId
     * read it right after.
     */
    public LoginInfoBean loginInfo;
    private BaseApplication app;

    // 保存的账号记录
    public String phone, password, savedPassword, countryCode;

    /**
     * Department tags that login searches to copy a tag name onto the user info; that search runs
     * only when this list is non-null.
     */
    private ArrayList<CommonTagDB> commonTags;

    /**
     * Closed and cleared by dismissLoading.
     */
    private LoadingDialog loadingDialog;
    private InitReceiver initReceiver;
    /**
     * requestHostConfig sets this when the stored socket IP equals the newly fetched one.
     * requestAppInit reads it to choose between reinitConnection and reinitSocketNow.
     */
    public static boolean socketIpUnchanged = false;
    /**
     * Set to true after a host reply is handled, or when the host request fails. A reply with
     * empty data, or one that throws a JSON error, leaves it as it was.
     */
    public static boolean hostReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // countStep writes "1" to key sp30 once all steps have finished. Any other value here
        // therefore means the startup steps have never completed on this install.
        String isFirstStart = (String) SPUtils.get(WelcomeActivity.this, "sp30", "0");// 是否进入主页面
        // The extra step on such a start is the multidex completion, which InitReceiver or
        // requestAppInit counts.
        if (!isFirstStart.equals("1")) {
            stepCount = 5;
        } else {
            stepCount = 4;
        }
        // The speech SDK is given the application context, so it is not tied to this activity's
        // lifetime.
        SpeechUtility.createUtility(getApplicationContext(), AppConstants.SPEECH_APP_ID);
        app = (BaseApplication) getApplication();
        BaseApplication.addActivity(this);

        // The root view is kept in a field so that message 1 can read its measured height later.
        rootView = getLayoutInflater().inflate(R.layout.welcome, null);
        setContentView(rootView);

        ivHand = (ImageView) findViewById(R.id.ivUpHand);
        ivProgress = (ImageView) findViewById(R.id.ivProgress);
        ivPostion = (ImageView) findViewById(R.id.ivPostion);
        // 表示小白第一次安装
        SPUtils.put(this, "sp27", "1");

        // onDestroy unregisters this receiver, so the two calls must stay paired. Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        initReceiver = new InitReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("init_data");
        intentFilter.addAction("BROAD_CASE_MULTIDEX_COMPLETE");
        registerReceiver(initReceiver, intentFilter);
        // Cleared here because the flag is static and an earlier instance may have set it.
        exiting = false;

        AppConstants.init();
        HuanxinHelper.fetchWelcomeMessage(BaseApplication.getInstance());

        // Whether the host request is delayed or immediate, its reply, success or failure, leads
        // on to requestAppInit.
        if (!isFirstStart.equals("1")) {
            //延迟3秒请求接口获取host
            scheduleStep(3000, 3);
        } else {
            //直接请求接口获取host
            requestHostConfig();
        }
        //1秒后记录view高度
        scheduleStep(1000, 1);
        // Posted 100 ms later instead of built now, because before the first layout pass the views
        // report a width of 0.
        startSlideAnimation();
        // 接收外部传过来的phone号和isOtherAppTo判断是否从其他APP跳转过来
        // 先清空两个值是为了防止使用的时候出错
        BaseApplication.otherAppPhoneNo = "";
        BaseApplication.isOtherAppTo = "";
        // Another app can launch this screen with INTENT_DATA, a phone number, and
        // INTENT_DATA_SEC, a source code that countStep compares with "1000" and "1001".
        Intent intent = getIntent();
        String phone = intent.getStringExtra("INTENT_DATA");
        String appFrom = intent.getStringExtra("INTENT_DATA_SEC");
        if (!StringUtils.isEmpty(appFrom)) {
            BaseApplication.isOtherAppTo = appFrom;
        }
        if (!StringUtils.isEmpty(phone)) {
            BaseApplication.otherAppPhoneNo = phone;
        }

    }

    /**
     * Handler on the main thread, used only for the delayed slide animation.
     */
    Handler delayHandler = new Handler();

    public void startSlideAnimation() {
        delayHandler.postDelayed(slideRunnable, 100);
    }

    Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            int progressWidth = ivProgress.getWidth();
            int[] position = new int[2];
            ivPostion.getLocationOnScreen(position);
            int animWidth = ivPostion.getWidth();
            // Example: a 600 px progress bar and a 60 px marker give a 540 px move to the right.
            // The move repeats from 0 every 2000 ms and never stops.
            int moveWidth = progressWidth - animWidth;
            TranslateAnimation anim = new TranslateAnimation(0, moveWidth, 0, 0);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);
            anim.setDuration(2000);
            ivPostion.startAnimation(anim);
        }
    };

    /**
     * 接收广播处理类
     */
    private class InitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("init_data".equals(action)) {
                intent.getIntExtra("INTENT_DATA", 0);
            } else if ("BROAD_CASE_MULTIDEX_COMPLETE".equals(action)) {
                // Counted only on a 5-step start and only once. requestAppInit also checks
                // dexLoaded, and counts the same step itself if loading finished before the init
                // reply.
                if (stepCount == 5 && !dexLoaded) {
                    currStep++;
                    L.i("BROAD_CASE_MULTIDEX_COMPLETE-isLoadDex-->currStep:" + currStep);
                    countStep();
                    dexLoaded = true;
                }
                L.i("InitDataReceive->BROAD_CASE_MULTIDEX_COMPLETE");

            }
        }

    }

    /**
     * Called after every increment and does nothing until currStep reaches stepCount. Example on a
     * 4-step start: the height timer, the init reply, the version result and the patch check's
     * onAfter each add 1, so the fourth call passes the test and routes the user.
     */
    public void countStep() {
        L.i("countStep-->currStep:" + currStep);
        if (currStep >= stepCount) {
            // Writing sp30 here makes the next launch use 4 steps and request the host
            // immediately.
            SPUtils.put(WelcomeActivity.this, "sp30", "1");
            // 通过sp_key为sp_1 ； sp_2 ;sp_3的记录取出相应的username、countryCode和password
            phone = (String) SPUtils.get(WelcomeActivity.this, "sp1", "");
            countryCode = (String) SPUtils.get(WelcomeActivity.this, "sp2", "");
            savedPassword = (String) SPUtils.get(WelcomeActivity.this, "sp3", "");
            // A stored code such as "+44" becomes "44" before it is used for login.
            countryCode = countryCode.replace("+", "");
            // 如果取出的phone含有","表示同时保存了username和password
            String[] loginName = phone.split(",");
            phone = loginName[0];
            if (loginName.length > 1) {
                password = loginName[1];
            }
            String is_first_handler_token = (String) SPUtils.get(WelcomeActivity.this, "sp20012", "");

            String guideShwo = "fdafdsafdas";
            if (StringUtils.isEmpty(guideShwo)) {
                ActivityNavigator.openGuideActivity(this);
                finish();
            } else if (!StringUtils.isEmpty(phone)
                    && !StringUtils.isEmpty(password)
                    && !StringUtils.isEmpty(countryCode)) {
                // 自动登录
                login(phone, password, countryCode);
            } else {
                // Without full credentials the route depends on the launching app. Source "1000"
                // opens login prefilled with that app's phone and an empty country code, "1001"
                // opens the visitor screen, and anything else opens login with value 0. Both the
                // stored-phone branch and the no-phone branch make the same choice.
                if (!StringUtils.isEmpty(phone)) {
                    if (StringUtils.isEmpty(guideShwo)) {
                        ActivityNavigator.openGuideActivity(this);
                    } else if (!StringUtils.isEmpty(BaseApplication.isOtherAppTo)
                            && ("1000".equals(BaseApplication.isOtherAppTo) || "1001"
                            .equals(BaseApplication.isOtherAppTo))) {
                        // 从其他APP跳转过来
                        String phoneNo = "";
                        String countryCodeStr = "";
                        if (!StringUtils
                                .isEmpty(BaseApplication.otherAppPhoneNo)) {
                            phoneNo = BaseApplication.otherAppPhoneNo;
                        }
                        if ("1000".equals(BaseApplication.isOtherAppTo)) {
                            ActivityNavigator.openLoginWithPhone(this, phoneNo,
                                    countryCodeStr);
                        }
                        if ("1001".equals(BaseApplication.isOtherAppTo)) {
                            Intent toIAmVisitorActivity = new Intent(this,
                                    IAmVisitorActivity.class);
                            startActivity(toIAmVisitorActivity);
                        }
                    } else {
                        ActivityNavigator.openLoginForValue(this, 0);
                    }
                } else {
                    if (StringUtils.isEmpty(guideShwo)) {
                        ActivityNavigator.openGuideActivity(this);
                    } else if (!StringUtils.isEmpty(BaseApplication.isOtherAppTo) && ("1000".equals(BaseApplication.isOtherAppTo) || "1001".equals(BaseApplication.isOtherAppTo))) {
                        // 从其他APP跳转过来
                        String phoneNo = "";
                        String countryCodeStr = "";
                        if (!StringUtils
                                .isEmpty(BaseApplication.otherAppPhoneNo)) {
                            phoneNo = BaseApplication.otherAppPhoneNo;
                        }
                        if ("1000".equals(BaseApplication.isOtherAppTo)) {
                            ActivityNavigator.openLoginWithPhone(this, phoneNo,
                                    countryCodeStr);
                        }
                        if ("1001".equals(BaseApplication.isOtherAppTo)) {
                            Intent toIAmVisitorActivity = new Intent(this,
                                    IAmVisitorActivity.class);
                            startActivity(toIAmVisitorActivity);
                        }
                    } else {
                        ActivityNavigator.openLoginForValue(this, 0);
                    }
                }
                // Only these manual routes finish here. The auto-login path keeps the screen open
                // until login fails (message 2) or syncAddressBook routes onward.
                finish();
            }
        }
    }

    /**
     * Posts message `what` to messageHandler after `interval` ms through a new Handler. A Handler
     * made with no arguments binds to the calling thread's Looper, which is the main thread when
     * this is called from onCreate.
     */
    private void scheduleStep(int interval, final int what) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = what;
                messageHandler.sendMessage(msg);
            }
        }, interval);
    }

    /**
     * Message 1 records view heights and counts a step, message 2 sends the user to login with
     * value 1 after auto-login fails, and message 3 starts the delayed host request.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Read 1000 ms after onCreate, once layout has run. The heights go both to
                // BaseApplication statics and to keys sp8 and sp9.
                BaseApplication.rootViewHeight = rootView.getHeight();
                BaseApplication.ivHandViewHeight = ivHand.getHeight();
                SPUtils.put(WelcomeActivity.this, "sp8", rootView.getHeight());// 记录view高度
                SPUtils.put(WelcomeActivity.this, "sp9", ivHand.getHeight());// 记录view高度
                L.i("ivUpHandHeight:" + BaseApplication.ivHandViewHeight
                        + "|rootViewHeight:" + BaseApplication.rootViewHeight);
                currStep++;
                countStep();

            } else if (msg.what == 2) {
                // login's onFaild puts the error text in obj, but this branch does not read it.
                ActivityNavigator.openLoginForValue(WelcomeActivity.this, 1);
                WelcomeActivity.this.finish();

            } else if (msg.what == 3) {
                requestHostConfig();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Set before unregistering so that address-book callbacks arriving during or after
        // teardown skip navigation.
        exiting = true;
        unregisterReceiver(initReceiver);
        super.onDestroy();
    }

    /**
     * Second request of the chain, sent after the host reply, with device and app details. A
     * non-empty reply is stored through EncryptedSpHelper before the version check starts and the
     * init step is counted.
     */
    private void requestAppInit() {
        BaseRequest<String> callback = new BaseRequest<String>(this) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                // The init step is counted only when the reply carries non-empty data.
                if (result != null && !StringUtils.isEmpty(result.getData())) {
                    String key = result.getData();
                    EncryptedSpHelper.putEncrypted(WelcomeActivity.this, key);
                    // the version check is signed with the keys that init has just handed out
                    checkVersion(1);
                    currStep++;
                    countStep();
                    // On a 5-step start the multidex load may already be done
                    // (BaseApplication.isLoadDex), so it is counted here once. On a 4-step start
                    // the communication service is restarted instead.
                    if (stepCount == 5) {
                        if (BaseApplication.isLoadDex && !dexLoaded) {
                            currStep++;
                            countStep();
                            dexLoaded = true;
                        }
                    } else {
                        CommService service = app.getCommService();
                        if (service != null) {
                            // Keeps the existing connection when requestHostConfig found the same
                            // socket IP, and reconnects at once to the new address when it did
                            // not.
                            if(socketIpUnchanged){
                                service.reinitConnection();
                            }else{
                                service.reinitSocketNow();
                            }
                            service.startHeartbeatCheck();
                            service.startDataInit();
                        }
                    }
                    // Crash logs are uploaded after every init reply that carries data, not only
                    // once the startup steps are complete.
                    uploadLogZip();

                }
            }

            @Override
            public void onFaild(String code, String msg) {
                T.showShort(WelcomeActivity.this, msg);
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("initStr", QEncodeUtil.generealRandomString(this));
        reqParms.put("osName", AppUtils.getOsName());
        reqParms.put("osVersion", AppUtils.getOsVersionCode());
        reqParms.put("deviceId", AppUtils.getMyUUID(this));
        reqParms.put("deviceType", "0");
        reqParms.put("appVersion", AppUtils.getAppVersionName(this));
        // Sent as height*width, e.g. "1920*1080" for a screen 1080 px wide and 1920 px tall.
        reqParms.put("screen", ScreenUtils.getScreenHeight(this) + "*"
                + ScreenUtils.getScreenWidth(this));
        String channelCode = AppConstants.getChannelCode(this);
        Log.i("Test", channelCode);
        reqParms.put("channelCode", channelCode);
        ApiRequest request = new ApiRequest("common.appInitRop.init", reqParms, callback);
        request.send(this, true);
    }

    /**
     * First request of the chain. It reads the host block for the installed version, stores each
     * endpoint in SharedPreferences, and then calls requestAppInit on success and on failure
     * alike.
     */
    private void requestHostConfig() {
        BaseRequest<String> callback = new BaseRequest<String>(this) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                if (result != null) {
                    String hostBean = result.getData();
                    if (!StringUtils.isEmpty(hostBean)) {
                        L.i("getHost:" + hostBean);
                        try {
                            GetHostItemBean hostItemBean = new GetHostItemBean();
                            JSONObject jsonObject = new JSONObject(hostBean);
                            if (jsonObject != null) {
                                String appVersionName = AppVersionHelper.getVersionName(WelcomeActivity.this);
                                // Example: version name "1.2.3" becomes "123", so the block key is
                                // "askdr_v123". getJSONObject throws JSONException when that key
                                // is absent, and the catch below handles it.
                                String appVersionNameTemp = appVersionName.replaceAll("\\.", "");
                                JSONObject hostItemObj = jsonObject.getJSONObject("askdr_v" + appVersionNameTemp);
                                if (hostItemObj != null) {
                                    hostItemBean = new GetHostItemBean();
                                    // A missing field is stored as an empty string rather than
                                    // skipped, so it overwrites the value saved on an earlier
                                    // start.
                                    if (hostItemObj.has("root_domain")) {
                                        hostItemBean.setRoot_domain(hostItemObj.getString("root_domain"));
                                    } else {
                                        hostItemBean.setRoot_domain("");
                                    }
                                    if (hostItemObj.has("base_url")) {
                                        hostItemBean.setBase_url(hostItemObj.getString("base_url"));
                                    } else {
                                        hostItemBean.setBase_url("");
                                    }
                                    if (hostItemObj.has("socket_ip")) {
                                        hostItemBean.setSocket_ip(hostItemObj.getString("socket_ip"));
                                    } else {
                                        hostItemBean.setSocket_ip("");
                                    }
                                    if (hostItemObj.has("socket_port")) {
                                        hostItemBean.setSocket_port(hostItemObj.getString("socket_port"));
                                    } else {
                                        hostItemBean.setSocket_port("");
                                    }
                                    if (hostItemObj.has("artile_url")) {
                                        hostItemBean.setArtile_url(hostItemObj.getString("artile_url"));
                                    } else {
                                        hostItemBean.setArtile_url("");
                                    }
                                    if (hostItemObj.has("medicalrecord_url")) {
                                        hostItemBean.setMedicalrecord_url(hostItemObj.getString("medicalrecord_url"));
                                    } else {
                                        hostItemBean.setMedicalrecord_url("");
                                    }

                                    if (hostItemObj.has("api_gateway")) {
                                        hostItemBean.setApi_gateway(hostItemObj.getString("api_gateway"));
                                    } else {
                                        hostItemBean.setApi_gateway("");
                                    }
                                }

                                if (hostItemBean != null) {
                                    // The old IP must be read before sp23 is overwritten below. In
                                    // the reverse order the comparison would see the new value.
                                    String socketIp = (String) SPUtils.get(WelcomeActivity.this, "sp23", "");// SOCKET的主机IP
                                    String netSocketIp = hostItemBean.getSocket_ip();
                                    if (!StringUtils.isEmpty(socketIp) && socketIp.equals(netSocketIp)) {
                                        socketIpUnchanged = true;
                                    } else {
                                        socketIpUnchanged = false;
                                    }

                                    SPUtils.put(WelcomeActivity.this, "sp23", hostItemBean.getSocket_ip());
                                    SPUtils.put(WelcomeActivity.this, "sp24", hostItemBean.getSocket_port());
                                    SPUtils.put(WelcomeActivity.this, "sp22", hostItemBean.getBase_url());
                                    SPUtils.put(WelcomeActivity.this, "sp25", hostItemBean.getArtile_url());//文章域名
                                    SPUtils.put(WelcomeActivity.this, "sp21", hostItemBean.getRoot_domain());
                                    SPUtils.put(WelcomeActivity.this, "sp29", hostItemBean.getMedicalrecord_url());//就诊过程接口域名
                                    SPUtils.put(WelcomeActivity.this, "ps_gateway", hostItemBean.getApi_gateway());//gateway域名
                                }
                                hostReady = true;
                            }
                        } catch (JSONException e) {
                            // A JSON error shows a toast and stores nothing, but requestAppInit
                            // below still runs using the hosts saved earlier.
                            T.showShort(WelcomeActivity.this, "getHost:" + e.getMessage().toString());
                            e.printStackTrace();
                        }
                    }
                }

                // Runs for every success reply, including one that is null or carries empty data.
                requestAppInit();
            }

            @Override
            public void onFaild(String code, String msg) {
                requestAppInit();
                hostReady = true;
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        ApiRequest request = new ApiRequest("common.appInitRop.getHost", reqParms, callback);
        request.sendToScPage(this);
    }


    /**
     * 自动登录
     */
    private void login(String phone, String password, String countryCode) {
        // Auto-login. On code "0000" it stores the login keys, fills in the tag name, marks the
        // login status, saves the login info on the application and calls HuanxinHelper.login. It
        // then chains syncMessages, which leads to syncAddressBook, which opens the next screen.
        BaseRequest<LoginInfoBean> callback = new BaseRequest<LoginInfoBean>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<LoginInfoBean> result) {

                if (result != null) {
                    if (result.getCode().toString().trim()
                            .equals("0000")) {
                        LoginInfoBean loginInfoBean = result.getData();
                        if (null != loginInfoBean) {
                            // These keys are static fields of AppConstants, set before any later
                            // request in this flow is made.
                            AppConstants.loginSecretKey = loginInfoBean
                                    .getLoginSecretKey();
                            AppConstants.loginSignKey = loginInfoBean
                                    .getLoginSignKey();
                            String fkCommonTagTid = loginInfoBean.getUserInfo()
                                    .getFkCommonTagTid();
                            // 按照主键id取出相应科室相应实体
                            if (commonTags != null) {

                                int size = commonTags.size();
                                // If several tags share the tid, the last match sets the name.
                                for (int j = 0; j < size; j++) {

                                    if (fkCommonTagTid.equals(commonTags.get(j)
                                            .getTid())) {

                                        CommonTagDB commonTag = commonTags.get(j);
                                        String commonTagName = commonTag
                                                .getTag_name();
                                        loginInfoBean.getUserInfo()
                                                .setCommonTagName(commonTagName);
                                    }

                                }
                            }

                            StatusDBDao statusDBDao = BaseApplication
                                    .getDaoSession(BaseApplication.getInstance())
                                    .getStatusDBDao();
                            StatusDBOperator statusDBOperator = new StatusDBOperator(
                                    statusDBDao,
                                    BaseApplication
                                            .getDaoSession(WelcomeActivity.this));
                            // The status row of type "STATUS_TYPE_LOGIN" is set to "1".
                            statusDBOperator.updateStatusByType(
                                    "STATUS_TYPE_LOGIN",
                                    "1");

                            // Must come before the sync calls, because getToken and getLoginUserId
                            // read the login info back from the application.
                            app.setLoginInfoBean(loginInfoBean);
                            L.i("Test-Huanxin","WelcomeActivity:" + loginInfoBean
                                    .getUserInfo().getTid());
                            // 登录环信，连接通信服务器
                            HuanxinHelper.login();

                            //同步消息
                            syncMessages(loginInfoBean.getToken(), getLoginUserId());

                            // The push binding is made only if a push client id is already known
                            // at this moment.
                            String clientID = CommService.pushClientId;
                            if (!StringUtils.isEmpty(clientID)) {
                                bindPush(clientID);
                            }

                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoading();
                // Code "2138" also logs out through HuanxinHelper before the screen changes.
                if ("2138".equals(code)) {
                    HuanxinHelper.logout();
                }
                // Posted to messageHandler instead of navigating here, so the route to login with
                // value 1 and the finish happen in handleMessage.
                Message message = new Message();
                message.what = 2;
                message.obj = msg;
                messageHandler.sendMessage(message);
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("deviceId", AppUtils.getMyUUID(this));
        reqParms.put("appVersion", AppUtils.getVersionName(this));
        reqParms.put("countryCode", countryCode);
        reqParms.put("phone", phone);
        reqParms.put("userPwd", password);
        reqParms.put("channelCode", AppConstants.getChannelCode(this));
        reqParms.put("deviceType", "0");
        // Sent as width*height, e.g. "1080*1920".
        reqParms.put("screen", ScreenUtils.getScreenWidth(this) + "*"
                + ScreenUtils.getScreenHeight(this));
        reqParms.put("osVersion", AppUtils.getOsVersion());
        reqParms.put("osName", AppUtils.getOsName());
        // Marks this request as an automatic login made with stored credentials.
        reqParms.put("autoLoginFlag", "1");
        ApiRequest request = new ApiRequest("ucenter.userInfo.login", reqParms,
                callback);
        request.send(this);

    }

    /**
     * Binds the push client id to the device UUID rather than the user id; both callbacks ignore
     * the result.
     */
    private void bindPush(final String clientId) {
        String userId = AppUtils.getMyUUID(this);
        BaseRequest<String> callback = new BaseRequest<String>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {

            }

            @Override
            public void onFaild(String code, String msg) {
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        L.i("Socket:deviceID:" + userId);
        reqParms.put("clientId", clientId);
        reqParms.put("userId", userId);
        ApiRequest request = new ApiRequest("notify.push.bind", reqParms, callback);
        request.send(this);
    }


    /**
     * Fetches messages for the logged-in user and saves each one to the chat database with a read
     * state. Success and failure both go on to syncAddressBook, so the startup chain continues
     * even if this request fails.
     */
    public void syncMessages(String token, String bindReciver) {
        BaseRequest<MessageNetBean> callback = new BaseRequest<MessageNetBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<MessageNetBean> result) {
                // A value of -1 means no message was seen, and replySyncTime is then skipped.
                long lastTime = -1;
                if (result != null) {
                    ArrayList<MessageNetBean> messageList = result.getDataList();
                    if (messageList != null) {
                        int size = messageList.size();
                        if (size > 0) {
                            // Walks from the last index to the first, so lastTime ends as the
                            // createTime of the lowest-index non-null entry, skipped types
                            // included. Example: times 30, 20 and 10 at indices 0, 1 and 2 are
                            // visited as 10, 20, 30, and lastTime is 30.
                            for (int i = size - 1; i >= 0; i--) {
                                MessageNetBean netBean = messageList.get(i);
                                if (netBean != null) {
                                    lastTime = netBean.getCreateTime();
                                    String module = netBean.getModule();
                                    int type = netBean.getType();
                                    // Messages with module "2000" and type 9001, or module "800"
                                    // and type 2003, are not saved, but they have already updated
                                    // lastTime.
                                    if (module.equals("2000") && type == 9001) {
                                        continue;
                                    }
                                    if (module.equals("800") && type == 2003) {
                                        continue;
                                    }

                                    MessageDB msgDB = new MessageDB();
                                    msgDB.setTid(netBean.getTid());
                                    // own_id ties the saved row to the user passed in as
                                    // bindReciver.
                                    msgDB.setOwn_id(bindReciver);
                                    msgDB.setBindSender(netBean.getBindSender());
                                    msgDB.setBindReciver(netBean.getBindReciver());
                                    msgDB.setContent(netBean.getContent());
                                    msgDB.setModule(netBean.getModule());
                                    msgDB.setType(String.valueOf(netBean.getType()));
                                    msgDB.setAct(String.valueOf(netBean.getAct()));
                                    msgDB.setExtra(netBean.getExtra());
                                    msgDB.setHint(netBean.getHint());
                                    msgDB.setPushAlert(netBean.getPushAlert());
                                    msgDB.setFromID(netBean.getFromId());
                                    msgDB.setToID(netBean.getToId());
                                    msgDB.setCreateTime(String.valueOf(netBean.getCreateTime()));
                                    String bindSender = netBean.getBindSender();
                                    String selfID = bindReciver;
                                    boolean isSenderBySelf = false;
                                    if (!StringUtils.isEmpty(selfID) && selfID.equals(bindSender)) {
                                        isSenderBySelf = true;
                                    }
                                    // 1 已接收，2 已读
                                    int messageStateType = 1;
                                    // Messages the user sent are marked read (2). Others are read
                                    // only if they belong to the view currently shown: module
                                    // "200" with that user, module "800" with that group, or any
                                    // message while module "900" or "1000" is current. Example:
                                    // currModule "200" and currToUserID "u7" give 2 for sender
                                    // "u7" and 1 for sender "u8".
                                    if (isSenderBySelf) {
                                        messageStateType = 2;
                                    } else {
                                        messageStateType = 1;
                                        if (!StringUtils.isEmpty(BaseApplication.currModule)) {
                                            if ("200".equals(BaseApplication.currModule)) {
                                                if (!StringUtils.isEmpty(BaseApplication.currToUserID) && BaseApplication.currToUserID.equals(bindSender)) {
                                                    messageStateType = 2;
                                                }
                                            } else if ("800".equals(BaseApplication.currModule)) {
                                                TalkGroupBean talkGroupBean = BaseApplication.currTalkGroupBean;
                                                if (talkGroupBean != null) {
                                                    UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                                                    if (userGroupDB != null) {
                                                        String tid = userGroupDB.getTid();
                                                        if (!StringUtils.isEmpty(tid) && tid.equals(bindSender)) {
                                                            messageStateType = 2;
                                                        }
                                                    }
                                                }
                                            } else if ("900".equals(BaseApplication.currModule)) {
                                                messageStateType = 2;
                                            } else if ("1000".equals(BaseApplication.currModule)) {
                                                messageStateType = 2;
                                            }
                                        }
                                    }
                                    // The state is stored as text, "1" or "2".
                                    msgDB.setState(String.valueOf(messageStateType));
                                    msgDB.setDisplayMode(String.valueOf(netBean.getDisplayMode()));
                                    ChatDbUtils.saveMessageRelation(BaseApplication.getInstance().getApplicationContext(), msgDB);
                                }
                            }
                        }
                    }

                }

                if (lastTime != -1 && app != null) {
                    CommService commService = app.getCommService();
                    if (commService != null) {
                        // The sync point is reported only when at least one message was seen and
                        // the communication service exists.
                        commService.replySyncTime(lastTime, getLoginUserId());
                    }
                }

                syncAddressBook(getToken(), app, WelcomeActivity.this, "");
            }

            @Override
            public void onFaild(String code, String msg) {
                // The address-book sync and the final routing go ahead even when the message sync
                // fails.
                syncAddressBook(getToken(), app, WelcomeActivity.this, "");
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("bindReciver", bindReciver);
        reqParms.put("token", getToken());
        ApiRequest request = new ApiRequest("notify.push.syncMessages", reqParms, callback);
        request.send(this, true);
    }

    /**
     * 同步通讯录
     */
    public void syncAddressBook(String token, BaseApplication app,
                                Activity context, String broadAction) {
        // The user id keys the stored sync time, so each user keeps a separate incremental sync
        // point. It stays empty when no one is logged in.
        String userID = "";
        LoginInfoBean loginInfoBean = app.getLoginInfoBean();
        if (loginInfoBean != null) {
            UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
            if (userInfoBean != null) {
                userID = userInfoBean.getTid();
            }
        }
        // Copied into a final local because the anonymous callback below captures it.
        final String userIDTmp = userID;


        BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(
                this) {
            @Override
            public void onSuccess(
                    ResultBaseBean<SyncAddressBookBean> result) {
                {
                    // 先更新数据, 再实例化界面
                    StatusDBDao statusDBDao = BaseApplication
                            .getDaoSession(WelcomeActivity.this).getStatusDBDao();
                    StatusDBOperator statusDBOperator = new StatusDBOperator(
                            statusDBDao,
                            BaseApplication.getDaoSession(WelcomeActivity.this));
                    // Saving and the time update happen only when data is non-null. The stored
                    // time is the server's systemTime, which the next call sends as updateTime.
                    if (result != null) {
                        Long systemTime = result.getSystemTime();

                        SyncAddressBookBean syncBean = result.getData();
                        if (syncBean != null) {
                            try {

                                // The service saves contacts, tags, patient illnesses, groups,
                                // group members, user infos and projects, in that order, under the
                                // captured user id.
                                CommService commService = app.getCommService();
                                if (commService != null) {
                                    commService.saveAddressBookList(syncBean, userIDTmp);
                                    commService.initCommonTagData(syncBean.getT_common_tag(), userIDTmp);
                                    commService.savePatientIll(syncBean, userIDTmp);
                                    commService.saveUserGroups(syncBean, userIDTmp);
                                    commService.saveUserGroupMembers(syncBean, userIDTmp);
                                    commService.saveUserInfos(syncBean, userIDTmp);
                                    commService.saveProjects(syncBean, userIDTmp);
                                }
                                // The time is written only after every save has succeeded. An
                                // exception skips it and shows a toast, so the next sync starts
                                // again from the older time.
                                statusDBOperator.updateStatusByType(
                                        "STATUS_TYPE_SYNC_ADDRESS_TIME"
                                                + userIDTmp,
                                        String.valueOf(systemTime));
                            } catch (Exception e) {
                                T.showShort(WelcomeActivity.this, "初始化通讯录失败");
                            }
                        }
                        // Releases the LOADING lock set before the request, whether or not saving
                        // worked.
                        statusDBOperator
                                .updateStatusByType(
                                        "STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                                        "UNLOADING");
                    }
                    LoginInfoBean loginInfoBean = app.getLoginInfoBean();
                    if (loginInfoBean != null) {
                        UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                        if (userInfoBean != null) {
                            // Role 1 needs hospital, department, tag id and display name, and role
                            // 0 needs a nickname. A complete profile opens the main screen and an
                            // incomplete one opens login with value 0; both finish this activity.
                            // Any other role routes nowhere.
                            if (!exiting) {
                                int role = userInfoBean.getUserRole();
                                if (role == 1) {
                                    String hospital = userInfoBean.getHospital();
                                    String departName = userInfoBean.getDepartName();
                                    String fkCommonTagTid = userInfoBean.getFkCommonTagTid();
                                    String displayName = userInfoBean.getDisplayName();
                                    if (StringUtils.isEmpty(hospital) || StringUtils.isEmpty(departName) || StringUtils.isEmpty(fkCommonTagTid) || StringUtils.isEmpty(displayName)) {
                                        ActivityNavigator.openLoginForValue(WelcomeActivity.this, 0);
                                        WelcomeActivity.this.finish();
                                    } else {
                                        ActivityNavigator.openMainActivity(WelcomeActivity.this);
                                        WelcomeActivity.this.finish();
                                    }
                                } else if (role == 0) {
                                    String name = userInfoBean.getNickname();
                                    if (StringUtils.isEmpty(name)) {
                                        ActivityNavigator.openLoginForValue(WelcomeActivity.this, 0);
                                        WelcomeActivity.this.finish();
                                    } else {
                                        ActivityNavigator.openMainActivity(WelcomeActivity.this);
                                        WelcomeActivity.this.finish();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // Failure also releases the lock. Then, unless the user is leaving, it shows the
                // message and returns to login.
                StatusDBOperator failOperator = new StatusDBOperator(
                        BaseApplication.getDaoSession(WelcomeActivity.this).getStatusDBDao(),
                        BaseApplication.getDaoSession(WelcomeActivity.this));
                failOperator.updateStatusByType(
                        "STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                        "UNLOADING");
                if (!exiting) {
                    T.showShort(WelcomeActivity.this, msg);
                    ActivityNavigator.openLoginForValue(WelcomeActivity.this, 0);
                    WelcomeActivity.this.finish();
                }
            }
        };

        // "0" is sent when this user has no earlier sync time, for example on their first login.
        String updateTimeValue = "0";
        StatusDBDao statusDBDao = BaseApplication.getDaoSession(this)
                .getStatusDBDao();
        StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao,
                BaseApplication.getDaoSession(this));
        // The saved sync time is looked up by the row type plus the user id.
        StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME" + userID));
        if (statusDB != null) {
            String status = statusDB.getStatus();
            if (!StringUtils.isEmpty(status)) {
                updateTimeValue = status;
            }
        }

        String isUpdating = "UNLOADING";
        StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(this, StatusDBDao.Properties.Status.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
        if (statusDBUpdate != null) {
            String stateStr = statusDBUpdate.getStatus();
            if (!StringUtils.isEmpty(stateStr)) {
                isUpdating = statusDBUpdate.getStatus();
            }
        }

        // LOADING is set before sending so that a second caller skips the request. In any other
        // state no request is sent and nothing here navigates.
        if (isUpdating.equals("UNLOADING")) {
            statusDBOperator.updateStatusByType(
                    "STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                    "LOADING");

            HashMap<String, String> reqParms = new HashMap<String, String>();
            reqParms.put("updateTime", updateTimeValue);
            reqParms.put("token", getToken());

            ApiRequest request = new ApiRequest(
                    "ucenter.addressBookList.dataSyncAddressBookList",
                    reqParms, callback);
            request.send(this, true);
        }
    }

    /** 按点分段比较版本号，数字段按数值比较，其余按文本比较，缺少的段视为"0" */
    private static int compareVersion(String a, String b) {
        // Example: "1.10" against "1.9" gives equal first parts, then 10 > 9 numerically, so the
        // result is positive. "1.2" against "1.2.0" gives 0. BigInteger keeps long runs of digits
        // from overflowing.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            // A numeric part compared with a text part uses text order. Example: "10" against "9b"
            // compares '1' with '9' and returns a negative value.
            int c = (p.matches("\\d+") && q.matches("\\d+")) ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Third step. Only updatePosition 1 acts. A bulletin, no update, or an up-to-date install
     * eventually counts the version step and starts checkPatch; an older install shows the update
     * dialog and waits for a button.
     */
    private void checkVersion(int updatePosition) {
        BaseRequest<VersionBean> callback = new BaseRequest<VersionBean>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<VersionBean> result) {
                if (result != null) {
                    VersionBean versionBean = result.getData();
                    if (null != versionBean) {
                        if (updatePosition == 1) {
                            // A bulletin takes priority over update info. The version step is then
                            // counted when that dialog is cancelled.
                            int bulletAlert = versionBean.getBulletinAlert();
                            if (bulletAlert == 1) {
                                // 弹出公告
                                showAdDialog(WelcomeActivity.this,
                                        versionBean.getCurName(),
                                        versionBean.getBulletinUrl());
                            } else {
                                // updateType 0 skips the comparison. Any other type compares the
                                // installed version with curVersion.
                                if (versionBean.getUpdateType() == 0) {
                                    // 不需要更新
                                    currStep++;
                                    countStep();
                                    checkPatch();
                                } else {
                                    String apkVersion = AppVersionHelper.getVersionName(WelcomeActivity.this);
                                    String appversion = versionBean
                                            .getCurVersion();

                                    if (appversion != null
                                            && !StringUtils.isEmpty(appversion)) {
                                        // Example: installed "2.1.9" against server "2.1.10"
                                        // compares 9 with 10 and gives a negative result, so the
                                        // dialog opens with updateType passed in as force.
                                        if (compareVersion(apkVersion, appversion) < 0) {

                                            showUpdateDialog(
                                                    WelcomeActivity.this,
                                                    versionBean.getUpdateUrl(),
                                                    versionBean.getDescrip(),
                                                    versionBean.getCurName(),
                                                    versionBean.getUpdateType());
                                        } else {

                                            currStep++;
                                            countStep();
                                            checkPatch();
                                        }
                                    }
                                }
                            }
                        }
                        dismissLoading();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoading();
                T.showShort(WelcomeActivity.this, msg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("channelCode", AppConstants.getChannelCode(this));
        reqParms.put("deviceType", "0");
        reqParms.put("curVersion", AppUtils.getVersionName(this));

        ApiRequest request = new ApiRequest("version.commonChannelVersion.checkVersion", reqParms, callback);
        request.send(this);
    }

    /**
     * Fourth step. Unless key sp34 is "false", a patch whose installStatus is not 2 is kept in
     * StaticObject.patchBean and handed to applyPatch.
     */
    private void checkPatch() {
        BaseRequest<PatchBean> callback = new BaseRequest<PatchBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<PatchBean> result) {
                String isCanTinker = (String) SPUtils.get(WelcomeActivity.this, "sp34", "");
                if (!"false".equals(isCanTinker)) {
                    if (result != null) {
                        PatchBean patchBean = result.getData();
                        if (null != patchBean) {
                            Integer installStatus = patchBean.getInstallStatus();
                            // A patch with installStatus 2 is not downloaded.
                            if (installStatus != 2) {
                                StaticObject.patchBean = null;
                                StaticObject.patchBean = patchBean;
                                applyPatch(patchBean);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                T.showShort(WelcomeActivity.this, msg);
            }

            // The patch step is counted in the onAfter hook, not in onSuccess or onFaild.
            @Override
            public void onAfter() {
                super.onAfter();
                currStep++;
                countStep();
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("channelCode", AppConstants.getChannelCode(this));
        reqParms.put("deviceType", "0");
        reqParms.put("deviceNo", AppUtils.getMyUUID(this));
        reqParms.put("appId", "00001");
        reqParms.put("curVersion", AppUtils.getVersionName(this));

        ApiRequest request = new ApiRequest("version.commonPatchInfo.checkOrUpdate", reqParms, callback);
        request.send(this, "URL_340");
    }


    /**
     * Downloads and installs the patch on a background task. Because a PatchBean[] is an Object[],
     * the raw execute call takes the array itself as its varargs, so doInBackground can cast it
     * back to PatchBean[].
     */
    public void applyPatch(PatchBean patchBean) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                runPatch((PatchBean[]) objects);
                return null;
            }


            protected Void runPatch(PatchBean... objects) {

                // Nothing happens without a non-null patch and a mounted SD card.
                if (objects.length > 0) {
                    PatchBean patchBean = objects[0];
                    if (patchBean != null) {
                        String updateUrl = patchBean.getUpdateUrl();
                        String patchTid = patchBean.getFkCommonInstallPatchInfoTid();
                        final String downloadDir;
                        if (FileUtil.isMountedSDCard()) {
                            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                            // The file goes under PATCH_DOWNLOAD_DIR in external storage.
                            // downloadEnd expects to find it there, named by the patch tid.
                            downloadDir = externalPath + "/" + AppConstants.PATCH_DOWNLOAD_DIR;

                            FileLoadUtil fileLoadUtil = new FileLoadUtil(0, patchTid, downloadDir,
                                    updateUrl);
                            fileLoadUtil.setOnDownloadListener(new DownloadListener() {
                                @Override
                                public void startLoad(int fileSize) {
                                }

                                @Override
                                public void loading(int totalSize, int downloadSize) {
                                    L.i("down--loading-->size:" + downloadSize);
                                }

                                @Override
                                public void downloadBreak(int downloadSize) {
                                }

                                @Override
                                public void downloadEnd() {

                                    L.i("down--end");
                                    String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                    String downloadDir = externalPath + "/" + AppConstants.PATCH_DOWNLOAD_DIR;
                                    // Each patch unzips into its own directory, named by its tid.
                                    String upZipDir = externalPath + "/" + AppConstants.PATCH_UNZIP_DIR + "/" + patchTid;
                                    File file = new File(downloadDir + "/" + patchTid);
                                    boolean isUpZipSuccess = true;
                                    try {
                                        // A failed unzip keeps the zip but still looks for the
                                        // apk, which an earlier unzip of the same patch may have
                                        // left.
                                        ZipUtils.upZipFile(file, upZipDir);
                                    } catch (IOException e) {
                                        isUpZipSuccess = false;
                                    }
                                    //删除zip
                                    if(isUpZipSuccess){
                                        FileUtil.deleteFile(file);
                                    }
                                    // Only this fixed file name is handed to TinkerInstaller; any
                                    // other content of the archive is ignored here.
                                    File fileAPk = new File(upZipDir + "/patch_signed_7zip.apk");
                                    if (fileAPk.exists()) {
                                        // 解压出补丁后交给Tinker安装
                                        TinkerInstaller.onReceiveUpgradePatch(getApplication(), fileAPk.getAbsolutePath());
                                    }
                                }

                                @Override
                                public void downloadFaild() {
                                }
                            });

                            fileLoadUtil.download();

                        }
                    }
                }
                return null;
            }
        }.execute(new PatchBean[]{patchBean});
    }


    /**
     * force 2 hides the cancel button. The dialog cannot be cancelled by back or by an outside
     * touch, so only its buttons close it.
     */
    public void showUpdateDialog(Context context, final String loadUrl, String content, String title, int force) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view;
        view = this.getLayoutInflater().inflate(R.layout.dialog_version_update, null);
        Button btnsure = (Button) view.findViewById(R.id.btnSure_version);
        Button btncancel = (Button) view.findViewById(R.id.btnCancel_version);
        TextView tv_version_content = (TextView) view.findViewById(R.id.tv_version_content);
        TextView tv_title_dialog = (TextView) view.findViewById(R.id.tv_title_dialog);
        if (!StringUtils.isEmpty(title)) {
            tv_title_dialog.setText(Html.fromHtml(title));
        }
        if (content != null) {
            tv_version_content.setText(Html.fromHtml(content));
        }

        if (force == 2) {
            btncancel.setVisibility(View.GONE);//不可忽略，不显示取消按键
        } else {
            btncancel.setVisibility(View.VISIBLE);
        }
        btnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens a non-cancellable AppUpdateDialog for the url and counts no step,
                // so the startup count does not advance from this button.
                if (!StringUtils.isEmpty(loadUrl)) {
                    AppUpdateDialog updateDialog = new AppUpdateDialog(context, loadUrl);
                    updateDialog.show();
                    updateDialog.setCancelable(false);
                    updateDialog.setCanceledOnTouchOutside(false);
                }
                dialog.dismiss();
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring the update continues the same way as when no update is needed.
                currStep++;
                countStep();
                checkPatch();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Example: a 1080 px display gives a 1040 px dialog. The width is applied after show().
        lp.width = display.getWidth() - 40;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Shows the bulletin page from bulletinUrl in a WebView, with the title drawn from HTML.
     */
    public void showAdDialog(Context context, String title, String bulletinUrl) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view;
        view = this.getLayoutInflater().inflate(
                R.layout.dialog_ad_view, null);

        WebView wv_version_content = (WebView) view
                .findViewById(R.id.wv_version_content);
        TextView tv_title_dialog = (TextView) view
                .findViewById(R.id.tv_title_dialog);
        if (!StringUtils.isEmpty(title)) {
            tv_title_dialog.setText(Html.fromHtml(title));
        }
        if (bulletinUrl != null) {
            wv_version_content.loadUrl(bulletinUrl);
        }

        dialog.setContentView(view);
        // Cancelable, so the back key fires the onCancel listener below, which is the only path
        // that continues startup from this dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth() - 40;
        dialog.getWindow().setAttributes(lp);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                currStep++;
                L.i("showAdDialog-->currStep:" + currStep);
                countStep();
                // the start goes on as after a version that needs no update
                checkPatch();
            }
        });

    }

    // 按下返回键,标记为退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only sets the flag here; super still handles the key, and by default that finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exiting = true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Also stores loginInfo and userInfo in fields, which getToken and getLoginUserId then read.
     * Both return "" when no one is logged in.
     */
    public boolean isLoggedIn() {
        boolean isLogin = false;
        loginInfo = app.getLoginInfoBean();
        if (loginInfo != null) {
            userInfo = loginInfo.getUserInfo();
            if (userInfo != null) {
                isLogin = true;
            }
        }
        return isLogin;
    }

    public String getToken() {
        String token = "";
        if (isLoggedIn()) {
            token = loginInfo.getToken();
        }
        return token;
    }

    public String getLoginUserId() {
        String tid = "";
        if (isLoggedIn()) {
            UserInfoBean userInfoBean = loginInfo.getUserInfo();
            if (userInfoBean != null) {
                tid = userInfoBean.getTid();
            }
        }
        return tid;
    }

    /**
     * Posted to the UI thread, so any thread may call it. Clearing the field makes repeated calls
     * do nothing.
     */
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }


    /**
     * When CrashHandler reports logs, uploads the zip at filesDir plus CRASH_ZIP_PATH. After the
     * upload the zip path is deleted whatever the result, and a non-empty result is reported as
     * the file name.
     */
    public void uploadLogZip() {
        if (CrashHandler.hasCrashLogs()) {
            final String filesPath = getFilesDir().getAbsolutePath();
            final String zipFilePath = filesPath + AppConstants.CRASH_ZIP_PATH;
            QiniuUploader qiniuOp = new QiniuUploader(this, ServiceApplyHelper.getToken(), zipFilePath);
            qiniuOp.uploadDirectory(new QiniuUploader.UploadCallback() {
                @Override
                public void onUploaded(String result) {
                    FileUtil.deleteDir(zipFilePath);
                    if (!StringUtils.isEmpty(result)) {
                        reportCrashLog(result);
                    }
                }
            });
        }
    }

    /**
     * Records the uploaded crash file name together with the device UUID; both callbacks ignore
     * the result.
     */
    public void reportCrashLog(String fileName) {

        BaseRequest<QiNiuTokenBean> callback = new BaseRequest<QiNiuTokenBean>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<QiNiuTokenBean> result) {

            }

            @Override
            public void onFaild(String code, String msg) {
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("deviceType", "0");
        reqParms.put("deviceNo", AppUtils.getMyUUID(this));
        reqParms.put("fileName", fileName);
        ApiRequest request = new ApiRequest("common.configInfoRop.insertCrashLog", reqParms, callback);
        request.send(this, "URL_PERSON_SERVER_335");
    }


}
