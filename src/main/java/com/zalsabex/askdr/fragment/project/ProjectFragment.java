/*
 * Shows follow-up tasks in three swipeable pages (ended, in progress, not started) under a tab
 * indicator whose labels carry task counts. On activity creation it sends a count request for the
 * current user, as doctor or patient, builds the three page views and opens on the in-progress
 * page. It also starts a chain of first-use guide dialogs, each gated by flags read through
 * SharedPrefUtil. Counts reach the shared static title array from the request callback and from
 * each page's fillData callback, and each of these writes is followed by notifyDataSetChanged on
 * the indicator, which rereads labels through the adapter's getPageTitle. The type field tracks
 * the selected page, so a count refresh or a successful return from AddProjectActivity (request
 * code 20) updates or reloads the right page.
 */
package com.zalsabex.askdr.fragment.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;

import base.ActivityLayout;
import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.project.AddProjectActivity;
import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.base.dialog.GuideDialog;
import com.zalsabex.askdr.bean.project.to.TaskStateTo;
import com.zalsabex.askdr.bean.project.vo.TaskCountBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.viewpager.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.zalsabex.base.annotations.BindView;

@ActivityLayout(R.layout.fragment_project)
public class ProjectFragment extends BaseFragment {
    /**
     * Tab labels indexed by pager position: 0 ended, 1 in progress, 2 not started. The array is
     * static, so all instances share and mutate it; count updates rewrite an entry as its label
     * plus "(n)".
     */
    static String[] title = new String[]{"已结束", "进行中", "未开始"};

    private ViewPager pager;
    private PagerAdapter adapter;
    /**
     * Cache for getFragment; it holds a separate ProjectFragment instance, not this one.
     */
    private Fragment pFragment;
    /**
     * Page views keyed by pager position 0 to 2, filled in init. The adapter's count and items
     * come straight from this map, so the keys must stay contiguous from 0.
     */
    HashMap<Integer, View> views = new HashMap<Integer, View>();
    /**
     * Shown only for doctors (userType 1) in onActivityCreated; its click opens
     * AddProjectActivity.
     */
    @BindView(id = R.id.btn_add_project, canClick = true)
    private Button btn_addProject;
    /**
     * countone holds the in-progress count from the last count response and gates the task guides.
     * type is the selected page index, starting at 1 to match the page init opens on.
     */
    int countone, type = 1;
    /**
     * Read from the "patientInf" preferences and null when no "user_id" is stored; only the doctor
     * request sends it.
     */
    private String patientid;
    GuideDialog taskdialog;
    private GuideDialog leftMenudialog, rightMenudialog;
    /**
     * The in-progress page is kept in its own field so that init can hook its refresh callback.
     */
    private PagerProjectingFragment ingview;
    GuideDialog textdialog;
    private HttpRequest<ArrayList<TaskCountBean>> request;
    /**
     * The page view last fetched from views; it is cast according to its position.
     */
    View ving;
    /**
     * Assigned in init. success and every count callback call notifyDataSetChanged on it, so they
     * depend on init having run.
     */
    TabPageIndicator indicator;
    /**
     * 初始化数据
     */
    private RequestCallback<ArrayList<TaskCountBean>> command = new RequestCallback<ArrayList<TaskCountBean>>() {

        @Override
        public void error(Throwable error) {
            super.error(error);
        }

        @Override
        public void success(ArrayList<TaskCountBean> result) {
            // The response is parsed as a List of TaskCountBean, as getClz and getType declare; a
            // null result resets the labels instead.
            if (result != null) {
                for (int i = 0; i < result.size(); i++) {
                    // Interface type 1 maps to tab 1, type 2 to tab 2 and type 3 to tab 0; other
                    // types are ignored. For example, an entry with type 1 and count 5 sets
                    // title[1] to "进行中(5)" and countone to 5.
                    if (result.get(i).getInterfaceType() == 1) {
                        title[1] = "进行中" + "(" + result.get(i).getDataCount() + ")";
                        countone = result.get(i).getDataCount();
                    } else if (result.get(i).getInterfaceType() == 2) {
                        title[2] = "未开始" + "(" + result.get(i).getDataCount() + ")";
                    } else if (result.get(i).getInterfaceType() == 3) {
                        title[0] = "已结束" + "(" + result.get(i).getDataCount() + ")";
                    }
                }
                // The guides need an activity context, and the fragment may be detached when the
                // response arrives.
                if (getActivity() != null) {
                    // Patient task guide (userType not 1): it shows only when there are
                    // in-progress tasks, the patient task flag is empty and the right-menu guide
                    // flag is set, so it comes after the menu guides.
                    if (countone > 0
                            && userType != 1
                            && Utils.isEmpty(SharedPrefUtil.getGuideData(
                            getActivity(), "isPatientTaskRead"))
                            && !Utils.isEmpty(SharedPrefUtil.getGuideData(
                            getActivity(), "isProjectrightMenuRead"))) {
                        showPatientTaskHint();
                    }
                    // Doctor counterpart, which requires the center guide flag. If showtextHint is
                    // still open, its own callback repeats this check once it stores that flag.
                    if (countone > 0
                            && userType == 1
                            && Utils.isEmpty(SharedPrefUtil.getGuideData(
                            getActivity(), "isDoctorTaskRead"))
                            && !Utils.isEmpty(SharedPrefUtil.getGuideData(
                            getActivity(), "isProjectCenterRead"))) {
                        showDoctorTaskHint();
                    }
                }
                // Redraws the tabs so they pick up the rewritten labels.
                indicator.notifyDataSetChanged();
            } else {
                // Replaces the array with the plain labels, dropping any counts.
                title = new String[]{"已结束", "进行中", "未开始"};
            }
        }

        @Override
        public void failure(int code, String msg) {
            super.failure(code, msg);
            // Shows the server's message to the user.
            Utils.toast(msg);
        }

        @Override
        public String getAction() {
            // Relative path of the count endpoint used by the request in onActivityCreated.
            return "/commons/findCount.action";
        }

        @Override
        public Class<?> getType() {
            return TaskCountBean.class;
        }

        @Override
        public Class<?> getClz() {
            return List.class;
        }


    };

    /**
     * Lazily creates and caches a new ProjectFragment in pFragment and returns it. Repeated calls
     * on one instance yield the same object, but never this.
     */
    public Fragment getFragment() {
        if (pFragment == null) {
            pFragment = new ProjectFragment();
        }
        return pFragment;
    }

    /**
     * Builds the three page views, wires them into the pager and indicator, and opens on the
     * in-progress page. It looks views up through the activity, so it must run after the layout is
     * attached, as it does in onActivityCreated.
     */
    private void init() {
        pager = (ViewPager) getActivity().findViewById(R.id.viewPager);
        PagerEndFragment endview = new PagerEndFragment(getActivity());
        ingview = new PagerProjectingFragment(getActivity());
        // Count changes reported by the in-progress page go to refreshCount, which writes them
        // into the tab of the currently selected type.
        ingview.setOnRefreshCallback(new ReturnCallback<Integer>() {

            @Override
            public void error(Throwable error) {

            }

            @Override
            public void back(Integer data) {
                refreshCount(data);
            }
        });
        PagerNostartFragment nostartview = new PagerNostartFragment(
                getActivity());
        // The map holds the page objects as Views; the keys are pager positions and match the
        // title indices.
        views.put(0, endview);
        views.put(1, ingview);
        views.put(2, nostartview);
        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);
        indicator = (TabPageIndicator) getActivity().findViewById(R.id.indicator);

        indicator.setViewPager(pager);
        // Opens on position 1, matching the initial type of 1.
        pager.setCurrentItem(1);
        indicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                // Each selection reloads its page with pageNo and records the position in type.
                // The cast must match the class stored under that key.
                ving = views.get(position);
                switch (position) {
                    // For the ended page the callback ignores the count, so title[0] keeps the
                    // value from the initial count request.
                    case 0:
                        ((PagerEndFragment) ving).fillData(pageNo,
                                new ReturnCallback<Integer>() {

                                    @Override
                                    public void error(Throwable error) {

                                    }

                                    @Override
                                    public void back(Integer data) {

                                    }
                                });
                        type = 0;
                        break;
                    case 1:
                        ((PagerProjectingFragment) ving).fillData(pageNo,
                                new ReturnCallback<Integer>() {

                                    @Override
                                    public void error(Throwable error) {

                                    }

                                    @Override
                                    public void back(Integer data) {
                                        // Rewrites the in-progress label with the count the page
                                        // returns; for example, 3 gives "进行中(3)".
                                        title[1] = "进行中" + "(" + data + ")";
                                        indicator.notifyDataSetChanged();
                                    }
                                });
                        type = 1;
                        break;
                    case 2:
                        ((PagerNostartFragment) ving).fillData(pageNo,
                                new ReturnCallback<Integer>() {

                                    @Override
                                    public void error(Throwable error) {

                                    }

                                    @Override
                                    public void back(Integer data) {
                                        title[2] = "未开始" + "(" + data + ")";
                                        indicator.notifyDataSetChanged();
                                    }
                                });
                        type = 2;
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Writes a page-reported count into the label of the selected page. For type 0 no label
     * changes, but the indicator is still redrawn. For example, type 2 with data 4 sets title[2]
     * to "未开始(4)".
     */
    final void refreshCount(int data) {
        if (type == 1) {
            title[type] = "进行中" + "(" + data + ")";
        } else if (type == 2) {
            title[type] = "未开始" + "(" + data + ")";
        }
        indicator.notifyDataSetChanged();
    }

    /**
     * Reloads the selected page after a task was added. Only the in-progress and not-started pages
     * are reloaded, and each updates its own label from the returned count.
     */
    private void refreshData() {
        if (type == 1) {
            ving = views.get(1);
            ((PagerProjectingFragment) ving).fillData(pageNo,
                    new ReturnCallback<Integer>() {

                        @Override
                        public void error(Throwable error) {

                        }

                        @Override
                        public void back(Integer data) {
                            title[1] = "进行中" + "(" + data + ")";
                            indicator.notifyDataSetChanged();
                        }
                    });
        } else if (type == 2) {
            ving = views.get(2);
            ((PagerNostartFragment) ving).fillData(pageNo,
                    new ReturnCallback<Integer>() {

                        @Override
                        public void error(Throwable error) {

                        }

                        @Override
                        public void back(Integer data) {
                            title[2] = "未开始" + "(" + data + ")";
                            indicator.notifyDataSetChanged();
                        }
                    });

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the add screen, started with request code 20 in onClick,
        // triggers a reload; cancels and other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 20:
                    refreshData();
                    break;

            }
        }
    }

    /**
     * 医生端随访任务界面引导
     */
    final void showDoctorTaskHint() {

        // The dialog is kept in taskdialog so its callback can dismiss it, which it does on any
        // result. The key names the flag that success and showtextHint check before showing this
        // guide.
        taskdialog = new GuideDialog(getActivity(), null, "isDoctorTaskRead",
                44,
                new ReturnCallback<Integer>() {

                    @Override
                    public void back(Integer result) {
                        if (result == 1) {

                        }
                        taskdialog.dismiss();
                    }

                    @Override
                    public void error(Throwable error) {

                    }


                });
        // Centered and not closable by an outside touch, so the user must answer through the
        // callback.
        taskdialog.getWindow().setGravity(Gravity.CENTER);
        taskdialog.setCanceledOnTouchOutside(false);
        taskdialog.show();
    }

    /**
     * 患者端随访任务界面引导
     */
    final void showPatientTaskHint() {

        // Patient version of the task guide; it shares the taskdialog field with the doctor
        // version.
        taskdialog = new GuideDialog(getActivity(), null, "isPatientTaskRead",
                43,
                new ReturnCallback<Integer>() {

                    @Override
                    public void back(Integer result) {
                        if (result == 1) {

                        }
                        taskdialog.dismiss();
                    }

                    @Override
                    public void error(Throwable error) {

                    }


                });
        taskdialog.getWindow().setGravity(Gravity.CENTER);
        taskdialog.setCanceledOnTouchOutside(false);
        taskdialog.show();
    }

    /**
     * 右侧切换界面引导
     */
    final void showRightMenuHint() {
        // Builds the guide text with <br> breaks for GuideDialog.
        StringBuilder note = new StringBuilder();
        note.append("<br>");
        note.append("右边都是一些与自己相关的东西<br>");
        note.append("<br>");
        note.append("同样，点这里可以查看<br>");
        note.append("<br>");
        rightMenudialog = new GuideDialog(getActivity(), note.toString(),
                "isProjectrightMenuRead", 40,
                new ReturnCallback<Integer>() {

                    @Override
                    public void back(Integer result) {
                        // Confirming (result 1) reveals the center content, the last step of the
                        // patient menu chain.
                        if (result == 1) {
                            ra.showCenterContent();
                        }
                    }

                    @Override
                    public void error(Throwable error) {

                    }


                });
        rightMenudialog.getWindow().setGravity(Gravity.CENTER);
        rightMenudialog.setCanceledOnTouchOutside(false);
        rightMenudialog.show();
    }

    /**
     * 左侧切换界面引导
     */
    final void showleftMenuHint() {
        StringBuilder note = new StringBuilder();
        note.append("<br>");
        note.append("左边是常用的几大功能<br>");
        note.append("<br>");
        note.append("点这里可以展开或者返回哦<br>");
        note.append("<br>");
        leftMenudialog = new GuideDialog(getActivity(), note.toString(),
                "isProjectleftMenuRead", 41,
                new ReturnCallback<Integer>() {

                    @Override
                    public void back(Integer result) {
                        // Confirming moves the chain on: the right menu opens and its guide
                        // follows.
                        if (result == 1) {
                            ra.showRightItemMenu();
                            showRightMenuHint();
                        }
                    }

                    @Override
                    public void error(Throwable error) {

                    }


                });
        leftMenudialog.getWindow().setGravity(Gravity.CENTER);
        leftMenudialog.setCanceledOnTouchOutside(false);
        leftMenudialog.show();
    }

    /**
     * First guide of the chain, shown while isProjectCenterRead is empty. The wording depends on
     * whether the user is a doctor (userType 1).
     */
    private void showtextHint() {
        String note;
        if (userType == 1) {
            note = "在这里您可以给患者添加随访任务";
        } else {
            note = "在这里您会收到医生给您发布的随访任务";
        }
        textdialog = new GuideDialog(getActivity(), note,
                "isProjectCenterRead", 42,
                new ReturnCallback<Integer>() {

                    @Override
                    public void back(Integer result) {
                        // Stores the flag before the checks below, so the doctor check at the end
                        // sees it set.
                        SharedPrefUtil
                                .setGuideData(getActivity(),
                                        "isProjectCenterRead", "1");
                        textdialog.dismiss();
                        // Patients who confirm go on to the left-menu guide, unless its flag is
                        // already stored.
                        if (result == 1
                                && userType != 1
                                && Utils.isEmpty(SharedPrefUtil.getGuideData(
                                getActivity(), "isProjectleftMenuRead"))) {
                            ra.showLeftItemMenu();
                            showleftMenuHint();
                        }

                        // Doctors get the task guide here when the count response arrived before
                        // this dialog closed. Otherwise countone is still 0, and success makes the
                        // same check when the response arrives.
                        if (countone > 0 && userType == 1
                                && Utils.isEmpty(SharedPrefUtil.getGuideData(
                                getActivity(), "isDoctorTaskRead"))
                                && !Utils.isEmpty(SharedPrefUtil.getGuideData(
                                getActivity(), "isProjectCenterRead"))) {
                            showDoctorTaskHint();
                        }

                    }

                    @Override
                    public void error(Throwable error) {

                    }


                });
        textdialog.getWindow().setGravity(Gravity.CENTER);
        textdialog.setCanceledOnTouchOutside(false);
        textdialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle("随访任务");
        // The host activity must be a FragmentMain, or this cast throws.
        ra = (FragmentMain) getActivity();
        ra.showLeftMenu();
        ra.showLeftIcon();
        ra.showRightIcon();
        ra.getLeftMess();// 获取左侧滑菜单个人信息
        ra.getRightMess();// 获取右侧滑菜单个人信息
        ra.showRightMenu();//显示右侧侧滑菜单
        if (getActivity() != null) {
            SharedPrefUtil.setSupportData(getActivity(), "issupport", null);
        }
        initLeftback(false);
        showRightSearch(false);
        SharedPreferences sharedPreferences = getActivity()
                .getSharedPreferences("patientInf", Context.MODE_PRIVATE);
        patientid = sharedPreferences.getString("user_id", null);
        // Count request with token, page size, pageNo and type 0. Doctors send their own id as
        // doctorId together with the stored patient id; patients send their own id as patientId.
        TaskStateTo to = new TaskStateTo();
        to.setToken(token);
        to.setPageSize(AppConstants.PAGE_SIZE);
        to.setPageNo(pageNo);
        to.setType(0);
        if (userType == 1) {
            btn_addProject.setVisibility(View.VISIBLE);
            to.setDoctorId(uid);
            to.setPatientId(patientid);

            request = command.request(to,
                    2, true);
            request.execute();
        } else {
            btn_addProject.setVisibility(View.GONE);
            to.setPatientId(uid);

            request = command.request(to,
                    2, true);
            request.execute();
        }
        // init runs after the request is sent; success uses indicator, which init assigns.
        init();
        // Starts the guide chain on first use.
        if (Utils.isEmpty(SharedPrefUtil.getGuideData(getActivity(),
                "isProjectCenterRead"))) {
            showtextHint();
        }
        SharedPrefUtil.setScorllLeft(getActivity(), "isShowleft", null);
        // The root view takes focus so that its key listener receives the back key; onResume
        // repeats this.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(backKeyListener);
    }

    /**
     * Serves the views from the map directly, adding each one to the container on demand. The view
     * itself is the page key, so isViewFromObject is an identity test.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within the three labels; for positions 0 to 2 it is the
            // position itself.
            return title[position % title.length];
        }

    }

    @Override
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_project:
                // Request code 20 is the one onActivityResult checks before reloading.
                startActivityForResult(
                        new Intent(getActivity(), AddProjectActivity.class), 20);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops Umeng page and session tracking; onResume restarts both.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(getActivity());
        // Focus and the key listener are reapplied on each resume, so back presses still reach
        // backKeyListener when the fragment returns to the foreground.
        getView().setFocusable(true);
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(backKeyListener);
    }

    private final OnKeyListener backKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-up of back is consumed, and it opens the left menu instead of leaving.
            // The key-down and all other keys return false and pass on.
            if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                ra.showLeftItemMenu();
                return true;
            }
            return false;
        }
    };
}
