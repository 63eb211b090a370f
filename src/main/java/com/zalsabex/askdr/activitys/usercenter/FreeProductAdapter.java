package com.zalsabex.askdr.activitys.usercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zalsabex.askdr.bean.user.invite.FreeProductsBean;

import java.util.List;

/** The packages the doctor gives free; a tap ticks or unticks one (its price id in freePriceIds). */
class FreeProductAdapter extends BaseAdapter {

	private final InvitePatientActivity activity;
	private final List<FreeProductsBean> products;

	FreeProductAdapter(InvitePatientActivity activity, List<FreeProductsBean> products) {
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
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_multiple_choice,
					parent, false);
		}
		final FreeProductsBean product = products.get(position);
		final CheckedTextView row = (CheckedTextView) convertView;
		row.setText(product.getProductName());
		// The tick is set from freePriceIds on every bind, because a reused row would otherwise
		// show the previous product's state.
		row.setChecked(activity.freePriceIds.contains(product.getPriceId()));
		// The listener is replaced on every bind, so a reused row toggles the product it now
		// shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If remove returns false the id was absent, so it is added. One tap toggles, and
				// this tap never adds the id twice.
				if (!activity.freePriceIds.remove(product.getPriceId())) {
					activity.freePriceIds.add(product.getPriceId());
				}
				row.setChecked(activity.freePriceIds.contains(product.getPriceId()));
			}
		});
		return convertView;
	}
}
