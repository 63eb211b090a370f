// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.ui), which is not served here.
// There is no speech service: show() hands on the text that a test set with
// setNextResultForTest (as one final dictation result in the SDK's JSON form), or nothing.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {

    private static String nextResult;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        if (initListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * This shows no dialog and records nothing, while the SDK's dialog listens to the microphone
     * before it hands on results.
     */
    public void show() {
        final String text = takeNextResult();
        final RecognizerDialogListener target = listener;
        if (text == null || target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onResult(new RecognizerResult(toResultJson(text)), true);
            }
        });
    }

    /** Test hook: the text that the next shown dialog "hears". */
    public static synchronized void setNextResultForTest(String text) {
        nextResult = text;
    }

    private static synchronized String takeNextResult() {
        String text = nextResult;
        nextResult = null;
        return text;
    }

    /** {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":text}]}]} */
    private static String toResultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
