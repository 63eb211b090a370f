// Stand-in for the UnionPay payment plug-in (com.unionpay), which is not served here. A payment
// starts the stand-in's PayActivity for a result, which answers the way the plug-in does, with the
// extra "pay_result": "cancel" (unpaid), unless a test called setNextResultForTest("success").
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public final class UPPayAssistEx {

    /** The request code with which the payment screen is started. */
    public static final int REQUEST_CODE = 10;

    private static String nextResult;

    private UPPayAssistEx() {
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return startPayByJAR(activity, PayActivity.class, spId, sysProvider, orderInfo, mode);
    }

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
            String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra(PayActivity.EXTRA_TN, orderInfo);
        intent.putExtra(PayActivity.EXTRA_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        // Always 0 in this stub; the plug-in answers non-zero when its payment component is
        // missing.
        return 0;
    }

    /** Test hook: the result ("success", "fail" or "cancel") of the next payment. */
    public static synchronized void setNextResultForTest(String result) {
        nextResult = result;
    }

    /** The result of this payment: "cancel" unless a test set one. */
    public static synchronized String takeResult() {
        String result = nextResult != null ? nextResult : "cancel";
        nextResult = null;
        return result;
    }
}
