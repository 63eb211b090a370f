/*
 * Lists UnitEntity items as single text rows, one per entry, each showing its item name; the item
 * id is the position.
 */
package com.zalsabex.askdr.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.bean.visit.UnitEntity;

import java.util.ArrayList;
import java.util.List;

public class UnitAdapter extends BaseAdapter {

	private List<UnitEntity> units;
	private Context context;
	
	public UnitAdapter(Context context, ArrayList<UnitEntity> units) {
		this.context = context;
		this.units = units;
	}

	@Override
	public int getCount() {
		return units.size();
	}

	@Override
	public Object getItem(int position) {
		return units.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		UnitViewHolder hodler = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
			hodler = new UnitViewHolder();
			// Tagging before the lookup works because the tag holds the same holder object that
			// the next line fills.
			convertView.setTag(hodler);
			hodler.nameView = (TextView) convertView.findViewById(R.id.groupItem);
		} else {
			hodler = (UnitViewHolder) convertView.getTag();
		}

		UnitEntity enity = units.get(position);
		// The text is set on every call, so a recycled row never keeps the previous unit's name.
		hodler.nameView.setText(enity.getItemName());
		return convertView;
	}

	static class UnitViewHolder {
		TextView nameView;
	}

}
