package com.zalsabex.askdr.common.activity.medicalroad.activity;

/** The API level of the running system, as {@link SdkVersion} gives it. */
public class ApiLevel {

	public static int current() {
		// Same value as SdkVersion, fixed for the running process.
		return SdkVersion.getSdkVersion();
	}
}
