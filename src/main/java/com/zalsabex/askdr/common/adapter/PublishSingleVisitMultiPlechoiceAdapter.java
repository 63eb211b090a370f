/*
 * Feeds an expandable list whose groups are index beans and whose children are each index's
 * details. A group row with code "2" hides its divider and its content. Any other group row shows
 * the index name, a checked or unchecked icon from the bean's isChecked field, keeps the menu icon
 * hidden, and shows the divider on every group except the first. Child rows bind no detail data;
 * they only show a divider on every child except the first. One holder class and one shared holder
 * field serve both the group layout and the child layout.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.bean.visit.PackageIndexBean;
import com.zalsabex.askdr.common.listener.AdapterListener;

import java.util.ArrayList;

public class PublishSingleVisitMultiPlechoiceAdapter extends BaseExpandableListAdapter {

    private LinearLayout llMultiPlechoicePublish;
    private AdapterListener adapterListener;
    private Activity activity;
    private ArrayList<PackageIndexBean> bodyChild;

    /**
     * Shared by getGroupView and getChildView. Each call reassigns it from the view being bound,
     * so it only refers to the most recently bound row.
     */
    private ChildHolder holder = null;

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public PublishSingleVisitMultiPlechoiceAdapter(Activity activity, ArrayList<PackageIndexBean> bodyChild) {

        this.activity = activity;
        this.bodyChild = bodyChild;

    }

    @Override
    public int getGroupCount() {
        return bodyChild.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null details list counts as zero children.
        return bodyChild.get(groupPosition).getDetails() == null ? 0 : bodyChild.get(groupPosition).getDetails().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return bodyChild.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null detail entry is returned as the boxed Integer 0 rather than as null.
        return bodyChild.get(groupPosition).getDetails().get(childPosition) == null?0:bodyChild.get(groupPosition).getDetails().get(childPosition);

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
            // Group rows and child rows both use the ChildHolder type. A view id that is missing
            // from this layout comes back null from findViewById.
            convertView = activity.getLayoutInflater().inflate(R.layout.group_item_publish_single_multiplechoice_visit, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);

        }else{
            holder = (ChildHolder) convertView.getTag();
        }

        //往holder加入数据
        final PackageIndexBean hhisBean = bodyChild.get(groupPosition);

        if(hhisBean!=null){
            String codeStr = hhisBean.getCode();
            // Code "2" hides only the divider and the content layout. The name and icon are not
            // rebound for such a row.
            if("2".equals(codeStr)){
                holder.vMultiPlechoiceGroup.setVisibility(View.GONE);
                holder.llMultiPlechoicePublish.setVisibility(View.GONE);
            }else {
                holder.llMultiPlechoicePublish.setVisibility(View.VISIBLE);
            // The first group hides its divider, and every later group shows it.
            if (groupPosition == 0) {
                holder.vMultiPlechoiceGroup.setVisibility(View.GONE);
            } else {
                holder.vMultiPlechoiceGroup.setVisibility(View.VISIBLE);
            }

            convertView.setVisibility(View.VISIBLE);
            holder.tvMultiPlechoicePublishName.setText(hhisBean.getIndexName());
            // Stores this row's layout in the adapter field. Every bind of a group whose code is
            // not "2" overwrites it.
            llMultiPlechoicePublish = (LinearLayout) convertView.findViewById(R.id.llMultiPlechoicePublish);

            // Reads the public isChecked field directly. The menu icon is hidden whether or not
            // the index is checked.
            if (bodyChild.get(groupPosition).isChecked) {

                holder.ivSingleMultiPlechoiceArrow.setBackgroundResource(R.drawable.ic_plan_item_checked);
                holder.ivSigleMultiPlechoicePublishMenu.setVisibility(View.GONE);
            } else {

                holder.ivSingleMultiPlechoiceArrow.setBackgroundResource(R.drawable.ic_plan_item_unchecked);
                holder.ivSigleMultiPlechoicePublishMenu.setVisibility(View.GONE);
            }
        }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_publish_single_multiplechoice_visit, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ChildHolder) convertView.getTag();
        }


        // Uses the same pattern as the groups: the first child of each group hides its divider and
        // the rest show it. No detail text is bound here.
        if (childPosition == 0) {
            holder.vMultiPlechoiceChild.setVisibility(View.GONE);
        } else {
            holder.vMultiPlechoiceChild.setVisibility(View.VISIBLE);
        }

        final PackageIndexBean hisBean=bodyChild.get(groupPosition);

        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * One holder type collects view ids from both the group layout and the child layout.
     */
    class ChildHolder {
        private TextView tvMultiPlechoicePublishName;
        private ImageView ivSingleMultiPlechoiceArrow,ivSigleMultiPlechoicePublishMenu;
        private LinearLayout llMultiPlechoicePublish;
        private TextView tvChildName;
        private View vMultiPlechoiceGroup;
        private View vMultiPlechoiceChild;

        public ChildHolder(View view) {

            tvMultiPlechoicePublishName = (TextView) view.findViewById(R.id.tvMultiPlechoicePublishName);
            ivSingleMultiPlechoiceArrow = (ImageView) view.findViewById(R.id.ivSingleMultiPlechoiceArrow);
            ivSigleMultiPlechoicePublishMenu = (ImageView) view.findViewById(R.id.ivSigleMultiPlechoicePublishMenu);
            llMultiPlechoicePublish = (LinearLayout) view.findViewById(R.id.llMultiPlechoicePublish);

            tvChildName = (TextView)view.findViewById(R.id.tvChildName);
            vMultiPlechoiceGroup  = view.findViewById(R.id.vMultiPlechoiceGroup);
            vMultiPlechoiceChild = view.findViewById(R.id.vMultiPlechoiceChild);
        }
    }
}
