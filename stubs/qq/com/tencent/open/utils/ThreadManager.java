// Stand-in for the Tencent QQ Connect SDK (com.tencent.open.utils), which is not served here:
// gives the handler of the main thread, on which QQ calls must be made.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {

    private ThreadManager() {
    }

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
