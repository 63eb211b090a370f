/*
 * Shows the medical-road screen as a tab bar over a ViewPager of prebuilt page views, with a
 * cursor under the tabs that slides on each page change. userType, read in createView and
 * setupPages, chooses the mode. A value of 0 builds three pages with the login token and hides the
 * bottom bar and the back icon. Any other value builds two pages without a token and shows the
 * register/login bar and a back icon. Page views are created once in setupPages and kept in
 * pageViews, which the adapter serves from. onPageSelected and onClick keep the tab colors, the
 * cursor position and the current page in step.
 */
package com.zalsabex.askdr.common.activity.main;


import com.zalsabex.askdr.R;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.activity.medicalroad.MedicalRoadRequest;
import com.zalsabex.askdr.common.activity.medicalroad.MedicalRoadRequester;
import com.zalsabex.askdr.common.activity.medicalroad.view.ApplyServiceView;
import com.zalsabex.askdr.common.activity.medicalroad.view.MedicalRoadDoctorSayView;
import com.zalsabex.askdr.common.activity.medicalroad.view.PatientSayView;
import com.zalsabex.askdr.common.base.BaseFragment;
import com.zalsabex.askdr.common.util.ActivityNavigator;

import java.util.HashMap;

/**
 * 功能:医路同行
 */
@Deprecated
public class MedicalRoadFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Titles are looked up by position modulo three, so two-page mode uses the first two.
     */
    private static String[] TAB_TITLES = {"医者言", "患者说", "申请随访服务"};

    private ImageView backIcon;
    private TextView titleText;

    private ViewPager viewPager;

    private LinearLayout hintLayout;
    private LinearLayout bottomLayout;
    private Button registerButton;
    private Button loginButton;

    private TextView doctorSayText;
    private TextView patientSayText;
    private TextView applyText;
    private View movingCursor;


    /**
     * Built in createView, with the token only for userType 0. Pages reach it through getRoadView.
     */
    private MedicalRoadRequester roadView;

    /**
     * Filled in setupPages and reused by onPageSelected for the cursor offsets.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();


    private PagerAdapter pagerAdapter;
    /**
     * The page shown before the latest selection. onPageSelected compares against it to pick the
     * direction of the cursor animation before overwriting it.
     */
    private int currentPage = 0;
    /**
     * 用户类型 0,登录用户，1游客的
     */
    public int userType = 0;

    /**
     * Keys are pager positions. The adapter count is the size of this map: three or two.
     */
    private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();

    public int tabIndex = 0;

    @Override
    protected View createView() {
        View view = LayoutInflater.from(this.getActivity()).inflate(
                R.layout.fragment_medicalroad, null);

        backIcon = (ImageView) view.findViewById(R.id.ivLeft);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        titleText.setText("医路同行");

        // Only visitor mode gets a back action. For userType 0 the icon is hidden and has no
        // listener, so the ivLeft branch in onClick is reached only in visitor mode.
        if (userType == 0) {
            backIcon.setVisibility(View.GONE);
            roadView = new MedicalRoadRequester(getActivity(), getToken(), userType);
        } else {
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(this);
            roadView = new MedicalRoadRequester(getActivity(), userType);
        }
        view.findViewById(R.id.toptitle);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        hintLayout = (LinearLayout) view.findViewById(R.id.lay_bottom_hint);
        bottomLayout = (LinearLayout) view.findViewById(R.id.lay_health_bottom);

        registerButton = (Button) view.findViewById(R.id.btn_user_register);
        loginButton = (Button) view.findViewById(R.id.btn_user_login);

        doctorSayText = (TextView) view.findViewById(R.id.tv_dr_say);
        patientSayText = (TextView) view.findViewById(R.id.tv_pt_say);
        applyText = (TextView) view.findViewById(R.id.tv_apply);
        movingCursor = view.findViewById(R.id.view_moving_cursor);

        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {
        this.setupPages();
    }

    private void setupPages() {
        // The screen width is read here because the cursor width and every animation offset are
        // fractions of it.
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        if (userType == 0) {
            bottomLayout.setVisibility(View.GONE);
            MedicalRoadDoctorSayView doctorsayview = new MedicalRoadDoctorSayView(
                    getActivity(), this);
            PatientSayView patientsayview = new PatientSayView(this);
            ApplyServiceView applyserviceview = new ApplyServiceView(this, this.getUserId());

            pageViews.put(0, doctorsayview);
            pageViews.put(1, patientsayview);
            pageViews.put(2, applyserviceview);

            // The cursor spans one tab, a third of the width with three pages: a 1080 px screen
            // gives 360 px.
            movingCursor.getLayoutParams().width = displayMetrics.widthPixels / 3;

        } else {
            bottomLayout.setVisibility(View.VISIBLE);

            MedicalRoadDoctorSayView doctorsayview = new MedicalRoadDoctorSayView(
                    getActivity(), this);
            PatientSayView patientsayview = new PatientSayView(this);
            pageViews.put(0, doctorsayview);
            pageViews.put(1, patientsayview);

            movingCursor.getLayoutParams().width = displayMetrics.widthPixels / 2;
            // Hiding the apply tab also tells onPageSelected that only two pages exist, since it
            // branches on this visibility.
            applyText.setVisibility(View.GONE);
        }

        pagerAdapter = new RoadPagerAdapter();

        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0);
        // The listener is attached after setCurrentItem(0), so the initial selection does not
        // reach onPageSelected.
        viewPager.setOnPageChangeListener(this);
        this.doctorSayText.setOnClickListener(this);
        this.patientSayText.setOnClickListener(this);
        this.applyText.setOnClickListener(this);
    }


    public MedicalRoadRequester getRoadView() {
        return roadView;
    }

    public MedicalRoadRequest getRequest() {
        // Builds a fresh request on each call, with the token only for logged-in users.
        return userType == 0 ? new MedicalRoadRequest(getActivity(), getToken(), userType)
                : new MedicalRoadRequest(getActivity(), userType);
    }


    private class RoadPagerAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position % TAB_TITLES.length];
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the container. It stays in pageViews and is added
            // again by instantiateItem, so each page keeps its state.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which isViewFromObject then matches by
            // identity.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {

        if (index == 0) {
            doctorSayText
                    .setTextColor(getResources()
                            .getColor(
                                    R.color.point_green_4dd0c8));
            patientSayText
                    .setTextColor(getResources()
                            .getColor(
                                    R.color.main_text_dark_9d9d9d));
            applyText
                    .setTextColor(getResources()
                            .getColor(
                                    R.color.main_text_dark_9d9d9d));
            TranslateAnimation animation = null;
            // Coming from another page, the cursor slides from one tab width back to 0. A 1080 px
            // screen with two pages gives 540 to 0.
            if (currentPage != 0) {
                if(applyText.getVisibility() == View.GONE) {
                    animation = new TranslateAnimation(displayMetrics.widthPixels / 2, 0, 0, 0);
                }else {
                    animation = new TranslateAnimation(displayMetrics.widthPixels / 3, 0, 0, 0);
                }
            } else {
                if(applyText.getVisibility() == View.GONE) {
                    animation = new TranslateAnimation(0, displayMetrics.widthPixels / 2, 0, 0);
                }else {
                    animation = new TranslateAnimation(0, displayMetrics.widthPixels / 3, 0, 0);
                }
            }
            // setFillAfter keeps the cursor at the end offset after the 200 ms animation, since a
            // TranslateAnimation does not move the view's layout position.
            animation.setDuration(200);
            animation.setFillAfter(true);
            movingCursor.startAnimation(animation);
        } else if (index == 1) {
            doctorSayText
                    .setTextColor(getResources()
                            .getColor(
                                    R.color.main_text_dark_9d9d9d));
            patientSayText
                    .setTextColor(getResources()
                            .getColor(
                                    R.color.point_green_4dd0c8));
            applyText
                    .setTextColor(getResources()
                            .getColor(
                                    R.color.main_text_dark_9d9d9d));
            TranslateAnimation animation = null;
            // Moving right from page 0 slides the cursor from 0 to one tab width. Otherwise it
            // starts at two tab widths, for example 720 to 360 on a 1080 px screen with three
            // tabs. The division happens before the multiply, so a 1081 px screen also starts at
            // 1081 / 3 * 2 = 720.
            if (index > currentPage) {
                if(applyText.getVisibility() == View.GONE) {
                    animation = new TranslateAnimation(0, displayMetrics.widthPixels / 2, 0, 0);
                }else {
                    animation = new TranslateAnimation(0, displayMetrics.widthPixels / 3, 0, 0);
                }
            } else {
                if(applyText.getVisibility() == View.GONE) {
                    animation = new TranslateAnimation(displayMetrics.widthPixels / 2 * 2, displayMetrics.widthPixels / 2, 0, 0);
                }else {
                    animation = new TranslateAnimation(displayMetrics.widthPixels / 3 * 2, displayMetrics.widthPixels / 3, 0, 0);
                }
            }
            animation.setDuration(200);
            animation.setFillAfter(true);
            movingCursor.startAnimation(animation);
        } else if (index == 2) {
            doctorSayText
                    .setTextColor(getResources()
                            .getColor(
                                    R.color.main_text_dark_9d9d9d));
            patientSayText
                    .setTextColor(getResources()
                            .getColor(
                                    R.color.main_text_dark_9d9d9d));
            applyText
                    .setTextColor(getResources()
                            .getColor(
                                    R.color.point_green_4dd0c8));
            // The slide to the third tab always starts at one tab width: 360 to 720 on a 1080 px
            // screen.
            TranslateAnimation animation = new TranslateAnimation(displayMetrics.widthPixels / 3,
                    displayMetrics.widthPixels / 3 * 2, 0, 0);
            animation.setDuration(200);
            animation.setFillAfter(true);
            movingCursor.startAnimation(animation);
        }
        // Stored after the animation is chosen, because the branches above compare against the
        // previous page.
        currentPage = index;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tab taps only move the pager, which then calls onPageSelected to update the colors and
        // the cursor. Register and login open their own screens.
        if (viewId == R.id.btn_user_register) {
            ActivityNavigator.openRegisterActivity(this.getActivity());
        } else if (viewId == R.id.btn_user_login) {
            ActivityNavigator.openLoginWithPhone(getActivity(), "", null);
        } else if (viewId == R.id.tv_dr_say) {
            viewPager.setCurrentItem(0);
        } else if (viewId == R.id.tv_pt_say) {
            viewPager.setCurrentItem(1);
        } else if (viewId == R.id.tv_apply) {
            viewPager.setCurrentItem(2);
        } else if (viewId == R.id.ivLeft) {
            this.activity.finish();
        }

    }

}
