/*
 * Loads follow-up plan templates from the server into an expandable list, lets the user tick plans
 * and their index items, and then either publishes them for a chosen date or returns the ticked
 * plans to the caller. onCreate runs findView, which reads intent extras and builds the header and
 * footer, and then fillData, which binds the adapter and calls loadPlans. The loaded groups live
 * in planParents, which is shared with the adapter and always ends with a custom group. Child
 * clicks, the date picker and results from the custom-item and index-editing screens all change
 * planParents in place. The title-bar action then calls buildTasks and submitTasks in publish
 * mode, or getCheckedPlans in save mode.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.adapter.TmpPlanExpandableAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.FormatTasks;
import com.zalsabex.askdr.common.bean.visit.ListBeanDto;
import com.zalsabex.askdr.common.bean.visit.PackageIndexBean;
import com.zalsabex.askdr.common.bean.visit.PackagePlansBean;
import com.zalsabex.askdr.common.bean.visit.TmpPlanParentBean;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布单次随访
 */
public class PublishSingleVisitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Title-bar action. Its label depends on mode, and its clicks reach onClick, which publishes
     * or returns the ticked plans.
     */
    private TextView rightText;
    private LinearLayout singleVisitLayout;
    private ImageButton publishButton;
    private TextView timeText;
    private ExpandableListView packageList;
    /**
     * findView assigns this twice, so the view kept is viewSingleNodata.
     */
    private View noDataView;

    /**
     * The same list instance is handed to the adapter, so changing it in place and calling
     * notifyDataSetChanged is enough to redraw. After a successful load its last element is the
     * custom group.
     */
    private ArrayList<TmpPlanParentBean> planParents;
    private TmpPlanExpandableAdapter adapter;

    private String illnessId;
    private String stageId;
    private String secondaryData;
    private String remark;
    /**
     * Set only by dateChangeListener and the picker's cancel handler. While it is null or empty,
     * buildTasks refuses to publish.
     */
    private String visitDate;

    //所选日期
    private int year;
    private int month;
    private int day;
    //当前查询到adapter中的位置
    private int position;
    //模式 1发布 其他为保存
    private int mode = 1;
    private String patientId;

    /**
     * -1 is the same "no position" marker that findView uses as its default when the extra is
     * absent.
     */
    public PublishSingleVisitActivity() {
        super();
        position = -1;
    }

    /**
     * findView must run before fillData, because fillData binds the adapter to packageList, which
     * findView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_publish_single_visit);
        setTitle("发布随访", true);
        findView();
        fillData();
    }

    /**
     * Reads the caller's extras and takes patientId from SPUtils under key "sp17", defaulting to
     * "". It wires the list callbacks and adds the footer, plus the header only in mode 1.
     */
    @Override
    public void findView() {
        Intent intent = getIntent();
        illnessId = intent.getStringExtra("INTENT_DATA");
        mode = intent.getIntExtra("INTENT_DATA_SEC", 1);
        position = intent.getIntExtra("INTENT_DATA_THI", -1);
        stageId = intent.getStringExtra("INTENT_DATA_SIX");
        secondaryData = intent.getStringExtra("INTENT_DATA_SEVEN");
        remark = intent.getStringExtra("INTENT_DATA_EIGHT");
        patientId = (String) SPUtils.get(contex, "sp17", "");
        rightText = (TextView) findViewById(R.id.tvRight);
        if (mode == 1) {
            rightText.setText("发布");
        } else {
            rightText.setText("保存");
            tvTitle.setText("随访信息");
        }
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        singleVisitLayout = (LinearLayout) findViewById(R.id.llSingleVisit);
        noDataView = findViewById(R.id.viewNodata);
        packageList = (ExpandableListView) findViewById(R.id.lvSingleVisitPackage);
        noDataView = findViewById(R.id.viewSingleNodata);
        // Returning true consumes group clicks, so groups cannot be collapsed by tapping.
        // loadPlans expands every group after loading.
        packageList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        // Tapping a plan flips its ticked state and copies the new state to all of its index
        // items. Returning false leaves the list's default child handling in place.
        packageList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Both positions are checked against the current list sizes before indexing, and
                // null groups, plan lists and plans are skipped.
                int size = planParents.size();
                if (groupPosition < size) {
                    TmpPlanParentBean planParentBean = planParents.get(groupPosition);
                    if (planParentBean != null) {
                        ArrayList<PackagePlansBean> plans = planParentBean.getPlans();
                        if (plans != null) {
                            int planSize = plans.size();
                            if (childPosition < planSize) {
                                PackagePlansBean plansBean = plans.get(childPosition);
                                if (plansBean != null) {
                                    boolean checkState = plansBean.isChecked();
                                    if (!checkState)
                                        checkState = true;
                                    else
                                        checkState = false;
                                    planParents.get(groupPosition).getPlans().get(childPosition).setIsChecked(checkState);
                                    ArrayList<PackageIndexBean> indexList = plansBean.getIndexs();
                                    if (indexList != null) {
                                        for (int i = 0; i < indexList.size(); i++) {
                                            // For example, un-ticking a plan with three index
                                            // items un-ticks all three, whatever their earlier
                                            // states were.
                                            planParents.get(groupPosition).getPlans().get(childPosition).getIndexs().get(i).setIsChecked(checkState);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
        // The footer is always present, and its button opens the custom-item screen. The header is
        // present only in publish mode.
        packageList.addFooterView(createFootView());
        if (mode == 1)
            packageList.addHeaderView(createHeadView());
    }

    /**
     * Inflates the date-chooser row. timeText, which the picker's confirm handler writes, exists
     * only once this has run.
     */
    private View createHeadView() {
        View view = getLayoutInflater().inflate(R.layout.list_item_publish_single_visit_head, null);
        LinearLayout llChooseTime = (LinearLayout) view.findViewById(R.id.llChooseTime);
        timeText = (TextView) view.findViewById(R.id.tvTime);
        llChooseTime.setOnClickListener(this);
        return view;
    }

    private View createFootView() {
        View view = getLayoutInflater().inflate(R.layout.list_item_publish_single_visit_foot, null);
        publishButton = (ImageButton) view.findViewById(R.id.ivSinglePublish);
        publishButton.setOnClickListener(this);
        return view;
    }

    /**
     * The adapter is bound to an empty list first, so loadPlans' callback only has to fill
     * planParents and notify.
     */
    @Override
    public void fillData() {
        planParents = new ArrayList<TmpPlanParentBean>();
        adapter = new TmpPlanExpandableAdapter(PublishSingleVisitActivity.this, planParents);
        packageList.setAdapter(adapter);
        ListBeanDto beanDto = new ListBeanDto();
        beanDto.setToken(getToken());
        try {
            beanDto.setPatientId(patientId);
        } catch (Exception e) {
        }
       
        // getTid() is sent as the doctorId parameter of the template query.
        loadPlans(getTid(), illnessId);
    }

    /**
     * Dispatches the title-bar action, the header's date row and the footer's custom-item button.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRight) {
            if (mode == 1) {
                // buildTasks returns null when no date is chosen, and nothing is sent in that
                // case.
                FormatTasks tasks = buildTasks();
                if (tasks != null) {
                    //执行发布
                    showLoadingDialog("正在发布...");
                    Gson gson = new Gson();
                    // Only the task list inside FormatTasks is serialized to JSON and posted.
                    String tasksStr = gson.toJson(tasks.getTasks());
                    submitTasks(getToken(), tasksStr, stageId);
                }
            } else {
                Intent resultIntent = new Intent();
                // In save mode the caller receives the ticked plans, already narrowed to their
                // ticked index items.
                resultIntent.putExtra("INTENT_DATA", getCheckedPlans());
                if (position != -1)
                    resultIntent.putExtra("INTENT_DATA_SEC", position);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        } else if (v.getId() == R.id.llChooseTime) {
            //出现时间选择框
            showDatePicker();
        } else if (v.getId() == R.id.ivSinglePublish) {
            //跳转自定义页面 进行自定义项目填写
            Intent intent = new Intent(this, PubishSingleCustomAcctivity.class);
            // The request code 1101 is matched in onActivityResult to add or edit a custom plan.
            startActivityForResult(intent, 1101);
        }
    }

    /**
     * After the date check, walks every group and plan, ticked or not. It stamps each plan with
     * stageId and ticks only the first index item whose code is "2", because the break stops the
     * scan. All plans are then passed to toFromatTasks, with the start and end times both set to
     * visitDate followed by " 00:00:00".
     */
    public FormatTasks buildTasks() {
        //未选择时间时提示选择日期
        if (StringUtils.isEmpty(visitDate)) {
            T.showShort(this, "请选择随访时间");
            return null;
        } else {
            int size = planParents.size();
            ArrayList<PackagePlansBean> plansBeans = new ArrayList<PackagePlansBean>();
            for (int i = 0; i < size; i++) {
                TmpPlanParentBean parentBean = planParents.get(i);
                ArrayList<PackagePlansBean> itemBean = parentBean.getPlans();
                if (itemBean != null) {
                    for (int j = 0; j < itemBean.size(); j++) {
                        PackagePlansBean planItem = itemBean.get(j);
                        if (planItem != null) {
                            planItem.setStageId(stageId);
                            ArrayList<PackageIndexBean> indexList = planItem.getIndexs();
                            if (indexList != null) {
                                for (int k = 0; k < indexList.size(); k++) {
                                    PackageIndexBean indexItem = indexList.get(k);
                                    if (indexItem != null) {
                                        String code = indexItem.getCode();
                                        if ("2".equals(code)) {
                                            indexList.get(k).setIsChecked(true);
                                            break;
                                        }
                                    }
                                }
                                planItem.setIndexs(indexList);
                            }
                            itemBean.set(j, planItem);
                        }
                    }
                    plansBeans.addAll(itemBean);
                }
            }

            return PackagePlansBean.toFromatTasks(plansBeans, getTid(), patientId, illnessId, visitDate + " 00:00:00", visitDate + " 00:00:00", stageId,true,remark);
        }

    }

    /**
     * Collects ticked plans across all groups. It replaces each ticked plan's index list with only
     * its ticked items, changing the beans held in planParents. For example, a plan with indexes A
     * (ticked) and B (not ticked) keeps only A, and B is lost from the list shown.
     */
    public ArrayList<PackagePlansBean> getCheckedPlans() {
        ArrayList<PackagePlansBean> plansList = new ArrayList<PackagePlansBean>();
        int size = planParents.size();
        for (int i = 0; i < size; i++) {
            TmpPlanParentBean parentParentBean = planParents.get(i);
            ArrayList<PackagePlansBean> itemBean = parentParentBean.getPlans();
            if (itemBean != null) {
                int itemSize = itemBean.size();
                for (int j = 0; j < itemSize; j++) {
                    PackagePlansBean plansBean = itemBean.get(j);
                    if (plansBean != null && plansBean.isChecked()) {
                        //这里过滤掉未勾选的检查项
                        ArrayList<PackageIndexBean> indexBeans = plansBean.getIndexs();
                        ArrayList<PackageIndexBean> checkBeans = new ArrayList<PackageIndexBean>();
                        if (indexBeans != null) {
                            int indexSize = indexBeans.size();
                            for (int k = 0; k < indexSize; k++) {
                                PackageIndexBean indexBean = indexBeans.get(k);
                                if (indexBean.isChecked()) {
                                    checkBeans.add(indexBean);
                                }
                            }
                            plansBean.setIndexs(checkBeans);
                        }
                        plansList.add(plansBean);
                    }
                }
            }

        }
        return plansList;
    }

    /**
     * Posts the JSON tasks to "plan.publishPackage" using the current getToken(), not the token
     * argument. A non-null result ends the screen with RESULT_OK. A failure only closes the
     * loading dialog, so the user stays here and can try again.
     */
    public void submitTasks(String token, String tasks, String changeStage) {
        showLoadingDialog("正在发布...");
        BaseRequest<String> callback = new BaseRequest<String>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                PublishSingleVisitActivity.this.dismissLoadingDialog();
                if (result != null) {
                    T.showShort(PublishSingleVisitActivity.this.contex, "发布成功！");
                    PublishSingleVisitActivity.this.setResult(RESULT_OK);
                    PublishSingleVisitActivity.this.finish();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                PublishSingleVisitActivity.this.dismissLoadingDialog();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("tasks", tasks);
        new ApiRequest("plan.publishPackage", reqParms, callback).send(contex);
    }

    //加载个人随访计划模板
    public void loadPlans(String ownId, String illnessId) {
        showLoadingDialog("正在加载...");
        BaseRequest<TmpPlanParentBean> callback = new BaseRequest<TmpPlanParentBean>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<TmpPlanParentBean> result) {
                PublishSingleVisitActivity.this.dismissLoadingDialog();
                planParents.clear();
                // The empty-state view is hidden on every successful response, even when no
                // template groups remain.
                noDataView.setVisibility(View.GONE);
                if (result != null) {
                    ArrayList<TmpPlanParentBean> respPlanList = result.getDataList();
                    if (respPlanList != null) {
                        int size = respPlanList.size();
                        if (size > 0) {
                            int planSize = respPlanList.size();
                            for (int i = 0; i < planSize; i++) {
                                TmpPlanParentBean planItem = respPlanList.get(i);
                                int code3Count = 0;
                                int tmpPlanSize = 0;
                                if (planItem != null) {
                                    ArrayList<PackagePlansBean> resultPlanList = new ArrayList<PackagePlansBean>();
                                    ArrayList<PackagePlansBean> tmpPlanList = planItem.getPlans();
                                    if (tmpPlanList != null) {
                                        tmpPlanSize = tmpPlanList.size();
                                        for (int j = 0; j < tmpPlanSize; j++) {
                                            PackagePlansBean plan = tmpPlanList.get(j);
                                            if (plan != null) {
                                                plan.setIsChecked(false);
                                                ArrayList<PackageIndexBean> tmpIndexList = plan.getIndexs();
                                                if (tmpIndexList != null) {
                                                    for (int k = 0; k < tmpIndexList.size(); k++) {
                                                        PackageIndexBean tmpIndexBean = tmpIndexList.get(k);
                                                        if (tmpIndexBean != null) {
                                                            plan.getIndexs().get(k).setIsChecked(false);
                                                        }
                                                    }
                                                }
                                                // For example, a group of four plans with one of
                                                // code 3 is kept with three plans. A group whose two
                                                // plans are both code 3 gives code3Count 2, equal to
                                                // tmpPlanSize 2, so the group is dropped. Null plans
                                                // count toward tmpPlanSize but are never kept.
                                                Integer code = plan.getCode();
                                                if (code != null && code == 3) {
                                                    code3Count++;
                                                } else {
                                                    resultPlanList.add(plan);
                                                }
                                            }
                                        }
                                    }
                                    if (code3Count != tmpPlanSize) {
                                        planItem.setPlans(resultPlanList);
                                        planParents.add(planItem);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                //自定义随访计划模版
                TmpPlanParentBean parentBean = new TmpPlanParentBean();
                parentBean.setPlans(new ArrayList<PackagePlansBean>());
                parentBean.setInspectName("自定义");
                parentBean.setTid("CUSTOM_PLAN");
                planParents.add(parentBean);
                adapter.notifyDataSetChanged();
                // Expands every group, which matches the group-click handler that blocks
                // collapsing.
                for (int i = 0; i < planParents.size(); i++) {
                    packageList.expandGroup(i);
                }
            }

            // On failure planParents stays empty, with no custom group, so onActivityResult later
            // ignores custom items because the list size is 0.
            @Override
            public void onFaild(String code, String msg) {
                PublishSingleVisitActivity.this.dismissLoadingDialog();
            }
        };
        // Marks the callback as expecting a list, which is what result.getDataList() reads in
        // onSuccess.
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("patientId", patientId);
        reqParms.put("doctorId", ownId);
        reqParms.put("illnessId", illnessId);
        new ApiRequest("plan.findTempPlan", reqParms, callback).send(contex);
    }

    /**
     * Created on first use in showDatePicker and then reused, keeping the same dateChangeListener.
     */
    DatePickerDialog datePickerDialog;

    /**
     * Every wheel change writes year, month, day and visitDate immediately, so the values from
     * before opening are captured here for cancel to restore. The dialog is seeded with the
     * current fields, which are 0 until a date has been picked.
     */
    private void showDatePicker() {
        final int oldYear = year;
        final int oldMonth = month;
        final int oldDay = day;
        final String oldVisitDate = visitDate;
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(contex, dateChangeListener);
        }
        datePickerDialog.setYear(year);
        datePickerDialog.setMonth(month);
        datePickerDialog.setDay(day);
        datePickerDialog.setConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirm only shows visitDate. The value was already stored on every change, and
                // cancelling restores the date held before the picker was opened.
                timeText.setText(visitDate);
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Restores the snapshot so an abandoned pick leaves no date behind. If no date was
                // chosen before, visitDate becomes null again and publishing stays blocked.
                year = oldYear;
                month = oldMonth;
                day = oldDay;
                visitDate = oldVisitDate;
                datePickerDialog.dismiss();
            }
        });

        datePickerDialog.show();
    }

    /**
     * Zero-pads month and day to two digits and joins them with the year using "-". For example,
     * month 3 and day 9 become "03" and "09". The stored year, month and day fields keep the
     * unpadded numbers for reseeding the picker.
     */
    DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {

        @Override
        public void onChange(int years, int month, int day, int day_of_week) {
            String str_month = "" + month;
            String str_day = "" + day;
            if (month < 10) {
                str_month = "0" + month;
            }
            if (day < 10) {
                str_day = "0" + day;
            }
            PublishSingleVisitActivity.this.year = years;
            PublishSingleVisitActivity.this.month = month;
            PublishSingleVisitActivity.this.day = day;
            PublishSingleVisitActivity.this.visitDate = years + "-" + str_month + "-" + str_day;
        }
    };

    //处理来自单次随访随访项目编辑界面的返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1101, when both positions come back it rewrites that existing plan's name,
        // feedback flag and link. Otherwise it appends a new ticked custom plan to the last group.
        // The feedback flag defaults to 1 when the extra is absent, and a null link becomes "".
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1101) {
            String customContent = data.getStringExtra("INTENT_DATA");
            int groupPosition = data.getIntExtra("INTENT_DATA_SEC", -1);
            int childPosition = data.getIntExtra("INTENT_DATA_THI", -1);
            boolean isFeedback = data.getBooleanExtra("INTENT_DATA_FOR", true);
            String link = data.getStringExtra("INTENT_DATA_FIVE");
            if (link == null)
                link = "";
            int feedbackFlag = 0;
            if (isFeedback) {
                feedbackFlag = 1;
            }
            int size = planParents.size();
            if (size > 0) {
                if (groupPosition != -1 && childPosition != -1) {
                    planParents.get(groupPosition).getPlans().get(childPosition).setPlanName(customContent);
                    planParents.get(groupPosition).getPlans().get(childPosition).setFeedbackFlag(feedbackFlag);
                    planParents.get(groupPosition).getPlans().get(childPosition).setLinkUrl(link);
                } else {
                    PackagePlansBean plansBean = new PackagePlansBean();
                    plansBean.setTid("CUSTOM_PLAN");
                    plansBean.setPlanId("CUSTOM_PLAN");
                    plansBean.setPlanName(customContent);
                    plansBean.setFeedbackFlag(feedbackFlag);
                    plansBean.setIsChecked(true);
                    plansBean.setLinkUrl(link);
                    planParents.get(size - 1).getPlans().add(plansBean);
                }

                adapter.notifyDataSetChanged();
                // Scrolls to the last list row so a newly added custom plan is visible.
                packageList.setSelection(packageList.getAdapter().getCount() - 1);
            }
        }
        // Runs for every RESULT_OK, including 1101, so the list is redrawn again. Request 1102
        // replaces one plan's index items.
        if (resultCode == RESULT_OK) {
            //刷新列表 更新结果
            adapter.notifyDataSetChanged();
            if (requestCode == 1102) {
                ArrayList<PackageIndexBean> indexList = (ArrayList<PackageIndexBean>) data.getSerializableExtra("INTENT_DATA");
                int groupPosition = data.getIntExtra("INTENT_DATA_SEC", -1);
                int childPosition = data.getIntExtra("INTENT_DATA_THI", -1);
                if (indexList != null && groupPosition != -1 && childPosition != -1) {
                    planParents.get(groupPosition).getPlans().get(childPosition).setIndexs(indexList);
                    // A plan counts as ticked when at least one returned index item is ticked. For
                    // example, three items with one ticked tick the plan, and none ticked un-ticks
                    // it.
                    int count = 0;
                    int indexListSize = indexList.size();
                    for (int i = 0; i < indexListSize; i++) {
                        PackageIndexBean indexBean = indexList.get(i);
                        if (indexBean != null && indexBean.isChecked()) {
                            //有选中项目
                            count++;
                        }
                    }
                    if (count > 0) {
                        planParents.get(groupPosition).getPlans().get(childPosition).setIsChecked(true);
                    } else {

                        planParents.get(groupPosition).getPlans().get(childPosition).setIsChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

}
