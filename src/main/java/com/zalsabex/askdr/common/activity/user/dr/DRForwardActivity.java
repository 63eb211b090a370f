/*
 * Lets a signed-in doctor forward content (text, an image, an article or a shared FAQ answer) to a
 * patient chat or a talk group picked from recent conversations or from a contact search. onCreate
 * stores the forward kind and payload from the launching Intent, findView builds the list and
 * search bar, and fillData loads recent conversations from the local chat database into
 * MessageAdapter. A tap on a row or on a search result goes to forwardMessage, which checks the
 * target, asks the user to confirm and calls one of the four request senders. A successful send
 * saves the message locally, broadcasts it and closes the activity.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.contacts.search.SearchContactView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.faq.DoctorAnswerBean;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.bean.messages.MessageBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.share.ShareDetail;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The forward fields are read once in onCreate and then used by every later step: the recent list,
 * search results, the three shortcut rows and the request senders.
 */
public class DRForwardActivity extends BaseActivity{
	private RecyclerView messageList;
	private LinearLayout searchContainer;
	private LinearLayout contactsLayout;
	private LinearLayout patientLayout;
	private LinearLayout talkGroupLayout;
    private SwipeRefreshLayout swipeRefresh;
	private FrameLayout messageFrame;
	/**
	 * Shared by the adapter and the row click handler: a clicked position is used as an index into
	 * this same list, so the two must not drift apart.
	 */
	private ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
	private MessageAdapter adapter;
	/**
	 * Passed to every ActivityNavigator call in onClick and compared with the request code in
	 * onActivityResult. It is never changed, so it stays 1.
	 */
	private int chooseType = 1;

	/**
	 * The Intent extras are stored before findView and fillData run, so forwardType and the
	 * payload are in place before any row or search result can be tapped. If no "INTENT_DATA"
	 * extra is present, forwardType defaults to 1, which is the plain-text path.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorforward);
		Intent intent = getIntent();
		forwardType = intent.getIntExtra("INTENT_DATA", 1);
		forwardContent = intent.getStringExtra("INTENT_DATA_SEC");
		forwardSummary = intent.getStringExtra("INTENT_DATA_THI");
		shareData = (ShareDetail) intent.getSerializableExtra("INTENT_DATA_FIVE");
		faqQuestion = (FaqQuestionBean) intent.getSerializableExtra("INTENT_DATA_SIX");
		
		findView();
		fillData();
	}
	
	/**
	 * Pull-to-refresh is disabled because the list is filled once from the local database. The
	 * three shortcut rows send their clicks to onClick below, and search results go to
	 * searchListener.
	 */
	@Override
	protected void findView() {
		setTitle("转发", true);
		contactsLayout = (LinearLayout)findViewById(R.id.llContacts);
		patientLayout = (LinearLayout)findViewById(R.id.llChoosePatient);
		talkGroupLayout = (LinearLayout)findViewById(R.id.llChooseTalkGroup);
		messageList = (RecyclerView)findViewById(R.id.lvMessage);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipMessage);
		messageFrame = (FrameLayout)findViewById(R.id.fmMessage);
		searchContainer = (LinearLayout)findViewById(R.id.llSearch);
		
		messageList = (RecyclerView) findViewById(R.id.lvMessage);
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        messageList.setItemAnimator(new DefaultItemAnimator());
        messageList.setHasFixedSize(true);

        swipeRefresh.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        swipeRefresh.setMode(SwipeRefreshLayout.Mode.DISABLED);
        swipeRefresh.setLoadNoFull(true);
		
		contactsLayout.setOnClickListener(this);
		patientLayout.setOnClickListener(this);
		talkGroupLayout.setOnClickListener(this);
		
		// Search taps go through searchListener, which turns each result into a MessageBean that
		// forwardMessage can handle.
		contactSearch = new SearchContactView(this, getToken(), getTid(), 7, 5, null);
		contactSearch.setItemClickListener(searchListener);
		contactSearchView = new ContactSearchBar(this,contactSearch);
		// One search bar supplies two views: a normal view placed in the search container and a
		// frame view laid over the message list frame.
		searchContainer.addView(contactSearchView.createNormalView(true));
		
		messageFrame.addView(contactSearchView.createFrameView());
	}

	/**
	 * Loads recent conversations for the current user and keeps only rows that can still be
	 * forwarded to. A row needs a user or a group. A group row is kept only if
	 * ChatDbUtils.getTalkGroup still finds that group for this user. A row with user info is kept
	 * in any case. Rows with neither, null rows and a null result from the database are skipped,
	 * so the list can end up empty.
	 */
	@Override
	protected void fillData() {
		ArrayList<MessageBean> messageBean = ChatDbUtils.loadMessageList(this, BaseApplication.getSQLDatebase(this), getTid());
		if(messageBean!=null){
			for (int i = 0; i < messageBean.size(); i++) {
				MessageBean message = messageBean.get(i);
				if(message!=null){
					UserInfoDB userInfo = message.getUserInfoDB();
					UserGroupDB userGroupDB = message.getUserGroupDB();
					if(userInfo==null&&userGroupDB==null){
						//表示数据不对，过滤掉
					}else{
						// The group is looked up again by its tid. A null result means the group
						// may have been dissolved or the user is no longer a member, so the row is
						// left out.
						if(userGroupDB!=null && !StringUtils.isEmpty(userGroupDB.getTid())){
							//其它状态不能转发
							TalkGroupBean talkGroupBeanItem = ChatDbUtils.getTalkGroup(contex, BaseApplication.getSQLDatebase(contex), getTid(), userGroupDB.getTid());
							if(talkGroupBeanItem==null){
								//如果为null表示讨论组可能已解散或不是群成员,跳过不显示
							}else{
								messages.add(message);
							}
						}
						if(userInfo!=null){
							messages.add(message);
						}
					}
				}
			}
		}
		
		// The click listener is set right after the adapter is attached. Each holder copies the
		// listener when it is created, so this has to happen before the RecyclerView lays out its
		// first rows.
		adapter = new MessageAdapter(messages);
		messageList.setAdapter(adapter);
		adapter.setItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				MessageBean messageBean = messages.get(postion);
				forwardMessage(messageBean);
			}
			
		});
	}

	/**
	 * Works out a display name and a target id from the bean's RelationDB module, then chooses a
	 * dialog and request by forwardType. Only two modules lead to a send. With "200" the target
	 * must be a user whose role is "0" (a patient). With "800" the group must still exist locally,
	 * and if it is muted only its creator may forward. Any failed check leaves the id empty, and
	 * the method returns quietly at the emptiness check below, or after showing one of the two
	 * warning dialogs.
	 */
	private void forwardMessage(MessageBean messageBean) {
		String name = null;
		String id = null;
		String moduleType = null;
		if(messageBean!=null){
			RelationDB relation = messageBean.getRelationDB();
			if(relation!=null){
				moduleType = relation.getModule();
				if(StringUtils.isEmpty(moduleType)){
					//moduleType为空，不往下进行
				}else{
					if("200".equals(moduleType)){
						UserInfoDB userInfo = messageBean.getUserInfoDB();
						// Only role "0" gives a name and id, so a "200" conversation with a doctor
						// or any other role cannot be a target and nothing happens.
						if (userInfo!=null&&String.valueOf(0).equals(userInfo.getUser_role())) {
							name = "患者" + userInfo.getDisplay_name();
							id = userInfo.getTid();
						}
					}else if("800".equals(moduleType)){
						// 讨论组
						UserGroupDB userGroupDB = messageBean.getUserGroupDB();
						if(userGroupDB!=null){
							String groupTid = userGroupDB.getTid();
							String groupName = userGroupDB.getGroup_name();
							String groupBaned = userGroupDB.getIs_banned();
							if(!StringUtils.isEmpty(groupTid)){
								//此处群状态校验需查询最新的讨论组信息，否则可能群状态不是最新的，可能有已禁言或者已解散
								TalkGroupBean talkGroupBeanItem = ChatDbUtils.getTalkGroup(contex, BaseApplication.getSQLDatebase(contex), getTid(), groupTid);
								if(talkGroupBeanItem==null){
									//如果为null表示讨论组可能已解散
									Dialog dialog = DialogHelper.showReplyDialog(this, "", "无法分享\n" + "该讨论组已解散", false, "", false, "确定", new DialogListener() {

										@Override
										public void onConfirm() {
											
										}

										@Override
										public void onCancel() {
											
										}

										@Override
										public void onClose() {
											
										}
									});
									dialog.show();
								}else{
									// The fresh is_banned value replaces the one from the bean
									// only when the reloaded group record is present. Otherwise
									// the bean's own value is used.
									UserGroupDB realGroupDB = talkGroupBeanItem.getUserGroupDB();
									if(realGroupDB!=null){
										groupBaned = realGroupDB.getIs_banned();
									}
									//判断讨论组是否被禁言
									if(StringUtils.isEmpty(groupBaned)||groupBaned.equals(String.valueOf(0))){
										if (StringUtils.isEmpty(groupName)) {
											// 讨论组
										} else {
											name =  "讨论组" + groupName;
											id = userGroupDB.getTid();
										}
									}else{
										//判断当前登录用户是否为讨论组创建者,若不是创建者则不能转发
										if(getTid().equals(userGroupDB.getCreator())){
											//讨论组被禁言且用户为创建者能转发
											if (StringUtils.isEmpty(groupName)) {
												// 讨论组
											} else {
												name = "讨论组" + groupName;
												id = userGroupDB.getTid();
											}
										}else{
											Dialog dialog = DialogHelper.showReplyDialog(this, "", "无法分享\n" + "该讨论组已设置禁言", false, "", false, "确定", new DialogListener() {

												@Override
												public void onConfirm() {
													
												}

												@Override
												public void onCancel() {
													
												}

												@Override
												public void onClose() {
													
												}
											});
											dialog.show();
										}
									}
								}
							}
						}
					}
				}
			}
			// These are final copies so the dialog callbacks below can capture them. Both must be
			// non-empty to continue, so every rejected case above stops here.
			final String finalId = id;
			final String finalModule = moduleType;
			if(StringUtils.isEmpty(finalId)||StringUtils.isEmpty(finalModule)){
				return;
			}
			// Type 6101 shares the ShareDetail article through a share dialog. On confirm, its
			// share URL is sent as the article tid and its share content as the summary.
			if(forwardType == 6101){
				Dialog dialog = DialogHelper.showShareDialog(contex, shareData, getToken(), new DialogListener() {
					
					@Override
					public void onConfirm() {
						shareArticle(finalId, shareData.getShareUrl(), finalModule, shareData.getShareContent());
					}

					@Override
					public void onCancel() {
						
					}

					@Override
					public void onClose() {
						
					}
				});
				dialog.show();
			}else if(forwardType == 4005){
				List<String> targetIds = new LinkedList<String>();
				targetIds.add(finalId);
				Dialog dialog = DialogHelper.showShareToTargetsDialog(this, shareData, targetIds, "800".equals(finalModule)? "800" : "200", getToken(), new DialogListener() {
					
					@Override
					public void onConfirm() {
						// the shared answer's faqId (this route carries no FaqQuestionBean)
						String answerTid = shareData.getFaqId();
						String target = "0";
						if("800".equals(finalModule)){
							target = "1";
						}
						shareFaq(getTid(), answerTid, target, finalId);
					}
					
					@Override
					public void onCancel() {
						
					}
					
					@Override
					public void onClose() {
						
					}
				});
				dialog.show();
			}else{
				// Every other forwardType gets a plain confirmation naming the target, such as
				// "患者" followed by the display name. On confirm, only types 1 (text), 2 (image)
				// and 6 (article, where forwardContent is the article tid) send anything, and each
				// needs non-empty forwardContent. Any other type closes the dialog and sends
				// nothing.
				Dialog sureDialog = DialogHelper.showCloseableDialog(this, "", "确定发送给" + name, false, new DialogListener() {
					
					@Override
					public void onConfirm() {
						if(forwardType == 1){
						if(!StringUtils.isEmpty(forwardContent)){
							sendTextMessage(finalId,getTid(), forwardContent,finalModule);
						}
					}else if(forwardType == 2){
						if(!StringUtils.isEmpty(forwardContent)){
							sendImageMessage(finalId,getTid(), forwardContent,finalModule);
						}
					}else if(forwardType == 6){
						if(!StringUtils.isEmpty(forwardContent)){
							shareArticle(finalId, forwardContent, finalModule, forwardSummary);
						}
					}
					}
					
					@Override
					public void onCancel() {
						
					}

					@Override
					public void onClose() {
						
					}
				});
				sureDialog.show();
			}
		}
	}
	
	/**
	 * Binds recent-conversation rows for the forward screen. It reads the list it is given
	 * directly instead of copying it, so it shows whatever is in the activity's messages.
	 */
	class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

        private ArrayList<MessageBean> items;
        OnItemClickListener itemClickListener;

        public MessageAdapter(ArrayList<MessageBean> messageList) {
            this.items = messageList;
        }

        /**
         * Each holder is built with the listener that is current at that moment. A later
         * setItemClickListener call does not reach holders that already exist.
         */
        public MessageViewHolder newHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DRForwardActivity.this).inflate(R.layout.listitem_recent_contacts, null);
            MessageViewHolder holder = new MessageViewHolder(view, itemClickListener);
            return holder;
        }

        /**
         * Every view is reset first because RecyclerView reuses holders. Without the reset, a row
         * would keep text, tags or avatars from the conversation it showed before.
         */
        public void bindHolder(MessageViewHolder holder, int position) {
            holder.nameText.setText("");
            holder.tagText.setVisibility(View.GONE);
            holder.tagText.setText("");
            holder.ageText.setVisibility(View.GONE);
            holder.ageText.setText("");
            holder.descText.setVisibility(View.INVISIBLE);
            holder.descText.setText("");
            holder.timeText.setVisibility(View.GONE);
            holder.timeText.setText("");
            holder.countText.setText("");
            holder.countText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);

            MessageBean messageBean = items.get(position);
            if (messageBean != null) {
                // The divider under the last row is hidden. Every other row keeps the VISIBLE set
                // during the reset.
                if (position == items.size() - 1) {
                    holder.divider.setVisibility(View.INVISIBLE);
                }
                // 需要根据消息类型显示......
                String hintText = "";
                // The last message's hint is used for image, record and card rows. When it is
                // empty, a fixed placeholder label is shown instead.
                MessageDB lastMsg = messageBean.getLastMessageDB();
                if (lastMsg != null) {
                    hintText = lastMsg.getHint();
                }

                RelationDB relation = messageBean.getRelationDB();
                if (relation != null) {
                    String messageType = relation.getType();
                    String moduleType = relation.getModule();
                    String conent = relation.getContent();

                    // 先隐藏，再显示
                    for (int j = 0; j < holder.headImages.length; j++) {
                        holder.headImages[j].setVisibility(View.GONE);
                    }

                    // Avatars are drawn only when the bean has a group member list. A bean without
                    // one shows no avatar at all.
                    ArrayList<GroupMemberBean> list = messageBean.getGroupMemberList();
                    if (list != null) {
                        int listSize = list.size();
                        int headLenth = HeadOrderTable.headOrders.length;
                        // Selects a row of HeadOrderTable.headOrders by member count. The count is
                        // clamped to at least 1 and at most the number of rows in the table. For
                        // example, an empty list uses row 0, and a list longer than the table uses
                        // the last row.
                        int count = listSize > 0 ? listSize : 1;
                        count = count > headLenth ? headLenth : count;
                        // 设置创建者显示第一个
                        int[] orders = HeadOrderTable.headOrders[count - 1];
                        String creatorId = "";
                        UserGroupDB userGroup = messageBean.getUserGroupDB();
                        if (userGroup != null) {
                            creatorId = userGroup.getCreator();
                        }
                        // Moves the group creator to the front of the list so the creator fills
                        // the first slot. This changes the bean's own list in place. The loop
                        // stops after the first match, and nothing moves if there is no creator
                        // id.
                        for (int j = 0; j < listSize; j++) {
                            GroupMemberBean member = list.get(j);
                            if (member != null) {
                                UserInfoDB userInfo = member.getUserInfoDB();
                                if (userInfo != null) {
                                    String tid = userInfo.getTid();
                                    if (!StringUtils.isEmpty(creatorId) && creatorId.equals(tid)) {
                                        list.remove(j);
                                        list.add(0, member);
                                        break;
                                    }
                                }
                            }
                        }
                        // 判断显示图片个数&&大小
                        DensityUtils.dp2px(DRForwardActivity.this, 3);
                        // Each avatar's size depends on the member count. One member fills the
                        // whole 50dp box, up to four get half, and more get a third. For example,
                        // at 3x density dp is 150 px, so five members get 50 px avatars with 2dp
                        // corners. An empty list falls into the half-size branch, but no avatars
                        // are drawn for it.
                        int dp = DensityUtils.dp2px(DRForwardActivity.this, 50);
                        float childWidth = dp;
                        float childHight = dp;
                        int pxChild = 3;
                        if (listSize == 1) {
                            pxChild = 3;
                        } else if (listSize <= 4) {
                            childWidth = dp * 0.5f;
                            childHight = dp * 0.5f;
                            pxChild = 3;
                        } else {
                            childWidth = dp / 3;
                            childHight = dp / 3;
                            pxChild = 2;
                        }
                        int pix = DensityUtils.dp2px(DRForwardActivity.this, pxChild);
                        // Shows at most listSize avatars, and never more than the nine slots. Each
                        // value in the orders row is a 1-based slot number, so 1 is subtracted
                        // from it.
                        for (int j = 0; j < listSize && j < holder.headImages.length; j++) {
                            int index = orders[j] - 1;
                            holder.headImages[index].setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.headImages[index].getLayoutParams();
                            layout.width = (int) childWidth;
                            layout.height = (int) childHight;
                            holder.headImages[index].setLayoutParams(layout);
                            holder.headImages[index].setCornerRadiiDP(pix, pix, pix, pix);

                            GroupMemberBean member = list.get(j);
                            if (member != null) {
                                UserInfoDB userInfo = member.getUserInfoDB();
                                if (userInfo != null) {
                                    String avatar = userInfo.getAvatar();
                                    String role = userInfo.getUser_role();
                                    String url = "";
                                    if (!StringUtils.isEmpty(avatar)) {
                                        url = ImageUrlResolver.resolveImageUrlWithToken(DRForwardActivity.this, avatar, getToken());
                                    }
                                    // Roles "1" and "0" pick the doctor or patient placeholder
                                    // image while loading, and any other non-empty role uses the
                                    // doctor image. An empty role skips the load, so the slot
                                    // stays visible but gets no image for this row.
                                    if (!StringUtils.isEmpty(role)) {
                                        if (role.equals(String.valueOf(1))) {
                                            //1为医生
                                            ImageLoader.getInstance().displayImage(url, holder.headImages[index], ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
                                        } else if (role.equals(String.valueOf(0))) {
                                            //0为患者
                                            ImageLoader.getInstance().displayImage(url, holder.headImages[index], ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_patient));
                                        } else {
                                            //其他以医生显示
                                            ImageLoader.getInstance().displayImage(url, holder.headImages[index], ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
                                        }
                                    }
                                }
                            }
                        }
                    }

                    holder.descText.setText("");
                    // The preview text is chosen by relation type. Types 5, 9, 10, 11, 3001 and
                    // 3002 are inner links and type 6 is an outer link. Both are stored as
                    // base64-encoded protocol buffer messages. If parsing fails, the exception is
                    // swallowed and the preview stays empty. All other types show the content as
                    // HTML.
                    if (!StringUtils.isEmpty(conent)) {
                        if (String.valueOf(2).equals(messageType)) {
                            if (!StringUtils.isEmpty(hintText)) {
                                holder.descText.setText(Html.fromHtml(hintText));
                            } else {
                                holder.descText.setText("[图片]");
                            }
                        } else if (String.valueOf(3).equals(messageType)) {
                            if (!StringUtils.isEmpty(hintText)) {
                                holder.descText.setText(Html.fromHtml(hintText));
                            } else {
                                holder.descText.setText("[病历]");
                            }
                        } else if (String.valueOf(4).equals(messageType)) {
                            //医生名片
                            if (!StringUtils.isEmpty(hintText)) {
                                holder.descText.setText(Html.fromHtml(hintText));
                            } else {
                                holder.descText.setText("[医生名片]");
                            }
                        } else if (String.valueOf(5).equals(messageType)
                                || String.valueOf(9).equals(messageType)
                                || String.valueOf(10).equals(messageType)
                                || String.valueOf(11).equals(messageType)
                                || String.valueOf(3001).equals(messageType)
                                || String.valueOf(3002).equals(messageType)) {
                            //内链
                            if (!StringUtils.isEmpty(conent)) {
                                try {
                                    MessageType.InnerLink inner = MessageType.InnerLink.parseFrom(QEncodeUtil.base64Decode(conent));
                                    if (inner != null) {
                                        String innerCont = inner.getContent();
                                        if (!StringUtils.isEmpty(innerCont)) {
                                            holder.descText.setText(Html.fromHtml(innerCont));
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else if (String.valueOf(6).equals(messageType)) {
                            //外链
                            try {
                                MessageType.OuterLink outer = MessageType.OuterLink.parseFrom(QEncodeUtil.base64Decode(conent));
                                if (outer != null) {
                                    String outterCont = outer.getContent();
                                    if (!StringUtils.isEmpty(outterCont)) {
                                        holder.descText.setText(Html.fromHtml(outterCont));
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            holder.descText.setText(Html.fromHtml(conent));
                        }
                        holder.descText.setVisibility(View.INVISIBLE);
                    }
                    String time = relation.getUpdateTime();
                    if (!StringUtils.isEmpty(time)) {
                        holder.timeText.setText(DateUtils.convertDateToCustomString(Long.parseLong(time)));
                        holder.timeText.setVisibility(View.GONE);
                    }

                    // The unread count is parsed only after isPureNumber accepts it, and only
                    // values above zero are written to the view.
                    String count = relation.getNoReadCount();
                    if (StringUtils.isPureNumber(count)) {
                        int countInt = Integer.parseInt(count);
                        if (countInt > 0) {
                            holder.countText.setVisibility(View.GONE);
                            holder.countText.setText(count);
                        }
                    }

                    // The row's name comes from the user's display name for "200" conversations.
                    // For "800" conversations it comes from the group name, and the group's tag
                    // name, if any, is shown in the age field.
                    if ("200".equals(moduleType)) {
                        UserInfoDB userInfo = messageBean.getUserInfoDB();
                        if (userInfo != null) {
                            holder.nameText.setText(userInfo.getDisplay_name());
                        }
                    } else if ("800".equals(moduleType)) {
                        UserGroupDB userGroupDB = messageBean.getUserGroupDB();
                        if (userGroupDB != null) {
                            String groupName = userGroupDB.getGroup_name();
                            if (!StringUtils.isEmpty(groupName)) {
                                holder.nameText.setText(groupName);
                            }
                        }
                        CommonTagDB tag = messageBean.getCommonTagDB();
                        if (tag != null) {
                            String tagName = tag.getTag_name();
                            if (!StringUtils.isEmpty(tagName)) {
                                holder.ageText.setVisibility(View.VISIBLE);
                                holder.ageText.setText(tagName);
                            } else {
                                holder.ageText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter never throws here.
            return items != null ? items.size() : 0;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return newHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int i) {
            bindHolder(holder, i);
        }

        /**
         * Holds one row's views, including the nine avatar slots that bindHolder resizes and
         * fills.
         */
        class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private OnItemClickListener clickListener;

            public SelectableRoundedImageView[] headImages;
            private View rootView;
            private TextView nameText;
            private TextView tagText;
            TextView descText;
            TextView timeText;
            TextView countText;
            View divider;
            private View fontView;
            private View parentLayout;
            private LinearLayout headArray;
            private TextView ageText;

            public MessageViewHolder(View view, OnItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                this.rootView = view;
                nameText = (TextView) view.findViewById(R.id.tvName);
                tagText = (TextView) view.findViewById(R.id.tvTag);
                descText = (TextView) view.findViewById(R.id.tvDes);
                timeText = (TextView) view.findViewById(R.id.tvTime);
                countText = (TextView) view.findViewById(R.id.tvMsgCount);
                divider = view.findViewById(R.id.vLine);
                fontView = view.findViewById(R.id.llFontView);
                parentLayout = view.findViewById(R.id.llParent);
                headArray = (LinearLayout) view.findViewById(R.id.llHeadArray);
                ageText = (TextView) view.findViewById(R.id.tvAge);
                // The slot order follows ivHead1 to ivHead9, so index i here matches slot number
                // i+1 in HeadOrderTable.
                headImages = new SelectableRoundedImageView[]{(SelectableRoundedImageView) view.findViewById(R.id.ivHead1),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead2), (SelectableRoundedImageView) view.findViewById(R.id.ivHead3),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead4), (SelectableRoundedImageView) view.findViewById(R.id.ivHead5),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead6), (SelectableRoundedImageView) view.findViewById(R.id.ivHead7),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead8), (SelectableRoundedImageView) view.findViewById(R.id.ivHead9)};
                view.setOnClickListener(this);
            }

            /**
             * Sends the adapter position to the activity, which uses it as an index into messages.
             * With no listener, the tap is ignored.
             */
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onItemClick(v,getPosition());
                }
            }
        }
    }

	interface OnItemClickListener{
		void onItemClick(View view, int postion);
	}

	/**
	 * Turns a contact search hit into a MessageBean with only a RelationDB module and a user or
	 * group, so forwardMessage can treat it like a list row. Type 1 (patient) becomes module "200"
	 * and type 3 (talk group) becomes "800". Any other type, including doctors, is ignored. A
	 * missing patient or group object leads to an empty id, so forwardMessage returns without
	 * doing anything.
	 */
	SearchContactView.OnSearchItemClickListener searchListener = new SearchContactView.OnSearchItemClickListener() {
		@Override
		public void onItemClick(int type, PatientInfoBean patientInfo,
				DoctorBean doctorInfo,TalkGroupBean talkGroupInfo) {
			//需要对搜索出的数据进行拼装
			MessageBean messageBean = new MessageBean();
			RelationDB relationDB = new RelationDB();
			if(type == 1){
				//添加患者聊天
				relationDB.setModule("200");
				messageBean.setRelationDB(relationDB);
				if(patientInfo!=null){
					UserInfoDB userInfoDB = patientInfo.getUserInfoDB();
					if(userInfoDB!=null){
						messageBean.setUserInfoDB(userInfoDB);
					}
				}
				forwardMessage(messageBean);
			}else if(type == 3){
				//讨论组
				relationDB.setModule("800");
				messageBean.setRelationDB(relationDB);
				if(talkGroupInfo!=null){
					UserGroupDB userGroupDB = talkGroupInfo.getUserGroupDB();
					if(userGroupDB!=null){
						messageBean.setUserGroupDB(userGroupDB);
					}
				}
				forwardMessage(messageBean);
			}
		}
	};
	private SearchContactView contactSearch;
	private ContactSearchBar contactSearchView;
	private int forwardType;//转发类型
	private String forwardContent;//转发内容
	private String forwardSummary;
	private ShareDetail shareData;
	private FaqQuestionBean faqQuestion;

	/**
	 * The three shortcut rows open separate picker screens, and the current forward data is passed
	 * on. Types 6101 and 4005 pass only shareData for the patient and talk-group pickers. Other
	 * types pass the kind, content and summary. The contacts row always uses the general form.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.llSearchShow){

		}else if(v.getId() == R.id.llContacts){
			ActivityNavigator.openDrForwardContacts(this, chooseType, forwardType, forwardContent, forwardSummary);
		}else if(v.getId() == R.id.llChoosePatient){
			if(forwardType == 6101){
				ActivityNavigator.openDrForwardPatientShare(this, chooseType, shareData);
			}else if(forwardType == 4005){
				ActivityNavigator.openDrForwardPatientShareType4005(this, chooseType, shareData);
			}else{
				ActivityNavigator.openDrForwardPatient(this, chooseType, forwardType, forwardContent, forwardSummary);
			}
		}else if(v.getId() == R.id.llChooseTalkGroup){
			if(forwardType == 6101){
				ActivityNavigator.openDrForwardTalkGroupShare(contex, chooseType, shareData);
			}else if(forwardType == 4005){
				ActivityNavigator.openDrForwardTalkGroupShareType4005(contex, chooseType, shareData);
			}else{
				ActivityNavigator.openDrForwardTalkGroup(this, chooseType, forwardType, forwardContent, forwardSummary);
			}
		}
	}

	/**
	 * Sends forwardContent as a text message. On success, the returned MessageDB is tagged with
	 * the current user, saved as a relation, given that relation's id and broadcast so chat
	 * screens can update, and then the activity closes. A failure only dismisses the loading
	 * dialog, so the user stays here and can try again.
	 */
	private void sendTextMessage(String toId, String uid, String content, String moduleType){
		BaseRequest<MessageDB> request = new BaseRequest<MessageDB>(this) {

			@Override
			public void onSuccess(ResultBaseBean<MessageDB> bean) {
				DRForwardActivity.this.dismissLoadingDialog();
				if (bean != null) {
					MessageDB messageData = bean.getData();
					if(messageData!=null){
						messageData.setOwn_id(getTid());
						
						RelationDB relation = ChatDbUtils.saveMessageRelation(contex, messageData);
						if(relation!=null){
							messageData.setRelationId(String.valueOf(relation.getId()));
						}
						
						//之后发送广播
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA", messageData);
						intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
						intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
						sendBroadcast(intent);
						
						T.showShort(DRForwardActivity.this, "转发成功");
						DRForwardActivity.this.finish();
					}
				}

			}

			@Override
			public void onFaild(String errorNo, String strMsg) {
				DRForwardActivity.this.dismissLoadingDialog();
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("bindReciver", toId);
		reqParms.put("bindSender", uid);
		reqParms.put("content", content);
		reqParms.put("module", moduleType);
		// Group targets need act set to "1". Patient targets send no act parameter at all.
		if("800".equals(moduleType)){
			//讨论组act传1
			reqParms.put("act","1");
		}

		ApiRequest apiRequest = new ApiRequest("notify.messageType.text", reqParms, request);

		apiRequest.send(this);
	}
	
	/**
	 * Works like sendTextMessage, but calls the image message endpoint, where forwardContent is
	 * the image content. It also shows the loading dialog before the request so the dismiss calls
	 * have something to close.
	 */
	private void sendImageMessage(String toId, String uid, String content, String moduleType){
		showLoadingDialog();
		BaseRequest<MessageDB> request = new BaseRequest<MessageDB>(this) {

			@Override
			public void onSuccess(ResultBaseBean<MessageDB> bean) {
				DRForwardActivity.this.dismissLoadingDialog();
				if (bean != null) {
					MessageDB messageData = bean.getData();
					if(messageData!=null){
						messageData.setOwn_id(getTid());
						
						RelationDB relation = ChatDbUtils.saveMessageRelation(contex, messageData);
						if(relation!=null){
							messageData.setRelationId(String.valueOf(relation.getId()));
						}
						
						//之后发送广播
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA", messageData);
						intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
						intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
						sendBroadcast(intent);
						
						T.showShort(DRForwardActivity.this, "转发成功");
						DRForwardActivity.this.finish();
					}
				}

			}

			@Override
			public void onFaild(String errorNo, String strMsg) {
				DRForwardActivity.this.dismissLoadingDialog();
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("bindReciver", toId);
		reqParms.put("bindSender", uid);
		reqParms.put("content", content);
		reqParms.put("module", moduleType);
		if("800".equals(moduleType)){
			//讨论组act传1
			reqParms.put("act","1");
		}

		ApiRequest apiRequest = new ApiRequest("notify.messageType.image", reqParms, request);

		apiRequest.send(this);
	}
	
	/**
	 * Shares an article by tid. The target kind is sent as act, "1" for groups and "0" otherwise,
	 * and the module goes under the key "model". On success, the returned message is saved and
	 * broadcast the same way as text, but no relation id is set on it. A failure shows nothing and
	 * leaves the activity open.
	 */
	private void shareArticle(String reciver, String fkTArtTid, String moduleType, String summary){
		//文章转发
		BaseRequest<MessageDB> request = new BaseRequest<MessageDB>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<MessageDB> bean) {
				if (bean != null) {
					MessageDB messageData = bean.getData();
					if(messageData!=null){
						messageData.setOwn_id(getTid());
						ChatDbUtils.saveMessageRelation(contex, messageData);
						//之后发送广播
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA", messageData);
						intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
						intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
						sendBroadcast(intent);
						
						T.showShort(DRForwardActivity.this, "转发成功");
						DRForwardActivity.this.finish();
					}
				}

			}

			@Override
			public void onFaild(String errorNo, String strMsg) {
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("bindReciver", reciver);
		reqParms.put("fkTArtTid", fkTArtTid);
		if("800".equals(moduleType)){
			//讨论组act传1
			reqParms.put("act","1");
		}else{
			reqParms.put("act",String.valueOf(0));
		}
		reqParms.put("model",moduleType);
		reqParms.put("summary", summary);

		ApiRequest apiRequest = new ApiRequest("yltx.articleInfo.shareMsg", reqParms, request);

		apiRequest.send(contex, "YLTX_TEST");
	}
	
	/**
	 * Shares a FAQ answer to a patient or group. Any success response shows a toast and closes the
	 * activity, whatever data it carries. A failure shows the server's message so the user can see
	 * why.
	 */
	private void shareFaq(String uid, String answerId, String target, String targetId){
		BaseRequest<Object> request = new BaseRequest<Object>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<Object> bean) {
				T.showShort(DRForwardActivity.this, "分享成功");
				DRForwardActivity.this.finish();
			}

			@Override
			public void onFaild(String errorNo, String strMsg) {
				T.showShort(DRForwardActivity.this, strMsg);
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("userId", uid);
		reqParms.put("faqId", answerId);
		reqParms.put("target", target);
		reqParms.put("targetId", targetId);

		ApiRequest apiRequest = new ApiRequest("faq.doctor.shareFAQ", reqParms, request);

		apiRequest.send(contex, "URL_FAQ_333");
	}
	
	/**
	 * A picker opened from onClick that returns RESULT_OK under the chooseType request code is
	 * taken to have finished the forward itself, so this screen closes too. Cancelled results
	 * leave it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if(requestCode == chooseType){
				finish();
			}
		}
	}
}
