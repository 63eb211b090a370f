package com.zalsabex.askdr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zalsabex.askdr.base.BaseApplication;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.ScreenUtils;

/** App and device details (the program's AppUtils and ScreenUtils), and leaving the app. */
public class AndroidUtil {

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAppVersionName(Context context) {
		return AppUtils.getAppVersionName(context);
	}

	/** The version code of the app, 0 when it cannot be read */
	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** The channel the app was built for (the manifest's UMENG_CHANNEL) */
	public static String getChannlCode(Context context) {
		return AppUtils.getUMengChannelId(context);
	}

	public static String getMyUUID(Context context) {
		return AppUtils.getMyUUID(context);
	}

	public static int getScreenWidth(Context context) {
		return ScreenUtils.getScreenWidth(context);
	}

	public static int getScreenHeight(Context context) {
		return ScreenUtils.getScreenHeight(context);
	}

	/** Closes the screens that BaseApplication keeps, and context when it is a screen */
	public static void exitApp(Context context) {
		BaseApplication app = BaseApplication.getInstance();
		// Without an application instance, only context itself is finished.
		if (app != null) {
			for (Activity activity : app.getActivities()) {
				activity.finish();
			}
			app.getActivities().clear();
		}
		// Any context that is not an Activity is left as it is.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
