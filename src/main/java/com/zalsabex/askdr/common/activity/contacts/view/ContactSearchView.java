/*
 * Supplies the views for a common contact search screen and fills an expandable list with matches
 * from the local database, grouped as patients, doctors and talk groups. getResultView must run
 * before research, selected or unSelected, because it creates searchList, the adapter and the list
 * view they use. research rebuilds searchList, which the adapter holds as the same list object,
 * then notifies the adapter and expands every group. In mode 2, rows show check states and a tap
 * toggles them and reports the change to OnSelectStateListener; selected and unSelected let
 * outside code push state back in. In mode 1, a tap opens a patient, doctor or talk-group screen.
 */
package com.zalsabex.askdr.common.activity.contacts.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.contacts.SearchContactBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.iml.CommonSearchViewListener;
import com.zalsabex.askdr.common.listener.OnSelectStateListener;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactSearchView implements CommonSearchViewListener{
	// 数据
	private ArrayList<SearchContactBean> searchList;
	// 显示整个结果view
	private View resultView;
	private Activity activity;
	private ExpandableListView lvSearchResult;
	private SearchListAdapter searchListAdapter;
	// 无数据的View
	private View noDataView;
	// 初始化后搜索不到数据View
	private View nullResultsView;

	private DisplayImageOptions options;

	/**
	 * Passed to every DataBaseOp query, so matches come only from this owner's stored contacts.
	 */
	private String ownerID;
	/**
	 * Sent as a request parameter in FriendRequest and used when building avatar URLs in
	 * getChildView.
	 */
	private String token;
	/**
	 * Users already in the member set. The two-argument research marks matching rows with isExist
	 * so that their check state shows as disabled. It may be null.
	 */
	private ArrayList<UserInfoDB> hasInMemberList;
	/**
	 * Told of each check or uncheck a tap makes in mode 2. It stays null until
	 * setOnSelectStateListener is called, and taps still toggle rows without it.
	 */
	private OnSelectStateListener onSelectStateListener;
	/**
	 * 1 is the plain browse mode and also searches talk groups. 2 shows check icons, skips talk
	 * groups and turns taps into selection toggles.
	 */
	private int currContactViewType = 1;

	/**
	 * Browse mode with no pre-existing members, so no row is ever marked isExist.
	 */
	public ContactSearchView(Activity activity, String token, String ownerID) {
		this(activity,token,ownerID,1,null);
	}

	/**
	 * 构造
	 * 
	 * @param activity
	 * @param token
	 * @param ownerID
	 * @param currContactViewType
	 *            为2时带复选框
	 * @param hasInMemberList
	 *            已在成员中的用户
	 */
	public ContactSearchView(Activity activity, String token,String ownerID,int currContactViewType,ArrayList<UserInfoDB> hasInMemberList) {
		this.activity = activity;
		this.token = token;
		this.ownerID = ownerID;
		this.currContactViewType = currContactViewType;
		this.hasInMemberList = hasInMemberList;
		options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);
		initBitmapUtilsDoc();
		initBitmapUtilsPT();
	}

	private void initBitmapUtilsDoc() {
	}

	private void initBitmapUtilsPT() {
	}

	@Override
	public View getNoDataView() {
		// Each call inflates a new view with no parent and keeps only the latest one, which is the
		// view research hides. The caller is the one that attaches it.
		noDataView = activity.getLayoutInflater().inflate(R.layout.contact_search_no_data_view, null);
		return noDataView;

	}
	
	@Override
	public View getNullDataView() {
		// Inflated fresh on each call like getNoDataView. Nothing in this class changes its
		// visibility later.
		nullResultsView = activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
		return nullResultsView;
	}

	@Override
	public View getResultView() {
		// Creates the list, adapter and list view together, so searchList and searchListAdapter
		// are non-null after this. A second call replaces all three, and the old view stops
		// getting updates.
		resultView = activity.getLayoutInflater().inflate(R.layout.contact_search_result_view, null);
		lvSearchResult = (ExpandableListView) resultView.findViewById(R.id.lvSearchResult);
		searchList = new ArrayList<SearchContactBean>();
		searchListAdapter = new SearchListAdapter(searchList);
		lvSearchResult.setAdapter(searchListAdapter);
		return resultView;
	}

	/**
	 * Stored only; the adapter's click handlers read the field when a tap happens, so it can be
	 * set before or after the views exist.
	 */
	public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener){
		this.onSelectStateListener = onSelectStateListener;
	}

	//搜索
	@Override
	public void research(String content) {
		// Hides the no-data view first so it does not overlap the result list.
		if(noDataView != null){
			noDataView.setVisibility(View.GONE);
		}
		// Clears the shared list in place. A new list would leave the adapter showing stale rows,
		// because the adapter holds the old list object.
		searchList.clear();
		// An empty query leaves searchList empty, but the adapter is still notified and the result
		// view still becomes visible, which shows an empty list.
		if(!StringUtils.isEmpty(content)){
			SearchContactBean searchPatientBean = DataBaseOp.queryLikePatientList(activity, BaseApplication.getSQLDatebase(activity), ownerID, content);
			if(searchPatientBean != null){
				searchList.add(searchPatientBean);
			}
			SearchContactBean searchDoctorBean = DataBaseOp.queryLikeDoctorList(activity, BaseApplication.getSQLDatebase(activity), ownerID, content);
			if(searchDoctorBean != null){
				searchList.add(searchDoctorBean);
			}
			// Talk groups cannot be selected as members, so they are searched only in mode 1.
			if(currContactViewType== 1){
				SearchContactBean searchTalkGroupBean = DataBaseOp.queryLikeTalkGroupList(activity, BaseApplication.getSQLDatebase(activity), ownerID, content);
				if(searchTalkGroupBean != null){
					searchList.add(searchTalkGroupBean);
				}
			}
		}
		// Notifies before expanding, so the list view knows about the new group count when
		// expandGroup runs.
		searchListAdapter.notifyDataSetChanged();
		resultView.setVisibility(View.VISIBLE);
		// Expands every group so that matches show without a tap. For example, with patient and
		// doctor matches only, groups 0 and 1 are expanded.
		for (int i = 0; i < searchList.size(); i++) {
			lvSearchResult.expandGroup(i);
		}
	}

	/**
	 * Same search as the one-argument version. In mode 2 it also copies selection state onto the
	 * fresh result beans, which research creates anew on each call. Rows are matched by non-empty
	 * tid: a hit in hasInMemberList sets isExist, and a hit in hasCheckedList sets isChecked.
	 */
	public void research(String content,ArrayList<UserInfoDB> hasCheckedList) {
		if(noDataView != null){
			noDataView.setVisibility(View.GONE);
		}
		searchList.clear();
		if(!StringUtils.isEmpty(content)){
			SearchContactBean searchPatientBean = DataBaseOp.queryLikePatientList(activity, BaseApplication.getSQLDatebase(activity), ownerID, content);
			if(searchPatientBean != null){
				// Example: tid A is in hasInMemberList and tid B is in hasCheckedList. Patient A
				// ends with isExist and isChecked both true, and patient B ends with isChecked
				// only.
				if(currContactViewType == 2){
					ArrayList<PatientInfoBean> patientList = searchPatientBean.getPatientGroupList();
					int patientSize = patientList.size();
					for (int j = 0; j < patientSize; j++) {
						PatientInfoBean patientInfoBean = patientList.get(j);
						if(patientInfoBean != null){
							UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
							if(userInfoDB != null){
								String tid = userInfoDB.getTid();
								if(!StringUtils.isEmpty(tid)){
									if(hasInMemberList != null){
										int memberSize = hasInMemberList.size();
										for (int i = 0; i < memberSize; i++) {
											UserInfoDB hasUser = hasInMemberList.get(i);
											if(hasUser != null){
												String hasTid = hasUser.getTid();
												if(!StringUtils.isEmpty(hasTid)){
													if(tid.equals(hasTid)){
														// A patient already in the member set is also marked
														// checked, so the row reads as part of the
														// selection. break stops at the first tid match.
														searchPatientBean.getPatientGroupList().get(j).setIsExist(true);
														searchPatientBean.getPatientGroupList().get(j).setIsChecked(true);
														break;
													}
												}
											}
										}
									}
									// Runs even when the member check matched, so a user in both
									// lists simply gets isChecked set twice.
									if(hasCheckedList != null){
										int memberSize = hasCheckedList.size();
										for (int i = 0; i < memberSize; i++) {
											UserInfoDB hasUser = hasCheckedList.get(i);
											if(hasUser != null){
												String hasTid = hasUser.getTid();
												if(!StringUtils.isEmpty(hasTid)){
													if(tid.equals(hasTid)){
														searchPatientBean.getPatientGroupList().get(j).setIsChecked(true);
														break;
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
				searchList.add(searchPatientBean);
			}
			SearchContactBean searchDoctorBean = DataBaseOp.queryLikeDoctorList(activity, BaseApplication.getSQLDatebase(activity), ownerID, content);
			if(searchDoctorBean != null){
				// Same tid matching for doctors, except that a member-set match sets only isExist.
				if(currContactViewType== 2){
					ArrayList<DoctorBean> docList = searchDoctorBean.getDoctorList();
					if(docList != null){
						int docListSize = docList.size();
						for (int i = 0; i < docListSize; i++) {
							DoctorBean doctorBean = docList.get(i);
							if(doctorBean != null){
								UserInfoDB userInfoDB = doctorBean.getUserInfoDB();
								if(userInfoDB != null){
									String tid = userInfoDB.getTid();
									if(!StringUtils.isEmpty(tid)){
										if(hasInMemberList != null){
											int hasInList = hasInMemberList.size();
											for (int j = 0; j < hasInList; j++) {
												UserInfoDB hasUser = hasInMemberList.get(j);
												if(hasUser != null){
													String hasTid = hasUser.getTid();
													if(!StringUtils.isEmpty(hasTid)){
														if(tid.equals(hasTid)){
															// Unlike the patient branch, isChecked is left as
															// the query returned it. getChildView shows the
															// disabled icon for any isExist row, whatever its
															// check state.
															searchDoctorBean.getDoctorList().get(i).setIsExist(true);
															break;
														}
													}
												}
											}
										}
										if(hasCheckedList != null){
											int hasInList = hasCheckedList.size();
											for (int j = 0; j < hasInList; j++) {
												UserInfoDB hasUser = hasCheckedList.get(j);
												if(hasUser != null){
													String hasTid = hasUser.getTid();
													if(!StringUtils.isEmpty(hasTid)){
														if(tid.equals(hasTid)){
															searchDoctorBean.getDoctorList().get(i).setIsChecked(true);
															break;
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
				}
				searchList.add(searchDoctorBean);
			}
			// Matches the talk-group rule in the one-argument research.
			if(currContactViewType== 1){
				SearchContactBean searchTalkGroupBean = DataBaseOp.queryLikeTalkGroupList(activity, BaseApplication.getSQLDatebase(activity), ownerID, content);
				if(searchTalkGroupBean != null){
					searchList.add(searchTalkGroupBean);
				}
			}
		}
		searchListAdapter.notifyDataSetChanged();
		resultView.setVisibility(View.VISIBLE);
		for (int i = 0; i < searchList.size(); i++) {
			lvSearchResult.expandGroup(i);
		}
	}

	/**
	 * Clears isChecked on every patient or doctor row whose non-empty tid equals the given user's.
	 * It scans every group, so a user who appears in both groups is cleared in both. isExist is
	 * left untouched, so a disabled row keeps its disabled icon.
	 */
	public void unSelected(UserInfoDB userInfoDB){
		if(userInfoDB != null){
			String userTid = userInfoDB.getTid();
			if(searchList != null){
				int size = searchList.size();
				for (int i = 0; i < size; i++) {
					SearchContactBean searchContactBean = searchList.get(i);
					if(searchContactBean != null){
						// The group is located by its searchType, so the patient and doctor
						// lists are found whatever their position in searchList.
						if(searchContactBean.getSearchType() == 1){
							ArrayList<PatientInfoBean> patientList = searchContactBean.getPatientGroupList();
							if(patientList != null){
								for (int j = 0; j < patientList.size(); j++) {
									PatientInfoBean patientInfoBean = patientList.get(j);
									if(patientInfoBean != null){
										UserInfoDB patientUserDB = patientInfoBean.getUserInfoDB();
										if(patientUserDB != null){
											String itemTid = patientUserDB.getTid();
											if(!StringUtils.isEmpty(itemTid)&&!StringUtils.isEmpty(userTid)
													&&itemTid.equals(userTid)){
												// Notifies on each match, so any visible row redraws
												// at once. With no match the adapter is not
												// notified.
												searchList.get(i).getPatientGroupList().get(j).setIsChecked(false);
												searchListAdapter.notifyDataSetChanged();
											}
										}
									}
								}
							}
						}else if(searchContactBean.getSearchType() == 2){
							ArrayList<DoctorBean> docList = searchContactBean.getDoctorList();
							if(docList != null){
								for (int j = 0; j < docList.size(); j++) {
									DoctorBean item = docList.get(j);
									if(item != null){
										UserInfoDB userItem = item.getUserInfoDB();
										if(userItem != null){
											String itemTid = userItem.getTid();
											if(!StringUtils.isEmpty(itemTid)&&!StringUtils.isEmpty(userTid)
													&&itemTid.equals(userTid)){
												searchList.get(i).getDoctorList().get(j).setIsChecked(false);
												searchListAdapter.notifyDataSetChanged();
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

	}

	/**
	 * Mirror of unSelected: sets isChecked on each row whose tid matches. An empty or null tid on
	 * the given user matches nothing, and talk-group rows are never touched.
	 */
	public void selected(UserInfoDB userInfoDB){
		if(userInfoDB != null){
			String userTid = userInfoDB.getTid();
			if(searchList != null){
				int size = searchList.size();
				for (int i = 0; i < size; i++) {
					SearchContactBean searchContactBean = searchList.get(i);
					if(searchContactBean != null){
						// The group is located by its searchType, as in unSelected, so a missing
						// patient group does not hide the doctor group.
						if(searchContactBean.getSearchType() == 1){
							ArrayList<PatientInfoBean> patientList = searchContactBean.getPatientGroupList();
							if(patientList != null){
								for (int j = 0; j < patientList.size(); j++) {
									PatientInfoBean patientInfoBean = patientList.get(j);
									if(patientInfoBean != null){
										UserInfoDB patientUserDB = patientInfoBean.getUserInfoDB();
										if(patientUserDB != null){
											String itemTid = patientUserDB.getTid();
											if(!StringUtils.isEmpty(itemTid)&&!StringUtils.isEmpty(userTid)
													&&itemTid.equals(userTid)){
												searchList.get(i).getPatientGroupList().get(j).setIsChecked(true);
												searchListAdapter.notifyDataSetChanged();
											}
										}
									}
								}
							}
						}else if(searchContactBean.getSearchType() == 2){
							ArrayList<DoctorBean> docList = searchContactBean.getDoctorList();
							if(docList != null){
								for (int j = 0; j < docList.size(); j++) {
									DoctorBean item = docList.get(j);
									if(item != null){
										UserInfoDB userItem = item.getUserInfoDB();
										if(userItem != null){
											String itemTid = userItem.getTid();
											if(!StringUtils.isEmpty(itemTid)&&!StringUtils.isEmpty(userTid)
													&&itemTid.equals(userTid)){
												searchList.get(i).getDoctorList().get(j).setIsChecked(true);
												searchListAdapter.notifyDataSetChanged();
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

	}


	/**
	 * 请求医生资料展示详细信息
	 */
	private void FriendRequest(String counntryCode,String doctorPhone,final String bookTid){
		// Requests the doctor's detail by country code and phone. Only a successful reply opens
		// the detail screen, and the address book tid is passed along to it.
		RequestResultCallback<FriendInfoBean> callback = new  RequestResultCallback<FriendInfoBean>(activity){
			@Override
			public void onSuccess(ResultBaseBean<FriendInfoBean> result) {
				if(result != null){
					// The code is trimmed and compared as a string, so a reply with any other code
					// does nothing and shows no message.
					if(result.getCode().toString().trim().equals("0000")){
						FriendInfoBean friendInfo = result.getData();
						DoctorBean bean = new DoctorBean();
						// Started for a result with request code 1, so the hosting activity gets
						// the outcome in its onActivityResult.
						OpenActivityOp.openDRDetailedInfoActivityForResult(activity, 1, friendInfo, bookTid);
					}
				}
			}
			@Override
			public void onFaild(String code, String msg) {
				// Failures show the message from the server as a short toast.
				T.showShort(activity, msg);
			}
		};
		// The server identifies the colleague by the token, country code and doctor phone in these
		// parameters.
		HashMap<String,String> reqParms = new HashMap<String, String>();
		reqParms.put("token", token);
		reqParms.put("countryCode",counntryCode);
		reqParms.put("doctorPhone", doctorPhone);
		// post receives the activity, which the callback was also built with.
		new RequestHandler("ucenter.doctor.doctorFindColleagueDetail",reqParms,callback).post(activity);
	}

	/**
	 * Maps each SearchContactBean to a group and its patient, doctor or talk-group list to
	 * children, based on searchType 1, 2 or 3.
	 */
	public class SearchListAdapter extends BaseExpandableListAdapter {
		ArrayList<SearchContactBean> groupList;

		public SearchListAdapter(ArrayList<SearchContactBean> groupList) {
			// Keeps the caller's list itself, which is why research clears and refills searchList
			// instead of assigning a new one.
			this.groupList = groupList;
		}

		public int getGroupCount() {
			return groupList.size();
		}

		/**
		 * An unknown searchType or a null list counts as zero children, so such a group shows only
		 * its header.
		 */
		public int getChildrenCount(int groupPosition) {
			int childCount = 0;
			SearchContactBean groupBean = groupList.get(groupPosition);
			if(groupBean != null){
				int searchType = groupBean.getSearchType();
				if(searchType == 1){
					ArrayList<PatientInfoBean> userList = groupBean.getPatientGroupList();
					if(userList != null){
						childCount = userList.size();
					}
				}else if(searchType == 2){
					ArrayList<DoctorBean> doctorList = groupBean.getDoctorList();
					if(doctorList != null){
						childCount = doctorList.size();
					}
				}else if(searchType == 3){
					ArrayList<TalkGroupBean> TalkGroupList = groupBean.getTalkGroupList();
					if(TalkGroupList!= null){
						childCount = TalkGroupList.size();
					}
				}
			}
			return childCount;
		}

		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		/**
		 * getChildView reads rows straight from groupList by position, so this lookup is not
		 * needed for drawing.
		 */
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		/**
		 * Ids are plain positions and hasStableIds is false, because groups shift whenever
		 * research drops an empty group.
		 */
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Reuses the holder stored in the recycled view's tag so findViewById runs only when a
		 * view is first inflated.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.groupitem_search_contact, null);
				groupHolder = new GroupHolder(convertView);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			// Header text depends on searchType, not on position, because the groups present vary
			// from one search to the next.
			SearchContactBean groupBean = groupList.get(groupPosition);
			if(groupBean != null){
				int searchType = groupBean.getSearchType();
				if(searchType == 1){
					groupHolder.tvName.setText("患者");
				}else if(searchType == 2){
					groupHolder.tvName.setText("医生");
				}else if(searchType == 3){
					groupHolder.tvName.setText("讨论组");
				}
			}
			return convertView;
		}

		/**
		 * Binds one row: it sets the name and avatar grid, shows the check icon in mode 2, and
		 * attaches a click handler for the row type. A patient or doctor row draws one avatar,
		 * while a talk-group row draws its members' avatars.
		 */
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_doctor_message, null);
				holder = new ChildHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			// Recycled rows may carry text and visibility from an earlier bind, so every field is
			// reset first. Tag, description, time and count stay hidden for search rows.
			holder.tvName.setText("");
			holder.tvTag.setVisibility(View.GONE);
			holder.tvTag.setText("");
			holder.tvDes.setVisibility(View.GONE);
			holder.tvDes.setText("");
			holder.tvTime.setVisibility(View.GONE);
			holder.tvTime.setText("");
			holder.tvMsgCount.setText("");
			holder.tvMsgCount.setVisibility(View.GONE);

			ArrayList<GroupMemberBean> groupMemberList = null;
			String name = "";

			final SearchContactBean searchBean = groupList.get(groupPosition);

			if(searchBean != null){
				int searchType = searchBean.getSearchType();
				if(searchType == 1){
					final ArrayList<PatientInfoBean> patientList = searchBean.getPatientGroupList();
					// Wraps the user in a one-entry member list so that the shared avatar code
					// below draws a single full-size head.
					final PatientInfoBean patientInfoBean = patientList.get(childPosition);
					if(patientInfoBean != null){
						final UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
						final String addressBookTid = patientInfoBean.getAddress_book_tid();
						if(userInfoDB != null){
							groupMemberList = new ArrayList<GroupMemberBean>();
							GroupMemberBean groupMemberBean = new GroupMemberBean();
							groupMemberBean.setUserInfoDB(userInfoDB);
							groupMemberList.add(groupMemberBean);
							name = userInfoDB.getDisplay_name();
						}
						boolean isCheck = patientInfoBean.isChecked();
						boolean isExist = patientInfoBean.isExist();
						// isExist wins over isChecked: a member already in the set shows the
						// disabled icon whatever its check flag.
						if(currContactViewType == 2){
							holder.ivCheckState.setVisibility(View.VISIBLE);
							if(isExist){
								holder.ivCheckState.setBackgroundResource(R.drawable.ic_checked_disable);
								holder.llFontView.setBackgroundColor(activity.getResources().getColor(R.color.white));
							}else{
								if(isCheck){
									holder.ivCheckState.setBackgroundResource(R.drawable.ic_member_checked);
								}else{
									holder.ivCheckState.setBackgroundResource(R.drawable.ic_member_unchecked);
								}
							}
						}
						// The listener is on llFontView rather than the list's child click, which
						// fits isChildSelectable returning false.
						holder.llFontView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(currContactViewType == 2){
									// Reads the flags at tap time, not the values captured at
									// bind, so changes made by selected or unSelected after the
									// bind are respected.
									boolean isCheck = patientInfoBean.isChecked();
									boolean isExist = patientInfoBean.isExist();
									if(!isExist){
										// Existing members cannot be toggled. For other rows the
										// flag is flipped and the list redrawn before the listener
										// hears about it.
										searchBean.getPatientGroupList().get(childPosition).setIsChecked(!isCheck);
										notifyDataSetChanged();

										ArrayList<UserInfoDB> userList = new ArrayList<UserInfoDB>();
										userList.add(searchBean.getPatientGroupList().get(childPosition).getUserInfoDB());
										if(onSelectStateListener != null){
											// Reports the old state: a row that was checked sends
											// unChecked, and one that was unchecked sends checked.
											// The second argument is always 2 here.
											if(isCheck){
												onSelectStateListener.unChecked(userList,2);
											}else{
												onSelectStateListener.checked(userList,2);
											}
										}
									}
								}else{
									// In browse mode a patient opens only when it has a non-empty
									// address book tid. Otherwise the tap does nothing.
									String tid = userInfoDB.getTid();
									String displayName = userInfoDB.getDisplay_name();
									if(!StringUtils.isEmpty(addressBookTid)){
										OpenActivityOp.openDRPatientInfoActivity(activity, addressBookTid, tid, displayName);
									}
								}
							}
						});
					}
				}else if(searchType == 2){
					final ArrayList<DoctorBean> doctorList = searchBean.getDoctorList();
					// Same check logic as patients, but in browse mode a tap starts a network
					// request instead of opening a screen directly.
					final DoctorBean doctorBean = doctorList.get(childPosition);
					if(doctorBean != null){
						final UserInfoDB userInfoDB = doctorBean.getUserInfoDB();
						if(userInfoDB != null){
							groupMemberList = new ArrayList<GroupMemberBean>();
							GroupMemberBean groupMemberBean = new GroupMemberBean();
							groupMemberBean.setUserInfoDB(userInfoDB);
							groupMemberList.add(groupMemberBean);
							name = userInfoDB.getDisplay_name();
						}
						boolean isChecked = doctorBean.isChecked();
						boolean isExist = doctorBean.isExist();
						if(currContactViewType == 2){
							holder.ivCheckState.setVisibility(View.VISIBLE);
							if(isExist){
								holder.ivCheckState.setBackgroundResource(R.drawable.ic_checked_disable);
							}else{
								if(isChecked){
									holder.ivCheckState.setBackgroundResource(R.drawable.ic_member_checked);
								}else{
									holder.ivCheckState.setBackgroundResource(R.drawable.ic_member_unchecked);
								}
							}
						}
						holder.llFontView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(currContactViewType == 2){
									if(doctorBean != null){
										boolean isChecked = doctorBean.isChecked();
										boolean isExist = doctorBean.isExist();
										if(!isExist){
											searchBean.getDoctorList().get(childPosition).setIsChecked(!isChecked);
											notifyDataSetChanged();

											ArrayList<UserInfoDB> userList = new ArrayList<UserInfoDB>();
											userList.add(doctorList.get(childPosition).getUserInfoDB());
											if(onSelectStateListener != null){
												if(isChecked){
													onSelectStateListener.unChecked(userList,2);
												}else{
													onSelectStateListener.checked(userList,2);
												}
											}
										}
									}
								}else{
									UserInfoDB userInfoBean = doctorBean.getUserInfoDB();
									String addressBookTid = doctorBean.getAddress_book_tid();
									// The doctor's country code and phone identify the colleague
									// to the server, and the address book tid is passed through to
									// the detail screen.
									FriendRequest(userInfoBean.getCountry_code(), userInfoBean.getPhone(), addressBookTid);
								}
							}
						});
						
					}
				}else if(searchType == 3){
					final ArrayList<TalkGroupBean> talkGroupList = searchBean.getTalkGroupList();
					// A talk group brings its own member list, so its row can show up to nine
					// member avatars. Its name comes from the group record.
					final TalkGroupBean talkGroupBean = talkGroupList.get(childPosition);
					if(talkGroupBean != null){
						groupMemberList = talkGroupBean.getGroupMemberList();
						UserGroupDB groupDB = talkGroupBean.getUserGroupDB();
						if(groupDB != null){
							name = groupDB.getGroup_name();
						}
						holder.llFontView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Talk-group taps ignore the mode, since talk groups are loaded
								// only in mode 1.
								OpenActivityOp.openTalkGroupActivity(activity, talkGroupBean);
							}
						});
					}
				}
				// A missing name leaves the field blank, so a recycled row never keeps an earlier
				// name.
				if(!StringUtils.isEmpty(name)){
					holder.tvName.setText(name);
				}else{
					holder.tvName.setText("");
				}
				// Hides all nine head slots first, so a recycled row that once showed more heads
				// loses the extras.
				int length = holder.headArray.length;
				for (int i = 0; i < length; i++) {
					holder.headArray[i].setVisibility(View.GONE);
				}
				// Head size comes from a 50dp box. If dp2px(50) gives 100px, one member gets
				// 100px, two to four get 50px each, and five or more get 33px. Corners are 3dp, or
				// 2dp for five or more.
				if(groupMemberList != null){
					int listSize = groupMemberList.size();
					int space = 3;
					int spaceToPx = DensityUtils.dp2px(activity, space);
					int totalSize = DensityUtils.dp2px(activity, 50);
					float width = 0;
					float height = 0;
					int dpRadius = 3;
					if(listSize == 1){
						width = totalSize;
						height = width;
						dpRadius = 3;
					}else if(listSize <= 4){
						width = totalSize * 0.5f;
						height = width;
						dpRadius = 3;
					}else{
						// Integer division truncates, so with a 100px box each small head is 33px,
						// not 33.3px.
						width = totalSize / 3;
						height = width;
						dpRadius = 2;
					}
					// Converted once to pixels and then applied to all four corners of every head
					// shown.
					int realPx = DensityUtils.dp2px(activity, dpRadius);
					// Draws at most as many heads as headArray has slots. With twelve members,
					// only the first nine appear.
					for (int i = 0; i < listSize; i++) {
						if(i >= length){
							break;
						}
						holder.headArray[i].setVisibility(View.VISIBLE);

						// The cast requires each head view's parent in the row layout to be a
						// LinearLayout.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.headArray[i].getLayoutParams();
						params.width = (int)width;

						params.height = (int)height;
						holder.headArray[i].setLayoutParams(params);
						holder.headArray[i].setCornerRadiiDP(realPx, realPx, realPx, realPx);
						GroupMemberBean memberBean = groupMemberList.get(i);
						if(memberBean != null){
							UserInfoDB userInfoDB = memberBean.getUserInfoDB();
							if(userInfoDB != null){
								String avatar = userInfoDB.getAvatar();
								String formatUrl = "";
								// A server URL is built with the token only when the user has an
								// avatar. Otherwise the URL stays empty and the loader is handed
								// the role's placeholder options.
								if(!StringUtils.isEmpty(avatar)){
									formatUrl = UploadFileOp.getUrl(activity, avatar, token);
									L.i("format:"+formatUrl);
								}
								String userRole = userInfoDB.getUser_role();
								// Role "0" gets the patient placeholder. Role "1" and every other
								// role get the doctor placeholder.
								if(userRole.equals(String.valueOf(1))){
									ImageLoader.getInstance().displayImage(formatUrl, holder.headArray[i],ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor));
								}else if(userRole.equals(String.valueOf(0))){
									ImageLoader.getInstance().displayImage(formatUrl, holder.headArray[i],ImageLoaderOp.getHeadOptions(R.drawable.ic_default_patient));
								}else{
									ImageLoader.getInstance().displayImage(formatUrl, holder.headArray[i],ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor));
								}
							}
						}
					}
				}
			}
			return convertView;
		}

		/**
		 * Children are not selectable as list items. Taps reach the row only through the
		 * llFontView listener set in getChildView.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		// 父节点
		class GroupHolder {
			private TextView tvName;

			public GroupHolder(View view) {
				tvName = (TextView) view.findViewById(R.id.tvName);
			}
		}

		// 子节点
		class ChildHolder {
			private View view;
			private TextView tvName;
			private TextView tvTag;
			TextView tvDes;
			TextView tvTime;
			private ImageView ivCheckState;
			TextView tvMsgCount;
			View vLine;
			private View llFontView;
			private View llParent;
			/**
			 * Fixed at nine slots, ivHead1 to ivHead9. This length is the limit on how many member
			 * heads a row can show.
			 */
			public SelectableRoundedImageView[] headArray;

			public ChildHolder(View view) {
				this.view = view;
				tvName = (TextView) view.findViewById(R.id.tvName);
				tvTag = (TextView) view.findViewById(R.id.tvTag);
				tvDes = (TextView) view.findViewById(R.id.tvDes);
				tvTime = (TextView) view.findViewById(R.id.tvTime);
				ivCheckState = (ImageView) view.findViewById(R.id.ivCheckState);
				tvMsgCount = (TextView) view.findViewById(R.id.tvMsgCount);
				vLine = view.findViewById(R.id.vLine);
				llFontView = view.findViewById(R.id.llFontView);
				llParent = view.findViewById(R.id.llParent);
				// Slot order matches member order in getChildView, so member i is drawn in slot
				// ivHead(i+1).
				headArray = new SelectableRoundedImageView[9];
				headArray[0] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead1);
				headArray[1] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead2);
				headArray[2] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead3);
				headArray[3] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead4);
				headArray[4] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead5);
				headArray[5] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead6);
				headArray[6] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead7);
				headArray[7] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead8);
				headArray[8] = (SelectableRoundedImageView) view.findViewById(R.id.ivHead9);
			}

			public View getView() {
				return view;
			}

		}
	}
}
