/*
 * Shows plan packages in an expandable list, with one header row per package and one child row per
 * sub-package. The `entryType` passed in decides whether the add button shows, whether the first
 * header has a top spacer, and where a tap on a child row leads. The package list is kept by
 * reference and read again on every count, bind and click. Because taps start screens with
 * `startActivityForResult`, the host activity gets the results under request code 1108 or 1107.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.visit.ChoosePlanActivity;
import com.zalsabex.askdr.common.activity.visit.NewPublishVisitActivity;
import com.zalsabex.askdr.common.bean.visit.PlanPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;

public class PlanExpandableAdapter2 extends BaseExpandableListAdapter {
	private Activity activity;
	/**
	 * The caller's list itself is stored, so later changes to it show up here only after the
	 * caller notifies the adapter; click handlers read it when tapped, not when the row was bound.
	 */
	private ArrayList<PlanPackageBean> planPackages;
	private String projectTid;
	/**
	 * The constructor always overwrites the -1. A value of 3 hides the add button and sends child
	 * taps to plan detail, 2 opens `ChoosePlanActivity`, and 1 hides group 0's top spacer and
	 * routes child taps by doctor id; any other value makes child taps do nothing.
	 */
	private int entryType=-1;
	public PlanExpandableAdapter2(Activity activity,
			ArrayList<PlanPackageBean> bodyChild, String projectTid,
						  int entryType) {
		this.activity = activity;
		this.planPackages = bodyChild;
		this.projectTid = projectTid;
		this.entryType = entryType;
	}

	@Override
	public int getGroupCount() {
		int size = planPackages.size();
		return size;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null sub-package list counts as zero children, so that group expands to nothing; the
		// group entry itself is assumed to be non-null here.
		ArrayList<PlanSubPackageBean> getSubPackages = planPackages.get(groupPosition).getPackages();
		return (getSubPackages == null)? 0: planPackages.get(groupPosition).getPackages().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return planPackages.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<PlanSubPackageBean> getSubPackages = planPackages.get(groupPosition).getPackages();
		// Returns null when the group has no sub-package list; otherwise `childPosition` must be
		// within that list's size.
		return (getSubPackages == null)? null: planPackages.get(groupPosition).getPackages().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since the first child of every group gets id 0;
		// `hasStableIds` returning false tells the list view not to rely on them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows use no holder, so their views are looked up again on each bind.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.group_item_visit_plan, null);
		}
		TextView tvIllnessName = (TextView) convertView
				.findViewById(R.id.tvIllnessName);
		Button btnAddPlan = (Button) convertView
				.findViewById(R.id.btnAddPlan);
		if(entryType == 3){
			btnAddPlan.setVisibility(View.GONE);
		}else{
			btnAddPlan.setVisibility(View.VISIBLE);
		}
		View vTopSpace = convertView.findViewById(R.id.vTopSpace);
		View vTopLine = convertView.findViewById(R.id.vTopLine);
		// Only group 0 with `entryType` 1 hides the top spacer and line. For example, with
		// `entryType` 1, group 0 hides both and group 1 shows both; with `entryType` 2, every
		// group shows them.
		if(groupPosition == 0){
			// 第一条数据的top显示
			if(entryType == 1){
				vTopSpace.setVisibility(View.GONE);
				vTopLine.setVisibility(View.GONE);
			}else{
				// 其他情况
				vTopSpace.setVisibility(View.VISIBLE);
				vTopLine.setVisibility(View.VISIBLE);
			}
		}else{
			vTopSpace.setVisibility(View.VISIBLE);
			vTopLine.setVisibility(View.VISIBLE);
		}
		
		View vLine = convertView.findViewById(R.id.vLine);
		// Reset to GONE first because a recycled row may still be VISIBLE from another group; it
		// turns visible only when this group has at least one sub-package.
		vLine.setVisibility(View.GONE);
		PlanPackageBean hisBean = planPackages.get(groupPosition);
		if(hisBean != null){
			ArrayList<PlanSubPackageBean> childList = hisBean.getPackages();
			if(childList != null){
				int childSize = childList.size();
				if(childSize > 0){
					vLine.setVisibility(View.VISIBLE);
				}
			}
		}
		
		final PlanPackageBean packageBean = planPackages.get(groupPosition);
		tvIllnessName.setText(packageBean.getIllnessName());
		// Each bind sets a fresh listener that looks up the group by position at tap time and
		// passes the whole bean as an extra along with its tid, illness name and stage fields.
		btnAddPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlanPackageBean hisBean = planPackages.get(groupPosition);
				if(hisBean != null){
					Intent intent = new Intent(activity, NewPublishVisitActivity.class);
					intent.putExtra("INTENT_DATA", hisBean.getTid());
					intent.putExtra("INTENT_DATA_SEC", hisBean.getIllnessName());
					intent.putExtra("INTENT_DATA_THI", hisBean.getStageId());
					intent.putExtra("INTENT_DATA_FOR", hisBean.getStageName());
					intent.putExtra("INTENT_DATA_SIX", hisBean);
					activity.startActivityForResult(intent, 1108);
				}
			}
		});
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The holder is created once per inflated row and kept as the view's tag, so recycled rows
		// skip `findViewById`.
		PlanChildHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_item_visit_plan, null);
			holder = new PlanChildHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PlanChildHolder) convertView.getTag();
		}
		
		// The special-project label starts hidden on every bind and shows only when the
		// sub-package has a non-empty common project tid.
		holder.specialProjectView.setVisibility(View.GONE);
		PlanPackageBean hisBean = planPackages.get(groupPosition);
		if(hisBean != null){
			ArrayList<PlanSubPackageBean> childList = hisBean.getPackages();
			if(childList != null){
				int childSize = childList.size();
				if(childSize > 0){
					PlanSubPackageBean itemEntity = childList.get(childPosition);
					if(itemEntity != null){
						String projectTid = itemEntity.getFkCommonProjectTid();
						if(!StringUtils.isEmpty(projectTid)){
							holder.specialProjectView.setVisibility(View.VISIBLE);
						}
						
						// A sub-package flagged last hides its whole package layout, so its row
						// shows no name. When that happens in group 0, its holder is kept in
						// `lastChildHolder`.
						boolean isLast = itemEntity.isLast();
						if(isLast){
							holder.planPackageLayout.setVisibility(View.GONE);
							if(groupPosition == 0){
								lastChildHolder = holder;
							}
						}else{
							holder.planPackageLayout.setVisibility(View.VISIBLE);
							holder.childNameView.setText(itemEntity.getName());
						}
					}
					
					// The divider is hidden only on the final child; for example, with 3 children,
					// position 2 hides it and positions 0 and 1 show it.
					if(childPosition == childSize - 1){
						holder.lineView.setVisibility(View.GONE);
					}else{
						holder.lineView.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// The listener is attached whenever the group bean is non-null, even with no
			// sub-packages; the click checks `childPosition` against the list's current size
			// because the list may have shrunk since binding.
			holder.planPackageLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PlanPackageBean hisBean = planPackages.get(groupPosition);
					if(hisBean != null){
						ArrayList<PlanSubPackageBean> childList = hisBean.getPackages();
						if(childList != null){
							int subSize = childList.size();
							if(childPosition < subSize){
								if(entryType == 3){
									// For `entryType` 3 the child tap only opens the plan detail,
									// passing true as the last argument.
									ActivityNavigator.openCheckPlanDetail(activity,hisBean.getIllnessName(), childList.get(childPosition).getTid(), childList.get(childPosition).getName(),true);
								}else if(entryType == 2){
									Intent intent = new Intent(activity, ChoosePlanActivity.class);
									// 进入到选择计划页面
									intent.putExtra("INTENT_DATA", childList.get(childPosition).getStageId());// 阶段的主键
									intent.putExtra("INTENT_DATA_SEC", hisBean.getTid());// 疾病的主键
									intent.putExtra("INTENT_DATA_THI", hisBean.getIllnessName());// 疾病的名称
									intent.putExtra("INTENT_DATA_FOR", childList.get(childPosition).getTid()); // 套餐id
									intent.putExtra("INTENT_DATA_FIVE", childList.get(childPosition).getName()); // 套餐名称
									intent.putExtra("INTENT_DATA_SIX", childList.get(childPosition).getStageName()); // 阶段名称
									intent.putExtra("INTENT_DATA_SEVEN", childList.get(childPosition).getDefaultPackage()); // 默认的套餐
									intent.putExtra("INTENT_DATA_EIGHT", hisBean.getHasStages());// 是否有阶段
									intent.putExtra("INTENT_DATA_NINE", childList.get(childPosition).getFkCommonProjectTid());// 专项查房的主键
									intent.putExtra("INTENT_DATA_TEN", childList.get(childPosition).getDoctorId());// 共管医生的主键
									// The result comes back to the activity with request code
									// 1107.
									activity.startActivityForResult(intent, 1107);
								}else if(entryType ==1){
									// With a non-empty doctor id the tap opens the publish screen
									// with the same extras as the add button, plus the sub-package
									// tid in INTENT_DATA_SEVEN; without one it opens plan detail,
									// as `entryType` 3 does.
									String projectTid = childList.get(childPosition).getFkCommonProjectTid();
									String doctorTid = childList.get(childPosition).getDoctorId();
									if(!StringUtils.isEmpty(doctorTid)){
										Intent intent = new Intent(activity, NewPublishVisitActivity.class);
										intent.putExtra("INTENT_DATA", hisBean.getTid());
										intent.putExtra("INTENT_DATA_SEC", hisBean.getIllnessName());
										intent.putExtra("INTENT_DATA_THI", hisBean.getStageId());
										intent.putExtra("INTENT_DATA_FOR", hisBean.getStageName());
										intent.putExtra("INTENT_DATA_SIX", hisBean);
										intent.putExtra("INTENT_DATA_SEVEN", childList.get(childPosition).getTid());
										activity.startActivityForResult(intent, 1108);
									}else{
										ActivityNavigator.openCheckPlanDetail(activity,hisBean.getIllnessName(), childList.get(childPosition).getTid(), childList.get(childPosition).getName(),true);
									}
									
								}
							}
						}
					}
				}
			});
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * `getChildView` assigns the holder of a last-flagged child in group 0 here. Holders are
	 * recycled, so the row this holder points to can later be bound to a different child.
	 */
	public PlanChildHolder lastChildHolder;
	public class PlanChildHolder{
		public LinearLayout planPackageLayout;
		public TextView childNameView;
		public View lineView;
		private TextView specialProjectView;
		public PlanChildHolder(View view) {
			planPackageLayout = (LinearLayout) view.findViewById(R.id.llPlanPackage);
			childNameView = (TextView) view.findViewById(R.id.tvChildName);
			specialProjectView = (TextView) view.findViewById(R.id.tvSpecialProject);
			lineView = view.findViewById(R.id.vLine);
		}
	}
}
