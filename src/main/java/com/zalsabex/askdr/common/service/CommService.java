/*
 * Runs as a sticky foreground service that, once WelcomeActivity reports its host ready, opens the
 * push socket on a worker thread and then seeds and refreshes the config tables. Socket callbacks
 * feed heartbeat times and a server clock offset into a 5-second checker. That checker marks the
 * link down and asks for a reconnect after about 60 seconds without a heartbeat. The service also
 * posts a notification for chat messages while the app is hidden, runs shared verification-code
 * countdowns keyed by code type, and writes synced address-book data into per-user greenDAO
 * tables. Static load-state fields expose loading progress to other classes.
 */
package com.zalsabex.askdr.common.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMTextMessageBody;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.WelcomeActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.init.ConfigInfoBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.listener.CountDownListener;
import com.zalsabex.askdr.common.listener.GetValidataCodeListener;
import com.zalsabex.askdr.common.socket.base.Client;
import com.zalsabex.askdr.common.socket.dispatchers.MessageDispatcher;
import com.zalsabex.askdr.common.socket.interfaces.Do;
import com.zalsabex.askdr.common.socket.interfaces.OnMessageListener;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.EncryptedSpHelper;
import com.zalsabex.askdr.common.util.TokenUtils;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.AddressBookListDBDao;
import de.greenrobot.dao.greendb.dao.AppH5DB;
import de.greenrobot.dao.greendb.dao.AppH5DBDao;
import de.greenrobot.dao.greendb.dao.AreaDB;
import de.greenrobot.dao.greendb.dao.AreaDBDao;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.CommonTagDBDao;
import de.greenrobot.dao.greendb.dao.CountryRegionsDB;
import de.greenrobot.dao.greendb.dao.CountryRegionsDBDao;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.DeptDBDao;
import de.greenrobot.dao.greendb.dao.DeptIllnessDB;
import de.greenrobot.dao.greendb.dao.DeptIllnessDBDao;
import de.greenrobot.dao.greendb.dao.IllnessDB;
import de.greenrobot.dao.greendb.dao.IllnessDBDao;
import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.PatientIllDBDao;
import de.greenrobot.dao.greendb.dao.ProjectDB;
import de.greenrobot.dao.greendb.dao.ProjectDBDao;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserGroupDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDB;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDBDao;
import de.greenrobot.dao.greendb.dao.UserInfoDB;
import de.greenrobot.dao.greendb.dao.UserInfoDBDao;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: CommService
 * @Description: 全局的
 */
public class CommService extends android.app.Service {

    /**
     * 全局倒计时
     */
    public HashMap<String, Integer> countDownByType = new HashMap<>();
    /**
     * 倒计时线程什么时候开启,判断是否是倒计时线程运行着
     */
    private boolean countDownRunning = false;
    /**
     * 获取验证码监听器
     */
    private ArrayList<CountDownListener> validateCodeListeners = new ArrayList<>();

    /**
     * Server-clock time in ms of the latest socket heartbeat or successful push bind. A value of 0
     * means none has arrived yet, and in that case heartbeatChecker counts misses instead of
     * measuring the 60-second gap.
     */
    private long lastHeartbeat = 0;
    /**
     * Number of 5-second checks made while lastHeartbeat is still 0. Reaching 12, about 60 s,
     * forces a reconnect and resets the count to 0.
     */
    private int heartbeatMissCount = 0;

    private BaseApplication app;

    /**
     * 推送 clientId
     */
    public static String pushClientId;

    private boolean bindSuccess = false;

    //离线数据加载状态
    public static int dataLoadState = 1;
    /**
     * Both this and dataLoadState hold 1 until startDataInit, 2 while loading and 3 once loading
     * ends. Only configLoadState is mirrored into preferences under sp33. The onAfter callback in
     * loadConfigInfo moves dataLoadState to 3 on its own.
     */
    public static int configLoadState = 1;
    /**
     * Server time minus local time in ms, taken from each heartbeat and from the bind response.
     * heartbeatChecker adds it to the local clock to compare against lastHeartbeat in server time.
     * Example: server 1,000,500 and local 1,000,000 give 500.
     */
    private long serverTimeOffset = 0;
    private int unusedCounter = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Hands this instance to BaseApplication through setCommService first, before the
        // foreground, socket and data steps below run.
        app = (BaseApplication) getApplication();
        if (null != app) {
            app.setCommService(this);
        }

        // The two branches cover every API level, since JELLY_BEAN_MR2 is 18, and both post the
        // foreground notification under id 17. From 18 up the notification gets an icon and
        // InnerService is started; InnerService posts under the same id and cancels it 100 ms
        // later.
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(17, new Notification());
        } else if (Build.VERSION.SDK_INT >= 18) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.ic_launcher);
            startForeground(17, builder.build());
            startService(new Intent(this, InnerService.class));
        }
        // An empty stored value means no init key has been saved yet, so the init request is sent.
        // A successful response stores a key, and later starts then skip the request.
        String initStr = EncryptedSpHelper.getValue(BaseApplication.getInstance().getApplicationContext());

        if (StringUtils.isEmpty(initStr)) {
            requestAppInit();
        }

        // The socket is not opened here. scheduleStateCheck polls WelcomeActivity.hostReady every
        // second and starts the socket and data loading once it is true. The heartbeat checker
        // starts at once, so its miss counter is already running before the first connect.
        scheduleStateCheck(1000);
        startHeartbeatCheck();
        registerChatListener();
        L.i("CommService-->onCreate");
    }

    /**
     * Posts a what=1 message to stateHandler after the given delay. A new Handler is created on
     * each call and binds to the calling thread's looper; both callers run on the main thread.
     */
    private void scheduleStateCheck(int delayed) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                stateHandler.sendMessage(message);
            }
        }, delayed);
    }

    /**
     * Runs the start-up once the host is ready. If the socket IP is unchanged it connects only
     * when not already connected; otherwise it forces a fresh client. Data loading starts after
     * either choice. Until hostReady is true it re-arms itself every 1000 ms; once ready it stops
     * polling, so this path runs a single time per service instance.
     */
    Handler stateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (WelcomeActivity.hostReady) {
                        if (WelcomeActivity.socketIpUnchanged) {
                            reinitConnection();
                        } else {
                            reinitSocketNow();
                        }
                        startDataInit();
                    } else {
                        scheduleStateCheck(1000);
                    }
                    break;
            }
        }
    };

    /**
     * Decides per batch whether to post one new-message notification. Empty text messages and
     * file, video, voice and location messages are skipped. The first message of any other kind,
     * including text with a null body, triggers the notification and ends the loop. Example: a
     * batch of [VOICE, TXT "", TXT "hi"] skips two and notifies once, on the third.
     */
    ChatManager.MessageListener chatMessageListener = new ChatManager.MessageListener() {
        @Override
        public void onMessage(List<com.hyphenate.chat.Message> list) {
            L.i("Test-Huanxin","CommService-- onMessage-->"+list.size());
            for (int i = 0; i < list.size(); i++) {
                com.hyphenate.chat.Message tempMessage = list.get(i);
                com.hyphenate.chat.Message.Type type = tempMessage
                        .getType();
                if (com.hyphenate.chat.Message.Type.TXT.equals(type)) {
                    EMTextMessageBody txtBody = (EMTextMessageBody) tempMessage
                            .getBody();
                    if (txtBody != null) {
                        String des = txtBody.getMessage();
                        if (StringUtils.isEmpty(des)) {
                            continue;
                        }
                    }
                } else if (com.hyphenate.chat.Message.Type.FILE.equals(type)
                        || com.hyphenate.chat.Message.Type.VIDEO.equals(type)
                        || com.hyphenate.chat.Message.Type.VOICE.equals(type)
                        || com.hyphenate.chat.Message.Type.LOCATION.equals(type)) {
                    continue;
                }
                showNewMessageNotification();
                break;
            }
        }

        @Override
        public void onCmdMessage(List<com.hyphenate.chat.Message> list) {
            L.i("Test-Huanxin","CommService--onCmdMessage-->"+list.size());
        }

        @Override
        public void onMessageStatusUpdate() {
            L.i("Test-Huanxin","CommService--onMessageStatusUpdate");
        }

        @Override
        public void onMessageSent() {

        }
    };

    /**
     * Adds chatMessageListener only when both the chat client and its chat manager exist.
     * onDestroy removes this same instance, so each service instance registers and unregisters its
     * own listener.
     */
    public void registerChatListener() {
        // 注册新消息通知Listener
        ChatClient chatClient = ChatClient.getInstance();
        if (chatClient != null) {
            ChatManager chatManager = chatClient.getChat();
            if (chatManager != null) {
                chatManager.addMessageListener(chatMessageListener);
            }
        }
    }

    /**
     * Posts only when this process is not in the foreground or the screen is off, and only when
     * preference sp31 reads 0, which is its default when unset. The fixed id 1 makes each new
     * notification replace the previous one, and tapping it opens WelcomeActivity in a new task.
     */
    public void showNewMessageNotification() {
        PowerManager pm = (PowerManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (isAppInBackground(BaseApplication.getInstance().getApplicationContext()) || !pm.isScreenOn()) {
            Integer push = (Integer) SPUtils.get(BaseApplication.getInstance().getApplicationContext(), "sp31", 0);

            if (push == 0) {
                //发送通知
                Intent intent = new Intent(BaseApplication.getInstance().getApplicationContext(), WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent mContentIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, 0);
                NotificationManager manager = (NotificationManager) this.getBaseContext().getSystemService(NOTIFICATION_SERVICE);
                Notification notification = new NotificationCompat.Builder(getBaseContext())
                        .setContentTitle("健康助手")
                        .setContentText("您收到了一条新消息")
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.jpush_notification_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getBaseContext().getResources(),
                                R.drawable.ic_launcher))
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentIntent(mContentIntent)
                        .build();
                // Plain assignment leaves auto-cancel as the only flag, replacing any flags the
                // builder had set.
                notification.flags = Notification.FLAG_AUTO_CANCEL;//消息框点击后自消失
                manager.notify(1, notification);
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.i("Test-Huanxin","CommService-- onStartCommand-->");
        return START_STICKY;
    }

    /**
     * socket
     */
    private Client socketClient;
    /**
     * The worker thread that last ran connectSocket or reconnectSocket. initSocket and
     * forceReinitSocket interrupt it, if still alive, before replacing it.
     */
    private Thread socketThread;

    /**
     * Runs on a SocketThread and reuses the existing Client if there is one; otherwise it builds
     * one from the AppConstants IP and port. The listener is built only while socketListener is
     * null, and reconnectSocket does the same. Whichever of the two runs first therefore supplies
     * the listener for the rest of this service's life, so a change to one listener body must be
     * made in both.
     */
    private void connectSocket() {

        if (socketClient == null)
            socketClient = new Client(AppConstants.getSocketIp(BaseApplication.getInstance()), AppConstants.getSocketPort(BaseApplication.getInstance()));

        if (socketListener == null) {
            socketListener = new OnMessageListener() {

                @Override
                public void onStart(String clientId) {

                    L.i("-------------------onStart : " + clientId);
                    Intent intent = new Intent("BROAD_CASE_JUMP");
                    intent.setPackage(getPackageName());
                    intent.putExtra("INTENT_DATA", "startBind:" + clientId);
                    sendBroadcast(intent);
                    // A non-empty client id is stored in pushClientId and preference sp19, only
                    // when app is set, and is then bound to this device on the server through
                    // bindPush. The broadcast above goes out even for an empty id.
                    if (!StringUtils.isEmpty(clientId)) {
                        if (null != app) {
                            pushClientId = clientId;
                            SPUtils.put(app.getApplicationContext(), "sp19", clientId);
                        }
                        bindPush(clientId);
                    }
                }

                @Override
                public void onBind(String clientId) {
                    Intent intent = new Intent("BROAD_CASE_JUMP");
                    intent.setPackage(getPackageName());
                    intent.putExtra("INTENT_DATA", "BindSuccess:" + clientId);
                    sendBroadcast(intent);
                    L.i("-------------------onBind : " + clientId);
                    // onBind is the only place that sets connected to true. reinitConnection
                    // relies on this to skip reconnecting an already-bound socket.
                    bindSuccess = true;
                    setConnected(true);
                }

                @Override
                public void onMessage(int messageType, byte[] message) {
                    // The UTF-8 text broadcast and the protobuf parse sit in separate try blocks.
                    // A payload that fails to parse as MessageType.Notify is still broadcast, and
                    // an encoding failure does not stop the parse. A parsed Notify is passed to
                    // whatever Client.getDispatcher returns for MessageDispatcher, when that is
                    // non-null.
                    try {
                        L.i("-------------------onMessage : " + new String(message, "utf-8"));
                        Intent intnt = new Intent("BROAD_CASE_ALERT_MESSAGE");
                        intnt.setPackage(getPackageName());
                        intnt.putExtra("INTENT_DATA", new String(message, "utf-8"));
                        sendBroadcast(intnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        MessageType.Notify notify = MessageType.Notify.parseFrom(message);
                        Do mydo = Client.getDispatcher(MessageDispatcher.class);
                        if (mydo != null)
                            mydo.doIt(notify);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHeartbeat(Long timestamp) {
                    L.i("-----------------onHeartbeat--timestamp : " + timestamp);
                    Intent intent = new Intent("BROAD_CASE_JUMP");
                    intent.setPackage(getPackageName());
                    intent.putExtra("INTENT_DATA", "心跳:" + timestamp);
                    sendBroadcast(intent);
                    // The heartbeat time and offset are stored before replying, so
                    // heartbeatChecker's next check sees a fresh gap. The reply uses the current
                    // socketClient field, which reconnectSocket may have replaced since this
                    // listener was created.
                    lastHeartbeat = timestamp;
                    Long localTime = DateUtils.getCurrentTime();
                    if (timestamp != null)
                        serverTimeOffset = timestamp - localTime;
                    if (socketClient != null) {
                        socketClient.heartbeat();
                    }
                }

                @Override
                public void onClose() {
                    // Stops the client and marks the link down without reconnecting. Recovery is
                    // left to heartbeatChecker, which sees the stale lastHeartbeat once the gap
                    // passes 60 s.
                    try {
                        if (socketClient != null)
                            socketClient.stop();
                    } catch (Exception e) {

                    }
                    setConnected(false);
                }
            };
        }
        socketClient.setMessageListener(socketListener);
        socketClient.connect();
    }

    /**
     * Always stops and discards the current Client, then connects a new one built from the current
     * AppConstants IP and port, so a changed socket address takes effect. The listener is built
     * here only if connectSocket has not built one already.
     */
    private void reconnectSocket() {
        if (socketClient != null) {
            socketClient.stop();
            socketClient = null;
        }

        socketClient = new Client(AppConstants.getSocketIp(BaseApplication.getInstance()), AppConstants.getSocketPort(BaseApplication.getInstance()));

        if (socketListener == null) {
            socketListener = new OnMessageListener() {

                @Override
                public void onStart(String clientId) {
                    L.i("-------------------onStart : " + clientId);
                    Intent intent = new Intent("BROAD_CASE_JUMP");
                    intent.setPackage(getPackageName());
                    intent.putExtra("INTENT_DATA", "startBind:" + clientId);
                    sendBroadcast(intent);
                    if (!StringUtils.isEmpty(clientId)) {
                        if (null != app) {
                            pushClientId = clientId;
                            SPUtils.put(app.getApplicationContext(), "sp19", clientId);
                        }
                        bindPush(clientId);
                    }
                }

                @Override
                public void onBind(String clientId) {
                    Intent intent = new Intent("BROAD_CASE_JUMP");
                    intent.setPackage(getPackageName());
                    intent.putExtra("INTENT_DATA", "BindSuccess:" + clientId);
                    sendBroadcast(intent);
                    L.i("-------------------onBind : " + clientId);
                    bindSuccess = true;
                    setConnected(true);
                }

                @Override
                public void onMessage(int messageType, byte[] message) {
                    try {
                        L.i("-------------------onMessage : " + new String(message, "utf-8"));
                        Intent intnt = new Intent("BROAD_CASE_ALERT_MESSAGE");
                        intnt.setPackage(getPackageName());
                        intnt.putExtra("INTENT_DATA", new String(message, "utf-8"));
                        sendBroadcast(intnt);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        MessageType.Notify notify = MessageType.Notify.parseFrom(message);
                        Do mydo = Client.getDispatcher(MessageDispatcher.class);
                        if (mydo != null)
                            mydo.doIt(notify);
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHeartbeat(Long timestamp) {
                    L.i("-----------------onHeartbeat--timestamp : " + timestamp);
                    Intent intent = new Intent("BROAD_CASE_JUMP");
                    intent.setPackage(getPackageName());
                    intent.putExtra("INTENT_DATA", "心跳:" + timestamp);
                    sendBroadcast(intent);
                    lastHeartbeat = timestamp;
                    Long localTime = DateUtils.getCurrentTime();
                    if (timestamp != null)
                        serverTimeOffset = timestamp - localTime;
                    if (socketClient != null) {
                        socketClient.heartbeat();
                    }
                }

                @Override
                public void onClose() {
                    if (socketClient != null)
                        socketClient.stop();
                    setConnected(false);
                }
            };
        }
        socketClient.setMessageListener(socketListener);
        socketClient.connect();
    }

    /**
     * Receives reconnect requests from heartbeatChecker. The socket is rebuilt only while this
     * process is in the foreground and the screen is on. Otherwise the message has no effect,
     * connected stays false, and the checker asks again on later checks.
     */
    Handler reconnectHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            PowerManager pm = (PowerManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (!isAppInBackground(BaseApplication.getInstance().getApplicationContext()) && pm.isScreenOn()) {
                forceReinitSocket();
            }
        }
    };

    private OnMessageListener socketListener;

    /**
     * 单前用来判断,数据绑定是否成功,或者网络连接.
     */
    private volatile boolean connected = false;

    /**
     * connected is volatile and also read and written under the service lock. Writes from the
     * socket callbacks in onBind and onClose are therefore seen by the main-thread callers of
     * reinitConnection and initSocket.
     */
    private synchronized void setConnected(boolean isConnect) {
        connected = isConnect;
    }

    private synchronized boolean isConnected() {
        return connected;
    }

    /**
     * stateHandler uses this when the socket IP is unchanged. A socket that has already been bound
     * is left alone; otherwise a non-forcing SocketThread starts.
     */
    public synchronized void reinitConnection() {
        if (isConnected()) {
            L.i("reinitConnection-->Is Connected");
        } else {
            initSocket();
        }
    }

    /**
     * Rebuilds the socket even when it is connected. stateHandler chooses this when
     * WelcomeActivity reports that the socket IP changed.
     */
    public synchronized void reinitSocketNow() {
        forceReinitSocket();
    }

    /**
     * Forwards to the current client and does nothing when no Client has been created yet. It does
     * not check connected.
     */
    public void replySyncTime(long lastTime, String selfID) {
        if (socketClient != null) socketClient.replySyncMessageTime(lastTime, selfID);
    }

    /**
     * Like replySyncTime, this does nothing until a Client exists and does not look at connected.
     */
    public void replyMessageRead(String modules, String targetID, MessageType.Reply.Type type, Long lastTime) {
        if (socketClient != null) {
            socketClient.replyMessageIsRead(modules, targetID, type, lastTime);
        }
    }

    /**
     * Starts a non-forcing SocketThread, which runs connectSocket and so reuses the existing
     * Client. A still-alive earlier thread is interrupted first, so socketThread always refers to
     * the newest attempt.
     */
    public void initSocket() {
        if (!isConnected()) {
            if (socketThread != null && socketThread.isAlive())
                socketThread.interrupt();
            socketThread = new SocketThread(false);
            socketThread.start();
            L.i("initSocket:start");
        }
    }

    /**
     * Works like initSocket but skips the connected check and passes mustConnect true, so
     * reconnectSocket stops and replaces the Client.
     */
    public void forceReinitSocket() {
        if (socketThread != null && socketThread.isAlive())
            socketThread.interrupt();
        socketThread = new SocketThread(true);
        socketThread.start();
        L.i("mustReInitSocket:start");
    }

    /**
     * Stops the current client but keeps the reference and leaves connected unchanged. A later
     * connectSocket reuses the same Client object.
     */
    public void stopSocket() {
        L.i("stopSocket:start");
        if (socketClient != null) {
            socketClient.stop();
            L.i("stopSocket:end");
        }
    }

    /**
     * Runs the choice between connectSocket and reconnectSocket on a new thread, keeping the
     * connect work off the caller's thread. For stateHandler and reconnectHandler that caller is
     * the main thread.
     */
    private class SocketThread extends Thread {

        private boolean mustConnect = false;

        public SocketThread(boolean isMustConnect) {
            mustConnect = isMustConnect;
        }

        @Override
        public void run() {

            if (mustConnect)
                reconnectSocket();
            else
                connectSocket();
        }
    }

    /**
     * Tells the server which socket client id belongs to this device, sending the device UUID
     * under userId. A successful response also recomputes serverTimeOffset and sets lastHeartbeat
     * to the server time. heartbeatChecker then stops counting misses and measures the 60-second
     * gap from this moment. Failures are ignored.
     */
    private void bindPush(String clientId) {
        String deviceID = AppUtils.getMyUUID(this);
        BaseRequest<String> callback = new BaseRequest<String>(this) {

            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                if (result != null) {
                    Long systemTime = result.getSystemTime();
                    Long localTime = DateUtils.getCurrentTime();
                    if (systemTime != null) {
                        serverTimeOffset = systemTime - localTime;
                        lastHeartbeat = systemTime;
                    }
                }
            }

            @Override
            public void onFaild(String errCode, String faildMessage) {

            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        L.i("Socket:deviceID:" + deviceID);
        reqParms.put("clientId", clientId);
        reqParms.put("userId", deviceID);
        ApiRequest request = new ApiRequest("notify.push.bind", reqParms, callback);
        request.send(this);
    }

    /**
     * 定时器
     */
    Handler heartbeatHandler = new Handler();
    /**
     * Every 5 s it estimates server time as local time plus serverTimeOffset. With a heartbeat on
     * record, it forces a reconnect once the gap passes 60,000 ms. Example: offset 2,000, local
     * 100,000 and last heartbeat 40,000 give 102,000 minus 40,000, which is 62,000, so it resets.
     * With none on record, it resets after 12 checks. The reschedule comes first, so the loop
     * continues whichever branch runs.
     */
    Runnable heartbeatChecker = new Runnable() {
        public void run() {
            heartbeatHandler.postDelayed(heartbeatChecker, 5000);
            long localTime = DateUtils.getCurrentTime();
            Long currSystemTime = serverTimeOffset + localTime;
            L.i("currSystemTime:" + currSystemTime + "|lastHearbeat:" + lastHeartbeat);
            if (lastHeartbeat > 0) {
                if (currSystemTime - lastHeartbeat > 60000) {
                    L.i("ReConnectSocket:RESET");
                    setConnected(false);
                    reconnectHandler.sendEmptyMessage(1);
                }
            } else {
                heartbeatMissCount++;
                if (heartbeatMissCount >= 12) {
                    heartbeatMissCount = 0;
                    L.i("ReConnectSocket:RESET countLastHartBeat time start");
                    setConnected(false);
                    reconnectHandler.sendEmptyMessage(1);
                }
            }
        }
    };

    /**
     * removeCallbacks first keeps repeated calls from running two checker loops at once. The first
     * check runs 5 s later.
     */
    public void startHeartbeatCheck() {
        L.i("startCheckSocket:start");
        heartbeatHandler.removeCallbacks(heartbeatChecker);
        heartbeatHandler.postDelayed(heartbeatChecker, 5000);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    /**
     * An empty BaseBinder subclass, returned from onBind to every binding client, that adds no
     * methods of its own.
     */
    private BaseBinder binder = new BaseBinder() {

    };

    /**
     * Looks at the importance of this app's process. If it is not listed, the app counts as in the
     * foreground.
     */
    public static boolean isAppInBackground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        // Only the first process whose name equals the package name decides. Any importance other
        // than IMPORTANCE_FOREGROUND, such as visible or service, counts as background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.processName.equals(context.getPackageName())) {
                    return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Removes by equals; a listener that is not in the list, or null, leaves the list unchanged.
     */
    public void removeValidateCodeListener(CountDownListener getValidataCodeListener) {
        if (validateCodeListeners.contains(getValidataCodeListener)) {
            validateCodeListeners.remove(getValidataCodeListener);
        }
    }

    /**
     * Tags the listener with the code type, registers it once, then walks every registered
     * listener. A listener whose type has a count from 1 to 59 gets state 11 with the remaining
     * seconds. Otherwise, for each listener of the requested type, a code request is sent whose
     * callback reports to the passed listener. Example: type A at 30 answers (11, 30) with no
     * request. Type A at 0, unset, or at exactly 60 before the first tick sends a request.
     */
    public void requestValidateCode(final String validataCodeType, final String toPhone, final String countryCode, final CountDownListener onGetValidataCodeListener) {
        onGetValidataCodeListener.validateType = validataCodeType;
        if (!validateCodeListeners.contains(onGetValidataCodeListener)) {
            validateCodeListeners.add(onGetValidataCodeListener);
        }
        // Each listener of the requested type that is not counting down triggers its own request,
        // so two registered listeners sharing a type send two requests.
        for (int i = 0; i < validateCodeListeners.size(); i++) {
            CountDownListener listener = validateCodeListeners.get(i);
            if (null != listener) { //listener可能为null

                String vaType = listener.validateType;//把某个listener的类型拿出来
                Integer countDown = countDownByType.get(vaType);//通过这个类型拿出上次的次数
                if (null == countDown) {
                    countDown = 0;
                }
                if (countDown > 0 && countDown < 60) { //如果还大于0,次数还没到
                    // 11: 正在倒计时
                    validateCodeListeners.get(i).onCountDown(11
                            , countDown);
                } else {//如果小于0 没有次数了
                    if (validataCodeType.equals(vaType)) { //如果相等
                        //正常请求，重新计时
                        BaseRequest<Object> callback = new BaseRequest<Object>(this) {

                            @Override
                            public void onSuccess(ResultBaseBean<Object> result) {

                                if (null != onGetValidataCodeListener) {
                                    onGetValidataCodeListener.onCountDown(
                                            13, 60
                                    );
                                    // 10: 倒计时刚开始，画面UI发生变化
                                    onGetValidataCodeListener.onCountDown(10,
                                            60);
                                }
                                countDownByType.put(vaType, 60);
                                // 倒计时未运行时启动
                                if (!countDownRunning) startCountDown();
                            }

                            @Override
                            public void onFaild(String errCode, String faildMessage) {

                                if (null != onGetValidataCodeListener) {
                                    onGetValidataCodeListener.onCountDown(14, 0);

                                }
                            }
                        };
                        HashMap<String, String> reqParms = new HashMap<String, String>();
                        reqParms.put("busiCode", validataCodeType);
                        reqParms.put("countryCode", countryCode);
                        reqParms.put("toPhone", toPhone);
                        ApiRequest request = new ApiRequest("ucenter.smsRecord.getValidataCode", reqParms, callback);
                        request.send(this);
                    }
                }
            }
        }

    }

    /**
     * Sends the entered code with its type, phone and country code. The caller's BaseRequest gets
     * the result directly, and no countdown state changes.
     */
    public void checkValidateCode(String validataCodeType, String toPhone, String validateCode, String countryCode, BaseRequest<String> callback) {

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("busiCode", validataCodeType);
        reqParms.put("toPhone", toPhone);
        reqParms.put("validateCode", validateCode);
        reqParms.put("countryCode", countryCode);
        ApiRequest request = new ApiRequest("ucenter.smsRecord.checkValidataCode", reqParms, callback);
        request.send(this);
    }

    /**
     * Older form of requestValidateCode used by the user/view pages: the GetValidataCodeListener
     * gets the same state codes through a CountDownListener kept for it.
     */
    public void getValidataCode(String validataCodeType, String toPhone, String countryCode, final GetValidataCodeListener listener) {
        // legacyCodeListeners holds one adapter per GetValidataCodeListener. Repeat calls pass the
        // same CountDownListener, so requestValidateCode does not register it twice. Each state
        // and time is forwarded to countDownState unchanged.
        CountDownListener countDownListener = legacyCodeListeners.get(listener);
        if (countDownListener == null) {
            countDownListener = new CountDownListener() {
                @Override
                public void onCountDown(int countDownStateType, int countDownTime) {
                    listener.countDownState(countDownStateType, countDownTime);
                }
            };
            legacyCodeListeners.put(listener, countDownListener);
        }
        requestValidateCode(validataCodeType, toPhone, countryCode, countDownListener);
    }

    /**
     * Maps each legacy listener to its adapter. Entries stay until removeVilidataCodeListener,
     * which also takes the adapter out of validateCodeListeners.
     */
    private HashMap<GetValidataCodeListener, CountDownListener> legacyCodeListeners = new HashMap<>();

    public void removeVilidataCodeListener(GetValidataCodeListener listener) {
        CountDownListener countDownListener = legacyCodeListeners.remove(listener);
        if (countDownListener != null) {
            removeValidateCodeListener(countDownListener);
        }
    }

    /**
     * Older form of checkValidateCode, sent through RequestHandler.
     */
    public void checkValidataCode(String validataCodeType, String toPhone, String validateCode, String countryCode, RequestResultCallback<String> callback) {
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("busiCode", validataCodeType);
        reqParms.put("toPhone", toPhone);
        reqParms.put("validateCode", validateCode);
        reqParms.put("countryCode", countryCode);
        // Sends the same four parameters as checkValidateCode, so both forms reach one server
        // method.
        new RequestHandler("ucenter.smsRecord.checkValidataCode", reqParms, callback).post(this);
    }

    /**
     * 开启倒计数
     */
    public void startCountDown() {
        // Removing the pending task first means repeated starts keep a single one-second ticker
        // instead of stacking several.
        countDownHandler.removeCallbacks(countDownTask);
        countDownHandler.postDelayed(countDownTask, 1000L);
        countDownRunning = true;
    }

    /**
     * Stops the ticker; the remaining counts stay as they are.
     */
    public void stopCountDown() {
        countDownHandler.removeCallbacks(countDownTask);
        countDownRunning = false;
    }

    Handler countDownHandler = new Handler();
    /**
     * Each tick lowers every type's count by one and notifies that type's listeners: state 11 with
     * the count while it is above 0, then state 12 with 60 from 0 down. A type set to 60 therefore
     * sends (11, 59) through (11, 1) over ticks 1 to 59, then (12, 60) on ticks 60 to 70. It is
     * removed at -10 on tick 70. The task re-posts itself while any type remains.
     */
    Runnable countDownTask = new Runnable() {
        public void run() {
            for (Map.Entry<String, Integer> entry : countDownByType.entrySet()) {

                String countType = entry.getKey();
                Integer countNum = entry.getValue();
                countNum--;
                // Calling put on a key already in the map only replaces the value, which HashMap
                // does not treat as a structural change. This write during the entrySet loop
                // therefore does not cause a ConcurrentModificationException.
                countDownByType.put(countType, countNum);

                if (countNum > 0) {
                    if (null != validateCodeListeners) {
                        for (int i = 0; i < validateCodeListeners.size(); i++) {
                            CountDownListener listener = validateCodeListeners.get(i);
                            String valType = listener.validateType;
                            if (countType.equals(valType)) {
                                validateCodeListeners.get(i).
                                        onCountDown(11,
                                                countNum);
                            }
                        }
                    }
                } else {
                    if (null != validateCodeListeners) {
                        for (int i = 0; i < validateCodeListeners.size(); i++) {
                            CountDownListener listener = validateCodeListeners.get(i);
                            String valType = listener.validateType;
                            if (countType.equals(valType)) {
                                validateCodeListeners.get(i).
                                        onCountDown(12,
                                                60);
                            }
                        }
                    }
                }
            }

            int countMapSize = countDownByType.size();

            // Each pass removes at most one expired entry and breaks out at once, because
            // continuing the entrySet loop after a removal would break the iterator. Running as
            // many passes as there were entries clears every expired one.
            for (int i = 0; i < countMapSize; i++) {// 清除已倒计时到 -10 的类型

                for (Map.Entry<String, Integer> entry : countDownByType.entrySet()) {
                    Integer countNum = entry.getValue();
                    if (countNum <= -10) {

                        countDownByType.remove(
                                entry.getKey());
                        break;
                    }
                }
            }

            // An empty map ends the ticker. Clearing countDownRunning here lets the next
            // successful code request restart it.
            if (countDownByType.size() > 0) {
                countDownHandler.postDelayed(this, 1000L);
            } else {
                //计时器停止不动
                countDownRunning = false;
            }
        }
    };

    /**
     * 初始化本地数据
     */
    public void initLocalData() {
        // Seeds the config tables on a background thread from the bundled asset, but only when no
        // update time is stored yet; a missing row or empty status counts as 0. Whether seeding
        // ran or succeeded, onPostExecute then calls loadConfigInfo on the main thread. That
        // request sends the stored update time, so after a successful seed it carries the asset's
        // time instead of 0.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String updateTimeValue = "0";
                StatusDBDao dbDao = BaseApplication.getDaoSession(BaseApplication.getInstance()).getStatusDBDao();
                StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(CommService.this));
                StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_UPDATE_TIME"));
                if (statusDB != null) {
                    String status = statusDB.getStatus();
                    if (!StringUtils.isEmpty(status)) {
                        updateTimeValue = status;
                    }
                }
                if (updateTimeValue.equals("0")) {
                    statusDBOperator.updateStatusByType("STATUS_TYPE_INIT_SQL_STATE",
                            "LOADING");
                    InputStream in = null;
                    try {
                        in = getAssets().open("first.jpg");
                        int size = in.available();
                        byte[] buffer = new byte[size];
                        in.read(buffer);
                        in.close();
                        String jsonData = new String(buffer, "utf-8");
                        Gson gson = new Gson();
                        Type objectType = createParameterizedType(ResultBaseBean.class, ConfigInfoBean.class);
                        ResultBaseBean<ConfigInfoBean> stringBean = gson.fromJson(jsonData, objectType);
                        if (stringBean != null) {
                            // The asset's system time becomes the stored update time before the
                            // tables are written. An exception in any step is caught below and
                            // leaves the init state at LOADING until loadConfigInfo's success
                            // callback sets UNLOADING.
                            statusDBOperator.updateStatusByType("STATUS_TYPE_UPDATE_TIME", String.valueOf(stringBean.getSystemTime()));
                            ConfigInfoBean infoBean = stringBean.getData();
                            if (infoBean != null) {
                                initH5Data(infoBean);
                                initAreaData(infoBean);
                                initCommonTagData(infoBean.getT_common_tag(),"");
                                initCountryRegionsData(infoBean);
                                initDeptData(infoBean);
                                initDeptIllnessData(infoBean);
                                initIllnessData(infoBean);
                                // configLoadState and sp33 reach 3 here only when the asset
                                // carried data. dataLoadState stays 2 until the server request
                                // finishes.
                                configLoadState = 3;
                                SPUtils.put(CommService.this, "sp33", 3);
                            }
                            statusDBOperator.updateStatusByType("STATUS_TYPE_INIT_SQL_STATE",
                                    "UNLOADING");
                        }
                    } catch (Exception e) {
                        L.i(e.toString());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                loadConfigInfo();
            }
        }.execute();
    }

    /**
     * Builds the generic type ResultBaseBean<ConfigInfoBean> at run time. ResultBaseBean.class
     * alone carries no type argument, so without this Gson would not know to create ConfigInfoBean
     * for the data. The owner type is null, as for a top-level class.
     */
    ParameterizedType createParameterizedType(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * Requests config data with the stored update time, or "0" when none is stored, and marks the
     * init state LOADING before sending. On success the tables are merged and the new system time
     * saved, init_data is broadcast with -1, and both load states and sp33 become 3. On failure
     * init_data carries 0, and the states still become 3.
     */
    public void loadConfigInfo() {
        BaseRequest<ConfigInfoBean> callback = new BaseRequest<ConfigInfoBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<ConfigInfoBean> result) {
                StatusDBDao dbDao = BaseApplication.getDaoSession(CommService.this).getStatusDBDao();
                StatusDBOperator dbOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(CommService.this));

                if (result != null) {
                    dbOperator.updateStatusByType("STATUS_TYPE_UPDATE_TIME", String.valueOf(result.getSystemTime()));
                    ConfigInfoBean infoBean = result.getData();
                    if (infoBean != null) {
                        initH5Data(infoBean);
                        initAreaData(infoBean);
                        initCommonTagData(infoBean.getT_common_tag(),"");
                        initCountryRegionsData(infoBean);
                        initDeptData(infoBean);
                        initDeptIllnessData(infoBean);
                        initIllnessData(infoBean);
                    }
                }
                dbOperator.updateStatusByType("STATUS_TYPE_INIT_SQL_STATE",
                        "UNLOADING");
                Intent intent = new Intent("init_data");
                intent.putExtra("INTENT_DATA", -1);
                sendBroadcast(intent);
                dataLoadState = 3;
                configLoadState = 3;
                SPUtils.put(CommService.this, "sp33", 3);
            }

            @Override
            public void onFaild(String errCode, String faildMessage) {
                Intent intent = new Intent("init_data");
                intent.putExtra("INTENT_DATA", 0);
                sendBroadcast(intent);
                dataLoadState = 3;
                configLoadState = 3;
                SPUtils.put(CommService.this, "sp33", 3);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                Intent intent = new Intent("init_data");
                intent.putExtra("INTENT_DATA", 0);
                sendBroadcast(intent);
                dataLoadState = 3;
            }
        };
        String updateTimeValue = "0";
        StatusDBDao dbDao = BaseApplication.getDaoSession(this).getStatusDBDao();
        StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(this));
        StatusDB statusDB =
                statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_UPDATE_TIME"));
        if (statusDB != null) {
            String status = statusDB.getStatus();
            if (!StringUtils.isEmpty(status)) {
                updateTimeValue = status;
            }
        }
        statusDBOperator.updateStatusByType("STATUS_TYPE_INIT_SQL_STATE",
                "LOADING");
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("updateTime", updateTimeValue);
        ApiRequest request = new ApiRequest("common.configInfoRop.getConfigInfo", reqParms, callback);
        request.send(this, true);
    }


    /**
     * Marks both load states and sp33 as 2 before the background seed starts. They stay at 2 until
     * a seed with data or loadConfigInfo's callbacks set 3.
     */
    public void startDataInit() {
        dataLoadState = 2;
        configLoadState = 2;
        SPUtils.put(this, "sp33", 2);
        initLocalData();
    }

    /**
     * Merges one server table into the local one. Rows with del_flag 1 are deleted by tid at once,
     * and rows with any other numeric flag are collected and upserted in one batch at the end.
     * Null entries and rows with an empty or non-numeric flag are skipped. Example: [A flag 1, B
     * flag 0, C flag empty] deletes A, upserts B and ignores C. The later config merges follow the
     * same shape.
     */
    private void initH5Data(ConfigInfoBean result) {
        if (result == null) return;
        ArrayList<AppH5DB> appH5List = result.getT_app_h5();
        if (appH5List == null || appH5List.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("initH5--start:" + startTime);
        AppH5DBDao dbDao = BaseApplication.getDaoSession(this).getAppH5DBDao();
        DBOperator<AppH5DBDao, AppH5DB> dbOperator = new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<AppH5DB> appH5ListTmp = new ArrayList<>();
        AppH5DB h5DbBean = null;
        int size = appH5List.size();
        for (int i = 0; i < size; i++) {
            h5DbBean = appH5List.get(i);
            if (h5DbBean != null) {
                String delFlagStr = h5DbBean.getDel_flag();
                if (!StringUtils.isEmpty(delFlagStr) && StringUtils.isPureNumber(delFlagStr)) {
                    if (Integer.valueOf(delFlagStr) == 1) {
                        dbOperator.deleteItemByTid(AppH5DBDao.Properties.Tid, h5DbBean.getTid());
                    } else {
                        appH5ListTmp.add(h5DbBean);
                    }
                }
            }
        }
        dbOperator.insertOrUpdateDatas(appH5ListTmp);
        long endTime = System.currentTimeMillis();
        L.i("initH5--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Applies the same del_flag merge as initH5Data to the area table, with deletes done at once
     * and upserts batched.
     */
    private void initAreaData(ConfigInfoBean result) {
        if (result == null) return;
        ArrayList<AreaDB> areaDBList = result.getT_area();
        if (areaDBList == null || areaDBList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("initArea--start:" + startTime);
        AreaDBDao dbDao = BaseApplication.getDaoSession(this).getAreaDBDao();
        DBOperator<AreaDBDao, AreaDB> dbOperator = new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<AreaDB> areaDBListTmp = new ArrayList<>();
        AreaDB areaDB = null;
        int size = areaDBList.size();
        for (int i = 0; i < size; i++) {
            areaDB = areaDBList.get(i);
            if (areaDB != null) {
                String delFlagStr = areaDB.getDel_flag();
                if (!StringUtils.isEmpty(delFlagStr) && StringUtils.isPureNumber(delFlagStr)) {
                    if (Integer.valueOf(delFlagStr) == 1) {
                        dbOperator.deleteItemByTid(AreaDBDao.Properties.Tid, areaDB.getTid());
                    } else {
                        areaDBListTmp.add(areaDB);
                    }
                }
            }
        }
        dbOperator.insertOrUpdateDatas(areaDBListTmp);
        long endTime = System.currentTimeMillis();
        L.i("initArea--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Uses the same merge as initH5Data but is public, so the address-book sync can reuse it. A
     * non-empty userID is stamped as own_id on each kept tag. The config path passes an empty
     * string and leaves own_id as received.
     */
    public void initCommonTagData(ArrayList<CommonTagDB> commonTagDBList,String userID) {
        if (commonTagDBList == null || commonTagDBList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("initCommonTag--start:" + startTime);
        CommonTagDBDao dbDao = BaseApplication.getDaoSession(this).getCommonTagDBDao();
        DBOperator<CommonTagDBDao, CommonTagDB> dbOperator = new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<CommonTagDB> commonTagDBListTmp = new ArrayList<>();
        CommonTagDB commonTagDB = null;
        int size = commonTagDBList.size();
        for (int i = 0; i < size; i++) {
            commonTagDB = commonTagDBList.get(i);
            if (commonTagDB != null) {
                String delFlagStr = commonTagDB.getDel_flag();
                if (!StringUtils.isEmpty(delFlagStr) && StringUtils.isPureNumber(delFlagStr)) {
                    if (Integer.valueOf(delFlagStr) == 1) {
                        dbOperator.deleteItemByTid(CommonTagDBDao.Properties.Tid, commonTagDB.getTid());
                    } else {
                        if(!StringUtils.isEmpty(userID)){
                            commonTagDB.setOwn_id(userID);
                        }
                        commonTagDBListTmp.add(commonTagDB);
                    }
                }
            }
        }
        dbOperator.insertOrUpdateDatas(commonTagDBListTmp);
        long endTime = System.currentTimeMillis();
        L.i("initCommonTag--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Applies the same del_flag merge as initH5Data to the country and region rows.
     */
    private void initCountryRegionsData(ConfigInfoBean result) {
        if (result == null) return;
        ArrayList<CountryRegionsDB> countryRegionsDBList = result.getT_country_regions();
        if (countryRegionsDBList == null || countryRegionsDBList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("initCountryRegionsDB--start:" + startTime);
        CountryRegionsDBDao dbDao = BaseApplication.getDaoSession(this).getCountryRegionsDBDao();
        DBOperator<CountryRegionsDBDao, CountryRegionsDB> dbOperator =
                new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<CountryRegionsDB> countryRegionsDBListTmp = new ArrayList<>();
        CountryRegionsDB countryRegionsDB = null;
        int size = countryRegionsDBList.size();
        for (int i = 0; i < size; i++) {
            countryRegionsDB = countryRegionsDBList.get(i);
            if (countryRegionsDB != null) {
                String delFlagStr = countryRegionsDB.getDel_flag();
                if (!StringUtils.isEmpty(delFlagStr) && StringUtils.isPureNumber(delFlagStr)) {
                    Integer delFlag = Integer.valueOf(delFlagStr);
                    if (delFlag == 1) {
                        dbOperator.deleteItemByTid(CountryRegionsDBDao.Properties.Tid, countryRegionsDB.getTid());
                    } else {
                        countryRegionsDBListTmp.add(countryRegionsDB);
                    }
                }
            }
        }
        dbOperator.insertOrUpdateDatas(countryRegionsDBListTmp);
        long endTime = System.currentTimeMillis();
        L.i("initCountryRegionsDB--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Works like initH5Data for departments, except that del_flag is only checked for emptiness
     * before it is parsed as an integer.
     */
    private void initDeptData(ConfigInfoBean result) {
        if (result == null) return;
        ArrayList<DeptDB> deptDBList = result.getT_dept();
        if (deptDBList == null || deptDBList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("initDeptDB--start:" + startTime);
        DeptDBDao dbDao = BaseApplication.getDaoSession(this).getDeptDBDao();
        DBOperator<DeptDBDao, DeptDB> dbOperator = new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<DeptDB> deptDBListTmp = new ArrayList<>();
        DeptDB deptDb = null;
        int size = deptDBList.size();
        for (int i = 0; i < size; i++) {
            deptDb = deptDBList.get(i);
            if (deptDb != null) {
                String delFlagStr = deptDb.getDel_flag();
                if (!StringUtils.isEmpty(delFlagStr)) {
                    Integer delFlag = Integer.valueOf(delFlagStr);
                    if (delFlag == 1) {
                        dbOperator.deleteItemByTid(DeptDBDao.Properties.Tid, deptDb.getTid());
                    } else {
                        deptDBListTmp.add(deptDb);
                    }
                }
            }
        }
        dbOperator.insertOrUpdateDatas(deptDBListTmp);
        long endTime = System.currentTimeMillis();
        L.i("initDeptDB--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Works like initDeptData for the department-illness rows: flag 1 deletes by tid, other values
     * are upserted, empty flags are skipped.
     */
    private void initDeptIllnessData(ConfigInfoBean result) {
        if (result == null) return;
        ArrayList<DeptIllnessDB> deptDBList = result.getT_dept_illness();
        if (deptDBList == null || deptDBList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("initDeptIllnessDB--start:" + startTime);
        DeptIllnessDBDao dbDao = BaseApplication.getDaoSession(this).getDeptIllnessDBDao();
        DBOperator<DeptIllnessDBDao, DeptIllnessDB> dbOperator =
                new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<DeptIllnessDB> deptDBListTmp = new ArrayList<>();
        DeptIllnessDB deptIllnessDB = null;
        int size = deptDBList.size();
        for (int i = 0; i < size; i++) {
            deptIllnessDB = deptDBList.get(i);
            if (deptIllnessDB != null) {
                String delFlagStr = deptIllnessDB.getDel_flag();
                if (!StringUtils.isEmpty(delFlagStr)) {
                    Integer delFlag = Integer.valueOf(delFlagStr);
                    if (delFlag == 1) {
                        dbOperator.deleteItemByTid(DeptIllnessDBDao.Properties.Tid, deptIllnessDB.getTid());
                    } else {
                        deptDBListTmp.add(deptIllnessDB);
                    }
                }
            }
        }
        dbOperator.insertOrUpdateDatas(deptDBListTmp);
        long endTime = System.currentTimeMillis();
        L.i("initDeptIllnessDB--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Works like initDeptData for the illness rows: flag 1 deletes by tid, other values are
     * upserted, empty flags are skipped.
     */
    private void initIllnessData(ConfigInfoBean result) {
        if (result == null) return;
        ArrayList<IllnessDB> illnessDBList = result.getT_illness();
        if (illnessDBList == null || illnessDBList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("initIllnessDB--start:" + startTime);
        IllnessDBDao dbDao = BaseApplication.getDaoSession(this).getIllnessDBDao();
        DBOperator<IllnessDBDao, IllnessDB> dbOperator = new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<IllnessDB> illnessDBListTmp = new ArrayList<>();
        IllnessDB illnessDB = null;
        int size = illnessDBList.size();
        for (int i = 0; i < size; i++) {
            illnessDB = illnessDBList.get(i);
            if (illnessDB != null) {
                String delFlagStr = illnessDB.getDel_flag();
                if (!StringUtils.isEmpty(delFlagStr)) {
                    Integer delFlag = Integer.valueOf(delFlagStr);
                    if (delFlag == 1) {
                        dbOperator.deleteItemByTid(IllnessDBDao.Properties.Tid, illnessDB.getTid());
                    } else {
                        illnessDBListTmp.add(illnessDB);
                    }
                }
            }
        }
        dbOperator.insertOrUpdateDatas(illnessDBListTmp);
        long endTime = System.currentTimeMillis();
        L.i("initIllnessDB--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Fetches address-book changes since the logged-in user's own stored sync time. The time key
     * and own_id both use the user id, or an empty string when no login info is present, so each
     * account keeps its own rows and sync point. The request is sent only while the looked-up sync
     * state reads UNLOADING, its default when nothing is found, and that state is set to LOADING
     * just before sending.
     */
    public void syncAddressBook(final String token) {
        String userID = "";
        LoginInfoBean infoBean = app.getLoginInfoBean();
        if(infoBean != null){
            UserInfoBean userInfoBean = infoBean.getUserInfo();
            if(userInfoBean != null){
                userID = userInfoBean.getTid();
            }
        }
        final String userIDTmp = userID;
        BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
                StatusDBDao dbDao = BaseApplication.getDaoSession(CommService.this).getStatusDBDao();
                StatusDBOperator dbOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(CommService.this));
                if (result != null) {
                    Long systemTime = result.getSystemTime();
                    boolean isSuccess = true;
                    SyncAddressBookBean syncBean = result.getData();
                    if (syncBean != null) {
                        // The seven writers run in this order inside one try. An exception stops
                        // the rest, keeps rows already written, shows a toast and leaves the
                        // stored sync time unchanged, so the next sync asks again from the earlier
                        // time.
                        try {
                            saveAddressBookList(syncBean,userIDTmp);
                            initCommonTagData(syncBean.getT_common_tag(), userIDTmp);
                            savePatientIll(syncBean,userIDTmp);
                            saveUserGroups(syncBean,userIDTmp);
                            saveUserGroupMembers(syncBean,userIDTmp);
                            saveUserInfos(syncBean,userIDTmp);
                            saveProjects(syncBean,userIDTmp);
                        }catch (Exception e){
                            isSuccess = false;
                            T.showShort(app.getApplicationContext(),"初始化通讯录失败");
                        }
                    }
                    // The sync state returns to UNLOADING whether the writes succeeded or not, so
                    // the next syncAddressBook call can send again.
                    dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                            "UNLOADING");
                    Intent intent = new Intent("BROAD_CASE_INIT_CONTACT");
                    Intent intentTalkGroup = new Intent("BROAD_CASE_UPDATE_TALK_GROUP_LIST");
                    Intent intentPatient = new Intent("BROAD_CASE_UPDATE_PATIENT_LIST");
                    Intent intentMessageList = new Intent("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                    //刷新标签
                    Intent patientLabelList = new Intent("BROAD_CASE_PATIENT_LABEL");
                    Intent createProject = new Intent("BROAD_CASE_CREATE_PROJECT");
                    Intent wordBench = new Intent("BROAD_CASE_WORK_BENCH");
                    // Success refreshes six receivers with -1, while a write failure sends only
                    // BROAD_CASE_INIT_CONTACT with 0. The patient-label broadcast carries no extra
                    // and goes out in both cases.
                    if(isSuccess){
                        // The sync time is saved only after every row was written.
                        dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME"+userIDTmp, String.valueOf(systemTime));
                        intent.putExtra("INTENT_DATA", -1);
                        intentTalkGroup.putExtra("INTENT_DATA", -1);
                        intentPatient.putExtra("INTENT_DATA", -1);
                        intentMessageList.putExtra("INTENT_DATA", -1);
                        createProject.putExtra("INTENT_DATA", -1);
                        wordBench.putExtra("INTENT_DATA", -1);
                        sendBroadcast(intent);
                        sendBroadcast(intentTalkGroup);
                        sendBroadcast(intentPatient);
                        sendBroadcast(intentMessageList);
                        sendBroadcast(createProject);
                        sendBroadcast(wordBench);
                    }else{
                        intent.putExtra("INTENT_DATA", 0);
                        sendBroadcast(intent);
                    }
                    sendBroadcast(patientLabelList);
                }
            }

            @Override
            public void onFaild(String errCode, String faildMessage) {
                // A failed request sends the same contact and label broadcasts as a write failure
                // does.
                Intent intent = new Intent("BROAD_CASE_INIT_CONTACT");
                intent.putExtra("INTENT_DATA", 0);
                sendBroadcast(intent);
                Intent patientLabelList = new Intent("BROAD_CASE_PATIENT_LABEL");
                sendBroadcast(patientLabelList);
            }
        };
        String updateTimeValue = "0";
        StatusDBDao dbDao = BaseApplication.getDaoSession(this).getStatusDBDao();
        StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(this));
        StatusDB statusDB =
                statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME"+userID));
        if (statusDB != null) {
            String status = statusDB.getStatus();
            if (!StringUtils.isEmpty(status)) {
                updateTimeValue = status;
            }
        }
        String isUpdating = "UNLOADING";
        StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(BaseApplication.getInstance(),
                StatusDBDao.Properties.Status.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
        if(statusDBUpdate != null){
            String stateStr = statusDBUpdate.getStatus();
            if(!StringUtils.isEmpty(stateStr)){
                isUpdating = statusDBUpdate.getStatus();
            }
        }
        if(isUpdating.equals("UNLOADING")){
            statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                    "LOADING");
            HashMap<String, String> reqParms = new HashMap<String, String>();
            reqParms.put("updateTime", updateTimeValue);
            reqParms.put("token", TokenUtils.getToken());
            ApiRequest request = new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList", reqParms, callback);
            request.send(this, true);
        }


    }

    /**
     * Stamps every non-null row with the user id and upserts all of them. Unlike the config
     * tables, no del_flag is read, so this method deletes no rows.
     */
    public void saveAddressBookList(SyncAddressBookBean result,String userID) {
        if (result == null) return;
        ArrayList<AddressBookListDB> addressBookListDB = result.getT_address_book_list();
        if (addressBookListDB == null || addressBookListDB.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("addressBookListDB--start:" + startTime);
        AddressBookListDBDao dbDao = BaseApplication.getDaoSession(this).getAddressBookListDBDao();
        DBOperator<AddressBookListDBDao, AddressBookListDB> dbOperator =
                new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<AddressBookListDB> addressBookListDbTmp = new ArrayList<>();
        AddressBookListDB bookListDB;
        int size = addressBookListDB.size();
        for (int i = 0; i < size; i++) {
            bookListDB = addressBookListDB.get(i);
            if (bookListDB == null) continue;
            bookListDB.setOwn_id(userID);
            addressBookListDbTmp.add(bookListDB);
        }
        dbOperator.insertOrUpdateDatas(addressBookListDbTmp);
        long endTime = System.currentTimeMillis();
        L.i("addressBookListDB--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Uses the del_flag merge of initH5Data and stamps each kept row with the user id before the
     * batch upsert.
     */
    public void savePatientIll(SyncAddressBookBean result,String userID) {
        if (result == null) return;
        ArrayList<PatientIllDB> patientillList = result.getT_patient_ill();
        if (patientillList == null || patientillList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("PatientIllDB--start:" + startTime);
        PatientIllDBDao dbDao = BaseApplication.getDaoSession(this).getPatientIllDBDao();
        DBOperator<PatientIllDBDao, PatientIllDB> dbOperator =
                new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<PatientIllDB> patientillListTmp = new ArrayList<>();
        PatientIllDB patientIllDB;
        int size = patientillList.size();
        for (int i = 0; i < size; i++) {
            patientIllDB = patientillList.get(i);
            if (patientIllDB != null) {
                String delFlagStr = patientIllDB.getDel_flag();
                if (!StringUtils.isEmpty(delFlagStr) && StringUtils.isPureNumber(delFlagStr)) {
                    if (Integer.valueOf(delFlagStr) == 1) {
                        dbOperator.deleteItemByTid(PatientIllDBDao.Properties.Tid, patientIllDB.getTid());
                    } else {
                        patientIllDB.setOwn_id(userID);
                        patientillListTmp.add(patientIllDB);
                    }
                }
            }
        }
        dbOperator.insertOrUpdateDatas(patientillListTmp);
        long endTime = System.currentTimeMillis();
        L.i("PatientIllDB--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Works like saveAddressBookList: no del_flag handling, and each non-null group is stamped
     * with the user id and upserted.
     */
    public void saveUserGroups(SyncAddressBookBean result,String userID) {
        if (result == null) return;
        ArrayList<UserGroupDB> userGroupList = result.getT_user_group();
        if (userGroupList == null || userGroupList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("UserGroupDB--start:" + startTime);
        UserGroupDBDao dbDao = BaseApplication.getDaoSession(this).getUserGroupDBDao();
        DBOperator<UserGroupDBDao, UserGroupDB> dbOperator =
                new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<UserGroupDB> userGroupListTmp = new ArrayList<>();
        UserGroupDB userGroupDB;
        int size = userGroupList.size();
        for (int i = 0; i < size; i++) {
            userGroupDB = userGroupList.get(i);
            if (userGroupDB == null) continue;
            userGroupDB.setOwn_id(userID);
            userGroupListTmp.add(userGroupDB);
        }
        dbOperator.insertOrUpdateDatas(userGroupListTmp);
        long endTime = System.currentTimeMillis();
        L.i("UserGroupDB--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Works like saveAddressBookList for group members: each non-null row is stamped with the user
     * id and upserted, with no deletes.
     */
    public void saveUserGroupMembers(SyncAddressBookBean result,String userID) {
        if (result == null) return;
        ArrayList<UserGroupMemberDB> userGroupMemberList = result.getT_user_group_member();
        if (userGroupMemberList == null || userGroupMemberList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("addUserGroupMember--start:" + startTime);
        UserGroupMemberDBDao dbDao = BaseApplication.getDaoSession(this).getUserGroupMemberDBDao();
        DBOperator<UserGroupMemberDBDao, UserGroupMemberDB> dbOperator =
                new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<UserGroupMemberDB> userGroupMemberListTmp = new ArrayList<>();
        UserGroupMemberDB userGroupMemberDB;
        int size = userGroupMemberList.size();
        for (int i = 0; i < size; i++) {
            userGroupMemberDB = userGroupMemberList.get(i);
            if (userGroupMemberDB == null) continue;
            userGroupMemberDB.setOwn_id(userID);
            userGroupMemberListTmp.add(userGroupMemberDB);
        }
        dbOperator.insertOrUpdateDatas(userGroupMemberListTmp);
        long endTime = System.currentTimeMillis();
        L.i("addUserGroupMember--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Stamps and upserts users, skipping null rows and rows with an empty tid.
     */
    public void saveUserInfos(SyncAddressBookBean result,String userID) {
        if (result == null) return;
        ArrayList<UserInfoDB> userInfoList = result.getT_user_info();
        if (userInfoList == null || userInfoList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("addUserInfo--start:" + startTime);
        UserInfoDBDao dbDao = BaseApplication.getDaoSession(this).getUserInfoDBDao();
        DBOperator<UserInfoDBDao, UserInfoDB> dbOperator =
                new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<UserInfoDB> userInfoListTmp = new ArrayList<>();
        UserInfoDB userInfoDB;
        int size = userInfoList.size();
        for (int i = 0; i < size; i++) {
            userInfoDB = userInfoList.get(i);
            if (userInfoDB == null) continue;
            String tid = userInfoDB.getTid();
            if (StringUtils.isEmpty(tid)) continue;
            userInfoDB.setOwn_id(userID);
            userInfoListTmp.add(userInfoDB);
        }
        dbOperator.insertOrUpdateDatas(userInfoListTmp);
        long endTime = System.currentTimeMillis();
        L.i("addUserInfo--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Projects are matched on FkCommonProjectTid instead of a tid, and rows without that key are
     * skipped. When ChatDbUtils finds a local project for this user and key, its _id is copied
     * onto the incoming bean, so the upsert carries the stored row's key.
     */
    public void saveProjects(SyncAddressBookBean result,String userID) {
        if (result == null) return;
        ArrayList<ProjectDB> projectList = result.getUserProjectList();
        if (projectList == null || projectList.size() <= 0) return;
        long startTime = System.currentTimeMillis();
        L.i("addProjectInfo--start:" + startTime);
        ProjectDBDao dbDao = BaseApplication.getDaoSession(this).getProjectDBDao();
        DBOperator<ProjectDBDao, ProjectDB> dbOperator =
                new DBOperator<>(dbDao, BaseApplication.getDaoSession(this));
        ArrayList<ProjectDB> projectInfoTmp = new ArrayList<>();
        ProjectDB projectDB;
        int size = projectList.size();
        for (int i = 0; i < size; i++) {
            projectDB = projectList.get(i);
            if (projectDB == null) continue;
            String tid = projectDB.getFkCommonProjectTid();
            if (StringUtils.isEmpty(tid)) continue;
            ProjectDB projectDBLocal = ChatDbUtils.getProject(this,userID,tid);
            if(projectDBLocal != null){
                long _id = projectDBLocal.get_id();
                projectDB.set_id(_id);
            }
            projectDB.setOwn_id(userID);
            projectInfoTmp.add(projectDB);
        }
        dbOperator.insertOrUpdateDatas(projectInfoTmp);
        long endTime = System.currentTimeMillis();
        L.i("addProjectInfo--end:" + endTime + "|result:" + (endTime - startTime));
    }

    /**
     * Registers this install with the server, sending a random string from QEncodeUtil, OS,
     * device, app version and channel details, and deviceType "0". Only a non-empty data string in
     * a successful response is stored through EncryptedSpHelper. Otherwise this method saves
     * nothing, and onCreate sends the request again on a later start while the stored value stays
     * empty.
     */
    private void requestAppInit() {
        BaseRequest<String> callback = new BaseRequest<String>(this) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                if (result != null) {
                    if (StringUtils.isEmpty(result.getData())) {
                        return;
                    }

                    String key = result.getData();
                    EncryptedSpHelper.putEncrypted(CommService.this, key);
                }
            }

            @Override
            public void onFaild(String errCode, String faildMessage) {
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("initStr", QEncodeUtil.generealRandomString(this));
        reqParms.put("osName", AppUtils.getOsName());
        reqParms.put("osVersion", AppUtils.getOsVersionCode());
        reqParms.put("deviceId", AppUtils.getMyUUID(this));
        reqParms.put("deviceType", "0");
        reqParms.put("appVersion", AppUtils.getAppVersionName(this));
        reqParms.put("channelCode", AppConstants.getChannelCode(this));
        ApiRequest request = new ApiRequest("common.appInitRop.init", reqParms, callback);
        request.send(this);
    }

    /**
     * Started only from CommService.onCreate on API 18 and up. Its onBind returns null, so it
     * offers no binder and lives only until the 100 ms task in onCreate stops it.
     */
    public static class InnerService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // 以同一通知 id 启动前台服务，随后移除该通知并停止自身
            Log.e("InnerService", "Service");
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.drawable.ic_launcher);
            // Notification.Builder.build() exists only from API 16, so lower levels fall back to
            // getNotification().
            if (Build.VERSION.SDK_INT < 16) {
                startForeground(17, builder.getNotification());
            } else {
                startForeground(17, builder.build());
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager notificationManager = (NotificationManager)
                            getSystemService(NOTIFICATION_SERVICE);
                    notificationManager.cancel(17);
                    stopSelf();
                }
            }, 100);
        }
    }

    @Override
    public void onDestroy() {
        L.i("CommService-->onDestroy");
        // This instance's chat listener, heartbeat checker and socket go with it, so they do not
        // run on beside the ones of the fresh instance.
        ChatClient chatClient = ChatClient.getInstance();
        if (chatClient != null && chatClient.getChat() != null) {
            chatClient.getChat().removeMessageListener(chatMessageListener);
        }
        heartbeatHandler.removeCallbacks(heartbeatChecker);
        stopSocket();
        // Starting this same service again from onDestroy means that stopping it triggers a fresh
        // onCreate. That onCreate re-registers the chat listener and the heartbeat checker,
        // connects a socket of its own and may start InnerService again.
        startService(new Intent(this, CommService.class));
        super.onDestroy();
    }
}
