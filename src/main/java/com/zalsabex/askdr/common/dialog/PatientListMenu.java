package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.util.ActivityNavigator;

/**
 * Top-right menu of the patient list, built like PatientListLongPressedMenuDialog: "send to
 * several" and "manage groups" for the grouped patients, only "send to several" for the project
 * patients. Opening the normal menu also counts as having seen the list guide (type 18); the
 * group-manager hint stays until tapped (guide type 6).
 */
public class PatientListMenu implements View.OnClickListener {

	private static final int GUIDE_PATIENT_LIST = 18;
	private static final int GUIDE_GROUP_MANAGER = 6;

	private final Activity context;
	private Dialog alertDialog;
	private View guideGroupManager;
	private View managerItem;

	public PatientListMenu(Activity context) {
		this.context = context;
	}

	/** Menu of the grouped patients tab. */
	public void showNormalMenu() {
		GuideDialog.setIsRed(context, GUIDE_PATIENT_LIST);
		show(true);
	}

	/** Menu of the project patients tab. */
	public void showProjectMenu() {
		show(false);
	}

	private void show(boolean withGroupManager) {
		if (alertDialog == null) {
			createDialog();
		}
		managerItem.setVisibility(withGroupManager ? View.VISIBLE : View.GONE);
		guideGroupManager.setVisibility(withGroupManager
				&& !GuideDialog.isGuideShown(context, GUIDE_GROUP_MANAGER) ? View.VISIBLE : View.GONE);
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	public void dismiss() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvSendMore) {
			dismiss();
			ActivityNavigator.openPatientSendMore(context);
		} else if (id == R.id.tvManager) {
			dismiss();
			ActivityNavigator.openPatientGroupManager(context);
		} else if (id == R.id.llGuideGroupManager) {
			GuideDialog.setIsRed(context, GUIDE_GROUP_MANAGER);
			guideGroupManager.setVisibility(View.GONE);
		} else {
			dismiss();
		}
	}

	private void createDialog() {
		Dialog dialog = new Dialog(context, R.style.dialog_nofloat);
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_patient_list_long_pressed_menu_dialog, null);
		guideGroupManager = view.findViewById(R.id.llGuideGroupManager);
		managerItem = view.findViewById(R.id.tvManager);
		view.findViewById(R.id.tvSendMore).setOnClickListener(this);
		view.findViewById(R.id.tvCancel).setOnClickListener(this);
		managerItem.setOnClickListener(this);
		guideGroupManager.setOnClickListener(this);
		view.setOnClickListener(this);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		alertDialog = dialog;
	}
}
