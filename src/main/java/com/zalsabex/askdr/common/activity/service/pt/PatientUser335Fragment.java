/*
 * Builds the patient's "me" tab: a header with avatar, nickname and gender icon, a settings
 * button, a list of services currently in progress loaded from the server, and a grid of tool
 * shortcuts. createView inflates the layout and caches the views, and initData must run after it
 * because it fills those views. initData sets the avatar options, fills the header through
 * refreshUserInfo and builds the tool grid. When the user is logged in, refreshUserInfo also calls
 * loadMyServices, whose callback replaces the serviceList field that ServiceListAdapter reads
 * directly, then stretches the ListView to fit all its rows. A tool tap goes from
 * PatientRvAdapter's click handler through OnToolClickListener to a switch on the tapped item's
 * index tag.
 */
package com.zalsabex.askdr.common.activity.service.pt;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.activity.service.FullyGridLayoutManager;
import com.zalsabex.askdr.common.base.BaseFragment;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.WorkbenchItemBean;
import com.zalsabex.askdr.common.bean.user.MyServiceCommonBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientUser335Fragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout userLayout;
	private SelectableRoundedImageView avatarView;
	private TextView nameView;
	private DisplayImageOptions avatarOptions;
	private LinearLayout myServiceLayout;
	private ListView serviceListView;
	private TextView noServiceView;
	/**
	 * Replaced as a whole on each successful load; ServiceListAdapter reads this field rather than
	 * a copy, so a notify is enough to show the new list.
	 */
	private ArrayList<MyServiceCommonBean> serviceList;
	private ServiceListAdapter serviceAdapter;
	private RecyclerView toolsRecyclerView;
	/**
	 * The position of each item is also its tag, which the click switch in initTools relies on.
	 */
	private ArrayList<WorkbenchItemBean> toolItems;
	private PatientRvAdapter toolsAdapter;
	/**
	 * Stays 0 in this class and is only passed on when the user header is tapped.
	 */
	private int userType = 0;

	@Override
	protected View createView() {
		// The same layout holds the title bar, where the left icon and the divider line are hidden
		// and the right icon becomes the settings button.
		View subHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_patient_user_335, null);
		subHeaderView.findViewById(R.id.vLine).setVisibility(View.GONE);
		TextView tvTitle = (TextView) subHeaderView.findViewById(R.id.tvTitle);
		subHeaderView.findViewById(R.id.ivLeft).setVisibility(View.GONE);
		ImageView ivRight = (ImageView) subHeaderView.findViewById(R.id.ivRight);
		tvTitle.setText("我");
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(R.drawable.iv_setting_335_selector);
		ivRight.setOnClickListener(this);
		userLayout = (LinearLayout) subHeaderView.findViewById(R.id.llUser);
		userLayout.setOnClickListener(this);
		avatarView = (SelectableRoundedImageView) subHeaderView.findViewById(R.id.ivHead);
		nameView = (TextView) subHeaderView.findViewById(R.id.tvDisplayName);
		myServiceLayout = (LinearLayout) subHeaderView.findViewById(R.id.llMyService);
		myServiceLayout.setOnClickListener(this);
		noServiceView = (TextView) subHeaderView.findViewById(R.id.tvNoService);
		serviceListView = (ListView) subHeaderView.findViewById(R.id.lvService);
		toolsRecyclerView = (RecyclerView) subHeaderView.findViewById(R.id.rvPatient);
		return subHeaderView;
	}

	@Override
	protected void initData() {
		// Must be set before refreshUserInfo, which passes these options to ImageLoader.
		this.avatarOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_patient);
		refreshUserInfo();
		initTools();
	}

	private void initTools() {
		Resources resources = getResources();
		this.toolItems = new ArrayList<>();
		String[] toolsName = resources.getStringArray(R.array.V335_patient_tools);
		// The string array must hold at least four names, or the fixed icon indices below throw;
		// any name past the fourth would get a null icon.
		Drawable[] toolsIcon = new Drawable[toolsName.length];
		toolsIcon[0] = resources.getDrawable(R.drawable.iv_contacts_335_selector);
		toolsIcon[1] = resources.getDrawable(R.drawable.iv_health_record_335_selector);
		toolsIcon[2] = resources.getDrawable(R.drawable.iv_visit_335_selector);
		toolsIcon[3] = resources.getDrawable(R.drawable.iv_collect_335_selector);

		for (int i = 0; i < toolsName.length; i++) {
			WorkbenchItemBean workbenchItemBean = new WorkbenchItemBean();
			workbenchItemBean.setName(toolsName[i]);
			workbenchItemBean.setImageDrawable(toolsIcon[i]);
			// The index becomes the key for onItemClick: 0 opens contacts, 1 the health record, 2
			// switches MainActivity's tab, 3 the collection list.
			workbenchItemBean.setTag(i);
			toolItems.add(workbenchItemBean);
		}

		if (this.toolItems != null && this.toolItems.size() > 0) {
			// Four columns, so the four tools fill one row.
			FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
			toolsRecyclerView.setLayoutManager(fullyGridLayoutManager);
			toolsAdapter = new PatientRvAdapter();
			toolsRecyclerView.setAdapter(toolsAdapter);
			toolsAdapter.setOnItemClickListener(new OnToolClickListener() {

				@Override
				public void onItemClick(View view, WorkbenchItemBean data) {
					int tag = data.getTag();
					switch (tag) {
					case 0:
						ActivityNavigator.openPtContacts(activity);
						break;
					case 1:
						ActivityNavigator.openHealthRecordDefault(activity);
						break;
					case 2:
						// The cast requires the host to be MainActivity; the null check covers a
						// fragment that is no longer attached.
						MainActivity mainActivity = (MainActivity) getActivity();
						if (mainActivity != null) {
							mainActivity.selectContactTab();
						}
						break;
					case 3:
						ActivityNavigator.openCollectionList(activity);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	public void refreshUserInfo() {
		// When not logged in, nothing changes: the header keeps what it showed before and no
		// services are requested.
		if (isLoggedIn()) {
			UserInfoBean userInfoBean = this.loginInfo.getUserInfo();
			if (userInfoBean != null) {
				String avatar = userInfoBean.getAvatar();
				if (!StringUtils.isEmpty(avatar)) {
					// The stored avatar value is turned into a loadable URL that carries the
					// current token.
					avatar = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, getToken());
					if (avatarView != null) {
						ImageLoader.getInstance().displayImage(avatar, avatarView, avatarOptions);
					}
				} else {
					if (avatarView != null) {
						avatarView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_patient));
					}
				}
				String nickName = userInfoBean.getNickname();
				int gender = userInfoBean.getGender();
				// The gender icon is only set when there is a nickname; gender 0 shows the female
				// icon, 1 the male icon, and any other value leaves the current drawable.
				if (nameView != null && !StringUtils.isEmpty(nickName)) {
					nameView.setText(nickName);
					Drawable drawableMail = this.getResources().getDrawable(R.drawable.ic_sex_male);
					Drawable drawableFemale = this.getResources().getDrawable(R.drawable.ic_sex_woman);
					// setCompoundDrawables draws each drawable with its own bounds, so without
					// these calls the icons would have no size.
					drawableMail.setBounds(0, 0, drawableMail.getMinimumWidth(), drawableMail.getMinimumHeight());
					drawableFemale.setBounds(0, 0, drawableFemale.getMinimumWidth(), drawableFemale.getMinimumHeight());
					if (gender == 0) {
						nameView.setCompoundDrawables(null, null, drawableFemale, null);
					} else if (gender == 1) {
						nameView.setCompoundDrawables(null, null, drawableMail, null);
					}
				}
			}
			if (activity != null) {
				loadMyServices();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each id matches at most one branch, so each tap opens a single screen.
		int id = v.getId();
		if (id == R.id.llUser) {
			ActivityNavigator.openPtPersonInfoForResult(activity, userType);
		}
		if (id == R.id.llMyService) {
			ActivityNavigator.openPtMyService(getActivity());
		}
		if (id == R.id.ivRight) {
			ActivityNavigator.openSetUp(getActivity());
		}
	}

	private void loadMyServices() {
		HashMap<String, String> reqParams = new HashMap<>();
		reqParams.put("token", getToken());
		// Page 1 with a size of 10000 asks for the whole list in one request; there is no further
		// paging.
		reqParams.put("pageNo", "1");
		reqParams.put("pageSize", "10000");
		BaseRequest<MyServiceCommonBean> callback = new BaseRequest<MyServiceCommonBean>(getActivity()) {
			@Override
			public void onSuccess(ResultBaseBean<MyServiceCommonBean> result) {
				// A null or empty result shows the "no service" text and hides the list.
				serviceList = result.getDataList();
				if (serviceList != null && serviceList.size() > 0) {
					noServiceView.setVisibility(View.GONE);
					serviceListView.setVisibility(View.VISIBLE);
					// The adapter is created only once there is a non-empty list, so getCount
					// never sees a null serviceList on its first use.
					if (serviceAdapter == null) {
						serviceAdapter = new ServiceListAdapter();
						serviceListView.setAdapter(serviceAdapter);
					} else {
						serviceAdapter.notifyDataSetChanged();
					}
					// Recomputed after every successful load, because the row count may have
					// changed.
					setListViewHeightBasedOnChildren(serviceListView);
				} else {
					noServiceView.setVisibility(View.VISIBLE);
					serviceListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(PatientUser335Fragment.this.getActivity(), msg);
			}
		};
		callback.isListData();
		ApiRequest requestHandler = new ApiRequest("order.order.getPatientServerDoingList", reqParams, callback);
		requestHandler.send(getActivity());
	}

	/**
	 * Sums the heights of all rows plus the dividers between them and sets that as the ListView's
	 * fixed height. For example, three rows of 60px with a 1px divider give 180 + 1 × 2 = 182px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// Each row is built fresh with no recycled view, so this costs one getView call
				// per item.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	class ServiceListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared field, so a reload that replaces serviceList changes the count on
			// the next notify.
			return serviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return serviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceHolder holder = null;
			// Standard holder reuse: new rows inflate and cache their child views in the tag, and
			// recycled rows take them back from it.
			if (convertView == null) {
				holder = new ServiceHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_service, null);
				holder.avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.ivHead);
				holder.doctorName = (TextView) convertView.findViewById(R.id.tvDoctorName);
				holder.stateView = (TextView) convertView.findViewById(R.id.tvServiceState);
				holder.sendMsgButton = (Button) convertView.findViewById(R.id.btnSendMsg);
				holder.repayButton = (Button) convertView.findViewById(R.id.btnRepay);
				holder.divider = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ServiceHolder) convertView.getTag();
			}
			// Reset to visible first, because a recycled row may have been the last row before,
			// which hid its divider.
			holder.divider.setVisibility(View.VISIBLE);
			if (position == (serviceList.size() - 1)) {
				holder.divider.setVisibility(View.GONE);
			}
			final MyServiceCommonBean myServiceCommonBean = serviceList.get(position);
			final int projectType = myServiceCommonBean.getProjectType();
			String avatar = myServiceCommonBean.getAvatar();
			// With no avatar an empty URL is passed, so the image comes from the default-doctor
			// display options.
			String imageUrl = "";
			if (!StringUtils.isEmpty(avatar)) {
				imageUrl = ImageUrlResolver.resolveImageUrlWithToken(getActivity(), avatar, getToken());
			}
			ImageLoader.getInstance().displayImage(imageUrl, holder.avatar, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
			String displayName = myServiceCommonBean.getDisplayName();
			if (!StringUtils.isEmpty(displayName)) {
				holder.doctorName.setText(displayName);
				holder.stateView.setText("正在为您服务");
			}
			// Captured as final so that the button listeners below can use it when tapped.
			final String doctorTid = myServiceCommonBean.getUserInfoId();
			holder.sendMsgButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(doctorTid)) {
						ActivityNavigator.openChatWithUser(getActivity(), doctorTid);
					}
				}
			});
			holder.repayButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Project type 2 goes to the project-service request screen; every other type
					// goes to product selection for the same doctor.
					if(projectType == 2){
						ActivityNavigator.openApplyProjectService(getActivity(), 1, projectType, doctorTid, 8014);
					}else {
						ActivityNavigator.openChooseProduct335(getActivity(), doctorTid);
					}
				}
			});
			// 医生的详细信息
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The id is read again from the captured bean when the avatar is tapped.
					String doctorId = myServiceCommonBean.getUserInfoId();

					if (!StringUtils.isEmpty(doctorId)) {
						ActivityNavigator.openDoctorDetail(activity, doctorId);
					}
				}
			});
			return convertView;
		}

		class ServiceHolder {
			SelectableRoundedImageView avatar;
			TextView doctorName;
			TextView stateView;
			Button repayButton;
			Button sendMsgButton;
			View divider;
		}
	}

	public interface OnToolClickListener {
		void onItemClick(View view, WorkbenchItemBean data);
	}

	class PatientRvAdapter extends RecyclerView.Adapter implements View.OnClickListener {
		/**
		 * Set once from initTools; while it is null, taps on tools are ignored.
		 */
		private OnToolClickListener itemClickListener;

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
			this.bindItem((PatientViewHolder) holder, i);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return this.createItemViewHolder(viewGroup, i);
		}

		public PatientViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.rv_workbench_tools, null);
			// Every item view shares this adapter as its click listener; onClick finds the tapped
			// tool through the view's tag set in bindItem.
			convertView.setOnClickListener(this);
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					// Only logs the touch; returning false lets the click handler still fire.
					L.i("motionEvent:"+motionEvent.getAction());
					return false;
				}
			});
			return new PatientViewHolder(convertView);
		}

		public void bindItem(PatientViewHolder holder, int position) {
			holder.nameView.setText(toolItems.get(position).getName());
			holder.iconView.setImageDrawable(toolItems.get(position).getImageDrawable());
			// Set on every bind, so a recycled view always reports the item it currently shows.
			holder.itemView.setTag(toolItems.get(position));
		}

		@Override
		public int getItemCount() {
			return toolItems.size();
		}

		@Override
		public void onClick(View v) {
			if (this.itemClickListener != null) {
				// The tag holds the WorkbenchItemBean set in bindItem, so the listener gets the
				// tool and its index tag.
				this.itemClickListener.onItemClick(v, (WorkbenchItemBean) v.getTag());
			}
		}

		public void setOnItemClickListener(OnToolClickListener onItemClickListener) {
			this.itemClickListener = onItemClickListener;
		}

		public class PatientViewHolder extends RecyclerView.ViewHolder {
			LinearLayout toolLayout;
			TextView nameView;
			ImageView iconView;

			public PatientViewHolder(View itemView) {
				super(itemView);
				toolLayout = (LinearLayout) itemView.findViewById(R.id.llTools);
				nameView = (TextView) itemView.findViewById(R.id.tvName);
				iconView = (ImageView) itemView.findViewById(R.id.ivIcon);
			}
		}
	}
}
