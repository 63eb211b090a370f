// Stand-in for Tinker's AbstractResultService (com.tencent.tinker.lib.service), which is not served
// here: the service that receives the result of a patch attempt.
package com.tencent.tinker.lib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class AbstractResultService extends IntentService {

    private static final String RESULT_EXTRA = "result_extra";

    public AbstractResultService() {
        super(AbstractResultService.class.getSimpleName());
    }

    public static void runResultService(Context context, PatchResult result, Class<? extends AbstractResultService> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(RESULT_EXTRA, result);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onPatchResult((PatchResult) intent.getSerializableExtra(RESULT_EXTRA));
        }
    }

    public abstract void onPatchResult(PatchResult result);
}
