/*
 * Supplies the views for a chat-history search screen and fills them from a paged server query.
 * search() resets the paging cursor lastCreateTime and calls searchMessages, which sends the
 * keyword as both the content and the senderName filter, along with the conversation parties
 * chosen by moduleType. The success callback adds records to messages, the same list
 * ChatRecordAdapter reads, and moves lastCreateTime forward so that loading from the list end
 * fetches the next page. The adapter draws each record with the keyword highlighted. It takes the
 * sender name and avatar from the local user table, the login info, or a fixed assistant entry.
 * createResultView and createNullView must run before search, because search and the callback use
 * adapter, refreshLayout, searchResultView and emptyResultView.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.MessageBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatRecordSearch implements SearchViewProvider {
	private ChatRecordAdapter adapter;
	private ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
	private ListView listView;
	private Activity activity;
	private View nullResultView,searchResultView,emptyResultView;
	/**
	 * Paging cursor. Null means the next response is a first page and replaces the list. Otherwise
	 * it holds the createTime of the last record that moved the cursor, and it is sent as
	 * createTime.
	 */
	private Long lastCreateTime;
	private SwipeRefreshLayout refreshLayout;
	private LoadingDialog loadingDialog;
	private BaseApplication app;
	private String toUserId,selfId,moduleType;
	private String keyword;
	/**
	 * Reassigned for each row before displayImage, so it only holds the options of the row drawn
	 * last.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Cleared when a response is null or has no records. search does not set it back.
	 */
	private boolean hasMore = true;

	public ChatRecordSearch(Activity activity,String toUserId,String moduleType,String selfID) {
		this.activity = activity;
		this.toUserId = toUserId;
		this.moduleType = moduleType;
		this.selfId = selfID;
		app = BaseApplication.getInstance();
	}

	@Override
	public View createNoDataView() {
		// Hidden again at the start of every search.
		nullResultView = activity.getLayoutInflater().inflate(
				R.layout.view_search_nullresults, null);
		return nullResultView;
	}

	@Override
	public View createResultView() {
		searchResultView = activity.getLayoutInflater().inflate(R.layout.chat_record_search_result_view,
				null);
		listView = (ListView) searchResultView.findViewById(R.id.lvChatRecord);
		refreshLayout=(SwipeRefreshLayout) searchResultView.findViewById(R.id.swipChatSearch);
		// Loading at the list end reuses the stored keyword and leaves lastCreateTime as it is, so
		// the next page is appended instead of replacing the list.
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			 @Override  
	            public void onLoad() {  
				 searchMessages(keyword);
			 }
		  });
		// 设置进度条的颜色主题
		refreshLayout.setColor(R.color.holo_blue_bright,  
				R.color.holo_green_light,R.color.holo_orange_light,
				R.color.holo_red_light);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		refreshLayout.setLoadNoFull(true);
		// The adapter holds this same messages list, so changes made in the callback show after
		// notifyDataSetChanged without copying.
		adapter = new ChatRecordAdapter(messages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int messageSize=messages.size();
				// Positions past the data are ignored. A non-null record opens the conversation
				// around that message.
				if(position<messageSize){
					MessageBean msgBean=messages.get(position);
					if(msgBean!=null){
						ActivityNavigator.openChatRecordContext(activity, msgBean);
					}
				}
				
			}
			
		});
		return searchResultView;
	}

	@Override
	public View createNullView() {
		// The callback shows this view when a first page has no records, or when every record on a
		// page was filtered out.
		emptyResultView = activity.getLayoutInflater().inflate(
				R.layout.view_search_nullresults, null);
		return emptyResultView;
	}

	@Override
	public void search(String inputStr) {
		// Stored for row highlighting and for later pages loaded by onLoad.
		keyword = inputStr;
		// Clearing the cursor makes the next successful response replace the current results.
		lastCreateTime = null;
		if (nullResultView != null) {
			nullResultView.setVisibility(View.GONE);
		}
		// Empty input sends no request and just empties the list, so adapter must already exist
		// from createResultView.
		if (!StringUtils.isEmpty(inputStr)) {
			searchMessages(inputStr);
		} else {
			messages.clear();
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 给字符串设置部分高亮
	 * 
	 * @param content
	 *            字符串
	 * @param matcheStr
	 *            高亮的字符串
	 */
	public SpannableStringBuilder highlight(String content, String matcheStr) {
		// Pattern.quote makes the keyword match literally, so "." or "(" in the input are not
		// treated as regex. For example, content "a.b a.b" with keyword "a." gets spans at 0–2 and
		// 4–6. A new span is made for each match, because setting the same span object again would
		// move it.
		SpannableStringBuilder spannable = new SpannableStringBuilder(content);
		Pattern p = Pattern.compile(Pattern.quote(matcheStr));
		Matcher m = p.matcher(content);
		while (m.find()) {
			CharacterStyle span;
			span = new ForegroundColorSpan(activity.getResources().getColor(
					R.color.point_green_4dd0c8));
			spannable.setSpan(span, m.start(), m.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;

	}

	/**
	 * Cached on the row's tag so that recycled rows skip findViewById.
	 */
	class ChatRecordViewHolder {
		TextView nameView;
		TextView contentView;
		TextView timeView;

		ImageView avatarView;
		View lineView;
		TextView moreView;
		LinearLayout moreLayout;
	}

	public class ChatRecordAdapter extends BaseAdapter {
		public ArrayList<MessageBean> items;

		public ChatRecordAdapter(ArrayList<MessageBean> resultList) {
			items = resultList;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatRecordViewHolder viewHolder;
			if (null == convertView) {
				viewHolder = new ChatRecordViewHolder();
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_chat_record, null);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvName);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.tvContentOne);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
				viewHolder.lineView = convertView.findViewById(R.id.vLine);
				viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.ivHead);
				viewHolder.moreView = (TextView) convertView.findViewById(R.id.tvMore);
				viewHolder.moreLayout = (LinearLayout) convertView.findViewById(R.id.llMore);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChatRecordViewHolder) convertView.getTag();
			}
			ArrayList<MessageBean> messageBean = items;
			String time = DateUtils.convertDateToCustomString(messageBean.get(
					position).getCreateTime());

			int i = (position + 1) / 20;
			int size1 = messageBean.size();

			// The sender is looked up by bindSender in the local user table. Rows with no entry
			// take the else branch below.
			UserInfoDB userInfoDB = ChatDbUtils.getUserInfoByTid(activity,
					messageBean.get(position).getBindSender());
			String imageUrl;
			if (userInfoDB != null) {
				SpannableStringBuilder name = highlight(userInfoDB.getDisplay_name(), keyword);
				viewHolder.nameView.setText(name);
				imageUrl = userInfoDB.getAvatar();
				String userRole = userInfoDB.getUser_role();
				// The resolved URL carries the login token. An empty result falls back to a
				// default drawable instead of a network load.
				imageUrl=ImageUrlResolver.resolveImageUrlWithToken(activity, imageUrl, getToken());
				if (StringUtils.isEmpty(imageUrl)) {
					// Role "0" picks the patient image. Any other role string picks the doctor
					// image.
					if (userRole.equals(String.valueOf(0))) {
						viewHolder.avatarView.setImageDrawable(activity
								.getResources().getDrawable(
										R.drawable.ic_default_patient));
					} else {
						viewHolder.avatarView.setImageDrawable(activity
								.getResources().getDrawable(
										R.drawable.ic_default_doctor));
					}
				} else {
					if (userRole.equals(String.valueOf(0))) {
						imageOptions = ImageOptionsUtils
								.getOptions(R.drawable.ic_default_patient);
					} else {
						imageOptions = ImageOptionsUtils
								.getOptions(R.drawable.ic_default_doctor);
					}
					// The options use the role's default drawable, which the image loader can show
					// while the image loads or if it fails.
					ImageLoader.getInstance().displayImage(imageUrl,
							viewHolder.avatarView, imageOptions);
				}
			} else {
				// Cancelling the pending load keeps an image started for an earlier position from
				// landing in this recycled view.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatarView);
				viewHolder.nameView.setText("");
				viewHolder.avatarView.setImageDrawable(null);
			}
			// For module "900", a record sent by selfId takes its name and avatar from the login
			// info. Any other sender is shown as the fixed assistant with its own icon.
			if (messageBean.get(position).getModule().equals("900")) {
				if(messageBean.get(position).getBindSender().equals(selfId)){
					if (isLoggedIn()) {
						LoginInfoBean loginInfoBean = app.getLoginInfoBean();
						if (loginInfoBean != null) {
							UserInfoBean userInfoBean = loginInfoBean
									.getUserInfo();
							if (userInfoBean != null) {
								String selfName = userInfoBean.getNickname();
								// Nickname first, then display name, then an empty string, so
								// highlight never receives null here.
								if (StringUtils.isEmpty(selfName)) {
									selfName = userInfoBean.getDisplayName();
								}
								if (StringUtils.isEmpty(selfName)) {
									selfName = "";
								}
								SpannableStringBuilder name = highlight(selfName, keyword);
								viewHolder.nameView.setText(name);
								imageUrl = userInfoBean.getAvatar();
								// Here the role is an int and is compared with 0, unlike the
								// string role from the local table.
								int userRole = userInfoBean.getUserRole();

								imageUrl = ImageUrlResolver
										.resolveImageUrlWithToken(activity,
												imageUrl, getToken());
								if (StringUtils.isEmpty(imageUrl)) {
									if (userRole == 0) {
										viewHolder.avatarView
												.setImageDrawable(activity
														.getResources()
														.getDrawable(
																R.drawable.ic_default_patient));
									} else {
										viewHolder.avatarView
												.setImageDrawable(activity
														.getResources()
														.getDrawable(
																R.drawable.ic_default_doctor));
									}
								} else {
									if (userRole == 0) {
										imageOptions = ImageOptionsUtils
												.getOptions(R.drawable.ic_default_patient);
									} else {
										imageOptions = ImageOptionsUtils
												.getOptions(R.drawable.ic_default_doctor);
									}
									ImageLoader.getInstance().displayImage(
											imageUrl, viewHolder.avatarView,
											imageOptions);
								}
							}
						}
					}
					
				}else{
					// A recycled row keeps any field not set in this call. Rows with no local user
					// entry have their name and avatar cleared above.
					SpannableStringBuilder name = highlight("小易助理", keyword);
					viewHolder.nameView.setText(name);
					viewHolder.avatarView.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.ic_xiaoyi_normal));
				}
			}
			
			SpannableStringBuilder textString = highlight(messageBean.get(
					position).getContent(), keyword);
			viewHolder.contentView.setText(textString);
			viewHolder.timeView.setText(time);
			int size = messageBean.size();
			// The divider is hidden only on the last row. It is set both ways because rows are
			// recycled.
			if (position == size - 1) {
				viewHolder.lineView.setVisibility(View.GONE);
			} else {
				viewHolder.lineView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}
	public void searchMessages(String text) {
		// Both callbacks call hideLoading, so the dialog closes on success and on failure.
		showLoading("");
		BaseRequest<MessageBean> callback = new BaseRequest<MessageBean>(
				activity) {
			@Override
			public void onSuccess(ResultBaseBean<MessageBean> result) {
				hideLoading();
					// Ends the pull-from-end loading indicator so another load can start.
					refreshLayout.setLoading(false);
					if (result != null) {
						ArrayList<MessageBean> messageListData = result
								.getDataList();
						if (messageListData != null && messageListData.size() > 0) {
							// Only the first page after a new search clears the list. Later pages
							// are appended. An empty first page clears the old results in the
							// branch below.
							if(lastCreateTime==null){
								messages.clear();
							}
							for (int i = 0; i < messageListData.size(); i++) {
								MessageBean netBean = messageListData.get(i);
								if( netBean != null){
									String module = netBean.getModule();
									int type = netBean.getType();
									String content = netBean.getContent();
									//错误数据type是1，但content为null
									if(type!=2003&&type!=2006){
										if (type == 1 && StringUtils.isEmpty(content)) {
											continue;
										}
										messages.add(netBean);
									}
									// The cursor moves past every non-null record except those
									// with module "2000" and type 9001. For example, a page ending
									// in a 2003 record still pages from that record's time.
									if(!module.equals("2000")||type!=9001){
										lastCreateTime = netBean.getCreateTime();
									}
									
								}
							
							}
							
							// Shown again on each non-empty page. When every record was filtered
							// out, emptyResultView is shown over a visible empty list.
							refreshLayout.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
							if (messages.size() > 0) {
								searchResultView.setVisibility(View.VISIBLE);
								emptyResultView.setVisibility(View.GONE);
							} else {
								emptyResultView.setVisibility(View.VISIBLE);
								searchResultView.setVisibility(View.VISIBLE);
							}
						}else{
							// An empty later page keeps the results already shown. Only an empty
							// first page clears them and shows the empty view.
							if(lastCreateTime==null){
								messages.clear();
								adapter.notifyDataSetChanged();
								emptyResultView.setVisibility(View.VISIBLE);
							}
							hasMore = false;
						}
					}else{
						hasMore = false;
					}
			}

			@Override
			public void onFaild(String code, String msg) {
					hideLoading();
					refreshLayout.setLoading(false);
										
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("module", moduleType);
		// Module "900" asks for messages received by self. Module "800" asks for messages received
		// by toUserId. Any other module asks for messages from self to toUserId.
		if(moduleType.equals("900")){
			reqParms.put("bindReciver", selfId);
		}else if(moduleType.equals("800")){
			reqParms.put("bindReciver", toUserId);
		}else{
			reqParms.put("bindReciver", toUserId);
			reqParms.put("bindSender", selfId);
		}
		// The same text is sent as both the content filter and the senderName filter.
		reqParms.put("content", text);
		reqParms.put("senderName", text);
		if (lastCreateTime != null) {
			reqParms.put("createTime", String.valueOf(lastCreateTime));
		}
		callback.isListData();
		new ApiRequest("notify.push.findMessage", reqParms, callback).send(activity);

	}
	/**
	 * 显示进度条
	 */
	public void showLoading(final CharSequence text) {
		// Posted to the UI thread, because the dialog must be created and shown there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The text is only used when the dialog is created. While the dialog exists, later
				// calls keep its first text.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(activity, text.toString());
				}
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});
	}

	/**
	 * 隐藏进度条
	 */
	public void hideLoading() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						// Nulled after dismissing, so the next showLoading builds a new dialog
						// with new text.
						loadingDialog = null;
					}
				}
			}
		});
	}
	/**
	 * True only when both the login info and its user info are present.
	 */
	public boolean isLoggedIn() {
		boolean isLogin = false;
		LoginInfoBean loginInfoBean = app.getLoginInfoBean();
		if (loginInfoBean != null) {
			UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
			if (userInfoBean != null) {
				isLogin = true;
			}
		}

		return isLogin;
	}

	/**
	 * Returns an empty string when not logged in, and that value is still sent as the token
	 * parameter.
	 */
	public String getToken() {
		String token = "";
		if (isLoggedIn()) {
			LoginInfoBean loginInfoBean = app.getLoginInfoBean();
			if (loginInfoBean != null) {
				token = loginInfoBean.getToken();
			}
		}
		return token;
	}
	
}
