package com.zalsabex.askdr.activitys.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.bean.chat.MsgBean;

/** The messages found: who and when, then the text. */
class AbListViewAdapter extends BaseAdapter {

	private final ChatSearchActivtiy activity;

	AbListViewAdapter(ChatSearchActivtiy activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.msgBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.msgBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		MsgBean message = activity.msgBeans.get(position);
		String who = message.getNickName() != null ? message.getNickName() : "";
		((TextView) convertView.findViewById(android.R.id.text1)).setText(who + "  "
				+ (message.getCreateTime() == null ? "" : message.getCreateTime()));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(message.getContent());
		return convertView;
	}
}
