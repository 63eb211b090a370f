// Stand-in for Tinker's UpgradePatch (com.tencent.tinker.lib.patch), which is not served here.
// Merging a patch into the installed dex needs Tinker's own loader, which this stand-in does not
// have: the patch file is checked and refused, so the app keeps running its installed code.
package com.tencent.tinker.lib.patch;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

public class UpgradePatch extends AbstractPatch {

    private static final String TAG = "Tinker.UpgradePatch";

    @Override
    public boolean tryPatch(Context context, String patchPath) {
        File patchFile = patchPath == null ? null : new File(patchPath);
        if (patchFile == null || !patchFile.isFile()) {
            TinkerLog.e(TAG, "patch file does not exist: " + patchPath);
            return false;
        }
        TinkerLog.e(TAG, "no patch loader in this build, patch not applied: " + patchPath);
        return false;
    }
}
