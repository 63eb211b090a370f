/*
 * Collects a find-a-doctor request, keeps an unsent draft in SPUtils under keys sp11 to sp16, and
 * submits it to the "ucenter.recommendDoctor.findDoctorForService" API. findView restores the
 * draft, sets the field limits and wires every field to onTextChanged, which re-runs isFormValid
 * to toggle the submit text. isFormValid also copies the trimmed field text into the String fields
 * that saveDraft and submitRequest read. The date field opens a reused DatePickerDialog whose
 * change listener writes pickedDate; confirming rejects dates after today, then stores the date in
 * sickDate as yyyy-MM-dd and shows it with 年, 月 and 日 suffixes. A successful submit clears the
 * draft keys and opens the custom service screen with the entered values.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.os.Bundle;
import android.view.View;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.messages.HelpFindDoctorBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 找医生页面
 */

public class XiaoYiFindDoctorActivity extends BaseActivity implements View.OnClickListener, TextChangeListener{
    private ClearEditText doctorNameField;//医生名字
    private ClearEditText hospitalNameField;//医院
    private ClearEditText deptNameField;//科室
    private ClearEditText illnessNameField;//疾病名称
    private ClearEditText sickTimeField;//患病日期
    private ClearEditText illDescField;//患病说明

    private String doctorName;//医生名字
    private String hospitalName;//医院
    private String deptName;//科室
    private String illnessName;//疾病名称
    private String sickTimeText;//患病日期
    /**
     * Set from the restored draft or a confirmed pick, always in yyyy-MM-dd form; submitRequest
     * appends a fixed time of day before sending it.
     */
    private String sickDate;//上传服务器日期格式
    private String pickedDate;//日期控件当前滚轮日期,确认后才写入sickDate
    private String illDesc;//病例说明

    /**
     * Created lazily on the first showDatePicker call and reused on later calls.
     */
    DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yifind_doctor);
        findView();
        fillData();
    }
    @Override
    protected void findView() {
        setTitle(getResources().getString(R.string.tip_yi_find_doctor_title), true);
        setTvRight(getResources().getString(R.string.submit), true);
        // Submit starts disabled and is evaluated again at the end of findView, once drafts have
        // been restored.
        ViewStyler.setTextEnabledStyle(this, tvRight, false);

        doctorNameField = (ClearEditText) findViewById(R.id.etName);
        hospitalNameField = (ClearEditText) findViewById(R.id.etHospital);
        deptNameField = (ClearEditText) findViewById(R.id.etDept);
        illnessNameField = (ClearEditText) findViewById(R.id.etIllName);
        sickTimeField = (ClearEditText) findViewById(R.id.etTime);
        illDescField = (ClearEditText) findViewById(R.id.etIllExplain);

        doctorNameField.setClearDrawableID(R.drawable.del_selector);
        hospitalNameField.setClearDrawableID(R.drawable.del_selector);
        deptNameField.setClearDrawableID(R.drawable.del_selector);
        illnessNameField.setClearDrawableID(R.drawable.del_selector);

        //从SP中拿数据暂存
        doctorName = (String) SPUtils.get(this, "sp11","");
        hospitalName = (String)SPUtils.get(this,"sp12","");
        deptName = (String)SPUtils.get(this,"sp13","");
        illnessName = (String)SPUtils.get(this,"sp14","");
        sickTimeText = (String) SPUtils.get(this,"sp15","");
        illDesc = (String) SPUtils.get(this,"sp16","");
        if(!StringUtils.isEmpty(doctorName)){
            doctorNameField.setText(doctorName);
        }
        if(!StringUtils.isEmpty(hospitalName)){
            hospitalNameField.setText(hospitalName);
        }
        if(!StringUtils.isEmpty(deptName)){
            deptNameField.setText(deptName);
        }
        if(!StringUtils.isEmpty(illnessName)){
            illnessNameField.setText(illnessName);
        }
        if(!StringUtils.isEmpty(sickTimeText)){
            // sickDate is restored too, so a resubmission without re-picking still sends a date
            // and the picker's confirm can fall back to it.
            sickDate = sickTimeText;
            // The stored value is the yyyy-MM-dd sickDate, so the split gives year, month and day,
            // which are rejoined with the suffixes; this relies on at least three dash-separated
            // parts.
            String[] string = sickTimeText.split("-");
            String time = string[0] + "年" + string[1] + "月" + string[2] + "日";
            sickTimeField.setText(time);
        }
        if(!StringUtils.isEmpty(illDesc)){
            illDescField.setText(illDesc);
        }

        // Each text field gets isCheckNum enabled with its own num value (30, 100, 60, 30, 600);
        // the date field gets none because it is filled only by the picker.
        doctorNameField.isCheckNum = true;
        doctorNameField.num = 30;
        hospitalNameField.isCheckNum = true;
        hospitalNameField.num = 100;
        deptNameField.isCheckNum = true;
        deptNameField.num = 60;
        illnessNameField.isCheckNum = true;
        illnessNameField.num = 30;
        illDescField.isCheckNum = true;
        illDescField.num = 600;
        doctorNameField.setOnTextChangeListener(this);
        deptNameField.setOnTextChangeListener(this);
        hospitalNameField.setOnTextChangeListener(this);
        illnessNameField.setOnTextChangeListener(this);
        illDescField.setOnTextChangeListener(this);

        // Focus is turned off so a tap reaches onClick and opens the picker instead of a keyboard.
        sickTimeField.setFocusable(false);
        sickTimeField.setFocusableInTouchMode(false);
        sickTimeField.setOnClickListener(this);
        sickTimeField.setOnTextChangeListener(this);

        // Enables submit straight away when the restored draft already fills all six fields.
        if (isFormValid()) {
            ViewStyler.setTextEnabledStyle(this, tvRight, true);
        } else {
            ViewStyler.setTextEnabledStyle(this,tvRight,false);
        }


    }

    @Override
    protected void fillData() {

    }

    @Override
    public void onClick(View view) {
        // isFormValid is checked again before sending because it also refreshes the String fields
        // that submitRequest reads.
        if (view.getId() == R.id.tvRight) {
            if(isFormValid()) {
                submitRequest();
            }
        }else if(view.getId() == R.id.ivLeft){
            //点击返回,将医生姓名、医院、科室等信息暂存
            saveDraft();
        }else if(view.getId() == R.id.etTime){
            //显示日历控件
            showDatePicker();
        }
    }

    /**
     * 点击返回,将医生姓名、医院、科室等信息暂存
     */
    private void saveDraft() {
        // Only non-empty values are written. A field the user cleared keeps its previously stored
        // draft value, so it comes back on the next open.
        if(!StringUtils.isEmpty(doctorName)){
            SPUtils.put(this,"sp11",doctorName);
        }
        if(!StringUtils.isEmpty(hospitalName)){
            SPUtils.put(this,"sp12",hospitalName);
        }
        if(!StringUtils.isEmpty(deptName)){
            SPUtils.put(this,"sp13",deptName);
        }
        if(!StringUtils.isEmpty(illnessName)){
            SPUtils.put(this,"sp14",illnessName);
        }
        // The yyyy-MM-dd sickDate is stored, not the display text, because findView splits the
        // restored value on '-'.
        if(!StringUtils.isEmpty(sickDate)){

            SPUtils.put(this,"sp15",sickDate);
        }
        if(!StringUtils.isEmpty(illDesc)){
            SPUtils.put(this,"sp16",illDesc);
        }
        finish();
    }

    /**
     * 判断必须输入的项是否都输入了数据
     */
    private boolean isFormValid() {
        // Each call copies the trimmed text into the fields used by saveDraft and submitRequest.
        // Whitespace-only input therefore counts as empty.
        doctorName = doctorNameField.getText().toString().trim();
        hospitalName = hospitalNameField.getText().toString().trim();
        deptName = deptNameField.getText().toString().trim();
        illnessName = illnessNameField.getText().toString().trim();
        sickTimeText = sickTimeField.getText().toString().trim();
        illDesc = illDescField.getText().toString().trim();
        return (!StringUtils.isEmpty(doctorName)) && (!StringUtils.isEmpty(hospitalName)) && (!StringUtils.isEmpty(deptName))
                && (!StringUtils.isEmpty(illnessName)) && (!StringUtils.isEmpty(sickTimeText)) && (!StringUtils.isEmpty(illDesc));
    }

    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after) {

        // Runs on each change in any of the six fields and passes the current validity straight to
        // the styling of tvRight.
        ViewStyler.setTextEnabledStyle(this, tvRight,isFormValid());
    }

    //发送请求
    private void submitRequest() {
        // The loading dialog is dismissed in both the success and the failure callback.
        showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(this) {

            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                dismissLoadingDialog();
                // A result counts as accepted only when its trimmed code equals "0000". Any other
                // code just closes the dialog with no message and keeps the screen open.
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    //点击提交成功,将暂存的数据全部清空
                    SPUtils.put(XiaoYiFindDoctorActivity.this,"sp11","");
                    SPUtils.put(XiaoYiFindDoctorActivity.this,"sp12","");
                    SPUtils.put(XiaoYiFindDoctorActivity.this,"sp13","");
                    SPUtils.put(XiaoYiFindDoctorActivity.this,"sp14","");
                    SPUtils.put(XiaoYiFindDoctorActivity.this,"sp15","");
                    SPUtils.put(XiaoYiFindDoctorActivity.this,"sp16","");

                    // The bean carries sickDate without the time suffix that was added to the
                    // request.
                    HelpFindDoctorBean findDoctorBean = new HelpFindDoctorBean();
                    findDoctorBean.setDoctorName(doctorName);
                    findDoctorBean.setHospitalName(hospitalName);
                    findDoctorBean.setDeptName(deptName);
                    findDoctorBean.setIllnessName(illnessName);
                    findDoctorBean.setSickTime(sickDate);
                    findDoctorBean.setIllDesc(illDesc);
                    ActivityNavigator.openCustomService(XiaoYiFindDoctorActivity.this,findDoctorBean);
                    finish();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(XiaoYiFindDoctorActivity.this,msg);
            }
        };

        // Values come from the String fields as last refreshed by isFormValid in onClick.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("doctorName", doctorName);
        reqParms.put("hospitalName",hospitalName);
        reqParms.put("deptName",deptName);
        reqParms.put("illnessName",illnessName);

        // The server gets a date-time, so a fixed noon time is appended, giving "yyyy-MM-dd
        // 12:00:00".
        reqParms.put("sickTime",sickDate + " 12:00:00");
        reqParms.put("illDesc",illDesc);

        new ApiRequest("ucenter.recommendDoctor.findDoctorForService",reqParms,callback).send(this);
    }

    /**
     * 显示日期控件
     */
    private void showDatePicker(){
        // The dialog is created once and reused. Its change listener keeps writing pickedDate as the
        // wheels move.
        if(datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(contex, onChangeListener);
        }

        // The confirm listener is re-attached on every show. Because it reads pickedDate, confirming
        // uses the last wheel position.
        datePickerDialog.setConfirmClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // A date-only format makes today and the selection both parse to midnight. An
                // equal date passes the later check, so today is allowed.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String nowtime = sdf.format(new Date());
                // Nothing was picked in this session and no earlier date exists, so confirm just
                // closes the dialog.
                if (pickedDate == null && sickDate == null) {
                    datePickerDialog.dismiss();
                    return;
                }

                //判断选择的时候是否大于当天日期
                try {
                    // Prefers the last wheel position and falls back to the previously confirmed
                    // sickDate.
                    String selected = pickedDate != null ? pickedDate : sickDate;
                    Date selectTimeDate = sdf.parse(selected);
                    long selectTime = selectTimeDate.getTime();

                    Date nowTimeDate = sdf.parse(nowtime);
                    long nowTime = nowTimeDate.getTime();

                    // For a future date the toast shows and the return skips dismiss, so the
                    // dialog stays open for another choice.
                    if(selectTime > nowTime){
                        T.showShort(contex,"日期不能大于当天日期");
                        return ;
                    }else{
                        sickDate = selected;
                        String[] string = sickDate.split("-");
                        String time = string[0] + "年" + string[1] + "月" + string[2] + "日";
                        sickTimeField.setText(time);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.setCancelClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
    }

    /**
     * Pads month and day to two digits, so month 3 and day 9 become "03" and "09". That gives the
     * yyyy-MM-dd shape the confirm handler parses and splits.
     */
    DatePicker.OnChangeListener onChangeListener = new DatePicker.OnChangeListener() {
        @Override
        public void onChange(int years, int month, int day, int day_of_week) {
            String str_month = month+"";
            String str_day = day+"";
            if(month<10) {
                str_month = "0"+month;
            }
            if(day<10) {
                str_day = "0"+day;
            }
            String getdata = years+"-"+ str_month +"-"+str_day ;
            pickedDate = getdata;
        }
    };

}
