/*
 * Lists the doctors of one project, with a search bar and an invite action. onCreate reads the
 * project tid, a list of selected ids and an extra string; findView sets the title and the "邀请"
 * right button, binds the list and containers and installs the search bar; fillData then loads
 * doctors. The first response creates a DoctorListAdapter and later ones rebuild it in place.
 * Tapping the right button fetches the project info and opens the invite screen. A child screen
 * returning result code -11, as ProjectDoctorDetailActivity does after removing a patient,
 * triggers a reload.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.adapter.DoctorListAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 项目医生列表界面
 */
public class ProjectDoctorListActivity extends BaseActivity {

	private ListView listView;

	private ArrayList<PjDoctorBean> doctorList;

	private DoctorListAdapter doctorAdapter;

	private String projectTid;

	/**
	 * Shared with both the search helper and the list adapter; null when the intent carries no
	 * such extra.
	 */
	private ArrayList<String> selectedIds;

	private String extraData;

	private LinearLayout searchContainer;

	private FrameLayout manageContainer;

	private ContactSearchBar searchView;

	private DoctorSearchHelper searchSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_doctor_list);
		Intent intent = getIntent();
		projectTid = intent.getStringExtra("INTENT_DATA");
		// These extras must be read before findView, since setupSearch hands them to
		// DoctorSearchHelper at that point.
		selectedIds = intent.getStringArrayListExtra("INTENT_DATA_SEC");
		extraData = intent.getStringExtra("INTENT_DATA_THI");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("医务人员",true);
		// The right button's clicks reach onClick with id tvRight.
		setTvRight("邀请", true);
		listView = (ListView) findViewById(R.id.lvDoctorList);
		searchContainer = (LinearLayout) findViewById(R.id.llSearch);
		manageContainer = (FrameLayout) findViewById(R.id.fmManagePatient);
		setupSearch();
	}

	@Override
	protected void fillData() {
		loadDoctors();
	}

	private void setupSearch() {
		searchSource = new DoctorSearchHelper(this,projectTid, extraData, selectedIds);
		searchView = new ContactSearchBar(this, searchSource);
		// The container is cleared before the search bar's normal view is added; its frame view
		// goes into the manage container.
		searchContainer.removeAllViews();
		searchContainer.addView(searchView.createNormalView(true));
		manageContainer.addView(searchView.createFrameView());
		searchView.setHint("搜索医生");
	}

	private void loadDoctors() {
		showLoadingDialog();
		BaseRequest<PjDoctorBean> callback = new BaseRequest<PjDoctorBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<PjDoctorBean> result) {
				dismissLoadingDialog();
				// The doctors come from the response's data list, not its single data object.
				doctorList = result.getDataList();
				if (doctorAdapter == null) {
					doctorAdapter = new DoctorListAdapter(ProjectDoctorListActivity.this, getToken(), selectedIds,
							projectTid, doctorList, extraData);
					listView.setAdapter(doctorAdapter);
				} else {
					doctorAdapter.buildDoctorList(doctorList);
					doctorAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		// Marks the callback for a list response before the request is sent, matching the
		// getDataList read in onSuccess.
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", this.getToken());
		reqParms.put("fkCommonProjectTid", projectTid);
		ApiRequest apiRequest = new ApiRequest("order.manager.getUnResponeDrList", reqParms, callback);
		apiRequest.send(contex, "URL_PROJECT_330");
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; only tvRight is handled here.
		super.onClick(v);
		if (v.getId() == com.zalsabex.askdr.R.id.tvRight) {
			loadProjectInfo();
		}
	}

	private void loadProjectInfo() {
		showLoadingDialog();
		BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
				dismissLoadingDialog();
				CommonProjectBean commonProjectBean = result.getData();
				// When the response has no project data, nothing opens and only the dialog is
				// dismissed.
				if (commonProjectBean != null) {
					ActivityNavigator.openProjectInvite(ProjectDoctorListActivity.this, commonProjectBean, "");
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", this.getToken());
		reqParms.put("fkCommonProjectTid", projectTid);
		ApiRequest apiRequest = new ApiRequest("common.manager.getProjectInfo", reqParms, callback);
		apiRequest.send(contex, "URL_PROJECT_330");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child screen that returns -11 triggers the
		// reload, whatever its request code.
		if (resultCode == -11) {
			loadDoctors();
		}
	}

}
