/*
 * Runs a two-page phone-number change inside one LinearLayout. Page 0 takes a country code and the
 * new number; page 1 takes the SMS verification code. The header button tvPreservation goes
 * through nextStep. On page 0 that means a local format check, a checkMobile request and a confirm
 * dialog that moves to page 1 and asks the common service for a code. On page 1 it means a length
 * check, verification through the service and an updatePhone post. The pager's currentPage field
 * is the shared state every click, countdown and page-change branch reads, and Phone and Code
 * captured on page 0 feed every later request.
 */
package com.zalsabex.askdr.common.activity.user.view;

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

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.SetUpActivity;
import com.zalsabex.askdr.common.activity.user.dr.ModifyPhoneActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.data.Constants;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.listener.CommonClickListener;
import com.zalsabex.askdr.common.listener.GetValidataCodeListener;
import com.zalsabex.askdr.common.operator.DialogOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.StyleOp;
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
 * 修改手机号view
 */
public class ModifyPhoneView extends LinearLayout implements View.OnClickListener,
        TextChangeListener {

    /**
     * Same object as activity, held as BaseActivity for loading dialogs, the app's common service,
     * the token and result handling; the constructor casts the given Context to both types, so it
     * must be a ModifyPhoneActivity.
     */
    BaseActivity context;
    private ModifyPhoneActivity activity;

    private ScrollControlViewPager viewPager;
    /**
     * Insertion order fixes the page indices: viewOne is page 0 and viewThree is page 1, matching
     * every currentPage check in this class.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    private ViewPagerAdapter viewPagerAdapter;

    private View viewOne;// 账号界面
    private View viewThree;// 验证界面

    private LinearLayout llChoose;
    private TextView tvCountyName;
    private ImageView ivChoose;
    private TextView tvCountryCode;
    private ClearEditText etPhone;

    private TextView tvCode;// 区号
    private TextView tvphone;// 手机号
    private ClearEditText etVerificationCode;// 验证码

    View registerParent;
    private ImageView ivLeft;
    private TextView tvTitle;// 标题id
    private TextView tvPreservation;// 保存
    private TextView tvModifyOne;// 修改文字
    private TextView tvModifyTwo;// 修改文字

    /**
     * These three views belong to the shared header layout, not to a page; changePageByType hides
     * them and only the countdown listener makes them visible again.
     */
    private TextView tvPrompt;// 提示
    private TextView tvSend;// 发送
    private TextView tvAgreement;// 倒计时

    /**
     * Phone and Code hold the trimmed number and dialing code from the last page-0 check; the
     * send, resend, verify and update steps read them instead of the live field text, so
     * CheckPhone must have run before page 1 is used.
     */
    private String Phone;
    private String Code;
    private String CountyName;
    private String vCode;// 验证码
    /**
     * Filled from the launching intent's INTENT_DATA extra in modifyRequest and sent or stored
     * only as its QEncodeUtil sign.
     */
    private String password;// 密码
    /**
     * Number shown as the current phone: the part of the stored sp1 value before the first comma.
     */
    private String oldphone;

    /**
     * Public and reassigned by every dialog shown here, so it refers only to the most recent one.
     */
    public Dialog commonDialog;
    /**
     * The same type value is passed to both getValidataCode and checkValidataCode, so sending and
     * checking a code use one type.
     */
    private String type = String.valueOf(15);

    public ModifyPhoneView(Context context) {
        super(context);
        // Both casts throw ClassCastException unless the context is a ModifyPhoneActivity.
        this.context = (BaseActivity)context;
        activity=(ModifyPhoneActivity)context;
        // initMainView must run first: it finds viewPager and the header views that initSubView
        // then wires the adapter and page listener onto.
        initMainView();
        initSubView();
    }

    /**
     * 初始化子页面
     */
    private void initSubView() {
        // Both pages are inflated with no parent; the adapter attaches them to the pager when it
        // asks for them.
        LayoutInflater inf = context.getLayoutInflater();
        /**
         * 输入手机页面
         */
        viewOne = inf.inflate(R.layout.view_modify_phone_one, null);
        llChoose = (LinearLayout) viewOne.findViewById(R.id.llChoose);
        tvCountyName = (TextView) viewOne.findViewById(R.id.tvCountyName);
        ivChoose = (ImageView) viewOne.findViewById(R.id.ivChoose);
        tvCountryCode = (TextView) viewOne.findViewById(R.id.tvCountryCode);
        etPhone = (ClearEditText) viewOne.findViewById(R.id.etPhone);
        etPhone.setClearDrawableID(R.drawable.del_selector);

        oldphone=(String)SPUtils.get(context,"sp1","");

        etPhone.setOnTextChangeListener(this);

        // Registers the field with the activity's keyboard handling; the touch listener asks the
        // activity to show the keyboard for this field and returns false, so the field still
        // handles the touch itself.
        activity.initKeyboard(activity, context, etPhone);
        etPhone.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.showKeyboardFor(etPhone);
                return false;
            }
        });

        llChoose.setOnClickListener(this);

        /**
         * 输入验证码页面
         */
        viewThree = inf.inflate(R.layout.view_register_input_verification,
                null);
        llChoose = (LinearLayout) viewThree.findViewById(R.id.llChoose);
        tvCode = (TextView) viewThree.findViewById(R.id.tvCode);
        tvphone = (TextView) viewThree.findViewById(R.id.tvphone);
        etVerificationCode = (ClearEditText) viewThree
                .findViewById(R.id.etVerificationCode);
        etVerificationCode.setClearDrawableID(R.drawable.del_selector);

        etVerificationCode.setOnTextChangeListener(this);
        activity.initKeyboard(activity, context, etVerificationCode);
        etVerificationCode.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                activity.showKeyboardFor(etVerificationCode);
                return false;
            }
        });


        viewList.add(viewOne);
        viewList.add(viewThree);

        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // With a limit equal to the list size (2), neither page is destroyed while the other is
        // shown, so typed text survives page switches.
        viewPager.setOffscreenPageLimit(viewList.size());

        // Sets the page-0 header texts and the current number before the first page is displayed.
        initViewPagerByUseType();
        viewPager.currentPage=0;
        viewPager.setCurrentItem(0, true);
    }

    /**
     * 初始化主页面
     */
    private void initMainView() {
        // 将提示步骤的页卡布局添加到容器中
        registerParent = inflate(context, R.layout.view_modify_phone, null);
        // Inflated with a null root, the view normally carries no layout params, so fresh
        // MATCH_PARENT params are made; either way width and height are forced to fill this
        // layout.
        LayoutParams parent = (LayoutParams) registerParent
                .getLayoutParams();
        if (parent == null) {
            parent = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }

        parent.width = LayoutParams.MATCH_PARENT;
        parent.height = LayoutParams.MATCH_PARENT;
        registerParent.setLayoutParams(parent);

        ivLeft = (ImageView) registerParent.findViewById(R.id.ivLeft);
        tvTitle = (TextView) registerParent.findViewById(R.id.tvTitle);
        tvPreservation = (TextView) registerParent
                .findViewById(R.id.tvPreservation);
        tvModifyOne = (TextView) registerParent.findViewById(R.id.tvModifyOne);
        tvModifyTwo = (TextView) registerParent.findViewById(R.id.tvModifyTwo);
        viewPager = (ScrollControlViewPager) registerParent
                .findViewById(R.id.llUpParent);

        tvPrompt = (TextView) registerParent.findViewById(R.id.tvPrompt);
        tvSend = (TextView) registerParent.findViewById(R.id.tvSend);
        tvAgreement = (TextView) registerParent.findViewById(R.id.tvAgreement);

        ivLeft.setOnClickListener(this);
        tvPreservation.setOnClickListener(this);

        // The inflated header-plus-pager layout becomes this view's only child.
        addView(registerParent);
    }

    /**
     * viewpager适配器
     */
    class ViewPagerAdapter extends PagerAdapter {
        /**
         * Serves the two pre-inflated views from viewList instead of creating views:
         * instantiateItem attaches the stored view and returns it as the page key,
         * isViewFromObject therefore compares by identity, and destroyItem detaches it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
            L.i("destroyItem-->position:" + position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // PagerAdapter's default reports every page as unchanged, so notifyDataSetChanged
            // would not rebuild the pages.
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * ViewPager用户类型初始化界面
     * void
     *
     */
    public void initViewPagerByUseType(){
        viewPager.currentPage=0;
        tvModifyOne.setText(getResources().getText(R.string.tip_modify_phone));
        tvModifyOne.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));//设置字体颜色

        // modifyRequest stores sp1 as number + "," + signed password, so split keeps the number,
        // e.g. "12345678901,abc" gives "12345678901"; an empty stored value gives an empty string.
        oldphone=(String)SPUtils.get(context,"sp1","");
        String[] name = oldphone.split(",");
        oldphone = name[0];
        tvModifyTwo.setText(getResources().getText(R.string.tip_current_phone)+oldphone);
        tvModifyTwo.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));//设置字体颜色
        tvPreservation.setText(getResources().getText(R.string.next_step));
        viewPager.setCurrentItem(0);
    }

    /**
     * ViewPager换页切换界面
     * void
     *
     */
    public void changePageByType(){
        // Called from onPageSelected once the pager settles, and rebuilds the header for
        // currentPage, which input and inputOldPhone set before moving the pager. On page 0 it
        // restores the country name and code captured by CheckPhone. Both branches hide the send,
        // countdown and prompt views; tvSend's click listener is attached here.
        tvTitle.setText(context.getResources().getString(R.string.tip_modify_phone_title));
        if(viewPager.currentPage==0){//输入手机号界面
            tvTitle.setText(context.getResources().getString(R.string.tip_modify_phone_title));
            tvPreservation.setText(context.getResources().getText(R.string.next_step));
            tvModifyOne.setText(getResources().getText(R.string.tip_modify_phone));
            tvModifyOne.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));//设置字体颜色
            tvModifyTwo.setText(getResources().getText(R.string.tip_current_phone)+oldphone);
            tvModifyTwo.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));//设置字体颜色
            tvModifyTwo.setVisibility(View.VISIBLE);
            tvCountyName.setText(CountyName);
            tvCountryCode.setText(Code);
            tvSend.setVisibility(View.GONE);
            tvSend.setOnClickListener(this);
            tvAgreement.setVisibility(View.GONE);
            tvPrompt.setVisibility(View.GONE);
        }else if(viewPager.currentPage==1){//输入手机验证码界面
            tvTitle.setText(context.getResources().getString(R.string.tip_modify_phone_title));
            tvPreservation.setText(context.getResources().getString(R.string.complete));
            tvModifyOne.setText(getResources().getText(R.string.tip_input_verification_code));
            tvModifyOne.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));//设置字体颜色
            tvPrompt.setText(context.getResources().getString(R.string.tip_register_verification_prompt));
            tvModifyTwo.setVisibility(View.GONE);
            tvSend.setVisibility(View.GONE);
            tvSend.setOnClickListener(this);
            tvAgreement.setVisibility(View.GONE);
            tvPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Receives countdown updates from the common service. The state numbers only change page-1
     * views, and any update that arrives while page 0 is shown stops the service's countdown.
     */
    GetValidataCodeListener getValidataCodeListener = new GetValidataCodeListener() {

        @Override
        public void countDownState(int coundDownStateType, int countDownTime) {
            L.i("coundDownStateType:" + coundDownStateType
                    + "|countDownTime:" + countDownTime);
            if(viewPager.currentPage==1){
                if (coundDownStateType == 13) {// 验证码第一次发送前样式
                    tvPrompt.setVisibility(View.VISIBLE);
                    tvAgreement.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.GONE);
                } else if (coundDownStateType == 10) {// 验证码倒计时样式
                    tvAgreement
                            .setTextColor(context.getResources().getColor(R.color.tomato));
                    // Shows the remaining seconds with a leading space, e.g. 42 gives " 42s".
                    tvAgreement.setText(" " + countDownTime + "s");
                } else if (coundDownStateType == 11) {// 验证码重发倒计时样式
                    tvAgreement
                            .setTextColor(context.getResources().getColor(R.color.tomato));
                    tvAgreement.setText(" " + countDownTime + "s");
                    tvPrompt.setVisibility(View.VISIBLE);
                    tvPrompt.setTextColor(context.getResources().getColor(
                            R.color.main_text_black_323232));
                    tvAgreement.setVisibility(View.VISIBLE);
                    tvSend.setVisibility(View.GONE);
                } else if (coundDownStateType == 12) {// 验证码可以从新发送样式
                    tvPrompt.setVisibility(View.GONE);
                    tvAgreement.setVisibility(View.GONE);
                    tvSend.setTextColor(context.getResources().getColor(R.color.green_color_selector));
                    tvSend.setVisibility(View.VISIBLE);
                } else if (coundDownStateType == 14) {// 验证码停止样式
                    tvPrompt.setVisibility(View.GONE);
                    tvAgreement.setVisibility(View.GONE);
                    tvSend.setVisibility(View.GONE);
                }
            }else{
                context.app.getCommService().stopCountDown();
            }

        }
    };

    /**
     * ViewPager界面改变监听
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int number) {
            changePageByType();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    public void onClick(View view) {
        // Every header-button press goes through nextStep, which chooses the step from
        // currentPage.
        if (view.getId() == R.id.tvPreservation) {
            nextStep();//下一步操作

        } else if (view.getId() == R.id.ivLeft) {//点击上方左侧关闭按钮
            // Back on page 0 leaves the activity. On page 1 it asks first, and confirming returns
            // to page 0 through inputOldPhone while keeping the typed number.
            if(viewPager.currentPage==0){
                OpenActivityOp.closeActivity(context);
            }else if(viewPager.currentPage==1){
                commonDialog = DialogOp.createCommonDialog(context, "", "验证码短信可能略有延迟，确定返回并重新开始？",false,"等待",true, "返回", new CommonClickListener() {
                    @Override
                    public void onConfirm() {
                        inputOldPhone();
                    }
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onClose() {}
                });
                commonDialog.show();
            }
        }else if (view.getId() == R.id.llChoose) {//点击选择国别
            // The picker opens with the activity's static country name only when both its static
            // name and code are set; with a null name it opens with the fixed default name, and
            // with a name but a null code nothing opens.
            if (ModifyPhoneActivity.countryName != null) {
                if (ModifyPhoneActivity.countryCode != null) {
                    OpenActivityOp.openCountryActivityForResult(context, 600,ModifyPhoneActivity.countryName);
                }
            } else {
                OpenActivityOp.openCountryActivityForResult(context, 600,"中国");
            }
        }else if(view.getId() == R.id.tvSend){//发送验证码点击处理
            // Resend asks for confirmation; confirming calls ValidataCodeRequest again with the
            // Phone and Code kept from page 0.
            if(viewPager.currentPage==1){
                int color=getResources().getColor(R.color.main_text_black_323232);
                commonDialog = DialogOp.createCommonDialog(context, "", color,false, "重新发送验证码", color,true, "取消", new CommonClickListener() {
                    @Override
                    public void onConfirm() {
                        ValidataCodeRequest();
                    }
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onClose() {}
                });
                commonDialog.show();

            }
        }
    }

    /**
     * 判断初始化状态
     */
    private void nextStep() {
        // Empty fields stop here without a dialog; onTextChanged has already shown the button
        // state for emptiness.
        if(viewPager.currentPage==0){
            if (checkRegTelAll()) {// 检查用户手机号
                CheckPhone();// 检查手机格式
            }
        }else if(viewPager.currentPage==1){
            if(checkValidateAll()){
                CheckValidateCode();
            }
        }

    }

    /**
     * 输入旧账号界面处理
     * void
     *
     */
    public void inputOldPhone(){
        // currentPage is set before setCurrentItem so the page-change listener sees the new page
        // when it rebuilds the header.
        viewPager.currentPage = 0;
        viewPager.setCurrentItem(0, true);

        Phone=etPhone.getText().toString().trim();
        if(activity!=null&&activity.keyboardUtil!=null){
            activity.keyboardUtil.hideKeyboard();
        }
        // The trimmed number is written back to the field, and the button state follows whether a
        // number is present.
        if (!StringUtils.isEmpty(Phone)) {// 手机号非空
            etPhone.setText(Phone);
            StyleOp.changeTextViewState(context, tvPreservation, true);
        }else {
            StyleOp.changeTextViewState(context, tvPreservation, false);
        }
    }

    /**
     * 输入验证码界面处理
     * void
     *
     */
    public void input(){
        // As in inputOldPhone, currentPage changes before the pager moves.
        viewPager.currentPage = 1;
        viewPager.setCurrentItem(1, true);
        if(activity!=null&&activity.keyboardUtil!=null){
            activity.keyboardUtil.hideKeyboard();
        }

        // Copies the chosen code and number onto page 1 for display, then clears any earlier
        // verification code so the complete button is judged on the cleared field.
        tvCode.setText(tvCountryCode.getText().toString().trim());
        tvphone.setText(etPhone.getText().toString().trim());
        etVerificationCode.setText("");
        vCode = etVerificationCode.getText().toString().trim();
        if (!StringUtils.isEmpty(vCode)) {// 验证码非空
            StyleOp.changeTextViewState(context, tvPreservation, true);
        }else {
            StyleOp.changeTextViewState(context, tvPreservation, false);
        }
    }

    /**
     * @return boolean
     * @todo 检查用户手机号是否为空
     */
    private boolean checkRegTelAll() {
        // Also refreshes Phone, so each edit of etPhone, through onTextChanged, updates it.
        Phone = etPhone.getText().toString().trim();
        if (!StringUtils.isEmpty(Phone)) {
            // 手机号非空
            return true;
        } else {
            // 手机号为空
            return false;
        }
    }

    /**
     * @return boolean
     * @todo 检查验证码是否为空
     */
    private boolean checkValidateAll() {
        // Likewise refreshes vCode on every edit of the verification field.
        vCode = etVerificationCode.getText().toString().trim();
        if (!StringUtils.isEmpty(vCode)) {
            // 验证码非空
            return true;
        } else {
            // 验证码为空
            return false;
        }
    }


    /**
     * 设置国别名称
     * @param countryName
     */
    public void setCountryName(String countryName){
        // Called from outside with the country picker's result; CheckPhone later reads these views
        // back into CountyName and Code.
        tvCountyName.setText(countryName);
    }

    /**
     * 设置电话区号名称
     * @param countryCode
     */
    public void setCountryCode(String countryCode){
        tvCountryCode.setText(countryCode);
    }

    /**
     * @todo 电话检查
     */
    public void CheckPhone() {
        // Snapshot of the page-0 fields; Phone, Code and CountyName set here are what the later
        // requests and changePageByType use.
        Phone = etPhone.getText().toString().trim();
        Code = tvCountryCode.getText().toString().trim();
        CountyName=tvCountyName.getText().toString().trim();
        if (Phone != null) {
            // Only "+86" gets a local check: "1234567890" (10 digits) shows the format dialog,
            // "21234567890" shows the invalid-number dialog, and "12345678901" goes on to
            // phoneRequest. Any other code goes straight to the server check.
            if (Code.equals("+86")) {
                if (Phone.length() != 11) {
                    // 格式错误,请重新输入！！
                    commonDialog = DialogOp.createCommonDialog(context, "",
                            "手机格式错误,请重新输入", false, false, null);
                    commonDialog.show();

                } else if (Phone.length() == 11 && !Phone.startsWith("1")) {
                    // 格式错误,请重新输入！！
                    commonDialog = DialogOp.createCommonDialog(context, "手机号错误",
                            "你输入的是一个无效手机号，请重新输入", false, false, null);
                    commonDialog.show();
                } else if (Phone.length() == 11 && Phone.startsWith("1")) {
                    phoneRequest();
                }
            } else {
                phoneRequest();

            }

        }
    }

    /**
     *@todo 手机号后台检查
     */
    private void phoneRequest() {
        // The loading dialog is dismissed in both callbacks. Only a response code equal to "0000"
        // opens the confirm dialog; confirming moves to page 1 and requests the SMS code, and any
        // other code leaves the page as it is.
        context.showLoadingDialog();
        RequestResultCallback<String> callback = new RequestResultCallback<String>(
                context) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                context.dismissLoadingDialog();
                if (result != null) {
                    if (result.getCode().toString().trim().equals("0000")) {
                        // 对话框二次确认手机号码
                        commonDialog= DialogOp.createCommonDialog(context,"手机号确认","我们将发送短信验证码到这个号码：" + Phone,false,true,new CommonClickListener() {
                            @Override
                            public void onConfirm() {
                                input();
                                ValidataCodeRequest();
                            }
                            @Override
                            public void onCancel() {}

							@Override
							public void onClose() {

							}
						});
                        commonDialog.show();
                    }

                }

            }

            @Override
            public void onFaild(String code, String msg) {
                context.dismissLoadingDialog();
                T.showShort(context, msg);
            }
        };
        // The server gets the code without "+", e.g. "+86" becomes "86"; an empty code is sent as
        // it is.
        String codeTmp = Code;
        if(!StringUtils.isEmpty(codeTmp)){
            codeTmp=codeTmp.replace("+", "");
        }

        Phone = etPhone.getText().toString().trim();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // Device id, app version, bare country code and the trimmed number are posted to
        // checkMobile.
        reqParms.put("deviceId", AppUtils.getMyUUID(context));
        reqParms.put("appVersion", AppUtils.getVersionName(context));
        reqParms.put("countryCode", codeTmp);
        reqParms.put("phone", Phone);
        new RequestHandler("ucenter.usersRop.checkMobile", reqParms, callback)
                .post(context);
    }
    /**
     * @todo 从倒记时回调中移除的验证码
     */
    public void removeVilidataCodeListener() {
        // Lets the owner detach this view's countdown listener from the common service so the
        // service no longer calls into this view.
        context.app.getCommService().removeVilidataCodeListener(
                getValidataCodeListener);
    }

    /**
     * @todo 获取验证码
     */
    private void ValidataCodeRequest() {
        // Uses Phone and Code from the last page-0 check, not the current field text; the listener
        // passed here receives the countdown states that startCountDown begins.
        String codeTmp = Code;
        if(!StringUtils.isEmpty(codeTmp)){
            codeTmp=codeTmp.replace("+", "");
        }
        context.app.getCommService().getValidataCode(type, Phone, codeTmp,getValidataCodeListener);
        context.app.getCommService().startCountDown();
    }

    /**
     * @todo 验证码长度检查
     */
    public void CheckValidateCode() {
        // Only a code of exactly six characters goes to the server, e.g. "12345" shows the error
        // dialog; an empty field does nothing.
        vCode = etVerificationCode.getText().toString().trim();
        if (vCode != null && vCode.length()>0) {
            if (vCode.length()==6) {
                CheckVCodeRequest();// 接注册手机验证码
            } else{
                commonDialog = DialogOp.createCommonDialog(context, "","验证码错误,请重新输入", false, false, null);
                commonDialog.show();
            }
        }
    }

    /**
     * @todo 后台验证码验证
     */
    private void CheckVCodeRequest() {
        // Verification uses the same type, the stored Phone and the bare code. Only a "0000"
        // response goes on to modifyRequest. Failure code "2013" shows the expired-code dialog and
        // "2014" the wrong-code dialog; other failure codes show nothing.
        String codeTmp = Code;
        if(!StringUtils.isEmpty(codeTmp)){
            codeTmp=codeTmp.replace("+", "");
        }
        context.app.getCommService().checkValidataCode(type, Phone,vCode, codeTmp, new RequestResultCallback<String>(context) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                if (result != null) {
                    if (result.getCode().toString().trim().equals("0000")) {
                        modifyRequest();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                if (code.equals("2013")) {
                    commonDialog = DialogOp.createCommonDialog(context, "",
                            "验证码已过期，请重新发送短信验证码", false, false, null);
                    commonDialog.show();
                }
                if (code.equals("2014")) {
                    commonDialog = DialogOp.createCommonDialog(context, "",
                            "验证码错误，请重新输入", false, false, null);
                    commonDialog.show();
                }
            }
        });
    }

    /**
     *@todo 修改手机号请求
     */
    private void modifyRequest() {
        // The loading dialog opened here is dismissed in both callbacks.
        context.showLoadingDialog();
        Intent intent=context.getIntent();
        // The password comes from the intent that launched the activity and leaves this class only
        // as its QEncodeUtil sign.
        password=intent.getStringExtra("INTENT_DATA");
        RequestResultCallback<LoginInfoBean> callback = new RequestResultCallback<LoginInfoBean>(context) {
            @Override
            public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
                context.dismissLoadingDialog();
                if (result != null) {
                    // On "0000", new login keys go into Constants and the app only when data is
                    // present. sp1 then stores number + "," + signed password, the format
                    // initViewPagerByUseType splits, and sp2 and sp3 store the bare code and
                    // country name only when they are non-empty.
                    if (result.getCode().equals("0000")) {
                        LoginInfoBean loginInfoBean = result.getData();
                        if (loginInfoBean != null) {
                            Constants.secSecretKey = loginInfoBean.getLoginSecretKey();
                            Constants.secSignKey = loginInfoBean.getLoginSignKey();
                            context.app.setLoginInfoBean(loginInfoBean);

                        }
                        String countryCode = tvCountryCode.getText().toString().trim().replace("+", "");
                        String countryName = tvCountyName.getText().toString().trim();
                        SPUtils.put(context,"sp1",etPhone.getText().toString().trim() + "," + QEncodeUtil.createSign(password));
                        if (!StringUtils.isEmpty(countryCode)) {
                            SPUtils.put(context, "sp2", countryCode);
                        }
                        if (!StringUtils.isEmpty(countryName)) {
                            SPUtils.put(context, "sp3", countryName);
                        }

                        // Hands the new number back to the caller as the INTENT_DATA extra with
                        // RESULT_OK, then finishes the activity.
                        Intent intent = new Intent(context,
                                SetUpActivity.class);
                        intent.putExtra("INTENT_DATA", Phone);
                        context.setResult(Activity.RESULT_OK, intent);
                        // 销毁activity
                        context.finish();
                    }
                }

            }

            @Override
            public void onFaild(String code, String msg) {
                context.dismissLoadingDialog();
                T.showShort(context, msg);
            }
        };
        // Phone is re-read here, before the request is sent, and the success handler's result
        // extra uses this value.
        Phone = etPhone.getText().toString().trim();
        tvCountryCode.getText().toString().trim().replace("+", "");
        intent.getIntExtra("INTENT_DATA_SEC", 1);
        String userPwd = QEncodeUtil.createSign(password);

        HashMap<String, String> reqParms = new HashMap<String, String>();
        // updatePhone is posted with the session token, the trimmed number and the signed
        // password.
        reqParms.put("token", context.getToken());
        reqParms.put("phone", Phone);
        reqParms.put("userPwd", userPwd);
        new RequestHandler("ucenter.userInfo.updatePhone", reqParms, callback).post(context);
    }

    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start,
                              int before, int count) {
        // Sets the header button state from whichever field changed; the check methods also
        // refresh Phone or vCode as a side effect.
        if (view.getId() == R.id.etPhone) {
            StyleOp.changeTextViewState(context, tvPreservation, checkRegTelAll());//检测输入框
        } else if (view.getId() == R.id.etVerificationCode) {
            StyleOp.changeTextViewState(context, tvPreservation, checkValidateAll());//检测输入框
        }
    }

}
