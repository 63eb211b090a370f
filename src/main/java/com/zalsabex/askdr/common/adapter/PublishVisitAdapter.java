/*
 * Feeds an ExpandableListView with plan packages: each group is a PlanPackageBean from the list
 * given to the constructor, and its children are that bean's sub-packages. Group rows show the
 * illness name and two tappable areas. One opens SendProjectActivity with a freshly built
 * PlansBean; the other opens PublishSingleVisitActivity. Child rows either show a sub-package name
 * that opens ChoosePlanActivity or, for a sub-package flagged as last, a publish button that opens
 * NewPublishVisitActivity. Every launch goes through the constructor's Activity, and the
 * result-returning ones use request codes 1009, 1107 and 1108, so that Activity's onActivityResult
 * receives their results.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.visit.ChoosePlanActivity;
import com.zalsabex.askdr.common.activity.visit.NewPublishVisitActivity;
import com.zalsabex.askdr.common.activity.visit.PublishSingleVisitActivity;
import com.zalsabex.askdr.common.activity.visit.SendProjectActivity;
import com.zalsabex.askdr.common.bean.visit.PlanPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlansBean;

import java.util.ArrayList;

public class PublishVisitAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    /**
     * Set to the holder of group 0's last-flagged child when that row is bound; it is public so
     * other code can reach that row's views, and it stays null until such a row has been drawn.
     */
    public ChildHolder firstChildHolder;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear on the next
     * refresh of the list view.
     */
    private ArrayList<PlanPackageBean> bodyChild;
    /**
     * Used only as the INTENT_DATA extra sent to SendProjectActivity.
     */
    private String patientID;

    public PublishVisitAdapter(Activity activity,ArrayList<PlanPackageBean> bodyChild,String patientID){
        this.activity=activity;
        this.bodyChild=bodyChild;
        this.patientID=patientID;
    }
    @Override
    public int getGroupCount() {
        int size=bodyChild.size();
        return size;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<PlanSubPackageBean> getSubPackages=bodyChild.get(groupPosition).getPackages();
        // A group whose getPackages() is null reports zero children, so the list requests no child
        // rows for it.
        return getSubPackages==null?0: bodyChild.get(groupPosition).getPackages().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return   bodyChild.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<PlanSubPackageBean> getSubPackages=bodyChild.get(groupPosition).getPackages();
        // Returns null instead of throwing when the group has no sub-package list.
        return getSubPackages==null?null: bodyChild.get(groupPosition).getPackages().get(childPosition);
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
        // Ids are plain positions, so they are declared unstable and the list does not treat them
        // as identities across data changes.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows keep no holder: each bind repeats the findViewById lookups and replaces both
        // click listeners, so a recycled view never keeps the previous group's handlers.
        if(convertView==null){
            convertView=activity.getLayoutInflater().inflate(R.layout.group_item_publish_visit, null);
        }
        TextView tvIllnessName=(TextView) convertView.findViewById(R.id.tvIllnessName);
        LinearLayout llMedical=(LinearLayout)convertView.findViewById(R.id.llMedical);
        LinearLayout llPublishTempVisit=(LinearLayout) convertView.findViewById(R.id.llPublishTempVisit);
        // Captured at bind time for the llMedical listener, whereas the llPublishTempVisit
        // listener reads bodyChild again when tapped.
        final PlanPackageBean packageBean= bodyChild.get(groupPosition);
        tvIllnessName.setText(packageBean.getIllnessName());
        llMedical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PlansBean is built on each tap, tied to this group's tid, with a fixed
                // plan name, code "1" and plan id "0".
                PlansBean plansBean=new PlansBean();
                plansBean.setServiceIllnessId(packageBean.getTid());
                plansBean.setPlanName("用药");
                plansBean.setCode("1");
                plansBean.setPlanId("0");
                Intent intent = new Intent(activity, SendProjectActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("plansBean",plansBean);
                intent.putExtra("againSendType","1");
                intent.putExtra("INTENT_DATA", patientID);
                activity.startActivity(intent);
            }
        });
        llPublishTempVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlanPackageBean hisBean= bodyChild.get(groupPosition);
                if (hisBean != null) {
                    Intent i = new Intent(activity, PublishSingleVisitActivity.class);
                    i.putExtra("INTENT_DATA",hisBean.getTid());
                    i.putExtra("INTENT_DATA_SIX",hisBean.getStageId());
                    i.putExtra("INTENT_DATA_SEVEN",hisBean.getStageName());
                    // Request code 1009 lets the activity's onActivityResult tell this result
                    // apart from 1107 and 1108, which child rows use.
                    activity.startActivityForResult(i, 1009);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if(convertView==null){
            convertView=activity.getLayoutInflater().inflate(R.layout.list_item_publish_visit,null);
            holder=new ChildHolder(convertView);
            convertView.setTag(holder);
            }else{
            holder = (ChildHolder) convertView.getTag();
            }
        // Hidden first because a recycled view may come from a last-flagged row; only the isLast
        // branch below shows it again.
        holder.ivPublish.setVisibility(View.GONE);
        final PlanPackageBean hisBean= bodyChild.get(groupPosition);
        if(hisBean!=null){
        ArrayList<PlanSubPackageBean> childList=hisBean.getPackages();
        if(childList!=null){
            PlanSubPackageBean itemEntity=childList.get(childPosition);
            if(itemEntity!=null){
                boolean isLast=itemEntity.isLast();
                // A last-flagged sub-package is drawn as a publish button instead of a named
                // package row.
                if(isLast){
                    holder.llPlanPackage.setVisibility(View.GONE);
                    holder.ivPublish.setVisibility(View.VISIBLE);
                    if(groupPosition==0){
                        firstChildHolder=holder;
                        }
                    holder.ivPublish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(activity, NewPublishVisitActivity.class);
                            // The keys passed here must match the ones NewPublishVisitActivity
                            // reads from its Intent.
                            i.putExtra("INTENT_DATA",hisBean.getTid());
                            i.putExtra("INTENT_DATA_SEC",hisBean.getIllnessName());
                            i.putExtra("INTENT_DATA_THI",hisBean.getStageId());
                            i.putExtra("INTENT_DATA_FOR",hisBean.getStageName());
                            activity.startActivityForResult(i, 1108);
                        }
                    });
                }else{
                    // Made visible again because a recycled view may have had it hidden by a
                    // last-flagged row.
                    holder.llPlanPackage.setVisibility(View.VISIBLE);
                    holder.tvChildName.setText(itemEntity.getName());
                    }
                }
            }
            // Attached whenever the group bean is non-null, including on last-flagged rows where
            // llPlanPackage is hidden. On tap it reads the list again and checks childPosition
            // against the current size, so if the list has shrunk since binding, the launch is
            // skipped and nothing throws.
            holder.llPlanPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanPackageBean hisBean= bodyChild.get(groupPosition);
                    if(hisBean!=null){
                        ArrayList<PlanSubPackageBean> childList=hisBean.getPackages();
                        if(childList!=null){
                            int subSize=childList.size();
                            if(childPosition<subSize){
                                Intent i = new Intent(activity, ChoosePlanActivity.class);
                                // Extras mix sub-package fields (stage id, tid, name, stage name,
                                // default package) with group fields (tid, illness name,
                                // has-stages).
                                i.putExtra("INTENT_DATA", childList.get(childPosition).getStageId());
                                i.putExtra("INTENT_DATA_SEC", hisBean.getTid());//服务id
                                i.putExtra("INTENT_DATA_THI", hisBean.getIllnessName());
                                i.putExtra("INTENT_DATA_FOR",childList.get(childPosition).getTid());
                                i.putExtra("INTENT_DATA_FIVE",childList.get(childPosition).getName());
                                i.putExtra("INTENT_DATA_SIX",childList.get(childPosition).getStageName());
                                i.putExtra("INTENT_DATA_SEVEN",childList.get(childPosition).getDefaultPackage());
                                i.putExtra("INTENT_DATA_EIGHT",hisBean.getHasStages());
                                // Request code 1107 identifies a sub-package choice when the
                                // result returns to the activity.
                                activity.startActivityForResult(i, 1107);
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
     * Caches a child row's views; it is stored as the row view's tag so a recycled row skips the
     * lookups.
     */
    public class ChildHolder {
        public LinearLayout llPlanPackage;
        public TextView tvChildName;
        public ImageButton ivPublish;
        public View vLine;

        public ChildHolder(View view) {
            llPlanPackage = (LinearLayout) view.findViewById(R.id.llPlanPackage);
            tvChildName=(TextView)view.findViewById(R.id.tvChildName);
            ivPublish = (ImageButton) view.findViewById(R.id.ivPublish);
            vLine=view.findViewById(R.id.vLine);
            }
    }
}
