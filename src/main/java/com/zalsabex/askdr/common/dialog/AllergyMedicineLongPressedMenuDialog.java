/*
 * Shows a full-screen menu dialog with a delete entry and reports a delete tap to the caller.
 * showDialog stores the caller's OnDelListener, builds the dialog on first use and shows it. A
 * delete tap calls the listener and then dismisses. A tap on the background only dismisses.
 * dismisDialog also drops the dialog, so the next showDialog inflates a new one.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;

public class AllergyMedicineLongPressedMenuDialog implements View.OnClickListener {
    private Activity context;
    private Dialog alertDialog;
    private TextView tvDel;
    private OnDelListener onDelListener;
    public AllergyMedicineLongPressedMenuDialog(Activity context) {
        this.context=context;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tvDel){
            if(onDelListener!=null){
                onDelListener.onDel();
            }
            dismisDialog();
        }else  if(v.getId()==R.id.tvCancel){
            dismisDialog();
        }
    }

    /**
     * The listener is replaced on every call. A null listener is allowed, and then a delete tap
     * only closes the menu.
     */
    public void showDialog(OnDelListener onDelListener) {
        this.onDelListener=onDelListener;
        if (alertDialog == null) {
            createDialog();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public void dismisDialog() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
                // Clearing the reference makes the next showDialog build fresh views. It is
                // cleared only when the dialog was showing.
                alertDialog = null;
            }
        }
    }

    private Dialog createDialog() {
        if (alertDialog == null) {
            Dialog popDialog = new Dialog(context, R.style.dialog_nofloat);
            View rootView = LayoutInflater.from(context).inflate(R.layout.view_allergy_medicine_long_pressed_menu_dialog, null);
            tvDel = (TextView) rootView.findViewById(R.id.tvDel);
            tvDel.setOnClickListener(this);
            // A background tap closes the menu without calling the listener. The click on tvDel is
            // taken by that child, so it does not also reach this handler.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismisDialog();
                }
            });
            popDialog.setContentView(rootView);
            popDialog.setCancelable(true);

            alertDialog = popDialog;
        }
        return alertDialog;
    }





    public interface OnDelListener{
        public void onDel();
    }
}
