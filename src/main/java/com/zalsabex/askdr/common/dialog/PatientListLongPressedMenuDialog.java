/*
 * Long-press menu on the patient list. Two items open the bulk-send and group-manager screens
 * through OpenActivityOp, and a guide overlay sits over the group-manager item. The Dialog is
 * built lazily in showDialog and thrown away by dismisDialog. Each rebuild inflates the guide view
 * again, so its visibility returns to the layout's default.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.operator.OpenActivityOp;

public class PatientListLongPressedMenuDialog implements OnClickListener {
    private Activity context;
    private Dialog alertDialog;
    /**
     * Kept in a field so that a tap on the guide can hide it without closing the menu.
     */
    private LinearLayout llGuideGroupManager;


    public PatientListLongPressedMenuDialog(Activity context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Each screen item opens its screen first and then closes the menu.
        if (v.getId() == R.id.tvSendMore) {
            OpenActivityOp.openPatientSendMoreActivity(context);
            dismisDialog();
        } else if (v.getId() == R.id.tvManager) {
            OpenActivityOp.openPatientGroupManagerActivity(context);
            dismisDialog();
        } else if (v.getId() == R.id.tvCancel) {
            dismisDialog();
        } else if (v.getId() == R.id.llGuideGroupManager) {
            GuideDialog.setIsRed(context, 6);
            if (llGuideGroupManager != null) {
                llGuideGroupManager.setVisibility(View.GONE);
            }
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
                    R.layout.view_patient_list_long_pressed_menu_dialog, null);
            llGuideGroupManager = (LinearLayout) view
                    .findViewById(R.id.llGuideGroupManager);
            TextView tvSendMore = (TextView) view.findViewById(R.id.tvSendMore);
            TextView tvManager = (TextView) view.findViewById(R.id.tvManager);
            TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);

            tvSendMore.setOnClickListener(this);
            tvManager.setOnClickListener(this);
            tvCancel.setOnClickListener(this);
            // The guide overlay shares the items' listener, and onClick tells them apart by id.
            llGuideGroupManager.setOnClickListener(this);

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
