/*
 * Shows a patient's medical history on the doctor side: the patient header comes from the
 * PatientDetailedInfoBean passed in the intent, and the illness records come from the
 * medicalrecord.fallIllMedical.findFallIllMedical API. requestIllnessList fills the shared
 * illnessList plus the parallel name and stage lists, and selects item 0. Picking an item from the
 * popup in onClick calls selectIllness, which moves illnessId, currentFallIllMedicalId and
 * selectedIndex to that item. Both paths pick the layout from the item's illType. Click handlers
 * pass the list and the current selection on to other screens, and a RESULT_OK return with request
 * code 22, or 1110 for doctors, reloads the list.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailedInfoBean;
import com.zalsabex.askdr.common.bean.history.IllnessDetailBeanTo;
import com.zalsabex.askdr.common.bean.history.IllnessListBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.RoleStageUtils;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @describe 医生端——患者病史界面
 */
public class PatientHistoryByDrActivity extends BaseActivity implements View.OnClickListener {
    private SelectableRoundedImageView avatarView;
    private TextView nameView;
    private TextView diseaseView;
    private ImageView sexView;
    private TextView infoView;

    private RelativeLayout medicalLeaveLayout;
    private LinearLayout illnessLayout;// 服务疾病布局
    private LinearLayout goHospitalLayout;// 出入院
    private View dividerView;

    private LinearLayout recordLayout;// 病历布局(精细化)
    private Button recordButton;

    private LinearLayout goAndDetailLayout;// 出入院和服务疾病布局
    private TextView medicalLeaveText;// 出入院
    private TextView illnessDetailText;// 服务疾病详情

    private RelativeLayout caseLayout;// 其他诊断

    private RelativeLayout allergyLayout;// 过敏史与家族史

    private DisplayImageOptions displayOptions;
    private View includeView;// 本次服务的疾病

    private TextView serviceIllnessDetailText;// 本次服务疾病详情
    private TextView doctorServiceIllnessText;// 医生需要服务的疾病

    private ImageView arrowView; // 上下切换箭头

    private RelativeLayout sourceIllnessLayout;
    private TextView recordLevelText;
    private LinearLayout illnessDetailLayout;// 服务疾病详情布局
    private TextView serviceCountText;
    private RelativeLayout rightLayout;

    /**
     * Group value taken from the first loaded item and passed to HistoryRemindActivity whatever
     * item is selected.
     */
    private String groupIllness;
    /**
     * Comma-joined fallIllMedicalTid values of every loaded item, rebuilt on each successful load;
     * it stays null after a load that returns no items.
     */
    private String fallIllMedicalIds;
    /**
     * Illness id of the selected item, set by the load (item 0) and by selectIllness, and sent in
     * the detail request bean.
     */
    private String illnessId;

    /**
     * Filled in place with clear and addAll, so the same instance is passed to other screens;
     * index i here matches index i of illnessNames and stageNameList.
     */
    private List<IllnessListBean> illnessList = new ArrayList<IllnessListBean>();
    private PatientDetailedInfoBean patientInfo;
    /**
     * Popup labels; built in the same loop as stageNameList, so the index the popup returns can be
     * used directly on illnessList.
     */
    private ArrayList<String> illnessNames = new ArrayList<String>();
    private ArrayList<String> stageNameList = new ArrayList<String>();

    /**
     * fallIllMedicalTid of the selected item, sent to LeaveHospitalActivity next to the joined
     * list of all ids.
     */
    private String currentFallIllMedicalId = "";

    /**
     * Index of the selected item in illnessList; 0 after every load that returns items.
     */
    private int selectedIndex = 0;
    /**
     * Stage string of the selected special_free item with '-' turned into ',', for example "1-2"
     * becomes "1,2".
     */
    private String selectedStages;

    /**
     * The patient bean must be read before findView, because findView fills the header from it.
     * The list is loaded only for doctors, and fillData then hides the illness section while the
     * list is still empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_history_bydr);
        displayOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_patient);
        patientInfo = (PatientDetailedInfoBean) getIntent()
                .getSerializableExtra("INTENT_DATA");
        findView();
        if (isDoctor()) {
            loadIllnessList();
        }
        fillData();
    }

    /**
     * Binds the views and registers this activity as the click listener for the sections handled
     * in onClick. For doctors it also fills the header from patientInfo; for other users the
     * header keeps its layout defaults.
     */
    @Override
    public void findView() {
        setTitle("患者病史", true);
        avatarView = (SelectableRoundedImageView) findViewById(R.id.ivHead);
        nameView = (TextView) findViewById(R.id.tvName);
        diseaseView = (TextView) findViewById(R.id.tvDisease);
        sexView = (ImageView) findViewById(R.id.ivSex);
        infoView = (TextView) findViewById(R.id.tvInfo);
        medicalLeaveLayout = (RelativeLayout) findViewById(R.id.rl_medical_historyleave);
        illnessLayout = (LinearLayout) findViewById(R.id.lay_illness);
        dividerView = findViewById(R.id.viewone);
        recordLayout = (LinearLayout) findViewById(R.id.llRecord);
        recordButton = (Button) findViewById(R.id.btnRecord);
        goAndDetailLayout = (LinearLayout) findViewById(R.id.llGoAndDetail);
        goHospitalLayout = (LinearLayout) findViewById(R.id.lay_gohosptial);
        goHospitalLayout.setOnClickListener(this);
        medicalLeaveText = (TextView) findViewById(R.id.tv_medical_historyleave);
        illnessDetailLayout = (LinearLayout) findViewById(R.id.lay_illnessdital);
        illnessDetailLayout.setOnClickListener(this);
        illnessDetailText = (TextView) findViewById(R.id.tv_illness_detail);
        caseLayout = (RelativeLayout) findViewById(R.id.rl_medical_historycase);
        caseLayout.setOnClickListener(this);
        caseText = (TextView) findViewById(R.id.tv_medical_historycase);
        allergyLayout = (RelativeLayout) findViewById(R.id.rl_medical_historyallergy);
        allergyLayout.setOnClickListener(this);
        allergyText = (TextView) findViewById(R.id.tv_medical_historyallergy);
        includeView = findViewById(R.id.include);
        sourceIllnessLayout = (RelativeLayout) includeView
                .findViewById(R.id.rl_source_illness);
        sourceIllnessLayout.setOnClickListener(this);
        doctorServiceIllnessText = (TextView) includeView
                .findViewById(R.id.tv_doctor_service_illness);
        arrowView = (ImageView) includeView.findViewById(R.id.view_jiao);
        recordLevelText = (TextView) includeView.findViewById(R.id.tvRecordLevle);
        serviceCountText = (TextView) includeView
                .findViewById(R.id.tv_service_count);
        rightLayout = (RelativeLayout) includeView.findViewById(R.id.lay_right);
        serviceIllnessDetailText = (TextView) includeView
                .findViewById(R.id.tv_serviceillness_detail);
        serviceIllnessDetailText.setOnClickListener(this);
        if (isDoctor()) {
            // The avatar is loaded only when a patient id is present; the resolved URL carries the
            // session token.
            if (!StringUtils.isEmpty(getPatientID())) {
                String avatarUrl = patientInfo.getAvatar();
                if (!StringUtils.isEmpty(avatarUrl)) {
                    avatarUrl = ImageUrlResolver.resolveImageUrlWithToken(contex, avatarUrl,
                            getToken());
                    ImageLoader.getInstance().displayImage(avatarUrl, avatarView,
                            displayOptions);
                } else {
                    avatarView.setImageResource(R.drawable.ic_default_patient);
                }

            }

            // Gender 1 shows the male icon and 0 the female icon; any other value leaves the icon
            // background unset.
            int gender = patientInfo.getGender();
            if (gender == 1) {
                sexView.setBackgroundResource(R.drawable.ic_sex_male);
            } else if (gender == 0) {
                sexView.setBackgroundResource(R.drawable.ic_sex_woman);
            }
            String name = patientInfo.getDisplayName();
            if (!StringUtils.isEmpty(name)) {
                nameView.setText(name);
            }

            String disease = patientInfo.getTagName();// 疾病
            if (!StringUtils.isEmpty(disease)) {
                diseaseView.setText("[ " + patientInfo.getTagName() + " ]");
            }

            // Builds the info line from age, city and phone. Appending "" to the age always gives
            // a non-empty string, so the age segment is always written. Example: age 30, city
            // Hangzhou, phone 555 gives "|  30岁  |  Hangzhou    |  555".
            String infoString = "";
            String age = patientInfo.getAge() + "";
            if (!StringUtils.isEmpty(age)) {
                infoString = "|  " + patientInfo.getAge() + "岁";
            }

            String address = patientInfo.getCity();
            if (!StringUtils.isEmpty(address)) {
                if (!StringUtils.isEmpty(infoString)) {
                    infoString = infoString + "  ";
                }
                infoString = infoString + "|  " + patientInfo.getCity();
            }
            String phone = patientInfo.getPhone();
            if (!StringUtils.isEmpty(phone)) {
                if (!StringUtils.isEmpty(infoString)) {
                    infoString = infoString + "  ";
                }
                infoString = infoString + "  |  " + patientInfo.getPhone();
            }

            infoView.setText(infoString);
        }

    }

    /**
     * Bound in findView to the text views of the other-diagnosis and allergy rows.
     */
    private TextView caseText;
    private TextView allergyText;

    /**
     * Sets only the illness section's visibility from the current list; the success handler of
     * requestIllnessList sets it again after each load.
     */
    @Override
    public void fillData() {
        if (illnessList == null || illnessList.size() <= 0) {
            illnessLayout.setVisibility(View.GONE);
        } else {
            illnessLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Results other than RESULT_OK, and request codes other than the two below, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Reloads the list only for doctors.
                case 1110:
                    // 更新病史界面
                    if (isDoctor()) {
                        loadIllnessList();
                    }
                    break;
                // 22 is the request code used when opening IllnessDetailActivity from onClick;
                // this reload runs for any user role.
                case 22:
                    // 获取服务详情
                    loadIllnessList();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Each id is checked by its own if rather than else-if, after the base class has handled the
     * click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.lay_gohosptial) {
            // 出入院
            if (illnessList != null && illnessList.size() > 0) {
                // Sends the joined ids of all items, the selected item's id, and the whole list; a
                // toast is shown instead when nothing has been loaded.
                Intent intentHospitalIntent1 = new Intent(contex, LeaveHospitalActivity.class);
                intentHospitalIntent1.putExtra("fallIllMedicalTid", fallIllMedicalIds);
                intentHospitalIntent1.putExtra("currfallIllMedicalTid", currentFallIllMedicalId);
                intentHospitalIntent1.putExtra("illnessList", (Serializable) illnessList);
                intentHospitalIntent1.putExtra("illnessType", 0);
                startActivity(intentHospitalIntent1);
            } else {
                T.showShort(contex, "未获取到服务疾病");
            }

        }
        if (v.getId() == R.id.lay_illnessdital) {
            // 服务疾病详情
            if (illnessList != null && illnessList.size() > 0) {
                int index = 0;
                // The index falls back to 0 when selectedIndex is past the end of the list. A
                // reload resets selectedIndex to 0, so this is only a safeguard.
                if ((selectedIndex) < illnessList.size()) {
                    index = selectedIndex;
                }
                // Extras come from the item at the guarded index, except groupIllness, which
                // always comes from the first loaded item.
                Intent intentIllnessDetailIntent = new Intent(contex,
                        HistoryRemindActivity.class);
                intentIllnessDetailIntent.putExtra("groupIllness", groupIllness);
                intentIllnessDetailIntent.putExtra("illnessname", illnessList.get(index)
                        .getIllnessName());
                intentIllnessDetailIntent.putExtra("fallIllMedicalTid", illnessList.get(index)
                        .getFallIllMedicalTid());
                intentIllnessDetailIntent.putExtra("illnessType", "0");
                intentIllnessDetailIntent.putExtra("type", "noapplyfor");
                intentIllnessDetailIntent.putExtra("other", "no");
                intentIllnessDetailIntent.putExtra("illnessList", (Serializable) illnessList);
                startActivity(intentIllnessDetailIntent);
            } else {
                T.showShort(contex, "未获取到服务疾病");
            }

        }
        if (v.getId() == R.id.rl_source_illness) {
            // 点击箭头去选择疾病
            if ((illnessNames != null) && (illnessNames.size() > 0)) {
                // The popup opens only when there are two or more illnesses; with exactly one, the
                // load has already hidden the arrow and the tap does nothing.
                if (illnessNames.size() != 1) {
                    DialogHelper.showListPopup(contex, doctorServiceIllnessText,
                            illnessNames.size(), illnessNames, new CallBack.ReturnCallback() {

                        @Override
                        public void error(Throwable e) {

                        }

                        @Override
                        public void back(Object index) {
                            selectIllness((Integer) index);
                        }

                        // Makes the chosen item current and reruns the layout choice the load
                        // makes for item 0.
                        public void selectIllness(Integer index) {
                            selectedIndex = index;
                            doctorServiceIllnessText.setText(illnessNames.get(index));
                            // An empty stage name leaves the previous item's stage text in
                            // serviceCountText.
                            if (!StringUtils.isEmpty(stageNameList.get(index))) {
                                serviceCountText.setText(stageNameList.get(index));
                            }
                            illnessId = illnessList.get(index).getIllnessId();
                            currentFallIllMedicalId = illnessList.get(index)
                                    .getFallIllMedicalTid();

                            // 阶段
                            String type = illnessList.get(index).getIllType();

                            // special_free items show the record section and the stage label, and
                            // hide the count, the right-hand area and the admission/detail rows.
                            if ("special_free".equals(type)) {
                                recordLevelText.setVisibility(View.VISIBLE);
                                serviceCountText.setVisibility(View.GONE);
                                rightLayout.setVisibility(View.GONE);
                                goAndDetailLayout.setVisibility(View.GONE);
                                recordLayout.setVisibility(View.VISIBLE);
                                String mStages = illnessList.get(index).getStageName();
                                String showstage = "";
                                if (!StringUtils.isEmpty(mStages)) {
                                    // The stage text is rebuilt for the user's role. The label
                                    // ends up as "" when the stage name is empty or no user info
                                    // is available.
                                    selectedStages = mStages.replace("-", ",");
                                    UserInfoBean user = getUserInfoBean();
                                    if (user != null) {
                                        showstage = RoleStageUtils.buildStageName(selectedStages, user.getUserRole());
                                    }

                                }
                                recordLevelText.setText(showstage);

                            } else {
                                // For other types the admission/detail rows and the count come
                                // back, and the detail link shows only when the item has a stage
                                // name.
                                recordLayout.setVisibility(View.GONE);
                                goAndDetailLayout.setVisibility(View.VISIBLE);
                                recordLevelText.setVisibility(View.GONE);
                                serviceCountText.setVisibility(View.VISIBLE);
                                rightLayout.setVisibility(View.VISIBLE);

                                String stageName = illnessList.get(index).getStageName();
                                if (!StringUtils.isEmpty(stageName)) {
                                    serviceIllnessDetailText.setVisibility(View.VISIBLE);
                                } else {
                                    serviceIllnessDetailText.setVisibility(View.GONE);
                                }
                            }

                        }
                    });
                }
            }
        }
        // Builds the request bean from the session token, the doctor id from getTid, the selected
        // illnessId and the label text. It opens IllnessDetailActivity for result 22, so returning
        // with RESULT_OK reloads the list.
        if (v.getId() == R.id.tv_serviceillness_detail) {
            // 本次服务疾病详情
            IllnessDetailBeanTo illnessDetailBean = new IllnessDetailBeanTo();
            illnessDetailBean.setToken(getToken());
            illnessDetailBean.setDoctorId(getTid());
            illnessDetailBean.setIllnessId(illnessId);
            illnessDetailBean.setIllnessName(doctorServiceIllnessText.getText().toString());
            illnessDetailBean.setPatientId(getPatientID());
            Intent intentIllnessDetail = new Intent(contex, IllnessDetailActivity.class);
            intentIllnessDetail.putExtra("detailBean", illnessDetailBean);
            startActivityForResult(intentIllnessDetail, 22);

        }
        // Opens the allergy screen without passing any patient or illness data.
        if (v.getId() == R.id.rl_medical_historyallergy) {
            // 过敏史
            Intent intentAllergy = new Intent(contex, AllergyMedicineActivity.class);
            startActivity(intentAllergy);
        }

        // Opens the other-diagnosis screen with only the fixed "type" extra.
        if (v.getId() == R.id.rl_medical_historycase) {
            // 其他诊断

            Intent intentCase = new Intent(contex, OtherIllnessActivity.class);
            intentCase.putExtra("type", "othreIllness");
            startActivity(intentCase);
        }
        // A click event from the view with id ivHead finishes the activity.
        if (v.getId() == R.id.ivHead) {
            finish();
        }
        if (v.getId() == R.id.btnRecord) {
        }
    }

    /**
     * Sends fixed filter values "1", "0" and "0" for dataSource, delflag and type.
     */
    private void loadIllnessList() {
        String dataSource = "1";
        String delflag = "0";
        String type = "0";
        String patientId = "";
        // A doctor queries the patient from getPatientID; any other user queries the id from
        // getTid.
        if (isDoctor()) {
            patientId = getPatientID();
        } else {
            patientId = getTid();
        }
        requestIllnessList(dataSource, delflag, type, patientId);
    }

    private void requestIllnessList(String dataSource, String delflag, String type,
            final String patientId) {
        // The loading dialog is dismissed in both onSuccess and onFaild.
        showLoadingDialog("正在加载...");
        BaseRequest<IllnessListBean> callback = new BaseRequest<IllnessListBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<IllnessListBean> data) {
                dismissLoadingDialog();
                // A null response or a null list keeps the previously loaded list and views
                // unchanged.
                if (data != null) {
                    // 列表
                    ArrayList<IllnessListBean> listBeans = data
                            .getDataList();
                    if (listBeans != null) {
                        // Replacing the contents in place keeps the list instance that earlier
                        // intents were given.
                        illnessList.clear();
                        illnessList.addAll(listBeans);
                        // goAndDetailLayout is set visible here but can be hidden again further
                        // down when item 0 is special_free, so the later setting wins.
                        if (illnessList.size() > 0) {
                            illnessLayout.setVisibility(View.VISIBLE);
                            goAndDetailLayout.setVisibility(View.VISIBLE);
                        } else {
                            illnessLayout.setVisibility(View.GONE);
                            goAndDetailLayout.setVisibility(View.GONE);
                        }
                        // The name and stage lists and the joined ids are rebuilt from scratch so
                        // their indexes stay aligned with illnessList.
                        illnessNames.clear();
                        stageNameList.clear();
                        fallIllMedicalIds = null;
                        try {
                            if (illnessList.size() > 0) {
                                for (int i = 0; i < illnessList.size(); i++) {
                                    illnessNames.add(illnessList.get(i)
                                            .getIllnessName());
                                    stageNameList.add(illnessList.get(i)
                                            .getStageName());
                                    // Starting from null, string concatenation yields "null,A" for
                                    // the first id A. With ids A and B the loop gives "null,A,B",
                                    // which the replace below turns into "A,B".
                                    fallIllMedicalIds += ","
                                            + illnessList.get(i)
                                            .getFallIllMedicalTid();
                                }

                                if (!StringUtils.isEmpty(fallIllMedicalIds)) {
                                    if (fallIllMedicalIds.contains("null,")) {
                                        fallIllMedicalIds = fallIllMedicalIds
                                                .replace("null,", "");
                                    }
                                }
                                // Taken from listBeans, which holds the same items as illnessList
                                // after addAll.
                                groupIllness = listBeans.get(0).getGroupIllness();
                                // Item 0 is the initial selection. The label, ids and layout set
                                // here mirror what selectIllness does for a picked index, and
                                // selectedIndex is reset to 0 to match.
                                if (!StringUtils.isEmpty(illnessList.get(0).getStageName())) {
                                    serviceCountText
                                            .setText(Html.fromHtml(illnessList.get(0)
                                                    .getStageName()));
                                }
                                if (!StringUtils
                                        .isEmpty(illnessList.get(0).getIllnessName())) {
                                    doctorServiceIllnessText.setText(Html
                                            .fromHtml(illnessList.get(0)
                                                    .getIllnessName()));
                                }
                                selectedIndex = 0;
                                illnessId = illnessList.get(0).getIllnessId();
                                currentFallIllMedicalId = illnessList.get(0)
                                        .getFallIllMedicalTid();
                                String stageName = illnessList.get(0).getStageName();
                                if (!StringUtils.isEmpty(stageName)) {
                                    serviceIllnessDetailText.setVisibility(View.VISIBLE);
                                } else {
                                    serviceIllnessDetailText.setVisibility(View.GONE);
                                }
                                // The arrow is shown only when the popup can offer a choice, which
                                // matches the size check in onClick.
                                if (illnessList.size() == 1) {
                                    // 箭头不可点击
                                    arrowView.setVisibility(View.GONE);
                                } else {
                                    // 箭头可点击
                                    arrowView.setVisibility(View.VISIBLE);
                                }

                                // 阶段
                                String type = illnessList.get(0).getIllType();

                                // Same special_free layout rules as selectIllness, applied to item
                                // 0.
                                if ("special_free".equals(type)) {
                                    recordLevelText.setVisibility(View.VISIBLE);
                                    serviceCountText.setVisibility(View.GONE);
                                    rightLayout.setVisibility(View.GONE);
                                    goAndDetailLayout.setVisibility(View.GONE);
                                    recordLayout.setVisibility(View.VISIBLE);
                                    String mStages = illnessList.get(0).getStageName();
                                    String showstage = "";
                                    if (!StringUtils.isEmpty(mStages)) {
                                        selectedStages = mStages.replace("-", ",");
                                        UserInfoBean user = getUserInfoBean();
                                        if (user != null) {
                                            showstage = RoleStageUtils.buildStageName(selectedStages, user.getUserRole());
                                        }

                                    }
                                    recordLevelText.setText(showstage);

                                } else {
                                    recordLayout.setVisibility(View.GONE);
                                    goAndDetailLayout.setVisibility(View.VISIBLE);
                                    recordLevelText.setVisibility(View.GONE);
                                    serviceCountText.setVisibility(View.VISIBLE);
                                    rightLayout.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // With an empty list, only the arrow and the detail link are
                                // hidden; the labels and the selection fields keep their earlier
                                // values.
                                arrowView.setVisibility(View.GONE);
                                serviceIllnessDetailText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // An exception while building the lists or views is printed and stops
                            // the rest of this update; the dialog was already dismissed.
                            e.printStackTrace();
                        }

                    }
                }

            }

            // The server message is shown as a toast, and the list and views stay as they were.
            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }

        };
        // The callback is configured with isListData before the request is built; onSuccess reads
        // the result through getDataList.
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("dataSource", dataSource);
        reqParms.put("delflag", delflag + "");
        reqParms.put("type", type + "");
        reqParms.put("patientId", patientId);
        // The request names the server method and sends the token together with the filter
        // parameters and the patient id.
        new ApiRequest("medicalrecord.fallIllMedical.findFallIllMedical", reqParms, callback)
                .send(this);
    }

}
