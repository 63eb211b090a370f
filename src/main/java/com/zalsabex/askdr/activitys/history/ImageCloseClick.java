package com.zalsabex.askdr.activitys.history;

import android.view.ViewGroup;

import com.zalsabex.askdr.bean.history.CaseVo.InspectionImageListBean;
import com.zalsabex.askdr.bean.history.CaseVo.InspectionListBean;
import com.zalsabex.askdr.common.widget.Callback;
import com.zalsabex.askdr.common.widget.CornerImageView;

/** The close button of a check's picture: the picture leaves the check and its row. */
class ImageCloseClick implements Callback<CornerImageView> {

	private final InspectionListBean check;
	private final InspectionImageListBean image;

	ImageCloseClick(AddCaseActivity activity, InspectionListBean check, InspectionImageListBean image) {
		this.check = check;
		this.image = image;
	}

	@Override
	public void back(CornerImageView... views) {
		// The picture leaves the check's data first, even when no view comes with the call.
		check.getInspectionImageList().remove(image);
		// Only the first view is removed, and only when it still sits in a ViewGroup.
		if (views.length > 0 && views[0].getParent() instanceof ViewGroup) {
			((ViewGroup) views[0].getParent()).removeView(views[0]);
		}
	}
}
