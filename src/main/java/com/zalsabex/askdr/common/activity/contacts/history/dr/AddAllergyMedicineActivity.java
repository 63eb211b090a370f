/*
 * Collects an allergen name plus any number of medicine rows that the user adds at runtime, and
 * posts them as one JSON string array to the medicalrecord.allergy.insertAllergy API. The add
 * button inflates a row into medicineContainer and records it in medicineItems, and each row's
 * close icon removes it from both again. The confirm button checks the name, serialises the name
 * and row texts, and calls submitAllergy. On success the activity sets result code 1 and finishes.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;


import com.zalsabex.askdr.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.AllergyBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddAllergyMedicineActivity extends BaseActivity{
	private Button addMedicineButton;
	private Button sureButton;
	private EditText allergyNameInput;
	private LinearLayout medicineContainer;
	private Context context;
	/**
	 * Mirrors the rows in medicineContainer in display order; the submitted array lists row texts
	 * in this order.
	 */
	private List<View> medicineItems = new ArrayList<View>();
	private View currentMedicineItem;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_allergymedicine);
		medicineContainer = (LinearLayout) findViewById(R.id.rl_addallergymedicine);
		allergyNameInput = (EditText) findViewById(R.id.et_addallergymedicine);
		addMedicineButton = (Button) findViewById(R.id.btn_addallergymedicine);
		addMedicineButton.setOnClickListener(this);
		sureButton = (Button) findViewById(R.id.btn_addmedicinesure);
		sureButton.setOnClickListener(this);
		context = this;
		findView();
		fillData();
	}

	@Override
	public void findView() {
		setTitle("添加", true);
	}

	@Override
	public void fillData() {

	}

	
	@Override  
    public void onResume() {  
        // Analytics page and session calls run in pairs: every onPageStart/onResume here is
        // matched by onPageEnd/onPause in onPause.
        super.onResume();       //统计时长  
        //友盟统计
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
    }  
    @Override  
    public void onPause() {  
        super.onPause();  
        //友盟统计
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
    }
    
    @Override
	public void onClick(View v) {
    	super.onClick(v);
    	if (v == addMedicineButton) {
    		// Every tap adds a fresh, empty row, so several rows can exist at once;
    		// currentMedicineItem only points at the latest one.
    		currentMedicineItem = LayoutInflater.from(context).inflate(R.layout.item_childmedicine, null);
    		ImageView iv_close = (ImageView) currentMedicineItem.findViewById(R.id.iv_chileaddmedicineclose);
    		iv_close.setOnClickListener(closeItemListener);
    		medicineContainer.addView(currentMedicineItem);
    		medicineItems.add(currentMedicineItem);
    	}
    	if (v == sureButton) {
    		// Only the allergen name is checked, so rows left blank are still sent as "" entries.
    		if(StringUtils.isEmpty(allergyNameInput.getText().toString())) {
    			T.showShort(context, "过敏原名称不能为空");
    		} else {
    			String nameOne = allergyNameInput.getText().toString();
    			List<String> lastName = new ArrayList<String>();
    			// Built by hand as a JSON array, e.g. name "n" with rows "a" and "b" gives ["n","a","b"];
    			// backslashes are escaped before quotes so the added escapes are not doubled.
    			StringBuffer sb = new StringBuffer("[");

    			// When medicine rows exist the name field is sent first, followed by the row texts;
    			// with no rows only the name is sent.
    			if (medicineItems.size() > 0) {
    				sb.append("\"" + nameOne.replace("\\", "\\\\").replace("\"", "\\\"") + "\",");
    				for(int i = 0; i < medicineItems.size(); i++) {
    					EditText et_chilemedicine = (EditText)medicineItems.get(i).findViewById(R.id.et_chilemedicine);
    					String medicine = et_chilemedicine.getText().toString();
    					// 转义JSON字符串中的反斜杠和引号
    					sb.append("\"" + medicine.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
    					if(i!= (medicineItems.size() - 1)) {
    						sb.append(",");
    					}
    				}
    				for(int i =0; i  < lastName.size() ; i++) {
    					nameOne = nameOne + lastName.get(i);
    				}
    			} else {
    				nameOne = allergyNameInput.getText().toString();
    				sb.append("\"" + nameOne.replace("\\", "\\\\").replace("\"", "\\\"") + "\""); 
    			}
    			sb.append("]");
    			// A doctor submits for the selected patient, while any other user submits for
    			// themselves, passing their own tid as both patientId and creator.
    			if(isDoctor()) {
        			submitAllergy(sb.toString(), getPatientID(), getTid());
    			} else {
        			submitAllergy(sb.toString(), getTid(), getTid());
    			}
    		}
    	}
	}
    
    //定义布局item关闭事件监听
  	View.OnClickListener closeItemListener = new View.OnClickListener() {
  		@Override
  		public void onClick(View arg0) {
  			// The close icon's direct parent must be the row root that was added to the container
  			// and list, or neither removal would match.
  			medicineContainer.removeView((View)arg0.getParent());
  			medicineItems.remove((View)arg0.getParent());
  		}
  	};

  	/**
  	 * Shows a loading dialog and sends the request; both callbacks dismiss it, and on failure
  	 * nothing else happens, so the user stays on the form and can retry.
  	 */
  	private void submitAllergy(String allergyName, String patientId, String uid) {
  		showLoadingDialog();
  		BaseRequest<AllergyBean> callback = new BaseRequest<AllergyBean>(
  				AddAllergyMedicineActivity.this) {
  			@Override
  			public void onSuccess(ResultBaseBean<AllergyBean> result) {
  				dismissLoadingDialog();
  				T.showShort(context, "添加成功");
  				// The launching activity receives result code 1 before this screen closes.
  				setResult(1);;
  				finish();
  			}

  			@Override
  			public void onFaild(String code, String msg) {
  				dismissLoadingDialog();
  			}
  		};
  		HashMap<String, String> reqParms = new HashMap<String, String>();
  		reqParms.put("token", getToken());
  		reqParms.put("allergyNameArray", allergyName);
  		reqParms.put("patientId", patientId);
  		// The creator is sent as a small JSON object string; for example, uid "42" becomes
  		// {"tid":"42"}.
  		reqParms.put("createUser", "{\"tid\":\"" + uid + "\"}");
  		new ApiRequest("medicalrecord.allergy.insertAllergy", reqParms,
  				callback).send(AddAllergyMedicineActivity.this);
  	}
}
