package com.zalsabex.askdr.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.bean.visit.FindByStageIdBean;

import java.util.List;

/**
 * The stage replies of the publish-reply screen: one group row per stage showing its message, with
 * no child rows. The list is kept by reference; the screen refills it and notifies the adapter.
 */
public class ReplyAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept by reference, so refilling it and notifying is enough to update the list.
	 */
	private List<FindByStageIdBean> replies;

	public ReplyAdapter(Context context, List<FindByStageIdBean> replies) {
		this.inflater = LayoutInflater.from(context);
		this.replies = replies;
	}

	@Override
	public int getGroupCount() {
		return replies.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// No child rows, so expanding a group shows nothing and the child methods serve no rows.
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return replies.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions; hasStableIds is false because they change when the list is refilled.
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
		// Reuses a recycled row; otherwise inflates one with no parent.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_quickreply, null);
		}
		TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		FindByStageIdBean bean = replies.get(groupPosition);
		// A null entry shows empty text.
		tvContent.setText(bean != null ? bean.getMessage() : "");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
