/*
 * Lists PatientBean entries page by page and lets the user request a renewal order. findView binds
 * the adapter to the shared patients list. Pull-to-refresh calls reloadFirstPage and load-more
 * calls loadNextPage; both set pageNo and call fillData. The reply in patientCallback replaces the
 * list on page 1 and appends on later pages. The buy button sends a type-1 CreatOrderTo for
 * doctorId through orderCallback, with a progress dialog that both reply paths dismiss.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.dialog.HintDialog;
import com.zalsabex.askdr.bean.user.PatientBean;
import com.zalsabex.askdr.bean.user.order.CreatOrderTo;
import com.zalsabex.askdr.bean.user.order.GetOrderBean;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.zalsabex.askdr.common.widget.zpullistview.ZrcListView.OnStartListener;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 续费申请
 */
@ActivityLayout(R.layout.renew_service_view)
public class RenewServiceActivity extends BaseActivity implements
		BaseInterfaceActivity {
	@BindView(id = R.id.viewNodata)
	View noDataView;
	Context context;
	@BindView(id = R.id.lv_renew)
	ZrcListView listView;
	RenewServiceAdapter adapter;
	/**
	 * This same list instance is handed to the adapter, so it is changed in place with clear and
	 * addAll rather than reassigned.
	 */
	List<PatientBean> patients = new ArrayList<PatientBean>();

	@BindView(canClick = true, id = R.id.btn_sure_buy)
	Button buyButton;

	String doctorId;
	HintDialog hintDialog;

	/**
	 * Page 1 makes patientCallback clear the list before adding the reply.
	 */
	public void reloadFirstPage() {
		pageNo = 1;
		fillData();
	}
	
	 /**
	  * pageNo is raised before the request, so after page 2 is shown the next load-more asks for
	  * page 3.
	  */
	 public void loadNextPage(){
	 	    pageNo++;
	       fillData();
	 	}
	RequestCallback<List<PatientBean>> patientCallback = new RequestCallback<List<PatientBean>>() {
		@Override
		public String getAction() {
			return "/users/findDoctor.action";
		}


		@Override
		public void responceCallBack(List<PatientBean> t) {
			// A null list means the load failed. A non-null list is added to patients (after
			// clearing on page 1) and the adapter is notified.
			if (t == null) {// 加载失败
				listView.setRefreshFail();
				return;
			}
			if (pageNo == 1) {
				patients.clear();
			}
			patients.addAll(t);
			adapter.notifyDataSetChanged();
			listView.setRefreshSuccess();
		}

		@Override
		public void responceFailedCallBack(String errorContent, int commandFlag,
				boolean showMsg) {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
			listView.setRefreshFail();
			}
	};

	@Override
	public void fillData() {
		// Builds for example token=<token>&patientId=<uid>&pageNo=1. When offline, only a toast is
		// shown and the list's refresh state is left alone.
		if (NetUtil.checkNet(context)) {
			String message = String
					.format("token=%s&patientId=%s&pageNo=%s", token, uid, pageNo);
			patientCallback.request(message, 2, true).start();
		} else {
			Util.showToast(context,
					getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void findView() {
		adapter = new RenewServiceAdapter(this, patients);
		ListViewUtil.setStyleview(context, listView);
		listView.setOnRefreshStartListener(new OnStartListener() {

			@Override
			public void onStart() {
				reloadFirstPage();
			}
		});
		
		listView.setOnLoadMoreStartListener(new OnStartListener() {
			
			@Override
			public void onStart() {
				loadNextPage();
			}
		});

		listView.setAdapter(adapter);

	}

	@Override
	protected void onClick(View v) {
		super.onClick(v);
		if (v == buyButton) {
			if (Utils.isEmpty(doctorId)) {
				showToast(context, "医生不能为空");
				return;
			}
			if (NetUtil.checkNet(context)) {
				CreatOrderTo to = new CreatOrderTo();
				to.setDoctorId(doctorId);
				to.setType(1);
				to.setToken(token);
				showDialog();
				orderCallback.request(to, 2, false).start();
			} else {
				Util.showToast(context, getResources().getString(R.string.noNetWork));
			}
		}
	}

	private RequestCallback<GetOrderBean> orderCallback = new RequestCallback<GetOrderBean>() {
		@Override
		public String getAction() {
			return "/order/getOrder.action";
		}


		@Override
		public void responceCallBack(GetOrderBean t) {
			// Dismissing first closes the progress dialog whether or not the order succeeded.
			dismiss();
			if (t.isSuccess()) {

			} else {
				Util.showToast(context, t.getMsg());
			}
		}

		@Override
		public void responceFailedCallBack(String errorContent, int commandFlag,
				boolean showMsg) {
			dismiss();
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context is set before findView and fillData because both use it.
		super.onCreate(savedInstanceState);
		context = this;
		initTitle("续费申请");
	

		findView();
		fillData();
	}

}
