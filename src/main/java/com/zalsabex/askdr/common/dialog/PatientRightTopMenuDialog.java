/*
 * Top-right menu on the patient screen with four entries: custom-service chat, find a doctor,
 * feedback and QR scan. Each entry closes the menu before launching its screen through
 * OpenActivityOp. The constructor casts the Activity to FragmentActivity, so passing any other
 * Activity throws ClassCastException.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.operator.OpenActivityOp;

public class PatientRightTopMenuDialog implements OnClickListener {
    private Activity context;
    private Dialog alertDialog;
    /**
     * Type value handed to the feedback screen opener.
     */
    public static final int TYPE_FEEDBACK = 1;

    public PatientRightTopMenuDialog(Activity context) {
        this.context = (FragmentActivity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llXiaoyi) {
            dismisDialog();
            OpenActivityOp.openChatCustomServiceActivity(this.context);
        } else if (v.getId() == R.id.llFindDoctor) {
            dismisDialog();
            OpenActivityOp.openFindADoctorActivity(context);
        } else if (v.getId() == R.id.llFeedback) {
            dismisDialog();
            // Feedback and scan use the ForResult openers. The feedback call passes 18,
            // TYPE_FEEDBACK, two empty strings and -1, and the scan call passes 0; what these mean
            // is defined in OpenActivityOp.
            OpenActivityOp.openFeedbackActivityForResult(context,
                    18,
                    TYPE_FEEDBACK, "", "",
                    -1);
        } else if (v.getId() == R.id.llScan) {
            dismisDialog();
            OpenActivityOp.openScanQRCodeActivityForResult(context,
                    0);
        }

    }

    /**
     * Reuses the Dialog while the field is set and builds one otherwise. After dismisDialog, that
     * means a fresh inflation.
     */
    public void showDialog() {
        if (alertDialog == null) {
            createDialog();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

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
                    R.layout.view_patient_add_menu, null);

            LinearLayout llXiaoyi = (LinearLayout) view
                    .findViewById(R.id.llXiaoyi);
            LinearLayout llFindDoctor = (LinearLayout) view
                    .findViewById(R.id.llFindDoctor);
            LinearLayout llScan = (LinearLayout) view.findViewById(R.id.llScan);
            LinearLayout llFeedback = (LinearLayout) view
                    .findViewById(R.id.llFeedback);
            llXiaoyi.setOnClickListener(this);
            llFindDoctor.setOnClickListener(this);
            llScan.setOnClickListener(this);
            llFeedback.setOnClickListener(this);

            // Unlike dismisDialog, this handler dismisses without clearing the field. The next
            // showDialog therefore shows this same Dialog again instead of inflating a new one.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                }
            });

            dialog.setContentView(view);
            dialog.setCancelable(true);
            alertDialog = dialog;
        }

        return alertDialog;
    }
}
