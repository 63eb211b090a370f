/*
 * Lets the user choose contacts to invite into a discussion group. With entry type 5 it creates a
 * new group under a tag, and with entry type 6 it adds people to an existing group. The patient,
 * project-patient and workmate pages and the search view all report picks through one
 * SelectStateListener. That listener keeps the members list, shown as a horizontal avatar strip,
 * and copies each pick into the other views. The right title button splits the picked members into
 * doctors (role "1") and everyone else, then calls the create or invite API. On success an
 * address-book sync runs, and only when that sync returns does the activity open the chat or share
 * screen, or finish, as afterAction and afterMode decide.
 */
package com.zalsabex.askdr.common.activity.contacts.talkgroup;

import android.app.Activity;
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
import com.zalsabex.askdr.common.activity.contacts.search.WorkmateListView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.common.CommonTagBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.ParseUserGroupBean;
import com.zalsabex.askdr.common.bean.contacts.ParseUserGroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.SelectStateListener;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserGroupMemberDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 创建讨论组
 */
public class InviteMemberActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Horizontal strip of picked avatars; refreshListWidth sets its width from the member count
	 * and hides it when the list is empty.
	 */
	private RecyclerView lvUsers;
	private ImageView ivSearch;
	private ClearEditText et_search;
	private FrameLayout llSearchShow;
	private TextView tvPatient, tvProjectPatient, tvWorkmate;

	/**
	 * Only set for entry type 6, from the intent; it stays null for type 5 and is handed to every
	 * page and to the search view.
	 */
	private ArrayList<UserInfoDB> initialUsers;
	/**
	 * Created only when isDoctor() is true; otherwise this and projectPatientPage stay null, which
	 * is why each use checks for null.
	 */
	private PatientSelectView patientPage;
	private PatientSelectView projectPatientPage;
	private WorkmateListView personView;
	private ContactSearchView searchView;
	private View vLeftLine, vMiddleLine, vRightLine;
	private ViewPager tabPager;
	private ArrayList<View> pageViews;
	/**
	 * The current selection in pick order. MemberAdapter holds this same list instance, so every
	 * add or remove here must be followed by the matching adapter notify call.
	 */
	private ArrayList<MemberBean> members;// 成员。

	private ArrayList<MemberBean> selectedMembers = new ArrayList<MemberBean>();
	/**
	 * Shared by all avatar binds; onBindViewHolder replaces it with a role-specific default
	 * whenever a member has no avatar URL.
	 */
	private DisplayImageOptions defaultImageOptions;
	private MemberAdapter memberAdapter;// 列表

	/*
	 * 控制删除成员逻辑
	 */
	private int pendingDeleteIndex = -1;
	private LinearLayout llShareTalkGroup, llSearchResult, llPatientPerson;
	/**
	 * For type 5 it comes straight from the intent; for type 6 it is derived from the group's tag.
	 * createTalkGroup reads its tid and fields.
	 */
	private CommonTagBean commonTag = null;
	private LinearLayout llPagerParent, llTable;
	/**
	 * 5 means create a new group under commonTag, 6 means invite into the talkGroup passed in; 5
	 * is used when the extra is missing.
	 */
	private int entryType = 5;
	/**
	 * Comes from the intent for type 6. For type 5 it is built from the create response, and each
	 * sync success then replaces it with the copy read back from the local database.
	 */
	private TalkGroupBean talkGroup;
	/**
	 * 8 after a create request, 9 after an invite request; the sync success callback reads this
	 * with afterMode (0 open chat or finish, 1 open group share).
	 */
	private int afterAction;
	private int afterMode;
	/**
	 * Set true by a successful create or invite. In type 5, a second submit then invites into the
	 * already created group instead of creating another one.
	 */
	private boolean hasCreatedGroup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_member);
		// Sets the fixed title text; the true flag is passed through to BaseActivity unchanged.
		setTitle("\u9080\u8bf7\u6210\u5458", true);

		setTitleFont(Typeface.defaultFromStyle(Typeface.BOLD));
		setTvRightColor(getResources().getColor(
				R.color.text_white_normal_fffdfa));
		setTvRightSize(16);
		// tvRight is the submit button; refreshTitle rewrites its text with the member count.
		tvRight.setOnClickListener(this);

		// findView must run first: it fills entryType, initialUsers and the layout fields that
		// fillData reads.
		findView();
		fillData();
	}

	@Override
	public void findView() {
		lvUsers = (RecyclerView) findViewById(R.id.lvUsers);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		et_search = (ClearEditText) findViewById(R.id.et_search);
		et_search.setClearDrawableID(R.drawable.del_selector);// 删除搜索文本的icon。
		et_search.setOnKeyListener(searchKeyListener);// 处理软删除键响应。
		et_search.addTextChangedListener(searchTextWatcher);
		et_search.setHint("");
		llSearchShow = (FrameLayout) findViewById(R.id.llSearchShow);
		llSearchShow.setOnClickListener(this);
		tvPatient = (TextView) findViewById(R.id.tvPatient);
		tvPatient.setOnClickListener(this);
		vLeftLine = findViewById(R.id.vLeftLine);
		tvProjectPatient = (TextView) findViewById(R.id.tvProjectPatient);
		tvProjectPatient.setOnClickListener(this);
		vMiddleLine = findViewById(R.id.vMiddleLine);
		tvWorkmate = (TextView) findViewById(R.id.tvWorkmate);
		tvWorkmate.setOnClickListener(this);
		vRightLine = findViewById(R.id.vRightLine);
		tabPager = (ViewPager) findViewById(R.id.tabpager);
		ivSearch.setVisibility(View.GONE);
		llShareTalkGroup = (LinearLayout) findViewById(R.id.llShareTalkGroup);
		llShareTalkGroup.setOnClickListener(this);
		llSearchResult = (LinearLayout) findViewById(R.id.llSearchResult);
		llSearchResult.setVisibility(View.GONE);
		llPatientPerson = (LinearLayout) findViewById(R.id.llPatientPerson);
		llPagerParent = (LinearLayout) findViewById(R.id.llPagerParent);
		llTable = (LinearLayout) findViewById(R.id.llTable);
		Intent intent = getIntent();
		// Missing extra defaults to 5, the create-new-group path.
		this.entryType = intent.getIntExtra("INTENT_DATA", 5);

		if (entryType == 5) {
			commonTag = (CommonTagBean) intent
					.getSerializableExtra("INTENT_DATA_SEC");
		} else if (entryType == 6) {

			// For type 6 the intent must carry INTENT_DATA_THI, because talkGroup is dereferenced
			// just below without a null check.
			this.initialUsers = (ArrayList<UserInfoDB>) intent
					.getSerializableExtra("INTENT_DATA_SEC");
			this.talkGroup = (TalkGroupBean) intent
					.getSerializableExtra("INTENT_DATA_THI");
			// 设置讨论组的标签。
			CommonTagDB commonTagDB = talkGroup.getCommonTagDB();
			if (commonTagDB != null) {
				CommonTagBean converCommonTagBean = CommonTagBean
						.toConvertCommonTagBean(commonTagDB);
				if (converCommonTagBean != null) {
					commonTag = converCommonTagBean;
				}
			}

			// Doctors get the three-tab pager; everyone else sees only the workmate list inside
			// llPatientPerson. These visibilities are set only on the type 6 path, so type 5 keeps
			// the layout's defaults.
			if (isDoctor()) {
				llPagerParent.setVisibility(View.VISIBLE);
				llTable.setVisibility(View.VISIBLE);
				llPatientPerson.setVisibility(View.GONE);
			} else {
				llPagerParent.setVisibility(View.GONE);
				llTable.setVisibility(View.GONE);
				llPatientPerson.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void fillData() {
		defaultImageOptions = ImageOptionsUtils
				.getImageOptions(R.drawable.ic_default_doctor);// 默认加载的图片。

		pageViews = new ArrayList<View>();
		// The search view and the workmate list are built for every user, whatever the role; each
		// receives initialUsers and the constant 2 as given.
		searchView = new ContactSearchView(this, getToken(), getTid(),
				2, initialUsers);
		// Results live in llSearchResult, which stays hidden until the search text is non-empty.
		llSearchResult.addView(searchView.createResultView());
		personView = new WorkmateListView(this, getUserInfoBean(), getToken(),
				2, initialUsers);
		// 医生身份显示三个分页，否则只显示同事列表
		if (isDoctor()) {
			patientPage = new PatientSelectView(this, getToken(), getTid(),
					getUserInfoBean(), 2,
					initialUsers, false);
			projectPatientPage = new PatientSelectView(this, getTid(),
					getUserInfoBean(), 2,
					initialUsers, false);
			// Page order 0, 1, 2 must match the tab indices used in onClick and the colour cases
			// in onPageSelected.
			pageViews.add(0, patientPage);
			pageViews.add(1, projectPatientPage);
			pageViews.add(2, personView);
			tabPager.setAdapter(pageAdapter);
			tabPager.setOnPageChangeListener(new MyOnPageChangeListener());
			patientPage.setOnSelectStateListener(selectStateListener);
			projectPatientPage.setOnSelectStateListener(selectStateListener);
		} else {
			// Non-doctors get no pager adapter; the workmate list is added directly to the
			// container.
			llPatientPerson.addView(personView);
		}
		// All four sources share one listener, so a pick anywhere ends up in members and in the
		// other views.
		personView.setOnSelectStateListener(selectStateListener);
		searchView.setSelectStateListener(selectStateListener);

		lvUsers.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		lvUsers.setItemAnimator(new DefaultItemAnimator());
		lvUsers.setHasFixedSize(true);
		members = new ArrayList<MemberBean>();
		memberAdapter = new MemberAdapter(members);
		// Tapping an avatar in the strip removes that member and unchecks it in every view.
		memberAdapter.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(View view, int data) {
				removeMember(data);
			}
		});
		lvUsers.setAdapter(memberAdapter);
		// members is still empty here, so the strip is hidden and the title has no count.
		refreshListWidth();
		refreshTitle();

	}

	/**
	 * Deletes the last member with two backspaces on an empty field: the first marks it (the mask
	 * shows), the second removes it.
	 */
	View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			int count = members.size();
			if (count > 0) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DEL) {
					String inputStr = et_search.getText().toString().trim();
					// Example: with "a" typed, key-down stores 1 and key-up sees "" but 1, so
					// nothing happens; only a further backspace with "" on key-down stores 0 and
					// acts.
					pendingDeleteIndex = inputStr.length();// 未输入时为0
				}
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_DEL) {
					String inputStr = et_search.getText().toString().trim();
					MemberBean model = members.get(count - 1);// 总是最后一个位置
					if (inputStr.length() == 0 && pendingDeleteIndex == 0) {
						if (model.getWillDel() == 0) {
							// Clears every mark first so only the last member can carry willDel 1.
							for (int i = 0; i < count; i++) {
								members.get(i).setWillDel(0);
							}
							members.get(count - 1).setWillDel(1);
							memberAdapter.notifyItemChanged(count - 1);
						} else if (model.getWillDel() == 1) {
							removeMember(count - 1);
						}
					}
				}
			}
			// Returning false leaves the key to the EditText, so backspace still deletes text
			// normally.
			return false;
		}
	};

	/**
	 * Pages are the views already built in pageViews; instantiateItem returns the view itself as
	 * the page key, which isViewFromObject compares by identity.
	 */
	PagerAdapter pageAdapter = new PagerAdapter() {
		// 移除一个给定位置的页面。
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 获得当前界面数
		@Override
		public int getCount() {
			return pageViews.size();
		}

		// 创建指定位置的界面，并将其添加到容器中
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
	};

	/**
	 * Colours the selected tab's label and underline green, and resets the other two labels to
	 * grey and their underlines to white.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				tvPatient.setTextColor(getResources().getColor(
						R.color.point_green_4dd0c8));
				vLeftLine.setBackgroundColor(getResources().getColor(
						R.color.point_green_4dd0c8));
				tvProjectPatient.setTextColor(getResources().getColor(
						R.color.main_text_dark_9d9d9d));
				vMiddleLine
						.setBackgroundColor(getResources().getColor(
								R.color.white));
				tvWorkmate.setTextColor(getResources().getColor(
						R.color.main_text_dark_9d9d9d));
				vRightLine.setBackgroundColor(getResources().getColor(
						R.color.white));
			} else {
				if (position == 1) {
					tvProjectPatient.setTextColor(getResources().getColor(
							R.color.point_green_4dd0c8));
					vMiddleLine.setBackgroundColor(getResources().getColor(
							R.color.point_green_4dd0c8));
					tvPatient.setTextColor(getResources().getColor(
							R.color.main_text_dark_9d9d9d));
					vLeftLine.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvWorkmate.setTextColor(getResources().getColor(
							R.color.main_text_dark_9d9d9d));
					vRightLine.setBackgroundColor(getResources().getColor(
							R.color.white));
				} else if (position == 2) {
					tvWorkmate.setTextColor(getResources().getColor(
							R.color.point_green_4dd0c8));
					vRightLine.setBackgroundColor(getResources().getColor(
							R.color.point_green_4dd0c8));
					tvPatient.setTextColor(getResources().getColor(
							R.color.main_text_dark_9d9d9d));
					vLeftLine.setBackgroundColor(getResources().getColor(
							R.color.white));
					tvProjectPatient.setTextColor(getResources().getColor(
							R.color.main_text_dark_9d9d9d));
					vMiddleLine
							.setBackgroundColor(getResources().getColor(
									R.color.white));
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit. Whitespace-only input counts as empty and hides the results.
			String filterStr = et_search.getText().toString().trim();
			if (StringUtils.isEmpty(filterStr)) {
				llSearchResult.setVisibility(View.GONE);
			} else {
				llSearchResult.setVisibility(View.VISIBLE);
				// Collects the UserInfoDB of each current member, skipping null entries, and
				// passes the list to the search together with the filter text.
				ArrayList<UserInfoDB> data = new ArrayList<UserInfoDB>();
				if (members != null) {
					for (int i = 0; i < members.size(); i++) {
						MemberBean memberBean = members.get(i);
						if (memberBean != null) {
							UserInfoDB userInfoDB = memberBean.getUserInfoDB();
							if (userInfoDB != null) {
								data.add(userInfoDB);
							}
						}
					}
				}
				searchView.searchContactsAsync(filterStr, data);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	SelectStateListener selectStateListener = new SelectStateListener() {

		@Override
		public void onSelected(ArrayList<UserInfoDB> userInfoList, int actionType) {
			// A null list is ignored. Each user is first added to members, then copied into the
			// other views.
			if (userInfoList != null) {
				for (int i = 0; i < userInfoList.size(); i++) {
					UserInfoDB userInfoDB = userInfoList.get(i);
					updateMemberSelection(userInfoDB, true);
					// A selection from search (2) is mirrored into the lists, and one from a list
					// (1) into the search view. For non-doctors, patientPage and
					// projectPatientPage are null and are skipped.
					if (actionType == 2) {
						// 如果是选中状态，则设置子列表选中
						if (patientPage != null) {
							patientPage.checkMember(userInfoDB);
						}
						if (projectPatientPage != null) {
							projectPatientPage.checkMember(userInfoDB);
						}
						personView.checkDoctor(userInfoDB);
					} else if (actionType == 1) {
						searchView.checkUser(userInfoDB);
					}
				}
			}

		}

		@Override
		public void onDeselected(ArrayList<UserInfoDB> userInfoList, int actionType) {
			if (userInfoList != null) {
				for (int i = 0; i < userInfoList.size(); i++) {
					UserInfoDB userInfoDB = userInfoList.get(i);
					// The removal from members happens whatever view the deselection came from;
					// only the copying depends on actionType.
					updateMemberSelection(userInfoDB, false);
					if (actionType == 2) {
						// 如果是未选中状态，则设置子列表未选中
						if (patientPage != null) {
							patientPage.uncheckMember(userInfoDB);
						}
						if (projectPatientPage != null) {
							projectPatientPage.uncheckMember(userInfoDB);
						}
						personView.uncheckDoctor(userInfoDB);
					} else if (actionType == 1) {
						searchView.uncheckUser(userInfoDB);
					}
				}
			}

		}
	};

	/**
	 * 如果选中，则在列表中添加数据并刷新列表，如果取消，则在列表中删除数据并且刷新列表。
	 * 
	 * @param userInfoDB
	 * @param isChecked
	 */
	public void updateMemberSelection(UserInfoDB userInfoDB, boolean isChecked) {
		// Looks for an existing member with the same tid, then appends or removes one and
		// refreshes the title and strip width. A null userInfoDB changes nothing and refreshes
		// nothing.
		boolean isHas = false;// 是否存在当前改变联系人。
		int curPos = -1;
		int ssize = members.size();
		// 判断是否存在当前id
		if (userInfoDB != null) {
			String userInfoTid = userInfoDB.getTid();
			for (int i = 0; i < ssize; i++) {
				MemberBean item = members.get(i);
				if (item != null) {
					UserInfoDB itemDB = item.getUserInfoDB();
					if (itemDB != null) {
						String tid = itemDB.getTid();
						// An empty tid on either side never matches. Checking such a user appends
						// a new entry every time, and unchecking it removes nothing.
						if (!StringUtils.isEmpty(userInfoTid)
								&& !StringUtils.isEmpty(tid)) {
							if (userInfoTid.equals(tid)) {
								isHas = true;
								curPos = i;
								break;
							}
						}
					}
				}

			}
			if (isChecked) {// 标识将添加为选中状态，为联系人
				// Duplicates are skipped, so picking the same user from two views keeps one entry.
				// Example: 3 members plus a new tid appends at index 3 and notifies insertion at
				// 3.
				if (!isHas) {
					MemberBean memberModel = new MemberBean();
					memberModel.setUserInfoDB(userInfoDB);
					memberModel.setIsChecked(true);
					memberModel.setWillDel(0);
					members.add(memberModel);
					memberAdapter.notifyItemInserted(ssize);
				}

			} else if (!isChecked) {// 去除选中状态

				if (isHas) {
					members.remove(curPos);
					memberAdapter.notifyItemRemoved(curPos);
				}
			}
			refreshTitle();
			refreshListWidth();
		}
	}

	/**
	 * 列表中删除行、并刷新列表。
	 * 
	 * @param pos
	 *            删除行的位置。
	 */
	public void removeMember(int pos) {
		// Ignores -1 and any index at or past the end. Used by both the avatar tap and the second
		// backspace.
		if (pos != -1) {
			int ssize = members.size();
			if (pos < ssize) {
				MemberBean memberModel = members.get(pos);
				UserInfoDB userInfoDB = memberModel.getUserInfoDB();
				if (userInfoDB != null) {
					if (patientPage != null) {
						// Unchecks the user directly in every view rather than through
						// selectStateListener, so no view calls back into updateMemberSelection.
						patientPage.uncheckMember(userInfoDB);
					}

					if (projectPatientPage != null) {
						projectPatientPage.uncheckMember(userInfoDB);
					}
					personView.uncheckDoctor(userInfoDB);
					searchView.uncheckUser(userInfoDB);
				}
				members.remove(pos);
				memberAdapter.notifyItemRemoved(pos);
				refreshTitle();
				refreshListWidth();
			}
		}
	}

	/**
	 * 刷新标题，显示已选成员的人数。
	 */
	public void refreshTitle() {
		// Example: 3 members gives the base text followed by " ( 3 ) "; 0 members shows the base
		// text alone.
		int memberNum = members.size();
		if (memberNum > 0) {
			String title = "\u5f00\u59cb\u8ba8\u8bba ( " + memberNum
					+ " ) ";
			tvRight.setText(title);
		} else {
			tvRight.setText("\u5f00\u59cb\u8ba8\u8bba");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Swaps the search placeholder for the real edit field.
		if (v.getId() == R.id.llSearchShow) {
			llSearchShow.setVisibility(View.GONE);
			et_search.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.tvPatient) {
			tabPager.setCurrentItem(0);
		} else if (v.getId() == R.id.tvProjectPatient) {
			tabPager.setCurrentItem(1);
		} else if (v.getId() == R.id.tvWorkmate) {
			tabPager.setCurrentItem(2);
		} else if (v.getId() == R.id.tvRight) {// 提交
			// Role "1" goes to the doctor list; every other role, including "0", goes to the
			// patient list. A member with a null role would throw at equals.
			ArrayList<UserInfoDB> docList = new ArrayList<UserInfoDB>();
			ArrayList<UserInfoDB> patientList = new ArrayList<UserInfoDB>();
			for (int i = 0; i < members.size(); i++) {
				MemberBean memberBean = members.get(i);
				if (memberBean != null) {
					UserInfoDB userInfoDB = memberBean.getUserInfoDB();
					if (userInfoDB != null) {
						String userRole = userInfoDB.getUser_role();
						if (userRole
								.equals(String.valueOf(1))) {
							docList.add(userInfoDB);
						} else {
							patientList.add(userInfoDB);
						}
					}
				}
			}

			// The first submit in type 5 creates the group with the picked members. An empty tag
			// id sends nothing and shows no dialog.
			if (entryType == 5) {
				if (!hasCreatedGroup) {
					afterAction = 8;
					afterMode = 0;
					// 初始化TalkGroupBean
					String tagID = commonTag.getTid();
					if (!StringUtils.isEmpty(tagID)) {
						createTalkGroup(tagID, getUserInfoBean().getTid(),
								docList, patientList,
								0);
					}
				} else {
					// After a successful create or invite, submit invites into the group's tid
					// instead.
					if (talkGroup != null) {
						UserGroupDB userGroupDB = talkGroup.getUserGroupDB();
						if (userGroupDB != null) {
							String groupID = userGroupDB.getTid();
							// 直接执行邀请
							afterAction = 9;
							afterMode = 0;
							inviteMembers(groupID, docList, patientList);
						}
					}
				}
			} else if (entryType == 6) {
				if (talkGroup != null) {
					UserGroupDB userGroupDB = talkGroup.getUserGroupDB();
					if (userGroupDB != null) {
						String groupID = userGroupDB.getTid();
						afterAction = 9;
						afterMode = 0;
						inviteMembers(groupID, docList, patientList);
					}
				}
			}
		} else if (v.getId() == R.id.llShareTalkGroup) {
			// Share before any group exists creates an empty group with mode 1; the sync callback
			// then opens the share screen for it.
			if (entryType == 5) {
				if (!hasCreatedGroup) {// 执行创建。
					afterAction = 8;
					afterMode = 1;

					String tagID = commonTag.getTid();
					createTalkGroup(tagID, getUserInfoBean().getTid(), null,
							null, 1);

				} else {
					if (talkGroup != null) {
						UserGroupDB userGroupDB = talkGroup.getUserGroupDB();
						if (userGroupDB != null) {
							String groupID = userGroupDB.getTid();
							// 直接执行群聊分享
							if (!StringUtils.isEmpty(groupID)) {
								ActivityNavigator.openGroupShare(
										InviteMemberActivity.this, groupID,
										userGroupDB.getCreator());
							}
						}
					}
				}
			} else if (entryType == 6) {
				if (talkGroup != null) {
					// 执行群聊分享。
					UserGroupDB userGroupDB = talkGroup.getUserGroupDB();
					if (userGroupDB != null) {
						String groupID = userGroupDB.getTid();
						if (!StringUtils.isEmpty(groupID)) {
							ActivityNavigator.openGroupShare(
									InviteMemberActivity.this, groupID,
									userGroupDB.getCreator());
						}
					}
				}
			}
		}
	}

	/**
	 * Each avatar slot is 39dp and at most 5 slots show. Example: 7 members gives 5×39dp and
	 * scrolls to the newest; 3 members gives 3×39dp.
	 */
	public void refreshListWidth() {
		int memberNum = members.size();
		if (memberNum > 0) {
			lvUsers.setVisibility(View.VISIBLE);
			int measuredWidth = 0;
			// 最多显示5个头像的宽度
			if (memberNum > 5) {
				measuredWidth = DensityUtils.dp2px(this, 39.0F) * 5;
				lvUsers.smoothScrollToPosition(memberNum - 1);
			} else {
				measuredWidth = DensityUtils.dp2px(this, 39.0F) * memberNum;
			}
			// The cast requires lvUsers to sit inside a LinearLayout.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lvUsers
					.getLayoutParams();
			linearParams.width = measuredWidth;
			lvUsers.setLayoutParams(linearParams);
		} else {
			lvUsers.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws the avatar strip straight from the activity's members list. Only the last item can
	 * show the delete mask.
	 */
	class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberViewHolder> {
		private ArrayList<MemberBean> memberList;

		private int measuredWidth = 0;
		ItemClickListener itemClickListener;
		private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

		public MemberAdapter(ArrayList<MemberBean> memberList) {
			this.memberList = memberList;
		}

		public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View traplayout = LayoutInflater.from(InviteMemberActivity.this)
					.inflate(R.layout.istitem_invite_member_head, null);
			MemberViewHolder traveShowViewHolder = new MemberViewHolder(
					traplayout, itemClickListener);
			return traveShowViewHolder;
		}

		public void onBindViewHolder(MemberViewHolder holder, int position) {
			int ssize = memberList.size();
			MemberBean memberModel = memberList.get(position);
			// Every member must carry a UserInfoDB; both the avatar and role reads dereference it.
			String avtatr = memberModel.getUserInfoDB().getAvatar();
			String userRole = memberModel.getUserInfoDB().getUser_role();
			// A non-empty avatar is turned into a URL carrying the token. With no avatar the
			// default image follows the role: "0" uses the patient image, "1" and any other role
			// use the doctor image.
			if (!StringUtils.isEmpty(avtatr)) {
				avtatr = ImageUrlResolver.resolveImageUrlWithToken(contex,
						avtatr, getToken());
			} else {// 无头像地址的情况
				if (userRole.equals(String
						.valueOf(0))) {
					defaultImageOptions = ImageOptionsUtils
							.getImageOptions(R.drawable.ic_default_patient);
				} else if (userRole.equals(String
						.valueOf(1))) {
					defaultImageOptions = ImageOptionsUtils
							.getImageOptions(R.drawable.ic_default_doctor);
				} else {
					defaultImageOptions = ImageOptionsUtils
							.getImageOptions(R.drawable.ic_default_doctor);
				}
			}
			ImageLoader.getInstance().displayImage(avtatr,
					holder.avatarImage, defaultImageOptions);
			measuredWidth = holder.getRootView().getMeasuredWidth();

			// The mask shows only on the last item and only while its willDel is 1, the state the
			// first empty-field backspace sets.
			if (position == ssize - 1) {
				if (memberModel.getWillDel() == 1) {
					holder.halfTransMask.setVisibility(View.VISIBLE);
				} else {
					holder.halfTransMask.setVisibility(View.GONE);
				}
			} else {
				holder.halfTransMask.setVisibility(View.GONE);
			}

		}

		public void setItemClickListener(ItemClickListener mItemClickListener) {
			this.itemClickListener = mItemClickListener;
		}

		@Override
		public int getItemCount() {
			return memberList.size();
		}

		class MemberViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			private SelectableRoundedImageView avatarImage;
			private View rootView;
			private ItemClickListener clickListener;
			private ImageView halfTransMask;

			public MemberViewHolder(View traplayout,
					ItemClickListener listener) {
				super(traplayout);
				this.clickListener = listener;
				this.rootView = traplayout;
				avatarImage = (SelectableRoundedImageView) traplayout
						.findViewById(R.id.ivHead);
				avatarImage.setOnClickListener(this);

				halfTransMask = (ImageView) traplayout
						.findViewById(R.id.ivHalfTrans);
				halfTransMask.setVisibility(View.GONE);
			}

			public View getRootView() {
				return rootView;
			}

			@Override
			public void onClick(View v) {
				// Reports the holder's position at tap time, so the index still matches members
				// after earlier insertions or removals.
				if (clickListener != null) {
					clickListener.onItemClick(v, getPosition());
				}
			}
		}
	}

	interface ItemClickListener {
		void onItemClick(View view, int pos);
	}

	/**
	 * 创建讨论组
	 * 
	 * @param tagId
	 *            标签ID
	 * @param creator
	 *            创建者ID
	 * @param docList
	 *            医生列表
	 * @param patientList
	 *            病人列表
	 * @param mode
	 *            创建方式
	 */
	private void createTalkGroup(String tagId, String creator,
			final ArrayList<UserInfoDB> docList,
			final ArrayList<UserInfoDB> patientList, final int mode) {
		// The dialog is dismissed by onFaild here, or by either callback of the later address-book
		// sync.
		showLoadingDialog();
		BaseRequest<ParseUserGroupBean> request = new BaseRequest<ParseUserGroupBean>(
				InviteMemberActivity.this) {
			@Override
			public void onSuccess(ResultBaseBean<ParseUserGroupBean> result) {
				// 同步通讯录,成功后进行关闭操作
				syncAddressBook(InviteMemberActivity.this.getToken(),
						InviteMemberActivity.this.app, InviteMemberActivity.this,
						"BROAD_CASE_UPDATE_TALK_GROUP_LIST");// 同步通讯录，sqlite操作。

				hasCreatedGroup = true;
				if (result != null) {
					ParseUserGroupBean parseUserGroupBean = result.getData();
					if (entryType == 5) {
						// The invitation toast appears only on a type 5 create that included
						// doctors.
						if (docList != null && docList.size() > 0) {
							T
									.showShort(
											InviteMemberActivity.this,
											"\u9080\u8bf7\u5df2\u53d1\u9001\uff0c\u7b49\u5f85\u88ab\u9080\u8bf7\u4eba\u53ca\u7ba1\u7406\u5458\u540c\u610f\u540e\u5373\u53ef\u8fdb\u5165\u8ba8\u8bba\u7ec4\u3002");
						}
					}
					if (parseUserGroupBean != null) {
						// 成功创建讨论组,对TalkGroupBean进行初始化。
						CommonTagDB commonTagDB = new CommonTagDB();
						commonTagDB.setOwn_id(InviteMemberActivity.this.getTid());
						commonTagDB.setBusi_code(commonTag.getBusiCode());
						commonTagDB.setCreater(commonTag.getCreater());
						commonTagDB.setParent_tid(commonTag.getParentTid());
						commonTagDB.setSearch_sort(commonTag.getSearchSort());
						commonTagDB.setTag_name(commonTag.getTagName());
						commonTagDB.setType(String.valueOf(commonTag.getType()));
						talkGroup = new TalkGroupBean();
						talkGroup.setCommonTagDB(commonTagDB);
						// Copies the server's group fields into a new UserGroupDB, turning the
						// numeric group number and user count into strings.
						UserGroupDB userGroupDB = new UserGroupDB();// 用户群组数据。
						userGroupDB.setAvatar(parseUserGroupBean.getAvatar());
						userGroupDB.setSearch_sort(parseUserGroupBean
								.getSearchSort());
						userGroupDB.setContents(parseUserGroupBean
								.getContents());
						userGroupDB.setCreator(parseUserGroupBean.getCreator());
						userGroupDB.setGroup_name(parseUserGroupBean
								.getGroupName());
						userGroupDB.setGroup_no(String.valueOf(parseUserGroupBean
								.getGroupNo()));
						userGroupDB.setFk_user_group_tag_tid(parseUserGroupBean
								.getTUserGroupTagTid());
						userGroupDB.setTid(parseUserGroupBean.getTid());
						userGroupDB.setUser_cnt(String.valueOf(parseUserGroupBean
								.getUserCnt()));
						talkGroup.setUserGroupDB(userGroupDB);
						ArrayList<GroupMemberBean> groupMemberList = new ArrayList<GroupMemberBean>();

						ArrayList<ParseUserGroupMemberBean> userGroupMemberDtoList = parseUserGroupBean
								.getUserGroupMemberDtoList();
						// Each non-null member entry becomes a GroupMemberBean. Its flags are
						// stored as strings, and its user fields stay unset when the response has
						// no user info.
						if (userGroupMemberDtoList != null) {

							for (int i = 0; i < userGroupMemberDtoList.size(); i++) {
								ParseUserGroupMemberBean parseUserGroupMemberBean = userGroupMemberDtoList
										.get(i);
								if (parseUserGroupMemberBean != null) {
									GroupMemberBean groupMemberBean = new GroupMemberBean();
									UserGroupMemberDB userGroupMemberDB = new UserGroupMemberDB();
									userGroupMemberDB
											.setGroup_id(parseUserGroupMemberBean
													.getGroupId());
									userGroupMemberDB
											.setIs_admin(String
													.valueOf(parseUserGroupMemberBean
															.getIsAdmin()));
									userGroupMemberDB
											.setIs_banned(String
													.valueOf(parseUserGroupMemberBean
															.getIsBanned()));
									userGroupMemberDB
											.setIs_not_disturbing(String
													.valueOf(parseUserGroupMemberBean
															.getIsNotDisturbing()));
									userGroupMemberDB.setIs_top(String
											.valueOf(parseUserGroupMemberBean
													.getIsTop()));
									userGroupMemberDB
											.setTid(parseUserGroupMemberBean
													.getTid());
									userGroupMemberDB
											.setUser_id(parseUserGroupMemberBean
													.getUserId());

									UserInfoDB userInfoDB = new UserInfoDB();
									UserInfoBean userInfoBean = parseUserGroupMemberBean
											.getUserInfo();
									if (userInfoBean != null) {
										userInfoDB.setDisplay_name(userInfoBean
												.getDisplayName());
										userInfoDB
												.setFk_common_tag_tid(userInfoBean
														.getFkCommonTagTid());
										userInfoDB.setGender(String
												.valueOf(userInfoBean
														.getGender()));
										userInfoDB
												.setUser_role(String
														.valueOf(userInfoBean
																.getUserRole()));
									}
									groupMemberBean
											.setGroupMemberBean(userGroupMemberDB);
									groupMemberBean.setUserInfoDB(userInfoDB);
									groupMemberList.add(groupMemberBean);
								}
							}
							talkGroup.setGroupMemberList(groupMemberList);
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				InviteMemberActivity.this.dismissLoadingDialog();
				T.showShort(InviteMemberActivity.this, msg);
			}
		};
		HashMap<String, String> reqParems = new HashMap<String, String>();
		reqParems.put("tagId", tagId);
		reqParems.put("creator", creator);
		reqParems.put("token", getToken());

		// Builds a bracketed list of quoted tids, e.g. tids a and b give ["a","b"]. The key is
		// left out when there are no doctors; patients are handled the same way.
		if (docList != null && docList.size() > 0) {
			String docTids = "[";
			for (int i = 0; i < docList.size(); i++) {
				docTids += "\"" + docList.get(i).getTid() + "\"";
				if (i != docList.size() - 1) {
					docTids += ",";
				}
			}
			docTids += "]";
			reqParems.put("doctorIds", docTids);
		}
		if (patientList != null && patientList.size() > 0) {
			String patTids = "[";
			for (int i = 0; i < patientList.size(); i++) {
				patTids += "\"" + patientList.get(i).getTid() + "\"";
				if (i != patientList.size() - 1) {
					patTids += ",";
				}
			}
			patTids += "]";
			reqParems.put("patientIds", patTids);
		}
		// Sent to the group-creation endpoint; the result arrives in the BaseRequest callbacks
		// above.
		new ApiRequest("ucenter.userGroupRop.addGroup", reqParems, request)
				.send(contex);
	}

	/**
	 * 发送邀请信息
	 * 
	 * @param groupID
	 * @param docList
	 * @param patientList
	 */
	private void inviteMembers(String groupID,
			final ArrayList<UserInfoDB> docList,
			ArrayList<UserInfoDB> patientList) {

		showLoadingDialog();
		BaseRequest<ParseUserGroupBean> request = new BaseRequest<ParseUserGroupBean>(
				InviteMemberActivity.this) {
			@Override
			public void onSuccess(ResultBaseBean<ParseUserGroupBean> result) {
				// 同步通讯录,成功后进行关闭操作
				syncAddressBook(InviteMemberActivity.this.getToken(),
						InviteMemberActivity.this.app, InviteMemberActivity.this,
						"BROAD_CASE_UPDATE_TALK_GROUP_LIST");// 同步通讯录，sqlite操作。

				// Marks the group as existing so later type 5 submits keep inviting rather than
				// creating.
				hasCreatedGroup = true;
				if (result != null) {
					// docList is never null here because onClick always passes the two lists it
					// built.
					if (docList.size() > 0) {
						T
								.showShort(
										InviteMemberActivity.this,
										"\u9080\u8bf7\u5df2\u53d1\u9001\uff0c\u7b49\u5f85\u88ab\u9080\u8bf7\u4eba\u53ca\u7ba1\u7406\u5458\u540c\u610f\u540e\u5373\u53ef\u8fdb\u5165\u8ba8\u8bba\u7ec4\u3002");
					}
					ParseUserGroupBean parseUserGroupBean = result.getData();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				InviteMemberActivity.this.dismissLoadingDialog();
				T.showShort(InviteMemberActivity.this, msg);
			}
		};
		HashMap<String, String> reqParems = new HashMap<String, String>();
		reqParems.put("tid", groupID);
		reqParems.put("inviterId", getTid());
		// Option type is always "0" for this call, together with the current user as inviter.
		reqParems.put("optionType", "0");
		reqParems.put("token", getToken());

		if (docList != null && docList.size() > 0) {
			String docTids = "[";
			for (int i = 0; i < docList.size(); i++) {
				docTids += "\"" + docList.get(i).getTid() + "\"";
				if (i != docList.size() - 1) {
					docTids += ",";
				}
			}
			docTids += "]";
			reqParems.put("doctorIds", docTids);
		}
		if (patientList != null && patientList.size() > 0) {
			String patTids = "[";
			for (int i = 0; i < patientList.size(); i++) {
				patTids += "\"" + patientList.get(i).getTid() + "\"";
				if (i != patientList.size() - 1) {
					patTids += ",";
				}
			}
			patTids += "]";
			reqParems.put("patientIds", patTids);
		}
		// Sent to the member-management endpoint; success runs the sync, whose callback finishes
		// the activity for afterAction 9.
		new ApiRequest("ucenter.userGroupMemberRop.memberManager", reqParems, request)
				.send(contex);
	}

	/**
	 * 同步通讯录，写入sqlite文件结束后进行下一步。
	 * 
	 * @param token
	 * @param app
	 * @param contex
	 * @param broadAction
	 */
	public void syncAddressBook(String token, final BaseApplication app,
			final Activity contex, final String broadAction) {
		// Falls back to an empty user id when no login info exists. The per-user status key then
		// becomes the bare prefix.
		String userIDValue = "";
		LoginInfoBean loginInfoBean = app.getLoginInfoBean();
		if (loginInfoBean != null) {
			UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
			if (userInfoBean != null) {
				userIDValue = userInfoBean.getTid();
			}
		}
		final String userID = userIDValue;
		BaseRequest<SyncAddressBookBean> request = new BaseRequest<SyncAddressBookBean>(
				contex) {
			@Override
			public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
				// Closes the dialog opened by createTalkGroup or inviteMembers.
				InviteMemberActivity.this.dismissLoadingDialog();
				StatusDBDao statusDao = BaseApplication.getDaoSession(contex)
						.getStatusDBDao();
				StatusDBOperator statusDBOperator = new StatusDBOperator(
						statusDao, BaseApplication.getDaoSession(contex));
				if (result != null) {
					// Server time of this response, stored below as the next sync's updateTime.
					Long currentTime = result.getSystemTime();
					boolean isSuccess = true;
					SyncAddressBookBean data = result.getData();
					if (data != null) {
						// The saves run in a fixed order. Any exception stops the remaining saves,
						// clears isSuccess and shows a toast.
						try {
							CommService commService = app.getCommService();
							if (commService != null) {
								commService.saveAddressBookList(data, userID);
								commService.initCommonTagData(
										data.getT_common_tag(), userID);
								commService.savePatientIll(data, userID);
								commService.saveUserGroups(data, userID);
								commService.saveUserGroupMembers(data, userID);
								commService.saveUserInfos(data, userID);
								commService.saveProjects(data, userID);
							}
						} catch (Exception e) {
							isSuccess = false;
							T.showShort(contex, "\u521d\u59cb\u5316\u901a\u8baf\u5f55\u5931\u8d25");
						}
					}
					// SQLite更新或插入结束后更新状态
					statusDBOperator.updateStatusByType(
							"STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
							"UNLOADING");
					Intent intentPatient = new Intent(broadAction);
					if(isSuccess){
						// The server's system time is stored per user, once every save step
						// finished, and becomes the updateTime of the next sync, so each later
						// sync only asks for changes since this one.
						statusDBOperator.updateStatusByType(
								"STATUS_TYPE_SYNC_ADDRESS_TIME" + userID,
								String.valueOf(currentTime));
						// The broadcast, with INTENT_DATA -1, goes out only when every save step
						// finished.
						intentPatient.putExtra("INTENT_DATA", -1);
						contex.sendBroadcast(intentPatient);// 通知数据库更新完毕。
					}
				}
				// Reloads talkGroup from the local database by group tid, so the next screens get
				// the synced copy.
				if (talkGroup != null) {
					UserGroupDB userGroupDB = talkGroup.getUserGroupDB();
					if (userGroupDB != null) {
						String groupID = userGroupDB.getTid();
						if (!StringUtils.isEmpty(groupID)) {
							talkGroup = ChatDbUtils.getTalkGroup(contex,
									BaseApplication.getSQLDatebase(contex),
									InviteMemberActivity.this.getTid(), groupID);
						}
					}
				}
				// 8 with mode 1 opens the group share. 8 with mode 0 opens the group chat and
				// finishes with RESULT_OK. 9 with mode 0 finishes with RESULT_OK.
				if (afterAction == 8
						&& afterMode == 1) {
					// 直接进行群分享。
					if (talkGroup != null) {
						UserGroupDB userGroupDB = talkGroup.getUserGroupDB();
						if (userGroupDB != null) {
							String groupID = userGroupDB.getTid();
							if (!StringUtils.isEmpty(groupID)) {
								ActivityNavigator.openGroupShare(
										InviteMemberActivity.this, groupID,
										userGroupDB.getCreator());
							}
						}
					}
				} else if (afterAction == 8
						&& afterMode == 0) {
					if (talkGroup != null) {
						ActivityNavigator.openChatWithGroup(
								InviteMemberActivity.this, talkGroup);
						InviteMemberActivity.this.setResult(Activity.RESULT_OK,
								new Intent());
						InviteMemberActivity.this.finish();
					}
				} else if (afterAction == 9
						&& afterMode == 0) {
					InviteMemberActivity.this.setResult(Activity.RESULT_OK, new Intent());
					InviteMemberActivity.this.finish();
				}

			}

			// A failed sync closes the loading dialog and resets the SQL-state flag to
			// "UNLOADING", and neither afterAction step runs.
			@Override
			public void onFaild(String code, String msg) {
				InviteMemberActivity.this.dismissLoadingDialog();
				StatusDBDao statusDao = BaseApplication.getDaoSession(contex)
						.getStatusDBDao();
				new StatusDBOperator(statusDao, BaseApplication.getDaoSession(contex))
						.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
								"UNLOADING");
				T.showShort(contex, msg);
			}
		};
		// Reads the last stored sync time for this user; "0" is sent when there is no record or it
		// is empty.
		String updateTimeValue = "0";// 为0表示从未更新过。
		StatusDBDao statusDao = BaseApplication.getDaoSession(contex)
				.getStatusDBDao();
		StatusDBOperator statusDBOperator = new StatusDBOperator(statusDao,
				BaseApplication.getDaoSession(contex));
		StatusDB statusDB = statusDBOperator
				.getItemByField(StatusDBDao.Properties.Type
						.eq("STATUS_TYPE_SYNC_ADDRESS_TIME" + userID));
		if (statusDB != null) {
			String time = statusDB.getStatus();
			if (!StringUtils.isEmpty(time)) {
				updateTimeValue = time;
			}
		}
		// A missing or empty state record counts as UNLOADING.
		String isUpdating = "UNLOADING";
		StatusDB sqlState = ChatDbUtils.getStatusByCondition(contex,
				StatusDBDao.Properties.Status
						.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
		if (sqlState != null) {
			String status = sqlState.getStatus();
			if (!StringUtils.isEmpty(status)) {
				isUpdating = sqlState.getStatus();
			}
		}
		// 确保仅仅有一个地方更新sqlite数据库,数据库更新开始后更新标识
		if (isUpdating.equals("UNLOADING")) {
			statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
					"LOADING");
			HashMap<String, String> reqParems = new HashMap<String, String>();
			reqParems.put("updateTime", updateTimeValue);
			reqParems.put("token", getToken());
			new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList", reqParems,
					request).send(contex, true);
		}
	}

}
