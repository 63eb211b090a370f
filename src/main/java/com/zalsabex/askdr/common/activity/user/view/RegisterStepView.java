/*
 * Drives a three-page phone flow (phone number, SMS code, password) inside a ViewPager, for either
 * registration or password reset depending on the business type given to the constructor. The Next
 * button goes through nextStep, which branches on currTypeUse and currRegType: the phone step
 * validates the number and calls the checkMobile endpoint, the code step verifies the SMS code
 * through CommService, and the password step registers or resets the password and then logs in.
 * The jumpTo methods move between pages and keep currRegType, viewPager.currentPage and the
 * CommService countdown in step, while the countdown listener updates the bottom texts only while
 * page 1 is shown. The fields phone, vCode, password and countryCode are shared between steps and
 * are re-read from the inputs before requests rather than kept in sync.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.app.Dialog;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.ForgetPasswordActivity;
import com.zalsabex.askdr.common.activity.user.RegisterActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.Constants;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.listener.CommonClickListener;
import com.zalsabex.askdr.common.listener.GetValidataCodeListener;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.DialogOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.StyleOp;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.ScrollControlViewPager;
import com.zalsabex.base.widget.view.TextChangeListener;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * M is the hosting activity. The constructor casts it to RegisterActivity or
 * ForgetPasswordActivity according to the business type, so the host must match that type. The
 * view listens to its own clicks and to text changes of its three ClearEditText inputs.
 */
public class RegisterStepView<M extends BaseActivity>  extends LinearLayout implements View.OnClickListener,TextChangeListener{
	/**
	 * Host activity, used for resources, dialogs, the loading dialog and access to
	 * app.getCommService().
	 */
	M context;
	/**
	 * Holds the dialog created most recently; each prompt overwrites it, so only the latest dialog
	 * is reachable through this field.
	 */
	public Dialog commonDialog;

	public static final int TYPE_USE_REGISTER = 1;// 注册流程
	public static final int TYPE_USE_FORGET_PASSWORD = 2;// 忘记密码流程

	/**
	 * Step constants. The jumpTo methods pair them with pager positions: phone step is page 0,
	 * code step is page 1, password step is page 2.
	 */
	public static final int TYPE_REG_TEL = 11;// 手机号输入页面
	public static final int TYPE_REG_CODE = 12;// 验证码输入页面
	public static final int TYPE_REG_PASSWORD = 13;// 设置密码页面

	private ArrayList<CommonTagDB> commonTagList;
	private int BOTTOM_MENU_TYPE = 1;
	View registerParent;
	private LinearLayout llBack;
	private TextView tvCancel, tvTips, tvAgreement, tvSend, tvPrompt;
	private Button btnNext, btnSpace;

	public ScrollControlViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private ArrayList<View> viewList = new ArrayList<View>();

	/**
	 * The three page views; initSubView adds them to viewList in this order, which fixes their
	 * pager positions.
	 */
	public View vLinTel, vLinCode, vLinPassword;
	private TextView tvCountryCode;// 选择国家和地区
	private LinearLayout llChoose;

	private ClearEditText etPhone, etVerificationCode, etPassword;
	/**
	 * Only the host field that matches the business type is assigned and the other stays null, so
	 * later code null-checks both before touching keyboardUtil.
	 */
	private RegisterActivity activity;
	private ForgetPasswordActivity Activity;
	private KeyboardUtil keyboardUtil;
	private TextView tvCountyName;

	/**
	 * Shared values refreshed from the views at specific points (check methods, request setup);
	 * between those points they can differ from what is on screen.
	 */
	private String phone, vCode, password, countryCode;// 手机号，验证码，密码，国家码
	/**
	 * Business code sent as busiCode and to the SMS code calls: "13" for registration, "14" for
	 * password reset, set in initSubView.
	 */
	public String type;// 注册还是忘记密码

	private int currTypeUse;// 1 注册  2 忘记密码
	/**
	 * Current step, set only by the jumpTo methods and forgetPassword and read by nextStep and
	 * changePageByType; starts at the phone step.
	 */
	private int currRegType = TYPE_REG_TEL;
	private TextView tvPhone,tvCode;
	private ImageView ivDisplay;
	/**
	 * Password visibility flag, false at start so the password is masked until the eye icon is
	 * tapped.
	 */
	private boolean isDisplay;

	/**
	 * Order matters here: the context, host cast and currTypeUse must be set before initSubView,
	 * which branches on currTypeUse and calls host keyboard methods, and initMainView must run
	 * first because initSubView uses viewPager, btnNext and the bottom texts. A business type
	 * other than 1 or 2 leaves both hosts null and type unset.
	 */
	public RegisterStepView(M context,int businessType) {
		super(context);
		this.context=context;
		if(businessType==TYPE_USE_REGISTER){
			activity = (RegisterActivity) context;
		}else if(businessType==TYPE_USE_FORGET_PASSWORD){
			Activity = (ForgetPasswordActivity) context;
		}
		this.currTypeUse=businessType;
		initMainView();
		initSubView();
	}

	/**
	 * Relabels the screen on every page selection. It reads currRegType instead of the position,
	 * which is why the jumpTo methods set currRegType before calling setCurrentItem.
	 */
	ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			changePageByType();
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int position) {
			
		}
	};
	
	

	/**
	 * Inflates the shared frame (header, pager, bottom texts, Next button), forces it to fill this
	 * LinearLayout, wires the click listeners and attaches it.
	 */
	public void initMainView() {
		registerParent = inflate(context, R.layout.view_register_parent, null);
		LinearLayout.LayoutParams parent=(LinearLayout.LayoutParams) registerParent.getLayoutParams();
		// Inflating with a null root gives a view with no LayoutParams, so this branch normally
		// creates them.
		if (parent == null) {
			parent = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		}
		parent.width = LinearLayout.LayoutParams.FILL_PARENT;
		parent.height = LinearLayout.LayoutParams.FILL_PARENT;
		registerParent.setLayoutParams(parent);
		llBack = (LinearLayout) registerParent.findViewById(R.id.llBack);
		tvCancel = (TextView) registerParent.findViewById(R.id.tvCancel);
		tvTips = (TextView) registerParent.findViewById(R.id.tvTips);
		viewPager = (ScrollControlViewPager) registerParent.findViewById(R.id.view_pager);
		tvAgreement = (TextView) registerParent.findViewById(R.id.tvAgreement);
		tvPrompt = (TextView) registerParent.findViewById(R.id.tvPrompt);
		tvSend = (TextView) registerParent.findViewById(R.id.tvSend);
		btnNext = (Button) registerParent.findViewById(R.id.btnNext);

		tvCancel.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		addView(registerParent);
	}

	/**
	 * Sets the business code, inflates the three pages, hooks text-change and touch listeners and
	 * fills the pager. The registration host opens its keyboard through showKeyboard for the
	 * numeric fields, the reset host through showNumberKeyboard, and both use showAbcKeyboard for
	 * the password field.
	 */
	public void initSubView() {
		if(currTypeUse==TYPE_USE_REGISTER){
			type="13";// 注册的业务编码-手机号
		}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
			type="14";// 忘记密码的业务编码-手机号
		}
		LayoutInflater inf = context.getLayoutInflater();

		vLinTel = inf.inflate(R.layout.view_register_input_phoneno, null);
		etPhone = (ClearEditText) vLinTel.findViewById(R.id.etPhone);
		etPhone.setClearDrawableID(R.drawable.del_selector);
		etPhone.setOnTextChangeListener(this);
		tvCountryCode = (TextView) vLinTel.findViewById(R.id.tvCountryCode);
		tvCountyName = (TextView) vLinTel.findViewById(R.id.tvCountyName);
		llChoose = (LinearLayout) vLinTel.findViewById(R.id.llChoose);
		llChoose.setOnClickListener(this);
		// Initial values are whatever the layouts prefill; the fields are read again before any
		// request.
		phone = etPhone.getText().toString().trim();
		countryCode = tvCountryCode.getText().toString().trim();
		etPhone.setSelectionEnd();

		// 初始化号码键盘
		if(currTypeUse==TYPE_USE_REGISTER){
			activity.initKeyboard(activity, context, etPhone);
			// Returning false lets the EditText still handle the touch itself (focus, cursor)
			// after the host keyboard is shown.
			etPhone.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					activity.showKeyboard(etPhone);
					return false;
				}
			});
		}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
			Activity.initKeyboard(Activity, context, etPhone);
			etPhone.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Activity.showNumberKeyboard(etPhone);
					return false;
				}
			});
		}
		
		vLinCode = inf.inflate(R.layout.view_register_input_verification, null);
		etVerificationCode = (ClearEditText) vLinCode.findViewById(R.id.etVerificationCode);
		etVerificationCode.setClearDrawableID(R.drawable.del_selector);
		etVerificationCode.setOnTextChangeListener(this);
		tvPhone = (TextView) vLinCode.findViewById(R.id.tvphone);
		tvCode= (TextView) vLinCode.findViewById(R.id.tvCode);
		vCode = etVerificationCode.getText().toString().trim();
		etVerificationCode.setSelectionEnd();

		// 初始化验证码号码键盘
		if(currTypeUse==TYPE_USE_REGISTER){
			activity.initKeyboard(activity, context, etVerificationCode);
			etVerificationCode.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					activity.showKeyboard(etVerificationCode);
					return false;
				}
			});
		}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
			Activity.initKeyboard(Activity, context, etVerificationCode);
			etVerificationCode.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Activity.showNumberKeyboard(etVerificationCode);
					return false;
				}
			});
		}
		
		vLinPassword = inf.inflate(R.layout.view_register_input_password, null);
		etPassword = (ClearEditText) vLinPassword.findViewById(R.id.etPassword);
		etPassword.setClearDrawableID(R.drawable.del_selector);
		etPassword.setOnTextChangeListener(this);
		
		ivDisplay = (ImageView) vLinPassword.findViewById(R.id.ivDisplay);
		ivDisplay.setOnClickListener(this);
		
		password = etPassword.getText().toString().trim();
		etPassword.setSelectionEnd();

		//初始化输入密码键盘
		if(currTypeUse==TYPE_USE_REGISTER){
			activity.initKeyboard(activity, context, etPassword);
			etPassword.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					activity.showAbcKeyboard(etPassword);
					return false;
				}
			});
		}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
			Activity.initKeyboard(Activity, context, etPassword);
			etPassword.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Activity.showAbcKeyboard(etPassword);
					return false;
				}
			});
		}
		
		// Adding in this order makes the phone page position 0, the code page 1 and the password
		// page 2, which the adapter and the jumpTo methods rely on.
		viewList.add(vLinTel);
		viewList.add(vLinCode);
		viewList.add(vLinPassword);
		
		viewPagerAdapter=new ViewPagerAdapter();
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// A limit equal to the page count keeps all three pages alive in the pager, so typed input
		// stays in place when paging back and forth.
		viewPager.setOffscreenPageLimit(viewList.size());
		// 初始化ViewPager
		initViewPagerByUseType();
		// Next starts disabled; onTextChanged enables it once the phone field has non-blank text.
		StyleOp.changeButtonState(context, btnNext, false);
		// currentPage is a field of ScrollControlViewPager that this class maintains alongside
		// setCurrentItem; onClick and the countdown listener read it to decide which page is
		// showing.
		viewPager.currentPage = 0;
		viewPager.setCurrentItem(0, true);
	}

	/**
	 * Sets the first-page header and button labels for the flow. The reset flow also shows the
	 * cancel text and hides the agreement, send and prompt texts, which the registration flow
	 * keeps.
	 */
	public void initViewPagerByUseType(){
		viewPager.currentPage = 0;
		
		if(currTypeUse==TYPE_USE_REGISTER){
			llBack.setVisibility(View.GONE);
			tvCancel.setVisibility(View.GONE);
			tvTips.setText(context.getResources().getString(R.string.tip_input_your_phone_no));
			btnNext.setText(context.getResources().getString(R.string.register));
			viewPager.setCurrentItem(0);
		}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
			tvCancel.setVisibility(View.VISIBLE);
			tvTips.setText(context.getResources().getString(R.string.tip_input_forget_phone_no));
			btnNext.setText(context.getResources().getString(R.string.forgetpassword));
			viewPager.setCurrentItem(0);
			tvAgreement.setVisibility(View.GONE);
			tvSend.setVisibility(View.GONE);
			tvPrompt.setVisibility(View.GONE);
		}
	
	}
	
	public void setPhone(String phone){
		etPhone.setText(phone);
	}
	
	public void setCountryName(String countryName){
		tvCountyName.setText(countryName);
	}

	/**
	 * checkPhone reads this text back, and the exact value "+86" switches on the 11-digit rule.
	 */
	public void setCountryCode(String countryCode){
		tvCountryCode.setText(countryCode);
	}
	
	
	
	/**
	 * Relabels the header and Next button from currTypeUse and currRegType. Both flows share the
	 * structure and differ only in their labels. On the code step it copies the country code and
	 * phone into the code page and hides the bottom texts, which the countdown listener shows
	 * again on its next update.
	 */
	public void changePageByType(){
		if(currTypeUse==TYPE_USE_REGISTER){
			tvTips.setText(context.getResources().getString(R.string.tip_input_your_phone_no));
			if(currRegType==TYPE_REG_TEL){
				btnNext.setText(context.getResources().getText(R.string.register));
			}else if(currRegType==TYPE_REG_CODE){
				btnNext.setText(context.getResources().getText(R.string.next_step));
				tvCode.setText(tvCountryCode.getText().toString().trim());
				tvPhone.setText(etPhone.getText().toString().trim());
				tvTips.setText(context.getResources().getString(R.string.tip_input_verification_code));
				tvPrompt.setText(context.getResources().getString(R.string.tip_register_verification_prompt));
				tvSend.setVisibility(View.GONE);
				tvSend.setOnClickListener(this);
				tvAgreement.setVisibility(View.GONE);
				tvPrompt.setVisibility(View.GONE);
			}else if(currRegType==TYPE_REG_PASSWORD){
				btnNext.setText("完  成");
				tvTips.setText(context.getResources().getString(R.string.tip_input_login_password_title));
				tvSend.setVisibility(View.GONE);
				tvAgreement.setVisibility(View.GONE);
				tvPrompt.setVisibility(View.GONE);
			}
		}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
			tvTips.setText(context.getResources().getString(R.string.tip_input_forget_phone_no));
			if(currRegType==TYPE_REG_TEL){
				btnNext.setText(context.getResources().getText(R.string.forgetpassword));
			}else if(currRegType==TYPE_REG_CODE){
				btnNext.setText(context.getResources().getText(R.string.next_step));
				tvCode.setText(tvCountryCode.getText().toString().trim());
				tvPhone.setText(etPhone.getText().toString().trim());
				tvTips.setText(context.getResources().getString(R.string.tip_input_verification_code));
				tvPrompt.setText(context.getResources().getString(R.string.tip_register_verification_prompt));
				tvSend.setVisibility(View.GONE);
				tvSend.setOnClickListener(this);
				tvAgreement.setVisibility(View.GONE);
				tvPrompt.setVisibility(View.GONE);
			}else if(currRegType==TYPE_REG_PASSWORD){
				btnNext.setText(context.getResources().getString(R.string.complete));
				tvTips.setText(context.getResources().getString(R.string.tip_input_login_password_title));
				tvSend.setVisibility(View.GONE);
				tvAgreement.setVisibility(View.GONE);
				tvPrompt.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Switches this view into the reset flow at the phone step; currRegType is set before
	 * setCurrentItem so the page listener relabels for the new step.
	 */
	private void forgetPassword() {
		this.currTypeUse = TYPE_USE_FORGET_PASSWORD;
		currRegType=TYPE_REG_TEL;
		viewPager.setCurrentItem(0, true);
	}
	
	/**
	 * Refreshes the phone field and reports whether the trimmed number is non-empty; input of only
	 * spaces yields false.
	 */
	private boolean checkRegTelAll() {
		boolean falg = false;
		phone = etPhone.getText().toString().trim();
		if (!StringUtils.isEmpty(phone)) {
			falg = true;
		}
		return falg;
	}
	
	/**
	 * Also sets the code text to bold when it is non-empty and to normal when it is empty, so the
	 * weight follows typing through onTextChanged.
	 */
	private boolean checkValidateAll() {
		boolean falg = false;
		vCode = etVerificationCode.getText().toString().trim();
		if (TextUtils.isEmpty(vCode)) {
			etVerificationCode.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		} else {
			etVerificationCode.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			falg = true;
		}
		return falg;
	}
	
	/**
	 * Same pattern as the code check: refreshes password and switches between bold and normal
	 * weight by emptiness.
	 */
	private boolean checkPasswordAll() {
		boolean falg = false;
		password = etPassword.getText().toString().trim();
		if (StringUtils.isEmpty(password)) {
			etPassword.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		} else {
			etPassword.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			falg = true;
		}
		return falg;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnNext) {
			nextStep();
		}else if(v.getId() == R.id.llChoose){
			// Opens the country picker with request code 600. With a stored country name it opens
			// only when the stored code is also non-null; with no stored name it opens with "中国"
			// as the preset.
			if(currTypeUse==TYPE_USE_REGISTER){
				if (RegisterActivity.countryName!= null) {
					if (RegisterActivity.countryCode != null) {
						OpenActivityOp.openCountryActivityForResult(context, 600, RegisterActivity.countryName);
					}
				} else {
					OpenActivityOp.openCountryActivityForResult(context, 600, "中国");
				}
			}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
				if (ForgetPasswordActivity.countryName!= null) {
					if (ForgetPasswordActivity.countryCode != null) {
						OpenActivityOp.openCountryActivityForResult(context, 600, ForgetPasswordActivity.countryName);
					}
				} else {
					OpenActivityOp.openCountryActivityForResult(context, 600, "中国");
				}
			}
		}else if(v.getId() == R.id.tvAgreement){
			// The terms link reacts only on page 0. A host state of 1 selects the doctor terms
			// key; any other state, or a null registration host, selects the patient terms key.
			if(viewPager.currentPage==0){
				if(activity!=null&&activity.getState()==1){
					OpenActivityOp.openWebViewActivity(context, "ASKDR_DOCTOR_TERMS_SERVICE", getResources().getString(R.string.tip_register_askdr_protocal_text));
				}else{
					OpenActivityOp.openWebViewActivity(context, "ASKDR_PATEINT_TERMS_SERVICE", getResources().getString(R.string.tip_register_askdr_protocal_text));
				}
			}
		}else if(v.getId() == R.id.tvSend){
			// Resending is offered only on page 1. The system input method is closed before the
			// dialog; confirming requests a new code and restarts the CommService countdown.
			if(viewPager.currentPage==1){
				context.closeInputMethod();
				int green=getResources().getColor(R.color.main_text_black_323232);
				commonDialog = DialogOp.createCommonDialog(context,"", green, false, "重新发送验证码", green, true, "取消", new CommonClickListener() {
					
					@Override
					public void onConfirm() {
						ValidataCodeRequest();
						context.app.getCommService().startCountDown();
					}
					
					@Override
					public void onCancel() {
						
					}

					@Override
					public void onClose() {
						
					}
				});
				commonDialog.show();
			}
		}else if(v.getId() ==R.id.ivDisplay){
			// Both branches flip the flag and reapply, so each tap toggles between shown and
			// hidden.
			if(isDisplay){
				isDisplay=!isDisplay;
				showPassword();
			}else{
				isDisplay=!isDisplay;
				showPassword();
			}
		}else if(v.getId() ==R.id.tvCancel){
			// Back behaviour depends on the page: on page 1 a dialog asks first and its confirm
			// callback returns to the phone page; on page 2 it returns to the code page keeping
			// the typed code; on page 0 it finishes the host activity.
			if(viewPager.currentPage==1){
				commonDialog = DialogOp.createCommonDialog(context,"", "验证码短信可能略有延迟，确定返回并重新开始？", false, "等待", true, "返回", new CommonClickListener() {
					
					@Override
					public void onConfirm() {
						jumpToInputTelPage();
					}
					
					@Override
					public void onCancel() {
						
					}

					@Override
					public void onClose() {
						
					}
				});
				commonDialog.show();
			}else if(viewPager.currentPage==2){
				// Passing true keeps the code already entered; the call also restarts the
				// countdown.
				jumpToInputCodePage(true);
			}else if(viewPager.currentPage==0){
				context.finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// 是否隐藏键盘
		if ((keyCode == KeyEvent.KEYCODE_BACK) && keyboardUtil != null && keyboardUtil.isKeyBoardShow()) {
			keyboardUtil.hideKeyboard();
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}
	
	/**
	 * 显示||隐藏密码
	 */
	public void showPassword() {
		// The icon and the transformation method always change together, so the icon reflects the
		// current mode.
		if (isDisplay) {// 显示密码
			ivDisplay.setBackgroundResource(R.drawable.display_password);
			etPassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {// 隐藏密码
			ivDisplay.setBackgroundResource(R.drawable.hidden_password);
			etPassword
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
		// 将光标移动到结尾
		Editable etable = etPassword.getText();
		if (etable instanceof Spannable) {
			Spannable spanText = (Spannable) etable;
			Selection.setSelection(spanText, etable.length());
		}
	}
	
	/**
	 * Routes Next to the validator and request for the current flow and step; each request runs
	 * only when the local emptiness check passes.
	 */
	private void nextStep() {
		if(currTypeUse==TYPE_USE_REGISTER){
			if(currRegType==TYPE_REG_TEL){
				if (checkRegTelAll()) {
					checkPhone();
				}
			}else if (currRegType==TYPE_REG_CODE){
				if (checkValidateAll()) {
					CheckValidateCode();
				}
			}else if(currRegType==TYPE_REG_PASSWORD){
				if (checkPasswordAll()) {	
					CheckPassword();
				}
			}
			
		}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
			if(currRegType==TYPE_REG_TEL){
				// The reset flow checks the untrimmed text, so input of only spaces passes here;
				// checkPhone then trims it, and with "+86" the empty number fails the 11-digit
				// rule.
				if (checkRegTel()) {
					checkPhone();
				}
			}else if (currRegType==TYPE_REG_CODE){
				if (checkValidateAll()) {
					CheckValidateCode();
				}
			}else if(currRegType==TYPE_REG_PASSWORD){
				if (checkPasswordAll()) {		
					CheckPassword();
				}
			}
		}
	}
	

	/**
	 * Non-empty check on the raw phone text without trimming; unlike checkRegTelAll it does not
	 * update the phone field.
	 */
	private boolean checkRegTel() {
		boolean falg = false;
		String phoneNo = etPhone.getText().toString();
		if (!StringUtils.isEmpty(phoneNo)) {
			falg = true;
		}
		return falg;
	}
	
	/**
	 * Returns to page 0: stops the countdown, hides whichever host keyboard exists, re-reads the
	 * phone and restores the agreement and prompt texts that the code page hides.
	 */
	public void jumpToInputTelPage(){
		currRegType=TYPE_REG_TEL;
		// 停止倒计时
		context.app.getCommService().stopCountDown();
		viewPager.currentPage=0;
		viewPager.setCurrentItem(0, true);
		phone = etPhone.getText().toString().trim();

		if(activity!=null&&activity.keyboardUtil!=null){
			activity.keyboardUtil.hideKeyboard();
		}
		if(Activity!=null&&Activity.keyboardUtil!=null){
			Activity.keyboardUtil.hideKeyboard();
		}
		
		if (!StringUtils.isEmpty(phone)) {
			StyleOp.changeButtonState(context, btnNext, true);
		} else {
			StyleOp.changeButtonState(context, btnNext, true);
		}
		tvSend.setVisibility(View.GONE);
		tvAgreement.setVisibility(View.VISIBLE);
		tvPrompt.setVisibility(View.VISIBLE);
		tvAgreement.setText(context.getResources().getString(R.string.tip_register_askdr_protocal));
		tvAgreement.setTextColor(context.getResources().getColor(R.color.main_bg_green_00b4bb));
		tvPrompt.setTextColor(context.getResources().getColor(R.color.main_text_dark_9b9b9b));
		tvPrompt.setText(context.getResources().getString(R.string.tip_register_touch_ann_read));
	}
	
	/**
	 * Moves to page 1 and starts the CommService countdown. preservation false clears the code for
	 * a fresh SMS, and true keeps the earlier input; it is unboxed, so null would throw. Next is
	 * enabled only if a code is present afterwards.
	 */
	public void jumpToInputCodePage(Boolean preservation){
		currRegType=TYPE_REG_CODE;
		context.app.getCommService().startCountDown();
		viewPager.currentPage=1;
		viewPager.setCurrentItem(1, true);
		if(activity!=null&&activity.keyboardUtil!=null){
			activity.keyboardUtil.hideKeyboard();
		}
		if(Activity!=null&&Activity.keyboardUtil!=null){
			Activity.keyboardUtil.hideKeyboard();
		}
		if(!preservation){
			etVerificationCode.setText("");
		}
		vCode = etVerificationCode.getText().toString().trim();

		if (!TextUtils.isEmpty(vCode)) {
			StyleOp.changeButtonState(context, btnNext, true);
		} else {
			StyleOp.changeButtonState(context, btnNext, false);
		}
	}
	
	/**
	 * Moves to page 2 and stops the countdown. The password is cleared on every entry, so Next
	 * starts disabled here until the user types.
	 */
	public void jumpToInputPasswordPage(){
		currRegType=TYPE_REG_PASSWORD;
		// 停止倒计时
		context.app.getCommService().stopCountDown();
		viewPager.currentPage=2;
		viewPager.setCurrentItem(2, true);
		etPassword.setText("");
		if(activity!=null&&activity.keyboardUtil!=null){
			activity.keyboardUtil.hideKeyboard();
		}
		if(Activity!=null&&Activity.keyboardUtil!=null){
			Activity.keyboardUtil.hideKeyboard();
		}
		password = etPassword.getText().toString().trim();
		if (!TextUtils.isEmpty(password)) {
			StyleOp.changeButtonState(context, btnNext, true);
		} else {
			StyleOp.changeButtonState(context, btnNext, false);
		}
	}
	

	/**
	 * Only "+86" gets a local check: the trimmed number must be 11 characters and start with "1".
	 * For example "12345" shows the format error, and an 11-character number starting with "2"
	 * shows the invalid-number dialog. Any other country code goes straight to the request.
	 */
	public void checkPhone() {
		// 手机号是否合理
		phone = etPhone.getText().toString().trim();
		countryCode = tvCountryCode.getText().toString().trim();
		if (null != phone) {
			if (countryCode.equals("+86")) {
				// 中国
				// 手机号必须是11位
				if (phone.length() != 11) {
					commonDialog = DialogOp.createCommonDialog(context,"", "手机号格式错误,请重新输入", false, false, null);
					commonDialog.show();
				} else if (phone.length() == 11 && !phone.startsWith("1")) {
					commonDialog = DialogOp.createCommonDialog(context, "手机号错误", "你输入的是一个无效手机号，请重新输入", false, false, null);
					commonDialog.show();
				} else if (phone.length() == 11 && phone.startsWith("1")) {
					
					// 提交服务器注册手机号
					PhoneRegisterRequest();
				}
			} else {
				// 其它国家不规定号码
				PhoneRegisterRequest();
			}	
		}
	}
	
	/**
	 * Posts the phone and the country code without "+" to ucenter.usersRop.checkMobile. In
	 * registration, "0000" asks for confirmation and then goes to the code page and requests an
	 * SMS, while "2104" offers password reset (confirm) or login (cancel) with the phone
	 * prefilled. In reset, "0000" shows the not-registered dialog and "2104" leads to the code
	 * page. Other codes only dismiss the loading dialog.
	 */
	private void PhoneRegisterRequest() {
		context.showLoadingDialog();
		RequestResultCallback<String> callback = new RequestResultCallback<String>(context) {

			public void onSuccess(ResultBaseBean<String> result) {
				context.dismissLoadingDialog();
				if (result != null && result.getCode().toString().trim().equals("0000")) {
					if(currTypeUse==TYPE_USE_REGISTER){
						// The callback reads the phone field when it runs, which is after the
						// request setup below has refreshed it.
						commonDialog = DialogOp.createCommonDialog(context, "手机号确认", "我们将发送短信验证码到这个号码："+phone,
								false, true,
								new CommonClickListener() {

									@Override
									public void onConfirm() {
										jumpToInputCodePage(false);
										ValidataCodeRequest();
									}

									@Override
									public void onCancel() {

									}

									@Override
									public void onClose() {

									}
								});
						commonDialog.show();
					}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
						commonDialog = DialogOp.createCommonDialog(context, "登录手机号不存在",
								"你输入的手机号尚未注册，请确认后重新输入", false, false,
								null);
						commonDialog.show();
					}
				}
			}

			public void onFaild(String code, String msg) {
				context.dismissLoadingDialog();
				if (code.equals("2104")) {
					if(currTypeUse==TYPE_USE_REGISTER){
						commonDialog = DialogOp.multiselectCommonDialog(context,"","你输入的手机号已经注册过。你可以直接登录，如果你忘记了登录密码，可找回密码后再试。", true, 
								new CommonClickListener(){
									@Override
									public void onConfirm() {
										// 忘记密码
										 OpenActivityOp.openForgetPasswordActivity(context, phone);
											if(activity!=null&&activity.keyboardUtil!=null){
												activity.keyboardUtil.hideKeyboard();
											}
									}

									@Override
									public void onCancel() {
										// 立即登录
										OpenActivityOp.openLoginActivity(context, phone, countryCode);
										if(activity!=null&&activity.keyboardUtil!=null){
											activity.keyboardUtil.hideKeyboard();
										}
									}

									@Override
									public void onClose() {
										
									}
							
						});
						commonDialog.show();
						
					}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
						 if (code.equals("2104")) {
							commonDialog = DialogOp.createCommonDialog(context, "手机号确认", "我们将发送短信验证码到这个号码："+phone,
									false, true, new CommonClickListener() {
										@Override
										public void onConfirm() {
											// 跳转验证码输入页面
											jumpToInputCodePage(false);
											ValidataCodeRequest();
										}

										@Override
										public void onCancel() {

										}

										@Override
										public void onClose() {

										}
									});
							commonDialog.show();
						} else if (code.equals("2110")) {
							commonDialog = DialogOp.createCommonDialog(context, "登录手机号不存在",
									"你输入的手机号尚未注册，请确认后重新输入", false, false,
									null);
							commonDialog.show();
						}
					}
				}
			}

		};
		// The callback is built first but phone is refreshed here, before posting, so the request
		// and the dialogs use the same value.
		phone = etPhone.getText().toString().trim();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		String code=countryCode;
		// Strips the plus sign, for example "+86" becomes "86"; an empty code is sent unchanged.
		if (!StringUtils.isEmpty(code)) {
			code = code.replace("+", "");
		}
		reqParms.put("countryCode",code);
		reqParms.put("phone", phone);
		new RequestHandler("ucenter.usersRop.checkMobile", reqParms, callback).post(context);
	}
	
	

	/**
	 * Updates the bottom texts from CommService countdown callbacks, only while page 1 is shown;
	 * calls on other pages change nothing. States 10 and 11 show the remaining seconds in pink,
	 * for example 45 becomes " 45s". State 12 hides the timer and shows the resend text, 13 shows
	 * prompt and timer without changing their text, and 14 hides all three.
	 */
	GetValidataCodeListener getValidataCodeListener = new GetValidataCodeListener() {
		@Override
		public void countDownState(int coundDownStateType, int countDownTime) {
			L.i("coundDownStateType:" + coundDownStateType + "|countDownTime:" + countDownTime);
			L.i("viewPager.currentPage:"+viewPager.currentPage);
			if(viewPager.currentPage == 1){
				if (coundDownStateType == 13) {
					tvPrompt.setVisibility(View.VISIBLE);
					tvPrompt.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
					tvAgreement.setVisibility(View.VISIBLE);
					tvSend.setVisibility(View.GONE);
				} else if (coundDownStateType == 10
						|| coundDownStateType == 11) {
					// 倒计时中
					tvAgreement.setTextColor(context.getResources().getColor(R.color.point_pink_ff929c));
					tvAgreement.setText(" " + countDownTime + "s");
					tvPrompt.setVisibility(View.VISIBLE);
					tvPrompt.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));
					tvAgreement.setVisibility(View.VISIBLE);
					tvSend.setVisibility(View.GONE);
				} else if (coundDownStateType == 12) {
					tvPrompt.setVisibility(View.GONE);
					tvAgreement.setVisibility(View.GONE);
					tvSend.setTextColor(context.getResources().getColor(R.color.green_color_selector));
					tvSend.setVisibility(View.VISIBLE);
				}else if(coundDownStateType == 14){
					tvPrompt.setVisibility(View.GONE);
					tvAgreement.setVisibility(View.GONE);
					tvSend.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Detaches this view's countdown listener from the shared CommService.
	 */
	public void removeVilidataCodeListener() {
		context.app.getCommService().removeVilidataCodeListener(getValidataCodeListener);
	}
	/**
	 * Asks CommService for an SMS code using the phone and countryCode fields as last refreshed by
	 * checkPhone and the checkMobile request, and registers the countdown listener for the
	 * updates.
	 */
	private void ValidataCodeRequest() {	
		String code = countryCode;
		if (!StringUtils.isEmpty(code)) {
			code = code.replace("+", "");
		}
		context.app.getCommService().getValidataCode(type, phone, code,
				getValidataCodeListener);
	}
	
	/**
	 * Only the length is checked locally: exactly 6 characters sends the request, for example
	 * "12345" shows the error dialog, and empty input does nothing.
	 */
	public void CheckValidateCode() {
		// 验证码长度,只本地验证，实际根据服务器返回主
		String vcode = etVerificationCode.getText().toString().trim();
		if (null != vcode) {
			if (vcode.length() > 0) {
				if (vcode.length() == 6) {
					CheckVCodeRequest();
				} else {
					commonDialog = DialogOp.createCommonDialog(context, "", "验证码错误,请重新输入", false, false,
							null);
					commonDialog.show();
				}
			}
		}
	}
	
	/**
	 * Sends the vCode field, which checkValidateAll refreshed just before in nextStep. Success
	 * with "0000" moves to the password page. Failure codes "2013", "2014" and "2303" each show
	 * their own message (expired code, wrong code, too frequent); other codes only dismiss the
	 * loading dialog.
	 */
	private void CheckVCodeRequest() {
		context.showLoadingDialog();
		String code = countryCode;
		if (!StringUtils.isEmpty(code)) {
			code = code.replace("+", "");
		}
		context.app.getCommService().checkValidataCode(type, phone, vCode, code, new RequestResultCallback<String>(
				context) {

			public void onSuccess(ResultBaseBean<String> result) {
				context.dismissLoadingDialog();
				if (result != null && result.getCode().toString().trim().equals("0000")) {
					jumpToInputPasswordPage();
				}
			}

			public void onFaild(String code, String msg) {
				context.dismissLoadingDialog();
				if (code.equals("2013")) {
					commonDialog = DialogOp.createCommonDialog(context, "", "验证码已过期，请重新发送短信验证码", false, false,
							null);
					commonDialog.show();
				} else if (code.equals("2014")) {
					commonDialog = DialogOp.createCommonDialog(context, "", "验证码错误，请重新输入", false, false, null);
					commonDialog.show();
				} else if (code.equals("2303")) {
					commonDialog = DialogOp.createCommonDialog(context, "", "你操作过于频繁，请稍后重试", false, false, null);
					commonDialog.show();
				}
			}

		});
	}
	
	private void CheckPassword() {
		// 密码要求 6位以上12位下
		password = etPassword.getText().toString().trim();
		if (null != password) {
			// The length must be 6 to 12. The message mentions only the lower bound, and input
			// that fails the charset rule below gets its own message.
			if (password.length() < 6 || password.length() > 12) {
				commonDialog = DialogOp.createCommonDialog(context, "", "密码不能少于6位，请重新输入", false, false, null);
				commonDialog.show();
			}
			else {
				if (password.length() >=6 && password.length() <=12) {
					// Only ASCII letters and digits are allowed. For example, abc123 passes and
					// abc12! is rejected with a message.
					if(password.matches("^[0-9a-zA-Z]{6,12}$")){
						// The flow decides the request: registration creates the account and reset
						// sets a new password.
						if(currTypeUse==TYPE_USE_REGISTER){
							RegisterPasswordRequest();
						}else if(currTypeUse==TYPE_USE_FORGET_PASSWORD){
							ForgetPasswordRequest();
						}
					}else{
						commonDialog = DialogOp.createCommonDialog(context, "", "密码只能包含字母和数字，请重新输入", false, false, null);
						commonDialog.show();
					}
				}
			}
		}
	}
	
	/**
	 * 注册密码
	 */
	private void RegisterPasswordRequest() {
		context.showLoadingDialog();
		// On "0000" this stores the login keys in Constants, sets the app's login info and saves
		// phone, country code and country name under "sp1", "sp2" and "sp3". The push binding and
		// navigation that follow run on any successful response, whatever its code; without both
		// token and uid it skips the message sync and opens the page for the role directly.
		RequestResultCallback<LoginInfoBean> callback = new RequestResultCallback<LoginInfoBean>(context) {

			public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
				context.dismissLoadingDialog();
				String token = "";
				String uid = "";
				if (result != null && result.getCode().equals("0000")) {
					LoginInfoBean loginInfoBean = result.getData();
					if (loginInfoBean != null) {
						Constants.secSecretKey = loginInfoBean.getLoginSecretKey();
						Constants.secSignKey = loginInfoBean.getLoginSignKey();
						// 初始化app
						context.app.setLoginInfoBean(loginInfoBean);
						UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
						token = loginInfoBean.getToken();
						if (userInfoBean != null) {
							uid = userInfoBean.getTid();
						}
					}
					String code = tvCountryCode.getText().toString().trim();
					code = code.replace("+", "");
					String name = tvCountyName.getText().toString().trim();
					// Here "sp1" holds the plain phone only, while loginRequest stores the phone
					// plus the signed password under the same key.
					SPUtils.put(context, "sp1", etPhone.getText().toString().trim());
					if (!StringUtils.isEmpty(code)) {
						SPUtils.put(context, "sp2", code);
					}

					if (!StringUtils.isEmpty(name)) {
						SPUtils.put(context, "sp3", name);
					}
				}

				String clientID = CommService.pushClientId;
				if (!StringUtils.isEmpty(clientID)) {
					socketBind(clientID);
				}
				if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(uid)) {
					syncMessages(token, uid);
				} else {
					// getState() 1 opens the doctor welcome page and 0 the nickname page; other
					// states navigate nowhere.
					if (activity.getState() == 1) {
						OpenActivityOp.openDoctorWelcomeActivity(context);
					    if(activity!=null&&activity.keyboardUtil!=null){
					    	activity.keyboardUtil.hideKeyboard();
					    }
					} else if (activity.getState() == 0) {
						OpenActivityOp.openSetNicknameActivity(context);
					    if(activity!=null&&activity.keyboardUtil!=null){
					    	activity.keyboardUtil.hideKeyboard();
					    }
					}
				}
			}

			public void onFaild(String code, String msg) {
				context.dismissLoadingDialog();
				T.showShort(context, msg);
			}

		};
		phone = etPhone.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		String code = tvCountryCode.getText().toString().trim();
		code = code.replace("+", "");
		// From here the password field holds the createSign output, not the typed text; later
		// requests re-read etPassword instead of using this field.
		password = QEncodeUtil.createSign(password);
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("deviceId", AppUtils.getMyUUID(context));
		reqParms.put("appVersion", AppUtils.getVersionName(context));
		reqParms.put("countryCode", code);
		reqParms.put("phone", phone);
		reqParms.put("userPwd", password);
		reqParms.put("validateCode", vCode);
		// The role comes from RegisterActivity.getState(), which is 1 for doctor and 0
		// for patient in the branches below.
		reqParms.put("userRole", String.valueOf(activity.getState()));
		reqParms.put("busiCode", type);
		// Screen size sent as "width*height", for example "1080*1920".
		reqParms.put("screen", ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context));
		reqParms.put("osVersion", AppUtils.getOsVersion());
		reqParms.put("osName", AppUtils.getOsName());
		reqParms.put("channelCode", Constants.getChannelCodeByMarket(context));
		reqParms.put("deviceType", "0");
		new RequestHandler("ucenter.userInfo.register", reqParms, callback).post(context);
	}
	
	/**
	 *忘记密码
	 */
	private void ForgetPasswordRequest() {
		context.showLoadingDialog();
		// Posts the SMS code, phone, signed password, busiCode and bare country code to
		// retrievePwd; "0000" chains straight into loginRequest with the same inputs, and failure
		// shows the server message as a toast.
		RequestResultCallback<String> callback = new RequestResultCallback<String>(context) {

			public void onSuccess(ResultBaseBean<String> result) {
				context.dismissLoadingDialog();
				if (result != null && result.getCode().toString().trim().equals("0000")) {
					loginRequest();
				}
			}

			public void onFaild(String code, String msg) {
				context.dismissLoadingDialog();
				T.showShort(context, msg);
			}

		};
		phone = etPhone.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		String code = tvCountryCode.getText().toString().trim();
		code = code.replace("+", "");
		password = QEncodeUtil.createSign(password);
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("validateCode", vCode);//验证码
		reqParms.put("phone", phone);//手机号
		reqParms.put("userPwd", password);//登录密码
		reqParms.put("busiCode", type);
		reqParms.put("countryCode", code);
		new RequestHandler("ucenter.userInfo.retrievePwd", reqParms, callback).post(context);
	
	}
	
	
	@Override
	public void onTextChanged(ClearEditText view,CharSequence s, int start, int count, int after) {
		if(view.getId()==R.id.etPhone){
			StyleOp.changeButtonState(context, btnNext, checkRegTelAll());
		}else if(view.getId()==R.id.etVerificationCode){
			StyleOp.changeButtonState(context, btnNext, checkValidateAll()); 
		}else if(view.getId()==R.id.etPassword){
			StyleOp.changeButtonState(context, btnNext, checkPasswordAll()); 
		} 
	}

	/**
	 * Logs in after a password reset. On "0000" it stores the keys, sets the login info, starts an
	 * address book sync and saves the country fields, then routes by role only when
	 * context.isLogin() is true. Role 1 opens the main page when hospital, department, tag and
	 * name are all set, the information page when only tag and name are set, and the welcome page
	 * otherwise; role 0 opens the nickname page when the nickname is empty and the main page
	 * otherwise.
	 */
	private void loginRequest() {
		context.showLoadingDialog();
		RequestResultCallback<LoginInfoBean> callback = new RequestResultCallback<LoginInfoBean>(context) {

			public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
			    context.dismissLoadingDialog();
				if (result != null) {
					String code = result.getCode().toString().trim();
					if (code.equals("0000")) {
						LoginInfoBean loginInfoBean = result.getData();
						if (loginInfoBean != null) {
							Constants.secSecretKey = loginInfoBean.getLoginSecretKey();
							Constants.secSignKey = loginInfoBean.getLoginSignKey();
							String fkCommonTagTid = loginInfoBean.getUserInfo().getFkCommonTagTid();
							if (commonTagList != null) {
								int listSize = commonTagList.size();
								// The loop does not stop at a match, so if several tags share the
								// id the last one's name is kept.
								for (int i = 0; i < listSize; i++) {
									if (fkCommonTagTid.equals(commonTagList.get(i).getTid())) {
										String commonTagName = commonTagList.get(i).getTag_name();
										loginInfoBean.getUserInfo().setCommonTagName(commonTagName);
									}
								}
							}
							// 初始化app
							context.app.setLoginInfoBean(loginInfoBean);
							// 登录以后请求全部通讯录
							CommService service = context.app.getCommService();
							if (service != null) {
								service.syncAddressBook(context.getToken());
							}
						}
						String code2 = tvCountryCode.getText().toString().trim();
						code2 = code2.replace("+", "");
						String name2 = tvCountyName.getText().toString().trim();

						// password already holds the createSign output from the request setup, so
						// "sp1" stores the phone joined by a comma with createSign applied a
						// second time.
						if (!StringUtils.isEmpty(phone)) {
							SPUtils.put(context, "sp1", phone + ","
									+ QEncodeUtil.createSign(password));
						}
						if (!StringUtils.isEmpty(code2)) {
							SPUtils.put(context,
									"sp2", code2);
						}
						if (!StringUtils.isEmpty(name2)) {
							SPUtils.put(context,
									"sp3", name2);
						}

						if (context.isLogin()) {
							UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
							if (userInfoBean != null) {
								int role = userInfoBean.getUserRole();
								if (role == 1) {

									String hospital = userInfoBean.getHospital();
									String departName = userInfoBean.getDepartName();
									String commonTagID = userInfoBean.getFkCommonTagTid();
									String trueName = userInfoBean.getDisplayName();
									if (!StringUtils.isEmpty(hospital) && !StringUtils.isEmpty(departName)
											&& !StringUtils.isEmpty(commonTagID) && !StringUtils.isEmpty(trueName)) {
										OpenActivityOp.openMainActivity(context);
									} else if (!StringUtils.isEmpty(commonTagID) && !StringUtils.isEmpty(trueName)) {
										OpenActivityOp.openInformationActivity(context,
												1, trueName, commonTagID);
									} else {
										OpenActivityOp.openDoctorWelcomeActivity(context);
									}

								} else if (role == 0) {
									String name = userInfoBean.getNickname();
									if (StringUtils.isEmpty(name)) {
										OpenActivityOp.openSetNicknameActivity(context);
									} else {
										// 非第一次登陆，跳转主页面
										OpenActivityOp.openMainActivity(context);
									}
								}
								if(activity!=null&&activity.keyboardUtil!=null){
									activity.keyboardUtil.hideKeyboard();
								}
								if(Activity!=null&&Activity.keyboardUtil!=null){
									Activity.keyboardUtil.hideKeyboard();
								}
							}
						}
					}
				}
			}

			// Login failure shows the server message in a dialog and leaves the user on the
			// password page.
			public void onFaild(String code, String msg) {
				context.dismissLoadingDialog();
				commonDialog = DialogOp.createCommonDialog(context, "", msg, false, false, null);
				commonDialog.show();
			}
		};

		phone = etPhone.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		String code = tvCountryCode.getText().toString().trim();
		code = code.replace("+", "");
		password = QEncodeUtil.createSign(password);
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("deviceId", AppUtils.getMyUUID(context));
		reqParms.put("appVersion", AppUtils.getVersionName(context));
		reqParms.put("countryCode", code);
		reqParms.put("phone", phone);
		reqParms.put("userPwd", password);
		reqParms.put("channelCode", Constants.getChannelCodeByMarket(context));
		reqParms.put("screen", ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context));
		reqParms.put("osVersion", AppUtils.getOsVersion());
		reqParms.put("osName", AppUtils.getOsName());
		reqParms.put("deviceType", "0");
		new RequestHandler("ucenter.userInfo.login", reqParms, callback).post(context);

	}

	/**
	 * Binds the push client id to this device, sending the device UUID as userId; both results are
	 * ignored.
	 */
	private void socketBind(String clientId) {
		RequestResultCallback<String> callback = new RequestResultCallback<String>(context) {

			public void onSuccess(ResultBaseBean<String> result) {

			}

			public void onFaild(String code, String msg) {

			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		String deviceID = AppUtils.getMyUUID(context);
		L.i("Socket:deviceID:" + deviceID);
		reqParms.put("clientId", clientId);
		reqParms.put("userId", deviceID);
		new RequestHandler("notify.push.bind", reqParms, callback).post(context);
	}

	/**
	 * Pulls pending messages for the new user, stores them locally, reports a sync time and then
	 * opens the role's next page. That navigation runs on success and on failure alike, so
	 * registration continues even when sync fails. It uses the registration host, so it only works
	 * in the registration flow.
	 */
	public void syncMessages(String token, final String bindReciver) {
		RequestResultCallback<MessageNetBean> callback = new RequestResultCallback<MessageNetBean>(context) {

			public void onSuccess(ResultBaseBean<MessageNetBean> result) {
				CommService commService = null;
				BaseApplication app = BaseApplication.getInstance();
				if (app != null) {
					commService = app.getCommService();
				}
				// -1 marks "no message seen yet"; it becomes the createTime of the first non-null
				// message in list order.
				long lastTime = -1;
				if (result != null) {
					ArrayList<MessageNetBean> messageList = result.getDataList();
					if (messageList != null) {
						int size = messageList.size();
						for (int i = 0; i < size; i++) {
							MessageNetBean netBean = messageList.get(i);
							if (netBean != null) {
								if (lastTime == -1) {
									lastTime = netBean.getCreateTime();

								}
								// 跳过 2000/9001 与 800/2003 类型的消息
								String module = netBean.getModule();
								int type = netBean.getType();
								// A message is dropped only when both its module and type match
								// one of the skipped pairs; for example module "2000" with type 1
								// is stored.
								if ((!module.equals("2000") || type != 9001) && (!module.equals("800") || type != 2003)) {
									MessageDB msgDB = new MessageDB();
									msgDB.setTid(netBean.getTid());
									// own_id is the receiving user's id, so stored rows are tied
									// to this account; each stored row gets state "1".
									msgDB.setOwn_id(bindReciver);
									msgDB.setBindSender(netBean.getBindSender());
									msgDB.setBindReciver(netBean.getBindReciver());
									msgDB.setContent(netBean.getContent());
									msgDB.setModule(netBean.getModule());
									msgDB.setType(String.valueOf(netBean.getType()));
									msgDB.setAct(String.valueOf(netBean.getAct()));
									msgDB.setExtra(netBean.getExtra());
									msgDB.setCreateTime(String.valueOf(netBean.getCreateTime()));
									msgDB.setState(String.valueOf(1));
									msgDB.setDisplayMode(String.valueOf(netBean.getDisplayMode()));
									msgDB.setHint(netBean.getHint());
									msgDB.setPushAlert(netBean.getPushAlert());
									msgDB.setFromID(netBean.getFromId());
									msgDB.setToID(netBean.getToId());
									DataBaseOp
											.insertRelationMessage(BaseApplication.getInstance()
													.getApplicationContext(), msgDB);
								}

							}
						}

						// 上报第一条消息的创建时间
						if (lastTime != -1 && commService != null) {
							commService.replySyncTime(lastTime, bindReciver);

						}
					}
				}
				if (activity.getState() == 1) {
					OpenActivityOp.openDoctorWelcomeActivity(context);
				} else if (activity.getState() == 0) {
					OpenActivityOp.openSetNicknameActivity(context);
				}
				if(activity!=null&&activity.keyboardUtil!=null){
					activity.keyboardUtil.hideKeyboard();
				}
			}

			public void onFaild(String code, String msg) {
				if (activity.getState() == 1) {
					OpenActivityOp.openDoctorWelcomeActivity(context);
				} else if (activity.getState() == 0) {
					OpenActivityOp.openSetNicknameActivity(context);
				}
				if(activity!=null&&activity.keyboardUtil!=null){
					activity.keyboardUtil.hideKeyboard();
				}
			}
		};
		// Marks the callback to expect a list response, which onSuccess reads through getDataList.
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("bindReciver", bindReciver);
		reqParms.put("token", token);
		new RequestHandler("notify.push.syncMessages", reqParms, callback).post(context, true);
	}
	
	/**
	 * Serves the fixed pages from viewList. destroyItem removes a view from the container, but
	 * viewList keeps it, so instantiateItem re-adds the same instance with its input intact.
	 */
	class ViewPagerAdapter extends PagerAdapter {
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
			// The inherited default reports positions as unchanged, so the pager never rebuilds
			// pages on notifyDataSetChanged.
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == (object);
		}

	}
	
}
