/*
 * Backs an ExpandableListView whose groups are PlanPackageBean illnesses and whose children are
 * each illness's sub-package list, with a null list counted as empty. The group row names the
 * illness and offers one button that either opens visit management, when the illness has more than
 * one sub-package, or starts NewPublishVisitActivity to add a plan. Child rows take one of two
 * forms chosen by the child's isLast flag: ordinary rows show a package name and open
 * ChoosePlanActivity, while the flagged row hides the name row and shows a bottom menu whose two
 * entries open SendProjectActivity and PublishSingleVisitActivity. The patient id and project tid
 * given to the constructor travel as extras from those screens, and the public holder field
 * exposes group 0's bottom-menu row to outside code.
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
import com.zalsabex.askdr.common.activity.visit.PublishSingleVisitActivity;
import com.zalsabex.askdr.common.activity.visit.SendProjectActivity;
import com.zalsabex.askdr.common.bean.visit.PlanPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlansBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;

/**
 * 选择计划和项目的父级Adapter
 */
public class PlanPackageExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Assigned only while binding the isLast child of group 0, so it is null until that row has
     * been drawn and then points at whichever holder last showed it.
     */
    public PlanPackageChildHolder holder;
    private ArrayList<PlanPackageBean> planList;
    private Activity activity;
    /**
     * Both ids are fixed at construction; patientId goes to visit management and the medication
     * entry, projectTid to both bottom-menu entries.
     */
    private String patientId;
    private String projectTid;

    public PlanPackageExpandableAdapter(Activity activity,
                                        ArrayList<PlanPackageBean> bodyChild, String patientID, String projectTid) {
        super();
        this.activity = activity;
        this.planList = bodyChild;
        this.patientId = patientID;
        this.projectTid = projectTid;
    }

    @Override
    public int getGroupCount() {
        int size = planList.size();
        return size;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Null packages give zero children; otherwise the list is fetched again and its size
        // returned, which equals the size of getSubPackages.
        ArrayList<PlanSubPackageBean> getSubPackages = planList.get(groupPosition).getPackages();

        int size = 0;
        if (getSubPackages == null) {
            size = 0;
        } else {
            size = planList.get(groupPosition).getPackages().size();
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return planList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<PlanSubPackageBean> getSubPackages = planList.get(groupPosition).getPackages();
        // A group without a package list returns null here instead of throwing, while an
        // out-of-range position in a non-null list still throws from ArrayList.get.
        if (getSubPackages == null) {
            return null;
        } else {
            return planList.get(groupPosition).getPackages().get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.group_item_publish_visit, null);
        }

        TextView tvIllnessName = (TextView) convertView.findViewById(R.id.tvIllnessName);
        Button btnPlanManager = (Button) convertView.findViewById(R.id.btnPlanManager);
        final PlanPackageBean packageBean = planList.get(groupPosition);
        tvIllnessName.setText(packageBean.getIllnessName());
        final ArrayList<PlanSubPackageBean> subPackageList = packageBean.getPackages();
        // The threshold is more than one sub-package: with two or more the button takes the
        // manager style, and with one, zero or a null list it takes the add style. The click
        // handler repeats the same test on the same captured list, so the style and the action
        // always agree for a bound row.
        if (subPackageList != null && subPackageList.size() > 1) {
            btnPlanManager.setBackgroundResource(R.drawable.btn_plan_manager_selector);
        } else {
            btnPlanManager.setBackgroundResource(R.drawable.btn_add_plan_selector);
        }
        btnPlanManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subPackageList != null && subPackageList.size() > 1) {
                    ActivityNavigator.openManagerVisit(activity, packageBean.getTid(), patientId);
                } else {
                    Intent intent = new Intent(activity, NewPublishVisitActivity.class);
                    intent.putExtra("INTENT_DATA", packageBean.getTid());
                    intent.putExtra("INTENT_DATA_SEC", packageBean.getIllnessName());
                    intent.putExtra("INTENT_DATA_THI", packageBean.getStageId());
                    intent.putExtra("INTENT_DATA_FOR", packageBean.getStageName());
                    // The whole bean is added as well as its separate fields, which requires
                    // PlanPackageBean to be Serializable or Parcelable for this putExtra overload
                    // to apply.
                    intent.putExtra("INTENT_DATA_SIX", packageBean);
                    // Started for a result with request code 1108, so the hosting activity's
                    // onActivityResult receives that code when the add-plan screen finishes.
                    activity.startActivityForResult(intent, 1108);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //获取相对应子列表的数据
        final PlanPackageChildHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_publish_visit, null);
            holder = new PlanPackageChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlanPackageChildHolder) convertView.getTag();
        }
        // Every binding starts from the ordinary-row defaults (menu and bottom line hidden,
        // divider shown, special label hidden) because a recycled row may still carry the menu-row
        // layout.
        holder.bottomLine.setVisibility(View.GONE);
        holder.bottomMenu.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.VISIBLE);
        holder.specialView.setVisibility(View.GONE);
        final PlanPackageBean hisBean = planList.get(groupPosition);
        if (hisBean != null) {
            ArrayList<PlanSubPackageBean> childBeans = hisBean.getPackages();
            if (childBeans != null) {

                final int childListSize = childBeans.size();
                final PlanSubPackageBean childBean = childBeans.get(childPosition);
                if (childBean != null) {
                    // This local shadows the projectTid field; the click handlers below send the
                    // one passed to the constructor, not the child's project tid.
                    final String projectTid = childBean.getFkCommonProjectTid();

                    // Only a child whose project tid is not empty per StringUtils.isEmpty shows
                    // the special-project label; otherwise it stays hidden from the reset above.
                    if (!StringUtils.isEmpty(projectTid)) {
                        holder.specialView.setVisibility(View.VISIBLE);
                    }
                    boolean isLast = childBean.isLast();
                    // The isLast flag from the data, not the child's position, selects the menu
                    // form, so the menu appears wherever the flagged element sits in the list.
                    if (isLast) {
                        holder.planLayout.setVisibility(View.GONE);
                        holder.lineView.setVisibility(View.GONE);

                        // When the menu row is the group's only child the bottomLine view is
                        // hidden; with two or more children it is shown.
                        if (childListSize == 1) {
                            holder.bottomLine.setVisibility(View.GONE);
                        } else {
                            holder.bottomLine.setVisibility(View.VISIBLE);
                        }
                        holder.bottomMenu.setVisibility(View.VISIBLE);

                        // Only group 0 publishes its menu row's holder through the public field;
                        // menu rows of other groups leave it unchanged.
                        if (groupPosition == 0) {
                            this.holder = holder;
                        }

                        holder.medicalView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The medication entry builds a fresh PlansBean tied to the
                                // illness through the group's tid, with a fixed plan name, code
                                // "1" and plan id "0", and sends patientId alongside it.
                                PlansBean plansBean = new PlansBean();
                                plansBean.setServiceIllnessId(hisBean.getTid());
                                plansBean.setPlanName("用药");
                                plansBean.setCode("1");
                                plansBean.setPlanId("0");
                                Intent intent = new Intent(activity, SendProjectActivity.class);
                                intent.putExtra("type", "1");
                                intent.putExtra("plansBean", plansBean);
                                intent.putExtra("againSendType", "1");
                                intent.putExtra("INTENT_DATA", patientId);
                                intent.putExtra("INTENT_DATA_EIGHT", PlanPackageExpandableAdapter.this.projectTid);
                                activity.startActivity(intent);
                            }
                        });
                        holder.tempVisitView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The group is looked up again at click time instead of using the
                                // bean captured during binding, so the screen receives the tid and
                                // stage of whatever entry the list holds then; request code 1009
                                // marks this launch.
                                PlanPackageBean hisBean = planList.get(groupPosition);
                                if (hisBean != null) {
                                    Intent intent = new Intent(
                                            activity,
                                            PublishSingleVisitActivity.class);
                                    intent.putExtra(
                                            "INTENT_DATA", hisBean.getTid());
                                    intent.putExtra(
                                            "INTENT_DATA_SIX", hisBean.getStageId());
                                    intent.putExtra(
                                            "INTENT_DATA_SEVEN", hisBean.getStageName());
                                    intent.putExtra("INTENT_DATA_EIGHT", PlanPackageExpandableAdapter.this.projectTid);
                                    activity.startActivityForResult(intent,
                                            1009);
                                }

                            }
                        });

                    } else {
                        // Ordinary rows hide their divider only at the second-to-last position:
                        // with four children, position 2 hides it and positions 0 and 1 keep it. A
                        // single-child list skips the test.
                        if (childListSize >= 2) {
                            if (childPosition == childListSize - 2)
                                holder.lineView.setVisibility(View.GONE);
                        }
                        holder.planLayout.setVisibility(View.VISIBLE);
                        // Same element as childBean fetched above, read again to set the name.
                        PlanSubPackageBean planBean = childBeans.get(childPosition);
                        holder.nameView.setText(planBean.getName());
                    }
                }
            }

            // Attached on every binding that has a non-null group, including menu rows whose
            // planLayout is hidden and groups whose package list is null.
            holder.planLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlanPackageBean hisBean = planList.get(groupPosition);
                    if (hisBean != null) {
                        ArrayList<PlanSubPackageBean> childBeans = hisBean.getPackages();

                        if (childBeans != null) {
                            int subSize = childBeans.size();
                            // The bounds test uses the list as it is at click time, so a click
                            // whose position no longer exists after the list shrank does nothing
                            // instead of throwing.
                            if (childPosition < subSize) {
                                Intent intent = new Intent(activity,
                                        ChoosePlanActivity.class);
                                // The extras mix child fields (stage id, tid, name, stage name,
                                // default package, project tid, doctor id) with group fields
                                // (illness tid, illness name, hasStages); ChoosePlanActivity is
                                // started with request code 1107.
                                intent.putExtra(
                                        "INTENT_DATA",
                                        childBeans.get(childPosition).getStageId());
                                intent.putExtra(
                                        "INTENT_DATA_SEC", hisBean.getTid());
                                intent.putExtra(
                                        "INTENT_DATA_THI", hisBean.getIllnessName());
                                intent.putExtra(
                                        "INTENT_DATA_FOR", childBeans.get(childPosition).getTid());
                                intent.putExtra(
                                        "INTENT_DATA_FIVE", childBeans.get(childPosition).getName());
                                intent.putExtra(
                                        "INTENT_DATA_SIX", childBeans.get(childPosition).getStageName());
                                intent.putExtra(
                                        "INTENT_DATA_SEVEN", childBeans.get(childPosition).getDefaultPackage());
                                intent.putExtra(
                                        "INTENT_DATA_EIGHT", hisBean.getHasStages());
                                intent.putExtra(
                                        "INTENT_DATA_NINE", childBeans.get(childPosition).getFkCommonProjectTid());
                                intent.putExtra(
                                        "INTENT_DATA_TEN", childBeans.get(childPosition).getDoctorId());
                                activity.startActivityForResult(intent,
                                        1107);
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
     * Public so the adapter's public holder field can hand these views to outside code; created
     * once per inflated child row and reused through the view tag.
     */
    public class PlanPackageChildHolder {
        public LinearLayout planLayout;
        public TextView nameView;
        public View bottomLine;
        public LinearLayout bottomMenu;
        public TextView medicalView;
        public TextView tempVisitView;
        public TextView specialView;
        public View lineView;

        public PlanPackageChildHolder(View view) {
            planLayout = (LinearLayout) view.findViewById(R.id.llPlanPackage);
            nameView = (TextView) view.findViewById(R.id.tvChildName);
            bottomLine = view.findViewById(R.id.vBottomLine);
            bottomMenu = (LinearLayout) view.findViewById(R.id.llBottomMenu);
            medicalView = (TextView) view.findViewById(R.id.tvMedical);
            tempVisitView = (TextView) view.findViewById(R.id.tvTempVisit);
            specialView = (TextView) view.findViewById(R.id.tvSpecialProject);
            lineView = view.findViewById(R.id.vLine);
        }
    }
}
