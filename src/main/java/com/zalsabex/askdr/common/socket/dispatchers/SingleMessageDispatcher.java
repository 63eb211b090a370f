/*
 * Stores each incoming MessageType.Notify as a MessageDB row, using the state carried in the
 * notification, broadcasts it, and posts a system notification that opens WelcomeActivity. The
 * notification shows the other party's contact name, the unread count and a text preview.
 * Afterwards the same notification is passed to the dispatcher that Client.getDispatcher returns
 * for its numeric type, and that dispatcher's result becomes the return value.
 */
package com.zalsabex.askdr.common.socket.dispatchers;

import android.content.Context;
import android.content.Intent;

import com.zalsabex.askdr.common.activity.main.WelcomeActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.NotificationHelper2;
import com.zalsabex.askdr.common.socket.base.Client;
import com.zalsabex.askdr.common.socket.base.Dispatcher;
import com.zalsabex.askdr.common.socket.interfaces.Do;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

@Dispatcher
public class SingleMessageDispatcher implements Do<MessageType.Notify, Object> {

	@Override
	public Object type() {
		// The dispatch key is this class object rather than a numeric message type.
		return SingleMessageDispatcher.class;
	}

	@Override
	public Object doIt(MessageType.Notify notify) {
		BaseApplication baseApplication = BaseApplication.getInstance();
		if (baseApplication != null) {
			LoginInfoBean loginInfoBean = baseApplication.getLoginInfoBean();
			if (loginInfoBean != null) {
				UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
				if (userInfoBean != null) {
					String ownTID = userInfoBean.getTid();
					if (!StringUtils.isEmpty(ownTID)) {
						// The dispatcher is looked up by the notification's numeric type, and it
						// runs at the end whether or not the row was saved.
						Do dispatcherType = Client.getDispatcher(notify.getType());
						if (notify != null) {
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
							o.setCreateTime(String.valueOf(notify.getCreateTime()));
							// Unlike MessageDispatcher, the read state comes straight from the
							// notification, and no reply is sent to the server.
							o.setState(String.valueOf(notify.getState()));
							o.setDisplayMode(String.valueOf(notify.getDisplayMode()));
							RelationDB saveMessageRelation = ChatDbUtils.saveMessageRelation(BaseApplication.getInstance().getApplicationContext(), o);
							// The broadcasts and the system notification only happen when the save
							// returns a relation row.
							if (saveMessageRelation != null) {
								long idd = saveMessageRelation.getId();
								o.setRelationId(String.valueOf(saveMessageRelation.getId()));
								Intent intent = new Intent();
								intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
								intent.setPackage(BaseApplication.getInstance().getPackageName());
								intent.putExtra("INTENT_DATA", o);
								BaseApplication.getInstance().sendBroadcast(intent);
								Intent intent2 = new Intent();
								intent2.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
								BaseApplication.getInstance().sendBroadcast(intent2);

								// 显示最近消息
								int type = notify.getType();// 消息类型
								String content = notify.getContent();// 消息内容
								// The preview for type 2 is a fixed placeholder. For type 5 it is
								// the decoded InnerLink content when that is non-empty; otherwise,
								// or on any parse exception, the raw content is kept.
								if (type == 2) {// 图片
									content = "[图片]";
								} else if (type == 5) {// 康复活动（活动链接）
									if (!StringUtils.isEmpty(content)) {
										try {
											MessageType.InnerLink innerLink = MessageType.InnerLink.parseFrom(QEncodeUtil.base64Decode(content));
											if (innerLink != null) {
												String innerContent = innerLink.getContent();
												if (!StringUtils.isEmpty(innerContent)) {
													content = innerContent;
												}
											}
										} catch (Exception e) {
										}
									}
								}

								String sendId = notify.getBindSender();// 消息发送者tid
								String receiver = notify.getBindReciver();// 消息接受者tid
								String resultOther = "";
								// The other party is the receiver when the user sent the message,
								// otherwise the sender. For example, with own tid "A", sender "A"
								// and receiver "B", the result is "B".
								if (ownTID.equals(sendId)) {// 接受者为好友=好友是接受者
									resultOther = receiver;
								} else {// 发送者为好友=好友是发送者
									resultOther = sendId;
								}

								Context context = BaseApplication.getInstance().getApplicationContext();
								// 通知栏消息列表
								String name = "";// 聊天对象user：名字
								UserInfoDB userInfoDB = ChatDbUtils.getUserInfoByTid(context, resultOther);
								if (userInfoDB != null) {// 存在好友
									// The name comes from the other party's contact row, and only
									// when one exists.
									name = userInfoDB.getDisplay_name();
								}
								// 未读数
								int unreadMessage = ChatDbUtils.countUnreadMessages(context, BaseApplication.getSQLDatebase(context), ownTID, String.valueOf(idd));
								Intent intent3 = new Intent(BaseApplication.getInstance().getApplicationContext(), WelcomeActivity.class);
								// The notification id is the relation id converted to int, and
								// Integer.parseInt throws for ids beyond the int range. The text
								// is the unread count in brackets before the preview, for example
								// "[3]hi"; the title is empty when no contact row exists.
								NotificationHelper2.showNotification(BaseApplication.getInstance().getApplicationContext(), Integer.parseInt(String.valueOf(idd)), name, ("[" + unreadMessage + "]" + content),
										intent3);
							}
							switch (notify.getType()) {
							default:
								break;
							}
						}
						if (dispatcherType != null) {
							// The delegate's result is returned; if no dispatcher is registered
							// for the type, null is returned.
							return dispatcherType.doIt(notify);
						}
					}
				}
			}
		}
		
		return null;
	}
}
