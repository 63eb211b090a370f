package com.zalsabex.askdr.fragment.workspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.bean.user.PatientBean;
import com.zalsabex.askdr.bean.workspace.IllnessBean;

import java.util.List;

/**
 * A grid of people (the doctor's patients, the patient's doctors), one workspace_item each: name,
 * picture and the illnesses served; with an empty-list hint under it.
 */
public final class PeopleGrid {

	public final LinearLayout root;
	public final GridView grid;
	public final TextView emptyView;

	/**
	 * The adapter keeps people itself and reads it on every draw. The caller must change this same
	 * list and then call changed(); a new list is never picked up.
	 */
	public PeopleGrid(Context context, final List<PatientBean> people) {
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		emptyView = new TextView(context);
		emptyView.setText("暂无数据");
		emptyView.setPadding(0, 40, 0, 40);
		emptyView.setGravity(android.view.Gravity.CENTER);
		// Hidden at first, so before the first changed() the hint stays hidden even when people is
		// empty.
		emptyView.setVisibility(View.GONE);
		grid = new GridView(context);
		grid.setNumColumns(3);
		root.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return people.size();
			}

			@Override
			public Object getItem(int position) {
				return people.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position is the id, so ids change when the list is reordered.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views are reused, so every field below is set on each call; otherwise a
				// cell would keep the previous person's details.
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.workspace_item, parent, false);
				}
				PatientBean person = people.get(position);
				((TextView) convertView.findViewById(R.id.tv_username)).setText(person.getDisplayName());
				((ImageView) convertView.findViewById(R.id.iv_userhead)).setBackgroundResource(R.drawable.default_userhead);
				// The illness names are joined with ",". A null or empty illness list leaves the
				// text empty, for example "A,B" for two illnesses.
				StringBuilder illnesses = new StringBuilder();
				if (person.getIllness() != null) {
					for (IllnessBean illness : person.getIllness()) {
						illnesses.append(illnesses.length() == 0 ? "" : ",").append(illness.getIllnessName());
					}
				}
				((TextView) convertView.findViewById(R.id.tv_service_illnesss)).setText(illnesses);
				return convertView;
			}
		});
	}

	/** Shows the grid after its people changed, or the hint when there are none */
	public void changed(List<PatientBean> people) {
		((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
		// people should be the list given to the constructor, or the hint and the grid can
		// disagree.
		emptyView.setVisibility(people.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
