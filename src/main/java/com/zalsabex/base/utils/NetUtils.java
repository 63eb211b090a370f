package com.zalsabex.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络状态与网络数据读取
 */
public class NetUtils {

	private NetUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNet(Context context) {
		// getSystemService may return null, which is reported as no network.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Requires a connected network; a network that is still connecting, or none at all, gives
		// false.
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型名称, 例如 "WIFI"、"MOBILE"; 没有网络时为 "NONE"
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		String subtype = info.getSubtypeName();
		if (subtype != null && subtype.length() > 0) {
			// The type and subtype are joined with an underscore, for example "MOBILE_LTE".
			return info.getTypeName() + "_" + subtype;
		}
		return info.getTypeName();
	}

	/**
	 * 读出网络输入流的全部内容(读完后关闭流)
	 */
	public static byte[] read(InputStream inputStream) throws IOException {
		return FileUtil.read(inputStream);
	}
}
