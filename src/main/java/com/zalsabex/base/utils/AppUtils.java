package com.zalsabex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 应用与设备信息
 */
public class AppUtils {

	/** 友盟渠道在 AndroidManifest meta-data 中的名字 */
	private static final String UMENG_CHANNEL = "UMENG_CHANNEL";

	private AppUtils() {
		// Holds only static methods, so construction always fails.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 设备标识: 由 ANDROID_ID 生成的 UUID, 同一设备上每次结果相同
	 */
	public static String getMyUUID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// getString gives null when the setting is absent; serial plus model then takes its place.
		if (androidId == null) {
			androidId = Build.SERIAL + Build.MODEL;
		}
		try {
			// A name-based UUID, so the same ID always gives the same UUID; UTF-8 keeps the bytes
			// independent of the default charset.
			return UUID.nameUUIDFromBytes(androidId.getBytes("utf-8")).toString();
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch does not run in practice.
			return UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
		}
	}

	/** 应用版本名称, 取不到时为 "" */
	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 应用版本名称 */
	public static String getAppVersionName(Context context) {
		// Same result as getVersionName.
		return getVersionName(context);
	}

	/** 操作系统名称 */
	public static String getOsName() {
		return "Android";
	}

	/** 系统版本, 例如 "9" */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 系统 API 级别, 例如 "28" */
	public static String getOsVersionCode() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** 设备厂商与型号, 用于日志文件名 */
	public static String getOsTitleName() {
		return Build.MANUFACTURER + "_" + Build.MODEL;
	}

	/** 友盟渠道名(AndroidManifest 中的 UMENG_CHANNEL), 没有时为 "" */
	public static String getUMengChannelId(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all.
			if (appInfo.metaData != null) {
				Object channel = appInfo.metaData.get(UMENG_CHANNEL);
				if (channel != null) {
					// toString because a numeric channel value is stored in the bundle as a
					// number, not a string.
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
