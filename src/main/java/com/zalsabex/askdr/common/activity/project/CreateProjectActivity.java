/*
 * Drives one screen that either creates a project application or shows an existing one so it can
 * be reviewed or sent again. The screen is picked by the mode passed in the intent. In modes 2 and
 * 3 the project is loaded from the server, and then the stored apply status picks a read-only view
 * or an editable view with the values filled in. The apply button checks the user's authentication
 * state and then sends the form. After a successful send it runs an address-book sync and shows a
 * success dialog, which either returns a result to the caller or opens the project list before
 * finishing. The chargeType field is shared by the picker, validation and the request: it decides
 * whether the cost and bank fields are shown, required and sent.
 */
package com.zalsabex.askdr.common.activity.project;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.project.TbUserKYProjectBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class CreateProjectActivity extends BaseActivity implements View.OnClickListener,
        TextChangeListener {
    private LinearLayout serviceLayout;
    private TextView applyingTip;
    private TextView applyFailedTip;
    private View topSpace;
    private ClearEditText projectNameEdit;
    private TextView startTimeView;
    private LinearLayout costLayout;
    private ClearEditText descEdit;
    private ClearEditText receiverEdit;
    private ClearEditText accountEdit;
    private ClearEditText bankEdit;
    private TextView serviceCostText;
    private LinearLayout costInfoLayout;
    private View costLine;
    private TextView titleName;
    private TextView titleStartTime;
    private TextView titleDesc;
    private TextView titleServiceMsg;
    private TextView titleCost;
    private TextView titleReceiver;
    private TextView titleAccount;
    private TextView titleBank;
    private ClearEditText projectDurationEdit;
    private LinearLayout serviceComLayout;
    private LinearLayout comLayout;
    private TextView comText;
    private KeyboardUtil keyboardUtil;
    /**
     * Project passed in under INTENT_DATA; it may be null, and then loadProjectInfo does nothing
     * and submitProject sends no project tid. When present, its tid is used both to load the
     * details and to send the application again.
     */
    private TbUserKYProjectBean projectBean;

    /**
     * Copied from projectBean in loadProjectInfo before the request. In setupStatusMode, 0 gives
     * the read-only review view and 1 the editable refused view; any other value leaves the form
     * as it is laid out.
     */
    private int applyStatus;
    private CommonProjectBean commonProjectBean;
    private Dialog freeAuthDialog;
    private Dialog reviewDialog;
    private String title;
    /**
     * Read from INTENT_DATA_SEC, default 1. Mode 1 starts an empty create form, mode 2 loads the
     * project with the in-review tip, and mode 3 loads it with the failed tip, the apply button
     * and the date picker; any other value sets up none of these.
     */
    private int mode;
    private ClearEditText costEdit;

    private long selectedTime;
    private String selectedTimeStr;
    private DatePickerDialog datePickerDialog;
    /**
     * Read from INTENT_DATA_THI, default 0. showApplySuccessDialog uses it to choose between
     * returning RESULT_OK and opening the project list.
     */
    private int resultMode = 0;

    /**
     * Index of the last confirmed picker item: 0 is the first item (free) and 1 the second
     * (charged). It is also the position the picker opens at, and isChargeMode reads it.
     */
    private int chargeType = 0;
    private ArrayList pickerItems;
    private PickerUI pickerUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_project);
        Intent intent = getIntent();
        // The three extras are read before findView and fillData, because fillData branches on
        // mode, and loadProjectInfo needs projectBean.
        this.projectBean = (TbUserKYProjectBean) intent.getSerializableExtra(
                "INTENT_DATA");
        this.mode = intent.getIntExtra("INTENT_DATA_SEC", 1);
        this.resultMode = intent.getIntExtra("INTENT_DATA_THI", 0);
        // Views must be bound before fillData, which sets their text, visibility and listeners.
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        this.serviceLayout = (LinearLayout) this
                .findViewById(R.id.llService);
        this.applyingTip = (TextView) this
                .findViewById(R.id.tvTipAppling);
        this.applyFailedTip = (TextView) this
                .findViewById(R.id.tvTipApplyFaild);
        this.topSpace = this.findViewById(R.id.vTopSpace);
        this.projectNameEdit = (ClearEditText) this
                .findViewById(R.id.etProjectName);
        this.startTimeView = (TextView) this
                .findViewById(R.id.etStartTime);
        this.costLayout = (LinearLayout) this
                .findViewById(R.id.llNotFree);
        this.descEdit = (ClearEditText) this
                .findViewById(R.id.etProjectDesc);
        this.costEdit = (ClearEditText) this
                .findViewById(R.id.etCost);
        this.receiverEdit = (ClearEditText) this
                .findViewById(R.id.etReceiver);
        this.accountEdit = (ClearEditText) this
                .findViewById(R.id.etAccount);
        this.bankEdit = (ClearEditText) this
                .findViewById(R.id.etBank);
        this.serviceCostText = (TextView) this
                .findViewById(R.id.tvServiceCost);
        this.costInfoLayout = (LinearLayout) this
                .findViewById(R.id.llCost);
        this.applyFailedTip = (TextView) this
                .findViewById(R.id.tvTipApplyFaild);
        this.costLine = this
                .findViewById(R.id.vCostLine);

        this.titleName = (TextView) this
                .findViewById(R.id.titleProjectName);
        this.titleStartTime = (TextView) this
                .findViewById(R.id.titleProjectStartTime);
        this.titleDesc = (TextView) this
                .findViewById(R.id.titleProjectDesc);
        this.titleServiceMsg = (TextView) this
                .findViewById(R.id.titleProjectServiceMsg);
        this.titleCost = (TextView) this
                .findViewById(R.id.tvTitleCost);
        this.titleReceiver = (TextView) this
                .findViewById(R.id.tvTitleReceiver);
        this.titleAccount = (TextView) this
                .findViewById(R.id.tvTitleAccount);
        this.titleBank = (TextView) this
                .findViewById(R.id.tvTitleBank);
        this.projectDurationEdit = (ClearEditText) this
                .findViewById(R.id.etProjectDuration);

        this.serviceComLayout = (LinearLayout) this
                .findViewById(R.id.llServicecom);
        // Every editable field reports its changes to onTextChanged, so the apply button's enabled
        // style is checked again after each keystroke.
        this.projectNameEdit.setOnTextChangeListener(this);
        this.costEdit.setOnTextChangeListener(this);
        this.descEdit.setOnTextChangeListener(this);
        this.receiverEdit.setOnTextChangeListener(this);
        this.accountEdit.setOnTextChangeListener(this);
        this.bankEdit.setOnTextChangeListener(this);
        this.projectDurationEdit.setOnTextChangeListener(this);

        this.comLayout = (LinearLayout) this
                .findViewById(R.id.llCom);
        this.comLayout.setOnClickListener(this);
        this.comText = (TextView) this
                .findViewById(R.id.tvCom);
        // Touches on the multi-line description go through touchListener, so the field can scroll
        // inside the scrolling page.
        this.descEdit.setOnTouchListener(touchListener);
    }

    // Keeps the parent from intercepting touches so the description field can scroll itself
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    // Releasing on ACTION_UP gives scrolling back to the parent once the finger
                    // lifts.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            // Returning false lets the edit text still handle the touch itself, so focus and
            // cursor placement keep working.
            return false;
        }
    };

    @Override
    protected void fillData() {
        // Item order matters: the confirm listener stores the picked index in chargeType, so index
        // 1 must stay the charged item.
        this.pickerItems = new ArrayList();
        this.pickerItems.add("免费");
        this.pickerItems.add("收费");

        this.pickerUI = (PickerUI) findViewById(R.id.pickerUI);
        this.pickerUI.setItems(this, pickerItems);
        this.pickerUI.setButtonsVisiable(0);
        this.pickerUI.setColorTextCenter(
                R.color.background_picker);
        this.pickerUI.setColorTextNoCenter(
                R.color.background_picker);
        this.pickerUI.setBackgroundColorPanel(
                R.color.background_picker);
        this.pickerUI.setLinesColor(
                R.color.background_picker);
        // With items not clickable and no auto-dismiss, a choice takes effect only through the
        // confirm listener below.
        this.pickerUI.setItemsClickables(false);
        this.pickerUI.setAutoDismiss(false);

        this.pickerUI.setOnClickItemPickerUIListener(
                new PickerUI.PickerUIItemClickListener() {

                    @Override
                    public void onItemClickPickerUI(int which, int position, String valueResult) {
                        L.i("onItemClickPickerUI:" + position);
                    }
                });

        this.pickerUI.setmPickerOnConfirmClickListener(new PickerUI.PickerUIConfirmClickListener() {
            @Override
            public void onConfirmClick(int position, String valueResult) {
                // An empty value leaves chargeType and the layout unchanged.
                if (!StringUtils.isEmpty(valueResult)) {
                    chargeType = position;
                    if (position == 0) {
                        // Once the cost layout is hidden and chargeType is 0, isFormValid no
                        // longer requires the cost, receiver, account and bank fields.
                        costLayout.setVisibility(View.GONE);
                        comText.setText("免费");
                        ViewStyler.setTextEnabledStyle(CreateProjectActivity.this,
                                tvRight, isFormValid());
                    } else if (position == 1) {
                        costLayout.setVisibility(View.VISIBLE);
                        comText.setText("收费");
                        ViewStyler.setTextEnabledStyle(CreateProjectActivity.this,
                                tvRight, isFormValid());
                    }
                }
            }
        });

        // Mode 1 needs no server data. Modes 2 and 3 fill the form later, when loadProjectInfo's
        // callback runs.
        if (this.mode == 1) {
            this.topSpace.setVisibility(View.VISIBLE);
            this.setTitle("创建项目", true);
            this.setTvRight("申请", true);
            showCreateMode();
        } else if (this.mode == 2) {
            // loadProjectInfo returns before the data arrives. The title set next is replaced by
            // the project name in fillProjectInfo when that name is not empty.
            loadProjectInfo();
            this.applyingTip.setVisibility(View.VISIBLE);
            this.setTitle(this.title, true);
        } else if (this.mode == 3) {
            loadProjectInfo();
            // The date view gets a click listener only in modes 1 and 3, so in mode 2 the start
            // date cannot be changed.
            this.startTimeView.setOnClickListener(this);
            this.applyFailedTip.setVisibility(View.VISIBLE);
            this.setTitle(title, true);
            this.setTvRight("申请", true);
        }
        // Every mode starts with the apply text shown as disabled. Only onTextChanged, the picker
        // confirm and the date dialog buttons set it again from isFormValid.
        ViewStyler.setTextEnabledStyle(this, tvRight, false);
    }

    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after) {
        ViewStyler.setTextEnabledStyle(this,
                tvRight, isFormValid());
    }

    /**
     * Prepares the blank create form: the date view opens the picker, the fields show clear
     * buttons, and cost and account take digits only. It starts as a free project with the cost
     * section hidden, which matches the default chargeType of 0.
     */
    private void showCreateMode() {
        this.startTimeView.setOnClickListener(this);
        this.projectNameEdit.setClearDrawableID(R.drawable.del_selector);
        this.costEdit.setClearDrawableID(R.drawable.del_selector);
        this.accountEdit.setClearDrawableID(R.drawable.del_selector);
        this.receiverEdit.setClearDrawableID(R.drawable.del_selector);
        this.bankEdit.setClearDrawableID(R.drawable.del_selector);
        // setRawInputType changes only the keyboard shown. Typed text is still read as a string
        // and parsed in submitProject.
        this.costEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        this.accountEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        L.i("fillCreateData");
        this.comText.setText("免费");
        this.costLayout.setVisibility(View.GONE);
    }

    /**
     * Needs commonProjectBean to be non-null; the only caller checks it first.
     */
    private void setupStatusMode() {
        switch (this.applyStatus) {
            case 0:
                // Clearing both focus flags on every field makes the review view read-only while
                // keeping the loaded text visible.
                this.projectDurationEdit.setFocusable(false);
                this.projectDurationEdit.setFocusableInTouchMode(false);
                this.projectNameEdit.setFocusable(false);
                this.projectNameEdit.setFocusableInTouchMode(false);
                this.startTimeView.setFocusable(false);
                this.startTimeView.setFocusableInTouchMode(false);
                this.startTimeView.setClickable(false);
                this.costEdit.setFocusable(false);
                this.costEdit.setFocusableInTouchMode(false);
                this.descEdit.setFocusable(false);
                this.descEdit.setFocusableInTouchMode(false);
                this.receiverEdit.setFocusable(false);
                this.receiverEdit.setFocusableInTouchMode(false);
                this.accountEdit.setFocusable(false);
                this.accountEdit.setFocusableInTouchMode(false);
                this.bankEdit.setFocusable(false);
                this.bankEdit.setFocusableInTouchMode(false);
                fillCheckData();
                break;
            case 1:
                // The refused view keeps the fields editable, so the user can correct them and
                // apply again.
                this.projectNameEdit.setClearDrawableID(R.drawable.del_selector);
                this.costEdit.setClearDrawableID(R.drawable.del_selector);
                this.accountEdit.setClearDrawableID(R.drawable.del_selector);
                this.receiverEdit.setClearDrawableID(R.drawable.del_selector);
                this.bankEdit.setClearDrawableID(R.drawable.del_selector);
                this.costEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                this.accountEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                fillRefuseData();
                break;
        }
    }

    private void fillRefuseData() {
        this.applyFailedTip.setVisibility(View.VISIBLE);
        this.serviceComLayout.setVisibility(View.VISIBLE);
        String priceStr = this.commonProjectBean.getPrice();
        int freeFlag = Integer.valueOf(this.commonProjectBean.getFreeFlag()).intValue();
        int num = this.commonProjectBean.getNum();
        if (num > 0) {
            this.projectDurationEdit.setText(String.valueOf(num));
        }
        // The price is parsed only for a charged project, so a free project may have no price.
        int price = freeFlag == 0 ? Integer.parseInt(priceStr) : 0;
        if (freeFlag == 0) {
            // Setting chargeType to 1 makes validation and submitProject treat the loaded project
            // as charged without the picker being used.
            this.chargeType = 1;
            this.costLayout.setVisibility(View.VISIBLE);
            this.comText.setText("收费");
            // The stored price is in hundredths and the field shows whole units, so a price of
            // 2550 shows as 25 because integer division drops the remainder.
            this.costEdit.setText(String.valueOf(price / 100));
        } else {
            L.i("fillRefuseData");
            this.comText.setText("免费");
            this.costLayout.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(this.commonProjectBean.getReasons())) {
            this.applyFailedTip.setText("申请失败原因：" + this.commonProjectBean.getReasons());
        }
        this.topSpace.setVisibility(View.GONE);
        // fillProjectInfo runs last and fills the shared fields (name, date, description and bank
        // details) for both status views.
        fillProjectInfo();
    }

    private void fillCheckData() {
        // For a free project this visibility is undone in the else branch.
        this.costLayout.setVisibility(View.VISIBLE);
        String priceStr = this.commonProjectBean.getPrice();
        int freeFlag = Integer.valueOf(this.commonProjectBean.getFreeFlag()).intValue();
        int num = this.commonProjectBean.getNum();
        int price = freeFlag == 0 ? Integer.parseInt(priceStr) : 0;
        L.i("priceStr:" + priceStr);
        if (freeFlag == 0) {
            this.serviceComLayout.setVisibility(View.GONE);
            this.costLayout.setVisibility(View.VISIBLE);
            this.costInfoLayout.setVisibility(View.GONE);
            this.serviceCostText.setVisibility(View.VISIBLE);
            this.costLine.setVisibility(View.GONE);
            if (num > 0) {
                // The charged summary joins price and months; for example, price 2500 and num 6
                // give "25元, 共6个月". When num is 0 or less, the summary text is not set.
                this.serviceCostText.setText(price / 100 + "元, 共" + num + "个月");
            }
        } else {
            this.serviceComLayout.setVisibility(View.GONE);
            this.serviceCostText.setVisibility(View.VISIBLE);
            if (num > 0) {
                this.serviceCostText.setText("免费, 共" + num + "个月");
            }
            L.i("fillCheckData");
            this.costLayout.setVisibility(View.GONE);
        }
        this.topSpace.setVisibility(View.GONE);
        this.applyingTip.setVisibility(View.VISIBLE);
        // Shows the under-review tip, which replaces the layout's default text.
        this.applyingTip.setText("您的申请正在审核中\n我们会在1个工作日内给予答复");
        fillProjectInfo();
    }

    private void fillProjectInfo() {
        // All field titles turn grey in both loaded views, whether the fields are editable or
        // read-only.
        this.titleName.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
        this.titleStartTime.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
        this.titleDesc.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
        this.titleServiceMsg.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
        this.titleCost.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
        this.titleReceiver.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
        this.titleAccount.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
        this.titleBank.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
        if (!StringUtils.isEmpty(this.commonProjectBean.getProjectName())) {
            setTitle(this.commonProjectBean.getProjectName(), true);
            this.projectNameEdit.setText(this.commonProjectBean.getProjectName());
        }
        String startTimeStr = this.commonProjectBean.getStartTime();
        if (!StringUtils.isEmpty(startTimeStr)) {
            // The stored start time is parsed as a long, so a non-numeric value throws
            // NumberFormatException. It is shown in the same pattern dateFormat writes, so
            // submitProject's conversion also works on a loaded date.
            String startTimeFormat = DateUtils.formatLongTime("yyyy年MM月dd日", Long.valueOf(Long.parseLong(startTimeStr)));
            this.startTimeView.setText(startTimeFormat);
        }
        if (!StringUtils.isEmpty(this.commonProjectBean.getResume())) {
            this.descEdit.setText(this.commonProjectBean.getResume());
        }
        if (!StringUtils.isEmpty(this.commonProjectBean.getBeneficiary())) {
            this.receiverEdit.setText(this.commonProjectBean.getBeneficiary());
        }
        if (!StringUtils.isEmpty(this.commonProjectBean.getBankAccount())) {
            this.accountEdit.setText(StringUtils.changeBankShow(StringUtils.changeBankShow(this.commonProjectBean.getBankAccount())));
        }
        if (!StringUtils.isEmpty(this.commonProjectBean.getBankName())) {
            this.bankEdit.setText(this.commonProjectBean.getBankName());
        }
    }

    /**
     * Loads the project's details by its tid and then sets up the view for applyStatus. Without
     * projectBean, nothing is requested and no loading dialog is shown.
     */
    private void loadProjectInfo() {
        if (this.projectBean != null) {
            this.applyStatus = this.projectBean.getApplyStatus();
            showLoadingDialog();
            BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(contex) {
                @Override
                public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
                    dismissLoadingDialog();
                    commonProjectBean = result.getData();
                    // A response with no data leaves the form blank, because setupStatusMode would
                    // dereference commonProjectBean.
                    if (commonProjectBean != null) {
                        setupStatusMode();
                    }
                }

                @Override
                public void onFaild(String code, String msg) {
                    // On failure the loading dialog closes and the form keeps its layout defaults,
                    // with no message shown.
                    dismissLoadingDialog();
                }
            };
            HashMap<String, String> reqParms = new HashMap();
            reqParms.put("token", getToken());
            reqParms.put("fkCommonProjectTid", this.projectBean.getFkCommonProjectTid());
            new ApiRequest("common.manager.getProjectInfo", reqParms, callback).send(this.contex,
                    "URL_PROJECT_330");
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, and then this method checks the ids it owns.
        super.onClick(v);
        if (v.getId() == R.id.tvRight) {
            UserInfoBean userInfo = this.app.getLoginInfoBean().getUserInfo();
            int authState = userInfo.getIsPass();
            // getIsPass drives the apply flow: 0 or 2 offers the authentication screen, 1 shows a
            // wait notice, and only 3 goes on to send. Any other value does nothing.
            if (authState == 0 || authState == 2) {
                // Each dialog is built on first use and kept, and the isShowing check stops a
                // repeated tap from showing it twice.
                if (this.freeAuthDialog == null) {
                    this.freeAuthDialog = DialogHelper.showNamedButtonsDialog(contex, "温馨提示", "您需要认证通过后，才可以创建项目",
                            false, "取消", true, "去认证", new DialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    // The authentication screen is opened for a result with
                                    // request code 606.
                                    ActivityNavigator.openDoctorAuthForResult(contex, 606);
                                }

                                @Override
                                public void onClose() {

                                }
                            });
                }
                if (this.freeAuthDialog != null && !this.freeAuthDialog.isShowing()) {
                    this.freeAuthDialog.show();
                }
            } else if (authState == 1) {
                if (this.reviewDialog == null) {
                    this.reviewDialog = DialogHelper.showNamedButtonsDialog(contex, "温馨提示",
                            "您需要认证通过后，才可以创建项目。<br/> 请耐心等待审核结果",
                            false, "", false, "确定", null);
                }

                if (this.reviewDialog != null && !this.reviewDialog.isShowing()) {
                    this.reviewDialog.show();
                }
            } else if (authState == 3) {
                // A charged project whose trimmed cost text equals "0" is rejected with a toast
                // before any request is made.
                if (isChargeMode() &&
                        "0".equals(costEdit.getText().toString().trim())) {
                    T.showShort(this, "收费项目费用不能为0");
                    return;
                }
                submitProject();
            }
        }
        if (v.getId() == R.id.etStartTime) {
            // The keyboards are closed after the date picker opens, so neither covers it.
            showDatePicker();
            if (this.keyboardUtil != null) {
                this.keyboardUtil.hideKeyboard();
            }
            // KeyBoardUtils closes the system keyboard, while keyboardUtil is only used when it is
            // not null.
            KeyBoardUtils.closeKeyBox(contex);
        }
        if (v.getId() == R.id.llCom) {
            KeyBoardUtils.closeKeyBox(contex);
            com.dpizarro.uipicker.library.picker.PickerUISettings pickerUISettings =
                    new com.dpizarro.uipicker.library.picker.PickerUISettings.Builder()
                    .withItems(pickerItems)
                    .withItemsClickables(false)
                    .withAutoDismiss(false)
                    .withUseBlur(false)
                    .build();
            // The picker settings are rebuilt from pickerItems on each tap, and slide opens it at
            // the current chargeType, so it starts on the last confirmed choice.
            pickerUI.setSettings(pickerUISettings);
            this.pickerUI.slide(this.chargeType);
        }
    }

    /**
     * Name, start date, description and duration must be non-blank after trimming. The cost,
     * receiver, account and bank fields are required only when chargeType is 1.
     */
    private boolean isFormValid() {
        return (!StringUtils.isEmpty(projectNameEdit.getText().toString().trim())) &&
                (!StringUtils.isEmpty(startTimeView.getText().toString().trim())) &&
                (!StringUtils.isEmpty(descEdit.getText().toString().trim())) &&
                (!StringUtils.isEmpty(projectDurationEdit.getText().toString().trim())) &&
                (!isChargeMode() || (!StringUtils.isEmpty(costEdit.getText()
                        .toString().trim()) &&
                        !StringUtils.isEmpty(receiverEdit.getText().toString().trim()) &&
                        !StringUtils.isEmpty(accountEdit.getText().toString().trim()) &&
                        !StringUtils.isEmpty(bankEdit.getText().toString().trim())));
    }

    private boolean isChargeMode() {
        return chargeType == 1;
    }

    /**
     * Builds the create request from the form and sends it. On success the address-book sync runs,
     * and on failure the server's message is shown in a toast.
     */
    private void submitProject() {
        showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                // A successful create does not close the loading dialog here. The dialog stays up
                // through the address-book sync, and that sync's success or failure dismisses it.
                syncAddressBook(app, CreateProjectActivity.this);
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        HashMap<String, String> reqParms = new HashMap();
        reqParms.put("token", getToken());
        reqParms.put("projectName", projectNameEdit.getText().toString().trim());
        // The project tid is sent only when projectBean exists and its tid is not empty, so a
        // blank create sends none and sending a refused project again includes it.
        String projectTid = "";
        if (this.projectBean != null) {
            projectTid = this.projectBean.getFkCommonProjectTid();
        }
        if (!StringUtils.isEmpty(projectTid)) {
            reqParms.put("fkCommonProjectTid", projectTid);
        }
        // The displayed yyyy年MM月dd日 text becomes yyyy-MM-dd followed by " 00:00:00", so the server
        // always receives midnight of the chosen day.
        String startTimeStr = startTimeView.getText().toString().trim()
                .replace("年", "-").replace("月", "-").replace("日", "");
        startTimeStr += " 00:00:00";
        reqParms.put("startTime", startTimeStr);
        reqParms.put("resume", this.descEdit.getText().toString().trim());
        if (isChargeMode()) {
            reqParms.put("beneficiary", this.receiverEdit.getText().toString().trim());
            reqParms.put("bankName", this.bankEdit.getText().toString().trim());
            reqParms.put("bankAccount", this.accountEdit.getText().toString().trim());
            // The cost is entered in whole units and sent in hundredths; for example, "25" is sent
            // as price "2500". A value too large for int makes parseInt throw.
            String costStr = this.costEdit.getText().toString().trim();
            int cost = 0;
            if (!StringUtils.isEmpty(costStr)) {
                cost = Integer.parseInt(costStr) * 100;
            }
            reqParms.put("price", String.valueOf(cost));
            reqParms.put("unitType", "1");
            // freeFlag follows chargeType: "0" for charged and "1" for free. This matches the way
            // fillRefuseData and fillCheckData read it back.
            reqParms.put("freeFlag", "0");
        } else {
            reqParms.put("freeFlag", "1");
        }
        // unitType "1" is sent for both free and charged projects.
        reqParms.put("unitType", "1");
        String num = this.projectDurationEdit.getText().toString();
        reqParms.put("num", num);
        new ApiRequest("common.manager.createProject", reqParms, callback).send(this.contex,
                "URL_PROJECT_330");
    }

    /**
     * The dialog is created once, on first use, and reused. Both buttons re-check the apply
     * button's style before dismissing, and only confirm stores the chosen time.
     */
    private void showDatePicker() {
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(contex, dateChangeListener);
            datePickerDialog.setConfirmClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The display text is set with dateFormat because submitProject and
                    // isFormValid read the date back from startTimeView.
                    selectedTime = datePickerDialog.getTime();
                    selectedTimeStr = dateTimeFormat.format(selectedTime);
                    startTimeView.setText(dateFormat.format(selectedTime));
                    ViewStyler.setTextEnabledStyle(CreateProjectActivity.this,
                            tvRight, isFormValid());
                    datePickerDialog.dismiss();
                }
            });
            datePickerDialog.setCancelClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ViewStyler.setTextEnabledStyle(CreateProjectActivity.this,
                            tvRight, isFormValid());
                    datePickerDialog.dismiss();
                }
            });
        }
        datePickerDialog.show();
    }

    /**
     * The hh pattern is the 12-hour field; this format fills only selectedTimeStr.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat
            ("yyyy-MM-dd hh:mm:ss");
    /**
     * Must match the replacements in submitProject, which turn 年 and 月 into dashes and drop 日.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Pulls address-book data changed since the last stored sync time for the logged-in user and
     * saves it through CommService. Both callbacks end by showing the apply success dialog. If the
     * stored state is not UNLOADING, no request is sent and neither callback runs.
     */
    public void syncAddressBook(BaseApplication app, Activity contex) {
        String userID = "";
        LoginInfoBean infoBean = app.getLoginInfoBean();
        if (infoBean != null) {
            UserInfoBean userInfoBean = infoBean.getUserInfo();
            if (userInfoBean != null) {
                userID = userInfoBean.getTid();
            }
        }
        // A separate local is needed because userID is reassigned above, and the anonymous
        // callback can only capture an effectively final variable.
        String userIDTmp = userID;
        BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
                dismissLoadingDialog();
                // The status DAO is opened again inside the callback, because the operator built
                // below is local to the outer method.
                StatusDBDao dbDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
                StatusDBOperator dbOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(contex));
                if (result != null) {
                    Long systemTime = result.getSystemTime();
                    boolean isSuccess = true;
                    SyncAddressBookBean syncBean = result.getData();
                    if (syncBean != null) {
                        // The save steps run in order, and any exception stops the rest and marks
                        // the sync as failed. When getCommService returns null, nothing is saved
                        // but the sync still counts as a success.
                        try {
                            CommService commService = app.getCommService();
                            if (commService != null) {
                                commService.saveAddressBookList(syncBean, userIDTmp);
                                commService.initCommonTagData(syncBean.getT_common_tag(), userIDTmp);
                                commService.savePatientIll(syncBean, userIDTmp);
                                commService.saveUserGroups(syncBean, userIDTmp);
                                commService.saveUserGroupMembers(syncBean, userIDTmp);
                                commService.saveProjects(syncBean, userIDTmp);
                                commService.saveUserInfos(syncBean, userIDTmp);
                            }
                        } catch (Exception e) {
                            // On failure the stored sync time is not moved forward, so the next
                            // sync asks again from the earlier time.
                            isSuccess = false;
                            T.showShort(contex, "初始化通讯录失败");
                        }
                    }
                    // The state is reset whether or not the save steps succeeded, so a later call
                    // can start a new sync.
                    dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
                    dismissLoadingDialog();
                    // The work-bench broadcast carries -1 after a full save and 0 after a failed
                    // one.
                    Intent wordBench = new Intent("BROAD_CASE_WORK_BENCH");
                    if (isSuccess) {
                        // The last sync time is stored, once every save step finished, under a key
                        // that ends with the user id. This keeps incremental syncs separate for each
                        // account, and the next call reads it back as updateTime.
                        dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME" + userIDTmp, String.valueOf
                                (systemTime));
                        wordBench.putExtra("INTENT_DATA", -1);
                        sendBroadcast(wordBench);
                    } else {
                        wordBench.putExtra("INTENT_DATA", 0);
                        sendBroadcast(wordBench);
                    }
                    // The success dialog refers to the project application, so it is shown even
                    // when the address-book save failed.
                    showApplySuccessDialog();

                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // A failed sync still resets the state to UNLOADING and reports the project
                // application as a success.
                dismissLoadingDialog();
                StatusDBDao dbDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
                new StatusDBOperator(dbDao, BaseApplication.getDaoSession(contex))
                        .updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
                showApplySuccessDialog();
            }


        };
        // With no stored time or an empty stored value, updateTime is "0", which asks for a sync
        // from the start.
        String syncTime = "0";
        String updateTimeValue = syncTime;
        StatusDBDao dbDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
        StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(contex));
        StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq(
                "STATUS_TYPE_SYNC_ADDRESS_TIME" + userID));
        if (statusDB != null) {
            String status = statusDB.getStatus();
            if (!StringUtils.isEmpty(status)) {
                updateTimeValue = status;
            }
        }
        // When there is no stored state row or its value is empty, this defaults to UNLOADING, so
        // a sync is allowed.
        String isUpdating = "UNLOADING";
        StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(contex, StatusDBDao.Properties.Status.eq(
                "STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
        if (statusDBUpdate != null) {
            String stateStr = statusDBUpdate.getStatus();
            if (!StringUtils.isEmpty(stateStr)) {
                isUpdating = statusDBUpdate.getStatus();
            }
        }
        // An address-book sync starts only when the stored state is UNLOADING. The state is set to
        // LOADING before the request so a second call skips it. onSuccess and onFaild set it back
        // to UNLOADING.
        if (isUpdating.equals("UNLOADING")) {
            statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "LOADING");
            HashMap<String, String> reqParms = new HashMap();
            reqParms.put("updateTime", updateTimeValue);
            reqParms.put("token", getToken());
            new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList", reqParms, callback).send(contex, true);

        }
    }


    /**
     * A new dialog is built on each call. Its confirm button sets RESULT_OK when resultMode is 0
     * and opens the project list otherwise, and finishes the activity in both cases.
     */
    private void showApplySuccessDialog() {
        DialogHelper.showNamedButtonsDialog(CreateProjectActivity.this, "申请成功", "我们会在一个工作日内给予你答复",
                false, "", false, "知道了", new DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        if (resultMode == 0) {
                            setResult(RESULT_OK);
                        } else {
                            ActivityNavigator.openProjectList(CreateProjectActivity.this);
                        }
                        finish();
                    }

                    @Override
                    public void onClose() {

                    }
                }).show();
    }

    /**
     * Fires on every change inside the date picker but only logs the values; the chosen date is
     * read in the confirm listener of showDatePicker.
     */
    DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {
        // 当年、月、日、星期发生改变时，调用此方法
        public void onChange(int years, int month, int day,
                             int day_of_week) {
            L.e(years + "years");
            L.e(month + "month");
            L.e(day + "day");
            L.e(day_of_week + " day_of_week");
        }
    };
}
