/*
 * Shows the app's about screen. onCreate inflates the layout and calls findView, which sets the
 * title and back icon, shows the installed version name, and registers this activity as the click
 * listener for three rows. onClick maps the tapped row to a web-page type key and a title string,
 * and passes both to ActivityNavigator.openWebViewByType.
 */
package com.zalsabex.askdr.common.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.AppUtils;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvVersion;
	private LinearLayout llImpressum;
	private LinearLayout llPartner;
	private LinearLayout llStatement;
	private LinearLayout llVersion;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

		findView();
        fillData();
    }
	


	@Override
	protected void findView() {

		// Concatenating with "" turns the CharSequence from getText into a String.
		setTitle(getResources().getText(R.string.tip_setup_about_title)+"", true);
		setIvLeftBackground(R.drawable.ic_back_selector);
		
		llVersion = (LinearLayout) findViewById(R.id.llVersion);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(AppUtils.getAppVersionName(this));
		llImpressum = (LinearLayout) findViewById(R.id.llImpressum);
		llPartner = (LinearLayout) findViewById(R.id.llPartner);
		llStatement  = (LinearLayout) findViewById(R.id.llStatement);
		// Only these three rows get the listener, so taps on llVersion never reach onClick.
		llImpressum.setOnClickListener(this);
		llPartner.setOnClickListener(this);
		llStatement.setOnClickListener(this);
	}

	@Override
	protected void fillData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Rows are told apart by view id. Each branch pairs a fixed type key with a localized
		// title from resources.
		if(v.getId() == R.id.llImpressum){//公司信息
			ActivityNavigator.openWebViewByType(this, "ASKDR_COMPAY_INFO", 
					getResources().getString(R.string.tip_setup_about_impressum));
		}else if(v.getId() == R.id.llPartner){//合作伙伴
			ActivityNavigator.openWebViewByType(this, "ASKDR_PARTER", 
					getResources().getString(R.string.tip_setup_about_partner));
		}else if(v.getId() == R.id.llStatement){//服务条款
			// The terms row opens a different page type depending on isDoctor(), with the same
			// title in both cases.
			if(isDoctor()){
				ActivityNavigator.openWebViewByType(this, "ASKDR_DOCTOR_TERMS_SERVICE", 
						getResources().getString(R.string.tip_setup_about_statement));
			}else{
				ActivityNavigator.openWebViewByType(this, "ASKDR_PATEINT_TERMS_SERVICE", 
						getResources().getString(R.string.tip_setup_about_statement));
			}
			
		}
	}

}
