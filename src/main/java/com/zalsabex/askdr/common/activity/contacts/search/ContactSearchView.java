/*
 * Implements a contact search panel for an Android activity. The host first inflates the views
 * through createNoDataView, createNullView and createResultView, then calls search or
 * searchContactsAsync with the typed text. A search with text clears the shared searchResults list
 * and fills it with one SearchContactBean group per kind of hit: search type 1 is patients from a
 * network request, and types 2 (doctors) and 3 (talk groups) come from the local database through
 * ChatDbUtils. The nested SearchResultAdapter renders those groups as an expandable list. In
 * selection view types 2 and 5, rows carry checked and already-member flags, clicks report changes
 * to the two listeners, and checkUser and uncheckUser let the host push flags back.
 * createResultView and createNullView have to run before a search, because the search code reads
 * resultView, resultList, the adapter and nullResultView without null checks.
 */
package com.zalsabex.askdr.common.activity.contacts.search;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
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
import com.zalsabex.askdr.common.bean.project.ProjectUserInfoBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.ForwardSelectListener;
import com.zalsabex.askdr.common.listener.SelectStateListener;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人搜索视图
 */
public class ContactSearchView implements SearchViewProvider {
    /**
     * Host activity. It supplies layout inflation, resources and UI-thread posting for the loading
     * dialog, and it is the context for every database query, network request and navigation call
     * in this class.
     */
    private Activity activity;

    /**
     * 无搜索结果的时候显示的视图
     */
    private View nullResultView;

    /**
     * 有搜索结果的时候显示的视图
     */
    private View resultView;
    /**
     * Expandable list inside resultView. Every search notifies the adapter and then expands each
     * group by index, so the children are visible without a tap on the header.
     */
    private ExpandableListView resultList;
    /**
     * Holds one SearchContactBean per result kind, each tagged with search type 1, 2 or 3. It is
     * the same list object the adapter reads as its groups, so changes show only after
     * notifyDataSetChanged. It is created in createResultView and is null before that.
     */
    private ArrayList<SearchContactBean> searchResults;
    /**
     * Adapter over searchResults, created together with it in createResultView; every path that
     * changes the flags or the list calls notifyDataSetChanged on it.
     */
    private SearchResultAdapter resultAdapter;

    /**
     * 视图类型：
     * <p>
     * 1:通讯录视图
     * </p>
     * <p>
     * 2:选择人员
     * </p>
     */
    private int contactViewType = 1;
    /**
     * 搜索类型：
     * <p>
     * 1:搜索病人
     * </p>
     * <p>
     * 2:搜索医生列表
     * </p>
     * <p>
     * 3:搜索群组
     * </p>
     * <p>
     * 6: 搜索所有医生列表
     * </p>
     */
    private int searchType = 9;

    /**
     * 选择监听器
     */
    private SelectStateListener selectListener;

    /**
     * 消息转发选择监听器
     */
    private ForwardSelectListener forwardListener;
    /**
     * Used only to resolve avatar URLs in getChildView; every network request in this class takes
     * its token from ServiceApplyHelper.getToken() instead.
     */
    private String token;

    /**
     * 用户ID
     */
    private String ownerId;
    /**
     * Created lazily by showLoading and set back to null by hideLoading after dismissal, so each
     * show that follows a hide builds a new dialog with the new text.
     */
    private LoadingDialog loadingDialog;
    /**
     * 已经加入到群组中的人员列表
     */
    private ArrayList<UserInfoDB> hasInMemberList;
    private DisplayImageOptions defaultAvatarOptions;
    /**
     * Set only in view type 5, from the owner's local user record; otherwise it stays null. Many
     * view-type-5 branches compare it with "0" or "1", and a null role makes all of those branches
     * skip their doctor or patient handling.
     */
    private String userRole;
    /**
     * Tids of these doctors decide which locally found doctors appear in view type 5 for role "0",
     * both in search and in getChildView; the list is replaced wholesale each time
     * loadServiceDoctors succeeds.
     */
    private ArrayList<ServiceDoctorBean> serviceDoctors;
    /**
     * 无数据view
     */
    private View noDataView;
    /**
     * 患者列表
     */
    private ArrayList<ProjectUserInfoBean> projectPatients;
    /**
     * Sequence of the latest patient search. Only its response is shown.
     */
    private volatile int patientSearchSeq;

    /**
     * Address-book mode: view type 1 and no existing-member list. It delegates to the
     * five-argument constructor, which in turn picks search type 9.
     */
    public ContactSearchView(Activity activity, String token, String ownerId) {
        this(activity, token, ownerId, 1, null);
    }

    /**
     * Keeps the search type at 9, which in searchContactsAsync enables the patient, doctor and
     * talk-group searches together.
     */
    public ContactSearchView(Activity activity, String token, String ownerId, int contactViewType, ArrayList<UserInfoDB> hasInMemberList) {
        this(activity, token, ownerId, contactViewType, 9, hasInMemberList);
    }

    /**
     * Stores the configuration and, only for view type 5, reads the owner's role and starts two
     * requests. Those requests finish later, so a search run right after construction still sees
     * serviceDoctors and projectPatients as null.
     */
    public ContactSearchView(Activity activity, String token, String ownerId, int contactViewType, int searchType, ArrayList<UserInfoDB> hasInMemberList) {
        this.activity = activity;
        this.token = token;
        this.ownerId = ownerId;
        this.contactViewType = contactViewType;
        this.searchType = searchType;
        this.hasInMemberList = hasInMemberList;
        /**
         * 默认的用户头像
         */
        this.defaultAvatarOptions = ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_doctor);
        // Looked up for every view type but read only for view type 5; a missing record leaves
        // userRole null.
        UserInfoDB userInfoBean = ChatDbUtils.getUserInfoByUid(activity, ownerId);
        if (contactViewType == 5) {
            if (userInfoBean != null) {
                this.userRole = userInfoBean.getUser_role();
            }
            // Asynchronous; nothing waits for it, which is why search checks serviceDoctors for
            // null before matching.
            loadServiceDoctors();
            //加载患者列表数据
            if (searchType == 9 || searchType == 5 || searchType == 1) {
                // Only search types 9, 5 and 1 load the project patient list; other search types
                // leave projectPatients null.
                loadProjectPatients();
            }
        }
        setUpViews();
        setUpListeners();
    }

    private void setUpViews() {
    }

    private void setUpListeners() {
    }

    /**
     * 创建无搜索结果的视图
     */
    @Override
    public View createNoDataView() {
        // Inflated without a parent; the caller attaches the returned view. search hides it as
        // soon as text is entered and shows it again when the text becomes empty, so it serves as
        // the idle hint.
        noDataView = activity.getLayoutInflater().inflate(R.layout.contact_search_no_data_view, null);
        TextView tvPatient = (TextView) noDataView.findViewById(R.id.tvPatient);
        TextView tvWorkmate = (TextView) noDataView.findViewById(R.id.tvWorkmate);
        TextView tvTalkGroup = (TextView) noDataView.findViewById(R.id.tvTalkGroup);
        //医生显示
        if (ServiceApplyHelper.isDoctor()) {
            tvPatient.setVisibility(View.VISIBLE);
            tvWorkmate.setVisibility(View.VISIBLE);
            tvTalkGroup.setVisibility(View.VISIBLE);
            tvWorkmate.setText("同事");
            //患者显示
        } else {
            tvPatient.setVisibility(View.GONE);
            tvWorkmate.setVisibility(View.VISIBLE);
            tvWorkmate.setText("医生");
            tvTalkGroup.setVisibility(View.VISIBLE);
        }
        return noDataView;
    }

    /**
     * 创建无数据的视图
     */
    @Override
    public View createNullView() {
        // search shows this view when a text search adds no local groups. A later patient response
        // that adds a group hides it again.
        nullResultView = activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
        return nullResultView;
    }

    /**
     * 创建有结果的搜索视图
     */
    @Override
    public View createResultView() {
        // Creates the list view, the result collection and the adapter together. Calling this
        // again replaces all three, so results held by the old adapter are no longer reachable
        // from the search methods.
        resultView = activity.getLayoutInflater().inflate(R.layout.contact_search_result_view, null);
        resultList = (ExpandableListView) resultView.findViewById(R.id.lvSearchResult);
        searchResults = new ArrayList<SearchContactBean>();
        resultAdapter = new SearchResultAdapter(searchResults);
        resultList.setAdapter(resultAdapter);
        return resultView;
    }

    /**
     * Receives patient and doctor row toggles with type code 2. It may stay null, in which case a
     * tap only flips the row's flag.
     */
    public void setSelectStateListener(SelectStateListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Receives MemberBean lists with type code 1 for patient, doctor and talk-group toggles. It
     * may stay null.
     */
    public void setForwardSelectListener(ForwardSelectListener forwardListener) {
        this.forwardListener = forwardListener;
    }

    /**
     * 显示搜索结果
     */
    @Override
    public void search(final String content) {
        // Empty text: the idle view ends up visible and the result list hidden. searchResults is
        // left untouched here, and the next text search clears it before querying.
        if (StringUtils.isEmpty(content)) {
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
            if (noDataView != null) {
                noDataView.setVisibility(View.VISIBLE);
            }
            resultView.setVisibility(View.GONE);
        } else {
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
            // Cleared before the new queries. A patient response belonging to an earlier call is
            // dropped by the sequence check in searchPatients, so it cannot append to the new
            // list.
            searchResults.clear();
            if (!StringUtils.isEmpty(content)) {
                //搜索患者库
                if (contactViewType == 5) {
                    searchPatients(content, "1", null);
                } else {
                    searchPatients(content, "0", null);
                }
                // Outside view type 5 the local doctor result is added as one group whenever
                // ChatDbUtils returns a bean, whatever its list size.
                if (contactViewType != 5) {
                    SearchContactBean searchDoctorBean = ChatDbUtils.searchDoctors(activity, BaseApplication.getSQLDatebase(activity), ownerId, content);
                    if (searchDoctorBean != null) {
                        searchDoctorBean.setSearchType(2);
                        searchResults.add(searchDoctorBean);
                    }
                } else {
                    // In view type 5 only role "0" searches doctors, and only doctors whose tid
                    // matches a service doctor are kept. Each match becomes its own group holding
                    // a single doctor. For example, two matching doctors produce two doctor
                    // groups, and getGroupView draws a 医生 header above each.
                    if (!StringUtils.isEmpty(userRole)) {
                        if (userRole.equals(String.valueOf("0"))) {
                            /**
                             * 搜索医生列表
                             */
                            SearchContactBean searchDoctorBean = ChatDbUtils.searchDoctors(activity, BaseApplication.getSQLDatebase(activity), ownerId, content);
                            // serviceDoctors is filled by an async request started in the
                            // constructor. It stays null until that request succeeds, and this
                            // line skips the service-doctor match until then.
                            if (searchDoctorBean != null && serviceDoctors != null && serviceDoctors.size() > 0) {
                                // For every service doctor, each local doctor is compared by tid,
                                // so a tid that appears twice among the service doctors adds that
                                // doctor twice.
                                for (int j = 0; j < serviceDoctors.size(); j++) {
                                    String did = serviceDoctors.get(j).getTid();
                                    ArrayList<DoctorBean> doctorBean = searchDoctorBean.getDoctorList();
                                    if (!StringUtils.isEmpty(did) && doctorBean != null && doctorBean.size() > 0) {
                                        for (int k = 0; k < doctorBean.size(); k++) {
                                            DoctorBean doctor = doctorBean.get(k);
                                            if (doctor != null) {
                                                UserInfoDB userInfoDB = doctor.getUserInfoDB();
                                                if (userInfoDB != null) {
                                                    if (did.equals(userInfoDB.getTid())) {
                                                        SearchContactBean searchDoctor = new SearchContactBean();
                                                        ArrayList<DoctorBean> doctorBeanArrayList = new ArrayList<>();
                                                        doctorBeanArrayList.add(doctor);
                                                        if (doctorBeanArrayList != null && doctorBeanArrayList.size() > 0) {
                                                            searchDoctor.setDoctorList(doctorBeanArrayList);
                                                            if (searchDoctor != null) {
                                                                searchDoctor.setSearchType(2);
                                                                searchResults.add(searchDoctor);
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
                }
                //搜索群组
                if (contactViewType == 1 | contactViewType == 5) {
                    SearchContactBean searchTalkGroupBean = ChatDbUtils.searchTalkGroups(activity, BaseApplication.getSQLDatebase(activity), ownerId, content);
                    if (searchTalkGroupBean != null) {
                        searchTalkGroupBean.setSearchType(3);
                        searchResults.add(searchTalkGroupBean);
                    }
                }
            }
            // The adapter is notified before expanding so that the list knows the new group count.
            // expandGroup is called for every index, including groups whose header getGroupView
            // later hides.
            resultAdapter.notifyDataSetChanged();
            resultView.setVisibility(View.VISIBLE);
            for (int i = 0; i < searchResults.size(); i++) {
                resultList.expandGroup(i);
            }
            // Visibility is decided from the local groups only. If only the patient search finds
            // anything, the null view appears first and is swapped out when the searchPatients
            // callback adds its group.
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
    }

    /**
     * 异步搜索联系人
     */
    public void searchContactsAsync(final String content, final ArrayList<UserInfoDB> hasCheckedList) {
        // Runs the local database searches off the UI thread. onPreExecute clears the list and
        // opens the loading dialog, doInBackground builds groups in foundResults, and
        // onPostExecute appends them, expands every group and closes the dialog. Unlike search, it
        // honours searchType and marks rows with hasCheckedList.
        new AsyncTask<Void, Void, Void>() {
            // Each call of searchContactsAsync creates a new task and therefore a new buffer, so
            // overlapping calls do not share their pending results.
            private final ArrayList<SearchContactBean> foundResults = new ArrayList<SearchContactBean>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Clearing and notifying first empties the list on screen while the dialog is up,
                // so old rows are not tappable during the query.
                searchResults.clear();
                resultAdapter.notifyDataSetChanged();
                // An empty text is passed. Because showLoading reuses a dialog that already
                // exists, the dialog keeps whatever text it was created with.
                showLoading("");
                if (noDataView != null) {
                    noDataView.setVisibility(View.GONE);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Results are gathered in foundResults here and handed to the adapter's list on
                // the UI thread in onPostExecute.
                foundResults.clear();
                if (!StringUtils.isEmpty(content)) {
                    //搜索患者库
                    if (searchType == 9 || searchType == 1 || searchType == 5) {
                        if (contactViewType == 5) {
                            searchPatients(content, "1", hasCheckedList);
                        } else {
                            searchPatients(content, "0", hasCheckedList);
                        }
                    }
                    // Search types 9, 2 and 6 include doctors. Type 6 queries searchAllDoctors,
                    // while types 9 and 2 query searchDoctors.
                    if (searchType == 9 || searchType == 2 || searchType == 6) {
                        SearchContactBean searchDoctorBean;
                        if (searchType == 6) {
                            searchDoctorBean = ChatDbUtils.searchAllDoctors(activity, BaseApplication.getSQLDatebase(activity), ownerId, content);
                        } else {
                            searchDoctorBean = ChatDbUtils.searchDoctors(activity, BaseApplication.getSQLDatebase(activity), ownerId, content);
                        }
                        SearchContactBean searchDoctor = new SearchContactBean();
                        if (searchDoctorBean != null) {
                            // Only the selection view types 2 and 5 mark doctors. A doctor whose
                            // tid is in hasInMemberList gets isExist, and one in hasCheckedList
                            // gets isChecked; both can be set at once, and each scan stops at its
                            // first match. Example: members [A] and checked [B] over results [A,
                            // B, C] give A exist, B checked and C neither.
                            if (contactViewType == 2 || contactViewType == 5) {
                                ArrayList<DoctorBean> docList = new ArrayList<>();
                                docList = searchDoctorBean.getDoctorList();
                                if (docList != null) {
                                    int docListSize = docList.size();
                                    for (int i = 0; i < docListSize; i++) {
                                        DoctorBean doctorBean = docList.get(i);
                                        if (doctorBean != null) {
                                            UserInfoDB userInfoDB = doctorBean.getUserInfoDB();
                                            if (userInfoDB != null) {
                                                String tid = userInfoDB.getTid();
                                                if (!StringUtils.isEmpty(tid)) {
                                                    if (hasInMemberList != null) {
                                                        int hasInList = hasInMemberList.size();
                                                        for (int j = 0; j < hasInList; j++) {
                                                            UserInfoDB hasUser = hasInMemberList.get(j);
                                                            if (hasUser != null) {
                                                                String hasTid = hasUser.getTid();
                                                                if (!StringUtils.isEmpty(hasTid) && tid.equals(hasTid)) {
                                                                    searchDoctorBean.getDoctorList().get(i).setIsExist(true); //设置已经加入的标识
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (hasCheckedList != null) {
                                                        int hasInList = hasCheckedList.size();
                                                        for (int j = 0; j < hasInList; j++) {
                                                            UserInfoDB hasUser = hasCheckedList.get(j);
                                                            if (hasUser != null) {
                                                                String hasTid = hasUser.getTid();
                                                                if (!StringUtils.isEmpty(hasTid) && tid.equals(hasTid)) {
                                                                    searchDoctorBean.getDoctorList().get(i).setIsChecked(true); //设置已选中的标识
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
                            // A non-null but empty doctor list still becomes a group, so its
                            // header can show with no rows under it.
                            if (searchDoctorBean != null) {
                                searchDoctorBean.setSearchType(2);
                                if (searchDoctorBean.getDoctorList() != null) {
                                    foundResults.add(searchDoctorBean);
                                }
                            }
                        }
                    }
                    //搜索群组
                    if (searchType == 9 || searchType == 3 || searchType == 5 || searchType == 6) {
                        if (contactViewType == 1 | contactViewType == 5) {
                            SearchContactBean searchTalkGroupBean = ChatDbUtils.searchTalkGroups(activity, BaseApplication.getSQLDatebase(activity), ownerId, content);
                            if (searchTalkGroupBean != null) {
                                searchTalkGroupBean.setSearchType(3);
                                ArrayList<TalkGroupBean> talkGroupBeanList = new ArrayList<TalkGroupBean>();
                                talkGroupBeanList = searchTalkGroupBean.getTalkGroupList();
                                if (talkGroupBeanList != null) {
                                    int talkGroupSize = talkGroupBeanList.size();
                                    for (int i = 0; i < talkGroupSize; i++) {
                                        UserGroupDB userGroupDB = talkGroupBeanList.get(i).getUserGroupDB();
                                        if (userGroupDB != null) {
                                            String groupId = userGroupDB.getTid();
                                            if (!StringUtils.isEmpty(groupId)) {
                                                // Group tids are matched against the tids of the
                                                // hasCheckedList entries. A match sets isChecked
                                                // only; isExist is never set for groups in this
                                                // method.
                                                if (hasCheckedList != null) {
                                                    int hasInList = hasCheckedList.size();
                                                    for (int j = 0; j < hasInList; j++) {
                                                        UserInfoDB hasUser = hasCheckedList.get(j);
                                                        if (hasUser != null) {
                                                            String hasTid = hasUser.getTid();
                                                            if (!StringUtils.isEmpty(hasTid) && groupId.equals(hasTid)) {
                                                                searchTalkGroupBean.getTalkGroupList().get(i).setIsChecked(true);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (searchTalkGroupBean.getTalkGroupList() != null) {
                                    foundResults.add(searchTalkGroupBean);
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Appended rather than assigned, so a patient group that the callback added
                // earlier stays in the list.
                searchResults.addAll(foundResults);
                resultAdapter.notifyDataSetChanged();
                resultView.setVisibility(View.VISIBLE);
                // Every group is expanded, including any patient group that is already present.
                for (int i = 0; i < searchResults.size(); i++) {
                    resultList.expandGroup(i);
                }
                // The dialog closes only after the list has been updated and expanded.
                hideLoading();
            }
        }.execute();
    }

    /**
     * Posts to the UI thread, so the method can be called from any thread. The dialog is created
     * once per show cycle, and a text passed while a dialog exists is ignored.
     */
    public void showLoading(final CharSequence text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
     * Also posted to the UI thread. Dismissing and nulling the dialog lets the next showLoading
     * build a fresh one. With no dialog showing, the call does nothing, which is the case when
     * loadServiceDoctors calls it.
     */
    public void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * 取消选择用户
     */
    public void uncheckUser(UserInfoDB userInfoDB) {
        // Walks every group and clears isChecked on each entry whose tid equals the user's tid,
        // notifying the adapter on each match. A null user, an empty tid or no match leaves every
        // flag unchanged.
        if (userInfoDB != null) {
            String userTid = userInfoDB.getTid();
            if (searchResults != null) {
                int size = searchResults.size();
                for (int i = 0; i < size; i++) {
                    SearchContactBean searchContactBean = searchResults.get(i);
                    if (searchContactBean != null) {
                        // In view type 5, groups other than talk groups are matched according to
                        // the owner's role, while talk-group groups are matched through their
                        // group list.
                        if (contactViewType == 5) {
                            // Results are read by search type, so the order in which the searches
                            // add their groups does not matter.
                            if (searchContactBean.getSearchType() != 3) {
                                // Role "1": patient entries are cleared first, then any talk-group
                                // list that the same bean carries, the latter only when the
                                // patient list is non-null.
                                if ("1".equals(userRole)) {
                                    ArrayList<PatientInfoBean> patientList = searchContactBean.getPatientGroupList();
                                    if (patientList != null) {
                                        for (int j = 0; j < patientList.size(); j++) {
                                            PatientInfoBean patientInfoBean = patientList.get(j);
                                            if (patientInfoBean != null) {
                                                UserInfoDB patientUserDB = patientInfoBean.getUserInfoDB();
                                                if (patientUserDB != null) {
                                                    String itemTid = patientUserDB.getTid();
                                                    if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                        searchResults.get(i).getPatientGroupList().get(j).setIsChecked(false);
                                                        resultAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                        ArrayList<TalkGroupBean> docList = searchContactBean.getTalkGroupList();
                                        if (docList != null) {
                                            for (int j = 0; j < docList.size(); j++) {
                                                TalkGroupBean item = docList.get(j);
                                                if (item != null) {
                                                    UserGroupDB userItem = item.getUserGroupDB();
                                                    if (userItem != null) {
                                                        String itemTid = userItem.getTid();
                                                        if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                            searchResults.get(i).getTalkGroupList().get(j).setIsChecked(false);
                                                            resultAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if ("0".equals(userRole)) {
                                    // Role "0" matches only doctor entries. Any other role, null
                                    // included, leaves the groups that are not talk groups
                                    // untouched.
                                    ArrayList<DoctorBean> docList = searchContactBean.getDoctorList();
                                    if (docList != null) {
                                        for (int j = 0; j < docList.size(); j++) {
                                            DoctorBean item = docList.get(j);
                                            if (item != null) {
                                                UserInfoDB userItem = item.getUserInfoDB();
                                                if (userItem != null) {
                                                    String itemTid = userItem.getTid();
                                                    if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                        searchResults.get(i).getDoctorList().get(j).setIsChecked(false);
                                                        resultAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (searchContactBean.getSearchType() == 3) {
                                // Talk-group groups are matched in view type 5 whatever the
                                // owner's role.
                                ArrayList<TalkGroupBean> docList = searchContactBean.getTalkGroupList();
                                if (docList != null) {
                                    for (int j = 0; j < docList.size(); j++) {
                                        TalkGroupBean item = docList.get(j);
                                        if (item != null) {
                                            UserGroupDB userItem = item.getUserGroupDB();
                                            if (userItem != null) {
                                                String itemTid = userItem.getTid();
                                                if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                    searchResults.get(i).getTalkGroupList().get(j).setIsChecked(false);
                                                    resultAdapter.notifyDataSetChanged();
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        } else {
                            // Other view types touch only patient (1) and doctor (2) groups;
                            // talk-group entries keep their flag.
                            if (searchContactBean.getSearchType() == 1) {
                                ArrayList<PatientInfoBean> patientList = searchContactBean.getPatientGroupList();
                                if (patientList != null) {
                                    for (int j = 0; j < patientList.size(); j++) {
                                        PatientInfoBean patientInfoBean = patientList.get(j);
                                        if (patientInfoBean != null) {
                                            UserInfoDB patientUserDB = patientInfoBean.getUserInfoDB();
                                            if (patientUserDB != null) {
                                                String itemTid = patientUserDB.getTid();
                                                if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                    searchResults.get(i).getPatientGroupList().get(j).setIsChecked(false);
                                                    resultAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (searchContactBean.getSearchType() == 2) {
                                ArrayList<DoctorBean> docList = searchContactBean.getDoctorList();
                                if (docList != null) {
                                    for (int j = 0; j < docList.size(); j++) {
                                        DoctorBean item = docList.get(j);
                                        if (item != null) {
                                            UserInfoDB userItem = item.getUserInfoDB();
                                            if (userItem != null) {
                                                String itemTid = userItem.getTid();
                                                if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                    searchResults.get(i).getDoctorList().get(j).setIsChecked(false);
                                                    resultAdapter.notifyDataSetChanged();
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
    }

    /**
     * 设置选择用户
     */
    public void checkUser(UserInfoDB userInfoDB) {
        // Mirror of uncheckUser that sets isChecked to true, using the same tid comparison.
        // isExist is not consulted, so an existing member can be flagged checked as well.
        if (userInfoDB != null) {
            String userTid = userInfoDB.getTid();
            if (searchResults != null) {
                int size = searchResults.size();
                for (int i = 0; i < size; i++) {
                    SearchContactBean searchContactBean = searchResults.get(i);
                    if (searchContactBean != null) {
                        if (contactViewType == 5) {
                            // View type 5: role "0" matches doctor entries and role "1" patient
                            // entries, while a null or empty role skips every group that is not a
                            // talk group.
                            if (searchContactBean.getSearchType() != 3) {
                                //患者
                                if (!StringUtils.isEmpty(userRole)) {
                                    if (userRole.equals(String.valueOf("0"))) {
                                        ArrayList<DoctorBean> docList = searchContactBean.getDoctorList();
                                        if (docList != null) {
                                            for (int j = 0; j < docList.size(); j++) {
                                                DoctorBean item = docList.get(j);
                                                if (item != null) {
                                                    UserInfoDB userItem = item.getUserInfoDB();
                                                    if (userItem != null) {
                                                        String itemTid = userItem.getTid();
                                                        if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                            searchResults.get(i).getDoctorList().get(j).setIsChecked(true);
                                                            resultAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        //医生
                                    } else if (userRole.equals(String.valueOf("1"))) {
                                        ArrayList<PatientInfoBean> patientList = searchContactBean.getPatientGroupList();
                                        if (patientList != null) {
                                            for (int j = 0; j < patientList.size(); j++) {
                                                PatientInfoBean patientInfoBean = patientList.get(j);
                                                if (patientInfoBean != null) {
                                                    UserInfoDB patientUserDB = patientInfoBean.getUserInfoDB();
                                                    if (patientUserDB != null) {
                                                        String itemTid = patientUserDB.getTid();
                                                        if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                            searchResults.get(i).getPatientGroupList().get(j).setIsChecked(true);
                                                            resultAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }
                                            // Role "1" also checks a talk-group list held on the
                                            // same bean. When the patient list is null, the else
                                            // branch below does the same for that talk-group list.
                                            ArrayList<TalkGroupBean> docList = searchContactBean.getTalkGroupList();
                                            if (docList != null) {
                                                for (int j = 0; j < docList.size(); j++) {
                                                    TalkGroupBean item = docList.get(j);
                                                    if (item != null) {
                                                        UserGroupDB userItem = item.getUserGroupDB();
                                                        if (userItem != null) {
                                                            String itemTid = userItem.getTid();
                                                            if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                                searchResults.get(i).getTalkGroupList().get(j).setIsChecked(true);
                                                                resultAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            ArrayList<TalkGroupBean> docList = searchContactBean.getTalkGroupList();
                                            if (docList != null) {
                                                for (int j = 0; j < docList.size(); j++) {
                                                    TalkGroupBean item = docList.get(j);
                                                    if (item != null) {
                                                        UserGroupDB userItem = item.getUserGroupDB();
                                                        if (userItem != null) {
                                                            String itemTid = userItem.getTid();
                                                            if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                                searchResults.get(i).getTalkGroupList().get(j).setIsChecked(true);
                                                                resultAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            } else if (searchContactBean.getSearchType() == 3) {
                                // Talk-group groups are matched in view type 5 whatever the
                                // owner's role.
                                ArrayList<TalkGroupBean> docList = searchContactBean.getTalkGroupList();
                                if (docList != null) {
                                    for (int j = 0; j < docList.size(); j++) {
                                        TalkGroupBean item = docList.get(j);
                                        if (item != null) {
                                            UserGroupDB userItem = item.getUserGroupDB();
                                            if (userItem != null) {
                                                String itemTid = userItem.getTid();
                                                if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                    searchResults.get(i).getTalkGroupList().get(j).setIsChecked(true);
                                                    resultAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Outside view type 5 only patient and doctor groups are matched, as
                            // in uncheckUser.
                            if (searchContactBean.getSearchType() == 1) {
                                ArrayList<PatientInfoBean> patientList = searchContactBean.getPatientGroupList();
                                if (patientList != null) {
                                    for (int j = 0; j < patientList.size(); j++) {
                                        PatientInfoBean patientInfoBean = patientList.get(j);
                                        if (patientInfoBean != null) {
                                            UserInfoDB patientUserDB = patientInfoBean.getUserInfoDB();
                                            if (patientUserDB != null) {
                                                String itemTid = patientUserDB.getTid();
                                                if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                    searchResults.get(i).getPatientGroupList().get(j).setIsChecked(true);
                                                    resultAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (searchContactBean.getSearchType() == 2) {
                                ArrayList<DoctorBean> docList = searchContactBean.getDoctorList();
                                if (docList != null) {
                                    for (int j = 0; j < docList.size(); j++) {
                                        DoctorBean item = docList.get(j);
                                        if (item != null) {
                                            UserInfoDB userItem = item.getUserInfoDB();
                                            if (userItem != null) {
                                                String itemTid = userItem.getTid();
                                                if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userTid) && itemTid.equals(userTid)) {
                                                    searchResults.get(i).getDoctorList().get(j).setIsChecked(true);
                                                    resultAdapter.notifyDataSetChanged();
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
    }

    /**
     * 打开联系人详情
     */
    private void openFriendDetail(String countryCode, String doctorPhone, final String bookTid) {
        // Only a result code of "0000" opens the detail screen, passing the fetched friend info
        // and the address-book tid. Other codes do nothing, and a failure shows its message as a
        // toast.
        BaseRequest<FriendInfoBean> callback = new BaseRequest<FriendInfoBean>(activity) {

            @Override
            public void onSuccess(ResultBaseBean<FriendInfoBean> result) {
                if (result != null) {
                    if (result.getCode().toString().trim().equals("0000")) {
                        FriendInfoBean friendInfo = result.getData();
                        DoctorBean doctorBean = new DoctorBean();
                        ActivityNavigator.openDrDetailedInfo(activity, 1, friendInfo, bookTid);

                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                T.showShort(activity, msg);
            }

        };

        // The lookup is keyed by country code and phone, not by tid, so a row whose user lacks
        // these values sends them as they are.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", ServiceApplyHelper.getToken());
        reqParms.put("countryCode", countryCode);
        reqParms.put("doctorPhone", doctorPhone);
        ApiRequest restRequest = new ApiRequest(
                "ucenter.doctor.doctorFindColleagueDetail", reqParms, callback);
        restRequest.send(activity);
    }

    /**
     * 加载服务医生信息列表
     */
    private void loadServiceDoctors() {
        // On success, serviceDoctors is replaced with the returned list, which may itself be null;
        // on failure the field keeps its previous value. hideLoading runs on both outcomes.
        BaseRequest<ServiceDoctorBean> callback = new BaseRequest<ServiceDoctorBean>(activity) {
            @Override
            public void onSuccess(ResultBaseBean<ServiceDoctorBean> result) {
                hideLoading();
                if (result != null) {
                    serviceDoctors = result.getDataList();
                }
            }
            @Override
            public void onFaild(String code, String msg) {
                hideLoading();
            }

        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", ServiceApplyHelper.getToken());
        ApiRequest restRequest = new ApiRequest("ucenter.addressBookList.getAllContactDoctorInService", reqParms, callback);
        restRequest.send(activity);
    }

    /**
     * 加载患者信息列表
     */
    public void loadProjectPatients() {
        // Stores the returned list in projectPatients on success. A failure is ignored and leaves
        // the field as it was.
        BaseRequest<ProjectUserInfoBean> callback = new BaseRequest<ProjectUserInfoBean>(activity) {
            @Override
            public void onSuccess(ResultBaseBean<ProjectUserInfoBean> result) {
                if (result != null) {
                    projectPatients = result.getDataList();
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
        ApiRequest restRequest = new ApiRequest("order.pjDrPtRlt.getDrPjPatientList", reqParms, callback);
        restRequest.send(activity, "URL_340");
    }

    /**
     * 搜索患者库
     */
    public void searchPatients(String searchValue, String filterExpired, final ArrayList<UserInfoDB> hasCheckedList) {
        // Each call takes the next sequence number, and the callback compares it with the counter,
        // so only the newest request's response is used. Example: a call for "a" gets seq 1 and a
        // call for "ab" gets seq 2; if "a" answers last, 1 != 2 and its response is dropped.
        final int seq = ++patientSearchSeq;
        BaseRequest<ProjectUserInfoBean> callback = new BaseRequest<ProjectUserInfoBean>(activity) {
            @Override
            public void onSuccess(ResultBaseBean<ProjectUserInfoBean> result) {
                // A null result or a stale sequence skips everything, including the visibility
                // updates.
                if (result != null && seq == patientSearchSeq) {
                    ArrayList<PatientInfoBean> patientListData = new ArrayList<PatientInfoBean>();
                    ArrayList<ProjectUserInfoBean> userInfoList = result.getDataList();
                    if (userInfoList != null) {
                        // Each non-null row becomes a PatientInfoBean with a fresh UserInfoDB.
                        // Role is set to "0", which getChildView's avatar code maps to the patient
                        // default image. Gender and age are converted to strings, and getChildView
                        // compares them with "0", "1" and "-1".
                        for (int i = 0; i < userInfoList.size(); i++) {
                            ProjectUserInfoBean infoBean = userInfoList.get(i);
                            if (infoBean != null) {
                                PatientInfoBean patientInfoBean = new PatientInfoBean();
                                patientInfoBean.setAddress_book_tid(infoBean.getAddressBookId());
                                patientInfoBean.setIllName(infoBean.getIllnessName());
                                UserInfoDB userInfoDB = new UserInfoDB();
                                userInfoDB.setBirthday(infoBean.getBirthday());
                                userInfoDB.setUser_role(String.valueOf("0"));//角色
                                userInfoDB.setGender(String.valueOf(infoBean.getGender()));
                                userInfoDB.setPhone(infoBean.getPhone());
                                userInfoDB.setAvatar(infoBean.getAvatar());
                                userInfoDB.setDisplay_name(infoBean.getPatientName());
                                userInfoDB.setAge(String.valueOf(infoBean.getAge()));
                                userInfoDB.setTid(infoBean.getTid());
                                patientInfoBean.setUserInfoDB(userInfoDB);
                                patientListData.add(patientInfoBean);
                            }
                        }
                    }
                    // An empty or all-null response adds no group and leaves the views as the
                    // calling search set them.
                    if (patientListData != null && patientListData.size() > 0) {
                        SearchContactBean searchPatient = new SearchContactBean();
                        searchPatient.setSearchType(1);
                        searchPatient.setPatientGroupList(patientListData);
                        if (searchPatient != null) {
                            // In selection view types 2 and 5, existing members get both isExist
                            // and isChecked, and entries in hasCheckedList get isChecked.
                            // getChildView tests isExist first, so an existing patient still shows
                            // the disabled icon.
                            if (contactViewType == 2 || contactViewType == 5) {
                                ArrayList<PatientInfoBean> patientList = searchPatient.getPatientGroupList();
                                if (patientList != null && patientList.size() > 0) {
                                    int patientSize = patientList.size();
                                    for (int i = 0; i < patientSize; i++) {
                                        PatientInfoBean patientInfoBean = patientList.get(i);
                                        if (patientInfoBean != null) {
                                            UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
                                            if (userInfoDB != null) {
                                                String tid = userInfoDB.getTid();
                                                if (!StringUtils.isEmpty(tid)) {
                                                    if (hasInMemberList != null) {
                                                        int memberSize = hasInMemberList.size();
                                                        for (int j = 0; j < memberSize; j++) {
                                                            UserInfoDB hasUser = hasInMemberList.get(j);
                                                            if (hasUser != null) {
                                                                String hasTid = hasUser.getTid();
                                                                if (!StringUtils.isEmpty(hasTid) && tid.equals(hasTid)) {
                                                                    searchPatient.getPatientGroupList().get(i).setIsExist(true);//设置是否存在
                                                                    searchPatient.getPatientGroupList().get(i).setIsChecked(true);
                                                                    break;
                                                                }

                                                            }
                                                        }
                                                    }
                                                    if (hasCheckedList != null) {
                                                        int memberSize = hasCheckedList.size();
                                                        for (int j = 0; j < memberSize; j++) {
                                                            UserInfoDB hasUser = hasCheckedList.get(j);
                                                            if (hasUser != null) {
                                                                String hasTid = hasUser.getTid();
                                                                if (!StringUtils.isEmpty(hasTid) && tid.equals(hasTid)) {
                                                                    searchPatient.getPatientGroupList().get(i).setIsChecked(true);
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
                            // Appended after whatever groups the local searches already added. The
                            // whole list is then re-expanded, the result view is forced visible
                            // and both hint views are hidden.
                            searchResults.add(searchPatient);
                            resultAdapter.notifyDataSetChanged();
                            resultView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < searchResults.size(); i++) {
                                resultList.expandGroup(i);
                            }
                            resultView.setVisibility(View.VISIBLE);
                            // nullResultView is read here without a check, so createNullView has
                            // to have run even when only searchContactsAsync is used.
                            nullResultView.setVisibility(View.GONE);
                            if (noDataView != null) {
                                noDataView.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // Failures surface as a toast, and the list is left as it is.
                T.showShort(activity, msg);
            }

        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", ServiceApplyHelper.getToken());
        reqParms.put("searchValue", searchValue);
        reqParms.put("filterExpired", filterExpired);
        ApiRequest restRequest = new ApiRequest("order.pjDrPtRlt.searchDrPatientList", reqParms, callback);
        restRequest.send(activity, "URL_340");
    }

    /**
     * Two-level list. Each group is a SearchContactBean whose search type picks the list that
     * supplies its children: patients, doctors or talk groups. All child rows share one layout,
     * which getChildView fills differently per type.
     */
    public class SearchResultAdapter extends BaseExpandableListAdapter {
        /**
         * The same list instance as searchResults, passed in from createResultView.
         */
        ArrayList<SearchContactBean> groups;

        public SearchResultAdapter(ArrayList<SearchContactBean> groups) {
            this.groups = groups;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * The doctor group reports the size of its own doctor list as its child count.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int childCount = 0;
            // Null beans and unknown search types report zero children.
            SearchContactBean groupBean = groups.get(groupPosition);
            if (groupBean != null) {
                int searchType = groupBean.getSearchType();
                if (searchType == 1) {
                    ArrayList<PatientInfoBean> userList = groupBean.getPatientGroupList();
                    if (userList != null) {
                        childCount = userList.size();
                    }
                } else if (searchType == 2) {
                    if (contactViewType == 5) {
                        childCount = groupBean.getDoctorList() != null ? groupBean.getDoctorList().size() : 0;
                    } else {
                        ArrayList<DoctorBean> doctorList = groupBean.getDoctorList();
                        if (doctorList != null) {
                            childCount = doctorList.size();
                        }
                    }
                } else if (searchType == 3) {
                    ArrayList<TalkGroupBean> talkGroupList = groupBean.getTalkGroupList();
                    if (talkGroupList != null) {
                        childCount = talkGroupList.size();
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
            // Returns null for every child. Rows read their data from the group bean by position,
            // so nothing here relies on getChild.
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so the list rebinds rows by
            // position after each change.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the recycled view's tag, creating and tagging a new one
            // on first use.
            GroupViewHolder groupHolder = null;
            if (convertView != null) {
                groupHolder = (GroupViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.groupitem_search_contact, null);
                groupHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupHolder);
            }
            // Position guard: a position outside the list returns the view unchanged.
            if (groups.size() > 0) {
                if (groupPosition <= groups.size() - 1) {
                    SearchContactBean groupBean = groups.get(groupPosition);
                    if (groupBean != null) {
                        int searchType = groupBean.getSearchType();
                        if (searchType == 1) {
                            // In view type 5 the patient header shows only for role "1" and the
                            // doctor header only for role "0". Groups of the other kind collapse
                            // their header, although getChildrenCount still counts their rows.
                            if (contactViewType == 5) {
                                if ("1".equals(userRole)) {
                                    if (groupBean.getPatientGroupList() != null) {
                                        groupHolder.groupLayout.setVisibility(View.VISIBLE);
                                        groupHolder.titleText.setText("患者");
                                    } else {
                                        groupHolder.groupLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    groupHolder.groupLayout.setVisibility(View.GONE);
                                }
                            } else {
                                if (groupBean.getPatientGroupList() != null) {
                                    groupHolder.groupLayout.setVisibility(View.VISIBLE);
                                    groupHolder.titleText.setText("患者");
                                } else {
                                    groupHolder.groupLayout.setVisibility(View.GONE);
                                }
                            }

                        } else if (searchType == 2) {
                            if (contactViewType == 5) {
                                if ("0".equals(userRole)) {
                                    if (groupBean.getDoctorList() != null) {
                                        groupHolder.groupLayout.setVisibility(View.VISIBLE);
                                        groupHolder.titleText.setText("医生");
                                    } else {
                                        groupHolder.groupLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    groupHolder.groupLayout.setVisibility(View.GONE);
                                }
                            } else {
                                if (groupBean.getDoctorList() != null) {
                                    groupHolder.groupLayout.setVisibility(View.VISIBLE);
                                    groupHolder.titleText.setText("医生");
                                } else {
                                    groupHolder.groupLayout.setVisibility(View.GONE);
                                }
                            }
                        } else if (searchType == 3) {
                            // Talk-group headers show whenever the list is non-null, in every view
                            // type.
                            if (groupBean.getTalkGroupList() != null) {
                                groupHolder.groupLayout.setVisibility(View.VISIBLE);
                                groupHolder.titleText.setText("讨论组");
                            } else {
                                groupHolder.groupLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Reuses the tagged holder. The resets below run on every bind because a recycled row
            // may still hold another contact's text, icon or visibility.
            ChildViewHolder holder = null;
            if (convertView != null) {
                holder = (ChildViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_doctor_message, null);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            }
            holder.nameText.setText("");
            holder.tagText.setVisibility(View.GONE);
            holder.tagText.setText("");
            holder.descText.setVisibility(View.INVISIBLE);
            holder.descText.setText("");
            holder.ageText.setVisibility(View.GONE);
            holder.ageText.setText("");
            holder.ageText.setCompoundDrawables(null, null, null, null);
            holder.timeText.setVisibility(View.GONE);
            holder.timeText.setText("");
            holder.msgCountText.setText("");
            holder.msgCountText.setVisibility(View.GONE);
            holder.fontView.setVisibility(View.VISIBLE);

            //---数据绑定----
            String name = "";
            if (groups.size() > 0) {
                SearchContactBean searchBean = null;

                // Only view type 5 guards the group position against the list size; other view
                // types index directly.
                if (contactViewType == 5) {
                    if (groupPosition < groups.size()) {
                        searchBean = groups.get(groupPosition);
                    }
                } else {
                    searchBean = groups.get(groupPosition);
                }
                if (searchBean != null) {
                    // Filled with the people whose avatars the row draws: one entry for a patient
                    // or doctor, or the group's members for a talk group.
                    ArrayList<GroupMemberBean> groupMemberList = null;
                    int searchType = searchBean.getSearchType();
                    if (searchType == 1) {
                        ArrayList<PatientInfoBean> patientList = searchBean.getPatientGroupList();
                        if (patientList != null) {
                            // Patient row, chosen by childPosition in the group's patient list.
                            final PatientInfoBean patientInfoBean = patientList.get(childPosition);
                            if (patientInfoBean != null) {
                                final UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
                                final String addressBookTid = patientInfoBean.getAddress_book_tid();
                                if (userInfoDB != null) {
                                    groupMemberList = new ArrayList<GroupMemberBean>();
                                    GroupMemberBean groupMemberBean = new GroupMemberBean();
                                    groupMemberBean.setUserInfoDB(userInfoDB);
                                    groupMemberList.add(groupMemberBean);
                                    name = userInfoDB.getDisplay_name();
                                }
                                // The check icon appears only in selection view types 2 and 5.
                                // isExist wins over isChecked when the icon is chosen.
                                final boolean isCheck = patientInfoBean.isChecked();
                                boolean isExist = patientInfoBean.isExist();
                                if (contactViewType == 2 | contactViewType == 5) {
                                    holder.checkStateImage.setVisibility(View.VISIBLE);
                                    if (isExist) {
                                        holder.checkStateImage.setBackgroundResource(R.drawable.ic_checked_disable);
                                        holder.fontView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                                    } else if (isCheck) {
                                        holder.checkStateImage.setBackgroundResource(R.drawable.ic_member_checked);
                                    } else {
                                        holder.checkStateImage.setBackgroundResource(R.drawable.ic_member_unchecked);
                                    }
                                }
                                /**
                                 * 显示病种信息
                                 */
                                ArrayList<PatientIllDB> illList = patientInfoBean.getPatientIllList();
                                // Joins the non-empty illness names with 、 and shows the text only
                                // when something was joined.
                                if (illList != null) {
                                    StringBuffer sb = new StringBuffer();
                                    int illSize = illList.size();
                                    for (int m = 0; m < illSize; m++) {
                                        PatientIllDB illDB = illList.get(m);
                                        if (illDB != null) {
                                            String illName = illDB.getIll_name();
                                            if (!StringUtils.isEmpty(illName)) {
                                                sb.append(illName);
                                                if (m != (illSize - 1)) {
                                                    sb.append("、");
                                                }
                                            }
                                        }
                                    }
                                    if (sb.length() > 0) {
                                        holder.descText.setVisibility(View.VISIBLE);
                                        holder.descText.setText(sb.toString());
                                    }
                                }
                                // A non-empty single illness name from the search response
                                // replaces the joined text.
                                String illName = patientInfoBean.getIllName();
                                if (!StringUtils.isEmpty(illName)) {
                                    holder.descText.setVisibility(View.VISIBLE);
                                    holder.descText.setText(illName);
                                }
                                // Gender "0" puts the female icon and "1" the male icon beside the
                                // age text. Other values add no icon, and the text stays hidden
                                // unless an age follows.
                                String gender = userInfoDB.getGender();
                                if (gender.equals(String.valueOf(0))) {
                                    holder.ageText.setVisibility(View.VISIBLE);
                                    Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_female);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    holder.ageText.setCompoundDrawables(drawable, null, null, null);
                                } else if (gender.equals(String.valueOf(1))) {
                                    holder.ageText.setVisibility(View.VISIBLE);
                                    Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_male);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    holder.ageText.setCompoundDrawables(drawable, null, null, null);
                                }
                                // Empty age and "-1" count as unknown and show nothing. For
                                // example, "42" is shown as 42岁.
                                String age = userInfoDB.getAge();
                                if (!StringUtils.isEmpty(age) && !"-1".equals(age)) {
                                    holder.ageText.setVisibility(View.VISIBLE);
                                    holder.ageText.setText(age + "岁");
                                }
                                final SearchContactBean finalSearchBean = searchBean;
                                // In selection view types the tap flips the flag read at click
                                // time, so repeated taps alternate; existing members ignore taps.
                                // Other view types open the patient detail with the address-book
                                // tid, tid and display name.
                                holder.fontView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (contactViewType == 2 || contactViewType == 5) {
                                            boolean isCheck = patientInfoBean.isChecked();
                                            boolean isExist = patientInfoBean.isExist();
                                            if (!isExist) {
                                                // Writes through the group's list at childPosition,
                                                // the same object that was captured as
                                                // patientInfoBean.
                                                finalSearchBean.getPatientGroupList().get(childPosition).setIsChecked(!isCheck);
                                                notifyDataSetChanged();
                                                ArrayList<UserInfoDB> userList = new ArrayList<UserInfoDB>();
                                                userList.add(finalSearchBean.getPatientGroupList().get(childPosition).getUserInfoDB());
                                                if (selectListener != null) {
                                                    if (isCheck) {
                                                        // isCheck is the state before the tap: a row that
                                                        // was checked reports deselection and an unchecked
                                                        // one reports selection, both with type code 2.
                                                        selectListener.onDeselected(userList, 2);
                                                    } else {
                                                        selectListener.onSelected(userList, 2);
                                                    }
                                                }
                                                if (forwardListener != null) {
                                                    // Entries with an empty tid are left out; if none
                                                    // remain, the forward listener is not called.
                                                    ArrayList<MemberBean> memberList = new ArrayList<MemberBean>();
                                                    for (int k = 0; k < userList.size(); k++) {
                                                        if (!StringUtils.isEmpty(userList.get(k).getTid())) {
                                                            MemberBean memberBean = new MemberBean();
                                                            if (memberBean != null) {
                                                                memberBean.setUserInfoDB(userList.get(k));
                                                            }
                                                            memberList.add(memberBean);
                                                        }
                                                    }
                                                    if (memberList.size() > 0) {
                                                        if (isCheck) {
                                                            forwardListener.onDeselected(memberList, 1);
                                                        } else {
                                                            forwardListener.onSelected(memberList, 1);
                                                        }
                                                    }
                                                }
                                            }

                                        } else {
                                            String tid = userInfoDB.getTid();
                                            String displayName = userInfoDB.getDisplay_name();
                                            ActivityNavigator.openPatientDetail(activity, addressBookTid, tid, displayName);
                                        }
                                    }
                                });
                            }

                        }
                    } else if (searchType == 2) {
                        // Doctor row. Which entry is bound depends on the view type and, in view
                        // type 5, on the owner's role.
                        ArrayList<DoctorBean> doctorList = searchBean.getDoctorList();
                        DoctorBean doctorBean = null;
                        if (contactViewType == 5) {
                            if ("0".equals(userRole)) {
                                // In view type 5 with role "0", the doctor shown is the
                                // doctorList entry at childPosition, when its tid matches a
                                // service doctor.
                                if (serviceDoctors != null && serviceDoctors.size() > 0) {
                                    for (int j = 0; j < serviceDoctors.size(); j++) {
                                        if (!StringUtils.isEmpty(serviceDoctors.get(j).getTid())) {
                                            for (int k = 0; k < doctorList.size(); k++) {
                                                UserInfoDB userInfoDB = doctorList.get(k).getUserInfoDB();
                                                if (userInfoDB != null) {
                                                    String tid = userInfoDB.getTid();
                                                    if (k == childPosition && serviceDoctors.get(j).getTid().equals(tid)) {
                                                        doctorBean = doctorList.get(k);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For any other role in view type 5, the row body is hidden and no
                                // doctor is bound.
                                holder.fontView.setVisibility(View.GONE);
                            }
                        } else {
                            // Other view types bind the entry at childPosition directly.
                            doctorBean = doctorList.get(childPosition);
                        }
                        // doctorBean stays null when no service doctor matches the row; the row
                        // then keeps only the reset fields.
                        if (doctorBean != null) {
                            UserInfoDB userInfoDB = doctorBean.getUserInfoDB();
                            if (userInfoDB != null) {
                                groupMemberList = new ArrayList<GroupMemberBean>();
                                GroupMemberBean groupMemberBean = new GroupMemberBean();
                                groupMemberBean.setUserInfoDB(userInfoDB);
                                groupMemberList.add(groupMemberBean);
                                name = userInfoDB.getDisplay_name();
                            }
                            final boolean isChecked = doctorBean.isChecked();
                            boolean isExist = doctorBean.isExist();

                            //设置选择状态
                            if (contactViewType == 2 | contactViewType == 5) {
                                holder.checkStateImage.setVisibility(View.VISIBLE);
                                if (isExist) {
                                    holder.checkStateImage.setBackgroundResource(R.drawable.ic_checked_disable);
                                } else if (isChecked) {
                                    holder.checkStateImage.setBackgroundResource(R.drawable.ic_member_checked);
                                } else {
                                    holder.checkStateImage.setBackgroundResource(R.drawable.ic_member_unchecked);
                                }
                            }
                            final DoctorBean finalDoctorBean = doctorBean;
                            final SearchContactBean finalSearchBean = searchBean;
                            holder.fontView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Only doctors can select rows or open a colleague's details;
                                    // other users open the doctor detail screen by tid. In
                                    // selection mode, existing members ignore taps.
                                    if (ServiceApplyHelper.isDoctor()) {
                                        if (contactViewType == 2 || contactViewType == 5) {
                                            if (finalDoctorBean != null) {
                                                boolean isChecked = finalDoctorBean.isChecked();
                                                boolean isExist = finalDoctorBean.isExist();
                                                UserInfoDB userInfoDB = finalDoctorBean.getUserInfoDB();
                                                String tid = userInfoDB.getTid();
                                                ArrayList<UserInfoDB> userList = new ArrayList<UserInfoDB>();
                                                if (!isExist) {
                                                    // View type 5 flips every doctor in this group with
                                                    // the tapped tid, all to the same new value, and
                                                    // reports each one. The one-doctor groups that
                                                    // search builds make that a single entry.
                                                    if (contactViewType == 5) {
                                                        for (int k = 0; k < finalSearchBean.getDoctorList().size(); k++) {
                                                            if (!StringUtils.isEmpty(tid)) {
                                                                UserInfoDB userDoctorInfo = finalSearchBean.getDoctorList().get(k).getUserInfoDB();
                                                                if (userDoctorInfo != null) {
                                                                    if (tid.equals(userDoctorInfo.getTid())) {
                                                                        finalSearchBean.getDoctorList().get(k).setIsChecked(!isChecked);
                                                                        notifyDataSetChanged();
                                                                        // doctorList is the list returned by getDoctorList
                                                                        // for this bind, so index k refers to the same entry
                                                                        // that was just flipped.
                                                                        userList.add(doctorList.get(k).getUserInfoDB());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        finalSearchBean.getDoctorList().get(childPosition).setIsChecked(!isChecked);
                                                        notifyDataSetChanged();
                                                        userList.add(doctorList.get(childPosition).getUserInfoDB());
                                                    }
                                                    // isChecked is the state before the tap. The select
                                                    // listener gets type code 2 and the forward listener
                                                    // type code 1, as with patients.
                                                    if (selectListener != null) {
                                                        if (isChecked) {
                                                            selectListener.onDeselected(userList, 2);
                                                        } else {
                                                            selectListener.onSelected(userList, 2);
                                                        }
                                                    }
                                                    if (forwardListener != null) {
                                                        ArrayList<MemberBean> memberList = new ArrayList<MemberBean>();
                                                        for (int k = 0; k < userList.size(); k++) {
                                                            if (!StringUtils.isEmpty(userList.get(k).getTid())) {
                                                                MemberBean memberBean = new MemberBean();
                                                                if (memberBean != null) {
                                                                    memberBean.setUserInfoDB(userList.get(k));
                                                                }
                                                                memberList.add(memberBean);
                                                            }
                                                        }
                                                        if (memberList.size() > 0) {
                                                            if (isChecked) {
                                                                forwardListener.onDeselected(memberList, 1);
                                                            } else {
                                                                forwardListener.onSelected(memberList, 1);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // Outside selection mode a doctor opens the colleague
                                            // detail, which is fetched by country code and phone.
                                            UserInfoDB userInfoBean = finalDoctorBean.getUserInfoDB();
                                            String addressBookTid = finalDoctorBean.getAddress_book_tid();
                                            /**
                                             * 打开联系人详情
                                             */
                                            openFriendDetail(userInfoBean.getCountry_code(), userInfoBean.getPhone(), addressBookTid);
                                        }
                                    } else {
                                        UserInfoDB userInfoBean = finalDoctorBean.getUserInfoDB();
                                        /**
                                         * 显示用户信息
                                         */
                                        ActivityNavigator.openDoctorDetail(activity, userInfoBean.getTid());
                                    }
                                }
                            });
                        }
                    } else if (searchType == 3) {
                        ArrayList<TalkGroupBean> talkGroupList = searchBean.getTalkGroupList();
                        // Talk-group row, taken from the group list at childPosition.
                        final TalkGroupBean talkGroupBean = talkGroupList.get(childPosition);
                        if (talkGroupBean != null) {
                            groupMemberList = talkGroupBean.getGroupMemberList();
                            UserGroupDB groupDB = talkGroupBean.getUserGroupDB();
                            String creator = "";
                            if (groupDB != null) {
                                creator = groupDB.getCreator();
                                name = groupDB.getGroup_name();
                            }
                            //---群主排到第一个--
                            if (groupMemberList != null) {
                                // Moves the creator to the front of the member list. This changes
                                // the bean's own list, so later binds find the creator already
                                // first. A creator missing from the list leaves the order
                                // unchanged.
                                int listSize = groupMemberList.size();
                                for (int m = 0; m < listSize; m++) {
                                    GroupMemberBean memberBean = groupMemberList.get(m);
                                    if (memberBean != null) {
                                        UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                                        if (userInfoDB != null) {
                                            String tid = userInfoDB.getTid();
                                            if (!StringUtils.isEmpty(creator) && creator.equals(tid)) {
                                                groupMemberList.remove(m);
                                                groupMemberList.add(0, memberBean);
                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                            /**
                             * 显示标签信息
                             */
                            CommonTagDB tagDB = talkGroupBean.getCommonTagDB();
                            // In view type 5 the tag name goes into the age text and the bottom
                            // layout is hidden. In other view types it shows in the tag text under
                            // a visible bottom layout.
                            if (tagDB != null) {
                                String tagName = tagDB.getTag_name();
                                if (!StringUtils.isEmpty(tagName)) {

                                    if (contactViewType == 5) {
                                        holder.bottomLayout.setVisibility(View.GONE);
                                        holder.ageText.setText(tagName);
                                    } else {
                                        holder.bottomLayout.setVisibility(View.VISIBLE);
                                        holder.tagText.setVisibility(View.VISIBLE);
                                        holder.tagText.setText(tagName);
                                    }
                                }
                            }
                            // Captured at bind time. The notifyDataSetChanged at the end of the
                            // click rebinds the row, so the next tap sees the new value.
                            final boolean isChecked = talkGroupBean.getIsChecked();
                            // Only view type 5 shows a check icon on group rows.
                            if (contactViewType == 5) {
                                holder.checkStateImage.setVisibility(View.VISIBLE);
                                if (isChecked) {
                                    holder.checkStateImage.setBackgroundResource(R.drawable.ic_member_checked);
                                } else {
                                    holder.checkStateImage.setBackgroundResource(R.drawable.ic_member_unchecked);
                                }
                            }
                            final SearchContactBean finalSearchBean = searchBean;
                            holder.fontView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // View type 5 toggles the group's flag; both branches write
                                    // the negation of the captured state. Other view types open
                                    // the group chat.
                                    if (contactViewType == 5) {
                                        if (talkGroupBean != null) {
                                            if (!isChecked) {
                                                finalSearchBean.getTalkGroupList().get(childPosition).setIsChecked(!isChecked ? true : false);
                                            } else {
                                                finalSearchBean.getTalkGroupList().get(childPosition).setIsChecked(!isChecked ? true : false);
                                            }
                                            // The forward list gets one MemberBean carrying the
                                            // tapped TalkGroupBean for each group in this list
                                            // that has the same tid, for example exactly one when
                                            // tids are unique.
                                            if (forwardListener != null) {
                                                ArrayList<MemberBean> memberList = new ArrayList<MemberBean>();
                                                for (int k = 0; k < talkGroupList.size(); k++) {
                                                    UserGroupDB userGroupDB = talkGroupList.get(k).getUserGroupDB();
                                                    if (userGroupDB != null) {
                                                        if (!StringUtils.isEmpty(userGroupDB.getTid())) {
                                                            UserGroupDB userGroup = talkGroupBean.getUserGroupDB();
                                                            if (userGroup != null) {
                                                                String groupId = userGroup.getTid();
                                                                if (!StringUtils.isEmpty(userGroupDB.getTid()) && !StringUtils.isEmpty(groupId) && userGroupDB.getTid().equals(groupId)) {
                                                                    MemberBean memberBean = new MemberBean();
                                                                    memberBean.setTalkGroupBean(talkGroupBean);
                                                                    memberList.add(memberBean);
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                                if (memberList.size() > 0) {
                                                    // The captured state before the tap decides the
                                                    // direction: a checked group reports deselection.
                                                    if (isChecked) {
                                                        forwardListener.onDeselected(memberList, 1);
                                                    } else {
                                                        forwardListener.onSelected(memberList, 1);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        ActivityNavigator.openChatWithGroup(activity, talkGroupBean);
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    if (!StringUtils.isEmpty(name)) {
                        holder.nameText.setText(name);
                    } else {
                        holder.nameText.setText("");
                    }

                    // All nine avatar slots are hidden first, and only the slots picked by the
                    // head order table are shown again.
                    int length = holder.headImages.length;
                    for (int k = 0; k < length; k++) {
                        holder.headImages[k].setVisibility(View.GONE);
                    }
                    // Avatar size depends on member count against a 50 dp total: one member fills
                    // it, two to four get half each, and five or more get a third each. For
                    // example, if totalSize is 150 px, three members get 75 px each and six
                    // members get 50 px each. The radius is 3 dp, or 2 dp from five members up.
                    if (groupMemberList != null) {
                        int listSize = groupMemberList.size();
                        int dpRadius = 3;
                        int totalSize = DensityUtils.dp2px(activity, 50);
                        //间隙
                        int gap = DensityUtils.dp2px(activity, 3);
                        /**
                         * 宽高
                         */
                        float width = 0, height = 0;
                        // 判断数量情况，重新去计算头像的宽和高
                        if (listSize == 1) {
                            width = totalSize;
                            height = totalSize;
                            dpRadius = 3;
                        } else if (listSize <= 4) {
                            width = totalSize * 0.5f;
                            height = width;
                            dpRadius = 3;
                        } else {
                            // Integer division happens before conversion to float; for example,
                            // 100 px gives 33, not 33.33.
                            width = (totalSize) / 3;
                            height = width;
                            dpRadius = 2;
                        }
                        // 圆角也需要去重新设置
                        int realPx = DensityUtils.dp2px(activity, dpRadius);
                        // The row index is the member count, clamped between 1 and the number of
                        // rows in HeadOrderTable.orders, minus one.
                        int headOrderLength = HeadOrderTable.orders.length;
                        int headOrderMember = (listSize <= 0) ? 1 : listSize;
                        if (headOrderMember > headOrderLength) {
                            headOrderMember = headOrderLength;
                        }
                        int[] headOrder = HeadOrderTable.orders[headOrderMember - 1];
                        // Members beyond the ninth slot are not drawn.
                        for (int k = 0; k < listSize; k++) {
                            if (k >= length) {
                                break;
                            }
                            // Table values are used as 1-based slot numbers into headImages, hence
                            // the minus one.
                            int realPos = headOrder[k] - 1;
                            holder.headImages[realPos].setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.headImages[realPos].getLayoutParams();
                            params.width = (int) width;
                            params.height = (int) height;
                            holder.headImages[realPos].setLayoutParams(params);
                            holder.headImages[realPos].setCornerRadiiDP(realPx, realPx, realPx, realPx);
                            GroupMemberBean memberBean = groupMemberList.get(k);
                            if (memberBean != null) {
                                UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                                if (userInfoDB != null) {
                                    String avatar = userInfoDB.getAvatar();
                                    String formatUrl = "";
                                    //格式化头像url地址
                                    if (!StringUtils.isEmpty(avatar)) {
                                        formatUrl = ImageUrlResolver.resolveImageUrlWithToken(activity,
                                                avatar, token);
                                        L.i("format:" + formatUrl);
                                    }
                                    // Role "0" gets the patient drawable, while role "1" and any
                                    // other role get the doctor drawable. This local userRole
                                    // shadows the field of the same name.
                                    String userRole = userInfoDB.getUser_role();
                                    if (userRole.equals(String.valueOf(1))) {
                                        ImageLoader.getInstance().displayImage(
                                                formatUrl,
                                                holder.headImages[realPos],
                                                ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_doctor));
                                    } else if (userRole.equals(String.valueOf(0))) {
                                        ImageLoader.getInstance().displayImage(
                                                formatUrl,
                                                holder.headImages[realPos],
                                                ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_patient));
                                    } else {
                                        ImageLoader.getInstance().displayImage(
                                                formatUrl,
                                                holder.headImages[realPos],
                                                ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_doctor));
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
            // Children are not selectable; taps are handled by the click listener on each row's
            // front view instead.
            return false;
        }

        /**
         * Caches a child row's views once per inflated layout. headImages keeps the nine avatar
         * slots in ivHead1 to ivHead9 order, and the head order table indexes them in that order.
         */
        class ChildViewHolder {
            private View rootView;
            private TextView nameText;
            private TextView tagText;
            TextView descText;
            private TextView ageText;
            TextView timeText;
            private ImageView checkStateImage;
            TextView msgCountText;
            View dividerLine;
            //---头像布局---
            public SelectableRoundedImageView[] headImages;//九个头像
            private View fontView;
            private View parentView;
            /**
             * 底部布局
             */
            private LinearLayout bottomLayout;

            public ChildViewHolder(View view) {
                rootView = view;
                nameText = (TextView) view.findViewById(R.id.tvName);
                tagText = (TextView) view.findViewById(R.id.tvTag);
                descText = (TextView) view.findViewById(R.id.tvDes);
                ageText = (TextView) view.findViewById(R.id.tvAge);
                timeText = (TextView) view.findViewById(R.id.tvTime);
                checkStateImage = (ImageView) view.findViewById(R.id.ivCheckState);
                msgCountText = (TextView) view.findViewById(R.id.tvMsgCount);
                dividerLine = view.findViewById(R.id.vLine);
                fontView = view.findViewById(R.id.llFontView);
                parentView = view.findViewById(R.id.llParent);
                bottomLayout = (LinearLayout) view.findViewById(R.id.llBottom);
                headImages = new SelectableRoundedImageView[]{(SelectableRoundedImageView) view.findViewById(R.id.ivHead1),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead2),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead3),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead4),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead5),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead6),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead7),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead8),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead9),};
            }
        }

        /**
         * Holds a group row's header container and its title, which getGroupView shows or hides
         * per group.
         */
        class GroupViewHolder {
            private LinearLayout groupLayout;
            private TextView titleText;

            public GroupViewHolder(View view) {
                groupLayout = (LinearLayout) view.findViewById(R.id.llGroup);
                titleText = (TextView) view.findViewById(R.id.tvName);
            }
        }
    }
}
