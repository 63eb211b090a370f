/*
 * Shows a common project and the doctor who offers it, and lets a patient apply for or renew that
 * service. onCreate reads the project, the doctor tid, an optional case record tid and an optional
 * order tid from the intent, then binds the views. fillData then asks the server for project
 * detail. That response replaces projectBean and sets productBean and doctorDetail, which the
 * submit click needs. On click, the doctor's service state chooses between the apply request and
 * the renew request. Each response sends the patient on to the service list, payment or the order
 * list, and then closes this screen.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.project.PtApplyProjectServiceBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 项目服务 --申请服务
 */
public class PtApplyProjectServiceActivity extends BaseActivity implements View.OnClickListener{
    private TextView projectPrice;//项目价格、免费标识
    /**
     * Case record tid and existing order tid. onCreate overwrites both initial values with intent
     * extras, which are null when absent, so the submit code checks them with StringUtils.isEmpty
     * before adding them as parameters.
     */
    String patientIllTid=null;
    String orderTid="";
    private ImageView projectIcon;//项目图标
    private TextView projectName;//项目名字
    private TextView projectDesc;//项目介绍
    private LinearLayout infoLayout;//医生信息
    private SelectableRoundedImageView doctorHead;//医生头像
    private TextView doctorName;//医生姓名
    private TextView doctorTag;//医生tag
    private TextView hospitalText;//医院名称 
    private Button submitButton; //申请/购买服务
    /**
     * Comes first from the intent extra and is then replaced by the project in the detail
     * response, which may be null and then makes clicks return early.
     */
    private CommonProjectBean projectBean;//项目信息
    private String doctorTid;//医生tid
    /**
     * First product of the detail response. It stays null when the response lists none.
     */
    private ProductBean productBean;//服务产品
    private DoctorInfoForRePay doctorDetail;//医生信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, because findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.activity_pt_apply_project_service);            
        Intent intent = this.getIntent();
        // The project under INTENT_DATA is required, since fillData reads its tid straight away.
        projectBean=(CommonProjectBean) intent.getSerializableExtra("INTENT_DATA");
        // Doctor tid under INTENT_DATA_SEC. It keys the detail request and both submit requests.
        doctorTid=intent.getStringExtra("INTENT_DATA_SEC");
        patientIllTid= this.getIntent().getStringExtra("patientIllTid");
        orderTid = this.getIntent().getStringExtra("orderTid");
        findView();
        fillData();
    }    

    @Override
    protected void findView() {
        projectPrice=(TextView)findViewById(R.id.tvProjectPrice);
        projectIcon=(ImageView)findViewById(R.id.ivProjectIcon);
        projectName=(TextView) findViewById(R.id.tvProjectName);
        projectDesc=(TextView) findViewById(R.id.tvProjectDes);
        infoLayout=(LinearLayout)findViewById(R.id.llInfo);
        doctorHead=(SelectableRoundedImageView)findViewById(R.id.ivHead);
        doctorName=(TextView)findViewById(R.id.tvName);
        doctorTag=(TextView)findViewById(R.id.tvCall);
        hospitalText=(TextView)findViewById(R.id.tvHostital);
        submitButton=(Button)findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        this.setTitle("申请服务", true);
        // The doctor tid is the first argument, which loadProjectDetail sends as fkDoctorTid.
        this.loadProjectDetail(doctorTid, projectBean.getTid());
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.btnSubmit) {
            // doctorDetail is set only by the project-detail response, so a click before that
            // request has returned, or after it failed or named no doctor, does nothing.
            if (projectBean==null||doctorDetail==null) {
                return;
            }
            String orderType = "";
            // Maps service state to order type: 1 gives "0", 0 gives "2", 2 gives "1", and any
            // other state, such as 3, leaves it empty.
            int serviceState=doctorDetail.getServiceState();
            String projectTid = "";
            String projectType = "";
            if (serviceState==1) {//服务中
                orderType = "0";
            }else if (serviceState==0){//未连接
                orderType = "2";
            }else if (serviceState==2) {//续约中
                orderType = "1";
            }
            if (projectBean != null) {
                projectTid = projectBean.getTid();
                projectType = projectBean.getProjectType();
            } 
            // States 2 and 3 go to the renew request, which takes no order type, so state 3 never
            // sends its empty orderType. States outside 0 to 3 send an empty orderType to the
            // apply request.
            if (serviceState !=2&&serviceState !=3) {
                // The invite tid comes from the loaded doctor detail, and the apply request adds
                // it only when it is non-empty.
                submitServiceApply(productBean, orderType, orderTid, doctorDetail.getFkDoctorInviteTid(),projectType,projectTid);
            }else{ //续约
                submitRenewOrder(productBean, orderTid, doctorTid ,projectType,projectTid);
            }
        }
    }
    
    /**
     * 续约订单
     *
     */
    private void submitRenewOrder(ProductBean productBean, String orderTid,String dortorTid,String projectType,String projectTid){
      // Builds the renewInit request. The patient tid comes from getTid, and the doctor tid is the
      // field passed in by onClick.
      HashMap<String, String> reqParams = new HashMap<String, String>();
      reqParams.put("token", this.getToken());
      reqParams.put("fkPatientTid", getTid());
      reqParams.put("fkDoctorTid", dortorTid);
      // With no product loaded, an empty product tid is sent, as the apply request does.
      String productTid="";
      if (productBean!=null) {
          productTid=productBean.getTid();
      }
      reqParams.put("fkDoctorProductTid", productTid);
      reqParams.put("fkCommonProjectTid", projectTid);
      reqParams.put("projectType", projectType);
      // An existing order tid is sent as tid only when it is non-empty, so a fresh renewal leaves
      // it out.
      if (!StringUtils.isEmpty(orderTid)) {
          reqParams.put("tid", orderTid);
      }
      BaseRequest<PtOrderBean> callback=new BaseRequest<PtOrderBean>(contex) {
          @Override
          public void onSuccess(ResultBaseBean<PtOrderBean> result) {
             // This toast shows on every success, before the returned order is inspected.
             Utils.showToast(contex, "等待医生确认");
             PtOrderBean ptOrderBean = result.getData();
             if (ptOrderBean!=null) {
            CommonProjectBean  commonProjectBean = ptOrderBean.getCommonProject();
            int orderState = ptOrderBean.getOrderState();
            int orderType = ptOrderBean.getOrderType();            
            // The free flag here comes from the project inside the response and is compared as the
            // string "1". A missing project leaves it empty and takes the paid branch.
            String freeFlag ="";
              if (commonProjectBean!=null) {
                  freeFlag  = commonProjectBean.getFreeFlag();   
              }
              //免费服务
             if(String.valueOf(1).equals(freeFlag)){
               // Only order type 1 is handled: order state 2 opens the service list for free
               // projects and payment for paid ones, and any other state shows the waiting toast
               // and the order list.
               if(1==orderType){
                  if (2==orderState) {
                      ActivityNavigator.openPtMyService(contex);
                      finish();
                  }else{
                      Utils.showToast(contex, "申请成功，请等待医生同意");
                   // 医生未同意
                      Intent logoutIntent = new Intent(contex,PtMyOrderActivity.class);
                      // The order list opens with request code 1115 and this screen finishes
                      // straight after.
                      startActivityForResult(logoutIntent, 1115);
                      finish();
                  }
                }
             }else{ 
                 //收费服务
                 if(1==orderType){
                     if (2==orderState) {
                         ActivityNavigator.openPay(contex, ptOrderBean);
                         finish();
                     }else{
                         Utils.showToast(contex, "申请成功，请等待医生同意");
                         // 医生未同意
                            Intent logoutIntent = new Intent(contex,PtMyOrderActivity.class);startActivityForResult(logoutIntent, 1115);
                            finish();
                     }
                 }
              }
          }
             // This runs only when no branch above has navigated.
             if (ptOrderBean == null || ptOrderBean.getOrderType() != 1) {
                 Intent logoutIntent = new Intent(PtApplyProjectServiceActivity.this,PtMyOrderActivity.class);startActivityForResult(logoutIntent, 1115);finish();
             }
         }
          @Override
          public void onFaild(String code, String msg) {
              T.showShort(contex,msg); 
          }    
      };
     // Sends order.order.renewInit with the parameters above; the callback does all navigation.
     ApiRequest requestHandler = new ApiRequest("order.order.renewInit", reqParams, callback);
     requestHandler.send(contex); 
    }

   /**
    * 加载项目详情---项目详情---
    *
    */
   public void loadProjectDetail(String fkDoctorInviteTidStr,String fkCommonProjectTidStr){
       // Shows the loading dialog, which both callbacks dismiss.
       this.showLoadingDialog();
       BaseRequest<PtApplyProjectServiceBean> callback=new BaseRequest<PtApplyProjectServiceBean>(contex) {
           @Override
           public void onSuccess(ResultBaseBean<PtApplyProjectServiceBean> result) {
               dismissLoadingDialog();
              if (result!=null) {
                   PtApplyProjectServiceBean serviceBean = result.getData();
                   if (serviceBean!=null) {
                  ArrayList<ProductBean> orderList = serviceBean.getDATA_PRODUCT();
                  // Assigned even when the response has no doctor, which leaves later clicks
                  // returning early.
                  doctorDetail = serviceBean.getDATA_DOCTORDETAIL();
                  if (orderList!=null&&orderList.size()>0) {        
                   // Only the first product is used. An empty or missing list keeps the earlier
                   // productBean.
                   productBean = orderList.get(0);
                  }                  
                  // The server's project replaces the one from the intent, so later submits use
                  // its tid and project type.
                  projectBean = serviceBean.getDATA_COMMONPROJECT();  
                  if (projectBean!=null) {
                      String freeFlagStr = projectBean.getFreeFlag(); //1：免费  0：收费
                      String priceStr = projectBean.getPrice();
                      // Both values arrive as strings and are parsed as ints. The flag is 1 for
                      // free, and the price is in fen.
                      int freeFlag = Integer.parseInt(freeFlagStr); //免费标识
                      int price = Integer.parseInt(priceStr); // 单位：分
                      int num= projectBean.getNum(); 
                      if (freeFlag==1) {
                          projectPrice.setText("免费, 共"+num+"个月");
                      }else{
                          // Integer division drops the fen: a price of "1999" with num 3 shows
                          // "19元, 共3个月".
                          int  priceYuan= price/100;
                           projectPrice.setText(priceYuan+"元, 共"+num+"个月");
                         }
                      String name= projectBean.getProjectName();  
                      if (name==null) {
                          name="";
                      }
                      projectName.setText(name); 
                      String des= projectBean.getResume();  
                      if (des==null) {
                          des="";
                   }
                      projectDesc.setText(des); 
                      // Doctor views are filled only when detail exists. An empty tag or hospital
                      // leaves that view's layout text unchanged.
                      if (doctorDetail!=null) {//医生信息
                          String avaratStr=doctorDetail.getAvatar();
                          if(!StringUtils.isEmpty(avaratStr)){                      
                              // The avatar path is resolved into a url with the session token
                              // before loading; with no avatar, the default doctor drawable is set
                              // directly.
                              String url= ImageUrlResolver.resolveImageUrlWithToken(contex, avaratStr, getToken());
                              ImageLoader.getInstance().displayImage(url, doctorHead, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
                          }else {
                              doctorHead.setImageResource(R.drawable.ic_default_doctor);
                          }
                          String nameStr = doctorDetail.getDisplayName();
                          if (nameStr==null) {
                              nameStr="";
                          }
                          doctorName.setText(nameStr);
                         String commonTagName= doctorDetail.getCommonTagName();
                         if (!StringUtils.isEmpty(commonTagName)) {
                             doctorTag.setText(commonTagName);
                         }
                         String hospitalStr= doctorDetail.getHospital();
                         String departStr= doctorDetail.getDepartName();
                          // The department is appended after a separator, so hospital "A" with
                          // department "B" shows "A  |  B".
                          if (!StringUtils.isEmpty(departStr)) {
                              hospitalStr=hospitalStr+"  |  "+departStr;
                          }
                          if (!StringUtils.isEmpty(hospitalStr)) {
                              hospitalText.setText(hospitalStr);
                          }
                      }
                 }
                   }
              }
           }
           @Override
           public void onFaild(String code, String msg) {
            dismissLoadingDialog();
            Utils.showToast(contex, msg);
           }
       };
        // Requests order.doctorProduct.findCommonProjectProduct with the token, the project tid
        // and the doctor tid.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("token", this.getToken());
        reqParams.put("fkCommonProjectTid", fkCommonProjectTidStr);
        reqParams.put("fkDoctorTid", fkDoctorInviteTidStr);
        ApiRequest requestHandler = new ApiRequest("order.doctorProduct.findCommonProjectProduct", reqParams, callback);
        requestHandler.send(contex);
   }
    
    
    /**
     * 申请，购买服务
     * @param productBean 服务产品
     * @param orderType 订单类型
     * @param orderID 订单id
     *
     */
    private void submitServiceApply(ProductBean productBean,String orderType,String orderID,String fkDoctorInvitedTid,String projectType,String fkCommonProjectTid){
        // Builds the serviceApplyInit request from the doctorTid field, the chosen product, the
        // order type and the optional case record, invite and order tids.
        HashMap<String, String> reqParams = new HashMap<String, String>();    
        reqParams.put("fkDoctorTid", doctorTid);// 医生信息
        String productTid="";//产品
        // Without a product, num is sent as "0" and the product tid is empty. A product whose
        // productNum is 6 sends num "6".
        int productNum=0;
        if (productBean!=null) {
            productTid=productBean.getTid();
            productNum=productBean.getProductNum();
        }
        reqParams.put("fkDoctorProductTid",productTid);
        // The case record tid and invite tid are added only when non-empty, so the server sees no
        // key at all for them otherwise.
        if (!StringUtils.isEmpty(patientIllTid)) {
            reqParams.put("patientIllTid", patientIllTid);//病历
        }
        if (!StringUtils.isEmpty(fkDoctorInvitedTid)) {
            reqParams.put("fkDoctorInviteTid", fkDoctorInvitedTid);//邀约
        }
        reqParams.put("num", String.valueOf(productNum));//服务月数
        reqParams.put("token", this.getToken());
        reqParams.put("orderType", orderType);
        reqParams.put("projectType", projectType);
        reqParams.put("fkCommonProjectTid", fkCommonProjectTid);
        if (!StringUtils.isEmpty(orderID)) {
            reqParams.put("tid", orderID);
        }
        BaseRequest<PtOrderBean> callback=new BaseRequest<PtOrderBean>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<PtOrderBean> result) {
               dismissLoadingDialog();
                if (result!=null){
                    PtOrderBean ptOrderBean = result.getData();
                    if (ptOrderBean!=null) {
                        int orderState = ptOrderBean.getOrderState();
                        int orderType= ptOrderBean.getOrderType();
                        // The free flag is read from the productBean field, which the parameter of
                        // the same name hides, and not from the response. It stays -1 when there
                        // is no product, which picks the paid branch.
                        int freeFlag =-1;
                        if (PtApplyProjectServiceActivity.this.productBean!=null) {
                            freeFlag  = PtApplyProjectServiceActivity.this.productBean.getFreeFlag();
                        }
                        //免费服务
                        if(freeFlag==1){
                           // Checks run in order: order type 0, then order state 2, then order
                           // type 2. With type 2 and state 2, the state check wins and the service
                           // list opens instead of the waiting page. Any other mix, such as type 1
                           // with state 1, navigates nowhere and this screen stays open.
                           if (0==orderType) {
                               ActivityNavigator.openPtMyService(contex);
                               finish();  
                           }else if (2==orderState) {
                               ActivityNavigator.openPtMyService(contex);
                               finish();
                           }else if(2==orderType) {
                               Utils.showToast(contex, "申请成功，请等待医生同意");
                               // 未医生同意操作
                               Intent logoutIntent = new Intent(contex,PtMyOrderActivity.class);startActivityForResult(logoutIntent, 1115);finish();
                           }    
                        }else{
                            //非免费
                            if (0==orderType) {
                                // The paid branch mirrors the free one but opens payment with the
                                // returned order instead of the service list.
                                ActivityNavigator.openPay(contex, ptOrderBean);
                                finish();
                            }else if (2==orderState) {
                                ActivityNavigator.openPay(contex, ptOrderBean);
                                finish();
                            }else if(2==orderType) {
                                Utils.showToast(contex, "申请成功，请等待医生同意");
                                // 未医生同意操作
                                Intent logoutIntent = new Intent(contex,PtMyOrderActivity.class);
                                startActivityForResult(logoutIntent, 1115);
                                finish();
                            }    
                        }
                    }
                    
                } 
            }
            @Override
            public void onFaild(String code, String msg) {
              dismissLoadingDialog();
              Utils.showToast(contex, msg);
            }      
        };
       // Sends order.order.serviceApplyInit; failures only show the server message, so the patient
       // can press submit again.
       ApiRequest requestHandler = new ApiRequest("order.order.serviceApplyInit", reqParams, callback);
       requestHandler.send(contex);
    }    
}
