package com.zalsabex.askdr.activitys.register;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.bean.user.register.ChildDeptBean;

import java.util.List;

/**
 * The sub-departments of the picked department; a tap chooses one as the doctor's department
 * ("department-sub-department" shown) and closes the dialog.
 */
class ChildDeptAdapter extends BaseAdapter {

	private final DoctorRegistrerOverActivity activity;
	private final List<ChildDeptBean> depts;

	ChildDeptAdapter(DoctorRegistrerOverActivity activity, List<ChildDeptBean> depts) {
		this.activity = activity;
		this.depts = depts;
	}

	@Override
	public int getCount() {
		// A department whose sub-department list is null shows an empty list instead of throwing.
		return depts == null ? 0 : depts.size();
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
		final ChildDeptBean dept = depts.get(position);
		TextView name = (TextView) convertView.findViewById(android.R.id.text1);
		name.setText(dept.getDepartmentName());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sub-department becomes both the child and the selected department, and its
				// tid is the id sent with the registration.
				activity.childDept = dept.getDepartmentName();
				activity.selectDept = dept.getDepartmentName();
				activity.selectDeptId = dept.getTid();
				// The field joins the parent picked before with this choice, e.g. parent "A" and
				// child "B" show "A-B".
				activity.tv_register_doctordept.setText(activity.parentDept + "-" + activity.childDept);
				activity.deptDialog.dismiss();
			}
		});
		return convertView;
	}
}
