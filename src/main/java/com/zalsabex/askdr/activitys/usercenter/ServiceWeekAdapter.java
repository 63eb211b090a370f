package com.zalsabex.askdr.activitys.usercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zalsabex.askdr.bean.user.invite.ProductBean;

import java.util.List;

/** The paid packages (periods) of the service; a tap ticks or unticks one (its price id in selectedPriceIds). */
class ServiceWeekAdapter extends BaseAdapter {

	private final InvitePatientActivity activity;
	private final List<ProductBean> products;

	ServiceWeekAdapter(InvitePatientActivity activity, List<ProductBean> products) {
		this.activity = activity;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so text, tick and listener are set again on every call.
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_multiple_choice,
					parent, false);
		}
		final ProductBean product = products.get(position);
		final CheckedTextView row = (CheckedTextView) convertView;
		// A null price shows the name alone.
		row.setText(product.getProductName() + (product.getPriceNum() == null ? "" : "  ¥" + product.getPriceNum()));
		row.setChecked(activity.selectedPriceIds.contains(product.getPriceId()));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove returns false when the id was absent, so one tap toggles it. Several
				// packages can be ticked at once.
				if (!activity.selectedPriceIds.remove(product.getPriceId())) {
					activity.selectedPriceIds.add(product.getPriceId());
				}
				// Only this row changes, so only it is redrawn.
				row.setChecked(activity.selectedPriceIds.contains(product.getPriceId()));
			}
		});
		return convertView;
	}
}
