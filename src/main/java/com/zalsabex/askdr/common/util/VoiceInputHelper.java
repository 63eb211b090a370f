/*
 * Shows an iFlytek speech recognizer dialog whose recognized text goes to ed_content through
 * SpeechListeners; nothing is kept, so each call creates and shows a new dialog.
 */
package com.zalsabex.askdr.common.util;

import android.content.Context;
import android.widget.EditText;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.zalsabex.askdr.common.speech.SpeechListeners;

public class VoiceInputHelper {

    public static void startListening(Context context,EditText ed_content){
        // 1.创建RecognizerDialog对象
        RecognizerDialog rd = new RecognizerDialog(context, SpeechListeners.getInitListener());
        // 2.设置回调接口
        rd.setListener(SpeechListeners.getResultListener(ed_content));
        // 3. 显示dialog，接收语音输入
        rd.show();
    }
}
