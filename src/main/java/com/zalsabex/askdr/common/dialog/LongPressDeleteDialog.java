package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;

/**
 * Long-press menu with one action (its label given by the caller, e.g. "删除" or "拒绝") and a
 * cancel button; choosing the action closes the menu and calls the listener.
 */
public class LongPressDeleteDialog implements View.OnClickListener {

	public interface OnDeleteListener {
		void onDelete();
	}

	private final Activity context;
	private final String itemText;
	private final OnDeleteListener onDeleteListener;
	private Dialog alertDialog;

	public LongPressDeleteDialog(Activity context, String itemText, OnDeleteListener onDeleteListener) {
		this.context = context;
		this.itemText = itemText;
		this.onDeleteListener = onDeleteListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvMenuItem) {
			dismiss();
			if (onDeleteListener != null) {
				onDeleteListener.onDelete();
			}
		} else {
			dismiss();
		}
	}

	public void show() {
		if (alertDialog == null) {
			Dialog dialog = new Dialog(context, R.style.dialog_nofloat);
			View view = LayoutInflater.from(context).inflate(R.layout.view_long_press_menu_dialog, null);
			TextView item = (TextView) view.findViewById(R.id.tvMenuItem);
			TextView cancel = (TextView) view.findViewById(R.id.tvMenuCancel);
			item.setText(itemText);
			cancel.setText("\u53d6\u6d88");
			item.setOnClickListener(this);
			cancel.setOnClickListener(this);
			// A tap on the dimmed area outside the buttons closes the menu.
			view.setOnClickListener(this);
			dialog.setContentView(view);
			dialog.setCancelable(true);
			alertDialog = dialog;
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	public void dismiss() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}
}
