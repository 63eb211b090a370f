package com.zalsabex.askdr.activitys.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.bean.history.CaseVo.CaseBean;

/** The courses with the search text; a long press offers to delete one. */
class CaseAdapter2 extends BaseAdapter {

	private final SearchRemindActivity activity;

	CaseAdapter2(SearchRemindActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.caseList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.caseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CaseBean bean = activity.caseList.get(position);
		View row = CaseRows.bind(activity, convertView, parent, bean);
		// Any course may be deleted by long press; the dialog gets its medical record id.
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				activity.showDeleteDialog(bean.getMedicalRecordTid());
				// Always consumed, so no click follows the long press.
				return true;
			}
		});
		return row;
	}
}
