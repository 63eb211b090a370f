// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which is not served
// here. It sends nothing anywhere; each call is only written to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** a screen (activity) comes to the front */
    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + (context == null ? null : context.getClass().getName()));
    }

    /** a screen (activity) leaves the front */
    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + (context == null ? null : context.getClass().getName()));
    }

    /** a page (fragment or named screen) is shown */
    public static void onPageStart(String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    /** a page (fragment or named screen) is left */
    public static void onPageEnd(String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }
}
