package com.zalsabex.askdr.activitys.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.bean.history.AllergyBean;

/** The deleted allergies; a long press removes one for good. */
class InvalidAllergyAdapter extends BaseAdapter {

	private final AllergynullitydataActivity activity;

	InvalidAllergyAdapter(AllergynullitydataActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.invalidList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.invalidList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AllergyBean bean = activity.invalidList.get(position);
		// Rows are reused, so the long-press listener is set again each time.
		View row = AllergyRows.bind(activity, convertView, parent, bean);
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				activity.showDialog();
				// Sent with delflag=1, unlike the allergy delete from the confirm dialog.
				activity.deleteCallback.request("token=" + activity.token + "&tid=" + bean.getAllergyTid()
						+ "&delflag=1", 2, true).execute();
				// Returning true consumes the press, so no click follows it.
				return true;
			}
		});
		return row;
	}
}
