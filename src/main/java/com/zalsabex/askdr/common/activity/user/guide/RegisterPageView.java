package com.zalsabex.askdr.common.activity.user.guide;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.ForgetPasswordActivity;
import com.zalsabex.askdr.common.activity.user.RegisterActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.listener.CountDownListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.askdr.notify.type.MessageType;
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

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 注册步骤View
 */
public class RegisterPageView<M extends BaseActivity> extends LinearLayout implements View.OnClickListener, TextChangeListener
{

	/**
	 * Only 1 and 2 are handled; the constructor casts the activity to RegisterActivity for 1 or
	 * ForgetPasswordActivity for 2, and any other value leaves both typed references and busiCode
	 * null.
	 */
	private int sourceType; // 1：RegisterActivity启动 2 ：ForgetPasswordActivity启动

	/**
	 * Set from sourceType in the constructor, so both fields hold the same value; businessType
	 * picks the flow branches, while sourceType gates every role lookup through
	 * registerActivity.getState().
	 */
	private int businessType; // 1:注册，2:找回密码

	private int initialStep = 1;

	/**
	 * Holds the dialing code with a leading '+'; checkPhone compares its raw text with "+86", and
	 * every request strips the '+' before sending.
	 */
	private TextView countryCodeView;
	private TextView countryNameView;

	/**
	 * Its click opens the country chooser for result with request code 600.
	 */
	private LinearLayout chooseLayout;

	/**
	 * Hidden by resetToPhoneStep in the registration flow; the reset flow leaves it as the layout
	 * sets it.
	 */
	private LinearLayout backLayout;

	/**
	 * Steps back one page from the code or password page and finishes the activity from page 0;
	 * see onClick.
	 */
	private TextView cancelView;

	/**
	 * Headline above the pager; updateStepView rewrites it for each step.
	 */
	private TextView tipView;

	/**
	 * promptView and agreementView form the line under the pager: on page 0 agreementView is the
	 * tappable terms link next to a reading prompt, on page 1 it shows the countdown seconds.
	 */
	private TextView promptView;

	private TextView agreementView;

	/**
	 * Takes the place of promptView and agreementView when countDownListener offers a resend; its
	 * click only acts while page 1 is shown.
	 */
	private TextView sendView;

	/** Next button */
	private Button nextButton;

	/**
	 * Each edit reports changes to onTextChanged, which enables nextButton only while the field
	 * being edited holds non-empty trimmed text.
	 */
	private ClearEditText phoneEdit;
	private ClearEditText codeEdit;
	private ClearEditText passwordEdit;

	/**
	 * On the code page, phoneHint shows the phone number and codeHint the dialing code the code
	 * was sent to; updateStepView fills both when stepState is 12.
	 */
	private TextView phoneHint;
	private TextView codeHint;
	/**
	 * Each click flips passwordVisible and reapplies it through togglePasswordVisibility.
	 */
	private ImageView displayToggle;

	/**
	 * Root inflated from view_register_parent and added as this layout's only child; it contains
	 * the pager and all shared controls.
	 */
	View parentView;
	/**
	 * Page views in pager order 0, 1, 2; the same objects are kept in pages and handed out by
	 * PageAdapter.
	 */
	public View phoneStep;
	public View codeStep;
	public View passwordStep;

	/** Step */
	private int stepState = 11; // 11:请输入手机号 12:请输入验证码 13:请输入密码

	/** Step views */
	private ArrayList<View> pages = new ArrayList<View>();
	/**
	 * ScrollControlViewPager exposes a currentPage field that this class sets by hand next to each
	 * setCurrentItem call; the countdown and click handlers read currentPage, not the pager's own
	 * item.
	 */
	public ScrollControlViewPager pager;

	/**
	 * Reference to the most recently built dialog; each new prompt overwrites it.
	 */
	public Dialog dialog;

	/**
	 * Hosting activity, used for resources, loading dialogs, closeInputMethod and its app's
	 * CommService.
	 */
	M activity;
	private RegisterPageView<M>.PageAdapter pageAdapter;

	/**
	 * Copies of the inputs, refreshed from the views at each check; validateCode is sent by
	 * verifyCode, registerUser and retrievePassword, so it relies on hasCode having read the edit
	 * first, as onNextClicked does.
	 */
	private String countryCode;
	private String phone;
	public String busiCode;
	private String validateCode;
	/**
	 * After registerUser, retrievePassword or login has built its request, this holds
	 * QEncodeUtil.createSign's output rather than the typed text.
	 */
	private String password;

	/**
	 * Starts false; togglePasswordVisibility masks the field when false and shows it when true.
	 */
	private boolean passwordVisible;

	/**
	 * The constructor sets one of these two to match sourceType 1 or 2 and leaves the other null,
	 * so each keyboard call below checks both for null before use.
	 */
	private RegisterActivity registerActivity;
	private ForgetPasswordActivity forgetActivity;

	private KeyboardUtil keyboardUtil;

	private ArrayList<CommonTagDB> commonTags;

	/**
	 * Receives ticks from CommService after sendValidateCode and drives the line under the pager.
	 * State 13 shows prompt and agreement in grey and hides send; 10 and 11 do the same but first
	 * write the seconds into agreementView in pink, e.g. countDownTime 45 shows " 45s"; 12 hides
	 * both and shows sendView; 14 hides all three; any other state changes nothing.
	 */
	CountDownListener countDownListener = new CountDownListener()
	{
		@Override
		public void onCountDown(int coundDownStateType, int countDownTime)
		{
			L.i("RegisterStepView-->coundDownStateType:" + busiCode + "|countDownTime:" + countDownTime);

			// 如果不是当前页展示，则不响应 倒计时
			if (pager.currentPage != 1)
			{
				return;
			}

			if (coundDownStateType == 13)
			{
				promptView.setVisibility(View.VISIBLE);
				promptView.setTextColor(activity.getResources().getColor(R.color.main_text_dark_9d9d9d));
				agreementView.setVisibility(View.VISIBLE);
				sendView.setVisibility(View.GONE);
			} else if (coundDownStateType == 10
					|| coundDownStateType == 11)
			{
				// 显示剩余秒数
				agreementView.setTextColor(activity.getResources().getColor(R.color.point_pink_ff929c));
				agreementView.setText(" " + countDownTime + "s");
				promptView.setVisibility(View.VISIBLE);
				promptView.setTextColor(activity.getResources().getColor(R.color.main_text_dark_9d9d9d));
				agreementView.setVisibility(View.VISIBLE);
				sendView.setVisibility(View.GONE);
			} else if (coundDownStateType == 12)
			{
				// 显示重新发送按钮
				promptView.setVisibility(View.GONE);
				agreementView.setVisibility(View.GONE);
				sendView.setTextColor(activity.getResources().getColor(R.color.green_color_selector));
				sendView.setVisibility(View.VISIBLE);
			} else if (coundDownStateType == 14)
			{
				promptView.setVisibility(View.GONE);
				agreementView.setVisibility(View.GONE);
				sendView.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * Refreshes labels whenever a page is selected, from stepState, so stepState must already hold
	 * the new step before setCurrentItem runs, as every goTo*Step method ensures.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageSelected(int position)
		{
			updateStepView();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}
	};

	/**
	 * Casts context to the activity class that matches sourceType, so a mismatched pair fails with
	 * ClassCastException. initParentView must run before initInputViews, because the latter uses
	 * pager, nextButton and the tip and prompt views that initParentView looks up.
	 */
	public RegisterPageView(M context, int sourceType)
	{

		super(context);
		this.activity = context;

		this.sourceType = sourceType;
		if (this.sourceType == 1)
		{
			this.registerActivity = (RegisterActivity) context;
		} else if (this.sourceType == 2)
		{
			this.forgetActivity = (ForgetPasswordActivity) context;
		}

		this.businessType = sourceType;

		initParentView();

		initInputViews();
	}

	public void initParentView()
	{
		// Inflated with a null root, so the view has no layout params yet and the fallback below
		// creates MATCH_PARENT params for it.
		parentView = inflate((Context) activity, R.layout.view_register_parent, null);
		LinearLayout.LayoutParams parent = (LinearLayout.LayoutParams) parentView.getLayoutParams();
		if (parent == null)
		{
			parent = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		// Width and height are forced to MATCH_PARENT even when the inflated view came with params
		// of its own.
		parent.width = LayoutParams.MATCH_PARENT;
		parent.height = LayoutParams.MATCH_PARENT;
		parentView.setLayoutParams(parent);

		backLayout = (LinearLayout) parentView.findViewById(R.id.llBack);

		cancelView = (TextView) parentView.findViewById(R.id.tvCancel);
		tipView = (TextView) parentView.findViewById(R.id.tvTips);

		pager = (ScrollControlViewPager) parentView.findViewById(R.id.view_pager);

		agreementView = (TextView) parentView.findViewById(R.id.tvAgreement);
		promptView = (TextView) parentView.findViewById(R.id.tvPrompt);
		sendView = (TextView) parentView.findViewById(R.id.tvSend);

		nextButton = (Button) parentView.findViewById(R.id.btnNext);

		// All four shared controls share onClick, which tells them apart by view id.
		cancelView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		addView(parentView);
	}

	/**
	 * Sets busiCode for the flow, builds the three pages, each with a ClearEditText wired to
	 * onTextChanged and to the activity's custom keyboard, then attaches the adapter and shows
	 * page 0 with Next disabled.
	 */
	public void initInputViews()
	{

		// busiCode is sent with code requests, the code check and registration: "13" for
		// registration, "14" for password reset.
		if (businessType == 1)
		{
			busiCode = String.valueOf(13);
		} else if (businessType == 2)
		{
			busiCode = String.valueOf(14);
		} 

		LayoutInflater inf = activity.getLayoutInflater();

		// ------------------------手机号码-------------------------------
		phoneStep = inf.inflate(R.layout.view_register_input_phoneno, null);
		phoneEdit = (ClearEditText) phoneStep.findViewById(R.id.etPhone);
		phoneEdit.setClearDrawableID(R.drawable.del_selector);
		phoneEdit.setOnTextChangeListener(this);

		countryCodeView = (TextView) phoneStep.findViewById(R.id.tvCountryCode);
		countryNameView = (TextView) phoneStep.findViewById(R.id.tvCountyName);

		chooseLayout = (LinearLayout) phoneStep.findViewById(R.id.llChoose);

		chooseLayout.setOnClickListener(this);

		// Initial snapshot of whatever text the layouts provide; the check methods re-read the
		// views before each request.
		phone = phoneEdit.getText().toString().trim();
		countryCode = countryCodeView.getText().toString().trim();

		phoneEdit.setSelectionEnd();// 光标放到最后

		if (businessType == 1)
		{
			// Each touch listener returns false so the edit still handles the touch for focus and
			// cursor placement after the custom keyboard opens. Registration shows its default
			// keyboard for the phone, the reset flow its number keyboard.
			registerActivity.initKeyboard(registerActivity, activity, phoneEdit);
			phoneEdit.setOnTouchListener(new OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					registerActivity.showKeyboard(phoneEdit);
					return false;
				}
			});
		} else if (businessType == 2)
		{
			forgetActivity.initKeyboard(forgetActivity, activity, phoneEdit);
			phoneEdit.setOnTouchListener(new OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					forgetActivity.showNumberKeyboard(phoneEdit);
					return false;
				}
			});
		} 

		// --------------------验证码-------------------------------
		codeStep = inf.inflate(R.layout.view_register_input_verification, null);
		codeEdit = (ClearEditText) codeStep.findViewById(R.id.etVerificationCode);
		codeEdit.setClearDrawableID(R.drawable.del_selector);
		codeEdit.setOnTextChangeListener(this);

		phoneHint = (TextView) codeStep.findViewById(R.id.tvphone);
		codeHint = (TextView) codeStep.findViewById(R.id.tvCode);

		validateCode = codeEdit.getText().toString().trim();

		codeEdit.setSelectionEnd();// 光标放到最后

		// The code edit follows the same pattern as the phone edit, with the same keyboard choice
		// per flow.
		if (businessType == 1)
		{
			registerActivity.initKeyboard(registerActivity, activity, codeEdit);
			codeEdit.setOnTouchListener(new OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					registerActivity.showKeyboard(codeEdit);
					return false;
				}
			});
		} else if (businessType == 2)
		{
			forgetActivity.initKeyboard(forgetActivity, activity, codeEdit);
			codeEdit.setOnTouchListener(new OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					forgetActivity.showNumberKeyboard(codeEdit);
					return false;
				}
			});
		} 

		// ---------------------------密码-----------------------
		passwordStep = inf.inflate(R.layout.view_register_input_password, null);
		passwordEdit = (ClearEditText) passwordStep.findViewById(R.id.etPassword);
		passwordEdit.setClearDrawableID(R.drawable.del_selector);
		passwordEdit.setOnTextChangeListener(this);

		displayToggle = (ImageView) passwordStep.findViewById(R.id.ivDisplay);
		displayToggle.setOnClickListener(this);

		password = passwordEdit.getText().toString().trim();

		passwordEdit.setSelectionEnd();// 光标放到最后

		// Both flows open the letter keyboard for the password, which suits the letters-and-digits
		// check in validatePassword.
		if (businessType == 1)
		{
			registerActivity.initKeyboard(registerActivity, activity, passwordEdit);
			passwordEdit.setOnTouchListener(new OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					registerActivity.showAbcKeyboard(passwordEdit);
					return false;
				}
			});
		} else if (businessType == 2)
		{
			forgetActivity.initKeyboard(forgetActivity, activity, passwordEdit);
			passwordEdit.setOnTouchListener(new OnTouchListener()
			{

				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					forgetActivity.showAbcKeyboard(passwordEdit);
					return false;
				}
			});
		} 

		// The add order fixes the page indices used everywhere else: phone 0, code 1, password 2,
		// paired with stepState 11, 12 and 13.
		pages.add(phoneStep);
		pages.add(codeStep);
		pages.add(passwordStep);

		pageAdapter = new PageAdapter();
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		// A limit equal to the page count keeps all three pages attached, so the edits keep their
		// text while the user moves between steps.
		pager.setOffscreenPageLimit(pages.size());

		// Sets the page-0 titles; Next then starts disabled until onTextChanged sees a non-empty
		// phone.
		resetToPhoneStep();

		ViewStyler.setButtonEnabledStyle((Context) activity, nextButton, false);
		pager.currentPage = 0;
		pager.setCurrentItem(0, true);
	}

	/**
	 * Gives the frame its page-0 look without touching stepState. Registration hides back and
	 * cancel; the reset flow shows cancel and hides the three texts under the pager.
	 */
	public void resetToPhoneStep()
	{
		pager.currentPage = 0;
		if (businessType == 1)
		{
			backLayout.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);

			tipView.setText(activity.getResources().getString(R.string.tip_input_your_phone_no));
			nextButton.setText(activity.getResources().getString(R.string.register));
			pager.setCurrentItem(0);
		} else if (businessType == 2)
		{
			cancelView.setVisibility(View.VISIBLE);

			tipView.setText(activity.getResources().getString(R.string.tip_input_forget_phone_no));
			nextButton.setText(activity.getResources().getString(R.string.forgetpassword));
			pager.setCurrentItem(0);

			agreementView.setVisibility(View.GONE);
			sendView.setVisibility(View.GONE);
			promptView.setVisibility(View.GONE);

		} 

	}

	/**
	 * Fills the phone edit; the check methods read the number back from this view, not from the
	 * phone field.
	 */
	public void setPhone(String phone)
	{
		phoneEdit.setText(phone);
	}

	public void setCountryName(String countryName)
	{
		this.countryNameView.setText(countryName);
	}

	/**
	 * checkPhone applies its 11-digit rule only when this text is exactly "+86"; requests send it
	 * with the '+' removed.
	 */
	public void setCountryCode(String countryCode)
	{
		this.countryCodeView.setText(countryCode);
	}

	/**
	 * Runs on every page selection and rewrites the tip line and Next label from stepState. On
	 * stepState 12 it also copies the dialing code and phone into the code page's hints and hides
	 * the whole line under the pager until countDownListener shows parts of it.
	 */
	public void updateStepView()
	{
		// Both flows set the same views in each state; they differ only in the tip and Next texts
		// chosen.
		if (businessType == 1)
		{
			tipView.setText(activity.getResources().getString(R.string.tip_input_your_phone_no));

			if (stepState == 11)
			{
				nextButton.setText(activity.getResources().getText(R.string.register));
			} else if (stepState == 12)
			{
				nextButton.setText(activity.getResources().getText(R.string.next_step));
				codeHint.setText(countryCodeView.getText().toString().trim());
				phoneHint.setText(phoneEdit.getText().toString().trim());
				tipView.setText(activity.getResources().getString(R.string.tip_input_verification_code));
				promptView.setText(activity.getResources().getString(R.string.tip_register_verification_prompt));
				sendView.setVisibility(View.GONE);
				sendView.setOnClickListener(this);
				agreementView.setVisibility(View.GONE);
				promptView.setVisibility(View.GONE);
			} else if (stepState == 13)
			{
				nextButton.setText("完  成");
				tipView.setText(activity.getResources().getString(R.string.tip_input_login_password_title));
				sendView.setVisibility(View.GONE);
				agreementView.setVisibility(View.GONE);
				promptView.setVisibility(View.GONE);
			}
		} else if (businessType == 2)
		{
			tipView.setText(activity.getResources().getString(R.string.tip_input_forget_phone_no));

			if (stepState == 11)
			{
				nextButton.setText(activity.getResources().getText(R.string.forgetpassword));
			} else if (stepState == 12)
			{
				nextButton.setText(activity.getResources().getText(R.string.next_step));
				codeHint.setText(countryCodeView.getText().toString().trim());
				phoneHint.setText(phoneEdit.getText().toString().trim());
				tipView.setText(activity.getResources().getString(R.string.tip_input_verification_code));
				promptView.setText(activity.getResources().getString(R.string.tip_register_verification_prompt));
				sendView.setVisibility(View.GONE);
				sendView.setOnClickListener(this);
				agreementView.setVisibility(View.GONE);
				promptView.setVisibility(View.GONE);
			} else if (stepState == 13)
			{
				nextButton.setText(activity.getResources().getString(R.string.complete));
				tipView.setText(activity.getResources().getString(R.string.tip_input_login_password_title));
				sendView.setVisibility(View.GONE);
				agreementView.setVisibility(View.GONE);
				promptView.setVisibility(View.GONE);
			}

		} 

	}

	/**
	 * Refreshes the phone field from the edit and reports whether it is non-empty after trimming,
	 * so input of only spaces counts as empty.
	 */
	private boolean hasPhone()
	{
		boolean haPhone = false;
		phone = phoneEdit.getText().toString().trim();
		if (StringUtils.isEmpty(phone))
		{
			haPhone = false;
		} else
		{
			haPhone = true;
		}
		return haPhone;
	}

	/**
	 * Refreshes validateCode and sets the edit's typeface, bold when text is present and normal
	 * when empty.
	 */
	private boolean hasCode()
	{
		boolean hasValidateCode = false;
		validateCode = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(validateCode))
		{
			codeEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			hasValidateCode = false;
		} else
		{
			codeEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			hasValidateCode = true;
		}
		return hasValidateCode;
	}

	/**
	 * Same pattern as hasCode: refreshes the password field and sets the typeface bold or normal.
	 */
	private boolean hasPassword()
	{
		boolean hasPassword = false;
		password = passwordEdit.getText().toString().trim();
		if (StringUtils.isEmpty(password))
		{
			passwordEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			hasPassword = false;
		} else
		{
			passwordEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			hasPassword = true;
		}
		return hasPassword;
	}

	/**
	 * Dispatches by view id; every view with this listener has its case below.
	 */
	@Override
	public void onClick(View v)
	{
		// 下一步
		if (v.getId() == R.id.btnNext)
		{
			onNextClicked();
		} else if (v.getId() == R.id.llChoose)
		{
			if (businessType == 1)
			{
				// The chooser opens with the activity's static countryName, or "中国" when that is
				// null; when the name is set but the static countryCode is null, nothing opens.
				if (RegisterActivity.countryName != null)
				{
					if (RegisterActivity.countryCode != null)
					{
						ActivityNavigator.openChooseCountryForResult(activity, 600, RegisterActivity.countryName);
					}
				} else
				{
					ActivityNavigator.openChooseCountryForResult(activity, 600, "中国");
				}
			} else if (businessType == 2)
			{
				if (ForgetPasswordActivity.countryName != null)
				{
					if (ForgetPasswordActivity.countryCode != null)
					{
						ActivityNavigator.openChooseCountryForResult(activity, 600, ForgetPasswordActivity.countryName);
					}
				} else
				{
					ActivityNavigator.openChooseCountryForResult(activity, 600, "中国");
				}
			} 

		} else if (v.getId() == R.id.tvAgreement)
		{
			// The terms link only acts on page 0, since on page 1 the same view shows the
			// countdown. Role 1 from RegisterActivity.getState() opens the doctor terms; any other
			// role, and every reset flow where the role stays 0, opens the patient terms.
			if (pager.currentPage == 0)
			{
				int chooseRoleType = 0;
				if (sourceType == 1)
				{
					chooseRoleType = registerActivity.getState();
				}
				if (chooseRoleType == 1)
				{
					ActivityNavigator.openWebViewByType(activity, "ASKDR_DOCTOR_TERMS_SERVICE", getResources().getString(R.string.tip_register_askdr_protocal_text));
				} else
				{
					ActivityNavigator.openWebViewByType(activity, "ASKDR_PATEINT_TERMS_SERVICE", getResources().getString(R.string.tip_register_askdr_protocal_text));
				} 
			}

		} else if (v.getId() == R.id.tvSend)
		{
			//确保键盘是隐藏的
			if(pager.currentPage == 1)
			{
				activity.closeInputMethod();
				int color = getResources().getColor(R.color.main_text_black_323232);
				// Confirming calls sendValidateCode, which requests a new code for the stored
				// phone and dialing code and hands over the same countDownListener.
				dialog = DialogHelper.showColoredDialog(activity, "", color, false, "重新发送验证码", color, true, "取消", new DialogListener()
				{

					@Override
					public void onCancel()
					{

					}

					@Override
					public void onConfirm()
					{
						sendValidateCode();
					}

					@Override
					public void onClose()
					{

					}
				});
                dialog.show();
			}
			
		} else if (v.getId() == R.id.ivDisplay)
		{
			// Both branches flip passwordVisible and then apply it, so each tap alternates between
			// masked and shown.
			if (passwordVisible)
			{
				passwordVisible = passwordVisible ? false : true;
				togglePasswordVisibility();
			} else
			{
				passwordVisible = passwordVisible ? false : true;
				togglePasswordVisibility();
			}
		} else if (v.getId() == R.id.tvCancel)
		{
			// Cancel walks back one page: code to phone, password to code keeping the entered
			// code, and page 0 finishes the activity.
			if(pager.currentPage == 1)
			{
				goToPhoneStep();
			}
			else if(pager.currentPage == 2)
			{
				goToCodeStep(true);
			}
			
			else if(pager.currentPage == 0)
			{
				activity.finish();
			}
		}
	}

	/**
	 * Back first hides the custom keyboard when it is showing and returns false; any other case
	 * goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (keyboardUtil != null && keyboardUtil.isKeyBoardShow())
			{
				keyboardUtil.hideKeyboard();
				b = false;
			} else
			{
				b = super.onKeyDown(keyCode, event);
			}
		} else
		{
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

	/**
	 * Applies passwordVisible: true shows plain text with the display icon, false masks the text
	 * with the hidden icon.
	 */
	public void togglePasswordVisibility()
	{
		if (passwordVisible)
		{
			displayToggle.setBackgroundResource(R.drawable.display_password);
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else
		{
			displayToggle.setBackgroundResource(R.drawable.hidden_password);
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		// Changing the transformation method resets the cursor, so it is put back at the end of
		// the text.
		CharSequence text = passwordEdit.getText();
		if (text instanceof Spannable)
		{
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}

	/**
	 * Runs the check for the current stepState, but only after the matching has* helper reports
	 * non-empty input; each check may call the server and advance the step on its own.
	 */
	private void onNextClicked()
	{
		if (businessType == 1)
		{
			if (stepState == 11)// 注册下一步 检查手机号
			{
				if (hasPhone())
				{
					checkPhone();
				}
			} else if (stepState == 12)// 注册发送验证码下一步，验证验证码正确性
			{
				if (hasCode())
				{
					checkVerificationCode();
				}

			} else if (stepState == 13)// 注册输入密码提交
			{
				if (hasPassword())
				{
					validatePassword();
				}

			}
		} else if (businessType == 2)
		{
			// The reset flow tests the phone with hasPhoneNumber, which reads the untrimmed text
			// and leaves the phone field as it is.
			if (stepState == 11)// 找回密码下一步，检查手机号
			{
				if (hasPhoneNumber())
				{
					checkPhone();
				}
			} else if (stepState == 12)// 找回密码下一步，验证验证码
			{
				if (hasCode())
				{
					checkVerificationCode();
				}
			} else if (stepState == 13)// 找回密码下一步，验证密码
			{
				if (hasPassword())
				{
					validatePassword();
				}

			}
		} 

	}

	private boolean hasPhoneNumber()
	{
		boolean is = false;
		String phoneNo = phoneEdit.getText().toString();
		if (StringUtils.isEmpty(phoneNo))
		{

			is = false;
		} else
		{
			is = true;
		}

		return is;
	}

	/**
	 * Returns to page 0, setting stepState and currentPage before scrolling so the page listener
	 * shows page-0 labels. It hides any custom keyboard, enables Next and restores the terms link
	 * and reading prompt in their page-0 colours.
	 */
	public void goToPhoneStep()
	{
		stepState = 11; // set new step
		pager.currentPage = 0;
		pager.setCurrentItem(0, true);

		// 第一个输入框
		phone = phoneEdit.getText().toString().trim();
		if (registerActivity != null && registerActivity.keyboardUtil != null)
		{
			registerActivity.keyboardUtil.hideKeyboard();
		}
		if (forgetActivity != null && forgetActivity.keyboardUtil != null)
		{
			forgetActivity.keyboardUtil.hideKeyboard();
		}
		if (!StringUtils.isEmpty(phone))
		{
			ViewStyler.setButtonEnabledStyle((Context) activity, nextButton, true);
		} else
		{
			ViewStyler.setButtonEnabledStyle((Context) activity, nextButton, true);
		}

		sendView.setVisibility(View.GONE);
		agreementView.setVisibility(View.VISIBLE);
		promptView.setVisibility(View.VISIBLE);

		agreementView.setText(activity.getResources().getString(R.string.tip_register_askdr_protocal));
		agreementView.setTextColor(activity.getResources().getColor(R.color.main_bg_green_00b4bb));
		promptView.setTextColor(activity.getResources().getColor(R.color.main_text_dark_9b9b9b));

		promptView.setText(activity.getResources().getString(R.string.tip_register_touch_ann_read));
	}

	/**
	 * preservation false clears the code edit, as before a new code is sent; true keeps it, as
	 * when coming back from the password page. Next is enabled only if the edit still holds text.
	 * A null argument throws when it is unboxed.
	 */
	public void goToCodeStep(Boolean preservation)
	{
		stepState = 12;
		pager.currentPage = 1;
		pager.setCurrentItem(1, true);

		if (registerActivity != null && registerActivity.keyboardUtil != null)
		{
			registerActivity.keyboardUtil.hideKeyboard();
		}

		if (forgetActivity != null && forgetActivity.keyboardUtil != null)
		{
			forgetActivity.keyboardUtil.hideKeyboard();
		}

		if (!preservation)
		{
			codeEdit.setText("");
		}

		validateCode = codeEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(validateCode))
		{
			ViewStyler.setButtonEnabledStyle(activity, nextButton, true);
		} else
		{
			ViewStyler.setButtonEnabledStyle(activity, nextButton, false);
		}
	}

	/**
	 * Always clears the password edit, so Next ends up disabled here; stepState is set before
	 * scrolling so the page listener shows the final-step labels.
	 */
	public void goToPasswordStep()
	{
		stepState = 13;
		pager.currentPage = 2;
		pager.setCurrentItem(2, true);

		passwordEdit.setText("");

		if (registerActivity != null && registerActivity.keyboardUtil != null)
		{
			registerActivity.keyboardUtil.hideKeyboard();
		}
		if (forgetActivity != null && forgetActivity.keyboardUtil != null)
		{
			forgetActivity.keyboardUtil.hideKeyboard();
		}

		password = passwordEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(password))
		{
			ViewStyler.setButtonEnabledStyle((Context) activity, nextButton, true);
		} else
		{
			ViewStyler.setButtonEnabledStyle(activity, nextButton, false);
		}
	}

	/**
	 * 第一页，检测手机号
	 */
	public void checkPhone()
	{
		// With "+86" the number must have 11 characters and start with '1' before the server check
		// runs; e.g. 11 characters starting with '2' get the invalid-number dialog, and 7
		// characters get the format dialog. Any other dialing code goes straight to
		// requestCheckMobile with no local check.
		phone = phoneEdit.getText().toString().trim();
		countryCode = countryCodeView.getText().toString().trim();
		if (phone != null)
		{
			if (countryCode.equals("+86"))
			{
				if (phone.length() != 11)
				{
					dialog = DialogHelper.showCancelableDialog(activity, "", "手机号格式错误,请重新输入", false, false, null);
					dialog.show();
				} else
				{
					if (phone.length() == 11 && phone.startsWith("1") == false)
					{
						dialog = DialogHelper.showCancelableDialog(activity, "手机号错误", "你输入的是一个无效手机号，请重新输入", false, false, null);
						dialog.show();
					} else if (phone.length() == 11 && phone.startsWith("1"))
					{
						requestCheckMobile();
					}
				}
			} else
			{
				requestCheckMobile();
			}
		}
	}

	/**
	 * Asks ucenter.usersRop.checkMobile about the phone; a loading dialog covers the call and each
	 * callback dismisses it first.
	 */
	private void requestCheckMobile()
	{
		activity.showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(activity)
		{
			@Override
			public void onSuccess(ResultBaseBean<String> result)
			{
				activity.dismissLoadingDialog();
				// On result code "0000", registration shows a confirm dialog whose confirm moves
				// to the code page with a cleared edit and then sends the code; the reset flow
				// instead shows a dialog saying the number is not registered.
				if (result != null)
				{
					String code = result.getCode().toString().trim();
					if (code.equals("0000"))
					{

						if (businessType == 1)
						{
							dialog = DialogHelper.showCancelableDialog(activity, "手机号确认", "我们将发送短信验证码到这个号码：" + phone, false, true, new DialogListener()
							{

								@Override
								public void onCancel()
								{

								}

								@Override
								public void onConfirm()
								{
									// goToCodeStep runs before sendValidateCode so that page 1 is
									// current when the first countdown tick arrives; the listener
									// ignores ticks on other pages.
									goToCodeStep(false);
									sendValidateCode();
								}

								@Override
								public void onClose()
								{

								}
							});

							dialog.show();
						} else if (businessType == 2)
						{
							dialog = DialogHelper.showCancelableDialog(activity, "登录手机号不存在", "你输入的手机号尚未注册，请确认后重新输入", false, false, null);
							dialog.show();
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg)
			{
				activity.dismissLoadingDialog();
				// Only failure code 2104 gets a response; any other code just closes the loading
				// dialog. In registration, cancel opens phone login with the number and dialing
				// code and confirm opens forget-password; in the reset flow it shows the same
				// send-code confirmation that registration shows on success.
				if (code.equals("2104"))
				{
					if (businessType == 1)
					{
						dialog = DialogHelper.showCloseableDialog(activity, "", "你输入的手机号已经注册过。你可以直接登录，如果你忘记了登录密码，可找回密码后再试。", true, new DialogListener()
						{

							@Override
							public void onCancel()
							{
								ActivityNavigator.openLoginWithPhone(activity, phone, countryCode);
								if (registerActivity != null && registerActivity.keyboardUtil != null)
								{
									registerActivity.keyboardUtil.hideKeyboard();
								}
							}

							@Override
							public void onConfirm()
							{
								ActivityNavigator.openForgetPassword(activity, phone);

								if (registerActivity != null && registerActivity.keyboardUtil != null)
								{
									registerActivity.keyboardUtil.hideKeyboard();
								}
							}

							@Override
							public void onClose()
							{

							}
						});
						dialog.show();
					} else if (businessType == 2)
					{
						if (code.equals("2104"))
						{
							dialog = DialogHelper.showCancelableDialog(activity, "手机号确认", "我们将发送短信验证码到这个号码：" + phone, false, true, new DialogListener()
							{

								@Override
								public void onCancel()
								{

								}

								@Override
								public void onConfirm()
								{
									goToCodeStep(false);
									sendValidateCode();
								}

								@Override
								public void onClose()
								{

								}
							});
							dialog.show();
						} else if (code.equals("2110"))
						{
							dialog = DialogHelper.showCancelableDialog(activity, "登录手机号不存在", "你输入的手机号尚未注册，请确认后重新输入", false, false, null);
							dialog.show();
						}
					}
				}
			}

		};

		// The request sends countryCode without its '+', e.g. "+86" goes out as "86"; an empty
		// code is sent unchanged.
		phone = phoneEdit.getText().toString().trim();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		String codeTmp = countryCode;
		if (!StringUtils.isEmpty(codeTmp))
		{
			codeTmp = codeTmp.replace("+", "");
		}
		reqParms.put("countryCode", codeTmp);
		reqParms.put("phone", phone);
		new ApiRequest("ucenter.usersRop.checkMobile", reqParms, callback).send((Context)activity);
	}

	/**
	 * Removes countDownListener from the app's CommService so its ticks stop reaching this view.
	 */
	public void unregisterCodeListener()
	{
		activity.app.getCommService().removeValidateCodeListener(countDownListener);
	}

	/**
	 * Uses the phone and countryCode fields as last set by checkPhone and requestCheckMobile, so
	 * it belongs after a phone check; busiCode tells the service which flow the code is for.
	 */
	private void sendValidateCode()
	{
		String codeTmp = countryCode;
		if (!StringUtils.isEmpty(codeTmp))
		{
			codeTmp = codeTmp.replace("+", "");
		}
		
		activity.app.getCommService().requestValidateCode(busiCode, phone, codeTmp, countDownListener);
	}

	/**
	 * 校验验证码
	 */
	public void checkVerificationCode()
	{
		// Only a 6-character code is sent for checking; e.g. 5 or 7 characters show the error
		// dialog with no request, and an empty code does nothing.
		String vcode = codeEdit.getText().toString().trim();
		if (vcode != null && vcode.length() > 0)
		{
			if (vcode.length() == 6)
			{
				verifyCode();
			} else
			{
				dialog = DialogHelper.showCancelableDialog(activity, "", "验证码错误,请重新输入", false, false, null);
				dialog.show();
			}
		}
	}

	/**
	 * 校验验证码是否可用
	 */
	private void verifyCode()
	{
		// Sends busiCode, phone, validateCode from hasCode and the dialing code without '+' to
		// CommService.checkValidateCode; result "0000" moves to the password page.
		activity.showLoadingDialog();

		String codeTmp = countryCode;
		if (!StringUtils.isEmpty(codeTmp))
		{
			codeTmp = codeTmp.replace("+", "");
		}
		activity.app.getCommService().checkValidateCode(busiCode, phone, validateCode, codeTmp,new BaseRequest<String>(activity)
		{
			@Override
			public void onSuccess(ResultBaseBean<String> result)
			{
				activity.dismissLoadingDialog();
				if (result != null)
				{
					String code = result.getCode().toString().trim();
					if (code.equals("0000"))
					{
						goToPasswordStep();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg)
			{
				activity.dismissLoadingDialog();
				// Failure codes 2013, 2014 and 2303 each get their own dialog; any other code only
				// closes the loading dialog.
				if (code.equals("2013"))
				{
					dialog = DialogHelper.showCancelableDialog(activity, "", "验证码已过期，请重新发送短信验证码", false, false, null);
					dialog.show();
				} else if (code.equals("2014"))
				{
					dialog = DialogHelper.showCancelableDialog(activity, "", "验证码错误，请重新输入", false, false, null);
					dialog.show();
				} else if (code.equals("2303"))
				{
					dialog = DialogHelper.showCancelableDialog(activity, "", "你操作过于频繁，请稍后重试", false, false, null);
					dialog.show();
				}
			}
		});
	}

	/**
	 * 验证密码是否符合要求
	 */
	private void validatePassword()
	{
		// The text is trimmed before the length check, so spaces around the password never count.
		password = passwordEdit.getText().toString().trim();
		if (password != null)
		{
			// Too short and too long share one dialog, whose text mentions only the minimum; e.g.
			// 5 or 13 characters both show it.
			if (password.length() < 6 || password.length() > 12)
			{
				// 密码不能少于6位数
				dialog = DialogHelper.showCancelableDialog(activity, "", "密码不能少于6位，请重新输入", false, false, null);
				dialog.show();

			} else if (password.length() >= 6 && password.length() <= 12)
			{
				// A 6 to 12 character password containing anything other than ASCII letters or
				// digits shows an error dialog. Note that the text was trimmed first, so
				// surrounding spaces never reach this check.
				if (password.matches("^[0-9a-zA-Z]{6,12}$"))
				{
					// An accepted password goes to registerUser for registration or
					// retrievePassword for a reset.
					if (businessType == 1)
					{
						registerUser();
					} else if (businessType == 2)
					{
						retrievePassword();
					}
				} else
				{
					dialog = DialogHelper.showCancelableDialog(activity, "", "密码只能包含字母和数字，请重新输入", false, false, null);
					dialog.show();
				}
			}
		}
	}

	/***
	 * 注册用户
	 */
	private void registerUser()
	{
		// Sends ucenter.userInfo.register with device, app and screen details, the code, the role
		// from RegisterActivity.getState(), busiCode and the signed password.
		activity.showLoadingDialog();
		BaseRequest<LoginInfoBean> callback = new BaseRequest<LoginInfoBean>(activity)
		{
			@Override
			public void onSuccess(ResultBaseBean<LoginInfoBean> result)
			{
				activity.dismissLoadingDialog();
				// token and uid stay empty unless the result is "0000" with login info; below they
				// decide between direct navigation and message sync.
				String token = "";
				String uid = "";
				if (result != null)
				{
					if (result.getCode().equals("0000"))
					{
						LoginInfoBean loginInfoBean = result.getData();
						if (loginInfoBean != null)
						{
							// Session keys go into AppConstants statics and the login bean onto
							// the application, ahead of the push binding and message sync that
							// follow.
							AppConstants.loginSecretKey = loginInfoBean.getLoginSecretKey();
							AppConstants.loginSignKey = loginInfoBean.getLoginSignKey();
							activity.app.setLoginInfoBean(loginInfoBean);
							UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
							token = loginInfoBean.getToken();
							if (userInfoBean != null)
							{
								uid = userInfoBean.getTid();
							}
						}
						StatusDBDao dbDao = BaseApplication.getDaoSession(BaseApplication.getInstance()).getStatusDBDao();
						StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(activity));
						// Marks the login status row "1" in the GreenDAO status table.
						statusDBOperator.updateStatusByType("STATUS_TYPE_LOGIN", "1");

						String countryCode = countryCodeView.getText().toString().trim();
						countryCode = countryCode.replace("+", "");
						String countryName = countryNameView.getText().toString().trim();
						// Saves the trimmed phone, the dialing code without '+' and the country
						// name to preferences, skipping an empty code or name.
						SPUtils.put(activity, "sp1", phoneEdit.getText().toString().trim());
						if (!StringUtils.isEmpty(countryCode))
						{
							SPUtils.put(activity, "sp2", countryCode);
						}
						if (!StringUtils.isEmpty(countryName))
						{
							SPUtils.put(activity, "sp3", countryName);
						}
					}
					// HuanxinHelper.login runs for any non-null result, whatever its code.
					HuanxinHelper.login();
				}
				// Push binding runs whenever CommService holds a client id, even when the result
				// was null.
				String clientID = CommService.pushClientId;
				if (!StringUtils.isEmpty(clientID))
				{
					bindPush(clientID);
				}

				// With a missing token or uid this method navigates at once: role 1 opens the
				// doctor welcome screen, role 0 the main screen; with both present, syncMessages
				// navigates when it finishes.
				if (StringUtils.isEmpty(token) || StringUtils.isEmpty(uid))
				{
					int chooseRoleType = 0;
					if (sourceType == 1)
					{
						chooseRoleType = registerActivity.getState();
					}
					if (chooseRoleType == 1)
					{
						ActivityNavigator.openDoctorWelcome(activity);

						if (registerActivity != null && registerActivity.keyboardUtil != null)
						{
							registerActivity.keyboardUtil.hideKeyboard();
						}

					} else if (chooseRoleType == 0)
					{
						ActivityNavigator.openMainActivity(activity);
						// When the "sp2002" flag is true, the article saved under "sp2006" opens
						// over the main screen, and the flag and "sp2003" are reset so it opens
						// only once.
						boolean isNutrition = (Boolean) SPUtils.get(activity, "sp2002", false);
						if (isNutrition)
						{
							ArticleListBean articleBean = (ArticleListBean) SPUtils.get(activity, "sp2006", null);
							ActivityNavigator.openArticleDetails(activity, articleBean, null, 0);
							SPUtils.put(activity, "sp2002", false);
							SPUtils.put(activity, "sp2003", "");
						}
						if (registerActivity != null && registerActivity.keyboardUtil != null)
						{
							registerActivity.keyboardUtil.hideKeyboard();
						}
					}

				} else
				{
					syncMessages(token, uid);
				}
			}

			@Override
			public void onFaild(String code, String msg)
			{
				activity.dismissLoadingDialog();
				// Failure shows the server message as a toast and leaves the user on the password
				// page.
				T.showShort(activity, msg);
			}
		};

		phone = phoneEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		String countryCode = countryCodeView.getText().toString().trim();
		countryCode = countryCode.replace("+", "");

		// The typed password is replaced by QEncodeUtil.createSign's output before it goes into
		// the request.
		password = QEncodeUtil.createSign(password);

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("deviceId", AppUtils.getMyUUID(activity));
		reqParms.put("appVersion", AppUtils.getVersionName(activity));
		reqParms.put("countryCode", countryCode);
		reqParms.put("phone", phone);
		reqParms.put("userPwd", password);
		reqParms.put("validateCode", validateCode);
		int chooseRoleType = 0;
		if (sourceType == 1)
		{
			chooseRoleType = registerActivity.getState();
		} 
		// userRole is "0" unless launched from RegisterActivity, because chooseRoleType keeps its
		// default.
		reqParms.put("userRole", String.valueOf(chooseRoleType));
		reqParms.put("busiCode", busiCode);
		// Screen size goes out as width*height, e.g. "1080*1920".
		reqParms.put("screen", ScreenUtils.getScreenWidth(activity) + "*" + ScreenUtils.getScreenHeight(activity));
		reqParms.put("osVersion", AppUtils.getOsVersion());
		reqParms.put("osName", AppUtils.getOsName());
		reqParms.put("channelCode", AppConstants.getChannelCode(activity));
		reqParms.put("deviceType", "0");
		new ApiRequest("ucenter.userInfo.register", reqParms, callback).send((Context)activity);
	}

	/**
	 * 找回密码
	 */
	private void retrievePassword()
	{
		// Sends ucenter.userInfo.retrievePwd with the code, phone, signed password, busiCode and
		// dialing code; on "0000" it calls login, which re-reads the edits and signs in with the
		// new password.
		activity.showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(activity)
		{
			@Override
			public void onSuccess(ResultBaseBean<String> result)
			{
				activity.dismissLoadingDialog();
				if (result != null)
				{
					String code = result.getCode().toString().trim();
					if (code.equals("0000"))
					{
						login();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg)
			{
				activity.dismissLoadingDialog();
				// Failure shows the server message as a toast and stays on the password page.
				T.showShort(activity, msg);
			}

		};

		phone = phoneEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		String countryCode = countryCodeView.getText().toString().trim();
		countryCode = countryCode.replace("+", "");

		password = QEncodeUtil.createSign(password);

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("validateCode", validateCode);
		reqParms.put("phone", phone);
		reqParms.put("userPwd", password);
		reqParms.put("busiCode", busiCode);
		reqParms.put("countryCode", countryCode);

		new ApiRequest("ucenter.userInfo.retrievePwd", reqParms, callback).send((Context)activity);
	}

	/**
	 * Keeps Next enabled only while the edited field has non-empty trimmed text; each has* call
	 * also refreshes its cached field and, for code and password, the typeface.
	 */
	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after)
	{

		if (view.getId() == R.id.etPhone)
		{
			ViewStyler.setButtonEnabledStyle((Context) activity, nextButton, hasPhone());
		} else if (view.getId() == R.id.etVerificationCode)
		{
			ViewStyler.setButtonEnabledStyle((Context) activity, nextButton, hasCode());
		} else if (view.getId() == R.id.etPassword)
		{
			ViewStyler.setButtonEnabledStyle((Context) activity, nextButton, hasPassword());
		}
	}

	/**
	 * 登录
	 */
	private void login()
	{
		// Sends ucenter.userInfo.login with device details and the signed password. On "0000" it
		// stores keys, login info and the status row, asks CommService to sync the address book,
		// saves phone and country to preferences, and, if the activity then reports a login,
		// routes by role.
		activity.showLoadingDialog();
		BaseRequest<LoginInfoBean> callback = new BaseRequest<LoginInfoBean>(activity)
		{
			@Override
			public void onSuccess(ResultBaseBean<LoginInfoBean> result)
			{
				activity.dismissLoadingDialog();

				if (result != null)
				{
					String code = result.getCode().toString().trim();
					if (code.equals("0000"))
					{
						LoginInfoBean loginInfoBean = result.getData();
						if (loginInfoBean != null)
						{
							AppConstants.loginSecretKey = loginInfoBean.getLoginSecretKey();
							AppConstants.loginSignKey = loginInfoBean.getLoginSignKey();
							// When commonTags is set, it is scanned for the tag whose tid equals
							// the user's fkCommonTagTid, and that tag's name is copied onto the
							// user info.
							String fkCommonTagTid = loginInfoBean.getUserInfo().getFkCommonTagTid();
							String commonTagName = "";
							if (commonTags != null)
							{
								int listSize = commonTags.size();
								for (int i = 0; i < listSize; i++)
								{
									if (fkCommonTagTid.equals(commonTags.get(i).getTid()))
									{
										commonTagName = commonTags.get(i).getTag_name();
										loginInfoBean.getUserInfo().setCommonTagName(commonTagName);
									}
								}
							}
							StatusDBDao dbDao = BaseApplication.getDaoSession(BaseApplication.getInstance()).getStatusDBDao();
							StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao, BaseApplication.getDaoSession(activity));
							statusDBOperator.updateStatusByType("STATUS_TYPE_LOGIN", "1");
							activity.app.setLoginInfoBean(loginInfoBean);
							CommService service = activity.app.getCommService();
							if (service != null)
							{
								service.syncAddressBook(activity.getToken());
							}
						}
						String countryCode = countryCodeView.getText().toString().trim();
						countryCode = countryCode.replace("+", "");
						String countryName = countryNameView.getText().toString().trim();

						// Preferences get the phone joined by a comma to a createSign value, plus
						// the dialing code and country name, each skipped when empty.
						if (!StringUtils.isEmpty(phone))
						{
							SPUtils.put(activity, "sp1", phone + "," + QEncodeUtil.createSign(password));
						}
						if (!StringUtils.isEmpty(countryCode))
						{
							SPUtils.put(activity, "sp2", countryCode);
						}
						if (!StringUtils.isEmpty(countryName))
						{
							SPUtils.put(activity, "sp3", countryName);
						}

						if (activity.isLogin())
						{
							// 环信登录
							UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
							if (userInfoBean != null)
							{
								HuanxinHelper.login();
								// Role 1 routes by profile completeness: hospital, department, tag
								// id and display name all present open the main screen; tag id and
								// display name alone open the default-info screen with both;
								// anything less opens the doctor welcome. Role 0 opens the main
								// screen, and other roles go nowhere.
								int role = userInfoBean.getUserRole();
								if (role == 1)
								{
									String hospital = userInfoBean.getHospital();
									String departName = userInfoBean.getDepartName();
									String fkCommonTagTid = userInfoBean.getFkCommonTagTid();
									String displayName = userInfoBean.getDisplayName();
									if (!StringUtils.isEmpty(hospital) && !StringUtils.isEmpty(departName) && !StringUtils.isEmpty(fkCommonTagTid) && !StringUtils.isEmpty(displayName))
									{
										ActivityNavigator.openMainActivity(activity);
									} else if (!StringUtils.isEmpty(fkCommonTagTid) && !StringUtils.isEmpty(displayName))
									{
										ActivityNavigator.openDoctorSetDefaultInfo(activity, 1, displayName, fkCommonTagTid);
									}
									else
									{// 信息不完善的情况下
										ActivityNavigator.openDoctorWelcome(activity);
									}
								} else if (role == 0)
								{
									ActivityNavigator.openMainActivity(activity); 
								}
								if (registerActivity != null && registerActivity.keyboardUtil != null)
								{
									registerActivity.keyboardUtil.hideKeyboard();
								}
								if (forgetActivity != null && forgetActivity.keyboardUtil != null)
								{
									forgetActivity.keyboardUtil.hideKeyboard();
								}
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg)
			{
				activity.dismissLoadingDialog();
				// Failure shows the server message in a dialog rather than a toast.
				dialog = DialogHelper.showCancelableDialog(activity, "", msg, false, false, null);
				dialog.show();
			}
		};

		phone = phoneEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();

		String countryCode = countryCodeView.getText().toString().trim();
		countryCode = countryCode.replace("+", "");

		password = QEncodeUtil.createSign(password);

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("deviceId", AppUtils.getMyUUID(activity));
		reqParms.put("appVersion", AppUtils.getVersionName(activity));
		reqParms.put("countryCode", countryCode);
		reqParms.put("phone", phone);
		reqParms.put("userPwd", password);
		reqParms.put("channelCode", AppConstants.getChannelCode(activity));
		reqParms.put("screen", ScreenUtils.getScreenWidth(activity) + "*" + ScreenUtils.getScreenHeight(activity));
		reqParms.put("osVersion", AppUtils.getOsVersion());
		reqParms.put("osName", AppUtils.getOsName());
		reqParms.put("deviceType", "0");
		new ApiRequest("ucenter.userInfo.login", reqParms, callback).send((Context)activity);
	}

	/**
	 * Binds the push client id to this device's UUID through notify.push.bind; both callbacks are
	 * empty, so the outcome never affects registration.
	 */
	private void bindPush(String clientId)
	{
		BaseRequest<String> callback = new BaseRequest<String>(activity)
		{
			@Override
			public void onSuccess(ResultBaseBean<String> result)
			{

			}

			@Override
			public void onFaild(String code, String msg)
			{

			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		String deviceID = AppUtils.getMyUUID(activity);
		L.i("Socket:deviceID:" + deviceID);
		reqParms.put("clientId", clientId);
		reqParms.put("userId", deviceID);
		new ApiRequest("notify.push.bind", reqParms, callback).send((Context)activity);
	}

	/**
	 * Pulls pending messages for bindReciver, the new user's uid, saves them through ChatDbUtils,
	 * reports a sync time to CommService, then navigates by role whether the request succeeds or
	 * fails.
	 */
	public void syncMessages(final String token, String bindReciver)
	{
		BaseRequest<MessageNetBean> callback = new BaseRequest<MessageNetBean>(activity)
		{
			@Override
			public void onSuccess(ResultBaseBean<MessageNetBean> result)
			{
				// lastTime takes the create time of the first non-null message in list order, with
				// -1 meaning none; replySyncTime is called only once it has been set.
				long lastTime = -1;
				CommService commService = null;
				BaseApplication app = BaseApplication.getInstance();
				if (app != null)
				{
					commService = app.getCommService();
				}
				if (result != null)
				{
					ArrayList<MessageNetBean> messageList = result.getDataList();
					if (messageList != null)
					{
						int size = messageList.size();
						for (int i = 0; i < size; i++)
						{
							MessageNetBean netBean = messageList.get(i);
							if (netBean != null)
							{
								if (lastTime == -1)
								{
									lastTime = netBean.getCreateTime();
								}

								String module = netBean.getModule();
								int type = netBean.getType();
								// Messages of module "2000" type 9001 and module "800" type 2003
								// are not saved; they can still set lastTime, which is read before
								// this check.
								if ((module.equals("2000") && type == 9001) || (module.equals("800") && type == 2003))
								{
									continue;
								}

								MessageDB msgDB = new MessageDB();
								msgDB.setTid(netBean.getTid());
								msgDB.setOwn_id(bindReciver);
								msgDB.setBindSender(netBean.getBindSender());
								msgDB.setBindReciver(netBean.getBindReciver());
								msgDB.setContent(netBean.getContent());
								msgDB.setModule(netBean.getModule());
								msgDB.setType(String.valueOf(netBean.getType()));
								msgDB.setAct(String.valueOf(netBean.getAct()));
								msgDB.setExtra(netBean.getExtra());
								msgDB.setHint(netBean.getHint());
								msgDB.setPushAlert(netBean.getPushAlert());
								msgDB.setFromID(netBean.getFromId());
								msgDB.setToID(netBean.getToId());
								msgDB.setCreateTime(String.valueOf(netBean.getCreateTime()));

								boolean isSenderBySelf = false;
								String bindSender = netBean.getBindSender();
								// The message is treated as sent by the current user when the
								// user's id equals its sender id. An empty id never counts
								// as self-sent.
								String selfID = bindReciver;
								if (!StringUtils.isEmpty(selfID) && selfID.equals(bindSender))
								{isSenderBySelf = true;}

								// State 2 goes to self-sent messages and to messages for the
								// conversation open now, per BaseApplication.currModule: "200"
								// matches the sender with currToUserID, "800" matches the sender
								// with the open group's tid, and "900" or "1000" mark every
								// incoming message 2. All others are stored as 1.
								int messageStateType;
								MessageType.Reply.Type type1 = MessageType.Reply.Type.RECIVED;
								if (isSenderBySelf)
								{
									messageStateType = 2;
									MessageType.Reply.Type type2 = MessageType.Reply.Type.READ;
								} else
								{
									messageStateType = 1;
									MessageType.Reply.Type type2 = MessageType.Reply.Type.RECIVED;
									if (!StringUtils.isEmpty(BaseApplication.currModule))
									{
										if ("200".equals(BaseApplication.currModule))
										{
											if (!StringUtils.isEmpty(BaseApplication.currToUserID) && BaseApplication.currToUserID.equals(bindSender))
											{
												messageStateType = 2;
												MessageType.Reply.Type type3 = MessageType.Reply.Type.READ;
											}
										} else if ("800".equals(BaseApplication.currModule))
										{
											TalkGroupBean groupBean = BaseApplication.currTalkGroupBean;
											if (groupBean != null)
											{
												UserGroupDB userGroupDB = groupBean.getUserGroupDB();
												if (userGroupDB != null)
												{
													String groupTid = userGroupDB.getTid();
													if (!StringUtils.isEmpty(groupTid) && groupTid.equals(bindSender))
													{
														messageStateType = 2;
														MessageType.Reply.Type type3 = MessageType.Reply.Type.READ;
													}
												}
											}
										} else if ("900".equals(BaseApplication.currModule))
										{
											messageStateType = 2;
											MessageType.Reply.Type type3 = MessageType.Reply.Type.READ;
										} else if ("1000".equals(BaseApplication.currModule))
										{
											messageStateType = 2;
											MessageType.Reply.Type type3 = MessageType.Reply.Type.READ;
										}
									}
								}
								msgDB.setState(String.valueOf(messageStateType));
								msgDB.setDisplayMode(String.valueOf(netBean.getDisplayMode()));//消息显示模式
								// Each message is saved inside the loop, so earlier ones stay
								// stored if a later one fails.
								ChatDbUtils.saveMessageRelation(BaseApplication.getInstance().getApplicationContext(), msgDB);
							}
						}

						if (lastTime != -1 && commService != null)
						{
							commService.replySyncTime(lastTime, bindReciver);
						}
					}

				}

				// Navigation runs even when the result or its list is null: role 1 opens the
				// doctor welcome screen, role 0 the main screen.
				int chooseRoleType = 0;
				if (sourceType == 1)
				{
					chooseRoleType = registerActivity.getState();
				} 
				if (chooseRoleType == 1)
				{
					ActivityNavigator.openDoctorWelcome(activity); 
				} else if (chooseRoleType == 0)
				{
					ActivityNavigator.openMainActivity(activity); 
				}
				if (registerActivity != null && registerActivity.keyboardUtil != null)
				{
					registerActivity.keyboardUtil.hideKeyboard();
				}

			}

			@Override
			public void onFaild(String code, String msg)
			{
				// Failure navigates the same way as success, so a failed sync still leads to the
				// same screen.
				int chooseRoleType = 0;
				if (sourceType == 1)
				{
					chooseRoleType = registerActivity.getState();
				} 
				if (chooseRoleType == 1)
				{
					ActivityNavigator.openDoctorWelcome(activity);
				} else if (chooseRoleType == 0)
				{
					ActivityNavigator.openMainActivity(activity);
				}
				if (registerActivity != null && registerActivity.keyboardUtil != null)
				{
					registerActivity.keyboardUtil.hideKeyboard();
				}
			}

		};
		// Marks the callback for list data, which onSuccess reads through getDataList.
		callback.isListData();

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("bindReciver", bindReciver);
		reqParms.put("token", ServiceApplyHelper.getToken());
		new ApiRequest("notify.push.syncMessages", reqParms, callback).send((Context)activity, true);
	}

	/**
	 * Serves the fixed pages list: instantiateItem adds the prebuilt view to the container and
	 * returns it as its key, isViewFromObject compares identity, and destroyItem removes that same
	 * view so it can be added again later.
	 */
	class PageAdapter extends PagerAdapter
	{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(pages.get(position));
			L.i("destroyItem-->position:" + position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View view = pages.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Keeps the default, so pages are never treated as moved after a data change.
			return super.getItemPosition(object);
		}

		@Override
		public int getCount()
		{
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

	}

}
