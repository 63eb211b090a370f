/*
 * Shows two swipeable patient lists, a regular-service page and a project-service page, switched
 * by two title tabs, with a contact search bar above them. onCreate calls findView to bind the
 * layout and click handlers, then fillData to build the search bar, the two PatientSelectView
 * pages and the pager adapter; fillData relies on the views findView stored. selectTab is the only
 * code that moves the pager and recolors the tabs, and it records the active page in selectedTab,
 * which the right-hand button reads to pick the regular or project menu. fillData shows a guide
 * menu unless GuideDialog reports it as already shown. The project page reloads its selection on
 * every resume, and the regular page is released on destroy.
 */
package com.zalsabex.askdr.common.activity.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.contacts.search.PatientSelectView;
import com.zalsabex.askdr.common.activity.contacts.search.SearchContactView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.dialog.GuideDialog;
import com.zalsabex.askdr.common.dialog.PatientListMenu;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.widget.view.ScrollControlViewPager;

import java.util.ArrayList;

public class PatientListActivity extends BaseActivity {

	private RelativeLayout backgroundLayout;
	private FrameLayout messageContainer;
	private LinearLayout dataLayout;

	private ImageView backButton;
	private LinearLayout titleLayout;
	private FrameLayout normalServiceLayout;
	private TextView normalServiceText;
	private FrameLayout projectServiceLayout;
	private TextView projectServiceText;
	private ImageView rightButton;
	private LinearLayout searchLayout;
	private ScrollControlViewPager viewPager;
	/**
	 * The pager's pages in tab order: index 0 is the regular-service view and index 1 the
	 * project-service view. The adapter serves these same View instances, so each page is built
	 * once and reused.
	 */
	private ArrayList<View> pages = new ArrayList<View>();

	/**
	 * Holds a PatientListMenu created in fillData; showGuideDialog and onClick call its
	 * showNormalMenu or showProjectMenu.
	 */
	private PatientListMenu guideDialog;

	/**
	 * contactLoader is handed to contactListView, which builds both the search row view and the
	 * frame view placed in messageContainer.
	 */
	private SearchContactView contactLoader;
	private ContactSearchBar contactListView;
	private PatientSelectView normalServiceView;
	private PatientSelectView projectServiceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_list);
		// findView must run before fillData, which adds children to searchLayout, messageContainer
		// and viewPager as stored by findView.
		findView();
		fillData();
	}
	
	@Override
	protected void findView() {
		messageContainer = (FrameLayout) findViewById(R.id.fmMessage);
		dataLayout = (LinearLayout) findViewById(R.id.llData);
		backgroundLayout = (RelativeLayout) findViewById(R.id.rlBg);
		backButton = (ImageView) findViewById(R.id.ivLeft);
		backButton.setOnClickListener(this);
		titleLayout = (LinearLayout) findViewById(R.id.llContactTitle);
		normalServiceLayout = (FrameLayout) findViewById(R.id.llNormalService);
		normalServiceLayout.setOnClickListener(tabClickListener);
		normalServiceText = (TextView) findViewById(R.id.tvNormalService);
		projectServiceLayout = (FrameLayout) findViewById(R.id.llProjectService);
		projectServiceLayout.setOnClickListener(tabClickListener);
		projectServiceText = (TextView) findViewById(R.id.tvProjectService);
		rightButton = (ImageView) findViewById(R.id.ivRight);
		rightButton.setOnClickListener(this);
		searchLayout = (LinearLayout) findViewById(R.id.llSearch);
		viewPager = (ScrollControlViewPager) findViewById(R.id.vPager);
	}

	@Override
	protected void fillData() {
		selectedTab = 0;

		guideDialog = new PatientListMenu(this);

		// The search loader and bar are built before the pages; createNormalView goes into the
		// search row and createFrameView into messageContainer.
		contactLoader = new SearchContactView(this, getToken(), getTid(), 1, 1, null);
		contactListView = new ContactSearchBar(this, contactLoader);
		searchLayout.addView(contactListView.createNormalView(true));
		messageContainer.addView(contactListView.createFrameView());

		// The regular-service page gets the token; the project-service page is built by a
		// constructor without it.
		normalServiceView = new PatientSelectView(this, getToken(), getTid(), getUserInfoBean());

		projectServiceView = new PatientSelectView(this, getTid(), getUserInfoBean());

		pages.add(normalServiceView);
		pages.add(projectServiceView);
		pagerAdapter = new PatientPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// With two pages the limit is 2, at least the one neighbour a two-page pager can have, so
		// both pages stay attached while the pager is shown.
		viewPager.setOffscreenPageLimit(pages.size());
		// Highlights the regular tab and shows page 0, so the title matches the pager from the
		// start.
		selectTab(0);

		showGuideDialog();
	}
	
	public void showGuideDialog() {
		// Posted through runOnUiThread so the menu is shown on the UI thread even if this public
		// method is called from another thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (contex != null) {
					// The menu appears only while GuideDialog.isGuideShown returns false for this
					// screen's key.
					boolean isShow = GuideDialog.isGuideShown(contex, 18);
					if (!isShow) {
						guideDialog.showNormalMenu();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {		
		if (v.getId() == R.id.ivLeft) {
			finish();
		} else if (v.getId() == R.id.ivRight) {
			if (guideDialog != null) {
				// selectedTab holds a page index, 0 or 1, not the 0/2 codes selectTab takes; any
				// other value shows no menu.
				if (selectedTab == 0) {
					guideDialog.showNormalMenu();
				} else if (selectedTab == 1) {
					guideDialog.showProjectMenu();
				}
			}
		}
	}

	/**
	 * Current page index, 0 for regular and 1 for project; written by selectTab and fillData, read
	 * by onClick.
	 */
	private int selectedTab = 0;

	/**
	 * 0-->常规服务 ; 2-->项目服务
	 * 
	 * @param contactType
	 */
	public void selectTab(int contactType) {
		// Both tabs are reset to transparent with white text, then only the chosen one is
		// highlighted; a code other than 0 or 2 leaves both unhighlighted and keeps the page and
		// selectedTab as they were.
		normalServiceLayout.setBackgroundColor(getResources().getColor(R.color.transparent00));
		normalServiceText.setTextColor(getResources().getColor(R.color.text_white_normal_fffdfa));

		projectServiceLayout.setBackgroundColor(getResources().getColor(R.color.transparent00));
		projectServiceText.setTextColor(getResources().getColor(R.color.text_white_normal_fffdfa));

		if (contactType == 0) {
			selectedTab = 0;
			viewPager.setCurrentItem(selectedTab, true);
			normalServiceLayout.setBackgroundResource(R.drawable.title_left_bg_pressed);
			normalServiceText.setTextColor(getResources().getColor(R.color.main_text_green_45b9bb));
		} else if (contactType == 2) {
			selectedTab = 1;
			viewPager.setCurrentItem(selectedTab, true);
			projectServiceLayout.setBackgroundResource(R.drawable.title_right_bg_pressed);
			projectServiceText.setTextColor(getResources().getColor(R.color.main_text_green_45b9bb));
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the project page's selection each time the activity returns to the foreground.
		if (projectServiceView != null) {
			projectServiceView.reloadSelection();
		}
	};

	private PatientPagerAdapter pagerAdapter;
	/**
	 * Maps the two tab containers to selectTab codes: the regular tab to 0, the project tab to 2.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.llNormalService) {
				selectTab(0);
			} else if (v.getId() == R.id.llProjectService) {
				selectTab(2);
			}
		}
	};

	/**
	 * Serves the prebuilt views in pages directly, so each page object is the View itself and
	 * isViewFromObject compares by identity.
	 */
	class PatientPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the container; it stays in pages and instantiateItem
			// adds the same instance back.
			container.removeView(pages.get(position));
			L.i("destroyItem-->position:" + position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pages.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returns the default POSITION_UNCHANGED, so pages keep their positions if
			// notifyDataSetChanged is called.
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
	 * All callbacks are empty, so swiping changes the page without touching the tab colors or
	 * selectedTab; those change only through selectTab.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the regular-service page when the activity is destroyed; the null check covers
		// a destroy before fillData ran.
		if (normalServiceView != null) {
			normalServiceView.release();
		}
	}
}
