/*
 * Backs an ExpandableListView of follow-up templates: each TmpPlanParentBean group is titled by
 * its inspect name, and its children are its PackagePlansBean plans, with a null plan list counted
 * as empty. Child rows show the plan name, a checkbox image that mirrors the plan's isChecked
 * flag, and a menu icon that opens an editor for that plan. The editor is
 * PublishSingleMultiPlechoiceActivity with request code 1102, except for rows in the last group
 * when its name is "自定义", where the icon opens PubishSingleCustomAcctivity with request code 1101.
 * Both launches carry the group and child positions along with the plan data.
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

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.visit.PubishSingleCustomAcctivity;
import com.zalsabex.askdr.common.activity.visit.PublishSingleMultiPlechoiceActivity;
import com.zalsabex.askdr.common.bean.visit.PackagePlansBean;
import com.zalsabex.askdr.common.bean.visit.TmpPlanParentBean;

import java.util.ArrayList;

/**
 * 随访模板
 */
public class TmpPlanExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is held by reference; groups and plans are looked up in it on every call,
     * including inside click handlers.
     */
    private ArrayList<TmpPlanParentBean> tmpPlanList;
    private Activity activity;

    public TmpPlanExpandableAdapter(Activity activity, ArrayList<TmpPlanParentBean> bodyChild) {
        super();
        this.activity = activity;
        this.tmpPlanList = bodyChild;
    }

    @Override
    public int getGroupCount() {
        return tmpPlanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null plan list gives zero, so that group expands to no rows.
        return tmpPlanList.get(groupPosition).getPlans() == null ? 0 : tmpPlanList.get(groupPosition).getPlans().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tmpPlanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null plan at this position is returned as the Integer 0 rather than null.
        return tmpPlanList.get(groupPosition).getPlans().get(childPosition) == null ? 0 : tmpPlanList.get(groupPosition).getPlans().get(childPosition);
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
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.group_item_publish_single_visit, null);
        }
        // A null group bean leaves the title that a recycled row already had, since the text is
        // only set when the bean exists.
        convertView.setVisibility(View.VISIBLE);
        TextView tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
        TmpPlanParentBean treatBean = tmpPlanList.get(groupPosition);
        if (treatBean != null) {
            tvGroupName.setText(treatBean.getInspectName());
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        //获取相对应子列表的数据
        final TmpPlanChildHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_publish_single_visit, null);
            holder = new TmpPlanChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TmpPlanChildHolder) convertView.getTag();
        }

        convertView.setVisibility(View.VISIBLE);

        // 解决错乱问题
        holder.checkImage.setImageResource(R.drawable.ic_checkbox_true);
        holder.singleView.setVisibility(View.VISIBLE);
        TmpPlanParentBean childList = tmpPlanList.get(groupPosition);
        if (childList != null) {
            String tid = childList.getTid();
            if ("CUSTOM_PLAN".equals(tid)) {
                holder.menuImage.setImageResource(R.drawable.ic_index_menu);
            } else {
                holder.menuImage.setImageResource(R.drawable.ic_index_menu);
            }
        }

        ArrayList<PackagePlansBean> treatBean = tmpPlanList.get(groupPosition).getPlans();
        if (treatBean != null) {
            int treatSize = treatBean.size();
            // Only the last child hides the singleView divider: with three plans, position 2 hides
            // it and positions 0 and 1 show it.
            if (childPosition == treatSize - 1)
                holder.singleView.setVisibility(View.GONE);
        }

        final TmpPlanParentBean hisBean = tmpPlanList.get(groupPosition);
        if (hisBean != null) {
            ArrayList<PackagePlansBean> childBeans = hisBean.getPlans();
            if (childBeans != null) {
                PackagePlansBean entity = childBeans.get(childPosition);
                if (entity != null) {
                    holder.nameView.setText(entity.getPlanName());
                    entity.isChecked();
                    // The checkbox image follows isChecked on each binding; nothing in this
                    // adapter changes that flag, so the image only changes after the data changes
                    // and the row is bound again.
                    if (entity.isChecked()) {
                        holder.checkImage.setImageResource(R.drawable.ic_checkbox_true);
                    } else {
                        holder.checkImage.setImageResource(R.drawable.ic_checkbox_false);
                    }

                }
            }
            //点击随访计划的编辑按钮，跳转到编辑界面
            holder.menuImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hisBean != null) {
                        ArrayList<PackagePlansBean> childBeans = hisBean.getPlans();
                        if (childBeans != null) {
                            PackagePlansBean entity = childBeans.get(childPosition);
                            if (entity != null) {
                                Intent singleIntent = new Intent(activity,
                                        PublishSingleMultiPlechoiceActivity.class);
                                // Passing the entity as an extra requires PackagePlansBean to be
                                // Serializable or Parcelable for this putExtra overload to apply.
                                singleIntent.putExtra("INTENT_DATA", entity);
                                singleIntent.putExtra("INTENT_DATA_SEC", groupPosition);
                                singleIntent.putExtra("INTENT_DATA_THI", childPosition);
                                activity.startActivityForResult(singleIntent, 1102);
                            }
                        }
                    }
                }
            });
            //最后一组为自定义时，点击跳转到自定义界面
            if (!(groupPosition != tmpPlanList.size() - 1 || !tmpPlanList.get(groupPosition).getInspectName().equals("自定义"))) {
                holder.menuImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, PubishSingleCustomAcctivity.class);
                        // The plan name and feedback flag are read by position when clicked, not
                        // at binding time, so they reflect the list's contents at that moment.
                        intent.putExtra("INTENT_DATA", tmpPlanList.get(groupPosition).getPlans().get(childPosition).getPlanName());
                        intent.putExtra("INTENT_DATA_SEC", groupPosition);
                        intent.putExtra("INTENT_DATA_THI", childPosition);
                        intent.putExtra("INTENT_DATA_FOR", tmpPlanList.get(groupPosition).getPlans().get(childPosition).getFeedbackFlag());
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
     * Created once per inflated child row and reused through the view tag, which saves repeated
     * findViewById lookups while scrolling.
     */
    class TmpPlanChildHolder {

        private TextView nameView;
        private LinearLayout checkLayout;
        private ImageView checkImage;
        private ImageView menuImage;
        private View singleView;

        public TmpPlanChildHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tvChildName);
            checkLayout = (LinearLayout) view.findViewById(R.id.llCheck);
            checkImage = (ImageView) view.findViewById(R.id.ivsingleArrow);
            menuImage = (ImageView) view.findViewById(R.id.ivSigleMenu);
            singleView = view.findViewById(R.id.vSingle);
        }
    }
}
