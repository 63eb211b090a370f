package com.zalsabex.askdr.activitys.project.view;

import android.view.View;
import android.widget.EditText;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;
import com.zalsabex.askdr.common.widget.CheckBox;
import com.zalsabex.askdr.common.widget.RadioButton;
import com.zalsabex.askdr.common.widget.RadioGroup;

/**
 * The times of a medicine. Dose time: morning, noon, evening (0-2) may go together; "other" (3)
 * stands alone and takes a typed time. Meal time: before, during, after (0-2) or "other" (3) with
 * a typed time.
 */
class DoseTimeCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final MedicineValueEntity bean;
	private final CheckBox other;
	private final EditText doseOtherEdit;
	private final CheckBox[] times;
	private final EditText mealOtherEdit;

	DoseTimeCheckListener(UseMedicineView view, MedicineValueEntity bean, CheckBox other, EditText doseOtherEdit,
			CheckBox am, CheckBox cm, CheckBox pm, EditText mealOtherEdit) {
		this.bean = bean;
		this.other = other;
		this.doseOtherEdit = doseOtherEdit;
		this.times = new CheckBox[] { am, cm, pm };
		this.mealOtherEdit = mealOtherEdit;
	}

	@Override
	public void onCheckedChanged(RadioButton button) {
		// One listener serves both groups. Buttons are told apart by identity first, and only a
		// button that is neither "other" nor a dose time counts as a meal time.
		int id = button.getId();
		if (button == other) {
			bean.setDosetime(3, button.isChecked());
			doseOtherEdit.setVisibility(button.isChecked() ? View.VISIBLE : View.GONE);
			if (button.isChecked()) {
				// The bean is set directly as well as the boxes, so it holds whether or not
				// setChecked reports back here.
				for (int i = 0; i < times.length; i++) {
					times[i].setChecked(false);
					bean.setDosetime(i, false);
				}
			} else {
				bean.setDoseRemark("");
			}
			return;
		}
		for (int i = 0; i < times.length; i++) {
			if (button == times[i]) {
				bean.setDosetime(i, button.isChecked());
				// Checking a time while "other" is on turns "other" off, clears its typed time and
				// hides its field, so the two are never set together.
				if (button.isChecked() && other.isChecked()) {
					other.setChecked(false);
					bean.setDosetime(3, false);
					bean.setDoseRemark("");
					doseOtherEdit.setVisibility(View.GONE);
				}
				return;
			}
		}
		// Only the newly checked button counts; the one being unchecked in the group is ignored.
		if (button.isChecked()) {
			// Any id other than the three meal ids maps to 3, "other".
			int meal = id == R.id.rb_am ? 0 : id == R.id.rb_cm ? 1 : id == R.id.rb_pm ? 2 : 3;
			bean.setMealtime(meal);
			// The typed meal time is shown and kept only while "other" is chosen.
			mealOtherEdit.setVisibility(meal == 3 ? View.VISIBLE : View.GONE);
			if (meal != 3) {
				bean.setMealRemark("");
			}
		}
	}
}
