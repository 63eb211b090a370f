package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.zalsabex.askdr.base.dialog.UpLoadDialog;
import com.zalsabex.askdr.bean.history.CaseVo.InspectionImageListBean;
import com.zalsabex.askdr.common.widget.CornerImageView;
import com.zalsabex.askdr.utils.QiniuUploadUtil;
import com.zalsabex.askdr.utils.Utils;

/**
 * Upload of one picture of a check to the "askdrhistory" bucket: the dialog shows the progress;
 * when done the picture joins the check it was added to and its row, and the next picture of
 * the same pick follows.
 */
class CaseImageUploadCallback implements QiniuUploadUtil.UploadCallback {

	private final AddCaseActivity activity;
	private final CornerImageView imageView;
	private final String photoPath;
	private final UpLoadDialog dialog;

	CaseImageUploadCallback(AddCaseActivity activity, CornerImageView imageView, String photoPath, UpLoadDialog dialog) {
		this.activity = activity;
		this.imageView = imageView;
		this.photoPath = photoPath;
		this.dialog = dialog;
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public void success(final QiniuUploadUtil.UploadResult entity) {
		// Upload callbacks may come off the main thread; views and lists are changed only through
		// runOnUiThread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				InspectionImageListBean image = new InspectionImageListBean();
				image.setImageQiniuKey(entity.getKey());
				image.setImageQiniuBucket("askdrhistory");
				// Without a target row and check the picture is neither added nor shown, but the
				// count still moves on.
				if (activity.inspectionBeanUnused != null && activity.useDrugContainerUnused != null) {
					activity.inspectionBeanUnused.getInspectionImageList().add(image);
					// Thumbnails are 60 dp with an 8 dp left gap; e.g. at density 2.0 that is 120
					// px and 16 px.
					int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
							activity.getResources().getDisplayMetrics());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
					params.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
							activity.getResources().getDisplayMetrics());
					imageView.setLayoutParams(params);
					// The thumbnail is decoded from the local file, not from the uploaded copy.
					imageView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), BitmapFactory.decodeFile(photoPath)));
					// The close button is bound to this check and this image, so it removes only
					// this picture.
					imageView.openCloseBtn(new ImageCloseClick(activity, activity.inspectionBeanUnused, image));
					activity.useDrugContainerUnused.addView(imageView);
				}
				activity.uploadedCount++;
				// Pictures upload one at a time: message 0 starts the next until every path is
				// done; e.g. 3 paths need 3 successes.
				if (activity.uploadedCount < activity.picturePaths.size()) {
					activity.handler.sendEmptyMessage(0);
				} else {
					// After the last picture the pick state resets for the next pick.
					activity.picturePaths.clear();
					activity.uploadedCount = 0;
				}
			}
		});
	}

	@Override
	public void onFailure(QiniuUploadUtil.UploadError error) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
				// One failure drops the rest of the pick; nothing more is uploaded.
				activity.picturePaths.clear();
				activity.uploadedCount = 0;
				Utils.toast(activity, "上传失败");
			}
		});
	}

	@Override
	public void onProcess(final long processed, final long total) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Percent sent, 0 when total is 0; e.g. 512 of 2048 gives 25. Multiplying before
				// dividing keeps small fractions from truncating to 0.
				dialog.loadProgress(total == 0 ? 0 : (int) (processed * 100 / total));
			}
		});
	}
}
