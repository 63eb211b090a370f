/*
 * Runs a two-step phone change inside a pager: the user enters a new number with a country code,
 * confirms it after a server check, then types the SMS code, and on success the number is saved
 * and the host activity finishes with a result. The constructor casts its context to both
 * BaseActivity and ModifyPhoneActivity and calls initTitleBar before initPages, because
 * initTitleBar finds the pager and tip views that initPages uses. viewPager.currentPage, set by
 * hand, decides what the title button, back icon, resend button and count-down callbacks do. The
 * phone, countryCode and verificationCode fields are refreshed from the inputs at each step and
 * reused by later requests.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.SetUpActivity;
import com.zalsabex.askdr.common.activity.user.dr.ModifyPhoneActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.CountDownListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.ScrollControlViewPager;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * 修改手机号
 * 1. 手机号输入页
 * 2. 验证码输入页
 */
public class ModifyPhoneView extends LinearLayout implements View.OnClickListener,
        TextChangeListener {

    /**
     * Main layout inflated in initTitleBar; it holds the header, tip texts, pager and the prompt,
     * agreement and send views shared by both steps, and is added as a child of this LinearLayout.
     */
    View rootView;

    // 標題
    private ImageView leftIcon;
    private TextView titleText;
    private TextView saveButton;


    private TextView modifyTipOne; // 这里承载的内容需要改变
    private TextView currentPhoneText; // 填写手机号时，这里是当前的绑定的手机号

    /**
     * Its public currentPage field is the step index (0 phone, 1 code) that the click, text and
     * count-down handlers read; it is assigned before each setCurrentItem call.
     */
    private ScrollControlViewPager viewPager;

    private TextView promptText;
    private TextView sendButton;
    private TextView agreementText;
    private View phoneInputPage;
    private LinearLayout chooseLayout;
    private TextView countryNameText;
    private ImageView chooseIcon;
    private TextView countryCodeText;
    private ClearEditText phoneInput;
    private View verificationPage;


    private TextView codeText;
    private TextView phoneText;
    private ClearEditText verificationInput;


    /**
     * Index 0 is the phone input page and index 1 the verification page; the adapter hands out
     * these same view objects, so the add order fixes the step numbers.
     */
    private ArrayList<View> pages = new ArrayList<View>();
    /**
     * Last trimmed phone number read from the input; requestSendCode and verifyCode send this
     * field, so it must be filled before they run.
     */
    public String phone;
    public Dialog dialog;

    private PhonePagerAdapter pagerAdapter;
    /**
     * Captured from the country views in checkPhoneAndSend; the request methods strip "+" from
     * countryCode before sending, and refreshPage writes both back into the country row on step 0.
     */
    private String countryCode, countryName;
    private String verificationCode;

    /**
     * Sent as the string "15" to both requestValidateCode and checkValidateCode of the shared
     * service.
     */
    private String countDownSeconds = String.valueOf(15);

    BaseActivity activity;
    private ModifyPhoneActivity modifyPhoneActivity;

    /**
     * The context must be a ModifyPhoneActivity that is also a BaseActivity, or one of the casts
     * throws ClassCastException.
     */
    public ModifyPhoneView(Context context) {
        super(context);
        activity = (BaseActivity) context;
        modifyPhoneActivity = (ModifyPhoneActivity) context;
        initTitleBar();
        initPages();
    }

    /**
     * Inflates both pages, binds their inputs to the text listener and the activity's keyboard,
     * then builds the adapter and opens step 0.
     */
    private void initPages() {
        LayoutInflater inf = activity.getLayoutInflater();
        phoneInputPage = inf.inflate(R.layout.view_modify_phone_one, null);
        chooseLayout = (LinearLayout)phoneInputPage.findViewById(R.id.llChoose);
        countryNameText = (TextView)phoneInputPage.findViewById(R.id.tvCountyName);
        chooseIcon = (ImageView)phoneInputPage.findViewById(R.id.ivChoose);
        countryCodeText = (TextView)phoneInputPage.findViewById(R.id.tvCountryCode);
        phoneInput = (ClearEditText)phoneInputPage.findViewById(R.id.etPhone);
        phoneInput.setClearDrawableID(R.drawable.del_selector);
        // Reads preference "sp1" with an empty default; resetToPhonePage reads it again and keeps
        // only the part before the first comma.
        savedPhone = (String)SPUtils.get(activity, "sp1","");
        phoneInput.setOnTextChangeListener(this);
        modifyPhoneActivity.initKeyboard(modifyPhoneActivity, activity, phoneInput);
        // Shows the activity's keyboard for this input and returns false, so the edit text still
        // handles the touch itself.
        phoneInput.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                modifyPhoneActivity.showKeyboardFor(phoneInput);
                return false;
            }
        });
        // Clicks on the country row reach the llChoose branch of onClick.
        chooseLayout.setOnClickListener(this);

        verificationPage = inf.inflate(R.layout.view_register_input_verification, null);
        // From here chooseLayout refers to the row on the verification page; the phone page row
        // keeps the listener set above.
        chooseLayout = (LinearLayout)verificationPage.findViewById(R.id.llChoose);
        codeText = (TextView)verificationPage.findViewById(R.id.tvCode);
        phoneText = (TextView)verificationPage.findViewById(R.id.tvphone);
        verificationInput = (ClearEditText)verificationPage.findViewById(R.id.etVerificationCode);
        verificationInput.setClearDrawableID(R.drawable.del_selector);
        verificationInput.setOnTextChangeListener(this);
        modifyPhoneActivity.initKeyboard(modifyPhoneActivity, activity, verificationInput);
        verificationInput.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                modifyPhoneActivity.showKeyboardFor(verificationInput);
                return false;
            }
        });

        pages.add(phoneInputPage);
        pages.add(verificationPage);

        pagerAdapter = new PhonePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // A limit equal to the page count (2) keeps both pages attached, so neither is destroyed
        // and re-added while switching, and typed text stays in place.
        viewPager.setOffscreenPageLimit(pages.size());
        // Fills the step 0 texts and bound number before the pager settles on item 0.
        resetToPhonePage();
        viewPager.currentPage = 0;
        viewPager.setCurrentItem(0, true);
    }

    /**
     * Inflates the main layout, sizes it to fill this view, finds the header, tip, pager and send
     * views, and routes the left icon and save button to onClick.
     */
    private void initTitleBar() {
        rootView = inflate(activity, R.layout.view_modify_phone, null);
        // A view inflated without a parent usually has no layout params, so MATCH_PARENT params
        // are created when none exist.
        LayoutParams parent = (LayoutParams) rootView.getLayoutParams();
        if (parent == null) {
            parent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        parent.width = LayoutParams.MATCH_PARENT;
        parent.height = LayoutParams.MATCH_PARENT;

        rootView.setLayoutParams(parent);
        leftIcon = (ImageView)rootView.findViewById(R.id.ivLeft);
        titleText = (TextView)rootView.findViewById(R.id.tvTitle);
        saveButton = (TextView)rootView.findViewById(R.id.tvPreservation);
        modifyTipOne = (TextView)rootView.findViewById(R.id.tvModifyOne);
        currentPhoneText = (TextView)rootView.findViewById(R.id.tvModifyTwo);

        viewPager = (ScrollControlViewPager)rootView.findViewById(R.id.llUpParent);

        promptText = (TextView)rootView.findViewById(R.id.tvPrompt);
        sendButton = (TextView)rootView.findViewById(R.id.tvSend);
        agreementText = (TextView)rootView.findViewById(R.id.tvAgreement);


        leftIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        addView(rootView);
    }

    /**
     * Puts the screen back to step 0 and shows the currently bound number taken from "sp1".
     */
    public void resetToPhonePage() {
        viewPager.currentPage = 0;
        modifyTipOne.setText(getResources().getText(R.string.tip_modify_phone));
        modifyTipOne.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));
        savedPhone = (String) SPUtils.get(this.activity, "sp1", "");
        // For a stored value like "13456789012,abc" the split keeps "13456789012"; an empty stored
        // value splits to a single empty entry, so savedPhone stays "".
        String[] name = savedPhone.split(",");
        savedPhone = name[0];
        currentPhoneText.setText(getResources().getText(R.string.tip_current_phone) + savedPhone);
        currentPhoneText.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));
        saveButton.setText(getResources().getText(R.string.next_step));
        viewPager.setCurrentItem(0);
    }

    /**
     * Called from onPageSelected to reapply the title, button label and tips for the current step;
     * both branches hide the send button, prompt and agreement, leaving the count-down listener to
     * show them again.
     */
    public void refreshPage() {
        titleText.setText(activity.getResources().getString(R.string.tip_modify_phone_title));
        if (viewPager.currentPage==0) {
            titleText.setText(activity.getResources().getString(R.string.tip_modify_phone_title));
            saveButton.setText(activity.getResources().getText(R.string.next_step));
            modifyTipOne.setText(getResources().getText(R.string.tip_modify_phone));
            modifyTipOne.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));
            currentPhoneText.setText(getResources().getText(R.string.tip_current_phone) + savedPhone);
            currentPhoneText.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));
            currentPhoneText.setVisibility(View.VISIBLE);
            // These fields hold the values captured at the last checkPhoneAndSend, so going back
            // to step 0 restores the chosen country row.
            countryNameText.setText(countryName);
            countryCodeText.setText(countryCode);
            sendButton.setVisibility(View.GONE);
            // The hidden send button still gets its click listener here, so it responds once the
            // count-down listener makes it visible.
            sendButton.setOnClickListener(this);
            agreementText.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
        } else if (viewPager.currentPage==1) {
            titleText.setText(activity.getResources().getString(R.string.tip_modify_phone_title));
            saveButton.setText(activity.getResources().getString(R.string.complete));
            modifyTipOne.setText(getResources().getText(R.string.tip_input_verification_code));
            modifyTipOne.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));
            promptText.setText(activity.getResources().getString(R.string.tip_register_verification_prompt));
            currentPhoneText.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            sendButton.setOnClickListener(this);
            agreementText.setVisibility(View.GONE);
            promptText.setVisibility(View.GONE);
        }
    }
    /**
     * Dispatches by view id: save button, left icon, country row (either page's llChoose id) and
     * the resend button.
     */
    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.tvPreservation) {
            // 保存 下一步
            submitCurrentPage();
        } else if (view.getId()==R.id.ivLeft) {
            // On step 0 the back icon closes the activity; on step 1 it returns to the phone page
            // instead of leaving.
            if (viewPager.currentPage == 0) {
                // 取消
                ActivityNavigator.finishWithTransition(activity);
            } else if (viewPager.currentPage == 1 ) {
                backToPhonePage();
            }
        } else if (view.getId() == R.id.llChoose) {
            // Opens the country picker with request code 600, passing the name stored in
            // ModifyPhoneActivity's static fields; when a name is stored but its code is null
            // nothing opens, and when no name is stored "中国" is passed.
            if(ModifyPhoneActivity.countryName!=null) {
                if(ModifyPhoneActivity.countryCode!=null) {
                    ActivityNavigator.openChooseCountryForResult(activity, 600, ModifyPhoneActivity.countryName);
                }
            } else {
                ActivityNavigator.openChooseCountryForResult(activity, 600, "中国");
            }
        }else if(view.getId()== R.id.tvSend) {
            // Resend works only on step 1; confirming the dialog calls requestSendCode with the
            // phone and country code captured before.
            if(viewPager.currentPage==1) {
                int dialogColor = getResources().getColor(R.color.main_text_black_323232);
                dialog = DialogHelper.showColoredDialog(activity, "",
                        dialogColor, false, "重新发送验证码", dialogColor, true, "取消",
                        new DialogListener() {
                            @Override
                            public void onClose() {}

                            @Override
                            public void onConfirm() {
                                requestSendCode();
                            }

                            @Override
                            public void onCancel() { }
                        });
                dialog.show();
            }
        }
    }


    /**
     * Next on step 0 validates the number and asks the server; Done on step 1 checks the code; an
     * empty input stops here with no message.
     */
    private void submitCurrentPage() {
        if (viewPager.currentPage == 0) {
            if (isPhoneValid()) {
                checkPhoneAndSend();
            }
        } else if (viewPager.currentPage == 1) {
            if (isCodeValid()) {
                checkCodeInput();
            }
        }
    }

    /**
     * Returns to step 0, hides the custom keyboard and sets the save button style from whether the
     * phone input is empty.
     */
    public void backToPhonePage() {
        viewPager.currentPage = 0;
        viewPager.setCurrentItem(0, true);
        phone = phoneInput.getText().toString().trim();


        if(modifyPhoneActivity!=null && modifyPhoneActivity.keyboardUtil!=null) {
            modifyPhoneActivity.keyboardUtil.hideKeyboard();
        }

        if(!StringUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            ViewStyler.setTextEnabledStyle(activity, saveButton, true);
        } else {
            ViewStyler.setTextEnabledStyle(activity, saveButton, false);
        }
    }

    /**
     * Moves to step 1, hides the keyboard, copies the country code and phone into the summary
     * views and clears the code input, then styles the Done button from that cleared input.
     */
    public void showVerificationPage() {
        viewPager.currentPage = 1;
        viewPager.setCurrentItem(1, true);


        if(modifyPhoneActivity!=null && modifyPhoneActivity.keyboardUtil!=null) {
            modifyPhoneActivity.keyboardUtil.hideKeyboard();
        }


        codeText.setText(countryCodeText.getText().toString().trim());
        phoneText.setText(phoneInput.getText().toString().trim());
        verificationInput.setText("");
        verificationCode = verificationInput.getText().toString().trim();
        if(!StringUtils.isEmpty(verificationCode)) {
            ViewStyler.setTextEnabledStyle(activity, saveButton, true);
        } else {
            ViewStyler.setTextEnabledStyle(activity, saveButton, false);
        }
    }



    /**
     * Only checks for a non-empty value and caches the trimmed phone; length and prefix rules live
     * in checkPhoneAndSend. Also called on every phone text change.
     */
    private boolean isPhoneValid() {
        phone = phoneInput.getText().toString().trim();
        return !StringUtils.isEmpty(phone);
    }

    /**
     * Same non-empty check for the code input, caching the trimmed code in verificationCode.
     */
    private boolean isCodeValid() {
        verificationCode = verificationInput.getText().toString().trim();
        return !StringUtils.isEmpty(verificationCode);
    }


    /**
     * Updates only the text view; the countryName field is read back from it in checkPhoneAndSend.
     */
    public void setCountryName(String countryName) {
        countryNameText.setText(countryName);
    }

    public void setCountryCode(String countryCode) {
        countryCodeText.setText(countryCode);
    }


    /**
     * With code "+86" the number must be 11 digits starting with 1: "2345678901" (10 digits) shows
     * the format error dialog, "23456789012" shows the invalid number dialog, "13456789012" goes
     * to requestPhoneCheck. Any other country code goes to the server with no local check.
     */
    public void checkPhoneAndSend() {

        phone = phoneInput.getText().toString().trim();
        countryCode = countryCodeText.getText().toString().trim();
        countryName = countryNameText.getText().toString().trim();

        if (phone != null) {
            if(countryCode.equals("+86")){
                if (phone.length() != 11) {
                    dialog = DialogHelper.showCancelableDialog(activity, "",
                            "手机格式错误,请重新输入", false, false, null);
                    dialog.show();
                } else if(phone.length() == 11 && !phone.startsWith("1")){

                    dialog = DialogHelper.showCancelableDialog(activity, "手机号错误",
                            "你输入的是一个无效手机号，请重新输入", false, false, null);
                    dialog.show();

                } else if (phone.length() == 11 && phone.startsWith("1")) {
                    requestPhoneCheck();
                }
            }else{
                requestPhoneCheck();
            }

        }
    }

    /**
     * Shows the loading dialog and posts "ucenter.usersRop.checkMobile" with device id, app
     * version, the country code without "+" and the phone. On result code "0000" the user is asked
     * to confirm the number; on another success code the loading dialog just closes; on failure
     * the server message is shown as a toast.
     */
    private void requestPhoneCheck() {
        activity.showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(activity) {

            @Override
            public void onSuccess(com.zalsabex.askdr.common.bean.ResultBaseBean<String> result) {
                activity.dismissLoadingDialog();
                if (result != null) {
                    if (result.getCode().toString().trim().equals("0000")) {
                        // 确认手机號碼
                        dialog = DialogHelper.showCancelableDialog(activity, "手机号确认", "我们将发送短信验证码到这个号码："
                                + phone, false, true, new DialogListener() {
                            @Override
                            public void onClose() { }

                            @Override
                            public void onConfirm() {
                                // The page switch comes before the send request so currentPage is
                                // already 1 when the service's count-down callbacks arrive; the
                                // listener ignores them on any other step.
                                showVerificationPage();
                                requestSendCode();
                            }

                            @Override
                            public void onCancel() { }
                        });
                        dialog.show();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                activity.dismissLoadingDialog();
                T.showShort(activity, msg);
            }

        };

        // A country code such as "+44" becomes "44" before it is sent.
        String codeTmp = countryCode;
        if (!StringUtils.isEmpty(codeTmp)) {
            codeTmp = codeTmp.replace("+", "");
        }
        phone = phoneInput.getText().toString().trim();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("deviceId", AppUtils.getMyUUID(activity));
        reqParms.put("appVersion", AppUtils.getVersionName(activity));
        reqParms.put("countryCode", codeTmp);
        reqParms.put("phone", phone);

        new ApiRequest("ucenter.usersRop.checkMobile",reqParms, callback).send(activity);
    }

    /**
     * Detaches this view's listener from the shared service, so the service no longer keeps a
     * reference to this view.
     */
    public void registerCountDown() {
        activity.app.getCommService().removeValidateCodeListener(countDownListener);
    }

    /**
     * Relies on phone and countryCode set by checkPhoneAndSend; the service reports send and
     * count-down progress to countDownListener.
     */
    private void requestSendCode() {
        String codeTmp = countryCode;
        if(!StringUtils.isEmpty(codeTmp)){
            codeTmp = codeTmp.replace("+", "");
        }
        activity.app.getCommService().requestValidateCode(countDownSeconds, phone, codeTmp, countDownListener);
    }

    /**
     * The code must be non-empty and exactly six characters: "12345" shows the error dialog,
     * "123456" goes on to verifyCode.
     */
    public void checkCodeInput() {
        verificationCode = verificationInput.getText().toString().trim();
        if (verificationCode != null && verificationCode.length() >0 ) {
            if ( verificationCode.length() == 6 ) {
                verifyCode();
            } else {
                dialog = DialogHelper.showCancelableDialog(activity, "",
                        "验证码错误,请重新输入", false, false, null);
                dialog.show();
            }
        }
    }


    /**
     * Asks the service to check the code for the cached phone and country code; result "0000"
     * leads to updatePhone. Failure code "2013" shows the dialog saying the code expired and must
     * be resent, "2014" the wrong code dialog, and other failure codes show nothing.
     */
    private void verifyCode() {
        String codeTmp = countryCode;
        if (!StringUtils.isEmpty(codeTmp)) {
            codeTmp = codeTmp.replace("+", "");
        }
        activity.app.getCommService().checkValidateCode(countDownSeconds, phone, verificationCode, codeTmp, new BaseRequest<String>(
                activity) {

            @Override
            public void onSuccess(com.zalsabex.askdr.common.bean.ResultBaseBean<String> result) {
                if (result != null) {
                    if (result.getCode().toString().trim().equals("0000")) {
                        updatePhone();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                if (code.equals("2013")) {
                    dialog = DialogHelper.showCancelableDialog(activity, "",
                            "验证码已过期，请重新发送短信验证码", false, false, null);
                    dialog.show();
                }
                if (code.equals("2014")) {
                    dialog = DialogHelper.showCancelableDialog(activity, "", "验证码错误，请重新输入", false, false,
                            null);
                    dialog.show();
                }
            }
        });

    }

    /**
     * Phone part of "sp1", shown on step 0 as the currently bound number.
     */
    private String savedPhone;
    /**
     * Shows the loading dialog and posts "ucenter.userInfo.updatePhone" with the token, the new
     * phone and, as "userPwd", the signature of the host intent's INTENT_DATA extra.
     */
    private void updatePhone() {
        activity.showLoadingDialog();

        Intent intent = activity.getIntent();
        // Stored in the field because both the success callback and the request below sign it.
        intentData= intent.getStringExtra("INTENT_DATA");

        BaseRequest<LoginInfoBean> callback = new BaseRequest<LoginInfoBean>(activity) {

            @Override
            public void onSuccess(com.zalsabex.askdr.common.bean.ResultBaseBean<LoginInfoBean> result) {
                activity.dismissLoadingDialog();
                if (result != null){
                    // On "0000" the cached login data, the stored preferences and the activity
                    // result are updated in turn; other codes only close the loading dialog.
                    if (result.getCode().equals("0000")) {
                        BaseApplication app = (BaseApplication) activity.getApplication();
                        if (activity.isLogin()) {
                            LoginInfoBean loginInfoBean = activity.loginInfoBean;
                            if (loginInfoBean != null) {
                                // Copies the login keys into the static fields of AppConstants.
                                AppConstants.loginSecretKey = loginInfoBean.getLoginSecretKey();
                                AppConstants.loginSignKey = loginInfoBean.getLoginSignKey();
                                if (loginInfoBean.getUserInfo() != null) {
                                    loginInfoBean.getUserInfo().setPhone(phone);
                                    // "sp6" becomes phone + "@" + avatar URL, or, when no URL
                                    // resolves, phone + "@" + role, such as "13456789012@2"; a
                                    // role of -1 leaves "sp6" unchanged.
                                    final String imageUrl = ImageUrlResolver.resolveImageUrlWithToken(activity,activity.loginInfoBean.getUserInfo().getAvatar() ,activity.getToken());
                                    if(!StringUtils.isEmpty(imageUrl)){
                                        SPUtils.put(activity,"sp6", phone + "@" + imageUrl);
                                    }else{
                                        int userRole = activity.loginInfoBean.getUserInfo().getUserRole();
                                        if(!StringUtils.isEmpty(userRole+"") && userRole!=-1){
                                            SPUtils.put(activity,"sp6", phone +"@" + userRole);
                                        }
                                    }
                                }
                                activity.app.setLoginInfoBean(loginInfoBean);
                            }
                        }

                        String countryCode = countryCodeText.getText().toString().trim().replace("+", "");
                        String countryName = countryNameText.getText().toString().trim();

                        // Rewrites "sp1" as new phone + "," + signature, the format that
                        // resetToPhonePage splits on the comma.
                        SPUtils.put(activity, "sp1", phoneInput.getText().toString().trim() + "," + QEncodeUtil.createSign(intentData));

                        // Country code and name are stored only when non-empty, so earlier stored
                        // values remain otherwise.
                        if(!StringUtils.isEmpty(countryCode)) {
                            SPUtils.put(activity, "sp2", countryCode);
                        }
                        if(!StringUtils.isEmpty(countryName)) {
                            SPUtils.put(activity, "sp3", countryName);
                        }

                        // This intent is not started; setResult only hands the new phone under
                        // INTENT_DATA back to the caller with RESULT_OK before finishing.
                        Intent logoutIntent = new Intent(activity, SetUpActivity.class);
                        logoutIntent.putExtra("INTENT_DATA", phone);
                        activity.setResult(Activity.RESULT_OK, logoutIntent);
                        activity.finish();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                activity.dismissLoadingDialog();
                T.showShort(activity, msg);
            }

        };
        phone = phoneInput.getText().toString().trim();
        String countryCode = countryCodeText.getText().toString().trim().replace("+", "");
        int userRole = intent.getIntExtra("INTENT_DATA_SEC",1);

        String userPwd = QEncodeUtil.createSign(intentData);
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", activity.getToken());
        reqParms.put("phone", phone);

        reqParms.put("userPwd", userPwd);


        new ApiRequest("ucenter.userInfo.updatePhone", reqParms, callback).send(activity);
    }


    /**
     * Value of the host intent's INTENT_DATA string extra, set in updatePhone.
     */
    String intentData;

    /**
     * Receives state updates from the shared service and changes the step 1 views only while
     * currentPage is 1; types other than 10 to 14 are ignored.
     */
    CountDownListener countDownListener = new CountDownListener() {
        @Override
        public void onCountDown(int coundDownStateType, int countDownTime) {
            L.i("ModifyPhone-->coundDownStateType:"+coundDownStateType+"|countDownTime:"+countDownTime);
            // 验证码发送、倒计时、重新发送，此处用于控制发送按钮样式
            if (viewPager.currentPage == 1) {
                // Type 13 shows the prompt and agreement and hides the send button.
                if (coundDownStateType == 13) {
                    // 此处不必显示发送短信
                    promptText.setVisibility(View.VISIBLE);
                    agreementText.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                } else if (coundDownStateType == 10) {
                    // Types 10 and 11 write the remaining seconds, for example " 15s"; type 11
                    // also shows the prompt and agreement and hides the send button.
                    agreementText.setTextColor(activity.getResources().getColor(R.color.tomato));
                    agreementText.setText(" " + countDownTime + "s");
                } else if (coundDownStateType == 11) {
                    agreementText.setTextColor(activity.getResources().getColor(R.color.tomato));
                    agreementText.setText(" " + countDownTime + "s");
                    promptText.setVisibility(View.VISIBLE);
                    promptText.setTextColor(activity.getResources().getColor(R.color.main_text_black_323232));
                    agreementText.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                } else if (coundDownStateType == 12) {
                    // Type 12 hides the prompt and agreement and shows the send button in the
                    // green style, which opens the resend dialog; type 14 hides all three.
                    promptText.setVisibility(View.GONE);
                    agreementText.setVisibility(View.GONE);
                    sendButton.setTextColor(activity.getResources().getColor(
                            R.color.green_color_selector));
                    sendButton.setVisibility(View.VISIBLE);
                } else if (coundDownStateType == 14) {
                    promptText.setVisibility(View.GONE);
                    agreementText.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Rebuilds texts through refreshPage each time a page becomes selected; scroll progress is
     * ignored.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            refreshPage();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Serves the same view objects from pages each time instead of creating new ones;
     * isViewFromObject compares them by identity.
     */
    class PhonePagerAdapter extends PagerAdapter {


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The held view must leave the container here because instantiateItem adds the same
            // object again, and adding a view that still has a parent throws
            // IllegalStateException.
            container.removeView(pages.get(position));
            L.i("destroyItem-->position:"+position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default PagerAdapter result is POSITION_UNCHANGED, so a data change keeps both
            // pages where they are.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * Re-evaluates the save button style for the input that changed; through isPhoneValid or
     * isCodeValid it also refreshes the phone or verificationCode field on every edit.
     */
    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after) {
        if (view.getId()==R.id.etPhone) {
            ViewStyler.setTextEnabledStyle(activity, saveButton, isPhoneValid()) ;
        } else if (view.getId() == R.id.etVerificationCode) {
            ViewStyler.setTextEnabledStyle(activity, saveButton, isCodeValid());
        }
    }

}
