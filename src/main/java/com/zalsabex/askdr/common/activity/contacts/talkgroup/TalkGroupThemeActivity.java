/*
 * Lists discussion-group topics page by page and lets the user pick one, or type a new one, to
 * start a group. onCreate binds the views, and fillData wires pull-down refresh to reload page 1
 * and pull-up to load the next page. fillData also adds the footer with the new-topic field and
 * sets an adapter over themeList, after which page 1 is fetched. Choosing a row or submitting a
 * name must first pass canCreate, which applies a doctor certification gate, and then opens the
 * invite-member screen with request code 1003. A RESULT_OK for that code closes this screen.
 * pageNo is shared between the load methods and the request callbacks.
 */
package com.zalsabex.askdr.common.activity.contacts.talkgroup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.common.CommonTagBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description:选择讨论组主题页面 要加入的讨论组
 */
public class TalkGroupThemeActivity extends BaseActivity implements
		View.OnClickListener {
	/** 讨论组主题列表 */
	private ListView themeListView;
	/** 讨论组主题数据集合 */
	private ArrayList<CommonTagBean> themeList;

	/**
	 * The adapter holds the same list object as themeList, so calling notifyDataSetChanged after
	 * changing themeList updates the rows.
	 */
	private ThemeAdapter themeAdapter;
	/** 提交按钮 */
	private Button submitButton;
	/** 主题Et */
	private EditText newThemeEdit;
	/** 选择医生认证对话框 */
	private Dialog authDialog;
	/** 认证中对话框 */
	private Dialog pendingAuthDialog;
	private SwipeRefreshLayout refreshLayout;
	//页码
	private int pageNo = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talkgroup_theme);
		findView();
		fillData();
		pageNo = 1;
		loadThemes();
	}

	@Override
	protected void findView() {
		themeListView = (ListView) findViewById(R.id.lvTheme);
		refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeGroupTheme);
	}

	@Override
	protected void fillData() {
		setTitle("告诉大家小组的主题吧", true);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				reloadFirstPage();
			}


		});
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			
			@Override
			public void onLoad() {
				loadNextPage();
			}
		});
		refreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setLoadNoFull(true);
		
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		View footerView = this.createFooterView();
		themeListView.addFooterView(footerView);
		themeList = new ArrayList<CommonTagBean>();
		themeAdapter = new ThemeAdapter(themeList);
		themeListView.setAdapter(themeAdapter);
		themeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row's position equals themeList.size(). Example: with 3 themes the
				// footer is position 3, 3 < 3 is false, and the tap is ignored.
				if (position < themeList.size() && canCreate()) {
					CommonTagBean themeSelected = themeList.get(position);
					// Request code 1003 is matched in onActivityResult.
					ActivityNavigator.openInviteMember(TalkGroupThemeActivity.this,
							1003, 5,
							themeSelected);
				}
			}

		});
	}

	/**
	 * 验证是否可以创建讨论组 医生需要通过认证
	 */
	public boolean canCreate() {
		// Non-doctors always may create. A doctor who is not logged in is refused silently; isPass
		// 0 or 2 and isPass 1 are refused with a dialog. Any other state, including null user
		// info, is allowed.
		boolean isCan = true;
		if (isDoctor()) {
			if (isLogin()) {
				UserInfoBean userInfo = this.loginInfoBean.getUserInfo();
				if (userInfo != null) {
					int isPass = userInfo.getIsPass();
					if ((isPass == 0) || (isPass == 2)) {
						isCan = false;
						// The keyboard is hidden whenever creation is refused, before the dialog
						// appears.
						KeyBoardUtils.closeKeybord(newThemeEdit, contex);

						// The dialog is built once and reused. The confirm button opens doctor
						// certification with request code 606.
						if (authDialog == null)
							authDialog = DialogHelper.showNamedButtonsDialog(
									contex, "温馨提示",
									"您需要认证通过后，才可以创建讨论组", false, "取消",
									true, "去认证", new DialogListener() {

										@Override
										public void onConfirm() {
											ActivityNavigator
													.openDoctorAuthForResult(
															contex,
															606);

										}

										@Override
										public void onCancel() {

										}

										@Override
										public void onClose() {

										}
									});
						if ((authDialog != null) && !authDialog.isShowing())
							authDialog.show();
					} else if (isPass == 1) {
						isCan = false;
						KeyBoardUtils.closeKeybord(newThemeEdit, contex);
						if (pendingAuthDialog == null)
							pendingAuthDialog = DialogHelper
									.showNamedButtonsDialog((Context) contex,
											"温馨提示", "您需要认证通过后，才可以创建讨论组。<br/> 请耐心等待审核结果",
											false, "", false, "确定",
											(DialogListener) null);
						if ((pendingAuthDialog != null)
								&& !pendingAuthDialog.isShowing())
							pendingAuthDialog.show();
					}
				}
			} else {
				isCan = false;
			}
		}

		return isCan;
	}
	
	private void reloadFirstPage(){
		pageNo = 1;
		loadThemes();
	}
	
	private void loadNextPage(){
		// pageNo is advanced before the request and rolled back in onFaild, so a failed load
		// asks for that page again on the next pull-up.
		pageNo = pageNo+1;
		loadThemes();
	}

	/** 创建新主题输入页脚 */
	private View createFooterView() {
		View view = getLayoutInflater().inflate(
				R.layout.listitem_talkgroup_theme_foot, null);
		newThemeEdit = (EditText) view
				.findViewById(R.id.etName);

		submitButton = (Button) view.findViewById(R.id.btnSubmit);

		newThemeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus runs the check early so a blocked doctor sees the dialog at once.
				// The result is ignored here.
				if (hasFocus) {
					canCreate();
				}

			}
		});
		newThemeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The submit button is shown only for non-empty trimmed text, so whitespace alone
				// hides it.
				String name = newThemeEdit.getText().toString().trim();
				if (!StringUtils.isEmpty(name)) {
					submitButton.setVisibility(View.VISIBLE);
				} else {
					submitButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		submitButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnSubmit) {
			String name = newThemeEdit.getText().toString().trim();
			// Submitting checks canCreate again, since the focus check does not block typing.
			if (canCreate()) {
				createTheme(name);
			}
		}
	}

	/**
	 * 查询讨论组主题列表
	 */
	private void loadThemes() {
		// Captures the page number at send time, so onFaild can tell whether pageNo has moved
		// since.
		final int requested = pageNo;
		this.showLoadingDialog();
		BaseRequest<CommonTagBean> callback = new BaseRequest<CommonTagBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<CommonTagBean> data) {
				TalkGroupThemeActivity.this.dismissLoadingDialog();
				// Both the refresh and load indicators are reset on success and in onFaild.
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				// pageNo is read when the reply arrives: page 1 replaces the list and later pages
				// append to it.
				if(pageNo == 1)
					themeList.clear();
				if (data != null) {
					ArrayList<CommonTagBean> commtagList = data
							.getDataList();
					if (commtagList != null) {
						themeList.addAll(commtagList);
					}
				}

				themeAdapter.notifyDataSetChanged();

			}

			@Override
			public void onFaild(String errorCode, String msg) {
				// The rollback happens only for pages above 1 and only when pageNo is unchanged.
				// Example: page 3 fails and pageNo becomes 2. If a refresh reset pageNo to 1 in
				// the meantime, it is left alone.
				if (requested > 1 && pageNo == requested) {
					pageNo = requested - 1;
				}
				TalkGroupThemeActivity.this.dismissLoadingDialog();
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				T.showShort(TalkGroupThemeActivity.this, msg);

			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("pageNo", String.valueOf(pageNo));
		// Every page asks for 15 topics.
		reqParms.put("pageSize", String.valueOf(15));
		reqParms.put("token", getToken());
		ApiRequest request = new ApiRequest(
				"common.commonTag.findDiscussionGroupList",
				reqParms, callback);
		request.send(this);
	}

	private void createTheme(String name) {
		this.showLoadingDialog();
		BaseRequest<CommonTagBean> callback = new BaseRequest<CommonTagBean>(
				this) {
			@Override
			public void onSuccess(ResultBaseBean<CommonTagBean> data) {
				TalkGroupThemeActivity.this.dismissLoadingDialog();

				// The created tag opens the invite screen. A null tag only dismisses the loading
				// dialog.
				CommonTagBean commonTag = data.getData();
				if (commonTag != null) {
					ActivityNavigator.openInviteMember(
							TalkGroupThemeActivity.this,
							1003,
							5, commonTag);
				}

			}

			@Override
			public void onFaild(String errorCode, String msg) {
				TalkGroupThemeActivity.this.dismissLoadingDialog();
				T.showShort(TalkGroupThemeActivity.this, msg);

			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("tagName", name);
		reqParms.put("token", getToken());
		ApiRequest request = new ApiRequest(
				"common.commonTag.insertDiscussionGroup",
				reqParms, callback);
		request.send(this);

	}

	private class ThemeAdapter extends BaseAdapter {
		/**
		 * This is the same list object as the activity's themeList.
		 */
		ArrayList<CommonTagBean> themes;

		public ThemeAdapter(ArrayList<CommonTagBean> commonTagDBList) {
			this.themes = commonTagDBList;
		}

		@Override
		public int getCount() {
			return this.themes.size();
		}

		@Override
		public Object getItem(int position) {
			return themes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.listitem_talkgroup_theme, null);
			}
			TextView tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			// The text is cleared first because recycled rows keep their old text. A null bean or
			// empty name therefore shows a blank row.
			tvName.setText("");
			CommonTagBean commonTagDB = themes.get(position);
			if (commonTagDB != null) {
				String tagName = commonTagDB.getTagName();
				if (!StringUtils.isEmpty(tagName)) {
					tvName.setText(tagName);
				}
			}
			return convertView;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code from the invite screen keeps the topic list open.
		if (requestCode == 1003) {// 邀请成员加入新建讨论组
			if (resultCode == RESULT_OK) {
				this.finish();
			}
		}
	}
}
