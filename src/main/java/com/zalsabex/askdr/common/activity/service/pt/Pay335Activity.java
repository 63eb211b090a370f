/*
 * Runs the payment screen for an order passed in the intent. It loads the pay channels from the
 * server and shows them as a single-choice list. On pay, it asks the server for payment parameters
 * and hands them to a WXPay (WeChat), TBPay (Alipay) or UNPay wrapper. Results come back through
 * onActivityResult, the "pay.result.broadcast" receiver, or an onResume fallback for the "yinlian"
 * channel. Each path ends in notifyPayFinish, which reports to the server, or onPayFailed, which
 * then opens the result screen. Every request clears and refills the shared params map, and the
 * paid and activityResultReceived flags decide whether the onResume fallback fires.
 */
package com.zalsabex.askdr.common.activity.service.pt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.service.view.WarmPromptView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.PayBean;
import com.zalsabex.askdr.common.bean.user.PayChannelBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.AddressBookSyncer;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.pay.PayManager;
import com.zalsabex.askdr.common.pay.taobao.TBPay;
import com.zalsabex.askdr.common.pay.taobao.TBPayParamBean;
import com.zalsabex.askdr.common.pay.union.UNPay;
import com.zalsabex.askdr.common.pay.weixin.WXPay;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付界面：选择支付渠道并发起支付
 */
public class Pay335Activity extends BaseActivity {
	
	/**
	 * Container that gets the warm prompt view inserted at index 0, so the prompt sits above the
	 * rest of the page.
	 */
	private LinearLayout payParentLayout;
	
	private TextView priceView;
	
	//支付按钮
	private Button payButton;
	
	/**
	 * Holds one inflated row per channel in list order, so child j matches payChannels index j;
	 * the row click handler expects every child to have an ivChecked view.
	 */
	private LinearLayout payWayLayout;
	
	/**
	 * Null until the first pay click; notifyPayFinish sends it and onResume compares it to
	 * "yinlian".
	 */
	private String selectedChannelCode;
	
	//支付结果广播接收器
	private PayResultBroadcastReceiver resultReceiver = new PayResultBroadcastReceiver();
	
	/**
	 * Server channel list; each bean's isChecked flag is the selection state that onClick scans,
	 * and the list stays null until a successful load.
	 */
	private ArrayList<PayChannelBean> payChannels;
	
	//保存网络请求参数
	private HashMap<String, String> params = new HashMap<String, String>();
	
	//返回码
	private int resultCode = 0;
	
	//订单状态
	private int orderState;
	
	//订单来源
	private int orderSource = 0;
	
	/**
	 * May be null if the extra is absent; requestPay and notifyPayFinish read its tid and price
	 * without checking.
	 */
	private PtOrderBean order;
	
	//是否已发起支付
	private boolean paid = false;
	
	//是否已收到onActivityResult回调
	private boolean activityResultReceived = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		// getExtras() is dereferenced directly, so the intent must carry extras; with no order,
		// orderState stays 0.
		order = (PtOrderBean) getIntent().getExtras().get("INTENT_DATA_PAY_INFO");
		if(order != null){
			orderState =  order.getOrderState();
		}
		// Defaults to 0 and is sent as the "orderSource" string in requestPay.
		orderSource = getIntent().getIntExtra("INTENT_DATA_SEC",0);//获取订单来源
		// findView must come first because fillData writes into the views it looks up.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		
		setTitle(getResources().getString(
				R.string.V335_pay_title), true);
		
		payParentLayout = (LinearLayout) findViewById(R.id.llPayParent);
		
		priceView = (TextView) findViewById(R.id.tv_price);
		
		//支付按钮
		payButton = (Button) findViewById(R.id.btn_pay);
		// The activity itself is the listener, and onClick tells the buttons apart by view id.
		payButton.setOnClickListener(this);
		
		payWayLayout = (LinearLayout) findViewById(R.id.llPayWay);
		
		//设置支付按钮的样式
		ViewStyler.setButtonEnabledStyle(contex,payButton, true);
	}

	@Override
	protected void fillData() {
		// Any state other than 2, including 0 when there is no order, gets the prompt.
		if(orderState != 2)
		{
			WarmPromptView warmPromap = new WarmPromptView(this);
			payParentLayout.addView(warmPromap.createView(),0);
		}
		//注册支付结果接收器
		registerResultReceiver();
		if (order != null) {
			double price = order.getOriginPrice();
			// A price of zero or below shows "￥0" instead of going through getPrice.
			if(price > 0){
			   priceView.setText("￥" + StringUtils.getPrice(price));
			}else{
			   priceView.setText("￥" + "0");
			}
		}
		//获取支付渠道
		loadPayChannels();
		
	}
	
	/**
	 * 获取支付渠道
	 */
	private void loadPayChannels() {
		// Cleared so that keys from an earlier pay or notify request are not sent with this one.
		params.clear();
		params.put("token", getToken());
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		showLoadingDialog();

		BaseRequest<PayChannelBean> callback = new BaseRequest<PayChannelBean>(
				contex) {

			@Override
			public void onSuccess(ResultBaseBean<PayChannelBean> result) {
				dismissLoadingDialog();
				// A null list leaves no rows and payChannels null, so a later pay click does
				// nothing.
				payChannels = result.getDataList();
				if (payChannels != null) {
					showPayChannels(payChannels);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// On failure it only logs; no rows are added.
				dismissLoadingDialog();
				L.e(code);
				L.e(msg);
			}
		};
		callback.isListData();
		ApiRequest requestHandler = new ApiRequest(
				"pay.payChannelInfo.findPage", params, callback);
		requestHandler.send(contex);
	}
	
	/**
	 * 构造支付渠道View
	 * @param channelBeans
	 */
	private void showPayChannels(final ArrayList<PayChannelBean> channelBeans){
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Appends rows in list order; this keeps row positions aligned with payChannels indices.
		for(int i = 0; i < channelBeans.size(); i++){
			View view = LayoutInflater.from(this).inflate(
					R.layout.listitem_payment, null);
			SelectableRoundedImageView ivShop = (SelectableRoundedImageView) view
					.findViewById(R.id.iv_shop);
			final ImageView ivChecked = (ImageView) view.findViewById(R.id.ivChecked);
			TextView tvShop = (TextView) view.findViewById(R.id.tv_shop);
			TextView tvShopTxt = (TextView) view.findViewById(R.id.tv_shop_txt);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_top);
			final PayChannelBean payChannelBean = channelBeans.get(i);
			
			//显示渠道支付图片
			String icon = payChannelBean.getIcon();
			if(!StringUtils.isEmpty(icon)){
				imageLoader.displayImage(icon,ivShop);
			}
			//设置默认第一个为选择支付
			if(i == 0){
				// The first channel is preselected, e.g. with three channels index 0 is checked
				// and rows 1 and 2 show the empty icon.
				payChannelBean.setIsChecked(true);
				ivChecked.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked_bluegreen));
				//将支付按钮设置为可支付状态
				ViewStyler.setButtonEnabledStyle(this,payButton, true);
			}else{
				ivChecked.setImageDrawable(getResources().getDrawable(R.drawable.pay_empty));
			}
			
			//显示支付渠道名称
			String payChannelName = payChannelBean.getPayChannelName();
			if(!StringUtils.isEmpty(payChannelName)){
				tvShop.setText(payChannelName);
			}
			
			//显示支付渠道描述
			String payChannelDes = payChannelBean.getPayChannelDes();
			if(!StringUtils.isEmpty(payChannelDes)){
				tvShopTxt.setText(payChannelDes);
			}
			
			//设置点击事件
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Read before the loops below reset every bean, so the toggle decides from the
					// state before this click.
					boolean checked = payChannelBean.isChecked();
					int childCount = payWayLayout.getChildCount();
					//设置所有的View都未被选中
					for(int j = 0; j < childCount; j++){
						// This local shadows the row's ivChecked; the loop clears the icon on
						// every row, including the clicked one.
						ImageView ivChecked = (ImageView) payWayLayout.getChildAt(j).findViewById(R.id.ivChecked);
						ivChecked.setImageDrawable(getResources().getDrawable(R.drawable.pay_empty));
					}
					//将所有的实体对象设置为未被选中
					for(PayChannelBean payChannelBean : channelBeans){
						payChannelBean.setIsChecked(false);
					}
					// Clicking the selected row leaves nothing checked and disables the button;
					// clicking any other row makes it the only checked one.
					if(checked){
						//如果是选中，则变为未选中
						payChannelBean.setIsChecked(false);
						ivChecked.setImageDrawable(getResources().getDrawable(R.drawable.pay_empty));
						//将支付按钮设置为不可用
						ViewStyler.setButtonEnabledStyle(Pay335Activity.this,payButton, false);
					}else{
						//如果是未选中，则设置为选中状态
						payChannelBean.setIsChecked(true);
						ivChecked.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked_bluegreen));
						//将支付按钮设置为可用
						ViewStyler.setButtonEnabledStyle(Pay335Activity.this,payButton, true);
					}
					
				}
			});
			payWayLayout.addView(view);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btn_pay) {
			// The first checked bean wins, and its list index is passed as payType, which picks
			// the SDK wrapper.
			if(payChannels != null && payChannels.size() > 0){
				for(int i = 0; i < payChannels.size(); i++){
					PayChannelBean payChannelBean = payChannels.get(i);
					if(payChannelBean.isChecked()){
						requestPay(i,payChannelBean);
						// Remembered for notifyPayFinish and the onResume fallback.
						selectedChannelCode = payChannelBean.getPayChannelCode();
						return;
					}
				}
			}

		}else if(v.getId() == R.id.ivLeft){
			// Uses the stored resultCode, which is 0 unless a notify or failure callback changed
			// it.
			setResult(resultCode);
			//跳转到个人的项目订单界面
			ActivityNavigator.openPtMyOrder(this);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerResultReceiver, called once from fillData.
		unregisterReceiver(resultReceiver);
	}
	
	/**
	 * 重写onActivityResult，处理返回的支付结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Set for any result on this path, so onResume will not fire the fallback notify
		// afterwards.
		activityResultReceived = true;
		L.i("onActivityResult");
		if(data != null){
			// "fail" finishes with 0, "cancel" only shows a toast and stays on the page, and any
			// other string counts as success and is reported to the server; null data is ignored.
			String str = data.getExtras().getString("pay_result");
			L.e(str);
			if (str.equals("fail")) {
				onPayFailed();
			} else if (str.equals("cancel")) {
				showPayCancelled();
			} else {
				notifyPayFinish();
			}
		}
	}
	
	/**
	 * 通知后台支付是否成功
	 */
	
	private void notifyPayFinish(){
		showLoadingDialog();
		params.clear();
		params.put("token", getToken());
		// The server's answer decides the outcome: success finishes with 2, failure with 1.
		params.put("channelCode",selectedChannelCode);
		params.put("orderSd",order.getTid());
		params.put("appKey","YOUR_APP_KEY");
		params.put("appId","YOUR_APP_ID");
		BaseRequest callback = new BaseRequest(
				contex) {

			@Override
			public void onSuccess(ResultBaseBean result) {
				dismissLoadingDialog();
				// finishWithResult later calls setResult(payResult), which replaces this value as
				// the returned result.
				resultCode = Activity.RESULT_OK;
				Pay335Activity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Pay335Activity.this.finishWithResult(2);
					}
				});
				L.i("回调成功");
			}

			
			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				resultCode = Activity.RESULT_CANCELED;
				Pay335Activity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Pay335Activity.this.finishWithResult(1);
					}
				});
				L.i("回调失败");
				L.e(code);
				L.e(msg);
			}

		};
		ApiRequest requestHandler = new ApiRequest(
				"pay.paymentOrder.payFinish", params, callback);
		requestHandler.send(contex);
	}
	
	/**
	 * 支付失败
	 */
	private void onPayFailed(){
		//返回失败
		resultCode = Activity.RESULT_CANCELED;
		this.runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			// 0 marks a failed payment for the result screen and the caller.
			Pay335Activity.this.finishWithResult(0);
		}
	});
	}
	
	/**
	 * 支付结束后，进入结果页面
	 * @param payResult
	 */
	private void finishWithResult(int payResult){
		//同步修改畅通信息成员
		AddressBookSyncer.syncAddressBook(this.getToken(), BaseApplication.getInstance(), this.contex, "BROAD_CASE_UPDATE_PATIENT_CONTACTS_LIST");
		//进入到结果界面
		ActivityNavigator.openPaymentResult335(Pay335Activity.this,order,payResult);
		//设置返回结果
		setResult(payResult);
		// setResult runs before finish, so the caller receives payResult (0 failed, 1 notify
		// failed, 2 success) as the result code.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fallback only when a pay started, no onActivityResult arrived and the channel code is
		// "yinlian". It runs on every resume that meets these conditions, e.g. paid true,
		// activityResultReceived false and code "yinlian" calls notifyPayFinish.
		if (paid && !activityResultReceived) {
			if("yinlian".equals(selectedChannelCode)){
				notifyPayFinish();
			}
		}
		L.i("IPayActivity-->onResume");
	}
	
	/**
	 *显示取消支付 
	 */
	private void showPayCancelled(){
		Utils.showToast(contex, "取消支付");
	}
	
	/**
	 * 注册结果接收器
	 */
	private void registerResultReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("pay.result.broadcast");
		// Highest allowed priority, so for ordered broadcasts of this action this receiver runs
		// before lower-priority ones.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		registerReceiver(resultReceiver, filter);
	}
	
	/**
	 * 发起支付请求
	 * @param payType
	 * @param payChannelBean
	 */
	private void requestPay(final int payType, PayChannelBean payChannelBean) {
		params.clear();
		params.put("token", getToken());
		params.put("channelCode", payChannelBean.getPayChannelCode());
		params.put("orderSd",order.getTid());
		params.put("appKey","YOUR_APP_KEY");
		params.put("orderSource", String.valueOf(orderSource));//订单来源
		params.put("appId","YOUR_APP_ID");
		// The price is cast to int, which drops any fraction, e.g. 1999.5 is sent as "1999".
		params.put("txnAmt",String.valueOf((int)(order.getOriginPrice())));//支付金额
		BaseRequest<PayBean> payCallback = new BaseRequest<PayBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<PayBean> result) {
				// Set before any SDK is launched; this enables the onResume fallback.
				paid = true;
				PayBean payBean = result.getData();
				//微信
				if (payType == 2) {
					// payType is the channel's list position: 2 uses WXPay, 1 uses TBPay, and
					// every other index, including 0, uses UNPay.
					WXPay payOpt = (WXPay) PayManager.WXPay.getPayInstance(Pay335Activity.this);
					payOpt.pay(payOpt.toJavaObject(payBean.getResponseMap()));
				} else if(payType == 1){//支付宝
					TBPayParamBean payParamBean = new TBPayParamBean();
					payParamBean.setDetails(payBean.getTradeContent());
					// Divided by 100 for the yuan price, e.g. originPrice 1990 gives "19.9".
					double originPrice = order.getOriginPrice();
					//支付宝SDK支付原是单位是元
					payParamBean.setPrice(String.valueOf(originPrice / 100));
					payParamBean.setSubject(payBean.getTradeContent());//商品的名称
					payParamBean.setTradeNo(payBean.getPaySd());//商户流水号
					payParamBean.setNotify_url(payBean.getNotifyUrl());//服务器异步通知页面路径
					TBPay payOpt = (TBPay) PayManager.TBPay.getPayInstance(Pay335Activity.this);
					payOpt.checkSDKSupported();
					payOpt.pay(payParamBean);
				}else{
					UNPay payOpt = (UNPay) PayManager.UNPay.getPayInstance(Pay335Activity.this);
					payOpt.pay(payOpt.toJavaObject(payBean.getResponseMap()));
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				//如果该笔订单已经支付成功,则直接跳转回调需求
				if("0001".equals(code)){
					// For code "0001" no SDK is launched; the order goes straight to the server
					// completion report.
					notifyPayFinish();
				}else{
					Utils.showToast(contex, msg);	
				}
			}
			
			@Override
			public void onAfter() {
				dismissLoadingDialog();
			}

		};
		ApiRequest payRequest = new ApiRequest(
				"pay.paymentOrder.pay", params, payCallback);
		payRequest.send(contex);
	}
	
	
	/**
	 * 支付结果广播，接收 pay.result.broadcast 广播
	 *
	 */
	public class PayResultBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The filter only admits this action, so the check passes for every delivered intent.
			if(intent.getAction().equals(
					"pay.result.broadcast")){
				
				// -10 is the default when the extra is missing, and it falls through to the
				// failure branch.
				int result = intent.getIntExtra("pay_result", -10);
				L.i("onReceive:"+result);
				
				//如果支付成功，通知后台
				if(result == 1){
					
					// Only 1 counts as success and triggers the server notify.
					notifyPayFinish();
					
				}else if(result == -2){//支付取消
					
					showPayCancelled();
					
				}else if(result == -3){//暂不支持支付宝支付
					T.showLong(context,"未安装支付宝或者您的支付宝版本不支持支付功能!");
				}else{//支付失败
					
					// Any other value, including the -10 default, finishes the screen as failed.
					onPayFailed();
					
				}
			}
		
		}
		
	}
	
}
