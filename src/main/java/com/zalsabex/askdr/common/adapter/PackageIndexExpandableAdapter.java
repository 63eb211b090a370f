/*
 * Feeds an ExpandableListView from a list of PackageIndexBean groups, where each group's children
 * come from its getDetails() list and a null list counts as no children. getGroupView and
 * getChildView both inflate a row on first use and otherwise take the holder stored in the row's
 * tag, writing it into the shared holder field before touching any views. Group rows show the
 * bean's index name with a checked or unchecked state image, or hide their content when the bean's
 * code is "2"; child rows only toggle their top divider. Ids are plain positions and are declared
 * unstable, so they shift whenever the list order changes.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.bean.visit.PackageIndexBean;
import com.zalsabex.askdr.common.listener.AdapterListener;

import java.util.ArrayList;

/**
 * 包含父级和子级指标的Adapter
 */
public class PackageIndexExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is kept by reference and read on every call, so the adapter reflects
     * whatever the list holds when the view asks.
     */
    private ArrayList<PackageIndexBean> indexList;
    private Activity activity;
    private LinearLayout checkLayout;
    private AdapterListener adapterListener;

    public PackageIndexExpandableAdapter(Activity activity,ArrayList<PackageIndexBean> bodyChild) {
        super();
        this.activity = activity;
        this.indexList = bodyChild;
    }

    public void setAdapterListener(AdapterListener listener) {
        adapterListener = listener;
    }

    @Override
    public int getGroupCount() {
        return indexList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null detail list yields zero, so such a group still appears but shows no child rows
        // when expanded.
        return indexList.get(groupPosition).getDetails() == null ? 0 : indexList.get(groupPosition).getDetails().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return indexList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null element at this position is returned as the Integer 0 rather than null.
        return indexList.get(groupPosition).getDetails().get(childPosition) == null ? 0 : indexList.get(groupPosition).getDetails().get(childPosition);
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

    /**
     * Both view methods share this field and reassign it from the row being bound before use, so
     * it only ever reflects the most recently bound row.
     */
    private PackageIndexChildHolder holder = null;

    /**
     * 父级指标
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.group_item_publish_single_multiplechoice_visit, null);
            holder = new PackageIndexChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PackageIndexChildHolder) convertView.getTag();
        }

        //判断是否是父级指标，如果是父级则显示
        PackageIndexBean indexBean = indexList.get(groupPosition);
        if (indexBean != null) {
            String codeStr = indexBean.getCode();
            // Code "2" hides both the group layout and its divider, but the group is still counted
            // by getGroupCount, so it keeps a slot in the list with nothing visible inside it.
            if ("2".equals(codeStr)) {
                holder.groupLine.setVisibility(View.GONE);
                holder.groupLayout.setVisibility(View.GONE);
            } else {
                holder.groupLayout.setVisibility(View.VISIBLE);
                // The first group gets no divider above it, while every later visible group shows
                // one; recycled rows are set both ways so no stale divider remains.
                if (groupPosition==0){
                    holder.groupLine.setVisibility(View.GONE);
                } else {
                    holder.groupLine.setVisibility(View.VISIBLE);
                }
                //展示父级指标布局
                convertView.setVisibility(View.VISIBLE);
                holder.nameView.setText(indexBean.getIndexName());
                checkLayout = (LinearLayout) convertView.findViewById(R.id.llMultiPlechoicePublish);
                //根据父级是否选中显示状态图片
                if (indexList.get(groupPosition).isChecked) {
                    holder.arrowImage.setBackgroundResource(R.drawable.ic_member_checked);
                    holder.menuImage.setVisibility(View.GONE);
                } else {
                    holder.arrowImage.setBackgroundResource(R.drawable.ic_member_unchecked);
                    holder.menuImage.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * 子级指标
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_publish_single_multiplechoice_visit, null);
            holder = new PackageIndexChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PackageIndexChildHolder) convertView.getTag();
        }
        // The first child of each group hides its divider and every other child shows it, again
        // setting both states so a recycled row cannot keep the wrong one.
        if (childPosition==0){
            holder.childLine.setVisibility(View.GONE);
        } else {
            holder.childLine.setVisibility(View.VISIBLE);
        }
        final PackageIndexBean hisBean = indexList.get(groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Built once per inflated row and reused through the view tag for both group and child
     * layouts; findViewById returns null for ids missing from the inflated layout, and each view
     * method touches only the fields for its own row kind.
     */
    class PackageIndexChildHolder {

        private TextView nameView;
        private ImageView arrowImage;//状态图片
        private ImageView menuImage;
        private LinearLayout groupLayout;
        private TextView childNameView;
        private View groupLine;
        private View childLine;

        public PackageIndexChildHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tvMultiPlechoicePublishName);
            arrowImage = (ImageView) view.findViewById((R.id.ivSingleMultiPlechoiceArrow));
            menuImage = (ImageView) view.findViewById(R.id.ivSigleMultiPlechoicePublishMenu);
            groupLayout = (LinearLayout) view.findViewById(R.id.llMultiPlechoicePublish);
            childNameView = (TextView) view.findViewById(R.id.tvChildName);
            groupLine = view.findViewById(R.id.vMultiPlechoiceGroup);
            childLine = view.findViewById(R.id.vMultiPlechoiceChild);
        }
    }
}
