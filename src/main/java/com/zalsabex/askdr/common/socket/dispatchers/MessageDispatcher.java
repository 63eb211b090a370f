/*
 * Handles incoming MessageType.Notify messages for the logged-in user, and does nothing unless the
 * application, login info, user info and a non-empty own tid all exist. Module 2000 type 9001
 * forces a logout, and module 800 type 2003 only resyncs the address book. Every other
 * notification is stored as a MessageDB row whose read state depends on the screen the application
 * marks as current, and it is broadcast to receivers. Follow-up work keyed by module and type may
 * update the cached login info or call syncAddressBookList. That method shares two status rows
 * with its callbacks: a per-user last-sync time and a LOADING/UNLOADING flag that blocks a second
 * request while one is pending.
 */
package com.zalsabex.askdr.common.socket.dispatchers;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.socket.base.Dispatcher;
import com.zalsabex.askdr.common.socket.interfaces.Do;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;

import java.util.HashMap;
import java.util.List;

@Dispatcher
public class MessageDispatcher implements Do<MessageType.Notify, Object> {

	@Override
	public Object type() {
		// The dispatch key is this class object itself, not a numeric message type as in
		// TextDispatcher.
		return MessageDispatcher.class;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public Object doIt(MessageType.Notify notify) {
		// Every path returns null, so callers get nothing back and all results are side effects:
		// database writes, replies through CommService and broadcasts.
		BaseApplication baseApplication = BaseApplication.getInstance();
		if (baseApplication != null) {
			LoginInfoBean loginInfoBean = baseApplication.getLoginInfoBean();
			if (loginInfoBean != null) {
				String token = loginInfoBean.getToken();
				UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
				if (userInfoBean != null) {
					String ownTID = userInfoBean.getTid();
					if (!StringUtils.isEmpty(ownTID)) {
						// This null check runs only after the login checks pass; with no logged-in
						// user a null notify also falls through to the final return null.
						if (notify == null) {
							return null;
						}
						String module = notify.getModule();
						int notifyType = notify.getType();
						// Requires getModule() to be non-null because equals is called on it. On
						// the forced-logout path the notification is not stored: the code logs
						// out, sends the content to this package only, and replies READ.
						if (module.equals("2000") && notifyType == 9001) {// 被踢出环信
							HuanxinHelper.logout();
							String content = notify.getContent();
							Intent intent = new Intent("BROAD_CASE_LOGIN_EXCEPTION");
							intent.setPackage(baseApplication.getPackageName());
							intent.putExtra("INTENT_DATA", content);
							BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent);
							CommService commService = baseApplication.getCommService();
							if (commService != null) {
								commService.replyMessageRead(notify.getModule(), notify.getTid(), MessageType.Reply.Type.READ, null);
							}
							return null;
						} else if (module.equals("800") && notifyType == 2003) {// 自己被踢出聊天组
							// Here no MessageDB row is saved and no reply is sent; the code only
							// resyncs and then refreshes four receivers.
							syncAddressBookList(token, baseApplication, baseApplication.getApplicationContext(), "BROAD_CASE_MESSAGE_LIST_RECEIVE", "BROAD_CASE_UPDATE_TALK_GROUP_LIST",
									"BROAD_CASE_CHAT_DATA_TALKGROUP", "BROAD_CASE_PATIENT_GROUP_MANAGER");
						} else {
							// Each field is copied from the notification, and numeric fields
							// (type, act, createTime, displayMode) are stored as strings.
							MessageDB o = new MessageDB();
							o.setTid(notify.getTid());
							o.setOwn_id(userInfoBean.getTid());
							o.setBindSender(notify.getBindSender());
							o.setBindReciver(notify.getBindReciver());
							o.setContent(notify.getContent());
							o.setModule(notify.getModule());
							o.setType(String.valueOf(notify.getType()));
							o.setAct(String.valueOf(notify.getAct()));
							o.setExtra(notify.getExtra());
							o.setHint(notify.getHint());
							o.setPushAlert(notify.getPushAlert());
							o.setFromID(notify.getFromId());
							o.setToID(notify.getToId());
							o.setCreateTime(String.valueOf(notify.getCreateTime()));
							String bindSender = notify.getBindSender();// 发送者
							String bindReciver = notify.getBindReciver();// 接收者
							L.i("-------------bindReciver-----------" + bindReciver);
							String currUserTID = userInfoBean.getTid();
							// This is true only when the logged-in tid equals bindSender; an empty
							// own tid leaves it false.
							boolean isSender = false;
							if (!StringUtils.isEmpty(currUserTID)) {
								if (currUserTID.equals(bindSender)) {
									isSender = true;
								}
							}
							/** 根据自己发出时isSend=2,待接受=1,已阅读=2 */
							int state = 1;
							// The default for an incoming message is state 1 with a RECIVED reply.
							// For example, a message from X while currModule is "200" and
							// currToUserID is "X" becomes state 2 with READ; if currToUserID is
							// "Y" it stays 1 with RECIVED.
							MessageType.Reply.Type replystate = MessageType.Reply.Type.RECIVED;
							// Messages the user sent are marked state 2 and skip the else branch,
							// so no reply goes back to the server for them.
							if (isSender) {
								state = 2;
							} else {
								// An empty currModule leaves the defaults in place; each branch
								// below upgrades the message to read only for its own screen.
								if (!StringUtils.isEmpty(baseApplication.currModule)) {
									if ("200".equals(baseApplication.currModule)) {// 正在聊天中
										if (!StringUtils.isEmpty(baseApplication.currToUserID) && baseApplication.currToUserID.equals(bindSender)) {
											// 如果有新消息来，》 正在聊天的用户 ===发送者
											state = 2;
											replystate = MessageType.Reply.Type.READ;
										}
									} else if ("800".equals(baseApplication.currModule)) {// 正在聊天组中
										TalkGroupBean currTalkGroupBean = baseApplication.currTalkGroupBean;
										if (currTalkGroupBean != null) {
											UserGroupDB userGroupDB = currTalkGroupBean.getUserGroupDB();
											if (userGroupDB != null) {
												String chatID = userGroupDB.getTid();
												if (!StringUtils.isEmpty(chatID)) {
													// A group message counts as read when the open
													// group's tid matches either side, since the group
													// tid may appear as receiver or sender.
													if (chatID.equals(bindReciver) || chatID.equals(bindSender)) {
														// 正在聊天中
														// 如果有新消息来，》 正在聊天的组 ===发送*/接收者
														state = 2;
														replystate = MessageType.Reply.Type.READ;
													}
												}
											}
										}
									} else if ("900".equals(baseApplication.currModule)) {// 正在聊天组助手中
										// 如果有新消息来，》 正在聊天的组助手
										state = 2;
										// While module 900 is current, every incoming message
										// counts as read, without any check of sender or group.
										replystate = MessageType.Reply.Type.READ;
									} else if ("1000".equals(baseApplication.currModule)) {// 正在聊天中
										state = 2;
										replystate = MessageType.Reply.Type.READ;
										// This broadcast, like the list refresh below, has no
										// setPackage, unlike the message-receive broadcast.
										Intent sysmteReceive = new Intent("BROAD_CASE_SYSTEM_MESSAGE");
										baseApplication.sendBroadcast(sysmteReceive);
									}
								}
								// The reply carries the notification's module and tid; it is
								// RECIVED unless a screen match above changed it to READ.
								CommService commService = baseApplication.getCommService();
								if (commService != null) {
									commService.replyMessageRead(notify.getModule(), notify.getTid(), replystate, null);
								}
							}
							o.setState(String.valueOf(state));
							o.setDisplayMode(String.valueOf(notify.getDisplayMode()));
							// The broadcasts and all follow-up work below depend on this save
							// returning a row; a null result ends the handling silently.
							RelationDB saveMessageRelation = ChatDbUtils.saveMessageRelation(BaseApplication.getInstance().getApplicationContext(), o);
							if (saveMessageRelation != null) {
								long idd = saveMessageRelation.getId();
								// The relation id is set before the broadcast so that receivers
								// get the saved row's id inside INTENT_DATA.
								o.setRelationId(String.valueOf(saveMessageRelation.getId()));
								Intent intent = new Intent();
								intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
								intent.setPackage(BaseApplication.getInstance().getPackageName());
								intent.putExtra("INTENT_DATA", o);
								BaseApplication.getInstance().sendBroadcast(intent);

								Intent intent2 = new Intent();
								intent2.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
								BaseApplication.getInstance().sendBroadcast(intent2);

								// Follow-up actions are chosen by module and type. Each
								// syncAddressBookList call names the broadcast actions that fire
								// only after a successful sync.
								if (module.equals("200")) {// 好友关系
									if (notifyType == 999) {// 选中患者关注和取消关注医生
										// 初始化通讯录
										syncAddressBookList(token, baseApplication, baseApplication.getApplicationContext(), "BROAD_CASE_MESSAGE_LIST_RECEIVE", "BROAD_CASE_UPDATE_PATIENT_LIST");
									} else if (notifyType == 9) {// 根据患者发布的病情“我的需求”，医生给与的推荐

										Intent patientIntent2 = new Intent("BROAD_CASE_WATCH_PUBLISH_PATIENT");
										baseApplication.sendBroadcast(patientIntent2);

										// 发布咨询 医生端接受到消息
										Intent patientIntent = new Intent("BROAD_CASE_WATCH_PUBLISH_DOCTOR");
										baseApplication.sendBroadcast(patientIntent);
									}
								} else if (module.equals("800")) {// 聊天组
									// Types 2000 and 2001 refresh the same two receivers.
									if (notifyType == 2000) {// 邀请达人/患者进群
										syncAddressBookList(token, baseApplication, baseApplication.getApplicationContext(), "BROAD_CASE_UPDATE_TALK_GROUP_LIST", "BROAD_CASE_CHAT_DATA_TALKGROUP");
									} else if (notifyType == 2001) {// 加群申请-同意，更新本地数据库和跳转到聊天界面
										syncAddressBookList(token, baseApplication, baseApplication.getApplicationContext(), "BROAD_CASE_UPDATE_TALK_GROUP_LIST", "BROAD_CASE_CHAT_DATA_TALKGROUP");
									} else if (notifyType == 2002) {// 管理员设置/更改群记录
										syncAddressBookList(token, baseApplication, baseApplication.getApplicationContext(), "BROAD_CASE_MESSAGE_LIST_RECEIVE", "BROAD_CASE_UPDATE_TALK_GROUP_LIST", "BROAD_CASE_CHAT_DATA_TALKGROUP",
												"BROAD_CASE_PATIENT_GROUP_MANAGER");
									} else if (notifyType == 2004) {// 删除群成员
										syncAddressBookList(token, baseApplication, baseApplication.getApplicationContext(), "BROAD_CASE_MESSAGE_LIST_RECEIVE", "BROAD_CASE_UPDATE_TALK_GROUP_LIST", "BROAD_CASE_CHAT_DATA_TALKGROUP");
									} else if (notifyType == 2005) {// 群主解散群组
										syncAddressBookList(token, baseApplication, baseApplication.getApplicationContext(),
												"BROAD_CASE_MESSAGE_LIST_RECEIVE", "BROAD_CASE_UPDATE_TALK_GROUP_LIST");
									} else if (notifyType == 2006) {// 批量加群
										syncAddressBookList(token, baseApplication, baseApplication.getApplicationContext(), "BROAD_CASE_MESSAGE_LIST_RECEIVE", "BROAD_CASE_UPDATE_TALK_GROUP_LIST", "BROAD_CASE_CHAT_DATA_TALKGROUP",
												"BROAD_CASE_PATIENT_GROUP_MANAGER");
									}
								} else if (module.equals("900")) {// 聊天组助手
									// 消息列表已经刷新,在聊天组助手聊天界面，接收
								} else if (module.equals("1300")) {// 退出登录
								} else if (module.equals("300")) {// 用户信息
								} else if (module.equals("400")) {// 搜索查询
								} else if (module.equals("500")) {// 关注列表
								} else if (module.equals("600")) {// 圈子广场
								} else if (module.equals("700")) {// 推荐达人
								} else if (module.equals("1000")) {// 系统代理
									if (notifyType == 3001) {
										// Types 3001 and 3002 set isPass to 3 and 2 on the cached
										// user, write the login info back to the application, and
										// then tell receivers to reload user info.
										userInfoBean.setIsPass(3);
										loginInfoBean.setUserInfo(userInfoBean);
										baseApplication.setLoginInfoBean(loginInfoBean);

										Intent intent3 = new Intent("BROAD_CASE_UPDATE_USER_INFO");
										BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent3);

									} else if (notifyType == 3002) {
										userInfoBean.setIsPass(2);
										loginInfoBean.setUserInfo(userInfoBean);
										baseApplication.setLoginInfoBean(loginInfoBean);

										Intent intent3 = new Intent("BROAD_CASE_UPDATE_USER_INFO");
										BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent3);

									} else if (notifyType == 2006) {// 批量加群
										syncAddressBookList(token, baseApplication, baseApplication.getApplicationContext(), "BROAD_CASE_MESSAGE_LIST_RECEIVE", "BROAD_CASE_UPDATE_TALK_GROUP_LIST", "BROAD_CASE_CHAT_DATA_TALKGROUP",
												"BROAD_CASE_PATIENT_GROUP_MANAGER");
									} else if (notifyType == 1502 || notifyType == 1501) {
										// Types 1501 and 1502 resync and then refresh three
										// project-related receivers.
										syncAddressBookList(token, baseApplication, baseApplication.getApplicationContext(), "BROAD_CASE_WORK_BENCH", "BROAD_CASE_PROJECT_LIST", "BROAD_CASE_PROJECT_DETAIL");
									}
								} else if (module.equals("1200")) {// 问答交互
								} else if (module.equals("1100")) {// 教育交互
								} else {
								}
								boolean isLog = true;
								String typeUrl = notify.getHint();
								String innerLinkStr = notify.getContent();
								if ("200".equals(module)) {// 好友关系
									if (5 == notifyType || 9 == notifyType || 10 == notifyType || 11 == notifyType) {
										if (!StringUtils.isEmpty(innerLinkStr)) {
											try {
												// 进行base64转换解码
												MessageType.InnerLink innerLink = MessageType.InnerLink.parseFrom(QEncodeUtil.base64Decode(innerLinkStr));
												if (innerLink != null) {
													String content = innerLink.getContent();
													if (!StringUtils.isEmpty(content)) {
													}
												}
											} catch (Exception e) {
											}
										}
									}
								} else if ("800".equals(module)) {// 聊天组
									if (2001 == notifyType || 2002 == notifyType || 2003 == notifyType || 2004 == notifyType || 2005 == notifyType || 2006 == notifyType || 2006 == notifyType || 22 == notifyType) {
										isLog = false;
									}
								} else if ("900".equals(module)) {// 聊天组助手
								} else if ("1000".equals(module) || "1300".equals(module) || "1100".equals(module)) {// 系统消息/其他/教育交互
									if (5 == notifyType || 11 == notifyType || 3001 == notifyType || 3002 == notifyType) {
										if (!StringUtils.isEmpty(innerLinkStr)) {
											try {
												// 进行base64转换解码
												MessageType.InnerLink innerLink = MessageType.InnerLink.parseFrom(QEncodeUtil.base64Decode(innerLinkStr));
												if (innerLink != null) {
													String content = innerLink.getContent();
													if (!StringUtils.isEmpty(content)) {
													}
												}
											} catch (Exception e) {
											}
										}
									} else if (2006 == notifyType) {
										isLog = false;
									}
								} else {
								}
							}
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * 程序是否已被切到后台
	 * 
	 * @return 栈顶界面不属于本程序时为true
	 */
	public static boolean isApplicationBroughtToBackground(final Context context) {
		// Only the top running task is read. The method returns true when that task's top activity
		// belongs to another package, and false when the list is empty.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 同步通讯录接口
	 */
	public static void syncAddressBookList(String token, final BaseApplication app, final Context contex, final String... broadAction) {
		// userID stays empty when login info or user info is missing; it is used as the suffix of
		// the per-user sync-time key.
		String userID = "";
		LoginInfoBean loginInfoBean = app.getLoginInfoBean();
		if (loginInfoBean != null) {
			UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
			if (userInfoBean != null) {
				userID = userInfoBean.getTid();
			}
		}
		// This final copy lets the anonymous callback use the user id when it saves rows and
		// writes the sync time.
		final String userIDTmp = userID;

		// The callback is built up front but is only used if the flag check below lets a request
		// go out.
		BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
				StatusDBDao statusDBDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
				StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao, BaseApplication.getDaoSession(contex));
				if (result != null) {
					// The server's systemTime becomes the next updateTime, which makes later syncs
					// incremental. For example, the first call sends "0"; if the response has
					// systemTime 12345, "12345" is stored and sent next time.
					Long systemTime = result.getSystemTime();
					boolean isSuccess = true;
					SyncAddressBookBean syncBean = result.getData();
					if (syncBean != null) {
						// The save steps run in a fixed order, and an exception in any of them
						// skips the rest, shows a toast and sets isSuccess to false. In that case
						// the sync time is not advanced and no broadcasts fire.
						try {
							CommService commService = app.getCommService();
							if (commService != null) {
								commService.saveAddressBookList(syncBean, userIDTmp);
								commService.initCommonTagData(syncBean.getT_common_tag(), userIDTmp);
								commService.savePatientIll(syncBean, userIDTmp);
								commService.saveUserGroups(syncBean, userIDTmp);
								commService.saveUserGroupMembers(syncBean, userIDTmp);
								commService.saveUserInfos(syncBean, userIDTmp);
								commService.saveProjects(syncBean, userIDTmp);
							}
						} catch (Exception e) {
							isSuccess = false;
							T.showShort(contex, "初始化通讯录失败");
						}
					}
					// 同步地址本时间 宏 与用户id拼接, only when every save step finished
					if (isSuccess) {
						statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME" + userIDTmp, String.valueOf(systemTime));
					}
					// The flag is cleared on success even when data is null; onFaild clears it
					// as well.
					statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
					if (broadAction != null) {
						for (int i = 0; i < broadAction.length; i++) {
							Intent intentPatient = new Intent(broadAction[i]);
							if (isSuccess) {
								// Each requested action is broadcast with INTENT_DATA set to -1,
								// only after success, and without a package restriction.
								intentPatient.putExtra("INTENT_DATA", -1);
								contex.sendBroadcast(intentPatient);
							}
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// On failure only the flag is reset, so the stored time is unchanged and the next
				// call asks again from the same updateTime.
				StatusDBOperator statusDBOperator = new StatusDBOperator(BaseApplication.getDaoSession(contex).getStatusDBDao(), BaseApplication.getDaoSession(contex));
				statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "UNLOADING");
			}
		};
		// "0" is sent when no sync time has been stored for this user yet.
		String updateTimeValue = "0";
		StatusDBDao statusDBDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
		StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao, BaseApplication.getDaoSession(contex));
		StatusDB itemByField = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME" + userID));
		if (itemByField != null) {
			String status = itemByField.getStatus();
			if (!StringUtils.isEmpty(status)) {
				updateTimeValue = status;
			}
		}

		// A missing or empty flag row counts as UNLOADING, so the first sync on a fresh database
		// goes ahead.
		String isUpdating = "UNLOADING";
		// This lookup matches the flag name in the Type column, where updateStatusByType
		// writes it.
		StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(contex, StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
		if (statusDBUpdate != null) {
			String stateStr = statusDBUpdate.getStatus();
			if (!StringUtils.isEmpty(stateStr)) {
				isUpdating = statusDBUpdate.getStatus();
			}
		}

		// If a request is still pending (LOADING), this call does nothing at all, and its
		// broadcast actions never fire. The flag is set before sending, and the callbacks reset
		// it.
		if (isUpdating.equals("UNLOADING")) {
			// 标记为同步中
			statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE", "LOADING");
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("updateTime", updateTimeValue);
			reqParms.put("token", ServiceApplyHelper.getToken());

			new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList", reqParms, callback).send(contex, true);
		}

	}
}
