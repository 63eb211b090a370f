/*
 * Builds the two iFlytek callbacks that the recognizer dialog uses together. The init listener
 * logs the engine's init code and prints a message when that code is non-zero. The dialog listener
 * parses each recognition result and appends the text to the given EditText.
 */
package com.zalsabex.askdr.common.iflytek;

import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.zalsabex.base.utils.L;

public class IflytekListener {
	 public static InitListener initiflytek() {
	        InitListener mInitListener = new InitListener() {
	            @Override
	            public void onInit(int code) {
	                L.i("SpeechRecognizer init() code = " + code);
	                if (code != 0) {
	                    System.out.println("初始化失败,错误码："
	                            + code);
	                }
	            }
	        };
	        return mInitListener ;
	    }
	 	
	 
	 
	 public static RecognizerDialogListener recogizerdialog(final EditText edittext){
		 RecognizerDialogListener recognizerDialogListener =new  RecognizerDialogListener (){

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				 String text = JsonParser.parseIatResult(results.getResultString());
					edittext.append(text);
					// Moves the cursor to the end, so the next chunk of recognized text follows
					// what was just appended.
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
