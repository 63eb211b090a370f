package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsabex.askdr.bean.history.AllergyBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One row of a list of allergies: what the patient is allergic to, then who noted it and when. */
final class AllergyRows {

	private AllergyRows() {
	}

	static View bind(Context context, View convertView, ViewGroup parent, AllergyBean bean) {
		// A recycled row is reused; only a null one inflates the platform two-line layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getAllergyName());
		// A createTime of 0 or less shows no date; the date uses the device's time zone. A null
		// creator name is left out with its two-space gap.
		String date = bean.getCreateTime() > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(bean.getCreateTime())) : "";
		((TextView) convertView.findViewById(android.R.id.text2)).setText(
				(bean.getCreateUserName() == null ? "" : bean.getCreateUserName() + "  ") + date);
		return convertView;
	}
}
