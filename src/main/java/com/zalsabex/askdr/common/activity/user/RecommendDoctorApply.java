/*
 * Acts once, at construction, on a pending doctor id stored in shared preferences under "sp28",
 * clearing the key on the branches that use it. A logged-in user with role 1, when
 * isCheckRequestDoc is set, is asked to confirm and then goes through applyRecommendDoctor, which
 * branches on the authentication state. Any other user, including one who is not logged in, goes
 * through a chain of requests. checkDoctorService looks up the doctor; then, by service state,
 * either openServiceByType checks the department and opens a service screen, or checkRenewOrder
 * checks renewal and openRepayPage opens a resubmission screen. The login helpers read the
 * application's login info and fall back to "", false or 0 when there is no login.
 */
package com.zalsabex.askdr.common.activity.user;

import android.app.Activity;
import android.app.Dialog;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;

import java.util.HashMap;

public class RecommendDoctorApply {
    private Activity activity;
    /**
     * Holds the confirmation dialog shown by the constructor on the doctor path.
     */
    private Dialog   tipDialog;
    /**
     * Created lazily by showLoading and set back to null by hideLoading, so each new show builds a
     * fresh dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * The pending id read from preferences; the empty default means nothing is pending.
     */
    private String recommendDoctorTid;
    private BaseApplication     app;

    public RecommendDoctorApply(Activity activity,boolean isCheckRequestDoc) {
        this.activity = activity;
        this.app = BaseApplication.getInstance();
        recommendDoctorTid=(String)SPUtils.get(activity, "sp28", "");
        // On the doctor path, if isCheckRequestDoc is false or no id is pending, nothing happens
        // and the stored id stays in place.
        if(isDoctor()){
            if(isCheckRequestDoc&&!StringUtils.isEmpty(recommendDoctorTid)){
                // Cleared before the dialog appears, so cancelling the dialog still consumes the
                // pending id.
                SPUtils.put(activity, "sp28", "");
                //申请推荐医生
                tipDialog = DialogHelper.showReplyDialog(activity, "",activity.getResources().getString(R.string.tip_doctor_apply_recommend_doctor), false, activity.getResources().getString(R.string.cancel), true,activity.getResources().getString(R.string.apply_recommend_doctor), new DialogListener() {

                    @Override
                    public void onConfirm() {
                        // The id sent as fkDoctorTid is the logged-in user's own tid from
                        // getUserTid, not recommendDoctorTid.
                        applyRecommendDoctor(getUserTid());

                    }

                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onCancel() {
                       
                    }
                });
                tipDialog.show();
            }
            
        }else{
            // The non-doctor path ignores isCheckRequestDoc and depends only on a pending id.
            if (!StringUtils.isEmpty(recommendDoctorTid)) {
                SPUtils.put(activity, "sp28", "");
                //请求加入医生
                checkDoctorService(recommendDoctorTid);
            }
        }
    }
    
    // 申请推荐医生

    private void applyRecommendDoctor(String fkDoctorTid) {
        // Only state 3 sends the application; state 1 shows a notice whose buttons do nothing; any
        // other value, including 0 when logged out, offers authentication.
        if(getAuthState()==3){
            BaseRequest<String> callback = new BaseRequest<String>(activity) {
                @Override
                public void onSuccess(ResultBaseBean result){
                    Utils.showToast(activity, "申请成功！");
                }

                @Override
                public void onFaild(String code, String msg) {
                    // Code 2131 and unrecognised codes show the server message as a toast, while
                    // 2130 shows it in a closeable dialog.
                    if ("2131".equals(code)) {
                        Utils.showToast(activity, msg);
                    } else if (String.valueOf(2130).equals(code)) {
                       
                        Dialog authDialog = DialogHelper.showCloseableDialog(activity, "温馨提示", msg, false,
                                null);
                        authDialog.show();
                    } else {
                        Utils.showToast(activity, msg);
                    }
                }
            };
            HashMap<String, String> reqParams = new HashMap<String, String>();
            // The token is "" when no one is logged in, and the request is still sent.
            reqParams.put("token", getToken());
            reqParams.put("fkDoctorTid", fkDoctorTid);
            ApiRequest requestHandler = new ApiRequest("ucenter.serviceApplyDoctors.doctorApply", reqParams, callback);
            requestHandler.send(activity);
        }else if(getAuthState()==1){
            //等待审核
            Dialog authDialog = DialogHelper.showReplyDialog(activity, "温馨提示",activity.getResources().getString( R.string.tip_apply_recommend_doctor_examine), false, "取消", true, "确定", new DialogListener() {
                
                @Override
                public void onConfirm() {
               
                    
                }
                
                @Override
                public void onClose() {
                 
                    
                }
                
                @Override
                public void onCancel() {
                  
                    
                }
            });
            authDialog.show();
           
        }else{
            Dialog authDialog = DialogHelper.showReplyDialog(activity, "温馨提示", activity.getResources().getString( R.string.tip_apply_recommend_doctor), false, "取消", true, "去认证", new DialogListener() {

                @Override
                public void onConfirm() {
                    // 跳转到医生认证
                    ActivityNavigator.openDoctorAuthForResult(activity, 606);

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onCancel() {
                    
                }
            });
            authDialog.show();
        
        }
    }
    
    
  

    //检查医生是否可以关联

    public void checkDoctorService(String doctorTid) {

        // Shown with empty text and hidden in both the success and failure callbacks, so it never
        // stays up after the lookup.
        showLoading("");
        BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(activity) {
            @Override
            public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
                hideLoading();
                // Acts only when the result is non-null, its trimmed code equals "0000", and the
                // data has a non-null fkUserInfoTid. Service states 0 and 1 go to
                // openServiceByType, 2 and 3 go to checkRenewOrder, and any other value does
                // nothing.
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    DoctorInfoForRePay doctorBean = result.getData();
                    if (doctorBean != null && doctorBean.getFkUserInfoTid() != null) {
                        if (doctorBean.getServiceState() == 0) {
                            // 申请服务医生
                            openServiceByType(doctorTid,0);

                        } else if (doctorBean.getServiceState() == 1) {
                            // 申请下的服务医生
                            openServiceByType(doctorTid,1);

                        } else if (doctorBean.getServiceState() == 2 || doctorBean.getServiceState() == 3) {
                            // 重新下服务
                            checkRenewOrder(doctorTid);
                        }
                    }
                }

            }

            @Override
            public void onFaild(String code, String msg) {
                hideLoading();

            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("fkUserInfoTid", doctorTid);
        // The doctor id goes in as fkUserInfoTid, the same field openRepayPage uses.
        new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParms, callback).send(activity);
    }

    // 打开对应服务类型
    private void openServiceByType(String doctorTid,int serviceType) {
        BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(activity) {

            @Override
            public void onSuccess(ResultBaseBean<UserInfoBean> result) {
                // The response body is not read; only serviceType picks the screen. 0 opens the
                // choose-service-with-payment screen, and 1 opens the apply-service screen with -1
                // and 0.
                if (serviceType == 0) {
                    // 下服务
                    ActivityNavigator.openChooseServiceWithPay(activity, doctorTid,0);

                } else if (serviceType == 1) {
                    // 提交服务
                    ActivityNavigator.openPtApplyService(activity, doctorTid, -1, 0);
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // Failures are logged and the server message is shown as a toast.
                L.e(code);
                L.e(msg);
                Utils.showToast(activity, msg);

            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("fkDoctorTid", doctorTid);
        new ApiRequest("order.order.checkDept", reqParms, callback).send(activity);
    }
    
    private void checkRenewOrder(final String doctorTid){
        BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(activity) {

            @Override
            public void onSuccess(ResultBaseBean<PtOrderBean> result) {
                // Only code "0000" leads on to openRepayPage; any other code reported as success
                // is dropped without feedback.
                if(result.getCode().equals("0000")){
                    openRepayPage(doctorTid);
                }

            }

            @Override
            public void onFaild(String code, String msg) {
                L.e(code);
                L.e(msg);
                // Code 2512 shows a dialog whose confirm button opens the patient's order list;
                // every other code is shown as a toast.
                if(code.equals("2512")){
                    Dialog tipDialog = DialogHelper.showReplyDialog(activity, "不能重复提交服务申请", msg, false, "取消", true, "查看",
                            new DialogListener() {
    
                                @Override
                                public void onConfirm() {
    
                                    ActivityNavigator.openPtMyOrderForResult(activity);
                                }
    
                                @Override
                                public void onClose() {
    
                                }

                        @Override
                        public void onCancel() {
                        }
                            });
                    tipDialog.show();
                } else {
    
                    Utils.showToast(activity, msg);
                }

            }
        };

        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("token", getToken());
        // Sends both the current user as patient and the chosen doctor, so the renewal check
        // applies to that pair.
        reqParams.put("fkPatientTid", getUserTid());
        reqParams.put("fkDoctorTid", doctorTid);
        new ApiRequest("order.order.checkDeptForRenew", reqParams, callback).send(activity);

    }
    

    /**
     * Repeats the lookup from checkDoctorService without the loading dialog. It opens the submit
     * screen with mode 1 using the fkUserInfoTid from the response, not the argument, and does
     * nothing if that id is empty.
     */
    private void openRepayPage(String userInfoTid){
        BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(activity) {

            @Override
            public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
                if(result != null){
                    DoctorInfoForRePay rePay = result.getData();
                    if(rePay != null){
                        String fkUserInfoTid = rePay.getFkUserInfoTid();
                        if(!StringUtils.isEmpty(fkUserInfoTid)){
                            ActivityNavigator.openPtSubmitMyServiceByDoctor(activity, fkUserInfoTid, 1);
                        }
                    }
                }

            }

            @Override
            public void onFaild(String code, String msg) {
                L.e(code);
                L.e(msg);
                Utils.showToast(activity, msg);

            }
        };
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("token", getToken());
        reqParams.put("fkUserInfoTid",userInfoTid);
        new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParams, callback).send(activity);
    }

    public void showLoading(final CharSequence text) {
        // Posted to the UI thread so it can be called from request callbacks, since dialogs must
        // be changed on that thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog == null) {
                    // text is used only when the dialog is created; an existing dialog keeps its
                    // first text. text must not be null because toString is called on it.
                    loadingDialog = new LoadingDialog(activity, text.toString());
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    public void hideLoading() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    // Dropping the reference means the next showLoading creates a new dialog with
                    // its own text.
                    loadingDialog = null;
                }
            }
        });

    }
    
    
    /**
     * Counts as logged in only when the application holds login info that carries user info.
     */
    public boolean isLoggedIn() {
        boolean isLogin = false;
        LoginInfoBean loginInfoBean = app.getLoginInfoBean();
        if (loginInfoBean != null) {
            UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
            if (userInfoBean != null) {
                isLogin = true;
            }
        }
        return isLogin;
    }

    /**
     * Returns "" when not logged in; callers send this value in request parameters without
     * checking it.
     */
    public String getToken() {
        String token = "";
        if (isLoggedIn()) {
            LoginInfoBean loginInfoBean = app.getLoginInfoBean();
            if (loginInfoBean != null) {
                token = loginInfoBean.getToken();

            }
        }
        return token;
    }

    public String getUserTid() {
        String tid = "";
        if (isLoggedIn()) {
            LoginInfoBean loginInfoBean = app.getLoginInfoBean();

            if (loginInfoBean != null) {
                UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                if (userInfoBean != null) {
                    tid = userInfoBean.getTid();

                }
            }
        }
        return tid;
    }

    public boolean isDoctor() {
        boolean isDoctor = false;
        if (isLoggedIn()) {
            LoginInfoBean loginInfoBean = app.getLoginInfoBean();

            if (loginInfoBean != null) {
                UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                if (userInfoBean != null) {
                    // Only role 1 counts as a doctor; any other role, or no login, returns false.
                    if (userInfoBean.getUserRole() == 1) {
                        isDoctor = true;
                    }
                }
            }
        }
        return isDoctor;
    }
    
    /**
     * Returns the user's isPass value, or 0 when logged out, which applyRecommendDoctor treats
     * like any state other than 1 or 3.
     */
    public int getAuthState(){
        int authState=0;
        if (isLoggedIn()) {
            LoginInfoBean loginInfoBean = app.getLoginInfoBean();

            if (loginInfoBean != null) {
                UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                if (userInfoBean != null) {
                    authState=userInfoBean.getIsPass();
                }
            }
        }
        return authState;
    }

}
