/*
 * Drives an ExpandableListView of task reminders with two kinds of group, chosen by
 * FindMessageBean.getType(). In type 1 groups, each child row is a result from the group's first
 * FindTodayResultBean and shows an avatar and a feedback count. Every other type has a single
 * child showing a progress ring for a weekly summary. Binding a group also triggers lazy loading:
 * while that group's load flag is 0 and a listener is registered, the adapter asks the listener to
 * fetch the group's day detail or week plan. Binding a type 1 child writes a derived feedback
 * label back into its result bean, so showing a row changes the model.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.user.FindMessageBean;
import com.zalsabex.askdr.common.bean.user.FindTodayResultBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.ResultListEntityBean;
import com.zalsabex.askdr.common.bean.user.ResultListEntitysBean;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.widget.view.RoundProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TaskRmindAdapter extends BaseExpandableListAdapter {
    private ArrayList<FindMessageBean> taskList;
    private Activity activity;
    private ChildHolder holder = null;
    public LayoutInflater layoutInflater;
    protected Context Context;
    /**
     * Built once with the default doctor drawable and reused for every avatar load.
     */
    private DisplayImageOptions options;
    /**
     * May stay null; the lazy-load callbacks in getGroupView are then skipped.
     */
    private onTaskRmindAdapterListener onTaskRmindAdapterListener;

    public TaskRmindAdapter(Context context,ArrayList<FindMessageBean> taskList){
        // The context is cast to Activity, so a non-Activity Context throws ClassCastException
        // here; the Activity supplies getLayoutInflater and getResources.
        activity=(Activity)context;
        this.taskList=taskList;
        options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);
    }

    public void setOnTaskRmindAdapterListener(onTaskRmindAdapterListener onTaskRmindAdapterListener) {
        this.onTaskRmindAdapterListener = onTaskRmindAdapterListener;
    }

    @Override
    public int getGroupCount() {
        int size=taskList.size();
        return size;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        FindMessageBean findMessageBean = taskList.get(groupPosition);
        int size=0;
        // For type 1, the count is the size of the first day bean's result list; for example, 3
        // results give 3 children. A null or empty day list, or a null result list, gives 0.
        if (findMessageBean.getType() ==1){
            List<FindTodayResultBean> todayList = findMessageBean.getFindTodayResultBeanList();
            if (todayList != null) {
                FindTodayResultBean todayBean;
                if (todayList.size() > 0) {
                    todayBean = todayList.get(0);
                }else{
                    return 0;
                }
                List<ResultListEntityBean> resultList = todayBean.getResultList();
                if (resultList == null){
                    return 0;
                }else{
                    size =  resultList.size();
                }
            } else {
                return 0;
            }
        }else{
            // Every other type has exactly one child, the progress-ring row, whatever its
            // next-week list holds.
            return 1;
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return taskList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        FindMessageBean findMessageBean = taskList.get(groupPosition);
        if (findMessageBean.getType() ==1){
            // This indexes the first day bean's result list, the same list getChildrenCount counts.
            return findMessageBean.getFindTodayResultBeanList().get(0).getResultList().get(childPosition);
        }else{
            // Only index 0 is requested for these groups, because getChildrenCount reports a
            // single child.
            return findMessageBean.getFindNextWeekBeanList().get(childPosition);
        }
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView=activity.getLayoutInflater().inflate(R.layout.group_item_taskrmind_visit, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(GroupHolder)convertView.getTag();
        }
        // Default gap above every group but the first; the type 1 branch below overrides it.
        if(groupPosition==0){
            holder.llSpace.setVisibility(View.GONE);
        }else{
            holder.llSpace.setVisibility(View.VISIBLE);
        }
        FindMessageBean findMessageBean = taskList.get(groupPosition);
        if (findMessageBean != null){
            int type = findMessageBean.getType();
            String content = findMessageBean.getContent();
            int groupPos = findMessageBean.getGroupPos();
            if(type ==1){
                holder.tvPlan.setTextColor(activity.getResources().getColor(R.color.black_text));
                holder.tvNextWeekPlan.setVisibility(View.GONE);
                holder.llSpace.setVisibility(View.GONE);
                // A non-negative groupPos shows the content as the title with no date; only
                // groupPos 0 also shows the next-week heading.
                if (groupPos >=0){
                        if(groupPos==0){
                            holder.tvNextWeekPlan.setVisibility(View.VISIBLE);
                        }
                        holder.llSpace.setVisibility(View.GONE);
                        holder.tvPlan.setText(content);
                        holder.tvTaskRmindDate.setText("");
                }else{
                    // Content in yyyy-MM-dd form that matches today gets a fixed today title, with
                    // the date moved to the date field; any other content is shown as the title.
                    if(DateUtils.isToday("yyyy-MM-dd", content)){
                        holder.tvPlan.setText("今日任务");
                        holder.tvTaskRmindDate.setText(content);
                    }else{
                        holder.tvPlan.setText(content);
                        holder.tvTaskRmindDate.setText("");
                    }
                    holder.tvNextWeekPlan.setVisibility(View.GONE);
                    holder.llSpace.setVisibility(View.VISIBLE);
                }
                // Binding triggers the load, and the call repeats on every bind while the bean's
                // flag remains 0.
                int isOnLoadTodayDetail = findMessageBean.isOnLoadTodayDetail();
                if (isOnLoadTodayDetail == 0 && onTaskRmindAdapterListener != null){
                    onTaskRmindAdapterListener.onLoadTodayDetail(groupPosition);
                }
            }else{
                holder.tvPlan.setTextColor(activity.getResources().getColor(R.color.text_blue));
                holder.tvPlan.setText("一周总结");
                // Only content with exactly five comma-separated fields fills the date range,
                // taken from fields 3 and 4: "10,3,7,A,B" shows "A~B".
                String[] contentStr=content.split(",");
                if(contentStr!=null&&contentStr.length==5){
                   holder.tvTaskRmindDate.setText(contentStr[3] +"~"+ contentStr[4]);
                }
                int isOnLoadWeekPlan = findMessageBean.isOnLoadWeekPlan();

                // Same lazy-load rule as for type 1 groups, using the week-plan flag and callback.
                if (isOnLoadWeekPlan == 0 && onTaskRmindAdapterListener != null){
                    onTaskRmindAdapterListener.onLoadWeekPlan(groupPosition);
                }
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if(convertView==null){
            convertView=activity.getLayoutInflater().inflate(R.layout.list_item_taskrmind_visit, null);
            holder=new ChildHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(ChildHolder)convertView.getTag();
         }
        // Both variants start hidden, so a recycled view shows only the part its group type turns
        // on below.
        holder.llTaskRmindItem.setVisibility(View.GONE);
        holder.roundPercent.setVisibility(View.GONE);
        FindMessageBean msgBean = taskList.get(groupPosition);
        if (msgBean != null){
            String content = msgBean.getContent();
            int type = msgBean.getType();
            if (type ==1){
                holder.llTaskRmindItem.setVisibility(View.VISIBLE);
                ArrayList<FindTodayResultBean> todayList = msgBean.getFindTodayResultBeanList();
                if (todayList!=null && todayList.size()>0){
                    FindTodayResultBean resultBean = todayList.get(0);
                    if (resultBean != null){
                        List<ResultListEntityBean> itemList = resultBean.getResultList();
                        if (itemList != null){
                            // The divider is dropped under the last child so it does not run into
                            // the next group.
                            if (childPosition == itemList.size() - 1){
                                holder.vUnLine.setVisibility(View.GONE);
                            }else{
                                holder.vUnLine.setVisibility(View.VISIBLE);
                            }
                            ResultListEntityBean listEntityBean = itemList.get(childPosition);
                            if(listEntityBean!=null){
                                String avatar = listEntityBean.getAvatar();//头像
                                // The avatar loads only while ivHead is visible; this adapter
                                // never changes that visibility, so it follows the layout.
                                if (holder.ivHead.getVisibility() == View.VISIBLE){
                                    if(!StringUtils.isEmpty(avatar)){
                                        BaseApplication app = BaseApplication.getInstance();
                                        if(app!=null){
                                            LoginInfoBean loginInfoBean = app.getLoginInfoBean();
                                            if(loginInfoBean!=null){
                                                String token=loginInfoBean.getToken();
                                                if(!StringUtils.isEmpty(token)){
                                                    // With a non-empty avatar and a logged-in token, the
                                                    // stored avatar value is turned into a request URL
                                                    // by UploadFileOp; otherwise the raw value is passed
                                                    // on as it is.
                                                    avatar=UploadFileOp.getUrl(activity,avatar,token);
                                                }
                                            }
                                        }
                                    }
                                    ImageLoader.getInstance().displayImage(avatar, holder.ivHead, options);
                                }
                                List<ResultListEntitysBean> subTasks = listEntityBean.getResultList();
                                String resultName = "";//任务名字
                                int feedback = 0;
                                int unfeedback = 0;
                                int feedbackDone = 0;
                                int code3Count=0;
                                // Tallies sub-task states and joins the sub-task names with "、"
                                // between them and none after the last. When subTasks is null,
                                // tvName keeps whatever text the recycled view had.
                                if (subTasks != null){
                                    int size = subTasks.size();
                                    for (int i =0; i < size; i++){
                                        ResultListEntitysBean subBean = subTasks.get(i);
                                        Integer code = subBean.getCode();
                                        // code 3 tasks are excluded from the feedback total
                                        if (code!=null&&code==3){
                                            code3Count++;
                                        }
                                        if (subBean.getTaskState() == 1) {
                                            feedback += 1;
                                        }else if(subBean.getTaskState() == 0){
                                            unfeedback += 1;
                                        }else if(subBean.getTaskState() == 2){
                                            feedbackDone += 1;
                                        }
                                        resultName += subBean.getResultName();
                                        if (i != (size - 1) ){
                                            resultName += "、";
                                        }
                                    }
                                    // Sub-tasks with code 3 are removed from the denominator only.
                                    // For example, 4 sub-tasks, one with code 3 and two with state
                                    // 1, give "[2/3]".
                                    size=size-code3Count;
                                    String feedBackState = "[" + feedback +"/"+ size + "]";
                                    // With no countable sub-tasks, the name is shown without a
                                    // bracket prefix.
                                    if(size==0){
                                        feedBackState ="";
                                    }
                                    holder.tvName.setText(feedBackState + resultName);
                                    // Stores the group content plus the count label on the
                                    // displayed result bean, so the bean has this label only after
                                    // its row has been bound.
                                    taskList.get(groupPosition).getFindTodayResultBeanList().get(0).getResultList().get(childPosition).setFeedbackName(content + feedBackState);
                                }
                            }
                        }
                    }
                }
            }else{
                holder.roundPercent.setVisibility(View.VISIBLE);
                String weekcontent = msgBean.getContent();
                if(!StringUtils.isEmpty(weekcontent)){
                    String[] contentArr=weekcontent.split(",");
                    // Field 0 is the total and field 1 the progress value: "10,3,7,A,B" calls
                    // setProgress(3, 10). A non-numeric value in either field throws
                    // NumberFormatException.
                    if(contentArr.length==5){
                        String totalStr=contentArr[0];
                        String unFeedBackStr=contentArr[1];
                        String s = contentArr[2];
                        holder.roundPercent.setProgress(Integer.valueOf(unFeedBackStr), Integer.valueOf(totalStr));
                        }
                    }
                }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row reports itself as selectable.
        return true;
    }

    /**
     * Callbacks that let the host fetch missing data for the group at the given adapter position,
     * fired from getGroupView.
     */
    public interface onTaskRmindAdapterListener{
           public void onLoadTodayDetail(int groupPos);
           public void onLoadWeekPlan(int groupPos);
    }

    /**
     * Caches a group row's views in the row view's tag so a recycled row skips the lookups.
     */
    class GroupHolder {
        public LinearLayout llSpace;

        private LinearLayout llTaskRmind;
        private View vTaskRmind;
        private TextView tvTaskRmindDate;//时间
        public  TextView tvPlan;//标题
        private TextView tvNextWeekPlan;//next week 标题

        public GroupHolder(View view){
            llSpace = (LinearLayout) view.findViewById(R.id.llSpace);
            llTaskRmind = (LinearLayout) view.findViewById(R.id.llTaskRmind);
            tvTaskRmindDate = (TextView) view.findViewById(R.id.tvTaskRmindDate);
            tvPlan = (TextView) view.findViewById(R.id.tvPlan);
            tvNextWeekPlan = (TextView) view.findViewById(R.id.tvNextWeekPlan);
            vTaskRmind=view.findViewById(R.id.vTaskRmind);
        }
    }

    /**
     * Caches a child row's views, covering both the daily-result layout and the weekly progress
     * ring, because both variants share one layout.
     */
    class ChildHolder  {
        private LinearLayout llTaskRmindItem;
        private LinearLayout llTaskRmind;
        public View vUnLine;

        public TextView tvName;//名字 + 执行状态
        public SelectableRoundedImageView ivHead;//头像
        private View vTaskRmind;
        private RoundProgressView roundPercent;//进度环
        private View vPadding;

        public ChildHolder(View view){
            vUnLine=view.findViewById(R.id.vUnLine);
            tvName=(TextView)view.findViewById(R.id.tvName);
            ivHead = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
            vPadding=view.findViewById(R.id.vPadding);
            llTaskRmindItem=(LinearLayout) view.findViewById(R.id.llTaskRmindItem);
            llTaskRmind=(LinearLayout) view.findViewById(R.id.llTaskRmind);
            vTaskRmind=view.findViewById(R.id.vTaskRmind);
            roundPercent=(RoundProgressView)view.findViewById(R.id.roundPercent);
        }
    }
}
