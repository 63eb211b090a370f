/*
 * Shows the signed-in user's conversation list and keeps it current. Each row is built from a
 * stored relation, and a tap on a row marks its messages read and opens the screen for its module
 * code. `loadLocalMessages` reads the database on a background thread and refills `messageList`,
 * which the adapter shares, then pushes the unread total to `MainActivity`. Reloads are triggered
 * by two broadcast actions, by chat SDK message callbacks (via `messageListener`) and by
 * pull-to-refresh. Pull-to-refresh runs `syncMessages`, which stores server messages and then
 * calls `syncAddressBook`, and that in turn ends in a local reload. The receiver is registered in
 * `createView` and the SDK listener in `initData`; `onDestroy` removes both.
 */
package com.zalsabex.askdr.common.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.exceptions.HyphenateException;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchView;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.base.BaseFragment;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.messages.MessageBean;
import com.zalsabex.askdr.common.bean.messages.MessageNetBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.AddMenuDialog;
import com.zalsabex.askdr.common.dialog.GuideDialog;
import com.zalsabex.askdr.common.dialog.MessageMenuDialog;
import com.zalsabex.askdr.common.dialog.PatientAddMenu;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.data.Keys;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.PauseOnRecyclerScrollListener;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Besides the list, the fragment answers clicks on the title bar's right icon through its own
 * `onClick`.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

	TextView titleText;
	ImageView rightImage;
	RelativeLayout backgroundLayout;
	private LinearLayout noDataLayout;
	/**
	 * Shown from `onClick` when the user is a doctor; `optionsDialog` is shown otherwise.
	 */
	private AddMenuDialog menuDialog;
	private PatientAddMenu optionsDialog;

	FrameLayout messageContainer;
	SwipeRefreshLayout swipeRefresh;
	RecyclerView recyclerView;
	MessageAdapter adapter;
	LinearLayout searchLayout;
	/**
	 * Opened on a long press of a row with that row's relation id and the current user id.
	 */
	private MessageMenuDialog deleteDialog;
	private DisplayImageOptions imageOptions;
	/**
	 * Registered on the host activity in `createView` and unregistered in `onDestroy`, so both
	 * calls must stay paired.
	 */
	private MessageListReceiver messageReceiver;
	/**
	 * Built with the token and user id; `contactsView` wraps it and supplies both the search bar
	 * put in `searchLayout` and a frame view laid over `messageContainer`.
	 */
	private ContactSearchView contactsAdapter;
	private ContactSearchBar contactsView;

	/**
	 * The adapter holds this same list instance, so reloads clear and refill it in place;
	 * assigning a new list after the adapter is built would leave the adapter showing the old one.
	 */
	ArrayList<MessageBean> messageList = new ArrayList<MessageBean>();

	/**
	 * Picks guide 8 for doctors and guide 10 otherwise, and shows it only when the activity is
	 * attached and `GuideDialog` reports it has not been shown yet.
	 */
	public void showGuideDialog() {
		if (isDoctor()) {
			if (activity != null) {
				boolean isShow = GuideDialog.isGuideShown(activity, 8);
				if (!isShow) {
					GuideDialog guideDialog = new GuideDialog(activity, 8);
					guideDialog.show();
				}
			}
		} else {
			if (activity != null) {
				boolean isShow = GuideDialog.isGuideShown(activity, 10);
				if (!isShow) {
					GuideDialog guideDialog = new GuideDialog(activity, 10);
					guideDialog.show();
				}
			}
		}

	}

	@Override
	protected View createView() {
		contactsAdapter = new ContactSearchView(getActivity(), getToken(), getUserId());
		contactsView = new ContactSearchBar(getActivity(), contactsAdapter);
		messageReceiver = new MessageListReceiver();
		// Both actions lead to `reloadMessageList` in `MessageListReceiver`, so either broadcast
		// redraws the list from the database.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
		intentFilter.addAction(Keys.BROAD_CASE_MESSAGE_RECEIVE);
		getActivity().registerReceiver(messageReceiver, intentFilter);
		imageOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor);
		deleteDialog = new MessageMenuDialog(activity);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_message, null);
		backgroundLayout = (RelativeLayout) view.findViewById(R.id.rlBg);
		titleText = (TextView) view.findViewById(R.id.tvTitle);
		rightImage = (ImageView) view.findViewById(R.id.ivRight);
		searchLayout = (LinearLayout) view.findViewById(R.id.llSearch);
		messageContainer = (FrameLayout) view.findViewById(R.id.fmMessage);
		noDataLayout = (LinearLayout) view.findViewById(R.id.llNoData);
		swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipMessage);
		recyclerView = (RecyclerView) view.findViewById(R.id.lvMessage);
		// A vertical, non-reversed layout with fixed size, since rows change content but not the
		// list's own bounds.
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		// A pull starts the full network sync. `syncMessages` falls back to a local reload when
		// the token or user id is empty, so the spinner still stops.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (activity != null) {
				
					String token = getToken();
					String ownID = getUserId();
					syncMessages(token,ownID);
				}
			}
		});
		swipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
		swipeRefresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		swipeRefresh.setLoadNoFull(true);
		menuDialog = new AddMenuDialog(activity);
		optionsDialog = new PatientAddMenu(activity);
		// The list is created before the adapter so that both refer to the same instance; see the
		// field comment.
		messageList = new ArrayList<MessageBean>();
		adapter = new MessageAdapter(messageList);
		recyclerView.setAdapter(adapter);
		// Dispatches on the row's relation module. Each branch tells `CommService` the module is
		// read where possible, sets local state to "2", reloads, then navigates.
		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				// The position is the one captured when the row was bound and indexes
				// `messageList` as it stood then.
				MessageBean messageBean = messageList.get(postion);
				if (messageBean != null) {
					RelationDB relationDB = messageBean.getRelationDB();
					if (relationDB != null) {
						String module = relationDB.getModule();
						String type = relationDB.getType();
						String content = relationDB.getContent();
						 final long relationID = relationDB.getId();
						// One-to-one chat: the other party is whichever side is not the current
						// user. For example, with user "u1", `bindReciver` "u1" and `bindSender`
						// "p7`, `patientID` becomes "p7".
						if ("200".equals(module)) {
							String bindReciver = relationDB.getBindReciver();
							String bindSender = relationDB.getBindSender();
							String patientID = "";
							if(bindReciver.equals(getUserId())){
								patientID = bindSender;
							}else{
								patientID = bindReciver;
							}
							// Local messages are marked read only when the application and its
							// `CommService` exist, but the chat opens in every case.
							if(app != null){
								CommService commService = app.getCommService();
								if(commService != null){
									commService.replyMessageRead("200",patientID, MessageType.Reply.Type.ALLREAD, null);
									// Messages are fetched by relation id, so only this
									// conversation's rows change to state "2"; saving and
									// reloading then clears its badge and lowers the tab total.
									ArrayList<MessageDB> list = ChatDbUtils.getMessagesByRelation(activity,String.valueOf(relationID));
									if(list != null){
										for(int i=0;i<list.size();i++){
											MessageDB msgItem = list.get(i);
											msgItem.setState(String.valueOf(2));
										}
										ChatDbUtils.saveMessages(activity,list);
										reloadMessageList();
									}
								}
							}
							ActivityNavigator.openChatWithUser(getActivity(), patientID);
						} else if ("900".equals(module)) {
							// 环信小助理
							if(app != null){
								CommService commService = app.getCommService();
								if(commService != null){
									commService.replyMessageRead("900","", MessageType.Reply.Type.ALLREAD, null);
								}
							}
							ArrayList<MessageDB> list = ChatDbUtils.getMessagesByRelation(activity,String.valueOf(relationID));
							if(list != null){
								for(int i=0;i<list.size();i++){
									MessageDB msgItem = list.get(i);
									msgItem.setState(String.valueOf(2));
								}
								ChatDbUtils.saveMessages(activity,list);
								reloadMessageList();
							}
							ActivityNavigator.openChatNew(getActivity());
						} else if ("800".equals(module)) {
							// 群
							TalkGroupBean talkGroupBean = new TalkGroupBean();
							if (messageBean != null) {
								CommonTagDB commonTagDB = messageBean.getCommonTagDB();
								if (commonTagDB != null) {
									talkGroupBean.setCommonTagDB(commonTagDB);
								}
								UserGroupDB userGroupDB = messageBean.getUserGroupDB();
								if (userGroupDB != null) {
									talkGroupBean.setUserGroupDB(userGroupDB);
								}
								ArrayList<GroupMemberBean> groupMemberList = messageBean.getGroupMemberList();
								if (groupMemberList != null) {
									talkGroupBean.setGroupMemberList(groupMemberList);
								}
								// The read reply and the local marking both need a non-empty group
								// tid and a `CommService`. Without them the group chat still
								// opens, but the unread count is left unchanged.
								if(app != null && userGroupDB != null){
									String groupID = userGroupDB.getTid();
									if(!StringUtils.isEmpty(groupID)){
										CommService commService = app.getCommService();
										if(commService != null){
											commService.replyMessageRead("800",groupID, MessageType.Reply.Type.ALLREAD, null);
											ArrayList<MessageDB> list = ChatDbUtils.getMessagesByRelation(activity,String.valueOf(relationID));
											if(list != null){
												for(int i=0;i<list.size();i++){
													MessageDB msgItem = list.get(i);
													msgItem.setState(String.valueOf(2));
												}
												ChatDbUtils.saveMessages(activity,list);
												reloadMessageList();
											}
										}
									}
								}
								ActivityNavigator.openChatWithGroup(getActivity(), talkGroupBean);
							}
						} else if ("1000".equals(module)) {
							// 系统通知
							if(app != null){
								CommService commService = app.getCommService();
								if(commService != null){
									commService.replyMessageRead("1000","", MessageType.Reply.Type.ALLREAD, null);
								}
							}
							ArrayList<MessageDB> list = ChatDbUtils.getMessagesByModule(activity,"1000",getUserId());
							if(list != null){
								for(int i=0;i<list.size();i++){
									MessageDB msgItem = list.get(i);
							 		msgItem.setState(String.valueOf(2));
								}
								ChatDbUtils.saveMessages(activity,list);
								reloadMessageList();
							}
							ActivityNavigator.openSystemMessage(activity);
						}else if ("1200".equals(module)) {
							// 任务提醒
							if(app != null){
								CommService commService = app.getCommService();
								if(commService != null){
									commService.replyMessageRead("1200","", MessageType.Reply.Type.ALLREAD, null);
								}
							}
							ArrayList<MessageDB> list = ChatDbUtils.getMessagesByModule(activity,"1200",getUserId());
							if(list != null){
								for(int i=0;i<list.size();i++){
									MessageDB msgItem = list.get(i);
									msgItem.setState(String.valueOf(2));
								}
								ChatDbUtils.saveMessages(activity,list);
								reloadMessageList();
							}
							ActivityNavigator.openTaskRemind(activity);
						} else if ("1300".equals(module)) {
							// 医生邀请
							if(app != null){
								CommService commService = app.getCommService();
								if(commService != null){
									commService.replyMessageRead("1300","", MessageType.Reply.Type.ALLREAD, null);
								}
							}
							ArrayList<MessageDB> list = ChatDbUtils.getMessagesByModule(activity,"1300",getUserId());
							if(list != null){
								for(int i=0;i<list.size();i++){
									MessageDB msgItem = list.get(i);
									msgItem.setState(String.valueOf(2));
								}
								ChatDbUtils.saveMessages(activity,list);
								reloadMessageList();
							}
							ActivityNavigator.openPtDoctorInvite(activity);
						} else if ("1100".equals(module)) {
							// 申请记录
							if(app != null){
								CommService commService = app.getCommService();
								if(commService != null){
									commService.replyMessageRead("1100","", MessageType.Reply.Type.ALLREAD, null);
								}
							}
							ArrayList<MessageDB> list = ChatDbUtils.getMessagesByModule(activity,"1100",getUserId());
							if(list != null){
								for(int i=0;i<list.size();i++){
									MessageDB msgItem = list.get(i);
							 		msgItem.setState(String.valueOf(2));
								}
								ChatDbUtils.saveMessages(activity,list);
								reloadMessageList();
							}
							// Calling `equals` on `type` means the relation's type must be
							// non-null to reach the navigation step.
							if(type.equals(String.valueOf(5))){
								if(!StringUtils.isEmpty(content)){
									MessageType.InnerLink innerLink = null;
									// A decode or parse failure is printed and leaves `innerLink`
									// null, so no page opens.
									try {
										innerLink = MessageType.InnerLink.parseFrom(QEncodeUtil.base64Decode(content));
									} catch (Exception e) {
										e.printStackTrace();
									}
									if(innerLink != null){
										String page = innerLink.getPage();
										if(!StringUtils.isEmpty(page)){
											// Page "sqjl_fwsq" opens tab 0 of the apply-record
											// page for anyone; "cqju_tlzsq" opens tab 1 and only
											// for doctors. Any other page value does nothing.
											if(page.equals("sqjl_fwsq")){
												ActivityNavigator.openDoctorApplyServiceRecordPage(activity,0);
											}else if(page.equals("cqju_tlzsq")){
												if(isDoctor()){
													ActivityNavigator.openDoctorApplyServiceRecordPage(activity,1);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		});
		// Shown before the first load; `showMessages` in `loadLocalMessages` turns it off when the
		// rows arrive.
		swipeRefresh.setRefreshing(true);
		// Pauses image loading during scroll and fling, so avatars are fetched once scrolling
		// stops.
		recyclerView.setOnScrollListener(new PauseOnRecyclerScrollListener(ImageLoader.getInstance(), true, true));
		searchLayout.addView(contactsView.createNormalView(true));
		messageContainer.addView(contactsView.createFrameView());
		// Creation reads only the database; a network sync happens only on a pull.
		refresh();
		return view;
	}

	@Override
	protected void initData() {
		titleText.setText("消息");
		rightImage.setOnClickListener(this);
		registerMessageListener();
	}

	/**
	 * `refresh` and `reloadMessageList` both end in `loadLocalMessages`.
	 */
	public void refresh() {
		reloadMessageList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(messageReceiver);
		ChatClient.getInstance().getChat().removeMessageListener(messageListener);
	}

	public void reloadMessageList() {
		loadLocalMessages();
	}

	/**
	 * Does nothing when there is no user id, which leaves the spinner in whatever state it had.
	 */
	public void loadLocalMessages() {
		final String tid = getUserId();
		if (!StringUtils.isEmpty(tid)) {
			String qyWelcome = (String)SPUtils.get(getActivity(), "sp35", "");
			// The database read runs in `doInBackground`, and the list and view changes run in
			// `onPostExecute` on the main thread. Every call starts its own task, and each
			// finished task clears and refills the list again.
			new AsyncTask<Integer, Void, ArrayList<MessageBean>>() {
				@Override
				protected ArrayList<MessageBean> doInBackground(Integer... params) {
					ArrayList<MessageBean> list = loadMessages(params);
					return list;
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(ArrayList<MessageBean> list) {
					showMessages(list);
				}

				ArrayList<MessageBean> loadMessages(Integer... params) {
					// Builds the row beans for owner `tid` from the database.
					ArrayList<MessageBean> list = ChatDbUtils.loadMessageList(activity, BaseApplication.getSQLDatebase(activity), tid);
					return list;
				}

				// Stops both the loading and refreshing indicators, replaces the list contents,
				// notifies the adapter, updates the tab badge, and toggles the empty view.
				protected void showMessages(ArrayList<MessageBean> list) {
					super.onPostExecute(list);
					if(swipeRefresh != null){
						swipeRefresh.setLoading(false);
						swipeRefresh.setRefreshing(false);
					}
					if (messageList != null) {
						messageList.clear();
					}
					messageList.addAll(list);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					// The host is cast to `MainActivity` to receive the total from
					// `countUnreadMessages`, which reads the just-filled list.
					MainActivity mainActivity = (MainActivity) getActivity();
					if(mainActivity != null){
						mainActivity.setUnreadCount(countUnreadMessages());
					}
					// With zero rows, the recycler view and the refresh layout are both hidden and
					// `noDataLayout` is shown. With one or more rows, the reverse applies.
					if (messageList != null) {
						if (messageList.size() > 0) {
							if (recyclerView != null) {
								recyclerView.setVisibility(View.VISIBLE);
							}
							if (swipeRefresh != null) {
								swipeRefresh.setVisibility(View.VISIBLE);
							}
							if (noDataLayout != null) {
								noDataLayout.setVisibility(View.GONE);
							}
						} else {
							if (recyclerView != null) {
								recyclerView.setVisibility(View.GONE);
							}
							if (swipeRefresh != null) {
								swipeRefresh.setVisibility(View.GONE);
							}
							if (noDataLayout != null) {
								noDataLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}.execute();
		}
	}

	/**
	 * Reloads from the database on either list broadcast. A successful address-book sync sends
	 * both actions, so it causes two reloads here on top of its own closing `loadLocalMessages`.
	 */
	private class MessageListReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String borType = intent.getAction();
			if ("BROAD_CASE_MESSAGE_LIST_RECEIVE".equals(borType) || Keys.BROAD_CASE_MESSAGE_RECEIVE.equals(borType)) {
				reloadMessageList();
			}
		}
	}

	/**
	 * Chat SDK callback. Only `onMessage` changes data: it stores one message from the batch as a
	 * module 900 entry and then reloads the list. The other three callbacks only log.
	 */
	ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {
		@Override
		public void onMessage(final List<Message> list) {
			// 通知刷新消息列表界面
			new AsyncTask<Void, Void, ArrayList<MessageBean>>() {
				@Override
				protected ArrayList<MessageBean> doInBackground(Void... params) {
					ArrayList<MessageBean> list = loadMessages(params);
					return list;
				}
				@Override
				protected void onPostExecute(ArrayList<MessageBean> list) {
                    showMessages(list);
				}

				// Works on the SDK batch `list` from `onMessage`; the `params` are not used.
				ArrayList<MessageBean> loadMessages(Void... params) {
					String tid = getUserId();
                    // Picks one message per batch: nulls are skipped, text with an empty body is
                    // skipped, and file, video, voice and location are skipped. The first
                    // remaining text or other type wins. For example, a batch [VOICE, TXT "",
                    // IMAGE] picks the IMAGE.
                    if(list != null && list.size() > 0){
						Message message = null;
						if(list != null && list.size()>0){
							for(int i=0;i<list.size();i++){
								Message msgItem = list.get(i);
								if(msgItem != null){
									Message.Type msgType = msgItem.getType();
									if(Message.Type.TXT.equals(msgType)){
										EMTextMessageBody txtBody = (EMTextMessageBody)msgItem.getBody();
										if(txtBody != null){
											String msgStr = txtBody.getMessage();
											if(StringUtils.isEmpty(msgStr)){
												continue;
											}
										}
										message = msgItem;
										break;
									}else if(Message.Type.FILE.equals(msgType)){

									}else if(Message.Type.VIDEO.equals(msgType)){

									}else if(Message.Type.VOICE.equals(msgType)){

									}else if(Message.Type.LOCATION.equals(msgType)){

									}else{
										message = msgItem;
										break;
									}
								}
							}
						}
						if(message != null){
							// `convertToMessageDB` returns null only for text with an empty body,
							// in which case nothing is stored and the list is just reloaded.
							MessageDB messageDB = convertToMessageDB(message,tid);
							if(messageDB != null){
								// Stores the message with its relation, and then overwrites the
								// relation's unread count, delete flag and update time before
								// saving it again.
								RelationDB relationDB = ChatDbUtils.saveMessageRelation(BaseApplication.getInstance().getApplicationContext(),messageDB);
								// The unread count comes from the SDK conversation with this fixed
								// id, and is 0 when that conversation does not exist.
								Conversation conversation = ChatClient.getInstance().getChat().getConversation("kefuchannelimid_000892");
								int unreadMsgCount = 0;
								if(conversation != null){
									unreadMsgCount = conversation.getUnreadMsgCount();
								}
								relationDB.setNoReadCount(""+unreadMsgCount);
								relationDB.setDel_flag("0");
								// The time comes from the batch's first message, not the chosen
								// one. For example, with times [1000, 1005] and the second one
								// chosen, `updateTime` becomes "1000".
								relationDB.setUpdateTime(""+list.get(0).getMsgTime());
								ChatDbUtils.saveRelation(activity, relationDB);
							}
						}
					}
					// The list is read back whether or not a message was saved.
					ArrayList<MessageBean>	arrayList = ChatDbUtils.loadMessageList(activity, BaseApplication.getSQLDatebase(activity), tid);
					return arrayList;
				}



				// Does the same as the `showMessages` in `loadLocalMessages`, except that it does
				// not touch the refresh spinner.
				protected void showMessages(ArrayList<MessageBean> list){
					super.onPostExecute(list);
					if (messageList != null) {
						messageList.clear();
					}
					messageList.addAll(list);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					MainActivity mainActivity = (MainActivity) getActivity();
					if (mainActivity != null) {
						mainActivity.setUnreadCount(countUnreadMessages());
					}
					if (messageList != null) {
						if (messageList.size() > 0) {
							if (recyclerView != null) {
								recyclerView.setVisibility(View.VISIBLE);
							}
							if (swipeRefresh != null) {
								swipeRefresh.setVisibility(View.VISIBLE);
							}
							if (noDataLayout != null) {
								noDataLayout.setVisibility(View.GONE);
							}
						} else {
							if (recyclerView != null) {
								recyclerView.setVisibility(View.GONE);
							}
							if (swipeRefresh != null) {
								swipeRefresh.setVisibility(View.GONE);
							}
							if (noDataLayout != null) {
								noDataLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}.execute();
			// Logs as soon as the task is started, before the database work has run.
			L.i("onMessageFragment-->" + list.size());
		}

		@Override
		public void onCmdMessage(List<com.hyphenate.chat.Message> list) {
			L.i("onCmdMessage-->");
		}

		@Override
		public void onMessageStatusUpdate() {
			L.i("onMessageStatusUpdate-->");
		}

		@Override
		public void onMessageSent() {
			L.i("onMessageSent-->");
		}
	};

	/**
	 * Maps an SDK message to a module 900 `MessageDB` owned by `tid`. Text maps to type "1" with
	 * its body as content and hint, image to type "2", and every other type to type "4" with the
	 * card placeholder. Returns null only for text whose body is empty.
	 */
	public MessageDB convertToMessageDB(Message messageItem,String tid){
		Message.Type msgType = messageItem.getType();
		MessageDB messageDB = new MessageDB();
		messageDB.setTid(messageItem.getMsgId());
		messageDB.setBindReciver(messageItem.getTo());
		messageDB.setBindSender(messageItem.getFrom());
		messageDB.setModule("900");
		messageDB.setOwn_id(tid);
		messageDB.setCreateTime(""+messageItem.getMsgTime());
		String des = "";
		if(Message.Type.TXT.equals(msgType)){
			EMTextMessageBody txtBody = (EMTextMessageBody)messageItem.getBody();
			if(txtBody != null){
				des = txtBody.getMessage();
				if(StringUtils.isEmpty(des)){
					return null;
				}
			}
			messageDB.setType("1");
			messageDB.setContent(des);
			messageDB.setHint(des);
			// A text message that carries a "msgtype" JSON attribute is turned into type "4" with
			// the card placeholder. Any exception from reading the attribute is logged and leaves
			// type "1" with the text.
			try {
				JSONObject jsonObj = messageItem.getJSONObjectAttribute("msgtype");
				if(jsonObj != null){
					messageDB.setType("4");
					messageDB.setContent("[医生名片]");
					messageDB.setHint("[医生名片]");
				}
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
		}else if(Message.Type.IMAGE.equals(msgType)){
			messageDB.setType("2");
			// 图片消息
			messageDB.setContent("[图片]");
			messageDB.setHint("[图片]");
		}else{
			//其他消息类型
			messageDB.setType("4");
			messageDB.setContent("[医生名片]");
			messageDB.setHint("[医生名片]");
		}
		return messageDB;
	}

	/**
	 * Paired with the removal in `onDestroy`, so a second call without a removal would add the
	 * listener twice.
	 */
	public void registerMessageListener() {
		ChatClient.getInstance().getChat().addMessageListener(messageListener);
	}

	/**
	 * Adds up the noReadCount of every relation but those whose last sender is the current user,
	 * whose rows show no count. Null, empty or non-numeric counts are counted as 0.
	 */
	public int countUnreadMessages() {
		int countNum = 0;
		// Reads the shared `messageList`, so the result is only current once a load has refilled
		// it. It is called from both `showMessages` versions and from row binding.
		if (messageList != null) {
			int count = messageList.size();
			for (int i = 0; i < count; i++) {
				MessageBean messageBean = messageList.get(i);
				if (messageBean != null) {
					RelationDB relationDB = messageBean.getRelationDB();
					if (relationDB != null) {
						String noReadCountStr = relationDB.getNoReadCount();
						if (!StringUtils.isEmpty(noReadCountStr)) {
							if (StringUtils.isPureNumber(noReadCountStr)) {
								int countOne = Integer.parseInt(noReadCountStr);
								if (!getUserId().equals(relationDB.getBindSender())) {
									countNum += countOne;
								}
							}
						}
					}
				}
			}
		}
		return countNum;
	}

	/**
	 * Lets the fragment receive taps with the adapter position; set once in `createView`.
	 */
	interface OnItemClickListener {
		public void onItemClick(View view, int postion);
	}

	/**
	 * Shares the fragment's `messageList` instance, so `getItemCount` and binding always see the
	 * latest refill after `notifyDataSetChanged`.
	 */
	class MessageAdapter extends RecyclerView.Adapter {
		private ArrayList<MessageBean> messages;
		OnItemClickListener itemClickListener;

		public MessageAdapter(ArrayList<MessageBean> msBeans) {
			messages = msBeans;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createMessageHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because `createMessageHolder` is the only place holders are created.
			bindMessageHolder((MessageViewHolder) holder, position);
		}

		public MessageViewHolder createMessageHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(activity).inflate(R.layout.listitem_doctor_message, null);
			MessageViewHolder holder = new MessageViewHolder(view, itemClickListener);
			return holder;
		}

		/**
		 * Resets every view first because holders are reused between rows, then fills in avatars,
		 * the description, time, badge, name, pinned background and click handlers from the bean.
		 */
		public void bindMessageHolder(final MessageViewHolder holder, final int position) {
			holder.nameText.setText("");
			holder.tagText.setVisibility(View.GONE);
			holder.tagText.setText("");
			holder.descText.setVisibility(View.INVISIBLE);
			holder.descText.setText("");
			holder.timeText.setVisibility(View.GONE);
			holder.timeText.setText("");
			holder.msgCountText.setText("");
			holder.msgCountText.setVisibility(View.GONE);
			holder.dividerLine.setVisibility(View.VISIBLE);
			holder.headArrayLayout.setBackgroundResource(R.drawable.talkgroup_item_head_bg_shape);
			int size = messages.size();
			MessageBean messageBean = messages.get(position);
			if (messageBean != null) {
				// The last row hides its divider.
				if(position == (size-1)){
					holder.dividerLine.setVisibility(View.INVISIBLE);
				}
				String hint = "";
				MessageDB messageDB = messageBean.getLastMessageDB();
				if (messageDB != null) {
					hint = messageDB.getHint();
				}
				RelationDB relationDB = messageBean.getRelationDB();
				if (relationDB != null) {
					final String type = relationDB.getType();
					final String module = relationDB.getModule();
					String lastContent = relationDB.getContent();
					// All nine avatar slots are hidden, and then one slot per member is shown, up
					// to nine.
					int len = holder.headImages.length;
					for (int i = 0; i < len; i++) {
						holder.headImages[i].setVisibility(View.GONE);
					}
					ArrayList<GroupMemberBean> groupMemberList = messageBean.getGroupMemberList();
					if (groupMemberList != null) {
						int listSize = groupMemberList.size();
						if (listSize > 0) {
							int defaultRadius = DensityUtils.dp2px(activity, 3);// 默认的半径
							float actualWidth;// 实际的头像宽度
							float actualHeight;// 实际的头像高度
							int actualRadius;// 实际的半径
							// The avatar block is 50dp square: one member fills it, two to four
							// take half each way, and five or more take a third with a 2dp radius.
							// For example, at density 2, `totalSize` is 100px; three members give
							// 50px, and six give 100/3 = 33px because the division is done on
							// ints.
							int totalSize = DensityUtils.dp2px(activity, 50);
							if (listSize == 1) {
								actualWidth = totalSize;
								actualHeight = totalSize;
								actualRadius = DensityUtils.dp2px(activity, 3);// 默认的半径
							} else if (listSize <= 4) {
								actualWidth = totalSize * 0.5f;
								actualHeight = totalSize * 0.5f;
								actualRadius = DensityUtils.dp2px(activity, 3);// 默认的半径
							} else {
								actualWidth = totalSize / 3;
								actualHeight = totalSize / 3;
								actualRadius = DensityUtils.dp2px(activity, 2);
							}
							int[] actualRidus = { actualRadius, actualRadius, actualRadius, actualRadius };
							// `level` is the member count clamped to 1..`HEAD_ORDERS.length` and
							// selects a row of the table. `head[i]` is the 1-based slot for the
							// i-th member.
							int levels = HeadOrderTable.HEAD_ORDERS.length;
							int level = listSize;
							if (level <= 0) {
								level = 1;
							}
							if (level > levels) {
								level = levels;
							}
							int[] head = HeadOrderTable.HEAD_ORDERS[level - 1];
							String groupCreator = "";
							UserGroupDB userGroupDB = messageBean.getUserGroupDB();
							if (userGroupDB != null) {
								groupCreator = userGroupDB.getCreator();
							}
							// Moves the group creator to the front of the bean's own member list,
							// so the creator takes the first slot. Only the first match moves, and
							// the change persists in the bean.
							for (int i = 0; i < listSize; i++) {
								GroupMemberBean groupMemberBean = groupMemberList.get(i);
								if (groupMemberBean != null) {
									UserInfoDB userInfoDB = groupMemberBean.getUserInfoDB();
									if (userInfoDB != null) {
										String userID = userInfoDB.getTid();
										if (!StringUtils.isEmpty(groupCreator)) {
											if (groupCreator.equals(userID)) {
												groupMemberList.remove(i);
												groupMemberList.add(0, groupMemberBean);
												break;
											}
										}
									}
								}
							}
							for (int i = 0; i < listSize && i < len; i++) {
								int index = head[i] - 1;
								holder.headImages[index].setVisibility(View.VISIBLE);
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.headImages[index].getLayoutParams();
								params.width = (int) actualWidth;
								params.height = (int) actualHeight;
								holder.headImages[index].setLayoutParams(params);
								holder.headImages[index].setCornerRadiiDP(actualRidus[0], actualRidus[1], actualRidus[2], actualRidus[3]);
								GroupMemberBean groupMemberBean = groupMemberList.get(i);
								if (groupMemberBean != null) {
									UserInfoDB userInfoDB = groupMemberBean.getUserInfoDB();
									if (userInfoDB != null) {
										String avatar = userInfoDB.getAvatar();
										String user_role = userInfoDB.getUser_role();
										String formatUrl = "";
										// The avatar URL is resolved with the token only when one
										// exists. An empty URL leaves the placeholder from the
										// display options.
										if (!StringUtils.isEmpty(avatar)) {
											formatUrl = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, getToken());
										}
										// Module-specific placeholders take priority over the
										// member's role, and most system modules also switch to
										// the white head background. For other modules,
										// `user_role` "0" uses the patient drawable and any other
										// value the doctor one.
										if ("1000".equals(module)) {
											ImageLoader.getInstance().displayImage(formatUrl, holder.headImages[index],ImageOptionsUtils.getDisplayOptions(R.drawable.ic_message_normal));
											holder.headArrayLayout.setBackgroundResource(R.drawable.talkgroup_item_head_whitebg_shape);
										} else if ("1100".equals(module)) {
											ImageLoader.getInstance().displayImage(formatUrl, holder.headImages[index],ImageOptionsUtils.getDisplayOptions(R.drawable.ic_request_record_normal));
											holder.headArrayLayout.setBackgroundResource(R.drawable.talkgroup_item_head_whitebg_shape);
										} else if ("1200".equals(module)) {
											ImageLoader.getInstance().displayImage(formatUrl, holder.headImages[index],ImageOptionsUtils.getDisplayOptions(R.drawable.pt_alert));
											holder.headArrayLayout.setBackgroundResource(R.drawable.talkgroup_item_head_whitebg_shape);
										} else if ("900".equals(module)) {
											ImageLoader.getInstance().displayImage(formatUrl, holder.headImages[index],ImageOptionsUtils.getDisplayOptions(R.drawable.ic_xiaoyi_normal));
										} else if ("1300".equals(module)) {
											ImageLoader.getInstance().displayImage(formatUrl, holder.headImages[index],ImageOptionsUtils.getDisplayOptions(R.drawable.pt_dr));
											holder.headArrayLayout.setBackgroundResource(R.drawable.talkgroup_item_head_whitebg_shape);
										} else if (user_role.equals(String.valueOf(1))) {
											ImageLoader.getInstance().displayImage(formatUrl, holder.headImages[index],ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
										} else if (user_role.equals(String.valueOf(0))) {
											ImageLoader.getInstance().displayImage(formatUrl, holder.headImages[index],ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_patient));
										} else {
											ImageLoader.getInstance().displayImage(formatUrl, holder.headImages[index],ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
										}
									}
								}
							}
						}
					}
					// The description is shown only when the relation has content. Most types
					// render the last message's hint as HTML, while link types decode the relation
					// content instead.
					holder.descText.setText("");
					if(!StringUtils.isEmpty(lastContent)){
						if(String.valueOf(2).equals(type)){
							if(!StringUtils.isEmpty(hint)){
								holder.descText.setText(Html.fromHtml(hint));
							}else{
								holder.descText.setText("");
							}
						}
						else if(String.valueOf(3).equals(type)){
							if(!StringUtils.isEmpty(hint)){
								holder.descText.setText(Html.fromHtml(hint));
							}else{
								holder.descText.setText("");
							}
						}
						else if(String.valueOf(4).equals(type)){
							if(!StringUtils.isEmpty(hint)){
								holder.descText.setText(Html.fromHtml(hint));
							}else{
								holder.descText.setText("");
							}
						}
						else if(String.valueOf(4001).equals(type)
								|| String.valueOf(4002).equals(type)
								|| String.valueOf(4003).equals(type)
								 || String.valueOf(4004).equals(type)){
							if("1000".equals(module)){
								if(!StringUtils.isEmpty(hint)){
									holder.descText.setText(Html.fromHtml(hint));
								}else{
									holder.descText.setText("");
								}
							}else{
								if(!StringUtils.isEmpty(hint)){
									holder.descText.setText(Html.fromHtml(hint));
								}else{
									holder.descText.setText("");
								}
							}
						}
						/****内部链接****/
						else if(String.valueOf(5).equals(type)
								|| String.valueOf(9).equals(type)
								|| String.valueOf(10).equals(type)
								|| String.valueOf(11).equals(type)
								|| String.valueOf(3001).equals(type)
								|| String.valueOf(3002).equals(type)){
							if(!StringUtils.isEmpty(lastContent)){
								try {
									MessageType.InnerLink innerLink = MessageType.InnerLink.parseFrom(QEncodeUtil.base64Decode(lastContent));
									if(innerLink != null){
										String content = innerLink.getContent();
										if(!StringUtils.isEmpty(content)){
											holder.descText.setText(Html.fromHtml(content));
										}
									}
								} catch (Exception e) {
								}
							}
						}
						/****外部链接*****/
						else if(String.valueOf(6).equals(type)){
							try {
								MessageType.OuterLink outerLink = MessageType.OuterLink.parseFrom(QEncodeUtil.base64Decode(lastContent));
								if(outerLink != null){
									String outerContent = outerLink.getContent();
									if(!StringUtils.isEmpty(outerContent)){
										if(!StringUtils.isEmpty(hint)){
											holder.descText.setText(Html.fromHtml(hint));
										}else{
											holder.descText.setText("");
										}
									}
								}
							} catch (Exception e) {
							}				
						}else if(String.valueOf(1501).equals(type)
								|| String.valueOf(1502).equals(type)){
							holder.descText.setText(hint);
						}else{
							holder.descText.setText(Html.fromHtml(hint));
						}
						holder.descText.setVisibility(View.VISIBLE);
					}
					// The update time is stored as a string of a long and formatted by
					// `DateUtils`.
					String time = relationDB.getUpdateTime();
					if (!StringUtils.isEmpty(time)) {
						holder.timeText.setText(DateUtils.convertDateToCustomString(Long.parseLong(time)));
						holder.timeText.setVisibility(View.VISIBLE);
					}
					String noReadCount = relationDB.getNoReadCount();
					// The unread badge is hidden for conversations whose last sender is the
					// current user. In that case the tab badge is set again to the total, which
					// leaves such conversations out.
					if (StringUtils.isPureNumber(noReadCount)) {
						// The badge appears only for a count above zero.
						int count = Integer.parseInt(noReadCount);
						if (count > 0) {
							String sender = relationDB.getBindSender();
							String tid = getUserId();
							if (sender.equals(tid)) {
								holder.msgCountText.setVisibility(View.GONE);
								MainActivity actity = (MainActivity)getActivity();
								actity.setUnreadCount(countUnreadMessages());
							} else {
								holder.msgCountText.setVisibility(View.VISIBLE);
								holder.msgCountText.setText(noReadCount);
							}
						}
					}
					// Row titles: module 200 uses the user's display name, and module 800 uses the
					// group name plus an optional tag label. The system modules use fixed titles,
					// and any other module leaves the name empty.
					if ("200".equals(module)) {
						UserInfoDB userInfoDB = messageBean.getUserInfoDB();
						if (userInfoDB != null) {
							holder.nameText.setText(userInfoDB.getDisplay_name());
						}
					} else if ("800".equals(module)) {
						UserGroupDB userGroupDB = messageBean.getUserGroupDB();
						if (userGroupDB != null) {
							String groupName = userGroupDB.getGroup_name();
							if (!StringUtils.isEmpty(groupName)) {
								holder.nameText.setText(groupName);
							}
						}
						CommonTagDB commonTagDB = messageBean.getCommonTagDB();
						if (commonTagDB != null) {
							String tagName = commonTagDB.getTag_name();
							if (!StringUtils.isEmpty(tagName)) {
								holder.tagText.setVisibility(View.VISIBLE);
								holder.tagText.setText(tagName);
							}
						}
					} else if ("900".equals(module)) {
						holder.nameText.setText("小易助理");
					} else if ("1000".equals(module)) {
						holder.nameText.setText("易问医消息");
					} else if ("1100".equals(module)) {
						holder.nameText.setText("申请记录");
					} else if ("1200".equals(module)) {
						holder.nameText.setText("任务提醒");
					}else if ("1300".equals(module)) {
						holder.nameText.setText("医生邀请");
					}
					/***设置会话置顶状态*/
					String isTop = relationDB.getIs_top();
					if(!StringUtils.isEmpty(isTop) && String.valueOf(1).equals(isTop)){
						holder.fontView.setBackgroundResource(R.drawable.top_state_bg_selector);
					}else{
						holder.fontView.setBackgroundResource(R.drawable.item_bg_selector);
					}
					// The listener uses the `position` captured at bind time, so it relies on
					// `notifyDataSetChanged` rebinding rows after each refill.
					holder.fontView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (itemClickListener != null) {
								itemClickListener.onItemClick(holder.fontView, position);
							}
						}
					});
					// A long press opens the delete menu for this relation and consumes the event.
					holder.fontView.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							deleteDialog.show(relationDB.getId(),getUserId());
							return true;
						}
					});
				}
			}
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			itemClickListener = listener;
		}

		@Override
		public int getItemCount() {
			// Counts the shared list, so it reflects the most recent refill.
			return messages.size();
		}

		/**
		 * Holds one row's views. The nine avatar slots define the `len` bound used in binding.
		 */
		class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			private View itemView;
			private OnItemClickListener clickListener;
			private TextView nameText;
			private TextView tagText;
			public SelectableRoundedImageView[] headImages;
			TextView descText;
			TextView timeText;
			TextView msgCountText;
			View dividerLine;
			private View fontView;// 在View上遮罩背景
			private View parentView;
			private LinearLayout headArrayLayout;

			public MessageViewHolder(View view, OnItemClickListener clickListener) {
				super(view);
				this.clickListener = clickListener;
				itemView = view;
				nameText = (TextView) view.findViewById(R.id.tvName);
				tagText = (TextView) view.findViewById(R.id.tvTag);
				descText = (TextView) view.findViewById(R.id.tvDes);
				timeText = (TextView) view.findViewById(R.id.tvTime);
				msgCountText = (TextView) view.findViewById(R.id.tvMsgCount);
				dividerLine = view.findViewById(R.id.vLine);
				fontView = view.findViewById(R.id.llFontView);
				parentView = view.findViewById(R.id.llParent);
				headArrayLayout = (LinearLayout)view.findViewById(R.id.llHeadArray);
				headImages = new SelectableRoundedImageView[9];
				headImages[0] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead1);
				headImages[1] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead2);
				headImages[2] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead3);
				headImages[3] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead4);
				headImages[4] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead5);
				headImages[5] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead6);
				headImages[6] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead7);
				headImages[7] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead8);
				headImages[8] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead9);
				// The whole item view also reports taps, through `getPosition`, separately from
				// the `fontView` listener set during binding.
				view.setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.onItemClick(view, getPosition());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivRight) {
			if (isDoctor()) {
				menuDialog.show();
			} else {
				optionsDialog.showMenu();
			}
		}
	}

	/**
	 * Fetches pending messages for `bindReciver` and stores them, then runs `syncAddressBook` on
	 * both success and failure, and that method ends in a local reload. With an empty token or
	 * user id, it only reloads locally.
	 */
	public void syncMessages(String token,final String bindReciver){
		if(StringUtils.isEmpty(token) || StringUtils.isEmpty(bindReciver)){
			loadLocalMessages();
		}else{
			BaseRequest<MessageNetBean> caseHandler = new BaseRequest<MessageNetBean>(
					activity) {
				@Override
				public void onSuccess(ResultBaseBean<MessageNetBean> response) {
					long lastTime = -1;
					CommService commService = app.getCommService();
					if(response != null){
						ArrayList<MessageNetBean> list = response.getDataList();
						if(list != null){
							int size = list.size();
							if(size > 0){
								// Walks the list from last to first, so `lastTime` ends as the
								// create time of index 0. For example, times [300, 200, 100] are
								// stored in the order 100, 200, 300, and `lastTime` becomes 300.
								for(int i=size-1;i>=0;i--){
									MessageNetBean netBean = list.get(i);
									if(netBean != null){
										lastTime = netBean.getCreateTime();
										String module = netBean.getModule();
										// `lastTime` is set before the type filter, so skipped
										// entries still advance the sync time.
										int type = netBean.getType();
										// 2000类别的9001通知和800类别的2003通知不保存
										if ((module.equals("2000") && type == 9001) || (module.equals("800") && type == 2003)) {
										}else{
											MessageDB msgDB = new MessageDB();
											msgDB.setTid(netBean.getTid());
											msgDB.setOwn_id(bindReciver);
											msgDB.setBindSender(netBean.getBindSender());
											msgDB.setBindReciver(netBean.getBindReciver());
											msgDB.setContent(netBean.getContent());
											msgDB.setModule(netBean.getModule());
											msgDB.setType(String.valueOf(netBean.getType()));
											msgDB.setAct(String.valueOf(netBean.getAct()));
											msgDB.setExtra(netBean.getExtra());
											msgDB.setHint(netBean.getHint());
											msgDB.setPushAlert(netBean.getPushAlert());
											msgDB.setFromID(netBean.getFromId());
											msgDB.setToID(netBean.getToId());
											msgDB.setCreateTime(String.valueOf(netBean.getCreateTime()));
											// State "1" means unread and "2" read. A message
											// becomes read when the user sent it, or when it
											// belongs to the chat screen recorded in
											// `BaseApplication` as currently open.
											int messageStateType = 1;
											MessageType.Reply.Type messageReadType = MessageType.Reply.Type.RECIVED;
											String bindSender = netBean.getBindSender();
											// selfID is the method parameter bindReciver (the
											// user), taken before the entry's own bindReciver
											// shadows it. An entry counts as self-sent when its
											// sender equals the user.
											String selfID = bindReciver;
											String bindReciver = netBean.getBindReciver();
											boolean isSenderBySelf = false;
											if(!StringUtils.isEmpty(selfID) && selfID.equals(bindSender)){
												isSenderBySelf = true;
											}
											if(isSenderBySelf){
												messageStateType = 2;
												messageReadType = MessageType.Reply.Type.READ;
											}else{
												messageStateType = 1;
												messageReadType = MessageType.Reply.Type.RECIVED;
												// For the open screen: module 200 matches on
												// `currToUserID` against the sender, module 800
												// matches the group tid against either side, and 900
												// and 1000 match every message. Any other module, or
												// none, keeps state "1".
												if(!StringUtils.isEmpty(BaseApplication.currModule)){
													if("200".equals(BaseApplication.currModule)){
														if(!StringUtils.isEmpty(BaseApplication.currToUserID) && BaseApplication.currToUserID.equals(bindSender)){
															messageStateType = 2;
															messageReadType = MessageType.Reply.Type.READ;
														}
													}else if("800".equals(BaseApplication.currModule)){
														TalkGroupBean bean = BaseApplication.currTalkGroupBean;
														if(bean != null){
															UserGroupDB userGroupDB = bean.getUserGroupDB();
															if(userGroupDB != null){
																String groupTid = userGroupDB.getTid();
																if(!StringUtils.isEmpty(groupTid)){
																	if(groupTid.equals(bindReciver) || groupTid.equals(bindSender)){
																		messageStateType = 2;
																		messageReadType = MessageType.Reply.Type.READ;
																	}
																}
															}
														}
													}else if("900".equals(BaseApplication.currModule)){
														messageStateType = 2;
														messageReadType = MessageType.Reply.Type.READ;
													}else if("1000".equals(BaseApplication.currModule)){
														messageStateType = 2;
														messageReadType = MessageType.Reply.Type.READ;
													}
												}
											}
											msgDB.setState(String.valueOf(messageStateType));
											msgDB.setDisplayMode(String.valueOf(netBean.getDisplayMode()));
											// Stores the message together with its conversation
											// relation, which the list is built from.
											ChatDbUtils.saveMessageRelation(BaseApplication.getInstance()
													.getApplicationContext(), msgDB);
										}
									}
								}
							}
							// Reports the sync point only when at least one non-null entry was
							// seen and `CommService` exists.
							if(lastTime != -1 && commService != null){
								commService.replySyncTime(lastTime,getUserId());
							}
						}
					}
					syncAddressBook(activity);
				}

				@Override
				public void onFaild(String errorCode, String errorMsg) {
					syncAddressBook(activity);
				}
			};
			caseHandler.isListData();

			// The server call takes the receiver id and the current token.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("bindReciver",bindReciver);
			params.put("token", getToken());
			new ApiRequest("notify.push.syncMessages", params, caseHandler)
					.send(activity);
		}
	}
	
	/**
	 * Incremental address-book sync for the logged-in user. The user id comes from the login info
	 * and is empty when any part of that info is missing. The last server time stored under a key
	 * that includes the user id is sent as `updateTime`.
	 */
	private void syncAddressBook(final Context context){
		String userID = "";
		BaseApplication app = BaseApplication.getInstance();
		if(app != null){
				LoginInfoBean infoBean = app.getLoginInfoBean();
				if(infoBean != null){
					UserInfoBean userInfoBean = infoBean.getUserInfo();
					if(userInfoBean != null){
						userID = userInfoBean.getTid();
					}
				}
				final String userIDTmp = userID;
				BaseRequest<SyncAddressBookBean> caseHandler = new BaseRequest<SyncAddressBookBean>(context) {
					@Override
					public void onSuccess(final ResultBaseBean<SyncAddressBookBean> result) {
						StatusDBDao statusDBDao = BaseApplication.getDaoSession(context).getStatusDBDao();
						StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao,BaseApplication.getDaoSession(context));
						if (result != null) {
							boolean isSuccess = true;
							Long systemTime = result.getSystemTime();
							SyncAddressBookBean data = result.getData();
							if(data != null){
								try {
									CommService commmService = app.getCommService();
										if(commmService != null){
											commmService.saveAddressBookList(data,userIDTmp);
											commmService.initCommonTagData(data.getT_common_tag(),userIDTmp);
											commmService.savePatientIll(data,userIDTmp);
											commmService.saveUserGroups(data,userIDTmp);
											commmService.saveUserGroupMembers(data,userIDTmp);
											commmService.saveUserInfos(data,userIDTmp);
											commmService.saveProjects(data,userIDTmp);
										}
								} catch (Exception e) {
									isSuccess = false;
								}
							}
							// The flag goes back to UNLOADING on any non-null result, even when
							// saving threw, and in onFaild. It is not reset when result is null.
							statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE","UNLOADING");
							Intent intentTalkGroup = new Intent("BROAD_CASE_UPDATE_TALK_GROUP_LIST");
							Intent intentCaseMessage = new Intent("BROAD_CASE_MESSAGE_RECEIVE");
							Intent intentPatient = new Intent("BROAD_CASE_UPDATE_PATIENT_LIST");
							Intent intentMessageList = new Intent("BROAD_CASE_MESSAGE_LIST_RECEIVE");
							Intent labelList = new Intent("BROAD_CASE_PATIENT_LABEL");
							Intent createProject = new Intent("BROAD_CASE_CREATE_PROJECT");
							Intent wordBench = new Intent("BROAD_CASE_WORK_BENCH");
							// The broadcasts go out only when every save step finished without an
							// exception. Two of them, BROAD_CASE_MESSAGE_RECEIVE and
							// BROAD_CASE_MESSAGE_LIST_RECEIVE, this fragment's own receiver also
							// answers, each with a reload.
							if(isSuccess){
								// The server's system time is stored as the next request's
								// `updateTime`. For example, a result time of 5000 makes the next
								// call send "5000".
								statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME"+userIDTmp,String.valueOf(systemTime));
								intentTalkGroup.putExtra("INTENT_DATA", -1);
								intentCaseMessage.putExtra("INTENT_DATA", -1);
								intentPatient.putExtra("INTENT_DATA", -1);
								intentMessageList.putExtra("INTENT_DATA", -1);
								createProject.putExtra("INTENT_DATA", -1);
								wordBench.putExtra("INTENT_DATA", -1);
								context.sendBroadcast(intentTalkGroup);
								context.sendBroadcast(intentCaseMessage);
								context.sendBroadcast(intentPatient);
								context.sendBroadcast(intentMessageList);
								context.sendBroadcast(createProject);
								context.sendBroadcast(wordBench);
								context.sendBroadcast(labelList);
							}
						}
						// Reloads the list whatever the result, which also stops the pull spinner.
						loadLocalMessages();
					}

					@Override
					public void onFaild(String errorCode, String errorMsg) {
						// A failed request releases the guard flag and reloads the local list.
						new StatusDBOperator(BaseApplication.getDaoSession(context).getStatusDBDao(),BaseApplication.getDaoSession(context)).updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE","UNLOADING");
						loadLocalMessages();
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				};
				// When no time is stored for this user, "0" is sent.
				String updateTimeValue = "0";
				StatusDBDao statusDBDao = BaseApplication.getDaoSession(context).getStatusDBDao();
				StatusDBOperator statusDBOperator = new StatusDBOperator(statusDBDao,BaseApplication.getDaoSession(context));
				// The key appends the user id, so each account keeps its own sync time.
				StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME"+userID));
				if(statusDB != null){
					String status = statusDB.getStatus();
					if(!StringUtils.isEmpty(status)){
						updateTimeValue = status;
					}
				}
				// The SQL_STATE row acts as a guard flag. A new address-book request starts only
				// when the flag reads UNLOADING, and it is set to LOADING first, so overlapping
				// refreshes do not send a second request; a skipped one still reloads the stored
				// list, which ends the spinner. A missing or empty row counts as UNLOADING.
				String isUpdating = "UNLOADING";
				StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(context,StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
				if(statusDBUpdate != null){
					String stateStr = statusDBUpdate.getStatus();
					if(!StringUtils.isEmpty(stateStr)){
						isUpdating = statusDBUpdate.getStatus();
					}
				}
				if(isUpdating.equals("UNLOADING")){
					statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE","LOADING");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("updateTime",updateTimeValue);
					// This request takes its token from `ServiceApplyHelper` rather than the
					// fragment's `getToken`.
					params.put("token",  ServiceApplyHelper.getToken());
					new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList", params, caseHandler).send(context,true);
				}else{
					loadLocalMessages();
				}
		}
	}
}
