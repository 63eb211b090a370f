package com.zalsabex.askdr.activitys.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.zalsabex.askdr.bean.history.CaseTo.QiNiuTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.QiniuUploadUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.choosephoto.PhotoActivity;
import com.zalsabex.base.utils.ImageUtils;

/**
 * Upload of one licence photo to the "askdrzj" bucket: the progress shows on the round bar; when
 * done the key joins the photo list and the photo, with its corners rounded by cornerPx, joins
 * PhotoActivity.bitmapList.
 */
class UploadImageCallback implements QiniuUploadUtil.UploadCallback {

	private final DoctorRegistrerOverActivity activity;
	private final Bitmap bitmap;
	private final float cornerPx;

	UploadImageCallback(DoctorRegistrerOverActivity activity, Bitmap bitmap, float cornerPx) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.cornerPx = cornerPx;
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public void success(final QiniuUploadUtil.UploadResult entity) {
		// The uploader's reports are posted to the UI thread, so views and lists are changed only
		// there, whatever thread calls back.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QiNiuTo to = new QiNiuTo();
				to.setImageQiniuKey(entity.getKey());
				// The URL is the bucket's base URL followed by the key. A key "k1" becomes that
				// base plus "k1", and the bare key is stored as well.
				to.setImgUrl(AppConstants.getBucketUrl("askdrzj") + entity.getKey());
				// imagelist and bitmapList are added to together, so index i of one matches index
				// i of the other while every add goes through both.
				activity.imagelist.add(to);
				PhotoActivity.bitmapList.add(ImageUtils.getRoundedCornerBitmap(bitmap, cornerPx));
				activity.imageAdapter.notifyDataSetChanged();
				activity.progress_upload.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onFailure(QiniuUploadUtil.UploadError error) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A failed upload adds nothing to either list.
				activity.progress_upload.setVisibility(View.GONE);
				Utils.toast(activity, "上传失败");
			}
		});
	}

	@Override
	public void onProcess(final long processed, final long total) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The max is set on every report because the total arrives with each call, not up
				// front.
				activity.progress_upload.setMax(total);
				activity.progress_upload.setProgress(processed);
			}
		});
	}
}
