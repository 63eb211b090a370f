/*
 * Shows the doctors who can be chosen for one patient in a project, with a search bar whose
 * overlay is driven by DoctorSearchHelper for the same patient. onCreate reads the patient from
 * the intent, findView binds the list and builds the search bar, and fillData then requests the
 * doctor list once. The first non-empty response creates the adapter on the list.
 */
package com.zalsabex.askdr.common.activity.project;


import com.zalsabex.askdr.R;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.adapter.DoctorListAdapter2;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectDoctorActivity extends BaseActivity {
    private ListView doctorList;
    private DoctorListAdapter2 doctorAdapter;
    private PjReponsePatientInfoBean patientInfo;
    private ArrayList<PjDoctorBean> doctors;
    private FrameLayout contentLayout;
    private LinearLayout searchLayout;
    private DoctorSearchHelper doctorSearchHelper;
    private ContactSearchBar searchController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_doctor);
        // The patient must be read before findView, since setupSearch passes it to the search
        // helper.
        patientInfo  = (PjReponsePatientInfoBean) this.getIntent().getSerializableExtra("INTENT_DATA");
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        setTitle("选择医务人员",true);
        doctorList = (ListView) findViewById(R.id.lvContent);

        contentLayout = (FrameLayout) findViewById(R.id.fmManagePatient);
        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        setupSearch();
    }

    private void setupSearch() {
        doctorSearchHelper = new DoctorSearchHelper(this,patientInfo);
        searchController = new ContactSearchBar(this, doctorSearchHelper);
        // Clears the search slot before adding the bar's normal view; the frame view from the same
        // bar is added into the content FrameLayout over the list.
        searchLayout.removeAllViews();
        searchLayout.addView(searchController.createNormalView(true));
        contentLayout.addView(searchController.createFrameView());
        searchController.setHint("搜索医生");
    }


    @Override
    protected void fillData(){
        // Loading happens only here, not on resume, so the list is fetched once, when the screen
        // is created.
        loadDoctors();
    }

    private void loadDoctors() {
        showLoadingDialog();
        BaseRequest<PjDoctorBean> callback = new BaseRequest<PjDoctorBean>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<PjDoctorBean> result) {
                SelectDoctorActivity.this.dismissLoadingDialog();
                doctors = result.getDataList();
                // An empty response leaves the list without an adapter, so no rows are shown.
                if (doctors.size() > 0) {
                    if (doctorAdapter == null) {
                        doctorAdapter = new DoctorListAdapter2(SelectDoctorActivity.this,doctors,patientInfo);
                        doctorList.setAdapter(doctorAdapter);
                    } else {
                        doctorAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onFaild(String code, String msg) {
                SelectDoctorActivity.this.dismissLoadingDialog();
                T.showShort(SelectDoctorActivity.this, msg);
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        // Each id is sent only when the patient exists and the id is non-empty; unlike the search
        // helper, no displayName is sent, so the unfiltered list is requested.
        if (patientInfo != null) {
            if (!StringUtils.isEmpty(patientInfo.getFkPatientTid())) {
                reqParms.put("fkPatientTid", patientInfo.getFkPatientTid());
            }
            if (!StringUtils.isEmpty(patientInfo.getFkCommonProjectTid())) {
                reqParms.put("fkCommonProjectTid", patientInfo.getFkCommonProjectTid());
            }
        }
        new ApiRequest("order.manager.getUnResponeDrList", reqParms, callback).send(contex, "URL_PROJECT_330");
    }
}
