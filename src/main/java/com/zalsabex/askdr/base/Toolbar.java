/*
 * Wraps title-bar views that are looked up once from the given Activity's layout: a title, left
 * and right buttons, and a second bar (toolbar2) holding a search field and button. The context
 * must be an Activity containing these ids. The search bar slides in from the right edge over 400
 * ms and slides back out when hidden with animation.
 */
package com.zalsabex.askdr.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;

public class Toolbar {
	private Context context;
	private RelativeLayout rl_frag;
	private TextView center;
	private ImageButton left;
	private ImageButton right;
	private ImageButton searchBtn;
	private EditText searchText;
	private RelativeLayout toolbar2;

	public Toolbar(Context context) {
		this.context = context;
		rl_frag = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.rl_frag);
		right = (ImageButton) ((Activity) context)
				.findViewById(R.id.ivTitleBtnRight);
		left = (ImageButton) ((Activity) context)
				.findViewById(R.id.ivTitleBtnLeft);
		center = (TextView) ((Activity) context)
				.findViewById(R.id.ivTitleName);
		toolbar2 = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.toolbar2);
		searchBtn = (ImageButton) ((Activity) context)
				.findViewById(R.id.search_btn);
		searchText = (EditText) ((Activity) context)
				.findViewById(R.id.search_text);
	}

	public void setTitle(CharSequence title) {
		center.setText(title);

	}

	/**
	 * Resets the right button icon and hides the search bar at once, without animation.
	 */
	public void setDefaultRight() {
		right.setBackgroundResource(R.drawable.showright_selector);
		hideSearch(false);
	}

	public CharSequence getSearchText() {
		return searchText.getText();
	}

	public void setSearchListener(View.OnClickListener listener) {
		searchBtn.setOnClickListener(listener);
	}

	public void setRightImage(int resId) {
		right.setBackgroundResource(resId);
	}

	public void setRightListener(View.OnClickListener listener) {
		right.setOnClickListener(listener);
	}

	public void showSearch() {
		// Slides in from one screen width to the right, for example from x=1080 to 0 on a
		// 1080-pixel-wide display, over 400 ms.
		Animation anim = new TranslateAnimation(context.getResources()
				.getDisplayMetrics().widthPixels, 0, 0, 0);
		anim.setDuration(400);
		toolbar2.setVisibility(View.VISIBLE);
		toolbar2.startAnimation(anim);
	}

	public void hideSearch() {
		hideSearch(true);
	}

	public void hideSearch(boolean animation) {
		if (animation) {
			Animation anim = new TranslateAnimation(0, context.getResources()
					.getDisplayMetrics().widthPixels, 0, 0);
			anim.setDuration(400);
			toolbar2.startAnimation(anim);
		}
		// Visibility becomes GONE right after the animation starts, in both modes.
		toolbar2.setVisibility(View.GONE);
	}
}
