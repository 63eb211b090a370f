/*
 * Shows a three-page pager of doctor, patient and follow-up-service views inside the FragmentMain
 * activity, with the bottom register/login bar visible only while uid is empty. onActivityCreated
 * sets the activity's menus and icons for the guest or logged-in case, then init fills the views
 * map that the inner adapter reads by position. Results for request codes 20 and 21 go back to the
 * first or second page. On resume the root view takes focus and gets a BackKeyListener.
 */
package com.zalsabex.askdr.fragment.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import base.ActivityLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.register.ChooseRegisterActivity;
import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.viewpager.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import com.zalsabex.base.annotations.BindView;

@ActivityLayout(R.layout.fragment_knowledge_main)
public class KnowLedgeMainFragment extends BaseFragment {
    /**
     * Tab titles by page index; getPageTitle wraps the position with modulo, so position 4 gives 4
     * % 3 = 1, the second title.
     */
    static String[] title = new String[]{
            "医者言",
            "患者说",
            "申请随访服务"
    };
    private ViewPager pager;
    private TabPageIndicator indicator;
    private PagerAdapter adapter;
    /**
     * Pages keyed 0 to 2 by position; the adapter's count is this map's size, so it reports the
     * three pages added in init.
     */
    HashMap<Integer, View> views = new HashMap<Integer, View>();
    /**
     * Time of the last back press in milliseconds; starting at 0 puts the first press outside the
     * 2000 ms window.
     */
    private long exitTime = 0;
    private View currentView;
    @BindView(id = R.id.btn_user_register, canClick = true)
    private Button btn_user_register;
    @BindView(id = R.id.btn_user_login, canClick = true)
    private Button btn_user_login;
    @BindView(id = R.id.lay_health_bottom)
    private LinearLayout lay_health_bottom;

    private void init() {
        if (Utils.isEmpty(uid)) {
            lay_health_bottom.setVisibility(View.VISIBLE);
        } else {
            lay_health_bottom.setVisibility(View.GONE);
        }
        pager = (ViewPager) getActivity().findViewById(R.id.viewPager);
        PagerDoctorSayView doctorSayView = new PagerDoctorSayView(getActivity());
        PagerPatientSayView patientSayView = new PagerPatientSayView(getActivity());
        PagerTaskServiceView taskServiceView = new PagerTaskServiceView(getActivity());
        views.put(0, doctorSayView);
        views.put(1, patientSayView);
        views.put(2, taskServiceView);
        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) getActivity().findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        pager.setCurrentItem(0);
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position % title.length];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is one long-lived view reused from the map, added at child index 0 and
            // removed again in destroyItem.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle("医路同行");
        // ra must be set here, before onResume attaches the back listener that calls
        // ra.showLeftItemMenu.
        ra = ((FragmentMain) getActivity());
        if (Utils.isEmpty(uid)) {
            ra.goneRightIcon();
            ra.stopRightMenu();
            ra.showLeftIcon();
        } else {
            initLeftback(false);
            ra.showLeftMenu();
            ra.showLeftIcon();
            ra.showRightIcon();
        }
        if (getActivity() != null) {
            SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
        }
        showRightSearch(false);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 20 carries results for the doctor page at index 0, and 21 for the
                // patient page at index 1; isCollect reads as 0 if that extra is missing.
                case 20:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        currentView = views.get(0);
                        ((PagerDoctorSayView) currentView).setcallBackCollect(extras.getInt("isCollect"), extras.getString("dataType"));
                    }
                    break;
                case 21:
                    Bundle extras1 = data.getExtras();
                    if (extras1 != null) {
                        currentView = views.get(1);
                        ((PagerPatientSayView) currentView).setcallBackCollect(extras1.getInt("isCollect"), extras1.getString("dataType"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onBackPressed() {
        // A press more than 2000 ms after the last one only shows a hint and restarts the window:
        // presses at 10000 and 11500 ms exit, 10000 and 12500 ms do not.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Utils.toast(getResources().getString(R.string.back_twice_exit));
            exitTime = System.currentTimeMillis();
        } else {
            AndroidUtil.exitApp(getActivity());
            SharedPrefUtil.clearUserinf(getActivity());
            getActivity().finish();
        }
    }

    @Override
    protected void onClick(View v) {
        // Register opens the registration chooser; login only finishes this activity, returning to
        // whatever lies beneath it.
        if (v == btn_user_register) {
            startActivity(new Intent(getActivity(), ChooseRegisterActivity.class));
        }
        if (v == btn_user_login) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(getActivity());
        // An OnKeyListener only receives keys while its view has focus, so the root view is made
        // focusable and focused before the listener is attached.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(backKeyListener);
    }

    private final View.OnKeyListener backKeyListener = new BackKeyListener(this);
}
