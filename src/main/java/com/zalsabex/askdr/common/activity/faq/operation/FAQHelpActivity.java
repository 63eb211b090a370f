/*
 * Shows a help screen of numbered tips in two sections, whose rows appear only once the server
 * returns a price. fillData first reads three operation texts and two charge texts from string
 * resources and sets the HTML hint, then requests the price. loadContents must run first because
 * addAllItems reads the arrays it fills. On success the price is formatted into priceText and one
 * row per text is inflated into the matching container; on failure only a toast appears.
 */
package com.zalsabex.askdr.common.activity.faq.operation;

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

public class FAQHelpActivity extends BaseActivity {
	/**
	 * Each array index also sets the row's shown number and which row hides its divider.
	 */
	private String[] opContents;
	private String[] chargeContents;
	/**
	 * Set in onSuccess just before addChargeItem reads it.
	 */
	private String priceText;
	
	private TextView importText;

	private LinearLayout opContainer;
	private LinearLayout chargeContainer;
	private TextView titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_help);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		opContainer = (LinearLayout) findViewById(R.id.llFAQOp);
		chargeContainer = (LinearLayout) findViewById(R.id.llFAQCharge);
		importText = (TextView) findViewById(R.id.tvImport);
		titleText = (TextView) findViewById(R.id.tvFAQHelpTitle);
	}
	@Override
	protected void fillData() {
		setTitle("帮助信息", true);
		loadContents();
		loadPrice();
	}
	
	private void loadContents(){
		opContents = new String[3];
		chargeContents = new String[2];
		opContents[0] = getResources().getString(R.string.faq_help_content_op_first);
		opContents[1] = getResources().getString(R.string.faq_help_content_op_second);
		opContents[2] = getResources().getString(R.string.faq_help_content_op_third);
		chargeContents[0] = getResources().getString(R.string.faq_help_content_charge_first);
		chargeContents[1] = getResources().getString(R.string.faq_help_content_charge_second);
		importText.setText(Html.fromHtml(getResources().getString(R.string.faq_help_content_hint)));
	}
	
	private void loadPrice() {
		showLoadingDialog();
		BaseRequest<String> callback=new BaseRequest<String>(this) {
			
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				FAQHelpActivity.this.dismissLoadingDialog();
				// Rows are added only when the response carries data. A non-numeric data string
				// makes Integer.valueOf throw NumberFormatException.
				if(null!=result.getData()){
					priceText = StringUtils.getPrice(Integer.valueOf(result.getData()));
					addAllItems();
				}
			}
			
			@Override
			public void onFaild(String code, String msg) {
				FAQHelpActivity.this.dismissLoadingDialog();
				T.showShort(FAQHelpActivity.this.contex, msg);
			}
		};
		callback.isListData();
		HashMap<String,String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		// doctorId is sent only when getTid returns a non-empty value.
		String doctorId = getTid();
		if(!StringUtils.isEmpty(doctorId)){
			reqParms.put("doctorId",doctorId);
		}
		new ApiRequest("faq.doctor.getFaqPrice", reqParms, callback).send(this,"URL_FAQ_333");
	}
	
	private void addAllItems(){
		// Operation rows are added before charge rows, each section in index order.
		if (opContents != null && opContents.length > 0) {
			for (int i = 0; i < opContents.length; i++) {
				addOpItem(i);
			}
		}
		if (chargeContents != null && chargeContents.length > 0) {
			for (int i = 0; i < chargeContents.length; i++) {
				addChargeItem(i);
			}
		}
	}
	
	private void addChargeItem(int i) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_faq_help, null);
		TextView tvNo = (TextView) view.findViewById(R.id.tvNo);
		TextView tvNoData = (TextView) view.findViewById(R.id.tvNoData);
		View viewLine = view.findViewById(R.id.viewLine);
		viewLine.setVisibility(View.VISIBLE);
		// Shown numbers start at 1, so index 0 is labelled "1".
		tvNo.setText(String.valueOf(i+1));
		String content = chargeContents[i];
		// String.replace changes every "@" in the first charge text to priceText. Index 1, the
		// last charge row, hides its divider.
		switch (i) {
		case 0:
			content = content.replace("@", priceText);
			tvNoData.setText(Html.fromHtml(content));
			break;
		case 1:
			tvNoData.setText(Html.fromHtml(content));
			viewLine.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		chargeContainer.addView(view);
	}

	private void addOpItem(int i) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_faq_help, null);
		TextView tvNo = (TextView) view.findViewById(R.id.tvNo);
		TextView tvNoData = (TextView) view.findViewById(R.id.tvNoData);
		View viewLine = view.findViewById(R.id.viewLine);
		viewLine.setVisibility(View.VISIBLE);
		tvNo.setText(String.valueOf(i+1));
		String content = opContents[i];
		// Only index 2, the last of the three operation texts, hides its divider.
		switch (i) {
		case 0:
			tvNoData.setText(Html.fromHtml(content));
			break;
		case 1:
			tvNoData.setText(Html.fromHtml(content));
			break;
		case 2:
			tvNoData.setText(Html.fromHtml(content));
			viewLine.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		opContainer.addView(view);
	}
	
	@Override
	public void onClick(View v) {
		// Only BaseActivity's handling applies to clicks on this screen.
		super.onClick(v);
		v.getId();
	}
}
