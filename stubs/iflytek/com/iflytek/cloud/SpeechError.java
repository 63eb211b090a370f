// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which is not served here: a failed
// recognition.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + ".(\u9519\u8bef\u7801:" + errorCode + ")" : getMessage();
    }
}
