/*
 * Lets the user edit one profile field per launch, chosen by the int code in the launch intent's
 * "INTENT_DATA" extra. findView sets up the input widget for that code: text, ID-card or bank-card
 * keyboard, gender radios, birthday picker or title picker. It also registers listeners that keep
 * inputValue in step with the edit text and enable the save button. Saving goes to submitInfo,
 * submitIdCard or submitBankCard, which post the value to the patient or doctor update endpoint
 * according to userType. On result code "0000" each of them updates the cached login user info
 * where its branch applies, hands it back to the app, returns RESULT_OK with the new value under
 * "INTENT_DATA" and finishes.
 */
package com.zalsabex.askdr.common.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.bankcardBean;
import com.zalsabex.askdr.common.bean.user.idinfoBean;
import com.zalsabex.askdr.common.data.format.GenderFormatter;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.askdr.common.widget.datepicker.OneCellPicker;
import com.zalsabex.askdr.common.widget.datepicker.OneCellPickerDialog;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import de.greenrobot.dao.greendb.dao.CommonTagDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetBasicInfoActivity extends BaseActivity implements View.OnClickListener, TextChangeListener {

    private TextView returnView, titleView, saveView;
    private ClearEditText contentEdit;
    private LinearLayout tipLayout;
    private TextView tipText;
    private RadioGroup radioGroup;
    private RadioButton maleRadio, womanRadio;
    private LinearLayout warningLayout;
    private TextView warningText;
    /**
     * Created only for ID card (4) and bank card (9); it stays null for every other type, which is
     * why onKeyDown checks it before use.
     */
    private KeyboardUtil keyboardUtil;
    /**
     * Field selector read from the intent; when the extra is absent it defaults to 1, the birthday
     * flow.
     */
    private int infoType;
    /**
     * 0 sends to updatePatientInfo with registerFlag "1", 1 sends to updateDoctorInfo; for any
     * other value the submit methods build parameters but send no request.
     */
    private int userType;
    /**
     * The value that gets submitted: seeded from the intent, then overwritten by onTextChanged on
     * every edit, by the gender radios, or cleared for bank cards.
     */
    public String inputValue;
    /**
     * Compact yyyyMMdd birthday written only by dateChangeListener; submitInfo sends it for type 1
     * instead of inputValue.
     */
    private String selectedDate;
    private ArrayList<CommonTagDB> commonTags;
    /**
     * The title picker's current choice, matched by name; submitInfo sends selectedTagTid as
     * fkCommonTagTid for type 13.
     */
    private CommonTagDB selectedTag;
    private String selectedTagTid;

    /**
     * Filled by onActivityResult for request 702 and sent by submitInfo for types 11 and 12; they
     * are not taken from the edit text.
     */
    public String hospitalName, deptName, deptTid, hospitalTid;

    /**
     * findView must run before fillData, because findView reads the intent and binds the views
     * that every later callback uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_basic_info);
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        Intent intent = getIntent();
        // The three extras are the field code, the user type and the current value, with defaults
        // 1, 1 and null.
        infoType = intent.getIntExtra("INTENT_DATA", 1);
        userType = intent.getIntExtra("INTENT_DATA_SEC", 1);
        inputValue = intent.getStringExtra("INTENT_DATA_THI");

        returnView = (TextView) findViewById(R.id.tvReturn);
        titleView = (TextView) findViewById(R.id.tvTitle);
        saveView = (TextView) findViewById(R.id.tvPreservation);
        contentEdit = (ClearEditText) findViewById(R.id.etContent);
        // The multi-line introduction field (2) gets no clear icon; every other type does.
        if (infoType != 2) {
            // 设置X
            contentEdit.setClearDrawableID(R.drawable.del_selector);
        }
        // Routes taps on the edit text to onClick, where types 13 and 1 open a picker and type 11
        // does nothing.
        contentEdit.setOnClickListener(this);
        tipLayout = (LinearLayout) findViewById(R.id.llTip);
        tipText = (TextView) findViewById(R.id.tvTip);

        warningLayout = (LinearLayout) findViewById(R.id.llWarning);
        radioGroup = (RadioGroup) findViewById(R.id.radios);
        maleRadio = (RadioButton) findViewById(R.id.rbSexMale);
        womanRadio = (RadioButton) findViewById(R.id.rbSexWoman);
        warningText = (TextView) findViewById(R.id.tvWarning);

        if (infoType == 6) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_nickname));
            if (!StringUtils.isEmpty(inputValue)) {
                contentEdit.setText(inputValue);
            } else {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_nickname));
            }
            // The isCheckNum/num pair is set with 30 for nickname and name, 100 for address and 18
            // for the ID number; other types leave it untouched.
            contentEdit.isCheckNum = true;
            contentEdit.num = 30;
        } else if (infoType == 0) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_name));
            if (!StringUtils.isEmpty(inputValue)) {
                contentEdit.setText(inputValue);
            } else {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_name));
            }
            contentEdit.isCheckNum = true;
            contentEdit.num = 30;
        } else if (infoType == 5) {
            // Presets the radios from the cached gender: 1 checks male, 0 checks woman, and any
            // other value leaves both unchecked. This runs before the radio listener is registered
            // below, so presetting does not trigger a submit.
            if (isLogin()) {
                int sex = loginInfoBean.getUserInfo().getGender();
                if (sex == 1) {
                    maleRadio.setChecked(true);
                } else if (sex == 0) {
                    womanRadio.setChecked(true);
                }
            }
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_sex));
            // Gender has no save button, because checking a radio submits at once.
            saveView.setVisibility(View.GONE);

            contentEdit.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
        } else if (infoType == 3) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_address));
            contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_address));
            contentEdit.isCheckNum = true;
            contentEdit.num = 100;
        } else if (infoType == 4) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_id));
            if (!StringUtils.isEmpty(inputValue)) {
                contentEdit.setText(inputValue);
            } else {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_id));
            }
            contentEdit.isCheckNum = true;
            contentEdit.num = 18;
            // The warning is hidden at first and only made visible when save is pressed with a
            // length other than 18.
            warningLayout.setVisibility(View.INVISIBLE);
            // 身份证键盘
            keyboardUtil = new KeyboardUtil(this, this, contentEdit);
            // Returning false lets normal touch handling go on after the custom ID-card keyboard
            // is shown, so the cursor still moves.
            contentEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    keyboardUtil.showIDCardBoard(contentEdit);
                    contentEdit.requestFocus();
                    return false;
                }
            });
        } else if (infoType == 1) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_birthday));
            if (!StringUtils.isEmpty(inputValue)) {
                contentEdit.setText(inputValue);
            } else {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_birthday));
            }
            // Birthday cannot be focused, so a tap reaches onClick and opens the date picker
            // rather than a soft keyboard.
            contentEdit.setFocusable(false);
            contentEdit.setFocusableInTouchMode(false);
        } else if (infoType == 7) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_number));
            if (!StringUtils.isEmpty(inputValue)) {
                contentEdit.setText(inputValue);
            } else {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_number));
            }
            // Only the type 7 field shows the tip line, in a translucent text colour.
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(getResources().getText(R.string.tip_auth_info_warning_number) + "");
            tipText.setTextColor(getResources().getColor(R.color.main_text_75_trans_black_BG323232));
        } else if (infoType == 2) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_introduces));
            if (!StringUtils.isEmpty(inputValue)) {
                contentEdit.setText(inputValue);
            } else {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_introduces));
            }
            // 设置输入框高度
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) contentEdit.getLayoutParams();
            // The introduction box gets a fixed height from DensityUtils.px2dp(this, 650), and
            // gravity and single-line mode are cleared so long text wraps from the top.
            linearParams.height = (int) DensityUtils.px2dp(this, 650);
            contentEdit.setLayoutParams(linearParams);
            contentEdit.setGravity(Gravity.NO_GRAVITY);
            contentEdit.setSingleLine(false);
        } else if (infoType == 8) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_email));
            if (!StringUtils.isEmpty(inputValue)) {
                contentEdit.setText(inputValue);
            } else {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_email));
            }
        } else if (infoType == 9) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_bankcard));
            // A stored bank card number is never shown. Both branches only set the hint, and
            // clearing inputValue makes the save button start disabled, so the full number must be
            // typed again.
            if (!StringUtils.isEmpty(inputValue)) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_bankcard));
                inputValue = "";
            } else {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_bankcard));
            }

            // Number input type plus a custom keyboard shown on touch, in the same way as the ID
            // card flow.
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            // 银行卡键盘
            keyboardUtil = new KeyboardUtil(this, this, contentEdit);
            contentEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    keyboardUtil.showKeyboard(contentEdit);
                    contentEdit.requestFocus();
                    return false;
                }
            });
        } else if (infoType == 10) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_bank));
            if (!StringUtils.isEmpty(inputValue)) {
                contentEdit.setText(inputValue);
            } else {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_bank));
            }
        } else if (infoType == 11) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_hospital));
            contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_hospital));
            // Types 11 to 13 register the click listener again and are refreshed by the same call
            // in onTextChanged; all of them are picked rather than typed.
            contentEdit.setOnClickListener(this);
        } else if (infoType == 12) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_dept));
            contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_dept));
            contentEdit.setOnClickListener(this);
        } else if (infoType == 13) {
            titleView.setText(getResources().getText(R.string.tip_auth_info_title_persontitle));
            contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_persontitle));
            contentEdit.setOnClickListener(this);
        }

        // Any check change submits at once with 1 for male or 0 for woman; a cleared group stores
        // -1 and sends nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbSexMale) {
                    inputValue = String.valueOf(1);
                    submitInfo();
                } else if (checkedId == R.id.rbSexWoman) {
                    inputValue = String.valueOf(0);
                    submitInfo();
                } else {
                    inputValue = String.valueOf(-1);
                }
            }
        });

        returnView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        contentEdit.setOnTextChangeListener(this);

        // Save starts enabled only when a prefilled value survived the branches above; for bank
        // cards it was just cleared, so it starts disabled.
        if (!StringUtils.isEmpty(inputValue)) {
            // 设置焦点移到最后
            contentEdit.setSelectionEnd();
            ViewStyler.setTextEnabledStyle(this, saveView, true);
        } else {
            ViewStyler.setTextEnabledStyle(this, saveView, false);
        }

    }

    @Override
    protected void fillData() {
        // Loads the doctor titles used by the type 13 picker. It can be null, so the picker builds
        // its name list only when it is not.
        commonTags = new ChatDbUtils().getDoctorTitles(contex);
    }

    /**
     * The back text closes the keyboard and finishes without a result. Save validates by type, and
     * taps on the edit text open the picker for that type.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvReturn) {
            KeyBoardUtils.closeKeyBox(this);
            finish();
        } else if (v.getId() == R.id.tvPreservation) {
            KeyBoardUtils.closeKeyBox(this);
            // The ID number must be exactly 18 characters, or only the warning appears. An
            // 18-character value first needs the confirmation dialog, and only onConfirm calls
            // submitIdCard.
            if (infoType == 4) {
                if (inputValue.length() == 18) {

                    commonDialog =
                            DialogHelper.showCancelableDialog(this, "你确定这是你本人的身份证号？", "身份证保存成功后，如果要修改，须联系乐康的客服进行申诉处理", false, true,
                                    new DialogListener() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            submitIdCard();
                                        }

                                        @Override
                                        public void onClose() {
                                        }
                                    });
                    commonDialog.show();
                } else {
                    warningLayout.setVisibility(View.VISIBLE);
                }
            } else if (infoType == 8) {
                // Email must pass isValidEmail before submitInfo runs; otherwise only a toast is
                // shown and the screen stays open.
                if (isValidEmail(inputValue.toString())) {
                    submitInfo();
                } else {
                    T.showShort(this, "邮箱格式不正确");
                }
            } else if (infoType == 9) {
                submitBankCard();
            } else {
                submitInfo();
            }
        } else if (v.getId() == R.id.etContent) {
            // Hospital (11) does nothing on tap; its values come only through onActivityResult.
            if (infoType == 11) {
                return;
            }
            if (infoType == 13) {
                // The picker list keeps the order of commonTags, so a picked name can be mapped
                // back to its tag by searching the list.
                ArrayList<String> commStrList = new ArrayList<String>();
                if (commonTags != null) {
                    int listSize = commonTags.size();
                    for (int i = 0; i < listSize; i++) {
                        commStrList.add(commonTags.get(i).getTag_name());
                    }
                }

                final OneCellPickerDialog dialog = new OneCellPickerDialog(this, new OneCellPicker.OnChangeListener() {

                    @Override
                    public void onChange(String unit) {
                        // 个人标签
                        if (!StringUtils.isEmpty(unit)) {
                            // Matches by tag name, and the first tag with that name wins. A null
                            // or empty unit leaves the earlier selection in place.
                            for (int i = 0; i < commonTags.size(); i++) {
                                CommonTagDB db = commonTags.get(i);
                                if (db != null) {
                                    String commonName = db.getTag_name();
                                    if (unit.equals(commonName)) {
                                        selectedTag = db;
                                        selectedTagTid = db.getTid();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });
                dialog.setConfirmClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        // Only with a login and a selected tag does confirm write the tag name to
                        // the cached user and the edit text. That setText fires onTextChanged,
                        // which copies the name into inputValue and enables save.
                        // app.setLoginInfoBean is called either way.
                        if (isLogin() && selectedTag != null) {
                            loginInfoBean.getUserInfo().setCommonTagName(selectedTag.getTag_name());
                            contentEdit.setText(selectedTag.getTag_name());
                        }
                        app.setLoginInfoBean(loginInfoBean);
                    }
                });
                dialog.setDate(commStrList);
                dialog.show();
            } else if (infoType == 1) {
                showDatePicker();
            }
        }
    }

    /**
     * Back first hides the custom ID or bank keyboard and swallows the key; only a second back,
     * with the keyboard hidden, reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardUtil != null && keyboardUtil.isKeyBoardShow()) {
            keyboardUtil.hideKeyboard();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否有键入值
     */
    public boolean hasInput() {
        // Side effect: overwrites inputValue with the trimmed text, so calling it also refreshes
        // the value to submit.
        inputValue = contentEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(inputValue)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Restores the hint for the current type while inputValue is empty. At this point inputValue
     * still holds the value from before this edit, because it is refreshed further down.
     */
    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after) {
        if (StringUtils.isEmpty(inputValue)) {
            if (infoType == 6) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_nickname));
            } else if (infoType == 0) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_name));
            } else if (infoType == 5) {
                // 性别用单选框，无需提示
            } else if (infoType == 3) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_address));
            } else if (infoType == 4) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_id));
            } else if (infoType == 1) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_birthday));
            } else if (infoType == 7) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_number));
            } else if (infoType == 2) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_introduces));
            } else if (infoType == 8) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_email));
            } else if (infoType == 9) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_bankcard));
            } else if (infoType == 10) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_bank));
            } else if (infoType == 11) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_hospital));
                contentEdit.setOnClickListener(this);
            } else if (infoType == 12) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_dept));
                contentEdit.setOnClickListener(this);
            } else if (infoType == 13) {
                contentEdit.setHint(getResources().getText(R.string.tip_auth_info_input_persontitle));
                contentEdit.setOnClickListener(this);
            }

        }
        // For every type but gender, the trimmed text becomes inputValue and decides whether save
        // is enabled; for example "  Tom " gives "Tom" and enables save, while "   " disables it.
        if (5 != infoType) {
            ViewStyler.setTextEnabledStyle(this, saveView, hasInput());
            inputValue = contentEdit.getText().toString().trim();
        } else {
            ViewStyler.setTextEnabledStyle(this, saveView, hasInput());
            if (1 == infoType) {
                String birth = contentEdit.getText().toString().trim();
                if (StringUtils.isEmpty(birth)) {
                    warningLayout.setVisibility(View.INVISIBLE);
                    warningText.setVisibility(View.GONE);
                }
            }

        }
    }

    private void submitIdCard() {
        // The loading dialog is closed on every callback path. A success whose code is not "0000"
        // closes it but leaves the screen open with no message.
        showLoadingDialog();
        BaseRequest<idinfoBean> callback = new BaseRequest<idinfoBean>(this) {

            @Override
            public void onSuccess(ResultBaseBean<idinfoBean> result) {
                dismissLoadingDialog();
                if (result != null) {
                    String Code = result.getCode().toString().trim();
                    Intent intent = new Intent();
                    if (Code.equals("0000")) {

                        // The cached card number and the returned extra come from the response
                        // data's ID_CARD, not from the typed text; without a login the result
                        // intent carries no extra but RESULT_OK is still set.
                        if (infoType == 4) {
                            if (isLogin()) {
                                idinfoBean idinfoBean = result.getData();
                                loginInfoBean.getUserInfo().setCardNo(idinfoBean.getID_CARD());
                                intent.putExtra("INTENT_DATA", idinfoBean.getID_CARD());
                            }
                        }
                        app.setLoginInfoBean(loginInfoBean);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                // Code "2001" shows a dialog saying this ID card is already registered, so the
                // user can enter another; any other failure shows the server message as a toast.
                if (code.equals("2001")) {
                    if (infoType == 4) {
                        commonDialog = DialogHelper.showCancelableDialog(SetBasicInfoActivity.this, "温馨提示",
                                "此身份证已经被注册过，请重新输入", false, false, null);
                        commonDialog.show();
                    }
                } else {
                    T.showShort(SetBasicInfoActivity.this, msg);
                }
            }
        };
        // The token is always sent; cardNo is added only for type 4, which is the only type that
        // reaches this method.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        if (infoType == 4) {
            reqParms.put("cardNo", inputValue);
        }
        if (userType == 0) {
            reqParms.put("registerFlag", String.valueOf(1));
            new ApiRequest("ucenter.userInfo.updatePatientInfo", reqParms, callback).send(this);
        } else if (userType == 1) {
            new ApiRequest("ucenter.userInfo.updateDoctorInfo", reqParms, callback).send(this);
        }
    }

    private void submitBankCard() {
        showLoadingDialog();
        BaseRequest<bankcardBean> callback = new BaseRequest<bankcardBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<bankcardBean> result) {
                dismissLoadingDialog();
                if (result != null) {
                    String Code = result.getCode().toString().trim();
                    Intent intent = new Intent();
                    if (Code.equals("0000")) {

                        // As with the ID card, the cached bank account and the returned extra come
                        // from the response's CARD_NO rather than the typed number.
                        if (infoType == 9) {
                            if (isLogin()) {
                                bankcardBean bank = new bankcardBean();
                                if (result != null) {
                                    bank = result.getData();
                                }
                                loginInfoBean.getUserInfo().setBankAccount(bank.getCARD_NO());
                                intent.putExtra("INTENT_DATA", bank.getCARD_NO());
                            }
                        }
                        app.setLoginInfoBean(loginInfoBean);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(SetBasicInfoActivity.this, msg);
            }
        };
        // bankAccount carries the typed digits; routing by userType matches the other two submit
        // methods.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        if (infoType == 9) {
            reqParms.put("bankAccount", inputValue);
        }
        if (userType == 0) {
            reqParms.put("registerFlag", String.valueOf(1));
            new ApiRequest("ucenter.userInfo.updatePatientInfo", reqParms, callback).send(this);
        } else if (userType == 1) {
            new ApiRequest("ucenter.userInfo.updateDoctorInfo", reqParms, callback).send(this);
        }
    }

    /**
     * Shared save path for all plain fields and the gender radios; the request keys are chosen by
     * infoType below, and the success branch mirrors them into the cached user.
     */
    private void submitInfo() {
        showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(this) {

            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                dismissLoadingDialog();
                if (result != null) {
                    String Code = result.getCode().toString().trim();
                    Intent intent = new Intent();
                    if (Code.equals("0000")) {

                        // On "0000" each type writes its field into the cached user info and
                        // returns the value under "INTENT_DATA". Types 11 to 13 have no branch
                        // here and finish with an empty result intent.
                        if (infoType == 6) {
                            if (isLogin()) {
                                loginInfoBean.getUserInfo().setNickname(inputValue);
                                intent.putExtra("INTENT_DATA", inputValue);
                            }
                        } else if (infoType == 0) {
                            if (isLogin()) {
                                loginInfoBean.getUserInfo().setDisplayName(inputValue);
                                intent.putExtra("INTENT_DATA", inputValue);
                            }
                        } else if (infoType == 5) {
                            if (isLogin()) {
                                // Gender is stored as the number, and then inputValue is replaced
                                // by GenderFormatter's text, so the caller receives display text
                                // rather than "1" or "0".
                                loginInfoBean.getUserInfo().setGender(Integer.parseInt(inputValue));
                                inputValue = GenderFormatter.format(Integer.parseInt(inputValue));
                                intent.putExtra("INTENT_DATA", inputValue);
                            }
                        } else if (infoType == 3) {
                            if (isLogin()) {
                                loginInfoBean.getUserInfo().setAddress(inputValue);
                                intent.putExtra("INTENT_DATA", inputValue);
                            }
                        } else if (infoType == 1) {
                            if (isLogin()) {
                                // What is cached is inputValue, the displayed text built by the
                                // date picker, while the request sent selectedDate in yyyyMMdd
                                // form.
                                loginInfoBean.getUserInfo().setBirthday(inputValue);
                                intent.putExtra("INTENT_DATA", inputValue);
                            }
                        } else if (infoType == 7) {
                            if (isLogin()) {
                                loginInfoBean.getUserInfo().setUserAccount(inputValue);
                                intent.putExtra("INTENT_DATA", inputValue);
                            }
                        } else if (infoType == 2) {
                            if (isLogin()) {
                                loginInfoBean.getUserInfo().setResume(inputValue);
                                intent.putExtra("INTENT_DATA", inputValue);
                            }
                        } else if (infoType == 8) {
                            if (isLogin()) {
                                loginInfoBean.getUserInfo().setEmail(inputValue);
                                intent.putExtra("INTENT_DATA", inputValue);
                            }
                        } else if (infoType == 9) {
                            if (isLogin()) {
                                String bankAccount = "";
                                if (result != null) {
                                    bankAccount = result.getData();
                                }
                                loginInfoBean.getUserInfo().setBankAccount(bankAccount);
                                intent.putExtra("INTENT_DATA", bankAccount);
                            }
                        } else if (infoType == 10) {
                            if (isLogin()) {
                                loginInfoBean.getUserInfo().setBankName(inputValue);
                                intent.putExtra("INTENT_DATA", inputValue);
                            }
                        }
                        // The updated login bean is handed back to the app before finishing, so
                        // other screens read the new value.
                        app.setLoginInfoBean(loginInfoBean);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                // The same "2001" dialog as in submitIdCard appears only when infoType is 4; for
                // the types that reach this method the code shows no message.
                if (code.equals("2001")) {
                    if (infoType == 4) {
                        commonDialog = DialogHelper.showCancelableDialog(SetBasicInfoActivity.this, "温馨提示",
                                "此身份证已经被注册过，请重新输入", false, false, null);
                        commonDialog.show();
                    }
                } else {
                    T.showShort(SetBasicInfoActivity.this, msg);

                }
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        if (infoType == 6) {
            reqParms.put("nickname", inputValue);
        } else if (infoType == 0) {
            reqParms.put("displayName", inputValue);
        } else if (infoType == 5) {
            reqParms.put("gender", inputValue);
        } else if (infoType == 3) {
            reqParms.put("Address", inputValue);
        } else if (infoType == 1) {
            // Birthday sends the compact date from the picker, for example "19900307", not the
            // edit text.
            reqParms.put("birthday", selectedDate);
        } else if (infoType == 7) {
            // Type 7 also sends a busiCode read from preference key "sp2", which defaults to an
            // empty string.
            String Code = (String) SPUtils.get(this, "sp2", "");
            reqParms.put("busiCode", Code);
            reqParms.put("userAccount", inputValue);
        } else if (infoType == 2) {
            reqParms.put("resume", inputValue);
        } else if (infoType == 8) {
            reqParms.put("email", inputValue);
        } else if (infoType == 10) {
            reqParms.put("bankName", inputValue);
        } else if (infoType == 11) {
            // Hospital and department send both the ids and the names that onActivityResult
            // stored.
            reqParms.put("fkHospitalTid", hospitalTid);
            reqParms.put("hospital", hospitalName);
        } else if (infoType == 12) {
            reqParms.put("fkDeptTid", deptTid);
            reqParms.put("departName", deptName);
        } else if (infoType == 13) {
            reqParms.put("fkCommonTagTid", selectedTagTid);
            reqParms.put("commonTagName", inputValue);
        }

        if (userType == 0) {
            reqParms.put("registerFlag", String.valueOf(1));
            new ApiRequest("ucenter.userInfo.updatePatientInfo", reqParms, callback).send(this);
        } else if (userType == 1) {
            new ApiRequest("ucenter.userInfo.updateDoctorInfo", reqParms, callback).send(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 702 returns hospital name, department name, department id and hospital id
        // as serializable String extras. The edit text then shows "name-dept", for example "City
        // Hospital-Cardiology".
        if (resultCode == RESULT_OK && requestCode == 702) {
            if (data != null) {

                hospitalName = (String) data.getSerializableExtra("INTENT_DATA");
                deptName = (String) data.getSerializableExtra("INTENT_DATA_SEC");
                deptTid = (String) data.getSerializableExtra("INTENT_DATA_THI");
                hospitalTid = (String) data.getSerializableExtra("INTENT_DATA_FOR");
                contentEdit.setText(hospitalName + "-" + deptName);
            }
        }
    }

    /*************************************************** 邮箱验证 *********************************************************/
    public boolean isValidEmail(String email) {
        boolean result = false;
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(email);
        result = m.matches();
        return result;
    }

    /**
     * Created on the first showDatePicker call and reused later, with fresh confirm and cancel
     * listeners set on each call.
     */
    DatePickerDialog datePickerDialog;

    /**
     * 日期选择器
     */
    private void showDatePicker() {
        // Keeps the date from before this opening so cancel can undo any scrolling done in the
        // picker.
        final String oldSelectedDate = selectedDate;
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(contex, dateChangeListener);
        }
        datePickerDialog.setConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both dates go through the same yyyyMMdd format, so the check works by whole
                // days: today is allowed, and tomorrow shows a toast and returns before dismiss,
                // keeping the dialog open.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String nowtime = sdf.format(new Date());
                try {
                    // selectedDate is set only by dateChangeListener. If the picker never reported
                    // a change, the dialog just closes.
                    if (StringUtils.isEmpty(selectedDate)) {
                        datePickerDialog.dismiss();
                        return;
                    }
                    Date selectTimeDate = sdf.parse(selectedDate);
                    if (selectTimeDate.getTime() > sdf.parse(nowtime).getTime()) {
                        T.showShort(contex, "日期不能大于当天日期");
                        return;
                    }
                    if (!StringUtils.isEmpty(selectedDate)) {
                        // Splits the compact date into year, month and day for display, for
                        // example "19900307" becomes "1990年03月07日". Setting the text fires
                        // onTextChanged, which makes that display string the new inputValue.
                        String year = selectedDate.substring(0, 4) + "年";
                        String month = selectedDate.substring(4, 6) + "月";
                        String day = selectedDate.substring(6, 8) + "日";
                        String birthday = year + month + day;
                        contentEdit.setText(birthday);
                    }
                } catch (ParseException e) {
                    // A parse failure leaves the text unchanged, and the dialog still closes
                    // below.
                    e.printStackTrace();
                }
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel restores the earlier date, so values reported while scrolling are not
                // submitted.
                selectedDate = oldSelectedDate;
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
    }

    /**
     * 日期选择改变
     */
    DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {

        @Override
        public void onChange(int years, int month, int day, int day_of_week) {
            // Builds the compact date by zero-padding month and day as the picker passes them:
            // 1990, 3, 7 gives "19900307", while 1990, 12, 25 gives "19901225". day_of_week is
            // ignored.
            String str_month = month + "";
            String str_day = day + "";
            if (month < 10) {
                str_month = "0" + month;
            }
            if (day < 10) {
                str_day = "0" + day;
            }
            selectedDate = years + str_month + str_day;
        }
    };
}
