/*
 * Shows income details for one patient as a single group that is always expanded. The group header
 * shows the patient's name, total amount and avatar, and each child row shows one purchased item
 * with its validity dates. onCreate builds the views first, then fillData reads a four-element
 * string array from the intent, passes those values to the adapter and requests the detail list
 * from the server. On success that list becomes the children of group 0. The adapter and its row
 * holder share the childrenByGroup map and always read the list stored under key 0.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.PatientNavigator;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.DrInComeDetailBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Uses contex, getToken, setTitle and the loading dialog methods from BaseActivity, since none of
 * them is declared here.
 */
public class MyInComeDetailActivity extends BaseActivity {

	private IncomeDetailAdapter incomeAdapter;
	private ExpandableListView incomeListView;
	private RefreshLoadListener refreshListener;
	private SwipeRefreshLayout refreshLayout;
	private PatientNavigator patientNavigator;

	/**
	 * Reused across requests; fillData clears it before filling, so no key from an earlier request
	 * is sent again.
	 */
	private HashMap<String, String> requestParams = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dr_my_incom_detail);
		patientNavigator = new PatientNavigator(this);
		// findView must run before fillData, because fillData writes into incomeAdapter, which
		// findView creates.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_pt);
		incomeListView = (ExpandableListView) findViewById(R.id.lv_pt_contacts);

		refreshListener = new RefreshLoadListener();

		ViewStyler.configureSwipeRefresh(refreshLayout);
		// One listener object handles both pull-to-refresh and load-more.
		refreshLayout.setOnLoadListener(refreshListener);
		refreshLayout.setOnRefreshListener(refreshListener);

		incomeAdapter = new IncomeDetailAdapter();
		incomeListView.setAdapter(incomeAdapter);

		setTitle("详细记录", true);
		incomeListView.setGroupIndicator(null);
		incomeListView.setSelector(getResources().getDrawable(R.drawable.item_bg_selector));
		// Group 0 exists even before any data arrives, because the adapter constructor already
		// puts an empty list under key 0, so this expand call is valid right after setAdapter.
		incomeListView.expandGroup(0);
		incomeListView.setDividerHeight(0);
		// Re-expands any group as soon as it collapses, so tapping the header never hides the
		// detail rows.
		incomeListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				incomeListView.expandGroup(groupPosition);
			}
		});
	}

	@Override
	protected void fillData() {// 填充数据
		// Expects at least four entries in this fixed order: patient tid, total price, patient
		// name, avatar URL. A missing extra or a shorter array throws here.
		String[] inComeDetails = getIntent().getStringArrayExtra("inComeDetails");
		String fkPatientTid = inComeDetails[0];
		String totalPrice = inComeDetails[1];
		String patientName = inComeDetails[2];
		String avatarUrl = inComeDetails[3];

		// The header values are set before the request, so the header row can draw while the list
		// is still loading.
		incomeAdapter.setPatientTid(fkPatientTid);
		incomeAdapter.setPatientName(patientName);
		incomeAdapter.setTotalPrice(totalPrice);
		incomeAdapter.setAvatarUrl(avatarUrl);

		BaseRequest<DrInComeDetailBean> callback = new BaseRequest<DrInComeDetailBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<DrInComeDetailBean> bean) {
				ArrayList<DrInComeDetailBean> incomeList = bean.getDataList();
				// Replaces the list under key 0 with the server's list. From then on the adapter
				// reads this list, not the one created in its constructor.
				incomeAdapter.setDetailList(incomeList);
			}

			@Override
			public void onFaild(String errno, String msg) {
				L.e(errno + msg);
				Utils.showToast(MyInComeDetailActivity.this.contex, msg);
			}

			@Override
			public void onAfter() {
				dismissLoadingDialog();
			}

			@Override
			public void onBefore(Request request) {
				showLoadingDialog();
			}
		};
		callback.isListData();

		requestParams.clear();
		requestParams.put("token", getToken());
		requestParams.put("fkPatientTid", fkPatientTid);

		// The request body holds only the token and fkPatientTid.
		ApiRequest requestHandler = new ApiRequest("order.order.getIncomeDetails", requestParams, callback);
		requestHandler.send(contex);

	}

	/**
	 * 展开的Listview刷新控制
	 */
	class RefreshLoadListener implements
			SwipeRefreshLayout.OnRefreshListener,
			SwipeRefreshLayout.OnLoadListener {
		/**
		 * Neither callback reloads anything. Each one only stops its own indicator, so the gesture
		 * ends with the data unchanged.
		 */
		@Override
		public void onRefresh() {
			refreshLayout.setRefreshing(false);
		}

		@Override
		public void onLoad() {
			refreshLayout.setLoading(false);
		}
	}

	/**
	 * 收入明细listview adapter
	 */
	class IncomeDetailAdapter extends BaseExpandableListAdapter {
		/**
		 * Only key 0 is ever put into this map, so getGroupCount always returns 1, and every child
		 * lookup reads the same list.
		 */
		private Map<Integer, ArrayList<DrInComeDetailBean>> childrenByGroup = new HashMap<Integer, ArrayList<DrInComeDetailBean>>();
		private ArrayList<DrInComeDetailBean> detailList = new ArrayList<DrInComeDetailBean>();
		private String patientTid = "";
		private String patientName = "";

		private String totalPrice = "";

		private String avatarUrl = "";
		private DisplayImageOptions avatarOptions;
		private ImageLoadingListener imageLoadListener;

		public IncomeDetailAdapter() {
			super();
			// Putting an empty list here lets getChildrenCount return 0 before the response
			// arrives, instead of failing on a missing key.
			childrenByGroup.put(0, detailList);

			avatarOptions = ImageOptionsUtils.createDisplayOptions(R.drawable.ic_default_patient);
			imageLoadListener = new DefaultImageLoadingListener();
		}

		/**
		 * Unlike the other setters, this one does not notify. The new URL appears the next time
		 * the header is redrawn, for example after setDetailList notifies.
		 */
		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		public void setPatientTid(String tid) {
			this.patientTid = tid;
			notifyDataSetChanged();
		}

		public void setPatientName(String patientName) {
			this.patientName = patientName;
			notifyDataSetChanged();
		}

		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
			notifyDataSetChanged();
		}

		/** 设置listview数据源 */
		public void setDetailList(ArrayList<DrInComeDetailBean> array) {
			// Stores the caller's list reference directly.
			childrenByGroup.put(0, array);
			notifyDataSetChanged();
		}

		public DrInComeDetailBean getChildBean(int groupPosition, int childPosition) {
			return childrenByGroup.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are just positions. They are unique only within a group, and there is only
			// one group.
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getChildBean(groupPosition, childPosition);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
			ChildViewHolder holder;
			if (view == null) {
				// The holder is kept in the view's tag, so a recycled row reuses its looked-up
				// views and skips the findViewById calls.
				view = getLayoutInflater().inflate(R.layout.item_dr_my_income_detail_child, null);
				holder = new ChildViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}
			// Binds only when the list under key 0 has entries.
			if (!childrenByGroup.get(0).isEmpty()) {
				holder.bind(childPosition, groupPosition);
			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childrenByGroup.get(groupPosition).size();
		}

		public ArrayList<DrInComeDetailBean> getGroupList(int groupPosition) {
			return childrenByGroup.get(groupPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupList(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return childrenByGroup.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Inflates a fresh header view on every call instead of reusing convertView. With a
			// single group, this happens only when the header itself is redrawn.
			View view = getLayoutInflater().inflate(R.layout.item_dr_my_income_detail_parent, null);
			TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);// 钱
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);// 病人名字
			ImageView ivHead = (ImageView) view.findViewById(R.id.ivHead);// 病人头像
			// totalPrice must be an integer string. It is parsed, passed to StringUtils.getPrice,
			// and followed by 元; for example, "1500" becomes getPrice(1500) + "元".
			tvMoney.setText(String.format("%s元", StringUtils.getPrice(Integer.valueOf(totalPrice).intValue()) ));
			tvName.setText(patientName);
			ImageLoader.getInstance().displayImage(avatarUrl, ivHead,avatarOptions, imageLoadListener);

			ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the avatar opens the patient through the navigator, using the tid
					// and name taken from the intent.
					patientNavigator.openPatient(patientTid, patientName);
				}
			});
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		/**
		 * Expandablelistview 二级View holder
		 */
		class ChildViewHolder {
			private TextView descText;

			private TextView moneyText;
			private LinearLayout leftLayout;
			private View dividerView;
			private ImageView leftIcon;

			/**
			 * One builder belongs to each holder. bind clears it at the end, so every row's text
			 * starts from an empty builder.
			 */
			private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
			/**
			 * When given a Long, format treats it as epoch milliseconds and prints it as yy/MM/dd.
			 */
			private SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
			private LinearLayout lineLayout;

			public ChildViewHolder(View view) {
				descText = (TextView) view.findViewById(R.id.tv_bug_info);
				moneyText = (TextView) view.findViewById(R.id.tv_money);
				leftLayout = (LinearLayout) view.findViewById(R.id.ll_left);
				dividerView = view.findViewById(R.id.view_my_divider);
				leftIcon = (ImageView) view.findViewById(R.id.iv_child_left);
				lineLayout = (LinearLayout) view.findViewById(R.id.llLine);
			}

			public void bind(int childPosition, int groupPosition) {
				// A recycled row may still show an earlier row's price, so the price is reset
				// first. For type 2 items and items with a non-positive price, it stays empty.
				moneyText.setText("");
				// 设置item 分割线
				if (childrenByGroup.get(0).size() - 1 == childPosition) {
					dividerView.setVisibility(View.GONE);
				} else {
					dividerView.setVisibility(View.VISIBLE);
				}
				if (childPosition == childrenByGroup.get(0).size()) {
					lineLayout.setVisibility(View.GONE);
				}
				DrInComeDetailBean dBean = childrenByGroup.get(0).get(childPosition);
				int projectType = dBean.getProjectType();
				CommonProjectBean projectBean = dBean.getCommonProject();
				String commonProjectName = "";
				if (null != projectBean) {
					commonProjectName = projectBean.getProjectName();
				}

				String serverTime = "";
				String productName = "";
				Drawable leftrounddraw = null;// 左边圈圈颜色
				// Type 2 shows only the project name and a newline, with no duration and no price.
				if (projectType == 2) {
					productName = commonProjectName + "\n";

					leftrounddraw = contex.getResources().getDrawable(R.drawable.project_round);// 左边圈圈的颜色
					int textcolor = contex.getResources().getColor(R.color.point_green_4dd0c8);// 右侧文字颜色
					moneyText.setText("");
					moneyText.setTextColor(textcolor);

				} else {
					int productnum = dBean.getProductNum();
					int producttype = dBean.getProductType();
					// Builds the duration from the count and unit. For example, productNum 3 with
					// productType 1 gives "3个月\n", so productName becomes the project name, two
					// spaces, then "3个月\n". A productType outside 0 to 2 leaves only the bare
					// number, with no unit and no newline.
					serverTime = productnum + "";
					/* 0=天，1=月，2=年 */
					if (producttype == 0) {
						serverTime += "天\n";
					} else if (producttype == 1) {
						serverTime += "个月\n";
					} else if (producttype == 2) {
						serverTime += "年\n";
					}
					productName = commonProjectName + "  " + serverTime;
					// The left icon is family_round for type 3, illness_control_round for type 0,
					// and custom_service_round for every other type except 2.
					if (projectType == 3) {// 护航
						leftrounddraw = contex.getResources().getDrawable(R.drawable.family_round);
					} else if (projectType == 0) {// 5控
						leftrounddraw = contex.getResources().getDrawable(R.drawable.illness_control_round);
					} else {
						leftrounddraw = contex.getResources().getDrawable(R.drawable.custom_service_round);
					}
					int textcolor = contex.getResources().getColor(R.color.point_green_4dd0c8);// 右侧文字颜色
					moneyText.setTextColor(textcolor);
					// The price text is set only when the price is positive.
					if (dBean.getPrice() > 0) {
						moneyText.setText(StringUtils.getPrice(dBean.getPrice()) + "元");
					}
				}

				// The description is the product line followed by the validity range.
				spanBuilder.append(productName);
				serverTime = String.valueOf(dBean.getServiceEffectiveTime());
				String expirateTime = String.valueOf(dBean.getServiceExpirateTime());
				// Both times are turned into strings and back into Longs, then formatted as
				// "yy/MM/dd~yy/MM/dd".
				spanBuilder.append(dateFormat.format(Long.valueOf(serverTime)) + "~" + dateFormat.format(Long.valueOf(expirateTime)));
				// The color span starts where productName ends, so it covers only the date range.
				// This depends on the builder being empty before productName is appended.
				spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#9d9d9d")), productName.length(), spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				leftIcon.setImageDrawable(leftrounddraw);
				descText.setText(spanBuilder);
				// Cleared after use, so the next bind starts at offset 0 and its span start still
				// matches productName.length().
				spanBuilder.clear();

			}
		}

	}
}
