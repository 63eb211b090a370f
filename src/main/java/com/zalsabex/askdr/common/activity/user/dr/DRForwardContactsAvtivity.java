/*
 * Lets the user pick any mix of contacts and talk groups and forward one piece of content (text,
 * image or article, chosen by an intent extra) to each of them. Three pickers feed one selection:
 * a search result view, a patient list and a talk-group list. Doctors see the last two as a
 * two-page pager; other accounts see only the group list. Every picker reports through
 * contactsSelectListener, which funnels into updateSelection and mirrors the check into the other
 * picker. selectedMembers is the one shared list behind the avatar strip, the send button label
 * and the delete-key shortcut, and every add or remove path refreshes all three. findView must run
 * before fillData, which wires listeners onto the views findView looks up.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchView;
import com.zalsabex.askdr.common.activity.contacts.search.PatientSelectView;
import com.zalsabex.askdr.common.activity.user.guide.TalkGroupForwardView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.listener.ForwardSelectListener;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on BaseActivity for the title bar's right-hand text view tvRight, the context field
 * contex, the current user's tid and token, and the loading dialog helpers.
 */
public class DRForwardContactsAvtivity extends BaseActivity{
	private ContactSearchView contactsSelectView;
	private PatientSelectView patientPanel;
	private TalkGroupForwardView talkGroupPanel;
	
	private RecyclerView usersRecycler;
	private ImageView searchIcon;
	private ClearEditText searchEdit;
	/**
	 * Set to true only by a successful text or image send callback. The dissolved and muted
	 * warning dialogs read it when dismissed, so they close the activity only if some send has
	 * already succeeded by then.
	 */
	private boolean shouldFinish = false;
	private FrameLayout searchShowLayout;
	private TextView patientTab,talkGroupTab;
	private ViewPager tabPager;
    private ArrayList<View> pageViews;
    private DisplayImageOptions avatarOptions;
    private int mode = 1;
    private LinearLayout searchResultLayout;
    private LinearLayout patientLayout;
    private LinearLayout pagerParent;
    private LinearLayout tableLayout;
    private View leftLine;
    private View rightLine;
    private ArrayList<UserInfoDB> userInfos;

    /**
     * 1 sends shareContent as text, 2 as an image, 6 as an article id with shareSummary as its
     * summary; any other value makes the send button forward nothing.
     */
    private int shareType;
    private String shareContent;
    private String shareSummary;
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drforward_contacts);
		// The right-hand title text doubles as the send button and starts disabled until something
		// is selected.
		setTitle("转发", true);
		setTitleFont(Typeface.defaultFromStyle(Typeface.BOLD));
		setTvRightColor(getResources().getColor(R.color.text_white_normal_fffdfa));
		setTvRightSize(16);
		ViewStyler.setTextEnabledStyle(this,tvRight, false);
		Intent intent = getIntent();
		// The type defaults to 1 (text) when the extra is absent; content and summary stay null if
		// their extras are missing, and an empty content suppresses every send.
		shareType = intent.getIntExtra("INTENT_DATA",1);
		shareContent = intent.getStringExtra("INTENT_DATA_SEC");
		shareSummary = intent.getStringExtra("INTENT_DATA_THI");
		// findView has to come first because fillData attaches adapters and listeners to the views
		// it looks up.
		findView();
		fillData();
	}

	@Override
	public void findView() {
		usersRecycler = (RecyclerView) findViewById(R.id.lvUsers);
		searchIcon = (ImageView) findViewById(R.id.ivSearch);
		searchEdit = (ClearEditText) findViewById(R.id.et_search);
        searchEdit.setClearDrawableID(R.drawable.del_selector);
        // The key listener drives the two-step delete of the last selected avatar, and the watcher
        // drives the live contact search.
        searchEdit.setOnKeyListener(deleteKeyListener);
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setHint("");

        searchShowLayout = (FrameLayout)findViewById(R.id.llSearchShow);
        // The collapsed search bar is a separate layout; clicking it hides the bar and shows the
        // edit box in its place.
        searchShowLayout.setOnClickListener(this);

        patientTab = (TextView)findViewById(R.id.tvPatient);
        patientTab.setOnClickListener(this);
        leftLine = findViewById(R.id.vLeftLine);
        talkGroupTab = (TextView)findViewById(R.id.tvTalkGroup);
        talkGroupTab.setOnClickListener(this);
        rightLine = findViewById(R.id.vRightLine);
        tabPager = (ViewPager)findViewById(R.id.tabpager);

        // The search results stay hidden until the watcher sees non-blank text.
        searchIcon.setVisibility(View.GONE);
        searchResultLayout = (LinearLayout)findViewById(R.id.llSearchResult);
        searchResultLayout.setVisibility(View.GONE);
        tableLayout = (LinearLayout)findViewById(R.id.llTable);
        patientLayout = (LinearLayout)findViewById(R.id.llPatientPerson);
        pagerParent = (LinearLayout)findViewById(R.id.llPagerParent);
	}

	@Override
	public void fillData() {
        // Default avatar options; bindMemberHolder later overwrites this same field per row
        // according to the user's role.
        avatarOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_doctor);
		pageViews = new ArrayList<View>();

        contactsSelectView = new ContactSearchView(this, getToken(), getTid(), 5, userInfos);
        // The search view's result list is hosted inside searchResultLayout, so it is only visible
        // while the query is non-empty.
        searchResultLayout.addView(contactsSelectView.createResultView());

        talkGroupPanel = new TalkGroupForwardView(this, getTid(), this.isDoctor(), getToken());

        // patientPanel is created only here, so on non-doctor accounts it stays null; that is why
        // every other use of it is null-guarded.
        if (isDoctor()) {
            patientPanel = new PatientSelectView(this, getToken(), getTid(), getUserInfoBean(), 2, userInfos, true);
            pageViews.add(0, patientPanel);
            pageViews.add(1, talkGroupPanel);

            // Only doctors get the pager. For other accounts pageViews stays empty, so pageAdapter
            // reports zero pages while the notifyDataSetChanged calls made elsewhere still run
            // harmlessly.
            tabPager.setAdapter(pageAdapter);
            tabPager.setOnPageChangeListener(new MyOnPageChangeListener());
            patientPanel.setForwardOnSelectStateListener(contactsSelectListener);
        }else {
            patientLayout.addView(talkGroupPanel);
        }
        // All three pickers share one listener, which keeps them and the strip of selected avatars
        // in sync.
        talkGroupPanel.setForwardOnSelectStateListener(contactsSelectListener);
        contactsSelectView.setForwardSelectListener(contactsSelectListener);

		usersRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		usersRecycler.setItemAnimator(new DefaultItemAnimator());
		usersRecycler.setHasFixedSize(true);
		// selectedMembers is created here, and updateSelection, removeMember, the key listener and
		// the watcher all read it without a null check, so none of them may run before fillData.
		selectedMembers = new ArrayList<MemberBean>();
		memberAdapter = new MemberAdapter(selectedMembers);
		// Tapping an avatar in the strip removes that recipient and unchecks it in the pickers.
		memberAdapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				removeMember(position);
			}
		});
		usersRecycler.setAdapter(memberAdapter);
		// With an empty selection this hides the strip and leaves the send button disabled.
		refreshListVisibility();

        this.refreshSendButton();
	}
	
	    /**
	     * Each entry wraps either a user (a UserInfoDB with a non-empty tid) or a talk group (a
	     * TalkGroupBean). Every method tests the user tid first to decide which kind an entry is.
	     */
	    private ArrayList<MemberBean> selectedMembers;
	    private MemberAdapter memberAdapter;
	    /**
	     * Length of the trimmed search text recorded when the delete key goes down; -1 until the
	     * first delete press.
	     */
	    private int lastInputLength = -1;

	    /**
	     * Adds or removes one recipient in selectedMembers. A non-empty user tid selects the user
	     * path, driven by isChecked; otherwise the group path runs, driven by ischeck. Adding is
	     * idempotent because a matching entry is searched for first, and removing something absent
	     * changes nothing. The pager, send button and strip are refreshed on every call, even when
	     * nothing changed.
	     */
	    public void updateSelection(TalkGroupBean talkGroupBean,boolean ischeck,UserInfoDB userInfo, boolean isChecked){
	        String userTid = null;
	        if(userInfo != null) {
	            userTid = userInfo.getTid();
	        }
	        if(!StringUtils.isEmpty(userTid)) {
	            boolean isHas = false;
	            int curPos = -1;
	            int size = selectedMembers.size();
	            for(int i=0; i<size; i++) {
	                MemberBean memberBean = selectedMembers.get(i);
	                if(memberBean == null) {
	                    continue;
	                }
	                UserInfoDB db = memberBean.getUserInfoDB();
	                if(db == null) {
	                    continue;
	                }
	                String itemTid = db.getTid();
	                // Users match on tid; the loop stops at the first match, which is enough
	                // because an entry is only ever added when no match exists.
	                if(!StringUtils.isEmpty(userTid) && !StringUtils.isEmpty(itemTid) && userTid.equals(itemTid)) {    //找到目标用户
	                    isHas = true;
	                    curPos = i;
	                    break;
	                }

	            }
	            if(isChecked) {
	                // notifyItemInserted(size) uses the count taken before the add, which is
	                // exactly the new entry's index: with 3 members the new one lands at index 3.
	                if(!isHas) {
	                    MemberBean memberBean = new MemberBean();
	                    // Marks the passed UserInfoDB itself as checked as well as its wrapper.
	                    userInfo.setIsChecked(true);
	                    memberBean.setUserInfoDB(userInfo);
	                    memberBean.setIsChecked(true);
	                    memberBean.setWillDel(0);
	                    selectedMembers.add(memberBean);
	                    memberAdapter.notifyItemInserted(size);
	                }
	            }else {
	                // curPos is only valid when isHas is true, so removal is gated on it.
	                if(isHas) {
	                    userInfo.setIsChecked(false);
	                    selectedMembers.remove(curPos);
	                    memberAdapter.notifyItemRemoved(curPos);
	                }
	            }
	        }else {
                if(talkGroupBean != null) {
                    UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                    if(userGroupDB != null) {
                        String groupId = userGroupDB.getTid();
                        // A group whose UserGroupDB is missing or has an empty tid is silently
                        // ignored.
                        if(!StringUtils.isEmpty(groupId)) {
                            boolean isHas = false;
                            int curPos = -1;
                            int size = selectedMembers.size();
                            for(int i=0; i<size; i++) {
                                MemberBean memberBean = selectedMembers.get(i);
                                if(memberBean == null) {
                                    continue;
                                }
                                TalkGroupBean talkGroup = memberBean.getTalkGroupBean();
                                if(talkGroup == null) {
                                    continue;
                                }
                                UserGroupDB userGroupD = talkGroup.getUserGroupDB();
                                if(userGroupD == null) {
                                    continue;
                                }
                                String itemTid = userGroupD.getTid();
                                // Groups match on the group tid stored in their UserGroupDB, the
                                // same key the search view uses for group entries.
                                if(!StringUtils.isEmpty(groupId) && !StringUtils.isEmpty(itemTid) && groupId.equals(itemTid)) {
                                    isHas = true;
                                    curPos = i;
                                    break;
                                }
                            }
                            if(ischeck) {
                                if(!isHas) {
                                    MemberBean memberBean = new MemberBean();
                                    memberBean.setTalkGroupBean(talkGroupBean);
                                    memberBean.setIsChecked(true);
                                    memberBean.setWillDel(0);
                                    selectedMembers.add(memberBean);
                                    memberAdapter.notifyItemInserted(size);
                                }
                            }else {
                                if(isHas) {
                                    selectedMembers.remove(curPos);
                                    memberAdapter.notifyItemRemoved(curPos);
                                }
                            }
                        }
                    }
                }
            }
	        // Refreshing happens after either path, so callers need not refresh themselves.
	        this.pageAdapter.notifyDataSetChanged();
	        this.refreshSendButton();
	        this.refreshListVisibility();
	    }
	    
	    /**
	     * Removes the entry at position from the strip and unchecks it in every picker that might
	     * show it. A position at or past the end is ignored.
	     */
	    public void removeMember(int position) {
	        int size = selectedMembers.size();
	        if(position < size) {
	            MemberBean model = selectedMembers.get(position);
	            UserInfoDB infoDB = model.getUserInfoDB();
	            TalkGroupBean talkGroupBean = model.getTalkGroupBean();
	            String tid = null;
	            if(infoDB != null) {
	                tid = infoDB.getTid();
	            }
	            if(!StringUtils.isEmpty(tid)) {
	                // patientPanel only exists for doctor accounts, while the search view always
	                // exists and is always unchecked.
	                if(patientPanel != null) {
	                	patientPanel.uncheckMember(infoDB);
	                }
	                contactsSelectView.uncheckUser(infoDB);
	            }else {
	                if(talkGroupBean != null) {
	                    UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
	                    if(userGroupDB != null) {
	                        String groupId = userGroupDB.getTid();
	                        if(!StringUtils.isEmpty(groupId)) {
	                        	if(talkGroupPanel != null) {
	                            	talkGroupPanel.uncheckGroup(talkGroupBean);
	                            }
	                        	// The search view identifies entries by a UserInfoDB tid, so a
	                        	// group is unchecked there through a throwaway UserInfoDB carrying
	                        	// the group's tid.
	                        	UserInfoDB userInfoDB = new UserInfoDB();
	                        	userInfoDB.setTid(groupId);
	                        	if(userInfoDB != null) {
	                                contactsSelectView.uncheckUser(userInfoDB);
	                            }
	                        }
	                    }
	                }
	            }
	            // The entry is dropped only after the pickers have been told, because they receive
	            // the entry's own objects.
	            selectedMembers.remove(position);
	            memberAdapter.notifyItemRemoved(position);
	            this.pageAdapter.notifyDataSetChanged();
	            this.refreshSendButton();
	            this.refreshListVisibility();
	        }
	    }

        /**
         * Labels the button with the selection count, e.g. 3 recipients give "转发3人". The click
         * listener is attached once the selection is non-empty and never detached; the count guard
         * in onClick makes a click on an empty selection do nothing.
         */
        public void refreshSendButton() {
            int size = selectedMembers.size();
            if(size > 0) {
                tvRight.setText("转发" + size + "人");
                tvRight.setOnClickListener(this);
                ViewStyler.setTextEnabledStyle(this, tvRight, true);
            }else{
                tvRight.setText("转发");
                ViewStyler.setTextEnabledStyle(this,tvRight, false);
            }
        }


	@Override
	public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.llSearchShow) {
            searchShowLayout.setVisibility(View.GONE);
            searchEdit.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.tvPatient) {
            tabPager.setCurrentItem(0);
        }else if(v.getId() == R.id.tvTalkGroup) {
            tabPager.setCurrentItem(1);
        }else if(v.getId() == R.id.tvRight) {
            // Sends to every selected recipient in one pass. It collects the names of groups that
            // cannot receive the content, then either warns about them or closes at once.
            int size = selectedMembers.size();
            if(size > 0) {
                // Both strings stay null until a skipped group is found; names are joined with
                // "、", e.g. groups A and B give "A讨论组、B讨论组".
                String dissolution = null;
                String mute = null;
                for (int i = 0; i < size; i++) {
                    MemberBean memberBean = selectedMembers.get(i);
                    if (memberBean != null) {
                        UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                        TalkGroupBean talkGroupBean = memberBean.getTalkGroupBean();
                        String tid = null;
                        if (userInfoDB != null) {
                            tid = userInfoDB.getTid();
                        }
                        // Users are sent with module "200"; shareType picks the request, and an
                        // empty shareContent sends nothing.
                        if (!StringUtils.isEmpty(tid)) {
                            if (!StringUtils.isEmpty(tid)) {
                                if(shareType == 1) {
                                    if(!StringUtils.isEmpty(shareContent)) {
                                        this.sendTextMessage(tid,this.getTid(), shareContent, "200");
                                    }
                                }else if(shareType == 2) {
                                    if(!StringUtils.isEmpty(shareContent)) {
                                        this.sendImageMessage(tid,this.getTid(), shareContent,"200");
                                    }
                                }else if(shareType == 6) {
                                    if(!StringUtils.isEmpty(shareContent)) {
                                        this.shareArticle(tid, shareContent, "200",shareSummary);
                                    }
                                }
                            }
                        } else {
                            if (talkGroupBean != null) {
                                UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                                if (userGroupDB != null) {
                                    String groupId = userGroupDB.getTid();
                                    String name = userGroupDB.getGroup_name();
                                    String isBanned = userGroupDB.getIs_banned();
                                    if (!StringUtils.isEmpty(groupId)) {
                                        // The group is looked up in the local chat database. A
                                        // null result is treated as a dissolved group, and nothing
                                        // is sent to it.
                                        TalkGroupBean talkGroupBeanItem = ChatDbUtils.getTalkGroup(this.contex, BaseApplication.getSQLDatebase(contex), this.getTid(), groupId);
                                        if (talkGroupBeanItem == null) {
                                            if (!StringUtils.isEmpty(dissolution)) {
                                                dissolution += "、" + name + "讨论组";
                                            } else {
                                                dissolution = name + "讨论组";
                                            }
                                        } else if (!StringUtils.isEmpty(isBanned) && isBanned.equals(String.valueOf(0))) {    //没有被禁言
                                            if(shareType == 1) {
                                                if(!StringUtils.isEmpty(shareContent)) {
                                                    this.sendTextMessage(groupId,this.getTid(), shareContent, "800");
                                                }
                                            }else if(shareType == 2) {
                                                if(!StringUtils.isEmpty(shareContent)) {
                                                    this.sendImageMessage(groupId,this.getTid(), shareContent, "800");
                                                }
                                            }else if(shareType == 6) {
                                                if(!StringUtils.isEmpty(shareContent)) {
                                                    this.shareArticle(groupId, shareContent, "800",shareSummary);
                                                }
                                            }
                                        } else {
                                            // the group creator may still post in a muted group
                                            if (this.getTid().equals(userGroupDB.getCreator())) {
                                                if(shareType == 1) {
                                                    if(!StringUtils.isEmpty(shareContent)) {
                                                        this.sendTextMessage(groupId,this.getTid(), shareContent, "800");
                                                    }
                                                }else if(shareType == 2) {
                                                    if(!StringUtils.isEmpty(shareContent)) {
                                                        this.sendImageMessage(groupId,this.getTid(), shareContent, "800");
                                                    }
                                                }else if(shareType == 6) {
                                                    if(!StringUtils.isEmpty(shareContent)) {
                                                        this.shareArticle(groupId, shareContent, "800",shareSummary);
                                                    }
                                                }
                                            } else {
                                                // A muted group the current user did not create is
                                                // skipped and its name recorded for the warning.
                                                if (!StringUtils.isEmpty(mute)) {
                                                    mute += "、" + name + "讨论组";
                                                } else {
                                                    mute = name + "讨论组";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The dissolved warning takes precedence: when both strings are set, only the
                // dissolved dialog is shown and the muted names are not reported.
                if(!StringUtils.isEmpty(dissolution)){
                    Dialog dialog = DialogHelper.showNamedButtonsDialog(this, "",
                            "无法分享到" + dissolution + ", 该讨论组已解散", false, "", false, "确定",
                            new DialogListener() {

                                @Override
                                public void onConfirm() {
                                    // The dialog closes the activity only if shouldFinish was set
                                    // by a send callback before the user dismissed it.
                                    if(shouldFinish) {
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if(shouldFinish) {
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                    dialog.show();
                }else if(!StringUtils.isEmpty(mute)){
                    Dialog dialog = DialogHelper.showNamedButtonsDialog(this, "",
                            "无法分享到" + mute + ", 该讨论组已设置禁言", false, "", false, "确定",
                            new DialogListener() {

                                @Override
                                public void onConfirm() {
                                    if(shouldFinish) {
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if(shouldFinish) {
                                        Intent intent = new Intent();
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onClose() {
                                }
                            });
                    dialog.show();
                }else {
                    // With nothing skipped, the activity returns RESULT_OK and finishes right
                    // after dispatching the requests, without waiting for their callbacks.
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }

	}
	
	/**
	 * Sizes the horizontal strip to its content, 39dp per avatar and at most 5 avatars wide. At
	 * density 2, three members give 78px * 3 = 234px; seven members cap at 390px and scroll to the
	 * newest avatar at index 6.
	 */
	public void refreshListVisibility() {
		int size = selectedMembers.size();
		if(size > 0) {
			usersRecycler.setVisibility(View.VISIBLE);
			int width = 0;
			if(size > 5){
				width = DensityUtils.dp2px(this, 39f)*5;
				usersRecycler.smoothScrollToPosition(size-1);
			}else {
				width = DensityUtils.dp2px(this, 39f)*size;
			}
			LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) usersRecycler.getLayoutParams();
			listParams.width = width;
			usersRecycler.setLayoutParams(listParams);
		}else {
			usersRecycler.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Renders selectedMembers for the strip. The constructor keeps the activity's own list rather
	 * than a copy, so the add and remove calls there are seen here directly and only need the
	 * matching notify call.
	 */
	class MemberAdapter extends RecyclerView.Adapter {
		
		private ArrayList<MemberBean> members;
		private int headWidth = 0;
		private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();
		ItemClickListener itemClickListener;
		
        public MemberAdapter(ArrayList<MemberBean> memberList) {
        	members = memberList;
        }
		
    	/**
    	 * The item click listener is captured when a holder is built, so setItemClickListener must
    	 * be called before the RecyclerView creates holders; fillData sets it before setAdapter.
    	 */
    	public MemberViewHolder createMemberHolder(ViewGroup parent, int viewType) {
    		View view = LayoutInflater.from(DRForwardContactsAvtivity.this).inflate(R.layout.istitem_invite_member_head, null);
            MemberViewHolder holder = new MemberViewHolder(view, itemClickListener);
            return holder;
        }

        /**
         * A user row shows one avatar. A group row shows a mosaic of up to nine member avatars
         * laid out by HeadOrderTable.
         */
        public void bindMemberHolder(MemberViewHolder holder, int position) {
        	int size = members.size();
        	MemberBean memberModel = members.get(position);
        	if(memberModel != null) {
        		UserInfoDB userInfoDB = memberModel.getUserInfoDB();
        		TalkGroupBean talkGroupBean = memberModel.getTalkGroupBean();
        		String tid = null;
        		if(userInfoDB != null) {
        			tid = userInfoDB.getTid();
        		}
        		// Holders are recycled, so both the single-head view and the group layout have
        		// their visibility set explicitly on every bind.
        		if(!StringUtils.isEmpty(tid)) {
        			holder.groupLayout.setVisibility(View.GONE);
					holder.headImage.setVisibility(View.VISIBLE);
        			String avtatr = userInfoDB.getAvatar();
        	        String userRole = userInfoDB.getUser_role();
        	        if(!StringUtils.isEmpty(avtatr)){
        	            // A non-empty avatar path is turned into a full URL carrying the token.
        	            // Without one, the default image follows user_role: 0 gives the patient
        	            // drawable, 1 or any other value the doctor drawable.
        	            avtatr = ImageUrlResolver.resolveImageUrlWithToken(contex, avtatr, getToken());
        	        }else {
        	            if(userRole.equals(String.valueOf(0))) {
        	                // avatarOptions is the activity-wide field, so the options chosen here
        	                // also stay in place for the next row until that row overwrites them.
        	                avatarOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_patient);
        	            }else if (userRole.equals(String.valueOf(1))) {
        	                avatarOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_doctor);
        	            }else {
        	                avatarOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_doctor);
        	            }
        	        }
        	        ImageLoader.getInstance().displayImage(avtatr, holder.headImage, avatarOptions);
        	        headWidth = holder.getRootView().getMeasuredWidth();
        	        // Only the last item can show the half-transparent mask, and only while
        	        // willDel is 1; this is the visual half of the delete-key shortcut, which only
        	        // ever marks the last entry.
        	        if(position == size-1) {
        	        	if(memberModel.getWillDel() == 1) {
        	        		holder.halfTransMask.setVisibility(View.VISIBLE);
        	        	}else {
        	        		holder.halfTransMask.setVisibility(View.GONE);
        	        	}
        	        }else {
        	        	holder.halfTransMask.setVisibility(View.GONE);
        	        }
        		}else {
        			if(talkGroupBean != null) {
        				holder.groupLayout.setVisibility(View.VISIBLE);
        				holder.headImage.setVisibility(View.GONE);
						// All nine slots are hidden first so a recycled holder does not keep heads
						// from a previous, larger group.
						int length = holder.groupHeads.length;
						for(int i=0;i<length;i++) {
							holder.groupHeads[i].setVisibility(View.GONE);
						}
        				ArrayList<GroupMemberBean> groupMemberList = talkGroupBean.getGroupMemberList();
        				if(groupMemberList != null) {
							int listSize = groupMemberList.size();
							int headOrderLength = HeadOrderTable.ORDERS.length;
							// The member count selects a row of HeadOrderTable.ORDERS, clamped to
							// at least 1 and at most the table's length. An empty list uses the
							// first row; 3 members use ORDERS[2].
							int headOrderMember = listSize <= 0 ? 1 : listSize;
							headOrderMember = headOrderMember > headOrderLength ? headOrderLength:headOrderMember;
							int[] headOrder = HeadOrderTable.ORDERS[headOrderMember-1];

							// Moves the creator to the front of the group's own member list, in
							// place, so the reordering stays on the TalkGroupBean and the
							// creator's avatar is always drawn first. Only the first match is
							// moved.
							String creator = "";
							UserGroupDB groupDB = talkGroupBean.getUserGroupDB();
							if(groupDB != null) {
								creator = groupDB.getCreator();
							}
							for(int i=0;i<listSize;i++) {
								GroupMemberBean memberBean = groupMemberList.get(i);
								if(memberBean != null) {
									UserInfoDB userInfo = memberBean.getUserInfoDB();
									if(userInfo != null) {
										String userTid = userInfo.getTid();
										if(!StringUtils.isEmpty(creator) && creator.equals(userTid)) {
											groupMemberList.remove(i);
											groupMemberList.add(0, memberBean);   //讨论组群主放到集合首位
											break;
										}
									}
								}
							}
							// Tile size comes from a 35dp square. At density 2 this is 70px: one
							// member fills all 70px, 2 to 4 members get 35px each, and 5 or more
							// get 70 / 3 = 23px each with a smaller corner radius.
							int totalSize = 35;
							totalSize = DensityUtils.dp2px(contex, totalSize);

							int singeSize = 0;
							int roundRadius = 3;
							int realRadius = 0;
							if(listSize == 1) {
								singeSize = totalSize;
								roundRadius = 3;
							}else if(listSize <= 4){
								singeSize = (int) (totalSize * 0.5f);
								roundRadius = 3;
							}else {
								singeSize = totalSize / 3;
								roundRadius = 2;
							}
							realRadius = DensityUtils.dp2px(contex, roundRadius);
							for(int i=0;i<listSize;i++) {
								// At most nine heads are drawn, matching the nine slots in the
								// holder.
								if(i >= length) {
									break;
								}
								// Table entries are 1-based slot numbers, so the value is shifted
								// down by one to index groupHeads.
								int realPos = headOrder[i];
								realPos -= 1;
								holder.groupHeads[realPos].setVisibility(View.VISIBLE);
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.groupHeads[realPos].getLayoutParams();
								params.width = singeSize;
								params.height = singeSize;
								holder.groupHeads[realPos].setLayoutParams(params);
								holder.groupHeads[realPos].setCornerRadiiDP(realRadius, realRadius, realRadius, realRadius);
								SelectableRoundedImageView view = holder.groupHeads[realPos];
								GroupMemberBean memberBean = groupMemberList.get(i);
								if(memberBean != null) {
									UserInfoDB userInfo = memberBean.getUserInfoDB();
									if(userInfo != null) {
										String avatar = userInfo.getAvatar();
										String userRole = userInfo.getUser_role();
										// Group members only distinguish role 0 (patient) from
										// everything else (doctor) for their default image.
										if(userRole.equals(String.valueOf(0))) {
											avatarOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_patient);
										}else {
											avatarOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_doctor);
										}
										if(!StringUtils.isEmpty(avatar)) {
											avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
										}
										ImageLoader.getInstance().displayImage(avatar, holder.groupHeads[realPos], avatarOptions);
									}
								}
							}
						}
        			}
        		}
        	}
        }

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindMemberHolder((MemberViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createMemberHolder(parent, viewType);
		}

		public void setItemClickListener(ItemClickListener listener) {
		    itemClickListener = listener;
		}
		
		@Override
		public int getItemCount() {
			return members.size();
		}
		
		/**
		 * Binds one strip item's views. A click on either the single head or the group mosaic is
		 * reported with the holder's current position, which ends in removeMember.
		 */
		class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			private SelectableRoundedImageView headImage;
			private ImageView halfTransMask;
			public SelectableRoundedImageView[] groupHeads;
			private LinearLayout groupLayout;

			private View rootView;
	        private ItemClickListener clickListener;
	        public MemberViewHolder(View v, ItemClickListener listener) {
	            super(v);
	            clickListener = listener;
	            rootView = v;
				headImage = (SelectableRoundedImageView) v.findViewById(R.id.ivHead);
	            headImage.setOnClickListener(this);

	            halfTransMask = (ImageView) v.findViewById(R.id.ivHalfTrans);
	            halfTransMask.setVisibility(View.GONE);

				groupLayout = (LinearLayout)v.findViewById(R.id.llTalkGroup);
				groupLayout.setOnClickListener(this);
				// Nine image slots make up the group mosaic; HeadOrderTable decides which of them
				// are used for a given member count.
				groupHeads = new SelectableRoundedImageView[9];
				groupHeads[0] = (SelectableRoundedImageView)v.findViewById(R.id.ivHead1);
				groupHeads[1] = (SelectableRoundedImageView)v.findViewById(R.id.ivHead2);
				groupHeads[2] = (SelectableRoundedImageView)v.findViewById(R.id.ivHead3);
				groupHeads[3] = (SelectableRoundedImageView)v.findViewById(R.id.ivHead4);
				groupHeads[4] = (SelectableRoundedImageView)v.findViewById(R.id.ivHead5);
				groupHeads[5] = (SelectableRoundedImageView)v.findViewById(R.id.ivHead6);
				groupHeads[6] = (SelectableRoundedImageView)v.findViewById(R.id.ivHead7);
				groupHeads[7] = (SelectableRoundedImageView)v.findViewById(R.id.ivHead8);
				groupHeads[8] = (SelectableRoundedImageView)v.findViewById(R.id.ivHead9);
	        }

			public View getRootView() {
				return rootView;
			}

	        @Override
	        public void onClick(View v) {
	            if (clickListener != null) {
	            	clickListener.onItemClick(v, getPosition());
	            }
	        }
	    }
	}
    /**
     * Callback from a strip item to the activity, carrying the clicked item's position.
     */
    interface ItemClickListener {
    	void onItemClick(View view, int position);
    }

	/**
	 * Receives batches of picks from the search view and the two panels. Each entry goes through
	 * updateSelection and is then checked or unchecked in the picker on the other side, so all
	 * pickers show the same state.
	 */
	ForwardSelectListener contactsSelectListener = new ForwardSelectListener(){

		@Override
		public void onSelected(ArrayList<MemberBean> memberBean, int searchType) {
			if(memberBean != null) {
				for(int index=0;index<memberBean.size();index++) {
					UserInfoDB userInfoDB = memberBean.get(index).getUserInfoDB();
					TalkGroupBean talkGroupBean = memberBean.get(index).getTalkGroupBean();
					String tid = null;
					if(userInfoDB != null) {
						tid = userInfoDB.getTid();
					}
					if(!StringUtils.isEmpty(tid)) {
						// Both branches pass true for both flags; updateSelection itself decides
						// from the user tid whether this is a user or a group.
						updateSelection(talkGroupBean, true, userInfoDB, true);
					}else {
						updateSelection(talkGroupBean, true, userInfoDB, true);
					}
					// For searchType 2 the pick is mirrored into the patient or group panel; for
					// searchType 1 it is mirrored into the search view, where a group is
					// represented by a UserInfoDB holding its tid.
					if(searchType == 2) {
						if(!StringUtils.isEmpty(tid)) {
							// patientPanel exists only for doctors, so it is skipped on other
							// accounts.
							if(patientPanel != null) {
								patientPanel.checkMember(userInfoDB);
							}
						}else {
							talkGroupPanel.checkGroup(talkGroupBean);
						}
					}else if(searchType == 1) {
						if(!StringUtils.isEmpty(tid)) {
							contactsSelectView.checkUser(userInfoDB);
						}else {
							if (talkGroupBean != null) {
								UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
								if(userGroupDB != null) {
									String groupId = userGroupDB.getTid();
									if(!StringUtils.isEmpty(groupId)) {
										UserInfoDB userInfo = new UserInfoDB();
										userInfo.setTid(groupId);
										if(userInfo != null) {
											contactsSelectView.checkUser(userInfo);
										}
									}
								}
							}
						}
					}
				}
				// Both adapters are fully refreshed once after the batch, since updateSelection
				// notified item by item.
				pageAdapter.notifyDataSetChanged();
				memberAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onDeselected(ArrayList<MemberBean> memberBean, int searchType) {
			if(memberBean != null) {
				for(int index=0;index<memberBean.size();index++) {
					UserInfoDB userInfoDB = memberBean.get(index).getUserInfoDB();
					TalkGroupBean talkGroupBean = memberBean.get(index).getTalkGroupBean();
					String tid = null;
					if(userInfoDB != null) {
						tid = userInfoDB.getTid();
					}
					if(!StringUtils.isEmpty(tid)) {
						updateSelection(talkGroupBean, false, userInfoDB, false);
					}else {
						updateSelection(talkGroupBean, false, userInfoDB, false);
					}
					if(searchType == 2) {
						if(!StringUtils.isEmpty(tid)) {
							if(patientPanel != null) {
								patientPanel.uncheckMember(userInfoDB);
							}
						}else {
							talkGroupPanel.uncheckGroup(talkGroupBean);
						}
					}else if(searchType == 1) {
						if(!StringUtils.isEmpty(tid)) {
							contactsSelectView.uncheckUser(userInfoDB);
						}
					}
				}
				pageAdapter.notifyDataSetChanged();
				memberAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Only onTextChanged acts; it runs on every edit and restarts the search with the current
	 * trimmed text.
	 */
	TextWatcher searchTextWatcher = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = searchEdit.getText().toString().trim();
			// Whitespace-only input counts as empty and hides the results.
			if(!StringUtils.isEmpty(content)){
				searchResultLayout.setVisibility(View.VISIBLE);
				// The selected users, not groups, are passed along with the query to the search
				// view.
				ArrayList<UserInfoDB> userInfoList = new ArrayList<UserInfoDB>();
				if(selectedMembers != null) {
					for(int i=0;i<selectedMembers.size();i++) {
						MemberBean memberBean = selectedMembers.get(i);
						if(memberBean != null) {
							UserInfoDB userInfoDB = memberBean.getUserInfoDB();
							if(userInfoDB != null) {
								userInfoList.add(userInfoDB);
							}
						}
					}
				}
				contactsSelectView.searchContactsAsync(content, userInfoList);
			}else{
				searchResultLayout.setVisibility(View.GONE);
			}
		}
    };

	// delete on an empty search box first marks the last member, a second delete removes it
	View.OnKeyListener deleteKeyListener = new View.OnKeyListener(){

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Nothing happens while the selection is empty, so plain text deletion is never
			// intercepted.
			int size = selectedMembers.size();
			if(size > 0) {
				// The length is recorded on key down, before the edit box applies the deletion, so
				// the key-up branch can tell an already-empty box from one just emptied.
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
					String input = searchEdit.getText().toString().trim();
					lastInputLength = input.length();
				}
				if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
					String input = searchEdit.getText().toString().trim();
					MemberBean model = selectedMembers.get(size-1);
					// Deleting the last character of a query gives lastInputLength 1 on key down,
					// so that press only clears text; a further press on the empty box is needed
					// to start marking.
					if(input.length() == 0 && lastInputLength == 0) {
						// Every willDel flag is reset before the last one is set, so at most one
						// entry is marked at a time.
						if(model.getWillDel() == 0) {
							for(int i=0;i<size;i++) {
								selectedMembers.get(i).setWillDel(0);
							}
							selectedMembers.get(size-1).setWillDel(1);
							memberAdapter.notifyItemChanged(size-1);
						}else if(model.getWillDel() == 1) {
							// A second delete on the marked last entry removes it through the
							// normal path, which also unchecks it in the pickers.
							removeMember(size-1);
						}
					}
				}
			}
			
			// Returning false lets the edit box still handle the key itself.
			return false;
		}
	};

    /**
     * Serves the prebuilt page views from pageViews instead of inflating pages; each page view is
     * also its own key object.
     */
    PagerAdapter pageAdapter = new PagerAdapter(){

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // Zero for non-doctor accounts, whose pageViews stays empty.
            return pageViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {    // 销毁position位置的界面
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            // The same view that was added is returned, so isViewFromObject's identity check can
            // match it.
            return pageViews.get(position);
        }
    };

	/**
	 * Highlights the selected tab: its label and underline turn green, and the other tab gets the
	 * dimmed text and line colors.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            if (arg0 == 0) {
                patientTab.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
                leftLine.setBackgroundColor(getResources().getColor(R.color.point_green_4dd0c8));
                talkGroupTab.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                rightLine.setBackgroundColor(getResources().getColor(R.color.frame_line_d7d7d7));
            }else if (arg0 == 1) {
                talkGroupTab.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
                rightLine.setBackgroundColor(getResources().getColor(R.color.point_green_4dd0c8));
                patientTab.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                leftLine.setBackgroundColor(getResources().getColor(R.color.frame_line_d7d7d7));
            }
        }
    }

	// module "200" targets a single user, "800" a talk group
	private void sendTextMessage(String toId,String fromId, String content,String moduleType) {
		// On success the returned message is stamped with the current user as owner, stored
		// locally with its relation, given that relation's id when one is returned, broadcast so
		// chat screens can pick it up, and confirmed with a toast. A failure only dismisses the
		// loading dialog.
		BaseRequest<MessageDB> callback = new BaseRequest<MessageDB>(this) {

			@Override
			public void onSuccess(ResultBaseBean<MessageDB> result) {
				dismissLoadingDialog();
				if (result != null) {
					MessageDB messageDB = result.getData();
					if (messageDB != null) {
						messageDB.setOwn_id(getTid());
						RelationDB newRelationDB = ChatDbUtils.saveMessageRelation(DRForwardContactsAvtivity.this.contex, messageDB);
                        if(newRelationDB!=null){
                            messageDB.setRelationId(String.valueOf(newRelationDB.getId()));
                        }
						Intent messageListIntent = new Intent();
						messageListIntent.putExtra("INTENT_DATA", messageDB);
						messageListIntent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
						messageListIntent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
						sendBroadcast(messageListIntent);
                        T.showShort(DRForwardContactsAvtivity.this,"转发成功");
                        // This lets the dissolved or muted warning dialog close the activity after
                        // the user dismisses it.
                        shouldFinish = true;
					}
				}
			}

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }

        };
        // Request parameters for the text endpoint; "act" is added only for group recipients.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("bindReciver", toId);
        reqParms.put("bindSender", fromId);
        reqParms.put("content", content);
        reqParms.put("module", moduleType);
        if("800".equals(moduleType)) {
            reqParms.put("act", "1");
        }
        ApiRequest apiRequest = new ApiRequest("notify.messageType.text", reqParms, callback);
        apiRequest.send(this);
    }

    /**
     * Same flow as sendTextMessage against the image endpoint; shareContent is sent as the content
     * value as it is, and the loading dialog is shown before the request.
     */
    private void sendImageMessage(String toId,String fromId,String content,String module) {
        this.showLoadingDialog();
        BaseRequest<MessageDB> callback = new BaseRequest<MessageDB>(this) {

            @Override
            public void onSuccess(ResultBaseBean<MessageDB> result) {
                dismissLoadingDialog();
                if (result != null) {
                    MessageDB messageDB = result.getData();
                    if (messageDB != null) {
                        messageDB.setOwn_id(getTid());
						RelationDB newRelationDB = ChatDbUtils.saveMessageRelation(DRForwardContactsAvtivity.this.contex, messageDB);
						if(newRelationDB!=null){
                            messageDB.setRelationId(String.valueOf(newRelationDB.getId()));
                        }
                        Intent messageListIntent = new Intent();
                        messageListIntent.putExtra("INTENT_DATA", messageDB);
                        messageListIntent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                        messageListIntent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
                        sendBroadcast(messageListIntent);
                        T.showShort(DRForwardContactsAvtivity.this,"转发成功");
                        shouldFinish = true;
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("bindReciver", toId);
        reqParms.put("bindSender", fromId);
        reqParms.put("content", content);
        reqParms.put("module", module);
        if("800".equals(module)) {
            reqParms.put("act", "1");
        }
        ApiRequest apiRequest = new ApiRequest("notify.messageType.image", reqParms, callback);
        apiRequest.send(this);
    }

    /**
     * Shares an article by id. Unlike the text and image sends, it shows no loading dialog, uses
     * the "model" key, always sends "act" ("1" for groups, "0" for users) plus the summary, and
     * finishes the activity on the first successful response.
     */
    private void shareArticle(String bindReciver, String fkTArtTid, String moduleType,String summary) {
        BaseRequest<MessageDB> callback = new BaseRequest<MessageDB>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<MessageDB> result) {
                if (result != null) {
                    MessageDB messageDB = result.getData();
                    if (messageDB != null) {
                        messageDB.setOwn_id(getTid());
                        ChatDbUtils.saveMessageRelation(DRForwardContactsAvtivity.this.contex, messageDB);
                        Intent messageListIntent = new Intent();
                        messageListIntent.putExtra("INTENT_DATA", messageDB);
                        messageListIntent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                        messageListIntent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
                        sendBroadcast(messageListIntent);
                        T.showShort(DRForwardContactsAvtivity.this,"转发成功");
                        // Finishing here does not wait for the other recipients' requests, and no
                        // result is set.
                        finish();
                    }
                }
            }

            // A failed share is dropped without any message to the user.
            @Override
            public void onFaild(String code, String msg) {

            }

        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("bindReciver", bindReciver);
        reqParms.put("fkTArtTid", fkTArtTid);
        if ("800".equals(moduleType)) {
            reqParms.put("act", "1");
        } else {
            reqParms.put("act", String.valueOf(0));
        }
        reqParms.put("model", moduleType);
        reqParms.put("summary", summary);
        ApiRequest apiRequest = new ApiRequest("yltx.articleInfo.shareMsg", reqParms, callback);
        // This request is sent with the context field and an extra named argument, unlike the
        // other two sends.
        apiRequest.send(contex, "YLTX_TEST");

    }

	/**
	 * Releases what the panels hold when the screen goes away; patientPanel is null on non-doctor
	 * accounts, hence its guard.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(patientPanel != null) {
			patientPanel.release();
		}
		if(talkGroupPanel != null) {
			talkGroupPanel.unregisterReceiver();
		}
	}

}
