/*
 * Lets the user edit labels for two lists of patient entries taken from a MapBean (not registered
 * and registered), then saves them through the server's doctorInvite.savePatientLabel endpoint.
 * onCreate reads the intent extras, fillData fills in missing project tids and binds
 * PatientLabelAdapter, and child screens return edits through onActivityResult with a position in
 * the combined list. The save button either saves at once or, when the first registered entry
 * changed project under orderType 2, first calls doctorInsertPatient and saves with the returned
 * invite tid. A successful save starts syncAddressBook, which pulls address book changes, stores
 * the server time, broadcasts a workbench refresh and usually finishes the screen.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.CommonTagBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorInviteTidBean;
import com.zalsabex.askdr.common.bean.contacts.IsRegistBean;
import com.zalsabex.askdr.common.bean.contacts.MapBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailsBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 患者标签
 */

public class DRPatientLabelActivity extends BaseActivity {

    private ListView  listView;
    private int pageIndex = 1;

    private PatientLabelAdapter adapter;

    /**
     * Last remark returned under request code 2; the same value is also written onto the entry at
     * the returned position.
     */
    public String remark;

    /**
     * Last illness list returned under request code 1; that list is set on the entry at the
     * returned position.
     */
    public ArrayList<PatientIllBean> illnessList;

    private PatientLabelReceiver patientLabelReceiver;
    /**
     * Tid of the tag last picked under request code 0; it starts empty and is also copied into the
     * chosen entry's CommonTagBean.
     */
    public String   commonTagTid = "";
    private String                  tagName;
    private MapBean mapBean;
    /**
     * Read from INTENT_DATA_SEC with default 0; value 2 turns on the project-change check in
     * onClick and the finishing rules in syncAddressBook, and values 0 and 1 show the
     * invitation-sent toast after syncing.
     */
    private int                     orderType;
    private String extraInfo;
    /**
     * The two lists and their counts are read once in onCreate; every position mapping in
     * onActivityResult and uploadCallback assumes the adapter shows the not-registered entries
     * first, then the registered ones, using these counts.
     */
    public List<IsRegistBean>       isRegistList;
    public int                      isRegistCount;
    public List<IsRegistBean>       notRegistList;
    public int                      notRegistCount;
    private String                  projectTid;
    /**
     * -1 means no type is known; onCreate sets it from the first registered entry, so it keeps the
     * original type while that entry's own type changes when a new project is picked.
     */
    private int                     projectType = -1;
    public Dialog tipDialog;
    private String                            dataFor;
    /**
     * Combined-list position saved before the consent image upload, because the shared
     * uploadCallback cannot see the result intent that carried it.
     */
    private int lastPagePos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_label);
        // Registered here and unregistered in onDestroy; the two calls must stay paired or the
        // receiver leaks or unregistering throws.
        patientLabelReceiver = new PatientLabelReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROAD_CASE_PATIENT_LABEL");
        registerReceiver(patientLabelReceiver,intentFilter);
        listView = (ListView) findViewById(R.id.llUpParent);
        Intent intent = getIntent();
        // The caller must pass a MapBean whose two lists are non-null, since their sizes are read
        // right away.
        mapBean = (MapBean) intent.getSerializableExtra("INTENT_DATA");
        orderType = intent.getIntExtra("INTENT_DATA_SEC",0);
        extraInfo = intent.getStringExtra("INTENT_DATA_THI");
        dataFor = intent.getStringExtra("INTENT_DATA_FOR");
        isRegistList = mapBean.getIsRegist();
        isRegistCount = isRegistList.size();
        notRegistList = mapBean.getNotRegist();
        notRegistCount = notRegistList.size();
        // Only the first registered entry sets the original type; for example a first entry of
        // type 1 gives projectType 1, while an empty registered list leaves -1.
        if (isRegistCount >0) {
            IsRegistBean isRegistBean = isRegistList.get(0);
            if (isRegistBean !=null) {
                projectType = isRegistBean.getProjectType();
            }
        }

        // Both calls come after the lists are read above, because fillData walks them and hands
        // mapBean to the adapter.
        findView();
        fillData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(patientLabelReceiver);
    }

    @Override
    protected void findView() {
        setTitle(this.getResources().getString(R.string.tip_dr_add_ptlabel_title), true);
        setTvRight(this.getResources().getString(R.string.save), true);
        setTvRightColor(this.getResources().getColor(R.color.white_color_selector));
    }

    @Override
    protected void fillData() {
        // 项目类型为2时用所选项目的tid补全fkCommonProjectTid
        if (notRegistList.size()>0) {
            // For each non-null entry of type 2 whose project has a non-empty tid, the tid is
            // copied to fkCommonProjectTid, so the serialized mapBean carries it even if the
            // project picker is never opened.
            for (int i =0 ;i <notRegistList.size();i++) {
                IsRegistBean isRegistBean =notRegistList.get(i);
                if (isRegistBean!=null) {
                    int projectTypeTmp =isRegistBean.getProjectType();
                    if (projectTypeTmp == 2) {
                        CommonProjectBean  projectBean = isRegistBean.getCommonProject();
                        if (projectBean!=null) {
                            String fkCommonProjectTid=projectBean.getTid();
                            if (!StringUtils.isEmpty(fkCommonProjectTid)) {
                                notRegistList.get(i).setFkCommonProjectTid(fkCommonProjectTid);
                            }
                        }
                    }


                }
            }
        }
        // Same tid fill for the registered entries.
        if (isRegistList.size()>0) {
            for (int i =0 ;i <isRegistList.size();i++) {
                IsRegistBean isRegistBean =isRegistList.get(i);
                if (isRegistBean!=null) {
                    int projectTypeTmp =isRegistBean.getProjectType();
                    if (projectTypeTmp == 2) {
                        CommonProjectBean  projectBean = isRegistBean.getCommonProject();
                        if (projectBean!=null) {
                            String fkCommonProjectTid=projectBean.getTid();
                            if (!StringUtils.isEmpty(fkCommonProjectTid)) {
                                isRegistList.get(i).setFkCommonProjectTid(fkCommonProjectTid);
                            }
                        }
                    }
                }
            }
        }
        // The adapter works from mapBean, and later edits to the list entries are shown after
        // notifyDataSetChanged.
        adapter=  new PatientLabelAdapter(this,mapBean);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // tvRight is the save button set up in findView.
        if (v.getId() == R.id.tvRight) {
            boolean isChangeProject = false;
            try {
                String phoneNo = "";
                String countryCode = "";
                String orderTid = "";
                // Only orderType 2 with at least one registered entry checks for a project change,
                // and only the first entry counts: the original type must be known, its
                // serviceState must not be 2, and its current type must differ. For example
                // original type 1, picked type 2, serviceState 1 means a change; its order tid is
                // taken and then cleared on the entry.
                if (orderType == 2) {
                    if (isRegistList.size() >0) {
                        Integer projectType = isRegistList.get(0).getProjectType();
                        Integer serviceState = isRegistList.get(0).getServiceState();
                        if (this.projectType != -1 && serviceState!= 2 && this.projectType != projectType && orderType == 2) {
                            isChangeProject = true;
                            orderTid = isRegistList.get(0).getFkOrderTid();
                            isRegistList.get(0).setFkOrderTid("");
                            UserInfoBean userInfoBean = isRegistList.get(0).getUserInfo();
                            if (userInfoBean !=null) {
                                countryCode = userInfoBean.getCountryCode();
                                phoneNo = userInfoBean.getPhone();
                            }

                        }
                    }
                }
                // On a change, the invite call runs first and, on success, calls savePatientLabel
                // itself; if the country code, phone or order tid is empty, nothing is sent and
                // the screen stays open.
                if (isChangeProject) {
                    if (!StringUtils.isEmpty(countryCode) && !StringUtils.isEmpty(phoneNo) && !StringUtils.isEmpty(orderTid)) {
                        inviteDoctorPatient( countryCode,phoneNo, orderTid);
                    }
                } else {
                    // Without a change, an empty invite tid is passed, so no entry's
                    // doctorInviteTid is touched.
                    savePatientLabel("");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if(v.getId() == R.id.ivLeft) {
            finish();
        }
    }



    /**
     * Stamps each entry with an inviter tid (the user's own tid when empty) and the orderType,
     * then checks that a project is chosen. The first invalid entry shows a toast and returns
     * before any request, and entries earlier in the loop keep their new values. When all pass,
     * the whole mapBean is sent as JSON.
     */
    private void savePatientLabel(String doctorInviteTid) throws JSONException {
        if (notRegistList.size()>0) {
            for (int i =0 ;i <notRegistList.size();i++) {
                if (StringUtils.isEmpty(notRegistList.get(i).getFkInviterTid())) {
                    notRegistList.get(i).setFkInviterTid(getTid());
                }
                notRegistList.get(i).setOrderType(orderType);
                Integer projectType = notRegistList.get(i).getProjectType();
                String projectName = "";
                CommonProjectBean commonProjectBean = notRegistList.get(i).getCommonProject();
                if (commonProjectBean !=null) {
                    projectName = commonProjectBean.getProjectName();
                }
                // An entry is rejected when its type is null or -1, or when it is 2 and its
                // project has no name.
                if (projectType ==null || projectType==-1 || (projectType==2 && StringUtils.isEmpty(projectName))) {
                    T.showShort(contex,"请选择所选项目");
                    return;
                }
            }
        }
        if (isRegistList.size()>0) {
            for (int i =0 ;i <isRegistList.size();i++) {
                if (StringUtils.isEmpty(isRegistList.get(i).getFkInviterTid())) {
                    isRegistList.get(i).setFkInviterTid(getTid());
                }
                isRegistList.get(i).setOrderType(orderType);
                // The invite tid from doctorInsertPatient is set only on registered entries.
                if (!StringUtils.isEmpty(doctorInviteTid)) {
                    isRegistList.get(i).setDoctorInviteTid(doctorInviteTid);
                }
                CommonProjectBean commonProjectBean = isRegistList.get(i).getCommonProject();
                String projectName = "";
                if (commonProjectBean !=null) {
                    projectName = commonProjectBean.getProjectName();
                }
                Integer projectType = isRegistList.get(i).getProjectType();
                // Type 2 entries drop their common tag, so the saved JSON holds no tag for them.
                if (projectType ==2) {
                    isRegistList.get(i).setCommonTag(null);
                }
                if (projectType ==null || projectType==-1 || (projectType==2 && StringUtils.isEmpty(projectName))) {
                    T.showShort(contex,"请选择所选项目");
                    return;
                }
            }
        }

        // On success the dialog stays up until the address book sync callback dismisses it.
        showLoadingDialog();
        BaseRequest<PatientDetailsBean> callback = new BaseRequest<PatientDetailsBean>(this){
            @Override
            public void onSuccess(ResultBaseBean<PatientDetailsBean> result) {
                // A successful save chains straight into the address book sync, which decides
                // whether the screen finishes.
                syncAddressBook(BaseApplication.getInstance(),contex);
            }
            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                // Codes 1823 and 1822 show the server message in a dialog with one button; any
                // other code shows it as a toast.
                if (code.equals("1823") || code.equals("1822")) {
                    DialogHelper.showNamedButtonsDialog(
                            DRPatientLabelActivity.this.contex,
                            "",
                            msg, false, "", false,
                            "确定", (DialogListener) null).show();
                } else {
                    T.showShort(contex, msg);
                }

            }
        };
        Gson gson = new Gson();
        // The request body is the full mapBean with every edit, posted as the "map" parameter next
        // to the token.
        String json = gson.toJson(mapBean);
        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("token", getToken());
        reqParms.put("map", json);
        new ApiRequest("ucenter.doctorInvite.savePatientLabel",reqParms,callback).send(this);
    }

    /**
     * Asks doctorInsertPatient for an invite using the patient's phone and the order tid; a
     * returned invite tid leads into savePatientLabel, otherwise a returned message is shown in a
     * dialog.
     */
    private void inviteDoctorPatient(String countryCode,String phoneNo, String orderTid) {
        showLoadingDialog();
        BaseRequest<DoctorInviteTidBean> callback = new BaseRequest<DoctorInviteTidBean>(this){
            @Override
            public void onSuccess(ResultBaseBean<DoctorInviteTidBean> result) {
                dismissLoadingDialog();
                if (result != null) {

                    // Only result code "0000" is acted on; any other code in a success callback is
                    // ignored, apart from closing the loading dialog.
                    if (result.getCode().toString().trim().equals("0000")) {
                        DoctorInviteTidBean doctorInviteTidBean =  result.getData();
                        if (doctorInviteTidBean != null) {
                            String inviterTid = doctorInviteTidBean.getDOCTOR_INVITE_TID();
                            String msg = doctorInviteTidBean.getNOT_INVITE_PATIENT_MSG();
                            if (!StringUtils.isEmpty(inviterTid)) {
                                try {
                                    savePatientLabel(inviterTid);
                                } catch (JSONException e) {
                                }
                            }  else {
                                if (!StringUtils.isEmpty(msg)) {
                                    tipDialog = DialogHelper.showNamedButtonsDialog(
                                            DRPatientLabelActivity.this,
                                            "温馨提示",
                                            msg, false, "", false,
                                            "确定", (DialogListener) null);
                                    tipDialog.show();
                                }
                            }

                        }


                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        // Phone is sent as country code and number joined by a comma, e.g. "44" and "123" give
        // "44,123".
        String phone = countryCode+","+phoneNo;
        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("token", getToken());
        reqParms.put("patientPhone", phone);
        reqParms.put("orderTid", orderTid);
        new ApiRequest("ucenter.doctorInvite.doctorInsertPatient",reqParms,callback).send(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK and maps the returned combined position the same way.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                if (data !=null) {
                    remark = data.getStringExtra("INTENT_DATA");
                    int position = data.getIntExtra("INTENT_DATA_SEC",-1);
                    // Positions below notRegistCount are indexes into notRegistList; larger ones,
                    // minus notRegistCount, index isRegistList. With 3 not-registered and 2
                    // registered entries, position 4 becomes registered index 1; with no
                    // not-registered entries the position is used unchanged.
                    if (notRegistCount > 0 && position < notRegistCount) {
                        notRegistList.get(position).setRemark(remark);
                    }
                    if (isRegistCount >0 && ((notRegistCount > 0 && position >= notRegistCount) || notRegistCount <= 0)) {
                        if (notRegistCount > 0 && position >= notRegistCount) {
                            position = position - notRegistCount;
                        }
                        isRegistList.get(position).setRemark(remark);
                    }
                    adapter.notifyDataSetChanged();
                }

            } else if (requestCode == 1) {
                if (data !=null) {
                    illnessList =  (ArrayList<PatientIllBean>) data.getSerializableExtra("INTENT_DATA");
                    int position = data.getIntExtra("INTENT_DATA_SEC",-1);
                    if (notRegistCount > 0 && position < notRegistCount) {
                        notRegistList.get(position).setIllnessList(illnessList);
                    }
                    if (isRegistCount >0 && ((notRegistCount > 0 && position >= notRegistCount) || notRegistCount <= 0)) {
                        if (notRegistCount > 0 && position >= notRegistCount) {
                            position = position - notRegistCount;
                        }
                        isRegistList.get(position).setIllnessList(illnessList);
                    }
                    adapter.notifyDataSetChanged();
                }

            } else if (requestCode == 0) {
                if (data !=null) {

                    // A CommonTagBean is created on the entry when it has none, then given the
                    // picked name and tid.
                    CommonTagBean commonTagBean =  (CommonTagBean) data.getSerializableExtra("INTENT_DATA");
                    commonTagTid = commonTagBean.getTid();
                    tagName = commonTagBean.getTagName();
                    int position = data.getIntExtra("INTENT_DATA_SEC",-1);
                    if (notRegistCount > 0 && position < notRegistCount) {
                        if (notRegistList.get(position).getCommonTag() == null) {
                            notRegistList.get(position).setCommonTag(new CommonTagBean());
                        }
                        notRegistList.get(position).getCommonTag().setTagName(tagName);
                        notRegistList.get(position).getCommonTag().setTid(commonTagTid);
                    }
                    if (isRegistCount >0 && ((notRegistCount > 0 && position >= notRegistCount) || notRegistCount <= 0)) {
                        if (notRegistCount > 0 && position >= notRegistCount) {
                            position = position - notRegistCount;
                        }
                        if (isRegistList.get(position).getCommonTag() == null) {
                            isRegistList.get(position).setCommonTag(new CommonTagBean());
                        }
                        isRegistList.get(position).getCommonTag().setTagName(tagName);
                        isRegistList.get(position).getCommonTag().setTid(commonTagTid);
                    }
                    adapter.notifyDataSetChanged();
                }

            } else if (requestCode == 4002) {
                //选择项目带回来了
                if (data !=null) {
                    // The project picker returns type, tid, name and a position, and the position
                    // defaults to 0.
                    int projectType = data.getIntExtra("INTENT_DATA",0);
                    String projectID =  data.getStringExtra("INTENT_DATA_SEC");
                    String projectName =  data.getStringExtra("INTENT_DATA_THI");
                    int position = data.getIntExtra("INTENT_DATA_FOR",0);
                    // projectTid is kept only for orderType 2.
                    if (orderType == 2) {
                        projectTid = projectID;
                    }
                    if (notRegistCount > 0 && position < notRegistCount) {
                        CommonProjectBean projectBean = notRegistList.get(position).getCommonProject();
                        // An existing project bean is updated in place; when the entry has none,
                        // only its flat type, tid and name fields are set.
                        if (projectBean !=null) {
                            projectBean.setProjectName(projectName);
                            projectBean.setTid(projectID);
                            notRegistList.get(position).setCommonProject(projectBean);
                        }
                        notRegistList.get(position).setProjectType(projectType);
                        notRegistList.get(position).setFkCommonProjectTid(projectID);
                        notRegistList.get(position).setProjectName(projectName);
                    }
                    if (isRegistCount >0 && ((notRegistCount > 0 && position >= notRegistCount) || notRegistCount <= 0)) {
                        if (notRegistCount > 0 && position >= notRegistCount) {
                            position = position - notRegistCount;
                        }
                        CommonProjectBean projectBean = isRegistList.get(position).getCommonProject();
                        if (projectBean !=null) {
                            projectBean.setProjectName(projectName);
                            projectBean.setTid(projectID);
                            isRegistList.get(position).setCommonProject(projectBean);
                        }
                        isRegistList.get(position).setProjectType(projectType);
                        isRegistList.get(position).setFkCommonProjectTid(projectID);
                        isRegistList.get(position).setProjectName(projectName);
                    }
                    adapter.notifyDataSetChanged();
                }

            }  else if (requestCode == 10) {
                // Request code 10 returns a photo path and position; the image is uploaded to
                // "ASKDR_PJ" only when the user is logged in and the path is non-empty, and the
                // result arrives in uploadCallback.
                String picturePath = data.getStringExtra("photoPath");
                lastPagePos = data.getIntExtra("lastPagePos", 0);
                if (isLogin() && !StringUtils.isEmpty(picturePath)) {
                    ImageUrlResolver.uploadWhole(getApplicationContext(),  picturePath, "ASKDR_PJ", getToken(), uploadCallback);
                }
            }

        }
    }

    /**
     * Shared upload callback: the stored name is file name and bucket joined by "@", e.g. "a.jpg"
     * in bucket "b" gives "a.jpg@b". It is set as informedConsent on the entry at lastPagePos,
     * mapped as in onActivityResult.
     */
    BaseRequest<RespUploadBean> uploadCallback = new BaseRequest<RespUploadBean>(this) {
        @Override
        public void onSuccess(ResultBaseBean<RespUploadBean> result) {
            dismissLoadingDialog();
            if (result != null) {
                String fileName = result.getData().getFileName() + "@" + result.getData().getBucket();//上传成功以后返回的图片名称
                if (notRegistCount >0 && lastPagePos < notRegistCount) {
                    notRegistList.get(lastPagePos).setInformedConsent(fileName);
                }
                int position = lastPagePos;
                if (isRegistCount >0 && ((notRegistCount > 0 && position >= notRegistCount) || notRegistCount <= 0)) {
                    if (notRegistCount > 0 && position >= notRegistCount) {
                        position = position - notRegistCount;
                    }
                    isRegistList.get(position).setInformedConsent(fileName);
                }
                // The list refresh is posted through runOnUiThread before the adapter is told its
                // data changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
        @Override
        public void onFaild(String code, String msg) {
            T.showShort(contex, msg);
            dismissLoadingDialog();
        }

    };

    /**
     * Reads the user tid, the time of the last sync for that user (default "0") and a sync-state
     * flag. Only when the flag reads UNLOADING does it mark the state LOADING and request all
     * changes since that time.
     */
    public void syncAddressBook(final BaseApplication app, final Activity contex) {
        String userID = "";
        LoginInfoBean infoBean = app.getLoginInfoBean();
        if (infoBean != null) {
            UserInfoBean userInfoBean = infoBean.getUserInfo();
            if (userInfoBean != null) {
                userID = userInfoBean.getTid();
            }
        }
        final String userIDTmp = userID;
        BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(contex){
            @Override
            public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
                dismissLoadingDialog();
                StatusDBDao dbDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
                StatusDBOperator dbOperator = new StatusDBOperator(dbDao,BaseApplication.getDaoSession(contex));
                if (result != null) {
                    Long systemTime = result.getSystemTime();
                    boolean isSuccess = true;// 初始化通讯录操作是否成功的标志
                    SyncAddressBookBean syncBean = result.getData();
                    if (syncBean != null) {// 数据体为空代表不需要更改数据库表内容
                        try {
                            // When the CommService is null the saves are skipped, but the sync
                            // still counts as a success.
                            CommService commService = app.getCommService();
                            if (commService != null) {
                                // 同步通讯录
                                commService.saveAddressBookList(syncBean,userIDTmp);
                                // 同步通讯录常用标签
                                commService.initCommonTagData(syncBean.getT_common_tag(),userIDTmp);
                                // 同步疾病数据
                                commService.savePatientIll(syncBean,userIDTmp);
                                // 同步通讯录群组
                                commService.saveUserGroups(syncBean,userIDTmp);
                                // 同步通讯录群组成员
                                commService.saveUserGroupMembers(syncBean,userIDTmp);
                                // 同步通讯录用户基础数据
                                commService.saveUserInfos(syncBean,userIDTmp);
                                // 同步项目到本地
                                commService.saveProjects(syncBean,userIDTmp);
                            }
                        } catch (Exception e) {
                            // Any exception in the seven saves marks the sync as failed and shows
                            // a toast.
                            isSuccess = false;
                            T.showShort(contex, "初始化通讯录失败");
                        }
                    }
                    // The state returns to UNLOADING whether or not the saves worked, so a later
                    // sync can start.
                    dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE","UNLOADING");// 同步通讯录完毕
                    dismissLoadingDialog();
                    // The workbench broadcast carries -1 after a good sync and 0 after a failed
                    // one.
                    Intent wordBench = new Intent("BROAD_CASE_WORK_BENCH");
                    if (isSuccess) {
                        // The server time is stored per user so the next sync asks only for later
                        // changes; after a failed save the next sync asks for them again.
                        dbOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_TIME"+userIDTmp,String.valueOf(systemTime));//存储服务器时间以供下次驳接
                        //更新工作台
                        wordBench.putExtra("INTENT_DATA", -1);
                        sendBroadcast(wordBench);
                    } else {
                        wordBench.putExtra("INTENT_DATA", 0);
                        sendBroadcast(wordBench);
                    }
                    // For orderType 2 the project change is checked again, as in onClick. A change
                    // finishes the screen; otherwise it finishes when the original type is 0, 1, 2
                    // or 3, and any other value, such as -1, leaves it open.
                    if (orderType == 2) {
                        boolean isChangeProject = false;
                        if (isRegistList.size() >0) {
                            Integer projectType = isRegistList.get(0).getProjectType();
                            Integer serviceState = isRegistList.get(0).getServiceState();
                            if (DRPatientLabelActivity.this.projectType != -1 && serviceState!= 2 && DRPatientLabelActivity.this.projectType != projectType) {
                                isChangeProject = true;
                            }
                        }
                        if (!isChangeProject) {
                            if (DRPatientLabelActivity.this.projectType != 0 && DRPatientLabelActivity.this.projectType != 3 && DRPatientLabelActivity.this.projectType != 1) {
                                if (DRPatientLabelActivity.this.projectType == 2) {
                                    finish();
                                }
                            } else {
                                DRPatientLabelActivity.this.finish();
                            }
                        } else {
                            dismissLoadingDialog();
                            DRPatientLabelActivity.this.finish();
                        }


                    } else if (orderType == 0 || orderType == 1) {
                        // orderType 0 or 1 shows that the invitation was sent and closes; any
                        // other order type just closes.
                        T.showShort(contex,"邀请已发出, 请患者注意查收短信");
                        dismissLoadingDialog();
                        finish();
                    } else {
                        dismissLoadingDialog();
                        finish();
                    }
                }
            }
            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        // "0" is sent when this user has no stored sync time, asking for a full sync.
        String updateTimeValue = "0";// 获取更新时间标志
        StatusDBDao dbDao = BaseApplication.getDaoSession(contex).getStatusDBDao();
        StatusDBOperator statusDBOperator = new StatusDBOperator(dbDao,BaseApplication.getDaoSession(contex));
        StatusDB statusDB = statusDBOperator.getItemByField(StatusDBDao.Properties.Type.eq("STATUS_TYPE_SYNC_ADDRESS_TIME"+userID));
        if (statusDB != null) {
            String status = statusDB.getStatus();
            if (!StringUtils.isEmpty(status)) {
                updateTimeValue = status;
            }
        }
        String isUpdating = "UNLOADING";// 正在更新的标志
        // A stored state with a non-empty status replaces the default UNLOADING.
        StatusDB statusDBUpdate = ChatDbUtils.getStatusByCondition(contex, StatusDBDao.Properties.Status.eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
        if (statusDBUpdate != null) {
            String stateStr = statusDBUpdate.getStatus();
            if (!StringUtils.isEmpty(stateStr)) {
                isUpdating = statusDBUpdate.getStatus();
            }
        }
        if (isUpdating.equals("UNLOADING")) {//判断是否再更新,如果没在更新则可以执行更新操作,防止重复更新
            statusDBOperator.updateStatusByType("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE","LOADING");// 启动同步通讯录
            // The request sends the last sync time and the token.
            HashMap<String, String> reqParms = new HashMap<>();
            reqParms.put("updateTime", updateTimeValue);
            reqParms.put("token", getToken());
            new ApiRequest("ucenter.addressBookList.dataSyncAddressBookList",reqParms,callback).send(contex, true);
        }
    }





    /**
     * Registered in onCreate for the BROAD_CASE_PATIENT_LABEL action and unregistered in
     * onDestroy; onReceive compares the incoming action with that name.
     */
    private class PatientLabelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("BROAD_CASE_PATIENT_LABEL".equals(action)){
            }

        }
    }

}
