// Stand-in for the UnionPay payment plug-in's screen (com.unionpay.uppay.PayActivity), which is not
// served here: it shows nothing and ends at once, handing back the extra "pay_result" ("cancel"
// unless a test set another result through UPPayAssistEx.setNextResultForTest).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", UPPayAssistEx.takeResult());
        setResult(RESULT_OK, data);
        finish();
    }
}
