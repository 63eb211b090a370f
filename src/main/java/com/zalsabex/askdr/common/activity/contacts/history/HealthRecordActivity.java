/*
 * Shows a patient's health record: a header with avatar, name, sex and an age/city/phone line, and
 * a two-page ViewPager with tabs. The role check isDoctor() picks the path. On the doctor side a
 * PatientDetailedInfoBean comes from the intent and fills the header. On the patient side an int
 * entry mode comes from the same extra key, and the header is filled from the stored UserInfoBean.
 * onCreate runs findView and then fillData, and fillData builds the pages before calling
 * refreshHeader. Tab clicks and page swipes both go through the two select methods, so the tab
 * styling and the pager stay in step.
 */
package com.zalsabex.askdr.common.activity.contacts.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.history.health.HealthBaseInfoView;
import com.zalsabex.askdr.common.activity.contacts.history.health.MedicalHistoryView;
import com.zalsabex.askdr.common.activity.contacts.history.health.MedicalHistoryView2;
import com.zalsabex.askdr.common.activity.contacts.history.health.SimpleLinearLayout;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailedInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 患者健康档案
 */
public class HealthRecordActivity extends BaseActivity implements
		View.OnClickListener {

	// 顶部
	private SelectableRoundedImageView headImage;
	private TextView nameText;
	private TextView diseaseText;
	private ImageView sexImage;
	private TextView infoText;
	// 切换
	private TextView baseInfoTab;
	private TextView appRecordTab;
	private TextView hisSyncTab;
	private View tabIndicator;
	// 布局
	private ViewPager pager;
	// View集合
	private ArrayList<View> pageViews = new ArrayList<>();
	/**
	 * Reads pageViews directly, so a view's index in that list is its page position and its tab
	 * index.
	 */
	private RecordPagerAdapter pagerAdapter;

	// 基础信息
	private HealthBaseInfoView basicInfoView;
	// 就诊信息
	private MedicalHistoryView doctorRecordView;// 医生信息

	private MedicalHistoryView2 patientRecordView;// 患者信息

	// 其他医院记录
	private SimpleLinearLayout hisSyncView;
	/**
	 * Filled in fillData; its widthPixels sets the indicator offsets used by the tab handlers.
	 */
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * Pixel start of the indicator animation: 0 for the first tab, width/2 for the second and
	 * width/3*2 for the third.
	 */
	private int indicatorOffset = 0; // 标示线偏移量
	/**
	 * Set only on the doctor side; refreshHeader's doctor branch reads it.
	 */
	private PatientDetailedInfoBean patientInfo; // 信息
	private DisplayImageOptions avatarOptions;
	/**
	 * 进入页面方式
	 */
	private int entryType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_record);
		avatarOptions = ImageOptionsUtils
				.buildDisplayOptions(R.drawable.ic_default_patient);
		// The same "INTENT_DATA" key holds a serialized bean for doctors but an int for patients,
		// so callers must match the type to the role.
		if (isDoctor()) { // 医生
			patientInfo = (PatientDetailedInfoBean) getIntent()
					.getSerializableExtra("INTENT_DATA");
		} else {
			entryType = getIntent().getIntExtra("INTENT_DATA", 0);
		}
		// Must come before fillData, which uses tabIndicator and pager.
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		headImage = (SelectableRoundedImageView) findViewById(R.id.ivHead);
		nameText = (TextView) findViewById(R.id.tvName);
		diseaseText = (TextView) findViewById(R.id.tvDisease);
		sexImage = (ImageView) findViewById(R.id.ivSex);
		infoText = (TextView) findViewById(R.id.tvInfo);
		baseInfoTab = (TextView) findViewById(R.id.tvBaseInfo);
		baseInfoTab.setOnClickListener(this);
		appRecordTab = (TextView) findViewById(R.id.tvAppRecord);
		appRecordTab.setOnClickListener(this);
		hisSyncTab = (TextView) findViewById(R.id.tvHisSync);
		hisSyncTab.setOnClickListener(this);
		tabIndicator = findViewById(R.id.vBaseInfoLine);
		pager = (ViewPager) findViewById(R.id.vpHisRecord);
	}

	@Override
	protected void fillData() {
		setTitle("健康档案", true);
		if (isDoctor()) { // 医生
			// Only patients get the right-hand icon, and clicking it opens the hospital case sync
			// screen through onClick.
			ivRight.setVisibility(View.GONE);
		} else { // 患者
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setBackgroundResource(R.drawable.syn_hospital);
			ivRight.setOnClickListener(this);
		}
		ivLeft.setOnClickListener(this);
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = ScreenUtils.getScreenWidth(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabIndicator
				.getLayoutParams();
		// Sets the indicator to half the screen width to span one of two tabs; on a 1080px-wide
		// screen it is 540px.
		params.width = width / 2;
		tabIndicator.setLayoutParams(params);

		basicInfoView = new HealthBaseInfoView(this, getToken());
		doctorRecordView = new MedicalHistoryView(this, isDoctor(), getTid(),
				getPatientID());
		patientRecordView = new MedicalHistoryView2(this, getTid());
		hisSyncView = new SimpleLinearLayout(this);
		pageViews.add(basicInfoView);
		// All four views are built, but only two are paged, and the second page depends on the
		// role.
		pageViews.add(isDoctor()?doctorRecordView:patientRecordView);
		
		pagerAdapter = new HealthRecordActivity.RecordPagerAdapter();
		pager.setAdapter(pagerAdapter); // 填入Adapter
		pager.setOnPageChangeListener(pageChangeListener); // 页卡切换监听
		// With the limit equal to the page count, both pages stay attached, so destroyItem is not
		// reached while swiping between them.
		pager.setOffscreenPageLimit(pageViews.size());
		// 显示初始页卡
		pager.setCurrentItem(0, true);
		// Runs last because it calls loadUserData on basicInfoView, which is created just above.
		refreshHeader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads base info on every resume. Doctors key the load by patient ID; patients key it
		// by getTid() and only when a stored user exists.
		if (isDoctor()) { // 医生端
			if (!StringUtils.isEmpty(getPatientID())) {
				// 获取基础信息
				basicInfoView.loadUserData(getPatientID());
			}
		} else {
			UserInfoBean info = getUserInfoBean();
			if (info != null) {
				// 获取基础信息
				basicInfoView.loadUserData(getTid());
			}
		}
	}

	/**
	 * 刷新头像、姓名及其他信息
	 */
	public void refreshHeader() {
		if (isDoctor()) { // 医生端
			if (!StringUtils.isEmpty(getPatientID())) {
				// 获取基础信息
				basicInfoView.loadUserData(getPatientID());
				// 图片键值
				String headUrl = patientInfo.getAvatar();
				if (!StringUtils.isEmpty(headUrl)) {
					headUrl = ImageUrlResolver.resolveImageUrlWithToken(contex,
							headUrl, getToken());
					ImageLoader.getInstance().displayImage(headUrl, headImage,
							avatarOptions);
				} else {
					headImage
							.setImageResource(R.drawable.ic_default_patient);
				}
			}
			// Gender 1 shows the male icon, 0 the female icon, and any other value hides the icon.
			int sex = patientInfo.getGender();
			if (sex == 1) { // 男
				sexImage.setBackgroundResource(R.drawable.ic_sex_male);
			} else if (sex == 0) {
				sexImage.setBackgroundResource(R.drawable.ic_sex_woman);
			} else {
				sexImage.setVisibility(View.GONE);
			}
			String realName = patientInfo.getDisplayName();
			if (!StringUtils.isEmpty(realName)) {
				nameText.setText(realName);
			}
			String disName = patientInfo.getTagName();
			if (!StringUtils.isEmpty(disName)) {
				diseaseText.setText("[ " + patientInfo.getTagName() + " ]");
			}
			int age = patientInfo.getAge();
			String info = "";
			// The age segment is added even for age 0; only negative ages are left out.
			if (age >= 0) {
				info = "| " + age + "岁";
			}
			String city = patientInfo.getCity();
			if (!StringUtils.isEmpty(city)) {
				// A separator is used only when something is already in the line. For age 30, city
				// "A" and phone "B" the text is "| 30岁  |  A  |  B"; with age -1 it is "A  |  B".
				if (!StringUtils.isEmpty(info))
					info = info + "  |  " + city;
				else
					info = info + city;
			}
			String phone = patientInfo.getPhone();
			if (!StringUtils.isEmpty(phone)) {
				if (!StringUtils.isEmpty(info))
					info = info + "  |  " + phone;
				else
					info = info + phone;
			}
			infoText.setText(info);
		} else {
			UserInfoBean info = getUserInfoBean();
			if (info != null) {
				// 获取基础信息
				basicInfoView.loadUserData(getTid());
				String headUrl = info.getAvatar();
				int userRole = info.getUserRole();
				// Entry modes 1 and 2 always show the default patient avatar and, further down,
				// hide the phone.
				if(entryType == 1 || entryType == 2){ // 使用患者默认头像
					headImage
					.setImageResource(R.drawable.ic_default_patient);
				} else{
					if (!StringUtils.isEmpty(headUrl)) {
						headUrl = ImageUrlResolver.resolveImageUrlWithToken(contex,
								headUrl, getToken());
						// A role of 0 rebuilds the options with the default patient placeholder;
						// other roles keep the options built in onCreate.
						if (userRole == 0) {
							avatarOptions = ImageOptionsUtils
									.buildDisplayOptions(R.drawable.ic_default_patient);
						} 
						ImageLoader.getInstance().displayImage(headUrl, headImage,
								avatarOptions);
					} else {
						headImage
								.setImageResource(R.drawable.ic_default_patient);
					}
				}
				// Gender is compared as text. "-1" hides the icon, "0" shows female, and any other
				// value shows male.
				String sex = String.valueOf(info.getGender());
				if (!StringUtils.isEmpty(sex) && !sex.equals("-1")) {
					if (sex.equals("0")) { // 女
						sexImage.setBackgroundResource(R.drawable.ic_title_female_new);
					} else { // 男
						sexImage.setBackgroundResource(R.drawable.ic_title_male_new);
					}
					sexImage.setVisibility(View.VISIBLE);
				} else {
					sexImage.setVisibility(View.GONE);
				}
				int age = info.getAge();
				String phone = info.getPhone();
				String ageStr = "";
				// Only positive ages are shown, so 0 leaves the age out.
				if (age != -1 && age > 0) {
					ageStr = ageStr + " | " + age + "岁";
				}
				// The brace-less if guards the whole phone block below. For age 25 and phone "P"
				// the line reads " | 25岁 | P"; for entry mode 1 it reads " | 25岁".
				if(entryType != 1 && entryType != 2) // 此方式下不显示手机号
				if (!StringUtils.isEmpty(phone)) {
					if (!StringUtils.isEmpty(ageStr))
						ageStr = ageStr + " | ";
					ageStr = ageStr + phone;
				}
				infoText.setText(ageStr);
				
				String name = info.getDisplayName();
				// Falls back to the nickname; if both are empty, nameText keeps its earlier text.
				if(!StringUtils.isEmpty(name)){
					nameText.setText(name);
				}
				else{ // 如果没有真实姓名，展示昵称
					String nickname = info.getNickname();
					if(!StringUtils.isEmpty(nickname)){
						nameText.setText(nickname);
					}
				}
			}
		}
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ivLeft) {
			finish();
		} else if (view.getId() == R.id.ivRight) {
			ActivityNavigator.openSynHospitalCases(HealthRecordActivity.this);
		} else if (view.getId() == R.id.tvBaseInfo) {
			selectBaseInfoTab();
		} else if (view.getId() == R.id.tvAppRecord) {
			selectAppRecordTab();
		} else if (view.getId() == R.id.tvHisSync) {
			// The third tab moves the pager, holds the indicator hidden at two thirds of the width
			// and then opens the hospital case sync screen.
			pager.setCurrentItem(2, true);
			// Integer division happens before the multiply: a width of 1000 gives 333*2 = 666.
			indicatorOffset = displayMetrics.widthPixels / 3 * 2;
			tabIndicator.setVisibility(View.INVISIBLE);
			TranslateAnimation animation = new TranslateAnimation(
					indicatorOffset, (displayMetrics.widthPixels / 3 * 2), 0, 0);
			animation.setDuration(200);
			animation.setFillAfter(true);
			tabIndicator.startAnimation(animation);
			ActivityNavigator.openSynHospitalCases(HealthRecordActivity.this);
		}
	}

	public void selectBaseInfoTab() {
		pager.setCurrentItem(0, true);
		indicatorOffset = 0;
		tabIndicator.setVisibility(View.VISIBLE);
		// A 0-to-0 animation with fillAfter replaces any offset a previous tab left on the
		// indicator, putting it back at its layout position.
		TranslateAnimation animation = new TranslateAnimation(indicatorOffset,
				0, 0, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		tabIndicator.startAnimation(animation);
		// Highlights the selected tab with green and fake bold, and resets the other tab to grey
		// and regular.
		baseInfoTab.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
		appRecordTab.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
        TextPaint paint = baseInfoTab.getPaint();
        paint.setFakeBoldText(true);
        TextPaint paint2 = appRecordTab.getPaint();
        paint2.setFakeBoldText(false);
	}

	public void selectAppRecordTab() {
		pager.setCurrentItem(1, true);
		// On a 1080px-wide screen the offset is 540. The indicator is hidden here, so only the
		// first tab shows the line.
		indicatorOffset = displayMetrics.widthPixels / 2;
		tabIndicator.setVisibility(View.INVISIBLE);
		TranslateAnimation animation = new TranslateAnimation(indicatorOffset,
				(displayMetrics.widthPixels / 2), 0, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		tabIndicator.startAnimation(animation);
		baseInfoTab.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
        appRecordTab.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
        TextPaint paint = baseInfoTab.getPaint();
        paint.setFakeBoldText(false);
        TextPaint paint2 = appRecordTab.getPaint();
        paint2.setFakeBoldText(true);
	}

	/** 页卡切换监听 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageScrollStateChanged(int state) {
		}
		// Keeps the tab styling in step with swipes. Positions other than 0 and 1 are ignored.
		public void onPageSelected(int position) {
			switch (position) {
			case 0: // 基础信息
				selectBaseInfoTab();
				break;
			case 1: // 就诊信息
				selectAppRecordTab();
				break;
			}
		}
	};
	
	// 填充ViewPager的数据适配器
	class RecordPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instance that instantiateItem added, looked up by position in
			// pageViews.
			container.removeView(pageViews.get(position));
			L.i("destroyItem-->position:" + position);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the page view itself as the key object, which is why isViewFromObject can
			// compare by identity.
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}
		@Override
		public int getItemPosition(Object object) {
			// The inherited PagerAdapter result is POSITION_UNCHANGED, so notifyDataSetChanged
			// does not rebuild existing pages.
			return super.getItemPosition(object);
		}
		@Override
		public int getCount() {
			return pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded. Codes 1300, 3004 and 22 go to patientRecordView,
		// and 1301 goes to basicInfoView's allergy handler.
		if(resultCode == RESULT_OK){
			if(requestCode == 1300 ||
					requestCode == 3004 ||
					requestCode ==22){
				// patientRecordView is created in fillData for both roles, so it is set here on
				// both sides once fillData has run.
				if(patientRecordView != null){
					patientRecordView.onActivityResult(requestCode, resultCode, data);
				}
			} else if(requestCode == 1301){
				if(basicInfoView != null){
					basicInfoView.onAllergyResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
