/*
 * Uploads a file to Qiniu cloud storage in two steps. upload sends a token request to
 * /setting/token.action through UploadCommand. The server's reply becomes the upload token, and
 * doUpload sends the file with Qiniu's UploadManager. Progress, success and each failure (a thrown
 * error, a failed token request, a rejected upload) are reported to the caller's UploadCallback.
 */
package com.zalsabex.askdr.utils;

import android.content.Context;
import android.net.Uri;

import base.RequestCallback;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 七牛上传
 * 
 */
public class QiniuUploadUtil {

	/**
	 * Sent as bucketName in the token request. setBucketName replaces it for later uploads and
	 * returns this for chaining.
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
			// Errors and failures of the token request reach the base class and the
			// UploadCallback.
			super.error(e);
			if (uploadCallback != null) {
				// A thrown error has no status, so -1 is reported together with the throwable's
				// text.
				uploadCallback.onFailure(new UploadError(-1, String.valueOf(e)));
			}
		}

		@Override
		public void failure(int errorNo, String strMsg) {
			super.failure(errorNo, strMsg);
			if (uploadCallback != null) {
				uploadCallback.onFailure(new UploadError(errorNo, strMsg));
			}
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
			// The server reply is the upload token; the file upload starts with it.
			doUpload(uri, t, uploadCallback);
		}
	}

	final void doUpload(Uri fileUri,
			final String token,
			final UploadCallback callback) {
		// Keys prefixed with x: are Qiniu custom variables sent along with the file.
		Map<String, String> params = new HashMap<String, String>(); // 可能带有上传参数
		params.put("x:a", "测试中文信息");
		UploadOptions uploadOptions = new UploadOptions(params, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				LogUtil.e("进度条:" + percent);
				// percent runs from 0 to 1 and is scaled to parts of 100; for example, 0.375
				// becomes 37 of 100.
				callback.onProcess((long) (percent * 100), 100);
			}
		}, null);
		// The key is left to the upload policy of the token (null key).
		new UploadManager().put(fileUri.getPath(), null, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// info.isOK() decides the outcome. On success, the key is the one the service
				// reports.
				if (info.isOK()) {
					if (callback != null) {
						callback.success(new UploadResult(key, response));
					}
				} else {
					LogUtil.e("上传失败");
					callback.onFailure(new UploadError(info));
				}
			}
		}, uploadOptions);
	}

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
		// The token request carries the bucket, then a responseBody template, then fname as the
		// token parameter. The upload service fills the template's $(...) placeholders with the
		// stored file's key, hash, bucket and custom variables.
		reqParam = "bucketName=" + bucketName
				+ "&responseBody={\"key\": $(key), \"hash\": $(etag), \"bucket\": $(bucket),\"moudle\":$(x:moudle),\"domain\":$(x:domain),\"fname\":$(fname)}&token="
				+ fname;
		cmd.request(
				reqParam,
				2, true).execute();
	}

	/**
	 * Implemented by callers. onProcess gets processed out of total, and total is 100 in the only
	 * call.
	 */
	public interface UploadCallback {

		public Context getContext();

		public void success(UploadResult entity);

		public void onFailure(UploadError error);

		public void onProcess(long processed, long total);

	}

	/** A finished upload: the key the file was stored under and the reply of the upload service. */
	public static class UploadResult {
		private final String key;
		private final JSONObject response;

		UploadResult(String key, JSONObject response) {
			this.key = key;
			this.response = response;
		}

		public String getKey() {
			return key;
		}

		public JSONObject getResponse() {
			return response;
		}
	}

	/** A failed upload, as the upload service reported it. */
	public static class UploadError {
		private final ResponseInfo info;
		private final int statusCode;
		private final String message;

		UploadError(ResponseInfo info) {
			this.info = info;
			this.statusCode = 0;
			this.message = null;
		}

		UploadError(int statusCode, String message) {
			this.info = null;
			this.statusCode = statusCode;
			this.message = message;
		}

		/**
		 * An error built from a ResponseInfo takes its status and message from that object;
		 * otherwise the stored values are returned.
		 */
		public int getStatusCode() {
			return info != null ? info.statusCode : statusCode;
		}

		public String getMessage() {
			return info != null ? info.error : message;
		}
	}

}
