/*
 * Searches discussion groups by name, page by page, and lets the user apply to join one. Typing
 * only stores the keyword and shows a row echoing it. Tapping that row, pulling to refresh or
 * pulling up to load more calls loadGroups, which posts the keyword, page number and page size and
 * then replaces or extends groupList. The shared pageNo field is advanced by loadMore, reset to 1
 * by refresh and by new keywords, and stepped back by a failed request. The static adapter binds
 * each group, looks up tag and department names in the local database, and its add button calls
 * applyForGroup.
 */
package com.zalsabex.askdr.common.activity.contacts.talkgroup;


import com.zalsabex.askdr.R;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DiscussionGroupBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.listener.PauseOnRecyclerScrollListener;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.DeptDB;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscussionGroupActivity extends BaseActivity implements View.OnClickListener, TextChangeListener {
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private LinearLayout searchLayout;
	private ClearEditText searchEdit;
	private TextView searchNullText;
	public DiscussionGroupAdapter adapter;
	public DisplayImageOptions displayOptions;

	public ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();
	/**
	 * Backing list shared with the adapter; loadGroups clears and extends it in place and then
	 * notifies the adapter.
	 */
	public ArrayList<DiscussionGroupBean> groupList = new ArrayList<DiscussionGroupBean>();
	/**
	 * Page last requested; read by refresh, loadMore and the failure rollback inside loadGroups.
	 */
	public int pageNo = 1;
	/**
	 * Page size sent with every request, 15 groups per page.
	 */
	public int pageSize = 15;
	/**
	 * Only the very first request shows the loading dialog; later ones rely on the swipe layout's
	 * own indicators.
	 */
	private boolean firstLoad = true;
	/**
	 * Null until the user types, and sent as groupName on every request.
	 */
	private String searchKeyword;
	private LinearLayout groupLayout;
	private TextView groupNameText;
	private TextView cancelText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discussion_group);
		displayOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor);
		findView();
		fillData();
		loadGroups(pageNo);
	}

	@Override
	protected void findView() {
		setTitle(getResources().getString(R.string.tip_dr_discussion_group_title), true);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipTalkGroup);
		recyclerView = (RecyclerView) findViewById(R.id.lvDiscussionGroup);
		searchLayout = (LinearLayout) findViewById(R.id.llSearchShow);
		searchLayout.setOnClickListener(this);
		searchEdit = (ClearEditText) findViewById(R.id.etSearch);
		searchEdit.setClearDrawableID(R.drawable.del_selector);
		searchEdit.setOnTextChangeListener(this);
		groupLayout = (LinearLayout) findViewById(R.id.llDiscussionGroup);
		groupLayout.setOnClickListener(this);
		groupNameText = (TextView) findViewById(R.id.tvGroup);
		cancelText = (TextView) findViewById(R.id.tvCancel);
		cancelText.setOnClickListener(this);
		searchNullText = (TextView) findViewById(R.id.tvSearchNull);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				loadMore();
			}
		});

		refreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
		// BOTH lets a pull down trigger onRefresh and a pull up trigger onLoad.
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(false);
		// The list stays hidden until a response with a data list makes it visible.
		refreshLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
	}

	@Override
	protected void fillData() {
		adapter = new DiscussionGroupAdapter(this, groupList);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnScrollListener(new PauseOnRecyclerScrollListener(ImageLoader.getInstance(), true, true));
		// Shows the refresh indicator for the initial load; stopRefreshing clears it when that
		// load ends.
		refreshLayout.setRefreshing(true);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.llSearchShow) {
			// Swaps the search placeholder for the edit box, focuses it and opens the keyboard.
			searchLayout.setVisibility(View.GONE);
			searchEdit.setVisibility(View.VISIBLE);
			searchEdit.setFocusable(true);
			searchEdit.requestFocus();
			KeyBoardUtils.openKeybord(searchEdit, this);
		} else if (v.getId() == R.id.llDiscussionGroup) {
			// Hides the keyword row and restarts from page 1 with the stored keyword.
			groupLayout.setVisibility(View.GONE);
			pageNo = 1;
			loadGroups(pageNo);
		} else if (v.getId() == R.id.tvCancel) {
			finish();
		}
	}

	private void refresh() {
		pageNo = 1;
		loadGroups(pageNo);
	}

	private void loadMore() {
		// The page is advanced before the request and rolled back when it fails, so a failed
		// load-more asks for that page again on the next try.
		pageNo++;
		loadGroups(pageNo);
	}

	/**
	 * The parameter shadows the field, so the callbacks see the page this request asked for rather
	 * than any later value of the field.
	 */
	private void loadGroups(final int pageNo) {
		if (firstLoad) {
			showLoadingDialog();
			firstLoad = false;
		}
		BaseRequest<DiscussionGroupBean> callback = new BaseRequest<DiscussionGroupBean>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<DiscussionGroupBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					// Page 1 replaces the list and later pages append to it; for example, a full
					// page 2 after a full page 1 gives 30 rows.
					if (pageNo == 1) {
						groupList.clear();
					}
					ArrayList<DiscussionGroupBean> groupListTmp = result.getDataList();
					// A null data list leaves visibility unchanged; the only effect is the page-1
					// clear above.
					if (groupListTmp != null) {
						refreshLayout.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.VISIBLE);
						groupList.addAll(groupListTmp);
					}

					adapter.notifyDataSetChanged();
				} else {
					// A null result hides the list and shows the empty-search text.
					refreshLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.GONE);
					searchNullText.setVisibility(View.VISIBLE);
				}
				stopRefreshing();
			}

			@Override
			public void onFaild(String code, String msg) {
				// Rolls back only while the field still equals this request's page. loadMore moves
				// 2 to 3, and a failed request for 3 sets the field back to 2. If a refresh has
				// reset the field to 1 in the meantime, the check fails and 1 stays. A failed page
				// 1 is never decremented.
				if (pageNo > 1 && DiscussionGroupActivity.this.pageNo == pageNo) {
					DiscussionGroupActivity.this.pageNo = pageNo - 1;
				}
				dismissLoadingDialog();
				T.showShort(contex, msg);
				stopRefreshing();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("groupName", searchKeyword);
		reqParms.put("pageNo", pageNo + "");
		reqParms.put("pageSize", pageSize + "");

		new ApiRequest("ucenter.userGroup.discussionGroupSearch", reqParms, callback).send(this);
	}

	public void stopRefreshing() {
		// Clears both the load-more and the refresh indicator after 200 ms, so either gesture
		// stops spinning.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setLoading(false);
				refreshLayout.setRefreshing(false);
			}
		}, 200);
	}

	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after) {
		// Each edit re-reads the trimmed text; no request is sent here.
		searchKeyword = searchEdit.getText().toString().trim();
		if (StringUtils.isEmpty(searchKeyword)) {
			refreshLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.GONE);
			groupLayout.setVisibility(View.GONE);
		} else {
			// Resets paging so the next search starts from the first page.
			pageNo = 1;
			groupLayout.setVisibility(View.VISIBLE);
			groupNameText.setText(searchKeyword);
		}
	}

	/**
	 * Posts the group tid to the application endpoint; success only shows a toast, and groupList
	 * is left unchanged.
	 */
	public void applyForGroup(String tUserGroupTid) {
		BaseRequest<String> callback = new BaseRequest<String>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				if (result != null) {
					T.showShort(DiscussionGroupActivity.this, "申请成功");
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(DiscussionGroupActivity.this, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tUserGroupTid", tUserGroupTid);
		new ApiRequest("ucenter.userGroupRop.unsolicitedApplication", reqParms, callback).send(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Static nested adapter that reaches the activity through an explicit field; the constructor
	 * casts its argument, so it must be given a DiscussionGroupActivity. It shares the activity's
	 * groupList object.
	 */
	private static class DiscussionGroupAdapter extends RecyclerView.Adapter<DiscussionGroupAdapter.ViewHolder> {

		private DiscussionGroupActivity activity;
		ArrayList<DiscussionGroupBean> groupList;
		public DisplayImageOptions displayOptions;
		public ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

		public DiscussionGroupAdapter(Activity activity, ArrayList<DiscussionGroupBean> groupList) {
			this.activity = (DiscussionGroupActivity) activity;
			this.groupList = groupList;
		}

		public static class ViewHolder extends RecyclerView.ViewHolder {
			private TextView nameText;
			public TextView groupNameText;
			private TextView memberCountText;
			private Button addButton;
			private SelectableRoundedImageView avatarImage;
			private TextView tagText;
			private TextView hospitalText;

			public ViewHolder(View view) {
				super(view);
				nameText = (TextView) view.findViewById(R.id.tvName);
				groupNameText = (TextView) view.findViewById(R.id.tvGroupName);
				memberCountText = (TextView) view.findViewById(R.id.tvMemberSum);
				addButton = (Button) view.findViewById(R.id.btAdd);
				avatarImage = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
				tagText = (TextView) view.findViewById(R.id.tvcommonTagName);
				hospitalText = (TextView) view.findViewById(R.id.tvHospital);
			}
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int i) {
			bindItem(holder, i);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return inflateItem(viewGroup, i);
		}

		public ViewHolder inflateItem(ViewGroup viewGroup, int position) {
			View view = null;
			ViewHolder viewHolder;
			if (view == null) {
				// Inflates with the parent so layout params apply, but with attachToRoot false
				// because RecyclerView attaches the row itself.
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_discussion_group, viewGroup, false);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			return viewHolder;
		}

		public void bindItem(final ViewHolder viewHolder, final int position) {
			// 讨论组名称
			viewHolder.groupNameText.setText(groupList.get(position).getGroupName());
			// 用户头像
			String avatar = groupList.get(position).getAvatar();
			if (!StringUtils.isEmpty(avatar)) {
				String formatUrl = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, activity.getToken());
				ImageLoader.getInstance().displayImage(formatUrl, viewHolder.avatarImage, displayOptions);
			} else {
				viewHolder.avatarImage.setImageResource(R.drawable.ic_default_doctor);
			}
			// 标签ID
			String commonTagTid = groupList.get(position).getFkCommonTagTid();
			// 标签名称
			if (!StringUtils.isEmpty(commonTagTid)) {
				// Tag name comes from the local database by tid; it is set to blank when the tid
				// is empty or not found, so a recycled row does not keep an old tag.
				CommonTagDB commonTag = ChatDbUtils.getCommonTagByTid(activity, commonTagTid);
				viewHolder.tagText.setText(commonTag != null ? commonTag.getTag_name() : "");
			} else {
				viewHolder.tagText.setText("");
			}
			// 姓名名称
			viewHolder.nameText.setText(groupList.get(position).getDisplayName());
			// 成员人数
			viewHolder.memberCountText.setText(groupList.get(position).getCrewCount() + "人");
			// The click reads groupList at click time, using the position captured when the row
			// was bound.
			viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.applyForGroup(groupList.get(position).getTid());
				}
			});
			// 医院名称
			String hospital = groupList.get(position).getHospital();
			// 科室tid
			String dept = groupList.get(position).getFkDeptTid();
			// Label example: hospital "A" and a department found as "B" give "A|B"; hospital only
			// gives "A|"; a department tid that is not found adds nothing.
			String lab = "";
			if (!StringUtils.isEmpty(hospital)) {
				lab += hospital + "|";
			}
			if (!StringUtils.isEmpty(dept)) {
				DeptDB deptName = ChatDbUtils.getDeptByTid(activity, dept);
				if (deptName != null) {
					dept = deptName.getDepartment_name();
					lab += dept;
				}
			}
			viewHolder.hospitalText.setText(lab);

		}

		@Override
		public int getItemCount() {
			return groupList.size();
		}

	}

}
