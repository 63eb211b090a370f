/*
 * Shows a doctor's paid FAQ order incomes as list rows, each with the patient's avatar, name,
 * payment time and price in yuan. Rows come from one in-memory list. updateIncomes appends to it,
 * clearing it first on refresh. setIncomes swaps in the caller's list and sorts it by ascending
 * price. Both notify the list to redraw. getView reuses row views through a tag-held view holder,
 * hides the divider under the last row, and lets the holder bind the bean. Tapping the avatar
 * opens the patient through the activity's router, and tapping the row opens the order detail.
 */
package com.zalsabex.askdr.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.faq.DrMyFaqOrderActivity;
import com.zalsabex.askdr.common.bean.user.DrFaqInComeBean;
import com.zalsabex.askdr.common.bean.user.DrInComeBean;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DrFaqInComeAdapter extends BaseAdapter {

	/**
	 * Backing rows. updateIncomes keeps this same list object, while setIncomes replaces it with
	 * the caller's list, so later appends go into that caller's list.
	 */
	private ArrayList<DrFaqInComeBean> incomes;
    private DisplayImageOptions avatarOptions;
	private ImageLoadingListener imageListener;
	private FaqIncomeComparator comparator;
	private DrMyFaqOrderActivity activity;

	public DrFaqInComeAdapter(DrMyFaqOrderActivity activity) {
		incomes = new ArrayList<DrFaqInComeBean>();
		avatarOptions = ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_patient);
		imageListener = new DefaultImageLoadingListener();
		comparator = new FaqIncomeComparator();
		this.activity = activity;
	}


	@Override
	public int getCount() {
		return incomes.size();
	}

	@Override
	public Object getItem(int position) {
		// The position itself, boxed, stands in as the item, and getItemId returns the same
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends in arrival order without sorting. For example, a refresh with 10 beans leaves 10
	 * rows, and a following non-refresh call with 10 more gives 20 rows.
	 */
	public void updateIncomes(ArrayList<DrFaqInComeBean> drInComeBeanArrayList, boolean isRefresh) {
		if (isRefresh) {
            incomes.clear();
        }
		incomes.addAll(drInComeBeanArrayList);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list by reference and sorts it in place, so the caller's list is
	 * reordered too. Prices 500, 100, 300 end up shown as 100, 300, 500.
	 */
	public void setIncomes(ArrayList<DrFaqInComeBean> drInComeBeanArrayList) {
		incomes = drInComeBeanArrayList;
		Collections.sort(incomes, comparator);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaqIncomeViewHolder viewHolder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_dr_myfaq_income, null);
			viewHolder = new FaqIncomeViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FaqIncomeViewHolder) convertView.getTag();
		}

		if (incomes.size() == 0) {
		}

		// The divider is reset to visible first because a recycled view may still carry GONE from
		// when it was the last row.
		viewHolder.line.setVisibility(View.VISIBLE);
		if (position == incomes.size() - 1) {
			viewHolder.line.setVisibility(View.GONE);
		}

		viewHolder.bind(incomes, position);
		return convertView;
	}
	
	/**
	 * Caches the row's child views once at inflation, so each rebind only sets data and listeners.
	 */
	public class FaqIncomeViewHolder {

		private SelectableRoundedImageView avatarView;
        private TextView nameView;
		private TextView buyInfoView;
		private TextView moneyView;
		private LinearLayout container;
		private LinearLayout line;

		public FaqIncomeViewHolder(View itemView) {

			avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead);
			nameView = (TextView) itemView.findViewById(R.id.tvName);
			buyInfoView = (TextView) itemView.findViewById(R.id.tv_buy_info);
			moneyView = (TextView) itemView.findViewById(R.id.tv_money);
			container = (LinearLayout) itemView.findViewById(R.id.ll_container);
			line = (LinearLayout) itemView.findViewById(R.id.llLine);
		}

		public void bind(ArrayList<DrFaqInComeBean> dataList, final int position) {
		    final DrFaqInComeBean inComeBean = dataList.get(position);

            String dName = inComeBean.getPatientName();
            String payTime = inComeBean.getPayTime();
			nameView.setText(dName);
            // An empty payTime leaves timeL at 0, so the formatter is given 0. Otherwise the
            // string is parsed as a long.
            Long timeL = 0L;
            if(!StringUtils.isEmpty(payTime)){
                timeL = Long.parseLong(payTime);
             }
			String formatTime = DateUtils.formatLongToString("yy/MM/dd HH:mm:ss", timeL);
			buyInfoView.setText(formatTime);

            String avatar = inComeBean.getPatientAvatar();
            // The stored avatar reference is turned into a loadable URL with the current service
            // token before it goes to the image loader.
            avatar =  ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, ServiceApplyHelper.getToken());
			ImageLoader.getInstance().displayImage(avatar, avatarView,
					avatarOptions, imageListener);

			// Listeners are set again on every bind, capturing the final bean, so a recycled row's
			// clicks act on the entry it now shows.
			avatarView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    activity.userRouter.openPatient(inComeBean.getPatientId(), inComeBean.getPatientName());
				}
			});

			container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.openDrMyFaqOrderDetail(activity, inComeBean);
                }
            });

			// price is stored in fen
			moneyView.setText(StringUtils.getPrice(inComeBean.getPrice()) + "元");
		}
	}

	/**
	 * Raw Comparator over the DrFaqInComeBean lists that setIncomes sorts, by amount.
	 */
	class FaqIncomeComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            DrFaqInComeBean temp1 = (DrFaqInComeBean) first;
            DrFaqInComeBean temp2 = (DrFaqInComeBean) second;
            // Three-way price compare. For prices 300 and 100 it returns 1, so the 100 row sorts
            // first, and equal prices return 0.
            return temp1.getPrice() > temp2.getPrice() ? 1 : (temp1.getPrice() < temp2.getPrice() ? -1 : 0);
        }
    }
}
