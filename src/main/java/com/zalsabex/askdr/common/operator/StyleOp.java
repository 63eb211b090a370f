/*
 * Applies the app's enabled/disabled and empty/filled looks to buttons and text views, and sets up
 * the swipe refresh layout. Each method sets color, background, text and enabled state together.
 * Changing state through these methods therefore keeps the look and the clickability in step.
 */
package com.zalsabex.askdr.common.operator;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

public class StyleOp {
	
	/**
	 * 改变button的状态
	 * @param context
	 * @param btn
	 * @param isEnable
	 */
	public static void changeButtonState(Context context,Button btn,boolean isEnable){
		if(isEnable){
			// Only the enabled branch catches exceptions. A failing resource lookup there is just
			// logged and can leave the button half-styled, while the disabled branch lets the
			// exception propagate.
			try {
				btn.setTextColor(context.getResources()
						.getColor(R.color.text_white_normal_fffdfa));
				btn.setBackgroundResource(R.drawable.btn_bg_blue_circle_selector);
				// Padding is set after the background because setBackgroundResource can replace
				// the view's padding with the drawable's own.
				btn.setPadding(0,
						DensityUtils.dp2px(context, 10), 0,
						DensityUtils.dp2px(context, 10));
				btn.setEnabled(true);
			} catch (Exception e) {
				L.i("Excetipon");
			}
		}else{
			btn.setTextColor(context.getResources()
					.getColor(R.color.btn_checked_fffefbf6));
			btn.setBackgroundResource(R.drawable.transparent_click_circle_shape);
			btn.setPadding(0, DensityUtils.dp2px(context, 10), 0,
					DensityUtils.dp2px(context, 10));
			btn.setEnabled(false);
		}
	}
	
	
	/**
	 * 改变textView的状态
	 * @param context
	 * @param tv
	 * @param isEnable
	 */
	public static void changeTextViewState(Context context,TextView tv,boolean isEnable){
		if(isEnable){

			tv.setTextColor(context.getResources()
					.getColor(R.color.white_color_selector));

			tv.setEnabled(true);
		}else{
			tv.setTextColor(context.getResources()
					.getColor(R.color.text_white_pressed_7ffffdfa));
			tv.setEnabled(false);
		}
	}

	
	/**
	 * 改变医生信息显示状态
	 * @param context
	 * @param tv
	 * @param content
	 */
	public static void changeDRPersonInfoState(Context context,TextView tv,String content){
		// Empty content and content already equal to the no_text string are treated alike: the
		// placeholder is shown in the muted 9d9d9d color instead of the normal dark text color.
		if(StringUtils.isEmpty(content)||context.getResources().getString(R.string.no_text).equals(content)){
			tv.setTextColor(context.getResources()
					.getColor(R.color.main_text_dark_9d9d9d));
			tv.setText(context.getResources().getString(R.string.no_text));
		}else{
			tv.setTextColor(context.getResources()
					.getColor(R.color.main_text_black_323232));
			tv.setText(content);
		}
	}
	
	/**
	 * 改变患者信息显示状态
	 * @param context
	 * @param tv
	 * @param content
	 */
	public static void changePTPersonInfoState(Context context,TextView tv,String content){
		// Uses the same rule as the doctor version, but the placeholder takes the lighter c5c5c5
		// color and real content takes the 9d9d9d color.
		if(StringUtils.isEmpty(content)||context.getResources().getString(R.string.no_text).equals(content)){
			tv.setTextColor(context.getResources()
					.getColor(R.color.point_dark_c5c5c5));
			tv.setText(context.getResources().getString(R.string.no_text));
		}else{
			tv.setTextColor(context.getResources()
					.getColor(R.color.main_text_dark_9d9d9d));
			tv.setText(content);
		}
	}
	public static void initSwipeLayoutAnimation(SwipeRefreshLayout swipeLayou) {
		swipeLayou
				.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
						R.color.holo_orange_light, R.color.holo_red_light);
		swipeLayou.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeLayou.setLoadNoFull(true);

	}
}
