/*
 * Shows every item of an Adapter as a plain child view inside nested vertical LinearLayouts, with
 * no scrolling or view recycling. init builds an outer vertical layout that holds an inner item
 * container. Headers go into the outer layout above that container. setAdapter stores the adapter
 * and calls refresh, which rebuilds all item views. A click on an item is turned back into its
 * position through the view's tag and passed to the OnItemClickListener.
 */
package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class JListView2 extends LinearLayout implements View.OnClickListener {
	private LinearLayout layout;
	private LinearLayout childs;
	private AdapterView.OnItemClickListener onItemClickListener;
	private Adapter adapter;
	public JListView2(Context context) {
		super(context);
		init(context);
	}
	public JListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		layout=new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		childs=new LinearLayout(context);
		childs.setOrientation(LinearLayout.VERTICAL);
		layout.addView(childs);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(layout);
	}
	public void addHeaderView(View v){
		// Index 0 puts each new header above the earlier headers and above the items.
		layout.addView(v,0);
	}
	public void setAdapter(Adapter adapter){
		this.adapter=adapter;
		refresh();
	}
	public int getViewCount(){
		return childs.getChildCount();
	}
	public View getChildView(int pos){
		return childs.getChildAt(pos);
	}
	/**
	 * Recreates every item view from scratch, passing null as convertView and parent. Needs
	 * setAdapter to have run first, because adapter is read directly. An adapter with zero items
	 * leaves the container empty.
	 */
	public void refresh(){
		childs.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, null);
			v.setTag(i);
			v.setOnClickListener(this);
			childs.addView(v);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public void onClick(View v) {
		// The tag is the position that refresh set. The AdapterView argument is null, and the id
		// passed is the view's own id, not the adapter's item id.
		int pos=(Integer)v.getTag();
		if(onItemClickListener!=null){
			onItemClickListener.onItemClick(null, v, pos, v.getId());
		}
	}
}
