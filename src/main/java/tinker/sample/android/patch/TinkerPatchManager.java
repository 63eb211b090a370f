package tinker.sample.android.patch;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.loader.app.ApplicationLike;

import tinker.sample.android.util.SampleContextHolder;
import tinker.sample.android.util.SampleTinkerManager;

/**
 * Removes kept patches, through the installed Tinker or through the application delegate.
 */
public class TinkerPatchManager {

    /** Cleans the patches of the Tinker installed in this process. */
    public static void cleanTinker() {
        // Reads SampleContextHolder.applicationContext, which must be set first. Does nothing
        // unless Tinker is installed in this process.
        Tinker tinker = Tinker.with(SampleContextHolder.applicationContext);
        if (tinker != null && tinker.isTinkerInstalled()) {
            tinker.cleanPatch();
        }
    }

    /** Cleans the patches through the application delegate, whether Tinker is installed or not. */
    public static void cleanPatch() {
        // Does nothing until SampleTinkerManager.initialize has stored a delegate.
        ApplicationLike applicationLike = SampleTinkerManager.getApplicationLike();
        if (applicationLike != null) {
            TinkerApplicationHelper.cleanPatch(applicationLike);
        }
    }
}
