package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;

/**
 * The doctor's top-right "+" menu: add patient, add colleague, start a discussion group, scan a
 * QR code and, once showProjectItem() was called, create a project. Each item closes the menu
 * and opens its screen, the same ones as DoctorRightTopMenuDialog.
 */
public class AddMenuDialog implements View.OnClickListener {

	/** Request code on which the new project comes back. */
	private static final int REQUEST_CREATE_PROJECT = 4000;

	private final Activity context;
	private Dialog alertDialog;
	private View createProjectItem;
	private boolean showProject = false;

	public AddMenuDialog(Activity context) {
		this.context = context;
	}

	/** Adds the "create project" item to the menu. */
	public void showProjectItem() {
		showProject = true;
		if (createProjectItem != null) {
			createProjectItem.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		if (alertDialog == null) {
			createDialog();
		}
		if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}

	public void showMenu() {
		show();
	}

	public void dismiss() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		dismiss();
		if (id == R.id.llAddPatient) {
			OpenActivityOp.openDRAddDiseaseActivity(context);
		} else if (id == R.id.llAddWorkmate) {
			OpenActivityOp.openDRAddFriendActivity(context);
		} else if (id == R.id.llAddTalkGroup) {
			OpenActivityOp.openTalkGroupThemeActivity(context);
		} else if (id == R.id.llScan) {
			// Request code 0 is the one the activity's result handler receives for the scan.
			OpenActivityOp.openScanQRCodeActivityForResult(context, 0);
		} else if (id == R.id.llCreateProject) {
			// Creating a project is gated by ServiceApplyHelper, as on the workbench.
			if (new ServiceApplyHelper().checkCanPerform(context, "\u521b\u5efa\u9879\u76ee")) {
				ActivityNavigator.openCreateProjectForResult(context, REQUEST_CREATE_PROJECT, 1);
			}
		}
	}

	private void createDialog() {
		Dialog dialog = new Dialog(context, R.style.dialog_nofloat);
		View rootView = LayoutInflater.from(context).inflate(R.layout.view_add_menu_dialog, null);
		rootView.findViewById(R.id.llAddPatient).setOnClickListener(this);
		rootView.findViewById(R.id.llAddWorkmate).setOnClickListener(this);
		rootView.findViewById(R.id.llAddTalkGroup).setOnClickListener(this);
		rootView.findViewById(R.id.llScan).setOnClickListener(this);
		createProjectItem = rootView.findViewById(R.id.llCreateProject);
		createProjectItem.setOnClickListener(this);
		createProjectItem.setVisibility(showProject ? View.VISIBLE : View.GONE);
		// A tap outside the items closes the menu.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog.setContentView(rootView);
		dialog.setCancelable(true);
		alertDialog = dialog;
	}
}
