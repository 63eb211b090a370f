/*
 * Feeds an expandable list whose groups are parent beans, each showing an inspect name, and whose
 * children are that parent's plan beans. Each child row shows the plan name, a checked or
 * unchecked icon from the plan's checked flag, and a divider that is hidden on the last child.
 * Tapping a row's menu icon starts the multiple-choice activity for result with the plan and its
 * positions. The exception is the final group when its inspect name is "自定义": there the tap starts
 * the custom activity with just the plan name. Both activities report back through the hosting
 * activity's onActivityResult, under request codes 1102 and 1101.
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
import com.zalsabex.askdr.common.activity.visit.PubishSingleCustomAcctivity;
import com.zalsabex.askdr.common.activity.visit.PublishSingleMultiPlechoiceActivity;
import com.zalsabex.askdr.common.bean.visit.PackagePlansBean;
import com.zalsabex.askdr.common.bean.visit.TmpPlanParentBean;

import java.util.ArrayList;

public class PublishSingleVisitAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    /**
     * One element per group. Its getPlans list supplies the children, and a null plan list means
     * the group has no children.
     */
    private ArrayList<TmpPlanParentBean> bodyChild;

    public PublishSingleVisitAdapter(Activity activity, ArrayList<TmpPlanParentBean> bodyChild) {

        this.activity = activity;
        this.bodyChild = bodyChild;

    }

    @Override
    public int getGroupCount() {
        return bodyChild.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return bodyChild.get(groupPosition).getPlans() == null ? 0 : bodyChild.get(groupPosition).getPlans().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return bodyChild.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null plan entry is returned as the boxed Integer 0 rather than as null.
        return bodyChild.get(groupPosition).getPlans().get(childPosition) == null?0:bodyChild.get(groupPosition).getPlans().get(childPosition);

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

       if(convertView == null){
           // Group rows keep no holder, so tvGroupName is looked up again on every bind.
           convertView = activity.getLayoutInflater().inflate(R.layout.group_item_publish_single_visit, null);

       }

        convertView.setVisibility(View.VISIBLE);
        TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);

        TmpPlanParentBean parentBean = bodyChild.get(groupPosition);
        if(parentBean != null){
            tvGroupName.setText(parentBean.getInspectName());
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if(convertView == null){

            convertView  = activity.getLayoutInflater().inflate(R.layout.list_item_publish_single_visit, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ChildHolder) convertView.getTag();
        }

        convertView.setVisibility(View.VISIBLE);

        // Starts with the checked icon. Only a non-null plan below replaces it, so a null entry
        // shows as checked.
        holder.ivsingleArrow.setBackgroundResource(R.drawable.ic_plan_item_checked);
        // The divider is shown by default and hidden only for the last child. With 3 plans,
        // childPosition 2 hides it while positions 0 and 1 keep it.
        holder.vSingle.setVisibility(View.VISIBLE);

        ArrayList<PackagePlansBean> subPackages = bodyChild.get(groupPosition).getPlans();
        if(subPackages!=null){
            int subSize = subPackages.size();
            if(childPosition == subSize-1){
                holder.vSingle.setVisibility(View.GONE);
            }
        }

        final TmpPlanParentBean hisBean=bodyChild.get(groupPosition);

        if(hisBean!=null){
            final  ArrayList<PackagePlansBean> childList=hisBean.getPlans();
            if(childList!=null){
                PackagePlansBean itemEntity = childList.get(childPosition);
                if(itemEntity!=null){
                    holder.tvChildName.setText(itemEntity.getPlanName());

                    boolean ischecked = itemEntity.isChecked();
                    if(ischecked){
                        holder.ivsingleArrow.setBackgroundResource(R.drawable.ic_plan_item_checked);
                    }else{
                        holder.ivsingleArrow.setBackgroundResource(R.drawable.ic_plan_item_unchecked);
                    }
                }
            }


            // The listener reads the plan list from hisBean again at click time. It therefore acts
            // on the list as it is then, not as it was when the row was bound.
            holder.ivSigleMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(hisBean!=null) {
                        final ArrayList<PackagePlansBean> childList = hisBean.getPlans();
                        if (childList != null) {
                            PackagePlansBean itemEntity = childList.get(childPosition);
                            if(itemEntity!=null){
                                // size is never read; a null indexs counts as zero so the activity
                                // is still launched.
                                int size = bodyChild.get(groupPosition).getPlans().get(childPosition).getIndexs() == null ? 0 : bodyChild.get(groupPosition).getPlans().get(childPosition).getIndexs().size();
                                Intent intent = new Intent(activity, PublishSingleMultiPlechoiceActivity.class);
                                intent.putExtra("INTENT_DATA",itemEntity);
                                intent.putExtra("INTENT_DATA_SEC",groupPosition);
                                intent.putExtra("INTENT_DATA_THI",childPosition);
                                activity.startActivityForResult(intent, 1102);
                            }

                        }
                    }

                }
            });

            // This must come after the listener above. For the last group named "自定义" it replaces
            // that listener, so those rows open the custom activity instead of the multiple-choice
            // one.
            if(groupPosition == bodyChild.size()-1 && bodyChild.get(groupPosition).getInspectName().equals("自定义")){
                holder.ivSigleMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, PubishSingleCustomAcctivity.class);
                        // Only the plan name is sent, read from bodyChild at click time, together
                        // with the two positions. Request code 1101 keeps this result apart from
                        // the 1102 multiple-choice result.
                        intent.putExtra("INTENT_DATA",bodyChild.get(groupPosition).getPlans().get(childPosition).getPlanName());
                        intent.putExtra("INTENT_DATA_SEC",groupPosition);
                        intent.putExtra("INTENT_DATA_THI",childPosition);
                        activity.startActivityForResult(intent, 1101);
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


    /**
     * Keeps the child row's views on the row tag. ivSigleMenu is the tap target and vSingle is the
     * divider between children.
     */
    class ChildHolder {
        private TextView  tvChildName;
        private LinearLayout llCheck;
        private ImageView ivsingleArrow,ivSigleMenu;
        private View vSingle;
        public ChildHolder(View view) {
            tvChildName = (TextView)view.findViewById(R.id.tvChildName);
            llCheck = (LinearLayout) view.findViewById(R.id.llCheck);
            ivsingleArrow = (ImageView)  view.findViewById(R.id.ivsingleArrow);
            ivSigleMenu = (ImageView)  view.findViewById(R.id.ivSigleMenu);
            vSingle = view.findViewById(R.id.vSingle);
        }
    }
}
