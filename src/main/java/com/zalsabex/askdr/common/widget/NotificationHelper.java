/*
 * Posts one download-progress notification and keeps replacing it, because every call uses the
 * same id. createNotification must run first: it fetches the NotificationManager and sets the
 * title and tap intent that setprogressUpdate and completed reuse. Each later call rebuilds the
 * notification from scratch with new text. completed switches the tap action to opening the
 * downloaded package file and also opens it at once.
 */
package com.zalsabex.askdr.common.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;

/**
 * 用于显示下载进度的通知帮助类
 */

public class NotificationHelper {

	private Context mContext;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private CharSequence mContentTitle;
	private PendingIntent mContentIntent;

	/**
	 * Every method notifies under this one id, so the system updates the existing notification
	 * instead of adding another.
	 */
	private int NOTIFICATION_ID = 1;  

	public NotificationHelper(Context context) {
		mContext = context;
	}

	/**
	 * 显示通知
	 * 
	 */
	public void createNotification() {
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();

		mNotification = new Notification(icon, tickerText, when);
		mContentTitle = "易问医-版本升级";
		CharSequence contentText = "0% 完成";
		// An intent with no target or action, so tapping the progress notification opens no
		// particular screen.
		Intent notificationIntent = new Intent();
		mContentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, 0);
		NotificationCompat.Builder builder=new NotificationCompat.Builder(mContext);
		mNotification=builder.setContentTitle(mContentTitle)
		.setContentText(contentText)
		.setWhen(System.currentTimeMillis())
		.setSmallIcon(icon)
		.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
		.setContentIntent(mContentIntent)
		.build();
		// Plain assignment replaces any flags the builder set, leaving only auto-cancel, so a tap
		// dismisses the notification.
		mNotification.flags =Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	/**
	 * 显示下载进度
	 * 
	 * @param percentageComplete 完成的百分比
	 */
	public void setprogressUpdate(int percentageComplete) {
		// For example, 42 gives the text "42% 完成". Calling this before createNotification leaves
		// mNotificationManager null.
		CharSequence contentText = percentageComplete + "% 完成";
		int icon = android.R.drawable.stat_sys_download;
		NotificationCompat.Builder builder=new NotificationCompat.Builder(mContext);
		mNotification=builder.setContentTitle(mContentTitle)
				.setContentText(contentText)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(icon)
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
				.setContentIntent(mContentIntent)
				.build();
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);

	}

	/**
	 * 下载成功
	 * 
	 */
	public void completed(String str) {
		 // str is a file path. ACTION_VIEW with the Android package MIME type asks the system to
		 // open the file with the package installer.
		 Intent mIntent = new Intent(Intent.ACTION_VIEW);  
         mIntent.setDataAndType(Uri.fromFile(new File(str)),  
                 "application/vnd.android.package-archive");            
         // This local hides the field, so the stored field keeps the empty intent and only this
         // final notification gets the install intent.
         PendingIntent mContentIntent = PendingIntent.getActivity(mContext, 0,  
        		 mIntent, 0);  
		CharSequence contentText = "下载完成,点击安装";
		int icon = android.R.drawable.stat_sys_download;

		NotificationCompat.Builder builder=new NotificationCompat.Builder(mContext);
		mNotification=builder.setContentTitle(mContentTitle)
				.setContentText(contentText)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(icon)
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
				.setContentIntent(mContentIntent)
				.build();
		 
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		// The installer is also started right away, without waiting for a tap on the notification.
		mContext.startActivity(mIntent);
	}
}
