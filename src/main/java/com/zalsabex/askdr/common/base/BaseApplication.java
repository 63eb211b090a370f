package com.zalsabex.askdr.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.base.utils.L;

import java.util.LinkedList;

import de.greenrobot.dao.greendb.base.DaoMaster;
import de.greenrobot.dao.greendb.base.DaoSession;

/**
 * The application (named in the manifest). Its Tinker superclass creates BaseApplicationLike and
 * hands it the lifecycle; this class keeps the process-wide state: the open screens, the login,
 * the push service, the local database and which chat is on screen.
 */
public class BaseApplication extends BaseApplicationTest {

	private static final String DB_NAME = "askdr.db";

	/**
	 * Set in onCreate; null before that.
	 */
	private static BaseApplication instance;
	/**
	 * Screens register in onCreate and unregister in onDestroy; duplicates are kept and remove
	 * drops the first match.
	 */
	private static LinkedList<Activity> activities = new LinkedList<Activity>();
	private static Context dbContext;
	private static SQLiteDatabase sqlDatabase;
	private static DaoSession daoSession;

	/** Set by BaseApplicationLike once MultiDex is installed. */
	public static volatile boolean isLoadDex = false;
	public static volatile boolean isStartEnd = false;

	/** Module of the chat screen on top ("200" private, "800" group, "900", "1000"...), or empty. */
	public static String currModule = "";
	/** The user of the private chat on screen. */
	public static String currToUserID = "";
	/** The talk group of the group chat on screen. */
	public static TalkGroupBean currTalkGroupBean;
	/** Code of the app that opened this one ("1000", "1001"), from WelcomeActivity's intent. */
	public static String isOtherAppTo = "";
	/** Phone number handed over by that app. */
	public static String otherAppPhoneNo = "";

	/** View heights measured on the welcome screen, reused by the register screen. */
	public static int rootViewHeight;
	public static int ivHandViewHeight;

	private CommService commService;
	private LoginInfoBean loginInfoBean;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(3).diskCacheSize(80 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
		// CommService registers itself through setCommService in its onCreate.
		startService(new Intent(this, CommService.class));
	}

	/** The session over the local database, opened on first use by the application. */
	public static synchronized DaoSession getDaoSession(Context context) {
		// A null context falls back to the application; the application context is kept so the
		// session holds no screen.
		Context appContext = context != null ? context.getApplicationContext() : instance;
		// Reopened only when no session exists or another application context is given;
		// synchronized so two threads cannot open it twice.
		if (daoSession == null || dbContext != appContext) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
			sqlDatabase = helper.getWritableDatabase();
			daoSession = new DaoMaster(sqlDatabase).newSession();
			dbContext = appContext;
		}
		return daoSession;
	}

	/** The local database itself, for the raw queries. */
	public static SQLiteDatabase getSQLDatebase(Context context) {
		// Opens the database first if needed, so sqlDatabase is set.
		getDaoSession(context);
		return sqlDatabase;
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Whether the screen is still open (added in onCreate, removed in onDestroy). */
	public static boolean isExistActivity(Activity activity) {
		return activities.contains(activity);
	}

	/**
	 * Leaves the app: the chat login ends, the push socket closes, every open screen finishes and
	 * the process ends.
	 */
	public static void exitClient(Context context) {
		L.i("exitClient");
		HuanxinHelper.logout();
		if (instance != null && instance.commService != null) {
			instance.commService.stopSocket();
		}
		// Sent only to this package.
		Intent exitIntent = new Intent("BROAD_CASE_EXIT_APP");
		exitIntent.setPackage(context.getPackageName());
		context.sendBroadcast(exitIntent);
		// Loops over a copy, so removeActivity calls made while screens finish cannot change the
		// list under the loop.
		for (Activity activity : new LinkedList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		// Ends the process; nothing after this runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public CommService getCommService() {
		return commService;
	}

	public void setCommService(CommService commService) {
		this.commService = commService;
	}

	public LoginInfoBean getLoginInfoBean() {
		return loginInfoBean;
	}

	public void setLoginInfoBean(LoginInfoBean loginInfoBean) {
		this.loginInfoBean = loginInfoBean;
	}

	public String getLoginSecretKey() {
		// Null when no login is stored, same for the sign key below.
		return loginInfoBean == null ? null : loginInfoBean.getLoginSecretKey();
	}

	public String getLoginSignKey() {
		return loginInfoBean == null ? null : loginInfoBean.getLoginSignKey();
	}
}
