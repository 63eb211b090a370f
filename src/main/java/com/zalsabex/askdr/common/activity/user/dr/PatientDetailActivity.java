/*
 * Shows a doctor's view of one patient: profile, remark, marked illnesses and purchased service
 * orders. It also routes taps to chat, illness labelling, remarks, health record, project details
 * or a re-invitation. onCreate reads the patient and filter ids from intent extras and binds the
 * views. onResume calls loadPatientDetail every time the page comes forward, so each return from a
 * child screen fetches order.order.getPatientDetails again. The success callback works out
 * patientState, projectType, serviceStatus and hasInviteService from the order list, and the show
 * methods, updateButtonStates and onClick all read those fields. Tapping the ivLeft control runs
 * syncAddressBook, which stores a fresh address book sync, broadcasts and then finishes the page.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorInviteTidBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailedInfoBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.OrderBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 患者详细信息
 */
public class PatientDetailActivity extends BaseActivity {

    /**
     * View fields are bound once in findView; every later method assumes findView has already run.
     */
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView diseaseView;
    private ImageView sexView;
    private TextView infoView;
    private LinearLayout serviceLayout;
    private Button serviceButton;

    private ImageView visitIcon;
    private ImageView healthRecordIcon;

    private TextView illnessNameView;
    private TextView visitView;
    private TextView healthRecordView;
    private LinearLayout markIllnessLayout;
    private ImageView rightArrow;
    private View dividerLine;
    private TextView remarksView;

    private LinearLayout projectParentLayout;
    private LinearLayout visitLayout;
    private LinearLayout healthRecordLayout;

    /* 0:待聊天   2:服务中  3:已结束 */
    private int patientState;

    /**
     * 请求接口时传递的projectType, 大于0时才传递
     */
    private int requestProjectType = -1;

    /**
     * 项目类型
     * 类型2与类型0、3、1同时存在时为666
     */
    private int projectType = -1;

    /* 服务状态 0:已失效  1:服务中*/
    private int serviceStatus = -1;
    /* 是否有类型为2的项目 */
    private boolean hasInviteService = false;

    /* 是否可以编辑 */
    private boolean editable = true;

    /**
     * 区号
     */
    private String countryCode = "86";

    /**
     * Server detail from the last successful load; it stays null until the first one and is passed
     * whole to the more, health record and project screens.
     */
    private PatientDetailedInfoBean patientInfo;
    /**
     * Illness tags of the patient; each load replaces it with getPatientIllDto (which may be
     * null), and the 9001 result updates it in place, so the illness label screen and the llVisit
     * check see the same list.
     */
    private ArrayList<PatientIllBean> patientIllList;
    /**
     * Remark text, taken from the server in showRemark and overwritten by the remark editor's
     * result.
     */
    private String remark;
    /**
     * Key for every request here and for the preference sp17; it comes from the INTENT_DATA_SEC
     * extra and is only assigned in onCreate.
     */
    private String patientTid;
    /**
     * Set from getFkOrderTid on each load, null before the first, and passed to the illness label
     * screen.
     */
    private String orderTid;
    /**
     * Filled from the server only when the intent extra was empty; after that the first non-empty
     * value is kept.
     */
    private String addressBookTid;
    /**
     * Optional filter, sent as fkCommonProjectTid only when non-empty.
     */
    private String commonProjectTid;
    /**
     * Written to sp18 at start; a later load overwrites sp18 with the server display name when
     * that name is non-empty.
     */
    private String sharedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);

        Intent intent = getIntent();
        patientTid = intent.getStringExtra("INTENT_DATA_SEC");
        addressBookTid = intent.getStringExtra("INTENT_DATA");
        commonProjectTid = intent.getStringExtra("INTENT_DATA_FOR");
        sharedName = intent.getStringExtra("INTENT_DATA_THI");
        // Defaults to -1, which makes loadPatientDetail omit projectType and lets showPatientInfo
        // show the disease tag; a value of 2 skips that tag.
        requestProjectType = intent.getIntExtra("INTENT_DATA_FIVE", -1);
        // Editable unless the caller passes false; updateButtonStates uses this to keep or hide
        // the service and edit controls.
        editable = intent.getBooleanExtra("INTENT_DATA_SIX", true);
        /** 保存患者tid和昵称到sp */
        SPUtils.put(contex, "sp17", patientTid);
        SPUtils.put(contex, "sp18", sharedName);

        // findView must run before fillData and before the onResume load, because the show methods
        // write to these views with no null checks except on the avatar.
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        findViewById(R.id.vLine).setVisibility(View.GONE);
        remarksView = (TextView) findViewById(R.id.tvRemarks);
        avatarView = (CircleImageView) findViewById(R.id.ivHead);
        nameView = (TextView) findViewById(R.id.tvName);
        diseaseView = (TextView) findViewById(R.id.tvDisease);
        sexView = (ImageView) findViewById(R.id.ivSex);
        infoView = (TextView) findViewById(R.id.tvInfo);
        dividerLine = findViewById(R.id.line);
        serviceLayout = (LinearLayout) findViewById(R.id.llService);
        serviceButton = (Button) findViewById(R.id.btnService);
        visitIcon = (ImageView) findViewById(R.id.ivVisit);
        healthRecordIcon = (ImageView) findViewById(R.id.ivHealthRecord);
        illnessNameView = (TextView) findViewById(R.id.tvIllnessName);
        visitView = (TextView) findViewById(R.id.tvVisit);
        healthRecordView = (TextView) findViewById(R.id.tvHealthRecord);
        markIllnessLayout = (LinearLayout) findViewById(R.id.llMarkIllness);
        rightArrow = (ImageView) findViewById(R.id.ivRightArrow);
        projectParentLayout = (LinearLayout) findViewById(R.id.llProjectParent);
        visitLayout = (LinearLayout) findViewById(R.id.llVisit);
        healthRecordLayout = (LinearLayout) findViewById(R.id.llHealthRecord);

        remarksView.setOnClickListener(this);
        markIllnessLayout.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        visitLayout.setOnClickListener(this);
        healthRecordLayout.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        setTitle(String.valueOf(getResources().getText(R.string.tip_pt_detailed_info_title)), true);
        setTvRight("更多", false);

        // Looks up the cached user record for the patient to take its country code; with no record
        // the field keeps 86, and an empty code falls back to 86.
        UserInfoDB userInfo = ChatDbUtils.getUserInfoByTid(this, patientTid);

        if (userInfo != null) {
            countryCode = userInfo.getCountry_code();
            if (StringUtils.isEmpty(countryCode)) {
                countryCode = "86";
            }
        }
    }

    /**
     * 病人基本信息
     */
    private void showPatientInfo(PatientDetailedInfoBean patientInfo) {
        nameView.setText(patientInfo.getDisplayName());
        // Type 2 requests leave the disease label untouched; other types wrap a non-empty tag in
        // brackets, so tag X becomes [X].
        if (requestProjectType != 2) {
            String disease = patientInfo.getTagName();
            if (!StringUtils.isEmpty(disease)) {
                diseaseView.setText("[" + disease + "]");
            }
        }

        // 头像
        String avatar = patientInfo.getAvatar();
        // The avatar URL is resolved with the session token only when present; an empty value is
        // passed on unchanged, together with options built from the default patient drawable.
        if (!StringUtils.isEmpty(avatar)) {
            avatar = ImageUrlResolver.resolveImageUrlWithToken(this, avatar, getToken());
        }
        if (avatarView != null) {
            ImageLoader.getInstance().displayImage(avatar, avatarView,
                    ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_patient));
        }

        // 性别年龄地址手机
        String info = "";
        int sex = patientInfo.getGender();
        // Gender 1 and 0 pick the male and female icons; any other value hides the icon.
        if (sex == 1) {
            sexView.setBackgroundResource(R.drawable.ic_sex_male);
        } else if (sex == 0) {
            sexView.setBackgroundResource(R.drawable.ic_sex_woman);
        } else {
            sexView.setVisibility(View.GONE);
        }

        int age = patientInfo.getAge();
        // An age of 0 or more starts the line with a bar prefix; with age 30, city C and phone P
        // the text becomes "| 30岁  |  C  |  P".
        if (age >= 0) {
            info = "| " + age + "岁";
        }

        String city = patientInfo.getCity();
        // Each later part gets a spaced bar only when something comes before it, so with no age
        // the city leads with no prefix.
        if (!StringUtils.isEmpty(city)) {
            if (!StringUtils.isEmpty(info)) {
                info = info + "  |  " + city;
            } else {
                info = info + city;
            }
        }

        String phone = patientInfo.getPhone();
        if (!StringUtils.isEmpty(phone)) {
            if (!StringUtils.isEmpty(info)) {
                info = info + "  |  " + phone;
            } else {
                info = info + phone;
            }
        }

        infoView.setText(info);
    }

    /**
     * 该病人购买项目的列表
     */
    private void showOrderList(PatientDetailedInfoBean patientInfo, long systemTime) {
        // Old rows are cleared first because this runs on every reload from onResume; without the
        // clear, rows would pile up.
        projectParentLayout.removeAllViews();
        ArrayList<OrderBean> orders = patientInfo.getOrderList();
        if (orders != null && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                OrderBean order = orders.get(i);
                View view = createOrderView(order, systemTime);
                long expirateTime = order.getServiceExpirateTime();
                // In service (2), every unexpired order gets a row. Ended (3) means no order is
                // unexpired, so the first order gets a row and the loop stops. State 0 comes from
                // an empty list, so nothing is added.
                if (patientState == 2) {
                    if (expirateTime > systemTime) {
                        projectParentLayout.addView(view);
                    }
                } else if (patientState == 3) {
                    if (expirateTime <= systemTime) {
                        projectParentLayout.addView(view);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 项目中布局
     */
    public View createOrderView(OrderBean order, long systemTime) {
        // Inflates one order row; the row's llProject click goes to this activity's onClick, which
        // acts only when projectType is 2.
        View view = getLayoutInflater().inflate(
                R.layout.item_project, null);

        LinearLayout projectLayout = (LinearLayout) view
                .findViewById(R.id.llProject);
        projectLayout.setOnClickListener(this);
        TextView doctorNameView = (TextView) view
                .findViewById(R.id.tvDoctorName);
        TextView serviceStateView = (TextView) view
                .findViewById(R.id.tvServiceState);
        TextView serviceDurationView = (TextView) view
                .findViewById(R.id.tvServiceDuration);
        TextView serviceNameView = (TextView) view
                .findViewById(R.id.tvServiceName);

        CommonProjectBean project = order.getCommonProject();
        // An order without a common project leaves the service name unset, just as
        // loadPatientDetail skips it.
        String name = project != null ? project.getProjectName() : null;
        if (!StringUtils.isEmpty(name)) {
            serviceNameView.setText(name);
        }

        // Both ends are shown as yy/MM/dd and joined by a tilde.
        long effectStartDate = order.getServiceEffectiveTime();
        long effectEndDate = order.getServiceExpirateTime();
        String startDate = DateUtils.formatLongToString("yy/MM/dd", effectStartDate);
        String endDate = DateUtils.formatLongToString("yy/MM/dd", effectEndDate);
        serviceDurationView.setText(startDate + "~" + endDate);

        // An end time at or before the server time counts as expired: the state label is made
        // visible and the name greyed; otherwise the name stays dark.
        if (effectEndDate <= systemTime) {
            serviceStateView.setVisibility(View.VISIBLE);
            ViewStyler.setTextColorAll(getResources().getColor(R.color.main_text_dark_9d9d9d)
                    , serviceNameView);
        } else {
            ViewStyler.setTextColorAll(getResources().getColor(R.color.main_text_black_323232)
                    , serviceNameView);
        }

        return view;
    }

    /**
     * 病人标记的疾病
     *
     * @param patientIllList 标记的疾病列表
     */
    private void showIllnessNames(ArrayList<PatientIllBean> patientIllList) {
        // 显示为提示语"标注疾病"
        String illnessHint = "标注疾病";
        // Names are joined with 、 and the trailing separator is cut, so A and B give A、B. A null
        // or empty list sets only the hint and leaves any text set earlier in place.
        if (patientIllList != null && patientIllList.size() > 0) {
            illnessHint = "";
            for (PatientIllBean patientIllBean : patientIllList) {
                illnessHint += patientIllBean.getIllnessName() + "、";
            }
            if (!StringUtils.isEmpty(illnessHint)) {
                illnessHint = illnessHint.substring(0, illnessHint.length() - 1);
                illnessNameView.setText(illnessHint);
            }
        } else {
            illnessNameView.setHint(illnessHint);
        }
    }

    // 备注信息
    private void showRemark() {
        // Reads patientInfo, so it may only run after a successful load has set it; an empty
        // remark shows the input hint instead.
        remarksView.setVisibility(View.VISIBLE);
        remark = patientInfo.getContactRemark();
        if (StringUtils.isEmpty(remark)) {
            remarksView.setHint(getResources().getString(
                    R.string.tip_pt_detailed_info_input_remarks));
        } else {
            remarksView.setText(remark);
        }
    }

    /**
     * 根据不同状态显示不同的按钮状态
     */
    private void updateButtonStates() {
        // Ended state greys the labels, sets the pressed icons and shows the re-invite text.
        // In-service and waiting states both use dark labels, selector icons and a send-message
        // button, and waiting also hides the right title action.
        if (editable) { // 可编辑
            if (patientState == 3) {
                ViewStyler.setTextColorAll(getResources().getColor(R.color.main_text_dark_9d9d9d),
                        illnessNameView, visitView, healthRecordView);
                visitIcon.setBackgroundResource(R.drawable.ic_visit_pressed_1);
                healthRecordIcon.setBackgroundResource(R.drawable.ic_health_record_pressed);
                serviceButton.setText("服务已结束，重新邀请");
            } else if (patientState == 2) {
                ViewStyler.setTextColorAll(getResources().getColor(R.color.main_text_black_323232),
                        illnessNameView, visitView, healthRecordView);
                visitIcon.setBackgroundResource(R.drawable.selector_iv_visit);
                healthRecordIcon.setBackgroundResource(R.drawable.selector_iv_health_record);
                serviceButton.setText("发送消息");
            } else if (patientState == 0) {
                ViewStyler.setTextColorAll(getResources().getColor(R.color.main_text_black_323232),
                        illnessNameView, visitView, healthRecordView);
                visitIcon.setBackgroundResource(R.drawable.selector_iv_visit);
                healthRecordIcon.setBackgroundResource(R.drawable.selector_iv_health_record);
                serviceButton.setText("发送消息");
                tvRight.setVisibility(View.GONE);
            }
        } else { // 不可编辑
            // Read-only mode hides the service controls in every state and disables the illness
            // and remark taps, so only the colour of the illness line still follows the state.
            dividerLine.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.GONE);
            serviceButton.setVisibility(View.GONE);
            rightArrow.setVisibility(View.INVISIBLE);
            markIllnessLayout.setEnabled(false);
            tvRight.setVisibility(View.GONE);
            remarksView.setEnabled(false);

            if (patientState == 3) {
                ViewStyler.setTextColorAll(getResources().getColor(R.color.main_text_dark_9d9d9d),
                        illnessNameView);
            } else {
                ViewStyler.setTextColorAll(getResources().getColor(R.color.main_text_black_323232),
                        illnessNameView);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are used; a cancelled child changes nothing here, and onResume
        // reloads in any case.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9001) {
                // 标记疾病
                @SuppressWarnings("unchecked")
                ArrayList<PatientIllBean> dataList = (ArrayList<PatientIllBean>) data
                        .getSerializableExtra("INTENT_DATA");
                // The returned list is copied into the existing list rather than replacing it;
                // when patientIllList is null the copy is skipped and showIllnessNames gets null,
                // which shows the hint.
                if (dataList != null) {
                    if (patientIllList != null) {
                        patientIllList.clear();
                        patientIllList.addAll(dataList);
                    }
                    showIllnessNames(patientIllList);
                }
            } else if (requestCode == 16) {
                // 标注备注
                if (data != null) {
                    // The remark editor returns the new text in INTENT_DATA, and it replaces the
                    // shown remark until the next reload.
                    remark = data.getStringExtra("INTENT_DATA");
                    remarksView.setText(remark);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each action here depends on patientState: 2 opens the feature, 3 offers re-invitation,
        // and 0 does nothing for these controls.
        if (v.getId() == R.id.llMarkIllness) {
            if (patientState == 2) {
                // Request code 9001 brings the chosen illness list back through onActivityResult.
                ActivityNavigator.openDrDiseaseLabel(this,
                        9001, 2, patientTid, orderTid, patientIllList, -1);
            } else if (patientState == 3) {
                // 重新邀请患者
                showInviteTypeDialog();
            }
        } else if (v.getId() == R.id.tvRemarks) {
            if (patientState == 2) {
                String text = remarksView.getText().toString().trim();

                // Request code 16 returns the edited remark; the current text is passed in as the
                // starting value.
                ActivityNavigator.openFeedbackWithPosition(this,
                        16, 3, text, addressBookTid, -1);
            } else if (patientState == 3) {
                // 重新邀请患者
                showInviteTypeDialog();
            }
        } else if (v.getId() == R.id.tvRight) {
            // Stamps the patient id on the bean before handing it on with the service status and
            // invite flag.
            patientInfo.setPatientTid(patientTid);
            ActivityNavigator.openDrMoreWithState(this,
                    703, patientInfo, serviceStatus, hasInviteService);
        } else if (v.getId() == R.id.btnService) {
            if (patientState == 2) {
                ActivityNavigator.openChatWithUser(this, patientTid);
            } else if (patientState == 3) {
                // 重新邀请患者
                showInviteTypeDialog();
            }

        } else if (v.getId() == R.id.llVisit) {
            if (patientState == 2) {
                // Visiting needs at least one marked illness; otherwise a dialog offers to open
                // the label screen.
                if (patientIllList != null && patientIllList.size() > 0) {
                    ActivityNavigator.openWatchPublishWithProject(this, patientTid, patientInfo.getFkCommonProjectTid());
                } else {
                    commonDialog = DialogHelper.showNamedButtonsDialog(this, "", "请先标记疾病", false,
                            "取消", true, "去标记", new DialogListener() {
                                @Override
                                public void onClose() {
                                }

                                @Override
                                public void onConfirm() {
                                    // This path uses request code 2, which onActivityResult does
                                    // not match, so new labels appear through the onResume reload.
                                    ActivityNavigator.openDrDiseaseLabel(
                                            PatientDetailActivity.this, 2, 2, patientTid, orderTid,
                                            patientIllList, -1);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    commonDialog.show();
                }
            } else if (patientState == 3) {
                // 重新邀请患者
                showInviteTypeDialog();
            }
        } else if (v.getId() == R.id.llHealthRecord) {
            if (patientState == 2) {
                ActivityNavigator.openHealthRecord(this, patientInfo);
            } else if (patientState == 3) {
                // 重新邀请患者
                showInviteTypeDialog();
            }
        } else if (v.getId() == R.id.llProject) {
            // 项目
            if (projectType == 2) {
                // The project screen is filled from the detail bean's own project fields, not from
                // the tapped row's order, so every row opens the same project.
                String projectID = patientInfo.getFkCommonProjectTid();
                String projectName = patientInfo.getProjectName();
                String projectIcon = patientInfo.getIcon();
                String orderNo = patientInfo.getOrderNo();
                String informedConsent = patientInfo.getInformedConsent();
                ActivityNavigator.openPatientProjectInfo(this, projectID, projectName, projectIcon, orderNo,
                        informedConsent, patientTid, patientState);
            }
        } else if (v.getId() == R.id.ivLeft) {
            // The page finishes from this request's success callback, not here.
            syncAddressBook(getToken(), app, PatientDetailActivity.this, "BROAD_CASE_UPDATE_PATIENT_LIST");
        }
    }

    /**
     * @return 项目类型为666时返回0, 否则返回-1
     */
    private int resolveProjectType() {
        // Example: orders of types 2 and 0 set projectType to 666, so the dialog receives 0; a
        // history with only type 2 or only types 0, 1 and 3 gives -1.
        int type = -1;
        if (projectType == 666) {
            type = 0;
        }
        return type;
    }

    private void showInviteTypeDialog() {
        // The chosen type is sent with invite type 2 for this patient; the listener's parameter
        // named projectType shadows the field.
        DialogHelper.showChooseServiceType(this, resolveProjectType(), new DialogHelper.ChooseTypeListener() {
            @Override
            public void onTypeChosen(int projectType) {
                // 重新邀请
                invitePatient("2", patientTid, projectType);
            }
        });
    }

    /**
     * 查询服务端, 获取该患者最新的detail信息
     */
    private void loadPatientDetail(String patientTid) {
        // Shows the loading dialog, which both callbacks dismiss.
        showLoadingDialog();
        BaseRequest<PatientDetailedInfoBean> callback = new BaseRequest<PatientDetailedInfoBean>(this) {

            @Override
            public void onSuccess(ResultBaseBean<PatientDetailedInfoBean> result) {
                PatientDetailActivity.this.dismissLoadingDialog();
                // Only code 0000 counts as success; any other code leaves the page and its fields
                // as they were.
                if (null != result && result.getCode().toString().trim()
                        .equals("0000")) {
                    patientInfo = result.getData();
                    // Reset first so that a success with null data still leaves a non-null, empty
                    // list. patientInfo.getPatientIllDto() can still replace it with null, which the
                    // llVisit click treats as no marked illness.
                    patientIllList = new ArrayList<>();

                    if (patientInfo != null) {
                        // The intent's address book id takes priority; the server's is used only
                        // when none was passed.
                        if (StringUtils.isEmpty(addressBookTid)) {
                            addressBookTid = patientInfo.getAddressBookTid();
                        }
                        String nickName = patientInfo.getDisplayName();
                        if (!StringUtils.isEmpty(nickName)) {
                            SPUtils.put(PatientDetailActivity.this.contex, "sp18", nickName);
                        }

                        patientIllList = patientInfo.getPatientIllDto();
                        orderTid = patientInfo.getFkOrderTid();

                        // The server time from the response is the clock for every expiry check
                        // here and in the rendering methods, so device time plays no part in the
                        // state.
                        long systemTime = result.getSystemTime();
                        ArrayList<OrderBean> orders = patientInfo.getOrderList();
                        if (orders != null && orders.size() > 0) {
                            boolean hasInService = false;
                            // projectType, serviceStatus and hasInviteService are not reset before
                            // this loop, so a reload starts from the values the previous load
                            // left.
                            for (int i = 0; i < orders.size(); i++) {
                                OrderBean order = orders.get(i);
                                long endTime = order.getServiceExpirateTime();

                                CommonProjectBean commonProject = order.getCommonProject();
                                if (commonProject != null) {
                                    String type = commonProject.getProjectType();
                                    // projectType starts at -1, so the first order's type is
                                    // taken here. Integer.parseInt throws NumberFormatException on
                                    // a null or non-numeric type.
                                    if (projectType == -1) {
                                        projectType = Integer.parseInt(type);
                                    } else if (projectType == 2) {
                                        // Once at 2, a later type 0, 1 or 3 makes it 666, and the
                                        // reverse does the same; no branch handles 666, so it
                                        // stays. A history with only type 2, or only types 0, 1
                                        // and 3, keeps the first type.
                                        if (type.equals(String.valueOf(0)) || type.equals(String.valueOf(3)) || type.equals(String.valueOf(1))) {
                                            projectType = 666;
                                        }
                                    } else if (projectType == 0 || projectType == 3 || projectType == 1) {
                                        if (type.equals(String.valueOf(2))) {
                                            projectType = 666;
                                        }
                                    }

                                    /**
                                     * 记录是否有类型为2的项目, 以及其他项目的服务状态
                                     */
                                    if (type.equals(String.valueOf(2))) {
                                        // serviceStatus ends as 1 when any type 0, 1 or 3 order is
                                        // unexpired, as 0 when all such orders have expired, and
                                        // stays -1 when there are none; type 2 orders only set
                                        // hasInviteService.
                                        hasInviteService = true;
                                    } else if (type.equals(String.valueOf(0)) || type.equals(String.valueOf(3)) || type.equals(String.valueOf(1))) {
                                        if (endTime > systemTime) {
                                            serviceStatus = 1;
                                        } else {
                                            if (serviceStatus != 1) {
                                                serviceStatus = 0;
                                            }
                                        }
                                    }
                                }
                                // The expiry of every order counts here, including orders without
                                // a project, so one unexpired order puts the patient in service.
                                if (endTime > systemTime) {
                                    hasInService = true;
                                }
                            }
                            if (hasInService) {
                                patientState = 2;
                            } else {
                                patientState = 3;
                            }
                        } else {
                            patientState = 0;
                        }


                        // Rendering runs only after all state fields are set, because each show
                        // method and updateButtonStates reads them.
                        showPatientInfo(patientInfo);
                        showRemark();
                        showOrderList(patientInfo, systemTime);
                        showIllnessNames(patientIllList);
                        updateButtonStates();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                PatientDetailActivity.this.dismissLoadingDialog();
                T.showShort(PatientDetailActivity.this, msg);
            }
        };

        HashMap<String, String> param = new HashMap<>();
        param.put("token", getToken());
        param.put("fkPatientTid", patientTid);
        if (!StringUtils.isEmpty(commonProjectTid)) {
            param.put("fkCommonProjectTid", commonProjectTid);
        }
        // A requestProjectType of -1 or 0 is left out of the request.
        if (requestProjectType > 0) {
            param.put("projectType", String.valueOf(requestProjectType));
        }
        new ApiRequest("order.order.getPatientDetails", param, callback).send(this);
    }

    /**
     * 重新邀请患者
     */
    private void invitePatient(String inviteType, String fkInvitedTid, int posType) {

        // Both callbacks dismiss the loading dialog and show a toast; success ignores the returned
        // data.
        showLoadingDialog();
        BaseRequest<DoctorInviteTidBean> resultCallBack = new BaseRequest<DoctorInviteTidBean>(this) {

            @Override
            public void onSuccess(ResultBaseBean<DoctorInviteTidBean> result) {
                PatientDetailActivity.this.dismissLoadingDialog();

                T.showShort(PatientDetailActivity.this.contex, "邀请已发出, 请患者注意查收短信");
            }

            @Override
            public void onFaild(String code, String msg) {
                PatientDetailActivity.this.dismissLoadingDialog();
                T.showShort(PatientDetailActivity.this.contex, msg);
            }
        };

        HashMap<String, String> param = new HashMap<>();
        param.put("token", getToken());
        param.put("inviteType", inviteType);
        param.put("fkInvitedTid", fkInvitedTid);
        // posType is the type picked in the dialog, sent as text.
        param.put("projectType", String.valueOf(posType));
        // This request is sent with the extra key URL_PERSON_SERVER_335.
        new ApiRequest("ucenter.doctorInvite.invitePtBuySrv", param, resultCallBack).send(this,
                "URL_PERSON_SERVER_335");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate and each return from a
        // child screen.
        loadPatientDetail(patientTid);
    }

    /**
     * 同步通讯录, 成功后发送广播并关闭页面
     */
    public void syncAddressBook(final String token, BaseApplication app, final Activity contex, final String broadAction) {

        // userid stays empty when there is no login or user info; it is appended to the per-user
        // timestamp key that is both read and written below.
        String userid = "";
        LoginInfoBean loginInfoBean = app.getLoginInfoBean();
        if (loginInfoBean != null) {
            UserInfoBean userinfo = loginInfoBean.getUserInfo();
            if (userinfo != null) {
                userid = userinfo.getTid();
            }
        }

        final String userIDTmp = userid;

		BaseRequest<SyncAddressBookBean> dataResultCallBack = new BaseRequest<SyncAddressBookBean>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
                PatientDetailActivity.this.dismissLoadingDialog();
                StatusDBDao statusDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
                StatusDBOperator statusDBOperator = new StatusDBOperator(statusDao, BaseApplication.getDaoSession(contex));

                // Everything below, including finishing the page, requires a non-null result.
                if (result != null) {

                    Long systemTime = result.getSystemTime();

                    boolean isSuccess = true;
                    SyncAddressBookBean syncAddressBookBean = result.getData();
                    if (syncAddressBookBean != null) {
                        // A throw from any save marks the sync failed and skips the saves after
                        // it; a missing CommService skips all saves but still counts as success.
                        try {
                            CommService commService = app.getCommService();
                            if (commService != null) {
                                commService.saveAddressBookList(syncAddressBookBean, userIDTmp);
                                commService.initCommonTagData(syncAddressBookBean.getT_common_tag(), userIDTmp);
                                commService.saveUserInfos(syncAddressBookBean, userIDTmp);
                                commService.saveUserGroups(syncAddressBookBean, userIDTmp);
                                commService.saveProjects(syncAddressBookBean, userIDTmp);
                                commService.saveUserGroupMembers(syncAddressBookBean, userIDTmp);
                                commService.savePatientIll(syncAddressBookBean, userIDTmp);
                            }
                        } catch (Exception e) {
                            isSuccess = false;
                        }
                    }

                    // The load flag returns to UNLOADING whether or not the saves worked, so a
                    // later sync can start.
                    statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");

                    // 发送广播
                    Intent intentPatient = new Intent(broadAction);
                    if (isSuccess) {
                        // The server time from this sync is stored as the user's next updateTime
                        // only when saving the data above worked.
                        statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME" + userIDTmp, String.valueOf(systemTime));
                        intentPatient.putExtra("INTENT_DATA", -1);
                        contex.sendBroadcast(intentPatient);
                    }

                    // The page finishes after any non-null result, even when saving failed and no
                    // broadcast was sent.
                    PatientDetailActivity.this.finish();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // On failure only a toast is shown; the page stays open and only onSuccess sets
                // the flag back to UNLOADING.
                T.showShort(contex, msg);
            }
        };

        // With no stored timestamp for this user, updateTime is sent as 0.
        String updateTimeValue = "0";

        //查询通讯录是否已从服务端加载过数据 并取的时间戳
        StatusDBDao statusDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
        StatusDBOperator statusDBOperator = new StatusDBOperator(statusDao, BaseApplication.getDaoSession(contex));

        StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME" + userid));

        if (statusDB != null) {
            String status = statusDB.getStatus();
            if (!StringUtils.isEmpty(status)) {
                updateTimeValue = status;
            }
        }

        //获取当前sql是否正在解析存储到本地数据库;
        String statusState = "UNLOADING";
        statusDB = ChatDbUtils.getStatusByCondition(contex, StatusDBDao.Properties.Status.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
        // statusState keeps UNLOADING when the lookup returns nothing or an empty status.
        if (statusDB != null) {
            String tempStr = statusDB.getStatus();
            if (!StringUtils.isEmpty(tempStr)) {
                statusState = statusDB.getStatus();
            }
        }

        // A request starts only when the flag reads UNLOADING, and the flag is set to LOADING
        // first. A second tap while a request is running therefore sends nothing and leaves the
        // page open.
        if (statusState.equals("UNLOADING")) {
            statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "LOADING");
            HashMap<String, String> params = new HashMap<>();
            params.put("updateTime", updateTimeValue); //服务端时间戳
            params.put("token", getToken());
            new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList", params, dataResultCallBack).send(contex, true);
        }
    }
}
