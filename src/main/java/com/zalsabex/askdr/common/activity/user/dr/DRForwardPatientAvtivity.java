/*
 * Lets the user pick patients, doctors or talk groups and forwards a text, image, article, shared
 * link or FAQ answer to each of them. The selectors and the search results all report into
 * selectStateListener, which records each choice through updateMemberSelection and mirrors the
 * check into the other views. The same selectedMembers list backs the horizontal chip strip and
 * the count on the send button. Pressing the send button opens a confirm dialog chosen by
 * forwardType, and confirming calls sendToAllTargets, which makes one request per selected entry.
 * Each successful response raises sentCount, and the screen closes once that count equals the
 * number of selected entries.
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

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchView;
import com.zalsabex.askdr.common.activity.contacts.search.PatientSelectView;
import com.zalsabex.askdr.common.activity.user.guide.TalkGroupForwardView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.faq.DoctorAnswerBean;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.listener.ForwardSelectListener;
import com.zalsabex.askdr.common.share.ShareDetail;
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
import java.util.LinkedList;
import java.util.List;

/**
 * @Title:医生转发患者列表
 * 
 */
public class DRForwardPatientAvtivity extends BaseActivity{
	
	private int mode = 1;
	private ContactSearchView contactList;
	private RecyclerView memberRecyclerView;
	private MemberAdapter memberAdapter;
	private ImageView searchIcon;
	private ClearEditText searchEdit;
	private FrameLayout searchShowLayout;
	private LinearLayout searchResultLayout;
	private LinearLayout patientLayout;
	private TextView patientTab;
	private View patientTabLine;
	private TextView talkGroupTab;
	private View  talkGroupTabLine;
	private ViewPager pager;
	private PatientSelectView patientAdapter;
	private PatientSelectView doctorAdapter;
	private TalkGroupForwardView talkGroupAdapter;
	/**
	 * Pages shown by the ViewPager, in tab order: the patient selector at 0 and the second
	 * selector at 1. It stays empty for non-doctors, who get no pager pages.
	 */
	private ArrayList<View> pageViews;
	private DisplayImageOptions avatarOptions;
	private LinearLayout pagerParent;
	private LinearLayout tableLayout;
	private ArrayList<UserInfoDB> userInfoList;
	/**
	 * Ordered selection shared with MemberAdapter, which holds this same list, so every add or
	 * remove here must be followed by the matching notify call. Each entry is created with either
	 * a UserInfoDB (a person, keyed by its tid) or a TalkGroupBean (a group, keyed by its
	 * UserGroupDB tid).
	 */
	private ArrayList<MemberBean> selectedMembers;
	private ArrayList<MemberBean> tempMembers = new ArrayList<MemberBean>();
	
	 /**
	  * Trimmed length of the search text when the delete key went down. It is read on key up to
	  * tell a delete on an already empty field from one that removed the last character, and it is
	  * -1 until the first delete key press.
	  */
	 private int lengthBeforeDelete = -1;
	 private boolean hasPendingChange = false;
	 /**
	  * Number of send requests that succeeded in the current sendToAllTargets run; each success
	  * callback compares it with selectedMembers.size() to decide when to finish.
	  */
	 private int sentCount = 0;
	 
	 /**
	  * Chooses both the confirm dialog and the request made per target: 1 text, 2 image, 6
	  * article, 6101 shared link, 4005 FAQ answer. Any other value makes the send button do
	  * nothing beyond the base class onClick.
	  */
	 private int forwardType;
	 private String forwardContent;
	 private String forwardSummary;
	 /**
	  * Needed by the 6101 and 4005 paths, which read the share URL, share content and faqId from
	  * it.
	  */
	 private ShareDetail shareData;
	 private FaqQuestionBean faqQuestion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drforward_contacts);
		setTitle("选择患者", true);
		setTitleFont(Typeface.defaultFromStyle(Typeface.BOLD));
		setTvRightColor(getResources().getColor(R.color.text_white_normal_fffdfa));
		setTvRightSize(16);
				
		// The send button starts in its disabled style; refreshSendButton enables it once
		// something is selected.
		ViewStyler.setTextEnabledStyle(this, tvRight, false);
		Intent intent = getIntent();
		// A missing extra falls back to 1, the plain text forward.
		forwardType = intent.getIntExtra("INTENT_DATA", 1);
		forwardContent = intent.getStringExtra("INTENT_DATA_SEC");
		forwardSummary = intent.getStringExtra("INTENT_DATA_THI");
		shareData = (ShareDetail) intent.getSerializableExtra("INTENT_DATA_FIVE");
		faqQuestion = (FaqQuestionBean) intent.getSerializableExtra("INTENT_DATA_SIX");
	
		// findView must run first, because fillData adds views into layouts that findView looks
		// up.
		findView();
		fillData();
	}


	@Override
	public void findView() {
		memberRecyclerView = (RecyclerView) findViewById(R.id.lvUsers);
		searchIcon = (ImageView) findViewById(R.id.ivSearch);
		searchEdit = (ClearEditText) findViewById(R.id.et_search);
		searchEdit.setClearDrawableID(R.drawable.del_selector);
		searchEdit.setOnKeyListener(keyListener);
		searchEdit.addTextChangedListener(searchTextWatcher);
		searchEdit.setHint("");
		searchShowLayout = (FrameLayout) findViewById(R.id.llSearchShow);
		searchShowLayout.setOnClickListener(this);
		patientTab = (TextView) findViewById(R.id.tvPatient);
		patientTab.setOnClickListener(this);
		patientTabLine = findViewById(R.id.vLeftLine);
		talkGroupTab = (TextView) findViewById(R.id.tvTalkGroup);
		talkGroupTab.setOnClickListener(this);
		talkGroupTabLine = findViewById(R.id.vRightLine);
		pager = (ViewPager) findViewById(R.id.tabpager);
		searchIcon.setVisibility(View.GONE);
		searchResultLayout = (LinearLayout) findViewById(R.id.llSearchResult);
		searchResultLayout.setVisibility(View.GONE);
		patientLayout = (LinearLayout) findViewById(R.id.llPatientPerson);
		pagerParent = (LinearLayout) findViewById(R.id.llPagerParent);
		tableLayout = (LinearLayout) findViewById(R.id.llTable);
	}


	@Override
	public void fillData() {
		avatarOptions = ImageOptionsUtils.createOptions(R.drawable.ic_default_doctor);
		pageViews = new ArrayList<View>();
		
		// Its result view goes into searchResultLayout, which stays hidden until the search field
		// has text.
		contactList = new ContactSearchView(DRForwardPatientAvtivity.this, getToken(), getTid(), 5, 1,userInfoList);
		 
		searchResultLayout.addView(contactList.createResultView());
		
		talkGroupAdapter = new TalkGroupForwardView(this, getTid(), isDoctor(), getToken());
		// Doctors get a two-page pager of person selectors. Others get only the talk group view,
		// placed straight in patientLayout, and the pager then never gets an adapter or any pages.
		if(isDoctor()){
			patientAdapter = new PatientSelectView(this, getToken(), getTid(), getUserInfoBean(),
					2, userInfoList,true);
			doctorAdapter = new PatientSelectView(this, getTid(), getUserInfoBean(), 2, userInfoList,true);
			
			pageViews.add(0, patientAdapter);
			pageViews.add(1, doctorAdapter);	
			
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new MyOnPageChangeListener());
			
			patientAdapter.setForwardOnSelectStateListener(selectStateListener);
			doctorAdapter.setForwardOnSelectStateListener(selectStateListener);
		}else{
			patientLayout.addView(talkGroupAdapter); 
	    }
		
		// Every selector, the search list included, reports into the same listener, so one place
		// keeps selectedMembers and all views in step.
		talkGroupAdapter.setForwardOnSelectStateListener(selectStateListener);
		contactList.setForwardSelectListener(selectStateListener);
		
		memberRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		memberRecyclerView.setItemAnimator(new DefaultItemAnimator());
		memberRecyclerView.setHasFixedSize(true);
		
		// Created here, after findView has already registered the key listener and text watcher
		// that read it, so those listeners rely on fillData having run.
		selectedMembers = new ArrayList<MemberBean>();
		memberAdapter = new MemberAdapter(selectedMembers);
		// Tapping a chip in the selected strip removes that entry and unchecks it everywhere.
		memberAdapter.setItemClickListener(new ItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				removeMemberAt(position);
			}
		});
		memberRecyclerView.setAdapter(memberAdapter);
		// With nothing selected yet, these calls hide the strip and set the plain button label.
		updateListWidth();
		refreshSendButton();
	}
	
	
	/**
	 * Callback from the selectors. Each entry is first recorded in selectedMembers, then the check
	 * is mirrored: searchType 2 updates the page views and searchType 1 updates the search
	 * results.
	 */
	ForwardSelectListener selectStateListener = new ForwardSelectListener(){
		 @Override
		 public void onSelected(ArrayList<MemberBean> memberBean,int searchType) {
			 if(memberBean!=null){
		    	 for(int i=0;i<memberBean.size();i++){
		    		 UserInfoDB userInfoDB = memberBean.get(i).getUserInfoDB() ;
		    		 TalkGroupBean talkGroupBean = memberBean.get(i).getTalkGroupBean();
		    		 String fromTid = null;
		    		 if(userInfoDB!=null){
		    			 fromTid = userInfoDB.getTid();
		    		 }
		    		 boolean ischeck = true;
		    		 // Both branches make the same call; updateMemberSelection itself tells a
		    		 // person from a group by the tid.
		    		 if(!StringUtils.isEmpty(fromTid)){
		    			 updateMemberSelection(talkGroupBean,ischeck,userInfoDB,true);
		    		 }else{
		    			 updateMemberSelection(talkGroupBean, ischeck, userInfoDB,true); 
		    		 }
		    		 // Mirror into the pages: a person is checked on the patient page only, and a
		    		 // group on the talk group view.
		    		 if(searchType==2){
		    			 if(!StringUtils.isEmpty(fromTid)){
		    				 if(patientAdapter!=null)
		    					 patientAdapter.checkMember(userInfoDB);
		    			 }else{
			    			 talkGroupAdapter.checkGroup(talkGroupBean);
		    			 } 
		    		 }else if(searchType == 1){
		    			 if(!StringUtils.isEmpty(fromTid)){
		    				 contactList.checkUser(userInfoDB);
		    			 }else{
		    				 if(talkGroupBean!=null){
			        			 UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
			        			 if(userGroupDB!=null){
			        				 String groupTid = userGroupDB.getTid();
			        				 if(!StringUtils.isEmpty(groupTid)){
			        					 // The search list matches entries by tid, so a group is
			        					 // checked there through a UserInfoDB that carries the
			        					 // group tid.
			        					 UserInfoDB userInfo = new UserInfoDB();
			        					 userInfo.setTid(userGroupDB.getTid());
			        					 if(userInfo!=null){
			        						 contactList.checkUser(userInfo);
			        					 } 
			        				 }
			        			 }
			                 }
		    			 }
		    		 }
		    	 } 
		    	 // Refresh once after the whole batch; updateMemberSelection has already notified
		    	 // each insert or removal.
		    	 pagerAdapter.notifyDataSetChanged();
		 		 memberAdapter.notifyDataSetChanged();
			 }
	    }

	    @Override
	    public void onDeselected(ArrayList<MemberBean> memberBean,int searchType) {
	    	if(memberBean!=null){
		    	 for(int i=0;i<memberBean.size();i++){
		    		 UserInfoDB userInfoDB = memberBean.get(i).getUserInfoDB() ;
		    		 TalkGroupBean talkGroupBean = memberBean.get(i).getTalkGroupBean();
		    		 String fromTid = null;
		    		 if(userInfoDB!=null){
		    			 fromTid = userInfoDB.getTid();
		    		 }
		    		 boolean ischeck = false;
		    		 if(!StringUtils.isEmpty(fromTid)){
		    			 updateMemberSelection(talkGroupBean,ischeck,userInfoDB,false);
		    		 }else{
		    			 updateMemberSelection(talkGroupBean, ischeck, userInfoDB,false); 
		    		 }
		    		 if(searchType==2){
		    			 if(!StringUtils.isEmpty(fromTid)){
		    				 if(patientAdapter!=null)
		    					 patientAdapter.uncheckMember(userInfoDB);
		    				 if(doctorAdapter!=null)
		    					 doctorAdapter.uncheckMember(userInfoDB);
		    			 }else{
			    			 talkGroupAdapter.uncheckGroup(talkGroupBean);
		    			 }
		    		 }
		    		 else if(searchType == 1){
		    			 if(!StringUtils.isEmpty(fromTid)){
		    				 contactList.uncheckUser(userInfoDB); 
		    			 } 
		    		 }
		    	 } 
		    	 pagerAdapter.notifyDataSetChanged();
		    	memberAdapter.notifyDataSetChanged();
		    	}
	    }
	};
	
	
	
	// 搜索框的文本变化实时监听
	  TextWatcher searchTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field rather than s, and trims it, so text made only of spaces counts
				// as empty and hides the results.
				String content = searchEdit.getText().toString().trim();
				if(!StringUtils.isEmpty(content)){ 
		    			 searchResultLayout.setVisibility(View.VISIBLE);
		    			 // Selected persons are passed along with the query; group entries are
		    			 // left out because they carry no UserInfoDB.
		    			 ArrayList<UserInfoDB> usersList = new ArrayList<>();
		    			 if(selectedMembers!=null){
			    			 for(int i=0;i<selectedMembers.size();i++){
				    			 MemberBean model = selectedMembers.get(i);
				    			 if(model!=null){
				    				 UserInfoDB userInfoDB = model.getUserInfoDB();
				    				 if(userInfoDB!=null){
				    					 usersList.add(userInfoDB) ;
				    				 }
				    			 } 
			    			 }
		    			 }
		    			 contactList.searchContactsAsync(content,usersList);
		    	} else {
		    		 searchResultLayout.setVisibility(View.GONE);
		    	 }	
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
	 	};
	 	
	 	// 搜索栏按钮监听
	 	View.OnKeyListener keyListener = new View.OnKeyListener() {
 			@Override
 			public boolean onKey(View v, int keyCode, KeyEvent event) {
 				// Two-step backspace removal of chips. With the field already empty, the first
 				// delete marks the last chip (willDel 1, drawn with a half transparent mask by
 				// bindHolder) and the second delete removes it. Example: chips A and B with an
 				// empty field; the first delete marks B and the second calls removeMemberAt(1).
 				// With "a" in the field, key down records 1, so that press only erases the letter.
 				int size = selectedMembers.size();
 				if (size > 0) {
 					if (event.getAction() == KeyEvent.ACTION_DOWN
 							&&keyCode == KeyEvent.KEYCODE_DEL) {
 						String input = searchEdit.getText().toString().trim();
 						lengthBeforeDelete = input.length();
 					}

 					if (event.getAction() == KeyEvent.ACTION_UP
 							&& keyCode == KeyEvent.KEYCODE_DEL) {

 						String input = searchEdit.getText().toString().trim();
 						MemberBean model = selectedMembers.get(size - 1);
 						// Both lengths must be 0, meaning the field was empty before the key went
 						// down and was not emptied by this press.
 						if (input.length() == 0 && lengthBeforeDelete == 0) {
 							if (model.getWillDel() == 0) {
 								// Clear any older mark first, so at most the last chip is marked.
 								for (int i = 0; i < size; i++) {
 									selectedMembers.get(i).setWillDel(0);
 								}
 								selectedMembers.get(size - 1).setWillDel(1);
 								memberAdapter.notifyItemChanged(size - 1);

 							} else if (model.getWillDel() == 1) {
 								removeMemberAt(size - 1);
 							}
 						}
 					}
 				}
 				// Returning false lets the edit field still handle the key normally.
 				return false;
 			}
	 	};
	 	
	 	
	 	
	 	/**
	 	 * Adds or removes one entry in selectedMembers, keeping at most one person entry per user
	 	 * tid and one group entry per group tid. A non-empty user tid selects the person branch,
	 	 * which reads isChecked; otherwise the group branch runs and reads ischeck, so callers
	 	 * pass the same value for both. Adding an entry already present or removing an absent one
	 	 * changes nothing. The pager, button label and strip width are refreshed in every case.
	 	 */
	 	public void updateMemberSelection(TalkGroupBean talkGroupBean,boolean ischeck,UserInfoDB userInfo,boolean isChecked) {
			String userTid = null;
			if(userInfo!=null){
				userTid = userInfo.getTid();
			}
			if(!StringUtils.isEmpty(userTid)){
				boolean isHas = false;
				int curPos = -1;
				int size = selectedMembers.size();
			 		// Only person entries can match here; group entries have no UserInfoDB and are
			 		// skipped.
			 		for (int i = 0; i < size; i++) {
			 			MemberBean memberBean = selectedMembers.get(i);
						if(memberBean==null)
							continue;
				 		UserInfoDB userInfoDB = memberBean.getUserInfoDB();
				 		if(userInfoDB==null)
				 			continue;
						String itemTid = userInfoDB.getTid();
						if (!StringUtils.isEmpty(userTid)
								&& !StringUtils.isEmpty(itemTid)
								&& userTid.equals(itemTid)) {
							isHas = true;
							curPos = i;
							break;
						}
					}
					if (isChecked) {
						if (!isHas) {
							// The old size is the index of the new last item, which is passed to
							// notifyItemInserted.
							int preSize = selectedMembers.size();
							MemberBean memberBean = new MemberBean();
							// The caller's UserInfoDB itself is flagged and then stored in the new
							// entry.
							userInfo.setIsChecked(true);
							memberBean.setUserInfoDB(userInfo);
							memberBean.setIsChecked(true);
							memberBean.setWillDel(0);
							selectedMembers.add(memberBean);
				    		memberAdapter.notifyItemInserted(preSize);
						}	
					} else {
						if (isHas) {
							userInfo.setIsChecked(false);
							// curPos is the first match found above, so the removal and its
							// notification use the same index.
							selectedMembers.remove(curPos);
				    		memberAdapter.notifyItemRemoved(curPos);
						}	
					} 
			}else{
				if(talkGroupBean!=null){
					UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
					if(userGroupDB!=null){
						String groupId = userGroupDB.getTid();
						if(!StringUtils.isEmpty(groupId)){
							boolean isHas = false;
							int curPos = -1;
							int size = selectedMembers.size();
						 		for (int i = 0; i < size; i++) {
						 			MemberBean memberBean = selectedMembers.get(i);
									if(memberBean==null)
										continue;
						 			TalkGroupBean groupChatBean = memberBean.getTalkGroupBean();
						 			if(groupChatBean!=null){
						 				UserGroupDB userGroupD = groupChatBean.getUserGroupDB();
						 				if(userGroupD!=null){
						 					String itemTid = userGroupD.getTid();
											if (!StringUtils.isEmpty(groupId)
													&& !StringUtils.isEmpty(itemTid)
													&& groupId.equals(itemTid)) {
												isHas = true;
												curPos = i;
												break;
											}
						 				}
						 			}
						 		}
							// This branch uses ischeck, not isChecked; only the new entry gets a
							// checked flag, not the group bean.
							if (ischeck) {
								if (!isHas) {
									int preSize = selectedMembers.size();
									MemberBean memberBean = new MemberBean();
									memberBean.setTalkGroupBean(talkGroupBean);
									memberBean.setIsChecked(true);
									memberBean.setWillDel(0);
									selectedMembers.add(memberBean);
						    	    memberAdapter.notifyItemInserted(preSize);
								}	
							} else {
								if (isHas) {
									selectedMembers.remove(curPos);
						    		memberAdapter.notifyItemRemoved(curPos);
								}	
							} 
						}
					}
				} 
			}
		    pagerAdapter.notifyDataSetChanged();
		    refreshSendButton();
			updateListWidth();
		}

	 	/**
	 	 * Removes the entry at position and unchecks it in every view that can show it. A position
	 	 * of -1, which a holder reports when it has none, is ignored, and so is any position at or
	 	 * past the end. The views are unchecked before the entry leaves the list, and the strip,
	 	 * pager, button and width are refreshed afterwards.
	 	 */
	 	public void removeMemberAt(int position) {
			if (position == -1) {
				return;
			}
			int size = selectedMembers.size();
			if (!(position < size)) {
				return;
			}
			MemberBean model = selectedMembers.get(position);
			UserInfoDB infoDB = model.getUserInfoDB();
			TalkGroupBean talkGroupBean = model.getTalkGroupBean();
			String tid = null;
			if(infoDB!=null){
				tid = infoDB.getTid();
			}
			if(!StringUtils.isEmpty(tid)){
				if(patientAdapter!=null){
					patientAdapter.uncheckMember(infoDB); 
				}
				if(doctorAdapter!=null){
					doctorAdapter.uncheckMember(infoDB); 
				}
				// For a person, the search list is unchecked by the person's own UserInfoDB. For a
				// group, it receives a UserInfoDB carrying the group tid, the same form that
				// onSelected uses.
				contactList.uncheckUser(infoDB); 
			}else{
				if(talkGroupBean!=null){
					UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
	    			if(userGroupDB!=null){
	    				String groupId = userGroupDB.getTid();
	    				if(!StringUtils.isEmpty(groupId)){
	    					if(talkGroupAdapter!=null){
	    						talkGroupAdapter.uncheckGroup(talkGroupBean);
	    					}
	    					UserInfoDB userInfoDB = new UserInfoDB();
	    					userInfoDB.setTid(groupId);
	    					if(userInfoDB!=null){
		    					contactList.uncheckUser(userInfoDB); 
	    					}
	    				}
	    			}
				}
			}
	 		selectedMembers.remove(position);
    		memberAdapter.notifyItemRemoved(position);
    		pagerAdapter.notifyDataSetChanged();
    		refreshSendButton();
			updateListWidth();
		}
	 	
	 	/**
	 	 * The label carries the count; for example, three entries give "转发 ( 3 ) ".
	 	 */
	 	public void refreshSendButton() {
			int size = selectedMembers.size();
			if (size > 0) {
				tvRight.setText("转发"+" ( " + size + " ) ");
				// The click listener is set again on each non-empty refresh; the empty case only
				// restyles the button as disabled.
				tvRight.setOnClickListener(this); 
				ViewStyler.setTextEnabledStyle(this, tvRight, true);
			} else {
				tvRight.setText("转发");
				ViewStyler.setTextEnabledStyle(this, tvRight, false);
			}
		}
	 	
	 	 /**
	 	  * Serves the fixed pageViews list. Each page view is its own key object, so
	 	  * isViewFromObject compares by identity.
	 	  */
	 	 PagerAdapter pagerAdapter = new PagerAdapter() {
	 		 
	 		 @Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
	 		 @Override
				public int getCount() {
					return pageViews.size();
				}
	 		 
	 		 @Override
				public void destroyItem(View container, int position, Object object) {
					((ViewPager) container).removeView(pageViews.get(position));
				}
	 		 
	 		 // Adds the stored view to the pager and returns it as the key; destroyItem takes the
	 		 // same view out again.
	 		 @Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(pageViews.get(position));
					return pageViews.get(position);
				}
		}; 
		
		/**
		 * Keeps the two tab labels and underlines in step with the pager. Page 0 highlights
		 * tvPatient, page 1 highlights tvTalkGroup, and any other page changes nothing.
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
					patientTabLine.setBackgroundColor(getResources().getColor(R.color.point_green_4dd0c8));
					talkGroupTab.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
					talkGroupTabLine.setBackgroundColor(getResources().getColor(R.color.white));
				} else if (arg0 == 1) {
					talkGroupTab.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
					talkGroupTabLine.setBackgroundColor(getResources().getColor(R.color.point_green_4dd0c8));
					patientTab.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
					patientTabLine.setBackgroundColor(getResources().getColor(R.color.white));
				}
			}

		}
		
		@Override
		public void onClick(View v) {
			super.onClick(v);
			// Tapping the search placeholder swaps it for the edit field.
			if (v.getId() == R.id.llSearchShow) {
				searchShowLayout.setVisibility(View.GONE);
				searchEdit.setVisibility(View.VISIBLE);
			}else if(v.getId() == R.id.tvPatient){
				pager.setCurrentItem(0);
				
			}else if(v.getId() == R.id.tvTalkGroup){
				pager.setCurrentItem(1);
				 
			}else if(v.getId() == R.id.tvRight){
				
				 // Shared link: the dialog gets shareData and the token, and sending starts only
				 // when the user confirms.
				 if(forwardType == 6101){
					 Dialog dialog =	DialogHelper.showShareDialog(contex, shareData, getToken(), new DialogListener() {
							
							@Override
							public void onConfirm() {
								
								sendToAllTargets();
							}
							
							@Override
							public void onClose() {
								
							}
							
							@Override
							public void onCancel() {
								
							}
						});
					 dialog.show();
				 }else if(forwardType == 4005){
					 
					 // Only person tids go into the dialog's target list. Group entries are
					 // skipped here, although sendToAllTargets still sends to them.
					 List<String> targets = new LinkedList<>();
					 int size = selectedMembers.size();
					 for(int i=0;i<size;i++){
						 MemberBean memberBean = selectedMembers.get(i);
						 if(memberBean != null){
							 UserInfoDB userInfoDB = memberBean.getUserInfoDB();
							 if(userInfoDB!= null){
								String tid =  userInfoDB.getTid();
								targets.add(tid);
							 }
						 }
					 }
					 
					 Dialog dialog =	DialogHelper.showShareToTargetsDialog(DRForwardPatientAvtivity.this, shareData,targets, "200", getToken(), new DialogListener() {
							
							@Override
							public void onConfirm() {
								sendToAllTargets();
							}
							
							@Override
							public void onClose() {
							}
							
							@Override
							public void onCancel() {
							}
						});
					 dialog.show();
				 }else if(forwardType == 1 || forwardType == 2 || forwardType == 6){
					 // Builds the display names for the confirm text; for example, A and B give
					 // "确定发送给A, B". Group entries add no name.
					 StringBuffer name = new StringBuffer();
				        int size = selectedMembers.size();
				        for(int i=0;i<size;i++){
				        	MemberBean memberBean = selectedMembers.get(i);
				        	if(memberBean!=null){
					        	UserInfoDB userInfoDB = memberBean.getUserInfoDB();
					        	if(userInfoDB!=null){
					        		String username = userInfoDB.getDisplay_name();
					        		name.append(username);
					        		if(i!=size-1){
						        		 name.append(", ");
						        	} 
					        	} 
				        	}
				        }
					 Dialog d = DialogHelper.showCloseableDialog(this, "", "确定发送给"+name.toString(), false, new DialogListener() {
							
							@Override
							public void onConfirm() {
								
								sendToAllTargets();
							}
							
							@Override
							public void onClose() {
								
							}
							
							@Override
							public void onCancel() {
								
							}
						});
					 d.show();
				 }
			}
		}
		
		/**
		 * Sends once per selected user or talk group, based on the forward type. The count is
		 * reset first because each success callback adds one and the screen closes when the count
		 * reaches the size of the selected list. A talk group is sent to its group tid as module
		 * "800", a user to his tid as module "200".
		 */
		public void sendToAllTargets(){
			sentCount = 0;
			 int size = selectedMembers.size();
	        for(int i=0;i<size;i++){
	        	MemberBean memberBean = selectedMembers.get(i);
	        	if(memberBean!=null){
		        	UserInfoDB userInfoDB = memberBean.getUserInfoDB();
		        	String fromTid = null;
		        	// Entries default to module 200. An entry with a UserInfoDB is treated as a
		        	// person even if it also holds a group.
		        	String module = "200";
		        	if(userInfoDB!=null){
		        		fromTid = userInfoDB.getTid();
		        		
		        	}else if(memberBean.getTalkGroupBean()!=null && memberBean.getTalkGroupBean().getUserGroupDB()!=null){
		        		fromTid = memberBean.getTalkGroupBean().getUserGroupDB().getTid();
		        		module = "800";
		        	}
		        	if(!StringUtils.isEmpty(fromTid)){
		        		if(!StringUtils.isEmpty(fromTid)){
		        			if(forwardType == 6101){
			        			shareArticle(fromTid, shareData.getShareUrl(), module, shareData.getShareContent());
		        				
		        			}else if(forwardType == 4005){
		        				if(!StringUtils.isEmpty(fromTid)){
				        			// the shared answer's faqId (this route carries no FaqQuestionBean)
				        			String faqId = shareData.getFaqId();
				        			// FAQ share target flag: "0" for a person and "1" for a group,
				        			// sent together with the receiver tid.
				        			String target = "0";
				        			if("800".equals(module)){
				        				target = "1";
				        			}
				        			shareFaq(getTid(), faqId, target, fromTid);
		        				}
		        			}else if(forwardType == 1){
		        				// Types 1, 2 and 6 need forwardContent (the text, the image
		        				// content or the article id). When it is empty, no request is made
		        				// for that target.
		        				if(!StringUtils.isEmpty(forwardContent)){
		        					sendTextMessage(fromTid, getTid(), forwardContent, module);
		        				}
			            	}else if(forwardType == 2){//图片
			            		 if(!StringUtils.isEmpty(forwardContent)){
			            			 sendImageMessage(fromTid, getTid(), forwardContent, module);
		        				}
			            	}else if(forwardType == 6){
			            		 if(!StringUtils.isEmpty(forwardContent)){
			            			 forwardArticle(fromTid, forwardContent, module, forwardSummary);
		        				 }
			            	}
		        		}
		        	} 
	        	}
	           
	        }
		}
		

		/**
		 * Sizes the selected strip to 39 dp per chip, capped at five chips, and scrolls to the
		 * newest chip once there are more. Example: if dp2px gives 78 for 39, three chips make 234
		 * px, and seven make 390 px with a scroll to position 6. With nothing selected, the strip
		 * is hidden.
		 */
		public void updateListWidth() {
			int size = selectedMembers.size();
			if (size > 0) {
				memberRecyclerView.setVisibility(View.VISIBLE);
				int width = 0;
				if (size > 5) {
					width = DensityUtils.dp2px(this, 39) * 5;
					memberRecyclerView.smoothScrollToPosition(size - 1);
				} else {
					width = DensityUtils.dp2px(this, 39) * size;
				}
				// The cast requires the strip to sit in a LinearLayout.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) memberRecyclerView
						.getLayoutParams();
				lp.width = width;
				memberRecyclerView.setLayoutParams(lp);
			} else {
				memberRecyclerView.setVisibility(View.GONE);
			}
		}
		
		/**
		 * 发信息
		 * @param bindReciver     接受者
		 * @param bindSender      发送者
		 * @param content         发送内容
		 * @param moduleType      接受者类型
		 */
		private void sendTextMessage(String bindReciver, String bindSender, String content,
				String moduleType) {
			BaseRequest<MessageDB> request = new BaseRequest<MessageDB>(this) {
				@Override
				public void onSuccess(ResultBaseBean<MessageDB> result) {
					dismissLoadingDialog();
					// Counted before the null checks, so a success with no message body still
					// counts toward closing the screen.
					sentCount++;
					if (result != null) {
						MessageDB messageDB = result.getData();
						if (messageDB != null) {

							// Stamps the message as owned by the current user before storing it.
							// The id of the saved relation is then copied back onto the message
							// before it is broadcast.
							messageDB.setOwn_id(getTid());
							RelationDB newRelationDB = ChatDbUtils.saveMessageRelation(
									contex, messageDB);

							if (newRelationDB != null) {
								messageDB.setRelationId(String.valueOf(newRelationDB.getId()));
							}

							Intent intent = new Intent();
							intent.putExtra("INTENT_DATA", messageDB);
							intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
							// An Intent holds one action, so this call replaces the previous one
							// and the broadcast goes out as BROAD_CASE_MESSAGE_RECEIVE.
							intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
							sendBroadcast(intent);
							// The screen closes only when every selected target has succeeded. A
							// failed request never raises sentCount, so after a failure the screen
							// stays open with the error shown.
							if(sentCount == selectedMembers.size()){
								T.showShort(DRForwardPatientAvtivity.this, "转发成功");
								finish();
							}
						}
					}
				}

				@Override
				public void onFaild(String errorNo, String strMsg) {
					// Only shows the server message; nothing is retried.
					dismissLoadingDialog();
					T.showShort(DRForwardPatientAvtivity.this, strMsg);
				}
			};

			// bindReciver is the person or group tid, and bindSender is the current user's tid.
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("token", getToken());
			paramsMap.put("bindReciver", bindReciver);
			paramsMap.put("bindSender", bindSender);
			paramsMap.put("content", content);
			paramsMap.put("module", moduleType);
			// The act flag is sent only for module "800", which a talk group is sent as.
			if("800".equals(moduleType)){
				paramsMap.put("act", "1");
			}
			ApiRequest apiRequest = new ApiRequest("notify.messageType.text", paramsMap, request);
			apiRequest.send(this);

		}
		
		/**
		 * 发图片
		 * @param bindReciver     接受者
		 * @param bindSender      发送者
		 * @param content         发送内容
		 * @param moduleType      接受者类型
		 */
		private void sendImageMessage(String bindReciver, String bindSender, String content,
				String moduleType) {
			// Same flow and parameters as sendTextMessage, except that a loading dialog is shown
			// first and the image endpoint is used.
			showLoadingDialog();
			BaseRequest<MessageDB> request = new BaseRequest<MessageDB>(this) {
				@Override
				public void onSuccess(ResultBaseBean<MessageDB> result) {
					dismissLoadingDialog();
					sentCount++;
					if (result != null) {
						MessageDB messageDB = result.getData();
						if (messageDB != null) {

							messageDB.setOwn_id(getTid());
							RelationDB newRelationDB = ChatDbUtils.saveMessageRelation(
									contex, messageDB);

							if (newRelationDB != null) {
								messageDB.setRelationId(String.valueOf(newRelationDB.getId()));
							}

							Intent intent = new Intent();
							intent.putExtra("INTENT_DATA", messageDB);
							intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
							intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
							sendBroadcast(intent);
							if(sentCount == selectedMembers.size()){
								T.showShort(DRForwardPatientAvtivity.this, "转发成功");
								finish();
							}
						}
					}
				}

				@Override
				public void onFaild(String errorNo, String strMsg) {
					dismissLoadingDialog();
					T.showShort(DRForwardPatientAvtivity.this, strMsg);
				}
			};

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("token", getToken());
			paramsMap.put("bindReciver", bindReciver);
			paramsMap.put("bindSender", bindSender);
			paramsMap.put("content", content);
			paramsMap.put("module", moduleType);
			if("800".equals(moduleType)){
				paramsMap.put("act", "1");
			}
			ApiRequest apiRequest = new ApiRequest("notify.messageType.image", paramsMap, request);
			apiRequest.send(this);
		}

		
		/**
		 * 转发文章
		 */
		private void forwardArticle(String bindReciver, String fkTArtTid, String moduleType,
				String summary) {
			// Sends the article id taken from forwardContent to one target. Unlike the message
			// methods, it does not copy the saved relation's id onto the message, and it uses no
			// loading dialog.
			BaseRequest<MessageDB> request = new BaseRequest<MessageDB>(contex) {
				@Override
				public void onSuccess(ResultBaseBean<MessageDB> result) {
					sentCount++;
					if (result != null) {
						MessageDB messageDB = result.getData();
						if (messageDB != null) {

							messageDB.setOwn_id(getTid());
							ChatDbUtils.saveMessageRelation(contex, messageDB);

							Intent intent = new Intent();
							intent.putExtra("INTENT_DATA", messageDB);
							intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
							intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
							sendBroadcast(intent);
							if(sentCount == selectedMembers.size()){
								T.showShort(DRForwardPatientAvtivity.this, "转发成功");
								finish();
							}
						}
					}
				}

				@Override
				public void onFaild(String errorNo, String strMsg) {
					T.showShort(DRForwardPatientAvtivity.this, strMsg);
				}
			};

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("token", getToken());
			paramsMap.put("bindReciver", bindReciver);
			paramsMap.put("fkTArtTid", fkTArtTid);
			// This endpoint takes act on every request, "1" for a group and "0" for a person, and
			// it takes the module under the key model.
			if("800".equals(moduleType)){
				paramsMap.put("act", "1");
			}else{
				paramsMap.put("act", String.valueOf(0));
			}
			paramsMap.put("model", moduleType);
			paramsMap.put("summary", summary);
			ApiRequest apiRequest = new ApiRequest("yltx.articleInfo.shareMsg", paramsMap, request);
			apiRequest.send(contex,"YLTX_TEST");

		}
		
		/**
		 * 分享文章到聊天
		 */
		private void shareArticle(String bindReciver, String fkTArtTid, String moduleType,
				String summary) {
			// Same endpoint and parameters as forwardArticle, but fed from shareData: the share
			// URL goes in fkTArtTid and the share content as summary. Its success toast reads
			// "分享成功".
			BaseRequest<MessageDB> request = new BaseRequest<MessageDB>(contex) {
				@Override
				public void onSuccess(ResultBaseBean<MessageDB> result) {
					sentCount++;
					if (result != null) {
						MessageDB messageDB = result.getData();
						if (messageDB != null) {

							messageDB.setOwn_id(getTid());
							ChatDbUtils.saveMessageRelation(contex, messageDB);

							Intent intent = new Intent();
							intent.putExtra("INTENT_DATA", messageDB);
							intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
							intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
							sendBroadcast(intent);
							if(sentCount == selectedMembers.size()){
								T.showShort(DRForwardPatientAvtivity.this, "分享成功");
								finish();
							}
						}
					}
				}

				@Override
				public void onFaild(String errorNo, String strMsg) {
					T.showShort(DRForwardPatientAvtivity.this, strMsg);
				}
			};

			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("token", getToken());
			paramsMap.put("bindReciver", bindReciver);
			paramsMap.put("fkTArtTid", fkTArtTid);
			if("800".equals(moduleType)){
				paramsMap.put("act", "1");
			}else{
				paramsMap.put("act", String.valueOf(0));
			}
			paramsMap.put("model", moduleType);
			paramsMap.put("summary", summary);
			ApiRequest apiRequest = new ApiRequest("yltx.articleInfo.shareMsg", paramsMap, request);
			apiRequest.send(contex,"YLTX_TEST");

		}
		
		/**
		 * 分享FAQ回答
		 */
		private void shareFaq(String userId, String faqId, String target,
				String targetId) {
			BaseRequest<Object> request = new BaseRequest<Object>(contex) {
				@Override
				public void onSuccess(ResultBaseBean<Object> result) {
					// Only counts the success. The response body is not stored or broadcast, so no
					// chat message is written locally.
					sentCount++;
					if(sentCount == selectedMembers.size()){
						T.showShort(DRForwardPatientAvtivity.this, "分享成功");
						finish();
					}
					
				}

				@Override
				public void onFaild(String errorNo, String strMsg) {
					T.showShort(DRForwardPatientAvtivity.this, strMsg);
				}
			};

			// userId is the current user's tid and targetId is the receiver; target says whether
			// the receiver is a person or a group.
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("token", getToken());
			paramsMap.put("userId", userId);			
			paramsMap.put("faqId", faqId); 
			paramsMap.put("target", target); 
			paramsMap.put("targetId", targetId);
			
			ApiRequest apiRequest = new ApiRequest("faq.doctor.shareFAQ", paramsMap, request);
			apiRequest.send(contex,"URL_FAQ_333");

		}
		
		
		
		@Override
		public void onDestroy() {
			// The two person selectors are released, and the talk group view unregisters its
			// receiver.
			super.onDestroy();
			if(patientAdapter!=null)
				patientAdapter.release();
			if(doctorAdapter!=null)
				doctorAdapter.release();
			if(talkGroupAdapter!=null)
				talkGroupAdapter.unregisterReceiver();
		}

		
		
		
		/**
		 * Draws the selected strip: a single avatar for a person, or a grid of up to nine member
		 * avatars for a group. It holds the activity's selectedMembers list itself, so the
		 * activity edits that list and then calls the notify methods.
		 */
		class MemberAdapter extends RecyclerView.Adapter {

			ItemClickListener itemClickListener;

			private ArrayList<MemberBean> members;

			private ImageLoadingListener imageListener = new DefaultImageLoadingListener();
			private int itemWidth = 0;

			public MemberAdapter(ArrayList<MemberBean> memberList) {
				this.members = memberList;
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

				return inflateHolder(parent, viewType);
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				bindHolder((MemberHolder) holder, position);
			}

			public MemberHolder inflateHolder(ViewGroup parent, int viewType) {

				// Inflated without a parent, so the layout params of the item's root are not
				// applied.
				View view = LayoutInflater.from(DRForwardPatientAvtivity.this).inflate(
						R.layout.istitem_invite_member_head, null);
				MemberHolder holder = new MemberHolder(view, itemClickListener);
				return holder;
			}
			
			public void bindHolder(MemberHolder holder, int position) {
				int size = members.size();
				MemberBean memberModel = members.get(position);
				if (memberModel != null) {
					UserInfoDB userInfoDB = memberModel.getUserInfoDB();
					TalkGroupBean talkGroupBean = memberModel.getTalkGroupBean();
					String tid = null;
					if(userInfoDB!=null){
						tid = userInfoDB.getTid();
		        	 } 
					
					// A non-empty tid marks a person entry; anything else is drawn as a group,
					// provided it has a TalkGroupBean.
					if(!StringUtils.isEmpty(tid)){
						holder.talkGroupLayout.setVisibility(View.GONE);
			        	holder.headImage.setVisibility(View.VISIBLE);
			        	String avtatr = userInfoDB.getAvatar();
						String userRole = userInfoDB.getUser_role();
	        			if(!StringUtils.isEmpty(avtatr)){
	        				avtatr = ImageUrlResolver.resolveImageUrlWithToken(contex, avtatr, getToken());
	        			}else{
	        				// Without an avatar, the placeholder follows user_role: "0" gets the
	        				// patient image, anything else the doctor image. avatarOptions is the
	        				// activity field, so the options chosen here also apply to later loads
	        				// that don't set it.
	        				if(userRole.equals(String.valueOf(0))){
	        					avatarOptions = ImageOptionsUtils.createOptions(R.drawable.ic_default_patient);
	        				}else if(userRole.equals(String.valueOf(1))){
	        					avatarOptions = ImageOptionsUtils.createOptions(R.drawable.ic_default_doctor);
	        				}else{
	        					avatarOptions = ImageOptionsUtils.createOptions(R.drawable.ic_default_doctor);
	        				}
	        			}
	        			ImageLoader.getInstance().displayImage(avtatr, holder.headImage,avatarOptions);
	        			
						 itemWidth = holder.getItemView().getMeasuredWidth();
						 
						// Only the last chip can show the mask, and only after the delete key has
						// marked it.
						if (position == size - 1) {
							if(memberModel.getWillDel()==1){
								holder.halfTransMask.setVisibility(View.VISIBLE);
							}else{
								holder.halfTransMask.setVisibility(View.GONE);
							}
						} else {
							 holder.halfTransMask.setVisibility(View.GONE);
						}
					}else{
						 if(talkGroupBean!=null){
							 	holder.talkGroupLayout.setVisibility(View.VISIBLE);
					        	holder.headImage.setVisibility(View.GONE);
					        	// Start with all nine slots hidden, so a reused holder shows no
					        	// leftover heads.
					        	int len = holder.headImages.length;
					        	for(int i=0;i<len;i++){
					        		holder.headImages[i].setVisibility(View.GONE);
					        	}
					        	ArrayList<GroupMemberBean> groupMembers = talkGroupBean.getGroupMemberList();
								if (groupMembers != null) {
									int memSize = groupMembers.size();
									// orderCount is the member count clamped to 1..ORDERS.length,
									// and it picks the row. For example, 0 members still use the
									// first row, and any count past the table uses its last row.
									int orderLen = HeadOrderTable.ORDERS.length;
									// 头像排列表按人数取行，人数限制在表的范围内
									int orderCount = memSize;
									if (orderCount <= 0) {
										orderCount = 1;
									}
									if (orderCount > orderLen) {
										orderCount = orderLen;
									}
									int[] orders = HeadOrderTable.ORDERS[orderCount - 1];
									String creatorTId = "";
									UserGroupDB groupDB = talkGroupBean.getUserGroupDB();
									if(groupDB!=null){
										creatorTId = groupDB.getCreator();
									}
									
									// Moves the creator to the front of the group's own member
									// list, so the creator fills the first slot. The list inside
									// talkGroupBean is changed in place.
									for (int j = 0; j < memSize; j++) {
										GroupMemberBean memBean = groupMembers.get(j);
										if (memBean != null) {
											UserInfoDB userInfoDB2 = memBean.getUserInfoDB();
											if(userInfoDB2!=null){
												String memberTId = userInfoDB2.getTid();
												if (!StringUtils.isEmpty(creatorTId)
														&& !StringUtils.isEmpty(creatorTId)
														&& creatorTId.equals(memberTId)) {
													GroupMemberBean memBeanTmp = memBean;
													groupMembers.remove(j);
													groupMembers.add(0, memBeanTmp);
													break;
												}
											}
										}
									}

									DensityUtils.dp2px(contex, 3);
									// Size of one head: the full 35 dp for one member, half of it
									// for 2 to 4 members, and a third for 5 or more, with smaller
									// 2 dp corners. Example: if dp2px gives 70, three members get
									// 35 px heads and six get 70/3 = 23 px, by integer division.
									int radius = DensityUtils.dp2px(contex, 35);
									float w = 0;
									float h = 0;
									int corner = 3;
									int radius2 = radius;

									if (memSize == 1) {
										w = h = radius2;
									} else if (memSize <= 4) {
										w = h = radius2 * 0.5f;
									} else {
										w = h = radius2 / 3;
										corner = 2;
									}

									int cornerDp = DensityUtils.dp2px(contex, corner);
									
									// At most nine heads are drawn, the number of slots in the
									// holder.
									for (int k = 0; k < memSize && k < len; k++) {
										int realPos = orders[k];
										// Row entries are 1-based slot numbers, so 1 maps to
										// headImages[0].
										int index = realPos - 1;
										holder.headImages[index].setVisibility(View.VISIBLE);
										LinearLayout.LayoutParams headimagelp = (LinearLayout.LayoutParams) holder.headImages[index]
												.getLayoutParams();

										headimagelp.width = (int) w;
										headimagelp.height = (int) h;
										holder.headImages[index].setLayoutParams(headimagelp);
										holder.headImages[index].setCornerRadiiDP(cornerDp,
												cornerDp, cornerDp, cornerDp);

										SelectableRoundedImageView headImage = holder.headImages[index];

										GroupMemberBean memBean = groupMembers.get(k);

										if (memBean != null) {
											 UserInfoDB memberInfoDB  = memBean.getUserInfoDB();
											 if(memberInfoDB!=null){
											 	String avtatr = memberInfoDB.getAvatar();
												String userRole = memberInfoDB.getUser_role();
												
												// In the group grid, the placeholder is chosen
												// before the avatar check: user_role "0" gets the
												// patient image, anything else the doctor image.
												if(userRole.equals(String.valueOf(0))){
				        							avatarOptions = ImageOptionsUtils.createOptions(R.drawable.ic_default_patient);
			                					}else{
			                						avatarOptions = ImageOptionsUtils.createOptions(R.drawable.ic_default_doctor);
			                					}
				        						if(!StringUtils.isEmpty(avtatr)){
				        							avtatr = ImageUrlResolver.resolveImageUrlWithToken(contex, avtatr, getToken());
				        						}
				        						
			        							ImageLoader.getInstance().displayImage(avtatr, holder.headImages[index], avatarOptions);
											 }
										}
									}
								}
					     	   }
					     }
				
				}
			}
			
			public void setItemClickListener(ItemClickListener listener) {
				itemClickListener = listener;
			}

			@Override
			public int getItemCount() {
				return members.size();
			}

			/**
			 * Both the single head and the group grid forward clicks, so tapping either one
			 * removes the chip through the listener set in fillData.
			 */
			class MemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
				private SelectableRoundedImageView headImage;
				private ImageView halfTransMask;
				
				public SelectableRoundedImageView[] headImages;
		     	private ItemClickListener clickListener;
			    private View itemView;
			    private LinearLayout talkGroupLayout;
			    
				
				public MemberHolder(View view, ItemClickListener clickListener) {
					super(view);
					this.clickListener = clickListener;
					itemView = view;
					headImage = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
					headImage.setOnClickListener(this);

					halfTransMask = (ImageView) view.findViewById(R.id.ivHalfTrans);
					halfTransMask.setVisibility(View.GONE);
					
					talkGroupLayout = (LinearLayout)view.findViewById(R.id.llTalkGroup);
					talkGroupLayout.setOnClickListener(this);
					// Nine fixed slots for group heads, filled in the order that HeadOrderTable
					// gives.
					headImages = new SelectableRoundedImageView[] {
							(SelectableRoundedImageView) view.findViewById(R.id.ivHead1),
							(SelectableRoundedImageView) view.findViewById(R.id.ivHead2),
							(SelectableRoundedImageView) view.findViewById(R.id.ivHead3),
							(SelectableRoundedImageView) view.findViewById(R.id.ivHead4),
							(SelectableRoundedImageView) view.findViewById(R.id.ivHead5),
							(SelectableRoundedImageView) view.findViewById(R.id.ivHead6),
							(SelectableRoundedImageView) view.findViewById(R.id.ivHead7),
							(SelectableRoundedImageView) view.findViewById(R.id.ivHead8),
							(SelectableRoundedImageView) view.findViewById(R.id.ivHead9) };

				}
				
				public View getItemView() {
					return itemView;
				}
				
				@Override
				public void onClick(View v) {
					// getPosition can be -1 while the holder is unbound; removeMemberAt ignores
					// that value.
					if (clickListener != null)
						clickListener.onItemClick(v, getPosition());
				}
			}

		}

		/**
		 * Reports a tap on a chip together with its adapter position.
		 */
		interface ItemClickListener {
			public void onItemClick(View view, int position);
		}
		
}
