/*
 * Lists a doctor's service orders, one row each, with the patient's avatar, name, illness names
 * and service date range. For in-progress services a row also gets an animated progress bar and a
 * days-left label. The activity supplies the inflater, resources, display metrics and token. Data
 * arrives by setRefreshData (replace) or setLoadingData (append), and each row's ViewHolder either
 * fills itself from a bean or, when the list is empty, shows a single "no data" placeholder row.
 */
package com.zalsabex.askdr.common.adapter;

import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.dr.DoctorMyServiceActivity;
import com.zalsabex.askdr.common.bean.user.MyServiceCommonBean;
import com.zalsabex.askdr.common.bean.user.OrderIllnessBean;
import com.zalsabex.askdr.common.listener.AnimateFirstDisplayListener;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class DrMyServiceProcessAdapter extends BaseAdapter {
	/**
	 * Holds the rows; setRefreshData stores the caller's list itself, so later changes by the
	 * caller show up here.
	 */
	private ArrayList<MyServiceCommonBean> myServiceBeans = new ArrayList<MyServiceCommonBean>();
	private DoctorMyServiceActivity doctorMyServiceActivity;

	// 默认头像
	private DisplayImageOptions options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_patient);
	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fixed at construction; when true every row shows the progress bar, otherwise the bar frame
	 * is hidden.
	 */
	private boolean isInProcess;

	public DrMyServiceProcessAdapter(boolean isInProcess, DoctorMyServiceActivity activity) {
		this.isInProcess = isInProcess;
		this.doctorMyServiceActivity = activity;
	}

	/**
	 * 刷新数据
	 * 
	 * @param myServiceBeans
	 */
	public void setRefreshData(ArrayList<MyServiceCommonBean> myServiceBeans) {
		this.myServiceBeans = myServiceBeans;
		notifyDataSetChanged();
	}

	/**
	 * 加载数据 1.将过滤后的元素集合先全部删除 2.在将过滤前的集合全部添加到实例变量中
	 * 
	 * @param myServiceBeans
	 */
	public void setLoadingData(ArrayList<MyServiceCommonBean> myServiceBeans) {
		// Strips from the incoming list, not from ours, every element equal to one already held,
		// so an overlapping page is not appended twice; the caller's list is changed as a side
		// effect.
		myServiceBeans.removeAll(this.myServiceBeans);
		this.myServiceBeans.addAll(myServiceBeans);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so getView can draw the placeholder tips instead of
		// a blank list.
		return myServiceBeans.size() == 0 ? 1 : myServiceBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = doctorMyServiceActivity.getLayoutInflater().inflate(
					R.layout.item_dr_service_in_process, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With no data the only position asked for is 0, and that row is turned into the tips
		// view.
		if(myServiceBeans.size() == 0){
			viewHolder.showTips();
		}else{
			viewHolder.handlerData(myServiceBeans.get(position));
		}
		return convertView;
	}

	public class ViewHolder {
		LinearLayout llTop;
		SelectableRoundedImageView ivHead;
		FrameLayout flDrService;
		View viewProcessBlue;
		ImageView ivPoint;
		TextView tvDisease, tvDiseaseTime, tvLeftDay, tvUser;
		/**
		 * Formats both ends of the service range as two-digit year, month and day.
		 */
		SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
		/**
		 * Filled with the screen's metrics in the constructor; getPX and the bar width both depend
		 * on it.
		 */
		DisplayMetrics dm = new DisplayMetrics();
		int duration = 1000;//动效时长
		LinearLayout llBtm;
		ImageView ivTips;
		TextView _tvTips;

		public ViewHolder(View v) {
			llTop = (LinearLayout) v.findViewById(R.id.ll_top);
			ivHead = (SelectableRoundedImageView) v.findViewById(R.id.ivHead);
			tvDisease = (TextView) v.findViewById(R.id.tv_disease);
			tvDiseaseTime = (TextView) v.findViewById(R.id.tv_disease_time);
			flDrService = (FrameLayout) v.findViewById(R.id.fl_dr_service);
			viewProcessBlue = v.findViewById(R.id.view_process_blue);
			ivPoint = (ImageView) v.findViewById(R.id.iv_point);
			tvLeftDay = (TextView) v.findViewById(R.id.tv_left_day);
			tvUser = (TextView) v.findViewById(R.id.tv_user);
			doctorMyServiceActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			llBtm = (LinearLayout) v.findViewById(R.id.ll_btm);
			ivTips = (ImageView) v.findViewById(R.id.iv_tips);
			_tvTips = (TextView) v.findViewById(R.id.tv_tips);
		}
		
		public void showTips(){
			llTop.setVisibility(View.GONE);
			llBtm.setVisibility(View.VISIBLE);
			ivTips.setImageDrawable(doctorMyServiceActivity.getResources().getDrawable(R.drawable.ic_message_null));
			// Left and right padding are 12 and the top is half the screen height plus 88, each
			// passed through px2dp, which pushes the tip toward the middle of the screen.
			llBtm.setPadding((int)DensityUtils.px2dp(doctorMyServiceActivity, 12),
					(int)DensityUtils.px2dp(doctorMyServiceActivity, dm.heightPixels)/2
					+(int)DensityUtils.px2dp(doctorMyServiceActivity, 88),
					(int)DensityUtils.px2dp(doctorMyServiceActivity, 12),
					0);
			_tvTips.setText("暂无数据");
			_tvTips.setTextColor(doctorMyServiceActivity.getResources().getColor(R.color.point_dark_c5c5c5));
		}

		HashMap<String,String> getAvatarMap=new HashMap<String,String>();
		public void handlerData(MyServiceCommonBean myServiceBean) {
			llTop.setVisibility(View.VISIBLE);
			llBtm.setVisibility(View.GONE);
			ArrayList<OrderIllnessBean> illnessList = myServiceBean
					.getIllnessList();
			String avatar = myServiceBean.getAvatar();
			String illness = "";
			// Joins illness names with "、"; the trailing separator is cut off below, and an empty
			// list leaves the fallback text.
			for (int i = 0; i < illnessList.size(); i++) {
				illness += illnessList.get(i).getIllnessName() + "、";
			}
			tvUser.setText(myServiceBean.getDisplayName());
			// Only a non-empty avatar is turned into a full URL with the activity's token; an
			// empty one goes to the loader unchanged.
			if(!StringUtils.isEmpty(avatar)){
				avatar = UploadFileOp.getUrl(doctorMyServiceActivity, avatar,doctorMyServiceActivity.getToken());
			}
			ImageLoader.getInstance().displayImage(avatar, ivHead, options);
			if (!StringUtils.isEmpty(illness)) {
				tvDisease.setText(illness.substring(0, illness.length() - 1));
			} else {
				tvDisease.setText("尚未确定疾病类型");
			}

			tvDiseaseTime.setText(format.format(myServiceBean
					.getServiceEffectiveTime())
					+ "~"
					+ format.format(myServiceBean.getServiceExpirateTime()));
			if (isInProcess) {
				flDrService.setVisibility(View.VISIBLE);
				// 修改蓝条路径
				initViewProcessBlue(myServiceBean);
			} else {
				flDrService.setVisibility(View.GONE);
				tvDiseaseTime.setText(format.format(myServiceBean
						.getServiceEffectiveTime())
						+ "~"
						+ format.format(myServiceBean.getServiceExpirateTime()));
			}

		}

		/**
		 * Converts dp to pixels with the captured metrics, for example 89 dp at density 3 gives
		 * 267 px.
		 */
		private int getPX(int dpi) {
			return (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, dpi, dm);
		}

		/**
		 * Sizes the blue bar to the elapsed share of the service. Example: screen width 1080 px at
		 * density 3 gives tempRatio 1080 - 267 = 813; with 30 total days and 11 left, 813 * 11/30
		 * = 298, so newWidth = 515 px of elapsed bar.
		 */
		private void initViewProcessBlue(MyServiceCommonBean myServiceBean) {
			// The long subtraction and divisions are integer, so only whole days survive before
			// the result becomes a double.
			double allDays = (myServiceBean.getServiceExpirateTime() - myServiceBean
					.getServiceEffectiveTime()) / (60 * 60) / 1000 / 24;
			// Truncates to whole days and then adds one, so 10.5 days remaining shows as 11 and
			// any part of a day counts as a full day.
			double leftDay = (myServiceBean.getServiceExpirateTime() - System
					.currentTimeMillis())
					/ (60 * 60) / 1000 / 24 + 1;
			int tempRatio = dm.widthPixels - getPX(89);
			int newWidth = (tempRatio - (int) ((tempRatio * (leftDay / allDays))));
			String leftDayStr = "还剩" + (int) leftDay + "天";
			Paint paint = new Paint();
			// Measured with a default Paint, not tvLeftDay's own text size, plus 24 dp of slack.
			int textWidth = (int) paint.measureText(leftDayStr) + getPX(24);
			int leftDayMarginLeft = (int) (newWidth - 0.5f * textWidth);
			FrameLayout.LayoutParams leftDayMargins = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			FrameLayout.LayoutParams ivPointMargins = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, getPX(14));
			FrameLayout.LayoutParams viewProcessBlueMargins = new FrameLayout.LayoutParams(
					0, getPX(8));
			// Both branches place the label the same way: textWidth/2 + (newWidth - textWidth/2)
			// starts it at about newWidth, unless the bar is shorter than half the label, in which
			// case it starts at 0.
			if (leftDayMarginLeft < 0 || (int) leftDay == 1) {
				if (newWidth > textWidth / 2)
					leftDayMargins.setMargins(textWidth / 2 + leftDayMarginLeft,
							getPX(20), 0, 0);
				else
					leftDayMargins.setMargins(0, getPX(20), 0, 0);
			} else {
				if (newWidth > textWidth / 2)
					leftDayMargins.setMargins(textWidth / 2 + leftDayMarginLeft,
							getPX(20), 0, 0);
				else
					leftDayMargins.setMargins(0, getPX(20), 0, 0);
			}
			// With one day left the bar and point stay at offset 0 and are not shifted.
			if ((int) leftDay == 1) {
				viewProcessBlueMargins.setMargins(0, getPX(4), 0, 0);
				ivPointMargins.setMargins(0, 0, 0, 0);
			} else {
				// The bar starts shifted left by its own width; the translate animation below
				// moves it right by newWidth and fillAfter keeps it at offset 0, so it appears to
				// grow in from the left.
				viewProcessBlueMargins.setMargins(-newWidth, getPX(4), 0, 0);
				// The check is against 5 px, but the point is placed getPX(5) before the bar's
				// end.
				if (newWidth > 5)
					ivPointMargins.setMargins(newWidth - getPX(5), 0, 0, 0);
				else
					ivPointMargins.setMargins(0, 0, 0, 0);
			}
			viewProcessBlue.setLayoutParams(viewProcessBlueMargins);
			viewProcessBlue.getLayoutParams().width = newWidth;
			ivPoint.setLayoutParams(ivPointMargins);
			TranslateAnimation translateAnimation = new TranslateAnimation(0,
					newWidth, 0, 0);
			translateAnimation.setDuration(duration);
			translateAnimation.setFillAfter(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			// The point fades in over 1.5 s, half a second longer than the bar slide.
			alphaAnimation.setDuration(duration+500);
			alphaAnimation.setFillAfter(true);
			ivPoint.startAnimation(alphaAnimation);
			viewProcessBlue.startAnimation(translateAnimation);
			tvLeftDay.setText(leftDayStr);
			tvLeftDay.setLayoutParams(leftDayMargins);
		};
	}
}
