/*
 * Confirmation screen for a scanned blood pressure meter: it reads a BloodPressureMeterInfo from
 * the "INTENT_DATA" extra and shows its type and SN. Both the confirm button and the back arrow
 * finish with RESULT_OK, so the caller sees the same result either way.
 */
package com.zalsabex.askdr.common.activity.contacts.patient.HealthFile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.user.BloodPressureMeterInfo;

/**
 * 关联设备页面
 */
public class KangkangRelevanceDeviceActivity extends BaseActivity implements View.OnClickListener {
    private BloodPressureMeterInfo meterInfo;
    private TextView deviceTypeText;// 设备类型
    private TextView deviceSnText;// 设备sn
    private String deviceType;// 设备类型
    private String deviceSn;// 设备sn
    private String meterTid; //绑定表id
    private Button sureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kangkang_relevance_device);
        // If the extra is missing, the SN, type and tid fields stay null and both text views get
        // null text.
        meterInfo = (BloodPressureMeterInfo) getIntent().getSerializableExtra("INTENT_DATA");
        if (meterInfo != null) {
            deviceSn = meterInfo.getDeviceSn();
            deviceType = meterInfo.getDeviceType();
            meterTid = meterInfo.getTid();
        }
        findView();
        fillData();

    }

    @Override
    protected void findView() {
        sureButton = (Button) findViewById(R.id.btnSure);
        deviceTypeText = (TextView) findViewById(R.id.tvBloodPressureType);
        deviceSnText = (TextView) findViewById(R.id.tvBloodPressureSn);
    }

    @Override
    protected void fillData() {
        setTitle("扫描设备", true);
        deviceSnText.setText(deviceSn);
        deviceTypeText.setText(deviceType);
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports success to the caller before closing, which it can use to finish its own
                // screen.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        ivLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back also reports RESULT_OK, so the caller handles it exactly like confirming.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
