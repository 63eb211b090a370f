/*
 * Holds one patient-mode doctor group row's name, round head image and task container, plus the
 * owning PagerNostartFragment.
 */
package com.zalsabex.askdr.fragment.project;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.base.widget.view.CircleImageView;

class ViewHolderDoctor {
	final PagerNostartFragment fragment;

	ViewHolderDoctor(PagerNostartFragment pagerNostartFragment){
		fragment = pagerNostartFragment;
	}
	
	public TextView tv_doctor_name;// 医生的名字

	public CircleImageView iv_head;// 头像

	public LinearLayout layout_project;// 项目
}
