/*
 * Shows one medication follow-up task: a patient can send feedback on abnormal symptoms with
 * attachments, and a doctor sees a read-only view plus a menu to revoke or resend the task.
 * onCreate copies the intent extras into fields. findView then sets up the title bar for the role
 * and view type and starts the plan.task.findById load. On success the load stores the
 * UseMedicineBean and calls fillUseMedicineData, which fills the texts and adds either a read-only
 * doctor view or an editable patient view. Submitting feedback, revoking and resending each end by
 * setting a result Intent and finishing, so the caller learns the outcome from codes in
 * INTENT_DATA_FIVE and INTENT_DATA_FOR.
 */
package com.zalsabex.askdr.common.activity.visit;


import com.zalsabex.askdr.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.activity.visit.view.UseMedicineEditView;
import com.zalsabex.askdr.common.activity.visit.view.UseMedicineView2;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.PlansBean;
import com.zalsabex.askdr.common.bean.visit.UseMedicineBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

/**
 * One onClick handles the title bar back and send buttons and the two rows of the doctor menu
 * dialog, telling them apart by view id.
 */
public class APLFeedBackUseMedicineActivity extends BaseActivity implements
        OnClickListener {
    private Activity activity;
    private Button sendButton;
    private UseMedicineBean useMedicineBean;
    private UseMedicineEditView patientView;
    private UseMedicineView2 doctorView;

    /**
     * Sent as the taskId of the load request, and set as the service illness id of the PlansBean
     * on resend.
     */
    private String serviceIllnessId = "";
    private String revokeTaskId = "";// 撤销任务ID
    /**
     * Passed unchanged as the "medicine" parameter of the load request.
     */
    private String medicine = "";
    /**
     * Echoed back to the caller in the back and revoke result intents, so the caller can tell
     * which request this page answered.
     */
    private int requestState = -1;// 当前请求状态
    /**
     * Only "1" or "2" turn on the send button and description header set up in findView; null or
     * any other value leaves just the title.
     */
    private String viewType = "0";
    private LinearLayout patientContainer;
    private LinearLayout sendLayout;

    private ImageView menuIcon;

    private View includeLayout;
    private LinearLayout titleDesLayout;
    private TextView subNameText;
    private TextView actTimeText;
    private TextView actTimeScrollText;
    private View dividerLine;

    private TextView loopDayText;
    private TextView eatTimeText;
    private TextView doctorSayText;
    private TextView markDescText;
    private View markLine;

    /**
     * Built lazily by getMenuDialog and reused on every later menu tap.
     */
    private Dialog menuDialog;
    /**
     * Replaced each time the revoke prompt is shown; revokeTask dismisses it once revocation
     * succeeds.
     */
    private Dialog confirmDialog;
    /**
     * Zero means no task time was passed, so fillUseMedicineData leaves the date texts as they
     * are.
     */
    private long taskTime;
    /**
     * Only forwarded to SendProjectActivity when the task is resent.
     */
    private String taskSource ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paitent_usemedicine_view);
        activity = this;
        Intent intent = getIntent();
        serviceIllnessId = intent.getStringExtra("INTENT_DATA");
        medicine = intent.getStringExtra("INTENT_DATA_SEC");
        // Defaults to -1 when the caller passed no state.
        requestState = intent.getIntExtra("INTENT_DATA_FIVE", -1);
        revokeTaskId = intent.getStringExtra("INTENT_DATA_FOR");
        viewType = intent.getStringExtra("INTENT_DATA_SIX");
        taskTime = intent.getLongExtra("INTENT_DATA_SEVEN", 0);
        taskSource = intent.getStringExtra("INTENT_DATA_EIGHT");
        findView();
        fillData();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, for views it manages itself.
        super.onClick(v);
        // On back, the doctor side returns RESULT_OK with INTENT_DATA_FOR 2000 and the original
        // requestState; the patient side finishes without setting any result.
        if (v.getId() == R.id.tvLeft) {//左侧返回按钮
            if (isDoctor()) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_DATA_FIVE", requestState);
                intent.putExtra("INTENT_DATA_FOR", 2000);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        } else if (v.getId() == R.id.llForback) { //撤销
            // The menu is closed first so it does not stay on screen behind the confirmation
            // dialog or the next screen.
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
            // With a null or empty revokeTaskId, tapping revoke only closes the menu.
            if (!StringUtils.isEmpty(revokeTaskId)) {
                showRevokeDialog("确定撤销该任务？", revokeTaskId);
            }
        } else if (v.getId() == R.id.llRepublish) { //转发
            if (menuDialog != null && menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
            Intent intentsend = new Intent(activity, SendProjectActivity.class);
            // useMedicineBean is loaded by this point: this row lives in the menu dialog, and the
            // menu icon gets its click listener only after a load has succeeded.
            PlansBean plansBean = new PlansBean();
            plansBean.setServiceIllnessId(serviceIllnessId);
            plansBean.setPlanName("用药");
            plansBean.setCode("1");
            plansBean.setPlanId(useMedicineBean.getPlanDetail().getTid());
            intentsend.putExtra("useMedicineBean", useMedicineBean);
            intentsend.putExtra("type", "1");
            intentsend.putExtra("againSendType", "2");
            intentsend.putExtra("plansBean", plansBean);
            intentsend.putExtra("INTENT_DATA_EIGHT", taskSource);
            // Request code 1112 is the one onActivityResult checks for a finished resend.
            startActivityForResult(intentsend, 1112);
        } else if (v.getId() == R.id.tvRight) { // 发送
            // patientView exists only on the patient side and only after a load has succeeded, so
            // before that, or for a doctor, send does nothing.
            if (patientView == null) {
                return;
            }
            if (StringUtils.isEmpty(patientView.getDetail().getSymptom())) {
                T.showShort(contex, "请输入异常症状");
            } else {
                showLoadingDialog("正在提交...");
                // Attachments are joined with commas and the trailing comma is then removed. For
                // example, ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg,", then "a.jpg,b.jpg". An empty
                // list sends "".
                StringBuilder arraccessory = new StringBuilder();
                for (int i = 0; i < patientView.getDetail().getAccessorys()
                        .size(); i++) {
                    arraccessory.append(patientView.getDetail().getAccessorys()
                            .get(i));
                    arraccessory.append(",");
                }
                if (arraccessory.length() > 0) {
                    arraccessory = arraccessory.deleteCharAt(arraccessory
                            .length() - 1);
                }
                submitFeedBack(getToken(), patientView.getDetail().getTaskId(),
                        patientView.getDetail().getSymptom(),
                        arraccessory.toString());
            }
        }
    }

    /**
     * Asks for confirmation. Only confirming calls revokeTask, with state 3; cancelling or closing
     * the dialog does nothing else.
     */
    public void showRevokeDialog(String title, final String tid) {
        confirmDialog = DialogHelper.showCloseableDialog(contex, "提示", title,
                false, new DialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        revokeTask(getToken(), tid, 3);
                    }

                    @Override
                    public void onClose() {
                    }
                });
        confirmDialog.show();
    }

    @Override
    public void findView() {
        sendButton = (Button) findViewById(R.id.btn_send_project);
        loopDayText = (TextView) findViewById(R.id.tv_loop_day);
        eatTimeText = (TextView) findViewById(R.id.tv_time_eatmedicine);
        doctorSayText = (TextView) findViewById(R.id.tv_doctorsay);
        markDescText = (TextView) findViewById(R.id.tvMarkDes);
        markLine = findViewById(R.id.vMarkLine);
        patientContainer = (LinearLayout) findViewById(R.id.rl_paitent_three);
        sendLayout = (LinearLayout) findViewById(R.id.rl_send);
        includeLayout = findViewById(R.id.include1);
        titleDesLayout = (LinearLayout) findViewById(R.id.llTitleDes);
        dividerLine = findViewById(R.id.vLine);

        subNameText = (TextView) findViewById(R.id.tvSubName);
        actTimeText = (TextView) findViewById(R.id.tvActTime);
        actTimeScrollText = (TextView) findViewById(R.id.tvActTimeScrol);
        if (isDoctor()) {
            sendLayout.setVisibility(View.GONE);
        } else {
            sendLayout.setVisibility(View.GONE);
        }
        // A null or empty viewType, or any value other than "1" and "2", sets only the title and
        // leaves the rest of the title bar as the base class set it.
        if (StringUtils.isEmpty(viewType)
                || (!viewType.equals("1") && !viewType.equals("2"))) {
            setTitle("随访详情", true);
        } else {
            if (viewType.equals("1")) {
                setTitle("随访详情", true);
            }
            if (viewType.equals("2")) {
                setTitle("随访详情", true);
            }

            // A patient in view type 1 or 2 sends from the title bar's right button, so the
            // in-page send button is hidden.
            if (!isDoctor()) {// 病人端
                sendButton.setVisibility(View.GONE);
                tvRight.setText("发送");
                tvRight.setOnClickListener(this);
                tvRight.setVisibility(View.VISIBLE);
                titleDesLayout.setVisibility(View.VISIBLE);
                includeLayout.setVisibility(View.GONE);
            } else {// 医生端
                titleDesLayout.setVisibility(View.VISIBLE);
                includeLayout.setVisibility(View.GONE);

            }
        }
        menuIcon = (ImageView) findViewById(R.id.ivRight);
        // The menu icon is shown only to a doctor; its click listener is attached in
        // fillUseMedicineData once the data has loaded.
        if (isDoctor()) {
            menuIcon.setBackgroundResource(R.drawable.ic_single3);
            menuIcon.setVisibility(View.VISIBLE);
        } else {
            menuIcon.setVisibility(View.GONE);
        }
        loadUseMedicine(getToken(), serviceIllnessId, medicine);
    }

    @Override
    public void fillData() {

    }

    /**
     * Called only from the load success handler, after useMedicineBean has been set. It reads
     * getPlanDetail() without a null check, so the response must contain a plan detail.
     */
    public void fillUseMedicineData() {

        if (useMedicineBean != null) {
            // With an empty remark the whole remark block is hidden; "无" is still written into the
            // hidden text.
            if (!StringUtils.isEmpty(useMedicineBean.getPlanDetail()
                    .getRemark())) {
                doctorSayText.setVisibility(View.VISIBLE);
                markDescText.setVisibility(View.VISIBLE);
                markLine.setVisibility(View.VISIBLE);
                doctorSayText.setText(useMedicineBean.getPlanDetail()
                        .getRemark());
            } else {
                doctorSayText.setVisibility(View.GONE);
                markDescText.setVisibility(View.GONE);
                markLine.setVisibility(View.GONE);
                doctorSayText.setText("无");
            }
            subNameText.setText("用药");

            // An interval of 3 gives "3天1次" in both the loop text and the header text. Zero or a
            // negative interval leaves both as the layout defines them.
            if (useMedicineBean.getPlanDetail().getIntervalDay() > 0) {
                loopDayText.setText(""
                        + useMedicineBean.getPlanDetail().getIntervalDay()
                        + "天" + "1次");
                actTimeText.setText(""
                        + useMedicineBean.getPlanDetail().getIntervalDay()
                        + "天" + "1次");
            }
            // The task time is formatted with a two-digit year, then month and day separated by
            // slashes, and shown both in the body and in the header.
            if (taskTime != 0) {
                String taskDateStr = DateUtils.formatLongTime("yy/MM/dd", taskTime);
                eatTimeText.setText(taskDateStr);
                actTimeScrollText.setText(taskDateStr);
            }
            findViewById(R.id.rl_paitent_two).setVisibility(View.VISIBLE);
            // The in-page send button runs the same check, comma join and submitFeedBack call as
            // the title bar send branch of onClick.
            sendButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (StringUtils
                            .isEmpty(patientView.getDetail().getSymptom())) {
                        T.showShort(contex, "请输入异常症状");
                    } else {
                        showLoadingDialog("正在提交...");
                        StringBuilder arraccessory = new StringBuilder();
                        for (int i = 0; i < patientView.getDetail()
                                .getAccessorys().size(); i++) {
                            arraccessory.append(patientView.getDetail()
                                    .getAccessorys().get(i));
                            arraccessory.append(",");
                        }
                        if (arraccessory.length() > 0) {
                            arraccessory = arraccessory
                                    .deleteCharAt(arraccessory.length() - 1);
                        }
                        submitFeedBack(getToken(), patientView.getDetail()
                                .getTaskId(), patientView.getDetail()
                                .getSymptom(), arraccessory.toString());
                    }
                }
            });
            // The role decides which view is built: a read-only UseMedicineView2 for a doctor, an
            // editable UseMedicineEditView for a patient. If building it throws, the stack trace
            // is printed and the container stays empty.
            try {
                if (isDoctor()) {
                    doctorView = new UseMedicineView2(activity,
                            useMedicineBean, true, 1);
                    patientContainer.addView(doctorView);
                } else {
                    patientView = new UseMedicineEditView(activity,
                            useMedicineBean, getToken(), 0);
                    patientContainer.addView(patientView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // This listener is attached only after a successful load, which is what keeps the
            // resend branch of onClick from running without plan data.
            menuIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getMenuDialog().show();
                }
            });
        }
    }

    /**
     * The dialog is built once and cached in menuDialog. Both rows route to this activity's
     * onClick, and a tap elsewhere on the dialog content closes it.
     */
    public Dialog getMenuDialog() {
        if (menuDialog == null) {
            final Dialog dialog = new Dialog(this,
                    R.style.dialog_nofloat);
            View view = this.getLayoutInflater().inflate(
                    R.layout.view_dialog_publish_menu, null);
            LinearLayout llForback = (LinearLayout) view
                    .findViewById(R.id.llForback);
            LinearLayout llRepublish = (LinearLayout) view
                    .findViewById(R.id.llRepublish);
            llForback.setOnClickListener(this);
            llRepublish.setOnClickListener(this);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (menuDialog != null && menuDialog.isShowing()) {
                        menuDialog.dismiss();
                    }
                }
            });
            dialog.setContentView(view);

            dialog.setCancelable(true);
            menuDialog = dialog;
        }
        return menuDialog;
    }

    /**
     * Sends plan.task.revocationTask with the token from getToken(), the task id and the state. On
     * a non-null result it returns 2001 in INTENT_DATA_FOR together with the original
     * requestState.
     */
    private void revokeTask(String token, String tid, int state) {
        BaseRequest<String> revokeTaskRequest = new BaseRequest<String>(this) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                // A null result leaves the confirmation dialog open and the page in place.
                if (result != null) {
                    confirmDialog.dismiss();
                    T.showShort(contex, "撤销成功！");
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_DATA_FIVE", requestState);
                    intent.putExtra("INTENT_DATA_FOR", 2001);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // On failure only the server message is shown; the page stays open.
                T.showShort(contex, msg);
            }

        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("tid", tid);
        reqParms.put("state", String.valueOf(state));
        ApiRequest apiRequest = new ApiRequest(
                "plan.task.revocationTask", reqParms,
                revokeTaskRequest);
        apiRequest.send(this);
    }


    /**
     * The caller passes serviceIllnessId as taskId, and it is sent under that name. The loading
     * dialog opened here is closed in both callbacks.
     */
    private void loadUseMedicine(String token, String taskId, String medicine) {
        showLoadingDialog("正在加载...");
        BaseRequest<UseMedicineBean> useMedicineRequest = new BaseRequest<UseMedicineBean>(
                this) {
            @Override
            public void onSuccess(ResultBaseBean<UseMedicineBean> result) {
                // The loading dialog is dismissed on success and on failure; a null result or null data
                // leaves the page unfilled.
                dismissLoadingDialog();
                if (result != null) {
                    UseMedicineBean useMedicineBean = result.getData();
                    if (useMedicineBean != null) {
                        // The outer class is named explicitly because the local variable of the
                        // same name hides the field.
                        APLFeedBackUseMedicineActivity.this.useMedicineBean = useMedicineBean;
                        fillUseMedicineData();
                    }

                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }

        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("taskId", taskId);
        reqParms.put("medicine", medicine);
        ApiRequest apiRequest = new ApiRequest(
                "plan.task.findById", reqParms, useMedicineRequest);
        apiRequest.send(this);

    }

    /**
     * Sends plan.drugFeedBack with the token from getToken(), the task id, the symptom and the
     * comma-joined attachments.
     */
    private void submitFeedBack(String token, String taskId, String symptom,
            String accessory) {
        showLoadingDialog("正在加载...");
        BaseRequest<String> feedBackRequest = new BaseRequest<String>(this) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                dismissLoadingDialog();

                // Success ignores the result's content and returns RESULT_OK with an empty Intent,
                // so the caller gets no state codes from a feedback.
                T.showShort(activity, "恭喜，反馈成功！");
                Intent gobackIntent = new Intent();
                setResult(Activity.RESULT_OK, gobackIntent);
                finish();
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }

        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("taskId", taskId);
        reqParms.put("symptom", symptom);
        reqParms.put("accessory", accessory);
        ApiRequest apiRequest = new ApiRequest(
                "plan.drugFeedBack", reqParms, feedBackRequest);
        apiRequest.send(this);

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
     * Handles two cases: a finished resend, on the doctor side, and photo results, which go to the
     * patient view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful resend, a doctor receives INTENT_DATA_FIVE from SendProjectActivity.
        // Any value other than -1 closes this page and reports 2002 in INTENT_DATA_FIVE to the
        // caller.
        if (resultCode == Activity.RESULT_OK && requestCode == 1112) {
            if (isDoctor()) {
                Integer backType = data.getIntExtra("INTENT_DATA_FIVE", -1);
                if (backType != -1) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_DATA_FIVE", 2002);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

        }
        // Every result, whatever its request code, is passed on to the patient view once it
        // exists.
        if (patientView != null) {
            patientView.handlePhotoResult(requestCode, resultCode, data);
        }
    }

}
