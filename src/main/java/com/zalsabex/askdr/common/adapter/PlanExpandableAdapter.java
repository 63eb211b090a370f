/*
 * Backs an expandable list where each group is a plan and each child is one of that plan's
 * indexes. Group headers show the plan name and how many indexes have a code other than "2". Child
 * rows show the index name with a checked or unchecked icon. The last row of a plan carries a
 * publish icon unless the plan is a custom plan without feedback. Tapping that icon fills in
 * missing index ids, then starts PublishSingleMultiPlechoiceActivity for result with the plan and
 * the tapped positions.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.visit.PublishSingleMultiPlechoiceActivity;
import com.zalsabex.askdr.common.bean.visit.PackageIndexBean;
import com.zalsabex.askdr.common.bean.visit.PackagePlansBean;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;

/**
 * 描述： 计划及其指标的适配器
 */
public class PlanExpandableAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    /**
     * Held by reference, not copied, so the publish click edits the caller's beans directly.
     */
    private ArrayList<PackagePlansBean> planList;
    /**
     * Compared with 2000 on publish: that value stops planId from being copied into the plan's
     * tid.
     */
    private int entryType;
    public PlanExpandableAdapter(Activity activity, ArrayList<PackagePlansBean> plans, int entryType) {
        this.activity = activity;
        this.planList = plans;
        this.entryType= entryType;
    }

    @Override
    public int getGroupCount() {
        return planList.size();
    }

    /**
     * A plan with no indexes still reports one child, so it gets a row that can show the publish
     * icon; getChild returns null for that row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<PackageIndexBean> groupPlanList = planList.get(groupPosition).getIndexs();
        if (groupPlanList == null || groupPlanList.size() == 0) {
            return 1;
        } else {
            return groupPlanList.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return planList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<PackageIndexBean> groupPlanList = planList.get(groupPosition).getIndexs();
        if (groupPlanList == null || groupPlanList.size() == 0) {
            return null;
        } else {
            return groupPlanList.get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView =
                    activity.getLayoutInflater().inflate(R.layout.group_item_publish_info,
                            null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvCount = (TextView) convertView.findViewById(R.id.tvCount);
        PackagePlansBean packageBean = planList.get(groupPosition);
        tv.setText(packageBean.getPlanName());

        // Counts non-null indexes whose code is not "2", and a null code counts. Codes "1", "2"
        // and "3" give 2.
        ArrayList<PackageIndexBean> indexs = packageBean.getIndexs();
        int sizeLength = 0;
        if (indexs != null) {
            for (int i = 0; i < indexs.size(); i++) {
                PackageIndexBean indexItem = indexs.get(i);
                if (indexItem != null) {
                    String code = indexItem.getCode();
                    if (!"2".equals(code)) {
                        sizeLength++;
                    }
                }

            }
        }
        tvCount.setText(sizeLength+"项");
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        PlanChildViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_publish_info, null);
            holder = new PlanChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlanChildViewHolder) convertView.getTag();
        }
        // Both optional sections start hidden because the view may be recycled; later steps only
        // turn them on.
        holder.publishView.setVisibility(View.GONE);
        holder.planPackageLayout.setVisibility(View.GONE);

        final PackagePlansBean hisBean = planList.get(groupPosition);

        if (hisBean == null) {
            return convertView;
        }
        // Feedback is off only when the flag is 0 and the plan id is the custom plan id; any other
        // flag or plan id keeps the publish icon available.
        int feedbackFlag = hisBean.getFeedbackFlag();
        String planID = hisBean.getPlanId();
        boolean isFeedBack = true;
        if (feedbackFlag == 0 && "CUSTOM_PLAN".equals(planID)) {
            isFeedBack = false;
        }
        ArrayList<PackageIndexBean> childList = hisBean.getIndexs();
        // A null index list still gets its single placeholder row, which shows only the publish
        // icon.
        if (childList == null) {
            if (isFeedBack) {
                holder.publishView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        int childSize = childList.size();
        // An empty list also ends up in the else branch, since placeholder position 0 is not below
        // size 0.
        if (childPosition < childSize) {
            PackageIndexBean itemEntity = childList.get(childPosition);
            if (itemEntity != null) {
                holder.planPackageLayout.setVisibility(View.VISIBLE);
                String code = itemEntity.getCode();
                // Indexes with code "2" keep their name but hide the plan package section, in line
                // with their exclusion from the group count.
                if ("2".equals(code)) {
                    holder.planPackageLayout.setVisibility(View.GONE);
                    holder.childNameText.setText(itemEntity.getIndexName());
                } else {
                    holder.childNameText.setText(itemEntity.getIndexName());
                }

                boolean isChecked = itemEntity.isChecked();
                if (isChecked) {
                    holder.arrowView.setBackgroundResource(R.drawable.ic_member_checked);
                } else {
                    holder.arrowView.setBackgroundResource(R.drawable.ic_member_unchecked);
                }
            }
            // Only the last index row carries the publish icon, so each plan shows it once.
            if (childPosition == (childList.size() - 1)) {
                if(isFeedBack){
                    holder.publishView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if(isFeedBack){
            holder.publishView.setVisibility(View.VISIBLE);
            }
        }
        
        // Attached on every bind, even while the icon is hidden; the closure captures this row's
        // plan and positions.
        holder.publishView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (hisBean != null) {
                    ArrayList<PackageIndexBean> indexList = hisBean.getIndexs();
                    if (indexList != null) {
                        for (int i = 0; i < indexList.size(); i++) {
                            PackageIndexBean indexBean = indexList.get(i);
                            if (indexBean != null) {
                                String indexTid = indexList.get(i).getTid();
                                String indexId = indexList.get(i).getIndexId();
                                // An index with no indexId takes its tid instead; when both are
                                // empty it stays unchanged.
                                if (StringUtils.isEmpty(indexId)) {
                                    if (!StringUtils.isEmpty(indexTid)) {
                                        indexList.get(i).setIndexId(indexTid);
                                    }

                                }
                            }

                        }
                        // Sets the same list object back, so the loop's edits were already on the
                        // bean.
                        hisBean.setIndexs(indexList);
                    }
                }
                Intent intent = null;
                intent = new Intent(activity, PublishSingleMultiPlechoiceActivity.class);
                // Unless entryType is 2000, a non-empty planId overwrites the plan's tid before
                // the bean is sent.
                String planId = hisBean.getPlanId();
                if (entryType != 2000) {
                    if (!StringUtils.isEmpty(planId)) {
                        hisBean.setTid(planId);
                    }
                }
                intent.putExtra("INTENT_DATA", hisBean);
                intent.putExtra("INTENT_DATA_SEC", groupPosition);
                intent.putExtra("INTENT_DATA_THI", childPosition);
                // The hosting activity receives the outcome in onActivityResult under request code
                // 1102. The launched screen gets the plan plus the group and child positions.
                activity.startActivityForResult(intent, 1102);

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the views of one inflated child row, looked up once and reused through the view tag.
     */
    class PlanChildViewHolder {
        private LinearLayout checkLayout;
        private ImageView arrowView;
        private LinearLayout planPackageLayout;
        private TextView childNameText;
        private ImageView publishView;
        public PlanChildViewHolder(View convertView) {
            checkLayout = (LinearLayout) convertView.findViewById(R.id.llCheck);
            arrowView = (ImageView) convertView.findViewById(R.id.ivsingleArrow);
            planPackageLayout = (LinearLayout) convertView.findViewById(R.id.llPlanPackage);
            childNameText = (TextView) convertView.findViewById(R.id.tvChildName);
            publishView = (ImageView) convertView.findViewById(R.id.ivPublish);
        }
        
    }

}
