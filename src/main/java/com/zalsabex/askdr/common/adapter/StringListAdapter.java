/*
 * Shows a list of strings, one per row, from the list given at construction. Rows are recycled
 * through a holder stored as the view's tag.
 */
package com.zalsabex.askdr.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.R;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

	static class StringItemViewHolder {

		TextView textView;
	}

	private Context context;
	private List<String> items;

	public StringListAdapter(Context context, ArrayList<String> items) {
		super();
		this.context = context;
		// Stored by reference, so changes to the caller's list change getCount. The list redraws
		// after notifyDataSetChanged.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StringItemViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.group_item_view, null);
			holder = new StringItemViewHolder();
			// Setting the tag before the lookup is fine, since the same holder object is filled in
			// just after.
			convertView.setTag(holder);
			holder.textView = (TextView) convertView
					.findViewById(R.id.groupItem);
		} else {
			holder = (StringItemViewHolder) convertView.getTag();
		}

		// Each bind sets the text again, so a recycled row never keeps the previous string.
		holder.textView.setText(items.get(position));

		return convertView;
	}
}
