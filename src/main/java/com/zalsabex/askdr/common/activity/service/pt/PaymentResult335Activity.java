/*
 * Shows the outcome of a payment for one order. onCreate reads the order and a pay status from the
 * launching intent, findView binds the views, and fillData picks the icon, background colour,
 * message and button label from the pay status and the order's state. The same pay status drives
 * onClick on the bottom button. After success it syncs contacts and opens the order list; for any
 * other status it reopens payment. The back key and the ivLeft view both go to the order list and
 * finish this screen.
 */
package com.zalsabex.askdr.common.activity.service.pt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.service.view.WarmPromptView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.AddressBookSyncer;
import com.zalsabex.base.utils.StringUtils;

/**
 * 支付结果界面
 *
 */
public class PaymentResult335Activity extends BaseActivity {

	private TextView resultText;
	
	private ImageView resultIcon;
	
	private TextView priceText;
	
	private TextView orderNoText;
	
	private LinearLayout warmPromptLayout;
	
	private TextView hotLineText;
	
	private Button completeButton;
	
	private TextView agreeTimeText;
	
	private View dividerLine;
	
	private ScrollView resultScroll;
	
	//对应的订单对象
	private PtOrderBean order;
	
	//支付结果(0:cancel,1:failed,2:success)
	private int payStatus;
	
	private LinearLayout resultBgLayout;
	
	/**
	 * Copied from the order in onCreate, and stays 0 when no order was passed. A value of 2
	 * switches the success and failure messages to their project variants and hides the prompt
	 * views.
	 */
	private int orderState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_result);
		Intent intent = getIntent();
		order = (PtOrderBean) intent.getSerializableExtra("INTENT_DATA");
		//获取订单的状态
		if (order != null) {
			orderState = order.getOrderState();
		}
		// Defaults to -1 when the extra is missing, so fillData leaves the result views unfilled
		// and onClick ignores the button.
		payStatus = intent.getIntExtra("INTENT_DATA_SEC", -1);
		// The views must be bound before fillData, which writes into them.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		
		dividerLine = findViewById(R.id.vLine);
		//默认先隐藏掉
		dividerLine.setVisibility(View.GONE);
		
		resultScroll = (ScrollView) findViewById(R.id.svResult);
		
		resultText = (TextView) findViewById(R.id.tvPayResultText);
		
		resultIcon = (ImageView) findViewById(R.id.ivPayResultIcon);
		
		priceText = (TextView) findViewById(R.id.tvPayPrice);
		
		orderNoText = (TextView) findViewById(R.id.tvPayOrder);
		
		warmPromptLayout = (LinearLayout) findViewById(R.id.llWarmPrompt);
		
		hotLineText = (TextView) findViewById(R.id.tvHotLine);
		
		completeButton = (Button) findViewById(R.id.btnComplete);
		completeButton.setOnClickListener(this);
		
		agreeTimeText = (TextView) findViewById(R.id.tvAgreeTime);
		
		resultBgLayout = (LinearLayout) findViewById(R.id.llResultBg);
	}

	@Override
	protected void fillData() {
		setTitle(getResources().getString(
				R.string.V335_pay_result_title), true);
		
		// Any non-negative status fills in the price and order number. Only 2 counts as success,
		// so 0 (cancel) and 1 (failed) both take the failure branch.
		if(payStatus >= 0){
			double originPrice = order.getOriginPrice();
			String orderNo = order.getOrderNo();
			
			//设置价格
			priceText.setText(StringUtils.getPrice(originPrice) + "元");
			//设置订单号
			orderNoText.setText(orderNo);
			
			//支付成功
			if (payStatus == 2) {
				resultIcon
						.setImageResource(R.drawable.iv_pay_success);
				resultBgLayout.setBackgroundColor(getResources().getColor(R.color.btn_something_res_4cd1c7));
				completeButton.setText("完成");
				// For example, payStatus 2 with orderState 1 shows the success text, the 24-hour
				// hint and a warm prompt view. With orderState 2, the hint and prompt are both
				// hidden.
				if (orderState != 2) {
					// 设置文本
					resultText
							.setText(Html
									.fromHtml(getResources()
											.getString(
													R.string.V335_pay_result_success_text)));
					agreeTimeText.setVisibility(View.VISIBLE);
					agreeTimeText.setText("（24小时内）");
					warmPromptLayout.setVisibility(View.VISIBLE);
					WarmPromptView paymentWarmPromap = new WarmPromptView(
							this);
					warmPromptLayout.addView(paymentWarmPromap.createView());
				} else {
					// 设置文本
					resultText
							.setText(Html
									.fromHtml(getResources()
											.getString(
													R.string.V335_pay_result_project_success_text)));
					agreeTimeText.setVisibility(View.GONE);
					warmPromptLayout.setVisibility(View.GONE);
				}
			} else {
				resultIcon
						.setImageResource(R.drawable.iv_pay_failed);
				resultBgLayout.setBackgroundColor(getResources().getColor(R.color.btn_red_bg_normal_fe6260));
				if (orderState != 2) {
					// 设置文本
					resultText
							.setText(Html
									.fromHtml(getResources()
											.getString(
													R.string.V335_pay_result_failed_text)));
				} else {
					// 设置文本
					resultText
							.setText(Html
									.fromHtml(getResources()
											.getString(
													R.string.V335_pay_result_project_failed_text)));
				}
				warmPromptLayout.setVisibility(View.GONE);
				agreeTimeText.setVisibility(View.GONE);
				// This label matches the onClick branch that reopens payment for any non-success
				// status.
				completeButton.setText("重新支付");
			}
			
		}
		
	}


	@Override
	public void onClick(View v) {
		int resID = v.getId();
		if(resID == R.id.btnComplete){
			if(payStatus >= 0){
				//修改畅通信息,需要是支付成功完成后才修改畅通信息
				if (payStatus == 2) {
					//同步修改畅通信息成员
					AddressBookSyncer.syncAddressBook(this.getToken(), BaseApplication.getInstance(), this.contex, "BROAD_CASE_UPDATE_PATIENT_CONTACTS_LIST");
					// After syncing, the order list is opened and this screen is finished, so
					// going back does not return here.
					ActivityNavigator.openPtMyOrder(this);
					finish();
				}else{//重新支付，跳转到支付界面
					// The same order object is handed back to the payment screen, and this result
					// screen closes.
					ActivityNavigator.openPay335ForResult(this, order,-1);
					finish();
				}
			}
		}else if(resID == R.id.ivLeft){
			ActivityNavigator.openPtMyOrder(this);
			finish();
		}
	}
	
	/**
	 * 重写回退事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any back press goes to the order list whatever the pay status, the same as an ivLeft
		// click.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ActivityNavigator.openPtMyOrder(this);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
