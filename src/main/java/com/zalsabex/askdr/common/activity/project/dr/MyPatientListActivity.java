/*
 * Lists the current doctor's patients for a project in an ExpandableListView, split into an
 * in-service group and an expired group that stay expanded. loadPatients fetches both lists in one
 * request. Its callback builds ProjectPatientAdapter on the first success and only notifies it
 * afterwards, expanding the groups each time. When both lists are empty, the list view is hidden
 * and the empty layout is shown instead. Group taps are consumed, so a group can never be
 * collapsed by the user.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.adapter.ProjectPatientAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.T;

import java.util.HashMap;
import java.util.List;

/**
 * 我的患者列表
 */

public class MyPatientListActivity extends BaseActivity {

	private ExpandableListView patientList;
	private ProjectPatientAdapter patientAdapter;
	private List<PjReponsePatientInfoBean> inServicePatients;
	private List<PjReponsePatientInfoBean> expiredPatients;
	private String projectTid;
	private String projectName;
	private LinearLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypatient_list);
		projectTid = this.getIntent().getStringExtra("INTENT_DATA");
		projectName = this.getIntent().getStringExtra("INTENT_DATA_THI");
		setTitle("我的患者", true);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		patientList = (ExpandableListView) findViewById(R.id.lvPatientList);
		patientList.setDividerHeight(0);
		emptyLayout = (LinearLayout) findViewById(R.id.llNullData);
		// 拦截分组点击，分组始终保持展开
		patientList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the group tap, so the default collapse never runs and
				// the groups opened by expandGroups stay open.
				return true;
			}
		});
	}

	@Override
	protected void fillData() {
		loadPatients();
		patientList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Returning false marks the child tap as not handled here, leaving it to the
				// list's default handling and the row views.
				return false;
			}
		});

	}

	private void loadPatients() {
		showLoadingDialog();
		BaseRequest<PjReponsePatientBean> callback = new BaseRequest<PjReponsePatientBean>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<PjReponsePatientBean> result) {
				dismissLoadingDialog();
				PjReponsePatientBean pjReponsePatientBean = result.getData();
				// Both lists are kept in fields because expandGroups counts them after the adapter
				// is set or refreshed.
				inServicePatients = pjReponsePatientBean.getInservice();
				expiredPatients = pjReponsePatientBean.getExpired();

				// For example, 3 in-service and 0 expired patients show the list with one group
				// expanded; 0 and 0 switch to the empty layout.
				if (inServicePatients.size() > 0 || expiredPatients.size() > 0) {
					if (patientAdapter == null) {
						patientAdapter = new ProjectPatientAdapter(MyPatientListActivity.this, getToken(),
								inServicePatients, expiredPatients, projectName);
						patientList.setAdapter(patientAdapter);
						// Groups can only be expanded once the adapter is attached, so this call
						// follows setAdapter.
						expandGroups();
					} else {
						patientAdapter.notifyDataSetChanged();
						expandGroups();
					}
				} else {
					// Nothing in this class makes the list visible again, so later loads leave it
					// hidden.
					patientList.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(MyPatientListActivity.this, msg);
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		// The project and doctor tids are sent only together, and only when the intent carried a
		// project tid; otherwise the request carries just the token.
		if (projectTid != null) {
			reqParms.put("fkCommonProjectTid", projectTid);
			reqParms.put("fkDoctorTid", getTid());
		}
		ApiRequest request = new ApiRequest("common.manager.getResponePatientList", reqParms, callback);
		request.send(contex, "URL_PROJECT_330");
	}

	/**
	 * Counts the non-empty lists and expands that many groups starting at index 0. For example, 0
	 * in-service and 2 expired patients give a count of 1, which expands group 0 only.
	 */
	private void expandGroups() {
		int count = 0;
		if(inServicePatients.size()>0){
			count++;
		}
		if(expiredPatients.size()>0){
			count++;
		}
		for (int i = 0; i < count; i++) {
			patientList.expandGroup(i);
		}
	}
}
