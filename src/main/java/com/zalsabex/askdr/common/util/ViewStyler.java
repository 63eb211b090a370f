/*
 * Applies the app's shared enabled and disabled looks to buttons and text views, and fills text
 * views with a placeholder when there is no content. Each enabled-style method sets the colors
 * from resources and the view's enabled flag together, so the view's look and clickability change
 * in one call. The button variants also reset the background and a 10dp vertical padding.
 */
package com.zalsabex.askdr.common.util;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

public class ViewStyler {

    /**
     * 统一设置Button的enabled状态
     */
    public static void setButtonEnabledStyle(Context context, Button btn, boolean isEnable){
    	if(isEnable) {
    		// A failure while styling is only logged, so the button may be left partly styled and
    		// still disabled.
    		try {
    			btn.setTextColor(context.getResources().getColor(R.color.text_white_normal_fffdfa));
            	btn.setBackgroundResource(R.drawable.btn_bg_blue_circle_selector);
    			// Padding is set after the background because setting a background drawable can
    			// replace the view's padding.
    			btn.setPadding(0, DensityUtils.dp2px(context,10), 0, DensityUtils.dp2px(context,10));
    			btn.setEnabled(true);
    		} catch (Exception e) {
    			L.i("Excetipon");
    			 
    		}
        	
        } else {
        	btn.setTextColor(context.getResources().getColor(R.color.btn_checked_fffefbf6));
        	btn.setBackgroundResource(R.drawable.transparent_click_circle_shape);
        	btn.setPadding(0, DensityUtils.dp2px(context,10), 0, DensityUtils.dp2px(context,10));
        	btn.setEnabled(false);
        }
    }
    

    /**
     * 统一设置TextEView的enabled状态
     */
    public static void setTextEnabledStyle(Context context, TextView tv, boolean isEnable){
    	if(isEnable) {
            tv.setTextColor(context.getResources().getColor(R.color.white_color_selector));
            tv.setEnabled(true);
        } else {
        	tv.setTextColor(context.getResources().getColor(R.color.text_white_pressed_7ffffdfa));
        	tv.setEnabled(false);
        }
    }
    /**
     * 统一设置TextEView的enabled状态（黑色）
     */
    public static void setTextEnabledStyleDark(Context context, TextView tv, boolean isEnable){
    	if(isEnable) {
            tv.setTextColor(context.getResources().getColor(R.color.main_text_black_323232));
            tv.setEnabled(true);
        } else {
        	tv.setTextColor(context.getResources().getColor(R.color.main_text_dark_9b9b9b));
        	tv.setEnabled(false);
        }
    }
    /**
     * 统一设置Button的enabled状态（黑色）
     */
    public static void setButtonEnabledStyleDark(Context context, Button btn, boolean isEnable){
    	// The enabled look matches setButtonEnabledStyle and only the disabled text color differs;
    	// exceptions in the enabled path are dropped without a log.
    	if(isEnable) {
    		try {
    			btn.setTextColor(context.getResources().getColor(R.color.text_white_normal_fffdfa));
            	btn.setBackgroundResource(R.drawable.btn_bg_blue_circle_selector);
    			btn.setPadding(0, DensityUtils.dp2px(context,10), 0, DensityUtils.dp2px(context,10));
    			btn.setEnabled(true);
    		} catch (Exception e) { 
    			 
    		}
        	
        } else {
        	btn.setTextColor(context.getResources().getColor(R.color.main_text_dark_9b9b9b));
        	btn.setBackgroundResource(R.drawable.transparent_click_circle_shape);
        	btn.setPadding(0, DensityUtils.dp2px(context,10), 0, DensityUtils.dp2px(context,10));
        	btn.setEnabled(false);
        }
    }

    public static void setTextOrPlaceholder(Context context, TextView tv, String content){
        // Content equal to the no_text string itself is treated as missing, so it is shown in the
        // placeholder color instead of as real text.
        if(!StringUtils.isEmpty(content) && !context.getResources().getString(R.string.no_text).equals(content)){
            tv.setTextColor(context.getResources().getColor(R.color.main_text_black_323232));
            tv.setText(content);
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
            tv.setText(context.getResources().getString(R.string.no_text));
        }
    }

    /**
     * Same rule as setTextOrPlaceholder, but with the 9d9d9d grey for content and the lighter
     * c5c5c5 for the placeholder.
     */
    public static void setTextOrPlaceholderDark(Context context, TextView tv, String content){
        if(!StringUtils.isEmpty(content) && !context.getResources().getString(R.string.no_text).equals(content)){
            tv.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
            tv.setText(content);
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.point_dark_c5c5c5));
            tv.setText(context.getResources().getString(R.string.no_text));
        }
    }
    
    public static void configureSwipeRefresh(SwipeRefreshLayout swipeLayou){
        swipeLayou.setColor(
                R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        // Mode.BOTH and setLoadNoFull(true) are options of the app's own SwipeRefreshLayout, and
        // the four colors are resource ids passed through as given.
        swipeLayou.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeLayou.setLoadNoFull(true);
    }
    
    /**
     * Unlike the methods above, color is an already resolved color value, not a resource id, and
     * every given view gets it.
     */
    public static void setTextColorAll(int color,TextView... tv){
    	
    	for (TextView textview : tv) {
    		textview.setTextColor(color);
		}
    }
}
