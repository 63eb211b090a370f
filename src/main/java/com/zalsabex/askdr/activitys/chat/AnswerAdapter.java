package com.zalsabex.askdr.activitys.chat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.database.LocalMessBean;

import java.util.List;

/** The quick answers; a tap hands the answer back to the chat ("content"). */
class AnswerAdapter extends BaseAdapter {

	private final QuickAnswerActivity activity;
	private final List<LocalMessBean> answers;

	AnswerAdapter(QuickAnswerActivity activity, List<LocalMessBean> answers) {
		this.activity = activity;
		this.answers = answers;
	}

	@Override
	public int getCount() {
		return answers.size();
	}

	@Override
	public Object getItem(int position) {
		return answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_quickreply, parent, false);
		}
		final String content = answers.get(position).getContent();
		((TextView) convertView.findViewById(R.id.tvContent)).setText(content);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.gobackIntent.putExtra("content", content);
				activity.setResult(Activity.RESULT_OK, activity.gobackIntent);
				activity.finish();
			}
		});
		return convertView;
	}
}
