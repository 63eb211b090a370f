/*
 * Shows today's task results in an expandable list: each group is a task with its title, count of
 * index items and, once fed back, its check date, and each child is one index item whose content
 * comes from `APLRemindModel`. A CUSTOM_PLAN task with a link URL also gets a detail row that
 * opens the URL in a web view, and it counts as the only child when the task has no index items.
 * `userRole` sets the row background and whether a tap opens the feedback screen. `token` and
 * `packageId` are only passed on to the model and the feedback intent. The feedback screen returns
 * to the host activity under request code 1106.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.visit.APLFeedBackTaskActivity;
import com.zalsabex.askdr.common.activity.visit.view.APLRemindModel;
import com.zalsabex.askdr.common.bean.visit.IndexsBean;
import com.zalsabex.askdr.common.bean.visit.TodayTaskResult;
import com.zalsabex.askdr.common.util.RoleStageUtils;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;

public class TodayTaskAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	private ArrayList<TodayTaskResult> tasks;
	private String token;
	private int userRole;
	private String packageId;

	public TodayTaskAdapter(Activity activity,
			ArrayList<TodayTaskResult> bodyChild, String token,int userRol,String packageID) {
		this.activity = activity;
		this.tasks = bodyChild;
		this.token = token;
		this.userRole = userRol;
		this.packageId = packageID;
	}

	@Override
	public int getGroupCount() {
		int size = tasks.size();
		return size;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// For example, an empty index list with plan id CUSTOM_PLAN and a non-empty link gives 1
		// child, 4 index items give 4 whatever the link, and a null group gives 0.
		int resultSize = 0;
		TodayTaskResult todayTaskResult = tasks.get(groupPosition);
		if(todayTaskResult != null){
			ArrayList<IndexsBean> indexs = tasks.get(groupPosition).getIndexs();
			if(indexs == null || indexs.size() == 0){
				resultSize = 0;
				String linkUrl = todayTaskResult.getLinkUrl();
				String planID = todayTaskResult.getPlanId();
				if("CUSTOM_PLAN".equals(planID) && !StringUtils.isEmpty(linkUrl)){
					resultSize = 1;
				}
			}else{
				resultSize = indexs.size();
			}
		}
		return resultSize;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return tasks.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<IndexsBean> indexs = tasks.get(groupPosition).getIndexs();
		// Returns null only when the index list is null; the extra link row counted by
		// `getChildrenCount` has no item of its own.
		return (indexs == null)? null: indexs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.group_item_watch_publish_info, null);
		}
		TextView tvTitle = (TextView) convertView
				.findViewById(R.id.tvTitle);
		TextView tvCount = (TextView) convertView
				.findViewById(R.id.tvCount);
		LinearLayout llCheckTime = (LinearLayout) convertView.findViewById(R.id.llCheckTime);
		TextView tvCheckTime = (TextView) convertView.findViewById(R.id.tvCheckTime);
		// The check-time area starts hidden on each bind and is shown only when `isFeedback` is
		// non-zero; its text is set only when an inspect time exists and formats with a two-digit
		// year.
		llCheckTime.setVisibility(View.GONE);
		final TodayTaskResult packageBean = tasks.get(groupPosition);
		if(packageBean != null){
			tvTitle.setText(packageBean.getResultName());
			ArrayList<IndexsBean> indexs = packageBean.getIndexs();
			int sizeLength = 0;
			if(indexs != null){
				sizeLength = indexs.size();
			}
			// The count uses index items only, so a link-only CUSTOM_PLAN group shows 0 even
			// though it has one child row.
			tvCount.setText(sizeLength + "项");
			
			int feedBack = packageBean.getIsFeedback();
			if(feedBack != 0){
				llCheckTime.setVisibility(View.VISIBLE);
				
				Long inspectTimeL = packageBean.getInspectTime();
				if(inspectTimeL != null){
					String inspectTimeStr = DateUtils.formatLongTime("yy/MM/dd", inspectTimeL);
					if(!StringUtils.isEmpty(inspectTimeStr)){
						tvCheckTime.setText(inspectTimeStr);
					}
				}
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		IndexItemHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_watch_publish_info, null);
			holder = new IndexItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (IndexItemHolder) convertView.getTag();
		}
		
		// 项目的序号
		holder.numView.setText(String.valueOf(childPosition + 1));
		// `userType`, passed to `APLRemindModel`, is 1 only when `userRole` is 1 and 0 otherwise;
		// role 1 rows also get a plain white background instead of the selector.
		int userType = 0;
		if(userRole == 1){
			userType = 1;
			holder.planPackageLayout.setBackgroundColor(Color.WHITE);
		}else{
			holder.planPackageLayout.setBackgroundResource(R.drawable.item_bg_selector);
		}
		// Visibility and the detail listener are reset on every bind because a recycled row may
		// still carry them from another child.
		holder.planPackageLayout.setVisibility(View.VISIBLE);
		holder.checkDetailLayout.setVisibility(View.GONE);
		holder.checkDetailLayout.setOnClickListener(null);
		
		holder.lineView.setVisibility(View.VISIBLE);
		holder.detailLineView.setVisibility(View.GONE);
		final TodayTaskResult hisBean = tasks.get(groupPosition);
		if(hisBean != null){
			ArrayList<IndexsBean> indexsList = tasks.get(groupPosition).getIndexs();
			if(indexsList != null){
				int indexsListSize = indexsList.size();
				boolean isHasEnclosure = false;
				// Every item is scanned, but only the last one can set the flag, and only when its
				// code is "2".
				for (int i = 0; i < indexsListSize; i++) {
					IndexsBean indexsItem = indexsList.get(i);
					if(indexsItem != null){
						String indexCodeItem = indexsItem.getCode();
						if(!StringUtils.isEmpty(indexCodeItem)){
							// 最后一个数组是判断是否需要上传附件
							if("2".equals(indexCodeItem) && i == indexsListSize-1){
								isHasEnclosure = true;
							}
						}
					}
				}
				// When the final item is that attachment entry, the divider is hidden on the
				// second-to-last row instead of the last. For example, with 5 items ending in code
				// "2", row 3 hides it; with no such entry, row 4 does.
				if(isHasEnclosure){
					if(indexsListSize >= 2 && childPosition == (indexsListSize -2)){
						holder.lineView.setVisibility(View.GONE);
					}
				}else{
					if(childPosition == (indexsListSize -1)){
						holder.lineView.setVisibility(View.GONE);
					}
				}
			}
			// Views added in an earlier bind are cleared before this child's content is added.
			holder.childItemLayout.removeAllViews();
			
			final int feedbackFlag = hisBean.getFeedbackFlag();
			final String planID = hisBean.getPlanId();
			final String linkUrl = hisBean.getLinkUrl();
			if("CUSTOM_PLAN".equals(planID) && !StringUtils.isEmpty(linkUrl)){
				// The detail row goes on the last child. With 3 index items that is position 2;
				// with none it is position 0, the single child that `getChildrenCount` adds.
				int indexsListSize = 1;
				if(indexsList != null && indexsList.size()>0){
					indexsListSize = indexsList.size();
				}
				if(childPosition == indexsListSize-1){
					holder.checkDetailLayout.setVisibility(View.VISIBLE);
					holder.detailLineView.setVisibility(View.VISIBLE);
					holder.checkDetailLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActivityNavigator.openWebViewWithUrl(activity, "", linkUrl);
						}
					});
				}
			}
			
			// A CUSTOM_PLAN task with `feedbackFlag` 0 hides the whole index area and gets no
			// click listener, so only the link row can show.
			if(feedbackFlag == 0 && "CUSTOM_PLAN".equals(planID)){
				holder.planPackageLayout.setBackgroundColor(Color.WHITE);
				holder.planPackageLayout.setVisibility(View.GONE);
			}else{
				final Integer code = hisBean.getCode();
				// A new model is built on every bind for this group and child position.
				APLRemindModel aplRemindModel = new APLRemindModel(activity,token, hisBean, childPosition,false,userType);
				// A link row with no matching index item has no index content and no index code.
				boolean hasIndex = indexsList != null && childPosition < indexsList.size();
				View childView = hasIndex ? aplRemindModel.getView() : new View(activity);
				boolean isFeedBack = aplRemindModel.isFeedBack();
				
				String indexCode = "";
				IndexsBean indexsBean = hasIndex ? indexsList.get(childPosition) : null;
				if(indexsBean != null){
					indexCode = indexsBean.getCode();
				}
				holder.checkLayout.setVisibility(View.VISIBLE);
				// An item with code "2" never shows the check layout. Its content is added only
				// when the model reports feedback; otherwise the row stays empty and its divider
				// is hidden.
				if(!StringUtils.isEmpty(indexCode) && "2".equals(indexCode)){
					if(!isFeedBack){
						holder.checkLayout.setVisibility(View.GONE);
						holder.lineView.setVisibility(View.GONE);
					}else{
						holder.checkLayout.setVisibility(View.GONE);
						holder.childItemLayout.addView(childView);
					}
				}else{
					holder.childItemLayout.addView(childView);
				}
				
				int indexSize = 0;
				ArrayList<IndexsBean> indexList = hisBean.getIndexs();
				if(indexList != null){
					indexSize = indexList.size();
				}
				// The compass view is appended only under the last index item, and only when the
				// model returns one; link-only groups skip it because their index size is 0.
				if(indexSize > 0){
					if (childPosition == indexSize - 1) {
						View compasView = aplRemindModel.getCommpassView();
						if(compasView != null){
							holder.childItemLayout.addView(compasView);
						}
					}
				}
				
				holder.planPackageLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Taps open feedback only for non-doctor roles and when the group code is
						// null or anything but 3.
						if(! RoleStageUtils.isDoctorRole(userRole) && (code == null || ( code != null && code.intValue() != 3))){
							if(feedbackFlag == 0 && "CUSTOM_PLAN".equals(planID)){

							}else{
								Intent medicineIntent = new Intent(activity, APLFeedBackTaskActivity.class);
								medicineIntent.putExtra("INTENT_DATA", hisBean.getTid());
								medicineIntent.putExtra("INTENT_DATA_SEC", String.valueOf(hisBean.getMedicine()));
								medicineIntent.putExtra("INTENT_DATA_THI", hisBean.getResultName());
								medicineIntent.putExtra("INTENT_DATA_FOR", packageId);
								medicineIntent.putExtra("INTENT_DATA_SIX", hisBean);
								int feedBack = hisBean.getIsFeedback();
								// The inspect date goes in with a four-digit year, unlike the
								// header, and only when the task was fed back and has a time.
								if(feedBack != 0){
									Long inspectTimeL = hisBean.getInspectTime();
									if(inspectTimeL != null){
										String inspectTimeStr = DateUtils.formatLongTime("yyyy-MM-dd", inspectTimeL);
										if(!StringUtils.isEmpty(inspectTimeStr)){
											medicineIntent.putExtra("INTENT_DATA_FIVE", inspectTimeStr);
										}
									}
								}
								activity.startActivityForResult(medicineIntent, 1106);
							}
						}
					}
				});
			}
			
			
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class IndexItemHolder{
		private FrameLayout checkLayout;
		private LinearLayout planPackageLayout;
		private LinearLayout checkDetailLayout;
		private LinearLayout childItemLayout;
		private TextView numView;
		private View lineView;
		private View detailLineView;
		public IndexItemHolder(View view) {
			checkLayout = (FrameLayout) view.findViewById(R.id.llCheck);
			planPackageLayout = (LinearLayout) view.findViewById(R.id.llPlanPackage);
			checkDetailLayout = (LinearLayout) view.findViewById(R.id.llCheckDetail);
			childItemLayout = (LinearLayout) view.findViewById(R.id.llChildItemView);
			numView = (TextView) view.findViewById(R.id.tvNum);
			lineView = view.findViewById(R.id.vLine);
			detailLineView = view.findViewById(R.id.vDetailLine);
		}
	}
}
