package com.zalsabex.askdr.common.activity.medicalroad.activity;

/** The same API level look-up as {@link SdkVersion}, under the name its callers use. */
public class VersionUtils extends SdkVersion {
}
