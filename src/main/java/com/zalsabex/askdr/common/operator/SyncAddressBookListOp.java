/*
 * Runs an incremental sync of the address book. It reads the current user's last sync time and a
 * shared LOADING/UNLOADING flag from the status table. Only when the flag is UNLOADING does it set
 * the flag to LOADING and post the request with that time. On success the callback saves each part
 * of the response through CommService, stores the server time only if every save succeeded, resets
 * the flag and broadcasts. On failure it also resets the flag, so a later call can sync again.
 */
package com.zalsabex.askdr.common.operator;

import android.app.Activity;
import android.content.Intent;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.HashMap;

public class SyncAddressBookListOp {

	/**
	 * @param token
	 * @param app
	 * @param contex
	 * @param broadAction
	 *            发送通知的通道数组
	 */
	public static void syncAddressBookList(final String token, final BaseApplication app,final  Activity contex,
			final String... broadAction) {
		// An empty ID is used when there is no login or user info, and then the time key carries
		// no user suffix.
		String userID = "";
		LoginInfoBean infoBean=app.getLoginInfoBean();
		if(infoBean!=null){
			UserInfoBean userInfoBean=infoBean.getUserInfo();
			if(userInfoBean!=null){
				userID=userInfoBean.getTid();
			}
		}
		// Copied into a final local so the anonymous callback can read it.
		final String userIDTmp =userID;
		RequestResultCallback<SyncAddressBookBean> callback = new RequestResultCallback<SyncAddressBookBean>(
				contex) {

			@Override
			public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
				StatusDBDao statusDBDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
				StatusDBOperator statusDBOperator = new StatusDBOperator(
						statusDBDao,BaseApplication.getDaoSession(contex));
				if (result != null) {
					// 更新同步结束时间
					Long systemTime = result.getSystemTime();
					// Starts true, so a response with no data or no CommService still counts as
					// success, advances the stored time and triggers the broadcasts.
					boolean isSuccess = true;

					// 保存同步数据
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
							}
						} catch (Exception e) {
							isSuccess = false;
						}
					}
					// The server system time is stored as the next incremental updateTime for this
					// user, once every save step finished.
					if (isSuccess) {
						statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME"+userIDTmp,
								String.valueOf(systemTime));
					}
					// 更新同步状态
					statusDBOperator.updateStatusByType(
							"STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
							"UNLOADING");

					// 发送广播，刷新界面
					if(broadAction!=null){
						// Broadcasts go out only on success, each carrying INTENT_DATA -1; after a
						// failed save the loop sends nothing.
						for (int i = 0; i < broadAction.length; i++) {
							Intent intentPatient = new Intent(broadAction[i]);
							if (isSuccess) {
								intentPatient.putExtra("INTENT_DATA",
										-1);
								contex.sendBroadcast(intentPatient);
							}
						}
					}

				}
			}

			@Override
			public void onFaild(String code, String msg) {
				StatusDBOperator statusDBOperator = new StatusDBOperator(
						BaseApplication.getDaoSession(contex).getStatusDBDao(),BaseApplication.getDaoSession(contex));
				statusDBOperator.updateStatusByType(
						"STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
						"UNLOADING");
			}
		};

		// Zero is sent when no earlier sync time is stored for this user.
		String updateTimeValue = "0";
		StatusDBDao statusDBDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
		// 获取最后更新时间
		StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao,BaseApplication.getDaoSession(contex));
		// The time key includes the user ID, so each user keeps their own starting point, while
		// the LOADING flag is one key shared by all users.
		StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME"+userID));
		if (statusDB != null) {
			String status = statusDB.getStatus();
			if (!StringUtils.isEmpty(status)) {
				updateTimeValue = status;
			}
		}

		// check 当前数据库状态
		String isUpdating = "UNLOADING";
		// This query filters on the Type column, matching how the state row is written.
		StatusDB statusDBUpdate = DataBaseOp.queryStausByField(
				contex,
				StatusDBDao.Properties.Type
						.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
		// A missing or empty state row counts as UNLOADING, so the first call with no stored state
		// goes ahead and syncs.
		if (statusDBUpdate != null) {
			String stateStr = statusDBUpdate.getStatus();
			if (!StringUtils.isEmpty(stateStr)) {
				isUpdating = statusDBUpdate.getStatus();
			}
		}

		// 同步通信录
		if (isUpdating.equals("UNLOADING")) {
			// 设置为更新状态
			statusDBOperator.updateStatusByType(
					"STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
					"LOADING");
			// The flag was set to LOADING just before this, so calls made before the callback
			// resets it skip the request.
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("updateTime", updateTimeValue);
			reqParms.put("token", token);
			RequestHandler rh = new RequestHandler(
					"ucenter.addressBookList.dataSyncAddressBookList",
					reqParms, callback);
			rh.post(contex, true);
		}
	}
}
