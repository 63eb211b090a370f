package tinker.sample.android.log;

import android.util.Log;

import com.tencent.tinker.lib.util.TinkerLog;

import tinker.sample.android.util.SampleTinkerManager;

/**
 * Writes Tinker's log to the Android log; info lines only while debugging is enabled.
 */
public class SampleTinkerLogger implements TinkerLog.TinkerLogImp {

    @Override
    public void i(String tag, String msg, Object... obj) {
        // Info lines are dropped unless debugging was enabled through SampleTinkerManager.
        // Warnings and errors are always written.
        if (SampleTinkerManager.isDebugEnabled()) {
            Log.i(tag, format(msg, obj));
        }
    }

    @Override
    public void w(String tag, String msg, Object... obj) {
        Log.w(tag, format(msg, obj));
    }

    @Override
    public void e(String tag, String msg, Object... obj) {
        Log.e(tag, format(msg, obj));
    }

    private static String format(String msg, Object... obj) {
        // Without arguments, msg is passed on unformatted, so a literal "%" in it cannot make
        // String.format throw.
        return obj == null || obj.length == 0 ? msg : String.format(msg, obj);
    }
}
