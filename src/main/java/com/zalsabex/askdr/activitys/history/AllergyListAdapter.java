package com.zalsabex.askdr.activitys.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.bean.history.AllergyBean;

/** The allergies; a long press on one the user noted offers to delete it. */
class AllergyListAdapter extends BaseAdapter {

	private final AllergyMedicineActivity activity;

	AllergyListAdapter(AllergyMedicineActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.allergyList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.allergyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AllergyBean bean = activity.allergyList.get(position);
		View row = AllergyRows.bind(activity, convertView, parent, bean);
		// Set on every bind, because a recycled row may have shown another allergy.
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only the user who noted the allergy may delete it; a null uid never matches.
				if (activity.uid != null && activity.uid.equals(bean.getCreateUserId())) {
					activity.showDeleteDialog(bean.getAllergyTid());
					return true;
				}
				// Not consumed, so the long press goes on to default handling.
				return false;
			}
		});
		return row;
	}
}
