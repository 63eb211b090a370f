package com.zalsabex.askdr.activitys.history;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.zalsabex.askdr.bean.history.IllnessDetailBeanTo;

/**
 * The detail of one illness of the list ("illnessId"; the patient's "patientid" when a doctor
 * looks): the illness detail screen, given the illness to show.
 */
public class IllnessInfoActivity extends IllnessDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The detail is put into the intent before super.onCreate, so it is already there when the
		// parent screen starts.
		IllnessDetailBeanTo detail = new IllnessDetailBeanTo();
		detail.setTid(getIntent().getStringExtra("illnessId"));
		detail.setPatientId(getIntent().getStringExtra("patientid"));
		// The token comes from the default preferences and is null when none is stored.
		detail.setToken(PreferenceManager.getDefaultSharedPreferences(this).getString("tokenid", null));
		getIntent().putExtra("detailBean", detail);
		super.onCreate(savedInstanceState);
	}
}
