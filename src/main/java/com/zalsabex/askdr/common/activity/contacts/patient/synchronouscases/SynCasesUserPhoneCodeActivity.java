/*
 * Verifies a patient's phone by SMS code, then authenticates the patient and triggers a one-off
 * record sync before finishing with RESULT_OK. onCreate reads the phone, identity number, name and
 * hospital id from the intent and immediately requests a code, and the shared countDownListener
 * swaps the timer text and the resend link as the service reports state changes. Next is enabled
 * only while the trimmed input is non-empty. A six-character code goes to checkValidateCode, then
 * healthRecord.patientAuth, then healthRecord.syncOnce, each step started from the previous step's
 * success callback.
 */
package com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.CountDownListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.H5UrlHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.HashMap;

public class SynCasesUserPhoneCodeActivity extends BaseActivity implements View.OnTouchListener,TextChangeListener{
    /**
     * Set to this activity in onCreate; used for dialogs, colours and request callbacks.
     */
    private Context context;
    private TextView tvphone,tvNullVerificationCode,tvPrompt,tvTime;
    private ImageView ivLeft;
    private Button btnNext;
    private ClearEditText etVerificationCode;
    private String phone,verificationCode;
    private KeyboardUtil keyboardUtil;
    private Dialog dialog;
    /**
     * Assigned the same value before both sending and checking a code, and printed by the
     * countdown log line.
     */
    private String requestTag;
    /**
     * Patient details from the launching intent; sent only in the patient-auth request, with
     * hospitalId also sent to the sync request.
     */
    private String identityNumber;
    private String patientName;
    private String hospitalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syn_cases_user_phone_code);
        context = this;
        // findView must run before fillData, which attaches listeners to the views it looks up.
        findView();
        fillData();
        Intent intent = getIntent();
        identityNumber = intent.getStringExtra("INTENT_DATA");
        phone = intent.getStringExtra("INTENT_DATA_SEC");
        patientName = intent.getStringExtra("INTENT_DATA_THI");
        hospitalId = intent.getStringExtra("INTENT_DATA_FOR");
        // With no phone extra the number view keeps its layout text, but the code request below is
        // still sent.
        if(phone != null) {
            tvphone.setText(phone);
        }
        // The first code is requested as soon as the screen opens, so no send button is needed for
        // it.
        sendVerificationCode();
    }

    @Override
    protected void findView(){
        tvphone = (TextView) findViewById(R.id.tvphone);
        etVerificationCode = (ClearEditText) findViewById(R.id.etVerificationCode);
        etVerificationCode.setClearDrawableID(R.drawable.del_selector);
        etVerificationCode.setOnTextChangeListener(this);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        tvNullVerificationCode = (TextView) findViewById(R.id.tvNullVerificationCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        tvPrompt=(TextView) findViewById(R.id.tvPrompt);
        tvTime=(TextView) findViewById(R.id.tvTime);
    }

    @Override
    protected void fillData(){
        ivLeft.setOnClickListener(this);
        tvNullVerificationCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        etVerificationCode.setOnTouchListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the single listener from the comm service so later countdown ticks no longer
        // reach this activity's views.
        removeCountDownListener();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLeft) {
            finish();
        } else if (v.getId() == R.id.btnNext) {
            if (hasVerificationInput())
                checkVerificationCode();
        }else if(v.getId() == R.id.tvNullVerificationCode){

            // The service number comes from the H5 URL lookup, and the literal below is used only
            // when that lookup returns an empty value.
            final String tel= H5UrlHelper.getH5Url(contex,"ASKDR_SERVICE_TEL");

            String telphone="400-000-0000";
            if(!StringUtils.isEmpty(tel)){
                telphone=tel;
            }
            // the number shown in the first dialog is also the one dialled
            final String callNumber = telphone;

            String content="手机无法接收短信，请拨打";

            // The cancel button of this dialog resends the SMS code, while confirm moves on to
            // offering a phone call.
            DialogHelper.showCodeDialog(this, "重新发送验证码", true,content, telphone ,true,"取    消", new DialogListener() {
                @Override
                public void onCancel() {
                    sendVerificationCode();
                }

                @Override
                public void onConfirm() {
                    DialogHelper.showReplyDialog(SynCasesUserPhoneCodeActivity.this, "", "你确认要拨打"+callNumber, true, "取消", true, "拨打", new DialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // ACTION_CALL starts the call directly instead of opening the dialer,
                            // so the second dialog is the only confirmation before dialling.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
                            startActivity(intent);
                        }

                        @Override
                        public void onClose() {

                        }
                    }).show();
                }

                @Override
                public void onClose() {

                }
            }).show();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.etVerificationCode) {
            // Runs for every touch event on the field and builds a new KeyboardUtil each time.
            etVerificationCode.setSelectionEnd();
            keyboardUtil = new KeyboardUtil(this, context,
                    etVerificationCode);
            keyboardUtil.showKeyboard(etVerificationCode);
            etVerificationCode.requestFocus();
        }
        // Returning false leaves the event unconsumed, so the field's own touch handling still
        // runs.
        return false;
    }

    /**
     * One listener instance is both passed to requestValidateCode and removed in onDestroy, so it must
     * stay a single field rather than a new object per send.
     */
    CountDownListener countDownListener =new CountDownListener() {
        @Override
        public void onCountDown(int coundDownStateType, int countDownTime) {
            L.i("SynCase-->coundDownStateType:" + requestTag + "|countDownTime:" + countDownTime );
            // State 13 shows the prompt and timer and hides the resend link, but leaves the timer
            // text unchanged.
            if (coundDownStateType == 13) {
                tvPrompt.setVisibility(View.VISIBLE);
                tvPrompt.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
                tvTime.setVisibility(View.VISIBLE);
                tvNullVerificationCode.setVisibility(View.GONE);
            } else if(coundDownStateType == 10||coundDownStateType == 11){
                tvTime.setTextColor(context.getResources().getColor(R.color.point_pink_ff929c));
                tvTime.setText(" " + countDownTime+"s");
                tvPrompt.setVisibility(View.VISIBLE);
                tvPrompt.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
                tvTime.setVisibility(View.VISIBLE);
                tvNullVerificationCode.setVisibility(View.GONE);
            }else if(coundDownStateType == 12){
                tvPrompt.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                tvNullVerificationCode.setTextColor(context.getResources().getColor(R.color.green_color_selector));
                tvNullVerificationCode.setVisibility(View.VISIBLE);
            }else if (coundDownStateType == 14) {
                tvPrompt.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                tvNullVerificationCode.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 取消验证码倒计时
     */
    public void removeCountDownListener(){
        app.getCommService().removeValidateCodeListener(countDownListener);
    }

    /**
     * 发送短信验证码
     */
    private void sendVerificationCode(){
        String codeTmp = "86";
        if(!StringUtils.isEmpty(codeTmp)) {
            codeTmp = codeTmp.replace("+", "");
        }
        requestTag = String.valueOf(25);
        // The country code is passed with any '+' removed, and countDownListener receives the
        // countdown updates for this send.
        app.getCommService().requestValidateCode(requestTag,phone,codeTmp,countDownListener);
    }

    /**
     * 检查验证码 输入是否正确
     */
    public void checkVerificationCode(){
        // The input is trimmed before the length check, so " 123456 " passes as six characters.
        // Empty input does nothing, and "12345" only shows the error dialog without calling the
        // server.
        String vcode=etVerificationCode.getText().toString().trim();
        if(vcode != null && vcode.length() >0){
            if(vcode.length() == 6){
                verifyCode();
            }else {
                dialog = DialogHelper.showCancelableDialog(context, "", "验证码错误,请重新输入", false, false, null);
                dialog.show();
            }
        }
    }

    /**
     * 验证验证码 是否正确
     */
    private void verifyCode(){
        showLoadingDialog();
        String codeTmp = "86";
        if(!StringUtils.isEmpty(codeTmp)) {
            codeTmp = codeTmp.replace("+", "");
        }
        requestTag = String.valueOf(25);
        String vcode = etVerificationCode.getText().toString().trim();
        // The code is read from the field again here instead of being taken from
        // checkVerificationCode.
        app.getCommService().checkValidateCode(requestTag, phone, vcode, codeTmp, new BaseRequest<String>(context) {
            @Override
            public void onSuccess(ResultBaseBean<String> resultDoctorBean) {
                dismissLoadingDialog();
                // A null result dismisses the loading dialog but starts no authentication, so the
                // user stays on this screen.
                if(resultDoctorBean!=null){
                    authenticateIdentity();

                }
            }

            @Override
            public void onFaild(String msgCode, String msg) {
                dismissLoadingDialog();
                // Only these three server codes show a message (expired code, wrong code, too many
                // attempts). Any other failure just closes the loading dialog.
                if(msgCode.equals("2013")){
                    dialog = DialogHelper.showCancelableDialog(context, "", "验证码已过期，请重新发送短信验证码", false, false, null);
                    dialog.show();
                }else if(msgCode.equals("2014")){
                    dialog = DialogHelper.showCancelableDialog(context, "", "验证码错误，请重新输入", false, false, null);
                    dialog.show();
                }else if(msgCode.equals("2303")){
                    dialog = DialogHelper.showCancelableDialog(context, "", "你操作过于频繁，请稍后重试", false, false, null);
                    dialog.show();
                }
            }

        });

    }

    /**
     * 患者身份验证
     */
    public void authenticateIdentity() {
        showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<String> resultBaseBean) {
                // The loading dialog is deliberately left open here, because syncCases runs next
                // and dismisses it when its own request returns.
                T.showShort(contex,"身份验证成功");
                syncCases();
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                // On failure the server's message is shown as-is under an
                // identity-verification-failed title.
                DialogHelper.showCancelableDialog(contex, "身份验证失败", msg, false, false,
                        null).show();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("userId", getTid());
        reqParms.put("token", getToken());
        reqParms.put("identityNumber", identityNumber);
        reqParms.put("mobile", phone);
        reqParms.put("name", patientName);
        reqParms.put("hospitalId",hospitalId);
        // Called before ApiRequest is built around the callback, so it takes effect before the
        // request is sent.
        callback.isListData();
        ApiRequest request = new ApiRequest("healthRecord.patientAuth", reqParms, callback);
        request.send(this);
    }

    /**
     * 同步检查数据
     */
    public void syncCases() {
        BaseRequest<String> callback = new BaseRequest<String>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<String> resultBaseBean) {
                dismissLoadingDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                // A sync failure is not reported: both outcomes return RESULT_OK, so the caller
                // sees success once authentication has passed.
                setResult(RESULT_OK);
                finish();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("userId", getTid());
        reqParms.put("token", getToken());
        reqParms.put("hospitalId",hospitalId);
        callback.isListData();
        ApiRequest request = new ApiRequest("healthRecord.syncOnce", reqParms, callback);
        request.send(this);
    }

    private boolean hasVerificationInput()
    {
        // Also stores the trimmed text in verificationCode as a side effect, and runs on every
        // text change and on each Next click.
        verificationCode = etVerificationCode.getText().toString().trim();

        return !TextUtils.isEmpty(verificationCode);
    }

    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start, int before, int count) {

        // Whitespace-only input such as "   " trims to empty and keeps Next disabled.
        ViewStyler.setButtonEnabledStyle(context, btnNext, hasVerificationInput());
    }
}
