/*
 * Starts a patient's request for a doctor's service. It looks up the patient's relation to the
 * doctor and, from the returned service state, either runs a department check before opening the
 * service-choice screen or runs a renewal check before opening the service submission screen. Each
 * step is a request whose callback starts the next, so the steps run one after another with no
 * state shared between them beyond the activity and the doctor tid. applyForService is the only
 * public entry point.
 */
package com.zalsabex.askdr.common.activity.medicalroad;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;

import java.util.HashMap;

public class DoctorServiceApplier {
	/** Address of the article pages (see MedicalRoadRequester.hostUrl); the article tid follows. */
	public static final String hostUrl = MedicalRoadRequester.hostUrl;
	/**
	 * Source of the loading dialog, the token and the patient tid, and the context for every
	 * request, toast and screen this class opens.
	 */
	private BaseActivity activity;
	private String doctorTid;
	public DoctorServiceApplier(BaseActivity context,String doctorTid) {
		this.activity = context;
		this.doctorTid = doctorTid;
		
	}
	
	/**
	 * Shows the loading dialog, then queries ucenter.doctor.patientsFindDoctor for this doctor;
	 * both callbacks dismiss the dialog before doing anything else.
	 */
	public void applyForService(){
		activity.showLoadingDialog();
		BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
				activity.dismissLoadingDialog();
				// The code is converted to a string and trimmed before it is compared, so a padded
				// " 0000 " still matches; any other code, or a null result, ends the flow
				// silently.
				if(result!=null && result.getCode().toString().trim().equals("0000")) {
							DoctorInfoForRePay doctorBean = result.getData();
							if (doctorBean != null) {
								// With a non-null fkUserInfoTid, states 0 and 1 lead to the
								// department check and states 2 and 3 lead to the renewal check;
								// any other state, or a null fkUserInfoTid, does nothing.
								if (doctorBean.getFkUserInfoTid() != null) {
									if (doctorBean.getServiceState() == 0) {
										checkDeptAndOpen();
									} else if (doctorBean.getServiceState() == 1) {
										checkDeptAndOpen();
									} else if (doctorBean.getServiceState() == 2 || doctorBean.getServiceState() == 3) {
										checkRenewOrder();
									}
								}
							} else {
								// No data for this doctor is handled the same as state 0 or 1.
								checkDeptAndOpen();
							}
						
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
			}

		};

	

		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token",activity.getToken());
		reqParms.put("fkUserInfoTid", doctorTid);
		new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParms, callback).send(activity);
		
	}
	
	/**
	 * Calls order.order.checkDept for the doctor; on failure the server message is logged and
	 * shown as a toast.
	 */
	private void checkDeptAndOpen() {
		BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<UserInfoBean> result) {
				// Any success response opens the service-choice screen; the returned UserInfoBean
				// is not read.
				ActivityNavigator.openChooseService(activity, doctorTid);
			}

			@Override
			public void onFaild(String code, String msg) {
				L.e(code);
				L.e(msg);
                Utils.showToast(activity,msg);
			}

		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", activity.getToken());
		reqParms.put("fkDoctorTid", doctorTid);
		new ApiRequest("order.order.checkDept", reqParms, callback).send(activity);
	}
	
	/**
	 * Calls order.order.checkDeptForRenew with the patient tid and doctor tid, and only an exact
	 * "0000" code moves on to openChatForDoctor.
	 */
	private void checkRenewOrder() {
		BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<PtOrderBean> result) {
				if (result.getCode().equals("0000")) {
					openChatForDoctor(doctorTid);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				L.e(code);
				L.e(msg);
				// Code "2512" shows a dialog with the server message whose confirm button opens
				// the patient's order list; other failure codes only show a toast.
				if (code.equals("2512")) {
				DialogHelper.showReplyDialog(activity, "不能重复提交服务申请", msg, false, "取消", true, "查看", new DialogListener() {
					@Override
					public void onConfirm() {
						ActivityNavigator.openPtMyOrderForResult(activity);
					}
					
					@Override
					public void onCancel() {}
					
					@Override
					public void onClose() {}
				}).show();
				}else {
					Utils.showToast(activity,msg);
				}
			}

		};

		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", activity.getToken());
	    reqParams.put("fkPatientTid", activity.getTid());
		reqParams.put("fkDoctorTid", doctorTid);		
		new ApiRequest("order.order.checkDeptForRenew", reqParams, callback).send(activity);
	}
	
	/**
	 * Queries patientsFindDoctor again for the doctor, this time without a loading dialog, to get
	 * the record used to open the submission screen.
	 */
	private void openChatForDoctor(String userInfoTid) {
		BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
				if (result != null) {
					DoctorInfoForRePay rePay = result.getData();
					if (rePay != null) {
						String fkUserInfoTid = rePay.getFkUserInfoTid();
						// Project type 3 and an empty fkUserInfoTid both stop here; otherwise the
						// submission screen opens for the tid from the response, with 1 as its
						// last argument.
						if(rePay.getProjectType()!=3){
							if (!StringUtils.isEmpty(fkUserInfoTid)) {
								ActivityNavigator.openPtSubmitMyServiceByDoctor(activity,fkUserInfoTid,1);
							}
						}
					}				
				}				
			}

			@Override
			public void onFaild(String code, String msg) {
				L.e(code);
				L.e(msg);
				Utils.showToast(activity,msg);
			}

		};

		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", activity.getToken());
		reqParams.put("fkUserInfoTid", userInfoTid);	
		new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParams, callback).send(activity);
	}
	
}
