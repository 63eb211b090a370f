package com.zalsabex.askdr.activitys.register;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.bean.user.register.DeptBean;

import java.util.List;

/** The departments, the selected one highlighted. */
class ParentDeptAdapter extends BaseAdapter {

	private final DoctorRegistrerOverActivity activity;
	private final List<DeptBean> depts;
	/**
	 * -1 means no department is highlighted yet.
	 */
	private int selectedPosition = -1;

	ParentDeptAdapter(DoctorRegistrerOverActivity activity, List<DeptBean> depts) {
		this.activity = activity;
		this.depts = depts;
	}

	/**
	 * Does not redraw; the caller notifies the adapter afterwards.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return depts.size();
	}

	@Override
	public Object getItem(int position) {
		return depts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		name.setText(depts.get(position).getDepartmentName());
		// Both colours are set on every bind because rows are reused. Otherwise a recycled row
		// could keep the white of an earlier pick.
		convertView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
		return convertView;
	}
}
