/*
 * Shows a doctor's patients as an expandable list with one group per project, and in some modes
 * lets the user pick patients. The project list request fills projectList with empty groups and
 * starts one patient request per group; each patient response fills its group by index and
 * refreshes the adapter. projectList is the same list object the adapter reads as groups, so every
 * change to it must be followed by notifyDataSetChanged. viewType chooses the behaviour: 1 opens
 * chat or detail screens and reloads on a broadcast, 2 and 3 show checkboxes whose changes go to
 * the select listeners, and 4 opens a patient history. Callers can keep the check marks in step
 * from outside through checkMember and uncheckMember, and in viewType 1 must unregister the
 * broadcast receiver when done.
 */
package com.zalsabex.askdr.common.activity.contacts.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.PatientGroupBean;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.project.ProjectPatientBean;
import com.zalsabex.askdr.common.bean.project.ProjectUserInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.dialog.GuideDialog;
import com.zalsabex.askdr.common.dialog.PatientChildMenuDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.ForwardSelectListener;
import com.zalsabex.askdr.common.listener.SelectStateListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.PatientIllDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientSelectView
  extends LinearLayout
  implements View.OnClickListener
{
  /**
   * Used to inflate layouts, register the receiver, show toasts and dialogs, and start every
   * screen opened from a row.
   */
  private Activity context;
  private String contactId;
  private View rootView;
  private ExpandableListView listView;
  /**
   * The adapter holds a reference to projectList itself rather than a copy, so clearing or adding
   * here changes what the list shows on its next refresh.
   */
  private PatientGroupAdapter adapter;
  private ArrayList<PatientGroupBean> projectList;
  private UserInfoBean userInfo;
  /**
   * Mode switch read throughout: 1 browse and navigate, 2 select with existing members locked, 3
   * select without the ungrouped project, 4 open the patient history; other values show rows that
   * do nothing on click.
   */
  private int viewType = 1;
  private SelectStateListener selectStateListener;
  private ForwardSelectListener forwardSelectListener;
  /**
   * Display options with the default patient drawable, reused for every avatar in getChildView.
   */
  private DisplayImageOptions avatarOptions;
  /**
   * Only changes layout: when true, the ungrouped group header hides its top spacer.
   */
  private boolean isForward;
  /**
   * Used only to resolve avatar URLs; both requests read their own token from ServiceApplyHelper.
   */
  private String token;
  /**
   * Handed to the history screen when a row is clicked in viewType 4.
   */
  private String groupId;
  private LinearLayout noDataLayout;
  /**
   * Created and registered only when viewType is 1; release sets it back to null.
   */
  private UpdateReceiver receiver;
  /** Project tid and position of the group whose patient was last opened with viewType 1. */
  private String selectedProjectTid;
  /**
   * Kept as an Integer so null can mean no patient opened yet, which reloadSelection checks.
   */
  private Integer selectedGroupPos;


  /**
   * Refetches the whole list whenever the patient-list update broadcast arrives, so other screens
   * can make this view refresh.
   */
  private class UpdateReceiver
    extends BroadcastReceiver
  {
    private UpdateReceiver() {}


    /**
     * Actions other than the update broadcast are ignored; loadData clears and rebuilds every
     * group.
     */
    public void onReceive(Context receiverContext, Intent intent)
    {
      String action = intent.getAction();
      if ("BROAD_CASE_UPDATE_PATIENT_LIST".equals(action)){
        loadData();
      }
    }
  }


  /**
   * Patients already in the target set; read only in viewType 2 to lock them as existing and
   * checked. May be null, which skips the marking.
   */
  private ArrayList<UserInfoDB> hasMembers;
  
  
  public String getGroupID(){
	  return groupId;
  }
  
  public void setGroupID(String groupID){
	  this.groupId = groupID;
  }
  
  /**
   * Must run before loadData, because the request callbacks use listView, adapter and
   * noDataLayout. The layout is inflated without a parent and then added, so it becomes this
   * LinearLayout's only child.
   */
  private void initView()
  {
    projectList = new ArrayList<PatientGroupBean>();
    rootView = inflate(context, R.layout.view_patient, null);
    noDataLayout = (LinearLayout)rootView.findViewById(R.id.llNoPatientData);
    listView = ((ExpandableListView)rootView.findViewById(R.id.lvPatient));
    adapter = new PatientGroupAdapter(projectList);
    listView.setAdapter(adapter);
    addView(rootView);
  }
  
  /**
   * Does nothing when GuideDialog reports the guide as already shown, so it shows at most once
   * while that flag stays set.
   */
  public void showGuide()
  {
    if (context != null) {
      boolean isShow = GuideDialog.isGuideShown(context, 5);
      if (!isShow)
      {
        GuideDialog gideDialog = new GuideDialog(context, 5);
        gideDialog.show();
      }
    }
  }
  
  /**
   * Single entry point for a full reload, used by the constructor and the update receiver.
   */
  public void loadData()
  {
    getDrPtSvrListRequest();
  }
  
  /**
   * Fetches the projects, turns each one into an empty group tagged with the project tid and name,
   * then calls loadPatients for each kept group so patients arrive group by group. A later call
   * replaces all groups because onSuccess clears projectList first.
   */
  public void getDrPtSvrListRequest()
  {
    BaseRequest<ProjectPatientBean> req = new BaseRequest<ProjectPatientBean>(context)
    {
      public void onSuccess(ResultBaseBean<ProjectPatientBean> result)
      {
        // Cleared before the null check, so a null result empties the list and shows the no-data
        // layout.
        projectList.clear();
        if (result != null)
        {
          ArrayList<ProjectPatientBean> dataList = result.getDataList();
          if ((dataList != null) && (dataList.size() > 0))
          {
            for (int i = 0; i < dataList.size(); i++)
            {
              ProjectPatientBean projectPatientBean = dataList.get(i);
              String commTagTid = projectPatientBean.getFkCommonProjectTid();
              String commTagName = projectPatientBean.getProjectName();
              // A CommonTagDB is built here only to carry the tid and name that the adapter and
              // the click handlers read back.
              PatientGroupBean patientGroupBean = new PatientGroupBean();
              CommonTagDB commonTagDB = new CommonTagDB();
              commonTagDB.setTid(commTagTid);
              commonTagDB.setTag_name(commTagName);
              patientGroupBean.setCommonTagDB(commonTagDB);
              // Starts empty so getChildrenCount reports 0 and the header shows a count of 0 until
              // this group's patient response arrives.
              patientGroupBean.setUserInfoList(new ArrayList<PatientInfoBean>());
              // view type 3 leaves out the ungrouped project
              if ((PatientSelectView.this.viewType != 3) || StringUtils.isEmpty(commTagTid)
                  || !AppConstants.ungroupedTid.equals(commTagTid))
              {
                PatientSelectView.this.projectList.add(patientGroupBean);
                // Refreshed before the patient request goes out, so the new group is drawn at once
                // and listView has it before expandGroup is called.
                adapter.notifyDataSetChanged();
                // the group's index in projectList (a project skipped above has none)
                loadPatients(projectList.size() - 1, commTagTid);
                // Runs once per kept project but always targets group 0, so only the first group
                // opens automatically.
                if (projectList.size() > 0)
                  listView.expandGroup(0);
              }
            }
          }
        }
        // Example: with two projects in viewType 3 where one is the ungrouped project, one group
        // is kept and the list shows; with none kept the no-data layout shows instead.
        if (PatientSelectView.this.projectList.size() > 0)
        {
          listView.setVisibility(VISIBLE);
          noDataLayout.setVisibility(GONE);
        }
        else {
          listView.setVisibility(GONE);
          noDataLayout.setVisibility(VISIBLE);
        }
      }
      
      // Only shows the server message; groups already shown stay as they were.
      public void onFaild(String code, String msg)
      {
        T.showShort(PatientSelectView.this.context, msg);
      }
    };
    
    req.isListData();
    HashMap<String, String> params = new HashMap<String, String>();
    // Every request sends the current login token from ServiceApplyHelper under the key "token".
    params.put("token", ServiceApplyHelper.getToken());
    new ApiRequest("order.pjDrPtRlt.getDrPtSvrList", params, req).send(context, "URL_340");
  }
  
  /**
   * Fetches the patients of one project and stores them in projectList at position. Each non-null
   * server entry becomes a PatientInfoBean wrapping a freshly built UserInfoDB, so the adapter and
   * click handlers read only these copied fields. In viewType 2 it then marks patients already in
   * hasMembers.
   */
  public void loadPatients(final int position, String fkCommonProjectTid)
  {
    BaseRequest<ProjectUserInfoBean> req = new BaseRequest<ProjectUserInfoBean>(context)
    {
    	
      public void onSuccess(ResultBaseBean<ProjectUserInfoBean> resultBaseBean)
      {
        // A null result leaves the group with its empty list and does not refresh the adapter.
        if (resultBaseBean == null) {
          return;
        }
        ArrayList<PatientInfoBean> arrayList = new ArrayList<PatientInfoBean>();
        ArrayList<ProjectUserInfoBean> projectUserInfoList = resultBaseBean.getDataList();
        if (projectUserInfoList != null)
        {
          int i = 0;
          // Null entries are skipped, so a group can hold fewer patients than the server listed.
          for (;;){            
        	if (i >= projectUserInfoList.size()) {
                break;
              }
              ProjectUserInfoBean projectUserInfo = projectUserInfoList.get(i);
              if (projectUserInfo != null)
              {
                PatientInfoBean patientInfoBean = new PatientInfoBean();
                patientInfoBean.setAddress_book_tid(projectUserInfo.getAddressBookId());
                patientInfoBean.setIllName(projectUserInfo.getIllnessName());
                UserInfoDB userInfoDB = new UserInfoDB();
                userInfoDB.setBirthday(projectUserInfo.getBirthday());
                // Every patient built here gets role "0".
                userInfoDB.setUser_role(String.valueOf(0));
                // Stored as a string; getChildView shows the female icon for "0", the male icon
                // for "1" and no icon for anything else.
                userInfoDB.setGender(String.valueOf(projectUserInfo.getGender()));
                userInfoDB.setPhone(projectUserInfo.getPhone());
                userInfoDB.setAvatar(projectUserInfo.getAvatar());
                userInfoDB.setDisplay_name(projectUserInfo.getPatientName());
                // Stored as a string; getChildView parses it back and shows it only when it is
                // above zero.
                userInfoDB.setAge(String.valueOf(projectUserInfo.getAge()));
                userInfoDB.setTid(projectUserInfo.getTid());
                patientInfoBean.setUserInfoDB(userInfoDB);
                arrayList.add(patientInfoBean);
              }
          i++;
          }
          // Guards against a response whose group index no longer exists, such as after a reload
          // left fewer groups; the adapter is still refreshed.
          if (position < projectList.size()) {
           projectList.get(position).setUserInfoList(arrayList);
          }
          adapter.notifyDataSetChanged();
          // mark patients that are already members as existing and checked
          if ((viewType == 2) && (hasMembers != null))
          {
            int memberSize = hasMembers.size();
            int size2 = projectList.size();
            i = 0;
            while (i < size2)
            {
              PatientGroupBean groupBean = projectList.get(i);
              if (groupBean != null)
              {
                ArrayList<PatientInfoBean> patientList = groupBean.getUserInfoList();
                if (patientList != null)
                {
                  int k = 0;
                  int j = patientList.size();
                  for (int m = 0; m < j; m++)
                  {
                    PatientInfoBean infoBean = patientList.get(m);
                    if (infoBean != null)
                    {
                      UserInfoDB userInfoDB = infoBean.getUserInfoDB();
                      if (userInfoDB != null)
                      {
                        String tid = userInfoDB.getTid();
                        if (!StringUtils.isEmpty(tid))
                        {
                          for (int n = 0; n < memberSize; n++)
                          {
                            UserInfoDB hasUser = hasMembers.get(n);
                            if (hasUser != null)
                            {
                              String hasTid = hasUser.getTid();
                              if (!StringUtils.isEmpty(hasTid) && tid.equals(hasTid))
                              {
                                projectList.get(i).getUserInfoList().get(m).setIsExist(true);
                                projectList.get(i).getUserInfoList().get(m).setIsChecked(true);
                                // k counts matched patients in this group; the inner break stops
                                // after the first matching member, so each patient adds at most
                                // one.
                                k += 1;
                                break;
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                  // Example: a group of 3 patients with all 3 in hasMembers becomes existing and
                  // checked; with 2 matched it keeps its flags; an empty group (j is 0) is never
                  // marked.
                  if ((k == j) && (j != 0))
                  {
                    projectList.get(i).setIsExist(true);
                    projectList.get(i).setIsChecked(true);
                  }
                }
              }
              i += 1;
            }
          }
        }
      }
      
      public void onFaild(String code, String msg)
      {
        T.showShort(PatientSelectView.this.context, msg);
      }
    };
    
    
    req.isListData();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("token", ServiceApplyHelper.getToken());
    params.put("fkCommonProjectTid", fkCommonProjectTid);
    new ApiRequest("order.pjDrPtRlt.getDrPtPatientList", params, req).send(context, "URL_340");
  }
  
  /**
   * Receives the UserInfoDB lists from check changes in viewType 2 and 3, always with the second
   * argument 1.
   */
  public void setOnSelectStateListener(SelectStateListener onSelectStateListener)
  {
    selectStateListener = onSelectStateListener;
  }
  
  /**
   * Receives the same changes as MemberBean lists, with empty-tid users left out.
   */
  public void setForwardOnSelectStateListener(ForwardSelectListener forwardSelectListener2)
  {
	this.forwardSelectListener = forwardSelectListener2;
  }
  
  public void onClick(View view) {}
  
  /**
   * Clears the check on every row whose tid equals the given user's, in every group, since one
   * patient can appear under several projects. It then recomputes each group's check from its
   * children. isExist is left untouched. userInfoDB must be non-null because its tid is read
   * first.
   */
  public void uncheckMember(UserInfoDB userInfoDB)
  {
    int size = this.projectList.size();
    String userInfoTid = userInfoDB.getTid();
    for (int j = 0; j < size; j++)
    {
      PatientGroupBean groupBean = this.projectList.get(j);
      if (groupBean != null)
      {
        ArrayList<PatientInfoBean> userInfoList = groupBean.getUserInfoList();
        if (userInfoList != null)
        {
          for (int k = 0; k < userInfoList.size(); k++)
          {
            PatientInfoBean patientInfoBean = userInfoList.get(k);
            if (patientInfoBean != null)
            {
              UserInfoDB userItem = patientInfoBean.getUserInfoDB();
              if (userItem != null)
              {
                String itemTid = userItem.getTid();
                if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userInfoTid)
                    && itemTid.equals(userInfoTid))
                {
                  // Refreshed per match here and again once at the end.
                  projectList.get(j).getUserInfoList().get(k).setIsChecked(false);
                  adapter.notifyDataSetChanged();
                }
              }
            }
          }
        }
      }
    }
    // A group is checked only when it has patients and all of them are checked. Example: 4
    // patients with 3 checked leaves the group unchecked; an empty group is always unchecked.
    for (int n = 0; n < size; n++)
    {
      int checked = 0;
      PatientGroupBean groupBean = projectList.get(n);
      if (groupBean != null)
      {
        ArrayList<PatientInfoBean> infoList = groupBean.getUserInfoList();
        if (infoList != null)
        {
          int infoListSize = infoList.size();
          for (int j = 0; j < infoListSize; j++)
          {
            if (infoList.get(j).isChecked()) {
              checked += 1;
            }
          }
          if ((infoListSize != 0) && (checked == infoListSize)) {
            projectList.get(n).setIsChecked(true);
          } else {
            projectList.get(n).setIsChecked(false);
          }
        }
      }
    }
    adapter.notifyDataSetChanged();
  }
  
  /**
   * Mirror of uncheckMember: checks every row with a matching non-empty tid in any group, then
   * recomputes group checks with the same all-children rule. userInfoDB must be non-null.
   */
  public void checkMember(UserInfoDB userInfoDB)
  {
    int size = this.projectList.size();
    String userInfoTid = userInfoDB.getTid();
    for (int j = 0; j < size; j++)
    {
      PatientGroupBean patientGroupBean = this.projectList.get(j);
      if (patientGroupBean != null)
      {
        ArrayList<PatientInfoBean> userInfoList = patientGroupBean.getUserInfoList();
        if (userInfoList != null)
        {
          for (int k = 0; k < userInfoList.size(); k++)
          {
            PatientInfoBean patientInfoBean = userInfoList.get(k);
            if (patientInfoBean != null)
            {
              UserInfoDB userInfo = patientInfoBean.getUserInfoDB();
              if (userInfo != null)
              {
                String itemTid = userInfo.getTid();
                if (!StringUtils.isEmpty(itemTid) && !StringUtils.isEmpty(userInfoTid)
                    && itemTid.equals(userInfoTid))
                {
                  projectList.get(j).getUserInfoList().get(k).setIsChecked(true);
                  adapter.notifyDataSetChanged();
                }
              }
            }
          }
        }
      }
    }
    // Same recount as in uncheckMember; example: a group of 2 where this call checks the second of
    // them, the first already checked, becomes checked.
    for (int j = 0; j < size; j++)
    {
      int checked = 0;
      PatientGroupBean patientGroupBean = projectList.get(j);
      if (patientGroupBean != null)
      {
        ArrayList<PatientInfoBean> infoList = patientGroupBean.getUserInfoList();
        if (infoList != null)
        {
          int n = infoList.size();
          int k = 0;
          while (k < n)
          {
            if (infoList.get(k).isChecked()) {
              checked += 1;
            }
            k += 1;
          }
          if ((n != 0) && (checked == n)) {
            projectList.get(j).setIsChecked(true);
          } else {
            projectList.get(j).setIsChecked(false);
          }
        }
      }
    }
    adapter.notifyDataSetChanged();
  }
  
  /**
   * Unregisters only in viewType 1, matching the constructor, which registers only then.
   */
  public void unregisterUpdateReceiver()
  {
    if (viewType == 1) {
      context.unregisterReceiver(receiver);
    }
  }
  
  /**
   * Browse mode (viewType 1), not forwarding and no existing members.
   */
  public PatientSelectView(Activity context, String token, String id, UserInfoBean userInfoBean)
  {
    this(context, token, id, userInfoBean, 1, Boolean.valueOf(false));
  }
  
  public PatientSelectView(Activity context, String token, String id, UserInfoBean userInfoBean, int contactViewType, Boolean isForward)
  {
    this(context, token, id, userInfoBean, contactViewType, null, isForward);
  }
  
  /**
   * Fields are set before initView so inflation and the first request see the mode, member list
   * and options. The receiver is registered here, so in viewType 1 the owner must later call
   * unregisterUpdateReceiver or release. loadData runs last, once the adapter exists. isForward
   * must be non-null since it is unboxed.
   */
  public PatientSelectView(Activity context, String token, String id, UserInfoBean userInfoBean, int contactViewType, ArrayList<UserInfoDB> hasInMemberList, Boolean isForward)
  {
    super(context);
    this.context = context;
    this.token = token;
    this.userInfo = userInfoBean;
    this.viewType = contactViewType;
    this.hasMembers = hasInMemberList;
    this.contactId = id;
    this.isForward = isForward.booleanValue();
    this.avatarOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_patient);
    if (this.viewType == 1)
    {
      this.receiver = new UpdateReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("BROAD_CASE_UPDATE_PATIENT_LIST");
      context.registerReceiver(this.receiver, intentFilter);
    }
    initView();
    loadData();
  }

  /**
   * Token variants: browse mode with defaults, as in the first constructor with a token.
   */
  public PatientSelectView(Activity context, String id, UserInfoBean userInfoBean)
  {
    this(context, id, userInfoBean, 1, Boolean.valueOf(false));
  }

  public PatientSelectView(Activity context, String id, UserInfoBean userInfoBean, int contactViewType, Boolean isForward)
  {
    this(context, id, userInfoBean, contactViewType, null, isForward);
  }

  /**
   * Same as the constructors with a token; the token is taken from the logged-in user.
   */
  public PatientSelectView(Activity context, String id, UserInfoBean userInfoBean, int contactViewType, ArrayList<UserInfoDB> hasInMemberList, Boolean isForward)
  {
    this(context, ServiceApplyHelper.getToken(), id, userInfoBean, contactViewType, hasInMemberList, isForward);
  }

  /**
   * Records the project tid and index of the group whose patient is being opened, so
   * reloadSelection can fetch that group again; a group without a tag stores a null tid.
   */
  private void rememberSelection(PatientGroupBean groupBean, int groupPosition)
  {
    CommonTagDB commonTag = groupBean.getCommonTagDB();
    selectedProjectTid = commonTag == null ? null : commonTag.getTid();
    selectedGroupPos = Integer.valueOf(groupPosition);
  }

  /**
   * Refetches the patients of the group last opened with viewType 1, e.g. after its detail
   * screen returns. It does nothing until a patient has been opened.
   */
  public void reloadSelection()
  {
    // Uses the stored index as it stands, so after a full reload it refers to whatever group now
    // sits at that position.
    if (selectedGroupPos != null) {
      loadPatients(selectedGroupPos.intValue(), selectedProjectTid);
    }
  }

  /**
   * Frees what the view holds outside itself: the update receiver, when one was registered.
   */
  public void release()
  {
    // Setting the field to null makes a second call do nothing.
    if (receiver != null) {
      context.unregisterReceiver(receiver);
      receiver = null;
    }
  }
  
  /**
   * Adapts projectList for the ExpandableListView: each group is a PatientGroupBean (one project)
   * and each child a PatientInfoBean. Row views are recycled through holders, and click listeners
   * are reattached on every bind, so each listener captures the positions and check states as they
   * were when the row was last drawn.
   */
  public class PatientGroupAdapter extends BaseExpandableListAdapter {
    boolean flag = false;
    ArrayList<PatientGroupBean> groups;
    private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

    public PatientGroupAdapter(ArrayList<PatientGroupBean> groupList) {
      this.groups = groupList;
    }

    public int getGroupCount() {
      return this.groups.size();
    }

    /**
     * A null group or a null patient list counts as 0 children.
     */
    public int getChildrenCount(int groupPosition) {
      int childCount = 0;
      PatientGroupBean groupBean = this.groups.get(groupPosition);
      if (groupBean != null) {
        ArrayList<PatientInfoBean> userList = groupBean.getUserInfoList();
        if (userList != null) {
          childCount = userList.size();
        }
      }
      return childCount;
    }

    public Object getGroup(int groupPosition) {
      return this.groups.get(groupPosition);
    }

    /**
     * Returns null for a null group or patient list; the positions are otherwise passed straight
     * to the list, which throws when out of range.
     */
    public Object getChild(int groupPosition, int childPosition) {
      PatientGroupBean groupBean = this.groups.get(groupPosition);
      if (groupBean != null) {
        ArrayList<PatientInfoBean> userList = groupBean.getUserInfoList();
        if (userList != null) {
          return userList.get(childPosition);
        }
      }
      return null;
    }

    /**
     * Ids are just positions, which is why hasStableIds reports false.
     */
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition)
    {
      return childPosition;
    }

    public boolean hasStableIds() {
      return false;
    }

    /**
     * Every part of a recycled header is reset first, so a reused view keeps no name, count,
     * checkbox or spacer from the group it showed before. The parts are then set from the group's
     * tag, the mode and its check flags.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        final GroupHolder groupHolder;
      if (convertView == null) {
        convertView = LayoutInflater.from(PatientSelectView.this.context).inflate(R.
          layout.groupitem_patient_list, null);
        groupHolder = new GroupHolder(convertView);
        convertView.setTag(groupHolder);
      }else{
    	  groupHolder = (GroupHolder)convertView.getTag();
      }

      groupHolder.nameView.setText("");
      groupHolder.countView.setText("0人");
      groupHolder.checkStateLayout.setVisibility(View.GONE);
      groupHolder.spaceView.setVisibility(View.VISIBLE);
      groupHolder.topSpaceView.setVisibility(View.GONE);

      // The arrow follows the expanded state the list passes in, so it changes with the toggle in
      // the header click handler below.
      if (isExpanded) {
        groupHolder.arrowView.setBackgroundResource(R.
          drawable.ic_dark_arrow_down);
      }
      
      else {
        groupHolder.arrowView.setBackgroundResource(R.
          drawable.ic_dark_arrow_right);
      }

      final PatientGroupBean groupBean = this.groups.get(groupPosition);
      if (groupBean != null) {
        CommonTagDB commonTag = groupBean.getCommonTagDB();
        if (commonTag != null) {
          String tagName = commonTag.getTag_name();
          String tid = commonTag.getTid();
          if (!(StringUtils.isEmpty(tagName))) {
            groupHolder.nameView.setText(tagName);
          }
          // Only the ungrouped project's header gets the top spacer, and only when not forwarding.
          if (AppConstants.ungroupedTid.equals(tid)) {
            if (!(PatientSelectView.this.isForward))
              groupHolder.topSpaceView.setVisibility(View.VISIBLE);
            else
              groupHolder.topSpaceView.setVisibility(View.GONE);
          }

        }

        // Checkbox mode: the header shows its check state instead of the plain spacer.
        if ((PatientSelectView.this.viewType == 2) || (PatientSelectView.this.viewType == 3))
        {
          groupHolder.checkStateLayout.setVisibility(View.VISIBLE);
          groupHolder.spaceView.setVisibility(View.GONE);
          // Captured at bind time for the click handler; this holds because every change calls
          // notifyDataSetChanged, which binds the header again with fresh values.
          final boolean isExist = groupBean.isExist();
          final boolean isCheck = groupBean.isChecked();

          // In viewType 2 a group whose patients are all existing members shows the disabled icon
          // and ignores clicks.
          if (PatientSelectView.this.viewType == 2) {
            if (isExist) {
              groupHolder.checkStateView.setBackgroundResource(R.
                drawable.ic_checked_disable);
            }else{
            	if (isCheck) {
                    groupHolder.checkStateView.setBackgroundResource(R.
                      drawable.ic_member_checked);
                }else{
                	groupHolder.checkStateView.setBackgroundResource(R.
                            drawable.ic_member_unchecked);
                }
            }
          }

          if (PatientSelectView.this.viewType == 3)
          {
            if (isCheck)
              groupHolder.checkStateView.setBackgroundResource(R.
                drawable.ic_member_checked);
            else {
              groupHolder.checkStateView.setBackgroundResource(R.
                drawable.ic_member_unchecked);
            }
          }

          // Toggles the group and sets every child to the group's new state, not to each child's
          // own opposite. Example in viewType 2: an unchecked group of 3 with 1 existing patient
          // checks the other 2 and reports those 2 through onSelected; the existing one is neither
          // changed nor reported.
          groupHolder.checkStateLayout.setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View view) {
              if ((PatientSelectView.this.viewType != 2) || (!isExist)) {
                groups.get(groupPosition).setIsChecked(!isCheck);
                ArrayList<UserInfoDB> checkUserList = new ArrayList<UserInfoDB>();
                int size = groups.size();
                if (groupPosition  < size) {
                    ArrayList<PatientInfoBean> patientInfoList = groups.get(groupPosition ).getUserInfoList();
                    if (patientInfoList != null) {
                      int patiengInfoSize = patientInfoList.size();
                      for (int k = 0; k < patiengInfoSize; ++k) {
                        PatientInfoBean patientInfoBean = patientInfoList.get(k);
                        if (patientInfoBean != null) {
                          // In viewType 2 existing patients are skipped and so stay checked; other
                          // children are changed only when they have a UserInfoDB.
                          if (PatientSelectView.this.viewType == 2) {
                            boolean isExist1 = patientInfoBean.isExist();
                            if (!isExist1) {
                              UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
                              if (userInfoDB != null) {
                                checkUserList.add(userInfoDB);
                                groups.get(groupPosition ).getUserInfoList().get(k).setIsChecked(!isCheck);
                              }
                            }
                          }
                          else {
                            UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
                            if (userInfoDB != null) {
                              checkUserList.add(userInfoDB);
                            }
                            groups.get(groupPosition ).getUserInfoList().get(k).setIsChecked(!isCheck);
                          }
                        }
                      }
                    }
                  }

                  notifyDataSetChanged();

                  // The group's state before the click decides the call: checked before means
                  // onDeselected, otherwise onSelected.
                  if (PatientSelectView.this.selectStateListener != null) {
                    if (isCheck) {
                      PatientSelectView.this.selectStateListener.onDeselected(checkUserList, 1);
                    }else{
                    	PatientSelectView.this.selectStateListener.onSelected(checkUserList, 1);
                    }
                  }

                  // Same change wrapped as MemberBean objects; users with an empty tid are
                  // dropped, and the listener is not called when none remain.
                  if (PatientSelectView.this.forwardSelectListener != null) {
                    ArrayList<MemberBean> forwardMemberList = new ArrayList<MemberBean>();
                    for (int i = 0; i < checkUserList.size(); ++i) {
                      if (StringUtils.isEmpty(checkUserList.get(i).getTid()))
                        continue;
                      MemberBean member = new MemberBean();
                      if (member != null)
                      {
                        member.setUserInfoDB(checkUserList.get(i));
                      }
                      forwardMemberList.add(member);
                    }

                    if (forwardMemberList.size() > 0) {
                      if (isCheck)
                        PatientSelectView.this.forwardSelectListener.
                          onDeselected(forwardMemberList, 1);
                      else {
                        PatientSelectView.this.forwardSelectListener.
                          onSelected(forwardMemberList, 1);
                      }

                    }

                  }                
              }
            }
          });
        }

       
      }

      // Set after the group is bound; the count comes from the patient list, so it shows 0 until
      // the patients arrive.
      int count = getChildrenCount(groupPosition);
      groupHolder.countView.setText(count + "人");

      if (PatientSelectView.this.viewType == 1) {
        ;
      }

      // Expansion is toggled here by hand; the header view's own click goes to this layout, and
      // the arrow updates on the rebind that follows.
      groupHolder.groupParentLayout.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          if (PatientSelectView.this.listView.isGroupExpanded(groupPosition))
            PatientSelectView.this.listView.collapseGroup(groupPosition);
          else
            PatientSelectView.this.listView.expandGroup(groupPosition);
        }
      });
    
    
      return convertView;
  }

    /**
     * Binds one patient row. The recycled holder is reset first, then filled with name, avatar,
     * gender and age, diagnosis and check icon, and click handlers are attached according to the
     * mode and whether the group is the ungrouped project.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
   final ChildHolder childHolder;
      if (convertView == null) {
        convertView = LayoutInflater.from(PatientSelectView.this.context).inflate(R.
          layout.chileitem_patient_list, null);

        childHolder = new ChildHolder(convertView);
        convertView.setTag(childHolder);
      }
      else {
        childHolder = (ChildHolder)convertView.getTag();
      }
      
      
      childHolder.nameView.setText("");
      childHolder.ageView.setVisibility(View.GONE);
      childHolder.ageView.setText("");
      childHolder.ageView.setCompoundDrawables(null, null, null, null);
      childHolder.desView.setText("");
      childHolder.lineView.setVisibility(View.VISIBLE);
      childHolder.fontLayout.setBackgroundResource(R.
        drawable.item_bg_selector);
      childHolder.checkStateView.setVisibility(View.GONE);
      childHolder.headView.setImageResource(R.
        drawable.ic_default_patient);

      // Cleared on every bind so a row recycled from a tagged group does not keep the long-press
      // menu when it shows a patient from the ungrouped group.
      childHolder.fontLayout.setOnLongClickListener(null);

      childHolder.headCoverView.setVisibility(View.GONE);

      String tid = "";
      ArrayList<PatientInfoBean> patientInfoList = null;
      
      final PatientGroupBean patientGroupBean = this.groups.get(groupPosition);
      
      if (patientGroupBean != null) {
        CommonTagDB commonTag = patientGroupBean.getCommonTagDB();
        if (commonTag != null) {
        	
          tid = commonTag.getTid();
          // Patients in the ungrouped project get the cover image over their avatar.
          if (AppConstants.ungroupedTid.equals(tid))
            childHolder.headCoverView.setVisibility(View.VISIBLE);
        }
        patientInfoList = patientGroupBean.getUserInfoList();
        if (patientInfoList != null) {
          int size = patientInfoList.size();
          // Rows beyond the current list size stay in their reset state.
          if (childPosition < size) {
            final PatientInfoBean patientInfoBean = patientInfoList.get(childPosition);
		final	 String finalTagTid;
				
            if (patientInfoBean != null) {
              // The long-press menu exists only in viewType 1 and only for patients under a real
              // project, not the ungrouped one.
              if ((PatientSelectView.this.viewType == 1) && (patientGroupBean.getCommonTagDB() != null) && (!tid.equals(AppConstants.ungroupedTid)))
              {
                childHolder.fontLayout.setOnLongClickListener(new View.OnLongClickListener()
                {
                  public boolean onLongClick(View view) {
                    new PatientChildMenuDialog(PatientSelectView.this.context, new PatientChildMenuDialog.OnMarkListener()
                    {
                      @Override
                      public void onMark() {
                        // The marking action reads the stored contact remark from the local
                        // address book, using an empty string when there is none, and opens the
                        // feedback screen with the patient's tid.
                        String addressBookTid = patientInfoBean.getAddress_book_tid();
                        UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
                        String patientTid = userInfoDB.getTid();
                        AddressBookListDB addressBook = ChatDbUtils.getAddressBookByTid(context, addressBookTid);
                        String remark = "";
                        if (addressBook != null) {
                          remark = addressBook.getContact_remark();
                        }
                        ActivityNavigator.openFeedbackWithPatient(PatientSelectView.this.context, 16, 4, remark, addressBookTid, -1, patientTid);
                      }
                    }).show();
                    // Returning true consumes the long press, so the row click does not fire.
                    return true;
                  }
                });
              }
              final UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
              if (userInfoDB != null) {
                String displayName = userInfoDB.getDisplay_name();
                if (!(StringUtils.isEmpty(displayName))) {
                  childHolder.nameView.setText(displayName);
                }
                String avatar = userInfoDB.getAvatar();
                if (!(StringUtils.isEmpty(avatar))) {
                  // Relative avatar paths are turned into full URLs with the view's token; an
                  // empty avatar is passed to the loader unchanged.
                  avatar = ImageUrlResolver.resolveImageUrlWithToken(PatientSelectView.this.context, avatar, PatientSelectView.this.token);
                }
                ImageLoader.getInstance().displayImage(avatar, childHolder.headView, PatientSelectView.this.avatarOptions);
                String gender = userInfoDB.getGender();
                // getGender is never null for rows built by loadPatients, which always stores a
                // String.valueOf result.
                if (gender.equals(String.valueOf(0))) {
                  Drawable drawable = PatientSelectView.this.getResources().getDrawable(R.drawable.ic_female);
                  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                  childHolder.ageView.setCompoundDrawables(drawable, null, null, null);
                  childHolder.ageView.setVisibility(View.VISIBLE);
                }
                else if (gender.equals(String.valueOf(1))) {
                  Drawable drawable = PatientSelectView.this.getResources().getDrawable(R.drawable.ic_male);
                  drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                  childHolder.ageView.setCompoundDrawables(drawable, null, null, null);
                  childHolder.ageView.setVisibility(View.VISIBLE);
                }
                String age = userInfoDB.getAge();
                // Example: age "0" keeps the label hidden unless a gender icon showed it; "35"
                // shows 35 followed by the age suffix.
                if ((!(StringUtils.isEmpty(age))) && (Integer.parseInt(age) > 0)) {
                  childHolder.ageView.setText(age+"岁");
                  childHolder.ageView.setVisibility(View.VISIBLE);
                }
                // Joins the diagnosis names with the list separator, for example entries A and B
                // give "A、B"; null and empty entries are skipped.
                ArrayList<PatientIllDB> patientIllList = patientInfoBean.getPatientIllList();
                if (patientIllList != null) {
                  StringBuffer stringBuffer = new StringBuffer();
                  int illSize = patientIllList.size();
                  for (int i = 0; i < illSize; ++i) {
                    PatientIllDB patientIllDB = patientIllList.get(i);
                    if (patientIllDB == null) {
                      continue;
                    }
                    String illItemName = patientIllDB.getIll_name();
                    if (StringUtils.isEmpty(illItemName)) {
                      continue;
                    }
                    stringBuffer.append(illItemName);
                    if (i != illSize - 1) {
                      stringBuffer.append("、");
                    }
                  }
                  childHolder.desView.setText(stringBuffer.toString());
                }
                // The single illness name set by loadPatients replaces the joined list whenever it
                // is present.
                String illName = patientInfoBean.getIllName();
                if (!(StringUtils.isEmpty(illName))) {
                  childHolder.desView.setText(illName);
                }
                // In viewType 1 tapping the avatar always opens the patient detail, never chat,
                // with an empty address-book tid, and records the group for reloadSelection.
                if (PatientSelectView.this.viewType == 1) {
                  childHolder.headView.setTag(Integer.valueOf(childPosition));
                  childHolder.headView.setOnClickListener(new View.OnClickListener()
                  {
                    public void onClick(View view) {
                      rememberSelection(patientGroupBean, groupPosition);
                      if (!(StringUtils.isEmpty(userInfoDB.getTid())))
                        ActivityNavigator.openPatientDetail(PatientSelectView.this.context, "", userInfoDB.getTid(), userInfoDB.getDisplay_name());
                    }
                  });
                }
              }
            }

	              // Check flags are read even when the row has no UserInfoDB, so modes 2 and 3
	              // still draw a checkbox for it.
	              boolean isCheck = patientInfoBean.isChecked();
	              boolean isExist = patientInfoBean.isExist();
              if (PatientSelectView.this.viewType == 2) {
                childHolder.checkStateView.setVisibility(View.VISIBLE);
                // Existing members show the disabled icon and a white background in place of the
                // pressed-state selector.
                if (isExist) {
                  childHolder.checkStateView.setBackgroundResource(R.
                    drawable.ic_checked_disable);
                  childHolder.fontLayout.setBackgroundColor(PatientSelectView.this.getResources().getColor(R.
                    color.white));
                }
                else if (isCheck)
                  childHolder.checkStateView.setBackgroundResource(R.
                    drawable.ic_member_checked);
                else {
                  childHolder.checkStateView.setBackgroundResource(R.
                    drawable.ic_member_unchecked);
                }

              }

              // viewType 3 has no locked rows; every row simply shows checked or unchecked.
              if (PatientSelectView.this.viewType == 3) {
                childHolder.checkStateView.setVisibility(View.VISIBLE);
                if (isCheck)
                  childHolder.checkStateView.setBackgroundResource(R.
                    drawable.ic_member_checked);
                else {
                  childHolder.checkStateView.setBackgroundResource(R.
                    drawable.ic_member_unchecked);
                }

              }

              // Copied into a final local so the click handler below can read the group's tag tid.
              finalTagTid = tid;

              // The remark button behind the row edits the remark stored in the local address
              // book, or starts from an empty one when none is stored.
              childHolder.remarkButton.setOnClickListener(new View.OnClickListener()
              {
                public void onClick(View view) {
                  String addressBookTid = patientInfoBean.getAddress_book_tid();
                  AddressBookListDB addressBookListDB = ChatDbUtils.getAddressBookByTid(context, addressBookTid);
                  String contactRemark = "";
                  if (addressBookListDB != null) {
                    contactRemark = addressBookListDB.getContact_remark();
                  }
                  ActivityNavigator.openFeedbackWithPosition(context, 16, 4, contactRemark, addressBookTid, -1);
                }
              });

              // Modes other than 2 and 3 navigate and return at once. In viewType 1 an ungrouped
              // patient opens the detail screen; otherwise a private relation found in the local
              // database for the patient and the current user opens chat, and none opens the
              // detail screen. viewType 4 opens the history with groupId when the tid is
              // non-empty.
              childHolder.fontLayout.setOnClickListener(new View.OnClickListener()
              {
                public void onClick(View view)
                {
                  if ((PatientSelectView.this.viewType != 2) && (PatientSelectView.this.viewType != 3))
                  {
                    if (PatientSelectView.this.viewType == 1)
                    {
                    	String addressBookTid = patientInfoBean.getAddress_book_tid();
                        rememberSelection(patientGroupBean, groupPosition);
                        UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
                        String tid = userInfoDB.getTid();
                        String displayName = userInfoDB.getDisplay_name();
                      if(AppConstants.ungroupedTid.equals(finalTagTid)){
		        			ActivityNavigator.openPatientDetail(
		        					context, addressBookTid, tid, displayName);
	                    }else{
                          RelationDB privateRelation =  ChatDbUtils.getPrivateRelation(context, BaseApplication.getSQLDatebase(context), tid, 
	                      			 ServiceApplyHelper.getUserTid(), 
	                      			 ServiceApplyHelper.getUserTid(),"");
		        			
		        			if (privateRelation  !=null) {
		        			ActivityNavigator.openChatWithUser(context, tid);
							}else {
								ActivityNavigator.openPatientDetail(
		        					context, addressBookTid, tid, displayName);
							}
                         }
                    }
                    else if (PatientSelectView.this.viewType == 4) {
                      UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
                      String patientTid = userInfoDB.getTid();
                      if (!(StringUtils.isEmpty(patientTid)))
                        ActivityNavigator.openPatientHistoryBySelfWithInfo(PatientSelectView.this.context, patientTid, userInfoDB,groupId);
                    }

                    return;
                  }
                  
                  // Read fresh from the bean at click time, not from the bind-time values.
                  boolean isCheck = patientInfoBean.isChecked();
                  boolean isExist = patientInfoBean.isExist();
                  // Existing members in viewType 2 cannot be toggled.
                  if ((PatientSelectView.this.viewType == 2) && (isExist)) {
                     return;
                  }

                  // Toggles this child, then sets the group's check to whether all its children
                  // are checked; existing members count because loadPatients left them checked.
                  // Example: 3 children with 2 checked, tapping the third gives 3 of 3, so the
                  // group becomes checked.
                  groups.get(groupPosition).getUserInfoList().get(childPosition).setIsChecked(!isCheck);
                  ArrayList<PatientInfoBean> patientInfoList = groups.get(groupPosition ).getUserInfoList();
                  int isCheckedCount = 0;
                  int patientInfoListSize = patientInfoList.size();
                  for (int i = 0; i < patientInfoListSize; ++i) {
                    if (patientInfoList.get(i).isChecked()) {
                      ++isCheckedCount;
                    }
                  }

                  groups.get(groupPosition ).setIsChecked(isCheckedCount == patientInfoListSize);

                  notifyDataSetChanged();

                  ArrayList<UserInfoDB> checkUserList = new ArrayList<UserInfoDB>();
                  // Only the tapped patient is reported, as a one-item list.
                  checkUserList.add(groups.get(groupPosition).getUserInfoList().get(childPosition).getUserInfoDB());

                  // The child's state before the tap decides the call: checked before means
                  // onDeselected, otherwise onSelected.
                  if (PatientSelectView.this.selectStateListener != null) {
                    if (isCheck)
                      PatientSelectView.this.selectStateListener.onDeselected(checkUserList, 1);
                    else {
                    	 PatientSelectView.this.selectStateListener.onSelected(checkUserList, 1);
                    }
                  }
                  // Same wrapping as in the header handler: an empty tid means the forward
                  // listener is not called.
                  if (PatientSelectView.this.forwardSelectListener != null) {
                    ArrayList<MemberBean> forwardMemberList = new ArrayList<MemberBean>();
                    for (int i = 0; i < checkUserList.size(); ++i) {
                      if (StringUtils.isEmpty(checkUserList.get(i).getTid()))
                        continue;
                      MemberBean member = new MemberBean();
                      if (member != null)
                      {
                        member.setUserInfoDB(checkUserList.get(i));
                      }
                      forwardMemberList.add(member);
                    }
                    if (forwardMemberList.size() > 0) {
                      if (isCheck)
                        PatientSelectView.this.forwardSelectListener.
                          onDeselected(forwardMemberList, 1);
                      else {
                        PatientSelectView.this.forwardSelectListener.
                          onSelected(forwardMemberList, 1);
                      }

                    }

                  }
                }
              });

            // The divider is hidden under the last patient of each group; the reset above shows it
            // on every other row.
            if (childPosition == size - 1) {
              childHolder.lineView.setVisibility(View.GONE);
            }
          }

        }

      }

      
      return convertView;
    }

    /**
     * Rows are never selectable through the list itself; all taps go through the listeners on
     * fontLayout, the avatar and the remark button.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return false;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById calls.
     */
    class ChildHolder {
      private TextView ageView;
      private ImageView checkStateView;
      private Button remarkButton;
      private TextView desView;
      private SelectableRoundedImageView headCoverView;
      private SelectableRoundedImageView headView;
      private View lineView;
      private TextView nameView;
      private LinearLayout fontLayout;
      
      public ChildHolder(View view) {
        this.checkStateView = ((ImageView) view.findViewById(R.id.ivCheckState));
        this.headView = ((SelectableRoundedImageView)view.findViewById(R.id.ivHead));
        this.headCoverView = ((SelectableRoundedImageView)view.findViewById(R.id.ivHeadCover));
        this.nameView = ((TextView)view.findViewById(R.id.tvName));
        this.desView = ((TextView)view.findViewById(R.id.tvDes));
        this.ageView = ((TextView)view.findViewById(R.id.tvAge));
        this.lineView = view.findViewById(R.id.vLine);
        this.fontLayout = ((LinearLayout)view.findViewById(R.id.llFontView));
        this.remarkButton = ((Button)view.findViewById(R.id.btnRemark));
      }
    }
    /**
     * Caches the header's child views for recycled headers, as ChildHolder does for rows.
     */
    class GroupHolder {
        private TextView countView;
        private LinearLayout groupParentLayout;
        private ImageView arrowView;
        private LinearLayout checkStateLayout;
        private ImageView checkStateView;
        private TextView nameView;
        private View spaceView;
        private View topSpaceView;

        public GroupHolder(View view) {
          this.topSpaceView = view.findViewById(R.id.vTopSpace);
          this.checkStateLayout = ((LinearLayout)view.findViewById(R.id.llCheckState));
          this.groupParentLayout = ((LinearLayout)view.findViewById(R.id.llGroupParent));
          this.checkStateView = ((ImageView)view.findViewById(R.id.ivCheckState));
          this.spaceView = view.findViewById(R.id.vSpace);
          this.arrowView = ((ImageView)view.findViewById(R.id.ivArrow));
          this.nameView = ((TextView)view.findViewById(R.id.tvName));
          this.countView = ((TextView)view.findViewById(R.id.tvCount));
        }
      }
  }
}
