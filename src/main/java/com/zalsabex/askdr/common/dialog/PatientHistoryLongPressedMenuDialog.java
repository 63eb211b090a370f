/*
 * Two-item long-press menu for a patient-history entry. It forwards the edit and delete choices to
 * the OnEventChangeListener given at construction and then closes itself, making no data changes
 * of its own. The Dialog is created lazily in showDialog and discarded by dismisDialog, so each
 * showing after a dismiss inflates a new view.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;

public class PatientHistoryLongPressedMenuDialog
        implements OnClickListener {
    private Activity context;
    private Dialog alertDialog;
    private OnEventChangeListener onEventChangeListener;

    /**
     * Receives the chosen item. The listener may be null, in which case a choice only closes the
     * menu.
     */
    public interface OnEventChangeListener {
        void onEdit();

        void onDel();
    }

    public PatientHistoryLongPressedMenuDialog(Activity context,
                                               OnEventChangeListener onEventChangeListener) {
        this.context = context;
        this.onEventChangeListener = onEventChangeListener;
    }

    @Override
    public void onClick(View v) {
        // The callback runs before the dialog is dismissed, so the menu is still on screen while
        // it executes.
        if (v.getId() == R.id.tvEdit) {
            if (onEventChangeListener != null) {
                onEventChangeListener.onEdit();
            }
            dismisDialog();
        } else if (v.getId() == R.id.tvDel) {
            if (onEventChangeListener != null) {
                onEventChangeListener.onDel();
            }
            dismisDialog();
        } else if (v.getId() == R.id.tvCancel) {
            dismisDialog();
        }
    }

    public void showDialog() {
        if (alertDialog == null) {
            createDialog();
        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Setting the field to null makes the next showDialog rebuild the dialog. Closing with the
     * back key bypasses this method, so that same instance is shown again.
     */
    public void dismisDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    private Dialog createDialog() {
        if (alertDialog == null) {
            Dialog dialog = new Dialog(context, R.style.dialog_nofloat);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.view_patient_history_long_pressed_menu_dialog,
                    null);

            TextView tvEdit = (TextView) view.findViewById(R.id.tvEdit);
            TextView tvDel = (TextView) view.findViewById(R.id.tvDel);
            TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);

            tvEdit.setOnClickListener(this);
            tvDel.setOnClickListener(this);
            tvCancel.setOnClickListener(this);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismisDialog();
                }
            });

            dialog.setContentView(view);
            dialog.setCancelable(true);
            alertDialog = dialog;
        }
        return alertDialog;
    }
}
