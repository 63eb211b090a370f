/*
 * A form that creates an illness record from a name and an onset date. Tapping the date label
 * opens a DatePickerDialog, and its confirm callback stores the chosen date string in illnessTime
 * and shows it. The confirm button requires a non-empty name and date label before fillData posts
 * the name, token and date, with a midnight time appended, to the insert action. On success the
 * returned id, the name and confirmTime go into the result intent under RESULT_CODE_FINDCONDITION,
 * and the screen finishes.
 */
package com.zalsabex.askdr.activitys.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;
import base.ResponseEntity;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.AddIllnessTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.dialog.DateChangeListener;
import com.zalsabex.askdr.widget.dialog.DatePickerDialog;
import com.zalsabex.askdr.widget.dialog.OnDialogClickListener;
import com.zalsabex.askdr.widget.dialog.OnDialogDateClickListener;
import com.umeng.analytics.MobclickAgent;

import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 新建疾病.
 */
@ActivityLayout(layout = R.layout.new_illness_creat_veiw)
public class NewIllnessCreatActivtiy extends BaseActivity implements BaseInterfaceActivity {
    /**
     * Created on the first tap of the date label and reused for later taps.
     */
    DatePickerDialog dialog;

    @BindView(canClick = true, id = R.id.tv_illness_time)
    private TextView timeText;
    @BindView(canClick = true, id = R.id.btn_newsure)
    private Button sureButton;

    @BindView(id = R.id.et_illness_name)
    private EditText nameEdit;

    /**
     * Date string from the picker; it stays null until a date is confirmed.
     */
    String illnessTime;
    /**
     * Result intent returned to the caller; it is only filled in onSuccess.
     */
    Intent intent = new Intent();

    public RequestCallback<String> saveCallback = new RequestCallback<String>(this) {
        @Override
        public String getAction() {
            return "/fallIllMedical/insertFallIllMedical.action";
        }

        public void onSuccess(String result, ResponseEntity response) {

            dismiss();
            // The new record's id is added only when the response body is non-empty.
            if (!Utils.isEmpty(result)) {
                intent.putExtra("id", result);

            }

            String illnessName = nameEdit.getText().toString();
            if (!Utils.isEmpty(illnessName)) {
                intent.putExtra("illnessName", illnessName);
            }

            // confirmTime is added even when no date was picked, in which case it is null.
            intent.putExtra("confirmTime", illnessTime);
            setResult(AppConstants.RESULT_CODE_FINDCONDITION, intent);
            setResult(AppConstants.RESULT_CODE_FINDCONDITION, intent);
            // The result is set before finishing so the caller receives the id and name.
            finish();
        }

        public void onCompleted() {
            dismiss();
        }
    };

    private void showTimePicker(final TextView textview) {
        if (dialog == null) {
            dialog = new DatePickerDialog(context, dialogListener);
        }
        // Both listeners are set again on every show, so the confirm callback writes to the
        // TextView passed in this time.
        dialog.setOnSureClickListener(new OnDialogDateClickListener() {
            @Override
            public void onSureClick(int year, int month, int day, String time, boolean isDateBeforeOrAfter) {
                illnessTime = time;
                textview.setText(time);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelClickListener(new OnDialogClickListener() {
            @Override
            public void onCancelClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing on date changes; it exists only because the dialog's constructor takes a
     * listener.
     */
    DateChangeListener dialogListener = new DateChangeListener() {
        @Override
        public void dateChange(int index) {
        }
    };

    @Override
    public void fillData() {
        if (NetUtil.checkNet(context)) {
            showDialog();
            AddIllnessTo to = new AddIllnessTo();
            // When a date exists, " 00:00:00" is appended so the server receives the picked day at
            // midnight; with no date, no time is set on the request.
            if (!Utils.isEmpty(illnessTime)) {
                to.setFallIllTime(illnessTime.concat(" 00:00:00"));
            }
            to.setIllnessName(nameEdit.getText().toString());
            to.setToken(token);
            saveCallback.request(to, 2, true).execute();

        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }

    @Override
    public void findView() {

    }

    @Override
    protected void onClick(View v) {
        // Opens the date picker for the time label.
        if (v == timeText) {
            showTimePicker(timeText);
        }

        if (v == sureButton) {
            // Validation reads the label texts, not illnessTime, and each failure shows a toast
            // and sends nothing.
            String illnessName = nameEdit.getText().toString();
            if (Utils.isEmpty(illnessName)) {
                Utils.toast("请输入疾病名");
                return;
            }

            String illnessTimetext = timeText.getText().toString();
            if (Utils.isEmpty(illnessTimetext)) {
                Utils.toast("请输入生病时间");
                return;
            }
            // The request goes out only after both checks pass; onCreate never calls fillData.
            fillData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("新建");
        findView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
}
