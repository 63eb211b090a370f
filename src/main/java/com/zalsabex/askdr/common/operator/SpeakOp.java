/*
 * Opens the iFlytek recognizer dialog wired to the IflytekListener callbacks, so recognized speech
 * is appended to the given EditText.
 */
package com.zalsabex.askdr.common.operator;

import android.content.Context;
import android.widget.EditText;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.zalsabex.askdr.common.iflytek.IflytekListener;

public class SpeakOp {

	public static void showReconigizerDialog(Context context,final EditText ed_content) {
		RecognizerDialog rd = new RecognizerDialog(context,IflytekListener.initiflytek());
		rd.setListener(IflytekListener.recogizerdialog(ed_content));
		rd.show();

	}
}
