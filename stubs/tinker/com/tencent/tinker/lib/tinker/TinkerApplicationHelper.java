// Stand-in for Tinker's TinkerApplicationHelper (com.tencent.tinker.lib.tinker), which is not served
// here: what can be asked and done through the ApplicationLike before or without an installed
// Tinker instance.
package com.tencent.tinker.lib.tinker;

import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class TinkerApplicationHelper {

    /** True when all patch kinds are enabled by the flags and Tinker was not turned off. */
    public static boolean isTinkerEnableAll(ApplicationLike applicationLike) {
        return ShareTinkerInternals.isTinkerEnabledAll(applicationLike.getTinkerFlags())
                && !ShareTinkerInternals.isTinkerDisableWithSharedPreferences(applicationLike.getApplication());
    }

    /** The version of the patch loaded at start: this stand-in loads none, so there is none. */
    public static String getCurrentVersion(ApplicationLike applicationLike) {
        return null;
    }

    public static void cleanPatch(ApplicationLike applicationLike) {
        Tinker.deleteDir(Tinker.getPatchDirectory(applicationLike.getApplication()));
    }
}
