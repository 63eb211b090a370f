/*
 * Lets a doctor mark diseases, each with an optional stage, from the doctor's full illness list,
 * then either hands the checked items back to the caller or submits them to the server. onCreate
 * reads the patient, mode, record tid, source position and any preselected illnesses from the
 * intent, then requests the list. The success callback pre-checks matching rows and installs the
 * adapter. Rows toggle a check flag on their illness DTO, and the stage dialog writes a stage name
 * and tid onto the same DTO. On save, mode 1 returns the checked DTOs directly; modes 2 and 3
 * submit them, run an address-book sync and then return them.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllnessStageBean;
import com.zalsabex.askdr.common.bean.history.IllnessDataBean;
import com.zalsabex.askdr.common.bean.init.SyncAddressBookBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.bean.visit.StageLevleBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.service.CommService;
import com.zalsabex.askdr.common.widget.wheelCity.PlanLevelDialog;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.base.StatusDBOperator;
import de.greenrobot.dao.greendb.dao.StatusDB;
import de.greenrobot.dao.greendb.dao.StatusDBDao;

import java.util.ArrayList;
import java.util.HashMap;

public class DRDiseaseLabelActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView diseaseListView;

    private DiseaseMarkerAdapter adapter;

    /**
     * Any other value, including the default 0 when the extra is missing, leaves the save button
     * without effect.
     */
    private int mode; // 1=返回所选疾病 2、3=提交服务器

    /**
     * Sent as fkPatientTid when the labels are submitted.
     */
    private String patientTid; // 病患的tid

    /**
     * Sent as the tid parameter of the submit request and not otherwise read here.
     */
    private String tid;

    /**
     * Returned unchanged as INTENT_DATA_SEC in mode 1, and -1 when the extra is absent.
     */
    private int sourcePosition; // position

    /**
     * May be null. Only the fkIllTid values of these illnesses are used, to pre-check matching
     * rows once the list loads.
     */
    private ArrayList<PatientIllBean> preselectedIlls;

    private String pendingText = "";
    /**
     * Stays null until the list request succeeds with code 0000. The save handlers read it and
     * do nothing while it is null.
     */
    private ArrayList<PatientIllnessStageBean> illnessStageList;

    /**
     * Loading starts before the views are looked up; the list view itself is only touched in the
     * request's success callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_marker);
        Intent intent = getIntent();
        // 使用病患ID
        patientTid = intent.getStringExtra("INTENT_DATA");
        // getIntent的mode
        mode = intent.getIntExtra("INTENT_DATA_SEC", 0);
        // tid
        tid = intent.getStringExtra("INTENT_DATA_THI");
        // position
        sourcePosition = intent.getIntExtra("INTENT_DATA_FIVE",
                -1);
        // 标记的病情
        preselectedIlls = (ArrayList<PatientIllBean>) intent
                .getSerializableExtra("INTENT_DATA_FOR");
        loadDiseaseList();
        findView();
        fillData();
    }

    /**
     * The save label goes in the title bar's right slot, whose view id tvRight is what onClick
     * treats as save.
     */
    @Override
    protected void findView() {
        setTitle(
                getResources().getString(
                        R.string.tip_dr_disease_marker_title),
                true);
        setTvRight(getResources().getString(R.string.save), true);
        setTvRightColor(getResources().getColor(
                R.color.white_color_selector));
        diseaseListView = (ListView) findViewById(R.id.lvDisease);
    }

    @Override
    protected void fillData() {

    }

    /**
     * Only the right title-bar action (save) and the left back icon are handled. Modes 2 and 3
     * take the same submit path.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvRight) {
            if (mode == 1) {
                // Intent绑定数据返回
                Intent intent = new Intent();
                ArrayList<PatientIllBean> illnessStage = new ArrayList<PatientIllBean>();
                // Mode 1 does nothing until the list has loaded, and assumes every entry and its
                // illness DTO are non-null. Only rows whose check flag is set are returned.
                if (illnessStageList == null) {
                    return;
                }
                for (int i = 0; i < illnessStageList.size(); i++) {
                    if (illnessStageList.get(i).getIllnessDto().isCheck()) {
                        illnessStage.add(illnessStageList.get(i)
                                .getIllnessDto());
                    }
                }

                // The returned list holds the DTOs the rows edited, so each carries any stage name
                // and stage tid set in the dialog.
                intent.putExtra("INTENT_DATA", illnessStage);
                intent.putExtra("INTENT_DATA_SEC", sourcePosition);
                setResult(RESULT_OK, intent);
                this.finish();
            } else if (mode == 2) {// 由传递病患的ID
                // 提交服务器
                submitDiseaseLabels();
            } else if (mode == 3) {
                submitDiseaseLabels();
            }
        } else if (v.getId() == R.id.ivLeft) {
            this.finish();
        }
    }

    /**
     * 提交疾病的标签
     */
    private void submitDiseaseLabels() {
        // Collects every checked DTO, including those left out of the JSON for lacking an illness
        // tid; this list, not the JSON, is what the caller receives after the sync.
        final ArrayList<PatientIllBean> patientIllList = new ArrayList<PatientIllBean>();
        // Nothing happens, not even a toast, before the list has loaded or when it came back
        // empty.
        if (illnessStageList == null) {
            return;
        }
        int size = illnessStageList.size();
        if (size <= 0) {
            return;
        }
        // The dialog is shown before it is known whether anything is checked, so the no-selection
        // branch below has to dismiss it again.
        showLoadingDialog();
        BaseRequest<IllnessDataBean> callback = new BaseRequest<IllnessDataBean>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<IllnessDataBean> result) {
                // The loading dialog stays up here; the sync callback's success path dismisses it,
                // and both sync outcomes close this screen with the selection.
                syncAddressBookThenFinish(app, contex,
                        "BROAD_CASE_UPDATE_PATIENT_LIST",
                        patientIllList);
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        // Records whether anything is checked at all, independent of whether any object reaches
        // the JSON.
        boolean isSelected = false;
        StringBuffer jsonArr = new StringBuffer();
        jsonArr.append("[");
        // Builds the JSON array by hand from checked rows. Example: A checked with stage S, B
        // checked with no stage and C unchecked give [{"fkIllStageTid":"S", "fkIllTid":"A"
        // },{"fkIllStageTid":"", "fkIllTid":"B" }, and the trailing comma is removed below.
        for (int i = 0; i < size; i++) {
            PatientIllnessStageBean illnessBean = illnessStageList.get(i);
            if (illnessBean == null) {
                continue;
            }
            PatientIllBean patientIllBean = illnessBean.getIllnessDto();
            if (patientIllBean == null) {
                continue;
            }
            boolean isCheck = patientIllBean.isCheck();
            if (isCheck) {
                patientIllList.add(patientIllBean);
                isSelected = true;
                String fkIllTid = patientIllBean.getFkIllTid();
                String fkIllStageTid = patientIllBean.getFkIllStageTid();
                // A checked row without an illness tid is still returned to the caller but left
                // out of the submitted JSON.
                if (StringUtils.isEmpty(fkIllTid)) {
                    continue;
                }
                // A missing stage is sent as an empty string rather than omitted.
                if (StringUtils.isEmpty(fkIllStageTid)) {
                    fkIllStageTid = "";
                }
                // 提交服务器json数据添加
                jsonArr.append("{");
                jsonArr.append("\"fkIllStageTid\":");
                jsonArr.append("\"" + fkIllStageTid + "\", ");
                jsonArr.append("\"fkIllTid\":");
                jsonArr.append("\"" + fkIllTid + "\" ");
                jsonArr.append("},");
            }
        }
        String json = "";
        // A length above 1 means at least one object follows the opening bracket, so the last
        // character is that object's trailing comma and is dropped before the closing bracket is
        // added.
        if (jsonArr.length() > 1) {
            json = jsonArr.substring(0, jsonArr.length() - 1);
        }
        json += "]";
        // The doctor tid comes from the logged-in account; the patient and record tids come from
        // the intent.
        if (isSelected) {
            HashMap<String, String> reqParms = new HashMap<String, String>();
            reqParms.put("token", getToken());
            // 提交病情标签的服务器
            reqParms.put("illnessList", json);
            reqParms.put("tid", tid);
            reqParms.put("fkDoctorTid", getTid());
            reqParms.put("fkPatientTid", patientTid);
            new ApiRequest("order.order.patientDisease", reqParms, callback)
                    .send(this);
        } else {
            T.showShort(contex, "请选择要标记的疾病");
            dismissLoadingDialog();
        }
    }

    /**
     * 加载病情数据列表
     */
    private void loadDiseaseList() {
        showLoadingDialog();
        BaseRequest<PatientIllnessStageBean> callback = new BaseRequest<PatientIllnessStageBean>(
                this) {
            @Override
            public void onSuccess(
                    ResultBaseBean<PatientIllnessStageBean> result) {
                // The dialog is dismissed first so it closes on the early returns below as well;
                // no message is shown for a non-0000 code.
                dismissLoadingDialog();
                if (result == null)
                    return;
                // The code is trimmed before comparing, so a padded 0000 still counts as success.
                String code = result.getCode().toString().trim();
                if (!code.equals("0000")) {
                    return;
                }

                illnessStageList = result.getDataList();

                // Collects the non-empty fkIllTid values of the preselected illnesses, then sets
                // the check flag on every loaded row whose DTO has one of them. Example:
                // preselected A and C against loaded rows A and B check A only, and C matches
                // nothing.
                if (preselectedIlls != null) {
                    ArrayList<String> tidList = new ArrayList<String>();
                    for (int j = 0; j < preselectedIlls.size(); j++) {
                        PatientIllBean patientIllBean = preselectedIlls.get(j);
                        if (patientIllBean == null) {
                            continue;
                        }
                        String tid = patientIllBean.getFkIllTid();
                        if (StringUtils.isEmpty(tid)) {
                            continue;
                        }
                        tidList.add(tid);
                    }
                    // Flags are only set here, never cleared, so any check flag already present in
                    // the loaded data is kept.
                    if (tidList.size() > 0) {
                        for (int i = 0; i < illnessStageList.size(); i++) {
                            PatientIllnessStageBean stageBean = illnessStageList
                                    .get(i);
                            if (stageBean == null) {
                                continue;
                            }
                            PatientIllBean illBean = stageBean.getIllnessDto();
                            if (illBean == null) {
                                continue;
                            }
                            String illTid = illBean.getFkIllTid();
                            if (StringUtils.isEmpty(illTid)) {
                                continue;
                            }
                            if (tidList.contains(illTid)) {
                                illnessStageList.get(i).getIllnessDto()
                                        .setCheck(true);
                            }
                        }
                    }
                }

                // The adapter is given this same list object. Row checks and stage choices
                // therefore land in the list the save handlers read.
                adapter = new DiseaseMarkerAdapter(illnessStageList);
                diseaseListView.setAdapter(adapter);
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        callback.isListData();
        // A single page of up to 10000 entries, so the whole list arrives in one response without
        // paging.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("pageNo", String.valueOf(1));// 页数
        reqParms.put("pageSize", String.valueOf(10000));// 每页数量
        new ApiRequest("order.doctorServiceIllness.getDoctorIllnessList",
                reqParms, callback).send(DRDiseaseLabelActivity.this);
    }

    /**
     * Runs an incremental address-book sync after a successful submit, then closes the screen with
     * RESULT_OK and the submitted selection. This user's stored sync time is sent as updateTime,
     * and a stored LOADING/UNLOADING state decides whether the request goes out.
     */
    public void syncAddressBookThenFinish(final BaseApplication app,
                                          final Activity contex, final String broadAction,
                                          final ArrayList<PatientIllBean> patientIllList) {
        // The user id keys the stored sync time and is passed to every save call; it stays empty
        // when there is no login info or user info.
        LoginInfoBean loginBean = app.getLoginInfoBean();
        String userID = "";
        if (loginBean != null) {
            UserInfoBean userInfoBean = loginBean.getUserInfo();
            if (userInfoBean != null) {
                userID = userInfoBean.getTid();
            }
        }
        final String userIDTmp = userID;
        BaseRequest<SyncAddressBookBean> callback = new BaseRequest<SyncAddressBookBean>(
                contex) {

            @Override
            public void onSuccess(ResultBaseBean<SyncAddressBookBean> result) {
                dismissLoadingDialog();
                StatusDBDao statusDao = BaseApplication.getDaoSession(contex)
                        .getStatusDBDao();
                StatusDBOperator statusDBOperator = new StatusDBOperator(
                        statusDao, BaseApplication.getDaoSession(contex));
                if (result == null) {
                    return;
                }
                Long systemTime = result.getSystemTime();
                SyncAddressBookBean syncBean = result.getData();
                // Stays true when the payload is null or no comm service is available, so those
                // cases still record the new sync time and send the broadcast.
                boolean isSuccess = true;
                if (syncBean != null) {
                    // The saves run in this order; an exception in any of them skips the rest and
                    // marks the sync as failed.
                    try {
                        CommService commService = app.getCommService();
                        if (commService != null) {
                            commService.saveAddressBookList(syncBean, userIDTmp);
                            commService.initCommonTagData(syncBean.getT_common_tag(), userIDTmp);
                            commService.saveUserGroups(syncBean, userIDTmp);
                            commService.saveUserInfos(syncBean, userIDTmp);
                            commService.saveUserGroupMembers(syncBean, userIDTmp);
                            commService.savePatientIll(syncBean, userIDTmp);
                            commService.saveProjects(syncBean, userIDTmp);
                        }
                    } catch (Exception e) {
                        isSuccess = false;
                    }
                }
                // The state goes back to UNLOADING whether or not the saves succeeded, so a later
                // call can start a new sync.
                statusDBOperator.updateStatusByType(
                        "STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                        "UNLOADING");
                Intent intentPatient = new Intent(broadAction);
                if (isSuccess) {
                    // The server time is stored as the next sync start point once the payload
                    // is saved.
                    statusDBOperator.updateStatusByType(
                            "STATUS_TYPE_SYNC_ADDRESS_TIME" + userIDTmp,
                            String.valueOf(systemTime));
                    // The action is the one passed in by the caller, here
                    // BROAD_CASE_UPDATE_PATIENT_LIST, with -1 as its INTENT_DATA extra.
                    intentPatient.putExtra("INTENT_DATA", -1);
                    contex.sendBroadcast(intentPatient);
                }
                // The selection is returned with RESULT_OK even when the local saves failed.
                Intent intent = new Intent();
                intent.putExtra("INTENT_DATA", patientIllList);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFaild(String code, String msg) {
                // A failed sync still closes the screen with RESULT_OK and the selection, because
                // the labels were already submitted before this method was called.
                Intent intent = new Intent();
                intent.putExtra("INTENT_DATA", patientIllList);
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        // Reads this user's last sync time; 0 is sent when no record or an empty value is stored.
        String updateTimeValue = "0";
        StatusDBDao statusDao = BaseApplication.getDaoSession(contex)
                .getStatusDBDao();
        StatusDBOperator statusDBOperator = new StatusDBOperator(statusDao,
                BaseApplication.getDaoSession(contex));
        StatusDB statusDB = statusDBOperator
                .getItemByField(StatusDBDao.Properties.Type
                        .eq("STATUS_TYPE_SYNC_ADDRESS_TIME" + userID));
        if (statusDB != null) {
            String status = statusDB.getStatus();
            if (StringUtils.isEmpty(status) == false) {
                updateTimeValue = status;
            }
        }
        // Defaults to UNLOADING when no record or an empty status is found.
        String isUpdating = "UNLOADING";
        StatusDB statusDBUpdate = ChatDbUtils
                .getStatusByCondition(
                        contex,
                        StatusDBDao.Properties.Status
                                .eq("STATUS_TYPE_SYNC_ADDRESS_SQL_STATE"));
        if (statusDBUpdate != null
                && StringUtils.isEmpty(statusDBUpdate.getStatus()) == false) {
            isUpdating = statusDBUpdate.getStatus();
        }
        // The request is sent only while the state reads UNLOADING. Setting LOADING first makes
        // any call in the meantime skip sending.
        if (isUpdating.equals("UNLOADING")) {
            statusDBOperator.updateStatusByType(
                    "STATUS_TYPE_SYNC_ADDRESS_SQL_STATE",
                    "LOADING");// 更新持久数据库LOADING状态
            HashMap<String, String> reqParms = new HashMap<String, String>();
            reqParms.put("updateTime", updateTimeValue);
            reqParms.put("token", getToken());
            new ApiRequest(
                    "ucenter.addressBookList.dataSyncAddressBookList",
                    reqParms, callback).send(contex, true);
        }
    }

    /**
     * Binds each illness-stage entry to a row with a check icon, the disease name and, when stage
     * options exist, a stage button that opens a picker. It edits the DTOs inside the list it was
     * given, which is the activity's illnessStageList.
     */
    private class DiseaseMarkerAdapter extends BaseAdapter {
        public ArrayList<PatientIllnessStageBean> illnessList = null;

        public DiseaseMarkerAdapter(
                ArrayList<PatientIllnessStageBean> illnessList) {
            this.illnessList = illnessList;
        }

        @Override
        public int getCount() {
            return illnessList.size();
        }

        @Override
        public Object getItem(int position) {
            return illnessList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int sizes = illnessList.size();
            // Rows are recycled, so each bind resets the icon to unchecked, the stage button to
            // hidden and the divider to visible before applying this entry.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_disease_marker_view, null);
            }
            TextView tvDisease = (TextView) convertView
                    .findViewById(R.id.tvDisease);
            final TextView tvStage = (TextView) convertView
                    .findViewById(R.id.tvStage);
            View vLine = convertView.findViewById(R.id.vLine);
            LinearLayout llDisease = (LinearLayout) convertView
                    .findViewById(R.id.llDisease);
            ImageView ivChecked = (ImageView) convertView
                    .findViewById(R.id.ivChecked);

            boolean isCheck = false;
            ivChecked.setBackgroundResource(R.drawable.ic_unchecked_gray);
            PatientIllnessStageBean ilnessBean = illnessList.get(position);
            if (ilnessBean != null) {
                PatientIllBean patientIllBean = ilnessBean.getIllnessDto();
                if (patientIllBean != null) {
                    isCheck = patientIllBean.isCheck();
                    if (isCheck) {
                        ivChecked
                                .setBackgroundResource(R.drawable.ic_checked_bluegreen);
                    } else {
                        ivChecked
                                .setBackgroundResource(R.drawable.ic_unchecked_gray);
                    }
                }
            }
            // The click handler captures the flag as it was at bind time. notifyDataSetChanged
            // rebinds the row, so the next click sees the new value, and two taps check and then
            // uncheck.
            final boolean isCheckedFinal = isCheck;
            llDisease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    illnessList.get(position).getIllnessDto()
                            .setCheck(!isCheckedFinal);
                    adapter.notifyDataSetChanged();
                }
            });
            tvStage.setVisibility(View.GONE);
            tvDisease.setText(illnessList.get(position).getIllnessDto()
                    .getIllName());
            illnessList.get(position).getIllnessDto()
                    .getStageName();
            final PatientIllnessStageBean illStageBean = illnessList
                    .get(position);

            final ArrayList<StageLevleBean> stageList = illStageBean
                    .getStageDiseaseTreatmentList();

            // The stage button appears only when the entry has at least one stage option.
            if (stageList != null && stageList.size() > 0) {
                tvStage.setVisibility(View.VISIBLE);
                tvStage.setTag(Integer.valueOf(position));
                tvStage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlanLevelDialog citiesDialog = new PlanLevelDialog(
                                DRDiseaseLabelActivity.this, stageList, "",
                                new PlanLevelDialog.CallBackLevle() {

                                    @Override
                                    public void onChange(String displanName,
                                                         String realName, int firPos, int secPos, int thirPos) {
                                        // The disease keeps its name and takes the chosen stage's
                                        // display name and the tid of its deepest chosen level
                                        // (a position of -1 is a level not chosen), which saving
                                        // submits.
                                        StageLevleBean stage = stageList.get(firPos);
                                        // Example: firPos 2, secPos 0 and thirPos -1 pick the
                                        // first child of the third top-level stage. Children are
                                        // read from getStageList, or from getList when that is
                                        // null.
                                        if (secPos != -1) {
                                            stage = (stage.getStageList() != null ? stage.getStageList() : stage.getList()).get(secPos);
                                            if (thirPos != -1) {
                                                stage = (stage.getStageList() != null ? stage.getStageList() : stage.getList()).get(thirPos);
                                            }
                                        }
                                        illnessList.get(position)
                                                .getIllnessDto().setStageName(displanName);
                                        illnessList.get(position)
                                                .getIllnessDto().setFkIllStageTid(stage.getTid());
                                    }
                                });
                        citiesDialog.show();
                    }
                });
            }
            vLine.setVisibility(View.VISIBLE);
            // The divider is hidden under the last row only; with 5 rows, position 4 has none.
            if (position == (sizes - 1)) {
                vLine.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
