// Stand-in for the Tencent QQ Connect SDK, which is not served here: ThreadManager under the
// scrambled name (com.tencent.open.d.u_2, a() = getMainHandler()) that the older share dialog uses.
package com.tencent.open.d;

import android.os.Handler;

import com.tencent.open.utils.ThreadManager;

public final class u_2 {

    private u_2() {
    }

    public static Handler a() {
        return ThreadManager.getMainHandler();
    }
}
