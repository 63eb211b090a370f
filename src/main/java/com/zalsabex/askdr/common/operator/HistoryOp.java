/*
 * Shows the gap from onset to recovery as whole days, or hours if under a day, or minutes if under
 * an hour.
 */
package com.zalsabex.askdr.common.operator;

import android.widget.TextView;

public class HistoryOp {
	/**
	 * 计算疾病恢复的时间--这里用恢复时间减去发病时间
	 * @param oktime 恢复时间
	 * @param fallIllTime 发病时间
	 * @param tv_time 显示结果的控件
	 */
	public static void getIllnessOktime(long oktime , long fallIllTime , TextView tv_time) {
		long string = (oktime - fallIllTime)/(24*60*60*1000);
		if(string==0){
			string = (oktime - fallIllTime)/(1000);
			// Example: 90 minutes is 5400 seconds, giving hour 1, so the text shows 1 hour; 40
			// minutes gives hour 0, so it shows 40 minutes.
			long hour = string%(3600*24)/3600;
			long minute = string%(3600)/60;
			if(hour==0){
				tv_time.setText(minute+"分钟痊愈");
			}else{
			tv_time.setText(hour+"小时痊愈");
			}
		}else{
		tv_time.setText(string+"天痊愈");
		}
	}
}
