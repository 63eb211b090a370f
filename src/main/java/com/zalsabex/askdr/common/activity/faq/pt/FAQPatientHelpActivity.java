/*
 * Shows a payment help screen: three explanatory texts from string resources are numbered and
 * stacked into a container, but only once the fee request succeeds. fillData loads the texts into
 * contents, then asks the faq.doctor.getFaqPrice API for the fee, passing the token and, when the
 * launching intent carried one, a doctor id. On success the fee is formatted into price, and
 * addAllItems inflates one row per text, putting the fee into the first one. On failure the server
 * message is toasted and no rows are added.
 */
package com.zalsabex.askdr.common.activity.faq.pt;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

//付费帮助界面
public class FAQPatientHelpActivity extends BaseActivity {
	
	
	/**********************控件变量**********************/
	// 付费说明容器
	private LinearLayout chargeLayout;

	/**********************数据变量**********************/
	// 付费说明文字信息
	private String[] contents;
	// 医生id
	private String doctorId;
	
	// 费用信息
	private String price;
	
	/**********************系统回调**********************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_faq_help);
		// The doctor id is optional; when the extra is absent or empty, requestPrice leaves
		// doctorId out of the request parameters.
		doctorId = getIntent().getStringExtra("INTENT_DATA");
		findView();
		fillData();
	}
	
	@Override
	protected void findView() {
		chargeLayout = (LinearLayout)findViewById(R.id.llFAQCharge);
	}

	@Override
	protected void fillData() {
		setTitle("帮助信息",true);
		// Texts are loaded before the fee request because its success handler builds rows from
		// contents; addAllItems also skips building when contents is null or empty.
		loadContents();
		requestPrice();
	}
	
	/**********************内部方法**********************/
	
	/**
	 * 初始化数据
	 */
	private void loadContents(){
		// Order matters: index 0 is the text that receives the fee, and index 2 is drawn without a
		// trailing divider in addItem.
		contents = new String[3];
		contents[0] = getResources().getString(R.string.faq_help_content_charge_first);
		contents[1] = getResources().getString(R.string.faq_help_content_charge_second);
		contents[2] = getResources().getString(R.string.faq_help_content_charge_third);
	}
	
	/**
	 * 获取价格信息
	 */
	private void requestPrice(){
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				if(result.getData()!=null){
					// The fee arrives as a numeric string and is parsed as an int before
					// formatting; a null data field leaves the screen without rows.
					price = StringUtils.getPrice(Integer.valueOf(result.getData()));
					addAllItems();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(FAQPatientHelpActivity.this.contex, msg);
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		if(!StringUtils.isEmpty(doctorId)){
			reqParms.put("doctorId", doctorId);
		}
		new ApiRequest("faq.doctor.getFaqPrice", reqParms, callback).send(this, "URL_FAQ_333");
	}
	
	/**
	 * 内容说明
	 */
	private void addAllItems(){
		if(contents!=null && contents.length>0){
			for(int i=0;i<contents.length;i++){
				addItem(i);
			}
		}
	}
	
	/**
	 * 说明内容信息
	 */
	private void addItem(int i){
		// Rows are numbered from 1, so index 0 is labelled 1; every row starts with its divider
		// visible and only the case for index 2 hides it.
		View v = LayoutInflater.from(this).inflate(R.layout.item_faq_help, null);
		TextView tvNo = (TextView)v.findViewById(R.id.tvNo);
		TextView tvNoData = (TextView)v.findViewById(R.id.tvNoData);
		View viewLine = v.findViewById(R.id.viewLine);
		viewLine.setVisibility(View.VISIBLE);
		tvNo.setText((i+1)+ "");
		String content = contents[i];
		switch (i) {
		case 0: {
			// The @ placeholder in the first text is replaced by the formatted fee before the text
			// is rendered as HTML.
			String priceContent = content.replace("@", price);
			tvNoData.setText(Html.fromHtml(priceContent));
			break;
		}
		case 1: {
			tvNoData.setText(Html.fromHtml(content));
			break;
		}
		case 2: {
			tvNoData.setText(Html.fromHtml(content));
			viewLine.setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}
		chargeLayout.addView(v);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}
	
}
