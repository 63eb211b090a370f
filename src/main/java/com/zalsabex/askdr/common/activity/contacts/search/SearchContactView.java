/*
 * Builds a contact search panel that gives SearchViewProvider three views: a hint for an empty
 * query, a no-result view, and an expandable result list. Each search() rebuilds one shared list
 * of SearchContactBean groups, each tagged 1 patient, 2 doctor, 3 talk group or 4 project. Doctor,
 * talk-group and project groups come from local database queries through ChatDbUtils before search
 * returns. Patient groups arrive later from network callbacks that write into the same list and
 * refresh the adapter. The adapter draws headers and rows, and a row click goes to an
 * OnSearchItemClickListener, toggles a selection reported to the selection listeners, or opens a
 * detail screen.
 */
package com.zalsabex.askdr.common.activity.contacts.search;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.contacts.SearchContactBean;
import com.zalsabex.askdr.common.bean.contacts.ServiceDoctorBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.history.IllnessDtoBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientInfoBean;
import com.zalsabex.askdr.common.bean.project.ProjectUserInfoBean;
import com.zalsabex.askdr.common.bean.project.TbUserKYProjectBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.ForwardSelectListener;
import com.zalsabex.askdr.common.listener.SelectStateListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.ProjectDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two ints set in the constructor steer everything here. searchType picks which groups search
 * collects. contactViewType picks which requests the constructor starts, whether rows show check
 * boxes and whether projects are searched. createResultView and createNullView must run before the
 * first non-empty search, because search uses the list, adapter and views they create without null
 * checks.
 */
public class SearchContactView implements SearchViewProvider {

	/**
	 * Once set, this callback takes every patient, doctor and talk-group row click in place of the
	 * built-in toggling or navigation. Project rows never call it. Exactly one bean argument is
	 * non-null and it matches searchType: patient for 1, doctor for 2, talk group for 3.
	 */
	public interface OnSearchItemClickListener {

		void onItemClick(int searchType, PatientInfoBean patientBean,
				DoctorBean doctorBean, TalkGroupBean talkGroupBean);

	}

	private DisplayImageOptions defaultOptions;

	/**
	 * Used to inflate every view, to query the local database, to send each request and to open
	 * detail screens.
	 */
	private Activity activity;

	/**
	 * Created by createNoDataView; search null-checks it before every visibility change.
	 */
	private View noDataView;

	/**
	 * Created by createNullView; search and searchPatients set its visibility without a null
	 * check.
	 */
	private View nullResultView;

	private View resultView;

	private ExpandableListView resultListView;

	/**
	 * Wraps the same list instance as searchResults, so adding to or clearing that list changes
	 * what the adapter shows after notifyDataSetChanged.
	 */
	private SearchResultAdapter resultAdapter;

	/**
	 * Holds the groups shown in the result list. search clears and refills it synchronously, and
	 * the patient callbacks add to it or insert at index 0 later.
	 */
	private ArrayList<SearchContactBean> searchResults;

	private OnSearchItemClickListener itemClickListener;

	/**
	 * When non-null, receives the UserInfoDB of a toggled patient or doctor row with the type code
	 * 2, via onSelected or onDeselected.
	 */
	private SelectStateListener memberListener;

	/**
	 * When non-null, receives MemberBean wrappers with the type code 1 for toggled patients,
	 * doctors and talk groups.
	 */
	private ForwardSelectListener talkGroupListener;

	// 联系人ID（只限本人）
	private String ownerId;

	/**
	 * Values seen in this class: 5 and 7 start network loads in the constructor and filter doctors
	 * by service; 2 and 5 show check boxes on rows; 6 turns on project search and the project
	 * hint; talk groups are searched only for 1, 5, 6 and 7.
	 */
	private int contactViewType = 1;

	// 查询类型（9所有、1患者、2医生、3讨论组、5患者和讨论组、6医生和讨论组）
	private int searchType = 9;

	// 用户身份（0患者、1医生）
	private String userRole;

	/**
	 * Passed to ImageUrlResolver when building avatar URLs; the requests send
	 * ServiceApplyHelper.getToken() instead.
	 */
	private String token;

	// 是否存在组/医生集合
	private ArrayList<UserInfoDB> hasInMemberList;

	/**
	 * The one patient group that both searchPatients and loadProjectPatients fill. It survives
	 * searchResults.clear(), so searchPatients re-adds the same object on the next query, while
	 * loadProjectPatients creates a new one when it is no longer in the list.
	 */
	private SearchContactBean patientGroup;

	/**
	 * Compared with the query a patient search response was sent for, so results for an older
	 * query are dropped.
	 */
	private String lastSearchContent;

	/**
	 * Filled asynchronously by loadServiceDoctors and null until that response arrives, so a
	 * patient's doctor search in view types 5 and 7 finds nothing before then.
	 */
	private ArrayList<ServiceDoctorBean> serviceDoctors;

	// 所有的未出/已出服务患者
	private ArrayList<ProjectUserInfoBean> projectUsers;

	/**
	 * Only dismissLoading reads or clears this dialog.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Same as the full constructor with searchType 9, which searches every category.
	 */
	public SearchContactView(Activity activity, String token, String ownerID,
			int currContactViewType, ArrayList<UserInfoDB> hasInMemberList) {

		this(activity, token, ownerID, currContactViewType, 9,
				hasInMemberList);
	}

	/**
	 * Stores the settings and then, only in view types 5 and 7, reads the owner's role from the
	 * local user table and starts the service-doctor request. The project-patient request starts
	 * too when patients are searched. Both answer later, so a search made right after construction
	 * may run before their lists exist.
	 */
	public SearchContactView(Activity activity, String token, String ownerID,
			int currContactViewType, int currSearchType,
			ArrayList<UserInfoDB> hasInMemberList) {
		this.activity = activity;
		this.token = token;
		this.ownerId = ownerID;
		this.contactViewType = currContactViewType;
		this.hasInMemberList = hasInMemberList;
		this.searchType = currSearchType;
		defaultOptions = ImageOptionsUtils
				.createOptions(R.drawable.ic_default_doctor);
		// The local user row may be missing; userRole then stays null. In every view type other
		// than 5 and 7 it is never assigned at all.
		UserInfoDB userInfoBean = ChatDbUtils.getUserInfo(activity, ownerID);
		if (currContactViewType == 5
				|| currContactViewType == 7) {
			if (userInfoBean != null) {
				userRole = userInfoBean.getUser_role();
			}
			// 获取当前用户服务中的医生
			loadServiceDoctors();

			// The full project patient list is fetched only when this view searches patients: type
			// 9, 1 or 5.
			if ((currSearchType == 9)
					|| (currSearchType == 5)
					|| (currSearchType == 1)) {
				// 获取当前项目所有患者
				loadProjectPatientList();
			}

		}

		// Both methods are empty here, so all view setup happens in the create*View methods.
		initViews();
		initListeners();
	}

	private void initViews() {

	}

	private void initListeners() {
	}

	/**
	 * Inflates the empty-query hint and shows one label for each category the current searchType
	 * covers. For example, searchType 5 shows the patient and talk-group labels. The project label
	 * shows only for searchType 9 in view type 6, and the doctor label reads as colleague for
	 * doctor users.
	 */
	@Override
	public View createNoDataView() {
		noDataView = activity
				.getLayoutInflater()
				.inflate(
						R.layout.contact_search_project_no_data_view,
						null);
		TextView tvPatient = (TextView) noDataView
				.findViewById(R.id.tvPatient);
		TextView tvWorkmate = (TextView) noDataView
				.findViewById(R.id.tvWorkmate);
		TextView tvTalkGroup = (TextView) noDataView
				.findViewById(R.id.tvTalkGroup);
		TextView tvProject = (TextView) noDataView
				.findViewById(R.id.tvProject);

		// All four labels are hidden first so that only the branch below decides what shows; a
		// searchType outside the listed values, such as 4, leaves every label hidden.
		tvPatient.setVisibility(View.GONE);
		tvWorkmate.setVisibility(View.GONE);
		tvTalkGroup.setVisibility(View.GONE);
		tvProject.setVisibility(View.GONE);

		if (searchType == 9) {
			// 所有
			tvPatient.setVisibility(View.VISIBLE);
			tvWorkmate.setVisibility(View.VISIBLE);
			tvTalkGroup.setVisibility(View.VISIBLE);
			if (contactViewType == 6) {
				tvProject.setVisibility(View.VISIBLE);
			}
		} else if (searchType == 1) {
			// 患者
			tvPatient.setVisibility(View.VISIBLE);
		} else if (searchType == 2) {
			// 医生
			tvWorkmate.setVisibility(View.VISIBLE);
		} else if (searchType == 3) {
			// 讨论组
			tvTalkGroup.setVisibility(View.VISIBLE);
		} else if (searchType == 5) {
			// 患者和讨论组
			tvPatient.setVisibility(View.VISIBLE);
			tvTalkGroup.setVisibility(View.VISIBLE);
		} else if (searchType == 6) {
			// 医生和讨论组
			tvWorkmate.setVisibility(View.VISIBLE);
			tvTalkGroup.setVisibility(View.VISIBLE);
		}
		// The same label names colleagues when the signed-in user is a doctor and doctors
		// otherwise.
		if (ServiceApplyHelper.isDoctor()) {
			tvWorkmate.setText("同事");
		}else{
			tvWorkmate.setText("医生");
		}

		return noDataView;
	}

	@Override
	public View createNullView() {
		// Inflated once and shown by search and searchPatients whenever a query has no groups to
		// show.
		nullResultView = activity.getLayoutInflater().inflate(
				R.layout.view_search_nullresults, null);
		return nullResultView;
	}

	@Override
	public View createResultView() {
		// Each call makes a new result list and adapter over the same ArrayList. Callbacks from
		// requests sent before a later call write into the newer list, because they read the field
		// when they run.
		resultView = activity.getLayoutInflater().inflate(
				R.layout.contact_search_result_view, null);
		resultListView = (ExpandableListView) resultView
				.findViewById(R.id.lvSearchResult);
		searchResults = new ArrayList<SearchContactBean>();
		resultAdapter = new SearchResultAdapter(searchResults);
		resultListView.setAdapter(resultAdapter);
		return resultView;
	}

	/**
	 * Setting a listener replaces the built-in selection and navigation on row clicks; pass null
	 * to restore them.
	 */
	public void setItemClickListener(
			OnSearchItemClickListener onSearchResultItemClickListener) {
		this.itemClickListener = onSearchResultItemClickListener;
	}

	@Override
	public void search(String content) {
		lastSearchContent = content;
		// An empty query shows the hint and hides the results, returning before the list is
		// cleared, so the previous groups stay in the list while hidden. resultView must already
		// exist here.
		if (StringUtils.isEmpty(content)) {
			if (nullResultView != null) {
				nullResultView.setVisibility(View.GONE);
			}
			if (noDataView != null) {
				noDataView.setVisibility(View.VISIBLE);
			}
			resultView.setVisibility(View.GONE);
			return;
		} else {
			if (noDataView != null) {
				noDataView.setVisibility(View.GONE);
			}
		}
		// Cleared only for a non-empty query; everything added below reflects this query, and
		// remote patients are added after the response arrives.
		searchResults.clear();
		// 检索患者（所有、患者、患者和讨论组）
		if (!StringUtils.isEmpty(content)) {
			// View types 5 and 7 send "1" as filterExpired and all other types send "0". The
			// patient group does not appear until the searchPatients response arrives.
			if ((searchType == 9)
					|| (searchType == 1)
					|| searchType == 5) {
					// 已选患者/成员，根据条件搜索患者
					if (contactViewType == 5
							|| contactViewType == 7) {
						searchPatients(content, "1");
					}else{
						searchPatients(content, "0");
					}
			}

			// 检索医生（所有、医生）
			if ((searchType == 9)
					|| (searchType == 2)) {
				// In view types 5 and 7 only a patient user, role "0", gets doctor results, and
				// only doctors who are also in serviceDoctors. Each match becomes its own
				// one-doctor group, in serviceDoctors order. Example: service doctors A and B with
				// a local result of A and C give a single group [A]. A doctor user or an unknown
				// role gets no doctor group.
				if (contactViewType == 5
						|| contactViewType == 7) {
					if (!StringUtils.isEmpty(userRole)) {
						// 患者只能检索服务中的医生
						if (userRole.equals(String.valueOf(0))) {
							SearchContactBean searchDoctorBean = ChatDbUtils
									.searchDoctors(activity,
											BaseApplication
													.getSQLDatebase(activity),
											ownerId, content);
							if ((searchDoctorBean != null)
									&& (serviceDoctors != null)
									&& (serviceDoctors.size() > 0)) {
								for (int i = 0; i < serviceDoctors.size(); i++) {
									String did = serviceDoctors.get(i).getTid();
									ArrayList<DoctorBean> doctorBean = searchDoctorBean
											.getDoctorList();
									if ((!StringUtils.isEmpty(did))
											&& (doctorBean != null)
											&& (doctorBean.size() > 0)) {
										for (int j = 0; j < doctorBean.size(); j++) {
											DoctorBean doctor = doctorBean
													.get(j);
											if (doctor != null) {
												UserInfoDB userInfoDB = doctor
														.getUserInfoDB();
												if (userInfoDB != null) {
													if (did.equals(userInfoDB
															.getTid())) {
														SearchContactBean searchDoctor = new SearchContactBean();
														ArrayList<DoctorBean> doctorBeanArrayList = new ArrayList<DoctorBean>();
														doctorBeanArrayList
																.add(doctor);
														if (doctorBeanArrayList
																.size() > 0) {
															searchDoctor
																	.setDoctorList(doctorBeanArrayList);
															if (searchDoctor != null) {
																searchDoctor
																		.setSearchType(2);
																searchResults
																		.add(searchDoctor);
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
				} else {
					// Outside view types 5 and 7, the whole local doctor result becomes one group.
					SearchContactBean searchDoctorBean = ChatDbUtils.searchDoctors(
							activity, BaseApplication.getSQLDatebase(activity),
							ownerId, content);
					if (searchDoctorBean != null) {
						searchDoctorBean.setSearchType(2);
						searchResults.add(searchDoctorBean);
					}
				}
			}

			// 检索讨论组（所有、讨论组、患者和讨论组）
			if (((searchType == 9) || (searchType == 3) || (searchType == 5))
					&& ((contactViewType == 1)
							|| (contactViewType == 5)
							|| (contactViewType == 7) || (contactViewType == 6))) {
				SearchContactBean searchTalkGroupBean = ChatDbUtils.searchTalkGroups(
						activity, BaseApplication.getSQLDatebase(activity),
						ownerId, content);
				if (searchTalkGroupBean != null) {
					searchTalkGroupBean.setSearchType(3);
					searchResults.add(searchTalkGroupBean);
				}
			}
			
			// 检索项目（仅限于项目）
			if (((searchType == 9) || (searchType == 1))
					&& (contactViewType == 6)) {
				SearchContactBean searchProjectBean = ChatDbUtils.searchProjects(activity,
						BaseApplication.getSQLDatebase(activity), ownerId,
						content);
				if (searchProjectBean != null) {
					searchProjectBean.setSearchType(4);
					searchResults.add(searchProjectBean);

					ArrayList<ProjectDB> projectList = searchProjectBean
							.getProjectDBList();
					if (projectList != null) {
						for (int i = 0; i < projectList.size(); i++) {
							ProjectDB projectDB = projectList.get(i);
							if (projectDB != null) {
								// 获取项目患者列表
									loadProjectPatients(
											projectDB.getFkCommonProjectTid(),
											ownerId, projectDB.getProjectName());
							}
						}
					}
				}
			}

		}
		// Refreshes with the local groups right away, and expands every group because child rows
		// are visible only inside expanded groups.
		resultAdapter.notifyDataSetChanged();
		resultView.setVisibility(View.VISIBLE);
		for (int i = 0; i < searchResults.size(); i++) {
			resultListView.expandGroup(i);
		}
		// This visibility choice sees only the synchronous groups. If only patients match, the
		// null view shows until the searchPatients callback adds the patient group and swaps the
		// views back.
		if (searchResults.size() > 0) {
			resultView.setVisibility(View.VISIBLE);
			nullResultView.setVisibility(View.GONE);
			if (noDataView != null) {
				noDataView.setVisibility(View.GONE);
			}
		} else {
			resultView.setVisibility(View.GONE);
			nullResultView.setVisibility(View.VISIBLE);
			if (noDataView != null) {
				noDataView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Cached on each header view as its tag, so a recycled header skips the findViewById calls.
	 */
	class GroupViewHolder {

		public GroupViewHolder(View view) {
			groupLayout = (LinearLayout) view
					.findViewById(R.id.llGroup);
			groupNameText = (TextView) view
					.findViewById(R.id.tvName);
		}

		private LinearLayout groupLayout;
		private TextView groupNameText;
	}

	/**
	 * Cached on each row view as its tag. It holds every optional field of the shared row layout
	 * and the nine avatar slots used for single and composite avatars.
	 */
	class ChildViewHolder {
		public ChildViewHolder(View view) {
			itemView = view;
			nameText = (TextView) view.findViewById(R.id.tvName);
			tagText = (TextView) view.findViewById(R.id.tvTag);
			desText = (TextView) view.findViewById(R.id.tvDes);
			ageText = (TextView) view.findViewById(R.id.tvAge);
			timeText = (TextView) view.findViewById(R.id.tvTime);
			checkStateImage = (ImageView) view
					.findViewById(R.id.ivCheckState);
			msgCountText = (TextView) view
					.findViewById(R.id.tvMsgCount);
			stateText = (TextView) view.findViewById(R.id.tvState);
			divider = view.findViewById(R.id.vLine);
			fontView = view.findViewById(R.id.llFontView);
			parentView = view.findViewById(R.id.llParent);
			bottomLayout = (LinearLayout) view
					.findViewById(R.id.llBottom);
			// Slot order matches ivHead1 to ivHead9; the 1-based numbers in
			// HeadOrderTable.HEAD_ORDERS index into this array.
			headImages = new SelectableRoundedImageView[] {
					(SelectableRoundedImageView) view
							.findViewById(R.id.ivHead1),
					(SelectableRoundedImageView) view
							.findViewById(R.id.ivHead2),
					(SelectableRoundedImageView) view
							.findViewById(R.id.ivHead3),
					(SelectableRoundedImageView) view
							.findViewById(R.id.ivHead4),
					(SelectableRoundedImageView) view
							.findViewById(R.id.ivHead5),
					(SelectableRoundedImageView) view
							.findViewById(R.id.ivHead6),
					(SelectableRoundedImageView) view
							.findViewById(R.id.ivHead7),
					(SelectableRoundedImageView) view
							.findViewById(R.id.ivHead8),
					(SelectableRoundedImageView) view
							.findViewById(R.id.ivHead9) };
		}

		private View itemView;
		private TextView nameText;
		private TextView tagText;
		TextView desText;
		private TextView ageText;
		TextView timeText;
		private ImageView checkStateImage;
		private TextView stateText;
		TextView msgCountText;
		View divider;
		private View fontView;
		private View parentView;
		public SelectableRoundedImageView[] headImages;
		private LinearLayout bottomLayout;

	}

	/**
	 * groups is the same list object as searchResults. The children of a group come from whichever
	 * list matches its searchType: patients for 1, doctors for 2, talk groups for 3, projects for
	 * 4.
	 */
	public class SearchResultAdapter extends BaseExpandableListAdapter {

		ArrayList<SearchContactBean> groups;

		public SearchResultAdapter(ArrayList<SearchContactBean> groupList) {
			this.groups = groupList;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			int childCount = 0;
			SearchContactBean groupBean = groups.get(groupPosition);
			if (groupBean != null) {
				// 分组类型（1患者、2医生、3讨论组、4项目）
				int searchType = groupBean.getSearchType();
				if (searchType == 1) {
					ArrayList<PatientInfoBean> userList = groupBean
							.getPatientGroupList();
					if (userList != null) {
						childCount = userList.size();
					}
				} else if (searchType == 2) {
					if (contactViewType == 5) {
						// In view type 5 each doctor group holds a single service doctor, so the
						// child count follows the group's own doctor list.
						childCount = (groupBean.getDoctorList() != null) ? groupBean
								.getDoctorList().size() : 0;
					} else {
						ArrayList<DoctorBean> doctorList = groupBean
								.getDoctorList();
						if (doctorList != null) {
							childCount = doctorList.size();
						}
					}
				} else if (searchType == 3) {
					ArrayList<TalkGroupBean> talkGroupList = groupBean
							.getTalkGroupList();
					if (talkGroupList != null) {
						childCount = talkGroupList.size();
					}
				} else if (searchType == 4) {

					ArrayList<ProjectDB> projectList = groupBean
							.getProjectDBList();
					if (projectList != null) {
						childCount = projectList.size();
					}
				}
			}

			return childCount;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupViewHolder groupHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.groupitem_search_contact, null);
				groupHolder = new GroupViewHolder(convertView);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupViewHolder) convertView.getTag();
			}

			// Keeps a position that no longer exists in the list from throwing; such a header
			// keeps whatever the recycled view last showed.
			if ((groups.size() > 0) && groupPosition <= groups.size() - 1) {
				SearchContactBean groupBean = groups.get(groupPosition);
				if (groupBean != null) {
					int searchType = groupBean.getSearchType();
					if (searchType == 1) {
						if (contactViewType == 5) {
							// 多选患者，医生登录时显示
							if (userRole.equals(String
									.valueOf(1))) {
								if (groupBean.getPatientGroupList() != null) {
									groupHolder.groupLayout
											.setVisibility(View.VISIBLE);
									groupHolder.groupNameText.setText("患者");
								} else {
									groupHolder.groupLayout
											.setVisibility(View.GONE);
								}
							} else {
								groupHolder.groupLayout
										.setVisibility(View.GONE);
							}
						} else {
							if (groupBean.getPatientGroupList() != null) {
								groupHolder.groupLayout
										.setVisibility(View.VISIBLE);
								groupHolder.groupNameText.setText("患者");
							} else {
								groupHolder.groupLayout.setVisibility(View.GONE);
							}
						}
					} else if (searchType == 2) {
						if (contactViewType == 5) {
							// 多选患者，患者登录时显示
							if (userRole.equals(String.valueOf(0))) {
								if (groupBean.getDoctorList() != null) {
									groupHolder.groupLayout
											.setVisibility(View.VISIBLE);
									groupHolder.groupNameText.setText("医生");
								} else {
									groupHolder.groupLayout
											.setVisibility(View.GONE);
								}
							} else {
								groupHolder.groupLayout
										.setVisibility(View.GONE);
							}
						} else {
							if (groupBean.getDoctorList() != null) {
								groupHolder.groupLayout
										.setVisibility(View.VISIBLE);
								groupHolder.groupNameText.setText("医生");
							} else {
								groupHolder.groupLayout.setVisibility(View.GONE);
							}
						}
					} else if (searchType == 3) {
						if (groupBean.getTalkGroupList() != null) {
							groupHolder.groupLayout.setVisibility(View.VISIBLE);
							groupHolder.groupNameText.setText("讨论组");
						} else {
							groupHolder.groupLayout.setVisibility(View.GONE);
						}
					} else if (searchType == 4) {
						if ((groupBean.getProjectDBList() != null)
								&& (groupBean.getProjectDBList().size() > 0)) {
							groupHolder.groupLayout.setVisibility(View.VISIBLE);

							groupHolder.groupNameText.setText("项目");
						} else {
							groupHolder.groupLayout.setVisibility(View.GONE);
						}
					}

				}

			}

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.listitem_doctor_message, null);
				holder = new ChildViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// Rows are recycled across group types, so each optional field is cleared or hidden
			// before the branch for this row sets only what it needs.
			holder.nameText.setText("");
			holder.tagText.setVisibility(View.GONE);
			holder.tagText.setText("");
			holder.desText.setVisibility(View.INVISIBLE);
			holder.desText.setText("");
			holder.ageText.setVisibility(View.GONE);
			holder.ageText.setText("");
			holder.ageText.setCompoundDrawables(null, null, null, null);
			holder.timeText.setVisibility(View.GONE);
			holder.timeText.setText("");
			holder.msgCountText.setText("");
			holder.msgCountText.setVisibility(View.GONE);
			holder.stateText.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			String name = "";
			if (groups.size() > 0) {
				final SearchContactBean searchBean;
				// Only view type 5 checks the group index against the list size; a missing group
				// leaves the reset row empty.
				if (contactViewType == 5) {
					if (groupPosition < groups.size()) {
						searchBean = groups.get(groupPosition);
					} else {
						searchBean = null;
					}
				} else {
					searchBean = groups.get(groupPosition);
				}

				if (searchBean != null) {
					ArrayList<GroupMemberBean> groupMemberList = null;

					final int searchType = searchBean.getSearchType();
					if (searchType == 1) {
						ArrayList<PatientInfoBean> patientList = searchBean
								.getPatientGroupList();
						if (patientList != null) {
							// The last child in each group hides its divider.
							if (childPosition == patientList.size() - 1) {
								holder.divider.setVisibility(View.GONE);
							}

							final PatientInfoBean patientInfoBean = patientList
									.get(childPosition);

							if (patientInfoBean != null) {
								UserInfoDB userInfoDB = patientInfoBean
										.getUserInfoDB();
								final String addressBookTid = patientInfoBean
										.getAddress_book_tid();
								// A patient is drawn like a one-member group, so the shared avatar
								// code below shows a single full-size tile.
								if (userInfoDB != null) {
									groupMemberList = new ArrayList<GroupMemberBean>();
									GroupMemberBean groupMemberBean = new GroupMemberBean();
									groupMemberBean.setUserInfoDB(userInfoDB);
									groupMemberList.add(groupMemberBean);
									// 名称
									name = userInfoDB.getDisplay_name();
								}

								boolean isCheck = patientInfoBean.isChecked();
								boolean isExist = patientInfoBean.isExist();
								// View types 2 and 5 show a check box per row. Patients that
								// already exist in the group show the disabled icon and a white
								// row, and the others show checked or unchecked from isChecked.
								if (contactViewType == 2
										| contactViewType == 5) {
									holder.checkStateImage
											.setVisibility(View.VISIBLE);
									// 已存在组内，不可选
									if (isExist) {
										holder.checkStateImage
												.setBackgroundResource(R.drawable.ic_checked_disable);
										holder.fontView
												.setBackgroundColor(activity
														.getResources()
														.getColor(
																R.color.white));
									} else {
										// 未存在组内，根据isCheck判断是否选中
										if (isCheck) {
											holder.checkStateImage
													.setBackgroundResource(R.drawable.ic_member_checked);
										} else {
											holder.checkStateImage
													.setBackgroundResource(R.drawable.ic_member_unchecked);
										}
									}
								}

								// Builds the description as the project name, a space, then the
								// illness names joined by "、". For example, project P with
								// illnesses A and B gives "P A、B". It is shown only when the
								// illness list is non-null and the text is non-empty.
								StringBuffer sb = new StringBuffer();
								String projectName = patientInfoBean
										.getProjectName();
								if (!StringUtils.isEmpty(projectName)) {
									sb.append(projectName + " ");
								}
								ArrayList<PatientIllDB> illList = patientInfoBean
										.getPatientIllList();
								if (illList != null) {
									int illSize = illList.size();
									for (int i = 0; i < illSize; i++) {
										PatientIllDB illDB = illList.get(i);
										if (illDB != null) {
											String illName = illDB
													.getIll_name();
											if (!StringUtils.isEmpty(illName)) {
												sb.append(illName);
												if (i != illSize - 1) {
													sb.append("、");
												}
											}

										}
									}

									if (sb.length() > 0) {
										holder.desText
												.setVisibility(View.VISIBLE);
										holder.desText.setText(sb.toString());
									}
								}

								// A non-empty illness name from the remote patient search replaces
								// the text built above.
								String illName = patientInfoBean.getIllName();
								if (!StringUtils.isEmpty(illName)) {
									holder.desText.setVisibility(View.VISIBLE);
									holder.desText.setText(illName);
								}

								// 设置性别（0、女；1、男）
								String gender = userInfoDB.getGender();
								if (gender
										.equals(String.valueOf(0))) {
									holder.ageText.setVisibility(View.VISIBLE);
									Drawable drawable = activity
											.getResources()
											.getDrawable(
													R.drawable.ic_female);
									// setCompoundDrawables draws with the drawable's own bounds,
									// so they are set to its minimum size first.
									drawable.setBounds(0, 0,
											drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									holder.ageText.setCompoundDrawables(
											drawable, null, null, null);
								} else if (gender
										.equals(String.valueOf(1))) {
									holder.ageText.setVisibility(View.VISIBLE);
									Drawable drawable = activity
											.getResources()
											.getDrawable(
													R.drawable.ic_male);
									drawable.setBounds(0, 0,
											drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									holder.ageText.setCompoundDrawables(
											drawable, null, null, null);
								}
								// 设置年龄
								String age = userInfoDB.getAge();
								// An empty age and "-1" are not shown. Otherwise the age is shown
								// with the years suffix, beside any gender icon.
								if (!StringUtils.isEmpty(age)
										&& !"-1".equals(age)) {
									holder.ageText.setVisibility(View.VISIBLE);
									holder.ageText.setText(age + "岁");
								}

								// A final copy so that the click handler can reach this group
								// after the loop variables change.
								final SearchContactBean finalSearchBean = searchBean;
								holder.fontView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												// A set item listener takes the click and skips the
												// built-in behaviour below.
												if (itemClickListener != null) {
													itemClickListener
															.onItemClick(
																	searchType,
																	patientInfoBean,
																	null, null);
												} else {

													if (contactViewType == 2
															| contactViewType == 5) {
														// 讨论组列表，选择已存在组的成员则不能取消选择
														boolean isCheck = patientInfoBean
																.isChecked();
														boolean isExist = patientInfoBean
																.isExist();
														// Rows that already exist in the group ignore
														// clicks. Otherwise the flag is flipped in the
														// group's own list and the row redrawn, and the old
														// state picks the call. Example: an unchecked row
														// gives isCheck false, the flag becomes true, and
														// the listeners get onSelected.
														if (!isExist) {
															// 取反
															finalSearchBean
																	.getPatientGroupList()
																	.get(childPosition)
																	.setIsChecked(!isCheck);
															SearchResultAdapter.this
																	.notifyDataSetChanged();
															// 结果集更新
															ArrayList<UserInfoDB> userList = new ArrayList<UserInfoDB>();

															userList.add(finalSearchBean
																	.getPatientGroupList()
																	.get(childPosition)
																	.getUserInfoDB());
															if (memberListener != null) {
																if (isCheck) {
																	memberListener
																			.onDeselected(userList,
																					2);
																} else {
																	memberListener
																			.onSelected(userList,
																					2);
																}
															}

															if (talkGroupListener != null) {
																ArrayList<MemberBean> memberList = new ArrayList<MemberBean>();

																for (int i = 0; i < userList
																		.size(); i++) {
																	// Users with an empty tid are left out of the
																	// talk-group listener's members, and nothing is sent
																	// when none remain.
																	if (!StringUtils
																			.isEmpty(userList
																					.get(i)
																					.getTid())) {
																		MemberBean memberBean = new MemberBean();
																		if (memberBean != null) {
																			memberBean
																					.setUserInfoDB(userList
																							.get(i));
																		}
																		memberList
																				.add(memberBean);
																	}
																}

																if (memberList
																		.size() > 0) {
																	if (isCheck) {
																		talkGroupListener
																				.onDeselected(memberList,
																						1);
																	} else {
																		talkGroupListener
																				.onSelected(memberList,
																						1);
																	}
																}

															}
														}

													} else {
														// 进入患者详情
														String tid = userInfoDB
																.getTid();
														// Outside selection mode the click opens the
														// patient's detail screen with the address book id,
														// tid and display name.
														String displayName = userInfoDB
																.getDisplay_name();
														ActivityNavigator
																.openPatientDetail(activity,
																		addressBookTid,
																		tid,
																		displayName);
													}

												}
											}
										});
							}

						}
					} else if (searchType == 2) {
						// Doctor rows never show the bottom info line.
						holder.bottomLayout.setVisibility(View.GONE);
						DoctorBean doctorBean = null;
						final ArrayList<DoctorBean> doctorList = searchBean
								.getDoctorList();
						// In view type 5 a patient user's row shows the doctor in this group whose
						// tid matches a service doctor; if several match, the last match is used.
						// For other users the row's content view is hidden.
						if (contactViewType == 5) {
							if (userRole
									.equals(String.valueOf(0))) {
								// 服务中医生列表(userRole为患者)
								if (serviceDoctors.size() > 0) {
									for (int i = 0; i < serviceDoctors.size(); i++) {
										if (!StringUtils.isEmpty(serviceDoctors
												.get(i).getTid())) {
											for (int j = 0; j < doctorList
													.size(); j++) {
												UserInfoDB userInfoDB = doctorList
														.get(j).getUserInfoDB();
												if (userInfoDB != null) {
													String tid = userInfoDB
															.getTid();
													if (serviceDoctors.get(i)
															.getTid()
															.equals(tid)) {
														doctorBean = doctorList
																.get(j);
													}
												}
											}
										}
									}
								}
							} else {
								holder.fontView.setVisibility(View.GONE);
							}
						} else {
							// Outside view type 5 the doctor is taken directly at childPosition in
							// the group's list.
							if (childPosition == doctorList.size() - 1) {
								holder.divider.setVisibility(View.GONE);
							}
							doctorBean = doctorList.get(childPosition);
						}
						if (doctorBean != null) {
							UserInfoDB userInfoDB = doctorBean.getUserInfoDB();
							if (userInfoDB != null) {
								groupMemberList = new ArrayList<GroupMemberBean>();
								GroupMemberBean groupMemberBean = new GroupMemberBean();
								groupMemberBean.setUserInfoDB(userInfoDB);
								groupMemberList.add(groupMemberBean);
								// 名称
								name = userInfoDB.getDisplay_name();
							}
							boolean isChecked = doctorBean.isChecked();
							boolean isExist = doctorBean.isExist();
							// Same check-box rule as for patients: existing members show the
							// disabled icon and the others show checked or unchecked.
							if (contactViewType == 2
									| contactViewType == 5) {
								holder.checkStateImage
										.setVisibility(View.VISIBLE);
								// 已存在组内，不可选
								if (isExist) {
									holder.checkStateImage
											.setBackgroundResource(R.drawable.ic_checked_disable);
								} else {
									// 未存在组内，根据isCheck判断是否选中
									if (isChecked) {
										holder.checkStateImage
												.setBackgroundResource(R.drawable.ic_member_checked);
									} else {
										holder.checkStateImage
												.setBackgroundResource(R.drawable.ic_member_unchecked);
									}
								}
							}
							final DoctorBean finalDoctorBean = doctorBean;
							final SearchContactBean finalSearchBean = searchBean;
							holder.fontView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											if (itemClickListener != null) {
												itemClickListener.onItemClick(
														searchType, null,
														finalDoctorBean, null);
											} else {

												if (contactViewType == 2
														| contactViewType == 5) {
													// 讨论组列表，选择已存在组的成员则不能取消选择
													if (finalDoctorBean != null) {
														boolean isChecked = finalDoctorBean
																.isChecked();
														boolean isExist = finalDoctorBean
																.isExist();
														UserInfoDB userInfoDB = finalDoctorBean
																.getUserInfoDB();
														String tid = userInfoDB
																.getTid();
														ArrayList<UserInfoDB> userList = new ArrayList<UserInfoDB>();
														if (!isExist) {

															// In view type 5 the flag is flipped on each doctor
															// in the group whose tid equals the clicked doctor's
															// tid, and each such doctor is reported; elsewhere
															// only the doctor at childPosition is flipped.
															if (contactViewType == 5) {
																for (int i = 0; i < finalSearchBean
																		.getDoctorList()
																		.size(); i++) {
																	if (!StringUtils
																			.isEmpty(tid)) {
																		UserInfoDB userDoctorInfo = finalSearchBean
																				.getDoctorList()
																				.get(i)
																				.getUserInfoDB();
																		if (userDoctorInfo != null) {
																			if (tid.equals(userDoctorInfo
																					.getTid())) {
																				finalSearchBean
																						.getDoctorList()
																						.get(i)
																						.setIsChecked(!isChecked);
																				SearchResultAdapter.this
																						.notifyDataSetChanged();
																				// 结果集更新
																				userList.add(doctorList
																						.get(i)
																						.getUserInfoDB());
																			}
																		}

																	}

																}
															} else {
																finalSearchBean
																		.getDoctorList()
																		.get(childPosition)
																		.setIsChecked(!isChecked);
																SearchResultAdapter.this
																		.notifyDataSetChanged();
																// 结果集更新
																userList.add(doctorList
																		.get(childPosition)
																		.getUserInfoDB());
															}

															// Reports the doctors toggled above with the state
															// from before the click: onDeselected if they were
															// checked, onSelected if not.
															if (memberListener != null) {
																if (isChecked) {
																	memberListener
																			.onDeselected(userList,
																					2);
																} else {
																	memberListener
																			.onSelected(userList,
																					2);
																}
															}
															if (talkGroupListener != null) {
																ArrayList<MemberBean> memberList = new ArrayList<MemberBean>();

																for (int i = 0; i < userList
																		.size(); i++) {
																	if (!StringUtils
																			.isEmpty(userList
																					.get(i)
																					.getTid())) {
																		MemberBean memberBean = new MemberBean();
																		if (memberBean != null) {
																			memberBean
																					.setUserInfoDB(userList
																							.get(i));
																		}
																		memberList
																				.add(memberBean);
																	}
																}

																if (memberList
																		.size() > 0) {
																	if (isChecked) {
																		talkGroupListener
																				.onDeselected(memberList,
																						1);
																	} else {
																		talkGroupListener
																				.onSelected(memberList,
																						1);
																	}
																}
															}
														}
													}
												} else {

													// 进入医生详情，查询同事信息
													UserInfoDB userInfoBean = finalDoctorBean
															.getUserInfoDB();
													String addressBookTid = finalDoctorBean
															.getAddress_book_tid();
													queryColleague(
															userInfoBean
																	.getCountry_code(),
															userInfoBean
																	.getPhone(),
															addressBookTid);
												}

											}
										}

									});
						}

					} else if (searchType == 3) {
						// Talk-group rows use the group's own member list for the composite avatar
						// and the group name as the row title.
						final ArrayList<TalkGroupBean> talkGroupList = searchBean
								.getTalkGroupList();
						if (childPosition == talkGroupList.size() - 1) {
							holder.divider.setVisibility(View.GONE);
						}
						final TalkGroupBean talkGroupBean = talkGroupList
								.get(childPosition);
						if (talkGroupBean != null) {
							groupMemberList = talkGroupBean.getGroupMemberList();
							UserGroupDB groupDB = talkGroupBean
									.getUserGroupDB();
							String creator = "";
							if (groupDB != null) {
								creator = groupDB.getCreator();
								// 名称
								name = groupDB.getGroup_name();
							}
							// 群主排到第一个
							if (groupMemberList != null) {
								int listSize = groupMemberList.size();
								for (int i = 0; i < listSize; i++) {
									GroupMemberBean memberBean = groupMemberList
											.get(i);
									if (memberBean != null) {
										UserInfoDB userInfoDB = memberBean
												.getUserInfoDB();
										if (userInfoDB != null) {
											String tid = userInfoDB.getTid();
											if (!StringUtils.isEmpty(creator)
													&& creator.equals(tid)) {
												groupMemberList.remove(i);
												groupMemberList.add(0,
														memberBean);
												break;
											}
										}
									}
								}
							}

							// A non-empty topic tag shows in ageText with the bottom line hidden
							// in view type 5, and in tagText with the bottom line visible in every
							// other view type.
							CommonTagDB tagDB = talkGroupBean.getCommonTagDB();
							if (tagDB != null) {
								String tagName = tagDB.getTag_name();
								if (!StringUtils.isEmpty(tagName)) {
									// 多选模式下，头像下方显示讨论组的主题TAG
									if (contactViewType == 5) {
										holder.bottomLayout
												.setVisibility(View.GONE);
										holder.ageText.setText(tagName);
									} else {
										holder.bottomLayout
												.setVisibility(View.VISIBLE);
										holder.tagText
												.setVisibility(View.VISIBLE);
										holder.tagText.setText(tagName);
									}

								}
							}

							// Captured when the row is drawn; the click uses this value, and
							// notifyDataSetChanged redraws the row so the next click sees the
							// flipped state.
							final boolean isChecked = talkGroupBean
									.getIsChecked();
							// 多选模式下显示选择状态
							if (contactViewType == 5) {
								holder.checkStateImage
										.setVisibility(View.VISIBLE);

								if (isChecked) {
									holder.checkStateImage
											.setBackgroundResource(R.drawable.ic_member_checked);
								} else {
									holder.checkStateImage
											.setBackgroundResource(R.drawable.ic_member_unchecked);
								}
							}
							final SearchContactBean finalSearchBean = searchBean;
							holder.fontView
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											if (itemClickListener != null) {
												itemClickListener.onItemClick(
														searchType, null, null,
														talkGroupBean);
											} else {

												if (contactViewType == 5) {
													// 选择讨论组
													if (talkGroupBean != null) {
														if (!isChecked) {
															finalSearchBean
																	.getTalkGroupList()
																	.get(childPosition)
																	.setIsChecked(!isChecked);
														} else {
															finalSearchBean
																	.getTalkGroupList()
																	.get(childPosition)
																	.setIsChecked(!isChecked);
														}
														if (talkGroupListener != null) {
															ArrayList<MemberBean> memberList = new ArrayList<MemberBean>();

															// Each entry in this group whose tid equals the
															// clicked group's tid adds a MemberBean wrapping the
															// clicked group. Entries without a tid are skipped,
															// and nothing is reported when no entry matches.
															for (int i = 0; i < talkGroupList
																	.size(); i++) {
																UserGroupDB userGroupDB = talkGroupList
																		.get(i)
																		.getUserGroupDB();
																if (userGroupDB != null) {
																	if (!StringUtils
																			.isEmpty(userGroupDB
																					.getTid())) {
																		UserGroupDB userGroup = talkGroupBean
																				.getUserGroupDB();
																		if (userGroup != null) {
																			String groupId = userGroup
																					.getTid();
																			if (!StringUtils
																					.isEmpty(userGroupDB
																							.getTid())
																					&& !StringUtils
																							.isEmpty(groupId)) {
																				if (userGroupDB
																						.getTid()
																						.equals(groupId)) {
																					MemberBean memberBean = new MemberBean();

																					memberBean
																							.setTalkGroupBean(talkGroupBean);

																					memberList
																							.add(memberBean);
																				}
																			}
																		}
																	}
																}
															}

															if (memberList
																	.size() > 0) {
																if (isChecked) {
																	talkGroupListener
																			.onDeselected(memberList,
																					1);
																} else {
																	talkGroupListener
																			.onSelected(memberList,
																					1);
																}
															}

														}

													}
													// The redraw runs even without a talk-group
													// listener, so the check icon always reflects the
													// flipped flag.
													SearchResultAdapter.this
															.notifyDataSetChanged();
												} else {

													// 进入讨论组详情
													ActivityNavigator.openChatWithGroup(
															activity,
															talkGroupBean);
												}
											}

										}
									});

						}

					} else if (searchType == 4) {
						// Project rows swap the description for the application state text.
						holder.desText.setVisibility(View.GONE);
						holder.stateText.setVisibility(View.VISIBLE);
						ArrayList<ProjectDB> projectList = searchBean
								.getProjectDBList();
						if (projectList != null) {
							if (childPosition == projectList.size() - 1) {
								holder.divider.setVisibility(View.GONE);
							}
							final ProjectDB projectDB = projectList
									.get(childPosition);
							if (projectDB != null) {
								// A throwaway user carrying only the project icon lets the shared
								// avatar code draw the project as a single tile. searchType 4 then
								// uses the project placeholder image.
								UserInfoDB userInfoDB = new UserInfoDB();
								userInfoDB.setAvatar(projectDB.getIcon());

								groupMemberList = new ArrayList<GroupMemberBean>();
								GroupMemberBean groupMemberBean = new GroupMemberBean();
								groupMemberBean.setUserInfoDB(userInfoDB);
								groupMemberList.add(groupMemberBean);
								// 名称
								name = projectDB.getProjectName();

								// An empty start time leaves the date empty; otherwise it is
								// parsed as a long and formatted as yy/MM/dd.
								String startTime = projectDB.getStartTime();
								String resultTime = "";
								if (!StringUtils.isEmpty(startTime)) {
									resultTime = DateUtils.formatLongTime(
											"yy/MM/dd",
											Long.parseLong(startTime));
								}

								String applyStatusStr = projectDB
										.getApplyStatus();
								// Status 0 shows under review, 1 shows a rejected application, and
								// 2 shows the formatted start date followed by a started label. An
								// empty status sets no text.
								if (!StringUtils.isEmpty(applyStatusStr)) {
									int applyStatus = Integer
											.parseInt(applyStatusStr);

									if (applyStatus == 0) {
										holder.stateText.setText("审核中");
									} else if (applyStatus == 2) {
										holder.stateText.setText(resultTime
												+ "启动");
									} else if (applyStatus == 1) {
										holder.stateText.setText("未通过申请");
									}

								}
								holder.fontView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View view) {
												String statusStr = projectDB
														.getApplyStatus();
												int status = 0;
												if (!StringUtils
														.isEmpty(statusStr)) {
													status = Integer
															.parseInt(statusStr);
												}
												TbUserKYProjectBean projectData = new TbUserKYProjectBean();
												projectData
														.setApplyStatus(status);
												projectData
														.setFkCommonProjectTid(projectDB
																.getFkCommonProjectTid());
												switch (status) {
												case 0:// 资料提交 审核中
													ActivityNavigator
															.openCreateProjectWithBean(activity,
																	projectData,
																	2, 1);
													break;
												case 1:// 审核失败
													ActivityNavigator
															.openCreateProjectWithBean(activity,
																	projectData,
																	3, 1);
													break;
												case 2:// 审核通过
													ActivityNavigator
															.openProjectDetail(activity,
																	projectData
																			.getFkCommonProjectTid());
													break;
												default:
													break;
												}

											}
										});
							}
						}
					}
					// An empty name clears the title, so a recycled row never keeps an old name.
					if (!StringUtils.isEmpty(name)) {
						holder.nameText.setText(name);
					} else {
						holder.nameText.setText("");
					}

					// All nine slots are hidden first; only the slots used by the current member
					// count are shown again below.
					int length = holder.headImages.length;
					for (int i = 0; i < length; i++) {
						holder.headImages[i].setVisibility(View.GONE);
					}
					if (groupMemberList != null) {
						int listSize = groupMemberList.size();

						DensityUtils.dp2px(activity, 3.0F);
						// 头像边长，总共大小为50dp
						int totalSize = DensityUtils.dp2px(activity, 50.0F);
						// 对应每个头像的两边长
						float width, height;
						int dpRadius;
						// Tile size follows the member count: 1 fills the whole 50dp square, 2 to
						// 4 use half size for a 2 by 2 grid, and 5 or more use a third for a 3 by
						// 3 grid. Example: if 50dp is 150px, five members get 50px tiles with 2dp
						// corners. totalSize / 3 is integer division, so 100px gives 33px.
						if (listSize == 1) {
							// 1个时
							width = height = totalSize;
							dpRadius = 3;
						} else if (listSize <= 4) {
							// 2,3,4时
							width = height = 0.5f * totalSize;
							dpRadius = 3;
						} else {
							// 5,6,7,8,9时
							width = height = totalSize / 3;
							dpRadius = 2;
						}
						int realPx = DensityUtils.dp2px(activity, dpRadius);
						// 排序表(1-9)
						int headOrderLength = HeadOrderTable.HEAD_ORDERS.length;
						int headOrderMember = listSize;
						headOrderMember = headOrderMember <= 0 ? 1 : headOrderMember;
						headOrderMember = headOrderMember > headOrderLength ? headOrderLength
								: headOrderMember;
						int[] headOrder = HeadOrderTable.HEAD_ORDERS[headOrderMember - 1];
						for (int i = 0; i < listSize && i < length; i++) {
							// Table entries are 1-based slot numbers, so 1 is subtracted to index
							// headImages.
							int realPos = headOrder[i] - 1;
							holder.headImages[realPos].setVisibility(View.VISIBLE);

							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (holder.headImages[realPos])
									.getLayoutParams();
							params.width = (int) width;
							params.height = (int) height;
							holder.headImages[realPos].setLayoutParams(params);
							holder.headImages[realPos].setCornerRadiiDP(realPx, realPx,
									realPx, realPx);

							GroupMemberBean memberBean = groupMemberList.get(i);
							if (memberBean != null) {
								UserInfoDB userInfoDB = memberBean.getUserInfoDB();
								if (userInfoDB != null) {
									String imageUrl = userInfoDB.getAvatar();
									String formatUrl = "";
									// A non-empty avatar is turned into a full URL with the token.
									// An empty avatar leaves formatUrl empty and passes it to
									// ImageLoader as is.
									if (!StringUtils.isEmpty(imageUrl)) {
										formatUrl = ImageUrlResolver
												.resolveImageUrlWithToken(activity,
														imageUrl, token);
										L.i("format:" + imageUrl);
									}
									// The placeholder depends on the row: projects use the project
									// icon, role "0" uses the patient icon, and role "1" or any
									// other role uses the doctor icon.
									if (searchType == 4) {
										ImageLoader.getInstance().displayImage(formatUrl,
												holder.headImages[realPos],
												ImageOptionsUtils
														.createOptions(R.drawable.ic_project));
									} else {
										String userRole = userInfoDB.getUser_role();
										if (userRole.equals(String.valueOf(1))) {
											ImageLoader.getInstance().displayImage(formatUrl,
													holder.headImages[realPos],
													ImageOptionsUtils
															.createOptions(R.drawable.ic_default_doctor));
										} else if (userRole.equals(String
												.valueOf(0))) {
											ImageLoader.getInstance().displayImage(formatUrl,
													holder.headImages[realPos],
													ImageOptionsUtils
															.createOptions(R.drawable.ic_default_patient));
										} else {
											ImageLoader.getInstance().displayImage(formatUrl,
													holder.headImages[realPos],
													ImageOptionsUtils
															.createOptions(R.drawable.ic_default_doctor));
										}
									}
								}

							}
						}

					}
				}
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return false;
		}

	}

	/**
	 * 检索请求
	 */
	public void searchPatients(final String searchValue, String filterExpired) {
		// On success the server's patients become PatientInfoBeans with role "0", stringified
		// gender and age, and the server's illness name. They then go into the shared patient
		// group, but only if the list is non-empty and the query is still current.
		BaseRequest<ProjectUserInfoBean> callback = new BaseRequest<ProjectUserInfoBean>(
				activity) {
			@Override
			public void onSuccess(ResultBaseBean<ProjectUserInfoBean> result) {
				if (result != null) {
					ArrayList<PatientInfoBean> patientListData = new ArrayList<PatientInfoBean>();
					ArrayList<ProjectUserInfoBean> userInfoList = result
							.getDataList();
					if (userInfoList != null) {
						for (int i = 0; i < userInfoList.size(); i++) {
							ProjectUserInfoBean infoBean = userInfoList.get(i);
							if (infoBean != null) {
								PatientInfoBean patientInfoBean = new PatientInfoBean();
								patientInfoBean.setAddress_book_tid(infoBean
										.getAddressBookId());
								patientInfoBean.setIllName(infoBean
										.getIllnessName());

								UserInfoDB userInfoDB = new UserInfoDB();
								userInfoDB.setBirthday(infoBean.getBirthday());
								userInfoDB.setUser_role(String
										.valueOf(0));
								userInfoDB.setGender(String.valueOf(infoBean
										.getGender()));
								userInfoDB.setPhone(infoBean.getPhone());
								userInfoDB.setAvatar(infoBean.getAvatar());
								userInfoDB.setDisplay_name(infoBean
										.getPatientName());
								userInfoDB
										.setAge(String.valueOf(infoBean.getAge()));
								userInfoDB.setTid(infoBean.getTid());

								patientInfoBean.setUserInfoDB(userInfoDB);

								patientListData.add(patientInfoBean);

							}
						}
					}

					// A response for an outdated query is dropped. Example: the user types "ab"
					// and then "abc"; when the "ab" response arrives lastSearchContent is "abc",
					// so nothing changes. An empty response also leaves the view as it is.
					if (patientListData != null && patientListData.size() > 0
							&& searchValue.equals(lastSearchContent)) {
						if (patientGroup == null) {
							patientGroup = new SearchContactBean();
						}
						// Replaces the group's patient list rather than appending to it, so any
						// project patients merged into this group earlier by loadProjectPatients
						// are replaced by this response.
						patientGroup.setPatientGroupList(patientListData);
						patientGroup.setSearchType(1);
						// The group is appended only if the list does not already hold it, so a
						// second response for the same query does not add a duplicate group.
						if (!searchResults.contains(patientGroup)) {
							searchResults.add(patientGroup);
						}
						resultAdapter.notifyDataSetChanged();
						// Repeats search's refresh, expansion and view swap, because this callback
						// arrives after search has already chosen the views.
						resultView.setVisibility(View.VISIBLE);
						for (int i = 0; i < searchResults.size(); i++) {
							resultListView.expandGroup(i);
						}
						resultView.setVisibility(View.VISIBLE);
						nullResultView.setVisibility(View.GONE);
						if (noDataView != null) {
							noDataView.setVisibility(View.GONE);
						}

					}

				}

			}

			@Override
			public void onFaild(String code, String msg) {
				// A failed search shows the server's message as a short toast; the current results
				// stay as they are.
				T.showShort(activity, msg);
			}

		};
		callback.isListData();

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", ServiceApplyHelper.getToken());
		reqParms.put("searchValue", searchValue);
		reqParms.put("filterExpired", filterExpired);
		new ApiRequest("order.pjDrPtRlt.searchDrPatientList", reqParms,
				callback).send(activity, "URL_340");
	}

	private void loadProjectPatients(final String projectID,
			final String doctorID, final String projectName) {
		BaseRequest<PjReponsePatientBean> callback = new BaseRequest<PjReponsePatientBean>(
				activity) {
			@Override
			public void onSuccess(ResultBaseBean<PjReponsePatientBean> result) {
				PjReponsePatientBean pjReponsePatientBean = result.getData();
				List<PjReponsePatientInfoBean> isServicePatient = pjReponsePatientBean
						.getInservice();
				List<PjReponsePatientInfoBean> endServicePatient = pjReponsePatientBean
						.getExpired();
				// In-service patients come first and expired ones after, and the rows keep that
				// order.
				ArrayList<PjReponsePatientInfoBean> patientInfoList = new ArrayList<PjReponsePatientInfoBean>();
				if (isServicePatient != null) {
					patientInfoList.addAll(isServicePatient);
				}
				if (endServicePatient != null) {
					patientInfoList.addAll(endServicePatient);
				}

				ArrayList<PatientInfoBean> patientGroupList = new ArrayList<PatientInfoBean>();
				int patientSize = patientInfoList.size();
				for (int i = 0; i < patientSize; i++) {
					// A bean is created for every entry, including null entries, which keep only
					// the project name and tid.
					PatientInfoBean patientInfoBean = new PatientInfoBean();
					patientInfoBean.setProjectName(projectName);
					patientInfoBean.setProjectTid(projectID);

					PjReponsePatientInfoBean infoBean = patientInfoList.get(i);
					if (infoBean != null) {
						UserInfoDB userInfoDB = new UserInfoDB();
						userInfoDB.setTid(infoBean.getFkPatientTid());
						userInfoDB.setBirthday(infoBean.getBirthday());
						userInfoDB.setGender(String.valueOf(infoBean
								.getGender()));
						userInfoDB.setCity(infoBean.getCity());
						userInfoDB.setUser_role(String
								.valueOf(0));
						userInfoDB.setDisplay_name(infoBean.getDisplayName());
						userInfoDB.setAvatar(infoBean.getAvatar());
						userInfoDB.setAge(infoBean.getAge() + "");

						patientInfoBean.setUserInfoDB(userInfoDB);

						// 疾病信息
						ArrayList<PatientIllDB> patientIllList = new ArrayList<PatientIllDB>();

						ArrayList<IllnessDtoBean> illnessList = infoBean
								.getPtIllList();
						if (illnessList != null) {
							if (illnessList != null && illnessList.size() > 0) {
								for (int j = 0; j < illnessList.size(); j++) {
									IllnessDtoBean illBean = illnessList.get(j);
									if (illBean != null) {
										PatientIllDB illDB = new PatientIllDB();
										illDB.setTid(illBean.getTid());
										illDB.setSick_time(String
												.valueOf(illBean.getSickTime()));
										illDB.setIll_name(illBean.getIllName());
										illDB.setIll_desc(illBean.getIllDesc());
										illDB.setFk_order_tid(illBean
												.getFkOrderTid());
										illDB.setFk_ill_stage_tid(illBean
												.getFkIllStageTid());
										illDB.setFk_doctor_invite_tid(illBean
												.getFkDoctorInviteTid());
										illDB.setFk_ill_tid(illBean
												.getFkIllTid());
										patientIllList.add(illDB);
									}
								}
							}
						}
						patientInfoBean.setPatientIllList(patientIllList);
					}

					patientGroupList.add(patientInfoBean);

				}
				// Project patients go to the front when the current results hold no patient group
				// yet. Otherwise they are appended to the existing group's list, so several
				// projects' patients merge into one group.
				if (patientGroupList.size() > 0) {
					// A new group is created and placed at the front when this search's list holds
					// no patient group yet. Otherwise these patients are appended to the existing
					// group's list, so patients from several projects merge into one group.
					if (patientGroup == null || !searchResults.contains(patientGroup)) {
						patientGroup = new SearchContactBean();
						patientGroup.setSearchType(1);
						patientGroup.setPatientGroupList(patientGroupList);
						searchResults.add(0, patientGroup);
					} else {
						ArrayList<PatientInfoBean> patientList = patientGroup
								.getPatientGroupList();
						if (patientList != null) {
							patientGroup.getPatientGroupList().addAll(
									patientGroupList);
						}
					}

					// Only expands the groups; the result and null views are left as search last
					// set them.
					resultAdapter.notifyDataSetChanged();
					for (int i = 0; i < searchResults.size(); i++) {
						resultListView.expandGroup(i);
					}

				}

			}

			@Override
			public void onFaild(String code, String msg) {

			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", ServiceApplyHelper.getToken());
		// The project and doctor ids are sent only together, and only when the project id is
		// non-empty.
		if (!StringUtils.isEmpty(projectID)) {
			reqParms.put("fkCommonProjectTid", projectID);
			reqParms.put("fkDoctorTid", doctorID);
		}
		new ApiRequest("common.manager.getResponePatientList", reqParms,
				callback).send(activity, "URL_PROJECT_330");
	}

	/**
	 * Runs on the UI thread through runOnUiThread, so it can be called from any callback. The
	 * dialog is nulled after dismissal, so a second call does nothing.
	 */
	public void dismissLoading() {
		activity.runOnUiThread((new Runnable() {

			@Override
			public void run() {
				if ((loadingDialog != null) && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		}));

	}

	/**
	 * 查询同事
	 * 
	 * @param countryCode
	 *            国家代码
	 * @param workMateMobile
	 *            同事手机号
	 * @param bookTid
	 *            通信录Id
	 */
	private void queryColleague(final String countryCode,
			final String workMateMobile, final String bookTid) {

		// Opens the colleague detail only when the response code, trimmed, equals "0000"; other
		// codes do nothing, and failures show the server message.
		BaseRequest<FriendInfoBean> callback = new BaseRequest<FriendInfoBean>(
				activity) {

			@Override
			public void onSuccess(ResultBaseBean<FriendInfoBean> result) {
				if (result != null && result.getCode().toString().trim().equals("0000")) {
					// 关系人信息
					final FriendInfoBean friendInfo = result.getData();
					new DoctorBean();
					// 跳转到同事信息
					ActivityNavigator.openDrDetailedInfo(activity, 1, friendInfo, bookTid);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(activity, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();

		reqParms.put("token", ServiceApplyHelper.getToken());
		reqParms.put("countryCode", countryCode);
		reqParms.put("doctorPhone", workMateMobile);
		new ApiRequest("ucenter.doctor.doctorFindColleagueDetail", reqParms,
				callback).send(activity);

	}

	/**
	 * 获取服务中医生列表
	 */
	private void loadServiceDoctors() {
		// Stores the in-service doctor list on success and replaces any earlier one; a failure or
		// null result keeps the previous list. Both outcomes call dismissLoading.
		BaseRequest<ServiceDoctorBean> callback = new BaseRequest<ServiceDoctorBean>(
				activity) {
			@Override
			public void onSuccess(ResultBaseBean<ServiceDoctorBean> result) {
				dismissLoading();
				if (result != null) {
					serviceDoctors = result.getDataList();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoading();
			}
		};
		callback.isListData();

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", ServiceApplyHelper.getToken());
		new ApiRequest("ucenter.addressBookList.getAllContactDoctorInService",
				reqParms, callback).send(activity);
	}

	/**
	 * 加载所有患者（即项目所有未出/已出服务患者）
	 */
	public void loadProjectPatientList() {
		// Requests the doctor's project patients with an empty project id and stores the list in
		// projectUsers on success; a failure leaves it unchanged.
		BaseRequest<ProjectUserInfoBean> callback = new BaseRequest<ProjectUserInfoBean>(
				activity) {

			@Override
			public void onSuccess(ResultBaseBean<ProjectUserInfoBean> result) {
				if (result != null) {
					projectUsers = result.getDataList();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();

		reqParms.put("token", ServiceApplyHelper.getToken());
		reqParms.put("fkCommonProjectTid", "");
		new ApiRequest("order.pjDrPtRlt.getDrPjPatientList", reqParms, callback)
				.send(activity, "URL_340");
	}
}
