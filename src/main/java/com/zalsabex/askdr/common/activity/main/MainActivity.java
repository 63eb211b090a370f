/*
 * Hosts the main screen: a pager of four fragments under four custom tab views, where the second
 * and fourth pages depend on whether the user is a doctor. onCreate binds the tab views first,
 * then registers a broadcast receiver, builds the fragments, caches the login avatar under the
 * "sp6" preference key and asks the server for the user's notice version, which may open an
 * agreement page. Tab clicks go through selectPage and the set...TabActive methods, which only
 * swap an icon and a text color. onActivityResult passes results to the medical road fragment's
 * cached views or uploads a new avatar, whose callbacks update the shared loginInfo. Back must be
 * pressed twice within two seconds to clear "sp6" and exit.
 */
package com.zalsabex.askdr.common.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.medicalroad.view.ApplyServiceView;
import com.zalsabex.askdr.common.activity.medicalroad.view.MedicalRoadDoctorSayView;
import com.zalsabex.askdr.common.activity.medicalroad.view.PatientSayView;
import com.zalsabex.askdr.common.activity.medicalroad.widget.DoctorSayCollectView;
import com.zalsabex.askdr.common.activity.service.dr.WorkbenchFragment335;
import com.zalsabex.askdr.common.activity.service.pt.PatientUser335Fragment;
import com.zalsabex.askdr.common.activity.user.RecommendDoctorApply;
import com.zalsabex.askdr.common.base.ApiClient;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.base.BaseFragmentActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.bean.user.UserParameterBean;
import com.zalsabex.askdr.common.bean.user.UserParameterUrlBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ScrollControlViewPager;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Members used but not declared here, such as loginInfo, app, context, isDoctor, isLoggedIn,
 * getToken and the loading helpers, come from the base activity chain.
 */
public class MainActivity extends BaseFragmentActivity {
    /**
     * 主Viewpager
     */
    private ScrollControlViewPager viewPager;

    /**
     * 消息tab页面栏
     */
    private View messageTab;
    /**
     * Icon, label and unread badge inside the tab view; each tab layout reuses the same child ids,
     * so they are looked up through their own tab view.
     */
    private ImageView messageIcon;
    private TextView messageName;
    private TextView messageCountView;
    /**
     * 联络人tab页面栏
     */
    private View contactTab;
    private ImageView contactIcon;
    private TextView contactName;
    private TextView contactCountView;
    /**
     * 医路tab页面栏
     */
    private View medicalRoadTab;
    private ImageView medicalRoadIcon;
    private TextView medicalRoadName;
    private TextView medicalRoadCountView;
    /**
     * 我的tab页面栏
     */
    private View userTab;
    private ImageView userIcon;
    private TextView userName;
    private TextView userCountView;

    /**
     * Written only by selectPage; swiping the pager and the initial setCurrentItem calls in
     * setupFragments leave it unchanged.
     */
    private int currentPage;// 当前页面的index
    private MessageFragment messageFragment;// 消息fragment
    private PatientUser335Fragment patientUserFragment;// 患者我
    private WorkbenchFragment335 workbenchFragment;// 工作台
    private VisitFragment visitFragment;// 回访
    private MedicalRoad310Fragment medicalRoadFragment;// 医路
    private DoctorUserFragment doctorUserFragment;// 医生我
    /**
     * Static and public, so other classes can switch it off; while it is false a tab click still
     * clears all four highlights but selects no page and highlights nothing.
     */
    public static boolean tabsEnabled = true;

    /**
     * Order fixes the page indices used everywhere else: 0 message, 1 workbench or visit, 2
     * medical road, 3 doctor or patient user page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Registered in createView and unregistered in onDestroy, so the pair spans the activity's
     * whole life.
     */
    private ExitReceiver exitReceiver;
    /**
     * Read from "sp6" in initData, which runs before cacheLoginAvatar, so it holds the value
     * written in an earlier session.
     */
    private String cachedAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initData must run before createView: setupFragments calls the set...TabActive methods,
        // which use the views bound in initData.
        initData();
        createView();
        cacheLoginAvatar();
        loadUserParameters();
    }

    /**
     * Stores "phone@avatarUrl" under "sp6" when the resolved avatar URL is non-empty; otherwise
     * stores "phone@role", for example "p@2" for phone "p" and role 2, unless the role is -1, in
     * which case nothing is written.
     */
    private void cacheLoginAvatar() {
        if (isLoggedIn()) {
            String avatarUrl = ImageUrlResolver.resolveImageUrlWithToken(MainActivity.this,
                    loginInfo.getUserInfo().getAvatar(),getToken());
            String phone= loginInfo.getUserInfo().getPhone();
            if (!StringUtils.isEmpty(avatarUrl)) {
                SPUtils.put(this, "sp6", phone+"@"+avatarUrl);
            } else {
                int userRole = loginInfo.getUserInfo().getUserRole();
                // An int joined to "" is never an empty string, so the -1 comparison is what
                // decides this branch.
                if (!StringUtils.isEmpty(userRole+"") && userRole!=-1) {
                    SPUtils.put(this, "sp6", loginInfo.getUserInfo().getPhone()+"@"+userRole);
                }
            }
        }

    }

    @Override
    protected void initData() {
        // Binds every tab view and hides each unread badge; only the message badge is later shown
        // again, through setUnreadCount.
        viewPager = (ScrollControlViewPager) findViewById(R.id.vPagerMain);
        messageTab = findViewById(R.id.vMessage);
        messageIcon = (ImageView) messageTab.findViewById(R.id.ivICon);
        messageName = (TextView) messageTab.findViewById(R.id.tvName);
        messageCountView = (TextView) messageTab.findViewById(R.id.tvMsgCount);
        messageCountView.setVisibility(View.GONE);
        messageName.setText(getResources().getString(R.string.message));
        messageTab.setOnClickListener(tabClickListener);

        contactTab = findViewById(R.id.vContact);
        contactIcon = (ImageView) contactTab.findViewById(R.id.ivICon);
        contactName = (TextView) contactTab.findViewById(R.id.tvName);
        contactCountView = (TextView) contactTab.findViewById(R.id.tvMsgCount);
        cachedAvatar =(String)SPUtils.get(this,"sp6","");
        // The second tab's label follows the role, matching setupFragments putting the workbench
        // page for doctors and the visit page for others at index 1.
        if (isDoctor()) {
            contactName.setText(getResources().getString(R.string.workbench));
        }else {
            contactName.setText(getResources().getString(R.string.visit));
        }
        contactCountView.setVisibility(View.GONE);
        contactTab.setOnClickListener(tabClickListener);
        //医路
        medicalRoadTab = findViewById(R.id.vMedicalRoad);
        medicalRoadIcon = (ImageView) medicalRoadTab.findViewById(R.id.ivICon);
        medicalRoadName = (TextView) medicalRoadTab.findViewById(R.id.tvName);
        medicalRoadCountView = (TextView) medicalRoadTab.findViewById(R.id.tvMsgCount);
        //隐藏未读数
        medicalRoadCountView.setVisibility(View.GONE);
        medicalRoadName.setText(getResources().getString(R.string.medical_road));
        medicalRoadTab.setOnClickListener(tabClickListener);

        //我的
        userTab = findViewById(R.id.vUser);
        userIcon = (ImageView) userTab.findViewById(R.id.ivICon);
        userName = (TextView) userTab.findViewById(R.id.tvName);
        userCountView = (TextView) userTab.findViewById(R.id.tvMsgCount);
        userName.setText(getResources().getString(R.string.me));
        //隐藏未读数
        userCountView.setVisibility(View.GONE);
        userTab.setOnClickListener(tabClickListener);
    }

    @Override
    protected void createView() {
        // Listens for two actions; only the exit action has an effect in ExitReceiver.
        exitReceiver = new ExitReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_CASE_EXIT_APP");
        filter.addAction("BROAD_CASE_ALERT_MESSAGE");
        registerReceiver(exitReceiver, filter);
        setupFragments();
        new RecommendDoctorApply(this, true);
        UserInfoBean userInfoBean = getUserInfo();
        if (userInfoBean !=null){
            // The flag is an Integer: null or any value other than 1 shows nothing, while 1 shows
            // a dialog suggesting a password change whose confirm button opens the password
            // screen.
            Integer flag = userInfoBean.getFirstLoginFlag();
            if (flag !=null){
                if (flag ==1){
                    // createView is called from onCreate on the main thread, so runOnUiThread runs
                    // this dialog code immediately rather than posting it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showNamedButtonsDialog(context,"","您的密码可能过于简单，建议您修改密码以保护您的个人隐私不受侵害",false,"",true,"",new DialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    ActivityNavigator.openInitPassword(MainActivity.this);
                                }

                                @Override
                                public void onClose() {

                                }
                            }).show();
                        }
                    });
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in createView; skipping this would leak the receiver
        // after the activity is destroyed.
        unregisterReceiver(exitReceiver);
    }

    @Override
    public void onResume() {
        // Runs after the first onCreate as well as on every later return to this screen,
        // refreshing data on the role's fragments.
        super.onResume();
        if (messageFragment != null) {
            messageFragment.reloadMessageList();
        }
        // Doctors refresh the doctor user page and its income, and the workbench is told it is not
        // visible.
        if (isDoctor()) {
            if (doctorUserFragment != null) {
                doctorUserFragment.refreshUserInfo();
                doctorUserFragment.loadIncome(context);
            }
            if (workbenchFragment != null) {
                workbenchFragment.onInvisible();
            }
        } else {
            if (medicalRoadFragment != null) {
            }
            // 重新加载用户信息
            if (patientUserFragment != null) {
                // Patients fetch fresh patient info into loginInfo, and the patient user page
                // redraws from loginInfo.
                loadPatientInfo();
                patientUserFragment.refreshUserInfo();
            }

        }

    }

    /**
     * Called from outside to jump to page 1 with its highlight; unlike a tab click it does not
     * call workbenchFragment.onVisible.
     */
    public void selectContactTab() {
        selectPage(1);
        setMessageTabActive(false);
        setMedicalRoadTabActive(false);
        setUserTabActive(false);
        setContactTabActive(true);
    }

    /**
     * Only the fragments for the current role are added to the pager, so fields for the other
     * role's pages may be null; callers below check for null before use.
     */
    private void setupFragments() {
        messageFragment = new MessageFragment();
        if (isDoctor()) {
            workbenchFragment = new WorkbenchFragment335();
            doctorUserFragment = new DoctorUserFragment();
        } else {
            visitFragment = new VisitFragment();
            patientUserFragment = new PatientUser335Fragment();
        }

        //医路
        medicalRoadFragment = new MedicalRoad310Fragment();
        //我的
        doctorUserFragment = new DoctorUserFragment();
        fragments.add(messageFragment);
        if (isDoctor()) {
            fragments.add(workbenchFragment);
        } else {
            fragments.add(visitFragment);
        }
        //添加医路
        fragments.add(medicalRoadFragment);
        //添加我
        if (isDoctor()) {
            fragments.add(doctorUserFragment);
        } else {
            fragments.add(patientUserFragment);
        }
        // The adapter keeps a reference to this same list, not a copy, so the list must not change
        // after this point.
        viewPager.setAdapter(new FragmentsAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // A limit equal to the page count, 4, means no page's view is torn down when the user
        // moves to another page.
        viewPager.setOffscreenPageLimit(fragments.size());

        // When BaseApplication.isOtherAppTo equals "1001", the screen opens on page 2 with the
        // medical road tab highlighted; any other value opens page 0.
        if (!StringUtils.isEmpty(BaseApplication.isOtherAppTo)&&"1001".equals(BaseApplication.isOtherAppTo)){
            viewPager.setCurrentItem(2);
            setMessageTabActive(false);
            setContactTabActive(false);
            setMedicalRoadTabActive(true);
            setUserTabActive(false);
        }else{
            // setCurrentItem is called directly here, so currentPage keeps its default of 0 even
            // when page 2 is shown.
            viewPager.setCurrentItem(0);
            setMessageTabActive(true);
            setContactTabActive(false);
            setMedicalRoadTabActive(false);
            setUserTabActive(false);
        }

        // The Handler is created on the main thread, so the guide dialog runs there, 100 ms after
        // setup rather than during onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageFragment != null) {
                    messageFragment.showGuideDialog();
                }
            }
        },100);

    }

    /**
     * Records the index and smooth-scrolls the pager; the index must be 0 to 3 to match the
     * fragment list order.
     */
    public void selectPage(int currPage) {
        currentPage = currPage;
        viewPager.setCurrentItem(currPage, true);
    }

    /**
     * Pressed shows the pressed icon with green text, otherwise the normal icon with gray text;
     * the other three tab setters follow the same pattern.
     */
    public void setMessageTabActive(boolean isPressed) {
        if (!isPressed) {
            messageIcon.setBackgroundResource(R.drawable.ic_messages_normal);
            messageName.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));
        } else {
            messageIcon.setBackgroundResource(R.drawable.ic_messages_pressed);
            messageName.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
        }
    }
    /**
     * Chooses the workbench icons for doctors and the follow-up icons for others, in line with the
     * role-dependent label set in initData.
     */
    public void setContactTabActive(boolean isPressed) {
        if(isDoctor()){
            if (!isPressed) {
                contactIcon.setBackgroundResource(R.drawable.ic_workbench_normal);
                contactName.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));
            } else {
                contactIcon.setBackgroundResource(R.drawable.ic_workbench_pressed);
                contactName.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
            }
        }else {
            if (!isPressed) {
                contactIcon.setBackgroundResource(R.drawable.ic_flup_normal);
                contactName.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));
            } else {
                contactIcon.setBackgroundResource(R.drawable.ic_flup_pressed);
                contactName.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
            }

        }

    }
    public void setMedicalRoadTabActive(boolean isPressed) {
        if (!isPressed) {
            medicalRoadIcon.setBackgroundResource(R.drawable.ic_medicalroad_normal);
            medicalRoadName.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));
        } else {
            medicalRoadIcon.setBackgroundResource(R.drawable.ic_medicalroad_pressed);
            medicalRoadName.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
        }
    }

    public void setUserTabActive(boolean isPressed) {

        if (!isPressed) {
            userIcon.setBackgroundResource(R.drawable.ic_user_normal);
            userName.setTextColor(getResources().getColor(R.color.point_dark_c5c5c5));
        } else {
            userIcon.setBackgroundResource(R.drawable.ic_user_pressed);
            userName.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
        }
    }

    /**
     * Clears all four highlights first, then selects and highlights only the clicked tab, so
     * exactly one tab looks active after a click while tabsEnabled is true.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setMessageTabActive(false);
            setContactTabActive(false);
            setMedicalRoadTabActive(false);
            setUserTabActive(false);
            // 取消所有set

            if (view.getId() == R.id.vMessage) {
                if (tabsEnabled) {
                    selectPage(0);
                    setMessageTabActive(true);
                }

            } else if (view.getId() == R.id.vContact) {

                if (tabsEnabled) {
                    selectPage(1);
                    setContactTabActive(true);
                    // workbenchFragment is only created for doctors, so for patients this null
                    // check skips the call.
                    if (workbenchFragment != null) {
                        workbenchFragment.onVisible();
                    }
                }

            } else if (view.getId() == R.id.vMedicalRoad) {

                if (tabsEnabled) {
                    selectPage(2);
                    setMedicalRoadTabActive(true);
                    if (medicalRoadFragment != null) {
                        // Each click on the medical road tab resets its interest panel, even if
                        // that page was already showing.
                        medicalRoadFragment.resetInterestPanel();
                    }
                }

            } else if (view.getId() == R.id.vUser) {
                if (tabsEnabled) {
                    selectPage(3);
                    setUserTabActive(true);
                    // Only doctors get the guide dialog and an income reload when opening the user
                    // page.
                    if (isDoctor()) {
                        if (doctorUserFragment != null) {
                            doctorUserFragment.showGuideDialog();
                            doctorUserFragment.loadIncome(MainActivity.this.context);
                        }
                    }
                }

            }
        }
    };

    /**
     * All callbacks are empty, so swiping between pages changes neither the tab highlights nor
     * currentPage.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int arg0) {

        }
    }

    /**
     * FragmentPagerAdapter asks getItem for a position only when no fragment for it is held yet,
     * and here it always hands back the prebuilt instance from the list.
     */
    class FragmentsAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragmentList;

        public FragmentsAdapter(FragmentManager fragmentManager, ArrayList<Fragment> list) {
            super(fragmentManager);
            this.fragmentList = list;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * Both overrides only delegate to FragmentPagerAdapter and add no behavior.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

    }

    /**
     * Starting at 0 makes the first press's gap the whole current epoch time, far above 2000 ms,
     * so the first press always shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, whether down, up or repeated, is consumed and returns true; only
        // the first down event with no repeat calls onBackPressed, so holding the key does not
        // count as two presses.
        boolean flag = false;
        // 在MainActivity中屏蔽了返回键，点击返回键执行onBackPressed()方法
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                onBackPressed();
            }
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        // A press at time t shows the toast and records t; a second press at t+1500 exits, while
        // one at t+2500 shows the toast again and records the new time.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            T.showShort(this,getResources().getString(R.string.back_twice_exit));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Exiting drops the in-memory login and removes "sp6" from the "base_data"
            // preferences; commit writes synchronously, so the removal is done before exitClient
            // runs.
            app.setLoginInfoBean(null);
            try{
                SharedPreferences sharedPreferences = getSharedPreferences("base_data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove("sp6");
                editor.commit();
            }catch(Exception e){
                e.printStackTrace();
            }
            BaseApplication.exitClient(this);
        }

    }

    /**
     * The exit action finishes this activity; the alert action is received but does nothing.
     */
    private class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if ("BROAD_CASE_EXIT_APP".equals(action)) {
                finish();
            } else if ("BROAD_CASE_ALERT_MESSAGE".equals(action)) {

            }

        }
    }

    /**
     * 设置未读消息数
     */
    public void setUnreadCount(int count) {
        // A positive count shows the badge with the number, for example 5 shows "5"; zero or a
        // negative count hides it, and no upper cap is applied.
        if (count > 0) {
            messageCountView.setVisibility(View.VISIBLE);
            messageCountView.setText(String.valueOf(count));
        } else {
            messageCountView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; the visit fragment, which exists only for patients,
        // receives each of them before the switch runs.
        if(resultCode == RESULT_OK) {
            if(visitFragment != null ) {
                visitFragment.onActivityResult(requestCode, resultCode, data);
            }
            switch (requestCode) {
                // Request 601 updates the collect state on the medical road view cached under key
                // 1, but only when more than one view is cached.
                case 601://关注changeCollectState  收藏状态改变
                    Bundle bundlepatient = data.getExtras();
                    if(bundlepatient != null){
                        HashMap<Integer,View> hashMapView = medicalRoadFragment.getCachedViews();
                        if(hashMapView!= null && hashMapView.size()>1) {
                            View view = hashMapView.get(1);
                            ((PatientSayView)view).setCollect(bundlepatient.getInt("isCollect"), bundlepatient.getString("dataType"));
                        }
                    }
                    break;
                // Request 602 updates the collect state on the view cached under key 0, which is
                // read as a MedicalRoadDoctorSayView.
                case 602://关注changeCollectState 详情界面判断收藏状态
                    Bundle bundle = data.getExtras();
                    if(bundle != null) {
                        HashMap<Integer,View> hashMapView = medicalRoadFragment.getCachedViews();
                        if(hashMapView != null && hashMapView.size()>0) {
                            View view = hashMapView.get(0);
                            ((MedicalRoadDoctorSayView)view).updateCollect(bundle.getInt("isCollect"),bundle.getString("dataType"));
                        }

                    }
                    break;
                // Request 603 opens the doctor info for the returned id on the view cached under
                // key 2, provided the id is non-empty and at least three views are cached.
                case 603: {

                    String doctorId = data.getStringExtra("doctorId");
                    if(!StringUtils.isEmpty(doctorId)) {
                        HashMap<Integer,View> hashMapView = medicalRoadFragment.getCachedViews();
                        if(hashMapView != null && hashMapView.size()>2) {
                            ApplyServiceView applyServiceView = (ApplyServiceView)hashMapView.get(2);
                            applyServiceView.openDoctorInfo(doctorId);
                        }
                    }
                }
                break;
                // Request 608 reads key 0 as a DoctorSayCollectView; it only checks that the map
                // exists, not its size.
                case 608:
                    Bundle bundles = data.getExtras();
                    if(bundles != null) {
                        HashMap<Integer,View> hashMapView = medicalRoadFragment.getCachedViews();
                        if(hashMapView != null) {
                            View view = hashMapView.get(0);
                            ((DoctorSayCollectView)view).updateCollectState(bundles.getInt("isCollect"),bundles.getString("dataType"));
                        }

                    }
                    break;
                // Request 800 only refreshes the message list.
                case 800:
                    if (messageFragment != null) {
                        messageFragment.refresh();
                    }
                    break;
            }
            // Request 10 returns a picked photo path; when logged in and the path is non-empty, it
            // is uploaded and avatarUploadCallback handles the reply.
            if (resultCode == RESULT_OK && requestCode == 10) {
                String picturePath = data.getStringExtra("photoPath");
                if (isLoggedIn() && !StringUtils.isEmpty(picturePath)) {
                    ImageUrlResolver.uploadWhole(this.getApplicationContext(), picturePath, "ASKDR_U_IMG", getToken(), avatarUploadCallback);
                }


            }
        }

    }

    /**
     * On success, builds the avatar key as "fileName@bucket" from the upload reply and resolves it
     * to a URL with the token; a non-empty URL triggers updateAvatar with the key and caches
     * "phone@url" under "sp6".
     */
    BaseRequest<RespUploadBean> avatarUploadCallback = new BaseRequest<RespUploadBean>(MainActivity.this) {

        @Override
        public void onSuccess(final ResultBaseBean<RespUploadBean> resp) {
            dismissLoading();
            if (resp != null) {
                final String avatar = resp.getData().getFileName() + "@" + resp.getData().getBucket();
                String avatarLocalUrl =ImageUrlResolver.resolveImageUrlWithToken(MainActivity.this,avatar,getToken());
                L.i("onSuccess:"+avatarLocalUrl);
                if (!StringUtils.isEmpty(avatarLocalUrl)) {
                    updateAvatar(avatar);
                    SPUtils.put(MainActivity.this,"sp6",loginInfo.getUserInfo().getPhone()+"@"+avatarLocalUrl);
                }
                // The in-memory avatar is set to the resolved URL now; if updateAvatar later
                // succeeds, its callback replaces it with the "fileName@bucket" key.
                loginInfo.getUserInfo().setAvatar(avatarLocalUrl);//添加local的路径
                app.setLoginInfoBean(loginInfo);
                // Only doctors get a refresh here, posted to the main thread because it redraws
                // the doctor user page.
                if (MainActivity.this.isDoctor()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doctorUserFragment.refreshUserInfo();
                        }
                    });
                }

            }
        }

        @Override
        public void onFaild(String code, String err_msg) {
            // A failed upload only dismisses the loading dialog and shows no message.
            dismissLoading();
        }
    };

    /**
     * Shows a loading dialog, then sends the token and avatar key to the doctor or patient update
     * call; patient requests also carry registerFlag=1.
     */
    private void updateAvatar(final String avatar) {
        showDefaultLoading();
        BaseRequest<String> callback = new BaseRequest<String>(this) {
            @Override
            public void onSuccess(ResultBaseBean<String> resp) {
                dismissLoading();
                if (resp != null) {
                    // These user-center calls report success as "0000" after trimming, while the
                    // option and notice calls further down check for "0".
                    if ((resp.getCode().toString().trim()).equals("0000")) {
                        if (isLoggedIn()) {
                            loginInfo.getUserInfo().setAvatar(avatar);
                        }
                        app.setLoginInfoBean(loginInfo);
                    }
                }
            }

            @Override
            public void onFaild(String code, String err_msg) {
                // A failed update keeps the old avatar in loginInfo and shows the server's error
                // text.
                dismissLoading();
                T.showShort(MainActivity.this, err_msg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("avatar", avatar);

        if (isDoctor()) {
            ApiRequest request = new ApiRequest("ucenter.userInfo.updateDoctorInfo", reqParms, callback);
            request.send(this);
        } else {
            reqParms.put("registerFlag", String.valueOf(1));
            ApiRequest request = new ApiRequest("ucenter.userInfo.updatePatientInfo", reqParms, callback);
            request.send(this);
        }
    }
    // 拉取用户信息
    private void loadPatientInfo() {
        BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(
                MainActivity.this) {
            @Override
            public void onSuccess(ResultBaseBean<UserInfoBean> resp) {
                dismissLoading();
                if (resp != null) {
                    if ((resp.getCode().toString().trim()).equals("0000")) {
                        if (isLoggedIn() && resp != null) {
                            UserInfoBean userInfoBean = resp.getData();
                            if (userInfoBean != null) {
                                loginInfo.setUserInfo(userInfoBean);
                            }
                        }
                        app.setLoginInfoBean(loginInfo);
                    }
                }
            }

            @Override
            public void onFaild(String code, String err_msg) {
                dismissLoading();

            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        ApiRequest request = new ApiRequest("ucenter.userInfo.findPatientInfo", reqParms, callback);
        request.send(this);

    }
    /**
     * 首页启动加载用户的参数信息
     */
    private void loadUserParameters(){
            // Sends the token for the user's options; on a "0" reply the first option's value is
            // taken as the accepted notice version, and an empty list passes "", meaning no
            // version.
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("token", getToken());
            ApiClient.getUserOptions(builder, new BaseRequest<List<UserParameterBean>>(this){
                @Override
                public void onSuccess(ResultBaseBean<List<UserParameterBean>> result) {
                    if ("0".equals(result.getCode())){
                        List<UserParameterBean> data =result.getData();
                        if (data.size()==0){
                            checkNoticeVersion("");
                        }else{
                            String noticeVersion =data.get(0).getOptionValue();
                            checkNoticeVersion(noticeVersion);
                        }

                    }

                }
                @Override
                public void onFaild(String code, String err_msg) {

                }
            });

    }

    /**
     * 从后台取出协议里的内容传入协议展示页面
     *
     * @param option
     */
    private void checkNoticeVersion(String option){
            // Compares the accepted notice version with the server's newest one; an empty value
            // counts as version 0, while a non-empty value must be numeric, because
            // Integer.parseInt throws otherwise.
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("login","1");
            String noticeVersion = option;
            int  version= 0;
            if (StringUtils.isEmpty(noticeVersion)){
                noticeVersion="";
                builder.add("noticeVersion",noticeVersion);
            }else{
                builder.add("noticeVersion",noticeVersion);
                version=Integer.parseInt(noticeVersion);
            }

            // Copied into a final local so the anonymous callback below can read it.
            final int versionFrom = version;
            ApiClient.getNotices(builder,new BaseRequest<List<UserParameterUrlBean>>(this){
                @Override
                public void onSuccess(ResultBaseBean<List<UserParameterUrlBean>> result) {
                    if ("0".equals(result.getCode())){
                        if (result.getData().size()!=0){//列表不为0
                            UserParameterUrlBean noticeBean =result.getData().get(0);
                            if (noticeBean!=null){
                                String url =noticeBean.getContent();
                                int versionPut =noticeBean.getVersion();
                                // For example, accepted version 3 with server version 5 opens the
                                // agreement page carrying 5; server version 3 or lower opens
                                // nothing.
                                if (versionFrom < versionPut){
                                    Intent intent  = AgreeMentWebActivity.createIntent(url,"",versionPut);
                                    // this answer comes on ApiClient's worker thread; starting a screen touches this one's views
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(intent);
                                        }
                                    });

                                }
                            }

                        }else{//列表为0，返回条数为0
                            // An empty notice list only writes an empty log line.
                            Log.e("activity","");

                        }
                    }
                }

                @Override
                public void onFaild(String code, String err_msg) {

                }
            });


    }
}
