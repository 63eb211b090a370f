/*
 * Posts a status-bar notification that opens the given Intent's activity when tapped. The
 * NotificationManager is fetched on the first call and cached in a static field. Each call builds
 * a PendingIntent and a NotificationCompat notification with a title, text, the current time, app
 * icons and the default sound. It then posts it under notificationID, so reusing an ID replaces
 * the notification already shown.
 */
package com.zalsabex.askdr.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.zalsabex.askdr.R;

public class NotificationHelper2
{
    private static NotificationManager notificationManager;
    
    public static void showNotification(Context mContext, int notificationID,
            String title, String contentText, Intent paddingIntent)
    {
        if (notificationManager == null)
        {
            notificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        PendingIntent mContentIntent = PendingIntent.getActivity(mContext,
                0,
                paddingIntent,
                0);

        // 通知消息栏内容
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                mContext);
        Notification mNotification = builder
                .setContentTitle(title)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.jpush_notification_icon)
                .setLargeIcon(
                        BitmapFactory.decodeResource(mContext.getResources(),
                                R.drawable.ic_launcher))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(mContentIntent).build();
        // 点击后自动清除通知消息
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // 发送通知消息
        notificationManager.notify(notificationID, mNotification);
    }

}
