/*
 * Builds a modal time-selection dialog around a TimePicker. The constructor assembles the whole
 * view tree in code and fixes the card's width to the picker's natural measured width. It also
 * hands the caller's change listener straight to the picker, so selected values reach the caller
 * through that listener rather than through the dialog. show and dismiss bracket the picker,
 * calling its start after the window appears and its stop after it closes.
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

public class TimePickerDialog extends Dialog {
	/**
	 * Size in sp shared by the title and both buttons; it is read only while the constructor runs,
	 * so changing it later has no effect.
	 */
	private int textSize=18;
	private Button cancel;
	private Button confirm;
	private TextView title;
	private TimePicker datePicker;

	public TimePickerDialog(Context context, TimePicker.OnChangeListener onChangeListener) {
		// The translucent no-title theme lets the root layout below paint its own dimmed backdrop
		// across the whole window.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		datePicker = new TimePicker (context);
		datePicker.setBackgroundColor(Color.WHITE);
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		title = new TextView(getContext());  
		title.setText("设置时间");  
        title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        title.setTextColor(Color.parseColor("#1761ae"));
        title.setBackgroundResource(R.drawable.date_top_shape);

		// 2dp-high coloured divider between title and picker; applyDimension turns dp into pixels,
		// e.g. 2dp becomes 6px at a density of 3.
		View v=new View(context);
		v.setBackgroundColor(Color.parseColor("#1761ae"));  
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())));
		
		// The root fills the window with semi-transparent black and centres the card inside it,
		// giving the dim-behind look.
		linearLayout.setBackgroundColor(Color.parseColor("#a3000000"));
		linearLayout.setGravity(Gravity.CENTER);
		
		LinearLayout bottom_layout=new LinearLayout(getContext());
       	cancel = new Button(getContext());
		confirm = new Button(getContext());
		// Equal weight of 1 on both buttons splits the bottom row's width evenly between them.
		cancel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
		confirm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));

		cancel.setText("取消");
		confirm.setText("确认");
		cancel.setBackgroundResource(R.drawable.cancel_nor);
		confirm.setBackgroundResource(R.drawable.confirm_nor);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		cancel.setTextColor(Color.parseColor("#1761ae"));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		confirm.setTextColor(Color.parseColor("#1761ae"));
		
		bottom_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout datepicklayout=new LinearLayout(getContext());
		datepicklayout.addView(datePicker);
		int padding=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
		// Padding is set before the measurement below, so the measured width, and hence the card
		// width, includes it; the bottom edge gets none.
		datePicker.setPadding(padding, padding, padding, 0);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		
		content.addView(title);
		content.addView(v);
		content.addView(datepicklayout); 
		
		bottom_layout.addView(cancel);
		bottom_layout.addView(confirm);
		content.addView(bottom_layout);
		
		linearLayout.addView(content);
		//设定宽度
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		datePicker.measure(w, h);
		
		int width=datePicker.getMeasuredWidth();
		content.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The default handlers only close the dialog; setCancelClickListener and
		// setConfirmClickListener replace them outright, so a replacement must call dismiss itself
		// if the dialog should still close.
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
		datePicker.setOnChangeListener(onChangeListener);
		setContentView(linearLayout);
	}

	
	public void setCancelClickListener(android.view.View.OnClickListener l){
		cancel.setOnClickListener(l);
	}
	
	public void setConfirmClickListener(android.view.View.OnClickListener l){
		confirm.setOnClickListener(l);
	}	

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
	@Override
	public void show() {
		super.show();
		// Started only after the window is shown, and paired with the stop call in dismiss.
		datePicker.start();
	}
	
	@Override
	public void dismiss() {
		// Both default button handlers end here, so stop runs after every close made through them.
		super.dismiss();
		datePicker.stop();
	}
}
