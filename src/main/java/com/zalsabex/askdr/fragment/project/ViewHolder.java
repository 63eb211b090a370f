/*
 * Holds the four views of one doctor-mode task row and the owning PagerNostartFragment passed in
 * by getView.
 */
package com.zalsabex.askdr.fragment.project;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	final PagerNostartFragment fragment;

	ViewHolder (PagerNostartFragment pagerNostartFragment){
		fragment = pagerNostartFragment;
	}
	
	public TextView tv_day, tv_project_name, tv_time;

	public ImageView iv_project_state;


}
