/*
 * Supplies the search overlay for picking a doctor for one patient. The host search bar asks this
 * helper for a prompt view, a results view and an empty-results view, then calls search with the
 * typed text. Each non-empty query clears the shown list and requests the not-yet-responding
 * doctors for the patient's project, filtered by display name. The first successful response
 * creates the adapter on the ListView from createResultView, and later responses swap their list
 * into that same adapter. Views and adapter are held in fields, so the create methods must run
 * before any response arrives.
 */
package com.zalsabex.askdr.common.activity.project;


import com.zalsabex.askdr.R;
import android.view.View;
import android.widget.ListView;

import com.zalsabex.askdr.common.adapter.DoctorListAdapter2;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorSearchHelper implements SearchViewProvider {
    private BaseActivity activity;
    private ListView listView;
    private ArrayList<PjDoctorBean> doctors;
    private DoctorListAdapter2 adapter;
    private View nullResultsView;
    private View searchResultsEmptyView;
    /**
     * Supplies the patient and project ids sent with every search, and is handed to the adapter;
     * it is read without a null check, so it must be non-null.
     */
    private PjReponsePatientInfoBean patientInfo;

    public DoctorSearchHelper(BaseActivity activity, PjReponsePatientInfoBean patientInfo) {
        this.activity = activity;
        this.patientInfo = patientInfo;
    }
    @Override
    public View createNoDataView() {
        //初始化默认提示view
        nullResultsView = activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
        return nullResultsView;
    }

    @Override
    public View createResultView() {
        // Sets listView, which the success callback uses when it first builds the adapter.
        View view = activity.getLayoutInflater().inflate(R.layout.view_assignable_docor_searchview, null);
        listView = (ListView) view.findViewById(R.id.lvContent);
        return view;
    }

    @Override
    public View createNullView() {
        //初始化搜索结果为空view
        searchResultsEmptyView = activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
        return searchResultsEmptyView;
    }
    @Override
    public void search(String content) {
        // With no adapter yet, no results are on screen, so only a non-empty query does anything;
        // empty text sends no request.
        if (adapter == null) {
            if (!StringUtils.isEmpty(content)) {
                loadSearchResults(content);
            }
        } else {
            if (doctors == null) {
                doctors = new ArrayList<PjDoctorBean>();
            }
            // Clearing and pushing the empty list removes the previous results before the next
            // request, so an emptied search box leaves a blank list.
            doctors.clear();
            adapter.setDoctorList(doctors);
            if (!StringUtils.isEmpty(content)) {
                loadSearchResults(content);
            }
        }
    }
    private void loadSearchResults(String content) {
        activity.showLoadingDialog();
        BaseRequest<PjDoctorBean> callback = new BaseRequest<PjDoctorBean>(activity) {
            @Override
            public void onSuccess(ResultBaseBean<PjDoctorBean> result) {
                activity.dismissLoadingDialog();
                // Replaces the held list with the response list; a null list leaves the adapter as
                // it was.
                doctors = result.getDataList();
                if (doctors != null ) {
                    if (adapter == null) {
                        adapter = new DoctorListAdapter2(activity, doctors, patientInfo);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setDoctorList(doctors);
                    }
                    // Both notice views are hidden only when at least one doctor came back, and
                    // both must already exist from createNoDataView and createNullView; on an
                    // empty list their visibility stays as it was.
                    if (doctors.size() > 0) {
                        nullResultsView.setVisibility(View.GONE);
                        searchResultsEmptyView.setVisibility(View.GONE);
                    }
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
        // search passes only non-empty text here, so displayName is always sent from that path.
        if (content != null) {
            reqParms.put("displayName",content);
        }
        reqParms.put("fkPatientTid", patientInfo.getFkPatientTid());
        reqParms.put("fkCommonProjectTid", patientInfo.getFkCommonProjectTid());
        new ApiRequest("order.manager.getUnResponeDrList", reqParms, callback).send(activity, "URL_PROJECT_330");
    }
}
