// Stand-in for Tinker's ShareTinkerInternals (com.tencent.tinker.loader.shareutil), which is not
// served here: the flag, preference and process helpers that the app calls.
package com.tencent.tinker.loader.shareutil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.List;

public class ShareTinkerInternals {

    /** Flag bits of dex, library and resource patching: all three make 7. */
    public static final int TINKER_ENABLE_ALL = 0x07;

    static final String SHARE_CONFIG = "tinker_share_config";
    static final String KEY_DISABLED = "tinker_disabled";

    public static boolean isNullOrNil(String object) {
        return object == null || object.length() <= 0;
    }

    public static boolean isTinkerEnabledAll(int flags) {
        return (flags & TINKER_ENABLE_ALL) == TINKER_ENABLE_ALL;
    }

    /** Turns Tinker off for the next starts, e.g. after a crash that patched code caused. */
    public static void setTinkerDisableWithSharedPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_CONFIG, Context.MODE_PRIVATE);
        sp.edit().putBoolean(KEY_DISABLED, true).commit();
    }

    public static boolean isTinkerDisableWithSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARE_CONFIG, Context.MODE_PRIVATE).getBoolean(KEY_DISABLED, false);
    }

    /** Ends every other process of this app (same uid), leaving the calling one. */
    public static void killAllOtherProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
    }
}
