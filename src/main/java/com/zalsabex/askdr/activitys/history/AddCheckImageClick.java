package com.zalsabex.askdr.activitys.history;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsabex.askdr.base.SelectPicActivity;
import com.zalsabex.askdr.bean.history.CaseVo.InspectionListBean;

/** "Add picture" of a check: the pictures picked next go to this check and its row. */
class AddCheckImageClick implements View.OnClickListener {

	private final AddCaseActivity activity;
	private final LinearLayout imagesRow;
	private final InspectionListBean check;

	AddCheckImageClick(AddCaseActivity activity, LinearLayout imagesRow, InspectionListBean check) {
		this.activity = activity;
		this.imagesRow = imagesRow;
		this.check = check;
	}

	@Override
	public void onClick(View v) {
		// Both fields tell the upload callback which row and check the coming pictures belong to.
		activity.useDrugContainerUnused = imagesRow;
		activity.inspectionBeanUnused = check;
		// A new pick starts with its upload count and path list empty.
		activity.uploadedCount = 0;
		activity.picturePaths.clear();
		// The picker's answer comes back under request code 3.
		activity.startActivityForResult(new Intent(activity, SelectPicActivity.class), 3);
	}
}
