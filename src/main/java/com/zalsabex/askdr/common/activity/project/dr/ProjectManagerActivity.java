/*
 * Builds a project management screen out of three LinearLayouts of inflated rows, each carrying a
 * click tag on the row and a value tag on its result text; onClick routes each row by its tag to
 * an ActivityNavigator call or a dialog. On create, when the intent carries a project id,
 * loadProjectInfo fetches the project, fills row texts by tag lookup, shows the set-manager row
 * only to the creator, and then chains loadManagerList. The start time is edited in place through
 * a date picker and an update request. Other edits come back through onActivityResult, where code
 * 4001 writes the returned text into its row and codes 4005 to 4007 reload everything. The fields
 * projectInfo and managerList are set by the request callbacks and read when rows are clicked.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.project.ProjectManagerEventBean;
import com.zalsabex.askdr.common.bean.project.ProjectMenagerInfoBean;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 项目管理设置
 */
public class ProjectManagerActivity extends BaseActivity implements OnClickListener{
    /**
     * Tag lookups search only one container, so each TV_ or V_ tag must be looked up in the
     * container that findView added its row to.
     */
    private LinearLayout projectManagerContainer;
    private LinearLayout projectDataContainer;
    private LinearLayout projectInfoContainer;
    /**
     * Read from the "INTENT_DATA" extra; if it is null or empty, nothing is loaded.
     */
    private String projectId;
    /**
     * Stays null until a load succeeds with data. Each reload replaces it, and onActivityResult
     * patches the name and bank account in place.
     */
    private ProjectMenagerInfoBean projectInfo;
    /**
     * Built on the first start-time click and reused after that, so its listeners are attached
     * only once.
     */
    private DatePickerDialog datePicker;
    private Long selectedStartTime;
    
    /**
     * Set by loadManagerList and passed to the doctor list screen. It may still be null if that
     * request has not finished, failed, or returned no data.
     */
    private ArrayList<String> managerList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manager);
        projectId = getIntent().getStringExtra("INTENT_DATA");
        // findView must run before fillData, because the fill and the request callbacks find rows
        // by tag inside containers that findView fills.
        findView();
        fillData();
    }
    
    @Override
    protected void findView() {
        projectManagerContainer = (LinearLayout) findViewById(R.id.llProjectManager);
        //添加子项
        projectManagerContainer.addView(createItemView(new ProjectManagerEventBean(1, "患者管理","","TV_PATIENT_MANAGER","V_PATIENT_MANAGER",true)));
        // The extra "V_LINE_DOC_MANAGER" string lets loadProjectInfo find this row's divider and
        // show it for the creator.
        projectManagerContainer.addView(createItemView(new ProjectManagerEventBean(1, "医务人员管理","","TV_DOC_MANAGER","V_DOC_MANAGER",false,"V_LINE_DOC_MANAGER")));
        projectManagerContainer.addView(createItemView(new ProjectManagerEventBean(1, "设置管理员","","TV_SET_MANAGER","V_SET_MANAGER",false)));
        
        projectDataContainer = (LinearLayout) findViewById(R.id.llProjectData);
        projectDataContainer.addView(createItemView(new ProjectManagerEventBean(1, "导出随访数据","","TV_OUTPUT_DATA","V_OUTPUT_DATA",false)));
        
        projectInfoContainer = (LinearLayout) findViewById(R.id.llProjectInfo);
        projectInfoContainer.addView(createItemView(new ProjectManagerEventBean(1, "项目名","","TV_PROJECT_NAME","V_PROJECT_NAME",true)));
        projectInfoContainer.addView(createItemView(new ProjectManagerEventBean(1, "启动时间","","TV_START_TIME","V_START_TIME",true)));
        projectInfoContainer.addView(createItemView(new ProjectManagerEventBean(1, "项目介绍","","TV_PROJECT_INFO","V_PROJECT_INFO",true)));
        projectInfoContainer.addView(createItemView(new ProjectManagerEventBean(1, "服务套餐","","TV_SERVICE_TYPE","V_SERVICE_TYPE",true)));
        // Type 2 rows show the ivPoint image and the narrower spacer; type 1 rows hide the image
        // and use the wider spacer.
        projectInfoContainer.addView(createItemView(new ProjectManagerEventBean(2, "收款方","","TV_RECEIVE","V_RECEIVE",true)));
        projectInfoContainer.addView(createItemView(new ProjectManagerEventBean(2, "银行卡","","TV_BANK_CARD","V_BANK_CARD",true)));
        projectInfoContainer.addView(createItemView(new ProjectManagerEventBean(2, "开户行","","TV_BANK_NAME","V_BANK_NAME",false)));
        
        //默认隐藏设置管理员项
        setManagerItemVisibility(View.GONE, "V_SET_MANAGER");
        
    }
   
    
    @Override
    protected void fillData() {
      //加载项目信息
        if(!StringUtils.isEmpty(projectId)){
            loadProjectInfo(projectId);
        }
      setTitle("管理项目",true);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A view without a String tag leaves tag as "", which matches no branch, so the click only
        // reaches super.onClick.
        Object tagObj = v.getTag();
        String tag = "";
        if(tagObj != null && tagObj instanceof String){
            tag = String.valueOf(tagObj);
        }
        
        // projectInfo is only set once loadProjectInfo succeeds, so rows that read it do nothing
        // before then, or with an empty projectId.
        if("V_PATIENT_MANAGER".equals(tag) && projectInfo != null){
        	//跳转至患者管理
            ActivityNavigator.openProjectPatientList(this,projectId,projectInfo.getProjectName());
        }else if("V_DOC_MANAGER".equals(tag) && projectInfo != null){
            //跳转至医务人员管理
        	ActivityNavigator.openProjectDoctorList(this, projectId, managerList, projectInfo.getProjectName());
        }
        else if("V_SET_MANAGER".equals(tag) && projectInfo != null){
        	//跳转至设置管理员
        	Integer menagerNum = projectInfo.getMenagerNum();
        	// A null manager count is treated as none. No managers opens the add screen;
        	// otherwise the existing list opens.
        	if(menagerNum == null || menagerNum == 0){//如果没有
        		ActivityNavigator.openAddManager(this, projectId, projectInfo.getProjectName());
        	}else{//如果已经有管理员
        		ActivityNavigator.openSetManager(this, projectId, projectInfo.getProjectName());
        	}
            
        }else if("V_OUTPUT_DATA".equals(tag)){
            //导出随访数据
        	ActivityNavigator.openExportVisitData(this,projectId);
        }else if("V_PROJECT_NAME".equals(tag)){
           // The set type passed here is the row's TV_ tag, which the 4001 branch of
           // onActivityResult uses to find the row to update. The current row text goes along as
           // the starting value.
           ActivityNavigator.openSetProjectInfo(this, projectId, "TV_PROJECT_NAME", getInfoItemValue("TV_PROJECT_NAME"));
        }else if("V_START_TIME".equals(tag)){
        	// The start time is changed here without leaving the screen; see showStartTimePicker.
        	showStartTimePicker();
        }else if("V_PROJECT_INFO".equals(tag)){
        	ActivityNavigator.openSetProjectInfo(this, projectId, "TV_PROJECT_INFO", getInfoItemValue("TV_PROJECT_INFO"));
        }else if("V_SERVICE_TYPE".equals(tag)){
            // The service package cannot be edited here; the dialog only offers a way to customer
            // service.
            showServiceContactDialog();
        }else if("V_RECEIVE".equals(tag)){
        	ActivityNavigator.openSetProjectInfo(this, projectId, "TV_RECEIVE", getInfoItemValue("TV_RECEIVE"));
        }else if("V_BANK_CARD".equals(tag)){
        	// An empty value is passed instead of the row text, because the row holds the
        	// changeBankShow display form and not the stored account.
        	ActivityNavigator.openSetProjectInfo(this, projectId, "TV_BANK_CARD", "");
        }else if("V_BANK_NAME".equals(tag)){
        	ActivityNavigator.openSetProjectInfo(this, projectId, "TV_BANK_NAME", getInfoItemValue("TV_BANK_NAME"));
        }
    }
    /**
     * 联系客服
     */
    private void showServiceContactDialog() {
        // Only the confirm button acts, by opening customer service; close and cancel do nothing
        // beyond the dialog's own handling.
        DialogHelper.showNamedButtonsDialog(contex, "", "您需要联系客服才能修改服务套餐", false, "取消", true, "联系客服", new DialogListener() {          
            @Override
            public void onConfirm() {
                ActivityNavigator.openCustomService(contex, null);
            }
            
            @Override
            public void onClose() {
                
            }
            @Override
            public void onCancel() {
               
            }
        }).show();
    }
    
    /**
     * 创建子项
     * @param eventBean
     * @return
     */
    public View createItemView(ProjectManagerEventBean eventBean){
        LayoutInflater inflater = getLayoutInflater();
        // With a null parent, the root layout attributes from the XML are not applied; addView
        // later gives the row the container's default layout params.
        View view = inflater.inflate(R.layout.item_project_manager_item_default, null);
        ImageView ivPoint = (ImageView) view.findViewById(R.id.ivPoint);
        TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
        TextView tvResult = (TextView) view.findViewById(R.id.tvResult);
        View vSpaceWidth15 = view.findViewById(R.id.vSpaceWidth15);
        View vSpaceWidth10 = view.findViewById(R.id.vSpaceWidth10);
        View vLine = view.findViewById(R.id.vLine);
        String lineTag = eventBean.lineTag;
        // Only rows given a line tag can have their divider found later by
        // setManagerItemVisibility.
        if(!StringUtils.isEmpty(lineTag)){
            vLine.setTag(lineTag);
        }
        tvDes.setText(eventBean.des);
        tvResult.setText(eventBean.value);
        // The value text gets the value tag that the set/get helpers look for, and the root gets
        // the click tag that onClick switches on. Every row shares this activity as its listener.
        tvResult.setTag(eventBean.valueTag);
        view.setTag(eventBean.clickTag);
        view.setOnClickListener(this);
        // Any type other than 1 gets the bullet layout.
        if(eventBean.type == 1){
            ivPoint.setVisibility(View.GONE);
            vSpaceWidth15.setVisibility(View.VISIBLE);
            vSpaceWidth10.setVisibility(View.GONE);
        }else{
            ivPoint.setVisibility(View.VISIBLE);
            vSpaceWidth15.setVisibility(View.GONE);
            vSpaceWidth10.setVisibility(View.VISIBLE);
        }
        if(eventBean.isShowLine){
            vLine.setVisibility(View.VISIBLE);
        }else{
            vLine.setVisibility(View.GONE);
        }
        
        return view;
       
    }
    //根据Tag来填充值
    public void setManagerItemValue(String value, String tag){
        // findViewWithTag returns the first match in this container's tree. The text is set only
        // when the match is a TextView, so a tag that belongs to a row root is ignored.
        View view = projectManagerContainer.findViewWithTag(tag);
        if(view != null && view instanceof TextView){
            TextView tvContent = (TextView) view;
            tvContent.setText(value);
        }
    }
    //根据Tag来填充值
    public void setInfoItemValue(String value, String tag){
        View view = projectInfoContainer.findViewWithTag(tag);
        if(view != null && view instanceof TextView){
            TextView tvContent = (TextView) view;
            tvContent.setText(value);
        }
    }
    //根据Tag来get值
    public String getInfoItemValue(String tag){
        // Returns "" when no TextView carries the tag; otherwise it returns the trimmed text.
        String result = "";
        View view = projectInfoContainer.findViewWithTag(tag);
        if(view != null && view instanceof TextView){
            TextView tvContent = (TextView) view;
            result = tvContent.getText().toString().trim();
        }
        return result;
    }
    
    
    //根据Tag来编辑项目项可见性
    public void setManagerItemVisibility(int managerVisiable, String tag){
        // Works on any tagged view, so it serves both whole rows (V_SET_MANAGER) and divider lines
        // (V_LINE_DOC_MANAGER).
        View view = projectManagerContainer.findViewWithTag(tag);
        if(view != null){
            view.setVisibility(managerVisiable);
        }
    }
    
    /**
     * 加载项目信息
     * 
     * @param projectID
     */
    private void loadProjectInfo(final String projectID) {
        // The loading dialog stays up across both chained requests. It is closed by onFaild here
        // or by either callback in loadManagerList.
        showLoadingDialog();
        BaseRequest<ProjectMenagerInfoBean> callback = new BaseRequest<ProjectMenagerInfoBean>(this) {
            
            @Override
            public void onSuccess(ResultBaseBean<ProjectMenagerInfoBean> result) {
                if (result != null) {
                    // Overwritten even when data is null, which turns the manager rows' clicks off
                    // again.
                    projectInfo = result.getData();
                    //先处理项目基础信息,如果没有则默认显示
                    if(projectInfo != null){
                    	String projectName = projectInfo.getProjectName();
                        // The name is written only when non-empty, so a reload with an empty name
                        // keeps the old text. The other fields below overwrite their rows with ""
                        // when null.
                        if(!StringUtils.isEmpty(projectName)){
                        	setInfoItemValue(projectName, "TV_PROJECT_NAME");
                        }
                        String showTime = "";
                        Long startTime = projectInfo.getStartTime();
                        if(startTime != null){
                        	showTime = DateUtils.formatLongTime("yy/MM/dd", startTime);
                        }
                        setInfoItemValue(showTime, "TV_START_TIME");
                        String resume = projectInfo.getResume();
                        if(resume == null){
                        	resume = "";
                        }
                        setInfoItemValue(resume, "TV_PROJECT_INFO");
                        String beneficiary = projectInfo.getBeneficiary();
                        if(beneficiary == null){
                        	beneficiary = "";
                        }
                        setInfoItemValue(beneficiary, "TV_RECEIVE");
                        String bankName = projectInfo.getBankName();
                        if(bankName == null){
                           bankName = "";
                        }
                        setInfoItemValue(bankName, "TV_BANK_NAME");
                        String bankAccount = projectInfo.getBankAccount();
                        if(bankAccount == null){
                            bankAccount = "";
                        }
                        // The raw account is kept in projectInfo; only the display form from
                        // changeBankShow goes into the row.
                        bankAccount = StringUtils.changeBankShow(bankAccount);
                        setInfoItemValue(bankAccount, "TV_BANK_CARD");
                        Integer num = projectInfo.getNum();
                        // With a null month count, or a free flag other than 0 or 1 (null becomes
                        // -1), the service row keeps its previous text.
                        if(num != null){
                        	Integer freeFlag = projectInfo.getFreeFlag();
                        	if(freeFlag == null){
                        		freeFlag = -1;
                        	}
                        	if(freeFlag == 0){
                        		int price = projectInfo.getPrice();
                        		// Uses integer division: price 1999 with num 6 gives "19元, 共6个月".
                        		setInfoItemValue(price/100 +"元, 共"+ num+"个月", "TV_SERVICE_TYPE");
                        	}else if(1 == freeFlag){
                        		setInfoItemValue("免费, 共"+ num+"个月", "TV_SERVICE_TYPE");
                        	}
                        	
                        }
                        //填充项目管理数
                        Integer patientNum = projectInfo.getPatientNum();
                        // The counts are joined with "人" as they are, with no null check.
                        setManagerItemValue(patientNum+"人", "TV_PATIENT_MANAGER");
                        
                        Integer docNum = projectInfo.getDoctorNum();
                        setManagerItemValue(docNum+"人", "TV_DOC_MANAGER");
                        Integer menagerNum = projectInfo.getMenagerNum();
                        setManagerItemValue(menagerNum+"人", "TV_SET_MANAGER");
                        //判断是否是当前user创建的项目
                        String creator = projectInfo.getCreator();
                        // The row and divider are only ever made visible here; a later reload by a
                        // non-creator does not hide them again.
                        if(!StringUtils.isEmpty(creator)){
                        	if(creator.equals(getTid())){
                                setManagerItemVisibility(View.VISIBLE, "V_SET_MANAGER");
                                setManagerItemVisibility(View.VISIBLE, "V_LINE_DOC_MANAGER");
                            }
                        }
                    }
                }
                //加载随访管理员列表
                loadManagerList(projectID);
                
            }
            
            @Override
            public void onFaild(String code, String msg) {
                // On failure the manager list request is not sent, and managerList keeps its
                // previous value.
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // Sends the project id and session token to "common.manager.getPjInfoAndPjMember" on the
        // endpoint keyed "URL_PROJECT_330".
        reqParms.put("fkCommonProjectTid", projectID);
        reqParms.put("token", getToken());
        ApiRequest apiRequest = new ApiRequest("common.manager.getPjInfoAndPjMember", reqParms, callback);
        apiRequest.send(this, "URL_PROJECT_330");
    }
    
    
    /**
     * Only logs the fields of each date change; the chosen date is read on confirm instead.
     */
    DatePicker.OnChangeListener changeListener = new DatePicker.OnChangeListener() {
		
		@Override
		public void onChange(int years, int month, int day, int day_of_week) {
			L.e(years+"years");
			L.e(month+"month");
			L.e(day+"day");
			L.e(day_of_week+" day_of_week");
		}
	};
    
    private void showStartTimePicker() {
    	// The confirm and cancel listeners reference the datePicker field, which is set before
    	// they can run.
    	if (datePicker == null) {
    		datePicker = new DatePickerDialog(contex,changeListener);
            datePicker.setConfirmClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The dialog closes right after the request is sent, without waiting for the
                    // server's reply.
                    selectedStartTime = datePicker.getTime();
                    updateProjectStartTime(projectId, selectedStartTime);
                    datePicker.dismiss();
                }
            });
	        datePicker.setCancelClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	                datePicker.dismiss();
	            }
	        });
        }
        datePicker.show();
    }

    //修改项目的启动时间
    private void updateProjectStartTime(String projectID, final long startTime) {
        showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(this) {
            
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                // The row shows the new date only after a successful, non-null reply. It formats
                // the startTime captured by this call, not the field.
                dismissLoadingDialog();
                if(result != null){
                    String formatTime = DateUtils.formatLongTime("yy/MM/dd", startTime);
                    setInfoItemValue(formatTime, "TV_START_TIME");
                    T.showShort(contex, "修改成功");
                }
            }
            
            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("fkCommonProjectTid", projectID);
        // The server receives a full "yyyy-MM-dd HH:mm:ss" timestamp, while the row shows the
        // short "yy/MM/dd" form. If formatting yields an empty string, no startTime is sent.
        String formatTime = DateUtils.formatLongTime("yyyy-MM-dd HH:mm:ss", startTime);
        if(!StringUtils.isEmpty(formatTime)){
            reqParms.put("startTime", formatTime);
        }
        reqParms.put("token", getToken());
        ApiRequest apiRequest = new ApiRequest("common.commonProject.updateProjectInfo", reqParms, callback);
        apiRequest.send(this, "URL_PROJECT_330");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if(resultCode == RESULT_OK){
            if(requestCode == 4001){//修改项目信息
                // The editor returns the set type (a TV_ tag) under "INTENT_DATA" and the new text
                // under "INTENT_DATA_SEC".
                String setType = data.getStringExtra("INTENT_DATA");
                String content = data.getStringExtra("INTENT_DATA_SEC");
                // Bank card and project name are also copied into projectInfo, so later clicks use
                // the edited values without a reload.
                if(setType.equals("TV_BANK_CARD")){
                    if(projectInfo != null){
                        projectInfo.setBankAccount(content);
                    }
                    //银行卡显示时处理显示格式
                    content = StringUtils.changeBankShow(content);
                }else if(setType.equals("TV_PROJECT_NAME")){
                    if(projectInfo != null){
                        projectInfo.setProjectName(content);
                    }
                }
                // Writes into whatever info row has the returned set type as its value tag; an
                // unknown tag changes nothing.
                setInfoItemValue(content, setType);
            }
            // Codes 4005, 4006 and 4007 each refetch the project info and, through it, the manager
            // list.
            if(requestCode == 4005){
                loadProjectInfo(projectId);
            }
            if(requestCode == 4006){
                loadProjectInfo(projectId);
            }
            if(requestCode == 4007){
                loadProjectInfo(projectId);
            } 
        }
    }
    
    private void loadManagerList(String projectTid) {
        // The loading dialog opened by loadProjectInfo is dismissed here on either outcome.
        BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
               dismissLoadingDialog();
               CommonProjectBean commonProjectBean = result.getData();
               if(commonProjectBean != null){
                   // When data is null, managerList keeps its previous value.
                   managerList = commonProjectBean.getManagerList();
               }
            }

            @Override
            public void onFaild(String code, String msg) {
                // Failures here are silent: no message is shown and managerList is left unchanged.
                dismissLoadingDialog();
            }
            
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("fkCommonProjectTid", projectTid);
        // Sends the token and project id to "common.manager.getProjectInfo" on the same
        // "URL_PROJECT_330" endpoint as the project info request.
        ApiRequest apiRequest = new ApiRequest("common.manager.getProjectInfo", reqParms, callback);
        apiRequest.send(contex, "URL_PROJECT_330");
    }

}
