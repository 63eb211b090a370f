/*
 * Pulls address-book changes from the server and stores them locally, using a status table both
 * for the last sync time and for a LOADING/UNLOADING flag. syncAddressBook reads the stored time
 * for the current user. Only if the flag reads UNLOADING does it set the flag to LOADING and send
 * the request with that time as updateTime. The anonymous BaseRequest then runs the CommService
 * save steps and stores the server's system time as the new sync time when no step threw. It then
 * resets the flag to UNLOADING and broadcasts each given action. onFaild only resets the flag.
 */
package com.zalsabex.askdr.common.util;

import android.app.Activity;
import android.content.Intent;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.HashMap;

public class AddressBookSyncer {
	
	/**
	 * 同步通讯录
	 */
	public static void syncAddressBook(String token,BaseApplication app,final Activity contex, final String... broadAction){
	        	         
	    	// userID comes from the logged-in user's tid when one is present; it suffixes the time
	    	// key, so each user keeps a separate last-sync time.
	    	String userID = "";
	    	LoginInfoBean infoBean = app.getLoginInfoBean();
	    	if (infoBean != null)
			{
	    		UserInfoBean userInfoBean = infoBean.getUserInfo();
	    		if (userInfoBean != null)
	    		{
	    			userID = userInfoBean.getTid();
	    		}
			}
	    	
	    // A final copy is needed because the anonymous callback captures it, and onSuccess must
	    // write the same key that was read before the request.
	    final String userIDTmp = userID;
	    	
	    	
	    	BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(contex) {
				
				@Override
				public void onSuccess(ResultBaseBean<SyncAddressBookBean> resultBean) {           
					StatusDBDao dbDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
					StatusDBOperator dbOperator = new StatusDBOperator(dbDao,BaseApplication.getDaoSession(contex));
				 
					if (resultBean != null)
					{
						Long systemTime = resultBean.getSystemTime();
						
						boolean isSuccess = true;
						
						//2、保存
						SyncAddressBookBean syncBean = resultBean.getData();
						if (syncBean != null)
						{
							// The steps run in this order; if one throws, the steps before it have
							// already saved and the rest are skipped.
							try {
								CommService commService = app.getCommService();
								if (commService != null)
								{
									
									 commService.saveAddressBookList(syncBean, userIDTmp);
									 commService.initCommonTagData(syncBean.getT_common_tag(),userIDTmp); // 初始化标签数据
			        				 commService.savePatientIll(syncBean, userIDTmp);
			 						 commService.saveUserGroups(syncBean, userIDTmp);
			 						 commService.saveUserGroupMembers(syncBean, userIDTmp);
			 						 commService.saveUserInfos(syncBean, userIDTmp);
			 						 commService.saveProjects(syncBean, userIDTmp);
								}

						  } catch (Exception e) {
							// A failed step leaves the stored sync time unchanged, so the next
							// sync sends the older updateTime again.
							isSuccess = false;
						}
					}
					
					// 记录更新的时间(记录系统时间), only when every save step finished
					if (isSuccess)
					{
						// For example, a systemTime of 12345 is stored as "12345" and is sent as
						// updateTime on the next call.
						dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME"+userIDTmp, systemTime+"");
					}
					
					//3、标志更新完成 
					dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
					
					//4、发送通知
					if (broadAction != null)
					{
						// Receivers are notified only when the save succeeded; each one gets its
						// action with INTENT_DATA set to -1.
						for (int i = 0; i < broadAction.length; i++) {
							
							Intent intentPatient = new Intent(broadAction[i]);
							if (isSuccess)
							{
								intentPatient.putExtra("INTENT_DATA", -1);
								contex.sendBroadcast(intentPatient);
							}
							
						
						}
					}
					

					

					 
					}
				}
				
				@Override
				public void onFaild(String errcode, String errmsg) {
					// Resetting the flag on failure lets a later call start a new sync.
					new StatusDBOperator(BaseApplication.getDaoSession(contex).getStatusDBDao(),BaseApplication.getDaoSession(contex)).updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
				}
			};
				   
			
			
			// Falls back to "0" when no stored time exists or the stored one is empty.
			String updateTimeValue = "0";
			//1、获取上次更新时间信息
			StatusDBDao dbDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
			StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao,BaseApplication.getDaoSession(contex));
			StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME"+userID));
			if (statusDB != null)
			{
			 	String status = statusDB.getStatus();
			 	if (!StringUtils.isEmpty(status))
			 	{
					updateTimeValue = status;
			 	}
			}
			//2、获取更新状态
			String isUpdating = "UNLOADING";
			// This lookup matches the Type column, where updateStatusByType writes the flag.
			StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(contex, StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
			if (statusDBUpdate != null)
			{
		     String stateStr = statusDBUpdate.getStatus();
		     if (!StringUtils.isEmpty(stateStr))
		     {
		    	 isUpdating = statusDBUpdate.getStatus();
		     }
			}
			
			// Only one sync can start at a time: the flag is set to LOADING before the request and
			// set back to UNLOADING in onSuccess and onFaild.
			if (isUpdating.equals("UNLOADING"))
			{
				//3、标记为更新中
				statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "LOADING");
				
		        //4、开始更新
				HashMap<String, String> reqParms = new HashMap<>();
				reqParms.put("updateTime", updateTimeValue);
				reqParms.put("token", ServiceApplyHelper.getToken());
				// send starts the request, and its outcome lands in onSuccess or onFaild above,
				// both of which set the flag back to UNLOADING.
				new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList", reqParms, callback).send(contex, true);
			    
			}
		}
}
