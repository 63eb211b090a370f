package com.zalsabex.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP GET 请求, 在新线程中执行
 */
public class HttpUtils {

	private static final int TIMEOUT_IN_MILLIONS = 5000;

	private HttpUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 请求完成的回调, 在请求线程中调用
	 */
	public interface CallBack {
		/**
		 * Declared so callbacks may throw it; doGetAsyn catches and logs it.
		 */
		void onRequestComplete(String result) throws org.json.JSONException;
	}

	/**
	 * 异步 GET 请求; 请求成功(HTTP 200)时把响应内容交给 callBack, 失败时只打印日志
	 */
	public static void doGetAsyn(final String urlStr, final CallBack callBack) {
		new Thread() {
			public void run() {
				try {
					String result = doGet(urlStr);
					// A null result (non-200) never reaches the callback, so such failures are
					// only logged.
					if (callBack != null && result != null) {
						callBack.onRequestComplete(result);
					}
				} catch (Exception e) {
					L.e("HttpUtils", "doGetAsyn " + urlStr + ": " + e);
				}
			}
		}.start();
	}

	/**
	 * 同步 GET 请求, 返回响应内容; HTTP 状态不是 200 时返回 null
	 */
	public static String doGet(String urlStr) throws Exception {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIMEOUT_IN_MILLIONS);
			conn.setConnectTimeout(TIMEOUT_IN_MILLIONS);
			conn.setRequestMethod("GET");
			// Only 200 counts; other 2xx statuses such as 204 return null too.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			return baos.toString("utf-8");
		} finally {
			// The finally also runs for the null return of a non-200 status.
			if (is != null) {
				is.close();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
