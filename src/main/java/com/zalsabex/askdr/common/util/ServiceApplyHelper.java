/*
 * Reads login data from BaseApplication's LoginInfoBean, blocks doctors who are not yet approved
 * from actions, and routes a patient's service application through chained server checks.
 * handleServerState chooses the path. Each step is an ApiRequest whose BaseRequest callback starts
 * the next step, so a step runs only after the one before it succeeds. Path for state 3:
 * checkDepartment → checkRenewDepartment → findDoctorForPatient, which then opens a page chosen
 * from the returned service state and project type. All methods are static except checkCanPerform,
 * which keeps its two dialogs on the instance.
 */
package com.zalsabex.askdr.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.base.utils.Utils;

import java.util.HashMap;

public class ServiceApplyHelper
{
    /**
     * Built on first need and reused by later checkCanPerform calls on the same instance, so its
     * message and target Activity come from the first call that built it.
     */
    private Dialog    authDialog;
    private Dialog    reviewDialog;
    /**
     * Returns an empty string when there is no application instance or no login info; otherwise it
     * returns the bean's token as is.
     */
    public static String getToken()
    {
        String token = "";
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication != null)
        {
            LoginInfoBean loginInfoBean = baseApplication.getLoginInfoBean();
            if (loginInfoBean != null)
            {
                token = loginInfoBean.getToken();
            }
        }
        return token;
    }
    /**
     * Gives an empty string unless isLogin() is true; the null checks inside repeat what isLogin
     * already checked.
     */
    public static String getUserTid()
    {
        String tid = "";
        
        if (ServiceApplyHelper.isLogin())
        {
            BaseApplication baseApplication = BaseApplication.getInstance();
            if (baseApplication != null)
            {
                LoginInfoBean loginInfoBean = baseApplication.getLoginInfoBean();
                if (loginInfoBean != null)
                {
                    UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                    if (userInfoBean != null)
                    {
                        tid = userInfoBean.getTid();
                    }
                }
            }
        }
        return tid;
    }
    /**
     * Counts as logged in whenever user info is present; the token is not looked at.
     */
    public static boolean isLogin()
    {
        boolean isLogin = false;
        
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication != null)
        {
            LoginInfoBean loginInfoBean = baseApplication.getLoginInfoBean();
            if (loginInfoBean != null)
            {
                UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                if (userInfoBean != null)
                {
                    isLogin = true;
                }
            }
        }
        return isLogin;
    }
    
    /**
     * True only when user info exists and its user role equals 1.
     */
    public static boolean isDoctor()
    {
        boolean isDoctor = false;
        
        BaseApplication baseApplication = BaseApplication.getInstance();
        if (baseApplication != null)
        {
            LoginInfoBean loginInfoBean = baseApplication.getLoginInfoBean();
            if (loginInfoBean != null)
            {
                UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                if (userInfoBean != null && userInfoBean.getUserRole() == 1)
                {
                    isDoctor = true;
                }
            }
        }
        return isDoctor;
    }
    /**
     * Returns true for anyone isDoctor() rejects. For a doctor it reads isPass: 0 or 2 shows the
     * authentication dialog and returns false; 1 shows the review-pending dialog and returns
     * false; any other value returns true. The dialog is the only feedback, so callers just check
     * the result.
     */
    public boolean checkCanPerform(final Activity contex, String actionName)
    {
        boolean isCan = true;
        
        if (isDoctor())
        {
            if (!isLogin())
            {
                isCan = false;
            }
            else
            {
                BaseApplication baseApplication = BaseApplication.getInstance();
                if (baseApplication != null)
                {
                    LoginInfoBean loginInfoBean = baseApplication.getLoginInfoBean();
                    if (loginInfoBean != null)
                    {
                        UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                        if (userInfoBean != null)
                        {
                            int authState = userInfoBean.getIsPass();
                            if (authState == 0 || authState == 2)
                            {
                                isCan = false;
                                if (authDialog == null)
                                {
                                    authDialog = DialogHelper.showNamedButtonsDialog(contex,
                                            "温馨提示",
                                            "您需要认证通过后，才可以"+actionName,
                                            false,
                                            "取消",
                                            true,
                                            "去认证",
                                            new DialogListener()
                                            {
                                                
                                                @Override
                                                public void onConfirm()
                                                {
                                                    // Opens the doctor authentication page for a result
                                                    // with request code 606; the caller's
                                                    // onActivityResult handles what comes back.
                                                    ActivityNavigator.openDoctorAuthForResult(contex,606);
                                                    
                                                }
                                                @Override
                                                public void onCancel()
                                                {
                                                
                                                }
                                                @Override
                                                public void onClose()
                                                {}
                                            });
                                }
                                // Shown only if not already visible, so repeated calls do not
                                // stack dialogs.
                                if (authDialog != null && !authDialog.isShowing())
                                {
                                    authDialog.show();
                                }
                            }
                            else if (authState == 1)
                            {
                                isCan = false;
                                if (reviewDialog == null)
                                {
                                    // A dialog with only a confirm button and no listener, so
                                    // confirming just closes it.
                                    reviewDialog = DialogHelper.showNamedButtonsDialog((Context) contex,
                                            "温馨提示",
                                            "您需要认证通过后，才可以"+actionName+"。<br/> 请耐心等待审核结果",
                                            false,
                                            "",
                                            false,
                                            "确定",
                                           (DialogListener) null);
                                }
                                if (reviewDialog != null && !reviewDialog.isShowing())
                                {
                                    reviewDialog.show();
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return isCan;
    }
    
    /**
     * State 0 starts a new application and state 3 a renewal, both after a department check. State
     * 1 opens the apply-service page directly. Any other value does nothing.
     */
    public static void handleServerState(final BaseActivity activity,
            final int serverState,final String doctorTid)
    {
        
        
        if (serverState == 0)
        {
            checkDepartment(activity, 0,doctorTid);
        }
        else if (serverState == 1)
        {
            ActivityNavigator.openPtApplyService(activity,
                    doctorTid,-1,0);
        }
        else if (serverState == 3)
        {
            checkDepartment(activity,3,doctorTid);
        }
    }
    
    /**
     * serviceState is only carried into onSuccess, where 0 and 3 choose the next step; any other
     * value makes success do nothing.
     */
    public static void checkDepartment(final BaseActivity activity,final int serviceState,
            final String doctorTid)
    {
        BaseRequest<String> callback = new BaseRequest<String>(activity)
        {
            @Override
            public void onSuccess(ResultBaseBean<String> result)
            {
                // 发起服务申请
                if (serviceState == 0)
                {
                    ActivityNavigator.openChooseServiceWithPay(
                            activity,
                            doctorTid,
                            0);
                    // The calling activity is finished after the choose-service page is opened.
                    activity.finish();
                }
                // 续约服务申请
                else if (serviceState == 3)
                {
                    checkRenewDepartment(activity,3,doctorTid);
                }
            }
            @Override
            public void onFaild(String code, final String msg)
            {
                // Error code "2502" gets its own dialog title and the other codes a generic one.
                // In both, the confirm button opens the patient's order list with the server
                // message as text.
                if (code.equals("2502"))
                {
                    Dialog commonDialog=DialogHelper.showNamedButtonsDialog(activity,
                            "不能申请同一科室的医生",
                            msg,
                            false,
                            "取消",
                            true,
                            "查看",
                            new DialogListener()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    ActivityNavigator
                                            .openPtMyOrderForResult(activity);
                                    
                                }
                                @Override
                                public void onCancel()
                                {
                                    
                                }
                                @Override
                                public void onClose()
                                {
                                    
                                }
                            });
                    commonDialog.show();
                }
                else{
                    Dialog commonDialog=DialogHelper.showNamedButtonsDialog(activity,
                            "温馨提示",
                            msg,
                            false,
                            "取消",
                            true,
                            "查看",
                            new DialogListener()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    ActivityNavigator
                                            .openPtMyOrderForResult(activity);
                                    
                                }
                                @Override
                                public void onCancel()
                                {
                                    
                                }
                                @Override
                                public void onClose()
                                {
                                    
                                }
                            });
                    commonDialog.show();
                }
               
            }
        };
        
        // 服务申请前验证科室
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // The server checks the department against the logged-in patient through the token, so an
        // empty token from getToken still sends a request.
        reqParms.put("token", ServiceApplyHelper.getToken());
        reqParms.put("fkDoctorTid", doctorTid);
        
        ApiRequest requestHandler = new ApiRequest("order.order.checkDept",
                reqParms,
                callback);
        requestHandler.send(activity);
    }
    
    /**
     * serverState is handed on to findDoctorForPatient, where it is the fallback state when the
     * response carries no data.
     */
    private static void checkRenewDepartment(final BaseActivity activity, final int serverState,
            final String fkUserInfoTid)
    {
        BaseRequest<String> callback = new BaseRequest<String>(activity)
        {
            
            @Override
            public void onSuccess(ResultBaseBean<String> result)
            {
                // The chain continues only when the trimmed result code is "0000"; any other code
                // ends it without feedback.
                if (result != null
                        && result.getCode().toString().trim().equals("0000"))
                {
                    findDoctorForPatient(activity,fkUserInfoTid, serverState);
                }
            }
            
            @Override
            public void onFaild(String code, String msg)
            {
                // Code "2512" opens a dialog leading to the order list; every other failure shows
                // the server message as a toast.
                if(code.equals("2512"))
                {
                    DialogHelper.showNamedButtonsDialog(activity,
                            "不能重复提交服务申请",
                            msg,
                            false,
                            "取消",
                            true,
                            "查看",
                            new DialogListener()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    ActivityNavigator
                                            .openPtMyOrderForResult(activity);
                                    
                                }
                                @Override
                                public void onCancel()
                                {
                                    
                                }
                                @Override
                                public void onClose()
                                {
                                    
                                }
                            }).show();
                }
                else{
                    Utils.showToast(activity, msg);
                }

            }
        };
        
        // 服务申请前验证科室
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", ServiceApplyHelper.getToken());
        // Patient id from getUserTid, which is an empty string when not logged in.
        reqParms.put("fkPatientTid", ServiceApplyHelper.getUserTid());
        reqParms.put("fkDoctorTid", fkUserInfoTid);
        
        ApiRequest requestHandler = new ApiRequest("order.order.checkDeptForRenew",
                reqParms,
                callback);
        requestHandler.send(activity);
    }
    
    /**
     * userInfoTid here is the doctorTid handed down from handleServerState through
     * checkRenewDepartment. It is sent as fkUserInfoTid and reused when opening the next page.
     */
    private static void findDoctorForPatient(final BaseActivity activity,
            final  String userInfoTid,final int serverState)
    {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("token", ServiceApplyHelper.getToken());
        reqParams.put("fkUserInfoTid", userInfoTid);
        BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(activity)
        {
            @Override
            public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result)
            {
                if (result != null)
                {
                    DoctorInfoForRePay rePay = result.getData();
                    String projectTid = "";
                    String fkUserInfoTid = "";
                    int projectType = -1;

                    // Starts from the passed state and project type -1, which rePay overrides when
                    // present. Trace: with null data, state stays 3 and the choose-service page
                    // opens in mode 1.
                    int state = serverState;
                    if(rePay!=null)
                    {
                        projectType = rePay.getProjectType();
                        state = rePay.getServiceState();
                        projectTid=rePay.getFkCommonProjectTid();
                        fkUserInfoTid=rePay.getFkUserInfoTid();
                    }

                    // For state 2 the route depends on projectType: type 2 loads the project
                    // before opening its page; type 3 opens the family-service page; any other
                    // type opens the submit-service page with the response's fkUserInfoTid. States
                    // other than 2 and 3 open nothing.
                    if (state == 2)
                    {
                        if(2==projectType)
                        {
                            loadProjectAndOrder(activity, projectTid,userInfoTid);
                        }
                        else if(3==projectType)
                        {
                            // No project bean is passed; the family-service page gets projectTid
                            // instead.
                            CommonProjectBean commonProjectBean=null;
                            ActivityNavigator.openPtApplyFamilyService(activity,
                                    commonProjectBean,
                                    userInfoTid,
                                    ServiceApplyHelper.getUserTid(),
                                    "",projectTid);
                        }
                        else{
                            ActivityNavigator.openPtSubmitMyService(activity,
                                    ServiceApplyHelper.getUserTid(),
                                    fkUserInfoTid,
                                    1);
                        }
                    }
                    else if (state == 3)
                    {
                        ActivityNavigator.openChooseServiceWithPay(activity,
                                userInfoTid,
                                1);
                    }
                }

            }
            
            @Override
            public void onFaild(String code, String msg)
            {
                Utils.showToast(activity,msg);
            }
        };
        
        ApiRequest requestHandler = new ApiRequest("ucenter.doctor.patientsFindDoctor",
                reqParams,
                callback);
        requestHandler.send(activity);
    }
    /**
     * Both callbacks dismiss the activity's loading dialog. The project page opens only when the
     * response holds project data, with the logged-in user's tid as the patient.
     */
    private static void loadProjectAndOrder(final BaseActivity activity,
                                           String projectTid,final String doctorTid)
    {
        BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(
                activity)
        {

            @Override
            public void onSuccess(ResultBaseBean<CommonProjectBean> result)
            {
                activity.dismissLoadingDialog();
                CommonProjectBean commonProjectBean=result.getData();
                if (commonProjectBean!=null)
                {
                    ActivityNavigator.openPtApplyProjectService(
                            activity,
                            commonProjectBean,
                            doctorTid,
                            ServiceApplyHelper.getUserTid(),"");
                }
            }

            @Override
            public void onFaild(String code, String msg)
            {
                activity.dismissLoadingDialog();

            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", ServiceApplyHelper.getToken());
        reqParms.put("fkCommonProjectTid", projectTid);

        ApiRequest requestHandler = new ApiRequest("common.manager.getProjectInfo",
                reqParms,
                callback);
        // Unlike the other requests in this class, this one is sent with the extra argument
        // "URL_PROJECT_330".
        requestHandler.send(activity, "URL_PROJECT_330");
    }
}
