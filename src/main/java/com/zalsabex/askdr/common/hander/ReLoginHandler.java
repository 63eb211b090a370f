/*
 * Repeats a phone login without user input, using values read from SharedPreferences, and then
 * chains follow-up sync requests from the login response. reLogin parses the stored values and
 * posts the login request only when phone, password and country code are all non-empty. Its
 * success callback stores the returned keys and login info on the application. It then starts
 * message sync for the user id and binds the push client id if one exists. Message sync always
 * continues into address book sync, whether it succeeds or fails, and that step uses two StatusDB
 * rows, a per-user last-sync time and a loading flag, so that no request goes out while the flag
 * reads LOADING.
 */
package com.zalsabex.askdr.common.hander;

import android.content.Context;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.Constants;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述 重新登录
 */
public class ReLoginHandler {

    /**
     * phone first holds the raw stored login name and is then overwritten with the part before the
     * comma; password, countryCode and countryName are likewise filled by reLogin, so these public
     * fields reflect only the last call.
     */
    public String phone;
    public String password;
    public String countryCode;
    public String countryName;
    /**
     * Context used for preference reads, request callbacks, device info and the database session.
     */
    private Context context;

    public ReLoginHandler(Context c) {
        context = c;
    }

    /**
     * 执行登录
     */
    public void reLogin() {
        // Each read passes an empty string as its default value.
        phone = (String) SPUtils.get(context, "sp1", "");
        countryCode = (String) SPUtils.get(context, "sp2", "");
        countryName = (String) SPUtils.get(context, "sp3", "");
        // Strips the plus sign, e.g. "+44" becomes "44", before the code is sent as a request
        // parameter.
        countryCode = countryCode.replace("+", "");

        // 保存的登录名格式为 "手机号,密码"
        String[] loginName = phone.split(",");
        // With no comma the whole string becomes the phone and the array has one element.
        phone = loginName[0];
        // password is assigned only when a second part exists; otherwise the field keeps whatever
        // it held before, null on a fresh handler, which then fails the emptiness check below.
        if (loginName.length > 1) {
            password = loginName[1];
        }
        // When any required value is empty nothing happens: no request is sent and no callback
        // runs.
        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(password)
                || StringUtils.isEmpty(countryCode)) {
        } else {
            loginRequest(phone, password, countryCode);
        }
    }

    /**
     * 描述: 请求登录接口
     *
     * @param phone       手机号码
     * @param password    登录密码
     * @param countryCode 国家代号
     */
    private void loginRequest(String phone, String password, String countryCode) {
        // Runs when the login response arrives; onFaild does nothing, so a failed relogin leaves
        // the previous state untouched.
        RequestResultCallback<LoginInfoBean> callback = new RequestResultCallback<LoginInfoBean>(
                context) {
            @Override
            public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
                // Only a response whose code, trimmed, equals "0000" is processed; any other code
                // is ignored like a failure.
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    LoginInfoBean loginInfoBean = result.getData();
                    if (loginInfoBean != null) {
                        // The secret and sign keys go into static Constants fields, and the login
                        // bean is stored on the application, before any follow-up request is
                        // posted from this callback.
                        Constants.secSecretKey = loginInfoBean.getLoginSecretKey();
                        Constants.secSignKey = loginInfoBean.getLoginSignKey();
                        loginInfoBean.getUserInfo().getFkCommonTagTid();
                        BaseApplication.getInstance().setLoginInfoBean(loginInfoBean);

                        UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                        // Message sync starts only for a user with a non-empty tid; the tid is
                        // passed both as the receiver to query and as the owner id written into
                        // stored messages.
                        if (userInfoBean != null) {
                            String userTid = userInfoBean.getTid();
                            if (!StringUtils.isEmpty(userTid)) {
                                //bindReciver>>>sync
                                syncMessages(loginInfoBean.getToken(), userTid, userTid);
                            }
                        }
                        // The push client id is read from a static field of CommService; binding
                        // is skipped while it is empty, regardless of whether message sync ran.
                        String cId = CommService.pushClientId;
                        if (!StringUtils.isEmpty(cId)) {
                            socketBind(cId);
                        }
                    }
                }
            }

            @Override
            public void onFaild(String errorCode, String msg) {
            }
        };
        // Login parameters; device id and app version come from AppUtils, and the password is sent
        // as read from storage.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("deviceId", AppUtils.getMyUUID(context));
        reqParms.put("appVersion", AppUtils.getVersionName(context));
        reqParms.put("countryCode", countryCode);
        reqParms.put("phone", phone);
        reqParms.put("userPwd", password);
        reqParms.put("channelCode", Constants.getChannelCodeByMarket(context));
        reqParms.put("deviceType", "0");
        reqParms.put("osVersion", AppUtils.getOsVersion());
        reqParms.put("osName", AppUtils.getOsName());
        reqParms.put("autoLoginFlag", "1");
        // Posts to ucenter.userInfo.login; the response is delivered to the callback above.
        RequestHandler imWxLoginHandler = new RequestHandler("ucenter.userInfo.login", reqParms, callback);
        imWxLoginHandler.post(context);
    }

    /**
     * 描述：往notify.push.bind接口传clientId
     */
    private void socketBind(String clientId) {
        // Both outcomes of the bind request are ignored.
        RequestResultCallback<String> callback = new RequestResultCallback<String>(
                context) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {

            }

            @Override
            public void onFaild(String errorCode, String msg) {
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        String deviceID = AppUtils.getMyUUID(context);
        L.i("Socket" + ":deviceID:" + deviceID);
        reqParms.put("clientId", clientId);
        // The userId parameter is filled with the device UUID, not the login user's tid.
        reqParms.put("userId", deviceID);
        RequestHandler handler = new RequestHandler("notify.push.bind",
                reqParms, callback);
        handler.post(context);
    }

    /**
     * 根据当前用户id，同步消息
     *
     * @param token        令牌
     * @param bindReciver  登录用户id
     * @param syncMsgOwnID 消息当前用户id
     */
    private void syncMessages(final String token, String bindReciver, final String syncMsgOwnID) {
        // Stores the returned messages locally, reports a sync time to CommService, then always
        // continues with address book sync.
        RequestResultCallback<MessageNetBean> callback = new RequestResultCallback<MessageNetBean>(
                context) {
            @Override
            public void onSuccess(ResultBaseBean<MessageNetBean> result) {
                // -1 marks that no non-null message has been seen yet; it is replaced only by the
                // createTime of the first non-null message, not the largest. E.g. createTimes 500,
                // 700, 650 give timestamp 500.
                long timestamp = -1;
                if (result != null) {
                    ArrayList<MessageNetBean> datalist = result.getDataList();
                    if (datalist != null) {
                        int size = datalist.size();
                        for (int index = 0; index < size; index++) {
                            MessageNetBean bean = datalist.get(index);
                            if (bean != null) {
                                // The timestamp is taken before the filter below, so a message
                                // that is skipped can still supply it.
                                if (timestamp == -1) {
                                    timestamp = bean.getCreateTime();
                                }
                                String module = bean.getModule();
                                int type = bean.getType();
                                // Messages with module "2000" and type 9001, or module "800" and
                                // type 2003, are not stored; getModule must return non-null here
                                // or equals throws.
                                if ((module.equals("2000") && type == 9001) || (module.equals("800") && type == 2003))
                                    continue;
                                // Each stored row copies the network fields, converting numeric
                                // ones to strings, and is tagged with the owner id and state "1".
                                MessageDB msgDB = new MessageDB();
                                msgDB.setTid(bean.getTid());
                                msgDB.setOwn_id(syncMsgOwnID);
                                msgDB.setBindSender(bean.getBindSender());
                                msgDB.setBindReciver(bean.getBindReciver());
                                msgDB.setContent(bean.getContent());
                                msgDB.setModule(bean.getModule());
                                msgDB.setType(String.valueOf(bean.getType()));
                                msgDB.setAct(String.valueOf(bean.getAct()));
                                msgDB.setExtra(bean.getExtra());
                                msgDB.setCreateTime(String.valueOf(bean.getCreateTime()));
                                msgDB.setState(String.valueOf(1));
                                msgDB.setDisplayMode(String.valueOf(bean.getDisplayMode()));
                                msgDB.setHint(bean.getHint());
                                msgDB.setPushAlert(bean.getPushAlert());
                                msgDB.setFromID(bean.getFromId());
                                msgDB.setToID(bean.getToId());
                                DataBaseOp.insertRelationMessage(BaseApplication.getInstance().getApplicationContext(), msgDB);
                            }
                        }
                    }
                }
                // replySyncTime is called only when at least one non-null message arrived and both
                // the application and its CommService exist.
                if (timestamp != -1 && (BaseApplication.getInstance() != null)) {
                    CommService commService = BaseApplication.getInstance().getCommService();
                    if (commService != null) {
                        commService.replySyncTime(timestamp, syncMsgOwnID);
                    }
                }
                // Address book sync is started here and in onFaild, so it follows either outcome
                // of message sync.
                syncAddressBookList(token, BaseApplication.getInstance(), context, "");
            }

            @Override
            public void onFaild(String errorCode, String msg) {
                syncAddressBookList(token, BaseApplication.getInstance(), context, "");
            }
        };
        // isListData is called on the callback before posting; the success handler above reads
        // getDataList() rather than getData().
        callback.isListData();

        HashMap<String, String> reqParms = new HashMap<String, String>();
        // bindReciver and token both come from the login response.
        reqParms.put("bindReciver", bindReciver);
        reqParms.put("token", token);
        RequestHandler handler = new RequestHandler("notify.push.syncMessages", reqParms,
                callback);
        handler.post(context, true);
    }


    /**
     * 描述:同步通讯录
     *
     * @param token
     * @param application
     * @param context
     * @param broadCastUserID
     */
    private void syncAddressBookList(final String token, final BaseApplication application,
                                     final Context context,
                                     String broadCastUserID) {
        // userID stays empty when there is no login info or user info, and then the time key below
        // has no user suffix.
        String userID = "";
        LoginInfoBean infoBean = application.getLoginInfoBean();
        if (infoBean != null) {
            UserInfoBean userInfoBean = infoBean.getUserInfo();
            if (userInfoBean != null) {
                userID = userInfoBean.getTid();
            }
        }
        // Final copy so the anonymous callback can use the id.
        final String userIDTmp = userID;
        RequestResultCallback<SyncAddressBookBean> callback = new RequestResultCallback<SyncAddressBookBean>(
                context) {

            @Override
            public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
                // The success path saves each part of the sync data through CommService and
                // records the response's systemTime as this user's last sync time.
                StatusDBDao dbDao = BaseApplication.getDaoSession(context).getStatusDBDao();
                StatusDBOperator dbOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(context));
                if (result != null) {
                    Long systemTime = result.getSystemTime();

                    SyncAddressBookBean syncBean = result.getData();
                    if (syncBean != null) {
                        // If any save throws, the exception is swallowed and the sync time is not
                        // updated, so the next sync sends the older time again; the loading flag
                        // is still reset below because that call is outside the try.
                        try {
                            CommService commService = application.getCommService();
                            if (commService != null) {
                                // 通讯录同步
                                commService.saveAddressBookList(syncBean, userIDTmp);
                                commService.initCommonTagData(syncBean.getT_common_tag(), userIDTmp);
                                commService.savePatientIll(syncBean, userIDTmp);// 推送患者病症
                                commService.saveUserGroups(syncBean, userIDTmp);// 推送分组数据
                                commService.saveUserGroupMembers(syncBean, userIDTmp);// 推送组成员数据
                                commService.saveUserInfos(syncBean, userIDTmp);// 补充数据
                            }
                            // The stored systemTime becomes the updateTime parameter of the next
                            // request for this user.
                            dbOperator.updateStatusByType(
                                    "STATUS_TYPE_SYNC_ADDRESS_TIME" + userIDTmp,
                                    String.valueOf(systemTime));
                        } catch (Exception e) {
                        }
                    }
                    // Resets the flag only when a non-null result arrives; onFaild does not touch
                    // it, so after a failure the flag stays LOADING and later calls skip the
                    // request.
                    dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                            "UNLOADING");
                }
            }

            @Override
            public void onFaild(String errorCode, String msg) {
            }
        };
        // "0" is sent when no previous sync time is stored for this user; otherwise the stored
        // time is used.
        String updateTimeValue = "0";
        StatusDBDao dbDao = BaseApplication.getDaoSession(context).getStatusDBDao();
        StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(context));
        StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type
                .eq("STATUS_TYPE_SYNC_ADDRESS_TIME" + userID));
        if (statusDB != null) {
            String status = statusDB.getStatus();
            if (!StringUtils.isEmpty(status)) {
                updateTimeValue = status;
            }
        }
        // Defaults to UNLOADING when no flag row is found or its status is empty, which lets the
        // request go out.
        String isUpdating = "UNLOADING";
        StatusDB statusDBUpdate = DataBaseOp.queryStausByField(context,
                StatusDBDao.Properties.Status
                        .eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
        if (statusDBUpdate != null) {
            String stateStr = statusDBUpdate.getStatus();
            if (!StringUtils.isEmpty(stateStr)) {
                isUpdating = statusDBUpdate.getStatus();
            }
        }
        // The flag is set to LOADING before posting, so overlapping calls see LOADING and send
        // nothing until the success callback resets it.
        if (isUpdating.equals("UNLOADING")) {
            statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                    "LOADING");
            HashMap<String, String> reqParms = new HashMap<String, String>();
            reqParms.put("updateTime", updateTimeValue);
            reqParms.put("token", token);
            RequestHandler handler = new RequestHandler("ucenter.addressBookList.dataSyncAddressBookList",
                    reqParms, callback);
            handler.post(context, true);
        }
    }
}
