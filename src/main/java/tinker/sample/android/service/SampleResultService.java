package tinker.sample.android.service;

import android.util.Log;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;

import java.io.File;

/**
 * Receives the result of a patch attempt: the downloaded patch file is no longer needed either way;
 * a patch that took effect is used from the next start on.
 */
public class SampleResultService extends AbstractResultService {

    private static final String TAG = "Tinker.SampleResultService";

    @Override
    public void onPatchResult(PatchResult result) {
        // A null result is only logged; nothing is deleted.
        if (result == null) {
            Log.e(TAG, "received null result");
            return;
        }
        Log.i(TAG, result.toString());
        // Deleted whether or not the patch succeeded, so retrying after a failure needs a new
        // download. The result of delete is ignored.
        if (result.rawPatchFilePath != null) {
            new File(result.rawPatchFilePath).delete();
        }
        if (result.isSuccess) {
            Log.i(TAG, "patch applied, it takes effect at the next start");
        }
    }
}
