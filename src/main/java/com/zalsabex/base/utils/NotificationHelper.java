/*
 * Shows one download progress notification under a fixed id. createNotification has to run first:
 * it gets the NotificationManager and sets the content intent and title that progressUpdate and
 * completed reuse, and either of them called earlier throws on the null manager. Each step
 * rebuilds the notification with NotificationCompat.Builder and posts it under the same id,
 * replacing the one shown. completed makes a tap open the given file as an APK and also starts
 * that activity right away.
 */
package com.zalsabex.base.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;

@SuppressWarnings("deprecation")
public class NotificationHelper {
    private Context mContext;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private PendingIntent mContentIntent;
    private CharSequence mContentTitle;
    private int NOTIFICATION_ID = 1;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    public void createNotification() {
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(ns);
        int icon = android.R.drawable.stat_sys_download;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        mContentTitle = "正在下载";
        CharSequence contentText = "0% 完成";
        Intent notificationIntent = new Intent();
        // The PendingIntent is kept in mContentIntent so that progress updates reuse the same tap
        // action.
        mContentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                mContext);
        mNotification = mBuilder.setContentTitle(mContentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis()).setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(mContentIntent).build();
        // Assigning the field, rather than OR-ing into it, leaves auto-cancel as the only flag, so
        // a tap dismisses the notification.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // Posting under NOTIFICATION_ID lets later posts replace this notification rather than add
        // new ones.
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * 更新进度
     * 
     * @param percentageComplete
     */
    public void progressUpdate(int percentageComplete) {
        // e.g. 42 becomes "42% 完成"; there is no range check, so values outside 0 to 100 are shown
        // as given.
        CharSequence contentText = percentageComplete + "% 完成";
        int icon = android.R.drawable.stat_sys_download;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                mContext);
        // setOnlyAlertOnce keeps repeated updates under the same id from playing the default sound
        // again; completed does not set it.
        mNotification = mBuilder.setContentTitle(mContentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis()).setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setOnlyAlertOnce(true)
                .setContentIntent(mContentIntent).build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

    public void completed(String str) {
        String fileName = str;
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file URI, and the APK MIME type lets an installer handle
        // ACTION_VIEW.
        mIntent.setDataAndType(Uri.fromFile(new File(fileName)),
                "application/vnd.android.package-archive");
        // This local shadows the field, so mContentIntent keeps the earlier empty intent.
        PendingIntent mContentIntent = PendingIntent.getActivity(mContext, 0,
                mIntent, 0);
        CharSequence contentText = "下载完成,点击安装";
        int icon = android.R.drawable.stat_sys_download;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                mContext);
        mNotification = mBuilder.setContentTitle(mContentTitle)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis()).setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), icon))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(mContentIntent).build();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        // Besides being attached to the notification, the view intent is launched at once.
        mContext.startActivity(mIntent);
    }
}
