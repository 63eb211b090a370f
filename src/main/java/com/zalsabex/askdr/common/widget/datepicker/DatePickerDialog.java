/*
 * Builds a date-picking dialog entirely in code on a translucent full-screen theme: a title, a
 * DatePicker and a cancel/confirm row, centered on a tinted backdrop. The constructor connects the
 * caller's DatePicker.OnChangeListener to the picker, and the setters forward year, month and day
 * to it. getTime reads the picker back as epoch milliseconds. Both buttons only dismiss the dialog
 * until setCancelClickListener or setConfirmClickListener replaces their listener.
 */
package com.zalsabex.askdr.common.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.base.utils.DensityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DatePickerDialog extends Dialog{
	private Button cancel,confirm;
	private TextView title;
	private int textSize = 18;
	/**
	 * Used only by getTime. It parses in the default time zone, so the result is local midnight of
	 * the picked day.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	private DatePicker datePicker ;
	public DatePickerDialog(Context context,DatePicker.OnChangeListener onChangeListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		datePicker = new DatePicker(context);
		datePicker.setBackgroundColor(Color.WHITE);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(getContext());
		title.setText("设置日期");
		title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
		title.setTextColor(context.getResources().getColor(R.color.main_text_black_323232));
		title.setBackgroundResource(R.drawable.date_top_shape);
		title.setGravity(Gravity.CENTER);
		View v = new View(context);
		v.setBackgroundColor(context.getResources().getColor(R.color.frame_line_d7d7d7));
		// 2 dp divider under the title, converted to pixels for the current screen density.
		v.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())));
		linearLayout.setBackgroundColor(Color.parseColor("#a3000000"));
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout bottom_layout = new LinearLayout(getContext());
		View vBottomLine = new View(context);
		vBottomLine.setBackgroundColor(context.getResources().getColor(R.color.frame_line_d7d7d7));
		vBottomLine.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, context.getResources().getDisplayMetrics())));
		cancel = new Button(getContext());
		confirm = new Button(getContext());
		cancel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
		confirm.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
		cancel.setText("取消");
		confirm.setText("确认");
		cancel.setBackgroundResource(R.drawable.common_dialog_left_selector);
		confirm.setBackgroundResource(R.drawable.common_dialog_right_selector);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
		cancel.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
		confirm.setTextColor(context.getResources().getColor(R.color.main_text_green_45b9bb));
		View vMiddleLine = new View(context);
		vMiddleLine.setBackgroundColor(context.getResources().getColor(R.color.frame_line_d7d7d7));
		// Vertical 0.5 dp divider between the two buttons, which share the row equally through a
		// weight of 1 each.
		vMiddleLine.setLayoutParams(new LayoutParams(DensityUtils.dp2px(context, 0.5f),LayoutParams.MATCH_PARENT));
		bottom_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout datepicklayout = new LinearLayout(getContext());
		datepicklayout.addView(datePicker);
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,getContext().getResources().getDisplayMetrics());
		datePicker.setPadding(padding, padding, padding, 0);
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
		// The picker is measured with no constraints so that the content column can be fixed to
		// the picker's natural width, and the title, dividers and button row line up with it.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	    int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	    datePicker.measure(w, h);
	    int width = datePicker.getMeasuredWidth();
	    content.setLayoutParams(new LayoutParams(width,LayoutParams.WRAP_CONTENT));
		// These default listeners only dismiss. The two set*ClickListener methods replace them, so
		// a replacement must call dismiss itself if the dialog should close.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DatePickerDialog.this.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DatePickerDialog.this.dismiss();
			}
		});
		datePicker.setOnChangeListener(onChangeListener);
		setContentView(linearLayout);
	}
	
	/**
	 * Joins year, month and day with dashes and parses the result. Numeric pattern fields also
	 * accept numbers without zero padding. Returns 0 when parsing throws.
	 */
	public long getTime(){
		long time = 0;
		try {
			time =  sf.parse(datePicker.getYear()+"-"+datePicker.getMonth()+"-"+datePicker.getDay()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	public void setYear(int year){
		datePicker.setYear(year);
	}
	public void setMonth(int month){
		datePicker.setMonth(month);
	}
	public void setDay(int day){
		datePicker.setDay(day);
	}
	
	public void setCancelClickListener(View.OnClickListener l){
		cancel.setOnClickListener(l);
	}
	public void setConfirmClickListener(View.OnClickListener l){
		confirm.setOnClickListener(l);
	}
	public void setDateTitle(CharSequence title){
		this.title.setText(title);
	}
	/**
	 * These overrides only delegate to Dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void show() {
		super.show();
	}
}
