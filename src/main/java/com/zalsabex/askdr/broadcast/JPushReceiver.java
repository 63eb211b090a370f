/*
 * Handles JPush broadcasts by action. A new registration ID is reported to the server. A custom
 * message may raise a local notification and then starts a message sync. Synced messages become
 * MessageDB rows on a background thread, are saved in one batch, and a sync time is reported
 * through CommService. The address book sync then runs from onPostExecute. That sync is guarded by
 * a shared status row, set to "LOADING" before the request and back to "UNLOADING" in the
 * callbacks, and it sends the server time stored for the user as its starting point.
 */
package com.zalsabex.askdr.broadcast;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.WelcomeActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each onReceive call takes exactly one branch, chosen by the intent action. Only the registration
 * and custom-message branches send requests to the server.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras bundle is read for every action and logged in full before the dispatch below.
        Bundle bundle = intent.getExtras();
        Log.d("JPush", "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));

        // The registration ID is sent on to the server as the apnsToken parameter.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[JPushReceiver] 接收Registration Id : " + regId);
            //send the Registration Id to your server...
            reportApnsToken(context, regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // handleCustomMessage decides whether to show a local notification. It starts a
            // message sync in every case.
            handleCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) {
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知");
            // The notification ID is only logged; nothing else happens for this action.
            int notifactionId = bundle
                    .getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[JPushReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 用户点击打开了通知, extras: " + buildExtrasString(bundle));
            // Tapping a notification opens WelcomeActivity. FLAG_ACTIVITY_NEW_TASK is required
            // because a receiver context is not an Activity. CLEAR_TOP removes activities above an
            // existing WelcomeActivity instead of stacking a new one.
            Intent intentOpen = new Intent(context, WelcomeActivity.class);
            intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intentOpen);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent; the new state is only logged.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String buildExtrasString(Bundle bundle) {
        // Builds a log string with one "\nkey:..., value:..." line per extra. Each key is read
        // with the getter for its type: the notification ID as int, the connection state as
        // boolean, and the rest as strings.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or missing JSON extra is skipped entirely, so it adds no line to the
                // output.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key becomes its own line under the EXTRA_EXTRA key name.
                    // For example, {"a":"1","b":"2"} adds "value: [a - 1]" and "value: [b - 2]".
                    // Their order follows JSONObject.keys().
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed JSON only logs an error. Lines appended earlier stay, and the loop
                    // moves on to the next key.
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                // Bundle.getString returns null for a value that is not a String, so such keys
                // print "value:null".
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Shows at most one local notification, and only while the app is not in the foreground or the
     * screen is off. The message sync afterwards runs whatever the app state.
     */
    private void handleCustomMessage(Context context, Bundle bundle) {
        //当前界面未退出（锁屏或者切换了程序）
        PowerManager pm = (PowerManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        //在后台
        if (isAppInBackground(BaseApplication.getInstance().getApplicationContext()) || !pm.isScreenOn()) {
            // The stored value defaults to 0, so a missing preference still allows the
            // notification; any other value suppresses it.
            Integer push = (Integer) SPUtils.get(BaseApplication.getInstance().getApplicationContext(), "sp31", 0);
            if (push == 0) {
                Intent intent = new Intent(BaseApplication.getInstance().getApplicationContext(), WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tapping the notification launches WelcomeActivity in a new task.
                PendingIntent mContentIntent = PendingIntent.getActivity(context,0, intent,0);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The title is fixed, the text is the custom message body, and the sound is the
                // system default.
                Notification notification = new NotificationCompat.Builder(context)
                        .setContentTitle("示例健康")//设置标题
                        .setContentText(bundle.getString(JPushInterface.EXTRA_MESSAGE))//设置消息内容
                        .setWhen(System.currentTimeMillis())//设置通知发生的时间
                        .setSmallIcon(R.drawable.jpush_notification_icon)//设置通知的小图标
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))//设置通知的大图标
                        .setDefaults(Notification.DEFAULT_SOUND)//设置默认声音
                        .setContentIntent(mContentIntent)//设置点击事件
                        .build();
                // With FLAG_AUTO_CANCEL the notification is removed once the user taps it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // Because the ID is always 1, each new message replaces the previous notification
                // instead of adding another.
                manager.notify(1, notification);
            }

        }
        // The current user's tid is used as the receiver. syncMessages itself skips the request
        // when that tid or the token is empty.
        syncMessages(ServiceApplyHelper.getUserTid(), context);

    }

    //检测程序是否在后台运行
    public static boolean isAppInBackground(Context context) {
        // The importance of this app's process is checked. If it is not listed, the app counts as
        // in the foreground.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list is treated the same as a process that is not listed.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : list) {
                // Only the process named exactly like the package is checked, so a secondary
                // process named with a ":suffix" never matches.
                if (processInfo.processName.equals(context.getPackageName())) {
                    // Any importance other than IMPORTANCE_FOREGROUND counts as background,
                    // including visible and service importance.
                    return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Sends the push registration ID with device and app details to the token update API. Both
     * callbacks are empty, so the outcome is not acted on and nothing is retried here.
     */
    private void reportApnsToken(Context context, String apnsToken) {
        // 上报 APNS token 到服务器
        BaseRequest<String> baseRequest = new BaseRequest<String>(context) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
            }

            @Override
            public void onFaild(String code, String msg) {
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("deviceId", AppUtils.getMyUUID(context));//	设备标识
        reqParms.put("osName", AppUtils.getOsName());//	操作系统类型
        reqParms.put("osVersion", AppUtils.getOsVersionCode());//	操作系统版本号
        reqParms.put("deviceType", "0");//	设备类型 0：手机 1：平板电脑
        reqParms.put("screen", "0");//	屏幕分割 0：全屏 1：分屏
        reqParms.put("appVersion", AppUtils.getAppVersionName(context));//	App版本号
        String channelCode = AppConstants.getChannelCode(context);
        reqParms.put("channelCode", channelCode);
        reqParms.put("apnsToken", apnsToken);

        // tUserTid is added only when a logged-in user with a non-empty tid exists; otherwise the
        // request is sent without it.
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication != null) {
            LoginInfoBean loginInfoBean = baseApplication.getLoginInfoBean();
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
        ApiRequest apiRequest = new ApiRequest("ucenter.userDeviceInfo.updateAPNSToken", reqParms, baseRequest);
        apiRequest.send(context, true);
    }

    /**
     * Requests pending messages for bindReciver. A successful result goes to saveSyncedMessages,
     * and a failure is ignored.
     */
    public void syncMessages(final String bindReciver, final Context context) {
        BaseRequest<MessageNetBean> baseRequest = new BaseRequest<MessageNetBean>(
                context) {

            @Override
            public void onSuccess(ResultBaseBean<MessageNetBean> result) {
                saveSyncedMessages(result, bindReciver, context);
            }

            @Override
            public void onFaild(String code, String msg) {

            }
        };
        baseRequest.isListData();
        String token = ServiceApplyHelper.getToken();

        // With no token or no receiver nothing is sent. In that case neither the save nor the
        // address book sync chained after it takes place.
        if (StringUtils.isEmpty(token)) {

        } else if (StringUtils.isEmpty(bindReciver)) {

        } else {
            HashMap<String, String> reqParms = new HashMap<String, String>();
            reqParms.put("bindReciver", bindReciver);
            reqParms.put("token", ServiceApplyHelper.getToken());

            ApiRequest apiRequest = new ApiRequest(
                    "notify.push.syncMessages", reqParms, baseRequest);
            apiRequest.send(context, true);
        }
    }

    /**
     * Converts the result on an AsyncTask worker thread so the batch database write stays off the
     * main thread. syncAddressBook is then chained in onPostExecute, which runs on the main thread
     * even when the result was null.
     */
    public void saveSyncedMessages(final ResultBaseBean<MessageNetBean> result, final String bindReciver, final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                long lastTime = -1;
                if (result != null) {

                    ArrayList<MessageDB> messageDBList = new ArrayList<MessageDB>();
                    ArrayList<MessageNetBean> messageList = result
                            .getDataList();
                    if (messageList == null) {

                    } else {
                        int size = messageList.size();
                        if (size > 0) {
                            // Walks the list from the last index to the first, so lastTime ends as
                            // the create time of the lowest-index non-null entry. For example,
                            // with times 300, 200, 100 at indexes 0 to 2, the loop sees 100, 200,
                            // 300 and keeps 300.
                            for (int j = size - 1; j >= 0; j--) {
                                MessageNetBean netBean = messageList
                                        .get(j);
                                if (netBean != null) {
                                    // lastTime is set before the filter below, so a message that
                                    // is dropped still moves the sync time forward.
                                    lastTime = netBean.getCreateTime();
                                    String module = netBean
                                            .getModule();
                                    int type = netBean.getType();
                                    // Messages with module "2000" and type 9001, or module "800"
                                    // and type 2003, are dropped and never stored.
                                    if (module.equals("2000")
                                            && type == 9001) {
                                        // 不保存此类消息
                                    } else if (module.equals("800")
                                            && type == 2003) {
                                        // 不保存此类消息
                                    } else {

                                        MessageDB msgDB = new MessageDB();
                                        msgDB.setTid(netBean.getTid());
                                        // At this point bindReciver is still the method parameter,
                                        // the user being synced, and it becomes the row's owner.
                                        msgDB.setOwn_id(bindReciver);
                                        msgDB.setBindSender(netBean
                                                .getBindSender());
                                        msgDB.setBindReciver(netBean
                                                .getBindReciver());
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

                                        String bindSender = netBean
                                                .getBindSender();
                                        // A message counts as sent by self when the synced user
                                        // equals its sender. An empty user never counts.
                                        String selfID = bindReciver;
                                        // This local shadows the parameter of the same name. From
                                        // here on, bindReciver is the message's receiver, while
                                        // selfID keeps the synced user.
                                        String bindReciver = netBean
                                                .getBindReciver();
                                        boolean isSenderBySelf = false;
                                        if (StringUtils
                                                .isEmpty(selfID)) {

                                        } else if (selfID
                                                .equals(bindSender)) {
                                            isSenderBySelf = true;
                                        }
                                        // 1：未读 2：已读
                                        int messageStateType = 1;
                                        // Besides the user's own messages, a message counts as
                                        // read when its conversation matches the current screen
                                        // state. For example, with currModule "200" and
                                        // currToUserID equal to the sender, the state becomes 2.
                                        if (isSenderBySelf) {
                                            messageStateType = 2;
                                        } else {
                                            // With no current module set, every message from
                                            // someone else stays unread (1).
                                            if (StringUtils
                                                    .isEmpty(BaseApplication.currModule)) {

                                            } else {
                                                if ("200"
                                                        .equals(BaseApplication.currModule)) {
                                                    //单聊
                                                    if (StringUtils
                                                            .isEmpty(BaseApplication.currToUserID)) {

                                                    } else if (BaseApplication.currToUserID
                                                            .equals(bindSender)) {
                                                        messageStateType = 2;
                                                    }

                                                } else if ("800"
                                                        .equals(BaseApplication.currModule)) {
                                                    //群聊
                                                    TalkGroupBean talkGroupBean = BaseApplication.currTalkGroupBean;
                                                    // In module "800" a message is read when the open
                                                    // group's tid equals its receiver or its sender. A
                                                    // missing group bean, UserGroupDB or tid leaves it
                                                    // unread.
                                                    if (talkGroupBean != null) {
                                                        UserGroupDB userGroupDB = talkGroupBean
                                                                .getUserGroupDB();
                                                        if (userGroupDB != null) {
                                                            String groupTid = userGroupDB
                                                                    .getTid();
                                                            if (StringUtils
                                                                    .isEmpty(groupTid)) {

                                                            } else if (groupTid
                                                                    .equals(bindReciver)
                                                                    || groupTid
                                                                    .equals(bindSender)) {
                                                                messageStateType = 2;
                                                            }
                                                        }
                                                    }

                                                } else if ("900"
                                                        .equals(BaseApplication.currModule)) {
                                                    // Modules "900" and "1000" mark every incoming
                                                    // message read without comparing any IDs.
                                                    messageStateType = 2;
                                                } else if ("1000"
                                                        .equals(BaseApplication.currModule)) {
                                                    messageStateType = 2;
                                                }
                                            }
                                        }
                                        // State and display mode are stored as strings via
                                        // String.valueOf, like type and act above.
                                        msgDB.setState(String.valueOf(messageStateType));
                                        msgDB.setDisplayMode(String.valueOf(netBean.getDisplayMode()));
                                        messageDBList.add(msgDB);
                                    }
                                }
                            }
                        }

                        // 批量保存消息
                        ChatDbUtils.saveMessagesWithRelation(BaseApplication.getInstance().getApplicationContext(),
                                messageDBList);
                        // The batch save runs whenever the list is non-null, even if every entry
                        // was null or filtered out. The sync time is reported only if at least one
                        // non-null entry set lastTime.
                        if (lastTime != -1) {
                            BaseApplication baseApplication = BaseApplication.getInstance();
                            if (baseApplication != null) {
                                CommService commService = baseApplication
                                        .getCommService();
                                if (commService != null) {
                                    // The tid passed here comes from ServiceApplyHelper, not from
                                    // the bindReciver the sync was started with.
                                    commService.replySyncTime(
                                            lastTime,
                                            ServiceApplyHelper.getUserTid()
                                    );
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs after the save has finished, so address book data is fetched only once the
                // messages are stored.
                syncAddressBook(context);
            }
        }.execute();

    }

    /**
     * Fetches address book changes since the time stored for the current user, saves them through
     * CommService and broadcasts refresh intents. Nothing happens when BaseApplication has no
     * instance.
     */
    private void syncAddressBook(final Context context) {

        String userID;
        final String userIDTmp;
        // userID stays empty when there is no login info or user. The time row key then becomes
        // the bare "STATUS_TYPE_SYNC_ADDRESS_TIME".
        userID = "";
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication != null) {
            LoginInfoBean loginInfoBean = baseApplication
                    .getLoginInfoBean();
            if (loginInfoBean != null) {
                UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                if (userInfoBean != null) {
                    userID = userInfoBean
                            .getTid();
                }
            }
            // Copied into final locals so the anonymous callback can use them after this method
            // returns.
            userIDTmp = userID;
            final BaseApplication app=baseApplication;
            BaseRequest<SyncAddressBookBean> baseRequest = new BaseRequest<SyncAddressBookBean>(
                    context) {

                @Override
                public void onSuccess(
                        ResultBaseBean<SyncAddressBookBean> result) {

                    StatusDBDao statusDBDao = BaseApplication.getDaoSession(context).getStatusDBDao();
                    StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao, BaseApplication.getDaoSession(context));

                    if (result == null) {

                    } else {

                        // The server time is read before saving so that, on success, it can become
                        // the next updateTime.
                        Long systemTime = result.getSystemTime();

                        boolean isSuccess = true;
                        SyncAddressBookBean syncBean = result
                                .getData();
                        if (syncBean == null) {

                        } else {

                            // The saves run in the order below. An exception in any of them skips
                            // the remaining saves and sets isSuccess to false.
                            try {
                                CommService commService = app.getCommService();
                                if (commService == null) {

                                } else {
                                    // Every save is scoped to userIDTmp, the user read before the
                                    // request was sent.
                                    commService.saveAddressBookList(syncBean, userIDTmp);

                                    commService.initCommonTagData(syncBean.getT_common_tag(), userIDTmp);
                                    commService.savePatientIll(syncBean, userIDTmp);
                                    commService.saveUserGroups(syncBean, userIDTmp);
                                    commService.saveUserGroupMembers(syncBean, userIDTmp);
                                    commService.saveUserInfos(syncBean, userIDTmp);
                                    commService.saveProjects(syncBean, userIDTmp);
                                }
                            } catch (Exception e) {
                                isSuccess = false;
                            }
                        }

                        // The lock row is reset whether or not the saves succeeded, so a later
                        // push can start a new sync.
                        statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                                "UNLOADING");

                        // 刷新通讯录
                        final Intent updateIntent = new Intent("BROAD_CASE_UPDATE_TALK_GROUP_LIST");
                        final Intent intentMsg = new Intent("BROAD_CASE_NEW_MESSAGE_RECEIVE");
                        final Intent updatePatient = new Intent("BROAD_CASE_UPDATE_PATIENT_LIST");
                        final Intent intentMessageList = new Intent("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                        // updatePatientLabel is the only one of the seven intents sent without an
                        // INTENT_DATA extra.
                        final Intent updatePatientLabel = new Intent("BROAD_CASE_PATIENT_LABEL");
                        final Intent intentCreateProject = new Intent("BROAD_CASE_CREATE_PROJECT");
                        final Intent intent = new Intent("BROAD_CASE_WORK_BENCH");

                        if (isSuccess) {
                            // The server time is stored as the next sync point once the data
                            // is saved, so after a failed save the next sync asks again.
                            statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME"
                                            + userIDTmp,
                                    String.valueOf(systemTime));
                            updateIntent.putExtra(
                                    "INTENT_DATA",
                                    -1);
                            intentMsg.putExtra(
                                    "INTENT_DATA",
                                    -1);

                            updatePatient.putExtra(
                                    "INTENT_DATA",
                                    -1);
                            intentMessageList.putExtra(
                                    "INTENT_DATA",
                                    -1);
                            intentCreateProject.putExtra(
                                    "INTENT_DATA",
                                    -1);
                            intent.putExtra("INTENT_DATA", -1);
                            // The seven broadcasts are sent only when every save completed. After
                            // a failed save, listeners get no refresh signal.
                            context.sendBroadcast(updateIntent);
                            context.sendBroadcast(intentMsg);
                            context.sendBroadcast(updatePatient);
                            context.sendBroadcast(intentMessageList);
                            context.sendBroadcast(intentCreateProject);
                            context.sendBroadcast(intent);
                            context.sendBroadcast(updatePatientLabel);
                        }

                    }
                }

                @Override
                public void onFaild(String code, String msg) {
                    // A failed request also resets the lock row to "UNLOADING", so it does not
                    // block the next sync.
                    new StatusDBOperator(BaseApplication.getDaoSession(context).getStatusDBDao(),
                            BaseApplication.getDaoSession(context)).updateStatusByType(
                            "STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
                }

                @Override
                public void onAfter() {
                    super.onAfter();

                }
            };

            // "0" is sent when no time is stored for this user or the stored value is empty.
            String updateTimeValue = "0";

            StatusDBDao statusDBDao = BaseApplication.getDaoSession(context).getStatusDBDao();
            StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao, BaseApplication.getDaoSession(context));


            StatusDB statusDB = statusDBOperator
                    .getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME"
                            + userID)
                    );

            if (statusDB == null) {

            } else {
                String status = statusDB.getStatus();
                if (!StringUtils.isEmpty(status)) {
                    updateTimeValue = status;
                }
            }

            String isUpdating = "UNLOADING";
            // The lock row uses one fixed type for all users. A missing row or an empty status
            // counts as "UNLOADING".
            StatusDB statusDBUpdate = ChatDbUtils
                    .getStatusByCondition(
                            context,
                            StatusDBDao.Properties.Type
                                    .eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE")
                    );
            if (statusDBUpdate == null) {

            } else {
                String stateStr = statusDBUpdate.getStatus();
                if (StringUtils.isEmpty(stateStr)) {

                } else {
                    isUpdating = statusDBUpdate.getStatus();
                }
            }

            // Only "UNLOADING" starts a request. The row is set to "LOADING" first, so any call
            // made before a callback resets it sends nothing.
            if (isUpdating.equals("UNLOADING")) {
                statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "LOADING");

                HashMap<String, String> reqParms = new HashMap<String, String>();
                reqParms.put("updateTime", updateTimeValue);
                reqParms.put("token", ServiceApplyHelper.getToken());

                ApiRequest apiRequest = new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList",
                        reqParms, baseRequest);
                apiRequest.send(context, true);
            }
        }

    }

}
