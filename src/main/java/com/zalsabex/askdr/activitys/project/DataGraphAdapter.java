package com.zalsabex.askdr.activitys.project;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.bean.project.vo.DataGraphBean;

/** The reports with a chart; a tap opens the chart. */
class DataGraphAdapter extends BaseAdapter {

	private final DataGraphActivity activity;

	DataGraphAdapter(DataGraphActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.graphs.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.graphs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is recycled.
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		final DataGraphBean graph = activity.graphs.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(graph.getContent());
		// The listener is set again on every bind, so a reused row opens its current report.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ChartActivity.class);
				// The report goes to the chart whole, as "graphBean".
				intent.putExtra("graphBean", graph);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
