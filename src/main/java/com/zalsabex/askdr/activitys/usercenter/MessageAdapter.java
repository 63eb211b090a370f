package com.zalsabex.askdr.activitys.usercenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.bean.health.ArticleBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The system messages: title (or sender) with the time, and the text. */
class MessageAdapter extends BaseAdapter {

	private final SystemMessageAcitivity activity;
	/**
	 * SimpleDateFormat is not thread-safe. This one is used only from getView, which runs on the
	 * UI thread.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	MessageAdapter(SystemMessageAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.articles.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.articles.get(position);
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
		ArticleBean article = activity.articles.get(position);
		// The title is used first, then the sender's name. If both are null only the time shows,
		// and a createTime of 0 or less shows no time.
		String title = article.getTitle() != null ? article.getTitle() : article.getCreateUserName();
		((TextView) convertView.findViewById(android.R.id.text1)).setText((title == null ? "" : title + "  ")
				+ (article.getCreateTime() > 0 ? dateFormat.format(new Date(article.getCreateTime())) : ""));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(article.getContent());
		return convertView;
	}
}
