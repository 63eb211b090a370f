/*
 * Static factories for iFlytek speech listeners. The init listener logs the code and prints a
 * failure for any non-zero code. The result listener appends each parsed result to the given
 * EditText and keeps the cursor at the end.
 */
package com.zalsabex.askdr.common.speech;

import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.zalsabex.base.utils.L;

/**
 * Description : 语音识别监听处理
 */
public class SpeechListeners {

	/**
	 * 初始化监听 (InitListener)
	 */
	public static InitListener getInitListener(){
		InitListener mInitListener = new InitListener() {
			@Override
			public void onInit(int code) {
				L.i("SpeechRecognizer init() code = " + code);
				// A non-zero code means initialisation failed.
				if (code != 0) {
					System.out.println("初始化失败,错误码：" + code);
				}
			}
		};
		return mInitListener;
	}

	/**
	 * 获取结果监听 (RecognizerDialogListener)
	 */
	public static RecognizerDialogListener getResultListener(final EditText edittext) {
		RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {

				// Called once per result chunk, last chunk included, so every chunk is appended in
				// turn.
				String text = SpeechResultParser.parseResult(results.getResultString());

				edittext.append(text);
				// 移动光标
				edittext.setSelection(edittext.length());

			}

			@Override
			public void onError(SpeechError error) {

				System.out.println(error.getPlainDescription(true));

			}
		};
		return recognizerDialogListener;

	}
}
