// Stand-in for Tinker's TinkerInstaller (com.tencent.tinker.lib.tinker), which is not served here:
// sets the log and hands a downloaded patch to the installed Tinker's patch processor, then the
// result to the app's result service.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;

public class TinkerInstaller {

    private static final String TAG = "Tinker.TinkerInstaller";

    public static void setLogIml(TinkerLog.TinkerLogImp imp) {
        TinkerLog.setTinkerLogImp(imp);
    }

    public static void onReceiveUpgradePatch(final Context context, final String patchLocation) {
        final Tinker tinker = Tinker.with(context);
        if (tinker == null || !tinker.isTinkerInstalled()) {
            TinkerLog.e(TAG, "tinker is not installed, patch ignored: " + patchLocation);
            return;
        }
        // Tinker patches in a separate service process; this stub uses a thread of this process.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                PatchResult result = new PatchResult();
                result.rawPatchFilePath = patchLocation;
                result.isSuccess = tinker.getPatchProcessor().tryPatch(context, patchLocation);
                result.costTime = SystemClock.elapsedRealtime() - start;
                AbstractResultService.runResultService(context, result, tinker.getResultServiceClass());
            }
        }).start();
    }
}
