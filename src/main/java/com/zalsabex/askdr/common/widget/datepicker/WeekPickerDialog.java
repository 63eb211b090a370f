/*
 * Builds a modal week-selection dialog around a WeekPicker, assembling a title, dividers, the
 * picker and a two-button row in code, with colours taken from app resources. The card is fixed to
 * the picker's natural measured width. The caller's change listener goes straight to the picker,
 * so chosen values reach the caller only through it. The buttons close the dialog by default, and
 * callers may swap in their own click handlers.
 */
package com.zalsabex.askdr.common.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.base.utils.DensityUtils;

public class WeekPickerDialog extends Dialog {
	/**
	 * Size in sp for the title and buttons, read only while the constructor runs.
	 */
	private int textSize=18;
	private Button cancel;
	private Button confirm;
	private TextView title;
	private WeekPicker weekPicker;

	public WeekPickerDialog(Context context, WeekPicker.OnChangeListener onChangeListener) {
		// Translucent theme without a title bar; the root layout supplies the dimmed backdrop.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		weekPicker = new WeekPicker(context);
		weekPicker.setBackgroundColor(Color.WHITE);
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		title = new TextView(getContext());  
		title.setText("设置日期");
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        title.setTextColor(context.getResources().getColor(R.color.main_text_black_323232));
		title.setBackgroundResource(R.drawable.date_top_shape);
		// Title text is centred within its full-width row.
		title.setGravity(Gravity.CENTER);

		View v=new View(context);
		v.setBackgroundColor(context.getResources().getColor(R.color.frame_line_d7d7d7));
		// 2dp-high divider under the title, converted from dp to pixels with the screen's display
		// metrics.
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())));
		
		linearLayout.setBackgroundColor(Color.parseColor("#a3000000"));
		linearLayout.setGravity(Gravity.CENTER);
		
		LinearLayout bottom_layout=new LinearLayout(getContext());
		// Half-dp line separating the picker area from the button row.
		View vBottomLine = new View(context);
		vBottomLine.setBackgroundColor(context.getResources().getColor(R.color.frame_line_d7d7d7));
		vBottomLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, context.getResources().getDisplayMetrics())));
		cancel = new Button(getContext());
		confirm = new Button(getContext());
		// Both buttons carry weight 1 and share evenly the width left after the fixed-width middle
		// line.
		cancel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
		confirm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));

		cancel.setText("取消");
		confirm.setText("确认");
		cancel.setBackgroundResource(R.drawable.common_dialog_left_selector);
		confirm.setBackgroundResource(R.drawable.common_dialog_right_selector);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		cancel.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		confirm.setTextColor(context.getResources().getColor(R.color.main_text_green_45b9bb));
		// Vertical 0.5dp separator between the two buttons, spanning the row's full height.
		View vMiddleLine = new View(context);
		vMiddleLine.setBackgroundColor(context.getResources().getColor(R.color.frame_line_d7d7d7));
		vMiddleLine.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 0.5f), LinearLayout.LayoutParams.MATCH_PARENT));
		
		bottom_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout datepicklayout=new LinearLayout(getContext());
		datepicklayout.addView(weekPicker);
		int padding=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
		// Padding is set before measuring, so the card width computed below includes it; the
		// bottom edge gets none.
		weekPicker.setPadding(padding, padding, padding, 0);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		
		content.addView(title);
		content.addView(v);
		content.addView(datepicklayout); 
		
		bottom_layout.addView(cancel);
		bottom_layout.addView(vMiddleLine);
		bottom_layout.addView(confirm);
		content.addView(vBottomLine);
		content.addView(bottom_layout);
		
		linearLayout.addView(content);
		//设定宽度
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		weekPicker.measure(w, h);
		
		int width= weekPicker.getMeasuredWidth();
		content.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The default handlers only dismiss; the setters below replace them entirely, so a
		// replacement handler has to call dismiss itself for the dialog to close.
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		confirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		// The dialog never reads the selection itself; values reach the caller only through this
		// listener.
		weekPicker.setOnChangeListener(onChangeListener);
		setContentView(linearLayout);
	}

	
	public void setCancelClickListener(android.view.View.OnClickListener l){
		cancel.setOnClickListener(l);
	}
	
	public void setConfirmClickListener(android.view.View.OnClickListener l){
		confirm.setOnClickListener(l);
	}	

	/**
	 * Replaces the default title text set in the constructor.
	 */
	public void setDateTitle(CharSequence title) {
		this.title.setText(title);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Only delegates to Dialog.show; this class makes no start or stop calls on the picker and
	 * does not override dismiss.
	 */
	@Override
	public void show() {
		super.show();
	}
}
