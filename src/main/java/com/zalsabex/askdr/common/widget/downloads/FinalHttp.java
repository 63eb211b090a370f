package com.zalsabex.askdr.common.widget.downloads;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small HTTP helper for downloading a file in the background, e.g. an update package.
 */
public class FinalHttp {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/** The progress callback is given at most this often, in ms. */
	private static final int PROGRESS_INTERVAL = 200;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Downloads url into the file target on a background thread and reports through callBack on
	 * the main thread.
	 *
	 * @param isResume when true and target already holds part of the file, only the rest is
	 *            requested (HTTP Range) and appended
	 */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		// Posted before the thread starts, so onStart runs on the main thread ahead of any
		// progress callback.
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				runDownload(url, target, isResume, callBack);
			}
		}, "FinalHttp-download").start();
	}

	private void runDownload(String url, String target, boolean isResume, final AjaxCallBack<File> callBack) {
		final File file = new File(target);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		int status = 0;
		try {
			long existing = (isResume && file.exists()) ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + status);
			}
			// A server that ignores the Range header answers 200 with the whole file, which then
			// overwrites target from the start.
			boolean append = status == HttpURLConnection.HTTP_PARTIAL && existing > 0;
			if (!append) {
				existing = 0;
			}
			long length = conn.getContentLength();
			// The total counts bytes already on disk, e.g. 4000 kept plus a 6000 byte reply gives
			// 10000; -1 when the length is unknown.
			final long total = length < 0 ? -1 : length + existing;
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file, append);
			byte[] buffer = new byte[8192];
			long current = existing;
			// Starting at 0 makes the first chunk report at once.
			long lastReport = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				current += read;
				long now = System.currentTimeMillis();
				if (now - lastReport >= PROGRESS_INTERVAL) {
					lastReport = now;
					final long done = current;
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, done);
						}
					});
				}
			}
			out.flush();
			final long done = current;
			post(new Runnable() {
				@Override
				public void run() {
					// With an unknown total the final progress gives the received size as the
					// total, so it reads as complete.
					callBack.onLoading(total < 0 ? done : total, done);
					callBack.onSuccess(file);
				}
			});
		} catch (final IOException e) {
			// status is still 0 when the failure came before any response.
			final int errorNo = status;
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, errorNo, e.getMessage());
				}
			});
		} finally {
			// Streams and connection are closed on success and failure alike.
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private void post(Runnable r) {
		mainHandler.post(r);
	}
}
