/*
 * Feeds an expandable list where each group is one TodayTaskResult and its children are that
 * result's IndexsBean entries. Group rows show the result name, a child count with a "项" suffix,
 * and a formatted inspection date when the result is marked as fed back. Each child row builds its
 * own APLRemindModel, embeds the view it returns, and appends an extra view after the last child.
 * Tapping a child opens APLFeedBackTaskActivity unless the role or result code blocks it. The
 * list, token, role and packageID are set once in the constructor and read by every render and
 * click.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.visit.APLFeedBackTaskActivity;
import com.zalsabex.askdr.common.activity.visit.view.APLRemindModel;
import com.zalsabex.askdr.common.bean.visit.IndexsBean;
import com.zalsabex.askdr.common.bean.visit.TodayTaskResult;
import com.zalsabex.askdr.common.operator.VisitOp;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;

public class WatchPublishInfoAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference from the caller. getChildrenCount and getChild call into entries without a
     * null check, so every entry must be non-null there, even though the view methods tolerate
     * null entries.
     */
    private ArrayList<TodayTaskResult> bodyChild;
    private Activity activity;
    private String token;
    /**
     * A value of 1 renders child rows on a plain white background and passes userType 1 to
     * APLRemindModel. VisitOp.isDoctor on this value turns child clicks into no-ops.
     */
    private int userRol;
    private String packageID;

    public WatchPublishInfoAdapter(Activity activity,
                                   ArrayList<TodayTaskResult> bodyChild,
                                   String token,
                                   int userRol,
                                   String packageID) {
        super();
        this.activity = activity;
        this.bodyChild = bodyChild;
        this.token = token;
        this.userRol = userRol;
        this.packageID = packageID;
    }

    @Override
    public int getGroupCount() {
        int number = bodyChild.size();
        return number;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<IndexsBean> indexs = bodyChild.get(groupPosition).getIndexs();
        // A null index list counts as zero children. For example, a result whose getIndexs() is
        // null shows no rows and "0项".
        return indexs == null ? 0 : indexs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return bodyChild.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<IndexsBean> indexs = bodyChild.get(groupPosition).getIndexs();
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
        // Ids are plain positions, so they are not reported as stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No holder is used for group rows, so the findViewById lookups below run on every
            // bind.
            convertView = activity.getLayoutInflater().inflate(R.layout.group_item_watch_publish_info, null);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvCount = (TextView) convertView.findViewById(R.id.tvCount);

        LinearLayout llCheckTime = (LinearLayout) convertView.findViewById(R.id.llCheckTime);
        TextView tvCheckTime = (TextView) convertView.findViewById(R.id.tvCheckTime);
        // Reset to hidden first, because a recycled view may still show the date row from a
        // fed-back group.
        llCheckTime.setVisibility(View.GONE);

        TodayTaskResult packageBean = bodyChild.get(groupPosition);
        if (packageBean != null) {
            tvTitle.setText(packageBean.getResultName());
            ArrayList<IndexsBean> indexs = packageBean.getIndexs();
            int sizeLength = 0;
            if (indexs != null){
                sizeLength = indexs.size();
            }
            // For example, three indexes give "3项".
            tvCount.setText(sizeLength + "项");

            int feedBack = packageBean.getIsFeedback();
            // Any non-zero flag shows the date row. If the time is null or formats to an empty
            // string, the row stays visible and its text is left unchanged.
            if (feedBack != 0) {
                llCheckTime.setVisibility(View.VISIBLE);
                Long inspectTimeL = packageBean.getInspectTime();
                if (inspectTimeL != null) {
                    String inspectTimeStr = DateUtils.formatLongTime("yyyy-MM-dd",inspectTimeL);
                    if (!StringUtils.isEmpty(inspectTimeStr)) {
                        tvCheckTime.setText(inspectTimeStr);
                    }
                }

            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_watch_publish_info, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Numbering is one-based, so childPosition 0 shows "1".
        holder.tvNum.setText(String.valueOf(childPosition + 1));
        int userType = 0;
        if (userRol == 1) {
            userType = 1;
            holder.llPlanPackage.setBackgroundColor(Color.WHITE);
        } else {
            holder.llPlanPackage.setBackgroundResource(R.drawable.item_bg_selector);
        }
        // Restored on every bind because the index-code "2" branch below can hide it on a recycled
        // row.
        holder.vLine.setVisibility(View.VISIBLE);
        final TodayTaskResult hisBean = bodyChild.get(groupPosition);

        if (hisBean != null) {
            // A recycled row still holds the previous row's embedded views, so they are cleared
            // before new ones are added.
            holder.llChildItemView.removeAllViews();
            final Integer code = hisBean.getCode();
            // A new model is built on every bind; childPosition selects which index it renders.
            APLRemindModel aplRemindModel = new APLRemindModel(activity, token, hisBean, childPosition, false, userType);
            View childView = aplRemindModel.getView();
            boolean isFeedBack = aplRemindModel.isFeedBack();
            String indexCode = "";
            // Only reached for positions counted by getChildrenCount, which is zero when the list
            // is null, so the list is non-null here.
            IndexsBean indexsBean = hisBean.getIndexs().get(childPosition);
            if (indexsBean != null) {
                indexCode = indexsBean.getCode();
            }
            holder.llCheck.setVisibility(View.VISIBLE);
            // Index code "2" without feedback adds no content and hides both the check area and
            // the divider. Code "2" with feedback adds the content but keeps the check area
            // invisible. Any other or empty code adds the content and leaves the check area
            // visible.
            if (!StringUtils.isEmpty(indexCode)) {
                if ("2".equals(indexCode)) {
                    if (!isFeedBack) {
                        holder.llCheck.setVisibility(View.INVISIBLE);
                        holder.vLine.setVisibility(View.GONE);
                    } else {
                        holder.llCheck.setVisibility(View.INVISIBLE);
                        holder.llChildItemView.addView(childView);
                    }
                } else {
                    holder.llChildItemView.addView(childView);
                }
            } else {
                holder.llChildItemView.addView(childView);
            }

            int indexSize = 0;
            ArrayList<IndexsBean> indexList = hisBean.getIndexs();
            if (indexList != null){
                indexSize = indexList.size();
            }
            // The extra view goes only under the last child. For example, with 4 indexes it is
            // added at childPosition 3, and never when the list is empty.
            if (indexSize > 0 && childPosition == indexSize - 1) {
                View compasView = aplRemindModel.getCommpassView();
                if (compasView != null) {
                    holder.llChildItemView.addView(compasView);
                }
            }

            // The listener is replaced on every bind, so it always captures this row's hisBean and
            // code rather than those of a recycled row.
            holder.llPlanPackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VisitOp.isDoctor(userRol)) {
                        return;
                    }
                    // Result code 3 makes every child of that group unclickable for non-doctor
                    // roles as well.
                    if (code != null && code.intValue() == 3) {
                        return;
                    }
                    Intent medicineIntent = new Intent(activity, APLFeedBackTaskActivity.class);
                    medicineIntent.putExtra("INTENT_DATA", hisBean.getTid());
                    medicineIntent.putExtra("INTENT_DATA_SEC", String.valueOf(hisBean.getMedicine()));
                    medicineIntent.putExtra("INTENT_DATA_THI", hisBean.getResultName());
                    medicineIntent.putExtra("INTENT_DATA_FOR", packageID);
                    medicineIntent.putExtra("INTENT_DATA_SIX", hisBean);
                    // The inspection date is only attached when the result is flagged as fed back
                    // and the time formats to a non-empty string.
                    int feedBack = hisBean.getIsFeedback();
                    if (feedBack != 0) {
                        Long inspectTimeL = hisBean.getInspectTime();
                        if (inspectTimeL != null) {
                            String inspectTimeStr = DateUtils.formatLongTime("yyyy-MM-dd",inspectTimeL);
                            if (!StringUtils.isEmpty(inspectTimeStr)) {
                                medicineIntent.putExtra("INTENT_DATA_FIVE", inspectTimeStr);
                            }
                        }
                    }
                    // The result comes back to the hosting activity's onActivityResult under
                    // request code 1106.
                    activity.startActivityForResult(medicineIntent, 1106);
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
     * Caches the child row's sub-views in the row's tag so recycled rows skip the lookups.
     */
    class ChildHolder {
        private FrameLayout llCheck;
        private LinearLayout llPlanPackage;
        private LinearLayout llChildItemView;
        private TextView tvNum;
        private View vLine;

        public ChildHolder(View view) {
            super();
            llCheck = (FrameLayout) view.findViewById(R.id.llCheck);
            llPlanPackage = (LinearLayout) view.findViewById(R.id.llPlanPackage);
            llChildItemView = (LinearLayout) view.findViewById(R.id.llChildItemView);
            tvNum = (TextView) view.findViewById(R.id.tvNum);
            vLine = view.findViewById(R.id.vLine);
        }
    }

}
