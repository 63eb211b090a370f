package com.zalsabex.askdr.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.bean.user.PatientBean;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.fragment.workspace.PeopleGrid;
import com.zalsabex.askdr.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** The patient's doctors; a tap opens the chat with that doctor (with one doctor, at once). */
public class DoctorsFragment extends BaseFragment {

	/**
	 * Shared with the grid, so refilling this list and calling changed() updates what is shown.
	 */
	private final List<PatientBean> doctors = new ArrayList<PatientBean>();
	private PeopleGrid peopleGrid;

	private final RequestCallback<ArrayList<PatientBean>> doctorsCallback = new RequestCallback<ArrayList<PatientBean>>() {
		@Override
		public String getAction() {
			return "/users/findDoctor.action";
		}

		@Override
		public Class<?> getClz() {
			return List.class;
		}

		@Override
		public Class<?> getType() {
			return PatientBean.class;
		}

		@Override
		public void success(ArrayList<PatientBean> list) {
			dismiss();
			// Each response replaces the whole list; a null response leaves it empty.
			doctors.clear();
			if (list != null) {
				doctors.addAll(list);
			}
			// With exactly one doctor, the grid is skipped and the chat opens at once.
			if (doctors.size() == 1) {
				switchFragment(new ChatFragment(doctors.get(0)));
			} else if (peopleGrid != null) {
				// The grid may be null if no view has been created yet.
				peopleGrid.changed(doctors);
			}
		}

		@Override
		public void failure(int code, String msg) {
			// The parent's handling runs first, then the loading dialog is closed.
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
		peopleGrid = new PeopleGrid(inflater.getContext(), doctors);
		peopleGrid.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the grid was built over.
				switchFragment(new ChatFragment(doctors.get(position)));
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
		initTitle("我的医生");
		initLeftback(false);
		showRightSearch(false);
		// Without a network, there is no request and no dialog, so the grid stays empty.
		if (NetUtil.checkNet(getActivity())) {
			showDialog("正在加载...");
			// The dialog opened here is closed in success, failure and error.
			doctorsCallback.request("token=" + token + "&patientId=" + uid, 2, true).execute();
		}
	}
}
