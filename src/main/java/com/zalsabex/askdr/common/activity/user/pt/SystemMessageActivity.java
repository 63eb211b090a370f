/*
 * Shows the signed-in user's system messages in a pull-to-refresh list. Messages come from the
 * "notify.push.findMessage" API and are paged by the create time of the last kept message. The
 * activity and its adapter share one message list, so each fetch updates it and then calls
 * notifyDataSetChanged. The adapter draws each row by its numeric type: plain text, HTML text, an
 * image, or a link card whose content is a base64 protobuf. Tapping a card opens another screen,
 * sometimes after an extra lookup (order list, project status, project info, doctor info) that
 * picks the destination. A broadcast receiver and the swipe gestures both trigger reloads;
 * findView must run before fillData because fillData uses the views and list that findView
 * creates.
 */
package com.zalsabex.askdr.common.activity.user.pt;


import com.zalsabex.askdr.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.ProtocolStringList;
import com.zalsabex.askdr.common.activity.user.dr.DRDetailedInfoActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.project.ProjectStatusBean;
import com.zalsabex.askdr.common.bean.project.TbUserKYProjectBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.OrderBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.greendb.dao.ProjectDB;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Besides showing messages, holds the lookup-then-navigate helpers that the adapter's click
 * listeners call; they use the token, tid, login info and loading dialog from BaseActivity.
 */
public class SystemMessageActivity extends BaseActivity {
	
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private SystemMessageAdapter adapter;
	/**
	 * The same ArrayList instance is handed to the adapter in findView, so adding to or clearing
	 * it here changes what the ListView shows after notifyDataSetChanged.
	 */
	private ArrayList<MessageNetBean> messages;
	/**
	 * Paging cursor: null means the next response clears the list first and no createTime is sent;
	 * otherwise it holds the create time of the last message kept from the previous response.
	 */
	private Long lastCreateTime;
	/**
	 * When true, a successful load scrolls the list to its last row; only the pull-to-refresh path
	 * sets it to false.
	 */
	private boolean loadingMore = false;
	/**
	 * Placeholder options built once and reused for image messages and outer-link icons;
	 * inner-link and project cards build their own options per row.
	 */
	private DisplayImageOptions imageOptions;
	private SystemMessageReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		imageOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor);
		
		//注册广播
		receiver = new SystemMessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROAD_CASE_SYSTEM_MESSAGE");
		registerReceiver(receiver, intentFilter);
		
		// Order matters: findView creates the list and adapter, and fillData then starts the first
		// request, whose callback writes into them.
		findView();
		fillData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is started here and ended in onPause, so each visible period is counted
		// once.
		MobclickAgent.onPageStart("SystemMessageActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SystemMessageActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered; without this, a broadcast after
		// destruction would reload into a dead activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	protected void findView() {
		setTitle("易问医消息", true);
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipMessage);
		listView=(ListView)findViewById(R.id.lvMessage);
		// The adapter keeps this exact list reference, so the list must not be replaced with a new
		// instance later.
		messages = new ArrayList<>();
		adapter = new SystemMessageAdapter(messages);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void fillData() {
		// Pull-down refresh resets the cursor, so the response clears the list and refills it from
		// the newest page without scrolling to the bottom.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadingMore = false;
				lastCreateTime = null;
				reloadMessages();
			}
		});
		// Pull-up load keeps lastCreateTime, so the request carries createTime and the server
		// returns the next batch after the last kept message.
		swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadingMore = true;
				reloadMessages();
			}
		});
		swipeRefreshLayout.setColor(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// BOTH turns on both the refresh and the load gestures set up above.
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeRefreshLayout.setLoadNoFull(true);
		
		// First load: lastCreateTime is still null, so the list is cleared and filled, and
		// loadingMore makes it scroll to the last row.
		loadingMore=true;
		requestMessages();
	}
	/**
	 * Single entry point for the swipe listeners and the broadcast receiver; callers set
	 * loadingMore and the cursor before calling it.
	 */
	public void reloadMessages() {
		requestMessages();
	}
	
	private void requestMessages(){
		// The dialog and both swipe indicators are cleared in onSuccess and in onFaild, so neither
		// path leaves a spinner running.
		showLoadingDialog();
		BaseRequest<MessageNetBean> callback = new BaseRequest<MessageNetBean>(SystemMessageActivity.this) {
			@Override
			public void onSuccess(ResultBaseBean<MessageNetBean> result) {
				dismissLoadingDialog();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
				if (result != null) {
					// Checked when the response arrives, not when the request was sent, so a
					// cursor set by an earlier response during this wait stops the clear.
					if (lastCreateTime == null) {
						messages.clear();
					} 
					ArrayList<MessageNetBean> messageList = result.getDataList();
					if(messageList != null) {
						for(int i = 0; i < messageList.size(); i++) {
							MessageNetBean netBean = messageList.get(i);
							if(netBean != null) {
								String module = netBean.getModule();
								int type = netBean.getType();
								// Messages with module "2000" and type 9001 are dropped: they are
								// not shown and they do not move the cursor.
								if(module.equals("2000") && type == 9001) {
									//不需要显示随访消息
								} else {
									lastCreateTime = netBean.getCreateTime();
									// Each kept message goes to index 0, so a batch [A, B, C] ends
									// up as [C, B, A, older...], and lastCreateTime becomes C's
									// time because C is the last one kept.
									messages.add(0, netBean);
								}
							}
						}
					}
					adapter.notifyDataSetChanged();
					if (loadingMore) {
						// Scrolls to the final adapter row, using the adapter's count after the
						// update above.
						listView.setSelection(listView.getAdapter().getCount() - 1);
					}
				}
			}
			
			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayout.setLoading(false);
				T.showShort(contex, msg);
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token",getToken());
		reqParms.put("bindSender","ASKDR_1001");
		reqParms.put("bindReciver",getTid());
		reqParms.put("module","1000");
		reqParms.put("exceptType",String.valueOf(1503));
		// The cursor is sent only when set; the first page and a pull refresh send no createTime
		// at all.
		if(lastCreateTime !=null) {
			reqParms.put("createTime",String.valueOf(lastCreateTime));
		}
		new ApiRequest("notify.push.findMessage", reqParms, callback).send(SystemMessageActivity.this);
	}
	
	/**
	 * Opens the full-screen pager at the given index; image messages pass a one-element array and
	 * index 0.
	 */
	public void openImages(int position, String[] urls){
		Intent intent = new Intent(contex, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	/**
	 * Looks up the order whose tid is fkOrderTid (page 1, size 10) and routes on the first
	 * result's orderState and payStatus. It is called from the click handler of project cards with
	 * page kyxm_tysq or kyxm_sfxq.
	 */
	public void handleOrderStatus(String fkOrderTid, final String doctorTid) {
		HashMap<String, String> reqParams = new HashMap<>();
		reqParams.clear();
		reqParams.put("token", getToken());
		reqParams.put("tid", fkOrderTid);
		reqParams.put("pageNo",String.valueOf(1));
		reqParams.put("pageSize", String.valueOf(10));
		BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<PtOrderBean> result) {
				if (result != null) {
					ArrayList<PtOrderBean> orderDataList = result .getDataList();
					// An empty or missing list leads to no navigation; only the first order is
					// examined.
					if (orderDataList != null && orderDataList.size() > 0) {
						PtOrderBean ptOrderBean = orderDataList.get(0);
						if(ptOrderBean != null) {
							int orderState = ptOrderBean.getOrderState();
							int payStatus = ptOrderBean.getPayStatus();
							L.i("orderState:" + orderState + "|payStatus:" + payStatus);
							
							// States 0, 1 and 3 and any unknown state open the patient's order
							// list; only state 2 looks at payStatus. Example: orderState 2,
							// payStatus 0 opens the purchase screen for this order with -1 and
							// finishes this activity.
							switch (orderState) {
							case 0:
								dismissLoadingDialog();
								//已预约
								ActivityNavigator.openPtMyOrderForResult(contex);
								break;
							case 1:
								dismissLoadingDialog();
								//已完成
								ActivityNavigator.openPtMyOrderForResult(contex);
								break;
							case 2:
								//进行中
								if (payStatus == 0) {
									dismissLoadingDialog();
									// 未支付
									ActivityNavigator.openPurchaseProjectService(contex, ptOrderBean, -1);
									finish();
								} else if (payStatus == 2 || payStatus == 1) {
									// 已申请服务，快速跳转到项目详情界面
									CommonProjectBean commonProjectBean = ptOrderBean.getCommonProject();
									String projectTid = "";
									if(commonProjectBean != null) {
										projectTid = commonProjectBean.getTid();
									} 
									if(!StringUtils.isEmpty(projectTid)) {
										ActivityNavigator.openProjectDetail(contex,projectTid);
									}
								} else {
									dismissLoadingDialog();
									ActivityNavigator.openPtMyOrderForResult(contex);
								}
								break;
							case 3:
								dismissLoadingDialog();
								//已过期
								ActivityNavigator.openPtMyOrderForResult(contex);
								break;
							default:
								dismissLoadingDialog();
								ActivityNavigator.openPtMyOrderForResult(contex);
								break;
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				L.e(code);
				L.e(msg);
			}
		};
		callback.isListData();
		ApiRequest requestHandler = new ApiRequest("order.order.getPatientOrderList", reqParams, callback);
		requestHandler.send(contex);
	}
	
	/**
	 * Fetches a common project by tid from "common.manager.getProjectInfo" and opens the apply
	 * screen with it. It is used for kyxm_xmsq cards when the project is not stored locally.
	 */
	private void openProjectInfo(String projectTid) {
		BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
				dismissLoadingDialog();
				CommonProjectBean commonProjectBean = result.getData();

				if (commonProjectBean != null) {
					ActivityNavigator.openApplyProjectInfo(contex,
							commonProjectBean);
				}
			}

			@Override
			public void onFaild(String code, String msg) {

				dismissLoadingDialog();

			}

		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkCommonProjectTid", projectTid);

		new ApiRequest("common.manager.getProjectInfo", reqParms, callback)
				.send(contex, "URL_PROJECT_330");
	}
	
	/**
	 * Fetches the user's apply status for a project and routes on it. Status 0 opens the create
	 * screen with mode arguments 2 and 1, status 1 with 3 and 1, status 2 opens the project
	 * detail, and any other status opens nothing.
	 */
	private void checkProjectStatus(final String fkCommonProjectTid) {
		showLoadingDialog();
		BaseRequest<ProjectStatusBean> callback = new BaseRequest<ProjectStatusBean>(
				SystemMessageActivity.this) {
			@Override
			public void onSuccess(
					ResultBaseBean<ProjectStatusBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					ProjectStatusBean statusBean = result.getData();
					if (statusBean != null) {
						int status = statusBean.getApplyStatus();
						//跳转到项目详情界面
						TbUserKYProjectBean projectData = new TbUserKYProjectBean();
						projectData.setApplyStatus(status);
						projectData.setFkCommonProjectTid(fkCommonProjectTid);
						switch (status) {
						case 0:
							ActivityNavigator.openCreateProjectWithBean(contex, projectData, 2, 1);
							break;
						case 1:
							ActivityNavigator.openCreateProjectWithBean(contex, projectData, 3, 1);
							break;
						case 2:
							ActivityNavigator.openProjectDetail(contex,projectData.getFkCommonProjectTid());
							break;
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}

		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkCommonProjectTid", fkCommonProjectTid);
		new ApiRequest("common.manager.getProjectStatus", reqParms,
				callback)
				.send(SystemMessageActivity.this, "URL_PROJECT_330");
	}
	
	/**
	 * Fetches a doctor's profile and order history, then picks a screen. Doctors see the doctor
	 * detail page; other users go to a service apply screen or a product choice screen, depending
	 * on projectType.
	 */
	public void openDoctorInfo(final String doctorTid, final int projectType){
		showLoadingDialog();
		BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(
				SystemMessageActivity.this) {

			@Override
			public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
				dismissLoadingDialog();
				// Success requires the trimmed result code to be "0000"; any other code is treated
				// like an empty result and nothing opens.
				if (result != null
						&& result.getCode().toString().trim()
								.equals("0000")) {
					DoctorInfoForRePay doctorBean = result
							.getData();
					if (doctorBean != null) {
						if(isDoctor()){
							Intent intent = new Intent(
									SystemMessageActivity.this,
									DRDetailedInfoActivity.class);
							intent.putExtra(
									"INTENT_DATA",
									doctorBean);
							intent.putExtra(
									"INTENT_DATA_SEC",
									"");
							intent.putExtra(
									"INTENT_DATA_FOR",
									loginInfoBean
											.getUserInfo()
											.getUserRole());
							// projectType is put under both INTENT_DATA_FIVE and INTENT_DATA_SIX.
							intent.putExtra(
									"INTENT_DATA_FIVE",
									projectType);
							intent.putExtra(
									"INTENT_DATA_SIX",
									projectType);
							startActivity(intent);
						} else {
							// serviceState is 0 when there are no orders, 2 if any order's
							// serviceExpirateTime is after the server's systemTime, and 3 if
							// orders exist but all have expired.
							int serviceState = 0;
							//普通用户
							if(projectType == 2){
								//0未开通服务，2.开启服务未过期，3.开启服务已过期
								long systemTime = result.getSystemTime();
								ArrayList<OrderBean> orderList = doctorBean.getOrderList();
								boolean hasInService = false;
								if(orderList != null && orderList.size() > 0) {
									for(int i = 0; i < orderList.size(); i++) {
										OrderBean orderBean = orderList.get(i);
										long expirateTime = orderBean.getServiceExpirateTime();
										// Compared against the server-supplied systemTime, not the
										// device clock. Example: systemTime 1000 with orders
										// expiring at 900 and 1500 sets hasInService, so
										// serviceState is 2.
										if(expirateTime > systemTime) {
											hasInService = true;
										}
									}
									if(hasInService) {
										serviceState = 2;
									} else {
										serviceState = 3;
									}
								} else {
									serviceState = 0;
								}
							
								// Only state 2 differs here: it passes 1 to the apply screen,
								// while states 0 and 3 both pass 0.
								if(serviceState == 2){
									ActivityNavigator.openApplyProjectService(
											contex, 1, projectType, doctorTid, -1);
								}else{
									ActivityNavigator.openApplyProjectService(
											contex, 0, projectType, doctorTid, -1);
								}
								
							}else{
								// Any projectType other than 2, including the default 0 from a
								// card that has no projectType parameter, goes to the product
								// choice screen.
								ActivityNavigator.openChooseProduct335(SystemMessageActivity.this, doctorTid);
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkUserInfoTid", doctorTid);
		new ApiRequest("ucenter.doctor.patientsFindDoctor",
				reqParms, callback)
				.send(SystemMessageActivity.this);
	}
	
	/**
	 * Opens a project the user already has locally straight away; otherwise it fetches the project
	 * info and opens the apply screen. This activity is finished only when something was opened.
	 */
	private void openProject(String projectID) {
		// Local lookup keyed by the current user's tid and the project id; a non-null record means
		// the project detail can open without a network call.
		ProjectDB projectDB = ChatDbUtils.getProject(contex, getTid(), projectID);
		if (projectDB != null) {
			ActivityNavigator.openProjectDetail(contex, projectID);
			finish();
		} else {
			showLoadingDialog();
			BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(
					contex) {
				@Override
				public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
					dismissLoadingDialog();
					CommonProjectBean commonProjectBean = result.getData();

					if (commonProjectBean != null) {
						ActivityNavigator.openApplyProjectInfo(contex,
								commonProjectBean);
						finish();
					}
				}

				@Override
				public void onFaild(String code, String msg) {
					dismissLoadingDialog();
				}

			};
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("token", getToken());
			reqParms.put("fkCommonProjectTid", projectID);
			new ApiRequest("common.manager.getProjectInfo", reqParms,
					callback).send(contex, "URL_PROJECT_330");
		}	
	}
	
	/**
	 * On the system-message broadcast, reloads with loadingMore set and the cursor left unchanged.
	 * If earlier loads kept any message, the request asks for messages after it; if the cursor is
	 * null, the whole list is reloaded.
	 */
	class SystemMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!StringUtils.isEmpty(action)) {
				if ("BROAD_CASE_SYSTEM_MESSAGE".equals(action)) {
					loadingMore = true;
					reloadMessages();
				}
			}
		}
	}
	
	/**
	 * Adapter over the activity's message list; rows reuse one layout and show or hide sections by
	 * message type.
	 */
	public class SystemMessageAdapter extends BaseAdapter {
		
		private ArrayList<MessageNetBean> messages;
		
		public SystemMessageAdapter(ArrayList<MessageNetBean> msgList) {
			this.messages = msgList;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int i) {
			return messages.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Item ids are the positions.
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			SystemMessageViewHolder holder;
			// Standard holder reuse: a row is inflated and its child views are looked up once,
			// then kept in the tag for recycled rows.
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listitem_system_message, null);
				holder = new SystemMessageViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (SystemMessageViewHolder)convertView.getTag();
			}
			// Every optional section is hidden first because a recycled row may still show the
			// sections of a different message type.
			holder.textView.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);
			holder.msgLayout.setVisibility(View.GONE);
			holder.visitAndRecordLayout.setVisibility(View.GONE);
			
			holder.rightHeadView.setVisibility(View.GONE);
			holder.spaceView.setVisibility(View.VISIBLE);
			
			final MessageNetBean msgBean = messages.get(position);
			if(msgBean != null) {
				String content = msgBean.getContent();
				int type = msgBean.getType();
				// Type 2: content is an image reference, shown as a thumbnail URL resolved with
				// the token; tapping opens a width-800 version in the image pager.
				if(type == 2) {
					holder.msgLayout.setVisibility(View.VISIBLE);
					holder.imageView.setVisibility(View.VISIBLE);
					
					String contentUrl = "";
					if(!StringUtils.isEmpty(content)){
						contentUrl = ImageUrlResolver.resolveImageUrlWithToken(contex, content, getToken());
					}
					
					ImageLoader.getInstance().displayImage(contentUrl, holder.imageView, imageOptions);
					final String imageUrl = ImageUrlResolver.resolveImageUrlWithWidth(contex, content, getToken(), 800);
					holder.imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openImages(0, new String[]{imageUrl});
						}
					});
				} else if(type == 1) {
					holder.msgLayout.setVisibility(View.VISIBLE);
					holder.textView.setVisibility(View.VISIBLE);
					if(!StringUtils.isEmpty(content)){
						holder.textView.setText(content);
					}
				} else if(type == 2006) {
					holder.msgLayout.setVisibility(View.VISIBLE);
					holder.textView.setVisibility(View.VISIBLE);
					
					if(!StringUtils.isEmpty(content)){
						holder.textView.setText(Html.fromHtml(content));
					}
				} else if (type == 6) {
					//外部链接
					holder.visitAndRecordLayout.setVisibility(View.VISIBLE);
					holder.lineView.setBackgroundColor(getResources().getColor(R.color.ic_msg_visit_line_blue));
					
					if (!StringUtils.isEmpty(content)) {
						try {
							MessageType.OuterLink outerLink = MessageType.OuterLink.parseFrom(QEncodeUtil.base64Decode(content));
							if (outerLink != null) {
								L.i("OuterLink:" + outerLink.toString());
								//标题
								final String title = outerLink.getTitle();
								final String url = outerLink.getUrl();
								if (!StringUtils.isEmpty(title)) {					
									holder.titleView.setText(Html.fromHtml(title));
								} else {
									holder.titleView.setText("");
								}
								
								//内容
								String innerContent = outerLink.getContent();
								if (!StringUtils.isEmpty(innerContent)) {
									holder.contentView.setText(Html.fromHtml(innerContent));
								} else {
									holder.contentView.setText("");
								}
								
								//图片
								String image = outerLink.getIcon();
								if (!StringUtils.isEmpty(image)) {
									image = ImageUrlResolver.resolveImageUrlWithToken(
											contex, image, getToken());
								}
								ImageLoader.getInstance().displayImage(
										image, holder.showTypeView, imageOptions);
								
								holder.visitAndRecordLayout
								.setOnClickListener(new View.OnClickListener() {	
									@Override
									public void onClick(View v) {
										ActivityNavigator.openWebViewWithUrl(contex, title, url);
									}
								});
							} 
						}catch (Exception e) {
							//内容无法解析时忽略
						}
					}
				} else if (type == 5 || type == 3001 ||type == 3002 || type == 4001 || type == 4002 || type == 4003 || type == 4004) {
					//内部链接
					holder.visitAndRecordLayout.setVisibility(View.VISIBLE);
					holder.lineView.setBackgroundColor(getResources().getColor(R.color.ic_msg_visit_line_blue));
					
					if (!StringUtils.isEmpty(content)) {
						try {
							final MessageType.InnerLink innerLink = MessageType.InnerLink.parseFrom(QEncodeUtil.base64Decode(content));
							if (innerLink != null) {
								L.i("InnerLink:" + innerLink.toString());
								String title = innerLink.getTitle();
								if (!StringUtils.isEmpty(title)) {					
									holder.titleView.setText(Html.fromHtml(title));
								} else {
									holder.titleView.setText("");
								}
								
								String innerContent = innerLink.getContent();
								if (!StringUtils.isEmpty(innerContent)) {
									holder.contentView.setText(innerContent);
								} else {
									holder.contentView.setText("");
								}
								
								String image = innerLink.getIcon();
								if (!StringUtils.isEmpty(image)) {
									image = ImageUrlResolver.resolveImageUrlWithToken(
											contex, image, getToken());
								}
								
								String pager = innerLink.getPage();
								// Page "rwtx" overrides the decoded title with a fixed label and a
								// local icon. Types 3001 and 3002 use the medical-record
								// placeholder, and everything else uses the blue visit
								// placeholder.
								if ("rwtx".equals(pager)) {
									holder.titleView.setText("任务提醒");
									holder.showTypeView.setImageResource(R.drawable.pt_alert);
								} else if(type == 3001) {
									ImageLoader.getInstance().displayImage(image,
											holder.showTypeView, ImageOptionsUtils
											.getOptions((R.drawable.ic_medical_record)));
								} else if(type == 3002) {
									ImageLoader.getInstance().displayImage(image,
											holder.showTypeView, ImageOptionsUtils
											.getOptions((R.drawable.ic_medical_record)));
								} else {
									ImageLoader.getInstance().displayImage(
											image, holder.showTypeView, ImageOptionsUtils
											.getOptions(R.drawable.ic_msg_visit_blue));
								}
								
								holder.visitAndRecordLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The page is read again from the decoded link at tap
										// time; an empty page makes the tap do nothing.
										String pager = innerLink.getPage();
										if (!StringUtils.isEmpty(pager)) {
											if (pager.equals("grzl_rz") || pager.equals("w_grzl")) {
												// Unless authState() is 1 or 3, the doctor auth
												// screen opens with request code 606; otherwise the
												// doctor's personal info opens.
												if (authState() != 1 && authState() != 3) {
													ActivityNavigator.openDoctorAuthForResult(contex, 606);
		
												} else {
													ActivityNavigator.openDrPersonInfo(contex);
												}
											} else if (pager.equals("bl_blsy")) {
												ActivityNavigator.openHealthRecordDefault(contex);
											} else if ( pager.equals("hzlxr_ysyq")) {
												//转诊邀请
												if (!isDoctor()) {
													ActivityNavigator.openPtDoctorInvite(contex);
												} 
											} else if (!StringUtils.isEmpty(pager) && "sqfw_ysyq".equals(pager)) {
												//申请服务
												String doctorId = "";
												int projectType = 0;
												List<MessageType.Parameter> parmList = innerLink.getParameterList();
												if (parmList != null) {
													for (int i = 0; i < parmList.size(); i++) {
														MessageType.Parameter parm = parmList.get(i);
														if (parm != null) {
															String key = parm.getKey();
															if ("doctorId".equals(key)) {
																doctorId = parm.getValue();
															} else if ("projectType".equals(key)) {
																String projectTypeStr = parm.getValue();
																if (!StringUtils.isEmpty(projectTypeStr)) {
																	projectType = Integer.parseInt(projectTypeStr);
																}
															}
														}
													}
												}
												
												openDoctorInfo(doctorId, projectType);
											} else if (pager.equals("sqjl_fwsq")) {
												//申请记录
												if (isDoctor()) {
													ActivityNavigator.openDoctorApplyServiceRecord(contex);
												} 
											} else if (pager.equals("wdfw_dd")) {
												//我的服务，订单
												ActivityNavigator.openPtMyOrderForResult(contex);
											} else if (pager.equals("wdfw")) {
												//我的服务
												ActivityNavigator.openPtMyOrderForResult(contex);
											} else if (pager.equals("faq_workbench")) {
												// The last doctorId and faqId parameters win, and
												// missing ones stay null; the FAQ web view is opened
												// in mode 2 with both.
												List<MessageType.Parameter> parmList = innerLink.getParameterList();
												String doctorId = null;
												String faqId = null;
												for (MessageType.Parameter parameter : parmList) {
													if (parameter.getKey().equals("doctorId")) {
														doctorId = parameter.getValue();
													} else if (parameter.getKey().equals("faqId")) {
														faqId = parameter.getValue();
													}
												}
												ActivityNavigator.openFaqWebView(contex,2,doctorId,faqId,null,null);
											} else if (pager.equals("faq_income")) {
												ActivityNavigator.openDrMyFaqOrder(contex);
											} else if ("faq_detail".equals(pager)) {
												// A missing faqId parameter sends an empty string to
												// the FAQ list screen.
												String faqID = "";
												List<MessageType.Parameter> parmList = innerLink.getParameterList();
												if (parmList != null) {
													for (int i = 0; i < parmList.size(); i++) {
														MessageType.Parameter parm = parmList.get(i);
														if (parm != null) {
															String key = parm.getKey();
															if ("faqId".equals(key)) {
																faqID = parm.getValue();
															}
														}
													}
												}
												ActivityNavigator.openDoctorFaqList(SystemMessageActivity.this, faqID);
											} else if ("rwtx".equals(pager)) {
												ActivityNavigator.openTaskRemind(SystemMessageActivity.this);
											}
										}
									}
								});
							} 
						} catch (Exception e) {
							//内容无法解析时忽略
						}
					}
				} else if (type == 1501 || type == 1502 || type == 1503) {
					//1501、1503 文字或者图文
					//1502 应用内模块内跳转
					holder.visitAndRecordLayout.setVisibility(View.VISIBLE);
					holder.lineView.setBackgroundColor(getResources().getColor(R.color.ic_msg_visit_line_blue));
					
					try {
						String title = "";
						String innerContent = "";
						String image = "";
						String page = "";
						
						String fkDoctorTid = "";
						String fkOrderTid = "";
						String fkPatientTid = "";
						if (type == 1501 || type == 1503) {
							MessageType.TextAndImages notification = MessageType.TextAndImages.parseFrom(QEncodeUtil.base64Decode(content));
							if (notification != null) {
								title = notification.getTitle();
								innerContent = notification.getContent();
								image = notification.getIcon();
								page = notification.getPage();
								
								//没有文字内容但有图片时显示为图片
								ProtocolStringList stringList =  notification.getImgList();
								// When there is no text but at least one image, a fixed image
								// label is shown as the content line.
								if (StringUtils.isEmpty(innerContent)) {
									if (stringList != null && stringList.size() > 0) {
										innerContent = "[图片]";
									}
								}
							}
						}
						
						if (type == 1502) {
							MessageType.InnerLink innerLink = MessageType.InnerLink.parseFrom(QEncodeUtil.base64Decode(content));
							if (innerLink != null) {
								title = innerLink.getTitle();
								innerContent = innerLink.getContent();
								image = innerLink.getIcon();
								page = innerLink.getPage();
								
								List<MessageType.Parameter> parameters = innerLink.getParameterList();
								if (parameters != null) {
									int size = parameters.size();
									for (int i = 0; i < size; i++) {
										MessageType.Parameter parameter = parameters.get(i);
										if (parameter != null) {
											// Unknown parameter keys are ignored; keys that never
											// appear leave their tids as empty strings.
											String key = parameter.getKey();
											if ("fkDoctorTid".equals(key)) {
												fkDoctorTid = parameter.getValue();
											} else if ("fkOrderTid".equals(key)) {
												fkOrderTid = parameter.getValue();
											} else if ("fkPatientTid".equals(key)) {
												fkPatientTid = parameter.getValue();
											}
										}
									}
								}
							}
						}
						
						if (!StringUtils.isEmpty(image)) {
							image = ImageUrlResolver.resolveImageUrlWithToken(
									contex, image, getToken());
						}
						
						ImageLoader.getInstance().displayImage(
								image, holder.showTypeView, ImageOptionsUtils
										.getOptions(R.drawable.ic_project));
						if (!StringUtils.isEmpty(title)) {
							holder.titleView.setText(Html.fromHtml(title));
						} else {
							holder.titleView.setText("");
						}
						
						if (!StringUtils.isEmpty(innerContent)) {
							holder.contentView.setText(innerContent);
						} else {
							holder.contentView.setText("");
						}
						
						// Final copies let the click listener capture this row's values.
						final String pageFinal = page;
						final String fkDoctorTidFinal = fkDoctorTid;
						final String fkOrderTidFinal = fkOrderTid;
						final String fkPatientTidFinal = fkPatientTid;
						
						holder.visitAndRecordLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The message's extra field serves as the project tid for every
								// branch; it is read when the row is tapped.
								String projectTid = msgBean.getExtra();
								// Pages kyxm_tysq and kyxm_sfxq look up the order status, but only
								// when the extra is non-empty; the lookup uses the order tid from
								// the parameters, not the extra.
								if (!StringUtils.isEmpty(pageFinal) && ("kyxm_tysq".equals(pageFinal) 
										|| "kyxm_sfxq".equals(pageFinal))) {
									//订单状态
									if (!StringUtils.isEmpty(projectTid)) {
										handleOrderStatus(fkOrderTidFinal,fkDoctorTidFinal);
									}
								} else if (!StringUtils.isEmpty(pageFinal) && "kyxm_sqjl".equals(pageFinal)) {
									//申请记录
									ActivityNavigator.openDoctorApplyServiceRecordPage(contex,2);
								} else if (!StringUtils.isEmpty(pageFinal) && "kyxm_glxm".equals(pageFinal)) {
									//管理项目
									ActivityNavigator.openProjectManager(contex,projectTid);
								} else if (!StringUtils.isEmpty(pageFinal) && "kyxm_wdhz".equals(pageFinal)) {
									//我的患者
									ActivityNavigator.openPatientDetailForProject(contex,"",fkPatientTidFinal,"",projectTid);
								} else if (!StringUtils.isEmpty(pageFinal) && "kyxm_hzzl".equals(pageFinal)) {
									//患者资料
									ActivityNavigator.openPatientDetailForProject(contex,"",fkPatientTidFinal,"",projectTid);
								} else if (!StringUtils.isEmpty(pageFinal) && "kyxm_ghys".equals(pageFinal)) {
									//更换医生
									ActivityNavigator.openProjectDetail(contex,projectTid);
								} else if (!StringUtils.isEmpty(pageFinal) && "kyxm_xmsq".equals(pageFinal)) {
									//项目申请
									ProjectDB projectDB = ChatDbUtils.getProject(contex, getTid(), projectTid);
									if (projectDB != null) {
										ActivityNavigator.openProjectDetail(contex, projectTid);
									} else {
										openProjectInfo(projectTid);
									}			
								} else if (!StringUtils.isEmpty(pageFinal) && "kyxm_applying".equals(pageFinal)) {
									//申请中
									openProject(projectTid);
								} else {
									// An empty or unmatched page falls back to a project status
									// check, skipped when the extra is empty.
									if (!StringUtils.isEmpty(projectTid)) {
										checkProjectStatus(projectTid);
									}
								}
							}
						});	
					} catch(Exception e) {
						// Any decode or binding failure is only logged; the card section stays
						// visible.
						L.e(e.getMessage());
					}
				}
				
				long createTime = msgBean.getCreateTime();
				// A createTime of -1 shows no time. Otherwise the time is HH:mm, shown alone when
				// isYeaterday returns -1, and prefixed by convertDateToCustomString's output for
				// any other result, e.g. "09:30" or "<custom date> 09:30".
				if (createTime != -1) {
					String time = DateUtils.formatLongToString("HH:mm",createTime);
					Date date1 = new Date();
					date1.setTime(createTime);
					int state = DateUtils.isYeaterday(date1, null);
					String customTime;
					if (state == -1) {
						customTime = time;
					} else {
						String data = DateUtils.convertDateToCustomString(createTime);
						customTime = data + " " + time;
					}
					holder.timeView.setText(customTime);
				} else {
					holder.timeView.setText("");
				}
			}
			return convertView;
		}
		
		/**
		 * Caches one row's child views so getView looks them up only when a row is inflated; each
		 * field maps to one id in the item layout.
		 */
		public class SystemMessageViewHolder {
			
			private TextView timeView;
			private ImageView leftHeadView;
			private LinearLayout msgParent;
			private LinearLayout msgLayout;
			private TextView textView;
			private SelectableRoundedImageView imageView;
			private LinearLayout visitAndRecordLayout;
			//arm箭头
			private ImageView armView;
			private TextView titleView;
			private View lineView;
			private ImageView showTypeView;
			private TextView contentView;
			
			private View spaceView;
			private SelectableRoundedImageView rightHeadView;
			
			public SystemMessageViewHolder(View view) {  
				timeView = (TextView) view.findViewById(R.id.tvTime);
				leftHeadView = (ImageView) view.findViewById(R.id.ivLeftHead);
				msgParent = (LinearLayout)view.findViewById(R.id.llMsgParent);
				msgLayout = (LinearLayout) view.findViewById(R.id.llMsg);
				textView = (TextView) view.findViewById(R.id.tvText);
				imageView = (SelectableRoundedImageView) view.findViewById(R.id.ivImage);
				visitAndRecordLayout = (LinearLayout) view.findViewById(R.id.llVisitAndRecord);
				armView = (ImageView) view.findViewById(R.id.ic_arm);
				titleView = (TextView) view.findViewById(R.id.tvTitle);
				lineView =  view.findViewById(R.id.vLine);
				showTypeView = (ImageView) view.findViewById(R.id.ivShowType);
				contentView = (TextView) view.findViewById(R.id.tvContent);
				
				spaceView = view.findViewById(R.id.vSpace);
				rightHeadView = (SelectableRoundedImageView) view.findViewById(R.id.ivRightHead);
			}  
		}
	}
}
