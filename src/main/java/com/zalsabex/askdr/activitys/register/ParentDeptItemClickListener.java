package com.zalsabex.askdr.activitys.register;

import android.view.View;
import android.widget.AdapterView;

import com.zalsabex.askdr.bean.user.register.DeptBean;

/** A department picked: it is highlighted and its sub-departments fill the second list. */
class ParentDeptItemClickListener implements AdapterView.OnItemClickListener {

	private final DoctorRegistrerOverActivity activity;
	private final ParentDeptAdapter parentAdapter;

	ParentDeptItemClickListener(DoctorRegistrerOverActivity activity, ParentDeptAdapter parentAdapter) {
		this.activity = activity;
		this.parentAdapter = parentAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeptBean dept = (DeptBean) parentAdapter.getItem(position);
		parentAdapter.setSelectedPosition(position);
		// Invalidated so every row redraws its background for the new pick.
		parentAdapter.notifyDataSetInvalidated();
		activity.parentDept = dept.getDepartmentName();
		// A new adapter for each pick, so the second list shows only this department's children. A
		// null child list shows as empty.
		activity.childDeptAdapter = new ChildDeptAdapter(activity, dept.getDeptChilds());
		activity.lv_child_dept.setAdapter(activity.childDeptAdapter);
	}
}
