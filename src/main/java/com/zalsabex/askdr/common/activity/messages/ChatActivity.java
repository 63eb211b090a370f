/*
 * onCreate sets module and targetId from the mode, then fillData wires up one of three sources.
 * Mode 3 uses the Huanxin history plus serviceListener. Mode 4 shows a fixed list of receivers.
 * Modes 1 and 2 use the local relation returned by findRelationId plus a broadcast receiver.
 * messages is the single list the adapter draws and is kept oldest first: older pages are inserted
 * at index 0, and sent or arriving messages are appended. relationId can start out null; the first
 * stored message of the conversation fills it, and paging and matching depend on it from then on.
 * onDestroy removes exactly what fillData registered.
 */
package com.zalsabex.askdr.common.activity.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.app.Activity;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.MessageActionPopup;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.HuanxinHelper;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The chat screen. INTENT_DATA picks the conversation:
 * 1 one-to-one with the user tid in INTENT_DATA_SEC (module 200);
 * 2 the talk group in INTENT_DATA_SEC, a TalkGroupBean (module 800);
 * 3 the customer service assistant (module 900), talked to through HuanxinHelper;
 * 4 a group send of each typed text to every member in INTENT_DATA_SEC, an ArrayList of MemberBean.
 * Modes 1 and 2 list the conversation from the local database by its relation, send text with
 * notify.messageType.text as the forward screens do, and take new messages from the
 * BROAD_CASE_MESSAGE_RECEIVE broadcast. Opening marks the conversation read, and while the screen
 * is in front BaseApplication.currModule names it, so arriving messages are stored as read.
 * A doctor's quick-reply button opens QuiceReplyActivity, whose pick is added to the input; a long
 * press on a message offers copy and forward (MessageActionPopup), a tap on a link opens it. The
 * chat closes when the group manager reports the group dissolved (-1 without data; its back button
 * answers RESULT_OK with an intent) or left (-11), and the talk-group lists drop it.
 */
public class ChatActivity extends BaseActivity {

	public static final int MODE_USER = 1;
	public static final int MODE_GROUP = 2;
	public static final int MODE_SERVICE = 3;
	public static final int MODE_MEMBERS = 4;
	/**
	 * Rows per page for both the local database and the Huanxin history. A page shorter than this
	 * hides the load-more header.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Request codes that onActivityResult uses to tell the quick-reply result from the group
	 * manager result.
	 */
	private static final int REQUEST_QUICK_REPLY = 801;
	private static final int REQUEST_GROUP_MANAGER = 802;

	protected int mode;
	/**
	 * Module code sent with each text and compared with incoming messages: "200", "800" or "900".
	 * Mode 4 keeps "200" here but picks a module per member when it sends.
	 */
	protected String module;
	/** The peer's tid in mode 1, the group's tid in mode 2. */
	protected String targetId;
	protected TalkGroupBean talkGroupBean;
	protected ArrayList<MemberBean> members;
	/**
	 * Local conversation id as a string. It is null until a message of this conversation is
	 * stored, and is then set by onMessageSent or by the receiver.
	 */
	protected String relationId;
	/**
	 * This user's tid from getTid. It is used as the sender and as the owner in the database
	 * queries, and the adapter is built with it.
	 */
	protected String selfId;

	protected ListView messageList;
	protected EditText inputEdit;
	protected Button sendButton;
	protected Button quickReplyButton;
	protected TextView noticeText;
	protected TextView loadMoreText;
	/**
	 * Shared with the adapter, so every change here must be followed by notifyDataSetChanged
	 * before the list shows it.
	 */
	protected ArrayList<MessageDB> messages = new ArrayList<MessageDB>();
	protected ChatMessageAdapter adapter;
	/**
	 * Created and registered only in modes 1 and 2; otherwise it stays null, which onDestroy
	 * checks.
	 */
	private MessageReceiver receiver;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_screens);
		Intent intent = getIntent();
		// A missing INTENT_DATA opens a one-to-one chat.
		mode = intent.getIntExtra("INTENT_DATA", MODE_USER);
		if (mode == MODE_USER) {
			module = "200";
			targetId = intent.getStringExtra("INTENT_DATA_SEC");
		} else if (mode == MODE_GROUP) {
			module = "800";
			talkGroupBean = (TalkGroupBean) intent.getSerializableExtra("INTENT_DATA_SEC");
			// Without a group bean or group row, targetId stays null. markRead then skips the
			// server call, and the receiver can only match by relation.
			if (talkGroupBean != null && talkGroupBean.getUserGroupDB() != null) {
				targetId = talkGroupBean.getUserGroupDB().getTid();
			}
		} else if (mode == MODE_SERVICE) {
			module = "900";
		} else {
			module = "200";
			members = (ArrayList<MemberBean>) intent.getSerializableExtra("INTENT_DATA_SEC");
		}
		// Read before findView, because findView builds the adapter with selfId.
		selfId = getTid();
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		messageList = (ListView) findViewById(R.id.lvChat);
		inputEdit = (EditText) findViewById(R.id.etChatInput);
		sendButton = (Button) findViewById(R.id.btnChatSend);
		noticeText = (TextView) findViewById(R.id.tvChatNotice);
		sendButton.setOnClickListener(this);
		quickReplyButton = (Button) findViewById(R.id.btnChatQuickReply);
		quickReplyButton.setOnClickListener(this);
		// The quick-reply button shows only for doctors and never in the assistant chat.
		quickReplyButton.setVisibility(isDoctor() && mode != MODE_SERVICE ? View.VISIBLE : View.GONE);
		// The load-more row is a list header, not an item, so every position the listeners below
		// receive is shifted by the header count.
		loadMoreText = new TextView(this);
		loadMoreText.setText(R.string.chat_load_more_screens);
		loadMoreText.setPadding(0, 20, 0, 20);
		loadMoreText.setGravity(android.view.Gravity.CENTER);
		loadMoreText.setOnClickListener(this);
		messageList.addHeaderView(loadMoreText);
		adapter = new ChatMessageAdapter(this, messages, selfId, mode == MODE_SERVICE ? "小易助理" : null);
		messageList.setAdapter(adapter);
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with one header, position 1 is messages[0], and position 0, the header
				// itself, fails the range check and is ignored.
				int index = position - messageList.getHeaderViewsCount();
				if (index >= 0 && index < messages.size()) {
					ChatMessageAdapter.openLink(ChatActivity.this, messages.get(index));
				}
			}
		});
		messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - messageList.getHeaderViewsCount();
				if (index < 0 || index >= messages.size()) {
					return false;
				}
				MessageDB message = messages.get(index);
				// The stored type is a string that toLong turns into a number. Type 6 content is
				// base64 of a serialized OuterLink, so the popup gets its url and text.
				int type = (int) ChatMessageAdapter.toLong(message.getType());
				if (type == 6) {
					try {
						MessageType.OuterLink link = MessageType.OuterLink.parseFrom(QEncodeUtil.base64Decode(message.getContent()));
						new MessageActionPopup(ChatActivity.this, view, link.getUrl(), link.getContent(), type, 0);
						return true;
					} catch (Exception e) {
						// a content that is no link forwards as it is
					}
				}
				// Any other type, or a type 6 that failed to parse, offers the raw content; type 0
				// is passed on as 1.
				new MessageActionPopup(ChatActivity.this, view, message.getContent(), type == 0 ? 1 : type, 0);
				// Returning true consumes the long press, so the item click that opens links does
				// not also fire.
				return true;
			}
		});
	}

	@Override
	protected void fillData() {
		setTitle(conversationTitle(), true);
		if (mode == MODE_GROUP) {
			// Only group chats keep the right icon, and onClick maps that icon to the group
			// manager.
			setIvRightBackground(R.drawable.ic_chat_talkgroup);
		} else {
			ivRight.setVisibility(View.GONE);
		}
		if (mode == MODE_SERVICE) {
			// The stored assistant history is loaded and then all of it is marked read; the
			// listener added next brings only messages that arrive later.
			loadServiceMessages();
			HuanxinHelper.markAllMessagesRead();
			ChatClient.getInstance().getChat().addMessageListener(serviceListener);
		} else if (mode == MODE_MEMBERS) {
			loadMoreText.setVisibility(View.GONE);
			noticeText.setVisibility(View.VISIBLE);
			noticeText.setText(memberNames());
		} else {
			// This can be null for a conversation never stored. loadOlderMessages then hides the
			// header, and markRead only informs the server.
			relationId = findRelationId(this, module, targetId, selfId);
			loadOlderMessages();
			markRead();
			receiver = new MessageReceiver();
			// Registered only after the first page is listed, so a broadcast that arrives earlier
			// is not shown unless it is in that page.
			registerReceiver(receiver, new IntentFilter("BROAD_CASE_MESSAGE_RECEIVE"));
		}
	}

	/** The title: the peer's name, the group's name, the assistant, or the number of receivers. */
	private String conversationTitle() {
		// A missing user or group row gives an empty title. Mode 4 shows the receiver count in
		// parentheses, for example 3 members give (3), and a null list gives 0.
		if (mode == MODE_USER) {
			UserInfoDB user = ChatDbUtils.getUserInfoByTid(this, targetId);
			return user != null && !StringUtils.isEmpty(user.getDisplay_name()) ? user.getDisplay_name() : "";
		} else if (mode == MODE_GROUP) {
			UserGroupDB group = talkGroupBean != null ? talkGroupBean.getUserGroupDB() : null;
			return group != null && !StringUtils.isEmpty(group.getGroup_name()) ? group.getGroup_name() : "";
		} else if (mode == MODE_SERVICE) {
			return "小易助理";
		}
		return "群发(" + (members == null ? 0 : members.size()) + ")";
	}

	private String memberNames() {
		StringBuilder names = new StringBuilder("收信人：");
		if (members != null) {
			for (int i = 0; i < members.size(); i++) {
				String name = memberName(members.get(i));
				if (!StringUtils.isEmpty(name)) {
					// Members without a name are left out. The separator goes before every name
					// except the one at index 0.
					names.append(i == 0 ? "" : "、").append(name);
				}
			}
		}
		return names.toString();
	}

	private String memberName(MemberBean member) {
		// A member with user info counts as a user; otherwise its group name is used. A member
		// with neither gives "". The member itself must not be null.
		if (member.getUserInfoDB() != null) {
			return member.getUserInfoDB().getDisplay_name();
		}
		TalkGroupBean group = member.getTalkGroupBean();
		if (group != null && group.getUserGroupDB() != null) {
			return group.getUserGroupDB().getGroup_name();
		}
		return "";
	}

	/**
	 * The local relation (conversation) id for a module and a peer or group, or null when nothing
	 * has been stored for it yet: 800 is found by group, 900 by module, anything else by the pair.
	 */
	public static String findRelationId(Context context, String module, String targetId, String selfId) {
		RelationDB relation;
		// Group and private lookups also take the application database. The "900" lookup needs
		// only the module and the owner, so targetId does not matter for it.
		if ("800".equals(module)) {
			relation = ChatDbUtils.getGroupRelation(context, BaseApplication.getSQLDatebase(context), targetId, selfId);
		} else if ("900".equals(module)) {
			relation = ChatDbUtils.getRelationByModule(context, "900", selfId);
		} else {
			relation = ChatDbUtils.getPrivateRelation(context, BaseApplication.getSQLDatebase(context), targetId,
					selfId, selfId, module);
		}
		// A relation whose id is null is treated the same as no relation.
		return relation != null && relation.getId() != null ? String.valueOf(relation.getId()) : null;
	}

	/** Loads the page before the oldest message shown (the newest page at first) and puts it on top. */
	protected void loadOlderMessages() {
		// Without a relation there is nothing stored to page through, so the header is hidden for
		// good.
		if (StringUtils.isEmpty(relationId)) {
			loadMoreText.setVisibility(View.GONE);
			return;
		}
		// The createTime of the top row is the paging cursor; null asks for the newest page.
		String oldest = messages.size() > 0 ? messages.get(0).getCreateTime() : null;
		ArrayList<MessageDB> page = ChatDbUtils.queryMessagePage(this, BaseApplication.getSQLDatebase(this), relationId,
				selfId, oldest, PAGE_SIZE);
		// The page comes newest first; the list runs oldest first.
		Collections.reverse(page);
		messages.addAll(0, page);
		adapter.notifyDataSetChanged();
		// The first page scrolls to the last row. Later pages select position page.size(), which,
		// with the header at 0, is the last row just added, directly above the former top row.
		// Example: 20 rows added selects messages[19].
		if (oldest == null) {
			messageList.setSelection(messages.size());
		} else {
			messageList.setSelection(page.size());
		}
		// A short page means the start of the conversation was reached. A full page keeps the
		// header even when nothing older is left; the next tap then loads an empty page and hides
		// it.
		loadMoreText.setVisibility(page.size() < PAGE_SIZE ? View.GONE : View.VISIBLE);
	}

	/** Tells the server the conversation is read and stores state 2 on its local rows. */
	protected void markRead() {
		CommService commService = BaseApplication.getInstance().getCommService();
		if (commService != null && !StringUtils.isEmpty(targetId)) {
			// The server call needs only the peer or group tid, so it runs even when no local
			// relation exists yet.
			commService.replyMessageRead(module, targetId, MessageType.Reply.Type.ALLREAD, null);
		}
		if (!StringUtils.isEmpty(relationId)) {
			// Every stored row of the relation is set to state "2". The list broadcast is sent
			// only when at least one row was rewritten.
			ArrayList<MessageDB> list = ChatDbUtils.getMessagesByRelation(this, relationId);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setState(String.valueOf(2));
				}
				ChatDbUtils.saveMessages(this, list);
				sendBroadcast(new Intent("BROAD_CASE_MESSAGE_LIST_RECEIVE"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == loadMoreText) {
			if (mode == MODE_SERVICE) {
				loadServiceMessages();
			} else {
				loadOlderMessages();
			}
		} else if (v.getId() == R.id.ivRight && mode == MODE_GROUP) {
			ActivityNavigator.openGroupManager(this, REQUEST_GROUP_MANAGER, talkGroupBean);
		} else if (v.getId() == R.id.btnChatQuickReply) {
			ActivityNavigator.openQuickReply(this, REQUEST_QUICK_REPLY);
		} else if (v.getId() == R.id.btnChatSend) {
			// Input that is empty after trimming sends nothing and leaves the field as it is.
			String content = inputEdit.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				return;
			}
			if (mode == MODE_SERVICE) {
				sendServiceText(content);
			} else if (mode == MODE_MEMBERS) {
				sendToMembers(content);
			} else {
				sendTextMessage(targetId, content, module);
			}
		}
	}

	/** Sends one text through notify.messageType.text; the stored reply is shown and the input cleared. */
	protected void sendTextMessage(String toId, String content, String moduleType) {
		// Each call shows the loading dialog and each reply dismisses it. In mode 4 this runs once
		// per member, so several requests share the one dialog.
		showLoadingDialog();
		BaseRequest<MessageDB> request = new BaseRequest<MessageDB>(this) {
			@Override
			public void onSuccess(ResultBaseBean<MessageDB> bean) {
				dismissLoadingDialog();
				MessageDB messageData = bean != null ? bean.getData() : null;
				if (messageData != null) {
					// The input is cleared only when the server returns the stored message, so
					// after a failure the typed text is still there to resend.
					inputEdit.setText("");
					onMessageSent(messageData);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(ChatActivity.this, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		// bindReciver is the peer's or group's tid and bindSender is this user. For mode 4 the
		// caller passes each member's tid and module.
		reqParms.put("bindReciver", toId);
		reqParms.put("bindSender", selfId);
		reqParms.put("content", content);
		reqParms.put("module", moduleType);
		// Group messages also carry act "1", as in the forward screens.
		if ("800".equals(moduleType)) {
			reqParms.put("act", "1");
		}
		new ApiRequest("notify.messageType.text", reqParms, request).send(this);
	}

	/** Stores a message this user sent, shows it (modes 1 and 2) and tells the message list. */
	protected void onMessageSent(MessageDB messageData) {
		messageData.setOwn_id(selfId);
		// the user's own message is read (2), as the login sync stores it; the server answers it as sent (1)
		messageData.setState("2");
		// saveMessageRelation stores the row under its conversation. Its id fills an empty
		// relationId after a first message, so later paging and receiver matching work by
		// relation. Mode 4 never adopts the id, because it sends to many conversations.
		RelationDB relation = ChatDbUtils.saveMessageRelation(this, messageData);
		if (relation != null) {
			messageData.setRelationId(String.valueOf(relation.getId()));
			if (mode != MODE_MEMBERS && StringUtils.isEmpty(relationId)) {
				relationId = String.valueOf(relation.getId());
			}
		}
		// Mode 4 adds nothing to the list; noticeText shows the last text instead.
		if (mode != MODE_MEMBERS) {
			messages.add(messageData);
			adapter.notifyDataSetChanged();
			messageList.setSelection(messages.size());
		}
		sendBroadcast(new Intent("BROAD_CASE_MESSAGE_LIST_RECEIVE"));
	}

	/** Mode 4: the text goes to every member, a patient or doctor by tid, a group by its tid. */
	private void sendToMembers(final String content) {
		if (members == null || members.size() == 0) {
			return;
		}
		// One request per member goes out without waiting for the others. A member with neither a
		// user nor a group row is skipped.
		for (int i = 0; i < members.size(); i++) {
			MemberBean member = members.get(i);
			if (member.getUserInfoDB() != null) {
				sendTextMessage(member.getUserInfoDB().getTid(), content, "200");
			} else if (member.getTalkGroupBean() != null && member.getTalkGroupBean().getUserGroupDB() != null) {
				sendTextMessage(member.getTalkGroupBean().getUserGroupDB().getTid(), content, "800");
			}
		}
		// The notice changes as soon as the requests have started, before any of them has
		// succeeded.
		noticeText.setText(memberNames() + "\n" + content);
	}

	/** Mode 3: a page of the assistant conversation kept by the Huanxin client, older than the top row. */
	private void loadServiceMessages() {
		// The top row's tid holds the Huanxin message id, and it is the cursor here; null asks for
		// the newest page.
		String startId = messages.size() > 0 ? messages.get(0).getTid() : null;
		List<Message> page = HuanxinHelper.loadMessages(startId, PAGE_SIZE);
		int count = 0;
		if (page != null) {
			// Walking the page from its end and inserting each row at 0 keeps the page's own order
			// above the rows already shown. count leaves out messages that toMessageDB drops.
			for (int i = page.size() - 1; i >= 0; i--) {
				MessageDB messageDB = toMessageDB(page.get(i));
				if (messageDB != null) {
					messages.add(0, messageDB);
					count++;
				}
			}
		}
		adapter.notifyDataSetChanged();
		// The first load scrolls to the end. Later loads select count, the position of the last
		// row added, as loadOlderMessages does.
		messageList.setSelection(startId == null ? messages.size() : count);
		// The check uses the raw page size, so dropped messages still count toward a full page.
		loadMoreText.setVisibility(page == null || page.size() < PAGE_SIZE ? View.GONE : View.VISIBLE);
	}

	private void sendServiceText(final String content) {
		// The button stays disabled until a callback comes back, so a second tap cannot send the
		// same text again. Both callbacks switch to the UI thread before touching views.
		sendButton.setEnabled(false);
		HuanxinHelper.sendTextWithCallback(content, new HuanxinHelper.SendTextListener() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sendButton.setEnabled(true);
						inputEdit.setText("");
						// The sent text is shown as a local row only; it is not stored and has no
						// tid.
						MessageDB messageDB = new MessageDB();
						messageDB.setBindSender(selfId);
						messageDB.setModule("900");
						messageDB.setType("1");
						messageDB.setContent(content);
						messageDB.setCreateTime(String.valueOf(System.currentTimeMillis()));
						messages.add(messageDB);
						adapter.notifyDataSetChanged();
						messageList.setSelection(messages.size());
					}
				});
			}

			@Override
			public void onFailure() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sendButton.setEnabled(true);
						T.showShort(ChatActivity.this, "发送失败");
					}
				});
			}
		});
	}

	/** A Huanxin message as a row: text as it is, images as "[图片]"; the current user is the sender of his own. */
	private MessageDB toMessageDB(Message message) {
		if (message == null) {
			return null;
		}
		MessageDB messageDB = new MessageDB();
		// The message id becomes tid, which loadServiceMessages uses as its cursor.
		messageDB.setTid(message.getMsgId());
		messageDB.setModule("900");
		messageDB.setCreateTime(String.valueOf(message.getMsgTime()));
		String currentUser = ChatClient.getInstance().getCurrentUserName();
		boolean own = currentUser != null && currentUser.equals(message.getFrom());
		// Messages from the signed-in Huanxin user get selfId as sender, matching the id the
		// adapter was built with.
		messageDB.setBindSender(own ? selfId : message.getFrom());
		if (Message.Type.TXT.equals(message.getType())) {
			EMTextMessageBody body = (EMTextMessageBody) message.getBody();
			if (body == null || StringUtils.isEmpty(body.getMessage())) {
				return null;
			}
			messageDB.setType("1");
			messageDB.setContent(body.getMessage());
		} else if (Message.Type.IMAGE.equals(message.getType())) {
			// Images keep no content. Other types, and texts with no body or an empty body, return
			// null, and the callers skip them.
			messageDB.setType("2");
		} else {
			return null;
		}
		return messageDB;
	}

	/**
	 * Added in fillData only in mode 3 and removed in onDestroy. It posts to the UI thread because
	 * messages and the adapter are used there.
	 */
	private ChatManager.MessageListener serviceListener = new ChatManager.MessageListener() {
		@Override
		public void onMessage(final List<Message> list) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						MessageDB messageDB = toMessageDB(list.get(i));
						if (messageDB != null) {
							messages.add(messageDB);
						}
					}
					adapter.notifyDataSetChanged();
					messageList.setSelection(messages.size());
					// Everything is marked read again after each arrival while the assistant chat
					// is open.
					HuanxinHelper.markAllMessagesRead();
				}
			});
		}

		@Override
		public void onCmdMessage(List<Message> list) {
		}

		@Override
		public void onMessageStatusUpdate() {
		}

		@Override
		public void onMessageSent() {
		}
	};

	/** A message stored by the socket dispatchers; it is shown when it belongs to this conversation. */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MessageDB messageDB = (MessageDB) intent.getSerializableExtra("INTENT_DATA");
			// Messages of another module are dropped first; for example, an "800" message never
			// reaches a one-to-one chat.
			if (messageDB == null || !module.equals(messageDB.getModule())) {
				return;
			}
			boolean ours;
			// With a relation the match is exact. Before one exists, a group matches by receiver,
			// and a private chat matches when the peer is on either side.
			if (!StringUtils.isEmpty(relationId)) {
				ours = relationId.equals(messageDB.getRelationId());
			} else if ("800".equals(module)) {
				ours = targetId != null && targetId.equals(messageDB.getBindReciver());
			} else {
				ours = targetId != null && (targetId.equals(messageDB.getBindSender()) || targetId.equals(messageDB.getBindReciver()));
			}
			if (!ours) {
				return;
			}
			// A tid already listed is ignored, so the same message arriving twice is shown once.
			for (int i = 0; i < messages.size(); i++) {
				if (messages.get(i).getTid() != null && messages.get(i).getTid().equals(messageDB.getTid())) {
					return;
				}
			}
			// The first matching message gives an empty relationId its value; after that the match
			// guarantees the value is unchanged.
			relationId = messageDB.getRelationId();
			messages.add(messageDB);
			adapter.notifyDataSetChanged();
			messageList.setSelection(messages.size());
		}
	}

	/** A picked quick reply is added to what is typed; a dissolved or left group closes the chat. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked text is appended at the end of the input, not at the cursor, and does not
		// replace what was typed.
		if (requestCode == REQUEST_QUICK_REPLY && resultCode == Activity.RESULT_OK && data != null) {
			String reply = data.getStringExtra("INTENT_DATA");
			if (!StringUtils.isEmpty(reply)) {
				inputEdit.append(reply);
			}
		} else if (requestCode == REQUEST_GROUP_MANAGER && (resultCode == -11 || resultCode == Activity.RESULT_OK && data == null)) {
			sendBroadcast(new Intent("BROAD_CASE_UPDATE_TALK_GROUP_LIST"));
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These statics name the conversation in front, and onPause clears them again.
		BaseApplication.currModule = module;
		// Only a one-to-one chat names a user. talkGroupBean is null in every mode except 2.
		BaseApplication.currToUserID = mode == MODE_USER ? targetId : null;
		BaseApplication.currTalkGroupBean = talkGroupBean;
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseApplication.currModule = null;
		BaseApplication.currToUserID = null;
		BaseApplication.currTalkGroupBean = null;
	}

	@Override
	protected void onDestroy() {
		// receiver is null outside modes 1 and 2, so unregisterReceiver is called only for a
		// receiver that was registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (mode == MODE_SERVICE) {
			ChatClient.getInstance().getChat().removeMessageListener(serviceListener);
		}
		super.onDestroy();
	}
}
