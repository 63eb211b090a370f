/*
 * Dialog that lets the user pick one string from a list, built in code around a OneCellPicker:
 * title, accent divider, the picker, a grey divider and a button row. The caller supplies the
 * OnChangeListener at construction, which is the only way this class passes the chosen string out.
 * The list is filled through setDate. Confirm dismisses the dialog until setConfirmClickListener
 * replaces that listener.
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

import java.util.ArrayList;

public class OneCellPickerDialog extends Dialog {
	private Context context;
	private int textSize = 18;
	private OneCellPicker oneCellPicker;
	private Button cancel, confirm;
	private TextView title;

	public OneCellPickerDialog(Context context, OneCellPicker.OnChangeListener onChangeListener) {
		super(context, R.style.dialog);
		this.context = context;
		oneCellPicker = new OneCellPicker(context);
		oneCellPicker.setBackgroundColor(Color.WHITE);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(getContext());
		title.setText("请选择");
		title.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		title.setTextColor(Color.parseColor("#4dd0c8"));
		title.setBackgroundResource(R.drawable.date_top_shape);
		title.setGravity(Gravity.CENTER);
		View v = new View(context);
		v.setBackgroundColor(Color.parseColor("#4dd0c8"));
		v.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics())));
		View view = new View(context);
		view.setBackgroundColor(Color.parseColor("#d7d7d7"));
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
						.getDisplayMetrics())));
		linearLayout.setBackgroundResource(R.drawable.common_dialog_bg);
		linearLayout.setGravity(Gravity.CENTER);
		LinearLayout bottom_layout = new LinearLayout(getContext());
		cancel = new Button(getContext());
		confirm = new Button(getContext());
		cancel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				1));
		confirm.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				1));
		cancel.setText("取消");
		// The cancel button is hidden, so confirm alone fills the button row through its weight.
		// setCancelClickListener still attaches to the hidden button.
		cancel.setVisibility(View.GONE);
		confirm.setText("确认");
		cancel.setBackgroundResource(R.drawable.cancel_nor);
		confirm.setBackgroundResource(R.drawable.common_dialog_down_bg);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		cancel.setTextColor(Color.parseColor("#1761ae"));
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		confirm.setTextColor(Color.parseColor("#4dd0c8"));
		bottom_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout datepicklayout = new LinearLayout(getContext());
		datepicklayout.addView(oneCellPicker);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext()
				.getResources().getDisplayMetrics());
		// Padding on the picker's top and sides only; the divider below sits flush against it.
		oneCellPicker.setPadding(padding, padding, padding, 0);
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(title);
		content.addView(v);
		content.addView(datepicklayout);
		bottom_layout.addView(cancel);
		bottom_layout.addView(confirm);
		content.addView(view);
		content.addView(bottom_layout);
		linearLayout.addView(content);
		// Measured without constraints so the content column takes the picker's natural width,
		// which OneCellPicker derives from the screen width.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		oneCellPicker.measure(w, h);
		int width = oneCellPicker.getMeasuredWidth();
		content.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OneCellPickerDialog.this.dismiss();
			}
		});
		// The default confirm action only dismisses. A listener set through
		// setConfirmClickListener replaces it and must dismiss on its own.
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OneCellPickerDialog.this.dismiss();
			}
		});
		oneCellPicker.setOnChangeListener(onChangeListener);
		setContentView(linearLayout);
		// Lets the back key close the dialog.
		setCancelable(true);
	}

	/**
	 * Until this is called, the picker's list is empty and the gallery shows no items.
	 */
	public void setDate(ArrayList<String> s) {
		oneCellPicker.notifyChanged(s);
	}

	public void setCancelClickListener(View.OnClickListener l) {
		cancel.setOnClickListener(l);
	}

	public void setConfirmClickListener(View.OnClickListener l) {
		confirm.setOnClickListener(l);
	}

	public void setDateTitle(CharSequence title) {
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
