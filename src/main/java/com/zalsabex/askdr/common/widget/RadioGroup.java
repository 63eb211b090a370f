/*
 * A LinearLayout that makes its RadioButton children mutually exclusive. After XML inflation it
 * checks the first RadioButton and gives each one a click listener. The listener checks the
 * clicked button, unchecks every other RadioButton child and reports the choice through
 * OnCheckedChangeListener. Only the one-argument constructor sets vertical orientation.
 */
package com.zalsabex.askdr.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RadioGroup extends LinearLayout {
	private OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * Makes sure only the first RadioButton found during inflation starts checked.
	 */
	private boolean isFirst=true;

	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	public RadioGroup(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		// Only children present at inflation get a listener. A RadioButton added later gets none,
		// though clicks on the wired buttons still uncheck it.
		super.onFinishInflate();
		int childCount=getChildCount();
		for(int i=0;i<childCount;i++){
			View child=getChildAt(i);
			if(child instanceof RadioButton){
				final RadioButton button=(RadioButton) child;
				if(isFirst){
					button.setChecked(true);
					isFirst=false;
				}
				button.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View clickedView) {
						// Only RadioButton children take part; any other child view
						// is skipped here.
						for(int i = 0; i < getChildCount(); i++){
								if(!(getChildAt(i) instanceof RadioButton)) continue;
								RadioButton v=(RadioButton) getChildAt(i);
								System.out.println("v.equals(arg0) : "+v.equals(clickedView));
								if(v.equals(clickedView)){
									v.setChecked(true);
									// The listener fires on every click, even on a button that was
									// already checked, because the previous state is never
									// compared.
									setCheck(v);
								} else {v.setChecked(false);}
						}
					}
				});
			}
		}
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View view) {
		// 通过此方法添加的子控件被忽略
	}

	/**
	 * Only notifies the listener; it does not change any button's checked state.
	 */
	public void setCheck(RadioButton button) {
		if (onCheckedChangeListener != null)
			 onCheckedChangeListener.onCheckedChanged(button);
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(RadioButton button);
	}
}
