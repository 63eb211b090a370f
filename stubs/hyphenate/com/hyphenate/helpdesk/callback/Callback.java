// Stand-in for the Hyphenate customer-service (helpdesk) SDK, which is not served here: the
// callback of login, logout and send.
package com.hyphenate.helpdesk.callback;

public interface Callback {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
