/*
 * Shows a doctor's profile to a patient and picks the actions the patient may take with that
 * doctor. onCreate reads the doctor id from the launching intent, and loadDoctorInfo asks the
 * server for the doctor and their orders. From those orders the success callback derives
 * serviceState (0 no orders, 2 at least one unexpired, 3 all expired) and serviceType. It must set
 * both before fillDoctorInfo, fillServices and updateButtons run, because all three branch on
 * serviceState. Clicks then route the send-message row, service button, FAQ row and right title to
 * other screens using the same two fields.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Dialog;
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
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.OrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView nameView, departmentView, hospitalView, resumeView, sendMsgText;
    private CircleImageView avatarView;
    private ImageView authStateIcon, faqIcon, sendMsgIcon;
    private Button serviceButton;
    private LinearLayout serviceLayout, sendMsgLayout, faqLayout;
    private Dialog confirmDialog;
    /**
     * Doctor id taken from the "INTENT_DATA" extra; passed unchanged as the request key and to
     * every navigation call, so a missing extra sends null onward.
     */
    private String doctorId;
    /**
     * Only loadDoctorInfo sets this, to 0, 2 or 3; until the response arrives it holds Java's
     * default 0, so an early tap behaves as the no-orders case.
     */
    private int serviceState;
    /**
     * Project type of the first order that has a project, parsed to an int, or 666 when the orders
     * mix types 0 and 2; onClick uses it only when serviceState is 2.
     */
    private int serviceType;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        doctorId = getIntent().getStringExtra("INTENT_DATA");
        
        // Views must be bound before fillData, because the request it starts fills and styles
        // these fields in its callbacks.
        findView();
        fillData();
    }
    
    @Override
    protected void findView() {
        findViewById(R.id.vLine).setVisibility(View.GONE);
        
        avatarView = (CircleImageView)findViewById(R.id.ivHead);
        authStateIcon = (ImageView)findViewById(R.id.ivAuthState);
        nameView = (TextView)findViewById(R.id.tvDoctorName);
        departmentView = (TextView)findViewById(R.id.tvDoctorDepa);
        hospitalView = (TextView)findViewById(R.id.tvDoctorHospital);
        resumeView = (TextView)findViewById(R.id.tvDoctorDetail);
        sendMsgText = (TextView)findViewById(R.id.tvSendMsg);
        
        serviceLayout = (LinearLayout)findViewById(R.id.llServiceParent);
        faqIcon = (ImageView)findViewById(R.id.ivFAQ);
        sendMsgIcon = (ImageView)findViewById(R.id.ivSendMsg);
        
        serviceButton = (Button)findViewById(R.id.btnService);
        serviceButton.setOnClickListener(this);
        
        sendMsgLayout = (LinearLayout)findViewById(R.id.llSendMsg);
        sendMsgLayout.setOnClickListener(this);
        
        faqLayout = (LinearLayout)findViewById(R.id.llFAQ);
        faqLayout.setOnClickListener(this);
    }
    
    @Override
    protected void fillData() {
        setTitle(getResources().getString(R.string.doctor_detail), true);
        // The right title starts hidden by the false argument; updateButtons hides tvRight
        // explicitly in the no-orders state.
        setTvRight(getResources().getString(R.string.doctor_detail_right_title),
            false);
        loadDoctorInfo(doctorId);
    }
    
    /**
     * 根据服务状态更新常见问题、发送消息和服务按钮
     */
    private void updateButtons() {
        // No branch covers a serviceState outside 0, 2 and 3, so such a value leaves the rest of
        // the controls as the layout defines them.
        faqIcon.setBackgroundResource(R.drawable.selector_iv_faq);
        
        if (serviceState == 2) {
            // 有效服务
            ViewStyler.setTextColorAll(
                getResources().getColor(R.color.main_text_black_323232),
                sendMsgText);
            sendMsgIcon.setBackgroundResource(R.drawable.selector_iv_send_message);
            serviceButton.setText("续费");
            serviceButton.setBackgroundResource(R.drawable.selector_fb9e2f);
            serviceButton.setVisibility(View.VISIBLE);
        } else if (serviceState == 3) {
            // 过期服务
            ViewStyler.setTextColorAll(
                getResources().getColor(R.color.main_text_dark_9d9d9d), sendMsgText);
            sendMsgIcon.setBackgroundResource(R.drawable.ic_send_message_pressed);
            serviceButton.setText("申请服务");
            serviceButton.setBackgroundResource(R.drawable.btn_bg_blue_circle_selector);
            serviceButton.setVisibility(View.VISIBLE);
        } else if (serviceState == 0) {
            // 无过期，无有效
            ViewStyler.setTextColorAll(
                getResources().getColor(R.color.main_text_dark_9d9d9d), sendMsgText);
            sendMsgIcon.setBackgroundResource(R.drawable.ic_send_message_pressed);
            serviceButton.setText("申请服务");
            serviceButton.setBackgroundResource(R.drawable.btn_bg_blue_circle_selector);
            serviceButton.setVisibility(View.VISIBLE);
            // With no orders there is nothing to list, so the service list and the right title are
            // both hidden.
            serviceLayout.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }
    
    private void loadDoctorInfo(String doctorId) {
        // Every path through both callbacks dismisses this dialog before doing anything else.
        showLoadingDialog();
        BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(contex) {
            
            @Override
            public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
                DoctorDetailActivity.this.dismissLoadingDialog();
                if (result != null) {
                    DoctorInfoForRePay doctorInfo = result.getData();
                    if (doctorInfo != null) {
                        // "-1" marks that no project type has been seen yet; the first order with
                        // a project replaces it, and it never changes after that.
                        String projectTypeStr = String.valueOf(-1);
                        // Expiry checks here and in fillServices compare against the time carried
                        // in the response, so both agree on which orders are live.
                        long systemTime = result.getSystemTime();
                        ArrayList<OrderBean> orderList = doctorInfo.getOrderList();
                        if (orderList != null && orderList.size() > 0) {
                            boolean hasInService = false;
                            for (int i = 0; i < orderList.size(); i++) {
                                OrderBean orderBean = orderList.get(i);
                                long expirateTime = orderBean.getServiceExpirateTime();
                                // An order counts as live only when it expires strictly after
                                // systemTime; an expiry equal to systemTime counts as expired, as
                                // in fillServices.
                                if (expirateTime > systemTime)
                                    hasInService = true;
                                
                                CommonProjectBean projectBean = orderBean.getCommonProject();
                                if (projectBean != null) {
                                    String projectTypeTmp = projectBean.getProjectType();
                                    // Example: orders of types "2" then "0" give serviceType 2 on
                                    // the first pass, then 666 on the second; types "2" then "2"
                                    // leave it at 2. A first type other than 0 or 2 is never
                                    // changed by later orders.
                                    if (String.valueOf(2).equals(projectTypeStr)) {
                                        // 咨询和健康 同服务
                                        if (String.valueOf(0).equals(projectTypeTmp)) {
                                            serviceType = 666;
                                        }
                                    } else if (String.valueOf(0).equals(projectTypeStr)) {
                                        if (String.valueOf(2).equals(projectTypeTmp)) {
                                            serviceType = 666;
                                        }
                                    } else if (String.valueOf(-1).equals(projectTypeStr)) {
                                        projectTypeStr = projectBean.getProjectType();
                                        // The project type string is expected to be numeric;
                                        // Integer.parseInt throws NumberFormatException on any
                                        // other text.
                                        serviceType = Integer.parseInt(projectTypeStr);
                                    }
                                    
                                }
                            }
                            // One unexpired order is enough for state 2; state 3 means orders
                            // exist but every one has expired.
                            if (hasInService)
                                serviceState = 2;
                            else
                                serviceState = 3;
                        } else {
                            serviceState = 0;
                        }
                        // All three calls read serviceState, so they must follow the assignment
                        // above; updateButtons runs last and sets the button text again over what
                        // fillDoctorInfo wrote.
                        fillDoctorInfo(doctorInfo);
                        fillServices(doctorInfo, result.getSystemTime());
                        updateButtons();
                    }
                }
            }
            
            @Override
            public void onFaild(String code, String msg) {
                DoctorDetailActivity.this.dismissLoadingDialog();
                // Only the server's message is shown; the screen keeps whatever the layout showed
                // before the request.
                T.showShort(DoctorDetailActivity.this.contex, msg);
            }
        };
        
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        // The doctor id is sent under the key fkUserInfoTid together with the user's token.
        reqParms.put("fkUserInfoTid", doctorId);
        new ApiRequest("ucenter.doctor.patientsFindDoctor", reqParms, callback).send(contex);
    }
    
    private void fillDoctorInfo(DoctorInfoForRePay doctorInfo) {
        // State 0 leaves the button text alone here; updateButtons supplies it.
        if (serviceState == 3) {
            serviceButton.setText("申请服务");
        } else if (serviceState == 2) {
            serviceButton.setText("续费");
        }
        
        // 医生个人信息填充
        int authState = doctorInfo.getIsPass();
        // Values 0 and 2 share the unauthorized icon, 1 shows the review icon and 3 the
        // authenticated one; any other value leaves the icon as laid out.
        if (authState == 0
            || authState == 2) {
            authStateIcon.setBackgroundResource(R.drawable.ic_unauthorized);
        } else if (authState == 1) {
            authStateIcon.setBackgroundResource(R.drawable.ic_review);
        } else if (authState == 3) {
            authStateIcon.setBackgroundResource(R.drawable.ic_authenticated);
        }
        
        String avatar = doctorInfo.getAvatar();
        // Only a non-empty avatar is resolved into a token-bearing URL; an empty one is handed to
        // the image loader unchanged, with ic_default_doctor given as its default image.
        if (!StringUtils.isEmpty(avatar)) {
            avatar = ImageUrlResolver.resolveImageUrlWithToken(this, avatar, getToken());
        }
        if (avatarView != null) {
            ImageLoader.getInstance().displayImage(avatar, avatarView,
                ImageOptionsUtils.getImageOptions(R.drawable.ic_default_doctor));
        }
        
        String displayName = doctorInfo.getDisplayName();
        if (!StringUtils.isEmpty(displayName)) {
            nameView.setText(displayName);
        }
        
        String departName = doctorInfo.getDepartName();
        // The department line is written only when both the department and the tag name are
        // present, as "department | tag"; otherwise it keeps its layout text.
        if (!StringUtils.isEmpty(departName)) {
            String tagName = doctorInfo.getCommonTagName();
            if (!StringUtils.isEmpty(tagName)) {
                departmentView.setText(departName + " | " + tagName);
            }
        }
        
        String hospital = doctorInfo.getHospital();
        if (!StringUtils.isEmpty(hospital)) {
            hospitalView.setText(hospital);
        }
        
        String resume = doctorInfo.getResume();
        if (!StringUtils.isEmpty(resume)) {
            resumeView.setVisibility(View.VISIBLE);
            resumeView.setText(resume);
        } else {
            resumeView.setVisibility(View.GONE);
        }
    }
    
    private void fillServices(DoctorInfoForRePay doctorInfo, long systemTime) {
        // Clearing first keeps a repeated load from stacking rows on top of old ones.
        serviceLayout.removeAllViews();
        
        ArrayList<OrderBean> orderList = doctorInfo.getOrderList();
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                OrderBean orderBean = orderList.get(i);
                // A row is built for every order, even for orders the state filter below then
                // leaves out.
                View view = createServiceView(orderBean, systemTime);
                long serviceExpirateTime = orderBean.getServiceExpirateTime();
                // State 0 adds no rows, which matches its empty order list.
                if (serviceState == 2) {
                    // 只显示有效服务
                    if (serviceExpirateTime > systemTime)
                        serviceLayout.addView(view);
                } else if (serviceState == 3) {
                    // 只显示过期服务
                    if (serviceExpirateTime <= systemTime) {
                        serviceLayout.addView(view);
                        // In the expired state only the first expired order in list order is
                        // shown, then the loop stops.
                        break;// 过期服务只显示最上面那个
                    }
                }
            }
        }
    }
    
    /**
     * Builds one order row: the project name if any, the effective-to-expiry range formatted as
     * yy/MM/dd on both sides and joined by "~", and grey or black name text depending on expiry.
     */
    public View createServiceView(OrderBean orderBean, long systemTime) {
        // Inflated without a parent, so the caller must add the returned view itself, as
        // fillServices does.
        View view = getLayoutInflater().inflate(R.layout.item_doctor_detail, null);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.llPatientService);
        TextView view1 = (TextView)view.findViewById(R.id.tvDoctorName);
        TextView tvServiceState = (TextView)view.findViewById(R.id.tvServiceState);
        TextView tvServiceDuration = (TextView)view.findViewById(R.id.tvServiceDuration);
        TextView tvServiceName = (TextView)view.findViewById(R.id.tvServiceName);
        CommonProjectBean projectBean = orderBean.getCommonProject();
        
        String projectName = projectBean != null ? projectBean.getProjectName() : null;
        if (!StringUtils.isEmpty(projectName)) {
            tvServiceName.setText(projectName);
        }
        
        long serviceEffectiveTime = orderBean.getServiceEffectiveTime();
        long serviceExpirateTime = orderBean.getServiceExpirateTime();
        String startTime = DateUtils.formatLongToString("yy/MM/dd", serviceEffectiveTime);
        String endTime = DateUtils.formatLongToString("yy/MM/dd", serviceExpirateTime);
        tvServiceDuration.setText(startTime + "~" + endTime);
        
        // 服务过期的用灰色字体表现并显示服务状态
        if (serviceExpirateTime <= systemTime) {
            tvServiceState.setVisibility(View.VISIBLE);
            ViewStyler.setTextColorAll(
                getResources().getColor(R.color.main_text_dark_9d9d9d), tvServiceName);
        } else {
            ViewStyler.setTextColorAll(
                getResources().getColor(R.color.main_text_black_323232), tvServiceName);
        }
        
        return view;
    }
    
    @Override
    public void onClick(View v) {
        // The base class sees every click first; the branches below then handle only this screen's
        // four views.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.llSendMsg) {
            // With only expired orders, messaging is blocked behind a dialog whose confirm button
            // leads to choosing a new product; closing or cancelling it does nothing.
            if (serviceState == 3) {
                confirmDialog = DialogHelper.showReplyDialog(this, "",
                    getResources().getString(R.string.doctor_detail_note_content),
                    false, "取消", true, "申请服务", new DialogListener() {
                        
                        @Override
                        public void onConfirm() {
                            ActivityNavigator.openChooseProduct335(DoctorDetailActivity.this,
                                doctorId);
                        }
                        
                        @Override
                        public void onClose() {
                            
                        }
                        
                        @Override
                        public void onCancel() {
                            
                        }
                    });
                confirmDialog.show();
            } else if (serviceState == 0) {
                // With no orders the patient goes straight to choosing a product; in state 2 the
                // else branch opens the chat.
                ActivityNavigator.openChooseProduct335(this, doctorId);
            } else {
                ActivityNavigator.openChatWithUser(this, doctorId);
            }
        } else if (id == R.id.btnService) {
            if (serviceState == 3 || serviceState == 0) {
                ActivityNavigator.openChooseProduct335(this, doctorId);
            } else if (serviceState == 2) {
                // Renewal depends on the order type: type 2 opens the project-service application
                // with fixed arguments 1 and -1, and type 0 opens the product chooser.
                if (serviceType == 2) {
                    ActivityNavigator.openApplyProjectService(this,
                        1, serviceType, doctorId, -1);
                } else if (serviceType == 0) {
                    ActivityNavigator.openChooseProduct335(this, doctorId);
                } else if (serviceType == 666) {
                    // For mixed types the patient picks one in a dialog; the listener's own
                    // serviceType parameter hides the field, so the choice drives the navigation,
                    // with the same 2 and 0 routes as above.
                    DialogHelper.showChooseServiceTypeWithConfirm(DoctorDetailActivity.this,
                        serviceType, "续费", new DialogHelper.ChooseTypeListener() {
                            
                            @Override
                            public void onTypeChosen(int serviceType) {
                                if (serviceType == 2) {
                                    ActivityNavigator.openApplyProjectService(
                                        DoctorDetailActivity.this.contex,
                                        1,
                                        serviceType, doctorId, -1);
                                } else if (serviceType == 0) {
                                    ActivityNavigator.openChooseProduct335(DoctorDetailActivity.this.contex, doctorId);
                                }
                            }
                        });
                } else {
                    // Any other type, including one parsed from an unexpected project type, falls
                    // back to the product chooser.
                    ActivityNavigator.openChooseProduct335(this, doctorId);
                }
            }
        } else if (id == R.id.llFAQ) {
            // Opens the FAQ page for entry 4, with the doctor id as the only extra data.
            ActivityNavigator.openFaqWebViewByEntry(this, 4,
                doctorId, null, null, null, false);
        } else if (id == R.id.tvRight) {
            // The right title opens the chat record with this doctor, passing the doctor id twice
            // and the fixed code "200".
            ActivityNavigator.openChatRecord(this, doctorId, "200",
                doctorId);
        }
    }
}
