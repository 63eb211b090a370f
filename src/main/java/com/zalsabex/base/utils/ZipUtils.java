package com.zalsabex.base.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩与解压
 */
public class ZipUtils {

	private static final int BUFF_SIZE = 1024 * 1024;

	/** refreshFileList 收集到的文件; 这是共用的静态列表, 使用前要先清空 */
	public static ArrayList<File> filelist = new ArrayList<File>();

	private ZipUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 递归收集目录下的文件, 文件名包含 excludeName 的不收集(例如已生成的压缩包), 结果追加到 filelist 并返回它
	 */
	public static ArrayList<File> refreshFileList(String strPath, String excludeName) {
		File dir = new File(strPath);
		File[] files = dir.listFiles();
		// listFiles returns null for a missing path or a plain file; the list is then returned
		// unchanged.
		if (files == null) {
			return filelist;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The recursion appends to the same static list and ignores its return value.
				refreshFileList(file.getAbsolutePath(), excludeName);
			} else if (excludeName == null || !file.getName().contains(excludeName)) {
				filelist.add(file);
			}
		}
		return filelist;
	}

	/**
	 * 把多个文件压缩到一个 zip 文件中(各文件放在压缩包根目录)
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
		// Entries are named only by file name. Two files with the same name in different folders
		// make putNextEntry throw a ZipException for the duplicate entry.
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE));
		try {
			for (File resFile : resFileList) {
				zipFile(resFile, zipout);
			}
		} finally {
			// Closing the stream writes the zip's central directory and closes the file; without
			// it the archive is unreadable.
			zipout.close();
		}
	}

	private static void zipFile(File resFile, ZipOutputStream zipout) throws IOException {
		// A new 1 MiB buffer is allocated for each file.
		byte[] buffer = new byte[BUFF_SIZE];
		InputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);
		try {
			zipout.putNextEntry(new ZipEntry(resFile.getName()));
			int realLength;
			while ((realLength = in.read(buffer)) != -1) {
				zipout.write(buffer, 0, realLength);
			}
			zipout.closeEntry();
		} finally {
			in.close();
		}
	}

	/**
	 * 把 zip 文件解压到目录 folderPath 下
	 */
	public static void upZipFile(File zipFile, String folderPath) throws IOException {
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		// The trailing separator stops a sibling such as "/data/out2" from passing the check for
		// "/data/out".
		String canonicalDir = desDir.getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File desFile = new File(desDir, entry.getName());
				// 不解压到目标目录以外
				if (!desFile.getCanonicalPath().startsWith(canonicalDir)) {
					throw new IOException("bad zip entry: " + entry.getName());
				}
				// Directory entries only create the folder; no stream is opened for them.
				if (entry.isDirectory()) {
					desFile.mkdirs();
					continue;
				}
				File parent = desFile.getParentFile();
				if (parent != null && !parent.exists()) {
					// Parent folders are created because entries may arrive without their own
					// directory entries.
					parent.mkdirs();
				}
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(desFile);
				try {
					byte[] buffer = new byte[BUFF_SIZE];
					int realLength;
					while ((realLength = in.read(buffer)) > 0) {
						out.write(buffer, 0, realLength);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
