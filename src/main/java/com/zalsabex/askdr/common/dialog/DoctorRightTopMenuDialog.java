/*
 * Shows a top-right add menu with four entries: add patient, add workmate, add talk group and
 * scan. createDialog inflates the layout once and routes each entry's click to onClick. onClick
 * opens the matching screen through OpenActivityOp, using the stored activity. The dialog is built
 * lazily in showDialog. It is dropped only by dismisDialog, which lets a later showDialog build it
 * again.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.operator.OpenActivityOp;

public class DoctorRightTopMenuDialog implements View.OnClickListener {
    private Activity context;
    private Dialog alertDialog;

    public DoctorRightTopMenuDialog(Activity context) {
        // The cast throws ClassCastException unless the activity passed in is a FragmentActivity,
        // even though the field is typed as a plain Activity.
        this.context = (FragmentActivity) context;
    }

    @Override
    public void onClick(View v) {
        // For three entries the menu closes before the new screen opens. The talk group entry
        // opens its screen first and closes the menu after.
        if (v.getId() == R.id.llAddPatient) {
            dismisDialog();
            OpenActivityOp.openDRAddDiseaseActivity(context);
        } else if (v.getId() == R.id.llAddWorkmate) {
            dismisDialog();
            OpenActivityOp.openDRAddFriendActivity(context);
        } else if (v.getId() == R.id.llAddTalkGroup) {
            OpenActivityOp.openTalkGroupThemeActivity(context);
            dismisDialog();
        } else if (v.getId() == R.id.llScan) {
            dismisDialog();
            OpenActivityOp.openScanQRCodeActivityForResult(context, 0);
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
     * Dismisses and clears the reference, so the next showDialog inflates a new view tree.
     */
    public void dismisDialog() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
            }

        }
    }

    private Dialog createDialog() {
        if (alertDialog == null) {
            Dialog popDialog = new Dialog(context, R.style.dialog_nofloat);
            View rootView = LayoutInflater.from(context).inflate(R.layout.view_dialog_add_menu, null);
            LinearLayout llAddPatient = (LinearLayout) rootView.findViewById(R.id.llAddPatient);
            LinearLayout llAddWorkmate = (LinearLayout) rootView.findViewById(R.id.llAddWorkmate);
            LinearLayout llAddTalkGroup = (LinearLayout) rootView.findViewById(R.id.llAddTalkGroup);
            LinearLayout llScan = (LinearLayout) rootView.findViewById(R.id.llScan);
            llAddPatient.setOnClickListener(this);
            llAddWorkmate.setOnClickListener(this);
            llAddTalkGroup.setOnClickListener(this);
            llScan.setOnClickListener(this);
            // A background tap dismisses the dialog but keeps the reference. Reopening after this
            // therefore reuses the same dialog and views, whereas dismisDialog forces a rebuild.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        if (alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }

                    }
                }
            });
            popDialog.setContentView(rootView);
            popDialog.setCancelable(true);

            alertDialog = popDialog;
        }
        return alertDialog;
    }
}
