/*
 * Shows a titled income screen with one tappable row, which opens a further income screen through
 * ActivityNavigator.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;

public class MyInComeListActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout incomeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myincome_list);
		// findView must follow setContentView, because findViewById looks up views in the layout
		// inflated just above.
		findView();
		fillData();

	}

	@Override
	protected void findView() {
		incomeLayout = (LinearLayout) findViewById(R.id.llServerInCome);
		incomeLayout.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		setTitle("我的收入", true);

	}

	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first; after that, only the llServerInCome row leads
		// anywhere.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.llServerInCome) {
			ActivityNavigator.openMyIncome(this);
		}
	}

}
