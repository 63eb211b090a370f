/*
 * A contact-search screen piece that lists the signed-in user's discussion groups from the local
 * chat database, sorted by the pinyin initials of their names, and acts on a tap according to the
 * entry mode. Mode 0 opens the group chat, while modes 1 and 2 share the current ShareDetail to
 * the tapped group through a confirm dialog and a server request. Loading runs on an AsyncTask
 * that fills the one list instance the adapter also holds, then re-sorts it and refreshes the
 * list. A broadcast receiver registered in the constructor reloads the list on request, and the
 * owner must later call unregisterReceiver to release it.
 */
package com.zalsabex.askdr.common.activity.contacts.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.faq.DoctorAnswerBean;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.listener.PauseOnScrollListener;
import com.zalsabex.askdr.common.share.ShareDetail;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The host Activity is kept for inflating, dialogs, broadcasts and finishing. The view adds its
 * inflated layout to itself, so it can be placed directly in any container.
 */
public class TalkGroupView extends LinearLayout implements View.OnClickListener {

	private Activity activity;
	private View contentView;
	private View lineTwoView;
	private ListView listView;
	private SwipeRefreshLayout refreshLayout;
	private View headHeightView;
	private TalkGroupAdapter adapter;
	/**
	 * The adapter holds this same list instance, so loads clear and refill it in place rather than
	 * assigning a new list.
	 */
	private ArrayList<TalkGroupBean> talkGroups;
	
	private String userId;
	private String accessToken;
	private boolean doctor;
	//加载的页数
	private int currentPage=1;
	//进入类型（0：聊天；1：分享到文章；2：分享到FAQ）
	private int entryMode=0;
	//分享内容Bean
	private ShareDetail shareBean;
	//FAQ问题Bean(分享faq需要用到)
	private FaqQuestionBean faqQuestionBean;
	//组Head
	private TextView groupCountView;
	/**
	 * Set once in initView, then overwritten in getView for every avatar with a patient or doctor
	 * placeholder, so it holds whichever options were used last.
	 */
	private DisplayImageOptions displayOptions;
	//无数据项
	private View noDataView;
	private LinearLayout noDataHeadLayout;
	private TextView noDataTextView;
	//定义接收广播
	private TalkGroupReceiver receiver;
	/**
	 *创建该对象
	 * @param activity 该View所存在的activity
	 * @param userID 登录用户的ID
	 * @param isDoctor 是否是医生（true:聊天组列表显示医生更多的工能）
	 * @param token 接口请求用到的参数token以及请求头像的token
	 * @param entryType 进入类型（0：聊天；1：分享到文章；2：分享到FAQ）
	 */
	public TalkGroupView(Activity activity, String userID,
			boolean isDoctor, String token,int entryType) {
		super(activity);
		this.activity = activity;
		this.userId = userID;
		this.accessToken = token;
		this.doctor = isDoctor;
		this.entryMode=entryType;
		// Registered here, before any view exists, so a broadcast can trigger loadTalkGroups once
		// initAdapter has run; unregisterReceiver is the matching release and, per Android, throws
		// if called twice.
		receiver = new TalkGroupReceiver();
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("BROAD_CASE_UPDATE_TALK_GROUP_LIST");
		activity.registerReceiver(receiver, intentFilter);
		// initView must run first because initAdapter uses contentView, listView and
		// refreshLayout, and ends by starting the first load.
		initView();
		initAdapter();
	}
	/**
	 *创建该对象
	 * @param activity 该View所存在的activity
	 * @param userID 登录用户的ID
	 * @param isDoctor 是否是医生（true:聊天组列表显示医生更多的工能）
	 * @param token 接口请求用到的参数token以及请求头像的token
	 */
	public TalkGroupView(Activity activity, String userID,
			boolean isDoctor, String token) {
		this(activity,userID,isDoctor,token,0);
	}

	private void initView() {
		displayOptions = ImageOptionsUtils.getDisplayOptions(
				R.drawable.ic_default_doctor);
		contentView = inflate(activity,
				R.layout.view_talkgroup, null);
		noDataView=contentView.findViewById(R.id.llNoData);
		noDataHeadLayout=(LinearLayout)contentView.findViewById(R.id.llNoDataHead);
		headHeightView=contentView.findViewById(R.id.vHeadHeight);
		noDataTextView=(TextView)contentView.findViewById(R.id.tvNoData);
		// Hidden by default and turned INVISIBLE only for doctors in mode 0, so it keeps its space
		// as a spacer without showing anything.
		headHeightView.setVisibility(View.GONE);
		listView = (ListView) contentView.findViewById(R.id.lvTalkGroup);
		//如是从聊天记录页面进入才显示
		if(entryMode==0){
			//如果不是医生，则添加尾部
			if(!doctor){
				// The footer takes the list position just after the last group, which is why the
				// mode-0 click handler ignores positions at or past talkGroups.size().
				listView.addFooterView(createFootView());
				noDataTextView.setText("没有加入任何讨论组");
			//如果是医生，则在无数据头部添加头部视图
			}else{
				// For doctors the contact header goes inside the no-data layout, so it stays
				// visible even when no groups load.
				noDataHeadLayout.addView(new ContactHeaderView(activity, 2).createHeadView());
				headHeightView.setVisibility(View.INVISIBLE);
			}
		}
		refreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipTalkGroup);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新数据
				refresh();
			}
		});
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// 加载更多
				loadMore();
			}
		});

		refreshLayout.setColor(R.color.holo_blue_bright,
				R.color.holo_green_light,
				R.color.holo_orange_light,
				R.color.holo_red_light);
		// Both listeners route to refresh and loadMore; refresh resets currentPage to 1, and
		// loadMore currently adds nothing.
		refreshLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
		refreshLayout.setLoadNoFull(true);
		addView(contentView);
	}

	public void setFaqQuestionBean(FaqQuestionBean faqQuestionBean) {
		this.faqQuestionBean = faqQuestionBean;
	}

	public ShareDetail getShareBean() {
		return shareBean;
	}

	public void setShareBean(ShareDetail shareBean) {
		this.shareBean = shareBean;
	}

	/**
	 * 初始化尾部
	 * 
	 */
	private View createFootView() {
		View view = activity.getLayoutInflater().inflate(R.layout.listitem_talkgroup_foot, null);
		groupCountView = (TextView) view.findViewById(R.id.tvGroupCount);
		return view;
	}

	private void initAdapter() {
		lineTwoView = contentView.findViewById(R.id.vLineTwo);
		if (!doctor) {
			lineTwoView.setVisibility(View.GONE);
		}
		talkGroups = new ArrayList<TalkGroupBean>();
		// The adapter keeps a reference to talkGroups, not a copy, so notifyDataSetChanged after
		// an in-place refill is enough to redraw.
		adapter = new TalkGroupAdapter(talkGroups);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//如果进入类型时普通的聊天则跳转聊天界面
				if(entryMode==0){
					// Guards the footer row, which exists only in mode 0 for non-doctors and sits
					// at index size().
					if (position >= talkGroups.size()) {
						return;
					}
					ActivityNavigator.openChatWithGroup(activity,
							talkGroups.get(position));
				//如果进入类型时分享到文章是显示讨论组
				}else if(entryMode==1){
					String groupID="";
					String isBanned = "";
					String creator = "";
					// No bounds check is needed in modes 1 and 2 because the footer is only added
					// in mode 0, so every position maps to a group.
					TalkGroupBean talkGroupBean = talkGroups.get(position);
					if (talkGroupBean != null) {
						UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
						if (userGroupDB != null) {
							groupID=userGroupDB.getTid();
							isBanned = userGroupDB.getIs_banned();
							creator = userGroupDB.getCreator();
						}
					}
					// Sharing is refused only when the group is banned ("1") and the current user
					// is not its creator; a creator can still share to a banned group, and a
					// missing UserGroupDB leaves all three values empty, so the share dialog
					// opens.
					if (!StringUtils.isEmpty(isBanned)
							&& !userId.equals(creator)
							&& isBanned.equals(String.valueOf(1))) {
						DialogHelper.showCancelableDialog(activity, "",
								"无法分享\n该讨论组已设置禁言", false, false, null)
								.show();
					}
					//显示分享对话框
					else {
						if (shareBean != null) {
							final String groupIDTmp=groupID;
							DialogHelper.showShareDialog(activity, shareBean, ServiceApplyHelper.getToken(), new DialogListener() {
								
								@Override
								public void onConfirm() {
									//分享文章
									if (!StringUtils.isEmpty(groupIDTmp)) {
										// Passes the group's tid as the receiver, the share URL as
										// fkTArtTid and the share content as the summary; an empty
										// group id skips the request entirely.
										shareArticle(groupIDTmp, shareBean.getShareUrl(),shareBean.getShareContent());
									}
								}
								
								@Override
								public void onClose() {
								}
								
								@Override
								public void onCancel() {	
								}
							}).show();;
						}
					}
					//如果进入类型时分享到FAQ
				}else if(entryMode==2){
					String groupID="";
					String isBanned = "";
					String creator = "";
					TalkGroupBean talkGroupBean = talkGroups.get(position);
					if (talkGroupBean != null) {
						UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
						if (userGroupDB != null) {
							groupID=userGroupDB.getTid();
							isBanned = userGroupDB.getIs_banned();
							creator = userGroupDB.getCreator();
						}
					}
					if (!StringUtils.isEmpty(isBanned)
							&& !userId.equals(creator)
							&& isBanned.equals(String.valueOf(1))) {
						DialogHelper.showCancelableDialog(activity, "",
								"无法分享\n该讨论组已设置禁言", false, false, null)
								.show();
					}
					//显示分享对话框
					else {
						if (shareBean != null) {
							final String groupIDTmp=groupID;
							List<String> targets = new LinkedList<String>();
							targets.add(groupID);
							// Unlike the article path, this dialog gets the target list holding
							// just this group's tid.
							DialogHelper.showShareToTargetsDialog(activity, shareBean, targets,"800", ServiceApplyHelper.getToken(), new DialogListener() {
								
								@Override
								public void onConfirm() {
									//分享FAQ
									if (!StringUtils.isEmpty(groupIDTmp)) {
							        	// the shared answer's faqId (nothing calls setFaqQuestionBean)
										String doctorAnswerTid=shareBean.getFaqId();
										shareFaq(userId, doctorAnswerTid, "1", groupIDTmp);
									}
								}
								
								@Override
								public void onClose() {
								}
								
								@Override
								public void onCancel() {	
								}
							}).show();;
						}
					}
				}
			}
		});
		//快速滚动时不加载图片
		listView.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));
		// The spinner is set before the first load and cleared in onResult, together with the
		// loading dialog.
		refreshLayout.setRefreshing(true);
		currentPage = 1;
		loadTalkGroups();
	}

	private void refresh() {
		// Resets to the first page; since each load clears the list, any reload shows only one
		// page of up to 15 groups.
		currentPage = 1;
		loadTalkGroups();
	}

	private void loadMore() {

	}
	//分享文章
		private  void shareArticle(String bindReciver,String fkTArtTid,String summary){
			// On success, the returned message is tagged with the current user as owner and
			// stored, a broadcast lets the message list reload, and the Activity finishes with
			// RESULT_OK; a null result or null data leaves the screen open.
			BaseRequest<MessageDB> callBack = new BaseRequest<MessageDB>(activity) {
				@Override
				public void onSuccess(ResultBaseBean<MessageDB> result) {
					if (result != null) {
						MessageDB messageDB = result.getData();
						if(messageDB==null){
							return;
						}
						//处理返回的messageDB
						messageDB.setOwn_id(userId);
						//存储MessageDB以及对应关系
						ChatDbUtils.saveMessageRelation(activity, messageDB);
						//发送广播，更新消息列表
						Intent messageListIntent=new Intent();
						messageListIntent.putExtra("INTENT_DATA", messageDB);
						messageListIntent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
						// The second setAction replaces the first, so this broadcast goes out only
						// with the action "BROAD_CASE_MESSAGE_RECEIVE", which the message list also
						// reloads on.
						messageListIntent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
						activity.sendBroadcast(messageListIntent);
							activity.setResult(Activity.RESULT_OK);
							T.showShort(activity, "分享成功");
							activity.finish();
					}
				}

				@Override
				public void onFaild(String code, String msg) {
				}
			};
			// The server call is named yltx.articleInfo.shareMsg and is sent with the "YLTX_TEST"
			// key; act is fixed to 1 and model to "800".
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("token",ServiceApplyHelper.getToken());
			reqParms.put("bindReciver", bindReciver);// 分享的好友圈对象
			reqParms.put("fkTArtTid", fkTArtTid);// 文章id
			reqParms.put("act", String.valueOf(1));
			reqParms.put("model", "800");
			reqParms.put("summary", summary);
			// 请求服务器分享文章好友圈
			ApiRequest request = new ApiRequest("yltx.articleInfo.shareMsg",
					reqParms, callBack);
			request.send(activity, "YLTX_TEST");
		}
	/**
	 * 分享FAQ
	 * 
	 * @param userId
	 * @param faqAnswerTid
	 * @param target
	 * @param targetId
	 */
	private void shareFaq(String userId, String faqAnswerTid, String target,
			String targetId) {
		// Success ignores the result body and always finishes the Activity with RESULT_OK, while
		// failure only shows the server's message and keeps the screen open.
		BaseRequest<Object> callBack = new BaseRequest<Object>(activity) {
			@Override
			public void onSuccess(ResultBaseBean<Object> result) {
				T.showShort(activity, "分享成功");
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(activity, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", ServiceApplyHelper.getToken());
		reqParms.put("userId", userId);
		reqParms.put("faqId", faqAnswerTid);
		reqParms.put("target", target);
		reqParms.put("targetId", targetId);
		// 请求服务器分享
		ApiRequest request = new ApiRequest("faq.doctor.shareFAQ", reqParms,
				callBack);
		request.send(activity, "URL_FAQ_333");
	}

	private void loadTalkGroups() {
		// A new dialog helper per load, so showLoading in onPreExecute and dismissLoading in
		// onResult pair on the same instance.
		final DialogHelper dialogOp = new DialogHelper();
		new AsyncTask<Integer, Object, ArrayList<TalkGroupBean>>() {

			@Override
			protected ArrayList<TalkGroupBean> doInBackground(Integer... params) {
				return queryPage(params);
			}

			@Override
			protected void onPostExecute(ArrayList<TalkGroupBean> result) {
				onResult(result);
			}

			protected ArrayList<TalkGroupBean> queryPage(Integer... params) {
				ArrayList<TalkGroupBean> talkGroupList;
				ChatDbUtils chatDbUtils = new ChatDbUtils();
				// Runs on the background thread and reads currentPage at that moment; the page
				// size is fixed at 15.
				talkGroupList = chatDbUtils.getTalkGroupPage(activity,
						BaseApplication.getSQLDatebase(activity), userId,
						currentPage, 15);
				return talkGroupList;
			};

			protected void onPreExecute() {
				super.onPreExecute();
				dialogOp.showLoading(activity);
			};

			protected void onResult(ArrayList<TalkGroupBean> talkGroupList) {

				// Called from onPostExecute, so everything below runs on the UI thread and can
				// touch views and the shared list.
				super.onPostExecute(talkGroupList);
				dialogOp.dismissLoading(activity);
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				// A null result leaves the previous groups in place, but the empty-state check
				// below still runs on them.
				if (talkGroupList != null) {
					talkGroups.clear();
					for (int i = 0; i < talkGroupList.size(); i++) {
						TalkGroupBean groupBean = talkGroupList.get(i);
						UserGroupDB userGroupDB = groupBean.getUserGroupDB();
						String groupName = "";
						if (userGroupDB != null) {
							groupName = userGroupDB.getGroup_name();
						}
						if (!StringUtils.isEmpty(groupName)) {
							// Only groups with a non-empty name get a pinyin key; the others keep
							// whatever pinyin they had, and the comparator treats null as "", so
							// unnamed groups sort first.
							String pinyin = toPinyin(groupName);
							pinyin = pinyin.toUpperCase();
							groupBean.setPinyin(pinyin);
						}
						talkGroups.add(groupBean);
					}
					// Sorting is by the uppercased initials string, so names whose initials are
					// "BJ" and "AZ" end up in the order AZ, BJ.
					Collections.sort(talkGroups, new PinyinComparator());
					if (groupCountView != null) {
						talkGroupList.size();
					}
				}
				adapter.notifyDataSetChanged();	
                //没数据时的处理	
				if(talkGroups.size()>0){
					// With at least one group the list is shown and the empty state hidden;
					// otherwise the empty state replaces the list for doctors and non-doctors
					// alike.
					noDataView.setVisibility(View.GONE);
					refreshLayout.setVisibility(View.VISIBLE);
				}else{
					noDataView.setVisibility(View.VISIBLE);
					if(doctor){
						refreshLayout.setVisibility(View.GONE);
					}else{
						refreshLayout.setVisibility(View.GONE);
					}
				}
			};

		}.execute();
	}

	public class PinyinComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			return comparePinyin((TalkGroupBean) o1, (TalkGroupBean) o2);
		}

		/**
		 * Plain String.compareTo on the initials, so ordering follows UTF-16 code values, and
		 * digits and any "?" placeholders sort before letters.
		 */
		public int comparePinyin(TalkGroupBean o1, TalkGroupBean o2) {
			String o1Py = o1.getPinyin();
			String o2Py = o2.getPinyin();
			if (o1Py == null) {
				o1Py = "";
			}
			if (o2Py == null) {
				o2Py = "";
			}
			return o1Py.compareTo(o2Py);
		}
	}

	/**
	 * Reads the same list the outer view fills, so it needs no data setter; getItemId just returns
	 * the position.
	 */
	class TalkGroupAdapter extends BaseAdapter {

		private ArrayList<TalkGroupBean> talkGroups;
		private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

		public TalkGroupAdapter(ArrayList<TalkGroupBean> memberList) {
			this.talkGroups = memberList;
		}

		@Override
		public int getCount() {
			return talkGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return talkGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
								R.layout.listitem_talk_group,
								null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Rows are recycled, so the name, tag, divider and all nine avatar slots are reset
			// before binding, or a reused row would keep the previous group's values.
			holder.nameView.setText("");
			holder.tagView.setVisibility(View.GONE);
			holder.tagView.setText("");
			holder.lineView.setVisibility(View.VISIBLE);
			TalkGroupBean memberModel = talkGroups.get(position);
			if (memberModel != null) {
				UserGroupDB groupDB = memberModel.getUserGroupDB();
				if (groupDB != null) {
					String groupName = groupDB.getGroup_name();
					if (!StringUtils.isEmpty(groupName)) {
						holder.nameView.setText(groupName);
					}
				}
				CommonTagDB tagDB =memberModel.getCommonTagDB();
				if(tagDB!=null){
					String tagName=tagDB.getTag_name();
					// The tag is shown only to doctors, and only when the tag name is non-empty.
					if(!StringUtils.isEmpty(tagName)&&doctor){
						holder.tagView.setVisibility(View.VISIBLE);
						holder.tagView.setText(tagName);
					}
				}
				int count = holder.headViews.length;
				for (int i = 0; i < count; i++) {
					holder.headViews[i].setVisibility(View.GONE);
				}
				
				ArrayList<GroupMemberBean> groupMemberList = memberModel
						.getGroupMemberList();
				if (groupMemberList != null) {
					int listSize = groupMemberList.size();
					// memberCount is clamped to 1..length so it can index headOrders; for example,
					// an empty member list uses row 0, and 12 members with a 9-row table use row
					// 8.
					int length = HeadOrderTable.headOrders.length;
					int memberCount = listSize;
					if (memberCount <= 0) {
						memberCount = 1;
					}
					if (memberCount > length) {
						memberCount = length;
					}
					int[] headOrder = HeadOrderTable.headOrders[memberCount - 1];
				
					String creator = "";
					if (groupDB != null) {
						creator = groupDB.getCreator();
					}
					// 找到群主并将群主排到第一
					for (int i = 0; i < listSize; i++) {
						GroupMemberBean memberBean = groupMemberList.get(i);
						if (memberBean != null) {
							UserInfoDB userInfoDB = memberBean.getUserInfoDB();
							if (userInfoDB != null) {
								String tid = userInfoDB.getTid();
								if (!StringUtils.isEmpty(creator)
										&& creator.equals(tid)) {
									// Moves the creator's entry to index 0 of the bean's own
									// member list, so the creator takes the first slot in
									// headOrder; the change persists in the bean across later
									// binds.
									groupMemberList.remove(i);
									groupMemberList.add(0, memberBean);
									break;
								}
							}
						}
					}
					DensityUtils.dp2px(activity, 3);
					// The tile area is 50dp square; each avatar is sized by the real member count,
					// not the clamped one.
					float width = DensityUtils.dp2px(activity, 50);
					float height = width;
					int radisRealDP=3;
					// One member fills 50dp; two to four get 25dp squares; five or more get 50/3 ≈
					// 16.7dp, truncated to whole pixels, with a 2dp corner radius instead of 3dp.
					if(listSize==1){
						height=width;
						width=width;
						radisRealDP=3;
					}else if(listSize<=4){
						height = (width) * 0.5f;
						width = height;
						radisRealDP=3;
					}else{
						height = (width) / 3;
						width = height;
						radisRealDP=2;
					}
					int realPx=DensityUtils.dp2px(activity, radisRealDP);
					// At most nine avatars are drawn, because count is the number of head views;
					// headOrder maps the i-th member to a 1-based slot, hence the minus one.
					for (int i = 0; i < listSize && i < count; i++) {
						// headOrder[i]-1是因为数组下标从0开始
						int realPos = headOrder[i] - 1;
						holder.headViews[realPos].setVisibility(View.VISIBLE);
						LayoutParams params = (LayoutParams) holder.headViews[realPos]
								.getLayoutParams();
						params.width = (int) width;
						params.height = (int) height;
						holder.headViews[realPos].setLayoutParams(params);
						holder.headViews[realPos].setCornerRadiiDP(realPx, realPx,
								realPx, realPx);
		
						SelectableRoundedImageView view = holder.headViews[realPos];
						GroupMemberBean memberBean = groupMemberList.get(i);
						if (memberBean != null) {
							UserInfoDB userInfoDB = memberBean.getUserInfoDB();
							if (userInfoDB != null) {
								String avatar = userInfoDB.getAvatar();
								String userRole = userInfoDB.getUser_role();
								// Role "0" gets the patient placeholder and any other role gets
								// the doctor placeholder; this covers loading, failure and an
								// empty URL.
								if (userRole.equals(String.valueOf(0))) {
									displayOptions = ImageOptionsUtils
											.getDisplayOptions(R.drawable.ic_default_patient);
								} else {
									displayOptions = ImageOptionsUtils
											.getDisplayOptions(R.drawable.ic_default_doctor);
								}

								// Only non-empty avatars are turned into a tokenised URL; an empty
								// one goes to ImageLoader as is, so the placeholder from
								// displayOptions shows.
								if (!StringUtils.isEmpty(avatar)) {
									avatar = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, accessToken);
								}
								ImageLoader.getInstance().displayImage(avatar,
										holder.headViews[realPos], displayOptions);
							}
						}
					}
				}
				// The bottom divider is hidden on the last group row so it doesn't double with the
				// list's end.
				if (position == talkGroups.size() - 1) {
					holder.lineView.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		class ViewHolder {

			private View itemView;
			private TextView nameView;
			private TextView tagView;
			private View lineView;
	
			/**
			 * Nine slots, ivHead1 to ivHead9, indexed 0..8 and addressed via headOrder values
			 * minus one.
			 */
			public SelectableRoundedImageView[] headViews;

			public ViewHolder(View view) {
				this.itemView = view;
				nameView = (TextView) itemView.findViewById(R.id.tvName);
				tagView = (TextView) itemView.findViewById(R.id.tvTag);
				lineView = itemView.findViewById(R.id.vLine);
				headViews = new SelectableRoundedImageView[] {
						(SelectableRoundedImageView) itemView
								.findViewById(R.id.ivHead1),
						(SelectableRoundedImageView) itemView
								.findViewById(R.id.ivHead2),
						(SelectableRoundedImageView) itemView
								.findViewById(R.id.ivHead3),
						(SelectableRoundedImageView) itemView
								.findViewById(R.id.ivHead4),
						(SelectableRoundedImageView) itemView
								.findViewById(R.id.ivHead5),
						(SelectableRoundedImageView) itemView
								.findViewById(R.id.ivHead6),
						(SelectableRoundedImageView) itemView
								.findViewById(R.id.ivHead7),
						(SelectableRoundedImageView) itemView
								.findViewById(R.id.ivHead8),
						(SelectableRoundedImageView) itemView
								.findViewById(R.id.ivHead9) };
			}

		}

	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.llPlantform) {
		}
	}
	 /*
	  * 汉字转换为汉语拼音首字母，英文字符不变
	  * @param chinese
	  *            汉字
	  * @return 拼音
	  */
	public  String toPinyin(String chinese) {
	    // Builds one character per input character: the first letter of the first pinyin reading
	    // for characters coded 19968 to 40869, "?" for other characters above 128, and the
	    // character itself otherwise; for example, "A1" stays "A1".
	    String pinyinString = "";
	    char[] charArray = chinese.toCharArray();
	    HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
	    
	    try {
	      for (int i = 0; i < charArray.length; i++) {
	        // The test is strictly greater than 128, so character 128 itself is copied unchanged
	        // like ASCII.
	        if (charArray[i] > 128) {
	        	if(charArray[i]>=19968&&charArray[i]<=40869){
	        		pinyinString += PinyinHelper.toHanyuPinyinStringArray(
	        				charArray[i], defaultFormat)[0].charAt(0);
	        	}else{
	        		pinyinString+="?";
	        	}
	        } else {
	          pinyinString += charArray[i];
	        }
	      }
	    } catch (BadHanyuPinyinOutputFormatCombination e) {
	      e.printStackTrace();
	      // On a format error the whole result becomes null instead of a partial string.
	      pinyinString=null;
	    }
    	return pinyinString;
	  }
	
	  /**
	   * Reloads from the current page, without resetting currentPage, whenever the update
	   * broadcast arrives.
	   */
	  private class TalkGroupReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("BROAD_CASE_UPDATE_TALK_GROUP_LIST".equals(action)) {
				//更新聊天组列表
				loadTalkGroups();
			}
		}
	}
	  
	  /**
	   * Must be called exactly once by the owner when the view is discarded, to balance the
	   * registration made in the constructor.
	   */
	  public void unregisterReceiver(){
		  activity.unregisterReceiver(receiver);
	  }

}
