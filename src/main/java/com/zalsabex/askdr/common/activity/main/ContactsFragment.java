/*
 * Shows three contact lists (patients, workmates and talk groups) as ViewPager pages under a tab
 * bar, plus a search bar and a hint area built by ContactSearchBar. createView inflates the layout
 * and wires up the tabs and buttons. initData then builds the three list views, fills the pager
 * and picks the starting tab from the "INTENT_DATA" argument. selectTab is the one place that
 * moves the pager and recolours the tabs, mapping tab code 1, 0 and any other value to pages 0, 1
 * and 2. The list views hold receivers that onDestroy unregisters.
 */
package com.zalsabex.askdr.common.activity.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchView;
import com.zalsabex.askdr.common.activity.contacts.search.PatientSelectView;
import com.zalsabex.askdr.common.activity.contacts.search.TalkGroupView;
import com.zalsabex.askdr.common.activity.contacts.search.WorkmateListView;
import com.zalsabex.askdr.common.base.BaseFragment;
import com.zalsabex.askdr.common.dialog.AddMenuDialog;
import com.zalsabex.askdr.common.dialog.GuideDialog;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.widget.view.ScrollControlViewPager;

import java.util.ArrayList;

public class ContactsFragment extends BaseFragment implements View.OnClickListener {
	private FrameLayout patientTab;
	private TextView patientText;
	private FrameLayout workmateTab;
	private TextView workmateText;
	private FrameLayout talkGroupTab;
	private TextView talkGroupText;
	private ImageView rightButton;
	private ImageView leftButton;
	private ScrollControlViewPager viewPager;
	private RelativeLayout bgLayout;
	private LinearLayout searchLayout;
	private FrameLayout messageLayout;
	private LinearLayout titleLayout;
	private ContactSearchBar contactsView;
	/**
	 * Page order is fixed by initData: index 0 is patients, 1 is workmates and 2 is talk groups.
	 * The adapter hands out these same View objects rather than creating new ones.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	private ContactsPagerAdapter pagerAdapter;
	// 病人列表
	private PatientSelectView patientList;
	// 同事列表
	private WorkmateListView workmateList;

	private TalkGroupView talkGroupList;

	@Override
	protected View createView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_contacts, null);
		bgLayout = (RelativeLayout) view.findViewById(R.id.rlBg);
		titleLayout = (LinearLayout) view.findViewById(R.id.llContactTitle);
		int[] pos = new int[2];
		titleLayout.getLocationOnScreen(pos);

		tabWidth = titleLayout.getWidth();

		patientTab = (FrameLayout) view.findViewById(R.id.llPatient);
		patientTab.setOnClickListener(tabClickListener);
		patientText = (TextView) view.findViewById(R.id.tvPatient);
		workmateTab = (FrameLayout) view.findViewById(R.id.llWorkmate);
		workmateTab.setOnClickListener(tabClickListener);
		workmateText = (TextView) view.findViewById(R.id.tvWorkmate);
		talkGroupTab = (FrameLayout) view.findViewById(R.id.llTalkGroup);
		talkGroupTab.setOnClickListener(tabClickListener);
		talkGroupText = (TextView) view.findViewById(R.id.tvTalkGroup);
		rightButton = (ImageView) view.findViewById(R.id.ivRight);
		leftButton = (ImageView) view.findViewById(R.id.ivLeft);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		searchLayout = (LinearLayout) view.findViewById(R.id.llSearch);
		messageLayout = (FrameLayout) view.findViewById(R.id.fmMessage);
		viewPager = (ScrollControlViewPager) view.findViewById(R.id.vPager);
		// 其他布局view加入
		// 通讯录管理类
		contactsManager = new ContactSearchView(getActivity(), getToken(), getUserId());
		// 搜索view
		contactsView = new ContactSearchBar(getActivity(), contactsManager);
		// 导航布局
		searchLayout.addView(contactsView.createNormalView(true));
		// 提示性布局
		messageLayout.addView(contactsView.createFrameView());
		return view;
	}

	/**
	 * Created in createView from the token and user id, then handed to the search bar built there.
	 */
	ContactSearchView contactsManager;

	@Override
	protected void initData() {

		// Uses viewPager and the tab views found in createView, so createView has to have run
		// first.
		optionsDialog = new AddMenuDialog(activity);
		patientList = new PatientSelectView(activity, getToken(), getUserId(), getUserInfo2());
		workmateList = new WorkmateListView(activity, getUserInfo2(), getToken());
		talkGroupList = new TalkGroupView(activity, getUserInfo2().getTid(),isDoctor(), getToken());
		pageViews.add(patientList);
		pageViews.add(workmateList);
		pageViews.add(talkGroupList);

		// 滑动布局
		pagerAdapter = new ContactsPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// With a limit equal to the page count, all three pages stay instantiated, so switching
		// tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(pageViews.size());

		Bundle bundle = getArguments();
		// With no arguments the patient tab is chosen. A Bundle that lacks the key yields 0 from
		// getInt, which selects workmates.
		int contactType = 1;
		if (bundle != null) {
			contactType = bundle.getInt("INTENT_DATA");
		}
		// Code 1 selects patients and may show the first-run guide; 0 selects workmates; any other
		// value, for example 2, selects talk groups.
		if (contactType == 1) {
			selectTab(1);
			showGuideDialog();
		} else if (contactType == 0) {
			selectTab(0);
		} else {
			selectTab(2);
		}
	}

	AddMenuDialog optionsDialog;

	/**
	 * 第一次显示引导图
	 */

	public void showGuideDialog() {
		if (activity != null) {
			// Guide 4 is shown only if GuideDialog reports it has not been shown yet; when it is
			// dismissed, the patient list shows its own guide.
			boolean isShow = GuideDialog.isGuideShown(activity, 4);
			if (!isShow) {
				GuideDialog guideDialog = new GuideDialog(activity, 4, new GuideDialog.GuideDismissListener() {

					@Override
					public void onDismiss() {
						if (patientList != null) {
							patientList.showGuide();
						}
					}
				});
				if (guideDialog != null) {
					guideDialog.show();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The right icon opens the add menu; the left one finishes the host activity.
		if (view.getId() == R.id.ivRight) {
			optionsDialog.showMenu();
		} else if (view.getId() == R.id.ivLeft) {
			getActivity().finish();
		}
	}

	/**
	 * Its callbacks are empty, so tab colours change only through selectTab.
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
	int tabWidth = 0;
	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Tab codes differ from page indexes: the patient tab passes 1, the workmate tab 0 and
			// the talk group tab 2.
			if (view.getId() == R.id.llPatient) {
				selectTab(1);
			} else if (view.getId() == R.id.llWorkmate) {
				selectTab(0);
			} else if (view.getId() == R.id.llTalkGroup) {
				selectTab(2);
			}
		}
	};

	/**
	 * 切换标签：1 患者，0 同事，其他 群聊
	 * 
	 * @param position
	 */
	public void selectTab(int position) {
		// 颜色复位
		patientTab.setBackgroundColor(getResources().getColor(R.color.transparent00));
		patientText.setTextColor(getResources().getColor(R.color.text_white_normal_fffdfa));
		workmateTab.setBackgroundColor(getResources().getColor(R.color.transparent00));
		workmateText.setTextColor(getResources().getColor(R.color.text_white_normal_fffdfa));
		talkGroupTab.setBackgroundColor(getResources().getColor(R.color.transparent00));
		talkGroupText.setTextColor(getResources().getColor(R.color.text_white_normal_fffdfa));
		// 改变颜色，viewpager跳转
		if (position == 1) {
			// 患者
			viewPager.setCurrentItem(0, true);
			// The two end tabs use left and right pressed drawables, while the middle workmate tab
			// uses a plain colour.
			patientTab.setBackgroundResource(R.drawable.title_left_bg_pressed);
			patientText.setTextColor(getResources().getColor(R.color.main_text_green_45b9bb));
		} else if (position == 0) {
			// 同事
			viewPager.setCurrentItem(1, true);
			workmateTab.setBackgroundColor(getResources().getColor(R.color.main_bg_white_fffdfa));
			workmateText.setTextColor(getResources().getColor(R.color.main_text_green_45b9bb));
		} else {
			// 群聊
			viewPager.setCurrentItem(2, true);
			talkGroupTab.setBackgroundResource(R.drawable.title_right_bg_pressed);
			talkGroupText.setTextColor(getResources().getColor(R.color.main_text_green_45b9bb));
		}

	}

	/**
	 * viewpager 适配器
	 */
	class ContactsPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key is its own View, as returned by instantiateItem, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; it stays in pageViews, so a later instantiateItem can add
			// the same instance again.
			container.removeView(pageViews.get(position));
			L.i("destroyItem-->position:" + position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		// 每次刷新页面才会调用
		@Override
		public int getItemPosition(Object object) {

			// The default answer tells the pager that every page keeps its position, so
			// notifyDataSetChanged does not rebuild pages.
			return super.getItemPosition(object);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on initData having created pagerAdapter before the fragment resumes.
		pagerAdapter.notifyDataSetChanged();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks cover a destroy that happens before initData has built the lists.
		if (patientList != null) {
			patientList.unregisterUpdateReceiver();
		}
		if (talkGroupList != null) {
			talkGroupList.unregisterReceiver();
		}
		if (workmateList != null) {
			workmateList.unregisterUpdateReceiver();
		}
	}

}
