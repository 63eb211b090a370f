package com.zalsabex.base.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载(支持断点续传), 在调用线程中同步执行, 进度通过 DownloadListener 回调
 */
public class FileLoadUtil {

	private static final int TIMEOUT = 30000;

	/** 从文件的这个位置开始下载, 0 表示从头下载 */
	private int startPosition;
	private String fileName;
	private String saveDir;
	private String downloadUrl;
	private DownloadListener downloadListener;

	/**
	 * @param startPosition 开始下载的位置(已下载的长度), 0 为从头下载
	 * @param fileName      保存的文件名
	 * @param saveDir       保存的目录, 不存在时创建
	 * @param downloadUrl   下载地址
	 */
	public FileLoadUtil(int startPosition, String fileName, String saveDir, String downloadUrl) {
		this.startPosition = startPosition;
		this.fileName = fileName;
		this.saveDir = saveDir;
		this.downloadUrl = downloadUrl;
	}

	public void setOnDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/**
	 * 开始下载。失败时回调 downloadFaild, 中途断开时回调 downloadBreak(已下载位置), 完成时回调 downloadEnd
	 */
	public void download() {
		HttpURLConnection conn = null;
		InputStream is = null;
		RandomAccessFile out = null;
		int position = startPosition;
		int totalLength = 0;
		try {
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			if (position > 0) {
				// Asks only for the bytes after those already on disk.
				conn.setRequestProperty("Range", "bytes=" + position + "-");
			}
			int code = conn.getResponseCode();
			// Any status other than 200 or 206 fails before anything is written.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				if (downloadListener != null) {
					downloadListener.downloadFaild();
				}
				return;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// 服务器不支持续传, 从头下载
				position = 0;
			}
			// With a range the content length is what is left: 1000 bytes saved plus 4000
			// remaining gives 5000.
			totalLength = position + conn.getContentLength();
			if (downloadListener != null) {
				downloadListener.startLoad(totalLength);
			}
			out = new RandomAccessFile(new File(dir, fileName), "rw");
			if (position == 0) {
				// A download from the start truncates the old file, so no stale bytes remain past
				// the new end.
				out.setLength(0);
			}
			// Resumed bytes go right after the part of the file already kept.
			out.seek(position);
			is = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				position += len;
				if (downloadListener != null) {
					downloadListener.loading(position, totalLength);
				}
			}
		} catch (IOException e) {
			L.e("FileLoadUtil", "download " + downloadUrl + ": " + e);
			if (downloadListener != null) {
				// If bytes arrived, the position reached is reported so the download can resume
				// from it; otherwise it is a plain failure.
				if (position > startPosition) {
					downloadListener.downloadBreak(position);
				} else {
					downloadListener.downloadFaild();
				}
			}
			// The return skips downloadEnd, while the finally still closes the streams and the
			// connection.
			return;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only when the stream ran to its end without an error.
		if (downloadListener != null) {
			downloadListener.downloadEnd();
		}
	}
}
