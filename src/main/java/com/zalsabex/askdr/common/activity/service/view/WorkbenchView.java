/*
 * Builds a workbench row of icon-and-label shortcuts whose content depends on type: 1 gives four
 * communication entries, and 3 gives three platform entries with the fourth label hidden and a
 * placeholder shown. createView inflates the layout and binds the items, and the same object
 * handles the clicks, routing each label through ActivityNavigator by type and view id. Any other
 * type leaves the labels without text or click listeners.
 */
package com.zalsabex.askdr.common.activity.service.view;


import com.zalsabex.askdr.R;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalsabex.askdr.common.util.ActivityNavigator;

public class WorkbenchView implements OnClickListener {
	private Activity activity;
	/** 1,沟通, 3,平台 */
	private int type;
	private TextView firstText, secondText, thirdText, fourthText;
	/**
	 * Filled in bindItems; type 3 uses only the first three slots.
	 */
	private Drawable[] drawables;
	private View placeholderView;

	public WorkbenchView(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
		drawables = new Drawable[4];
	}

	public View createView() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.view_workbench335, null);

		firstText = (TextView) view.findViewById(R.id.tvFirst);
		secondText = (TextView) view.findViewById(R.id.tvSecond);
		thirdText = (TextView) view.findViewById(R.id.tvThird);
		fourthText = (TextView) view.findViewById(R.id.tvFourth);
		placeholderView = view.findViewById(R.id.viewPlaceholder);

		bindItems();
		return view;
	}

	private void bindItems() {
		Resources resources = activity.getResources();
		// The communication names array must hold at least four entries here, and the platform
		// array at least three, or the indexing below throws.
		if (type == 1) {
			// 如果是沟通
			drawables[0] = resources
					.getDrawable(R.drawable.iv_patient_335_selector);
			drawables[1] = resources
					.getDrawable(R.drawable.iv_workmate_335_selector);
			drawables[2] = resources
					.getDrawable(R.drawable.iv_talkgroup_335_selector);
			drawables[3] = resources
					.getDrawable(R.drawable.iv_project_335_selector);
			// All four labels are used in this mode, so the placeholder is hidden.
			placeholderView.setVisibility(View.GONE);

			String[] names = resources
					.getStringArray(R.array.workbench_communication_name);
			firstText.setText(names[0]);
			secondText.setText(names[1]);
			thirdText.setText(names[2]);
			fourthText.setText(names[3]);

			// setCompoundDrawables draws each drawable within its bounds, so setDrawableBounds
			// first gives it its minimum size; drawables taken from resources otherwise have empty
			// bounds and would not appear.
			firstText.setCompoundDrawables(null,
					setDrawableBounds(drawables[0]), null, null);
			secondText.setCompoundDrawables(null,
					setDrawableBounds(drawables[1]), null, null);
			thirdText.setCompoundDrawables(null,
					setDrawableBounds(drawables[2]), null, null);
			fourthText.setCompoundDrawables(null,
					setDrawableBounds(drawables[3]), null, null);

			firstText.setOnClickListener(this);
			secondText.setOnClickListener(this);
			thirdText.setOnClickListener(this);
			fourthText.setOnClickListener(this);
		} else if (type == 3) {
			// 如果是平台
			drawables[0] = resources
					.getDrawable(R.drawable.iv_apply_record_335_selector);
			drawables[1] = resources
					.getDrawable(R.drawable.iv_askdraid_335_selector);
			drawables[2] = resources
					.getDrawable(R.drawable.iv_askdr_ring_selector);
			// The platform mode has only three entries, so the fourth label is hidden and gets no
			// listener.
			fourthText.setVisibility(View.GONE);
			placeholderView.setVisibility(View.VISIBLE);

			String[] names = resources
					.getStringArray(R.array.workbench_platform_name);
			firstText.setText(names[0]);
			secondText.setText(names[1]);
			thirdText.setText(names[2]);

			firstText.setCompoundDrawables(null,
					setDrawableBounds(drawables[0]), null, null);
			secondText.setCompoundDrawables(null,
					setDrawableBounds(drawables[1]), null, null);
			thirdText.setCompoundDrawables(null,
					setDrawableBounds(drawables[2]), null, null);

			firstText.setOnClickListener(this);
			secondText.setOnClickListener(this);
			thirdText.setOnClickListener(this);

		}
	}

	/**
	 * Sets the bounds to the minimum width and height and returns the same drawable, so it can be
	 * passed inline.
	 */
	public Drawable setDrawableBounds(Drawable drawable) {
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The type is checked first because the same ids open different screens in each mode: for
		// example, tvFirst opens the patient list for type 1 but the apply-service record for type
		// 3.
		if (type == 1) {
			// 如果是沟通
			if (id == R.id.tvFirst) {
				ActivityNavigator.openPatientList(activity);
			}
			if (id == R.id.tvSecond) {
				ActivityNavigator.openWorkmateList(activity);
			}
			if (id == R.id.tvThird) {
				ActivityNavigator.openTalkGroupList(activity);
			}
			if (id == R.id.tvFourth) {
				ActivityNavigator.openProjectList(activity);
			}
		} else if (type == 3) {
			// 如果是平台
			if (id == R.id.tvFirst) {
				ActivityNavigator.openDoctorApplyServiceRecord(activity);
			}
			if (id == R.id.tvSecond) {
				ActivityNavigator.openChatNew(activity);
			}
			if (id == R.id.tvThird) {
				ActivityNavigator.openSystemMessage(activity);
			}
			if (id == R.id.tvFourth) {
			}
		}

	}
}
