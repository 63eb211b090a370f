package com.zalsabex.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具。图片缓存相关方法(compare, readImage, saveImage, mixHashStr, isMountedSDCard)沿用
 * util.other.FileUtil, 这里补充读流与删除。
 */
public class FileUtil extends util.other.FileUtil {

	/**
	 * 读出输入流的全部内容
	 */
	public static byte[] read(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Closes the stream passed in after a full read.
		inputStream.close();
		return out.toByteArray();
	}

	/**
	 * 删除文件; 目录时连同其中内容一起删除
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles can return null on an I/O error; only the delete below is then tried.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children go first because delete removes only empty directories.
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 删除路径对应的文件或目录(含其中内容)
	 */
	public static void deleteDir(String path) {
		if (path == null) {
			return;
		}
		deleteFile(new File(path));
	}
}
