/*
 * Welcome screen that pages through five guide pages in a ViewPager with dot indicators and
 * auto-advance, and offers login, registration and a visitor mode. onCreate builds the page list
 * and indicator array before findView and fillData, which depend on them. autoPlayTask reschedules
 * itself and posts the next index to pageHandler, which moves the pager; touching the pager pauses
 * the timer and releasing restarts it. The page change listener keeps currentIndex, the page
 * animations and the dots in step with the page showing, so auto-play resumes from a page the user
 * swiped to. onDestroy removes the pending task and messages.
 */
package com.zalsabex.askdr.common.activity.user;


import com.zalsabex.askdr.R;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.activity.main.IAmVisitorActivity;
import com.zalsabex.askdr.common.activity.user.guide.FourStartPage;
import com.zalsabex.askdr.common.activity.user.guide.GuidePage;
import com.zalsabex.askdr.common.activity.user.guide.GuideViewTwo;
import com.zalsabex.askdr.common.activity.user.guide.ProjectManagerPage;
import com.zalsabex.askdr.common.activity.user.guide.StartOnePage;
import com.zalsabex.askdr.common.activity.user.guide.StartThreeByTwoPage;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;

public class StartActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private ArrayList<GuidePage> pages;
	private ViewGroup indicatorGroup;
	// 底部小点图片
	private ImageView indicator;
	// 记录当前选中位置
	private int currentIndex = 0;
	// 指示器数组
	private ImageView[] indicators;
	
	private StartOnePage firstPage;
	private GuideViewTwo secondPage;
	private ProjectManagerPage thirdPage;
	private StartThreeByTwoPage fourthPage;
	private FourStartPage fifthPage;
	private Button loginButton;
	private Button registerButton;
	private TextView experienceText;
	//设置默认页
	private int defaultPage = 1;
	// 自动播放
	private int autoPlayDelay = 5;
	private Handler autoPlayHandler = new Handler();
	/**
	 * Reposts itself first so playback keeps going, then advances and wraps the index: with five
	 * pages, index 4 becomes 5 and is reset to 0. The delay is autoPlayDelay seconds, 5 * 1000 =
	 * 5000 ms.
	 */
	private Runnable autoPlayTask = new Runnable() {
		public void run() {
			autoPlayHandler.postDelayed(autoPlayTask, autoPlayDelay * 1000);
			currentIndex++;
			if (currentIndex >= pages.size()) {
				currentIndex = 0;
			}
			pageHandler.sendEmptyMessage(currentIndex);
		}
	};

	// 自动播放更新页面
	@SuppressLint("HandlerLeak")
	private final Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pages.size();
			// 回到第一页时不带动画
			if (msg.what == 0) {
				// Jumping back to page 0 skips the animation so the pager does not scroll back
				// across every page.
				viewPager.setCurrentItem(msg.what, false);
			} else {
				viewPager.setCurrentItem(msg.what, true);
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		pages = new ArrayList<GuidePage>();
		firstPage = new StartOnePage(this);
		secondPage = new GuideViewTwo(this);
		thirdPage = new ProjectManagerPage(this);
		fourthPage = new StartThreeByTwoPage(this);
		fifthPage = new FourStartPage(this);
		pages.add(firstPage);
		pages.add(secondPage);
		pages.add(thirdPage);
		pages.add(fourthPage);
		pages.add(fifthPage);
		// Sized to the page list here because fillData fills one dot per page.
		indicators = new ImageView[pages.size()];
		findView();
		fillData();
	}

	@Override
	protected void fillData() {
		// 加载indicator视图
		for (int i = 0; i < pages.size(); i++) {
			indicator = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.rightMargin = (int) DensityUtils.px2dp(this, 12);
			indicator.setLayoutParams(lp);
			// Dot 0 starts selected, matching setCurrentItem(0) below.
			if (i == 0) {
				// 设置默认选中
				indicator.setBackgroundResource(R.drawable.blue_circle_1);
			} else {
				indicator.setBackgroundResource(R.drawable.blue_circle_0);
			}
			indicators[i] = indicator;
			indicatorGroup.addView(indicators[i]);
		}
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(0);
		viewPager.setOnTouchListener(touchListener);
		// Auto-play starts only after the adapter and listeners are attached.
		autoPlayHandler.postDelayed(autoPlayTask, autoPlayDelay * 1000);
	}

	@Override
	protected void findView() {
		indicatorGroup = (LinearLayout) findViewById(R.id.llviewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		loginButton = (Button) findViewById(R.id.btLogin);
		registerButton = (Button) findViewById(R.id.btRegister);
		experienceText = (TextView) findViewById(R.id.tvExperience);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		experienceText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btLogin) {
			// The stored login name keeps only the part before the first comma, and an empty
			// stored country code is passed as null rather than an empty string.
			String loginName = (String) SPUtils.get(this, "sp1", "");
			String countryCode = (String) SPUtils.get(this, "sp2", "");
			if(StringUtils.isEmpty(loginName)){
				loginName = "";
			}else{
				loginName = loginName.split(",")[0];
			}
			if(StringUtils.isEmpty(countryCode)){
				countryCode = null;
			}
			ActivityNavigator.openLoginWithPhone(this, loginName, countryCode);
		} else if (v.getId() == R.id.btRegister) {
			ActivityNavigator.openRegisterActivity(this);
		}else if(v.getId() == R.id.tvExperience){
			// Visitor mode opens IAmVisitorActivity directly, without finishing this screen.
			Intent intent = new Intent(contex, IAmVisitorActivity.class);
			startActivity(intent);
		}
	}

	// 指示器的改变事件
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {// ViewPager滚动状态改变时
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Updating currentIndex here lets the next auto-play tick continue from a page the
			// user swiped to.
			currentIndex = position;
			// 停止所有动画
			for (int i = 0; i < pages.size(); i++) {
				// Every page is stopped first so only the selected page animates.
				pages.get(i).stopAnimation();
			}
			// 启动当前页面图片动画
			pages.get(currentIndex).startAnimation();
			int size = pages.size();
			for (int i = 0; i < size; i++) {
				// Each dot is reset, and only the selected one gets the filled drawable.
				if (position == i) {
					indicators[position].setBackgroundResource(R.drawable.blue_circle_1);
				} else {
					indicators[i].setBackgroundResource(R.drawable.blue_circle_0);
				}
			}
		}
	}

	/**
	 * Serves the prebuilt page views: each position's view is added on instantiate, removed on
	 * destroy and doubles as the key object.
	 */
	class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the view itself as the
			// key.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position).getView());
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position).getView());
			return pages.get(position).getView();
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {}

		@Override
		public void finishUpdate(View container) {}
	}

	/**
	 * Down cancels the pending auto-play so it cannot move the pager mid-drag, up schedules a
	 * fresh full delay; returning false leaves the swipe itself to the ViewPager.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				autoPlayHandler.removeCallbacks(autoPlayTask);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				autoPlayHandler.postDelayed(autoPlayTask, autoPlayDelay * 1000);
			}
			return false;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Both handlers are cleared before teardown so no pending tick or page message reaches the
		// destroyed pager.
		autoPlayHandler.removeCallbacks(autoPlayTask);
		pageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		System.gc();
	}
	
}
