// Stand-in for the Hyphenate (Easemob) SDK, which is not served here: its log helper, handed on to
// android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public final class EMLog {

    private EMLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
