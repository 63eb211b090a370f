// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which is not served here: one
// dictation result, as the SDK's JSON text.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
