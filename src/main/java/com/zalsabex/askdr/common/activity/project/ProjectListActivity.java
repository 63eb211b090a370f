package com.zalsabex.askdr.common.activity.project;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.adapter.ProjectExpandableAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.ProjectsBean;
import com.zalsabex.askdr.common.bean.project.TbUserKYProjectBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目列表
 */
public class ProjectListActivity extends BaseActivity {

    /**
     * The three lists are owned by this activity; the adapter is built on them once and they are
     * refilled in place on every load.
     */
    private List<TbUserKYProjectBean> createdProjects = new ArrayList<TbUserKYProjectBean>();
    private List<TbUserKYProjectBean> managedProjects = new ArrayList<TbUserKYProjectBean>();
    private List<TbUserKYProjectBean> involvedProjects = new ArrayList<TbUserKYProjectBean>();
    private ExpandableListView projectListView;
    private ProjectExpandableAdapter listAdapter;
    private LinearLayout emptyView;
    private RefreshReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        setTitle("项目", true);
        setTvRight("创建项目", true);
        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
        registerRefreshReceiver();
        findView();
        fillData();
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_CASE_PROJECT_LIST");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void findView() {
        emptyView = (LinearLayout) findViewById(R.id.llDataEmpty);
        projectListView = (ExpandableListView) findViewById(R.id.lvProject);
        projectListView.setDividerHeight(0);
    }

    @Override
    protected void fillData() {
        setupGroupClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen becomes visible, including after returning from other
        // screens.
        loadProjects();
    }

    private void setupGroupClick() {
        projectListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Returning true consumes the click, so groups cannot be collapsed by tapping.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                                 int groupPosition, long id) {
                // 分组始终展开，不响应点击
                return true;
            }
        });
    }

    /**
     * 获取项目列表
     */
    private void loadProjects() {
        showLoadingDialog();
        BaseRequest<ProjectsBean> callBack = new BaseRequest<ProjectsBean>(
                contex) {
            @Override
            public void onSuccess(ResultBaseBean<ProjectsBean> result) {
                ProjectListActivity.this.dismissLoadingDialog();
                // Counts groups that are null or empty; 3 means all are empty, and the empty view
                // replaces the list.
                int count = 0;
                ProjectsBean projectsBean = result.getData();
                if (projectsBean != null) {
                    createdProjects.clear();
                    managedProjects.clear();
                    involvedProjects.clear();
                    List<TbUserKYProjectBean> createProjectData = projectsBean
                            .getMyCreate();
                    List<TbUserKYProjectBean> managerProjectData = projectsBean
                            .getMyMenager();
                    List<TbUserKYProjectBean> involvementProjectData = projectsBean
                            .getMyInvolvement();

                    if (createProjectData != null
                            && createProjectData.size() > 0) {
                        createdProjects.addAll(createProjectData);
                    } else {
                        count++;
                    }
                    if (managerProjectData != null
                            && managerProjectData.size() > 0) {
                        managedProjects.addAll(managerProjectData);
                    } else {
                        count++;
                    }
                    if (involvementProjectData != null
                            && involvementProjectData.size() > 0) {
                        involvedProjects.addAll(involvementProjectData);
                    } else {
                        count++;
                    }
                    if (count == 3) {
                        projectListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        projectListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                    // The adapter is created only once over the activity's lists; later loads pass
                    // the server lists through updateProjects.
                    if (listAdapter == null) {
                        String token = getToken();
                        listAdapter = new ProjectExpandableAdapter(
                                ProjectListActivity.this.contex, token, createdProjects,
                                managedProjects, involvedProjects, getTid());
                        projectListView.setAdapter(listAdapter);
                        expandNonEmptyGroups();
                    } else {
                        listAdapter.updateProjects(createProjectData,
                                managerProjectData, involvementProjectData);
                        expandNonEmptyGroups();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                ProjectListActivity.this.dismissLoadingDialog();
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        ApiRequest api = new ApiRequest(
                "common.manager.getProjectList",
                reqParms, callBack);
        api.send(contex, "URL_PROJECT_330");
    }

    /**
     * Expands groups 0 to N-1, where N is the number of non-empty lists; e.g. created and involved
     * non-empty expands groups 0 and 1.
     */
    private void expandNonEmptyGroups() {
        int notEmptyGroup = 0;
        if (createdProjects.size() != 0) {
            notEmptyGroup++;
        }
        if (managedProjects.size() != 0) {
            notEmptyGroup++;
        }
        if (involvedProjects.size() != 0) {
            notEmptyGroup++;
        }
        for (int i = 0; i < notEmptyGroup; i++) {
            projectListView.expandGroup(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks can match: RESULT_OK coming back from request 4000 triggers two loads.
        if (resultCode == RESULT_OK) {
            loadProjects();
        }
        if (requestCode == 4000) {
            // 从创建项目页面返回后刷新
            loadProjects();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.tvRight) {// 右上角
            boolean isCanAction = new ServiceApplyHelper().checkCanPerform(this, "创建项目");
            if (isCanAction) {
                // Request code 4000 is the one onActivityResult checks to reload after creating a
                // project.
                ActivityNavigator.openCreateProjectForResult(this, 4000, 1);
            }
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "BROAD_CASE_PROJECT_LIST" broadcast reloads the list from the server.
            loadProjects();
        }

    }

}
