/*
 * Shows the doctors of one project, fetched from the server, under a doctor search bar. onCreate
 * reads the project tid and name from the intent, then findView builds the search UI, and fillData
 * starts the request. The search bar view and its frame overlay both come from one
 * ContactSearchBar built around a ProjectDoctorSearch for the same project. The request callback
 * creates the DoctorListAdapter on the first successful response and only notifies it on later
 * ones.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.adapter.DoctorListAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class AddManagerActivity extends BaseActivity  {

	private ProjectDoctorSearch managerView;
	private ContactSearchBar contactsPresenter;

	private LinearLayout searchContainer;
	private FrameLayout patientContainer;
	private ListView doctorList;
	private DoctorListAdapter doctorAdapter;
	private ArrayList<PjDoctorBean> doctors;

	private String projectTid;
	private String projectName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_manager);

		Intent intent = this.getIntent();
		// These two extras must be read before findView, because setupViews passes projectTid and
		// projectName into ProjectDoctorSearch; each is null when the launching intent lacks it.
		projectTid = intent.getStringExtra("INTENT_DATA");
		projectName = intent.getStringExtra("INTENT_DATA_THI");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("添加管理员", true);
		doctorList = (ListView) findViewById(R.id.lvDoctorList);
		searchContainer = (LinearLayout) findViewById(R.id.llSearch);
		patientContainer = (FrameLayout) findViewById(R.id.fmManagePatient);
		setupViews();
	}

	private void setupViews() {
		// The search logic and its presenter are built here, after findView has located both
		// containers they are added to.
		managerView = new ProjectDoctorSearch(this,projectTid,projectName);
		contactsPresenter = new ContactSearchBar(this, managerView);
		// Clearing the container first means it holds exactly one search bar, whatever the layout
		// put there before.
		searchContainer.removeAllViews();
		searchContainer.addView(contactsPresenter.createNormalView(true));
		patientContainer.addView(contactsPresenter.createFrameView());
		contactsPresenter.setHint("搜索医生");
	}



	@Override
	protected void fillData() {
		loadDoctors();
	}

	private void loadDoctors() {
		showLoadingDialog();

		BaseRequest<PjDoctorBean> callback = new BaseRequest<PjDoctorBean>(
				contex) {

			@Override
			public void onSuccess(ResultBaseBean<PjDoctorBean> result) {
				dismissLoadingDialog();
				doctors = result.getDataList();
				// The adapter is built around the list from the first response; later responses go
				// through notifyDataSetChanged instead of a new adapter.
				if (doctorAdapter == null) {
					doctorAdapter = new DoctorListAdapter(AddManagerActivity.this,
							getToken(), projectTid, doctors,projectName);
					doctorList.setAdapter(doctorAdapter);
				} else {
					doctorAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFaild(String code, String msg) {
				// A failure only closes the loading dialog, with no message, so the list keeps
				// whatever it showed before.
				dismissLoadingDialog();
			}

		};
		// This is called on the callback before the request is sent; the success handler then
		// reads the response with getDataList rather than getData.
		callback.isListData();

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkCommonProjectTid", projectTid);
		reqParms.put("managerFlag", String.valueOf(0));
		ApiRequest request = new ApiRequest("order.manager.getUnResponeDrList",
				reqParms, callback);
		// The second argument names the server address key this request goes to, as the export and
		// patient screens also do.
		request.send(contex, "URL_PROJECT_330");
	}
	
}
