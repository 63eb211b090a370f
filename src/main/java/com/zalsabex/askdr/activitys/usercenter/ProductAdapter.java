package com.zalsabex.askdr.activitys.usercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zalsabex.askdr.bean.user.servicedoctor.PricesBean;

import java.util.List;

/** The packages on offer; a tap picks one (its price and product to be ordered). */
class ProductAdapter extends BaseAdapter {

	private final BuyDoctorServiceActivity activity;
	private final List<PricesBean> prices;

	ProductAdapter(BuyDoctorServiceActivity activity, List<PricesBean> prices) {
		this.activity = activity;
		this.prices = prices;
	}

	@Override
	public int getCount() {
		return prices.size();
	}

	@Override
	public Object getItem(int position) {
		return prices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled. Text, tick and listener are set again on every call, so a reused
			// row never keeps another package's state.
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_single_choice,
					parent, false);
		}
		final PricesBean price = prices.get(position);
		CheckedTextView row = (CheckedTextView) convertView;
		row.setText(price.getProductName() + "  " + price.getPeriodName() + "  "
				+ (price.getIsfree() == 1 ? "免费" : price.getPrice() + "元"));
		// checkedStates is keyed by position, and a missing key counts as not picked.
		row.setChecked(Boolean.TRUE.equals(activity.checkedStates.get(position)));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing before the put keeps at most one package picked. Because the keys are
				// positions, a changed prices list leaves the pick on whatever now sits there.
				activity.checkedStates.clear();
				activity.checkedStates.put(position, true);
				activity.priceId = price.getPriceId();
				activity.productId = price.getProductId();
				activity.productView.setText(price.getProductName() + " " + price.getPeriodName());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/** The package picked, or null */
	PricesBean getChecked() {
		// This returns the first ticked position. It returns null when nothing is ticked or the
		// tick lies beyond the list.
		for (int i = 0; i < prices.size(); i++) {
			if (Boolean.TRUE.equals(activity.checkedStates.get(i))) {
				return prices.get(i);
			}
		}
		return null;
	}
}
