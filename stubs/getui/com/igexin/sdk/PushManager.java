// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served here. There is no push
// server: initialize registers the device by making a client id, kept in the app's
// SharedPreferences (getClientid hands it back, null before the first initialize); turning push
// on or off is remembered; feedback about received messages is kept for a test to read.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_standin";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final String KEY_PUSH_ON = "push_on";

    private static final PushManager instance = new PushManager();

    private final List<String> feedback = new ArrayList<String>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * The client id is made at once here. The SDK gets it from its server after initialize, so
     * getClientid can still give null there.
     */
    public synchronized void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            prefs.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public synchronized String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, true).commit();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, false).commit();
    }

    /**
     * This does nothing here, while the SDK's stopService stops its push service.
     */
    public void stopService(Context context) {
    }

    /** Tells the push server that a message arrived; kept as "taskid/messageid/actionid". */
    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        feedback.add(taskid + "/" + messageid + "/" + actionid);
        return true;
    }

    /** Test hook: whether push is on (it is until turnOffPush). */
    public boolean isPushTurnedOnForTest(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ON, true);
    }

    /** Test hook: the feedback sent so far, each as "taskid/messageid/actionid". */
    public synchronized List<String> getFeedbackForTest() {
        return new ArrayList<String>(feedback);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
