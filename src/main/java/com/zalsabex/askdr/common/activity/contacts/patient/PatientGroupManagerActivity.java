/*
 * Manages the current user's patient groups: it lists them from the local database and lets the
 * user add, delete and drag-reorder them, reflecting each change on the server. groupTags is the
 * one list that the adapter reads and every handler edits, so each edit is followed by
 * notifyDataSetChanged. Adding and deleting call the server first, and only on success update
 * groupTags and the local tag table and send the BROAD_CASE_UPDATE_PATIENT_LIST broadcast. A drop
 * reorders the list locally, then sends the new order and resyncs the address book. The title
 * bar's left button runs syncAddressBook, whose success handler finishes the screen.
 */
package com.zalsabex.askdr.common.activity.contacts.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.common.CommonTagBean;
import com.zalsabex.askdr.common.bean.contacts.PatientGroupBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.listener.GroupInputListener;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.AddressBookSyncer;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.widget.dragshortlistview.DragSortListView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 患者分组管理
 *
 */
public class PatientGroupManagerActivity extends BaseActivity {

	/**
	 * Drag-sort list whose drop and remove listeners are attached in findView.
	 */
	private DragSortListView groupListView;// 列表

	private PatientGroupAdapter groupAdapter;

	private LinearLayout addGroupLayout;// 添加分组

	/**
	 * Passed to PatientGroupAdapter by reference, so edits here appear in the list once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<CommonTagBean> groupTags;

	private int pageIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_patient_group_manager);
		findView();
		fillData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void findView() {
		addGroupLayout = (LinearLayout) findViewById(R.id.llAddGroup);
		addGroupLayout.setOnClickListener(this);
		groupListView = (DragSortListView) findViewById(R.id.lvGroupManager);
		groupListView.setDropListener(dropListener);
		groupListView.setRemoveListener(removeListener);
	}

	@Override
	protected void fillData() {
		// 绘制分组列表
		setTitle("分组管理", true);
		groupTags = new ArrayList<CommonTagBean>();
		// 重本地获取分组信息
		ChatDbUtils dataBaseOp = new ChatDbUtils();
		ArrayList<PatientGroupBean> groupList = dataBaseOp
				.getPatientGroupCounts(contex,
						BaseApplication.getSQLDatebase(contex),
						getUserInfoBean().getTid());
		// Only groups that carry a tag row are shown; entries whose getCommonTagDB() is null are
		// skipped.
		for (int i = 0; i < groupList.size(); i++) {
			PatientGroupBean groupBean = groupList.get(i);
			CommonTagDB tagDB = groupBean.getCommonTagDB();
			if (tagDB != null) {
				groupTags.add(CommonTagBean.toConvertCommonTagBean(tagDB));
			}
		}

		groupAdapter = new PatientGroupAdapter(groupTags);
		groupListView.setAdapter(groupAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.llAddGroup) {
			DialogHelper.showGroupInputDialog(this, "添加分组", "请为分组输入名称", "取消",
					"确定", "", new GroupInputListener() {
						@Override
						public void onInput(String content) {// 添加分组
							super.onInput(content);
							addGroup(content);
						}
					}).show();
		}else if(v.getId()==R.id.ivLeft){// 返回
			// Starts the sync below; its success handler is what finishes this screen.
			syncAddressBook(getToken(), app, this,"BROAD_CASE_UPDATE_PATIENT_LIST");
		}
	}

	/**
	 * 删除分组
	 */
	private void deleteGroup(final String oldContactGroupTid) {

		showLoadingDialog();
		// Both outcomes dismiss the loading dialog; a failure also shows the server's message.
		BaseRequest<String> callback = new BaseRequest<String>(this) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				// 对本地数据进行删除操作
				if (result != null) {
					int listSize = groupTags.size();
					for (int i = 0; i < listSize; i++) {
						CommonTagBean tagBean = groupTags.get(i);
						if (tagBean != null) {
							String itemTid = tagBean.getTid();
							// Only the first group whose tid matches is removed, then dropped from
							// the local tag table, and a broadcast tells the patient list to
							// refresh.
							if (itemTid.equals(oldContactGroupTid)) {
								// 删除对应的分组数据、刷新列表
								groupTags.remove(i);
								groupAdapter.notifyDataSetChanged();
								// 删除数据
								ChatDbUtils.deleteCommonTag(contex,
										oldContactGroupTid);
								// 刷新患者列表
								Intent upate = new Intent(
										"BROAD_CASE_UPDATE_PATIENT_LIST");
								sendBroadcast(upate);
								// Returning right after the removal is required: listSize was read
								// before the loop, so continuing on the shrunk list would index
								// past its end.
								return;
							}

						}

					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(contex, msg);
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("oldContactGroupTid", oldContactGroupTid);
		new ApiRequest("ucenter.usersInfo.deletePatientGroup", reqParms,
				callback).send(this);
	}

	/**
	 * 添加分组
	 * 
	 */
	private void addGroup(String tagName) {
		showLoadingDialog();
		BaseRequest<CommonTagBean> callback = new BaseRequest<CommonTagBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<CommonTagBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					CommonTagBean tagBean = result.getData();
					if (tagBean != null) {
						// New groups go to index 0, so they appear at the top of the list.
						groupTags.add(0, tagBean);
						// 刷新列表数据
						groupAdapter.notifyDataSetChanged();
						// 数据的存储
						tagBean.setTypeCode("PATIENT_GROUP");
						// Type code and name are set before conversion so the stored row is marked
						// as a patient group; it is saved with the tid returned by getTid().
						tagBean.setTypeName("患者分组");
						CommonTagDB tagDB = CommonTagBean.toConvertCommonTagDB(
								tagBean, getTid());
						ChatDbUtils.saveCommonTag(contex, tagDB);
						// 返回时刷新患者列表
						Intent upate = new Intent(
								"BROAD_CASE_UPDATE_PATIENT_LIST");
						sendBroadcast(upate);

					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(contex, msg);
				dismissLoadingDialog();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tagName", tagName);
		new ApiRequest("common.commonTag.insertPatientGroup", reqParms,
				callback).send(this);
	}
	
	/**
	 * 更新分组排序
	 */
	private void updateGroupSort(){
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				if(result!=null){
					dismissLoadingDialog(); 
					// Once the server accepts the new order, the address book is resynced through
					// AddressBookSyncer with the same refresh broadcast action.
					AddressBookSyncer.syncAddressBook(getToken(), app, PatientGroupManagerActivity.this,"BROAD_CASE_UPDATE_PATIENT_LIST");
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(contex, msg);
				dismissLoadingDialog();
			}
		};

		// commonTagTids
		StringBuffer commonTagTids = new StringBuffer("[");
		int listSize = groupTags.size();
		// 倒序拼接分组ID
		int first = listSize;
		if (listSize > 0) {
			// The loop starts at the last index.
			first = listSize - 1;
		}
		// Tids are written from the last list item to the first as a quoted, comma-separated
		// array: a list A, B, C is sent as ["C","B","A"], with no comma after the item at index 0.
		for (int i = first; i >= 0; i--) {
			CommonTagBean tagBean = groupTags.get(i);
			commonTagTids.append("\"");
			commonTagTids.append(tagBean.getTid());
			commonTagTids.append("\"");
			// 最后一个不加","
			if (i != 0) {
				commonTagTids.append(",");
			}
		}
		commonTagTids.append("]");
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("commonTagTids", commonTagTids.toString());
		new ApiRequest("common.commonTag.updatePatientGroupSort", reqParms,
				callback).send(this);
	}
	

	/**
	 * 拖动监听
	 */
	private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// The item is removed by reference and reinserted at the target index, so for A, B, C,
			// drop(0, 2) leaves B, C and then inserts A at 2, giving B, C, A; the new order is
			// then sent to the server.
			CommonTagBean commonTagDB = groupTags.get(from);
			groupTags.remove(commonTagDB);
			groupTags.add(to, commonTagDB);

			// 刷新列表
			groupAdapter.notifyDataSetChanged();
			
			// 修改服务器上的排序情况
			updateGroupSort();
		}
	};
	/**
	 * 删除监听
	 */
	private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
		public void remove(int which) {
			// Removes the row from groupTags and refreshes the list only; this listener makes no
			// server call and does not touch the local table.
			CommonTagBean commonTagDB = groupTags.get(which);
			groupTags.remove(commonTagDB);
			groupAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Adapter over the list passed in, which is groupTags itself; item ids are simply positions.
	 */
	private class PatientGroupAdapter extends BaseAdapter {
		ArrayList<CommonTagBean> tagList;

		public PatientGroupAdapter(ArrayList<CommonTagBean> commonTagList) {
			this.tagList = commonTagList;
		}

		@Override
		public int getCount() {
			return tagList.size();
		}

		@Override
		public Object getItem(int position) {
			return tagList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused when offered, and the name and delete listener are rebound each
			// time, so a recycled row acts on the tag now at its position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.listview_patient_group_manager, null);
			}
			ImageView ivDel = (ImageView) convertView.findViewById(R.id.ivDel);
			TextView tvName = (TextView) convertView
					.findViewById(R.id.tvName);

			final CommonTagBean commonTagDB = tagList.get(position);
			if (commonTagDB != null) {
				tvName.setText(commonTagDB.getTagName());
			}
			ivDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.showSimpleDialog(PatientGroupManagerActivity.this, "温馨提示", "确认删除该分组?",
							new DialogListener() {
								@Override
								public void onConfirm() {// 确认删除
									// The tid comes from the tag captured when this row was bound.
									deleteGroup(commonTagDB.getTid());
								}

								@Override
								public void onClose() {
									
								}

								@Override
								public void onCancel() {
									
								}
							}).show();
				}
			});

			return convertView;
		}

	}
	
	
	
	/**
	 * 
	 * 同步通信录
	 */
	public void syncAddressBook(String token, final BaseApplication app,
			final Activity contex,final String broadAction) {

		// Falls back to an empty user id when there is no login or user info, so the status keys
		// below become the bare type names.
		String userID ="";
		 LoginInfoBean infoBean = app.getLoginInfoBean();
		if(infoBean!=null){
		    UserInfoBean userInfoBean = infoBean.getUserInfo();
		    if(userInfoBean!=null){
		    	userID = userInfoBean.getTid();
		    }
		}
		final String userIDTmp = userID;
		// 请求接口，保存通信录，更新初始化时间间隔
		BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
				dismissLoadingDialog();
				// 更新状态库
				StatusDBDao dbDao = BaseApplication.getDaoSession(contex)
						.getStatusDBDao();
				final StatusDBOperator dbOperator = new StatusDBOperator(dbDao,
						BaseApplication.getDaoSession(contex));
				if (result != null) {
					// 获取服务器时间字段，并且修改更新时间
					Long systemTime = result.getSystemTime();
					// Stays true unless one of the save calls throws; a missing CommService also
					// leaves it true.
					boolean isSuccess =true;
					SyncAddressBookBean syncBean = result.getData();
					if (syncBean != null) {
						try {
							CommService commService = app.getCommService();
							if (commService != null) {
								commService.saveAddressBookList(syncBean,userIDTmp);
								commService.initCommonTagData(syncBean.getT_common_tag(),userIDTmp);
								commService.savePatientIll(syncBean,userIDTmp);
								commService.saveUserGroups(syncBean,userIDTmp);
								commService.saveUserGroupMembers(syncBean,userIDTmp);
								commService.saveUserInfos(syncBean,userIDTmp);
								commService.saveProjects(syncBean,userIDTmp);
								
							}
						} catch (Exception e) {
							isSuccess = false;
						}

					}// 更新状态库
					// The running flag is reset to UNLOADING whether or not the saves succeeded,
					// so a later call can start a new sync.
					dbOperator.updateStatusByType(
							"STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
							"UNLOADING");
					Intent intentPatient = new Intent(broadAction);
					// Only a full success stores the server's system time as the new sync point,
					// broadcasts with INTENT_DATA set to -1 and finishes this activity; after a
					// failed save the old sync time is kept, so the next sync asks from the
					// earlier point.
					if(isSuccess){
						// 保存更新时间
						dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME"+userIDTmp,String.valueOf(systemTime));
						intentPatient.putExtra("INTENT_DATA", -1);
						contex.sendBroadcast(intentPatient);
						finish();
					}
					
				}
			}

			@Override
			public void onFaild(String code, String msg) {

			}
		};
		/**
		 * 读取上次同步时间
		 */
		String updateTimeValue = "0";
		// The last sync time is read from the status row keyed by STATUS_TYPE_SYNC_ADDRESS_TIME
		// plus the user id; "0" is sent when no row exists or its status is empty.
		StatusDBDao dbDao = BaseApplication.getDaoSession(contex)
				.getStatusDBDao();
		StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao,
				BaseApplication.getDaoSession(contex));
		StatusDB statusDB = statusDBOperator
				.getItemByField(StatusDBDao.Properties.Type
						.eq("STATUS_TYPE_SYNC_ADDRESS_TIME"+userID));
		if (statusDB != null) {
			String status = statusDB.getStatus();
			if (!StringUtils.isEmpty(status)) {
				updateTimeValue = status;
			}
		}

		/**
		 * 是否在更新，如果是在更新，则不在更新 如果不是在更新，则在更新
		 */
		String isUpdating = "UNLOADING";
		// If no matching row is found, or its status is empty, the flag stays UNLOADING and a sync
		// may start.
		StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(contex,
				StatusDBDao.Properties.Status
						.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
		if (statusDBUpdate != null) {
			String stateStr = statusDBUpdate.getStatus();
			if (!StringUtils.isEmpty(stateStr)) {
				isUpdating = statusDBUpdate.getStatus();
			}
		}

		// A request goes out only while the flag reads UNLOADING; the flag is set to LOADING
		// before sending, and the success handler sets it back.
		if (isUpdating.equals("UNLOADING")) {
			// 更新状态库
			statusDBOperator.updateStatusByType(
					"STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
					"LOADING");
			// 请求接口，保存通信录
			HashMap<String, String> reqParms = new HashMap<String, String>();
			// updateTime carries the stored sync time, so the server is asked for changes since
			// that point.
			reqParms.put("updateTime", updateTimeValue);
			reqParms.put("token", getToken());
			new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList",
					reqParms, callback).send(contex, true);
		}
	}

}
