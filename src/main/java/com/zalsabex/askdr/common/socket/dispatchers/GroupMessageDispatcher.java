package com.zalsabex.askdr.common.socket.dispatchers;

import android.content.Context;
import android.content.Intent;

import com.zalsabex.askdr.common.activity.main.WelcomeActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.socket.base.Client;
import com.zalsabex.askdr.common.socket.base.Dispatcher;
import com.zalsabex.askdr.common.socket.interfaces.Do;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.NotificationHelper2;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

/**
 * Handles an incoming chat Notify once a logged-in user with a non-empty tid exists. It copies the
 * notify into a MessageDB row owned by that user and stores it through ChatDbUtils to get a
 * conversation relation. It then sends two broadcasts limited to the app's own package: one with
 * the message, one to refresh the list. It also posts a status-bar notification naming the other
 * party, with an unread count. Last, it forwards the same notify to the handler Client returns for
 * notify.getType() and returns that handler's result. Without an application, login info, user
 * info or tid, nothing is stored and null is returned.
 */
@Dispatcher
public class GroupMessageDispatcher implements Do<MessageType.Notify, Object> {

    @Override
    public Object doIt(MessageType.Notify notify) {
        BaseApplication app = BaseApplication.getInstance();
        if (app != null) {
            LoginInfoBean uib = app.getLoginInfoBean();
            if (uib != null) {
                UserInfoBean userInfo = uib.getUserInfo();
                if (userInfo != null) {
                    String tid = userInfo.getTid();
                    if (!StringUtils.isEmpty(tid)) {
                        // The follow-up handler is looked up by the notify's numeric type before
                        // anything is stored, but it is invoked only after the storing and
                        // notifying below finish.
                        Do messageTypeDo = Client.getDispatcher(notify.getType());
                        if (notify != null) {
                            MessageDB message = new MessageDB();
                            message.setTid(notify.getTid());
                            // Own_id is the logged-in user's tid rather than a field of the
                            // notify, so the stored row is tied to the account that received it.
                            message.setOwn_id(userInfo.getTid());
                            message.setBindSender(notify.getBindSender());
                            message.setBindReciver(notify.getBindReciver());
                            message.setContent(notify.getContent());
                            message.setModule(notify.getModule());
                            // Numeric fields (type, act, createTime, state, displayMode) are
                            // stored as decimal strings, e.g. type 2 becomes "2".
                            message.setType(String.valueOf(notify.getType()));
                            message.setAct(String.valueOf(notify.getAct()));
                            message.setExtra(notify.getExtra());
                            message.setCreateTime(String.valueOf(notify.getCreateTime()));
                            message.setState(String.valueOf(notify.getState()));
                            message.setDisplayMode(String.valueOf(notify.getDisplayMode()));

                            // Saving returns the conversation relation; when it comes back null,
                            // no broadcast or notification is produced, though the type handler
                            // below still runs.
                            RelationDB relationDB = ChatDbUtils.saveMessageRelation(BaseApplication.getInstance().getApplicationContext(), message);
                            if (relationDB != null) {
                                long relationID = relationDB.getId();
                                // The relation id is set before broadcasting so the message sent
                                // in INTENT_DATA carries the conversation id assigned by the
                                // store.
                                message.setRelationId(String.valueOf(relationDB.getId()));

                                //发送广播
                                Intent intent = new Intent();
                                intent
                                        .setAction("BROAD_CASE_MESSAGE_RECEIVE");
                                // setPackage confines the broadcast to receivers inside this app.
                                intent.setPackage(BaseApplication.getInstance().getPackageName());
                                intent.putExtra("INTENT_DATA", message);
                                BaseApplication.getInstance().sendBroadcast(intent);

                                // The second broadcast carries no extras; only its action
                                // distinguishes it from the first.
                                Intent intent2 = new Intent();
                                intent2
                                        .setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                                intent2.setPackage(BaseApplication.getInstance().getPackageName());
                                BaseApplication.getInstance().sendBroadcast(intent2);

                                boolean isNotify = true;
                                int type = notify.getType();
                                String content = notify.getContent();

                                // Preview text: type 2 shows the fixed label [图片] instead of its
                                // content, type 5 is decoded below, and any other type shows the
                                // content as received.
                                if (type == 2) {//图片
                                    content = "[图片]";
                                } else {
                                    if (type == 5) {//内部链接
                                        // For type 5 the content is Base64 of an InnerLink
                                        // protobuf, whose content field replaces the preview when
                                        // non-empty; if decoding or parsing throws, the exception
                                        // is swallowed and the raw Base64 string stays as the
                                        // preview.
                                        try {
                                            if (!StringUtils.isEmpty(content)) {
                                                //Base64
                                                byte[] entryByte = QEncodeUtil.base64Decode(content);

                                                MessageType.InnerLink innerLink = MessageType.InnerLink.parseFrom(entryByte);
                                                if (innerLink != null) {
                                                    String temp = innerLink.getContent();
                                                    if (!StringUtils.isEmpty(temp)) {
                                                        content = temp;
                                                    }
                                                    innerLink.getPage();
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                                if (isNotify) {
                                    // 显示通知栏
                                    String bindSenderTid = notify.getBindSender();
                                    String bindReciverTid = notify.getBindReciver();
                                    String display_name = "";
                                    String otherTid = "";
                                    // The other party is whichever side is not the current user:
                                    // with tid A, sender A and receiver B, otherTid becomes B;
                                    // with sender B it becomes B as well.
                                    if (tid.equals(bindSenderTid)) {
                                        otherTid = bindReciverTid;
                                    } else {
                                        otherTid = bindSenderTid;
                                    }
                                    Context context = BaseApplication
                                            .getInstance().getApplicationContext();
                                    UserInfoDB info = ChatDbUtils
                                            .getUserInfoByTid(context, otherTid);
                                    if (info != null) {
                                        // The name shown comes from the other party's stored
                                        // profile; it stays empty when the other party is not
                                        // stored locally.
                                        display_name = info.getDisplay_name();
                                    }
                                    // Unread count is queried for this user within this relation
                                    // after the new message has been saved.
                                    int count = ChatDbUtils
                                            .countUnreadMessages(
                                                    context,
                                                    BaseApplication.getSQLDatebase(context),
                                                    tid, String.valueOf(relationID));
                                    // 点击查看跳转
                                    Intent clickIntent = new Intent(BaseApplication
                                            .getInstance().getApplicationContext(), WelcomeActivity.class);
                                    // The relation id, converted to int, becomes the notification
                                    // id, and ids beyond int range make parseInt throw; the body
                                    // puts the count in brackets before the preview, e.g. count 3
                                    // on an image gives "[3][图片]".
                                    NotificationHelper2.showNotification(
                                            BaseApplication.getInstance()
                                                    .getApplicationContext(),
                                            Integer.parseInt(String.valueOf(relationID)),
                                            display_name, "[" + count + "]"
                                                    + content, clickIntent);
                                }
                            }
                            switch (notify.getType()) {
                                default:
                                    break;
                            }
                        }

                        // When Client has a handler for the type, its result is returned;
                        // otherwise the method falls through to null.
                        if (messageTypeDo != null) {
                            return messageTypeDo.doIt(notify);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Object type() {
        // type() returns this class object rather than a numeric code like the byte-array
        // dispatchers.
        return GroupMessageDispatcher.class;
    }
}
