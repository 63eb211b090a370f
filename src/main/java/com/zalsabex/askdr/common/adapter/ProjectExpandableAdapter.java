/*
 * Shows the user's projects in an expandable list grouped as created, managed and joined, with a
 * group only for each non-empty list. Each child row shows the project's icon, name and review
 * state; tapping a pending or rejected project opens the create screen to edit or reapply, and
 * tapping an approved one opens its detail page. Pending and rejected projects can be deleted by
 * long press, which calls the server, removes the row, flags the locally stored project as deleted
 * and sends a broadcast. buildGroups keeps groupTitles and childLists in step, and every row
 * lookup goes through those two lists.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.ProjectsBean;
import com.zalsabex.askdr.common.bean.project.TbUserKYProjectBean;
import com.zalsabex.askdr.common.dialog.LongPressMenuDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.ProjectDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目列表adapter
 * 
 * 
 */
public class ProjectExpandableAdapter extends BaseExpandableListAdapter {
	private BaseActivity activity;
	private List<String> groupTitles;
	private List<List<TbUserKYProjectBean>> childLists;
	private List<TbUserKYProjectBean> createdProjects;
	private List<TbUserKYProjectBean> managedProjects;
	private List<TbUserKYProjectBean> involvedProjects;
	/**
	 * Picks the local database record of the project that is flagged after a delete.
	 */
	private String selfTid;
	/*** 图片地址的token*/
	private String token;
	
	/***
	 * 项目列表的adapter
	 * @param activity
	 * @param createProject
	 * @param managerProject
	 * @param involvementProject
	 */
	public ProjectExpandableAdapter(Activity activity, String token,
			List<TbUserKYProjectBean> createProject,
			List<TbUserKYProjectBean> managerProject,
			List<TbUserKYProjectBean> involvementProject,String selfid) {
		this.createdProjects = createProject;
		this.managedProjects = managerProject;
		this.involvedProjects = involvementProject;
		this.selfTid=selfid;
		buildGroups(createProject, managerProject, involvementProject);
		// The Activity passed in must be a BaseActivity, or this cast throws a ClassCastException.
		this.activity = (BaseActivity) activity;
		this.token=token;
	}

	/**
	 * groupTitles and childLists are filled in step, so index i of one matches index i of the
	 * other. Example: no created projects, two managed and three joined give titles [我管理的, 我加入的],
	 * and group 0 is the managed list. The lists are added as they are, so childLists refers to
	 * the caller's own lists.
	 */
	private void buildGroups(List<TbUserKYProjectBean> createProject,List<TbUserKYProjectBean> managerProject,List<TbUserKYProjectBean> involvementProject) {
		if (groupTitles == null) 
			groupTitles = new ArrayList<String>();
		else 
			groupTitles.clear();

		if (childLists == null) 
			childLists = new ArrayList<List<TbUserKYProjectBean>>();
		else 
			childLists.clear();
		if (createProject.size() != 0) {
			groupTitles.add("我发起的");
			childLists.add(createProject);
		}
		if (managerProject.size() != 0) {
			groupTitles.add("我管理的");
			childLists.add(managerProject);
		}
		if (involvementProject.size() != 0) {
			groupTitles.add("我加入的");
			childLists.add(involvementProject);
		}
	}

	/**
	 * Rebuilds both group lists from the new data and redraws, which is also how a category that
	 * became empty or non-empty is picked up.
	 */
	public void updateProjects(List<TbUserKYProjectBean> createProject,List<TbUserKYProjectBean> managerProject,List<TbUserKYProjectBean> involvementProject) {
		buildGroups(createProject, managerProject, involvementProject);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childLists.get(groupPosition).get(childPosition);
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
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows are recycled through a holder kept in the view's tag, so only the title text
		// is set on each bind.
		GroupViewHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_title_project, null);
			groupHolder.titleView = (TextView) convertView
					.findViewById(R.id.tvTitleName);
			groupHolder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.rlTitle);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		groupHolder.titleView.setText(groupTitles.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childHolder = null;
		if (convertView == null) {
			childHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_item_project, null);
			childHolder.iconView = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivICon);
			childHolder.nameView = (TextView) convertView
					.findViewById(R.id.tvName);
			childHolder.stateView = (TextView) convertView
					.findViewById(R.id.tvState);

			childHolder.dividerLine = convertView.findViewById(R.id.viewLine);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		final TbUserKYProjectBean projectBean = childLists.get(groupPosition)
				.get(childPosition);
		// With no icon the URL stays empty but is still passed to the loader, so the recycled view
		// gets a new request instead of keeping the previous project's icon.
		String url = "";
		if (!StringUtils.isEmpty(projectBean.getIcon())) {
			url = ImageUrlResolver.resolveImageUrlWithToken(activity,
					projectBean.getIcon(), token);
		}
		ImageLoader
				.getInstance()
				.displayImage(
						url,
						childHolder.iconView,ImageOptionsUtils.getOptions(R.drawable.ic_project));
		if (!StringUtils.isEmpty(projectBean.getProjectName())) {
			childHolder.nameView.setText(projectBean.getProjectName());
		}
		/***
		 * 0审核中，1审核不通过，2已通过
		 */
		int applyStatus = projectBean.getApplyStatus();
		// Status 2 parses the start time as a long and formats it with "yy/MM/dd" before 启动; an
		// empty start time leaves just 启动.
		switch (applyStatus) {
		case 0:
			childHolder.stateView.setText("审核中");
			break;
		case 1:
			childHolder.stateView.setText("未通过申请");
			break;
		case 2:
			String startTime = projectBean.getStartTime();
			String timeFormat = "";
			if (!StringUtils.isEmpty(startTime)) {
				timeFormat = DateUtils.formatLongTime("yy/MM/dd",
						Long.parseLong(startTime));
			}
			childHolder.stateView.setText(timeFormat + "启动");
			break;
		}

		// The divider is made visible first and hidden only for the last child, so a recycled row
		// that was a last child gets its divider back.
		childHolder.dividerLine.setVisibility(View.VISIBLE);
		if (isLastChild) {
			childHolder.dividerLine.setVisibility(View.GONE);
		}
		// Only pending (0) and rejected (1) projects can be deleted; other rows clear the listener
		// because a recycled row may carry one from a deletable project.
		if (applyStatus == 0 || applyStatus == 1) {
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					LongPressMenuDialog deleteDialog = new LongPressMenuDialog(
							activity, new LongPressMenuDialog.OnDeleteListener() {

								@Override
								public void onDelete() {
									removeProject(projectBean, groupPosition,childPosition);
								}

							});
					deleteDialog.show();
					return true;
				}
			});
		}
		else
		{
			convertView.setOnLongClickListener(null);
		}
		// Set on every bind so the closure always holds the project now shown in this row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Integer status = projectBean.getApplyStatus();
				switch (status) {
				case 0: //编辑申请中
					ActivityNavigator.openCreateProjectWithBean(activity, projectBean, 2,0);
					break;
				case 1://重新申请
					ActivityNavigator.openCreateProjectWithBean(activity, projectBean, 3,0);
					break;
				case 2://跳转详情页面
					ActivityNavigator.openProjectDetail(activity, projectBean.getFkCommonProjectTid());
					
					break;
				}
			}
		});

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupViewHolder {
		TextView titleView;
		// 分组标题栏
		RelativeLayout headerLayout;
		
	}

	static class ChildViewHolder {
		SelectableRoundedImageView iconView;
		TextView nameView;
		TextView stateView;
		// 分割线
		View dividerLine;
	}
	
	/***
	 * 删除申请中和申请未通过的项目
	 */
	private void removeProject(final TbUserKYProjectBean projectBean,final int groupPosition,final int childPosition)
	{
		// Sends rmProject for the project's tid; the loading dialog closes on both outcomes, and
		// the other steps run only on success.
		activity.showLoadingDialog();
		BaseRequest<ProjectsBean> callback = new BaseRequest<ProjectsBean>(
				activity) {

			@Override
			public void onSuccess(ResultBaseBean<ProjectsBean> result) {
				activity.dismissLoadingDialog();
				//更新界面
				childLists.get(groupPosition).remove(childPosition);
				// The removal just above uses the group and child positions captured at bind time
				// and changes the caller's list that childLists holds; the group stays, with one
				// fewer child, until buildGroups runs again and finds it empty.
				notifyDataSetChanged();
				//更新本地
				ProjectDB projectDB = ChatDbUtils.getProject(activity,selfTid,
						projectBean.getFkCommonProjectTid());
				// A project missing from the local database is skipped; one that is found is kept
				// but saved with delFlag "1".
				if (projectDB != null) {
					projectDB.setDelFlag("1");
					ChatDbUtils.saveProject(activity, projectDB);
				}
				
				//更新列表界面数据
				Intent intent=new Intent();
				// Sends the BROAD_CASE_WORK_BENCH action with INTENT_DATA -1 so screens listening
				// for it can update their lists.
				intent.putExtra("INTENT_DATA", -1);
				intent.setAction("BROAD_CASE_WORK_BENCH");
				activity.sendBroadcast(intent);

			}

			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
			}

		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", activity.getToken());
		reqParms.put("fkCommonProjectTid", projectBean.getFkCommonProjectTid());

		ApiRequest request = new ApiRequest("common.manager.rmProject",
				reqParms, callback);
		request.send(activity,"URL_PROJECT_330");
		
	
	}

}
