/*
 * Supplies the search overlay for a project's patient list. The host search bar gets a prompt
 * view, an expandable results view and an empty-results view from it, then calls search with the
 * typed text. A non-empty query requests the project's patients filtered by display name, and the
 * response holds two lists, in service and expired, that feed a two-group expandable adapter. The
 * adapter is created on the first response and refreshed on later ones, and expandGroups then
 * opens whichever groups have entries. The lists and the adapter live in fields shared by search,
 * the callback and expandGroups.
 */
package com.zalsabex.askdr.common.activity.project;


import com.zalsabex.askdr.R;
import android.view.View;
import android.widget.ExpandableListView;

import com.zalsabex.askdr.common.adapter.PatientExpandableAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientSearchHelper implements SearchViewProvider {
    private BaseActivity activity;
    private ExpandableListView patientList;
    private PatientExpandableAdapter adapter;
    private View emptyView, searchView, searchEmptyView;
    private List<PjReponsePatientInfoBean> inServiceList;
    private List<PjReponsePatientInfoBean> expiredList;
    /**
     * The project id is sent as fkCommonProjectTid; the name is only passed to the adapter.
     */
    private String projectId;
    private String projectName;

    public PatientSearchHelper(BaseActivity activity, String projectId, String projectName) {
        this.activity = activity;
        this.projectId = projectId;
        this.projectName = projectName;
    }

    @Override
    public View createNoDataView() {
        //初始化默认提示view
        emptyView = activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
        return emptyView;
    }

    @Override
    public View createResultView() {
        //初始化搜索结果view
        searchView = activity.getLayoutInflater().inflate(R.layout.view_managepatient_searchview, null);
        // patientList is set here and used by the callback and expandGroups, so this must run
        // before the first response.
        patientList = (ExpandableListView) searchView.findViewById(R.id.lvPatientList);
        // A divider height of zero removes the default line between rows.
        patientList.setDividerHeight(0);
        return searchView;
    }

    @Override
    public View createNullView() {
        //初始化搜索结果为空view
        searchEmptyView = activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
        return searchEmptyView;
    }

    @Override
    public void search(String content) {
        // The adapter exists only after a successful response has set both lists to non-null
        // objects, so in this branch the lists may still be null and are not touched.
        if (adapter == null) {
            if (!StringUtils.isEmpty(content)) {
                //搜索加载联系人数据;
                loadPatients(content);
            }
        } else {
            // Empties the previous results and hands the empty lists to the adapter so the old
            // patients vanish before the next request; empty text stops here with a blank list.
            inServiceList.clear();
            expiredList.clear();
            adapter.refreshGroups(inServiceList, expiredList);
            adapter.notifyDataSetChanged();
            if (!StringUtils.isEmpty(content)) {
                //搜索加载联系人数据;
                loadPatients(content);
            }
        }
    }

    private void loadPatients(String content) {
        // With empty text no request is sent; only the default prompt view, if it was created, is
        // shown.
        if (StringUtils.isEmpty(content)) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            activity.showLoadingDialog();
            BaseRequest<PjReponsePatientBean> callback = new BaseRequest<PjReponsePatientBean>(activity) {
                @Override
                public void onSuccess(ResultBaseBean<PjReponsePatientBean> result) {
                    activity.dismissLoadingDialog();
                    // The prompt view is hidden on every successful response, even one with no
                    // patients.
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    PjReponsePatientBean pjReponsePatientBean = result.getData();
                    // Both lists are replaced with the response's lists (empty when absent), which
                    // later clears in search act on.
                    inServiceList = pjReponsePatientBean.getInservice();
                    if (inServiceList == null) {
                        inServiceList = new ArrayList<PjReponsePatientInfoBean>();
                    }
                    expiredList = pjReponsePatientBean.getExpired();
                    if (expiredList == null) {
                        expiredList = new ArrayList<PjReponsePatientInfoBean>();
                    }
                    if (adapter == null) {
                        adapter = new PatientExpandableAdapter(activity, activity.getToken(), inServiceList, expiredList, projectName,0);
                        patientList.setAdapter(adapter);
                        // Expansion comes after setAdapter or refresh so the groups exist when
                        // expandGroup is called.
                        expandGroups();
                    } else {
                        adapter.refreshGroups(inServiceList, expiredList);
                        adapter.notifyDataSetChanged();
                        expandGroups();
                    }
                    // Both lists are non-null by this point, so the null checks here always pass.
                    if ((inServiceList != null && inServiceList.size() > 0) || (expiredList != null && expiredList.size() > 0)) {
                        emptyView.setVisibility(View.GONE);
                        searchEmptyView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFaild(String code, String msg) {
                    activity.dismissLoadingDialog();
                    T.showShort(activity, msg);
                }
            };
            callback.isListData();
            HashMap<String, String> reqParms = new HashMap<String, String>();
            reqParms.put("token", activity.getToken());
            reqParms.put("fkCommonProjectTid", projectId);
            // content is non-empty in this branch, so displayName is always sent.
            if (!StringUtils.isEmpty(content)) {
                reqParms.put("displayName",content);
            }
            new ApiRequest("common.manager.getResponePatientList",reqParms,callback).send(activity,"URL_PROJECT_330");
        }
    }

    /**
     * Expands group 0 when either list has entries, and group 1 as well when both do; for example
     * 3 in service and 0 expired expands only group 0. With both empty nothing is expanded. It
     * calls size on both lists, so they must be non-null.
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
}
