/*
 * Shows three swipeable lists of application records for the signed-in doctor: service
 * applications, discussion-group invitations and project applications. Each list sits on its own
 * ViewPager page with a tab, a count badge and a sliding underline cursor. onCreate reads the
 * starting page, findView inflates the three pages and builds ListPages, and setupViews wires the
 * tabs, the pager and the lists before asking for the badge counts. Each page has a refresher
 * inner class that pages through a remote API ten rows at a time and feeds an adapter, and every
 * pull-to-refresh also re-requests the statistics that drive the badges. Page positions 0, 1 and 2
 * are shared by the tabs, pageViews, ListPages and onPageSelected, so they must stay in step.
 */
package com.zalsabex.askdr.common.activity.user.dr;


import com.zalsabex.askdr.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.adapter.DoctorInviteRecordAdapter;
import com.zalsabex.askdr.common.adapter.DoctorServiceVPAdapter;
import com.zalsabex.askdr.common.adapter.ProjectApplyAdapter;
import com.zalsabex.askdr.common.adapter.ServiceRecordAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.project.ProjectApplyBean;
import com.zalsabex.askdr.common.bean.user.DoctorInvitedRecordsBean;
import com.zalsabex.askdr.common.bean.user.OrderHisListBean;
import com.zalsabex.askdr.common.bean.user.StatisticsBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorApplyServiceRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private TextView inProcessText;
    private RelativeLayout inProcessLayout;
    private TextView msgProcessCount;
    private TextView drEndText;
    private RelativeLayout drEndLayout;
    private TextView msgEndCount;
    private RelativeLayout projectLayout;
    private TextView projectText;
    private TextView projectCount;
    private LinearLayout serviceTabLayout;

    private ViewPager viewPager;
    private DoctorServiceVPAdapter pagerAdapter;
    /**
     * The index in this list is the pager position: 0 service applications, 1 discussion groups, 2
     * projects. ListPages reads the pages by these indices. The initial capacity of 2 is only a
     * hint, and the list grows to hold the third page.
     */
    private ArrayList<View> pageViews = new ArrayList<View>(2);

    /**
     * Holds the list views, adapters and refreshers of the three pages. It is built in findView
     * after pageViews is filled, because its constructor looks up views inside those pages.
     */
    private ListPages listPages;
    private View movingCursor;
    private final SpannableStringBuilder titleBuilder = new SpannableStringBuilder();

    /**
     * Picks which tab badge updateBadge changes.
     */
    public enum ServiceTabType {
        ChatService, ApplyService, ProjectService
    }

    /**
     * Filled with the screen size in setupViews. Both the cursor width and onPageSelected read
     * widthPixels from it, so it must be filled before any page is selected.
     */
    DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Latest counts from the statistics request. ugApplyCount feeds the discussion-group badge,
     * haveApplyCount the service badge and doctorPjApplyCount the project badge.
     */
    public int ugApplyCount = 0;
    public int haveApplyCount = 0;
    public int doctorPjApplyCount = 0;
    /**
     * Page to show first, taken from the "INTENT_DATA" extra, or 0 when the extra is absent.
     */
    private int initialPage = 0;
    /**
     * X offset in pixels where the cursor ended after the last tab animation; it is used as the
     * start of the next animation.
     */
    float cursorOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_apply_record);
        // Read before the views are set up, because setupViews moves the pager to this page.
        this.initialPage = this.getIntent().getIntExtra("INTENT_DATA", 0);
        // findView must run first, because setupViews uses the fields it assigns, including
        // listPages.
        this.findView();
        this.setupViews();
        this.fillData();
    }

    @Override
    protected void findView() {
        setTitle("申请记录", true);
        this.inProcessText = (TextView) findViewById(R.id.tv_dr_in_process1);
        this.drEndText = (TextView) findViewById(R.id.tv_dr_end);
        inProcessLayout = (RelativeLayout) findViewById(R.id.rlInProcess);
        msgProcessCount = (TextView) findViewById(R.id.tvMsgProcessCount);
        drEndLayout = (RelativeLayout) findViewById(R.id.rlDrEnd);
        msgEndCount = (TextView) findViewById(R.id.tvMsgEndCount);
        projectLayout = (RelativeLayout) findViewById(R.id.rlProject);
        projectText = (TextView) findViewById(R.id.tvProject);
        projectCount = (TextView) findViewById(R.id.tvProjectCount);
        this.serviceTabLayout = (LinearLayout) findViewById(R.id.ll_dr_service);
        this.movingCursor = findViewById(R.id.view_moving_cursor);

        this.viewPager = (ViewPager) findViewById(R.id.vp_dr_m_service);

        // Inflated with no parent so the pager can attach them later. The order of these inserts
        // fixes each page's position.
        this.pageViews.add(0, getLayoutInflater().inflate(R.layout.view_dr_apply_service, null));
        this.pageViews.add(1, getLayoutInflater().inflate(R.layout.view_dr_apply_chat_group, null));
        this.pageViews.add(2, getLayoutInflater().inflate(R.layout.view_dr_apply_project_service, null));
        this.pagerAdapter = new DoctorServiceVPAdapter(contex, pageViews);
        // Created only after all three pages exist, because the ListPages constructor calls
        // pageViews.get for indices 0, 1 and 2.
        this.listPages = new ListPages();
    }

    /**
     * Wires the tab clicks, the pager and the three lists, sizes the cursor, asks for the badge
     * counts, then jumps to the starting page.
     */
    private void setupViews() {
        this.inProcessText.setText("服务申请   ");
        // The activity itself handles these clicks, and onClick maps each tab layout to a pager
        // position.
        this.inProcessLayout.setOnClickListener(this);
        this.drEndText.setText("讨论组申请   ");
        this.drEndLayout.setOnClickListener(this);
        this.projectText.setText("项目申请   ");
        this.projectLayout.setOnClickListener(this);

        this.viewPager.setAdapter(this.pagerAdapter);

        this.viewPager.setOnPageChangeListener(this);
        // initPages also starts the first load of every list. Each of those refreshes calls
        // loadStatistics, so together with the call below four statistics requests go out on
        // start-up.
        this.listPages.initPages();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The cursor spans one of the three tabs
        ViewGroup.LayoutParams lp = this.movingCursor.getLayoutParams();
        // Integer division: on a 1080-pixel-wide screen the cursor is 360 pixels wide, one third
        // of the tab row.
        lp.width = metrics.widthPixels / 3;
        loadStatistics();
        // Called after the page-change listener is set, so a change of page goes through
        // onPageSelected to recolour the tabs and move the cursor.
        this.viewPager.setCurrentItem(initialPage);

    }

    /**
     * Empty; loading starts from setupViews through ListPages instead.
     */
    @Override
    protected void fillData() {

    }

    @Override
    public void onClick(View view) {
        // Base handling runs first. After that only the three tab layouts are matched by id, and
        // any other id does nothing here.
        super.onClick(view);
        if (view.getId() == R.id.rlInProcess) {
            // Changing the current item makes the pager report the new page to onPageSelected,
            // which updates the tab colours and the cursor.
            this.viewPager.setCurrentItem(0);
        } else if (view.getId() == R.id.rlDrEnd) {
            this.viewPager.setCurrentItem(1);
        } else if (view.getId() == R.id.rlProject) {
            this.viewPager.setCurrentItem(2);
        }

    }

    /**
     * The cursor moves only when a page is selected, not while the user drags, so scroll progress
     * is ignored.
     */
    @Override
    public void onPageScrolled(int postion, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Each branch colours the chosen tab green and the other two grey. It then slides the
        // cursor with a 200 ms animation, and setFillAfter keeps the cursor at the end position.
        if (position == 0) {
            inProcessText.setTextColor(contex.getResources().getColor(R.color.main_bg_green_4DDBD5));
            drEndText.setTextColor(contex.getResources().getColor(R.color.main_text_dark_9d9d9d));
            projectText.setTextColor(contex.getResources().getColor(R.color.main_text_dark_9d9d9d));
            // For page 0 the animation starts from one tab width rather than from cursorOffset,
            // and it ends at 0.
            TranslateAnimation animation = new TranslateAnimation(
                    metrics.widthPixels / 3, 0, 0, 0);
            animation.setDuration(200);
            animation.setFillAfter(true);
            movingCursor.startAnimation(animation);
            cursorOffset = 0;
        } else if (position == 1) {
            inProcessText.setTextColor(contex.getResources().getColor(R.color.main_text_dark_9d9d9d));
            drEndText.setTextColor(contex.getResources().getColor(R.color.main_bg_green_4DDBD5));
            projectText.setTextColor(contex.getResources().getColor(R.color.main_text_dark_9d9d9d));
            // Example on a 1080-pixel screen: coming from page 0, cursorOffset is 0, so the cursor
            // slides from 0 to 360 and cursorOffset becomes 360.
            TranslateAnimation animation = new TranslateAnimation(
                    cursorOffset, metrics.widthPixels / 3, 0, 0);
            animation.setDuration(200);
            animation.setFillAfter(true);
            movingCursor.startAnimation(animation);
            cursorOffset = metrics.widthPixels / 3;
        } else {
            inProcessText.setTextColor(contex.getResources().getColor(R.color.main_text_dark_9d9d9d));
            drEndText.setTextColor(contex.getResources().getColor(R.color.main_text_dark_9d9d9d));
            projectText.setTextColor(contex.getResources().getColor(R.color.main_bg_green_4DDBD5));
            // The division happens before the multiplication: a width of 1080 gives 720, and so
            // does 1081, because 1081 / 3 truncates to 360.
            TranslateAnimation animation = new TranslateAnimation(
                    cursorOffset, metrics.widthPixels / 3 * 2, 0, 0);
            animation.setDuration(200);
            animation.setFillAfter(true);
            movingCursor.startAnimation(animation);
            cursorOffset = metrics.widthPixels / 3 * 2;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Request code 1114 with RESULT_OK reloads the service list. Through onRefresh, it also
     * reloads the badge counts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1114 && resultCode == Activity.RESULT_OK) {
            listPages.serviceRefresher.onRefresh();
        }

        // Any RESULT_OK result is checked again by request code, so an 8012 result can reopen the
        // service handling screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8012:
                    // The order is read from "INTENT_DATA_SEC" and the project from "INTENT_DATA".
                    // Only the order must be non-null; the project is passed on even when it is
                    // null.
                    OrderHisListBean beans = (OrderHisListBean) data.getSerializableExtra("INTENT_DATA_SEC");
                    CommonProjectBean project = (CommonProjectBean) data.getSerializableExtra("INTENT_DATA");
                    if (beans != null) {
                        ActivityNavigator.openDrHandlerApplyService335(DoctorApplyServiceRecordActivity.this, beans, project);
                    }
                    break;
            }
        }
    }

    /**
     * 设置消息红点
     *
     * @param type  类型
     * @param count 数量
     */
    public void updateBadge(final int count, final ServiceTabType type) {
        if (type == ServiceTabType.ApplyService) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (count > 0) {
                        msgProcessCount.setVisibility(View.VISIBLE);
                        msgProcessCount.setText(String.valueOf(count));
                    } else {
                        msgProcessCount.setVisibility(View.GONE);
                        inProcessText.setText("服务申请   ");
                    }
                }
            });

        } else if (type == ServiceTabType.ChatService) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (count > 0) {
                        msgEndCount.setVisibility(View.VISIBLE);
                        msgEndCount.setText(String.valueOf(count));

                    } else {
                        msgEndCount.setVisibility(View.GONE);
                        drEndText.setText("讨论组申请   ");
                    }

                }
            });

        } else if (type == ServiceTabType.ProjectService) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (count > 0) {
                        projectCount.setVisibility(View.VISIBLE);
                        projectCount.setText(String.valueOf(count));

                    } else {
                        projectCount.setVisibility(View.GONE);
                        projectText.setText("项目申请   ");
                    }

                }
            });

        }
    }

    /**
     * 获取申请统计
     */
    private void loadStatistics() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        BaseRequest<StatisticsBean> callback = new BaseRequest<StatisticsBean>(
                DoctorApplyServiceRecordActivity.this.contex) {

            @Override
            public void onSuccess(ResultBaseBean<StatisticsBean> bean) {
                ugApplyCount = bean.getData().getUgApplyCount();
                haveApplyCount = bean.getData().getHaveApplyCount();
                doctorPjApplyCount = bean.getData().getDoctorPjApplyCount();

                updateBadge(ugApplyCount, ServiceTabType.ChatService);
                updateBadge(haveApplyCount, ServiceTabType.ApplyService);
                updateBadge(doctorPjApplyCount, ServiceTabType.ProjectService);

            }

            @Override
            public void onFaild(String errorType, String errorMsg) {
                T.showShort(DoctorApplyServiceRecordActivity.this.contex, errorMsg);

            }
        };
        ApiRequest requestHandler = new ApiRequest("order.order.statistics", params, callback);
        requestHandler.send(DoctorApplyServiceRecordActivity.this.contex);
    }

    /**
     * Serves both pull-to-refresh and load-more for the service list. hisPage holds the last
     * requested page: onRefresh resets it to 1, onLoad steps it up, and currentPage follows it.
     */
    public class ServiceApplyRefresher implements SwipeRefreshLayout.OnLoadListener,
            SwipeRefreshLayout.OnRefreshListener {

        /**
         * Reused for every request and cleared first, so a request never carries values left over
         * from an earlier page.
         */
        private HashMap<String, String> params = new HashMap<String, String>();
        private int currentPage = 1;
        private int hisPage = 0;
        private int totalPage = -1;
        private ServiceRecordAdapter adapter;

        public ServiceApplyRefresher(ServiceRecordAdapter applyServiceAdapter) {
            this.adapter = applyServiceAdapter;
        }

        @Override
        public void onLoad() {
            // After a refresh hisPage is 1, so the first load-more asks for page 2 and the next
            // one for page 3.
            this.hisPage++;
            this.currentPage = this.hisPage;
            loadServiceApplies(this.currentPage, this.hisPage);
        }

        @Override
        public void onRefresh() {
            this.currentPage = 1;
            this.hisPage = 1;
            // Refreshing this list also refreshes the badge counts.
            loadStatistics();
            loadServiceApplies(this.currentPage, this.hisPage);
        }

        public void loadServiceApplies(int pageNo, int hisPage) {
            this.params.clear();
            // The service list is keyed by the doctor id from getTid, with a fixed page size of
            // ten.
            this.params.put("doctorId", DoctorApplyServiceRecordActivity.this.getTid());
            this.params.put("pageNo", String.valueOf(pageNo));
            this.params.put("pageSize", "10");
            this.params.put("token", DoctorApplyServiceRecordActivity.this.getToken());
            BaseRequest<OrderHisListBean> callback = new BaseRequest<OrderHisListBean>(
                    DoctorApplyServiceRecordActivity.this.contex) {
                @Override
                public void onSuccess(ResultBaseBean<OrderHisListBean> bean) {
                    ArrayList<OrderHisListBean> beans = bean.getDataList();
                    // Page 1 replaces the adapter's records, so a refresh drops the old rows.
                    // Later pages are appended.
                    if (pageNo == 1) {
                        ServiceApplyRefresher.this.adapter.replaceRecords(beans);
                    } else {
                        ServiceApplyRefresher.this.adapter.appendRecords(beans);
                    }
                    // Both the refresh and load-more spinners are stopped on success and on
                    // failure, so the layout is not left busy after a reply.
                    DoctorApplyServiceRecordActivity.this.listPages.serviceRefreshLayout
                            .setRefreshing(false);
                    DoctorApplyServiceRecordActivity.this.listPages.serviceRefreshLayout
                            .setLoading(false);
                }

                @Override
                public void onFaild(String errorType, String errorMsg) {
                    // A failed load-more rolls both counters back one page, so the next onLoad
                    // asks for the same page again. For example, if page 3 fails the counters
                    // return to 2, and the next load requests 3. The equality check leaves the
                    // counters alone if a newer request has already moved them.
                    if (pageNo > 1 && ServiceApplyRefresher.this.hisPage == pageNo) {
                        ServiceApplyRefresher.this.hisPage = pageNo - 1;
                        ServiceApplyRefresher.this.currentPage = pageNo - 1;
                    }
                    DoctorApplyServiceRecordActivity.this.listPages.serviceRefreshLayout
                            .setRefreshing(false);
                    DoctorApplyServiceRecordActivity.this.listPages.serviceRefreshLayout
                            .setLoading(false);
                    T.showShort(DoctorApplyServiceRecordActivity.this.contex, errorMsg);
                }
            };
            callback.isListData();
            ApiRequest requestHandler = new ApiRequest("order.doctor.personal.getServiceApplyList",
                    this.params, callback);

            // This request passes an extra server key to send, while the discussion-group request
            // uses the plain send.
            requestHandler.send(DoctorApplyServiceRecordActivity.this.contex,
                    "URL_PERSON_SERVER_335");
        }

    }

    /**
     * Uses the same refresh and load-more pattern for discussion-group invitations, with a single
     * page counter. The counter starts at 0 and is set to 1 by the first refresh.
     */
    class InvitedRecordsRefresher implements SwipeRefreshLayout.OnLoadListener,
            SwipeRefreshLayout.OnRefreshListener {

        private HashMap<String, String> params = new HashMap<String, String>();
        private int currentPage = 0;
        private int totalPage = -1;
        private DoctorInviteRecordAdapter adapter;

        public InvitedRecordsRefresher(DoctorInviteRecordAdapter chatGroupAdapter) {
            this.adapter = chatGroupAdapter;
        }

        @Override
        public void onLoad() {
            // The first load-more after a refresh asks for page 2.
            this.currentPage++;
            loadInvitedRecords(this.currentPage);
        }

        @Override
        public void onRefresh() {
            this.currentPage = 1;
            loadStatistics();
            loadInvitedRecords(this.currentPage);
        }

        public void loadInvitedRecords(int pageNo) {
            BaseRequest<DoctorInvitedRecordsBean> callback = new BaseRequest<DoctorInvitedRecordsBean>(
                    DoctorApplyServiceRecordActivity.this.contex) {
                @Override
                public void onSuccess(ResultBaseBean<DoctorInvitedRecordsBean> bean) {
                    // The adapter receives the page number along with the rows, so it handles page
                    // 1 and later pages itself.
                    InvitedRecordsRefresher.this.adapter.loadRecords(bean.getDataList(), pageNo);
                    DoctorApplyServiceRecordActivity.this.listPages.chatGroupRefreshLayout
                            .setRefreshing(false);
                    DoctorApplyServiceRecordActivity.this.listPages.chatGroupRefreshLayout
                            .setLoading(false);
                    // Updated after every successful load from the paging data in the response.
                    InvitedRecordsRefresher.this.totalPage = bean.getPage().getTotalPage();
                }

                @Override
                public void onFaild(String errorType, String errorMsg) {
                    // Rolls back a failed page after the first, but only while currentPage still
                    // names that page, so the next onLoad retries it.
                    if (pageNo > 1 && InvitedRecordsRefresher.this.currentPage == pageNo) {
                        InvitedRecordsRefresher.this.currentPage = pageNo - 1;
                    }
                    DoctorApplyServiceRecordActivity.this.listPages.chatGroupRefreshLayout
                            .setRefreshing(false);
                    DoctorApplyServiceRecordActivity.this.listPages.chatGroupRefreshLayout
                            .setLoading(false);
                    T.showShort(DoctorApplyServiceRecordActivity.this.contex, errorMsg);
                }
            };
            callback.isListData();
            this.params.clear();
            this.params.put("token", DoctorApplyServiceRecordActivity.this.getToken());
            // Here tid comes from the user info bean, while the service list takes doctorId from
            // getTid.
            this.params.put("tid", DoctorApplyServiceRecordActivity.this.getUserInfoBean().getTid());
            this.params.put("pageNo", String.valueOf(pageNo));
            this.params.put("pageSize", "10");
            ApiRequest requestHandler = new ApiRequest(
                    "ucenter.userGroupInviteRop.getAllInvitedRecords", this.params, callback);
            requestHandler.send(DoctorApplyServiceRecordActivity.this.contex);
        }
    }

    /**
     * Uses the same pattern for project applications. Its requests carry only the token and the
     * paging values, and they are sent with the project server key.
     */
    class ProjectApplyRefresher implements SwipeRefreshLayout.OnLoadListener,
            SwipeRefreshLayout.OnRefreshListener {

        private HashMap<String, String> params = new HashMap<String, String>();
        private int currentPage = 0;
        private int totalPage = -1;
        private ProjectApplyAdapter adapter;

        public ProjectApplyRefresher(ProjectApplyAdapter projectAdapter) {
            this.adapter = projectAdapter;
        }

        @Override
        public void onLoad() {
            this.currentPage++;
            loadProjectApplies(this.currentPage);
        }

        @Override
        public void onRefresh() {
            // Like the other refreshers, it resets to page 1 and reloads the badge counts together
            // with the list.
            this.currentPage = 1;
            loadStatistics();
            loadProjectApplies(this.currentPage);

        }

        public void loadProjectApplies(int pageNo) {

            BaseRequest<ProjectApplyBean> callback = new BaseRequest<ProjectApplyBean>(
                    DoctorApplyServiceRecordActivity.this.contex) {
                @Override
                public void onSuccess(ResultBaseBean<ProjectApplyBean> bean) {
                    // Here the spinners stop before the rows reach the adapter, and setPageData
                    // receives the page number with the rows.
                    DoctorApplyServiceRecordActivity.this.listPages.projectRefreshLayout
                            .setRefreshing(false);
                    DoctorApplyServiceRecordActivity.this.listPages.projectRefreshLayout
                            .setLoading(false);
                    ProjectApplyRefresher.this.adapter.setPageData(bean.getDataList(), pageNo);
                }

                @Override
                public void onFaild(String errorType, String errorMsg) {
                    // Same rollback as in the other refreshers: a failed later page is requested
                    // again by the next onLoad.
                    if (pageNo > 1 && ProjectApplyRefresher.this.currentPage == pageNo) {
                        ProjectApplyRefresher.this.currentPage = pageNo - 1;
                    }
                    DoctorApplyServiceRecordActivity.this.listPages.projectRefreshLayout
                            .setRefreshing(false);
                    DoctorApplyServiceRecordActivity.this.listPages.projectRefreshLayout
                            .setLoading(false);
                    T.showShort(DoctorApplyServiceRecordActivity.this.contex, errorMsg);
                }
            };
            callback.isListData();
            this.params.clear();
            this.params.put("token", DoctorApplyServiceRecordActivity.this.getToken());
            this.params.put("pageNo", String.valueOf(pageNo));
            this.params.put("pageSize", "10");
            ApiRequest requestHandler = new ApiRequest("common.doctorPjApply.getDoctorAppPJList",
                    this.params, callback);
            requestHandler.send(DoctorApplyServiceRecordActivity.this.contex,
                    "URL_PROJECT_330");
        }

    }

    /**
     * Owns the views, adapters and refreshers of the three pages. The constructor only finds
     * views, and initPages must then run once to create the adapters and start loading.
     */
    class ListPages {
        private SwipeRefreshLayout serviceRefreshLayout;
        private SwipeRefreshLayout chatGroupRefreshLayout;
        private SwipeRefreshLayout projectRefreshLayout;

        private ListView serviceList;
        private ListView chatGroupList;
        private ListView projectList;

        private ServiceRecordAdapter applyServiceAdapter;
        private DoctorInviteRecordAdapter chatGroupAdapter;
        private ProjectApplyAdapter projectAdapter;

        private ServiceApplyRefresher serviceRefresher;
        private InvitedRecordsRefresher chatGroupRefresher;
        private ProjectApplyRefresher projectRefresher;

        public ListPages() {
            // The first two pages use the same swipeTaskRmind id. This works because each lookup
            // is scoped to its own page view.
            this.serviceRefreshLayout = (SwipeRefreshLayout) pageViews.get(0).findViewById(
                    R.id.swipeTaskRmind);
            this.chatGroupRefreshLayout = (SwipeRefreshLayout) pageViews.get(1).findViewById(
                    R.id.swipeTaskRmind);
            this.projectRefreshLayout = (SwipeRefreshLayout) pageViews.get(2).findViewById(
                    R.id.swipeProject);
            this.serviceList = (ListView) pageViews.get(0).findViewById(
                    R.id.lv_apply_service);
            this.chatGroupList = (ListView) pageViews.get(1).findViewById(
                    R.id.lv_apply_chat_group);
            this.projectList = (ListView) pageViews.get(2).findViewById(
                    R.id.lv_apply_project_service);
            // A divider height of zero hides the default row dividers.
            this.serviceList.setDividerHeight(0);
            this.chatGroupList.setDividerHeight(0);
            this.projectList.setDividerHeight(0);
        }

        public void initPages() {
            initRefreshLayouts();
            initServiceList();
            initChatList();
            initProjectList();
            // Runs last, because each refresher needs its page's adapter and starts loading as
            // soon as it is bound.
            bindRefreshers();
        }

        private void initRefreshLayouts() {
            ViewStyler.configureSwipeRefresh(this.serviceRefreshLayout);
            ViewStyler.configureSwipeRefresh(this.chatGroupRefreshLayout);
            ViewStyler.configureSwipeRefresh(this.projectRefreshLayout);
        }

        private void initServiceList() {
            this.applyServiceAdapter = new ServiceRecordAdapter(
                    DoctorApplyServiceRecordActivity.this);
            this.serviceList.setAdapter(this.applyServiceAdapter);
            this.serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A position equal to the adapter's record count is ignored. Every other row
                    // opens the handling screen with its order and no project.
                    if (ListPages.this.applyServiceAdapter.getRecordCount() != position) {
                        OrderHisListBean bean = (OrderHisListBean) parent.getItemAtPosition(position);
                        ActivityNavigator.openDrHandlerApplyService335(contex, bean, null);
                    }

                }
            });
        }

        private void initChatList() {
            this.chatGroupAdapter = new DoctorInviteRecordAdapter(
                    DoctorApplyServiceRecordActivity.this);
            this.chatGroupList.setAdapter(this.chatGroupAdapter);
        }

        private void initProjectList() {
            this.projectAdapter = new ProjectApplyAdapter(DoctorApplyServiceRecordActivity.this);
            this.projectList.setAdapter(projectAdapter);
            this.projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }

        private void bindRefreshers() {
            this.serviceRefresher = new ServiceApplyRefresher(
                    ListPages.this.applyServiceAdapter);
            this.serviceRefreshLayout.setOnLoadListener(this.serviceRefresher);
            this.serviceRefreshLayout.setOnRefreshListener(this.serviceRefresher);
            // The spinner is shown before the first load, because it is only turned off in the
            // request callbacks.
            this.serviceRefreshLayout.setRefreshing(true);
            this.serviceRefresher.onRefresh();

            this.chatGroupRefresher = new InvitedRecordsRefresher(
                    ListPages.this.chatGroupAdapter);
            this.chatGroupRefreshLayout.setOnLoadListener(this.chatGroupRefresher);
            this.chatGroupRefreshLayout.setOnRefreshListener(this.chatGroupRefresher);
            this.chatGroupRefreshLayout.setRefreshing(true);
            // Loads the discussion-group page right away as well, even though it is not the page
            // on screen.
            this.chatGroupRefresher.onRefresh();

            this.projectRefresher = new ProjectApplyRefresher(
                    ListPages.this.projectAdapter);
            this.projectRefreshLayout.setOnLoadListener(this.projectRefresher);
            this.projectRefreshLayout.setOnRefreshListener(this.projectRefresher);
            this.projectRefreshLayout.setRefreshing(true);
            // Loads the project page in the same way, so all three lists are filled at start-up.
            this.projectRefresher.onRefresh();

        }
    }
}
