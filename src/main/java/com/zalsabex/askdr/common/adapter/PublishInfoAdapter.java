/*
 * Feeds an expandable list where each group is a plan bean and each child is one of that plan's
 * index beans. Group rows show the plan name and a count of the plan's non-null indexes whose code
 * is not "2". Child rows show the index name and a checked or unchecked icon, and hide the
 * plan-package layout for code "2". Only the last child of a group shows the publish button. Its
 * click fills empty index ids from tids, may copy the plan id into the plan's tid, and starts the
 * multiple-choice activity for result with the plan and both positions. The list given to the
 * constructor is kept by reference and edited in place by that click.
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

public class PublishInfoAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    /**
     * One element per group. Its indexs list supplies the children, and a null indexs list means
     * the group has zero children.
     */
    private ArrayList<PackagePlansBean> bodyChild;
    /**
     * Checked only in the publish click. Any value other than 2000 lets a non-empty planId
     * overwrite the plan's tid before the plan is sent.
     */
    private int entryType;
    public PublishInfoAdapter(Activity activity, ArrayList<PackagePlansBean> bodyChild,int entryType) {
        this.activity = activity;
        this.bodyChild = bodyChild;
        this.entryType = entryType;
    }

    @Override
    public int getGroupCount() {
        int size = bodyChild.size();
        return size;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<PackageIndexBean> indexs = bodyChild.get(groupPosition).getIndexs();
        return indexs == null ? 0 : indexs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return bodyChild.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<PackageIndexBean> indexs = bodyChild.get(groupPosition).getIndexs();
        // Returns null when the plan has no index list at all, instead of an index entry.
        return indexs == null ? null : indexs.get(childPosition);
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
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied.
            // The list hands the view back as convertView on later calls.
            convertView = activity.getLayoutInflater().inflate(R.layout.group_item_publish_info, null);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvCount = (TextView) convertView.findViewById(R.id.tvCount);
        PackagePlansBean packageBean = bodyChild.get(groupPosition);
        tvTitle.setText(packageBean.getPlanName());
        ArrayList<PackageIndexBean> indexs = packageBean.getIndexs();
        // Counts only non-null indexes whose code is not "2", so code "2" children are left out of
        // the total. For example, codes "1", "2", "3" plus one null entry give 2, shown as "2项".
        int sizeLength = 0;
        if(indexs!=null){
            for (int i = 0; i < indexs.size(); i++) {
                PackageIndexBean indexItem = indexs.get(i);
                if(indexItem!=null){
                    String code = indexItem.getCode();
                    if(!"2".equals(code)){
                        sizeLength ++;
                    }
                }
            }
        }
        tvCount.setText(sizeLength + "项");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_publish_info, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // A recycled row may come from a last child or from a code "2" child. Both views are reset
        // here so the per-item rules below start from a known state.
        holder.ivPublish.setVisibility(View.GONE);
        holder.llPlanPackage.setVisibility(View.VISIBLE);

        final PackagePlansBean hisBean=bodyChild.get(groupPosition);

        if (hisBean != null) {
            final ArrayList<PackageIndexBean> childList = hisBean.getIndexs();
            if (childList != null) {
                PackageIndexBean itemEntity = childList.get(childPosition);
                if (itemEntity != null) {
                    String code = itemEntity.getCode();
                    // Code "2" children still show their name but hide the plan-package layout.
                    // Every other code leaves that layout visible from the reset above.
                    if("2".equals(code)){
                        holder.llPlanPackage.setVisibility(View.GONE);
                        holder.tvChildName.setText(itemEntity.getIndexName());
                    }else{
                        holder.tvChildName.setText(itemEntity.getIndexName());
                    }
                }
                // A null index entry falls through to the unchecked icon.
                boolean isChecked = itemEntity != null && itemEntity.isChecked();
                if(isChecked){
                    holder.ivsingleArrow.setBackgroundResource(R.drawable.ic_plan_item_checked);
                }else{
                    holder.ivsingleArrow.setBackgroundResource(R.drawable.ic_plan_item_unchecked);
                }

                // Only the last child of the group gets the visible publish button, so the click
                // acts on the whole plan rather than on this one index.
                if(childPosition==childList.size()-1){
                    holder.ivPublish.setVisibility(View.VISIBLE);

                    holder.ivPublish.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            final PackagePlansBean plansBean=hisBean;

                            if(plansBean!=null){
                                ArrayList<PackageIndexBean> indexList = plansBean.getIndexs();
                                if(indexList!=null){
                                    // Fills each empty indexId from a non-empty tid. For example,
                                    // tid "a" with indexId "" becomes indexId "a", while an entry
                                    // that already has an indexId is left alone. The beans are
                                    // changed in place, so the adapter's own data keeps the copied
                                    // ids.
                                    for (int i = 0; i < indexList.size(); i++) {
                                        PackageIndexBean indexBean = indexList.get(i);
                                        if(indexBean!=null){
                                            String indexTid = indexList.get(i).getTid();
                                            String indexId = indexList.get(i).getIndexId();
                                            if(StringUtils.isEmpty(indexId) && !StringUtils.isEmpty(indexTid)){
                                                indexList.get(i).setIndexId(indexTid);
                                            }
                                        }
                                    }
                                    plansBean.setIndexs(indexList);
                                }
                            }

                            Intent intent = new Intent(activity, PublishSingleMultiPlechoiceActivity.class);
                            String planId = plansBean.getPlanId();
                            // With entryType 2000 the tid is left unchanged. Otherwise a non-empty
                            // planId replaces it before the bean is sent.
                            if(entryType!=2000 && !StringUtils.isEmpty(planId)){
                                plansBean.setTid(planId);
                            }

                            // The plan travels as an intent extra, so its class must be
                            // Serializable or Parcelable. The group and child positions are sent
                            // alongside it.
                            intent.putExtra("INTENT_DATA",plansBean);
                            intent.putExtra("INTENT_DATA_SEC",groupPosition);
                            intent.putExtra("INTENT_DATA_THI",childPosition);
                            // Request code 1102 returns to the hosting activity's onActivityResult
                            // together with the result.
                            activity.startActivityForResult(intent, 1102);

                        }
                    });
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
     * Keeps the child row's views on the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ChildHolder {
        private TextView  tvChildName;//item_Name
        private ImageView ivPublish;//发布
        private LinearLayout llCheck,llPlanPackage;
        private ImageView ivsingleArrow;//single_arrow
        public ChildHolder(View view) {
            llCheck = (LinearLayout) view.findViewById(R.id.llCheck);
            ivsingleArrow = (ImageView)  view.findViewById(R.id.ivsingleArrow);
            llPlanPackage= (LinearLayout) view.findViewById(R.id.llPlanPackage);
            tvChildName = (TextView)view.findViewById(R.id.tvChildName);
            ivPublish = (ImageView)  view.findViewById(R.id.ivPublish);
        }
    }

}
