/*
 * Lists the patient's FAQ orders page by page and keeps a live payment countdown on unpaid rows.
 * PageLoadListener drives loadPage: pull-to-refresh resets to page 1 and replaces the list, while
 * load-more appends the next page of ten. Each response also carries the server clock, which is
 * stored as an offset from the local clock. The adapter registers each inflated row's pay-state
 * label in orderViews and tags it with the order it currently shows. CountdownHandler walks those
 * labels every 500 ms, writes the time left or marks the order expired, and reschedules itself
 * until onDestroy clears it.
 */
package com.zalsabex.askdr.common.activity.faq.pt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.faq.PtFaqOrderBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity - FAQ My Order
 */
public class PtMyFaqOrderActivity extends BaseActivity {

	/**********************View**********************/
	private ListView orderList;
	private LinearLayout noOrderLayout;
	private SwipeRefreshLayout refreshLayout;
	
	private PtMyFaqOrderAdapter orderAdapter;
	private PageLoadListener pageListener;
	private ArrayList<PtFaqOrderBean> orders;
	/**
	 * Pay-state labels of every inflated row, each tagged with the order it currently shows; the
	 * countdown reads only this list, never the ListView.
	 */
	private ArrayList<View> orderViews;
	private CountdownHandler countdownHandler;
	
	/**
	 * Page last requested; onLoad increments it before loading, onRefresh resets it to 1, and a
	 * failed load-more steps it back.
	 */
	int pageNo = 1;

	private Long serverTime;
	/**
	 * Local clock minus server clock at the last response; subtracting it from a later local
	 * reading estimates the server time. For example, server 1000 and local 1500 give an offset of
	 * 500, so a local reading of 2000 maps to 1500.
	 */
	private Long timeOffset;
	
	/**********************System Callbacks**********************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pt_faq_my_order);
		
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		orderList = (ListView) findViewById(R.id.lv_pt_order);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeTaskRmind);
		noOrderLayout = (LinearLayout) findViewById(R.id.llNoOrderData);
	}

	@Override
	protected void fillData() {
		setTitle("订单", true);
		orderViews = new ArrayList<View>();
		orders = new ArrayList<PtFaqOrderBean>();
		orderAdapter = new PtMyFaqOrderAdapter(orders);
		orderList.setAdapter(orderAdapter);
		pageListener = new PageLoadListener();
		refreshLayout.setOnLoadListener(pageListener);
		refreshLayout.setOnRefreshListener(pageListener);
		// The first load goes through the same path as a pull-to-refresh, so page 1 replaces
		// whatever is listed.
		pageListener.onRefresh();
		ViewStyler.configureSwipeRefresh(refreshLayout);
		countdownHandler = new CountdownHandler();
		// Each tick schedules the next one, so this single call keeps the countdown running every
		// 500 ms.
		scheduleCountdown(500);
	}
	
	/**********************Internal Methods**********************/
	/**
	 * 我的FAQ列表
	 */
	private void loadPage(int pageNo){
		showLoadingDialog();
		HashMap<String, String> reqParams = new HashMap<String,String>();
		reqParams.clear();
		reqParams.put("token", getToken());
		reqParams.put("pageNo", String.valueOf(pageNo));
		reqParams.put("pageSize", "10");
		BaseRequest<PtFaqOrderBean> callback = new BaseRequest<PtFaqOrderBean>(contex)
		{

			@Override
			public void onSuccess(ResultBaseBean<PtFaqOrderBean> result) {
				dismissLoadingDialog();
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				if(result!=null){
					ArrayList<PtFaqOrderBean> faqOrderListTmp = result.getDataList();
					if(faqOrderListTmp!=null){
						// Here pageNo is the parameter captured for this request, not the field,
						// so only a response for page 1 clears the list before adding.
						if(pageNo==1){
							orders.clear();
						}
						orders.addAll(faqOrderListTmp);
						orderAdapter.notifyDataSetChanged();
					}
					serverTime = result.getSystemTime();
					Long localTime = DateUtils.getCurrentTime();
					timeOffset = localTime-serverTime;
				}
				// The empty state is decided from the accumulated list, so an empty later page
				// leaves earlier orders visible.
				if (orders.size() > 0) {
					noOrderLayout.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				} else {
					noOrderLayout.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFaild(String code, String msg) {
				// A failed load-more gives its page back, so the next attempt asks for it again.
				if (pageNo > 1 && PtMyFaqOrderActivity.this.pageNo == pageNo) {
					PtMyFaqOrderActivity.this.pageNo = pageNo - 1;
				}
				dismissLoadingDialog();
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
			}
			
		};
		callback.isListData();
		ApiRequest requestHandler = new ApiRequest("faq.faqOrder.findPage", reqParams, callback);
		requestHandler.send(contex, "URL_FAQ_333");
	}
	
	/**
	 * Schedule the next countdown tick.
	 */
	private void scheduleCountdown(int delay) {
		// The runnable does no work itself; it sends message 1 so the tick runs in handleMessage,
		// which calls back here to schedule the next tick.
		countdownHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				countdownHandler.sendMessage(msg);
			}
		}, delay);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivLeft) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing all pending runnables and messages stops the self-rescheduling countdown, which
		// would otherwise keep ticking after the screen is gone.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Adapter - FAQ My Order
	 *
	 */
	class PtMyFaqOrderAdapter extends BaseAdapter{

		private ArrayList<PtFaqOrderBean> items;
		
		public PtMyFaqOrderAdapter(ArrayList<PtFaqOrderBean> ptOrderList){
			items = ptOrderList;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup) {
			OrderViewHolder viewHolder;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_pt_my_faq_order, null);
				viewHolder = new OrderViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (OrderViewHolder) view.getTag();
			}
			
			final PtFaqOrderBean ptFaqOrderBean = items.get(pos);
			if(ptFaqOrderBean!=null){
				String avatar = ptFaqOrderBean.getAvatar();
				if (!StringUtils.isEmpty(avatar)) {
					avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
				}
				ImageLoader.getInstance().displayImage(avatar, viewHolder.avatarView, 
						ImageOptionsUtils.buildOptions(R.drawable.ic_default_doctor));
				
				String displayName = ptFaqOrderBean.getDisplayName();
				ptFaqOrderBean.getFkDoctorTid();
				String title = ptFaqOrderBean.getTitle();
				int price = ptFaqOrderBean.getPrice();
				String orderTime = ptFaqOrderBean.getOrderTime();
				String payTime = ptFaqOrderBean.getPayTime();
				String orderNo = ptFaqOrderBean.getOrderNo();
				int status = ptFaqOrderBean.getStatus();
				if (!StringUtils.isEmpty(displayName)) {
					viewHolder.doctorName.setText(displayName);
				} else {
					viewHolder.doctorName.setText("");
				}
				// Every optional part of a recycled row is reset first, so a row that showed a
				// paid or expired order does not keep its description, button or listener.
				viewHolder.descriptionView.setVisibility(View.GONE);
				viewHolder.descriptionView.setText("");
				viewHolder.payButton.setVisibility(View.GONE);
				viewHolder.payState.setText("");
				viewHolder.payButton.setOnClickListener(null);
				// Status 0 shows the pay button and leaves the state text empty for the countdown
				// to fill; 1 shows payment success, and 2 and 3 both show the order as invalid
				// with different explanations. Any other value keeps the reset state.
				if (status == 0) {
					viewHolder.payButton.setVisibility(View.VISIBLE);
					viewHolder.payState.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
					viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Payment starts from a minimal order bean that carries only the order
							// id and price.
							PtOrderBean tempPtOrderBean = new PtOrderBean();
							tempPtOrderBean.setTid(ptFaqOrderBean.getTid());
							tempPtOrderBean.setOriginPrice(ptFaqOrderBean.getPrice());
							ActivityNavigator.openPayWithType(contex, tempPtOrderBean);
						}
					});
				} else if (status == 1) {
					viewHolder.payState.setText("付款成功");
					viewHolder.payState.setTextColor(getResources().getColor(R.color.pay_success_2fc9b1));
				} else if (status == 2) {
					viewHolder.payState.setText("订单失效");
					viewHolder.payState.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
					viewHolder.descriptionView.setVisibility(View.VISIBLE);
					viewHolder.descriptionView.setText("说明: 超过24小时未支付");
				} else if (status == 3) {
					viewHolder.payState.setText("订单失效");
					viewHolder.descriptionView.setVisibility(View.VISIBLE);
					viewHolder.payState.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
					viewHolder.descriptionView.setText("说明: 医生服务已申请成功");
				}
				
				if (title == null) {
					title = "";
				}
				viewHolder.titleView.setText("标题: " + title);

				String priceStr = "金额: ";
				// Zero or negative amounts are shown as 0 without calling the formatter.
				if (price <= 0) {
					priceStr += "0元";
				} else {
					priceStr += StringUtils.getPrice(price) + "元";
				}
				viewHolder.priceView.setText(priceStr);
				
				// Paid orders show their payment time and all others their creation time; an empty
				// timestamp is formatted as 0.
				if(status == 1){
					Long payTimeL = 0L;
					if(!StringUtils.isEmpty(payTime)){
						payTimeL = Long.parseLong(payTime);
					}
					String payTimeStr = DateUtils.formatLongToString("yy/MM/dd HH:mm:ss", payTimeL);
					viewHolder.createTimeView.setText("付款时间: " + payTimeStr);
				} else {
					Long orderTimeL = 0L;
					if(!StringUtils.isEmpty(orderTime)){
						orderTimeL = Long.parseLong(orderTime);
					}
					String createTime = DateUtils.formatLongToString("yy/MM/dd HH:mm:ss", orderTimeL);
					viewHolder.createTimeView.setText("创建时间: " + createTime);
				}
				
				if (orderNo == null) {
					orderNo = "";
				}
				viewHolder.orderNoView.setText("订单号: " + orderNo);
			
				
				// A tag already on the label means this recycled row was registered before. Its
				// entry is found by the number tag and given the newly bound order, so the
				// countdown follows what the row now shows, and nothing is added twice.
				Object obj = viewHolder.payState.getTag();
				if(obj!=null){
					int textPos = (Integer)obj;
					for(int i=0;i<orderViews.size();i++){
						int textPosItem = (Integer)((TextView)orderViews.get(i)).getTag();
						if(textPos==textPosItem){
							orderViews.get(i).setTag(R.id.pay_state_tag, ptFaqOrderBean);
							return view;
						}
					}
					return view;
				}
				
				// On a row's first binding, the label gets a number from 1 upward (list size plus
				// one) as its plain tag and the order under a separate key. It then joins
				// orderViews, so the list grows with inflated rows, not with orders.
				int size = orderViews.size();
				viewHolder.payState.setTag(size+1);
				viewHolder.payState.setTag(R.id.pay_state_tag, ptFaqOrderBean);
				orderViews.add(viewHolder.payState);
			}

			return view;
		}
		
		/**
		 * View holder
		 *
		 */
		class OrderViewHolder {
			private LinearLayout topLayout;
			private SelectableRoundedImageView avatarView;
			private TextView doctorName;
			private TextView serviceType;
			private TextView payState;
			private TextView titleView;
			private TextView priceView;
			private TextView createTimeView;
			private View divider;
			private TextView descriptionView;
			private TextView orderNoView;
			private Button payButton;
			public OrderViewHolder(View v){
				topLayout = (LinearLayout) v.findViewById(R.id.ll_top);
				avatarView = (SelectableRoundedImageView) v.findViewById(R.id.ivHead);
				doctorName = (TextView) v.findViewById(R.id.tvDrName);
				serviceType = (TextView) v.findViewById(R.id.tvServiceType);
				payState = (TextView) v.findViewById(R.id.tvPayState);
				titleView = (TextView) v.findViewById(R.id.tvTitle);
				priceView = (TextView) v.findViewById(R.id.tvPrice);
				createTimeView = (TextView) v.findViewById(R.id.tvCreateTime);
				divider = v.findViewById(R.id.vLine);
				descriptionView = (TextView) v.findViewById(R.id.tvDes);
				orderNoView = (TextView) v.findViewById(R.id.tvOrderNo);
				payButton = (Button) v.findViewById(R.id.btnPay);
			}
		}
	}
	
	/**
	 * Countdown handler.
	 *
	 */
	class CountdownHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				// Ticks before the first response only reschedule, since no clock offset is known
				// yet.
				if(serverTime!=null){
					Long localTime = DateUtils.getCurrentTime();
					// Estimated server time now, so the time left does not depend on the device
					// clock being right.
					Long realTime = localTime - timeOffset;
					for(int i=0;i<orderViews.size();i++){
						View view = orderViews.get(i);
						Object object = view.getTag(R.id.pay_state_tag);
						if(object!=null){
							PtFaqOrderBean ptFaqOrderBean = (PtFaqOrderBean)object;
							String expirationTime = ptFaqOrderBean.getExpirationTime();
							int status = ptFaqOrderBean.getStatus();
							String payTid = ptFaqOrderBean.getTid();
							// Only unpaid orders with an expiry time are counted down; the labels
							// of other orders keep what getView wrote.
							if(status == 0 && !StringUtils.isEmpty(expirationTime)){
								Long expirationTimeL = Long.parseLong(expirationTime);
								// The time left is expiry minus estimated server time, which
								// formatRemaining treats as milliseconds.
								Long overplusTimeL = expirationTimeL - realTime;
								if(overplusTimeL>0){
									String time = formatRemaining(overplusTimeL);
									((TextView)orderViews.get(i)).setText(time + "内支付");
									((TextView)orderViews.get(i)).setTextColor(getResources().getColor(R.color.point_pink_ff6160));
								} else {
									((TextView)orderViews.get(i)).setText("订单失效");
									((TextView)orderViews.get(i)).setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
									// Once an order expires, its matching entry in the list (by
									// order id) is set to status 2 and the adapter is refreshed.
									// The row is then rebound with the invalid text and no pay
									// button, and later ticks skip it because its status is no
									// longer 0.
									for(int j=0;j<orders.size();j++){
										PtFaqOrderBean ptItem = orders.get(j);
										String itemTid = ptItem.getTid();
										if(!StringUtils.isEmpty(payTid) && payTid.equals(itemTid)){
											orders.get(j).setStatus(2);
											orderAdapter.notifyDataSetChanged();
										}
									}
								}
							} 
						}
					}
				}
				scheduleCountdown(500);
			}
		}
	}
	
	/**
	 * Page change list
	 *
	 */
	class PageLoadListener implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onLoad() {
			// The page is advanced before the request; onFaild in loadPage steps it back if this
			// load fails.
			pageNo++;
			loadPage(pageNo);
		}

		@Override
		public void onRefresh() {
			pageNo = 1;
			loadPage(pageNo);
		}
	}
	
	/**
	 * Splits milliseconds into hours, minutes and seconds; hours and minutes appear only when
	 * nonzero, seconds always. For example, 3725000 gives 3725 s, which is 1 hour, 2 minutes and 5
	 * seconds; 3605000 gives hours and seconds with no minutes; anything under 1000 gives 0
	 * seconds.
	 */
	private String formatRemaining(long time) {
		String str = "";
		long l = time/1000;
		int s = (int)(l%60);
		int m = (int)((l/60)%60);
		int h = (int)(l/3600);
		if (h > 0){
			str += h + "小时";
		}
		if (m > 0){
			str += m + "分";
		}
		str += s + "秒";
		return str;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 604 reloads the list from page 1 whether the result is OK or cancelled.
		if(requestCode == 604 && resultCode == Activity.RESULT_OK){
			pageListener.onRefresh();
		}
		else if(requestCode == 604 && resultCode == Activity.RESULT_CANCELED){
			pageListener.onRefresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
