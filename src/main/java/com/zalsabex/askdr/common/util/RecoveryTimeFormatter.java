/*
 * Writes a recovery-duration label into a TextView from two millisecond timestamps. It uses whole
 * days if there is at least one day, otherwise hours, otherwise minutes.
 */
package com.zalsabex.askdr.common.util;

import android.widget.TextView;

public class RecoveryTimeFormatter
{
    public static void setRecoveryText(long recoveryTime, long fallIllTime, TextView tv_time)
    {
        //相差天数个数
        long hasday = (recoveryTime - fallIllTime) / (1000 * 60 * 60 * 24);
        // Example: a 5,400,000 ms gap is 0 days and 5400 s, which gives hour 1 and the label
        // "1小时痊愈". A 1,800,000 ms gap gives hour 0 and minute 30, so "30分钟痊愈".
        if (hasday == 0)
        {
            //相差秒数
            long timeSec = (recoveryTime - fallIllTime) / 1000;
            long hour = timeSec % (60 * 60 * 24) / (60 * 60);
            long minute = (timeSec % (60 * 60)) / (60);

            if (hour == 0)
            {
                tv_time.setText(minute + "分钟痊愈");
            }
            else
            {
                tv_time.setText(hour + "小时痊愈");
            }
        }
        else
        {
            tv_time.setText(hasday + "天痊愈");
        }

    }
}
