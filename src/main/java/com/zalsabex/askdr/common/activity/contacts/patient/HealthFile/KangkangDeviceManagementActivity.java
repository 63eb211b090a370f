/*
 * Manages the patient's bound blood pressure meter. fillData hides every state-dependent view,
 * wires the click handlers and sizes the meter image, then loadBindedDevice asks the server for
 * the binding. The answer decides which layout is shown: the scan entry and a tappable image when
 * no SN comes back, or the SN, name and unbind option when one does. meterTid and deviceSn are
 * filled by that lookup and read later by the unbind dialog, so unbinding relies on the lookup
 * having succeeded first. A successful unbind, or an RESULT_OK result for request 3001, closes the
 * page.
 */
package com.zalsabex.askdr.common.activity.contacts.patient.HealthFile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.BloodPressureMeterInfo;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.base.utils.ImageUtils;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

/**
 * 康康血压计设备管理页面
 */
public class KangkangDeviceManagementActivity extends BaseActivity {

    /**
     * Shown only while no device is bound; tapping it opens the scanner.
     */
    private LinearLayout sphygmoLayout; // 扫描二维码的布局
    private LinearLayout changeDeviceLayout; // 解除绑定的布局
    private ImageView bloodPressureImage; // 显示血压计的图片
    private TextView deviceSnText; // 设备SN码
    private String deviceSn; // 设备sn码
    /**
     * Set from the lookup response and sent by unbindDevice; stays null if the lookup returned no
     * meter.
     */
    private String meterTid; //绑定关系的tid
    private int screenHeight = 0;
    private int screenWidth = 0;
    private LinearLayout deviceNameLayout; // 血压计名称的布局
    private TextView deviceNameText; // 血压计名称
    private BloodPressureMeterInfo meterInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kangkang_device_management);
        // Screen size must be read before fillData, which uses both values to size the meter
        // image.
        screenWidth = ScreenUtils.getScreenWidth(contex);
        screenHeight = ScreenUtils.getScreenHeight(contex);
        findView();
        fillData();

    }

    @Override
    protected void findView() {
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        changeDeviceLayout = (LinearLayout) findViewById(R.id.llKangKangChangeDevice);
        bloodPressureImage = (ImageView) findViewById(R.id.ivBloodPressure);
        // Registered here so the image is tappable by default; loadBindedDevice later removes this
        // listener when a device is bound.
        bloodPressureImage.setOnClickListener(this);
        deviceSnText = (TextView) findViewById(R.id.tvBloodPressureSn);
        sphygmoLayout = (LinearLayout) findViewById(R.id.llKangKangSphy);
        deviceNameLayout = (LinearLayout) findViewById(R.id.llDeviceName);
        deviceNameText = (TextView) findViewById(R.id.tvBloodPressureName);
    }

    @Override
    protected void fillData() {

        setTitle("设备管理", true);
        // All state-dependent views start hidden so neither layout flashes before the server
        // answers.
        sphygmoLayout.setVisibility(View.GONE);
        changeDeviceLayout.setVisibility(View.GONE);
        deviceNameLayout.setVisibility(View.GONE);
        deviceNameText.setVisibility(View.GONE);
        ivLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        //判断是否绑定了设备 显示不同的布局
        loadBindedDevice(getTid());
        changeDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding runs only on confirm, using the meterTid captured by the earlier
                // lookup; cancel and close leave the binding untouched.
                Dialog cancelableDialog = DialogHelper.showCancelableDialog(KangkangDeviceManagementActivity.this, "", "是否解除绑定当前设备", true, true, new DialogListener() {

                    @Override
                    public void onConfirm() {
                        unbindDevice(meterTid);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
                cancelableDialog.show();
            }
        });
        sphygmoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到扫描页面
                ActivityNavigator.openKangKangScannerCode(KangkangDeviceManagementActivity.this);
            }
        });
        // 按屏幕高度缩放血压计图片
        int[] imageSize = ImageUtils.getImageSize(getResources(), R.drawable.kangkang_bloodpressure);
        if (imageSize != null) {
            // Target height is 22.8% of the screen height, e.g. 1920 px gives (int)437.76 = 437
            // px.
            int showHeight = (int) (screenHeight * 0.228);
            int showWidth = showHeight;
            // Width is derived from the drawable's own width and height for the 437 px target
            // rather than left square.
            showWidth = ImageUtils.getWidthByHeight(new float[]{imageSize[0], imageSize[1]}, showWidth);
            // When the target height exceeds the screen width, the width is capped at the screen
            // width and the height is recomputed from it; on a 1080 px wide screen, 437 stays
            // unchanged.
            if (showHeight > screenWidth) {
                showWidth = screenWidth;
                showHeight = ImageUtils.getHeightByWidth(new float[]{imageSize[0], imageSize[1]}, showWidth);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bloodPressureImage.getLayoutParams();
            layoutParams.height = showHeight;
            layoutParams.width = showWidth;

            bloodPressureImage.setLayoutParams(layoutParams);

        }

    }

    /**
     * 解除绑定设备
     *
     * @param string 绑定id
     */
    public void unbindDevice(String string) {
        // The loading dialog is dismissed in both callbacks, so it never stays up after a reply.
        showLoadingDialog();
        BaseRequest<String> baseRequest = new BaseRequest<String>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<String> data) {
                dismissLoadingDialog();
                // The page closes only when the reply carries data; a null body leaves the page
                // open with no toast.
                if (data != null) {
                    T.showShort(contex, "解除绑定成功");
                    finish();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                // On failure the server's message is shown and the page stays open, so the user
                // can retry.
                T.showShort(contex, msg);
            }
        };
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("tid ", string);
        parms.put("token", getToken());
        baseRequest.isListData();
        new ApiRequest("ucenter.unbindBloodPressureMeter", parms, baseRequest).send(this);
    }

    /*
     * 加载绑定的是哪个设备
     */
    public void loadBindedDevice(String string) {
        showLoadingDialog();
        BaseRequest<BloodPressureMeterInfo> baseRequest = new BaseRequest<BloodPressureMeterInfo>(
                contex) {

            @Override
            public void onSuccess(ResultBaseBean<BloodPressureMeterInfo> data) {
                dismissLoadingDialog();
                // If the reply or its data is null, deviceSn keeps its previous value, which is
                // null on first load, so the unbound layout is shown.
                if (data != null) {
                    meterInfo = data.getData();
                    if (meterInfo!=null) {
                        meterTid = meterInfo.getTid();
                        deviceSn = meterInfo.getDeviceSn();
                    }
                }
                // A null SN means no device is bound: the scan entry is shown and the image
                // becomes a scan shortcut.
                if (deviceSn == null) {
                    deviceSnText.setText("");
                    sphygmoLayout.setVisibility(View.VISIBLE);
                    changeDeviceLayout.setVisibility(View.GONE);
                    deviceNameLayout.setVisibility(View.GONE);
                    deviceNameText.setVisibility(View.GONE);
                    bloodPressureImage.setOnClickListener(KangkangDeviceManagementActivity.this);
                } else {
                    deviceSnText.setText(deviceSn);
                    sphygmoLayout.setVisibility(View.GONE);
                    changeDeviceLayout.setVisibility(View.VISIBLE);
                    deviceNameLayout.setVisibility(View.VISIBLE);
                    deviceNameText.setVisibility(View.VISIBLE);
                    // Clearing the listener stops a bound user from starting a new scan by tapping
                    // the image.
                    bloodPressureImage.setOnClickListener(null);
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("fkUserId", string);
        parms.put("token", getToken());
        new ApiRequest("ucenter.findBindedBloodPressureMeter", parms, baseRequest).send(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fires only while the image still has this listener, i.e. when no device is bound.
        if (v.getId() == R.id.ivBloodPressure) {
            //跳转到扫描二维码页面
            ActivityNavigator.openKangKangScannerCode(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with request code 3001 (binding) closes this page; every other result
        // is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3001://绑定康康血压计
                    finish();
                default:
                    break;
            }
        }
    }
}
