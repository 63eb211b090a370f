package com.zalsabex.askdr.activitys.project;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.bean.project.vo.todaytask.DetailsBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.IndexsBean;
import com.zalsabex.askdr.fragment.project.view.CompareModel;

import java.util.ArrayList;
import java.util.List;

/** One row per detail of the task's indexes, each showing its values over time (CompareModel). */
class CompareTaskAdapter extends BaseAdapter {

	private final ComparePatientChangeActivity activity;

	CompareTaskAdapter(ComparePatientChangeActivity activity) {
		this.activity = activity;
	}

	/**
	 * The rows are rebuilt on every call from the current result, so count, item and view always
	 * agree with it. Each row pairs an index with one of its details.
	 */
	private List<Object[]> rows() {
		List<Object[]> rows = new ArrayList<Object[]>();
		if (activity.taskResult.getIndexs() != null) {
			for (IndexsBean index : activity.taskResult.getIndexs()) {
				// details must be non-null for every index.
				for (DetailsBean detail : index.getDetails()) {
					rows.add(new Object[] { index, detail });
				}
			}
		}
		return rows;
	}

	@Override
	public int getCount() {
		return rows().size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the detail; its index is used only for the view.
		return rows().get(position)[1];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object[] row = rows().get(position);
		// A new CompareModel is made on every call, and convertView is not reused.
		return new CompareModel(activity, activity.token, (DetailsBean) row[1], (IndexsBean) row[0]);
	}
}
