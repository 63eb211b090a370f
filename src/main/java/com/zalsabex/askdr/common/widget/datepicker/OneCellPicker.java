/*
 * Single-column wheel picker: a FrameLayout wrapping one VGallery that shows the strings of
 * contentList through unitAdapter. When the gallery reports a new position, the matching string is
 * stored in content and passed to the OnChangeListener. As the gallery's Callback, create lays a
 * highlight image and two tinted overlays over the gallery to mark the middle row. notifyChanged
 * swaps in a new list and refreshes the adapter.
 */
package com.zalsabex.askdr.common.widget.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;

import java.util.ArrayList;

public class OneCellPicker extends FrameLayout implements VGallery.Callback {
	private int showItems = 2;
	/**
	 * Text size in sp for each item.
	 */
	private int size = 20;
	private int startNum = 1;
	private OnChangeListener onChangeListener;
	private String content;
	private ArrayList<String> contentList = new ArrayList<String>();

	private void init() {
		final LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		VGallery unit = new VGallery(getContext());
		unit.setId(R.id.one_cell_picker_unit);
		unit.setItemCount(3);
		layout.addView(unit);
		addView(layout);
		// The gallery is a square half the screen wide: at 1080 px wide, d is 180 and the gallery
		// is 540 by 540.
		int d = getResources().getDisplayMetrics().widthPixels / 6;
		LinearLayout.LayoutParams lparams_months = new LinearLayout.LayoutParams(d * 3, d * 3);
		lparams_months.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		unit.setLayoutParams(lparams_months);
		// Stays empty until the gallery reports a position, even after a list is supplied.
		content = "";
		unit.setAdapter(unitAdapter);
		unit.setCallback(this);
		unit.setOnPositionChangeListener(new VGallery.OnPositionChangeListener() {

			@Override
			public void onChange(int position) {
				content = contentList.get(position);
				if (onChangeListener != null)
					onChangeListener.onChange(content);
			}
		});
	}

	BaseAdapter unitAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call; convertView is not reused.
			TextView tv = new TextView(getContext());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			tv.setTextColor(Color.parseColor("#303030"));
			tv.setGravity(Gravity.CENTER);
			tv.setText(contentList.get(position));
			return tv;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return contentList.get(position);
		}

		@Override
		public int getCount() {
			return contentList.size();
		}
	};

	public OneCellPicker(Context context) {
		super(context);
		init();
	}

	public void notifyChanged(ArrayList<String> list) {
		// The caller's list reference is kept, so later edits to that list show only after another
		// notifyDataSetChanged.
		this.contentList = list;
		unitAdapter.notifyDataSetChanged();
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	@Override
	public void create(int childHeight, View v) {
		ImageView iv = new ImageView(getContext());
		iv.setBackgroundResource(R.drawable.center_layer_one);
		Rect r = new Rect();
		r.left = v.getLeft();
		r.right = v.getRight();
		LayoutParams lp = new LayoutParams(v.getWidth(), childHeight);
		lp.topMargin = childHeight * 3 / 4;
		iv.setLayoutParams(lp);
		addView(iv);
		View v1 = new View(getContext());
		v1.setBackgroundColor(Color.parseColor("#d3ffffff"));
		LayoutParams params2 = new LayoutParams(r.right - r.left, childHeight - childHeight / 4);
		params2.leftMargin = r.left;
		v1.setLayoutParams(params2);
		addView(v1);
		View v2 = new View(getContext());
		v2.setBackgroundColor(Color.parseColor("#d3ffffff"));
		LayoutParams params1 = new LayoutParams(r.right - r.left, childHeight / 4 + childHeight);
		params1.topMargin = childHeight * 3 / 4 + childHeight;
		params1.leftMargin = r.left;
		v2.setLayoutParams(params1);
		addView(v2);
	}

	public String getContent() {
		return content;
	}

	public interface OnChangeListener {
		public void onChange(String content);
	}

}
