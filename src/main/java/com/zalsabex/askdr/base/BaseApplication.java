/*
 * Holds process-wide state for the older screens: a static shared instance, a list of activities
 * that screens register, and the current activity that hosts the forced-exit dialog. When the
 * system creates it, onCreate records itself, starts the two message services, installs a SignUtil
 * built on this context and sets up the image loader. onTerminate stops both services. The exit
 * dialog clears saved user data, closes the app through AndroidUtil and opens the login screen.
 */
package com.zalsabex.askdr.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.SignUtil;
import com.zalsabex.askdr.utils.Utils;
import com.mimelia.socket.MessageService;
import com.mimelia.socket.SupportMessageService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {
	/**
	 * Screens added through addActivity, kept in the order they were added; nothing in this class
	 * removes them, and getActivities returns this same list.
	 */
	public LinkedList<Activity> activities = new LinkedList<Activity>();
	private static BaseApplication baseApplication = null;
	/**
	 * Host for the exit dialog, because an Application context has no window that a Dialog can
	 * attach to; exitApp needs this set first.
	 */
	private static Activity mRunningActivity;

	/**
	 * The older screens' application state. When the process's Application is another one (the
	 * manifest names the program's), it is made on first use on top of that Application (and made
	 * anew should that Application change), with the image loader set up if nothing has set it up
	 * yet and the servers read from the settings; the message services are not started then (the
	 * chat screen binds them itself).
	 */
	public static synchronized BaseApplication getInstance() {
		Application app = com.zalsabex.askdr.common.base.BaseApplication.getInstance();
		// && binds tighter than ||, so a rebuild happens when there is no instance yet, or when
		// app is non-null and is neither the cached object nor its base context. With no instance
		// and app null, null is returned.
		if (baseApplication == null || app != null && baseApplication != app && baseApplication.getBaseContext() != app) {
			if (app != null) {
				BaseApplication state = new BaseApplication();
				// The new object gets no onCreate call. Attaching app as its base context routes
				// its Context methods, such as startService and getSharedPreferences, through app.
				state.attachBaseContext(app);
				baseApplication = state;
				if (!ImageLoader.getInstance().isInited()) {
					state.initImageLoad();
				}
				AppConstants.load(app);
			}
		}
		return baseApplication;
	}

	/**
	 * Sets the same placeholder for empty and failed URIs, memory and disk caching, thread
	 * priority 3, one size per image in memory, and MD5-hashed disk file names. The disk cache is
	 * capped at 80 MB (83,886,080 bytes) or 100 files.
	 */
	private void initImageLoad() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_defult_bg)
				.showImageOnFail(R.drawable.ic_defult_bg)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext()).threadPriority(3).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).defaultDisplayImageOptions(options).diskCacheSize(80 * 1024 * 1024).diskCacheFileCount(100).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public static void setRunningActivity(Activity context) {
		mRunningActivity = context;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exitApp(String errorMsg) {
		try {
			// A null running activity makes this throw; the exception is printed and no dialog
			// appears.
			final View exitView = LayoutInflater.from(mRunningActivity).inflate(R.layout.dialog_exit_app, null);
			Dialog dialogExit = new Dialog(mRunningActivity,
					R.style.dialogFullScreen);
			dialogExit.setContentView(exitView);
			TextView tvShow = (TextView) exitView.findViewById(R.id.tvshow);
			if (!Utils.isEmpty(errorMsg)) {
				tvShow.setText(errorMsg);
			} else {
				tvShow.setVisibility(View.INVISIBLE);
			}
			exitView.setVisibility(View.VISIBLE);
			exitView.findViewById(R.id.btnSure).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// User info is cleared before the app exits, so the login screen
							// opened next starts from cleared data.
							SharedPrefUtil.clearUserinf(BaseApplication.this);
							AndroidUtil.exitApp(BaseApplication.this);
							startActivity(UserLoginActivity.class);
							exitView.setVisibility(View.GONE);
						}
					});
			dialogExit.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<Activity> getActivities() {
		return activities;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		baseApplication = this;
		Intent service = new Intent(this, MessageService.class);
		startService(service);

		Intent supportService = new Intent(this, SupportMessageService.class);
		startService(supportService);

		try {
			// Builds a SignUtil from this context and stores it in SignUtil's declared field
			// signUtil through reflection. Any reflection failure is printed and startup
			// continues.
			Field signUtil=SignUtil.class.getDeclaredField("signUtil");
			signUtil.setAccessible(true);
			Object o = SignUtil.class.getConstructor(Context.class).newInstance(this);
			signUtil.set(o,o);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		initImageLoad();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Intent service = new Intent(this, MessageService.class);
		stopService(service);
		Intent supportService = new Intent(this, SupportMessageService.class);
		stopService(supportService);
	}

	public BaseApplication startActivity(Class<?> cls) {
		Intent intent = new Intent(BaseApplication.this, cls);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; the
		// method returns this so calls can be chained.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		return BaseApplication.this;
	}
}
