package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsabex.askdr.bean.history.CaseVo.CaseBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One row of a list of medical records (courses): the visit date and illness, then the course. */
final class CaseRows {

	private CaseRows() {
	}

	static View bind(Context context, View convertView, ViewGroup parent, CaseBean bean) {
		// A recycled row is reused; only a null one inflates the platform two-line layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// A visit time of 0 or less shows no date, in the device's time zone otherwise; a null
		// illness shows as empty after the two spaces.
		String date = bean.getSeeADoctorTime() > 0
				? new SimpleDateFormat("yyyy-MM-dd").format(new Date(bean.getSeeADoctorTime())) : "";
		((TextView) convertView.findViewById(android.R.id.text1)).setText(date + "  "
				+ (bean.getIllness() == null ? "" : bean.getIllness()));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(bean.getPathography());
		return convertView;
	}
}
