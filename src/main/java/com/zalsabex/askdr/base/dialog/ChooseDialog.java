/*
 * Presents a wheel picker over a string array, with a title and cancel and sure buttons. The
 * constructors store the data, the visible-row count and the callbacks, and onCreate binds them to
 * the views. Each turn of the wheel reports the newly selected string through returnSelect. Sure
 * and cancel each report 1 to their own callback and then dismiss. The listener-based constructor
 * adapts plain Android listeners onto these callbacks.
 */
package com.zalsabex.askdr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.common.widget.wheelCity.OnWheelChangedListener;
import com.zalsabex.askdr.common.widget.wheelCity.WheelView;
import com.zalsabex.askdr.common.widget.wheelCity.adapters.ArrayWheelAdapter;

import java.util.Arrays;

/**
 * 滚轮选择对话框
 *
 */
public class ChooseDialog extends Dialog{
	
	private Context context;
	private Button btn_choose_cancel;
	private Button btn_choose_sure;
	private String title;
	private TextView tv_dialog_title;
	CallBack.ReturnCallback<Integer> cancelBack;
	CallBack.ReturnCallback<Integer> sureBack;
	private CallBack.ReturnCallback<Integer> wheelViewBack;
	private WheelView wv_price;
	/**
	 * This is how many rows the wheel shows at once, taken from the constructor's visiable
	 * argument.
	 */
	private int item;
	String[] data;
	CallBack.ReturnCallback<String> returnSelect;
	public ChooseDialog(Context context) {
		super(context);
	}
	
	public ChooseDialog(Context context,String title,int visiable,String[] data,
			CallBack.ReturnCallback<String> returnSelect,CallBack.ReturnCallback<Integer> cancelBack
			,CallBack.ReturnCallback<Integer> sureBack,CallBack.ReturnCallback<Integer> wheelViewBack) {
		super(context, R.style.dialogStyleHint);
		this.context=context;
		this.title=title;
		this.cancelBack=cancelBack;
		this.sureBack=sureBack;
		this.wheelViewBack=wheelViewBack;
		this.item=visiable;
		this.data=data;
		this.returnSelect=returnSelect;
	}
	
	/**
	 * The same dialog told through listeners: sure's clicks, the dialog's cancel and dismiss, and
	 * the index of each value the wheel turns to.
	 */
	public ChooseDialog(Context context, String title, int visiable, final String[] data,
			final View.OnClickListener sure, OnCancelListener cancel, OnDismissListener dismiss,
			final OnItemChooseListener itemChoose) {
		this(context, title, visiable, data, new CallBack.ReturnCallback<String>() {
			@Override
			public void back(String value) {
				// Converts the chosen string back to its position in data. With duplicate strings,
				// indexOf returns the first match: picking the second "A" in {"A","B","A"} reports
				// 0.
				itemChoose.onChooseItem(Arrays.asList(data).indexOf(value));
			}

			@Override
			public void error(Throwable t) {
			}
		}, null, null, null);
		// This callback is built after this(...) because arguments to an explicit constructor call
		// cannot use instance fields such as btn_choose_sure. The field is read at click time, by
		// which point onCreate has set it.
		this.sureBack = new CallBack.ReturnCallback<Integer>() {
			@Override
			public void back(Integer t) {
				sure.onClick(btn_choose_sure);
			}

			@Override
			public void error(Throwable t) {
			}
		};
		setOnCancelListener(cancel);
		setOnDismissListener(dismiss);
	}

	/** The index of the value the wheel turned to */
	public interface OnItemChooseListener {
		void onChooseItem(int itemId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_price);
	
		btn_choose_cancel=(Button) this.findViewById(R.id.btn_price_cancel);
		btn_choose_sure=(Button) this.findViewById(R.id.btn_price_sure);
		tv_dialog_title=(TextView) this.findViewById(R.id.tv_dialog_title);
		wv_price=(WheelView) this.findViewById(R.id.wv_price);
		tv_dialog_title.setText(title);
		
		
		btn_choose_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both button callbacks are optional; when one is null, its button only dismisses.
				if(sureBack!=null){
					sureBack.back(1);
				}
				dismiss();
			}
		});
		btn_choose_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelBack!=null){
					cancelBack.back(1);
				}
				dismiss();
			}
		});
		
		wv_price.setVisibleItems(item);
		wv_price.setViewAdapter(new ArrayWheelAdapter<String>(context, data));
	
		wv_price.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue indexes the same array the adapter was built from. returnSelect is
				// called here without a null check, unlike the button callbacks, so the full
				// constructor needs a non-null one.
				returnSelect.back(data[newValue]);
			}
		});
	}
}
