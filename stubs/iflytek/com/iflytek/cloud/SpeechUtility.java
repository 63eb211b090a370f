// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which is not served here: the SDK's
// set-up with the app's parameters ("appid=..."); there is no speech service to connect to.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /**
     * params is ignored here, while the SDK reads the app id from it.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
