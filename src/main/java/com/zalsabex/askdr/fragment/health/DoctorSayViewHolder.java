/*
 * Holds the title, source, date and picture views of one lower-list row; the list adapter fills a
 * new one for each row it builds.
 */
package com.zalsabex.askdr.fragment.health;

import android.widget.ImageView;
import android.widget.TextView;

class DoctorSayViewHolder {

	public TextView tv_doctorsay_title;// 标题
	
	public TextView tv_say_author;//作者

	public TextView tv_doctorsay_date;// 日期

	public ImageView iv_doctor_say;// 图片

}
