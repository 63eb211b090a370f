/*
 * Lists the user's valid allergy records (delflag 0) in a pull list, lets the user add records or
 * open the invalid-record screen, and confirms deletions in a dialog. The list's refresh and
 * load-more listeners are built with this activity and call refreshAllergies and
 * loadMoreAllergies. Both of those go through requestAllergies with the shared pageNo. Nothing is
 * requested in onCreate, so the first load waits on the list's listeners. Adding a record is
 * started for a result, and onActivityResult reloads page 1 when that result code is 1.
 */
package com.zalsabex.askdr.activitys.history;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.dialog.GuideDialog;
import com.zalsabex.askdr.bean.history.AllergyBean;
import com.zalsabex.askdr.bean.history.AllergyTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import base.ActivityLayout;
import base.RequestCallback;
import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 过敏史
 * 
 */
@ActivityLayout(layout = R.layout.history_allergymedicine_pull_view)
public class AllergyMedicineActivity extends BaseActivity implements
		BaseInterfaceActivity {
	@BindView(id = R.id.rl_nodata)
	private RelativeLayout noDataLayout;

	@BindView(id = R.id.tv_nodata, canClick = true)
	private TextView emptyText;

	@BindView(id = R.id.btn_add_allergy, canClick = true)
	private ImageButton addButton;

	@BindView(id = R.id.lv_allergymedicinehospital, canClick = false)
	ZrcListView allergyListView;

	List<AllergyBean> allergyList = new ArrayList<AllergyBean>();

	int pageNo = 1;
	private int pageSize = AppConstants.PAGE_SIZE;
	Context context;

	@BindView(id = R.id.viewNodata)
	View emptyView;

	private RequestCallback<ArrayList<AllergyBean>> allergyCallback = new AllergyCallback(
			this);

	BaseAdapter allergyAdapter = new AllergyListAdapter(this);

	RequestCallback<String> deleteCallback = new AllergyDeleteCallback(this);

	@Override
	public void fillData() {
	}

	@Override
	public void findView() {
		initTitle("过敏史");
		ListViewUtil.setStyleview(context, allergyListView);
		allergyListView
				.setOnRefreshStartListener(new AllergyRefreshListener(this));
		allergyListView
				.setOnLoadMoreStartListener(new AllergyLoadMoreListener(this));
		allergyListView.setAdapter(allergyAdapter);
		allergyListView.setDividerHeight(0);
		// The no-data bar is visible only when userType is 1, the same value that makes requests
		// use the stored patient id.
		if (userType != 1) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Switches on resultCode, not requestCode. Any returning activity that sets result 1
		// reloads page 1, while a cancelled return (0) does nothing.
		switch (resultCode) {
		case 1:
			refreshAllergies();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onClick(View v) {
		super.onClick(v);
		// These are two independent checks, and v can match at most one view. The invalid-data
		// screen is opened without a result, so returning from it does not reload this list.
		if(v == emptyText){
			startActivity(new Intent(context,AllergynullitydataActivity.class));
		}
		if (v == addButton) {
			// Request code 1 is passed, but onActivityResult looks only at the result code.
			startActivityForResult(new Intent(context,AddAllergyMedicineActivity.class),1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		findView();
	}

	/**
	 * Ends page tracking under the same page name that onResume starts, so the start and end calls
	 * stay paired.
	 */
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

	/**
	 * The parameters shadow the fields of the same names. userType 1 sends the stored patient id
	 * as usersTid, and other users send the inherited uid. Delflag 0 selects valid records,
	 * whereas the invalid-data screen sends 1.
	 */
	private void requestAllergies(int pageNo, int pageSize) {
		AllergyTo reqBean = new AllergyTo();
		if (userType == 1) {
			reqBean.setUsersTid(SharedPrefUtil.getPatientId(context));
		} else {
			reqBean.setUsersTid(uid);
		}
		reqBean.setToken(token);
		reqBean.setDelflag(0);
		reqBean.setPageNo(pageNo);
		reqBean.setPageSize(pageSize);
		// With no network a toast is shown; loadMoreAllergies then leaves pageNo as it was.
		if (NetUtil.checkNet(context)) {
			allergyCallback.request(reqBean, 2, true).execute();
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
	}

	GuideDialog guideDialog;

	/**
	 * tid is the record to delete. It is handed to the confirm listener together with the dialog,
	 * and the cancel listener receives only the dialog.
	 */
	final void showDeleteDialog(final String tid) {
		final Dialog downloadDialog = new Dialog(AllergyMedicineActivity.this,
				R.style.dialog);
		View downloadLayout = getLayoutInflater()
				.inflate(R.layout.dialog_doctoraskfor, null);
		Button downloadYes = (Button) downloadLayout
				.findViewById(R.id.btn_doctorapplysure);
		TextView downloadTitle = (TextView) downloadLayout
				.findViewById(R.id.tv_doctorapplytitle);
		TextView downloadContent = (TextView) downloadLayout
				.findViewById(R.id.tv_doctorapplycontent);
		Button downloadNo = (Button) downloadLayout
				.findViewById(R.id.btn_doctorapplyclose);
		downloadTitle.setText("提示");
		downloadContent.setText("确定要删除？");
		downloadYes.setOnClickListener(new DeleteConfirmListener(this, tid,
				downloadDialog));
		downloadNo.setOnClickListener(new DeleteCancelListener(this,
				downloadDialog));
		downloadDialog.setContentView(downloadLayout);
		downloadDialog.show();
		Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = downloadDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// For example, a 1080-pixel-wide display gives a dialog 980 pixels wide. The width is
		// applied after show().
		lp.width = display.getWidth() - 100; // 宽度为屏幕宽度减100
		downloadDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Shows the doctor-side deletion hint only while the stored guide value for
	 * isdoctoralleryDelete is empty. The hint is pinned to the top and is not dismissed by
	 * touching outside it, and the same key is passed to GuideDialog.
	 */
	final void showDoctorGuide() {
		if (context != null) {
			String value = SharedPrefUtil.getGuideData(context,
					"isdoctoralleryDelete");
			if (Utils.isEmpty(value)) {
				guideDialog = new GuideDialog(
						context,
						"按住不放可以删除自己添加的哦~",
						"isdoctoralleryDelete",
						55,
						new DoctorGuideListener(this));
				guideDialog.getWindow().setGravity(Gravity.TOP);
				guideDialog.setCanceledOnTouchOutside(false);
				guideDialog.show();
			}
		}
	}

	/**
	 * Works like showDoctorGuide but uses its own key, so the two hints are tracked separately,
	 * and this one is centered on screen.
	 */
	final void showPatientGuide() {
		if (context != null) {
			String value = SharedPrefUtil.getGuideData(context,
					"ispatientalleryDelete");
			if (Utils.isEmpty(value)) {
				guideDialog = new GuideDialog(
						context,
						"按住不放可以删除自己添加的哦~",
						"ispatientalleryDelete",
						56,
						new PatientGuideListener(this));
				guideDialog.getWindow().setGravity(Gravity.CENTER);
				guideDialog.setCanceledOnTouchOutside(false);
				guideDialog.show();
			}
		}
	}

	/**
	 * Resets to page 1 before requesting. If the network is down, pageNo stays 1, which is already
	 * the page a refresh wants.
	 */
	public void refreshAllergies() {
		pageNo = 1;
		requestAllergies(pageNo, pageSize);
	}

	public void loadMoreAllergies() {
		// Example: on page 2 while offline, pageNo stays 2, so the next pull-up with a connection
		// asks for page 3 rather than 4.
		if (NetUtil.checkNet(context)) {
			pageNo++;
		}
		requestAllergies(pageNo, pageSize);
	}

}
