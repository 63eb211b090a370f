/*
 * Searches case records by keyword and lists them with pull-to-refresh, load-more and delete.
 * onCreate reads the search key and an optional type. For users whose type is not 1, it also reads
 * an IllnessListBean that narrows the search to one illness record. A non-empty key wires the list
 * through findView, and its listeners call refresh or loadMore; those set pageNo and run fillData,
 * which sends a CaseTo through CaseListCallback2. Deleting a row goes through showDeleteDialog,
 * which hands the case id to a confirm listener.
 */
package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.CaseTo.CaseTo;
import com.zalsabex.askdr.bean.history.CaseVo.CaseBean;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;

import base.ActivityLayout;
import base.RequestCallback;

/**
 * 病历提醒搜索
 */
@ActivityLayout(layout = R.layout.search_remind_view)
public class SearchRemindActivity extends BaseActivity implements
		BaseInterfaceActivity {
	@BindView(id = R.id.lv_search_remind, canClick = false)
	ZrcListView listView;

	Context context;
	List<CaseBean> caseList = new ArrayList<CaseBean>();
	private RequestCallback<ArrayList<CaseBean>> caseCallback = new CaseListCallback2(
			SearchRemindActivity.this);
	BaseAdapter adapter = new CaseAdapter2(this);

	private String searchKey;

	RequestCallback<String> deleteCallback = new DeleteCallback2(
			SearchRemindActivity.this);

	/**
	 * Starts at 1; refresh resets it and loadMore advances it before each fillData call.
	 */
	int pageNo = 1;
	private String type;

	/**
	 * Page size comes from AppConstants and is sent with every page request.
	 */
	private int pageSize = AppConstants.PAGE_SIZE;

	/**
	 * Assigned only when userType is not 1, and fillData reads it only under that same condition.
	 */
	IllnessListBean illness;

	@BindView(id = R.id.viewNodata)
	View noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitle("搜索结果");
		context = this;

		if (userType != 1) {
			illness = (IllnessListBean) getIntent().getSerializableExtra(
					"IllnessListBean");
		}

		Bundle bundle = this.getIntent().getExtras();
		searchKey = bundle.getString("searchKey");
		type = bundle.getString("type");
		// With an empty key, findView is skipped, so the list has no listeners or adapter and no
		// search runs.
		if (!Utils.isEmpty(searchKey)) {
			findView();
		}

	}

	// 删除确认对话框
	final void showDeleteDialog(String caseId) {
		// Reuses the dialog_doctoraskfor layout and fills its title and content text for a delete
		// confirmation.
		Dialog dialog = new Dialog(this, R.style.dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_doctoraskfor, null);
		Button btnSure = (Button) view.findViewById(R.id.btn_doctorapplysure);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_doctorapplytitle);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_doctorapplycontent);
		Button btnClose = (Button) view.findViewById(R.id.btn_doctorapplyclose);
		tvTitle.setText("提示");
		tvContent.setText("确定要删除？");
		// The confirm listener gets the case id and the dialog, so it can act on that one case and
		// close the dialog. The close listener gets only the dialog.
		btnSure.setOnClickListener(new DeleteSureListener2(this, caseId, dialog));
		btnClose.setOnClickListener(new DeleteCloseListener2(this, dialog));
		dialog.setContentView(view);
		dialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The window is the screen width minus 100 pixels. For example, a 1080-pixel display gives
		// a 980-pixel dialog.
		params.width = display.getWidth() - 100;
		dialog.getWindow().setAttributes(params);
	}

	public void refresh() {
		pageNo = 1;
		fillData();
	}

	public void loadMore() {
		// The page advances only when online, so an offline attempt asks for the same page next
		// time; fillData still runs and shows the no-network toast.
		if (NetUtil.checkNet(context)) {
			pageNo++;
		}
		fillData();
	}

	@Override
	public void fillData() {
		CaseTo to = new CaseTo();
		if (userType == 1) {
			// User type 1 searches the patient id stored in shared preferences; other users search
			// their own uid.
			to.setMemberUsersId(SharedPrefUtil.getPatientId(context));
		} else {
			to.setMemberUsersId(uid);
		}
		// The type filter is added only when the intent supplied one.
		if (!Utils.isEmpty(type)) {
			to.setType(type);
		}

		to.setSearchText(searchKey);// 添加搜索关键字
		to.setToken(token);
		to.setPageNo(pageNo);
		to.setDelflag(0);
		to.setPageSize(pageSize);
		to.setDelflag(0);
		
		if (userType != 1) {
			// Narrows results to the selected illness record, but only when that record has an id.
			if (!Utils.isEmpty(illness.getFallIllMedicalTid())) {
				to.setFallIllMedicalTid(illness.getFallIllMedicalTid());
			}
			
		}
		// The request object is built before this check, but it is sent only when online.
		if (NetUtil.checkNet(context)) {

			caseCallback.request(to, 2, true).execute();

		} else {
			Util.showToast(context,
					getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void findView() {
		ListViewUtil.setStyleview(context, listView);
		listView.setOnRefreshStartListener(new CaseRefreshListener2(this));
		listView.setOnLoadMoreStartListener(new CaseLoadMoreListener2(this));
		listView.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

}
