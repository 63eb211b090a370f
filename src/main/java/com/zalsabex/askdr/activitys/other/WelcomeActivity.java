/*
 * Shows a splash screen and clears the app's notifications. After a three-second delay it opens
 * either the first-start screen or the login screen, depending on a stored flag, and then finishes
 * itself. The flag is a Temp row in DoctorDB with key "isFirstBoot" and value "false"; when that
 * row is absent, the launch counts as the first one.
 */
package com.zalsabex.askdr.activitys.other;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.database.DoctorDB;
import com.zalsabex.askdr.database.Temp;
import com.zalsabex.askdr.utils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends BaseActivity {

	public NotificationManager mNotificationManager;

	private AnimationSet set;

	private FrameLayout welcomeone;
	private Context context;

	public PendingIntent getDefalutIntent(int flags) {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				new Intent(), flags);
		return pendingIntent;
	}

	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before any content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome_1);

		context = this;

		welcomeone = (FrameLayout) findViewById(R.id.wecome_one);
		// The background is built from the bitmap that BitmapUtils.readBitMap decodes from the
		// drawable resource.
		welcomeone.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
				.readBitMap(context, R.drawable.welcome_first)));
		getWindowManager().getDefaultDisplay();

		set = new AnimationSet(false);

		// 清除所有通知
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
        insertBaseData(null);
		// The Handler is created on the main thread during onCreate, so the runnable, including
		// the database lookup, runs on the main thread after 3000 ms.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					DoctorDB ff = new DoctorDB(WelcomeActivity.this);

					List<Temp> info = ff.findAll(Temp.class, "key=? and value=?",
							"isFirstBoot", "false");// 'false'表示不是首次启动
					// A null or empty result means no row marks an earlier boot, so the user goes
					// to FirstStartActivity; any match sends them to login instead.
					if (info == null || info.size() == 0) {
						Intent intent = new Intent(WelcomeActivity.this,
								FirstStartActivity.class);
						startActivity(intent);
					} else {

						Intent intent = new Intent(WelcomeActivity.this,
                                UserLoginActivity.class);
						startActivity(intent);
					}
					// Finishing removes the splash from the back stack, so Back from the next
					// screen does not return here.
					WelcomeActivity.this.finish();
				} catch (Exception e) {
				}
			}
		}, 3000);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);

	}
}
