/*
 * Shows a paged, pull-to-refresh list of doctors inside a frame owned by a MedicalRoadFragment,
 * and sends each row's apply button into an order check. The constructor inflates the layout,
 * builds the adapter and listeners, then fetches the first page. Refresh, load-more and one apply
 * failure code all return to loadData, which reads the shared pageNo and requestMode to decide
 * whether to replace or extend doctors. A row's button checks the user's local doctor contacts: a
 * matching tid goes to checkDeptForRenew and then loadRePayDoctor, otherwise to checkDeptForOrder.
 * The top apply button is shown only for users whose role is 1.
 */
package com.zalsabex.askdr.common.activity.medicalroad.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.activity.main.MedicalRoadFragment;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The frame always fills its parent, and every request and screen it opens goes through the
 * fragment's activity, token and user id.
 */
public class ApplyServiceView extends FrameLayout{

	private MedicalRoadFragment fragment;
	private String tid;
	private Button applyButton;
	/**
	 * This is the 1-based page index sent as "pageNo". Load-more raises it before the request, a
	 * failure lowers it again while it is above 1, and any success that is not a load-more resets
	 * it to 1.
	 */
	private int pageNo=1;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	BaseAdapter adapter;
	/**
	 * This is the adapter's backing list. A non-load-more success replaces the whole list, so the
	 * adapter reads this field on every call instead of keeping its own reference.
	 */
	private List<UserInfoBean> doctors = new ArrayList<UserInfoBean>();;
	private int pendingState = 0;
	private int refreshMode=0,loadMoreMode=1;
	/**
	 * It starts at -1, which matches neither mode, so the first load from the constructor takes
	 * the replace branch in onSuccess.
	 */
	private int requestMode = -1;
	private DisplayImageOptions displayImageOptions;
	
	public ApplyServiceView(MedicalRoadFragment fragment, String tid) {
		super(fragment.getActivity());
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		View layout = View.inflate(fragment.getActivity(),
				R.layout.knowledge_applyfor_service_view, this);
		this.fragment = fragment;
		this.tid = tid;
		applyButton = (Button) layout.findViewById(R.id.btn_apply);
		swipeRefreshLayout=(SwipeRefreshLayout) layout.findViewById(R.id.swipe_apply_service);
		listView=(ListView) layout.findViewById(R.id.lv_apply_service);
		displayImageOptions=ImageOptionsUtils.createDisplayOptions(R.drawable.ic_default_doctor);
		// setupViews must run before loadData, because the request callbacks use adapter and
		// swipeRefreshLayout, and both are assigned in setupViews.
		setupViews();
		loadData();
	}

	public void setupViews() {
		adapter = new BaseAdapter() {
			class ViewHolder {
				public TextView deptView,nameView,jobView,hospitalView;
				public SelectableRoundedImageView avatarView;
				public Button applyButton;
				public View applyContainer;
			}
			@Override
			public View getView(int arg0, View conview, ViewGroup arg2) {
				ViewHolder viewHolder = null;
				// Rows are recycled. A new row is inflated and its child views are cached in a
				// ViewHolder tag, and a recycled row reuses that cached holder.
				if (conview == null) {
					conview = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.knowledge_task_applyservice_item, arg2, false);
					viewHolder = new ViewHolder();
					viewHolder.deptView = (TextView) conview.findViewById(R.id.tv_applydoctor_dept);
					viewHolder.nameView = (TextView) conview.findViewById(R.id.tv_applydoctor_name);
					viewHolder.jobView = (TextView) conview.findViewById(R.id.tv_applydoctor_job);
					viewHolder.hospitalView = (TextView) conview.findViewById(R.id.tv_applydoctor_hosptial);
					viewHolder.avatarView = (SelectableRoundedImageView) conview.findViewById(R.id.iv_applydoctor_head);
					viewHolder.applyButton = (Button) conview.findViewById(R.id.btn_applyfor_service);
					viewHolder.applyContainer = conview.findViewById(R.id.viewone_apply);
					conview.setTag(viewHolder);
				}else {
					viewHolder = (ViewHolder) conview.getTag(); 
				}
				
				final UserInfoBean doctorBean=doctors.get(arg0);
				if(!StringUtils.isEmpty(doctorBean.getDisplayName())){
					viewHolder.nameView.setText(doctorBean.getDisplayName());
				}else{
					viewHolder.nameView.setText(doctorBean.getDisplayName());
				}
				viewHolder.deptView.setText(doctorBean.getDepartName());
				if(!StringUtils.isEmpty(doctorBean.getCommonTagName())){
					viewHolder.jobView.setText(doctorBean.getCommonTagName());
				}else{
					viewHolder.jobView.setText("");
				}
				if(!StringUtils.isEmpty(doctorBean.getHospital())){
					viewHolder.hospitalView.setText(doctorBean.getHospital());
				}else{
					viewHolder.hospitalView.setText("");
				}
				
				// The per-row apply controls are hidden for role-1 users and shown for everyone
				// else, including when no user info is present. Both branches are set explicitly
				// so a recycled row never keeps the other state.
				if(fragment.getUserInfo2() != null && fragment.getUserInfo2().getUserRole()==1){
					viewHolder.applyButton.setVisibility(View.GONE);
					viewHolder.applyContainer.setVisibility(View.GONE);
				}else{
					viewHolder.applyButton.setVisibility(View.VISIBLE);
					viewHolder.applyContainer.setVisibility(View.VISIBLE);
				}
				// If the avatar is empty, the pending image load on this view is cancelled so a
				// recycled row does not later receive the previous doctor's picture, and the
				// default doctor drawable is shown as its background.
				if (!StringUtils.isEmpty(doctorBean.getAvatar())) {
					String portrait =doctorBean.getAvatar();
					
					portrait = ImageUrlResolver.resolveImageUrlWithToken(fragment.getActivity(),
							portrait, fragment.getToken());
					ImageLoader.getInstance().displayImage(
							portrait, viewHolder.avatarView,
							displayImageOptions,imageLoadingListener);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatarView);
					viewHolder.avatarView.setImageDrawable(null);
					viewHolder.avatarView.setBackgroundResource(R.drawable.ic_default_doctor);
				}

				// A new listener is attached on every bind and captures this position's
				// doctorBean, so a recycled button always acts on the doctor it currently shows.
				viewHolder.applyButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Nothing happens without a user id. The local contact list is then
						// searched for this doctor to choose between renewing and creating an
						// order.
						if(!StringUtils.isEmpty(fragment.getUserId())){
							pendingState = 0;
							String str_doctorTid = doctorBean.getTid();
							boolean isInService = false;
							// 判断是否是医服务关系
							ArrayList<DoctorBean> doctorBeans = ChatDbUtils
									.getDoctorContacts(
											fragment.getActivity(),
											BaseApplication
													.getSQLDatebase(fragment
															.getActivity()),
											fragment.getUserId());
							// The search stops at the first contact whose tid equals the row's
							// tid. Null entries and empty tids on either side never count as a
							// match, so a doctor with no tid always takes the new-order path.
							if (doctorBeans != null && doctorBeans.size() > 0) {
								for (int i = 0; i < doctorBeans.size(); i++) {
									DoctorBean doctorBean = doctorBeans.get(i);
									if (doctorBean != null) {
										UserInfoDB userInfoDB = doctorBean
												.getUserInfoDB();
										if (userInfoDB != null) {
											String str_doctorTidNow = userInfoDB
													.getTid();
											if(!StringUtils.isEmpty(str_doctorTid)&&!StringUtils.isEmpty(str_doctorTidNow)){
												if (str_doctorTid.equals(str_doctorTidNow)) {
													isInService = true;
													break;
												}
											}
										}
									}
								}
							}
							if (isInService) {
								// 续费调用
								checkDeptForRenew(doctorBean.getTid(),fragment.getUserId());
							} else {
								// 新建调用
								checkDeptForOrder(doctorBean.getTid());
							}
						}
						
						
					}
				});
				return conview;
			}

			@Override
			public long getItemId(int arg0) {

				return arg0;
			}

			@Override
			public Object getItem(int arg0) {
				return arg0;
			}

			@Override
			public int getCount() {
				return doctors.size();
			}
		};
		listView.setAdapter(adapter);
		// Pull-to-refresh always restarts from the first page and marks the request as a refresh,
		// so onSuccess replaces the list.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageNo=1;
				//等待状态跟随下拉刷新变化
				requestMode=refreshMode;
				loadData();
			}
		});
		swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// pageNo is advanced before the request and is stepped back if it fails.
				pageNo=pageNo+1;
				//等待状态跟随加载更多变化
				requestMode=loadMoreMode;
				// Example: with pageNo at 2, a load-more asks for page 3. If it fails, onFaild
				// sets pageNo back to 2, so the next load-more requests page 3 again.
				loadData();				
			}
		});
		ViewStyler.configureSwipeRefresh(swipeRefreshLayout);
		// The top apply button and its handler are set up once, from the user info available at
		// construction. Users without role 1 never see it.
		if (fragment.getUserInfo2() != null
				&& fragment.getUserInfo2().getUserRole() == 1) {
			applyButton.setVisibility(View.VISIBLE);
			applyButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Auth state 3 sends the application straight away. State 1 shows a notice
					// whose buttons do nothing. Any other state offers a button that opens doctor
					// authentication for a result with request code 606.
					if (fragment.getAuthState() == 3) {
						fragment.getRoadView().applyDoctor(fragment.getUserId(),
								new BaseRequest(
										fragment.getActivity()) {

									@Override
									public void onSuccess(
											ResultBaseBean ob) {
										Utils.showToast(
												fragment.getActivity(),
												"申请成功！");

									}
									@Override
									public void onFaild(String code,String msg) {
										// For code "2131" the list is reloaded from the first page
										// before the server's message is shown. Every other
										// failure only shows the message.
										if("2131".equals(code)){
											pageNo=1;
											//等待状态跟随下拉刷新变化
											requestMode=refreshMode;
											loadData();
										}
											
										Utils.showToast(
												fragment.getActivity(),
												msg);
									}
								});
					} else if (fragment.getAuthState() == 1) {
						Dialog dialog = DialogHelper.showReplyDialog(
								fragment.getActivity(),
								"温馨提示",
								getResources()
										.getString(
												R.string.tip_apply_recommend_doctor_examine),
								false, "取消", true, "确定",
								new DialogListener() {

									@Override
									public void onConfirm() {
									}

									@Override
									public void onCancel() {

									}

									@Override
									public void onClose() {
									}
								});
						dialog.show();
					} else {
						Dialog dialog = DialogHelper
								.showReplyDialog(
										fragment.getActivity(),
										"温馨提示",
										getResources()
												.getString(
														R.string.tip_apply_recommend_doctor),
										false, "取消", true, "去认证",
										new DialogListener() {

											@Override
											public void onConfirm() {
												ActivityNavigator
														.openDoctorAuthForResult(
																fragment
																		.getActivity(),
																606);
											}

											@Override
											public void onCancel() {

											}

											@Override
											public void onClose() {
											}
										});
						dialog.show();
					}
				}
			});
		} else {
			applyButton.setVisibility(View.GONE);
		}
	}

	/**
	 * One listener instance is shared by every avatar load in the adapter.
	 */
	private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();
	public void loadData(){
		BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(
				fragment.getActivity()) {

			@Override
			public void onSuccess(ResultBaseBean<UserInfoBean> ob) {
				// For load-more, entries already in doctors are removed from the new page before
				// it is appended, using UserInfoBean equality. Example: with 10 rows held and a
				// page of 10 that repeats 2 of them, 8 are added and the list grows to 18.
				if(requestMode == loadMoreMode){
					//remove reduplicated item
					ob.getDataList().removeAll(doctors);
					doctors.addAll(ob.getDataList());
				}else{
					// Every response that is not a load-more replaces the list with this page's
					// data and sets pageNo back to 1.
					pageNo=1;
					doctors = ob.getDataList();
				}
				// 当前用户已在列表中时隐藏申请按钮
				if (fragment.getUserId() != null && doctors.size() > 0) {
					// If the current user's id equals any listed doctor's tid, the top apply
					// button is hidden. Nothing here shows it again, so it stays hidden even if a
					// later page no longer contains the user.
					for (int i = 0; i < doctors.size(); i++) {
						if (fragment.getUserId().equals(
								doctors.get(i).getTid())) {
							applyButton.setVisibility(View.GONE);
						}
					}
				}

				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFaild(String code,String msg) {
				// This undoes the advance made in onLoad. Page 1 is never decremented, so a failed
				// refresh keeps pageNo at 1.
				if (pageNo > 1) {
					pageNo = pageNo - 1;
				}
				L.e(code);
				L.e(msg);
			}
			
			@Override
			public void onBefore(Request request) {
				fragment.showDefaultLoading();
			}
			@Override
			public void onAfter() {
				// Both the refresh and load-more indicators are cleared whatever the mode was, and
				// the loading view shown in onBefore is dismissed.
				swipeRefreshLayout.setLoading(false);
				swipeRefreshLayout.setRefreshing(false);
				fragment.dismissLoading();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("pageNo", String.valueOf(pageNo));
		// The page size is fixed at 10 rows per request.
		reqParams.put("pageSize", "10");
		fragment.getRoadView().findDoctorList(
				reqParams, callback);
	}
	/**
	 * Creates a new order for a doctor. The doctor tid and token are sent to
	 * "order.order.checkDept", and any success opens service selection for that doctor without
	 * reading the response body.
	 */
	private void checkDeptForOrder(final String doctorId){
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", fragment.getToken());
		reqParams.put("fkDoctorTid", doctorId);
		BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(
				fragment.getActivity()) {

			@Override
			public void onSuccess(ResultBaseBean<PtOrderBean> ob) {
				ActivityNavigator.openChooseService(
						fragment.getActivity(), doctorId);
			}

			@Override
			public void onFaild(String code,String msg) {
				// Code "2509" opens a dialog that shows the server message and whose confirm
				// button opens the patient's order list. Any other code only shows a toast with
				// the message.
				if("2509".equals(code)){
					DialogHelper.showReplyDialog(
							fragment.getActivity(),
							"不能重复提交服务申请", msg,
							false, "取消", true, "查看",
							new DialogListener() {

								@Override
								public void onConfirm() {
									//调用我的订单列表
									ActivityNavigator
											.openPtMyOrderForResult(
													fragment.getActivity());
								}

								@Override
								public void onCancel() {

								}

								@Override
								public void onClose() {
								}
							}).show();
				}else{
					Utils.showToast(fragment.getActivity(), msg);
				}
			}

		};
		ApiRequest requestHandler = new ApiRequest(
				"order.order.checkDept", reqParams,
				callback);
		requestHandler.send(fragment.getActivity());
		
	}
	/**
	 * Renews an order for a doctor the user already has as a contact. The patient tid is sent
	 * together with the doctor tid and token to "order.order.checkDeptForRenew".
	 */
	private void checkDeptForRenew(final String doctorId,final String patientTid){
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", fragment.getToken());
		reqParams.put("fkPatientTid",patientTid);
		reqParams.put("fkDoctorTid", doctorId);
		BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(
				fragment.getActivity()) {

			@Override
			public void onSuccess(ResultBaseBean<PtOrderBean> ob) {
				// A success callback moves on only when the result code is "0000". Any other code
				// in a success response is ignored silently.
				if(ob.getCode().equals("0000")){

					 loadRePayDoctor(doctorId);
				}
				
			}

			@Override
			public void onFaild(String code,String msg) {
				L.e(code);
				L.e(msg);
				// Code "2512" gets the same dialog with the order-list shortcut that
				// checkDeptForOrder gives for "2509". Other codes are shown as a toast.
				if(code.equals("2512")){
					DialogHelper
					.showReplyDialog(
							fragment.getActivity(),
							"不能重复提交服务申请",
							msg, false, "取消", true, "查看",
							new DialogListener() {

								@Override
								public void onConfirm() {
									//调用我的订单列表
									ActivityNavigator
											.openPtMyOrderForResult(
													fragment.getActivity());

								}

								@Override
								public void onCancel() {

								}

								@Override
								public void onClose() {
								}
							}).show();
				}else{
					Utils.showToast(fragment
							.getActivity(), msg);
				}
				
					

			}

		};
		ApiRequest requestHandler = new ApiRequest(
				"order.order.checkDeptForRenew", reqParams, callback);
		requestHandler.send(fragment.getActivity());
		
	}
	/**
	 * Fetches the doctor's renewal data from "ucenter.doctor.patientsFindDoctor". The resubmit
	 * screen opens with the fkUserInfoTid from the response, not with the doctorId passed in.
	 */
	private void loadRePayDoctor(String doctorId){
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", fragment.getToken());
		reqParams.put("fkUserInfoTid",doctorId);
		BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(
				fragment.getActivity()) {

			@Override
			public void onSuccess(ResultBaseBean<DoctorInfoForRePay> ob) {
				// When either the result or its data is null, no screen is opened and no message
				// is shown.
				if (ob != null) {
					DoctorInfoForRePay rePay = ob.getData();
					if (rePay != null) {
						String tid = rePay.getFkUserInfoTid();
						ActivityNavigator
								.openPtSubmitMyServiceByDoctor(
										fragment.getActivity(),
										tid,
										1);
					}

				}
			}

			@Override
			public void onFaild(String code,String msg) {
				L.e(code);
				L.e(msg);
				Utils.showToast(fragment
						.getActivity(), msg);
			}

		};
		ApiRequest requestHandler = new ApiRequest(
				"ucenter.doctor.patientsFindDoctor", reqParams,
				callback);
		requestHandler.send(fragment.getActivity());
		
	}
	
	/**
	 * Runs the fragment's checkDept for a doctor. A success opens the apply-service screen for
	 * that doctor with -1 and 1 and ignores the response body, and a failure logs the code and
	 * message and shows the message.
	 */
	public void openDoctorInfo(final String doctorId){
		BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(
				fragment.getActivity()) {

			@Override
			public void onSuccess(ResultBaseBean<UserInfoBean> ob) {
				ActivityNavigator.openPtApplyService(fragment.getActivity(),
						doctorId, -1, 1);
			}

			@Override
			public void onFaild(String code,String msg) {
				L.e(code);
				L.e(msg);
				Utils.showToast(fragment.getActivity(), msg);
			}

		};
		fragment.getRoadView().checkDept(doctorId, callback);
	}
	
	
}
