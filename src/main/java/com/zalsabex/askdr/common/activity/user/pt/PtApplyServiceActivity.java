/*
 * Collects a patient's name, ID card number and either illness details or a family situation note,
 * checks them, and submits them to start a service application with a doctor. onCreate reads three
 * intent extras before findView and setupViews, because both pick labels and visible sections from
 * serviceType and applyMode. Text listeners re-run isFormComplete to restyle the next button,
 * while onClick runs the stricter checks and then calls requestPatientApply. That request's
 * success callback either chains to requestServiceInit or opens a follow-up screen chosen by the
 * returned project type. A custom keyboard from KeyboardUtil replaces the system input method for
 * the ID card field.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.PtApplyServiceBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity itself is the TextChangeListener for the name, disease and description fields, so
 * each edit in them restyles the next button.
 */
public class PtApplyServiceActivity extends BaseActivity implements TextChangeListener {

    /**
     * When the user profile already holds a name or card number, these edits are prefilled and
     * disabled, or hidden together with their top layout.
     */
    private ClearEditText realNameEdit, idCardEdit, diseaseEdit;

    private LinearLayout illInfoLayout, infoTopLayout;

    private TextView diseaseTimeView;

    private ClearEditText diseaseDescribeEdit;

    /**
     * cardNo and displayName hold profile values, and when non-empty they win over the edit text
     * in both isFormComplete and onClick; diseaseTime mirrors the date text view and is refreshed
     * by inputWatcher.
     */
    private String cardNo, displayName, diseaseTime;

    private Button nextButton;

    private KeyboardUtil keyboardUtil;

    private InputMethodManager inputMethodManager;

    /**
     * Used only to render the picked millisecond time into diseaseTimeView; the server receives
     * the raw chooseTime instead.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Milliseconds of the picked date; it stays 0 until the picker is confirmed and is sent as
     * sickTime.
     */
    private long chooseTime;

    private DatePickerDialog datePickerDialog;

    /**
     * serviceType 3 selects family mode, and serviceType 2 together with applyMode 1 makes
     * submission go straight on to requestServiceInit.
     */
    private int serviceType;

    /**
     * Defaults to 1 when the extra is absent, whereas serviceType defaults to 0.
     */
    private int applyMode;

    private EditText familyDescEdit;

    private TextView illnessTitleView;

    /**
     * Read only for a projectType "3" result; when it is empty no family screen is opened.
     */
    private String patientApplyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_apply_service);
        Intent intent = getIntent();
        // These extras must be read before findView, which sets the button label from applyMode
        // and serviceType.
        serviceType = intent.getIntExtra("INTENT_DATA_SEC", 0);
        applyMode = intent.getIntExtra("INTENT_DATA_THI", 1);
        patientApplyId = intent.getStringExtra("INTENT_DATA");
        findView();
        setupViews();
    }

    @Override
    protected void findView() {
        realNameEdit = (ClearEditText) findViewById(R.id.et_realname);
        idCardEdit = (ClearEditText) findViewById(R.id.et_id_card);
        illInfoLayout = (LinearLayout) findViewById(R.id.ll_info);
        diseaseEdit = (ClearEditText) findViewById(R.id.et_disease);
        diseaseTimeView = (TextView) findViewById(R.id.et_disease_time);
        diseaseDescribeEdit = (ClearEditText) findViewById(R.id.et_disease_describe);
        nextButton = (Button) findViewById(R.id.btn_next);
        familyDescEdit = (EditText) findViewById(R.id.etFamilyDesc);
        illnessTitleView = (TextView) findViewById(R.id.tvIllnessDescTitle);
        realNameEdit.setOnTextChangeListener(this);
        diseaseTimeView.addTextChangedListener(inputWatcher);
        diseaseEdit.setOnTextChangeListener(this);
        diseaseDescribeEdit.setOnTextChangeListener(this);
        familyDescEdit.addTextChangedListener(inputWatcher);
        infoTopLayout = (LinearLayout) findViewById(R.id.ll_info_top);
        // The combination that submits in one step gets a "submit application" label, every other
        // combination gets "next step".
        if ((applyMode == 1) && (serviceType == 2)) {
            nextButton.setText("提交申请");
        } else {
            nextButton.setText("下一步");
        }
        // KeyboardUtil is bound to the ID card field, and the button starts disabled until
        // isFormComplete passes.
        keyboardUtil = new KeyboardUtil(this, this, idCardEdit);
        ViewStyler.setButtonEnabledStyle(this, nextButton, false);
    }

    private void setupViews() {
        // Family mode swaps the illness block for the family description box and retitles the
        // section accordingly.
        if (isFamilyMode()) {
            illnessTitleView.setText("家庭情况说明");
            familyDescEdit.setVisibility(View.VISIBLE);
            illInfoLayout.setVisibility(View.GONE);
        } else {
            illnessTitleView.setText("病情说明");
            familyDescEdit.setVisibility(View.GONE);
            illInfoLayout.setVisibility(View.VISIBLE);
        }
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setTitle("申请服务", true);
        nextButton.setOnClickListener(this);
        realNameEdit.setClearDrawableID(R.drawable.del_selector);
        realNameEdit.requestFocus();
        diseaseEdit.setClearDrawableID(R.drawable.del_selector);
        diseaseDescribeEdit.setClearDrawableID(R.drawable.del_selector);
        // idCardEdit is not registered with the activity's own listener in findView, so it gets
        // this one, which applies the same completeness check.
        idCardEdit.setOnTextChangeListener(new TextChangeListener() {

            @Override
            public void onTextChanged(ClearEditText view, CharSequence s, int start, int count,
                                      int after) {
                ViewStyler.setButtonEnabledStyle(PtApplyServiceActivity.this, nextButton,
                        isFormComplete());
            }

        });
        diseaseTimeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opening the picker also hides the ID keyboard and moves focus to the description
                // field, so the custom board does not stay open under the dialog.
                showDatePicker();
                if (keyboardUtil != null) {
                    // 取消身份证件键盘
                    keyboardUtil.hideKeyboard();
                    if (idCardEdit != null) {
                        idCardEdit.clearFocus();
                        diseaseDescribeEdit.requestFocus();
                    }
                }
            }
        });
        // 为证件号设置专属键盘
        idCardEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the system soft input is hidden and the custom ID board is shown, with
                // focus requested again around these calls so the field keeps it; losing focus
                // hides the board.
                if (hasFocus) {
                    idCardEdit.requestFocus();
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    keyboardUtil.showIDCardBoard(idCardEdit);
                    idCardEdit.requestFocus();
                } else {
                    idCardEdit.clearFocus();
                    keyboardUtil.hideKeyboard();
                }

            }

        });
        keyboardUtil.setOnKeyDownListener(new KeyboardUtil.OnKeyDownListener() {

            @Override
            public void onKeyPressed(int keyCode) {
                // Key code -3 from the custom keyboard clears focus, which through the focus
                // listener above hides the board.
                if (keyCode == -3) {
                    idCardEdit.clearFocus();
                }
            }

        });
        // With both values present the whole top block is hidden and the profile values are used;
        // otherwise each value that is present is prefilled, disabled and stripped of its clear
        // icon, and only the missing one is typed.
        if (!StringUtils.isEmpty(getUserInfoBean().getCardNo())
                && !StringUtils.isEmpty(getUserInfoBean().getDisplayName())) {
            // 有完整姓名和证件号信息时，不让用户编辑
            infoTopLayout.setVisibility(View.GONE);
            displayName = getUserInfoBean().getDisplayName();
            cardNo = getUserInfoBean().getCardNo();
        } else {
            infoTopLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(getUserInfoBean().getDisplayName())) {
                displayName = getUserInfoBean().getDisplayName();
                realNameEdit.setText(displayName);
                realNameEdit.setEnabled(false);
                realNameEdit.setCompoundDrawables(null, null, null, null);
            }

            if (!StringUtils.isEmpty(getUserInfoBean().getCardNo())) {
                cardNo = getUserInfoBean().getCardNo();
                idCardEdit.setText(cardNo);
                idCardEdit.setEnabled(false);
                idCardEdit.setCompoundDrawables(null, null, null, null);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; ivLeft then closes the input method before finishing so no
        // keyboard lingers.
        super.onClick(v);
        if (v.getId() == R.id.ivLeft) {
            closeInputMethod();
            finish();
        } else if (v.getId() == R.id.btn_next) {

            // Profile values override typed text, the same rule isFormComplete applies.
            String tempDisplayName = StringUtils.isEmpty(displayName) ? realNameEdit.getText().toString()
                    : displayName;
            String tempIdCard = StringUtils.isEmpty(cardNo) ? idCardEdit.getText().toString() : cardNo;
            String tempDiseaseDescribe = diseaseDescribeEdit.getText().toString();
            String tempDisease = diseaseEdit.getText().toString();
            String familyDesc = familyDescEdit.getText().toString();
            if (StringUtils.isEmpty(tempDisplayName)) {
                Dialog dialog = DialogHelper.showSimpleDialog((Context) this, "提示", "请输入姓名", (DialogListener) null);
                dialog.show();
            } else if (StringUtils.isEmpty(tempIdCard) || !StringUtils.IDCardValidate(tempIdCard)) {
                Dialog dialog = DialogHelper.showSimpleDialog((Context) this, "提示", "请输入正确身份证", (DialogListener) null);
                dialog.show();
            } else {
                // Each failed check shows a single prompt dialog and returns; checks run in order
                // name, ID, then disease name, time and description, or the family text in family
                // mode.
                if (!isFamilyMode()) {
                    if (StringUtils.isEmpty(tempDisease)) {
                        Dialog dialog = DialogHelper.showSimpleDialog((Context) this, "提示", "请输入疾病名称",
                                (DialogListener) null);
                        dialog.show();

                        return;
                    }
                    if (StringUtils.isEmpty(diseaseTime)) {
                        Dialog dialog = DialogHelper.showSimpleDialog((Context) this, "提示", "请选择生病时间", (DialogListener) null);
                        dialog.show();
                        return;
                    }

                    if (StringUtils.isEmpty(tempDiseaseDescribe)) {
                        Dialog dialog = DialogHelper.showSimpleDialog((Context) this, "提示", "请输入病情描述", (DialogListener) null);
                        dialog.show();
                        return;
                    }
                } else {
                    if (StringUtils.isEmpty(familyDesc)) {
                        Dialog dialog = DialogHelper.showSimpleDialog((Context) this, "提示", "请输入家庭情况描述", (DialogListener) null);
                        dialog.show();
                        return;
                    }
                }

                // Runs in both modes; if no date was picked chooseTime is 0, the epoch, which is
                // not after now, so the check passes.
                Date chooseDate = new Date(chooseTime);
                Date localDate = new Date(System.currentTimeMillis());
                if (chooseDate.after(localDate)) {
                    Dialog dialog = DialogHelper.showSimpleDialog((Context) this, "提示", "生病时间不能选择未来", (DialogListener) null);
                    dialog.show();
                    return;
                }
                // 所有流程均确认后，保存就诊人信息
                requestPatientApply(tempIdCard, tempDisplayName, tempDiseaseDescribe, tempDisease);

            }

        }


    }

    /**
     * Second request, made only from requestPatientApply's success when applyMode is 1 and
     * serviceType is 2; it sends the new patientIllTid with fixed orderType and projectType "2".
     * Success shows a one-button dialog whose confirm finishes the activity, failure toasts the
     * server message.
     */
    private void requestServiceInit(String patientIllTid) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.clear();
        reqParams.put("fkDoctorTid", getIntent().getStringExtra("INTENT_DATA_PATIENT_APPLY"));
        reqParams.put("patientIllTid", patientIllTid);
        reqParams.put("orderType", "2");
        reqParams.put("token", getToken());
        reqParams.put("projectType", "2");
        BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<PtOrderBean> result) {
                PtApplyServiceActivity.this.dismissLoadingDialog();
                DialogHelper.showNamedButtonsDialog(PtApplyServiceActivity.this.contex, "申请成功", "待医生确认后即可开始服务",
                        false, "", false, "知道了", new DialogListener() {

                            @Override
                            public void onConfirm() {
                                PtApplyServiceActivity.this.finish();
                            }

                            @Override
                            public void onClose() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        }).show();
            }

            @Override
            public void onFaild(String code, String msg) {
                PtApplyServiceActivity.this.dismissLoadingDialog();
                Utils.showToast(PtApplyServiceActivity.this.contex, msg);

            }
        };
        ApiRequest requestHandler = new ApiRequest("order.order.serviceApplyInit", reqParams,
                callback);
        requestHandler.send(contex);
    }

    /**
     * Builds the request from values onClick has already checked; family mode sends projectType
     * "3" and the family text, other modes send sickTime as chooseTime milliseconds plus illness
     * name and description.
     */
    public void requestPatientApply(String tempIdCard, String tempDisplayName,
                                    String tempDiseaseDescribe, String tempDisease) {
        BaseRequest<PtApplyServiceBean> callback = new BaseRequest<PtApplyServiceBean>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<PtApplyServiceBean> result) {
                // The returned tid identifies the created illness record and is passed on to
                // whichever follow-up step runs.
                PtApplyServiceBean applyServiceBean = result.getData();
                String patientIllTid = applyServiceBean.getTid();
                String projectTypeStr = applyServiceBean.getProjectType();
                CommonProjectBean commonProjectBean = applyServiceBean.getCommonProject();
                if ((applyMode == 1) && (serviceType == 2)) {
                    requestServiceInit(patientIllTid);
                } else {

                    // projectType "2" opens the project screen with the returned project, "3"
                    // opens the family screen only when patientApplyId is set, and any other
                    // value, empty included, opens the submit screen.
                    if (!StringUtils.isEmpty(projectTypeStr) && String.valueOf(2).equals(projectTypeStr)) {
                        ActivityNavigator.openPtApplyProjectService(PtApplyServiceActivity.this.contex, commonProjectBean, getIntent()
                                .getStringExtra("INTENT_DATA_PATIENT_APPLY"), patientIllTid, "");
                    } else if (!StringUtils.isEmpty(projectTypeStr)
                            && String.valueOf(3).equals(projectTypeStr)) {
                        if (!StringUtils.isEmpty(patientApplyId)) {
                            ActivityNavigator.openPtApplyFamilyService(PtApplyServiceActivity.this.contex, null, getIntent()
                                    .getStringExtra("INTENT_DATA_PATIENT_APPLY"), patientIllTid, "",
                                    patientApplyId);
                        }
                    } else {
                        ActivityNavigator.openPtSubmitMyService(PtApplyServiceActivity.this.contex, patientIllTid, getIntent()
                                .getStringExtra("INTENT_DATA_PATIENT_APPLY"), 0);
                    }
                    // The activity finishes after whichever of these branches ran.
                    PtApplyServiceActivity.this.contex.finish();
                }

            }

            @Override
            public void onFaild(String code, String msg) {
                // Failure logs code and message and toasts the message; the form stays open, so
                // the user can press the button again.
                L.e(code);
                L.e(msg);
                Utils.showToast(PtApplyServiceActivity.this.contex, msg);
            }
        };
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("token", getToken());
        reqParams.put("cardNo", tempIdCard);
        reqParams.put("displayName", tempDisplayName);
        reqParams.put("fkDoctorTid", getIntent().getStringExtra("INTENT_DATA_PATIENT_APPLY"));
        reqParams.put("fkPatientTid", getUserInfoBean().getTid());
        if (isFamilyMode()) {
            reqParams.put("projectType", String.valueOf(3));
            String familyInfo = familyDescEdit.getText().toString().trim();
            // familyInfo is added only when the trimmed text is non-empty.
            if (!StringUtils.isEmpty(familyInfo)) {
                reqParams.put("familyInfo", familyInfo);
            }
        } else {
            reqParams.put("sickTime", String.valueOf(chooseTime));
            reqParams.put("illDesc", tempDiseaseDescribe);
            reqParams.put("illName", tempDisease);
        }
        ApiRequest requestHandler = new ApiRequest("order.patientIll.patientApplyDetail", reqParams, callback);
        requestHandler.send(contex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the custom ID board is up, Back only hides it and returns false without calling
        // super, so the activity stays open; otherwise default Back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardUtil.isKeyBoardShow()) {
            keyboardUtil.hideKeyboard();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Attached to the date text and the family box; it recomputes diseaseTime first because
     * isFormComplete reads that field rather than the view.
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            diseaseTime = diseaseTimeView.getText().toString();
            if (isFormComplete()) {
                ViewStyler.setButtonEnabledStyle(PtApplyServiceActivity.this, nextButton, true);
            } else {
                ViewStyler.setButtonEnabledStyle(PtApplyServiceActivity.this, nextButton, false);
            }
        }
    };

    /**
     * Only logs the picked parts; the actual value is read from the dialog when confirm is
     * pressed.
     */
    DatePicker.OnChangeListener datePickerChangeListener = new DatePicker.OnChangeListener() {

        @Override
        public void onChange(int years, int month, int day, int day_of_week) {
            L.e(years + "years");
            L.e(month + "month");
            L.e(day + "day");
            L.e(day_of_week + " day_of_week");
        }
    };

    @Override
    protected void fillData() {
    }

    private void showDatePicker() {
        if (datePickerDialog == null) {
            // The dialog and its listeners are created on first use only, then the same instance
            // is shown again on later taps.
            datePickerDialog = new DatePickerDialog(contex, datePickerChangeListener);
            datePickerDialog.setConfirmClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Confirm copies the time into chooseTime and shows it formatted; setting that
                    // text fires inputWatcher, which updates diseaseTime and the button.
                    chooseTime = datePickerDialog.getTime();
                    diseaseTimeView.setText(dateFormat.format(chooseTime));
                    datePickerDialog.dismiss();

                }
            });
            datePickerDialog.setCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    datePickerDialog.dismiss();
                }
            });
        }

        datePickerDialog.show();
    }

    /**
     * Checks emptiness only, to style the button; ID format and future dates are checked in
     * onClick. Family mode needs name, ID and family text, other modes need name, ID, disease,
     * time and description.
     */
    private boolean isFormComplete() {
        String tempDisplayName = StringUtils.isEmpty(displayName) ? realNameEdit.getText()
                .toString() : displayName;
        String tempIdCard = StringUtils.isEmpty(cardNo) ? idCardEdit.getText().toString() : cardNo;
        String tempDiseaseDescribe = diseaseDescribeEdit.getText().toString();
        String tempDisease = diseaseEdit.getText().toString();
        String familyDesc = familyDescEdit.getText().toString();
        if (isFamilyMode()) {
            if (StringUtils.isEmpty(tempDisplayName) || StringUtils.isEmpty(tempIdCard) || StringUtils.isEmpty(familyDesc)) {
                return false;
            }
        } else {
            if (StringUtils.isEmpty(tempDisplayName) || StringUtils.isEmpty(tempIdCard)
                    || StringUtils.isEmpty(tempDisease) || StringUtils.isEmpty(diseaseTime)
                    || StringUtils.isEmpty(tempDiseaseDescribe)) {
                return false;
            }
        }
        return true;
    }

    private boolean isFamilyMode() {
        // serviceType 3 is the only value that switches the form to the family layout.
        return serviceType == 3;
    }

    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after) {
        // Shared callback for the name, disease and description edits, restyling the button after
        // each change.
        ViewStyler.setButtonEnabledStyle(PtApplyServiceActivity.this, nextButton,isFormComplete());
    }

}
