/*
 * Hosts a DoctorInfoLayout built from the launching intent's index, name and extra text, added to
 * the inflated layout before it becomes the content view. When a request with code 702 returns
 * RESULT_OK with data, four string results are stored in the public fields and the layout shows
 * the company and department joined by a hyphen.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.guide.DoctorInfoLayout;
import com.zalsabex.askdr.common.base.BaseActivity;

public class DoctorSetDefaultInfoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout upParentLayout;
	private DoctorInfoLayout infoView;
	View contentView = null;
	public String company;
	public String department;
	public String title;
	public String extraDataFourth;
	public String extraDataFor;
	public String extraData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to 1 when the intent carries no INTENT_DATA.
		int index = intent.getIntExtra("INTENT_DATA", 1);
		String name = intent.getStringExtra("INTENT_DATA_SEC");
		extraData = intent.getStringExtra("INTENT_DATA_THI");
		extraDataFor = intent.getStringExtra("INTENT_DATA_FOR");
		// Inflated by hand so DoctorInfoLayout can be added to llUpParent before setContentView.
		contentView = getLayoutInflater().inflate(R.layout.activity_dr_information, null);
		upParentLayout = (LinearLayout)contentView.findViewById(R.id.llUpParent);
		infoView = new DoctorInfoLayout(this, index, name, extraData);
		upParentLayout.addView(infoView);
		setContentView(contentView);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void fillData() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with RESULT_OK are read, and only for request code 702; null data is
		// ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 702:
				if (data!=null) {
					company = (String) data.getSerializableExtra("INTENT_DATA");
					department = (String) data.getSerializableExtra("INTENT_DATA_SEC");
					title = (String) data.getSerializableExtra("INTENT_DATA_THI");
					extraDataFourth = (String) data.getSerializableExtra("INTENT_DATA_FOR");
					
					// Company "X" and department "Y" show as "X-Y"; each extra is cast to String,
					// so each must hold a String or be absent.
					infoView.setCompany(company + "-" + department);
				}
				break;
			default:
				break;
			}
		}
	}

	

}
