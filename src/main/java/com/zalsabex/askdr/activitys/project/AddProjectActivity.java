/*
 * Lists follow-up projects the user can add. On creation it checks the network and requests the
 * list with the session token and, when one is stored, the patient id. The response is handled by
 * AddProjectListCallback and shown by AddProjectListAdapter, both built with this activity when
 * its fields are initialised. A child screen returning RESULT_OK reloads the list, and one
 * returning 2 passes RESULT_OK on to this screen's caller.
 */
package com.zalsabex.askdr.activitys.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import base.ActivityLayout;
import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.bean.base.ListBeanDto;
import com.zalsabex.askdr.bean.project.vo.AddProjectBean;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.view_addproject)
public class AddProjectActivity extends BaseActivity{
	Context context;
	
	@BindView(id = R.id.viewNodata)
	View emptyView;

	@BindView(id = R.id.lv_getproject)
	private ListView listProjects;
	List<AddProjectBean> projects = new ArrayList<AddProjectBean>();
	private HttpRequest<ArrayList<AddProjectBean>> projectRequest;
	private RequestCallback<ArrayList<AddProjectBean>> projectCallback = new AddProjectListCallback(this);
	
	/**
	 * 随访列表适配器
	 */
	BaseAdapter adapter = new AddProjectListAdapter(this);
	
	/**
	 * 获取就诊随访列表
	 */
	private void loadProjects() {
		ListBeanDto dto;
		try {
			dto = new ListBeanDto();
			dto.setToken(token);
			// A failure while reading the stored patient id is swallowed, so the request is still
			// sent, only without a patient id.
			try {
				if (!Utils.isEmpty(SharedPrefUtil
						.getPatientId(context))) {
					dto.setPatientId(SharedPrefUtil
							.getPatientId(context));
				}
			} catch (Exception e) {
				// 不做处理
			}
			showDialog("正在加载...");
			projectRequest = projectCallback.request(dto, 2, true);
			projectRequest.execute();
		} catch (Exception e) {

		}
	}
	
	
	
	/**
	 * 启动Activity返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any child activity that returns
		// RESULT_OK triggers a reload, whatever request started it.
		switch (resultCode) {
		// 刷新列表
		case RESULT_OK:
			loadProjects();
			break;
		// 回传结果
		case 2:
			// setResult only records the result for the caller; this activity stays open until it
			// is finished.
			setResult(RESULT_OK, new Intent());
			break;

		default:
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("添加随访");
		// context must be set before loadProjects, which reads the patient id through it.
		context = this;
		if (NetUtil.checkNet(context)) {
			loadProjects();
		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
		// The adapter is attached on both branches, so the list is wired even when only the
		// no-network toast is shown.
		listProjects.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);

	}
}
