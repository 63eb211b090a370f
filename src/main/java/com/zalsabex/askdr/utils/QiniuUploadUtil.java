package com.zalsabex.askdr.utils;

import android.content.Context;
import android.net.Uri;

import base.RequestCallback;

import com.upload.token.UploadToken;
import com.upload.client.QiniuUploader;
import com.upload.core.UploadError;
import com.upload.core.UploadListener;
import com.upload.core.UploadOptions;
import com.upload.core.UploadResult;

import java.io.File;
import java.util.HashMap;

/**
 * 七牛上传
 * 
 */
public class QiniuUploadUtil {

	/**
	 * This default bucket is sent with the token request unless setBucketName replaces it.
	 */
	private String bucketName = "askdrplan";

	class UploadCommand extends RequestCallback<String> {

		private Uri uri;

		private UploadCallback uploadCallback;

		public UploadCommand(Uri uri, UploadCallback callback) {
			this.uri = uri;
			this.uploadCallback = callback;
		}

		@Override
		public void error(Throwable e) {
			// Errors and failures of the token request only reach the base class. The
			// UploadCallback is never told about them.
			super.error(e);
		}

		@Override
		public void failure(int errorNo, String strMsg) {
			super.failure(errorNo, strMsg);
		}

		@Override
		public String getAction() {
			return "/setting/token.action";
		}

		@Override
		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public void success(String t) {
			// The server reply is the upload token. It is parsed here before the file upload
			// starts.
			doUpload(uri, t, new UploadToken().parse(t), uploadCallback);
		}
	}

	final void doUpload(Uri fileUri,
			final String token, UploadToken uploadToken,
			final UploadCallback callback) {
		String uploadUrl = QiniuUploader.UPLOAD_URL;
		UploadOptions uploadOptions = new UploadOptions();
		uploadOptions.params = new HashMap<String, String>(); // 可能带有上传参数
		// Custom upload parameters carry the "x:" prefix.
		uploadOptions.params.put("x:a", "测试中文信息");
		// callback.getContext() is read here first, so callback must be non-null.
		QiniuUploader.upload(callback.getContext(), uploadToken, uploadUrl, fileUri, uploadOptions, new UploadListener() {
			@Override
			public void onSuccess(UploadResult uploadResult) {
				uploadResult.getResponse();
				if (callback != null) {
					callback.success(uploadResult);
				}
			}

			@Override
			public void onProcess(long processed, long total) {
				LogUtil.e("进度条:" + processed + "/" + total);
				callback.onProcess(processed, total);
			}

			@Override
			public void onFailure(final UploadError error) {
				LogUtil.e("上传失败");
				callback.onFailure(error);
			}
		});
	}

	/**
	 * Returns this so calls can be chained before upload.
	 */
	public QiniuUploadUtil setBucketName(String bucketName) {
		this.bucketName = bucketName;
		return this;
	}

	public void upload(String fname, File f, UploadCallback callback) {
		upload(fname, Uri.fromFile(f), callback);
	}

	public void upload(String fname, String f, UploadCallback callback) {
		upload(fname, Uri.fromFile(new File(f)), callback);
	}

	public void upload(String fname, Uri fileUri, UploadCallback callback) {
		UploadCommand cmd = new UploadCommand(fileUri, callback);
		String reqParam;
		// The $(...) placeholders are left for the upload service to fill into its response body.
		// fname travels as the "token" parameter of this request.
		reqParam = "bucketName=" + bucketName
				+ "&responseBody={\"key\": $(key), \"hash\": $(etag), \"bucket\": $(bucket),\"moudle\":$(x:moudle),\"domain\":$(x:domain),\"fname\":$(fname)}&token="
				+ fname;
		// Only the token is fetched here. The upload itself runs from success once the token
		// arrives.
		cmd.request(
				reqParam,
				2, true).execute();
	}

	public interface UploadCallback {

		public Context getContext();

		public void success(UploadResult entity);

		public void onFailure(UploadError error);

		public void onProcess(long processed, long total);

	}

}
