/*
 * A two-page wizard view in which a doctor enters a name and picks a professional title, then
 * fills in a hospital, and each step is sent to the server. Page 0 takes the name and a title
 * chosen from a list read from the local database, and Next sends the name and title id to
 * "order.doctorProduct.doctorProjectInt". On a success code of "0000" the view moves to page 1,
 * where Next sends the same request again with hospital and department fields. It then updates the
 * stored login, copies server messages into the local database and opens the main activity.
 * viewPager.currentPage is the shared page index that the click handling and the header logic
 * branch on, and the code sets it before each setCurrentItem call.
 */
package com.zalsabex.askdr.common.activity.user.guide;


import com.zalsabex.askdr.common.R;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.activity.user.dr.DoctorSetDefaultInfoActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ArticleListBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.datepicker.OneCellPicker.OnChangeListener;
import com.zalsabex.askdr.common.widget.datepicker.OneCellPickerDialog;
import com.zalsabex.askdr.notify.type.MessageType.Reply.Type;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.ScrollControlViewPager;
import com.zalsabex.base.widget.view.TextChangeListener;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A LinearLayout that holds one inflated root layout and is the click listener for the buttons and
 * rows on both pages, choosing the action from the clicked view's id.
 */
public class DoctorInfoLayout extends LinearLayout implements OnClickListener {
	private DisplayMetrics displayMetrics;

	private ScrollControlViewPager viewPager;
	/**
	 * Holds pageOne at index 0 and pageTwo at index 1 once initPages runs; the adapter positions
	 * index straight into this list.
	 */
	private ArrayList<View> pages = null;

	private TextView titleOneView;
	private TextView titleTwoView;

	// 第一页
	private View pageOne;
	private LinearLayout inputNameLayout;// 姓名布局
	private ClearEditText etName;
	private LinearLayout llPosition;
	private TextView tvTag;// 职称
	/**
	 * Set in the picker's onChange when a tag name matches and read by the confirm listener; it
	 * keeps its last match between dialog openings.
	 */
	private CommonTagDB tempCommonTagDB;

	/**
	 * Loaded at the end of the constructor and null-checked when the picker list is built.
	 */
	private ArrayList<CommonTagDB> commonTags;

	// 第二页
	private View pageTwo;
	private LinearLayout llCompany;// 医院布局
	private TextView tvCompany;// 医院

	// 页面交换
	private DoctorPagerAdapter pagerAdapter;
	/**
	 * Seeded by the constructor, overwritten from the trimmed name field on each validation or
	 * submit, and used in the page 1 header and in both requests.
	 */
	private String displayName;// 医生姓名
	/**
	 * Seeded by the constructor and replaced when the picker matches a tag; both requests send it.
	 */
	private String fkCommonTagTid;// 职称Id

	private String company;// 医院名称

	private Button upButton;
	private Button nextButton;// 下一步按钮

	private ImageView ivLeft; // 取消按钮

	/**
	 * The owning activity, which supplies the login state, token, loading dialog and the company,
	 * department and hospital-id fields used by the second request.
	 */
	private DoctorSetDefaultInfoActivity doctorSetDefaultInfoActivity;

	/**
	 * Inflated with a null parent, so getLayoutParams can return null and the fallback params are
	 * needed; both sizes are then forced to MATCH_PARENT. This must run before initPages, which
	 * uses viewPager, nextButton and the title views set here. Next starts with the disabled style
	 * until a watcher enables it.
	 */
	public void initRootView() {
		rootView = inflate(doctorSetDefaultInfoActivity, R.layout.view_dr_information, null);
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) rootView.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		rootView.setLayoutParams(layoutParams);
		ivLeft = (ImageView) rootView.findViewById(R.id.ivLeft);
		upButton = (Button) rootView.findViewById(R.id.btnUp);
		nextButton = (Button) rootView.findViewById(R.id.btnNext);
		viewPager = (ScrollControlViewPager) rootView.findViewById(R.id.viewpager);
		titleTwoView = (TextView) rootView.findViewById(R.id.tvTitleTwo);
		titleOneView = (TextView) rootView.findViewById(R.id.tvTitleOne);
		ivLeft.setOnClickListener(this);
		upButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		ViewStyler.setButtonEnabledStyle(doctorSetDefaultInfoActivity, nextButton, false);
		addView(rootView);
	}

	/**
	 * The back icon and the up button act the same way: on page 0 they finish the activity, and on
	 * page 1 they return to the name page.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.ivLeft) {
			KeyBoardUtils.closeKeyBox(doctorSetDefaultInfoActivity);
			if (viewPager.currentPage == 0) {
				ActivityNavigator.finishWithTransition(doctorSetDefaultInfoActivity);
			} else if (viewPager.currentPage == 1) {
				backToNamePage();
			}
		} else if (v.getId() == R.id.btnUp) {
			KeyBoardUtils.closeKeyBox(doctorSetDefaultInfoActivity);
			if (viewPager.currentPage == 0) {
				ActivityNavigator.finishWithTransition(doctorSetDefaultInfoActivity);
			} else if (viewPager.currentPage == 1) {
				backToNamePage();
			}
		} else if (v.getId() == R.id.btnNext) {
			etName.clearFocus();
			handleNextClick();
		} else if (v.getId() == R.id.llPosition) {
			doctorSetDefaultInfoActivity.closeInputMethod();
			KeyBoardUtils.closeKeyBox(doctorSetDefaultInfoActivity);
			// The names are listed in the same order as commonTags, so the string the picker
			// returns can be matched back to its tag.
			ArrayList<String> commStrList = new ArrayList<String>();
			if (commonTags != null) {
				int listSize = commonTags.size();
				for (int i = 0; i < listSize; i++) {
					commStrList.add(commonTags.get(i).getTag_name());
				}
			}

			// onChange picks the first tag whose name equals the chosen string and stops; with two
			// tags of the same name the earlier one wins. If nothing matches, tempCommonTagDB
			// keeps its previous value.
			final OneCellPickerDialog dialog = new OneCellPickerDialog(doctorSetDefaultInfoActivity,
					new OnChangeListener() {
						@Override
						public void onChange(String unit) {
							// 点击完成的时候触发
							if (!StringUtils.isEmpty(unit)) {
								for (int i = 0; i < commonTags.size(); i++) {
									CommonTagDB db = commonTags.get(i);
									if (db != null) {
										String commonName = db.getTag_name();
										if (unit.equals(commonName)) {
											tempCommonTagDB = db;
											fkCommonTagTid = db.getTid();
											break;
										}
									}
								}
							}
						}
					});
			// The title text and the stored user info change only when the user is logged in and a
			// tag was matched, but setLoginInfoBean runs either way. Setting tvTag fires
			// tagWatcher, which recomputes the Next style.
			dialog.setConfirmClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					if (doctorSetDefaultInfoActivity.isLogin() && tempCommonTagDB != null) {
						doctorSetDefaultInfoActivity.loginInfoBean.getUserInfo()
								.setCommonTagName(tempCommonTagDB.getTag_name());
						tvTag.setText(tempCommonTagDB.getTag_name());
						tvTag.setTextColor(getResources().getColor(R.color.main_text_black_323232));
					}
					doctorSetDefaultInfoActivity.app.setLoginInfoBean(doctorSetDefaultInfoActivity.loginInfoBean);
				}

			});

			dialog.setDate(commStrList);
			dialog.show();
		} else if (v.getId() == R.id.llCompany) {
			// 医院
			KeyBoardUtils.closeKeyBox(doctorSetDefaultInfoActivity);
			// The chooser is opened for a result with request code 702.
			ActivityNavigator.openChooseCompanyDeptForResult(doctorSetDefaultInfoActivity, 702, 0);
		} else if (v.getId() == R.id.llInputName) {
			// Tapping anywhere on the name row opens the keyboard, focuses the field and moves the
			// cursor to the end.
			KeyBoardUtils.openKeybord(etName, doctorSetDefaultInfoActivity);
			etName.requestFocus();
			etName.setSelectionEnd();
		}
	}

	/**
	 * On page 0 the keyboard is closed just after the request is sent, before any response
	 * arrives. On page 1 an empty hospital does nothing, with no message.
	 */
	private void handleNextClick() {
		if (viewPager.currentPage == 0) {
			if (isNameAndTagFilled()) {
				submitNameAndTag();
				doctorSetDefaultInfoActivity.closeInputMethod();
				KeyBoardUtils.closeKeyBox(doctorSetDefaultInfoActivity);
			} else {
				T.showShort(doctorSetDefaultInfoActivity, "请先填写信息");
			}
		} else if (viewPager.currentPage == 1) {
			if (isCompanyFilled()) {
				submitDoctorInfo();
			}
		}
	}

	/** 文本输入监听器 */
	TextChangeListener nameTextListener = new TextChangeListener() {
		public void onTextChanged(ClearEditText edit, CharSequence s, int arg1, int arg2, int arg3) {
			String name = etName.getText().toString();
			if (StringUtils.isEmpty(name)) {
				ViewStyler.setButtonEnabledStyle(doctorSetDefaultInfoActivity, nextButton, false);
				etName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			} else {
				String tag = tvTag.getText().toString();
				if (!StringUtils.isEmpty(tag)) {
					ViewStyler.setButtonEnabledStyle(doctorSetDefaultInfoActivity, nextButton, true);
				} else {
					ViewStyler.setButtonEnabledStyle(doctorSetDefaultInfoActivity, nextButton, false);
				}
				etName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
		}
	};

	/**
	 * Enables Next exactly when the hospital text is non-empty; it also fires when setCompany
	 * changes the text. All three listeners style the same nextButton, so the last one to run
	 * decides its look.
	 */
	TextWatcher companyWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
			String company = tvCompany.getText().toString();
			if (!StringUtils.isEmpty(company)) {
				ViewStyler.setButtonEnabledStyle(doctorSetDefaultInfoActivity, nextButton, true);
			} else {
				ViewStyler.setButtonEnabledStyle(doctorSetDefaultInfoActivity, nextButton, false);
			}
		}
	};

	/**
	 * Runs when the title text changes and requires both the name and the title to be non-empty.
	 */
	TextWatcher tagWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void afterTextChanged(Editable s) {
			String tag = tvTag.getText().toString();
			String name = etName.getText().toString();
			if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(tag)) {
				ViewStyler.setButtonEnabledStyle(doctorSetDefaultInfoActivity, nextButton, true);
			} else {
				ViewStyler.setButtonEnabledStyle(doctorSetDefaultInfoActivity, nextButton, false);
			}
		}
	};

	/**
	 * The order matters: initRootView creates viewPager, and initPages calls resetToFirstPage,
	 * which sets page 0; only then does currIndex take over. For example, currIndex 1 sets
	 * currentPage to 1, moves the pager from 0 to 1, and onPageSelected shows the page 1 header
	 * built from name.
	 */
	public DoctorInfoLayout(DoctorSetDefaultInfoActivity c, int currIndex, String name, String id) {
		super(c);
		displayMetrics = new DisplayMetrics();
		pages = new ArrayList<View>();
		this.doctorSetDefaultInfoActivity = c;
		this.displayName = name;
		this.fkCommonTagTid = id;
		initRootView();
		initPages();
		viewPager.currentPage = currIndex;
		viewPager.setCurrentItem(currIndex, true);
		commonTags = new ChatDbUtils().getDoctorTitles(c);
	}

	/**
	 * The inflated root layout, added as this view's child in initRootView.
	 */
	View rootView;

	/**
	 * Inflates both pages, wires their listeners and fills pages before the adapter is set. The
	 * offscreen limit equals the page count (2), so both pages stay attached and keep their text
	 * while the user moves between them.
	 */
	private void initPages() {
		LayoutInflater inf = doctorSetDefaultInfoActivity.getLayoutInflater();
		pageOne = inf.inflate(R.layout.view_dr_information_one, null);
		etName = (ClearEditText) pageOne.findViewById(R.id.etName);
		inputNameLayout = (LinearLayout) pageOne.findViewById(R.id.llInputName);
		inputNameLayout.setOnClickListener(this);
		etName.setOnTextChangeListener(nameTextListener);
		etName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// Returns false so the touch still reaches the edit text's own handling, such as cursor
		// placement and the clear button.
		etName.setOnTouchListener(new OnTouchListener() {// 处理清除按钮光标的显示情况

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						String str = etName.getText().toString();
						if (StringUtils.isEmpty(str)) {
							etName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						} else {
							etName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
						}
						return false;
					}
				});
		llPosition = (LinearLayout) pageOne.findViewById(R.id.llPosition);
		tvTag = (TextView) pageOne.findViewById(R.id.tvCommonTag);
		tvTag.addTextChangedListener(tagWatcher);
		llPosition.setOnClickListener(this);

		pageTwo = inf.inflate(R.layout.view_dr_information_two, null);
		llCompany = (LinearLayout) pageTwo.findViewById(R.id.llCompany);
		tvCompany = (TextView) pageTwo.findViewById(R.id.tvCompany);
		tvCompany.addTextChangedListener(companyWatcher);
		llCompany.setOnClickListener(this);

		pages.add(pageOne);
		pages.add(pageTwo);
		pagerAdapter = new DoctorPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setOffscreenPageLimit(pages.size());
		resetToFirstPage();
	}

	/**
	 * Puts the header and the Next label in their page 0 state and jumps to page 0 without
	 * animation.
	 */
	public void resetToFirstPage() {
		viewPager.currentPage = 0;

		titleTwoView
				.setText(doctorSetDefaultInfoActivity.getResources().getText(R.string.tip_register_dr_name));

		titleOneView.setVisibility(View.VISIBLE);
		titleOneView.setText("可别写错了~不然患者可不认识您了");
		nextButton.setText(doctorSetDefaultInfoActivity.getResources().getString(R.string.next_step));

		viewPager.setCurrentItem(0);
	}

	/**
	 * Reads viewPager.currentPage rather than the selected position, so the page index must be set
	 * before setCurrentItem for the right header to show. Page 1 shows the stored displayName
	 * followed by a string resource.
	 */
	public void updateHeader() {
		if (viewPager.currentPage == 0) {
			titleTwoView.setText(
					doctorSetDefaultInfoActivity.getResources().getText(R.string.tip_register_dr_name));
			titleOneView.setVisibility(View.VISIBLE);
			titleOneView.setText("可别写错了~不然患者可不认识您了");
			nextButton.setText(
					doctorSetDefaultInfoActivity.getResources().getText(R.string.next_step));
		} else if (viewPager.currentPage == 1) {
			titleTwoView.setText(
					displayName +
							doctorSetDefaultInfoActivity.getResources()
									.getText(R.string.tip_register_dr_drname));
			titleOneView.setVisibility(View.GONE);
			nextButton.setText(
					doctorSetDefaultInfoActivity.getResources().getText(R.string.enter));
		}

	}

	/**
	 * Each page's View is its own key object, so isViewFromObject compares identity, and
	 * destroyItem removes the same view that instantiateItem added. The views are reused, not
	 * inflated again.
	 */
	class DoctorPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = pages.get(position);
			container.addView(v);
			return v;
		}

		/**
		 * Keeps the PagerAdapter default, which reports positions as unchanged, so
		 * notifyDataSetChanged does not rebuild the pages.
		 */
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Changing the text fires companyWatcher, which updates the Next style.
	 */
	public void setCompany(String Company) {
		tvCompany.setText(Company);
	}

	/** 页面切换监听器 */
	OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			updateHeader();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Refills the fields only when the user is logged in and has user info. The value kept from
	 * the last submit is used first, then the stored user info, and a field stays as it is if both
	 * are empty. currentPage is set to 0 before the pager moves so that updateHeader shows the
	 * page 0 header.
	 */
	public void backToNamePage() {
		etName.setSelectionEnd();
		etName.clearFocus();
		if (doctorSetDefaultInfoActivity.isLogin() && doctorSetDefaultInfoActivity.loginInfoBean != null) {
			UserInfoBean userInfoBean = doctorSetDefaultInfoActivity.loginInfoBean.getUserInfo();
			if (userInfoBean != null) {
				if (!StringUtils.isEmpty(displayName)) {
					etName.setText(displayName);
				} else if (!StringUtils.isEmpty(userInfoBean.getDisplayName())) {
					etName.setText(userInfoBean.getDisplayName());
				}
				if (!StringUtils.isEmpty(commonTagName)) {
					tvTag.setText(commonTagName);
				} else if (!StringUtils.isEmpty(userInfoBean.getCommonTagName())) {
					tvTag.setText(userInfoBean.getCommonTagName());
				}
			}
		}
		KeyBoardUtils.closeKeyBox(doctorSetDefaultInfoActivity);
		viewPager.currentPage = 0;
		viewPager.setCurrentItem(0, true);
	}

	/**
	 * Called after the first request succeeds. The Next style is computed here because
	 * companyWatcher fires only when the hospital text changes, and the hospital may already be
	 * filled.
	 */
	public void showCompanyPage() {
		viewPager.currentPage = 1;
		KeyBoardUtils.closeKeyBox(doctorSetDefaultInfoActivity);
		String company = tvCompany.getText().toString();
		if (!StringUtils.isEmpty(company)) {
			ViewStyler.setButtonEnabledStyle(doctorSetDefaultInfoActivity, nextButton, true);
		} else {
			ViewStyler.setButtonEnabledStyle(doctorSetDefaultInfoActivity, nextButton, false);
		}
		viewPager.setCurrentItem(1, true);
		displayName = etName.getText().toString().trim();
	}

	/**
	 * Filled from the title field during validation and submit, and read by backToNamePage to
	 * restore the title.
	 */
	private String commonTagName;// 职称名称

	/**
	 * Sends the token, the trimmed name and the title id. Only code "0000" moves to page 1; any
	 * other code just closes the loading dialog, while onFaild also shows the server message.
	 */
	private void submitNameAndTag() {
		doctorSetDefaultInfoActivity.showLoadingDialog();

		BaseRequest<LoginInfoBean> netCallBack = new BaseRequest<LoginInfoBean>(doctorSetDefaultInfoActivity) {

			@Override
			public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
				doctorSetDefaultInfoActivity.dismissLoadingDialog();
				if (result != null) {
					String code = result.getCode().toString().trim();
					if (code.equals("0000")) {
						showCompanyPage();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				doctorSetDefaultInfoActivity.dismissLoadingDialog();
				T.showShort(doctorSetDefaultInfoActivity, msg);
			}
		};
		displayName = etName.getText().toString().trim();
		commonTagName = tvTag.getText().toString().trim();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", doctorSetDefaultInfoActivity.getToken());
		reqParms.put("displayName", displayName);
		reqParms.put("fkCommonTagTid", fkCommonTagTid);
		// The same API name as the second step, but this call carries no hospital or department
		// parameters.
		ApiRequest api = new ApiRequest("order.doctorProduct.doctorProjectInt", reqParms, netCallBack);
		api.send(doctorSetDefaultInfoActivity);
	}

	/**
	 * The second step. It sends the name, title id, department id and either a hospital id or a
	 * hospital name, then moves on to the message sync or to the main activity.
	 */
	private void submitDoctorInfo() {
		doctorSetDefaultInfoActivity.showLoadingDialog();

		BaseRequest<LoginInfoBean> netCallBack = new BaseRequest<LoginInfoBean>(
				doctorSetDefaultInfoActivity) {

			@Override
			public void onSuccess(ResultBaseBean<LoginInfoBean> result) {
				doctorSetDefaultInfoActivity.dismissLoadingDialog();
				String token = "";
				String userId = "";
				if (result != null) {
					String code = result.getCode().toString().trim();
					// The stored login is updated from the activity's company, department and
					// title fields and from this view's name and tag id, only when the code is
					// "0000". Any other code leaves the view on page 1.
					if (!code.equals("0000")) {
						return;
					}
					LoginInfoBean loginInfoBean = doctorSetDefaultInfoActivity.app.getLoginInfoBean();
					if (loginInfoBean != null) {
						loginInfoBean.getUserInfo().setHospital(doctorSetDefaultInfoActivity.company); // 设置公司名称
						loginInfoBean.getUserInfo()
								.setDepartName(doctorSetDefaultInfoActivity.department);// 设置科室名称
						loginInfoBean.getUserInfo().setFkDeptTid(doctorSetDefaultInfoActivity.title); // 设置科室Id
						loginInfoBean.getUserInfo().setDisplayName(displayName);
						loginInfoBean.getUserInfo().setFkCommonTagTid(fkCommonTagTid);
						doctorSetDefaultInfoActivity.app.setLoginInfoBean(loginInfoBean);

						UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
						token = loginInfoBean.getToken();
						if (userInfoBean != null) {
							userId = userInfoBean.getTid();
						}

					}
				}
				// token and userId stay empty unless the code was "0000" and a stored login bean
				// exists. With both filled, the messages are synced first and syncMessages opens
				// the main activity. Otherwise, for example when result is null, the main activity
				// opens at once.
				if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(userId)) {
					syncMessages(token, userId);
				} else {
					ActivityNavigator.openMainActivity(doctorSetDefaultInfoActivity);
					// When the boolean preference "sp2002" is true, the article stored under
					// "sp2006" is opened, and then "sp2002" and "sp2003" are reset so this runs
					// only once.
					boolean isArticleNutrition = (Boolean) SPUtils.get(doctorSetDefaultInfoActivity,
							"sp2002", false);
					if (isArticleNutrition) {
						String hospitalNameArticle = (String) SPUtils.get(doctorSetDefaultInfoActivity,
								"sp2003", "");
						ArticleListBean articleListBean = (ArticleListBean) SPUtils.get(
								doctorSetDefaultInfoActivity, "sp2006", null);
						ActivityNavigator.openArticleDetails(doctorSetDefaultInfoActivity, articleListBean,
								null, 0);
						SPUtils.put(doctorSetDefaultInfoActivity, "sp2002",
								false);
						SPUtils.put(doctorSetDefaultInfoActivity, "sp2003",
								"");
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				doctorSetDefaultInfoActivity.dismissLoadingDialog();
				T.showShort(doctorSetDefaultInfoActivity, msg);
			}
		};
		company = tvCompany.getText().toString().trim();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", doctorSetDefaultInfoActivity.getToken());
		// A non-empty hospital id from the activity takes precedence; only when it is empty is the
		// hospital name sent, so exactly one of the two keys is present.
		if (!StringUtils.isEmpty(doctorSetDefaultInfoActivity.extraDataFourth)) {
			reqParms.put("fkHospitalTid", doctorSetDefaultInfoActivity.extraDataFourth);// 医院iD
		} else {
			reqParms.put("hospital", doctorSetDefaultInfoActivity.company);// 设置公司名称
		}
		reqParms.put("fkDeptTid", doctorSetDefaultInfoActivity.title);// 设置科室Id
		reqParms.put("displayName", displayName);// 设置姓名
		reqParms.put("fkCommonTagTid", fkCommonTagTid);// 设置职称Id
		ApiRequest api = new ApiRequest("order.doctorProduct.doctorProjectInt", reqParms, netCallBack);
		api.send(doctorSetDefaultInfoActivity);
	}

	/**
	 * This also stores the trimmed name and title into the fields used by the submit. A name made
	 * only of spaces trims to an empty string and fails, which leads to the "fill in first" toast.
	 */
	private boolean isNameAndTagFilled() {
		displayName = etName.getText().toString().trim();
		commonTagName = tvTag.getText().toString().trim();
		if (!StringUtils.isEmpty(displayName) && !StringUtils.isEmpty(commonTagName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This also stores the trimmed hospital text into company.
	 */
	private boolean isCompanyFilled() {
		company = tvCompany.getText().toString().trim();
		if (!StringUtils.isEmpty(company)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fetches this user's messages and walks the list from last to first. time takes the
	 * createTime of each non-null item before the filter, so it ends as the createTime of the
	 * non-null item nearest index 0. For a list of 3 it visits indexes 2, 1 and 0, so time comes
	 * from item 0. That time is reported through replySyncTime, and the main activity opens after
	 * the sync; the failure callback also opens it.
	 */
	public void syncMessages(final String token, final String userId) {
		BaseRequest<MessageNetBean> netCallBack = new BaseRequest<MessageNetBean>(
				doctorSetDefaultInfoActivity) {

			@Override
			public void onSuccess(ResultBaseBean<MessageNetBean> result) {
				long time = -1;
				if (result != null) {
					ArrayList<MessageNetBean> list = result.getDataList();
					if (list != null) {
						int size = list.size();
						if (size > 0) {
							for (int i = size - 1; i >= 0; i--) {
								MessageNetBean messageNetBean = list.get(i);
								if (messageNetBean != null) {
									time = messageNetBean.getCreateTime();
									String module = messageNetBean.getModule();
									int type = messageNetBean.getType();
									// Items with module "2000" and type 9001, or module "800" and
									// type 2003, are not saved, but they have already updated
									// time.
									if ((module.equals("2000") && type == 9001)
											|| (module.equals("800") && type == 2003)) {
										continue;
									}
									MessageDB db = new MessageDB();
									db.setTid(messageNetBean.getTid());
									db.setOwn_id(userId);
									db.setBindSender(messageNetBean.getBindSender());
									db.setBindReciver(messageNetBean.getBindReciver());
									db.setContent(messageNetBean.getContent());
									db.setModule(messageNetBean.getModule());
									db.setType(String.valueOf(messageNetBean.getType()));
									db.setAct(String.valueOf(messageNetBean.getAct()));
									db.setExtra(messageNetBean.getExtra());
									db.setHint(messageNetBean.getHint());
									db.setPushAlert(messageNetBean.getPushAlert());
									db.setFromID(messageNetBean.getFromId());
									db.setToID(messageNetBean.getToId());
									db.setCreateTime(String.valueOf(messageNetBean.getCreateTime()));
									String bindSender = messageNetBean.getBindSender();
									String bindReciver = messageNetBean.getBindReciver();
									// 判断信息是否聊天时自己发送出去的
									boolean isSeldSend = false;
									// A message counts as sent by this user only when userId
									// is non-empty and equal to bindSender.
									String selfID = userId;
									if (!StringUtils.isEmpty(selfID) && selfID.equals(bindSender)) {
										isSeldSend = true;
									}

									// 状态值：1 已接收，2 已读
									Type stateType = Type.RECIVED;
									int stateCode;
									if (isSeldSend) {
										stateCode = 2;
										stateType = Type.READ;
									} else {
										stateCode = 1;
										stateType = Type.RECIVED;
										if (!StringUtils.isEmpty(BaseApplication.currModule)) {
											if ("200".equals(BaseApplication.currModule)) {
												if (!StringUtils.isEmpty(BaseApplication.currToUserID)
														&& BaseApplication.currToUserID.equals(bindSender)) {
													stateCode = 2;
													stateType = Type.READ;
												}
											} else if ("800"
													.equals(BaseApplication.currModule)) {
												TalkGroupBean talkGroupBean = BaseApplication.currTalkGroupBean;
												if (talkGroupBean != null) {
													UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
													if (userGroupDB != null) {
														String groupId = userGroupDB.getTid();
														if (!StringUtils.isEmpty(groupId)
																&& groupId.equals(bindSender)) {
															stateCode = 2;
															stateType = Type.READ;
														}
													}
												}
											} else if ("900"
													.equals(BaseApplication.currModule)) {
												stateCode = 2;
												stateType = Type.READ;
											} else if ("1000"
													.equals(BaseApplication.currModule)) {
												stateCode = 2;
												stateType = Type.READ;
											}
										}
									}
									// Only the numeric state is stored, as a string.
									db.setState(String.valueOf(stateCode));
									db.setDisplayMode(String.valueOf(messageNetBean.getDisplayMode()));
									ChatDbUtils.saveMessageRelation(
											BaseApplication.getInstance().getApplicationContext(), db);
								}
							}
						}

					}

					// time stays -1 when no non-null item was visited, and then no sync time is
					// reported.
					if (time != -1) {
						BaseApplication app = BaseApplication.getInstance();
						if (app != null) {
							CommService commService = app.getCommService();
							if (commService != null) {
								commService.replySyncTime(time, userId);
							}
						}
					}

					// This navigation sits inside the non-null result check, so a null result in
					// onSuccess opens nothing.
					ActivityNavigator.openMainActivity(doctorSetDefaultInfoActivity);

					boolean isArticleNutrition = (Boolean) SPUtils.get(doctorSetDefaultInfoActivity,
							"sp2002", false);
					if (isArticleNutrition) {
						String hospitalNameArticle = (String) SPUtils.get(doctorSetDefaultInfoActivity,
								"sp2003", "");
						ArticleListBean articleListBean = (ArticleListBean) SPUtils.get(
								doctorSetDefaultInfoActivity, "sp2006", null);
						ActivityNavigator.openArticleDetails(doctorSetDefaultInfoActivity, articleListBean,
								null, 0);
						SPUtils.put(doctorSetDefaultInfoActivity, "sp2002",
								false);
						SPUtils.put(doctorSetDefaultInfoActivity, "sp2003",
								"");
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				ActivityNavigator.openMainActivity(doctorSetDefaultInfoActivity);
			}
		};
		netCallBack.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		// The request is keyed by the receiver id userId and sends the activity's current token.
		reqParms.put("bindReciver", userId);
		reqParms.put("token", doctorSetDefaultInfoActivity.getToken());
		ApiRequest apiRequest = new ApiRequest("notify.push.syncMessages", reqParms, netCallBack);
		apiRequest.send(doctorSetDefaultInfoActivity, true);
	}
}
