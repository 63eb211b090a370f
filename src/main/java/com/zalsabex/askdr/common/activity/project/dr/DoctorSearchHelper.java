/*
 * Supplies a search screen with its three views and runs doctor searches for one project. search()
 * clears any results already shown and, for non-empty text, asks the server for the project's
 * doctors filtered by display name. The first response that carries a list creates the adapter and
 * binds it to the list view found in createResultView, so that method must have run before a
 * response arrives; later responses rebuild the existing adapter. Both no-results views are hidden
 * once a response holds at least one doctor.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.adapter.DoctorListAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorSearchHelper implements SearchViewProvider {
	
	private BaseActivity activity;
	/**
	 * These are two separately inflated copies of the same no-results layout, one from
	 * createNoDataView and one from createNullView, and a successful search hides them.
	 */
	private View nullResultsView;
	private View nullResultsViewAlt;
	
	private String projectId;
	private String projectName;
	private ArrayList<String> managerList;
	/**
	 * Holds the latest response list. search() clears it and hands it back to the adapter before
	 * sending a new request, so old results disappear even when the new text is empty.
	 */
	private ArrayList<PjDoctorBean> doctors;
	private ListView doctorListView;
	private DoctorListAdapter doctorAdapter;

	public DoctorSearchHelper(BaseActivity activity,String projectID, String projectName, ArrayList<String> managerList) {
		this.activity = activity;
		this.projectId = projectID;
		this.projectName = projectName;
		this.managerList = managerList;
	}

	@Override
	public View createNoDataView() {
		nullResultsView = activity.getLayoutInflater().inflate(
				R.layout.view_search_nullresults, null);
		return nullResultsView;
	}

	@Override
	public View createResultView() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.view_project_doctor_search, null);
		
		doctorListView = (ListView)view.findViewById(R.id.lvDoctorList);
		
		return view;
	}

	@Override
	public View createNullView() {
		nullResultsViewAlt = activity.getLayoutInflater().inflate(
				R.layout.view_search_nullresults, null);
		return nullResultsViewAlt;
	}

	@Override
	public void search(String content) {
		// Before the first response there is nothing to clear, and empty text sends no request.
		if(doctorAdapter == null) {
			if(!StringUtils.isEmpty(content)) {
				loadDoctors(content);
			}
		}else {
			if(doctors == null) {
				doctors = new ArrayList<PjDoctorBean>();
			}
			doctors.clear();
			doctorAdapter.buildDoctorList(doctors);
			doctorAdapter.notifyDataSetChanged();
			if(!StringUtils.isEmpty(content)) {
				loadDoctors(content);
			}
		}
	}

	private void loadDoctors(String content) {
		activity.showLoadingDialog();
		BaseRequest<PjDoctorBean> callback = new BaseRequest<PjDoctorBean>(activity) {
			@Override
			public void onSuccess(ResultBaseBean<PjDoctorBean> result) {
				activity.dismissLoadingDialog();
				if(nullResultsView != null) {
					nullResultsView.setVisibility(View.GONE);
				}
				// A response without a list sets this to null and leaves the adapter and its
				// current rows untouched.
				doctors = result.getDataList();
				if(doctors != null ) {
					if(doctorAdapter == null) {
						doctorAdapter = new DoctorListAdapter(activity,activity.getToken(),managerList,projectId,doctors,projectName);
						doctorListView.setAdapter(doctorAdapter);
					}else {
						doctorAdapter.buildDoctorList(doctors);
						doctorAdapter.notifyDataSetChanged();
					}
					
					if(doctors.size() > 0 ) {
						nullResultsView.setVisibility(View.GONE);
						nullResultsViewAlt.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", activity.getToken());
		reqParms.put("fkCommonProjectTid", projectId);
		if(!StringUtils.isEmpty(content)) {
			reqParms.put("displayName", content);
		}
		new ApiRequest("order.manager.getUnResponeDrList", reqParms, callback).send(activity, "URL_PROJECT_330");
	}
}
