package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalsabex.askdr.bean.project.vo.ResultTaskEndBean;
import com.zalsabex.askdr.bean.project.vo.TaskEndBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;
import com.zalsabex.askdr.bean.project.vo.usedrug.UseMedicineBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list whose rows are views chosen by the kind of item (ROWS): the adapter asks
 * {@link #createViewHolder(Class)} for the holder of that row view, which makes the row and binds
 * the item into it; a row is reused for an item of the same kind.
 */
class BiBaseAdapter extends BaseAdapter {

	/**
	 * Maps an item class to its row view class. A class missing here gives a null row class, and
	 * getView throws unless a subclass gives a holder for it.
	 */
	private static final Map<Class<?>, Class<? extends View>> ROWS = new HashMap<Class<?>, Class<? extends View>>();

	static {
		ROWS.put(TodayTaskResult.class, HistoryProjectItem.class);
		ROWS.put(UseMedicineBean.class, HistoryProjectMeditem.class);
		ROWS.put(TaskEndBean.class, TaskItem.class);
		ROWS.put(ResultTaskEndBean.class, ResultTaskEndItem.class);
	}

	private final List<?> items;
	private final Context context;

	BiBaseAdapter(List<?> items, Context context) {
		this.items = items;
		this.context = context;
	}

	/** The holder of a row view of the class clz; none here (a subclass names its rows) */
	public BiBaseViewHolder createViewHolder(Class<? extends View> clz) {
		return null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = items.get(position);
		// The lookup is by exact class, so a subclass of a mapped item finds no row.
		Class<? extends View> rowClass = ROWS.get(item.getClass());
		// A recycled view is reused only if it is exactly the row class; its holder is in its tag.
		BiBaseViewHolder holder = convertView != null && convertView.getClass() == rowClass
				? (BiBaseViewHolder) convertView.getTag() : null;
		if (holder == null) {
			holder = createViewHolder(rowClass);
			if (holder == null) {
				// Thrown when no holder is given for the row class, which is always the case in
				// this base class.
				throw new IllegalStateException("no row for " + item.getClass().getName());
			}
			convertView = holder.createView(context);
			// The tag holds the holder, so a later reuse of this view finds it.
			convertView.setTag(holder);
		}
		// Binding runs on every call, for new and reused rows alike.
		holder.bind(item, position);
		return convertView;
	}
}
