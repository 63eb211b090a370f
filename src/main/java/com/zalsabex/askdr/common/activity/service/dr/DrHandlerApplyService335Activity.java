/*
 * Shows a doctor one incoming service application and lets the doctor accept or refuse it.
 * onCreate reads the order wrapper and an optional preselected project from the intent, binds the
 * views, and fillData lays out the patient, project, price and status rows; for comprehensive
 * orders (projectType 2) it may also fetch the doctor's project list. loadIllness then fetches the
 * case record, and its server timestamp starts a countdown of the remaining review time that
 * refreshes once per second. Accepting runs auth and payout-info checks, or asks for a project
 * choice, before the accept request; on success, startPatientChat opens the patient page and
 * finishes with RESULT_OK. Refusing sends one of two refuse requests depending on the project
 * type, and project choices made in other screens come back through onActivityResult, which sets
 * selectedProject and the price line.
 */
package com.zalsabex.askdr.common.activity.service.dr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.MapBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailsBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.OrderBean;
import com.zalsabex.askdr.common.bean.user.OrderHisListBean;
import com.zalsabex.askdr.common.bean.user.OrderIllnessBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrHandlerApplyService335Activity extends BaseActivity{

	private SelectableRoundedImageView headImage;
	private TextView patientName;
	private TextView patientDetail;
	private TextView projectNameText;
	private TextView priceText;
	private LinearLayout projectLayout;
	private TextView departmentText;
	private TextView proTitleText;
	private TextView illnessDescText;
	private GridLayout pictureGrid;
	private LinearLayout illnessTimeLayout;
	private LinearLayout illnessNameLayout;
	private TextView illnessDescTitle;
	private TextView restTimeText;
	private LinearLayout buttonContainer;
	private TextView applyStateText;
	private TextView applyDescText;
	private Button acceptButton;
	private Button refuseButton;
	/**
	 * Wrapper passed in under "INTENT_DATA_HANDLER_DR_SERVICE"; order, userInfo, projectType,
	 * orderTid and patientTid are all taken from it in onCreate, and several handlers read it
	 * again directly, so it must be present for accept and refuse to work.
	 */
	private OrderHisListBean orderHisList;
	private OrderBean order;
	private UserInfoBean userInfo;
	private CommonProjectBean commonProject;
	private View illnessTimeLine;
	private View illnessDescLine;
	private View projectLine;
	/**
	 * Project the doctor will accept the order under. It can come from the intent, from the order
	 * itself for directional orders, from a one-item project list, or from a picker result in
	 * onActivityResult; the accept button reads it only when projectType is 2.
	 */
	private CommonProjectBean selectedProject;
	private Dialog refuseDialog;
	private Dialog authDialog;
	private Dialog pendingAuthDialog;
	private TextView patientMsgText;
	private LinearLayout illnessInfoLayout;
	private TextView projectDescText;
    /**
     * Defaults to 0 when no wrapper is passed. Value 2 marks a comprehensive order and switches
     * layout, accept and refuse paths; 3 and other values only change the project badge colour in
     * fillProjectInfo.
     */
    private int projectType;
    private String patientTid;
    private ImageView arrowImage;
    private TextView projectText;
    private String orderTid;//服务申请订单tid
    /**
     * Main-thread handler that drives CountdownRunnable; the same instance is used to post and, in
     * onDestroy, to remove the runnable.
     */
    private Handler handler = new Handler();
    private CountdownRunnable countdownRunnable = new CountdownRunnable();
    /**
     * Server clock from the illness response; it stays 0 until that response arrives, and the
     * countdown shows nothing while it is 0.
     */
    private long serverTime = 0;
    private OrderIllnessBean orderIllness;
    /**
     * Flips after each picture that is not in the middle column, so consecutive side pictures
     * alternate between left and right; being a field, it keeps its value across calls to
     * fillIllness.
     */
    private boolean leftColumn = true;//true在左面，false在右面
    /**
     * Local clock minus server clock in milliseconds, set once per illness response; the countdown
     * subtracts it from the local time to estimate the current server time.
     */
    private Long timeOffset;
    String[] imageUrls = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.handler_apply_service_335);
        // Both extras may be absent; if the wrapper is missing, order and the ids stay null and
        // only the views are bound.
        orderHisList = (OrderHisListBean) getIntent().getSerializableExtra("INTENT_DATA_HANDLER_DR_SERVICE");
        selectedProject=(CommonProjectBean) getIntent().getSerializableExtra("INTENT_DATA");
        if(orderHisList!=null){
        	order=orderHisList.getOrderDto();
        	if(order!=null){
                orderTid = order.getTid();
                patientTid = order.getFkPatientTid();
                commonProject = order.getCommonProject();
        	}
            userInfo =orderHisList.getUserInfoDto();
            projectType = orderHisList.getProjectType();
        }
        // Views must be bound before fillData, because every fill method writes straight into
        // these fields.
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        headImage =(SelectableRoundedImageView) findViewById(R.id.ivHead);
        patientName = (TextView) findViewById(R.id.tvPatientName);
        patientDetail = (TextView) findViewById(R.id.tv_dr_info_detail);
        projectNameText = (TextView) findViewById(R.id.tvProjectName);
        priceText = (TextView) findViewById(R.id.tvPrice);
        projectLayout = (LinearLayout) findViewById(R.id.llProject);
        projectLayout.setOnClickListener(this);
        departmentText = (TextView) findViewById(R.id.tv_dr_keshi);
        proTitleText = (TextView) findViewById(R.id.tv_dr_protitle);
        illnessDescText = (TextView) findViewById(R.id.tvIllnessDesc);
        pictureGrid = (GridLayout) findViewById(R.id.glPicture);
        illnessTimeLayout = (LinearLayout) findViewById(R.id.llIllnessTime);
        illnessNameLayout = (LinearLayout) findViewById(R.id.llIllnessName);
        illnessDescTitle = (TextView) findViewById(R.id.tvIllnessDescTitle);
        restTimeText = (TextView) findViewById(R.id.tvHandlerRestTime);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        applyStateText = (TextView) findViewById(R.id.tvApplyState);
        applyDescText = (TextView) findViewById(R.id.tvApplyDesc);
        acceptButton = (Button) findViewById(R.id.btn_accept);
        acceptButton.setOnClickListener(this);
        refuseButton = (Button) findViewById(R.id.btn_refused);
        refuseButton.setOnClickListener(this);
        illnessTimeLine = findViewById(R.id.lineIllnessTime);
        illnessDescLine = findViewById(R.id.lineIllnessDesc);
        projectLine = findViewById(R.id.lineProject);
        patientMsgText = (TextView) findViewById(R.id.tvPatientMsg);
        illnessInfoLayout = (LinearLayout) findViewById(R.id.llIllnessInfo);
        projectDescText = (TextView) findViewById(R.id.tvProjectDesc);
        arrowImage = (ImageView) findViewById(R.id.ivRightArrow);
        projectText = (TextView) findViewById(R.id.tvProject);
    }

    @Override
    protected void fillData() {
    	setTitle("服务申请", true);
        fillPatientInfo();
        fillProjectInfo();
        fillStatus();
        // Negative project types skip both branches, leaving the project and price rows as the
        // layout defines them; loadIllness still runs.
        if(projectType>=0){
        	if(projectType==2){
                //获取拟定项目
                int orderType = order.getOrderType();
                // A directional order already names its project, so that project is fixed as the
                // selection and the row is made non-clickable with its arrow hidden; otherwise the
                // doctor's project list is fetched and may still auto-select.
                if(orderType==1){//1定向下单
                	selectedProject=commonProject;
                	projectLayout.setOnClickListener(null);
                	arrowImage.setVisibility(View.INVISIBLE);
                }else{
                	projectLayout.setOnClickListener(this);
                	loadProjectList();
                }
                // Runs before any list response arrives, so the order's own project price is shown
                // first; loadProjectList may overwrite it later with the chosen project's price.
                showProjectPrice(order, commonProject);
                String remark = order.getRemark();
                if(!StringUtils.isEmpty(remark)){
                    patientMsgText.setVisibility(View.VISIBLE);
                    projectDescText.setVisibility(View.VISIBLE);
                    projectDescText.setText(remark);
                }else{
                	patientMsgText.setVisibility(View.GONE);
                	projectDescText.setVisibility(View.GONE);
                }
        	}else{
                // Non-comprehensive orders have no project to choose; the row is hidden and the
                // price comes from the wrapper's product count and unit instead.
                projectLine.setVisibility(View.GONE);
             	projectLayout.setVisibility(View.GONE);
             	patientMsgText.setVisibility(View.VISIBLE);
             	illnessInfoLayout.setVisibility(View.VISIBLE);
                projectDescText.setVisibility(View.GONE);
                fillPrice();
        	}
        }
        // Called for every order type, because the same response also supplies the server time
        // that the countdown needs.
        loadIllness();
    }

    /**
     * Builds "count unit    price元" from the wrapper; for example, productNum 3, productType 1 and
     * price 99 give "3个月    " followed by StringUtils.getPrice(99) and "元". Unit types other than
     * 0, 1 and 2 add no unit text.
     */
    private void fillPrice(){
    	if(order!=null){
    		int proNum = orderHisList.getProductNum();//数量
    		int proType = orderHisList.getProductType();//单位：0天
    		double price=order.getPrice();
    		String priceStr=proNum+"";
    		if(proType==0){
    			priceStr=priceStr+"天";
    		}else if(proType==1){
    			priceStr=priceStr+"个月";
    		}else if(proType==2){
    			priceStr=priceStr+"年";
    		}
			priceStr=priceStr+"    "+StringUtils.getPrice(price)+"元";
			// A negative count or price leaves whatever text the layout already had.
			if(proNum >= 0 && price >= 0){
				priceText.setText(priceStr);
			}
    	}
    }
    
    /**
     * Maps the pair (payStatus, orderState) to which status widgets are visible. Pairs not listed
     * in either switch change nothing, so the layout defaults remain.
     */
    private void fillStatus(){
    	if(order==null){
    		return;
    	}
    	int payStatus=order.getPayStatus();
    	int orderState=order.getOrderState();
    	// For comprehensive orders the doctor reviews before the patient pays, so payStatus 0 with
    	// orderState 0 is the pending-review case; the project row is hidden first and shown again
    	// only in that case.
    	if(projectType==2){//综合下单
    		projectLayout.setVisibility(View.GONE);
    		projectLine.setVisibility(View.GONE);
    		switch (payStatus) {
			case 0://待付款
				if(orderState==0){
					restTimeText.setVisibility(View.VISIBLE);
					applyStateText.setVisibility(View.GONE);
					buttonContainer.setVisibility(View.VISIBLE);
					applyDescText.setVisibility(View.GONE);
					// Only the pending-review state shows the project row, because a project can
					// be picked only before accepting.
					projectLayout.setVisibility(View.VISIBLE);
					projectLine.setVisibility(View.VISIBLE);
				}else if(orderState==1){ //已拒绝
					restTimeText.setVisibility(View.GONE);
					applyStateText.setVisibility(View.VISIBLE);
					applyStateText.setText("已拒绝");
					buttonContainer.setVisibility(View.GONE);
					applyDescText.setVisibility(View.VISIBLE);
					applyDescText.setText(String.format("拒绝理由：%s", order.getRefuseContent()));
				}else if(orderState==2){//已确认
		            restTimeText.setVisibility(View.GONE);
		            applyStateText.setVisibility(View.GONE);
		            buttonContainer.setVisibility(View.GONE);
		            applyDescText.setVisibility(View.VISIBLE);
		            applyDescText.setText("等待患者付费");
		            applyDescText.setTextColor(getResources().getColor(R.color.unauth_ff6160));
				}else if(orderState==3){//已失效
		            restTimeText.setVisibility(View.GONE);
		            applyStateText.setVisibility(View.VISIBLE);
		            applyStateText.setText("申请已失效");
		            buttonContainer.setVisibility(View.GONE);
		            applyDescText.setVisibility(View.VISIBLE);
		            applyDescText.setText("（您未在24小时内审核或患者未按时付款）");
		            applyDescText.setTextColor(getResources().getColor(R.color.main_text_black_323232));
					
				}
				break;
			// Paid (1) and status 2 are handled the same way: only a confirmed order (orderState
			// 2) shows the normal-service text.
			case 1://已付款
			case 2:
				if(orderState==2){
	                restTimeText.setVisibility(View.GONE);
	                applyStateText.setVisibility(View.GONE);
	                buttonContainer.setVisibility(View.GONE);
	                applyDescText.setVisibility(View.VISIBLE);
	                applyDescText.setText("正常服务");
	                applyDescText.setTextColor(getResources().getColor(R.color.main_text_black_323232));
				}
				break;
			// An expired payment shows the expired text only if the order had been confirmed;
			// other states leave the widgets unchanged.
			case 5://已失效
				if(orderState==2){
		            restTimeText.setVisibility(View.GONE);
		            applyStateText.setVisibility(View.VISIBLE);
		            applyStateText.setText("申请已失效");
		            buttonContainer.setVisibility(View.GONE);
		            applyDescText.setVisibility(View.VISIBLE);
		            applyDescText.setText("（您未在24小时内审核或患者未按时付款）");
		            applyDescText.setTextColor(getResources().getColor(R.color.main_text_black_323232));
					
				}
				break;
			default:
				break;
			}
    	}else{
    		// For other project types the patient pays first, so unpaid with orderState 0 means
    		// the patient has applied but not yet paid, and no buttons are shown.
    		switch (payStatus) {
			case 0://待付款
				if(orderState==0){//已提交
		            restTimeText.setVisibility(View.GONE);
		            applyStateText.setVisibility(View.GONE);
		            buttonContainer.setVisibility(View.GONE);
		            applyDescText.setVisibility(View.VISIBLE);
		            applyDescText.setText("等待患者付费");
		            applyDescText.setTextColor(getResources().getColor(R.color.unauth_ff6160));
				}else if(orderState==1){ //已拒绝
					restTimeText.setVisibility(View.GONE);
					applyStateText.setVisibility(View.VISIBLE);
					applyStateText.setText("已拒绝");
					buttonContainer.setVisibility(View.GONE);
					applyDescText.setVisibility(View.VISIBLE);
					applyDescText.setText(String.format("拒绝理由：%s", order.getRefuseContent()));
				}
				break;
			case 1://已付款
			case 2:
				//已提交
				if(orderState==0){
					// Paid but not yet handled is the pending-review case here: countdown and
					// accept/refuse buttons are visible.
					restTimeText.setVisibility(View.VISIBLE);
					applyStateText.setVisibility(View.GONE);
					buttonContainer.setVisibility(View.VISIBLE);
					applyDescText.setVisibility(View.GONE);
				}else if(orderState==2){//已确认
					restTimeText.setVisibility(View.GONE);
					applyStateText.setVisibility(View.GONE);
					buttonContainer.setVisibility(View.GONE);
					applyDescText.setVisibility(View.VISIBLE);
					applyDescText.setText("正常服务");
					applyDescText.setTextColor(getResources().getColor(R.color.main_text_black_323232));
				}else if(orderState==1){//已拒绝
					restTimeText.setVisibility(View.GONE);
					applyStateText.setVisibility(View.VISIBLE);
					applyStateText.setText("已拒绝");
					buttonContainer.setVisibility(View.GONE);
					applyDescText.setVisibility(View.VISIBLE);
					applyDescText.setText(String.format("拒绝理由：%s", order.getRefuseContent()));
					applyDescText.setTextColor(getResources().getColor(R.color.main_text_black_323232));
				}else if(orderState==3){
		            restTimeText.setVisibility(View.GONE);
		            applyStateText.setVisibility(View.VISIBLE);
		            applyStateText.setText("申请已失效");
		            buttonContainer.setVisibility(View.GONE);
		            applyDescText.setVisibility(View.VISIBLE);
		            applyDescText.setText("（您未在24小时内审核或患者未按时付款）");
		            applyDescText.setTextColor(getResources().getColor(R.color.main_text_black_323232));
					
				}
				break;
			// An expired payment is shown as an expired application only while the order was still
			// in the submitted state 0.
			case 5:
				//支付失效
				if(orderState==0){
					restTimeText.setVisibility(View.GONE);
					applyStateText.setVisibility(View.VISIBLE);
					applyStateText.setText("申请已失效");
					buttonContainer.setVisibility(View.GONE);
					applyDescText.setVisibility(View.VISIBLE);
					applyDescText.setText("（您未在24小时内审核或患者未按时付款）");
					applyDescText.setTextColor(getResources().getColor(R.color.main_text_black_323232));
				}
				break;
			default:
				break;
			}
    	}
    }

    /**
     * Sets the project name and a badge background by projectType: 0, 3 and 2 each get their own
     * drawable, and any other non-negative type gets the default one.
     */
    private void fillProjectInfo(){
        if(commonProject != null){
            String projectName = commonProject.getProjectName();
            if(!StringUtils.isEmpty(projectName)){
                projectNameText.setText(projectName);
            }
            if(projectType>=0){
            	if(projectType==0){//蓝色
            		projectNameText.setBackgroundResource(R.drawable.shap_solid_45a2d4);
            	}else if(projectType==3){//黄色
            		projectNameText.setBackgroundResource(R.drawable.shap_solid_eec80b);
            	}else if(projectType==2){//综合项目
            		projectNameText.setBackgroundResource(R.drawable.shap_solid_50d2c9);
            	}else{//绿色
            		projectNameText.setBackgroundResource(R.drawable.shap_solid_85d27d);
            	}
            }
        }
    }
    
    /**
     * Fills avatar, name and the detail line; nothing changes when the wrapper had no user info.
     */
    private void fillPatientInfo(){
        if(userInfo!=null){
            String avatar = userInfo.getAvatar();
            if(!StringUtils.isEmpty(avatar)){
                // Only non-empty avatars are resolved with the session token; an empty value is
                // passed to the image loader as is, which then shows the default patient image.
                avatar = ImageUrlResolver.resolveImageUrlWithToken(this.contex,avatar, getToken());
            }
            ImageLoader.getInstance().displayImage(avatar, headImage, ImageOptionsUtils.displayOptions(R.drawable.ic_default_patient));
            String displayName = userInfo.getDisplayName();
            if(!StringUtils.isEmpty(displayName)){
                patientName.setText(displayName);
            }
            // The detail text is built from pieces; for example, age 30 and an address give "| 30岁
            // | " plus the address, and a negative age with an empty address leaves it empty, so
            // the view is hidden.
            String drInfoDetail = "";
            Drawable drawable = null;
            int gender = userInfo.getGender();
            if(gender >= 0){
                if (gender == 0) {
                    drawable = getResources().getDrawable(R.drawable.ic_female);
                } else if (gender == 1) {
                    drawable = getResources().getDrawable(R.drawable.ic_male);
                }
                // 这一步必须要做,否则不会显示.
                if(drawable != null){
                    // setCompoundDrawables draws using the drawable's current bounds, so they are
                    // set to its minimum size first; gender values other than 0 and 1 add no icon.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    patientDetail.setCompoundDrawables(drawable, null, null, null);
                }
            }
            int age = userInfo.getAge();
            if(age >= 0){
                drInfoDetail = drInfoDetail + "| " + age + "岁";
            }
            String address = userInfo.getAddress();
            if(!StringUtils.isEmpty(address)){
                drInfoDetail = drInfoDetail + " | " + address;
            }
            if(!StringUtils.isEmpty(drInfoDetail)){
                patientDetail.setVisibility(View.VISIBLE);
                patientDetail.setText(drInfoDetail);
            }else{
                patientDetail.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Asks for the doctor's projects for this patient to decide whether the doctor must choose
     * one. The loading dialog is dismissed on both success and failure.
     */
    private void loadProjectList(){
    	showLoadingDialog();
		BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(this) {
	            @Override
	            public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
	                dismissLoadingDialog();
	                // Only code "0000" is handled; any other code just closes the loading dialog
	                // and leaves the row as it was.
	                if(result.getCode().equals("0000")){//成功返回
	                    ArrayList<CommonProjectBean> projectList = result.getDataList();
	                    if(projectList!=null){
	                    	// With exactly one project there is nothing to choose, so it is
	                    	// selected, the row is locked and its price shown. With zero or
	                    	// several, the row becomes a picker prompt, and an intent-supplied
	                    	// selection is still displayed.
	                    	if(projectList.size()==1){
	                    		selectedProject=projectList.get(0);
	                        	projectLayout.setOnClickListener(null);
	                        	arrowImage.setVisibility(View.INVISIBLE);
	                        	showProjectPrice(order,selectedProject);
	                    	}else{
	                    		arrowImage.setVisibility(View.VISIBLE);
	                        	projectLayout.setOnClickListener(DrHandlerApplyService335Activity.this);
	                        	projectText.setText("请为患者选择具体项目");
	                        	if(selectedProject!=null){
	                        		showProjectPrice(order,selectedProject);
	                        	}
	                    	}
	                    }
	                }
	            }

	            @Override
	            public void onFaild(String code, String msg) {
	                dismissLoadingDialog();
	                T.showShort(contex, msg);
	            }
	        };
	        callback.isListData();
	        HashMap<String,String> reqParms = new HashMap<String,String>();
	        reqParms.put("token", this.getToken());
	        // The patient id is sent only when non-empty, and the doctor id always comes from the
	        // logged-in user.
	        if(!StringUtils.isEmpty(patientTid)){
	            reqParms.put("fkPatientTid", patientTid);
	        }
	        //医生id
	        reqParms.put("doctorId", this.getTid());
	        new ApiRequest("order.doctorProduct.getDrProjectList",reqParms,callback).send(this,"URL_PERSON_SERVER_335");
     }
    
    /**
     * Writes the price and project name rows. When the project itself has a positive duration, its
     * count and price are used; otherwise the order's count and originPrice are used with the
     * project's free flag.
     */
    private void showProjectPrice(OrderBean orderBean,CommonProjectBean commonProjectBean){
        // 设置价格
    	
        String projectName = commonProjectBean.getProjectName();
        int num = commonProjectBean.getNum();
        if(num>0){
        	 // freeFlag is parsed with Integer.valueOf, so a value that is not a decimal integer
        	 // throws NumberFormatException; flags other than 0 and 1 leave the price text
        	 // unchanged.
        	 int freeFlag = Integer.valueOf(commonProjectBean.getFreeFlag());
             if(freeFlag==1){//免费
                 if(num >= 0){
                     priceText.setText(num + "个月    免费");
                 }
             }else if(freeFlag==0){//收费
                 // The project price is a string parsed as an int and then widened; for example,
                 // "200" with num 3 shows "3个月    " plus StringUtils.getPrice(200) and "元".
                 long price= Integer.valueOf(commonProjectBean.getPrice());
                 if(price >= 0 && num >= 0){
                     priceText.setText(num + "个月    " + StringUtils.getPrice(price) + "元");
                 }
             }
             
        }else{
        	// Fallback when the project has no duration: for example, an order num of 6 with free
        	// flag 1 shows "6个月    免费".
        	long orderNum=orderBean.getNum();
            int freeFlag = Integer.valueOf(commonProjectBean.getFreeFlag());
            if(freeFlag==1){//免费
                if(orderNum >= 0){
                    priceText.setText(orderNum + "个月    免费");
                }
            }else if(freeFlag==0){//收费
                long price= (long)orderBean.getOriginPrice();
                if(price >= 0 && orderNum >= 0){
                    priceText.setText(orderNum + "个月    " + StringUtils.getPrice(price) + "元");
                }
            }
        }
       
        // 设置项目
        if(!StringUtils.isEmpty(projectName)){
            projectText.setText(projectName);
        }
    }
    
    /**
     * Fetches the illness record for orderTid and uses the response's system time to start the
     * review countdown. A failure only closes the loading dialog, so serverTime stays 0 and the
     * countdown never shows text.
     */
    private void loadIllness() {
        showLoadingDialog();
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("token", this.getToken());
        reqParams.put("fkOrderTid", orderTid);
        BaseRequest<OrderIllnessBean> callback = new BaseRequest<OrderIllnessBean>(this.contex) {
            @Override
            public void onSuccess(ResultBaseBean<OrderIllnessBean> result) {
                dismissLoadingDialog();
                serverTime = result.getSystemTime();//服务器时间
                Long localTime=DateUtils.getCurrentTime();//本地时间
                // Example: local 1,000,500 ms and server 1,000,000 ms give an offset of 500, so a
                // later local reading of 1,060,500 maps to server time 1,060,000.
                timeOffset=localTime-serverTime;//本地时间快于服务器时的偏移
                //启动倒计时
                handler.post(countdownRunnable);
                dismissLoadingDialog();
                orderIllness = result.getData();
                // Case details are not shown for comprehensive orders; all other types pass the
                // response data to fillIllness.
                if(projectType!=2){//综合项目不展示病历
                	fillIllness(orderIllness);
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }

        };
        ApiRequest requestHandler = new ApiRequest("order.patientIll.findServerSqIllList", reqParams, callback);
        requestHandler.send(this.contex);
    }
    
	/**
	 * Shows the case record: family text for type 3, and name, onset date, description and picture
	 * grid for types other than 2 and 3. It reads the orderIllness field rather than the
	 * parameter, and the two hold the same object when called from loadIllness.
	 */
	private void fillIllness(OrderIllnessBean illnessBean){
		if(illnessBean!=null){
	        // This local projectType is the record's own type and shadows the field, so the layout
	        // here follows the illness data, not the intent.
	        int projectType=orderIllness.getProjectType();
	        String illnessName;
	        long sickTime;
	        String illDesc;
	        List<String> illPicList=orderIllness.getIllPicList();
	        patientMsgText.setVisibility(View.VISIBLE);
	        illnessInfoLayout.setVisibility(View.VISIBLE);
	        // Type 3 records carry only a family description; the name, time and picture rows are
	        // hidden and the description title is changed.
	        if(projectType==3){
	        	illnessNameLayout.setVisibility(View.GONE);
	        	illnessTimeLayout.setVisibility(View.GONE);
	            illnessTimeLine.setVisibility(View.GONE);
	            illnessDescLine.setVisibility(View.GONE);
	            illnessDescTitle.setText("家庭描述");
	            //家庭描述
	            String familyInfo=orderIllness.getFamilyInfo();
	            if(!StringUtils.isEmpty(familyInfo)){
	                illnessDescText.setVisibility(View.VISIBLE);
	                illnessDescText.setText(familyInfo);
	            }else{
	                illnessDescText.setVisibility(View.GONE);
	            }
	            pictureGrid.setVisibility(View.GONE);
	        }else if(projectType!=2){
	            illnessName = orderIllness.getIllName();
	            sickTime = orderIllness.getSickTime();
                illnessNameLayout.setVisibility(View.VISIBLE);
	        	illnessTimeLayout.setVisibility(View.VISIBLE);
	            illnessTimeLine.setVisibility(View.VISIBLE);
	            illnessDescLine.setVisibility(View.VISIBLE);
	            illnessDescTitle.setText("病情描述");
	            if(!StringUtils.isEmpty(illnessName)){
	                this.departmentText.setText(illnessName);
	            }
	            // sickTime is epoch milliseconds formatted in the device time zone; for example, a
	            // time on 5 March 2021 prints "21/03/05 " with a trailing space.
	            SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd ");
	            this.proTitleText.setText(sdf.format(sickTime));
	            illDesc=orderIllness.getIllDesc();
	            if(!StringUtils.isEmpty(illDesc)){
	                illnessDescText.setVisibility(View.VISIBLE);
	                illnessDescText.setText(illDesc);
	            }else{
	                illnessDescText.setVisibility(View.GONE);
	            }
	            // Each picture is inflated as its own cell; a null or empty list hides the grid.
	            if(illPicList !=null && illPicList.size() > 0){
	                for (int i = 0; i < illPicList.size(); i++) {
	                    String pictureUrl = illPicList.get(i);
	                    View view = LayoutInflater.from(this).inflate(R.layout.view_photo_no_delete, null);
	                    SelectableRoundedImageView ivNotifyPhoto = (SelectableRoundedImageView) view.findViewById(R.id.ivNotifyPhoto);
	                    ivNotifyPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
	                    String url = ImageUrlResolver.resolveImageUrlWithToken(this.contex, pictureUrl, getToken());
	                    // The thumbnail uses the token URL, while tapping opens a separate
	                    // 600-wide URL as a one-image array in the viewer.
	                    final String maxUrl =ImageUrlResolver.resolveImageUrlWithWidth(this.contex, pictureUrl, getToken(), 600);
	                    view.setOnClickListener(new View.OnClickListener() {//查看大图
							@Override
							public void onClick(View v) {
								openImages(0, false, (new String[] {maxUrl}));
							}
						});
	                    
	                    // Cell sizes come from the grid's width when this runs, and a grid that
	                    // has not yet been laid out reports 0. With a 500 px grid, each cell is
	                    // 100 px and the offset is 100, so the middle cell has 50 px on each side.
	                    final int glwidth = pictureGrid.getWidth();
	                    final int itemWidth=glwidth/5;
	                    final int offSet=glwidth/5;
	                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
	                    params.bottomMargin=30;
	                    params.width=itemWidth;
	                    params.height=itemWidth;
	                	// Indices 1, 4 and 7 are the middle cells of a three-column grid and get
	                	// margins on both sides; pictures beyond index 8 do not get this middle
	                	// treatment.
	                	if(i==1||i==4||i==7){
	                		params.rightMargin=offSet/2;
	                		params.leftMargin=offSet/2;
	                	}else{
	                		// Side cells alternate via leftColumn: with the initial true, index 0
	                		// gets a right margin and index 2 a left margin. In the 500 px
	                		// example, the rows add up to 150 + 200 + 150 = 500 px.
	                		if(leftColumn){
	                			leftColumn = false;
	                			params.rightMargin=offSet/2;
	                		}else{
	                			leftColumn = true;
	                			params.leftMargin=offSet/2;
	                		}
	                	}
	                	view.setLayoutParams(params);
	                    ImageLoader.getInstance().displayImage(url, ivNotifyPhoto, ImageOptionsUtils.displayOptions(R.drawable.ic_defult_bg));
	                    this.pictureGrid.addView(view);
	                }
	            }else{
	                this.pictureGrid.setVisibility(View.GONE);
	            }
	        }
		}
	}

	// 倒计时的执行代码
    class CountdownRunnable implements Runnable {
       /**
        * Self-reposting one-second tick that rewrites the remaining-time text. handler is a
        * final-initialised field, so the null check passes and reposting continues until onDestroy
        * removes the callbacks.
        */
       public void run() {
          if (handler != null) {
             runOnUiThread(new Runnable() {
                public void run() {
                   // 刷新界面
                   if(serverTime > 0){
                	   Long applyExpirationTimeL=Long.valueOf(orderHisList.getOrderDto().getApplyExpirationTime());//过期时间
                 	   Long localTime=DateUtils.getCurrentTime();//本地时间
                       // Estimated server time now: the local clock minus the offset captured when
                       // the response arrived.
                       Long realTime=localTime-timeOffset;//实际时间
                	   // applyExpirationTime is parsed with Long.valueOf as epoch milliseconds;
                	   // for example, an expiry of 1,090,000 and a real time of 1,060,000 leave
                	   // 30,000 ms.
                	   Long overplusTimeL = applyExpirationTimeL-realTime;
                       if(overplusTimeL>0){
                       	int payStatus=order.getPayStatus();
                       	int orderState=order.getOrderState();
                       	// The text updates only while time remains and the order is unpaid, paid,
                       	// or still in state 0; once it expires, the last text written stays on
                       	// screen.
                       	if(payStatus==0||payStatus==1||orderState==0){
                           restTimeText.setText("剩余处理时间："+formatRemaining(overplusTimeL));
                           restTimeText.setTextColor(getResources().getColor(R.color.main_text_red_F7616A));
                       	}
                       	
                       }
                   } 
                }
             });
             // postDelayed(Runnable r, long delayMillis) 延迟时间执行任务 间隔1秒执行一次
             handler.postDelayed(this, 1000);
          }
       }
       
       /**
        * Shows whole hours when at least one hour remains, otherwise whole minutes, always
        * rounding down.
        */
       private String formatRemaining(long time){//剩余小时/分钟
		   int countMin = 0;
		   int countHour = 0;
		   String strCountDown = "";
		   // Example: 5,400,000 ms is 5400 s, giving 1 hour and "1小时"; 1,500,000 ms is 1500 s,
		   // giving 0 hours and then 25 minutes, "25分钟"; under 60 s shows "0分钟".
		   long tempTime = time / 1000;
		   countHour = (int) (tempTime / 3600);
		   if(countHour == 0){
			   countMin = (int) (tempTime / 60 % 60);
			   strCountDown = countMin + "分钟";
		   }else{
			   strCountDown = countHour + "小时";
		   }
		   return strCountDown;
	   }
    }
    
    
    /**
     * The countdown reposts itself indefinitely, so its callbacks are removed here so that it does
     * not keep touching views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        //取消定时任务
    	handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Opens the project picker with request code 8003; the choice comes back through
		// onActivityResult.
		if(id == R.id.llProject){
			//选择项目
			ActivityNavigator.openPatientLabelProjectList(this, patientTid, null, 8003);
		}
		if (v.getId() == R.id.btn_accept) {//接受
				if(projectType==2){//综合下单
		            // Comprehensive orders need a project: with one selected, its tid is required
		            // to be non-empty before asking for confirmation; with none, the doctor is
		            // sent to pick one first.
		            if(selectedProject!=null){
		                String commprojectTid=selectedProject.getTid();
		                if(!StringUtils.isEmpty(commprojectTid)){
		                    confirmAcceptProject(commprojectTid);
		                }
		            }else{
		            	chooseProject(patientTid);
		            }
				}else{
					checkAndAccept();
				}
		} else if (v.getId() == R.id.btn_refused) {//拒绝
	        // The refuse dialog is built with a fixed reason text, and onConfirm sends that same
	        // text regardless of any input in the dialog.
	        refuseDialog = DialogHelper.showRefuseDialog(this,
	                "拒绝理由",  "您好，由于现在平台服务人数已满，为保证服务质量，暂时不能处理您的申请，请见谅。",
	                new DialogListener() {
	            @Override
	            public void onCancel() {
	            }

	            @Override
	            public void onConfirm() {
	                // Comprehensive orders use denyService, which also sends the doctor tid; other
	                // types use refuseApply. Both finish the screen with RESULT_OK on success.
	                if(orderHisList.getProjectType() == 2){// 综合下单项目
	                    denyService("您好，由于现在平台服务人数已满，为保证服务质量，暂时不能处理您的申请，请见谅。");
	                }else{
	                    refuseApply("您好，由于现在平台服务人数已满，为保证服务质量，暂时不能处理您的申请，请见谅。");
	                }
	                // Hides the keyboard after confirming, using the token of the dialog's focused
	                // view.
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                if (imm.isActive()) {
	                    imm.hideSoftInputFromWindow(refuseDialog.getCurrentFocus().getWindowToken(), 0);
	                }
	            }

	            @Override
	            public void onClose() {
	            }
	        });

	        refuseDialog.show();
			
		}
	}

	/**
	 * 检测设置并接受
	 */
	private void checkAndAccept(){
		// Proceeds only when canServe passes and a logged-in doctor with user info is present. A
		// missing bank account first shows a prompt to fill in basic info; after the doctor has
		// gone there once, later taps skip the prompt. Confirmation then calls agreeApply.
		if(canServe()){
			if(isLogin() && isDoctor() && loginInfoBean != null){
                UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
                if(userInfoBean != null){
                    String bankCard = userInfoBean.getBankAccount();
                    userInfoBean.getBankName();
                    int userRole = userInfoBean.getUserRole();
                    if(StringUtils.isEmpty(bankCard)){
                        if (!bankDialogShown) {
                            commonDialog = DialogHelper.showNamedButtonsDialog(this,
                                    "温馨提示", "患者马上要付款啦,请补充收款信息",
                                    false, "取消", true, "去填写", new DialogListener() {

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onConfirm() {
                                            //填写基础资料
                                            ActivityNavigator.openSetBasicInfo(DrHandlerApplyService335Activity.this, 9, userRole);
                                            // Set only when the doctor actually opens the info
                                            // screen, so cancelling the prompt makes it appear
                                            // again on the next tap.
                                            bankDialogShown = true;
                                        }

                                        @Override
                                        public void onClose() {

                                        }
                                    });

                            commonDialog.show();
                        }else{
                            // Confirmation needs a non-empty trimmed patient display name; with
                            // none, no dialog appears and nothing is sent.
                            final UserInfoBean infoBean = orderHisList.getUserInfoDto();
                            if(infoBean != null){
                                String name = infoBean.getDisplayName().trim();
                                if(!StringUtils.isEmpty(name)){
                                    commonDialog = DialogHelper.showNamedButtonsDialog(this,
                                            "温馨提示", "确认接受" + name + "的服务申请？",
                                            false, "取消", true, "确认", new DialogListener(){
                                                @Override
                                                public void onCancel() {
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    agreeApply();
                                                }

                                                @Override
                                                public void onClose() {
                                                }
                                            });
                                    commonDialog.show();
                                }
                            }
                        }
                    }else {
                        final UserInfoBean infoBean = orderHisList.getUserInfoDto();
                        if(infoBean != null){
                            String name = infoBean.getDisplayName().trim();
                            if(!StringUtils.isEmpty(name)){
                                commonDialog = DialogHelper.showNamedButtonsDialog(this,
                                        "温馨提示", "确认接受" + name + "的服务申请？",
                                        false, "取消", true, "确认", new DialogListener(){
                                            @Override
                                            public void onCancel() {
                                            }

                                            @Override
                                            public void onConfirm() {
                                                agreeApply();
                                            }

                                            @Override
                                            public void onClose() {
                                            }
                                        });
                                commonDialog.show();
                            }
                        }
                    }
                }
            }
		}
	}
	
	/**
	 * 接受项目
	 */
    private void confirmAcceptProject(final String commprojectTid) {
        // Only doctors get the confirmation, and it needs the patient's trimmed display name to be
        // non-empty; confirming calls agreeProjectApply with this order and the chosen project
        // tid.
        if (isDoctor()) {
        	final UserInfoBean infoBean = orderHisList.getUserInfoDto();
        	if(infoBean != null){
                String name = infoBean.getDisplayName().trim();
                if(!StringUtils.isEmpty(name)){
                    commonDialog = DialogHelper.showNamedButtonsDialog(this,
                            "温馨提示", "确认接受" + name + "的服务申请？",
                            false, "取消", true, "确认", new DialogListener() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    agreeProjectApply(orderTid,commprojectTid);
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                    commonDialog.show();
                }
        	}
        }
    }
    
	/**
	 * 拟定项目
	 */
    private void chooseProject(final String patientId) {
        // Prompts the doctor to pick a project and opens the picker with request code 8012; the
        // result is handled in onActivityResult like code 8003.
        DialogHelper.showNamedButtonsDialog(this, null, "请为患者选择具体项目服务", false, null,
                true, "去选择", new DialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        ActivityNavigator.openPatientLabelProjectList(DrHandlerApplyService335Activity.this, patientId, null, 8012);
                    }

                    @Override
                    public void onClose() {
                    }
                }).show();
    }
    
    /**
     * 界面相关：展示基础资料dialog
     */
    private boolean bankDialogShown = false;

	/**
	 * 判断是否能接受服务申请
	 *
	 * @return
	 */
    public boolean canServe() {
        // Non-doctors pass straight through, and a logged-out doctor fails. isPass values 0 and 2
        // show the go-to-auth dialog, 1 shows the wait-for-review dialog, and any other value, or
        // missing user info, passes.
        boolean isCan = true;
        //非医生不检查认证状态
        if (!isDoctor()) {
            return isCan;
        }
        if (!isLogin()) {
            return false;
        }

        //登录者是否通过认证
        UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
        if(userInfoBean!=null){
        	int authState = userInfoBean.getIsPass();
        	if (authState == 0 || authState == 2) { //未认证
        		isCan = false;
        		// Each dialog is created once, reused on later taps, and shown only if it is not
        		// already visible.
        		if (authDialog == null) {
        			authDialog = DialogHelper.showNamedButtonsDialog(this.contex,
        					"温馨提示", "您需要认证通过后，才可以服务患者",
        					false, "取消", true, "去认证", new DialogListener() {
        				@Override
        				public void onCancel() {

        				}

        				@Override
        				public void onConfirm() {
        					// Auth is opened for result with request code 606.
        					ActivityNavigator.openDoctorAuthForResult(DrHandlerApplyService335Activity.this.contex, 606);
        				}

        				@Override
        				public void onClose() {

        				}
        			});
        		}

        		if (authDialog != null && !authDialog.isShowing()) {
        			authDialog.show();
        		}
        	} else if (authState == 1) {//等待审核
        		isCan = false;
        		if (pendingAuthDialog == null) {
        			pendingAuthDialog = DialogHelper.showNamedButtonsDialog(this.contex,
        					"温馨提示", "您需要认证通过后，才可以服务患者。<br/> 请耐心等待审核结果",
        					false, "", false, "确定", null);
        		}
        		if (pendingAuthDialog != null && !pendingAuthDialog.isShowing()) {
        			pendingAuthDialog.show();
        		}
        	}
        }
        return isCan;
    }
    
	/**
	 * 接受申请
	 */
    private void agreeApply() {
        // Accepts a non-comprehensive application by order id. On success the loading dialog stays
        // up and startPatientChat shows and then dismisses its own, so the screen moves straight
        // on to the patient page.
        showLoadingDialog();
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("token", this.getToken());
        reqParams.put("orderId", orderTid);
        BaseRequest callback = new BaseRequest(this.contex) {
            @Override
            public void onSuccess(ResultBaseBean result) {
                startPatientChat(orderTid);
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                Utils.showToast(contex, msg);
            }

        };
        ApiRequest requestHandler = new ApiRequest("order.doctor.personal.agreeApply", reqParams, callback);
        requestHandler.send(this.contex,"URL_PERSON_SERVER_335");
    }

	/**
	 * 获取患者标签后打开患者页面
	 * @param inviterTid
	 */
    private void startPatientChat(final String inviterTid) {
        // Loads the patient's label data and opens the patient page for this order, then returns
        // RESULT_OK and finishes. The parameter is sent as "orderTid", while the inviter is always
        // the logged-in user.
        showLoadingDialog();
        BaseRequest<PatientDetailsBean> callback = new BaseRequest<PatientDetailsBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<PatientDetailsBean> result) {
                dismissLoadingDialog();
                if (result != null) {
                    // Only code "0000" with non-null data navigates; otherwise the loading dialog
                    // closes and the screen stays open.
                    String code = result.getCode().toString().trim();
                    if (code.equals("0000")) {
                        PatientDetailsBean patientDetails = result.getData();
                        if(patientDetails != null){
                            MapBean map = patientDetails.getMap();
                            // Opens the patient page with the label map, mode 2, the patient's
                            // user tid and the order tid; finish follows so this screen leaves the
                            // back stack.
                            ActivityNavigator.openDrPatientLabelWithOrder(DrHandlerApplyService335Activity.this,
                                    map,2, orderHisList.getUserInfoDto().getTid(),orderTid);
                            setResult(RESULT_OK);
                            finish();

                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        HashMap<String,String> reqParms = new HashMap<String,String>();
        reqParms.put("token", this.getToken());
        reqParms.put("fkInviterTid",this.getUserInfoBean().getTid());
        reqParms.put("invitedTid",orderHisList.getOrderDto().getFkPatientTid());
        reqParms.put("orderTid",inviterTid);
        reqParms.put("interfaceType",String.valueOf(2));

        new ApiRequest("ucenter.doctorInvite.findPatientLabel",reqParms,callback).send(this);
    }

	/**
	 * 接受项目申请
	 * @param orderTid
	 * @param fkCommonProjectTid
	 */
    public void agreeProjectApply(final String orderTid,String fkCommonProjectTid) {
        // Accepts a comprehensive order under the given project; success continues to
        // startPatientChat with the same order tid, and failure only shows a toast.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.clear();
        reqParams.put("tid", orderTid);
        reqParams.put("fkCommonProjectTid",fkCommonProjectTid);
        reqParams.put("token", this.getToken());
        BaseRequest callback = new BaseRequest(this) {
            @Override
            public void onSuccess(ResultBaseBean result) {
                startPatientChat(orderTid);
            }

            @Override
            public void onFaild(String code, String msg) {
                Utils.showToast(DrHandlerApplyService335Activity.this, msg);
            }

        };
        //接单接口
        ApiRequest requestHandler = new ApiRequest("order.order.agreePtApplyDrPjSrv",
                reqParams, callback);
        requestHandler.send(this,"URL_PERSON_SERVER_335");
    }
    
	/**
	 * 拒绝综合下单
	 * @param refuseContent
	 */
    public void denyService(String refuseContent) {
        // Refuses a comprehensive order; when the wrapper or order is missing, an empty tid is
        // sent.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.clear();
        reqParams.put("fkDoctorTid", this.getUserInfoBean().getTid());
        reqParams.put("token", this.getToken());
        String illnessBeanTid = "";
        if (orderHisList != null) {
            OrderBean orderBean = orderHisList.getOrderDto();
            if (orderBean != null) {
                illnessBeanTid = orderBean.getTid();
            }
        }
        reqParams.put("tid", illnessBeanTid);
        reqParams.put("refuseContent", refuseContent);
        BaseRequest callback = new BaseRequest(this) {
            @Override
            public void onSuccess(ResultBaseBean result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFaild(String code, String msg) {
                Utils.showToast(DrHandlerApplyService335Activity.this, msg);
            }
        };
        ApiRequest requestHandler = new ApiRequest("order.order.denialOfServiceApplication", reqParams, callback);
        requestHandler.send(this);
    }

	/**
	 * 拒绝服务单拒绝服务申请
	 * @param refuseContent
	 */
    public void refuseApply(String refuseContent) {
        // Refuses a non-comprehensive application using orderId and reason keys, not the tid and
        // refuseContent keys used by denyService.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.clear();
        reqParams.put("token", this.getToken());
        String illnessBeanTid = "";
        if (orderHisList != null) {
            OrderBean orderBean = orderHisList.getOrderDto();
            if (orderBean != null) {
                illnessBeanTid = orderBean.getTid();
            }
        }
        reqParams.put("orderId", illnessBeanTid);
        reqParams.put("reason", refuseContent);
        BaseRequest callback = new BaseRequest(this) {
            @Override
            public void onSuccess(ResultBaseBean result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFaild(String code, String msg) {
                Utils.showToast(DrHandlerApplyService335Activity.this, msg);
            }

        };
        ApiRequest requestHandler = new ApiRequest("order.doctor.personal.refuseApply", reqParams, callback);
        requestHandler.send(this,"URL_PERSON_SERVER_335");
    }

	/**
	 * 查看大图
	 * @param index
	 * @param isLongCheck
	 * @param imageThumbUrls
	 */
    private void openImages(int index, Boolean isLongCheck, String[] imageThumbUrls) {
        // The viewer is given the URL array and always starts at position 0; isLongCheck is passed
        // through as given.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageThumbUrls);
        intent.putExtra("image_index", 0);
        intent.putExtra("isLongCheck", isLongCheck);
        startActivity(intent);
    }
    
    
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes the soft keyboard before the default back handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			KeyBoardUtils.closeKeyBox(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK result with data is read as a
		// CommonProjectBean under "INTENT_DATA"; this covers both picker codes, 8003 and 8012.
		if(resultCode == RESULT_OK){
			if(data != null){
				CommonProjectBean commonProjectBean=(CommonProjectBean) data.getSerializableExtra("INTENT_DATA");
                selectedProject =commonProjectBean;
                String projectName=selectedProject.getProjectName();
                projectLayout.setFocusable(true);
                projectLayout.setEnabled(true);
                arrowImage.setVisibility(View.VISIBLE);

                // Unlike showProjectPrice, this uses the picked project's own count and price even
                // when the count is 0, and it has no non-negative checks.
                int num = selectedProject.getNum();
                int freeFlag = Integer.valueOf(selectedProject.getFreeFlag());
                if(freeFlag==1){//免费
                    priceText.setText(num + "个月    免费");
                }else if(freeFlag==0){//收费
                    long price= Integer.valueOf(selectedProject.getPrice());
                    priceText.setText(num + "个月    " + StringUtils.getPrice(price) + "元");
                }
                if(!StringUtils.isEmpty(projectName)){
                    projectText.setText(projectName);
                }
			}
		}
	}

}
