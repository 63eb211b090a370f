/*
 * Posts a notification with the launcher icon, default sound and auto-cancel that opens the given
 * intent when tapped. The NotificationManager is fetched on first use and cached in a static
 * field, so later calls reuse it whatever Context they pass.
 */
package com.zalsabex.askdr.common.operator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zalsabex.askdr.common.R;

public class NotificationOp {

	private static NotificationManager mNotificationManager;

	public static void sendNotification(Context mContext, int notificationID,
			String title, String contentText, Intent paddingIntent) {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		Notification mNotification = new Notification(icon, title, when);
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// The notification ID is the request code, and the new extras replace those of a matching
		// pending intent.
		PendingIntent mContentIntent = PendingIntent.getActivity(mContext, notificationID,
				paddingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(mContext, title, contentText, mContentIntent);
		// Posting again with the same ID replaces the earlier notification rather than adding a
		// new one.
		mNotificationManager.notify(notificationID, mNotification);
	}

	public void updateNotification(int percentageComplete) {}
}
