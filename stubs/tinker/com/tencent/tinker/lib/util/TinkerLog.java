// Stand-in for Tinker's TinkerLog (com.tencent.tinker.lib.util), which is not served here: the log
// that the stand-in writes through, to the implementation the app sets with TinkerInstaller.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    public interface TinkerLogImp {
        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);
    }

    private static TinkerLogImp imp;

    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp;
    }

    public static void i(String tag, String msg, Object... obj) {
        if (imp != null) {
            imp.i(tag, msg, obj);
        } else {
            Log.i(tag, obj == null || obj.length == 0 ? msg : String.format(msg, obj));
        }
    }

    public static void e(String tag, String msg, Object... obj) {
        if (imp != null) {
            imp.e(tag, msg, obj);
        } else {
            Log.e(tag, obj == null || obj.length == 0 ? msg : String.format(msg, obj));
        }
    }
}
