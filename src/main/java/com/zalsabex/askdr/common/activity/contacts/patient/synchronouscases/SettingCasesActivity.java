/*
 * Shows and toggles one on/off setting for the user's health records. loadSettings runs once on
 * create: it fetches the setting for getTid() and stores the returned userId and openStatus. It
 * shows checked_bg for "0" and unchecked_bg for "1". Tapping the row sends the opposite value
 * through updateOpenStatus, using the stored userId, and a successful reply stores the new status
 * and swaps the image.
 */
package com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.info.HealthRecordSettingBean;
import com.zalsabex.askdr.common.bean.info.ThirdHospitalBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

public class SettingCasesActivity extends BaseActivity {
	
	private ImageView settingImage;
	private LinearLayout settingLayout;
	private String userId;
	/**
	 * Holds "0" or "1" as last reported or set by the server; it stays null until loadSettings
	 * succeeds.
	 */
	private String openStatus;
	
	private String state="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_cases);
		findView();
		fillData();
		loadSettings();
	}

	@Override
	protected void findView() {
		setTitle("病例设置", true);
		ivLeft.setOnClickListener(this);
		settingImage =(ImageView)findViewById(R.id.ivSetting);
		settingLayout =(LinearLayout)findViewById(R.id.llSetting);
	}

	@Override
	protected void fillData() {
		
		settingLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ivLeft){
			finish();
		}else if(v.getId()==R.id.llSetting){
			// "1" requests "0" and "0" requests "1". Any other value, including null before the
			// first load finishes, sends nothing.
			if("1".equals(openStatus)){
				updateOpenStatus("0");
			}
			if("0".equals(openStatus)){
				updateOpenStatus("1");
			}
		}
	}
	
	
	/**
	 * 初始加载开通病例状态
	 */
	public void loadSettings(){
		showLoadingDialog();
		BaseRequest<HealthRecordSettingBean> callback = new BaseRequest<HealthRecordSettingBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<HealthRecordSettingBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					// Both values are kept for later updates, which send this userId rather than
					// getTid().
					userId=result.getData().getUserId();
					openStatus=result.getData().getOpenStatus();
					if("0".equals(openStatus)){
						settingImage.setImageDrawable(getResources().getDrawable(
								R.drawable.checked_bg));
					}else if("1".equals(openStatus)){
						settingImage.setImageDrawable(getResources().getDrawable(
								R.drawable.unchecked_bg));
					}
				} 
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userId", getTid());
		reqParms.put("token", getToken());
		new ApiRequest("healthRecord.findSystemSetting", reqParms, callback)
				.send(this);
	}
	
	/**
	 * 修改病例开启状态
	 * @param state
	 */
	public void updateOpenStatus(final String state){
		showLoadingDialog();
		BaseRequest<ThirdHospitalBean> callback = new BaseRequest<ThirdHospitalBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<ThirdHospitalBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					openStatus=state;
					if ("0".equals(state)) {
					
						settingImage.setImageDrawable(getResources().getDrawable(
								R.drawable.checked_bg));
					} else if ("1".equals(state)) {
						
						settingImage.setImageDrawable(getResources().getDrawable(
								R.drawable.unchecked_bg));
					}
				} 
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userId", userId);
		reqParms.put("token", getToken());
		reqParms.put("key", "OPEN_OR_CLOSE");
		reqParms.put("value", state);
		callback.isListData();
		new ApiRequest("healthRecord.systemSetting", reqParms,
				callback).send(this);
	}
	
}
