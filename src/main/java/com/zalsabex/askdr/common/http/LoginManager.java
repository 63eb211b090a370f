/*
 * Signs the user back in silently from credentials kept in SharedPreferences, then runs the
 * follow-up sync steps in a fixed order. autoLogin reads the stored values and calls login. A
 * successful login stores the session keys, marks the login status row, binds the push client id
 * and starts syncMessages. syncMessages saves the fetched messages locally and then starts
 * syncAddressBook from its callbacks. The static loggingIn flag stays set along this chain and is
 * cleared in its callbacks, so a new autoLogin is ignored while a run is under way.
 */
package com.zalsabex.askdr.common.http;

import android.content.Context;
import android.content.Intent;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lazy singleton: every caller shares one instance and the Context given on the first getInstance
 * call.
 */
public class LoginManager {

    private Context context;
    private static LoginManager instance;
    /**
     * Static, so it is shared by all instances. autoLogin sets it, and the login and address-book
     * callbacks clear it.
     */
    private static boolean loggingIn = false;
    /**
     * Public and filled by autoLogin from the stored preferences. Each call overwrites them.
     */
    public String savedExtra;
    public String phoneNumber;
    public String password;
    public String countryCode;
    private LoginManager(){

    }




    protected LoginManager(Context context) {
        super();
        this.context = context;
    }

    /**
     * Not synchronized. Once the instance exists, the context passed by later calls is ignored.
     */
    public static LoginManager getInstance(Context context){
        if(instance ==null){
            instance = new LoginManager(context);
        }
        return instance;
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Re-entry guard: a second call made while an earlier run has not yet cleared loggingIn
        // returns without doing anything.
        if (!loggingIn) {
            loggingIn = true;
        } else {
            return;
        }
        // Keys "sp1", "sp2" and "sp3" default to "", so none of these strings is ever null.
        countryCode = (String) SPUtils.get(context, "sp1", "");
        phoneNumber = (String) SPUtils.get(context, "sp2", "");
        savedExtra = (String) SPUtils.get(context, "sp3", "");
        // Every "+" in the stored number is removed before it is sent.
        phoneNumber = phoneNumber.replace("+","");
        // The "sp1" value can carry two fields joined by a comma. For example, "A,B" gives
        // countryCode "A" and password "B". With no comma, the whole value becomes countryCode and
        // password keeps whatever it held before.
        String[] loginName = countryCode.split(",");
        countryCode = loginName[0];
        if(loginName.length >1){
            password = loginName[1];
        }
        // A request is sent only when all three values are non-empty. Otherwise the method ends
        // here and loggingIn is not reset.
        if (!StringUtils.isEmpty(countryCode) && !StringUtils.isEmpty(password) && !StringUtils.isEmpty(phoneNumber)) {
            login(countryCode, password, phoneNumber);
        }
    }

    /**
     * 登录
     *
     * @param loginName
     * @param password
     * @param countryCode
     */
    private void login(String loginName, String password, String countryCode) {
        // Anonymous callback. It keeps a reference to this manager so it can reach the stored
        // context and the sync methods.
        BaseRequest<LoginInfoBean> callback = new BaseRequest<LoginInfoBean>(context) {

            @Override
            public void onSuccess(ResultBaseBean<LoginInfoBean> resultBaseBean) {
                // "0000" is the only result code treated as success. Any other code reaching
                // onSuccess changes nothing but still clears loggingIn.
                if (resultBaseBean != null && resultBaseBean.getCode().toString().trim().equals("0000")) {
                    final LoginInfoBean loginInfoBean = resultBaseBean.getData();
                    if (loginInfoBean != null) {
                        // These keys are published as static fields on AppConstants, so later
                        // requests made through that class can read them.
                        AppConstants.loginSecretKey = loginInfoBean.getLoginSecretKey();
                        AppConstants.loginSignKey = loginInfoBean.getLoginSignKey();
                        BaseApplication.getInstance().setLoginInfoBean(loginInfoBean);

                        loginInfoBean.getUserInfo().getFkCommonTagTid();
                        HuanxinHelper.login();
                        //修改登录状态
                        StatusDBDao dbDao = BaseApplication.getDaoSession(BaseApplication.getInstance()).getStatusDBDao();
                        StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(
                            LoginManager.this.context));
                        // Sets the row of type "STATUS_TYPE_LOGIN" to "1" after
                        // HuanxinHelper.login has been called.
                        statusDBOperator.updateStatusByType("STATUS_TYPE_LOGIN", "1");
                        UserInfoBean mUserInfoBean = loginInfoBean.getUserInfo();
                        if (mUserInfoBean != null) {
                            String userID = mUserInfoBean.getTid();
                            if (!StringUtils.isEmpty(userID)) {
                                // The user's tid is passed as both bindReciver and ownerID, so the
                                // messages fetched are those received by this user and are stored
                                // under the same id.
                                syncMessages(loginInfoBean.getToken(), userID, userID);
                            }
                        }
                        // Push binding only happens if CommService already holds a client id.
                        // Otherwise it is skipped for this login.
                        String clientId = CommService.pushClientId;
                        if (!StringUtils.isEmpty(clientId)) {
                            //绑定推送
                            bindPush(clientId);
                        }
                    }
                }
                // Cleared here, but syncAddressBook's callbacks clear it again later. The flag can
                // therefore drop before the chain of syncs has finished.
                loggingIn = false;
            }

            @Override
            public void onFaild(String code, String msg) {
                // Only code "2138" logs out of HuanxinHelper and broadcasts
                // "BROAD_CASE_LOGIN_EXCEPTION" with the server message under "INTENT_DATA". Other
                // failures just clear the flag.
                if ("2138".equals(code)) {
                    HuanxinHelper.logout();
                    Intent intent = new Intent("BROAD_CASE_LOGIN_EXCEPTION");
                    intent.putExtra("INTENT_DATA", msg);
                    BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent);
                }
                loggingIn = false;
            }

        };
        // The request parameters are built here. "deviceType" "0" and "autoLoginFlag" "1" are
        // fixed for this path.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("deviceId", AppUtils.getMyUUID(context));
        reqParms.put("appVersion", AppUtils.getVersionName(context));
        reqParms.put("countryCode", countryCode);
        reqParms.put("phone", loginName);
        reqParms.put("userPwd", password);
        reqParms.put("channelCode", AppConstants.getChannelCode(context));
        reqParms.put("deviceType", "0"); // 0 Android
        reqParms.put("osVersion", AppUtils.getOsVersion());
        reqParms.put("osName", AppUtils.getOsName());
        reqParms.put("autoLoginFlag", "1"); //自动登录标识
        // Sends the request asynchronously. The outcome arrives only through the callback above.
        new ApiRequest("ucenter.userInfo.login", reqParms, callback).send(context);
    }

    /***
     * 绑定推送
     *
     * @param clientId
     */
    private void bindPush(final String clientId) {
        // Despite the parameter name "userId", the value sent is the device UUID, not the account
        // tid.
        final String deviceID = AppUtils.getMyUUID(context);
        //绑定
        BaseRequest<String> callback = new BaseRequest<String>(context) {

            // Both handlers are empty, so the bind result is never checked or retried.
            @Override
            public void onSuccess(ResultBaseBean<String> resultBaseBean) {

            }

            @Override
            public void onFaild(String code, String msg) {

            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("clientId", clientId);
        reqParms.put("userId", deviceID);
        new ApiRequest("notify.push.bind", reqParms, callback).send(context);
    }

    /**
     * 同步所有消息
     */
    private void syncMessages(final String mToken, final String bindReciver, final String ownerID) {
        // Processes the list of messages for the receiver, persists each one with a computed read
        // state, reports a sync time to CommService, and then triggers the address-book sync.
        BaseRequest<MessageNetBean> callback = new BaseRequest<MessageNetBean>(context) {

            @Override
            public void onSuccess(ResultBaseBean<MessageNetBean> resultBaseBean) {
                // -1 means no message was seen. In that case replySyncTime is not called.
                long lastCreateTime = -1;
                if (resultBaseBean != null) {

                    ArrayList<MessageNetBean> messageList = resultBaseBean.getDataList();
                    if (messageList != null) {
                        int size = messageList.size();
                        if (size > 0) {
                            // Walks the list from the last index down to 0, so lastCreateTime ends
                            // as the createTime of element 0. For example, with three items, the
                            // times of indexes 2, 1 and 0 are read in turn and index 0 wins.
                            for (int i = size - 1; i >= 0; i--) {
                                MessageNetBean messageNetBean = messageList.get(i);
                                if (messageNetBean != null) {
                                    // Recorded before the skip checks below, so messages that are
                                    // not stored still count toward the reported sync time.
                                    lastCreateTime = messageNetBean.getCreateTime();

                                    //不需要本地保存的消息
                                    String module = messageNetBean.getModule();
                                    int type = messageNetBean.getType();
                                    // Messages with module "2000" and type 9001, or module "800"
                                    // and type 2003, are not saved locally.
                                    if (module.equals("2000") && type == 9001) {
                                        continue;
                                    }
                                    if (module.equals("800") && type == 2003) {
                                        continue;
                                    }

                                    MessageDB msgDB = new MessageDB();
                                    msgDB.setTid(messageNetBean.getTid());
                                    // The row is tagged with the logged-in user's id so that
                                    // stored messages stay separate per account.
                                    msgDB.setOwn_id(ownerID);
                                    msgDB.setBindSender(messageNetBean.getBindSender());
                                    msgDB.setBindReciver(messageNetBean.getBindReciver());
                                    msgDB.setContent(messageNetBean.getContent());
                                    msgDB.setModule(messageNetBean.getModule());
                                    msgDB.setType(String.valueOf(messageNetBean.getType()));
                                    msgDB.setAct(String.valueOf(messageNetBean.getAct()));
                                    msgDB.setExtra(messageNetBean.getExtra());
                                    msgDB.setHint(messageNetBean.getHint());
                                    msgDB.setPushAlert(messageNetBean.getPushAlert());
                                    msgDB.setFromID(messageNetBean.getFromId());
                                    msgDB.setToID(messageNetBean.getToId());
                                    msgDB.setCreateTime(String.valueOf(messageNetBean.getCreateTime()));


                                    String bidDockID = messageNetBean.getBindSender(); //点对点为点；群消息为群ID
                                    String bidUserID = messageNetBean.getBindReciver(); //固定为接收方ID
                                    //默认全为已送达（1 已送达，2 已读）
                                    int messageStateType = 1;
                                    //如果是收件箱消息，判断ChatActivity中是否在点对点聊天，或群消息，
                                    //若是则设置为消息为已读
                                    String selfID = ownerID;
                                    //当点对点发送消息时，BidDockID为个人ID, bindRecivier为接收方ID
                                    boolean isSenderBySelf = false;
                                    // The message counts as the user's own when its bindSender
                                    // equals ownerID. An empty ownerID never matches.
                                    if (!StringUtils.isEmpty(selfID) && selfID.equals(bidDockID)
                                        ) {
                                        isSenderBySelf = true;
                                    }

                                    // The state starts at 1 (delivered). It becomes 2 (read) for
                                    // the user's own messages, or when the screen recorded in
                                    // BaseApplication is already showing that conversation.
                                    if (isSenderBySelf) {
                                        messageStateType = 2;
                                    } else {
                                        // currModule "200" needs currToUserID to equal bindSender,
                                        // and "800" needs the current group's tid to equal
                                        // bindSender. "900" and "1000" mark every incoming message
                                        // read. Any other value leaves it at 1.
                                        if (!StringUtils.isEmpty(BaseApplication.currModule)) {
                                            if ("200".equals(BaseApplication.currModule)) {//对话
                                                if (!StringUtils.isEmpty(BaseApplication.currToUserID)
                                                    && BaseApplication.currToUserID
                                                    .equals(bidDockID)) {
                                                    messageStateType = 2;
                                                }
                                            } else if ("800".equals(BaseApplication.currModule)) {//群
                                                TalkGroupBean bean = BaseApplication.currTalkGroupBean;
                                                if (bean != null) {
                                                    UserGroupDB groupDB = bean.getUserGroupDB();
                                                    if (groupDB != null) {
                                                        String groupID = groupDB.getTid();
                                                        if (!StringUtils.isEmpty(groupID) && groupID
                                                            .equals(bidDockID)) {
                                                            messageStateType = 2;
                                                        }
                                                    }
                                                }
                                            } else if ("900".equals(BaseApplication.currModule)) {//多方视频
                                                messageStateType = 2;
                                            } else if ("1000".equals(BaseApplication.currModule)) {//销售助手
                                                messageStateType = 2;
                                            }
                                        }
                                    }

                                    // The state and display mode are stored as strings, for
                                    // example 2 becomes "2".
                                    msgDB.setState(String.valueOf(messageStateType));
                                    msgDB.setDisplayMode(String.valueOf(messageNetBean.getDisplayMode()));
                                    ChatDbUtils.saveMessageRelation(
                                        BaseApplication.getInstance().getApplicationContext(),
                                        msgDB);
                                }
                            }
                        }
                    }
                }
                //当一次获取多条时只以第一条时间为准
                if (lastCreateTime != -1 && BaseApplication.getInstance() != null) {
                    // The time is only reported when the application instance and its CommService
                    // are both available.
                    CommService mCommService = BaseApplication.getInstance().getCommService();
                    if (mCommService != null) {
                        mCommService.replySyncTime(lastCreateTime, ownerID);
                    }
                }

                //同步通讯录
                syncAddressBook(mToken, BaseApplication.getInstance(), LoginManager.this.context, "");

            }

            @Override
            public void onFaild(String code, String msg) {
                // The address-book sync is also started on failure, so contacts are refreshed even
                // when the message sync fails.
                syncAddressBook(mToken, BaseApplication.getInstance(), LoginManager.this.context, "");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // onAfter starts the sync too. Whether a request actually goes out depends on the
                // LOADING/UNLOADING status check in syncAddressBook.
                syncAddressBook(mToken, BaseApplication.getInstance(), LoginManager.this.context, "");
            }
        };
        // The success handler reads the response through getDataList rather than getData.
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("bindReciver", bindReciver);
        reqParms.put("token", mToken);
        // The message sync uses the login token directly, whereas the address-book request takes
        // its token from ServiceApplyHelper.
        new ApiRequest("notify.push.syncMessages", reqParms, callback).send(context, true);
    }

    /**
     * 同步通讯录
     *
     * @param token
     * @param app
     * @param context
     * @param broadAction
     */
    private void syncAddressBook(final String token, final BaseApplication app, final Context context,
                                 final String broadAction) {

        /**
         *  查询在本地数据库中所记录的上次请求成功时的服务器时间
         */
        String userID = "";
        // userID stays "" when there is no login info or user info. The sync-time key then falls
        // back to the bare "STATUS_TYPE_SYNC_ADDRESS_TIME".
        LoginInfoBean loginInfoBean = app.getLoginInfoBean();
        if (loginInfoBean != null) {
            UserInfoBean mUserInfoBean = loginInfoBean.getUserInfo();
            if (mUserInfoBean != null) {
                userID = mUserInfoBean.getTid();
            }
        }
        // A final copy so the anonymous callback can use the id.
        final String userIDTmp = userID;
        BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(context) {
            @Override
            public void onSuccess(ResultBaseBean<SyncAddressBookBean> bean) {

                StatusDBDao dbDao = BaseApplication.getDaoSession(context).getStatusDBDao();
                StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao,
                    BaseApplication.getDaoSession(context));

                if (bean != null) {
                    // The server time of this response. It is saved as the next updateTime only
                    // after every save step succeeds.
                    Long systemDateTime = bean.getSystemTime();

                    /**
                     * update User table data
                     */
                    SyncAddressBookBean mSyncAddressBookBean = bean.getData();
                    if (mSyncAddressBookBean != null) {
                        // An exception from any save step is swallowed. The stored sync time is
                        // then left unchanged, so the next run asks again from the earlier time.
                        try {

                            CommService mCommService = app.getCommService();
                            if (mCommService != null) {
                                // The saves run in a fixed order, all scoped to userIDTmp. If
                                // CommService is missing they are all skipped, but the sync time
                                // is still written.
                                mCommService.saveAddressBookList(mSyncAddressBookBean, userIDTmp);
                                mCommService.initCommonTagData(mSyncAddressBookBean.getT_common_tag(),
                                    userIDTmp);
                                mCommService.savePatientIll(mSyncAddressBookBean, userIDTmp);
                                mCommService.saveUserGroups(mSyncAddressBookBean, userIDTmp);
                                mCommService.saveUserGroupMembers(mSyncAddressBookBean, userIDTmp);
                                mCommService.saveUserInfos(mSyncAddressBookBean, userIDTmp);
                                mCommService.saveProjects(mSyncAddressBookBean, userIDTmp);
                            }
                            /***
                             * 将这次请求成功的服务器时间记录在数据库中 (once the data is saved)
                             */
                            statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME" + userIDTmp, String.valueOf(
                                systemDateTime));
                        } catch (Exception e) {
                        }
                    }

                    //同步完成更新状态
                    statusDBOperator.updateStatusByType(
                        "STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                        "UNLOADING");
                }
                // Whichever of onSuccess, onFaild or onAfter runs, loggingIn is cleared here,
                // ending the guarded chain.
                loggingIn = false;
            }

            @Override
            public void onFaild(String code, String msg) {

                loggingIn = false;
            }

            @Override
            public void onAfter() {
                super.onAfter();
                loggingIn = false;

            }

        };
        // "0" is sent when no earlier sync time is stored for this user, or when the stored value
        // is empty.
        String updateTimeValue = "0"; //默认值
        StatusDBDao dbDao = BaseApplication.getDaoSession(context).getStatusDBDao();
        StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(
            context));
        StatusDB statusDB = statusDBOperator.getItemByField(
            StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME" + userID));
        if (statusDB != null) {
            String updateTime = statusDB.getStatus();
            if (!StringUtils.isEmpty(updateTime)) {
                updateTimeValue = updateTime;
            }
        }

        String isUpdating = "UNLOADING"; //默认值
        // This lookup filters on the Status column, while writes address the row by type. A
        // missing row or empty value falls back to "UNLOADING".
        StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(context,
            StatusDBDao.Properties.Status.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
        if (statusDBUpdate != null) {
            String updateTime = statusDBUpdate.getStatus();
            if (!StringUtils.isEmpty(updateTime)) {
                isUpdating = statusDBUpdate.getStatus();
            }
        }

        // The request goes out only when the state reads "UNLOADING". Before sending, the state is
        // set to "LOADING", and the success handler resets it to "UNLOADING" when the response is
        // non-null.
        if (isUpdating.equals("UNLOADING")) {
            statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                "LOADING");
            HashMap<String, String> reqParms = new HashMap<String, String>();
            // Sends the last saved server time so the server can answer relative to it.
            reqParms.put("updateTime", updateTimeValue);
            reqParms.put("token", ServiceApplyHelper.getToken());
            new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList", reqParms, callback).send(
                context, true);
        }

    }
}
