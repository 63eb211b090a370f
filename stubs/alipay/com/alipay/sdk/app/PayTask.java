// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which is not served here. A payment
// answers the way the SDK does, "resultStatus={6001};memo={...};result={}" (6001 = cancelled,
// unpaid), unless a test called setNextResultStatusForTest("9000") (paid). The orders handed to
// pay are kept for a test to read.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {

    private static final List<String> orders = new ArrayList<String>();
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** Pays the signed order; called off the main thread. Returns the SDK's result string. */
    public String pay(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            orders.add(orderInfo);
            status = nextResultStatus != null ? nextResultStatus : "6001";
            nextResultStatus = null;
        }
        String memo = "9000".equals(status) ? "" : "\u7528\u6237\u53d6\u6d88";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }

    /** Whether an Alipay account is available on the device. */
    public boolean checkAccountIfExist() {
        // Always true in this stub, whatever the device holds; the SDK checks whether an Alipay
        // account is actually present.
        return true;
    }

    /** Test hook: the resultStatus of the next payment ("9000" paid, "6001" cancelled, "4000" failed). */
    public static synchronized void setNextResultStatusForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /** Test hook: the orders handed to pay so far, oldest first. */
    public static synchronized List<String> getOrdersForTest() {
        return new ArrayList<String>(orders);
    }
}
