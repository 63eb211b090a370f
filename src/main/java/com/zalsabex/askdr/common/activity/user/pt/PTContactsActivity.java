/*
 * Shows a patient's contacts as an always-expanded list of up to four groups: a discussion-group
 * entry, two system-message entries, projects read from the local database, and doctors fetched
 * from the server. On creation it registers a broadcast receiver, builds the views, starts an
 * address-book sync and requests the doctor list. The sync ends in fillData whether it succeeds,
 * fails or is skipped, and fillData reloads projects and clears the refresh spinners. A status
 * table holds a shared LOADING/UNLOADING flag and a per-user last-sync time, which gate each sync
 * and set its updateTime. The adapter maps each group position through groupTypes to a type key in
 * itemsByType, and the row holder uses that same key to pick icons, texts and click targets.
 */
package com.zalsabex.askdr.common.activity.user.pt;


import com.zalsabex.askdr.R;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.ContactDoctorBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.ProjectDB;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 患者联系人页面
 */
public class PTContactsActivity extends BaseActivity {

	private ExpandableListView contactsList;
	private ContactsAdapter adapter;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it delivers updates only while the
	 * activity exists.
	 */
	private ContactsUpdateReceiver updateReceiver;
	private SwipeRefreshLayout swipeRefresh;
	private ChatDbUtils dataHelper;
	/**
	 * Footer label shown when the server returns no doctors. createFooterView assigns it, and
	 * findView runs that before loadDoctorList can call back.
	 */
	private TextView emptyDocText;
	/**
	 * Server system time from the doctor-list response. bind compares each doctor's service expiry
	 * against this value rather than against the device clock.
	 */
	private long serverTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pt_contacts2);
		updateReceiver = new ContactsUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("BROAD_CASE_UPDATE_PATIENT_CONTACTS_LIST");
		registerReceiver(updateReceiver, intentFilter);
		// 初始化控件
		findView();
		// 从网络同步通讯录
		syncAddressBook(BaseApplication.getInstance(), contex);
		// 获取当前患者的医生联系人列表
		loadDoctorList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver is not left registered after
		// the activity is destroyed.
		unregisterReceiver(updateReceiver);
	}

	@Override
	protected void findView() {
		setTitle("联系人", true);
		setIvRightBackground(R.drawable.ic_finddoc);
		adapter = new ContactsAdapter();
		contactsList = (ExpandableListView) findViewById(R.id.lv_pt_contacts);
		// Creates emptyDocText as a side effect. It is added before setAdapter, which older list
		// views require for footers.
		contactsList.addFooterView(createFooterView());
		contactsList.setAdapter(adapter);
		// No group indicator is drawn because groups can never be collapsed.
		contactsList.setGroupIndicator(null);
		contactsList.setSelector(getResources().getDrawable(
				R.drawable.item_bg_selector));
		contactsList.setDivider(null);
		contactsList.setDividerHeight(0);
		contactsList
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					/**
					 * 不允许关闭列表
					 */
					@Override
					public void onGroupCollapse(int groupPosition) {
						// Re-expanding at once keeps every group open, so tapping a header has no
						// visible effect.
						contactsList.expandGroup(groupPosition);
					}
				});
		contactsList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Returning true consumes the list's own child click. Navigation comes
						// from the listener that bind sets on each row's item layout.
						return true;
					}
				});

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_pt);
		ViewStyler.configureSwipeRefresh(swipeRefresh);
		swipeRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshContacts();
					}
				});
		swipeRefresh.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadMoreContacts();
			}
		});
		dataHelper = new ChatDbUtils();
	}

	/**
	 * Pull-to-refresh and load-more both run the same full sync, so there is no paging.
	 */
	private void refreshContacts() {
		syncAddressBook(BaseApplication.getInstance(), contex);
	}

	private void loadMoreContacts() {
		syncAddressBook(BaseApplication.getInstance(), contex);
	}

	public void hideRefreshing() {
		// The 200 ms delay lets the spinner show briefly even when fillData runs at once, as when
		// the sync is skipped. Both the load state and the refresh state are cleared because
		// either gesture may have started it.
		swipeRefresh.postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setLoading(false);
				swipeRefresh.setRefreshing(false);
			}
		}, 200);
	}

	@Override
	protected void fillData() {
		// Projects come from the local database, so new ones appear only after the sync has saved
		// them; the sync callbacks call fillData only after saving.
		adapter.loadProjects();
		dataHelper.getDoctorContacts(contex,
				BaseApplication.getSQLDatebase(contex), getTid());
		hideRefreshing();
	}

	@Override
	public void onClick(View v) {
		// ivRight carries the find-doctor icon set in findView; ivLeft closes the screen.
		if (v.getId() == R.id.ivRight) {
			ActivityNavigator.openFindADoctor(PTContactsActivity.this);
		} else if (v.getId() == R.id.ivLeft) {
			this.finish();
		}
	}

	public View createFooterView() {
		View footerView = getLayoutInflater().inflate(
				R.layout.listitem_patient_foot, null);
		emptyDocText = (TextView) footerView.findViewById(R.id.tvZeroDoc);
		return footerView;
	}

	/**
	 * 初始化医生联系人列表
	 */
	public void loadDoctorList() {
		// The loading dialog shown here is dismissed by both the success callback and the failure
		// callback below.
		showLoadingDialog();
		BaseRequest<ContactDoctorBean> callback = new BaseRequest<ContactDoctorBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<ContactDoctorBean> result) {
				dismissLoadingDialog();
				serverTime = result.getSystemTime();
				ArrayList<ContactDoctorBean> doctorList = result.getDataList();
				// An empty or missing list leaves any doctors already in the adapter in place and
				// only shows the no-doctors footer.
				if (doctorList != null && doctorList.size() > 0) {
					adapter.setDoctors(doctorList);
					emptyDocText.setVisibility(View.GONE);
				} else {
					emptyDocText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFaild(String error_code, String desc) {
				dismissLoadingDialog();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("fkPatientTid", getTid());
		reqParms.put("token", getToken());
		ApiRequest api = new ApiRequest("order.order.getContactDoctorList",
				reqParms, callback);
		api.send(contex, "URL_342");
	}

	/**
	 * 同步通讯录信息
	 */
	public void syncAddressBook(final BaseApplication app, final Activity contex) {
		// userID stays empty when there is no login info or no user info, so the per-user time key
		// then reduces to the bare type name.
		String userID = "";
		LoginInfoBean infoBean = app.getLoginInfoBean();
		if (infoBean != null) {
			UserInfoBean userInfoBean = infoBean.getUserInfo();
			if (userInfoBean != null) {
				userID = userInfoBean.getTid();
			}
		}
		// A final copy is needed because the anonymous callback captures it.
		final String userIDTmp = userID;
		BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
				dismissLoadingDialog();
				StatusDBDao dbDao = BaseApplication.getDaoSession(contex)
						.getStatusDBDao();
				StatusDBOperator dbOperator = new StatusDBOperator(dbDao,
						BaseApplication.getDaoSession(contex));
				if (result != null) {
					Long systemTime = result.getSystemTime();
					SyncAddressBookBean syncBean = result.getData();
					if (syncBean != null) {
						try {
							// The saves run in a fixed order inside one try block: address book,
							// common tags, patient illnesses, groups, group members, user infos,
							// then projects. If any step throws, the later steps and the stored
							// sync time are skipped, so the next sync sends the earlier updateTime
							// again.
							CommService commService = app.getCommService();
							if (commService != null) {
								commService.saveAddressBookList(syncBean,
										userIDTmp);
								commService.initCommonTagData(
										syncBean.getT_common_tag(), userIDTmp);
								commService.savePatientIll(syncBean, userIDTmp);
								commService
										.saveUserGroups(syncBean, userIDTmp);
								commService.saveUserGroupMembers(syncBean,
										userIDTmp);
								commService.saveUserInfos(syncBean, userIDTmp);
								commService.saveProjects(syncBean, userIDTmp);
							}
							// The server time is stored under a per-user key, once the data is
							// saved, and is sent back as updateTime on the next sync.
							dbOperator
									.updateStatusByType(
											"STATUS_TYPE_SYNC_ADDRESS_TIME"
													+ userIDTmp, String
													.valueOf(systemTime));
						} catch (Exception e) {
						}
					}
					// This resets the in-progress flag, but only when result is non-null. onFaild
					// resets it as well.
					dbOperator
							.updateStatusByType(
									"STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
									"UNLOADING");
				}
				// Runs on every success path, even with null data, so the list and the spinners
				// update from whatever the database holds.
				fillData();
			}

			@Override
			public void onFaild(String error_code, String desc) {
				// Failure only clears the shared flag. The stored sync time is left as it was, so
				// a retry asks from the same point.
				new StatusDBOperator(BaseApplication.getDaoSession(contex).getStatusDBDao(),
						BaseApplication.getDaoSession(contex)).updateStatusByType(
						"STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
				fillData();
			}
		};
		// The default "0" is used on the first sync for this user, or when the stored value is
		// empty.
		String updateTimeValue = "0";
		StatusDBDao dbDao = BaseApplication.getDaoSession(contex)
				.getStatusDBDao();
		StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao,
				BaseApplication.getDaoSession(contex));
		StatusDB statusDB = statusDBOperator
				.getItemByField(StatusDBDao.Properties.Type
						.eq("STATUS_TYPE_SYNC_ADDRESS_TIME"
								+ userID));
		if (statusDB != null) {
			String status = statusDB.getStatus();
			if (!StringUtils.isEmpty(status)) {
				updateTimeValue = status;
			}
		}
		String isUpdating = "UNLOADING";
		// The in-progress flag is read under a key without the user id, so one flag gates syncs
		// for every account. An absent or empty flag counts as UNLOADING, so the first sync always
		// proceeds.
		StatusDB statusDBUpdate = ChatDbUtils
				.getStatusByCondition(
						contex,
						StatusDBDao.Properties.Type
								.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
		if (statusDBUpdate != null) {
			String stateStr = statusDBUpdate.getStatus();
			if (!StringUtils.isEmpty(stateStr)) {
				isUpdating = statusDBUpdate.getStatus();
			}
		}
		// A new request is sent only when the stored state is UNLOADING. The flag is set to
		// LOADING before sending, so overlapping refresh or load calls skip the request and show
		// the stored contacts.
		if (isUpdating
				.equals("UNLOADING")) {
			statusDBOperator
					.updateStatusByType(
							"STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
							"LOADING");
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("updateTime", updateTimeValue);
			reqParms.put("token", getToken());
			ApiRequest api = new ApiRequest(
					"ucenter.addressBookList.dataSyncAddressBookList",
					reqParms, callback);
			api.send(contex, true);
		} else {
			// A skipped sync still calls fillData, so a spinner started by refresh or load-more is
			// cleared.
			fillData();
		}
	}

	/**
	 * Each broadcast with this action makes the screen reload projects and doctor contacts from
	 * local data, with no network request.
	 */
	class ContactsUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("BROAD_CASE_UPDATE_PATIENT_CONTACTS_LIST"
					.equals(action)) {
				fillData();
			}
		}
	}

	/**
	 * 适配器
	 */
	class ContactsAdapter extends BaseExpandableListAdapter {
		/** Key为Type */
		private Map<Integer, String[]> itemsByType;
		/**
		 * Type keys as strings, in display order. A group position indexes this list, and the
		 * parsed key indexes itemsByType. It holds exactly the keys of itemsByType, which
		 * getGroupCount relies on by returning the map's size.
		 */
		private ArrayList<String> groupTypes;
		/**
		 * Set by setDoctors. Child positions of type 3 index this list and itemsByType.get(3) in
		 * parallel.
		 */
		private ArrayList<ContactDoctorBean> doctors;
		/**
		 * Kept from the last non-empty database read. Child positions of type 2 index it in step
		 * with itemsByType.get(2).
		 */
		private ArrayList<ProjectDB> projects;
		/**
		 * Index 0 is the assistant icon and index 1 the chat icon. Type 1 rows pick by child
		 * position, and type 0 uses index 1.
		 */
		private Drawable[] icons;

		public ContactsAdapter() {
			itemsByType = new HashMap<Integer, String[]>();
			groupTypes = new ArrayList<String>();
			icons = new Drawable[] {
					contex.getResources().getDrawable(
							R.drawable.ic_xiaoyi_normal),
					contex.getResources().getDrawable(R.drawable.pt_chat) };

			// Types 0 and 1 are fixed and always present. Type 2 (projects) and type 3 (doctors)
			// are added later by loadProjects and setDoctors.
			itemsByType.put(0, new String[] { "讨论组" });
			// Exactly two entries, matching the two icons and the two click targets in bind.
			itemsByType.put(1, new String[] { "小易助理", "易问医消息" });
			groupTypes.add(String.valueOf(0));
			groupTypes.add(String.valueOf(1));
		}

		/**
		 * 设置医生管理团队数据
		 * 
		 * @param doctors
		 */
		public void setDoctors(ArrayList<ContactDoctorBean> doctors) {
			this.doctors = doctors;
			// One name per doctor in list order, so bind can use a single child position for both
			// the label and the bean.
			String[] tempArr = new String[doctors.size()];
			for (int i = 0; i < doctors.size(); i++) {
				tempArr[i] = doctors.get(i).getDoctor().getDisplayName();
			}
			itemsByType.put(3, tempArr);
			// Type 3 is appended only once. Later calls replace the names but keep the group after
			// any projects group.
			if (!groupTypes.contains(String.valueOf(3))) {
				groupTypes.add(String.valueOf(3));
			}
			notifyDataSetChanged();
			// Expansion is redone after every data change because newly added groups start
			// collapsed.
			for (int i = 0; i < groupTypes.size(); i++) {
				contactsList.expandGroup(i);
			}
		}

		/**
		 * 设置项目数据
		 * 
		 */
		public void loadProjects() {
			ArrayList<ProjectDB> projectDBList = ChatDbUtils.getProjects(contex,
					getTid());
			// An empty read keeps the previously loaded projects, so once shown, the projects
			// group stays until a non-empty read replaces it.
			if (projectDBList != null && projectDBList.size() > 0) {
				this.projects = projectDBList;
			}
			if (projects != null && projects.size() > 0) {
				String[] tempArr = new String[projects.size()];
				for (int i = 0; i < projects.size(); i++) {
					tempArr[i] = projects.get(i).getProjectName();
				}
				itemsByType.put(2, tempArr);
				// 需要将项目列表加在医生的前面，所以这里的处理逻辑略复杂
				boolean isAddDoctor = false;
				// Example: loading doctors first gives [0, 1, 3]. Removing "3", adding "2" and
				// re-adding "3" yields [0, 1, 2, 3]. remove is given a String, so it removes by
				// value, not by index.
				if (groupTypes.contains(String.valueOf(3))) {
					groupTypes.remove(String.valueOf(3));
					isAddDoctor = true;
				}
				if (!groupTypes.contains(String.valueOf(2))) {
					groupTypes.add(String.valueOf(2));
				}
				if (isAddDoctor) {
					groupTypes.add(String.valueOf(3));
				}
			} else {
				// Reached only while projects is still null. Removing both the map entry and the
				// type key keeps the two structures the same size.
				itemsByType.remove(2);
				groupTypes.remove(String.valueOf(2));
			}
			notifyDataSetChanged();
			for (int i = 0; i < groupTypes.size(); i++) {
				contactsList.expandGroup(i);
			}
		}

		/**
		 * The group position maps to a type key through groupTypes, then the child position
		 * indexes that type's label array. getChild, getChildrenCount and getGroupItems follow the
		 * same path.
		 */
		public String getChildName(int groupPosition, int childPosition) {
			String showTypeStr = groupTypes.get(groupPosition);
			int showType = Integer.parseInt(showTypeStr);
			return itemsByType.get(showType)[childPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getChildName(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_lv_pt_contacts, null);
				holder = new ChildViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			holder.bind(groupPosition, childPosition);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String showTypeStr = groupTypes.get(groupPosition);
			int showType = Integer.parseInt(showTypeStr);
			return itemsByType.get(showType).length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupItems(groupPosition);
		}

		public String[] getGroupItems(int groupPosition) {
			String showTypeStr = groupTypes.get(groupPosition);
			int showType = Integer.parseInt(showTypeStr);
			return itemsByType.get(showType);
		}

		/**
		 * Equals groupTypes.size() because setDoctors and loadProjects change both structures
		 * together.
		 */
		@Override
		public int getGroupCount() {
			return itemsByType.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.listitem_pt_contact_head, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			View vSpace = convertView.findViewById(R.id.vSpace);
			// Reset to visible because a recycled header may have been hidden by the projects
			// branch below.
			convertView.setVisibility(View.VISIBLE);
			String showTypeStr = groupTypes.get(groupPosition);
			int showType = Integer.parseInt(showTypeStr);
			// Type 0 shows a blank spacer instead of a title.
			if (showType == 0) {
				tvName.setVisibility(View.GONE);
				vSpace.setVisibility(View.VISIBLE);
			} else if (showType == 1) {
				tvName.setVisibility(View.VISIBLE);
				vSpace.setVisibility(View.GONE);
				tvName.setText("系统消息");
			} else if (showType == 2) {
				tvName.setVisibility(View.VISIBLE);
				vSpace.setVisibility(View.GONE);
				tvName.setText("项目");
				if (projects == null || projects.size() <= 0) {
					convertView.setVisibility(View.GONE);
				}
			} else {
				tvName.setVisibility(View.VISIBLE);
				vSpace.setVisibility(View.GONE);
				tvName.setText("医生");
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ChildViewHolder {
			TextView contentText;
			TextView descText;
			SelectableRoundedImageView avatarView;
			SelectableRoundedImageView avatarCover;
			TextView doctorCountText;
			LinearLayout itemLayout;
			View divider;

			public ChildViewHolder(View v) {
				contentText = (TextView) v.findViewById(R.id.tv_content);
				descText = (TextView) v.findViewById(R.id.tvDes);
				avatarView = (SelectableRoundedImageView) v
						.findViewById(R.id.ivHead);
				avatarCover = (SelectableRoundedImageView) v
						.findViewById(R.id.ivHeadCover);
				doctorCountText = (TextView) v.findViewById(R.id.tv_dr_sum);
				itemLayout = (LinearLayout) v.findViewById(R.id.llItem);
				divider = v.findViewById(R.id.view_my_divider);
			}

			public void bind(final int groupPosition, final int childPosition) {
				// Recycled rows keep their earlier visibility, so the cover, divider and
				// description are hidden first and each type turns on what it needs.
				avatarCover.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				descText.setVisibility(View.GONE);
				String showTypeStr = groupTypes.get(groupPosition);
				final int showType = Integer.parseInt(showTypeStr);
				contentText.setText(itemsByType.get(showType)[childPosition]);
				if (showType == 0) {
					avatarView.setImageDrawable(icons[1]);
				}
				// 添加底部分割线
				if ((showType == 1 || showType == 2 || showType == 3)
						&& childPosition != 0) {
					// For types 1 to 3, every row after the first gets a divider. Type 0 never
					// shows one.
					divider.setVisibility(View.VISIBLE);
					android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
							divider.getLayoutParams());
					divider.setLayoutParams(layoutParams);
				}
				if (showType == 1) {
					// Child 0 gets the assistant icon and child 1 the chat icon.
					avatarView.setImageDrawable(icons[childPosition]);
				}

				// 显示项目的Icon
				if (showType == 2) {
					String avatar = "";
					ProjectDB projectDB = projects.get(childPosition);
					if (projectDB != null) {
						avatar = projectDB.getIcon();
						if (!StringUtils.isEmpty(avatar)) {
							avatar = ImageUrlResolver
									.resolveImageUrlWithToken(contex, avatar,
											getToken());
						}
					}
					// When the project or its icon is missing, an empty string is passed together
					// with the ic_project options.
					ImageLoader
							.getInstance()
							.displayImage(
									avatar,
									avatarView,
									ImageOptionsUtils
											.getOptions(R.drawable.ic_project));
				}

				// 当前医生和以往医生
				if (showType == 3) {
					descText.setVisibility(View.VISIBLE);
					descText.setText("");
					String avatar = "";
					ContactDoctorBean doctorBean = doctors.get(childPosition);
					if (doctorBean != null) {
						UserInfoBean userInfoBean = doctorBean.getDoctor();
						if (userInfoBean != null) {
							avatar = userInfoBean.getAvatar();
							if (!StringUtils.isEmpty(avatar)) {
								avatar = ImageUrlResolver
										.resolveImageUrlWithToken(contex,
												avatar, getToken());
							}
						}
						String productName = "";
						ProductBean productBean = doctorBean.getDoctorProduct();
						if (productBean != null) {
							productName = productBean.getProductName();
						}
						int state = 2;
						long expirateTime = doctorBean
								.getServiceExpirateTime();
						DateUtils.formatLongToString(
								"yyyy-MM-dd HH:mm:ss", expirateTime);
						// Example: with serverTime 1000, an expiry of 1500 gives state 2 (current
						// doctor). An expiry of 1000 or less gives state 3 (past doctor), which
						// also shows the cover over the avatar.
						if (expirateTime > serverTime) {
							state = 2;
						} else {
							state = 3;
						}
						// The text is always set from the state, but it is visible only for
						// projectType 2.
						int projectType = doctorBean.getProjectType();
						if (projectType == 2) {
							descText.setVisibility(View.VISIBLE);
						} else {
							descText.setVisibility(View.GONE);
						}
						if (state == 2) {
							descText.setText(productName + " ( 当前负责医生 ) ");
						} else if (state == 3) {
							descText.setText(productName + " ( 过往负责医生 ) ");
							avatarCover.setVisibility(View.VISIBLE);
						}
					}
					ImageLoader
							.getInstance()
							.displayImage(
									avatar,
									avatarView,
									ImageOptionsUtils
											.getOptions(R.drawable.ic_default_doctor));
				}

				// 显示医生数量＋图标显示
				if ((showType == 3)
						&& childPosition == itemsByType.get(3).length - 1) {
					// Example: with three doctors, only the row at child position 2 shows the
					// count "3位医生".
					doctorCountText.setVisibility(View.VISIBLE);
					doctorCountText.setText(String.format("%s位医生",
							itemsByType.get(3).length));
				} else {
					doctorCountText.setVisibility(View.GONE);
				}
				// A new listener is set on every bind. showType and childPosition are final
				// captures, so a click uses this row's values, not those of a later recycle.
				itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 讨论组
						if (showType == 0 && childPosition == 0) {
							ActivityNavigator
									.openPatientTalkGroup(PTContactsActivity.this.contex);
						}
						// 系统信息
						if (showType == 1) {
							// These two targets follow the order of the two type 1 labels.
							if (childPosition == 0) {
								ActivityNavigator
										.openChatNew(PTContactsActivity.this.contex);
							} else if (childPosition == 1) {
								ActivityNavigator
										.openSystemMessage(PTContactsActivity.this.contex);
							}
						}
						// 项目
						if (showType == 2) {
							// Navigation needs a non-empty project tid; otherwise the tap does
							// nothing.
							ProjectDB projectDB = projects.get(childPosition);
							if (projectDB != null) {
								String projectTid = projectDB
										.getFkCommonProjectTid();
								if (!StringUtils.isEmpty(projectTid)) {
									ActivityNavigator.openProjectDetail(
											PTContactsActivity.this.contex,
											projectTid);
								}
							}
						}
						// 医生
						if (showType == 3) {
							// Opens a chat using the doctor's tid. A doctor without a tid gives no
							// navigation.
							ContactDoctorBean doctorBean = doctors
									.get(childPosition);
							if (doctorBean != null) {
								String userTid = doctorBean.getFkDoctorTid();
								if (!StringUtils.isEmpty(userTid)) {
									ActivityNavigator.openChatWithUser(
											PTContactsActivity.this, userTid);
								}
							}
						}
					}
				});
			}
		}
	}
}
