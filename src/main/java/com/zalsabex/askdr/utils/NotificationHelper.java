/*
 * Shows an update download as one status-bar notification. createNotification must run first,
 * because it creates the manager and the notification that setprogressUpdate and completed reuse.
 * All three post under the same id, so each call replaces the previous text.
 */
package com.zalsabex.askdr.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class NotificationHelper {
	// 任务栏 通知
	private Context mContext;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private CharSequence mContentTitle;
	private PendingIntent mContentIntent;
	private int NOTIFICATION_ID = 1;

	public NotificationHelper(Context context) {
		this.mContext = context;
	}

	// 下载完成
	public void completed(String file_path) {
		// On completion, tapping the notification opens an installer for the downloaded APK, and
		// that install screen is also started right away.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(file_path)),
				"application/vnd.android.package-archive");
		PendingIntent contentIntent = PendingIntent.getActivity(
				this.mContext, 0, intent, 0);

		mNotification.setLatestEventInfo(mContext, mContentTitle,
				"下载完成,点击安装", contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		mContext.startActivity(intent);
	}

	// 创建通知
	public void createNotification() {
		mNotificationManager = (NotificationManager) this.mContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// 设置通知栏显示内容
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);

		mContentTitle = "易问医-版本升级";
		Intent intent = new Intent();
		mContentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
		mNotification.setLatestEventInfo(mContext, mContentTitle, "0% 完成",
				mContentIntent);
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	// 更新状态栏
	public void setprogressUpdate(int progress) {
		// progress is shown as given, with no range check; for example, 42 gives "42% 完成".
		String progressStr = String.valueOf(progress);
		String text = progressStr + "% 完成";
		mNotification.setLatestEventInfo(mContext, this.mContentTitle, text,
				this.mContentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
}
