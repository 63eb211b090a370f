/*
 * Shows and manages one discussion group's settings screen: its name, its members split into
 * doctor and patient grids, and toggles for pin-to-top, do-not-disturb and mute-all, plus dissolve
 * or leave. onCreate calls findView, which binds views, reads the group from the intent and
 * registers a broadcast receiver, and then fillData. fillData reloads the group from the local
 * database, sets up creator-only controls and calls refreshMembers. refreshMembers sorts the
 * members into workmateMembers and patientMembers and renders them through showMembers and
 * bindMemberCell. Member actions and setting changes go to server APIs; their success callbacks
 * update local database rows, fields and views, and some send broadcasts so other screens refresh.
 */
package com.zalsabex.askdr.common.activity.contacts.talkgroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.ParseUserGroupBean;
import com.zalsabex.askdr.common.bean.contacts.PatientGroupBean;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.AddressBookListDBDao;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.RelationDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Also acts as the click listener for the screen's own buttons and icons, dispatching on view id
 * in onClick; member cells use the separate memberClickListener and memberDeleteListener.
 */
public class GroupManagerActivity extends BaseActivity implements OnClickListener{

	LinearLayout groupNameLayout;

	private LinearLayout workmateLayout;
	private RelativeLayout patientParentLayout;
	private View patientLine;
	private LinearLayout patientLayout;
	private LinearLayout otherLayout;
	private Button addButton;
	private Button deleteButton;
	private Button unDel1Button;
	private Button unDel2Button;
	private DisplayImageOptions defaultImageOptions;
	/**
	 * Rebuilt by refreshMembers: role "1" members, with the group creator first and the rest
	 * sorted by name. It backs the top grid, delete mode and the invite list.
	 */
	private ArrayList<GroupMemberBean> workmateMembers = new ArrayList<GroupMemberBean>();
	/**
	 * Rebuilt by refreshMembers from every member whose role is not "1". For a doctor viewer,
	 * members in servicePatientTids come first and the others after, each part sorted by name.
	 */
	private ArrayList<GroupMemberBean> patientMembers = new ArrayList<GroupMemberBean>();
	private TalkGroupBean talkGroup;
	private CommonTagDB commonTag;
	private UserGroupDB userGroup;
	/**
	 * Raw member list of talkGroup. It is reassigned whenever talkGroup is reloaded and then split
	 * by refreshMembers.
	 */
	private ArrayList<GroupMemberBean> groupMembers;
	/**
	 * The current user's own membership row, found in fillData by matching user_id to getTid().
	 * The do-not-disturb toggle reads its is_not_disturbing, and the settings callback writes to
	 * it so the next toggle flips the right way.
	 */
	private UserGroupMemberDB selfMember;
	private String pendingText = "";
	private String creatorTid = "";
	/**
	 * Delete-mode flag. btnDel toggles it, and both cancel buttons force it false. setDeleteMode
	 * copies it onto every member bean.
	 */
	private boolean showDelete = false;
	private Context appContext;
	/**
	 * Tids of every patient in all of the doctor's patient groups, rebuilt at the start of
	 * fillData. It decides whether a patient member shows a display name or a nickname, how
	 * patients are ordered, and whether their details may be opened.
	 */
	private HashSet<String> servicePatientTids = new HashSet<String>();
	/**
	 * Set by memberDeleteListener before the remove request is sent, so the success callback in
	 * removeMember knows which bean to drop from the in-memory list.
	 */
	private GroupMemberBean clickedMember;// 单击的用户
	private PatientGroupManagerReceiver receiver;

	/**
	 * Re-runs fillData when another screen broadcasts the patient-group-manager action, so the
	 * member grids and settings are rebuilt from the database.
	 */
	class PatientGroupManagerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null or empty action is ignored before the action string is compared.
			String action = intent.getAction();
			if (!StringUtils.isEmpty(action)) {
				if ("BROAD_CASE_PATIENT_GROUP_MANAGER"
						.equals(action)) {
					fillData();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_manager);
		setTitle("讨论组管理", true);
		appContext = this;
		// findView must run before fillData: it binds every view fillData touches and reads
		// talkGroup from the intent.
		findView();
		fillData();
	}

	@Override
	public void findView() {
		// The doctor placeholder is used as the fallback image in bindMemberCell when a member's
		// avatar URL fails to load.
		defaultImageOptions = ImageOptionsUtils
				.createOptions(R.drawable.ic_default_doctor);
		ivLeft.setOnClickListener(this);
		workmateLayout = (LinearLayout) findViewById(R.id.llWorkmate);
		patientParentLayout = (RelativeLayout) findViewById(R.id.llPatientParent);
		patientLayout = (LinearLayout) findViewById(R.id.llPatient);
		patientLine = findViewById(R.id.vPatientLine);
		otherLayout = (LinearLayout) findViewById(R.id.llOther);
		addButton = (Button) findViewById(R.id.btnAdd);
		deleteButton = (Button) findViewById(R.id.btnDel);
		unDel1Button = (Button) findViewById(R.id.btnUnDel1);
		unDel2Button = (Button) findViewById(R.id.btnUnDel2);
		groupNameLayout = (LinearLayout) findViewById(R.id.llGroupName);
		groupNameText = (TextView) findViewById(R.id.tvGroupName);
		groupNameArrow = (ImageView) findViewById(R.id.ivGroupNameRight);
		shareGroupLayout = (LinearLayout) findViewById(R.id.llShareGroup);
		talkHistoryLayout = (LinearLayout) findViewById(R.id.llTalkHistor);
		stopTalkingLayout = (LinearLayout) findViewById(R.id.llStopTalking);
		stopTalkingLine = findViewById(R.id.vStopTalkingLine);
		stopTalkingLine.setVisibility(View.GONE);
		talkTopLayout = (LinearLayout) findViewById(R.id.llTalkTop);
		talkTopLine = findViewById(R.id.vLine);
		talkTopLayout.setVisibility(View.GONE);
		talkTopLine.setVisibility(View.GONE);
		messageNoBrokeLayout = (LinearLayout) findViewById(R.id.llMessageNoBroke);

		stopTalkingIcon = (ImageView) findViewById(R.id.ivStopTalking);
		stopTalkingIcon.setOnClickListener(this);
		talkTopIcon = (ImageView) findViewById(R.id.ivTalkTop);
		talkTopIcon.setOnClickListener(this);
		messageNoBrokeIcon = (ImageView) findViewById(R.id.ivMessageNoBroke);
		messageNoBrokeIcon.setOnClickListener(this);

		confirmButton = (Button) findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(this);
		// The group passed in by the caller under INTENT_DATA. fillData later replaces it with the
		// database copy when one exists.
		talkGroup = (TalkGroupBean) getIntent().getSerializableExtra(
				"INTENT_DATA");
		// 注册广播监听
		receiver = new PatientGroupManagerReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("BROAD_CASE_PATIENT_GROUP_MANAGER");
		// Registered here and unregistered in onDestroy, so findView must run exactly once per
		// activity instance.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void fillData() {
		// Only a doctor viewer needs servicePatientTids. It walks every patient group owned by
		// getTid() and collects each non-empty patient tid, skipping null groups, lists, entries
		// and user rows.
		if (this.isDoctor()) {
			this.servicePatientTids.clear();
			ArrayList<PatientGroupBean> patientGroupBeans = ChatDbUtils
					.getAllPatientGroups(contex, BaseApplication
							.getSQLDatebase(contex), getTid());
			if (patientGroupBeans != null) {
				for (int i = 0; i < patientGroupBeans.size(); i++) {
					PatientGroupBean groupBean = patientGroupBeans.get(i);
					if (groupBean != null) {
						ArrayList<PatientInfoBean> patientList = groupBean
								.getUserInfoList();
						if (patientList != null) {
							for (int j = 0; j < patientList.size(); j++) {
								PatientInfoBean patientInfoBean = patientList
										.get(j);
								if (patientInfoBean != null) {
									UserInfoDB userInfoDB = patientInfoBean
											.getUserInfoDB();
									if (userInfoDB != null) {
										String userTid = userInfoDB.getTid();
										if (!StringUtils.isEmpty(userTid)) {
											this.servicePatientTids
													.add(userTid);
										}
									}
								}
							}
						}
					}
				}
			}

		}
		// The rest of fillData expects talkGroup to be set; userGroup is assigned only inside this
		// branch.
		if (this.talkGroup != null) {
			String groupTid = "";
			UserGroupDB userGroupDBTmp = this.talkGroup.getUserGroupDB();
			if (userGroupDBTmp != null) {
				groupTid = userGroupDBTmp.getTid();
			}
			// Prefer the database row for this group id, so members and settings reflect local
			// changes made since the caller built its copy; if none is found, the intent copy is
			// kept.
			TalkGroupBean talkDB = ChatDbUtils.getTalkGroup(contex, BaseApplication
					.getSQLDatebase(contex), getTid(), groupTid);
			if (talkDB != null) {
				talkGroup = talkDB;
			}
			userGroup = this.talkGroup.getUserGroupDB();
			commonTag = this.talkGroup.getCommonTagDB();
			groupMembers = this.talkGroup.getGroupMemberList();
			// Only the creator can dissolve, remove members, rename and mute everyone; other
			// members get a leave button and no rename arrow.
			if (userGroup.getCreator().equals(this.getTid()))// 群主，则显示解散讨论组
			{
				this.confirmButton.setText("解散讨论组");
				this.confirmButton.setOnClickListener(this);
				this.deleteButton.setVisibility(View.VISIBLE);
				this.groupNameArrow.setVisibility(View.VISIBLE);
				this.groupNameLayout.setOnClickListener(this);
				this.stopTalkingLayout.setVisibility(View.VISIBLE);
				this.stopTalkingLine.setVisibility(View.VISIBLE);
			} else {
				this.confirmButton.setText("退出讨论组");
				this.deleteButton.setVisibility(View.GONE);
				this.groupNameArrow.setVisibility(View.INVISIBLE);
				this.stopTalkingLayout.setVisibility(View.GONE);
				this.stopTalkingLine.setVisibility(View.GONE);
			}
			// Finds the current user's membership row and applies its do-not-disturb flag to the
			// icon. Values other than "0" or "1" leave the icon as it was.
			if (groupMembers != null) {
				for (int i = 0; i < groupMembers.size(); i++) {
					GroupMemberBean memberBean = groupMembers.get(i);
					if (memberBean != null) {
						UserGroupMemberDB userGroupMemberDB = memberBean
								.getGroupMemberBean();
						if (userGroupMemberDB != null) {
							String userID = userGroupMemberDB.getUser_id();
							String selfTid = getTid();
							if (!StringUtils.isEmpty(selfTid)
									&& selfTid.equals(userID)) {
								selfMember = userGroupMemberDB;
								String isNotDisturbing = userGroupMemberDB
										.getIs_not_disturbing();
								if (String.valueOf(0)
										.equals(isNotDisturbing)) {
									this
											.setNotDisturbState(String
													.valueOf(0));
								} else if (String.valueOf(1).equals(
										isNotDisturbing)) {
									this
											.setNotDisturbState(String
													.valueOf(1));
								}
							}
						}
					}

				}
			}

		}

		shareGroupLayout.setOnClickListener(this);
		talkHistoryLayout.setOnClickListener(this);
		addButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		unDel1Button.setOnClickListener(this);
		unDel2Button.setOnClickListener(this);

		// A humanNamingFlag of "0" means the group was never named by a person, so the placeholder
		// text is shown instead of the stored group_name. An empty flag keeps the stored name.
		String humanNaming = this.userGroup.getHumanNamingFlag();
		String groupName = this.userGroup.getGroup_name();
		if (!StringUtils.isEmpty(humanNaming) && humanNaming.equals("0")) {
			groupName = "未命名";
		}
		groupNameText.setText(groupName);

		// setBannedState writes the flag back into userGroup and sets the mute-all icon;
		// loadTopState reads the pinned state from the relation tables.
		String isBanned = userGroup.getIs_banned();
		setBannedState(isBanned);
		this.loadTopState(userGroup.getTid());

		// Reset before rendering, because bindMemberCell appends every avatar view it binds.
		groupAvatarViews = new ArrayList<SelectableRoundedImageView>();
		this.refreshMembers();

	}

	/**
	 * Splits groupMembers into the two display lists, computes each bean's sort key with
	 * StringUtils.ChineseToEnglish, sorts, and renders type 1 (doctors) and then type 0
	 * (patients). Members without a UserInfoDB are skipped.
	 */
	public void refreshMembers() {
		this.patientMembers.clear();
		this.workmateMembers.clear();
		if (groupMembers != null) {
			ArrayList<GroupMemberBean> tmp = new ArrayList<GroupMemberBean>();
			ArrayList<GroupMemberBean> inService = new ArrayList<GroupMemberBean>();
			ArrayList<GroupMemberBean> outService = new ArrayList<GroupMemberBean>();
			// Both lists are cleared first, so calling this again after a reload never duplicates
			// members.
			int size = groupMembers.size();
			for (int i = 0; i < size; i++) {
				GroupMemberBean bean = groupMembers.get(i);
				UserInfoDB userInfoDB = bean.getUserInfoDB();
				if (userInfoDB != null) {
					String userRole = userInfoDB.getUser_role();
					String displayName = userInfoDB.getDisplay_name();
					String nickName = userInfoDB.getNickname();
					// Fallback label for a member with no nickname: the last 4 characters of the
					// phone, so a phone of "5551234" gives "1234". A phone of 4 characters or
					// fewer is used whole.
					if (StringUtils.isEmpty(nickName)) {
						String phone = userInfoDB.getPhone();
						if (!StringUtils.isEmpty(phone)) {
							if (phone.length() > 4) {
								nickName = phone.substring(phone.length() - 4);
							} else {
								nickName = phone;
							}
						}
					}
					// Role "1" marks a doctor. Doctors are keyed by display name, and the creator
					// is added straight to workmateMembers so it stays first after the sorted rest
					// are appended.
					if (userRole.equals(String
							.valueOf(1))) {
						bean
								.setChToEn(StringUtils
										.ChineseToEnglish(displayName));
						if (userInfoDB.getTid().equals(this.userGroup.getCreator())) {
							this.workmateMembers.add(bean);
						} else {
							tmp.add(bean);
						}
					} else {
						// For a doctor viewer, a patient the doctor serves is keyed by display
						// name; any other patient is keyed by nickname or the phone tail. A
						// non-doctor viewer keys all patients by nickname.
						if (this.isDoctor()) {
							if (this.servicePatientTids.contains(userInfoDB
									.getTid())) {
								bean.setChToEn(StringUtils
										.ChineseToEnglish(displayName));
								inService.add(bean);
							} else {
								bean.setChToEn(StringUtils
										.ChineseToEnglish(nickName));
								outService.add(bean);
							}
						} else {
							bean.setChToEn(StringUtils
									.ChineseToEnglish(nickName));
							this.patientMembers.add(bean);
						}
					}
				}
			}
			// Only the non-creator doctors in tmp are sorted, so the creator added earlier keeps
			// the first position.
			Collections.sort(tmp, this.nameComparator);
			this.workmateMembers.addAll(tmp);

			// The doctor's own patients come before other patients, each block sorted
			// alphabetically by its key.
			if (this.isDoctor()) {
				Collections.sort(inService, this.nameComparator);
				this.patientMembers.addAll(inService);
				Collections.sort(outService, this.nameComparator);
				this.patientMembers.addAll(outService);
			} else {
				Collections.sort(this.patientMembers, this.nameComparator);
			}

			this.showMembers(
					1,
					this.workmateMembers);
			this.showMembers(
					0,
					this.patientMembers);
		}
	}

	/**
	 * Orders members by the ChToEn key set in refreshMembers, using plain String.compareTo, so the
	 * comparison is case-sensitive and goes by character code. A bean with no key set would fail
	 * here, which is why refreshMembers sets one on every bean it sorts.
	 */
	Comparator nameComparator = new Comparator() {
		@Override
		public int compare(Object object1, Object object2) {
			return compareByChineseName((GroupMemberBean) object1,
					(GroupMemberBean) object2);
		}

		public int compareByChineseName(GroupMemberBean t2, GroupMemberBean t1) {
			return t2.getChToEn().compareTo(t1.getChToEn());
		}
	};

	/**
	 * Collects every avatar view bound in bindMemberCell; fillData resets it before each render.
	 */
	ArrayList<SelectableRoundedImageView> groupAvatarViews;
	/**
	 * Mirror of the do-not-disturb state shown on the icon, kept as "0" or "1" by
	 * setNotDisturbState.
	 */
	String notDisturbState = String.valueOf(0);

	TextView groupNameText;
	ImageView groupNameArrow;
	LinearLayout shareGroupLayout;
	LinearLayout talkTopLayout;
	View talkTopLine;
	LinearLayout talkHistoryLayout;
	ImageView talkTopIcon;
	LinearLayout messageNoBrokeLayout;
	LinearLayout stopTalkingLayout;
	View stopTalkingLine;
	ImageView stopTalkingIcon;
	ImageView messageNoBrokeIcon;
	Button confirmButton;

	/**
	 * 设置置顶状态
	 *
	 * @param isTop
	 */
	public String setTopState(String isTop) {
		// Only "1" shows the pinned icon; empty, null or any other value shows it unpinned. The
		// input is returned unchanged.
		if (!StringUtils.isEmpty(isTop) && isTop.equals(String.valueOf(1))) {
			this.talkTopIcon
					.setBackgroundResource(R.drawable.checked_bg);
		} else {
			this.talkTopIcon
					.setBackgroundResource(R.drawable.unchecked_bg);
		}

		return isTop;
	}

	/**
	 * 设置免打扰模式
	 *
	 * @param isTop
	 */
	public String setNotDisturbState(String isTop) {
		// Only "0" shows do-not-disturb as off. Any other value, including empty, shows it on and
		// stores "1" in notDisturbState.
		if (!StringUtils.isEmpty(isTop) && isTop.equals(String.valueOf(0))) {
			this.messageNoBrokeIcon
					.setBackgroundResource(R.drawable.unchecked_bg);
			notDisturbState = String.valueOf(0);
		} else {
			this.messageNoBrokeIcon
					.setBackgroundResource(R.drawable.checked_bg);
			notDisturbState = String.valueOf(1);
		}
		return isTop;
	}

	/**
	 * 设置全员禁言状态
	 *
	 * @param isBanned
	 */
	public String setBannedState(String isBanned) {
		// An empty value changes neither the icon nor userGroup. "1" checks the icon; any other
		// non-empty value unchecks it and stores "0" in userGroup.
		if (!StringUtils.isEmpty(isBanned)) {
			if (isBanned.equals(String.valueOf(1))) {
				this.stopTalkingIcon
						.setBackgroundResource(R.drawable.checked_bg);
				this.userGroup.setIs_banned(String.valueOf(1));
			} else {
				this.stopTalkingIcon
						.setBackgroundResource(R.drawable.unchecked_bg);
				this.userGroup.setIs_banned(String.valueOf(0));
			}
		}
		return isBanned;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAdd) {

			// Passes every current member, doctors then patients, to the invite screen under
			// request code 1003; onActivityResult reloads the group when that screen returns
			// RESULT_OK.
			ArrayList<UserInfoDB> workMateModels = new ArrayList<UserInfoDB>();
			int wSize = this.workmateMembers.size();
			int i = 0;
			for (; i < wSize; i++) {
				GroupMemberBean bean = this.workmateMembers.get(i);
				workMateModels.add(bean.getUserInfoDB());
			}
			int pSize = patientMembers.size();
			for (i = 0; i < pSize; i++) {
				GroupMemberBean bean = this.patientMembers.get(i);
				workMateModels.add(bean.getUserInfoDB());
			}
			ActivityNavigator.openInviteMemberWithUsers(this,
					1003,
					6,
					workMateModels, talkGroup);
		} else if (v.getId() == R.id.ivLeft) {
			// Back returns RESULT_OK with an empty intent.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.btnDel) {
			// btnDel flips delete mode; both cancel buttons only turn it off. Each path re-renders
			// both grids.
			showDelete = !showDelete;
			setDeleteMode(showDelete);
		} else if (v.getId() == R.id.btnUnDel1) {
			showDelete = false;
			setDeleteMode(showDelete);
		} else if (v.getId() == R.id.btnUnDel2) {
			showDelete = false;
			setDeleteMode(showDelete);
		} else if (v.getId() == R.id.llGroupName) {
			openGroupInfo();
		} else if (v.getId() == R.id.llShareGroup) {
			// creatorTid is filled in by bindMemberCell, so it is set only after the creator's
			// cell has been rendered.
			ActivityNavigator.openGroupShare(this, userGroup.getTid(),
					this.creatorTid);
		} else if (v.getId() == R.id.llTalkHistor) {
			// The group id is taken from the first member's membership row, so this path expects
			// groupMembers to have at least one entry.
			String groupId = this.groupMembers.get(0).getGroupMemberBean()
					.getGroup_id();
			if (!StringUtils.isEmpty(groupId)) {
				ActivityNavigator.openChatRecord(this, groupId,
						"800", groupId);
			}
		} else if (v.getId() == R.id.btnConfirm) {
			if (userGroup.getCreator().equals(this.getTid()))// 群主，则显示解散讨论组
			{
				// Dissolving goes through setGroupMuted with option "2". Its success callback
				// removes the group from the local address book and closes the screen.
				DialogHelper.showNamedButtonsDialog(contex, "温馨提示",
						"注意: 解散讨论组后将无法进行讨论", false, "取消", true, "确定解散",
						new DialogListener() {

							@Override
							public void onConfirm() {
								setGroupMuted(userGroup.getTid(),
										String
												.valueOf(2));
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onClose() {
							}
						}).show();

			} else {
				// Leaving goes through updateGroupSetting with delFlag "1". Its success callback
				// removes the local address-book entry and finishes with result code -11.
				DialogHelper.showNamedButtonsDialog(contex, "温馨提示", "确认退出此讨论组?",
						false, "取消", true, "确认", new DialogListener() {

							@Override
							public void onConfirm() {
								updateGroupSetting(userGroup.getTid(), getTid(),
										"", "",
										"1");
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onClose() {
							}
						}).show();
			}
		} else if (v.getId() == R.id.ivStopTalking) {
			// Requests the opposite of the current mute-all flag: banned "1" calls setGroupMuted
			// with "0", and "0" calls it with "1". An empty or other value does nothing.
			String isBanned = this.userGroup.getIs_banned();
			if (!StringUtils.isEmpty(isBanned)) {
				if (isBanned.equals(String.valueOf(1))) {
					setGroupMuted(
							userGroup.getTid(),
							String
									.valueOf(0));
				} else if (isBanned.equals(String.valueOf(0))) {
					setGroupMuted(
							userGroup.getTid(),
							String
									.valueOf(1));
				}
			}
		} else if (v.getId() == R.id.ivTalkTop) {
			toggleTop(userGroup.getTid());
		} else if (v.getId() == R.id.ivMessageNoBroke) {
			// Sends the opposite of the stored do-not-disturb flag. Nothing happens if the user's
			// own membership row was not found or the flag is neither "0" nor "1".
			if (this.selfMember != null) {
				String isNotDisturbing = this.selfMember
						.getIs_not_disturbing();
				if (String.valueOf(0)
						.equals(isNotDisturbing)) {
					updateGroupSetting(
							userGroup.getTid(),
							getTid(),
							"",
							String
									.valueOf(1),
							"");
				} else if (String
						.valueOf(1)
						.equals(isNotDisturbing)) {
					updateGroupSetting(
							userGroup.getTid(),
							getTid(),
							"",
							String
									.valueOf(0),
							"");
				}
			}
		}
	}

	/**
	 * 加载置顶状态
	 *
	 * @param groupID
	 */
	public void loadTopState(String groupID) {
		// The group can be linked in the relation table as either sender or receiver. Both are
		// looked up, and when both exist the receiver-side row's is_top wins because it is read
		// last.
		String isTop = "";
		RelationDB relationDB = ChatDbUtils.getRelationByCondition(this.contex,
				RelationDBDao.Properties.BindSender.eq(groupID));
		RelationDB relationDB2 = ChatDbUtils.getRelationByCondition(
				this.contex, RelationDBDao.Properties.BindReciver.eq(groupID));
		if (relationDB != null) {
			isTop = relationDB.getIs_top();
		}
		if (relationDB2 != null) {
			isTop = relationDB2.getIs_top();
		}
		this.setTopState(isTop);
	}

	/**
	 * 设置置顶状态
	 *
	 * @param groupID
	 */
	public void toggleTop(String groupID) {

		// Flips is_top on each relation row linked to the group and saves it; isTop ends up
		// reflecting the last row handled. If neither row exists, the icon is set to unpinned and
		// nothing is saved.
		String isTop = "";
		RelationDB relationDB = ChatDbUtils.getRelationByCondition(this.contex,
				RelationDBDao.Properties.BindSender.eq(groupID));
		RelationDB relationDB2 = ChatDbUtils.getRelationByCondition(
				this.contex, RelationDBDao.Properties.BindReciver.eq(groupID));
		// Unpinning resets search_sort to 0. Pinning places the row just after the owner's latest
		// relation: if that row's search_sort is 5, this one gets 6, and a null sort counts as 0.
		// If the owner has no latest relation, search_sort is left unchanged.
		if (relationDB != null) {
			isTop = relationDB.getIs_top();
			if (!StringUtils.isEmpty(isTop)
					&& String.valueOf(1)
							.equals(isTop)) {
				relationDB
						.setIs_top(String
								.valueOf(0));
				relationDB.setSearch_sort(0);
				isTop = String.valueOf(0);
			} else {
				RelationDB relationTop = ChatDbUtils
						.getLatestRelationByOwner(this.appContext,
								BaseApplication.getSQLDatebase(appContext),
								getTid());
				relationDB
						.setIs_top(String
								.valueOf(1));
				isTop = String.valueOf(1);
				if (relationTop != null) {
					Integer searchSort = relationTop.getSearch_sort();
					if (searchSort == null) {
						searchSort = 0;
					}
					relationDB.setSearch_sort(searchSort + 1);
				}
			}
			ChatDbUtils.saveRelation(this.appContext, relationDB);
		}
		// Same flip for the receiver-side row, using its own current is_top rather than the
		// sender-side result.
		if (relationDB2 != null) {
			isTop = relationDB2.getIs_top();
			if (!StringUtils.isEmpty(isTop)
					&& String.valueOf(1)
							.equals(isTop)) {
				relationDB2
						.setIs_top(String
								.valueOf(0));
				relationDB2.setSearch_sort(0);
				isTop = String.valueOf(0);
			} else {
				RelationDB relationTop = ChatDbUtils
						.getLatestRelationByOwner(this.appContext,
								BaseApplication.getSQLDatebase(appContext),
								getTid());
				relationDB2
						.setIs_top(String
								.valueOf(1));
				isTop = String.valueOf(1);
				if (relationTop != null) {
					Integer searchSort = relationTop.getSearch_sort();
					if (searchSort == null) {
						searchSort = 0;
					}
					relationDB2.setSearch_sort(searchSort + 1);
				}
			}
			ChatDbUtils.saveRelation(this.appContext, relationDB2);
		}
		this.setTopState(isTop);
		// Tells the message list to re-read relations so the pin order shows there.
		Intent intent = new Intent();
		intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
		this.appContext.sendBroadcast(intent);
	}

	/**
	 * 群名称
	 */
	public void openGroupInfo() {
		// The rename screen's result comes back through onActivityResult under request code 1006,
		// carrying the new name under INTENT_DATA.
		ActivityNavigator.openModifyGroupName(this, userGroup);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Copies the delete-mode flag onto every displayed bean and redraws both grids. bindMemberCell
	 * still hides the delete badge on the user's own cell.
	 */
	public void setDeleteMode(boolean isShowDel) {
		int workSize = this.workmateMembers.size();
		int i = 0;
		for (; i < workSize; i++) {
			this.workmateMembers.get(i).setIsShowDel(isShowDel);
		}
		int patientSize = this.patientMembers.size();
		for (i = 0; i < patientSize; i++) {
			this.patientMembers.get(i).setIsShowDel(isShowDel);
		}
		this.showMembers(
				1,
				this.workmateMembers);
		this.showMembers(
				0,
				this.patientMembers);
	}

	/**
	 * Type 1 fills the doctor grid, type 0 the patient grid and type 2 the other grid, clearing
	 * the target layout first. Members are laid out four to a row, one inflated row per group of
	 * four.
	 */
	public void showMembers(int type, ArrayList<GroupMemberBean> typeList) {
		int ic_default_doctor = R.drawable.ic_default_doctor;
		if (type == 1) {
			this.workmateLayout.removeAllViews();
			ic_default_doctor = R.drawable.ic_default_doctor;
		} else if (type == 0) {
			this.patientLayout.removeAllViews();
			// An empty or null patient list hides the whole patient section and its divider and
			// returns without inflating any rows.
			if (typeList == null || typeList.size() <= 0) {
				this.patientParentLayout.setVisibility(View.GONE);
				this.patientLine.setVisibility(View.GONE);
				return;
			} else {
				this.patientParentLayout.setVisibility(View.VISIBLE);
				this.patientLine.setVisibility(View.VISIBLE);
			}
		} else if (type == 2) {
			this.otherLayout.removeAllViews();
		}
		if (typeList != null) {
			int size = typeList.size();
			// Rounds up to whole rows: 5 members give (5 + 3) / 4 = 2 rows, 8 give 2, and 0 gives
			// none.
			int page = (size + 3) / 4;
			for (int i = 0; i < page; i++) {
				View view = LayoutInflater.from(this.appContext).inflate(
						R.layout.group_manager_line_item_view,
						null);
				RelativeLayout ll1 = (RelativeLayout) view
						.findViewById(R.id.ll_1);
				SelectableRoundedImageView iv1 = (SelectableRoundedImageView) view
						.findViewById(R.id.iv_1);
				ImageView ivDel1 = (ImageView) view.findViewById(R.id.iv_del1);
				ImageView ivC1 = (ImageView) view.findViewById(R.id.iv_c1);
				TextView tv1 = (TextView) view.findViewById(R.id.tv_1);
				RelativeLayout ll2 = (RelativeLayout) view.findViewById(R.id.ll_2);
				SelectableRoundedImageView iv2 = (SelectableRoundedImageView) view
						.findViewById(R.id.iv_2);
				ImageView ivDel2 = (ImageView) view.findViewById(R.id.iv_del2);
				ImageView ivC2 = (ImageView) view.findViewById(R.id.iv_c2);
				TextView tv2 = (TextView) view.findViewById(R.id.tv_2);
				RelativeLayout ll3 = (RelativeLayout) view.findViewById(R.id.ll_3);
				SelectableRoundedImageView iv3 = (SelectableRoundedImageView) view
						.findViewById(R.id.iv_3);
				ImageView ivDel3 = (ImageView) view.findViewById(R.id.iv_del3);
				ImageView ivC3 = (ImageView) view.findViewById(R.id.iv_c3);
				TextView tv3 = (TextView) view.findViewById(R.id.tv_3);
				RelativeLayout ll4 = (RelativeLayout) view.findViewById(R.id.ll_4);
				SelectableRoundedImageView iv4 = (SelectableRoundedImageView) view
						.findViewById(R.id.iv_4);
				ImageView ivDel4 = (ImageView) view.findViewById(R.id.iv_del4);
				ImageView ivC4 = (ImageView) view.findViewById(R.id.iv_c4);
				TextView tv4 = (TextView) view.findViewById(R.id.tv_4);
				// All four cells start INVISIBLE rather than GONE, so a part-filled last row keeps
				// the grid columns aligned. Badges start GONE and are shown again only by
				// bindMemberCell.
				ll1.setVisibility(View.INVISIBLE);
				ll2.setVisibility(View.INVISIBLE);
				ll3.setVisibility(View.INVISIBLE);
				ll4.setVisibility(View.INVISIBLE);

				ivDel1.setVisibility(View.GONE);
				ivC1.setVisibility(View.GONE);
				ivDel2.setVisibility(View.GONE);
				ivC2.setVisibility(View.GONE);
				ivDel3.setVisibility(View.GONE);
				ivC3.setVisibility(View.GONE);
				ivDel4.setVisibility(View.GONE);
				ivC4.setVisibility(View.GONE);

				// Passed down so bindMemberCell can mark the creator's cell with the crown badge.
				String createUserId = userGroup.getCreator();
				for (int j = 0; j < 4; j++) {
					int pos = i * 4 + j;
					if (pos < size) {
						GroupMemberBean bean = typeList.get(pos);
						UserInfoDB userInfoDB = bean.getUserInfoDB();
						String tid = userInfoDB.getTid();
						boolean isShowDel = bean.isShowDel();
						String gender = userInfoDB.getGender();
						String content = userInfoDB.getDisplay_name();
						// Patient labels follow the same rule as the sort keys in refreshMembers:
						// a doctor sees the display name for patients it serves, and every other
						// case uses the nickname or the last four characters of the phone. Doctors
						// always use the display name.
						if (type == 0) {
							if (this.isDoctor()) {
								if (this.servicePatientTids.contains(tid)) {
									content = userInfoDB.getDisplay_name();
								} else {
									content = userInfoDB.getNickname();
									if (StringUtils.isEmpty(content)) {
										String phone = userInfoDB.getPhone();
										if (!StringUtils.isEmpty(phone)) {
											if (phone.length() > 4) {
												content = phone
														.substring(phone
																.length() - 4);
											} else {
												content = phone;
											}
										}
									}
								}
							} else {
								if (tid.equals(this.getTid())) {
									content = userInfoDB.getNickname();
									if (StringUtils.isEmpty(content)) {
										String phone = userInfoDB.getPhone();
										if (!StringUtils.isEmpty(phone)) {
											if (phone.length() > 4) {
												content = phone
														.substring(phone
																.length() - 4);
											} else {
												content = phone;
											}
										}
									}
								} else {
									content = userInfoDB.getNickname();
									if (StringUtils.isEmpty(content)) {
										String phone = userInfoDB.getPhone();
										if (!StringUtils.isEmpty(phone)) {
											if (phone.length() > 4) {
												content = phone
														.substring(phone
																.length() - 4);
											} else {
												content = phone;
											}
										}
									}
								}
							}
						}
						// j picks which of the row's four cell view sets is bound for position i *
						// 4 + j.
						if (j == 0) {
							bindMemberCell(this.groupAvatarViews, ll1, tv1,
									ivDel1, ivC1, bean, iv1, content,
									userInfoDB.getUser_role(), userInfoDB
											.getAvatar(), isShowDel, tid,
									createUserId, memberClickListener,
									memberDeleteListener);
						} else if (j == 1) {
							bindMemberCell(this.groupAvatarViews, ll2, tv2,
									ivDel2, ivC2, bean, iv2, content,
									userInfoDB.getUser_role(), userInfoDB
											.getAvatar(), isShowDel, tid,
									createUserId, memberClickListener,
									memberDeleteListener);
						} else if (j == 2) {
							bindMemberCell(this.groupAvatarViews, ll3, tv3,
									ivDel3, ivC3, bean, iv3, content,
									userInfoDB.getUser_role(), userInfoDB
											.getAvatar(), isShowDel, tid,
									createUserId, memberClickListener,
									memberDeleteListener);
						} else if (j == 3) {
							bindMemberCell(this.groupAvatarViews, ll4, tv4,
									ivDel4, ivC4, bean, iv4, content,
									userInfoDB.getUser_role(), userInfoDB
											.getAvatar(), isShowDel, tid,
									createUserId, memberClickListener,
									memberDeleteListener);
						}
					}
				}

				// The filled row is attached to the layout that matches the type.
				if (type == 1) {
					this.workmateLayout.addView(view);
				} else if (type == 0) {
					this.patientLayout.addView(view);
				} else if (type == 2) {
					this.otherLayout.addView(view);
				}
			}
		}
	}

	/**
	 * Reads the bean from the cell tag set in bindMemberCell and opens a profile that depends on
	 * both the viewer's role and the tapped member's role. Taps on yourself or on a member with no
	 * role do nothing.
	 */
	OnClickListener memberClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			GroupMemberBean bean = (GroupMemberBean) v.getTag();
			if (bean != null) {
				UserInfoDB userInfoDB = bean.getUserInfoDB();
				if (userInfoDB != null) {
					String role = userInfoDB.getUser_role();
					String userTid = userInfoDB.getTid();
					String selfID = getTid();
					if (!StringUtils.isEmpty(selfID) && selfID.equals(userTid)) {
						return;
					}
					String displayName = userInfoDB.getDisplay_name();
					if (StringUtils.isEmpty(role)) {
						return;
					}

					if ((String
							.valueOf(1))
							.equals(role)) {
						// A doctor tapping a doctor opens colleague details, looked up by country
						// code and phone, with the address-book row tid if one exists, else "". A
						// patient tapping a doctor goes through openDoctorProfile.
						if (isDoctor()) {
							String bookTid = "";
							AddressBookListDB addressBookListDB = ChatDbUtils
									.findDoctorAddressBook(contex, userTid,
											getTid());
							if (addressBookListDB != null) {
								bookTid = addressBookListDB.getTid();
								if (StringUtils.isEmpty(bookTid)) {
									bookTid = "";
								}
							}
							openColleagueDetail(userInfoDB.getCountry_code(),
									userInfoDB.getPhone(), bookTid);
						} else {
							if (StringUtils.isEmpty(userTid)) {
								return;
							}
							openDoctorProfile(userTid);
						}
					} else {
						// Only a doctor viewer can open a patient's profile, and only for a
						// patient it serves who has an address-book row with a non-empty tid;
						// otherwise a toast is shown. A non-doctor tapping a patient gets no
						// response.
						if (isDoctor()) {
							if (StringUtils.isEmpty(userTid)) {
								return;
							}
							if (servicePatientTids.contains(userTid)) {
								AddressBookListDB addressBookListDB = ChatDbUtils
										.findPatientAddressBook(contex,
												userTid, getTid());
								if (addressBookListDB != null) {
									String bookTid = addressBookListDB.getTid();
									if (!StringUtils.isEmpty(bookTid)) {
										ActivityNavigator.openPatientDetail(
												contex, bookTid, userTid,
												displayName);
									} else {
										T
												.showShort(contex,
														"抱歉, 该用户不是您的患者, 不可查看资料");
									}
								}
							} else {
								T.showShort(contex, "抱歉, 该用户不是您的患者, 不可查看资料");
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Reads the bean from the delete badge's tag and asks the server to remove it. A role "1"
	 * member is sent as a doctor id and any other as a patient id.
	 */
	OnClickListener memberDeleteListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			clickedMember = (GroupMemberBean) v.getTag();
			if (clickedMember != null) {
				UserInfoDB currUserInfoDb = clickedMember.getUserInfoDB();
				if (currUserInfoDb != null) {
					String userRole = currUserInfoDb.getUser_role();
					// 如果身份权限为医生,则删除医生
					if (userGroup != null) {
						String groupID = userGroup.getTid();

						if (!StringUtils.isEmpty(groupID)) {
							// userRole is not null-checked here, unlike in memberClickListener.
							if (userRole
									.equals(String
											.valueOf(1))) {
								removeMember(groupID, currUserInfoDb, null);
							} else {
								removeMember(groupID, null, currUserInfoDb);
							}

						}
					}
				}
			}

		}
	};

	/**
	 * Fills one grid cell. The bean is stored as the tag of both the cell and its delete badge so
	 * the two listeners can find the member.
	 */
	private void bindMemberCell(ArrayList<SelectableRoundedImageView> groupList,
			RelativeLayout rl, TextView tv, ImageView ivDel, ImageView ivC,
			GroupMemberBean bean, SelectableRoundedImageView iv,
			String displyName, String userRole, String avatar,
			boolean isShowDel, String tid, String createUserId,
			OnClickListener groupTypeListener, OnClickListener groupMemberDelListener) {
		rl.setVisibility(View.VISIBLE);
		tv.setText(displyName);
		rl.setTag(bean);
		ivDel.setTag(bean);
		// A non-empty avatar is turned into a token-bearing URL and loaded asynchronously. Without
		// one, role "0" gets the patient placeholder and every other role gets the doctor
		// placeholder.
		if (!StringUtils.isEmpty(avatar)) {
			String s = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar,
					getToken());
			ImageLoader.getInstance().displayImage(s, iv, defaultImageOptions);
		} else {
			if (userRole.equals(String
					.valueOf(0))) {
				iv.setImageDrawable(this.getResources().getDrawable(
						R.drawable.ic_default_patient));
			} else {
				iv.setImageDrawable(this.getResources().getDrawable(
						R.drawable.ic_default_doctor));
			}
		}
		groupList.add(iv);
		rl.setOnClickListener(groupTypeListener);
		ivDel.setOnClickListener(groupMemberDelListener);
		// The delete badge never shows on the current user's own cell, even in delete mode.
		if (!tid.equals(getTid())) {
			if (isShowDel) {
				ivDel.setVisibility(View.VISIBLE);
			}
		}

		// Marks the creator's cell and records its tid for the share action. creatorTid stays ""
		// until the creator's cell has been rendered.
		if (tid.equals(createUserId)) {
			ivC.setVisibility(View.VISIBLE);
			this.creatorTid = createUserId;
		}
	}

	/**
	 * Shows a loading dialog while the server is asked about this patient's relationship with the
	 * doctor; both callbacks dismiss it.
	 */
	public void openDoctorProfile(final String doctorTid) {
		showLoadingDialog();
		BaseRequest<DoctorInfoForRePay> callback = new BaseRequest<DoctorInfoForRePay>(
				GroupManagerActivity.this) {

			@Override
			public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
				dismissLoadingDialog();
				// Only a response with code "0000" and data navigates anywhere. A serviceState of
				// 2 or 3 opens the doctor detail page; any other state opens product selection.
				if (result != null
						&& result.getCode().toString().trim().equals("0000")) {
					DoctorInfoForRePay doctorBean = result.getData();
					if (doctorBean != null) {
						int serviceState = doctorBean.getServiceState();
						if (serviceState == 2
								|| serviceState == 3) {
							// 跳转到医生详情页
							ActivityNavigator.openDoctorDetail(GroupManagerActivity.this,
									doctorTid);
						} else {
							// 跳转到套餐选择页面
							ActivityNavigator.openChooseProduct335(GroupManagerActivity.this,
									doctorTid);
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(GroupManagerActivity.this, msg);
			}
		};

		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkUserInfoTid", doctorTid);
		ApiRequest request = new ApiRequest(
				"ucenter.doctor.patientsFindDoctor", reqParms, callback);
		request.send(GroupManagerActivity.this);
	}

	// 移除讨论组成员
	private void removeMember(String groupID, UserInfoDB docBean,
			UserInfoDB patientBean) {
		// Sends one member id as a single-element JSON-style array string, for example a tid of
		// abc becomes ["abc"] under doctorIds or patientIds, with optionType "1".
		showLoadingDialog();
		BaseRequest<ParseUserGroupBean> callback = new BaseRequest<ParseUserGroupBean>(
				contex) {

			@Override
			public void onSuccess(ResultBaseBean<ParseUserGroupBean> result) {
				dismissLoadingDialog();
				T.showShort(GroupManagerActivity.this, "删除成员成功");
				// 删除讨论组数据库用户信息
				if (docBean != null) {
					// On success the bean saved in clickedMember is dropped from its list, that
					// grid alone is redrawn and the local membership row is deleted. A doctor id
					// in the request decides which list.
					workmateMembers.remove(clickedMember);
					showMembers(
							1,
							workmateMembers);
					ChatDbUtils.deleteGroupMember(contex, docBean.getTid(),
							groupID);
				} else {
					patientMembers.remove(clickedMember);
					showMembers(
							0,
							patientMembers);
					ChatDbUtils.deleteGroupMember(contex, patientBean.getTid(),
							groupID);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(GroupManagerActivity.this, msg);
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("tid", groupID);
		reqParms.put("optionType", "1");
		reqParms.put("token", getToken());
		if (docBean != null) {
			String result = "[";
			result = result + "\"" + docBean.getTid() + "\"";
			result = result + "]";
			reqParms.put("doctorIds", result);
		}
		if (patientBean != null) {
			String result = "[";
			result = result + "\"" + patientBean.getTid() + "\"";
			result = result + "]";
			reqParms.put("patientIds", result);
		}

		ApiRequest request = new ApiRequest(
				"ucenter.userGroupMemberRop.memberManager", reqParms, callback);
		request.send(contex);
	}

	// 设置全员禁言接口
	private void setGroupMuted(String groupID, String optionType) {
		// Handles both mute-all and dissolve. Mute values are sent inverted: a requested "1" is
		// sent as optionType "0" and "0" as "1", while "2" (dissolve) is sent as is.
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(
				GroupManagerActivity.this) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				// For "2", the user's active address-book entry for the group (del_flag "0", owned
				// by and for getTid()) is marked deleted and saved, then the screen finishes with
				// RESULT_OK.
				if (result != null) {
					if (optionType
							.equals(String
									.valueOf(2))) {
						// 操作类型为解散
						AddressBookListDB address = ChatDbUtils
								.getAddressBookByCondition(contex,
										AddressBookListDBDao.Properties.Fk_contact_tid
												.eq(groupID),
										AddressBookListDBDao.Properties.Own_id
												.eq(getTid()),
										AddressBookListDBDao.Properties.Fk_user_tid
												.eq(getTid()),
										AddressBookListDBDao.Properties.Del_flag
												.eq("0"));
						if (address != null) {
							address.setDel_flag("1");
						}
						ChatDbUtils.saveAddressBook(contex, address);
						setResult(RESULT_OK);
						finish();
					} else {
						// For mute changes, the requested value (not the inverted wire value) is
						// applied to the icon and to userGroup, and a toast confirms the new
						// state.
						setBannedState(optionType);
						userGroup.setIs_banned(optionType);
						if (optionType
								.equals(String
										.valueOf(1))) {
							T.showShort(contex, "全员禁言已开启");
						} else {
							T.showShort(contex, "全员禁言已关闭");
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(contex, msg);
				dismissLoadingDialog();
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("tid", groupID);
		if (optionType.equals(String
				.valueOf(1))) {
			reqParms
					.put(
							"optionType",
							String
									.valueOf(0));
		} else if (optionType.equals(String
				.valueOf(0))) {
			reqParms
					.put(
							"optionType",
							String
									.valueOf(1));
		} else {
			reqParms.put("optionType", optionType);
		}

		ApiRequest request = new ApiRequest(
				"ucenter.userGroupRop.groupManager", reqParms, callback);
		request.send(GroupManagerActivity.this);
	}

	// 修改讨论组配置接口
	private void updateGroupSetting(final String groupID, final String userId,
			String isTop, final String isNotDisturbing, final String delFlag) {
		// Sends only the non-empty settings, so one call either leaves the group (delFlag) or
		// changes do-not-disturb; isTop is always "" from the shown callers.
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(
				GroupManagerActivity.this) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				if (result != null) {
					// delFlag is checked first, so a leave request never also applies a
					// do-not-disturb change locally.
					if (!StringUtils.isEmpty(delFlag)) {
						// 操作类型为退出
						AddressBookListDB address = ChatDbUtils
								.getAddressBookByCondition(contex,
										AddressBookListDBDao.Properties.Fk_contact_tid
												.eq(groupID),
										AddressBookListDBDao.Properties.Own_id
												.eq(userId),
										AddressBookListDBDao.Properties.Fk_user_tid
												.eq(userId),
										AddressBookListDBDao.Properties.Del_flag
												.eq("0"));
						if (address != null) {
							address.setDel_flag("1");
						}
						ChatDbUtils.saveAddressBook(contex, address);
						setResult(-11);
						finish();
					} else if (!StringUtils.isEmpty(isNotDisturbing)) {
						// Updates the icon, then writes the new flag to both selfMember and the
						// stored membership row so the screen and the database stay in step.
						setNotDisturbState(isNotDisturbing);

						UserGroupMemberDB userGroupMemberDB = ChatDbUtils
								.getGroupMember(contex, groupID, userId);
						if (userGroupMemberDB != null) {

							selfMember.setIs_not_disturbing(isNotDisturbing);
							userGroupMemberDB
									.setIs_not_disturbing(isNotDisturbing);
							ChatDbUtils.updateGroupMemberNotDisturbing(contex,
									BaseApplication.getSQLDatebase(contex),
									userGroupMemberDB);

							UserGroupMemberDB userGroupMemberDB2 = ChatDbUtils
									.getGroupMember(contex, groupID, userId);
							L.i("Tag:"
									+ userGroupMemberDB2
											.getIs_not_disturbing());
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(contex, msg);
				dismissLoadingDialog();
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("groupId", groupID);
		reqParms.put("userId", userId);
		if (!StringUtils.isEmpty(isTop)) {
			reqParms.put("isTop", isTop);
		}
		if (!StringUtils.isEmpty(isNotDisturbing)) {
			reqParms.put("isNotDisturbing", isNotDisturbing);
		}
		if (!StringUtils.isEmpty(delFlag)) {
			reqParms.put("delFlag", delFlag);
		}
		ApiRequest request = new ApiRequest(
				"ucenter.userGroupMemberRop.groupSetting", reqParms, callback);
		request.send(GroupManagerActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; other result codes are ignored.
		if (resultCode == RESULT_OK) {
			// After invites, reloads the group from the database and re-splits the members. If the
			// reload returns null, the old lists and views are kept.
			if (requestCode == 1003) {
				if (this.talkGroup != null) {
					UserGroupDB userGroupDB = this.talkGroup.getUserGroupDB();
					if (userGroupDB != null) {
						String groupID = userGroupDB.getTid();
						if (!StringUtils.isEmpty(groupID)) {
							this.talkGroup = ChatDbUtils.getTalkGroup(contex, BaseApplication
									.getSQLDatebase(contex), this.getTid(),
									groupID);
						}
					}
				}
				if (this.talkGroup != null) {
					userGroup = this.talkGroup.getUserGroupDB();
					commonTag = this.talkGroup.getCommonTagDB();
					groupMembers = this.talkGroup.getGroupMemberList();
					this.refreshMembers();
				}

			} else if (requestCode == 1006) {
				// A new non-empty name is applied to the in-memory group and the label and flagged
				// as named by a person ("1"), so fillData will not show the placeholder again.
				if (data != null) {
					String groupName = data
							.getStringExtra("INTENT_DATA");
					if (!StringUtils.isEmpty(groupName)) {
						userGroup.setGroup_name(groupName);
						userGroup
								.setHumanNamingFlag("1");
						groupNameText.setText(groupName);
						String tid = userGroup.getTid();
						if (!StringUtils.isEmpty(tid)) {
							// Saves the same change to the stored group row, then broadcasts so
							// the group list and the message list pick up the new name.
							UserGroupDB userGroupRow = ChatDbUtils
									.getUserGroupByTid(contex, tid);
							if (userGroupRow != null) {
								userGroupRow
										.setHumanNamingFlag("1");
								userGroupRow.setGroup_name(groupName);
								ChatDbUtils.saveUserGroup(contex, userGroupRow);
								Intent intent = new Intent(
										"BROAD_CASE_UPDATE_TALK_GROUP_LIST");
								sendBroadcast(intent);
								// 更新消息列表讨论组名称
								Intent msgIntent = new Intent(
										"BROAD_CASE_MESSAGE_LIST_RECEIVE");
								sendBroadcast(msgIntent);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in findView.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void openColleagueDetail(String counntryCode, String doctorPhone,
			final String bookID) {
		// Unlike the other requests, this one shows no loading dialog; failure only shows the
		// server's message.
		BaseRequest<FriendInfoBean> callback = new BaseRequest<FriendInfoBean>(
				appContext) {

			@Override
			public void onSuccess(
					ResultBaseBean<FriendInfoBean> resultBeanfriendInfo) {
				// Navigates only on code "0000", passing the friend data and the address-book tid
				// captured by memberClickListener.
				if (resultBeanfriendInfo != null
						&& resultBeanfriendInfo.getCode().toString().trim()
								.equals("0000")) {
					FriendInfoBean friendInfo = resultBeanfriendInfo.getData();
					DoctorBean doctorBean = new DoctorBean();
					ActivityNavigator.openDrDetailedInfo(contex, 1,
							friendInfo, bookID);
				}
			}

			@Override
			public void onFaild(String errorNo, String strMsg) {
				T.showShort(appContext, strMsg);
			}

		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("countryCode", counntryCode);
		reqParms.put("doctorPhone", doctorPhone);
		ApiRequest request = new ApiRequest(
				"ucenter.doctor.doctorFindColleagueDetail", reqParms, callback);
		request.send(appContext);
	}
}
