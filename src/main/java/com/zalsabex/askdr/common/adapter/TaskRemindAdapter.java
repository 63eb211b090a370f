/*
 * Drives an expandable list of task reminders in which each group is a FindMessageBean. Groups of
 * type 1 are daily task groups, and their children are the entries of the first
 * FindTodayResultBean's result list. Every other type is a weekly summary whose single child shows
 * a round progress value parsed from comma-separated content. Group data is loaded lazily. Each
 * time getGroupView draws a group whose load flag is 0, it asks OnTaskRemindListener to load that
 * position, and it repeats this on every draw while the flag stays 0. getChildView also computes a
 * feedback tally for each daily entry and writes it back onto that entry.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.user.FindMessageBean;
import com.zalsabex.askdr.common.bean.user.FindTodayResultBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.ResultListEntityBean;
import com.zalsabex.askdr.common.bean.user.ResultListEntitysBean;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.widget.view.RoundProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TaskRemindAdapter extends BaseExpandableListAdapter {

	private ArrayList<FindMessageBean> taskList;
	private Activity activity;
	private ChildViewHolder cachedChildHolder = null;
    /**
     * Built once with the default doctor drawable and passed to every avatar load.
     */
    private DisplayImageOptions defaultImageOptions;
    
    private OnTaskRemindListener listener;
	
	/**
	 * Both callbacks receive the group position in taskList, not an id.
	 */
	public interface OnTaskRemindListener{
		void onTodayDetailLoad(int position);
		void onWeekPlanLoad(int position);
	}
	
	public TaskRemindAdapter(Context context,
			ArrayList<FindMessageBean> taskList) {
		super();
		// The context must be an Activity, because the cast throws a ClassCastException otherwise;
		// its layout inflater and resources are used for every row.
		activity = (Activity) context;
		this.taskList = taskList;

		defaultImageOptions = ImageOptionsUtils
				.getDisplayOptions(R.drawable.ic_default_doctor);
	}

	public void setOnTaskRemindListener(OnTaskRemindListener onTaskRmindAdapterListener) {
		listener = onTaskRmindAdapterListener;
	}
	
	@Override
	public int getGroupCount() {
		return taskList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Non-daily groups always report one child. A daily group with a first-day result list of
		// 4 entries reports 4, and a missing or empty list reports 0.
		int count = 1;
		FindMessageBean findMessageBean = taskList.get(groupPosition);
		int type = findMessageBean.getType();
		if(type == 1){
			List<FindTodayResultBean> todayList = findMessageBean.getFindTodayResultBeanList();
			if(todayList != null){
				if(todayList.size() > 0){
					List<ResultListEntityBean> resultList = todayList.get(0).getResultList();
					count = resultList != null?resultList.size():0;
				}else{
					count = 0;
				}
				
			}else{
				count = 0;
			}
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.taskList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		FindMessageBean findMessageBean = this.taskList.get(groupPosition);
		int type = findMessageBean.getType();
		// Follows the same type split as getChildrenCount, but weekly groups index into the
		// next-week list.
		return (type == 1?findMessageBean.getFindTodayResultBeanList().get(0).getResultList().get(childPosition):findMessageBean.getFindNextWeekBeanList().get(childPosition));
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.group_item_taskrmind_visit, null);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		// This default is overridden in the type 1 branch below, which sets the spacer itself.
		if(groupPosition == 0){
			holder.spaceLayout.setVisibility(View.GONE);
		}else{
			holder.spaceLayout.setVisibility(View.VISIBLE);
			
		}
		
		FindMessageBean findMessageBean = this.taskList.get(groupPosition);
		
		
		if(findMessageBean != null){
			int type = findMessageBean.getType();
			String content = findMessageBean.getContent();
			int groupPos = findMessageBean.getGroupPos();
			// type 1 is a daily task group, anything else is the weekly summary
			if(type == 1){
				holder.planText.setTextColor(activity.getResources().getColor(
						R.color.black_text));
				holder.nextWeekPlanText.setVisibility(View.GONE);
				holder.spaceLayout.setVisibility(View.GONE);
				// A non-negative groupPos shows content as a plain heading, and position 0 also
				// shows the next-week label. A negative groupPos treats content as a yyyy-MM-dd
				// date, which gets the "today" heading when it matches today.
				if(groupPos >= 0){
					if(groupPos == 0){
						holder.nextWeekPlanText.setVisibility(View.VISIBLE);
					}
					holder.spaceLayout.setVisibility(View.GONE);
					holder.planText.setText(content);
					holder.dateText.setText("");
				}else{
					if(DateUtils.isToday("yyyy-MM-dd", content)){
						holder.planText.setText("今日任务");
						holder.dateText.setText(content);
					}else{
						holder.planText.setText(content);
						holder.dateText.setText("");
					}
					holder.nextWeekPlanText.setVisibility(View.GONE);
					holder.spaceLayout.setVisibility(View.VISIBLE);
				}
	
				// Requests the daily detail while the bean marks it as not yet loaded.
				int isOnLoadTodayDetail = findMessageBean.isOnLoadTodayDetail();
				if(isOnLoadTodayDetail == 0){
					if(listener != null){
						listener.onTodayDetailLoad(groupPosition);
					}
				}
			}else{
				holder.planText.setTextColor(activity.getResources().getColor(
						R.color.text_blue));
				holder.planText.setText("一周总结");
				// Weekly content is expected to hold five comma-separated fields; for "A,B,C,D,E"
				// the date text becomes "D~E", and any other field count leaves the date text
				// unchanged.
				String[] contentStr = content.split(",");
				if(contentStr != null && contentStr.length == 5){
					holder.dateText.setText(contentStr[3] + "~" + contentStr[4]);
				}
				
				int isOnLoadWeekPlan = findMessageBean.isOnLoadWeekPlan();
				if(isOnLoadWeekPlan == 0){
					if(listener != null){
						listener.onWeekPlanLoad(groupPosition);
					}
				}
			}
			
		}
		return convertView;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.list_item_taskrmind_visit, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Hides both sections first so that a recycled child view from the other group type shows
		// nothing stale.
		holder.itemLayout.setVisibility(View.GONE);
		holder.progressView.setVisibility(View.GONE);
		
		final FindMessageBean msgBean = this.taskList.get(groupPosition);
		if(msgBean != null){
			String content = msgBean.getContent();
			
			int type = msgBean.getType();
			
			if(type == 1){
				holder.itemLayout.setVisibility(View.VISIBLE);
				ArrayList<FindTodayResultBean> todayList = msgBean.getFindTodayResultBeanList();
				if(todayList != null && todayList.size() > 0){
					FindTodayResultBean resultBean = todayList.get(0);
					if(resultBean != null){
						List<ResultListEntityBean> itemList =  resultBean.getResultList();
						if(itemList != null){
							// Drops the underline on the final entry; with 3 entries, child 2 has
							// none.
							if(childPosition == itemList.size() - 1){
								holder.underline.setVisibility(View.GONE);
							}else{
								holder.underline.setVisibility(View.VISIBLE);
							}
							ResultListEntityBean listEntityBean =  itemList.get(childPosition);
							if(listEntityBean != null){
								String avatar = listEntityBean.getAvatar();
								if (holder.avatarImage.getVisibility() == View.VISIBLE) {
									// When a login token is available the avatar URL is rewritten
									// to carry it; otherwise the raw value is passed to the image
									// loader.
									if (!StringUtils.isEmpty(avatar)) {

										BaseApplication app = BaseApplication
												.getInstance();
										if (app != null) {

											LoginInfoBean loginInfoBean = app
													.getLoginInfoBean();
											if (loginInfoBean != null) {
												String token = loginInfoBean
														.getToken();
												if (!StringUtils
														.isEmpty(token)) {
													avatar = ImageUrlResolver
															.resolveImageUrlWithToken(
																	activity,
																	avatar,
																	token);

												}
											}
										}
									}
									ImageLoader.getInstance().displayImage(
											avatar, holder.avatarImage,
											defaultImageOptions);
								}
								List<ResultListEntitysBean> subTasks =  listEntityBean.getResultList();
								
								String resultName = "";
								// Tally counters for the entry's sub-tasks, rebuilt on every bind.
								int unfeedback = 0,feedback = 0,feedbackDone = 0,code3Count = 0,neednotfeedback = 0;
								if(subTasks != null){
									int size = subTasks.size();
									for(int i = 0; i < size; i++){
										ResultListEntitysBean subBean = subTasks.get(i);
										Integer code = subBean.getCode();
										if(code != null && code.intValue() == 3){
											code3Count++;
										}
										int feedbackFlag = subBean.getFeedbackFlag();
										// A feedbackFlag of 0 takes the sub-task out of the
										// feedback states. Otherwise state 1, 0 and 2 go to
										// feedback, unfeedback and feedbackDone, and any other
										// state is counted nowhere.
										if(feedbackFlag == 0){
											neednotfeedback++;
										}else{
											if (subBean.getTaskState() == 1){
												feedback++;
											}else if(subBean.getTaskState() == 0){
												unfeedback++;
											}else if(subBean.getTaskState() == 2){
												feedbackDone++;
											}
										}
										// Joins the sub-task names with an ideographic comma, with
										// no separator after the last one.
										resultName += subBean.getResultName();
										if(i != size -1){
											resultName += "、";
										}
									}
									
									// Tasks with code 3 or without feedback are not counted
									size = size - code3Count - neednotfeedback;
									// With 5 sub-tasks, 1 of them with code 3, 1 with flag 0 and 2
									// in state 1, size becomes 3 and the prefix is "[2/3]".
									String feedBackState = "[" + feedback + "/"+ size +"]";
									// No countable sub-tasks means no prefix at all, not "[0/0]".
									if(size == 0){
										feedBackState ="";
									}
									holder.nameText.setText(feedBackState + resultName);
									FindMessageBean findMessageBean = this.taskList.get(groupPosition);
									
									// Looks up the entry again by group and child position and
									// stores the group content plus the tally as its feedback
									// name.
									ResultListEntityBean entity = findMessageBean.getFindTodayResultBeanList().get(0).getResultList().get(childPosition);
									entity.setFeedbackName(content + feedBackState);
								}
								
							}
						}
					}
				}
			}else{
				holder.progressView.setVisibility(View.VISIBLE);
				String weekcontent = msgBean.getContent();
				if(!StringUtils.isEmpty(weekcontent)){
					String[] contentArr = weekcontent.split(",");
					// The first field is the total and the second the count passed as progress;
					// "10,4,…" gives setProgress(4, 10). Integer.valueOf throws a
					// NumberFormatException on a non-numeric field.
					if(contentArr.length == 5){
						String totalStr = contentArr[0];
						String unFeedBackStr = contentArr[1];
						String s = contentArr[2];
						holder.progressView.setProgress(Integer.valueOf(unFeedBackStr), Integer.valueOf(totalStr));
					}
				}
			}
			
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the group row's views so that recycled group rows skip findViewById.
	 */
	class GroupViewHolder {
		public TextView planText;
		private TextView dateText;
		private TextView nextWeekPlanText;
		private View remindLine;
		private LinearLayout remindLayout;
		public LinearLayout spaceLayout;
		
		public GroupViewHolder(View view){
			spaceLayout = (LinearLayout) view.findViewById(R.id.llSpace);
			remindLayout = (LinearLayout) view.findViewById(R.id.llTaskRmind);
			dateText = (TextView) view.findViewById(R.id.tvTaskRmindDate);
			planText = (TextView) view.findViewById(R.id.tvPlan);
			nextWeekPlanText = (TextView) view.findViewById(R.id.tvNextWeekPlan);
			remindLine = view.findViewById(R.id.vTaskRmind);
		}
	}
	
	/**
	 * Caches the child row's views; the daily item layout and the weekly progress view share this
	 * one layout.
	 */
	class ChildViewHolder {

		public View underline;
		public TextView nameText;
		public SelectableRoundedImageView avatarImage;
		private View paddingView;
		private LinearLayout itemLayout;
		
		private LinearLayout remindLayout;
		private View remindLine;
		
		private RoundProgressView progressView;
		public ChildViewHolder(View view){
			underline = view.findViewById(R.id.vUnLine);
			nameText = (TextView) view.findViewById(R.id.tvName);
			avatarImage = (SelectableRoundedImageView)view.findViewById(R.id.ivHead);
			paddingView = view.findViewById(R.id.vPadding);
			itemLayout = (LinearLayout) view.findViewById(R.id.llTaskRmindItem);
			remindLayout = (LinearLayout) view.findViewById(R.id.llTaskRmind);
			remindLine = view.findViewById(R.id.vTaskRmind);
			progressView = (RoundProgressView) view.findViewById(R.id.roundPercent);
		}
	}



}
