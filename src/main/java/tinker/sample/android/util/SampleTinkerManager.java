package tinker.sample.android.util;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Keeps the application delegate for the crash handler and the patch helpers, and whether Tinker
 * runs in this process.
 */
public class SampleTinkerManager {

    /**
     * Process-wide static state. initialize has to run before startTinker and cleanPatch can do
     * anything.
     */
    private static ApplicationLike applicationLike;
    private static boolean tinkerStarted;
    private static boolean debugEnabled;

    public static void initialize(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /**
     * Tinker runs when all its flags are on and it was not turned off after a crash.
     */
    public static void startTinker() {
        // Evaluated only at this call. Called before initialize, it stores false, and that stays
        // false until it is called again.
        tinkerStarted = applicationLike != null && TinkerApplicationHelper.isTinkerEnableAll(applicationLike);
    }

    public static boolean isTinkerStarted() {
        return tinkerStarted;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }
}
