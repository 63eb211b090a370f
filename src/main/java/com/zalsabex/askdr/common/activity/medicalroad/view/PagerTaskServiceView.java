/*
 * Shows a paged, pull-to-refresh list of doctors fetched from the server, and lets the current
 * user either send a doctor apply request or start a service request with a listed doctor. The
 * constructor inflates the layout, wires the listeners in onActivityCreated and then calls
 * fillData. fillData asks for pages of 10 into doctorList, and pageNo with loadingType decides
 * whether a result replaces the list or is appended to it. Each row's button checks the local
 * doctor database and then takes one of two request chains, checkOrder then findDoctor, or
 * checkService, each ending in a new screen, a dialog or a toast. getIllness and getPatientIllness
 * form another chain that ends in the apply screen.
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

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.main.MedicalRoadFragment;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.info.IllnessListBeanTo;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.Keys;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.listener.AnimateFirstDisplayListener;
import com.zalsabex.askdr.common.listener.CommonClickListener;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.DialogOp;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.StyleOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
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

public class PagerTaskServiceView extends FrameLayout {
	private MedicalRoadFragment medicalRoadFragment;
	private SwipeRefreshLayout swipeApplyService;
	private ListView lvApplyService;
	private Button btnApply;
	private String tid;
	/**
	 * One-based page number sent as pageNo. Refresh and first load reset it to 1, load-more raises
	 * it, and a failed request lowers it again.
	 */
	private int pageNo = 1;
	/**
	 * Backing data for the adapter. getCount and getView read this field on every call, so
	 * replacing the reference in fillData is seen on the next notifyDataSetChanged.
	 */
	private List<UserInfoBean> doctorList = new ArrayList<UserInfoBean>();
	/**
	 * Set to 0 when a row button is clicked and on illness failure, and raised by one when
	 * getIllness gets a non-empty list.
	 */
	private int totalRequest = 0;
	private DisplayImageOptions options;
	/**
	 * onRefresh and onLoading are the two values loadingType is compared against. The initial -1
	 * matches neither, so the first fillData from the constructor takes the replace branch, just
	 * as a refresh does.
	 */
	private int onRefresh = 0;
	private int onLoading = 1;
	private int loadingType = -1;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public PagerTaskServiceView(MedicalRoadFragment medicalroadFragment,String tid) {
		// The views below must be found before onActivityCreated runs, because it sets the adapter
		// and listeners on them. fillData comes last so the first page loads into a fully wired
		// list.
		super(medicalroadFragment.getActivity());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		View view = View.inflate(medicalroadFragment.getActivity(),
				R.layout.knowledge_applyfor_service_view, this);
		this.medicalRoadFragment = medicalroadFragment;
		this.tid = tid;
		btnApply = (Button) view.findViewById(R.id.btn_apply);
		swipeApplyService = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_apply_service);
		lvApplyService = (ListView) view.findViewById(R.id.lv_apply_service);
		options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);
		onActivityCreated();
		fillData();
	}

	/**
	 * Wires the list, the swipe refresh and load callbacks, and the top apply button. The button
	 * is only visible for users whose role is 1. A later fillData success can still hide it.
	 */
	public void onActivityCreated() {
		lvApplyService.setAdapter(adapter);
		swipeApplyService
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh always asks for page 1 and, through loadingType, replaces the
						// list instead of appending.
						pageNo = 1;
						loadingType = onRefresh;
						fillData();
					}
				});
		swipeApplyService.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
					@Override
					public void onLoad() {
						// The page number is advanced before the request is sent. A failed load
						// steps it back, so the next load asks for the same page again.
						pageNo = pageNo + 1;
						loadingType = onLoading;
						fillData();
					}
				});
		StyleOp.initSwipeLayoutAnimation(swipeApplyService);
		if (medicalRoadFragment.getUserInfo2() != null && medicalRoadFragment.getUserInfo2().getUserRole() == 1) {
			btnApply.setVisibility(View.VISIBLE);
			
			btnApply.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Auth state 3 sends the apply request directly. State 1 only shows an
							// informational dialog. Any other state shows a dialog whose confirm
							// opens the doctor auth screen with request code 606.
							if (medicalRoadFragment.getAuthState() == 3) {
									medicalRoadFragment.getRequest().doctorApply(medicalRoadFragment.getUserId(),
													new RequestResultCallback(medicalRoadFragment.getActivity()) {
														@Override
														public void onSuccess(ResultBaseBean result) {
															Utils.showToast(medicalRoadFragment.getActivity(), "申请成功！");
														}

														@Override
														public void onFaild(String code, String msg) {
															// On server code 2131 the list is reloaded from page
															// 1 before the message is shown, so it reflects the
															// server's current state.
															if ("2131".equals(code)) {
																pageNo = 1;
																loadingType = onRefresh;
																fillData();
															}
															Utils.showToast(medicalRoadFragment.getActivity(), msg);
														}
													});
							} else {
								if (medicalRoadFragment.getAuthState() == 1) {
									Dialog authDialog = DialogOp.createCommonDialog(medicalRoadFragment.getActivity(), 
											"温馨提示",getResources().getString(R.string.tip_apply_recommend_doctor_examine), false, "取消", true, "确定",
											new CommonClickListener() {

												@Override
												public void onCancel() {
												}

												@Override
												public void onConfirm() {
													
												}

												@Override
												public void onClose() {
													
												}
									});
									authDialog.show();
								} else {
									Dialog authDialog = DialogOp.createCommonDialog(medicalRoadFragment.getActivity(), 
											"温馨提示",getResources().getString(R.string.tip_apply_recommend_doctor), false, "取消", true, "去认证",
											new CommonClickListener() {

												@Override
												public void onCancel() {
													
												}

												@Override
												public void onConfirm() {
													OpenActivityOp.openDoctorAuthActivity(medicalRoadFragment.getActivity(), 606);
												}

												@Override
												public void onClose() {
													
												}
									});
									authDialog.show();
								}
							}
						}
					});
		} else {
			btnApply.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	public void fillData() {
		// One callback per request captures no page data of its own. It reads loadingType and
		// pageNo when the response arrives, so those fields must not change between sending and
		// receiving.
		RequestResultCallback<UserInfoBean> requestCallback = new RequestResultCallback<UserInfoBean>(medicalRoadFragment.getActivity()) {
			@Override
			public void onSuccess(ResultBaseBean<UserInfoBean> result) {
				if (loadingType == onLoading) {
					// Items equal to ones already shown, by UserInfoBean.equals, are dropped from
					// the new page before appending, so overlapping pages do not add duplicate
					// rows.
					result.getDataList().removeAll(doctorList);
					doctorList.addAll(result.getDataList());
				} else {
					// Replace branch for refresh and first load. For example, after loading pages
					// 1 to 3, a refresh returns 10 items and doctorList becomes just those 10.
					pageNo = 1;
					doctorList = result.getDataList();
				}
				// If the current user's id appears as a tid in the list, the top apply button is
				// hidden. Nothing in this method shows it again.
				if (medicalRoadFragment.getUserId() != null && doctorList.size() > 0) {
					for (int i = 0; i < doctorList.size(); i++) {
						if (medicalRoadFragment.getUserId().equals(doctorList.get(i).getTid())) {
							btnApply.setVisibility(View.GONE);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFaild(String code, String msg) {
				// The guard keeps pageNo at least 1. A failed refresh leaves it at 1, and a failed
				// load of page 3 puts it back to 2.
				if (pageNo > 1) {
					pageNo = pageNo - 1;
				}
				L.e(code);
				L.e(msg);
			}

			@Override
			public void onBefore(Request request) {
				medicalRoadFragment.showDefaultLoading();
			}

			// Clears both the load-more and the refresh spinners, whichever started the request,
			// and hides the fragment's loading indicator shown in onBefore.
			public void onAfter() {
				swipeApplyService.setLoading(false);
				swipeApplyService.setRefreshing(false);
				medicalRoadFragment.dismissLoading();
			}
		};
		// Set before sending, because onSuccess reads the response through getDataList.
		requestCallback.isListData();
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("pageNo", String.valueOf(pageNo));
		// Page size is fixed at 10 items here, which is the same size getIllness uses.
		reqParams.put("pageSize", "10");
		medicalRoadFragment.getRequest().applyDoctorList(reqParams, requestCallback);
	}

	/**
	 * Row adapter over doctorList. It uses the view-holder pattern, so every field a row sets must
	 * be set on both branches to avoid stale values on recycled rows.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		// Caches the row's child views on first inflation, which convertView.setTag stores for
		// later reuse.
		class ViewHolder {
			/**
			 * 科室名称
			 */
			public TextView tv_applydoctor_dept;
			public TextView tv_applydoctor_name;
			public TextView tv_applydoctor_job;
			public TextView tv_applydoctor_hosptial;
			public SelectableRoundedImageView iv_applydoctor_head;
			public Button btn_applyfor_service;
			public View viewone_apply;
		}

		public int getCount() {
			return doctorList.size();
		}

		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		// Binds one doctor to a row. The per-row button is hidden for role 1 users, and its click
		// handler captures this row's doctorBean.
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(medicalRoadFragment.getActivity()).inflate(
						R.layout.knowledge_task_applyservice_item, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.tv_applydoctor_dept = (TextView) convertView
						.findViewById(R.id.tv_applydoctor_dept);
				viewHolder.tv_applydoctor_name = (TextView) convertView
						.findViewById(R.id.tv_applydoctor_name);
				viewHolder.tv_applydoctor_job = (TextView) convertView
						.findViewById(R.id.tv_applydoctor_job);
				viewHolder.tv_applydoctor_hosptial = (TextView) convertView
						.findViewById(R.id.tv_applydoctor_hosptial);
				viewHolder.iv_applydoctor_head = (SelectableRoundedImageView) convertView
						.findViewById(R.id.iv_applydoctor_head);
				viewHolder.btn_applyfor_service = (Button) convertView
						.findViewById(R.id.btn_applyfor_service);
				viewHolder.viewone_apply =  convertView
						.findViewById(R.id.viewone_apply);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Declared final so the click listener below can use it. The same name is shadowed
			// inside the listener's loop.
			final UserInfoBean doctorBean = doctorList.get(position);
			if (!StringUtils.isEmpty(doctorBean.getDisplayName())) {
				viewHolder.tv_applydoctor_name.setText(doctorBean.getDisplayName());
			} else {
				viewHolder.tv_applydoctor_name.setText(doctorBean.getDisplayName());
			}
			viewHolder.tv_applydoctor_dept.setText(doctorBean.getDepartName());
			// The job and hospital fields are cleared when empty, so a recycled row does not keep
			// the earlier text.
			if (!StringUtils.isEmpty(doctorBean.getCommonTagName())) {
				viewHolder.tv_applydoctor_job.setText(doctorBean.getCommonTagName());
			} else {
				viewHolder.tv_applydoctor_job.setText("");
			}
			if (!StringUtils.isEmpty(doctorBean.getHospital())) {
				viewHolder.tv_applydoctor_hosptial.setText(doctorBean.getHospital());
			} else {
				viewHolder.tv_applydoctor_hosptial.setText("");
			}
			// Like the check in onActivityCreated, this tests the user info for null first.
			// Role 1 users get no per-row apply button.
			if (medicalRoadFragment.getUserInfo2() != null && medicalRoadFragment.getUserInfo2().getUserRole() == 1) {
				viewHolder.btn_applyfor_service.setVisibility(View.GONE);
				viewHolder.viewone_apply.setVisibility(View.GONE);
			} else {
				viewHolder.btn_applyfor_service.setVisibility(View.VISIBLE);
				viewHolder.viewone_apply.setVisibility(View.VISIBLE);
			}
			// The avatar path is turned into a URL with the session token before loading. Without
			// an avatar, any pending load is cancelled, the image is cleared and the background
			// is set.
			if (!StringUtils.isEmpty(doctorBean.getAvatar())) {
				String portrait = doctorBean.getAvatar();
				portrait = UploadFileOp.getUrl(medicalRoadFragment.getActivity(), portrait, medicalRoadFragment.getToken());
				ImageLoader.getInstance().displayImage(portrait,
						viewHolder.iv_applydoctor_head, options,animateFirstListener);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_applydoctor_head);
				viewHolder.iv_applydoctor_head.setImageDrawable(null);
				viewHolder.iv_applydoctor_head.setBackgroundResource(R.drawable.ic_default_doctor);
			}
			// A new listener is set on each bind, replacing any listener from the row's earlier
			// position. It does nothing when the current user id is empty.
			viewHolder.btn_applyfor_service.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                                        if (!StringUtils.isEmpty(medicalRoadFragment.getUserId())) {
                                          totalRequest = 0;
											String doctorTid = doctorBean.getTid();
											// Loads the current user's doctor list from the local
											// database and looks for an entry whose tid matches
											// this row's doctor. Null entries, null user info and
											// empty tids are skipped.
											ArrayList<DoctorBean> doctorBeans = DataBaseOp.queryDoctorList(medicalRoadFragment.getActivity(), BaseApplication.getSQLDatebase(medicalRoadFragment.getActivity()),medicalRoadFragment.getUserId());
											boolean isInService = false;
											if(doctorBeans!=null&&doctorBeans.size()>0)
											{
												for(int i = 0;i<doctorBeans.size();i++)
												{
													DoctorBean doctorBean = doctorBeans.get(i);
													if(doctorBean==null)
														continue;
													UserInfoDB userInfoDB = doctorBean.getUserInfoDB();
													if(userInfoDB==null)
														continue;
													String userTid = userInfoDB.getTid();
													if(!StringUtils.isEmpty(doctorTid)&&!StringUtils.isEmpty(userTid)&&doctorTid.equals(userTid))
													{
														isInService = true;
														break;
													}
												}
											}
											// After the loop, doctorBean refers again to the row's
											// bean, not the loop variable. A doctor already in the
											// local list goes to checkOrder, and any other doctor
											// goes to checkService.
											if(isInService)
												checkOrder(doctorBean.getTid(),medicalRoadFragment.getUserId());
											else
		                                      	checkService(doctorBean.getTid());
                                        }
                        }
                });
			return convertView;
		}
	};

	/**
	 * Posts order.order.checkDept with the token and doctor tid. Success opens the apply screen
	 * for that doctor. Code 2509 shows a dialog, and any other failure shows the server message as
	 * a toast.
	 */
	private void checkService(String doctorTid) {
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", this.medicalRoadFragment.getToken());
		reqParams.put("fkDoctorTid", doctorTid);
		// Copied into a final local so the anonymous callback can use it.
		final String doctorId = doctorTid;
		RequestResultCallback<PtOrderBean> requestCallback = new RequestResultCallback<PtOrderBean>(
				this.medicalRoadFragment.getActivity()) {
			@Override
			public void onSuccess(ResultBaseBean<PtOrderBean> result) {
				OpenActivityOp.openPtApplyActivity(medicalRoadFragment.getActivity(), doctorId);
			}

			@Override
			public void onFaild(String code, String msg) {
				if ("2509".equals(code)) {
					DialogOp.createCommonDialog(medicalRoadFragment.getActivity(), 
							"不能重复提交服务申请",msg, false, "查看", true, "取消",
							new CommonClickListener() {
								@Override
								public void onClose() {

								}

								@Override
								public void onConfirm() {

								}

								// onCancel is the callback that opens the user's order list.
								// onConfirm and onClose do nothing.
								@Override
								public void onCancel() {
									OpenActivityOp.openPtMyOrderActivityForResult(medicalRoadFragment.getActivity());
								}
					}).show();
				} else {
					Utils.showToast(medicalRoadFragment.getActivity(), msg);
				}
			}
		};
		RequestHandler requestHandler = new RequestHandler(
				"order.order.checkDept", reqParams, requestCallback);
		requestHandler.post(medicalRoadFragment.getActivity());
	}
	
	
	/**
	 * Posts order.order.checkDeptForRenew with the token, patient tid and doctor tid. Only a
	 * success whose code is "0000" goes on to findDoctor.
	 */
	private void checkOrder(String doctorTid,String patientTid) {
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", this.medicalRoadFragment.getToken());
		reqParams.put("fkPatientTid", patientTid);
		reqParams.put("fkDoctorTid", doctorTid);
		RequestResultCallback<PtOrderBean> requestCallback = new RequestResultCallback<PtOrderBean>(
				this.medicalRoadFragment.getActivity()) {
			@Override
			public void onSuccess(ResultBaseBean<PtOrderBean> result) {
				if(result.getCode().equals("0000"))
					findDoctor(doctorTid);
			}

			@Override
			public void onFaild(String code, String msg) {
				L.e(code);
				L.e(msg);
				// Code 2512 gets the same dialog as checkService's 2509, with onCancel opening the
				// order list. Other codes show a toast.
				if(code.equals("2512"))
				{
					DialogOp.createCommonDialog(medicalRoadFragment.getActivity(), "不能重复提交服务申请",msg, false, "查看", true, "取消",
							new CommonClickListener() {
								@Override
								public void onClose() {
	
								}
	
								@Override
								public void onConfirm() {
	
								}
	
								@Override
								public void onCancel() {
									OpenActivityOp.openPtMyOrderActivityForResult(medicalRoadFragment.getActivity());
								}
					}).show();
				}else
				{
					Utils.showToast(medicalRoadFragment.getActivity(), msg);
				}
			}
		};
		RequestHandler requestHandler = new RequestHandler(
				"order.order.checkDeptForRenew", reqParams, requestCallback);
		requestHandler.post(medicalRoadFragment.getActivity());
	}
	
	/**
	 * Posts ucenter.doctor.patientsFindDoctor and opens the submit-service screen with the
	 * returned fkUserInfoTid and the value 1. A null result or null data ends the chain silently.
	 */
	private void findDoctor(String userInfoTid) {
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", this.medicalRoadFragment.getToken());
		reqParams.put("fkUserInfoTid", userInfoTid);
		RequestResultCallback<DoctorInfoForRePay> requestCallback = new RequestResultCallback<DoctorInfoForRePay>(
				this.medicalRoadFragment.getActivity()) {
			@Override
			public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
				if(result!=null)
				{
					DoctorInfoForRePay rePay = result.getData();
					if(rePay!=null)
					{
						String fkUserInfoTid = rePay.getFkUserInfoTid();
						OpenActivityOp.openPtSubmitMyServiceActivity(medicalRoadFragment.getActivity(), fkUserInfoTid, 1);
					}
				}
			}
			@Override
			public void onFaild(String code, String msg) {
				L.e(code);
				L.e(msg);
				Utils.showToast(medicalRoadFragment.getActivity(), msg);
			}
		};
		RequestHandler requestHandler = new RequestHandler(
				"ucenter.doctor.patientsFindDoctor", reqParams, requestCallback);
		requestHandler.post(medicalRoadFragment.getActivity());
	}


    /**
     * Requests page pageNo of the user's illness records, 10 per page, with delflag and dataSource
     * both set to 0. It dismisses loading on both outcomes.
     */
    public void getIllness(final int pageNo,final UserInfoBean doctorBean) {
        IllnessListBeanTo listBeanTo = new IllnessListBeanTo();
        listBeanTo.setPageNo(pageNo);
        listBeanTo.setPageSize(10); //	每页记录条数
        listBeanTo.setDelflag(0);
        listBeanTo.setDataSource(0);
        RequestResultCallback<IllnessListBean> requestResultCallback = new RequestResultCallback<IllnessListBean>(
                medicalRoadFragment.getActivity()) {
            @Override
            public void onSuccess(ResultBaseBean<IllnessListBean> result) {
            	medicalRoadFragment.dismissLoading();
    			// Only a non-empty list continues to getPatientIllness. An empty list stops here
    			// without any message.
    			if(result.getDataList().size()>0)
    			{
    				totalRequest = totalRequest + 1;
    				getPatientIllness(doctorBean.getTid());
    			}
            }
            @Override
            public void onFaild(String code, String msg) {
                L.e(code);
                L.e(msg);
                medicalRoadFragment.dismissLoading();
    			// Any failure resets the counter. Code 1403 also shows the stored message and
    			// opens the new-illness screen for this doctor, and other codes are only logged.
    			totalRequest = 0;
                if(Integer.valueOf(code)==1403)
                {
                    Utils.showToast(medicalRoadFragment.getActivity(), Keys.ErrMsg.getMsg(1403));
                    OpenActivityOp.openNewIllnessCreateActivity(medicalRoadFragment.getActivity(),doctorBean.getTid());
                    
                }
            }
        };
        requestResultCallback.isListData();
        medicalRoadFragment.getRequest().getIllness(listBeanTo,requestResultCallback);
    }
    
    
	/**
	 * Fetches the patient's illness data for doctorId. Success opens the apply screen without
	 * reading the result, and failure shows the server message.
	 */
	public void getPatientIllness(final String doctorId) {
        RequestResultCallback<UserInfoBean> requestCallback = new RequestResultCallback<UserInfoBean>(
        		medicalRoadFragment.getActivity()) {
            @Override
            public void onSuccess(ResultBaseBean<UserInfoBean> result) {
        		OpenActivityOp.openPtApplyActivity(medicalRoadFragment.getActivity(), doctorId);
            }

            @Override
            public void onFaild(String code, String msg) {
    			L.e(code);
    			L.e(msg);
                Utils.showToast(medicalRoadFragment.getActivity(), msg);
            }
        };
        medicalRoadFragment.getRequest().getPatientIllness(doctorId, requestCallback);
    }
}
