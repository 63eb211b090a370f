/*
 * Uploads local image files as a multipart form on a background thread and reports the outcome
 * through a callback and a Handler message. getInstance lazily creates one shared instance. upload
 * shows a progress dialog, then the worker thread sends each path as a file part and dismisses the
 * dialog when it finishes.
 */
package com.zalsabex.askdr.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import util.net.FormFile;
import util.net.NetTool;

public class UploadImage {

	protected static final String URL = AppConstants.SERVER_URL;

	protected static final int SUCCESS = 1;
	protected static final int FAIL = 0;
	private static UploadImage uploadImage;

	public static UploadImage getInstance() {
		if (uploadImage == null) {
			uploadImage = new UploadImage();
		}
		return uploadImage;
	}

	ProgressDialog dialog;

	public boolean upload(final Context mContext, final List<String> list, final String action,
			final Map<String, String> params, final Handler mHandler, final ReturnCallback<String> callback) {

		dialog = ProgressDialog.show(mContext, null, "正在上传…");
		// upload returns true at once. The real outcome arrives later as SUCCESS or FAIL on
		// mHandler, and callback.back runs on the worker thread before SUCCESS is sent.
		new Thread(new Runnable() {
			public void run() {
				synchronized (this) {
					try {
						FormFile[] files = new FormFile[list.size()];
						for (int i = 0; i < list.size(); i++) {
							files[i] = new FormFile(String.valueOf(System.currentTimeMillis()).concat(".png"),
									new File(list.get(i)), "file", "application/octet-stream");
						}
						String result = NetTool.upload(URL + action, params, files);
						if (result != null) {
							JSONObject json = new JSONObject(result);
							// Only a reply whose status is 1 counts as success. A null reply, a
							// missing status, a JSON error or an I/O failure sends FAIL.
							if (json.has("status") && json.getInt("status") == 1) {
								callback.back(result);
								mHandler.sendEmptyMessage(SUCCESS);
							}
							else{
								mHandler.sendEmptyMessage(FAIL);
							}
						}else {
							mHandler.sendEmptyMessage(FAIL);
						}
					} catch (Exception e) {
						dialog.dismiss();
						mHandler.sendEmptyMessage(FAIL);
						return;
					} finally {
						dialog.dismiss();
					}

				}
			}
		}).start();
		return true;

	}
}
