/*
 * Lists a project's patients in two expandable groups, in service and expired, and lets the user
 * search them or open the invite screen. onCreate reads the project id and name from the intent,
 * then findView wires the list and the search bar, whose overlay is driven by PatientSearchHelper
 * for the same project. onResume requests the patient list each time, creating the adapter once
 * and refreshing it afterwards. The right title button fetches project details before navigating
 * to the invite screen.
 */
package com.zalsabex.askdr.common.activity.project;


import com.zalsabex.askdr.R;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.adapter.PatientExpandableAdapter;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.T;

import java.util.HashMap;
import java.util.List;

public class ProjectPatientListActivity extends BaseActivity {
    private PatientSearchHelper searchHelper;
    private FrameLayout contentLayout;
    private ContactSearchBar searchController;
    private LinearLayout searchLayout;
    private ExpandableListView patientList;
    private PatientExpandableAdapter patientAdapter;
    private List<PjReponsePatientInfoBean> inServiceList;
    private List<PjReponsePatientInfoBean> expiredList;
    private String projectId;
    private String projectName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_patient);
        // The id and name must be read before findView, since setupSearch hands them to the search
        // helper.
        projectId = getIntent().getStringExtra("INTENT_DATA");
        projectName = getIntent().getStringExtra("INTENT_DATA_THI");
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        setTitle("患者",true);
        setTvRight("邀请",true);
        contentLayout = (FrameLayout) findViewById(R.id.fmManagePatient);
        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        patientList = (ExpandableListView) findViewById(R.id.lvPatientList);
        patientList.setDividerHeight(0);
        // Returning true consumes taps on group headers, so users cannot collapse or expand
        // groups; expansion is set only by expandGroups.
        patientList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        setupSearch();
    }

    private void setupSearch() {
        searchHelper = new PatientSearchHelper(this, projectId, projectName);
        searchController = new ContactSearchBar(this, searchHelper);
        // Removes anything already in the search slot before adding the bar's normal view; the
        // bar's frame view is layered into the content FrameLayout above the list.
        searchLayout.removeAllViews();
        searchLayout.addView(searchController.createNormalView(true));
        contentLayout.addView(searchController.createFrameView());
        searchController.setHint("搜索患者");
    }

    /**
     * Left empty because loading happens in onResume.
     */
    @Override
    protected void fillData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to this screen, so the list is reloaded each
        // time.
        loadPatients();
    }

    private void loadPatients() {
        showLoadingDialog();
        BaseRequest<PjReponsePatientBean> callback = new BaseRequest<PjReponsePatientBean>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<PjReponsePatientBean> result) {
                ProjectPatientListActivity.this.dismissLoadingDialog();
                PjReponsePatientBean pjReponsePatientBean = result.getData();
                // Both lists are taken as returned; expandGroups calls size on both, so the
                // response must carry both lists.
                inServiceList = pjReponsePatientBean.getInservice();
                expiredList = pjReponsePatientBean.getExpired();
                // The adapter is built once; later reloads pass the new lists to refreshGroups and
                // notify, so the same adapter redraws.
                if (patientAdapter == null) {
                    patientAdapter = new PatientExpandableAdapter(ProjectPatientListActivity.this, ProjectPatientListActivity.this.getToken(), inServiceList,expiredList, projectName,0);
                    patientList.setAdapter(patientAdapter);
                    expandGroups();
                } else {
                    patientAdapter.refreshGroups(inServiceList, expiredList);
                    patientAdapter.notifyDataSetChanged();
                    expandGroups();
                }
            }
            @Override
            public void onFaild(String code, String msg) {
                ProjectPatientListActivity.this.dismissLoadingDialog();
                T.showShort(ProjectPatientListActivity.this, msg);
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("fkCommonProjectTid", projectId);
        new ApiRequest("common.manager.getResponePatientList",reqParms,callback).send(contex,"URL_PROJECT_330");
    }
    /**
     * Expands group 0 when either list has entries, and group 1 as well when both do; with 2 in
     * service and 4 expired both groups open, with 0 and 4 only group 0 opens. Empty lists expand
     * nothing.
     */
    private void expandGroups() {
        if (inServiceList.size() > 0 && expiredList.size() > 0) {
            for (int i = 0; i < 2; i++) {
                patientList.expandGroup(i);
            }
        } else if (inServiceList.size() > 0 && expiredList.size() == 0) {
            for (int i = 0; i < 1; i++) {
                patientList.expandGroup(i);
            }
        } else if (expiredList.size() > 0 && inServiceList.size() == 0) {
            for (int i = 0; i < 1; i++) {
                patientList.expandGroup(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the right title text starts the invite flow; every click goes to the base handler
        // first.
        if (v.getId() == R.id.tvRight) {
            loadProjectInfo();
        }
    }

    private void loadProjectInfo() {
        showLoadingDialog();
        BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
                ProjectPatientListActivity.this.dismissLoadingDialog();
                // The invite screen opens only when the response carries a project, with an empty
                // string as the third argument. A failure here closes the dialog without showing a
                // message.
                CommonProjectBean bean = result.getData();
                if (bean != null) {
                    ActivityNavigator.openProjectInvite(ProjectPatientListActivity.this, bean,"");
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                ProjectPatientListActivity.this.dismissLoadingDialog();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("fkCommonProjectTid", projectId);
        new ApiRequest("common.manager.getProjectInfo", reqParms, callback).send(contex, "URL_PROJECT_330");
    }
}
