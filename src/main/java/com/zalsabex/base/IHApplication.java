/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null before
 * that.
 */
package com.zalsabex.base;

import android.app.Application;

public class IHApplication extends Application {
	public static IHApplication baseApplication = null;

	/** 获取实例 */
	public static IHApplication getInstance() {
		if (baseApplication != null) {
			return baseApplication;
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		baseApplication = this;
	}
}
