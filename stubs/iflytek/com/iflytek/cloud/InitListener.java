// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which is not served here: told when
// a recognizer is ready (code 0) or failed.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
