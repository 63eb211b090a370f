/*
 * A chooser dialog with three audiences: everyone, medical staff only, and patients only. It
 * reports the pick through OnPersonTypeListener and then closes. show() builds the dialog lazily
 * and dismiss() discards it, so each opening inflates a fresh view.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;

public class SendPersonDialog implements View.OnClickListener {
	private Activity activity;
	private Dialog dialog;
	private OnPersonTypeListener listener;

	public interface OnPersonTypeListener {
		public void onAll();

		public void onDoctor();

		public void onPatient();
	}

	public SendPersonDialog(Activity context, OnPersonTypeListener listener) {
		super();
		activity = context;
		this.listener = listener;
	}

	/**
	 * Each option calls the listener when one is set and dismisses the dialog in either case.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvAll) {
			if (listener != null) {
				listener.onAll();
			}
			dismiss();
		} else if (v.getId() == R.id.tvDoctor) {
			if (listener != null) {
				listener.onDoctor();
			}
			dismiss();
		} else if (v.getId() == R.id.tvPatient) {
			if (listener != null) {
				listener.onPatient();
			}
			dismiss();
		}
	}

	public void show() {
		if (null == dialog) {
			createDialog();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Dropping the reference makes the next show() rebuild the view.
	 */
	public void dismiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 创建发送对象选择对话框
	 * 
	 * @return
	 */
	private Dialog createDialog() {
		if (null == dialog) {
			Dialog dif = new Dialog(activity,
					R.style.dialog_nofloat);
			View dialogView = LayoutInflater.from(activity).inflate(
					R.layout.view_select_send_person_dialog,
					null);

			TextView tvAll = (TextView) dialogView
					.findViewById(R.id.tvAll);
			TextView tvDoctor = (TextView) dialogView
					.findViewById(R.id.tvDoctor);
			TextView tvPatient = (TextView) dialogView
					.findViewById(R.id.tvPatient);

			// Labels are set in code and replace any text the layout gives these views.
			tvAll.setText("所有人员");
			tvDoctor.setText("仅医务人员");
			tvPatient.setText("仅患者");

			tvAll.setOnClickListener(this);
			tvDoctor.setOnClickListener(this);
			tvPatient.setOnClickListener(this);

			// A tap on the root view outside the three options also closes the dialog.
			dialogView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});

			dif.setContentView(dialogView);
			dif.setCancelable(true);
			dialog = dif;
		}
		return dialog;
	}

}
