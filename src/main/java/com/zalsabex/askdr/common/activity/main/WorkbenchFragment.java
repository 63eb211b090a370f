/*
 * Builds the workbench screen: a title bar with an add menu, shortcut rows that open the contacts
 * screen, up to three projects loaded from the local database, a platform header and a contact
 * search bar. createView wires the views and registers a broadcast receiver; initData then creates
 * projectList and starts loadProjects, whose result rebuilds projectsLayout. Tapping a project
 * asks the server for its status and opens the matching screen. showFirstGuide and
 * showBottomGuide, also called from ShowGuideRunnable, chain guides 14 and 15, and dismissing
 * guide 15 sets MainActivity.tabsEnabled.
 */
package com.zalsabex.askdr.common.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactHeaderView;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.contacts.search.SearchContactView;
import com.zalsabex.askdr.common.base.BaseFragment;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.ProjectStatusBean;
import com.zalsabex.askdr.common.bean.project.TbUserKYProjectBean;
import com.zalsabex.askdr.common.dialog.AddMenuDialog;
import com.zalsabex.askdr.common.dialog.GuideDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.ProjectDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工作台
 */
public class WorkbenchFragment extends BaseFragment implements OnClickListener {
    private TextView titleView;
    private ImageView addIcon;
    private ImageView leftIcon;

    private LinearLayout patientLayout;
    private LinearLayout workmateLayout;
    private LinearLayout talkGroupLayout;
    private TextView projectLineText;
    private View projectLineView;
    private LinearLayout projectsLayout;
    private LinearLayout createProjectLayout;
    private View moreLineView;
    private LinearLayout moreProjectLayout;
    private TextView platformText;
    private LinearLayout platformLayout;
    private LinearLayout searchLayout;
    private FrameLayout messageFrame;
    /**
     * Package-private so ShowGuideRunnable can scroll it; it is scrolled down before guide 15 and
     * up before guide 13.
     */
    ScrollView scrollView;
    private SearchContactView contactsAdapter;
    private ContactSearchBar contactsView;
    private ContactHeaderView platformAdapter;

    private AddMenuDialog menuDialog;

    /**
     * Registered in createView and unregistered in onDestroy; without the matching unregister the
     * receiver stays attached to the activity.
     */
    private WorkbenchReceiver receiver;

    @Override
    protected View createView() {
        receiver = new WorkbenchReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROAD_CASE_WORK_BENCH");
        // Registers on the host activity, so broadcasts with this action reach the receiver until
        // onDestroy unregisters it.
        getActivity().registerReceiver(receiver, intentFilter);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_workbench, null);

        titleView = (TextView)view.findViewById(R.id.tvTitle);
        addIcon = (ImageView)view.findViewById(R.id.ivRight);

        leftIcon = (ImageView)view.findViewById(R.id.ivLeft);
        leftIcon.setVisibility(View.GONE);
        addIcon.setBackgroundResource(R.drawable.contact_round_add_selector);
        addIcon.setVisibility(View.VISIBLE);
        addIcon.setOnClickListener(this);

        searchLayout = (LinearLayout)view.findViewById(R.id.llSearch);

        patientLayout = (LinearLayout)view.findViewById(R.id.llPatient);
        patientLayout.setOnClickListener(this);

        workmateLayout = (LinearLayout)view.findViewById(R.id.llWorkmate);
        workmateLayout.setOnClickListener(this);

        talkGroupLayout = (LinearLayout)view.findViewById(R.id.llTalkGroup);
        talkGroupLayout.setOnClickListener(this);

        projectLineText = (TextView)view.findViewById(R.id.tvProjectLine);
        projectLineView = view.findViewById(R.id.vProjectLine);

        projectsLayout = (LinearLayout)view.findViewById(R.id.llProjects);

        createProjectLayout = (LinearLayout)view.findViewById(R.id.llCreateProject);
        createProjectLayout.setOnClickListener(this);

        scrollView = (ScrollView)view.findViewById(R.id.scrollview);

        moreLineView = view.findViewById(R.id.vMoreLine);
        moreProjectLayout = (LinearLayout)view.findViewById(R.id.llMoreProject);
        moreProjectLayout.setOnClickListener(this);

        platformText = (TextView)view.findViewById(R.id.tvPlantform);
        platformLayout = (LinearLayout)view.findViewById(R.id.llPlantform);

        messageFrame = (FrameLayout)view.findViewById(R.id.fmMessage);

        // The normal view goes into searchLayout and the frame view into messageFrame, and both
        // are fed by the same SearchContactView.
        contactsAdapter = new SearchContactView(getActivity(), getToken(), getUserId(), 6, null);
        contactsView = new ContactSearchBar(getActivity(), contactsAdapter);
        searchLayout.addView(contactsView.createNormalView(true));
        messageFrame.addView(contactsView.createFrameView());

        platformAdapter = new ContactHeaderView(activity, 1);
        platformLayout.addView(platformAdapter.createHeadView());

        return view;
    }

    @Override
    protected void initData() {
        titleView.setText(getResources().getString(R.string.workbench));
        menuDialog = new AddMenuDialog(activity);
        menuDialog.showProjectItem();
        // projectList must exist before loadProjects runs: onPostExecute skips all list and view
        // updates while it is null, and ShowGuideRunnable reads its size.
        projectList = new ArrayList<ProjectDB>();
        loadProjects();
    }

    /**
     * Holds the projects last read by loadProjects, in the order ChatDbUtils returns them. It is
     * package-private so ShowGuideRunnable can choose the next guide by whether it is empty.
     */
    ArrayList<ProjectDB> projectList;

    /**
     * Shows guide 14 once and goes on to showBottomGuide after it is dismissed, or at once when
     * guide 14 was already shown. Does nothing while activity is null.
     */
    public void showFirstGuide() {
        if (activity != null) {
            boolean isShow = GuideDialog.isGuideShown(activity, 14);
            if (!isShow) {

                GuideDialog guideDialog = new GuideDialog(activity, 14, new GuideDialog.GuideDismissListener() {
                    @Override
                    public void onDismiss() {
                        showBottomGuide();
                    }
                });
                if (guideDialog != null) {
                    guideDialog.show();
                }
            } else {
                showBottomGuide();
            }
        }
    }

    /**
     * Last step of the guide chain. If guide 15 is still pending, it scrolls to the bottom on the
     * UI thread and schedules the dialog 100 ms later; otherwise it enables the main tabs straight
     * away.
     */
    public void showBottomGuide() {
        if (activity != null) {
            boolean isShow = GuideDialog.isGuideShown(activity, 15);
            if (!isShow) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        showGuideDelayed(100);
                    }
                });
            } else {
                MainActivity.tabsEnabled = true;
            }
        }
    }

    /**
     * Posts message 1 to messageHandler after delay milliseconds, which gives the scroll to the
     * bottom time to settle before platformLayout's screen position is measured.
     */
    private void showGuideDelayed(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                messageHandler.sendMessage(msg);
            }
        }, delay);
    }

    /**
     * Created with the no-argument constructor, so it dispatches on the Looper of the thread that
     * constructs the fragment; only message 1 does anything.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int[] location = new int[2];
                    int screenHeight = ScreenUtils.getScreenHeight(activity);
                    platformLayout.getLocationOnScreen(location);
                    int plantFormHeight = platformLayout.getMeasuredHeight();
                    int bottomHeight;
                    // The distance from the platform block's bottom edge to the screen bottom,
                    // plus 22 dp. For example, a 1920 px screen, block top at 1500, block height
                    // 200 and 22 dp = 66 px at density 3 give 1920 - 1500 - 200 + 66 = 286 px,
                    // which GuideDialog receives for guide 15.
                    bottomHeight = screenHeight - location[1] - plantFormHeight + DensityUtils.dp2px(activity, 22.0F);

                    GuideDialog guideDialog = new GuideDialog(activity, 15, bottomHeight, new GuideDialog.GuideDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The tabs are enabled here when guide 15 is dismissed, or directly in
                            // showBottomGuide when it was already shown.
                            MainActivity.tabsEnabled = true;
                        }
                    });
                    if (guideDialog != null) {
                        guideDialog.show();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adds at most the first three projects, and hides the divider on the third row and on the
     * last project. For example, size 2 gives a line under row 0 only, and size 5 gives lines
     * under rows 0 and 1. Null entries are skipped but still count toward the three.
     */
    private void addProjectItems() {
        if (projectList != null) {
            int size = projectList.size();
            for (int i = 0; i < size; i++) {
                if (i >= 3) {
                    break;
                }
                final ProjectDB projectBean = projectList.get(i);
                if (projectBean != null) {
                    boolean isShowLine = true;
                    if (i % 3 == 2 || i == size - 1) {
                        isShowLine = false;
                    }
                    addProjectItem(projectBean, isShowLine);
                }
            }

        }
    }

    /**
     * Appends one project row to projectsLayout, so callers must clear the layout first, as
     * loadProjects does, or rows pile up.
     */
    private void addProjectItem(final ProjectDB projectBean, boolean isShowLine) {
        View view = activity.getLayoutInflater().inflate(R.layout.listitem_project, null);
        ImageView ivIcon = (ImageView)view.findViewById(R.id.ivIcon);
        TextView tvProjectName = (TextView)view.findViewById(R.id.tvProjectName);
        TextView tvState = (TextView)view.findViewById(R.id.tvState);
        View vLine = view.findViewById(R.id.vLine);
        if (isShowLine) {
            vLine.setVisibility(View.VISIBLE);
        } else {
            vLine.setVisibility(View.GONE);
        }
        if (projectBean != null) {
            String projectIcon = projectBean.getIcon();
            if (!StringUtils.isEmpty(projectIcon)) {
                // Only a non-empty icon path is turned into a URL carrying the token; an empty one
                // goes to ImageLoader unchanged.
                projectIcon = ImageUrlResolver.resolveImageUrlWithToken(activity, projectIcon, getToken());
            }
            ImageLoader.getInstance().displayImage(projectIcon, ivIcon, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_project));
            String projectName = projectBean.getProjectName();
            if (!StringUtils.isEmpty(projectName)) {
                tvProjectName.setText(projectName);
            }
            String startTime = projectBean.getStartTime();
            String resultTime = "";
            if (!StringUtils.isEmpty(startTime)) {
                // startTime is parsed as a long, so non-numeric text throws NumberFormatException;
                // the formatted date is put in front of the approved state text.
                resultTime = DateUtils.formatLongTime("yy/MM/dd", Long.parseLong(startTime));
            }
            String applyStatusStr = projectBean.getApplyStatus();
            if (!StringUtils.isEmpty(applyStatusStr)) {
                // Integer.parseInt throws on non-numeric text, and a status other than 0, 1 or 2
                // leaves tvState as inflated.
                int applyStatus = Integer.parseInt(applyStatusStr);
                // 审核状态 0，待审核，1：拒绝，2：通过
                if (applyStatus == 0) {
                    tvState.setText("审核中");
                } else if (applyStatus == 2) {
                    tvState.setText(resultTime + "启动");
                } else if (applyStatus == 1) {
                    tvState.setText("未通过申请");
                }
            }
            projectsLayout.addView(view);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each row captures its own projectBean, so a tap checks that project's tid.
                    checkProjectStatus(projectBean.getFkCommonProjectTid());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; every click listener set in createView routes here.
        if (v.getId() == R.id.ivRight) {
            menuDialog.showMenu();
        } else if (v.getId() == R.id.llMoreProject) {
            ActivityNavigator.openProjectList(getActivity());
        } else if (v.getId() == R.id.llCreateProject) {
            ServiceApplyHelper authOp = new ServiceApplyHelper();
            // Creating a project goes ahead only when ServiceApplyHelper approves the action, and
            // the create screen is opened for result with request code 4000.
            boolean isCanAction = authOp.checkCanPerform(activity, "创建项目");
            if (isCanAction) {
                ActivityNavigator.openCreateProjectForResult(getActivity(), 4000, 1);
            }
        } else if (v.getId() == R.id.llPatient) {
            // The three contact rows open the same activity and differ only in INTENT_DATA: 1
            // here, 0 for workmates and 2 for talk groups.
            Intent intent = new Intent(getActivity(), ContactsFragmentActivity.class);
            intent.putExtra("INTENT_DATA", 1);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.llWorkmate) {
            Intent intent = new Intent(getActivity(), ContactsFragmentActivity.class);
            intent.putExtra("INTENT_DATA", 0);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.llTalkGroup) {
            Intent intent = new Intent(getActivity(), ContactsFragmentActivity.class);
            intent.putExtra("INTENT_DATA", 2);
            activity.startActivity(intent);
        }
    }

    /**
     * Reads the user's projects from the local database off the main thread, then rebuilds the
     * project area in onPostExecute.
     */
    public void loadProjects() {
        new AsyncTask<Integer, Void, ArrayList<ProjectDB>>() {

            @SuppressWarnings("unchecked")
            @Override
            protected ArrayList<ProjectDB> doInBackground(Integer... params) {
                ArrayList<ProjectDB> groupListRes = ChatDbUtils.getProjects(activity, getUserId());
                return groupListRes;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<ProjectDB> projectDBList) {
                super.onPostExecute(projectDBList);
                // Replaces both the list and the rows, so repeated loads, such as those the
                // receiver triggers, don't duplicate entries; a null result counts as empty.
                if (projectList != null) {
                    projectList.clear();
                    projectsLayout.removeAllViews();
                    if (projectDBList != null) {
                        projectList.addAll(projectDBList);
                    }
                    // With projects, the create prompt is hidden and the more link is shown; with
                    // none, it is the other way round.
                    if (projectList.size() > 0) {
                        createProjectLayout.setVisibility(View.GONE);
                        moreLineView.setVisibility(View.VISIBLE);
                        moreProjectLayout.setVisibility(View.VISIBLE);
                        addProjectItems();
                    } else {
                        createProjectLayout.setVisibility(View.VISIBLE);
                        moreLineView.setVisibility(View.GONE);
                        moreProjectLayout.setVisibility(View.GONE);
                    }
                }
                // onPostExecute already runs on the main thread, so the posted scroll runs at once
                // and keeps the page at the bottom while guide 15 is still pending.
                if (activity != null) {
                    boolean isShow = GuideDialog.isGuideShown(activity, 15);
                    if (!isShow) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call from createView.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * 在工作台接收项目处理状态的广播
     */
    private class WorkbenchReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BROAD_CASE_WORK_BENCH".equals(action)) {
                dismissLoading();
                // A status of -1 reloads the projects. Any other value, including a missing extra,
                // which reads as 0, shows the failure toast. Loading is dismissed first in both
                // cases.
                int stuatus = intent.getIntExtra("INTENT_DATA", 0);
                if (stuatus == -1) {
                    loadProjects();
                } else {
                    T.showShort(context, "获取数据失败");
                }
            }
        }
    }

    /**
     * 检查该项目该用户的状态
     */
    private void checkProjectStatus(String fkCommonProjectTid) {
        // The loading indicator shown here is dismissed in both onSuccess and onFaild.
        showDefaultLoading();
        BaseRequest<ProjectStatusBean> callback = new BaseRequest<ProjectStatusBean>(getActivity()) {

            @Override
            public void onSuccess(ResultBaseBean<ProjectStatusBean> result) {
                dismissLoading();
                if (result != null) {
                    ProjectStatusBean statusBean = result.getData();
                    if (statusBean != null) {
                        int status = statusBean.getApplyStatus();
                        TbUserKYProjectBean projectData = new TbUserKYProjectBean();
                        projectData.setApplyStatus(status);
                        projectData.setFkCommonProjectTid(fkCommonProjectTid);
                        // Status 0 and 1 reopen the create-project screen with the tid and 2 or 3,
                        // and status 2 opens the project detail. Any other status, a null result
                        // or null data only hides the loading.
                        switch (status) {
                            case 0:
                                ActivityNavigator.openCreateProjectWithBean(getActivity(), projectData, 2, 1);
                                break;
                            case 1:
                                ActivityNavigator.openCreateProjectWithBean(getActivity(), projectData, 3, 1);
                                break;
                            case 2:
                                ActivityNavigator.openProjectDetail(getActivity(), projectData.getFkCommonProjectTid());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoading();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("fkCommonProjectTid", fkCommonProjectTid);
        // Sends the token and project tid to the common.manager.getProjectStatus method using the
        // URL_PROJECT_330 key.
        new ApiRequest("common.manager.getProjectStatus", reqParms, callback).send(getActivity(), "URL_PROJECT_330");
    }
}
