/*
 * Supplies the three views and the query logic for a search over one project's doctors. The host
 * asks for an initial empty view, a result list and a no-result view, then calls search with the
 * typed text. Each search empties the shown list and, for non-empty text, sends one request. Its
 * success callback builds the adapter on first use or refills it later, then hides both empty
 * views when doctors came back. That callback reads the list view and both empty views, so all
 * three create methods must run before any search returns.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.adapter.DoctorListAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ProjectDoctorSearch implements SearchViewProvider {
	private BaseActivity activity;
	private String projectId, projectName;
	private ListView doctorListView;
	private ArrayList<PjDoctorBean> doctors;
	private DoctorListAdapter adapter;
	private View initialEmptyView, searchEmptyView;

	public ProjectDoctorSearch( BaseActivity context, String projectID, String projectName ) {
		this.activity = context;
		this.projectId = projectID;
		this.projectName = projectName;
	}

	@Override
	public View createNoDataView() {
		initialEmptyView = activity.getLayoutInflater().inflate( R.layout.view_search_nullresults, null );
		return initialEmptyView;
	}

	@Override
	public View createResultView() {
		View view = LayoutInflater.from( activity ).inflate( R.layout.view_project_doctor_search, null );
		doctorListView = (ListView) view.findViewById( R.id.lvDoctorList );
		return view;
	}

	@Override
	public View createNullView() {
		searchEmptyView = activity.getLayoutInflater().inflate( R.layout.view_search_nullresults, null );
		return searchEmptyView;
	}

	@Override
	public void search( String content ) {
		// The adapter only exists after a first non-null result, which also assigned doctors, so
		// the else branch can clear doctors safely. Empty text there just leaves the list emptied,
		// with no request sent.
		if( adapter == null ) {
			if( !StringUtils.isEmpty( content ) ) {
				loadDoctors( content );
			}
		} else {
			doctors.clear();
			adapter.buildDoctorList( doctors );
			adapter.notifyDataSetChanged();
			if( !StringUtils.isEmpty( content ) ) {
				loadDoctors( content );
			}
		}
	}

	private void loadDoctors( String content ) {
		activity.showLoadingDialog();

		BaseRequest<PjDoctorBean> callback = new BaseRequest<PjDoctorBean>( activity ) {
			@Override
			public void onSuccess( ResultBaseBean<PjDoctorBean> result ) {
				activity.dismissLoadingDialog();
				ArrayList<PjDoctorBean> dataList = result.getDataList();
				if( dataList != null ) {
					// The server list replaces the field outright, and the adapter is rebuilt from
					// it.
					doctors = dataList;
					if( adapter == null ) {
						adapter = new DoctorListAdapter( activity, activity.getToken(), projectId, doctors, projectName );
						doctorListView.setAdapter( adapter );
					} else {
						adapter.buildDoctorList( doctors );
						adapter.notifyDataSetChanged();
					}

					// An empty result leaves the empty views as they are; this code only ever
					// hides them and never shows them again.
					if( doctors.size() > 0 ) {
						initialEmptyView.setVisibility( View.GONE );
						searchEmptyView.setVisibility( View.GONE );
					}
				}

			}

			@Override
			public void onFaild( String code, String msg ) {
				activity.dismissLoadingDialog();
			}
		};
		// Marks the callback as expecting a list, read back through getDataList.
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put( "token", activity.getToken() );
		reqParms.put( "fkCommonProjectTid", projectId );
		if( !StringUtils.isEmpty( content ) ) {
			reqParms.put( "displayName", content );
		}
		// Sends managerFlag 0 to the same endpoint that SetManagerActivity calls with 1 to list
		// its managers.
		reqParms.put( "managerFlag", "0" );
		ApiRequest request = new ApiRequest( "order.manager.getUnResponeDrList", reqParms, callback );
		request.send( activity, "URL_PROJECT_330" );
	}

}
