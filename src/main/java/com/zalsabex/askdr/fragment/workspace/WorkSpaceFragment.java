package com.zalsabex.askdr.fragment.workspace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.bean.user.PatientBean;
import com.zalsabex.askdr.bean.workspace.SearchTo;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.fragment.project.ProjectFragment;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/**
 * The doctor's workbench: all their patients; a tap makes one the current patient and opens their
 * plans, the search button opens the patient search.
 */
public class WorkSpaceFragment extends BaseFragment {

	/**
	 * Outlives the view and is handed to each new PeopleGrid. It is changed only in place, never
	 * replaced, because the grid's adapter holds on to it.
	 */
	private final List<PatientBean> patients = new ArrayList<PatientBean>();
	private PeopleGrid peopleGrid;

	private final RequestCallback<ArrayList<PatientBean>> patientsCallback = new RequestCallback<ArrayList<PatientBean>>() {
		@Override
		public String getAction() {
			return "/users/findPatient.action";
		}

		@Override
		public Class<?> getClz() {
			// Only the first page is asked for (pageNo 1, pageSize items), so the grid shows at
			// most pageSize patients.
			return List.class;
		}

		@Override
		public Class<?> getType() {
			return PatientBean.class;
		}

		@Override
		public void success(ArrayList<PatientBean> list) {
			// Every outcome closes the dialog opened before the request.
			dismiss();
			// Replaces the whole list. A null reply leaves it empty, which shows the empty-list
			// hint.
			patients.clear();
			if (list != null) {
				patients.addAll(list);
			}
			// The grid may not exist when the reply arrives, as when the view has not been
			// created.
			if (peopleGrid != null) {
				peopleGrid.changed(patients);
			}
		}

		@Override
		public void failure(int code, String msg) {
			super.failure(code, msg);
			dismiss();
		}

		@Override
		public void error(Throwable e) {
			super.error(e);
			dismiss();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		peopleGrid = new PeopleGrid(inflater.getContext(), patients);
		peopleGrid.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The patient is stored as current before the plans are opened.
				SharedPrefUtil.setPatientInfo(getActivity(), patients.get(position));
				switchFragment(new ProjectFragment());
			}
		});
		return peopleGrid.root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ra = (FragmentMain) getActivity();
		ra.showLeftIcon();
		ra.showRightIcon();
		ra.showLeftMenu();
		initTitle("工作台");
		initLeftback(false);
		showRightSearch(true);
		ivRightSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchPatientFragment search = new SearchPatientFragment();
				Bundle args = new Bundle();
				// The search screen is given this searchKey value as its argument.
				args.putString("searchKey", "0_search");
				search.setArguments(args);
				switchFragment(search);
			}
		});
		// With no network there is no request and no loading dialog, and the grid keeps whatever
		// the list holds.
		if (NetUtil.checkNet(getActivity())) {
			SearchTo to = new SearchTo();
			to.setToken(token);
			to.setDoctorId(uid);
			to.setPageNo(1);
			to.setPageSize(pageSize);
			showDialog("正在加载...");
			patientsCallback.request(to, 2, true).execute();
		}
	}
}
