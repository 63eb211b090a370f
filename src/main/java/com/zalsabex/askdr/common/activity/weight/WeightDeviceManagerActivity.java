package com.zalsabex.askdr.common.activity.weight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

/**
 * The bound scale, by its MAC address in INTENT_DATA, under the number SearchWeightActivity gave it.
 * Unbinding it on the server returns RESULT_OK (request 5002) so the weight detail closes as well.
 */
public class WeightDeviceManagerActivity extends BaseActivity {

	private String deviceAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_device_manager_screens);
		deviceAddress = getIntent().getStringExtra("INTENT_DATA");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		findViewById(R.id.btnWeightUnbind).setOnClickListener(this);
	}

	@Override
	protected void fillData() {
		setTitle("设备管理", true);
		String name = "禾诗蓝牙体重秤";
		// No address means no stored number is looked up.
		if (!StringUtils.isEmpty(deviceAddress)) {
			// The same per-MAC number the search screen stored when it listed the scale.
			int number = (Integer) SPUtils.get(contex, deviceAddress, -1);
			// -1 is the default for an address the search screen never numbered; the name then has
			// no suffix.
			if (number != -1) {
				name = name + "_" + number;
			}
		}
		((TextView) findViewById(R.id.tvWeightDeviceName)).setText(name);
		((TextView) findViewById(R.id.tvWeightDeviceAddress)).setText(deviceAddress == null ? "" : deviceAddress);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnWeightUnbind) {
			// Unbinding happens only on confirm; cancel and close leave the binding as it is.
			Dialog dialog = DialogHelper.showCancelableDialog(this, "", "是否解除绑定当前体重秤", true, true,
					new DialogListener() {
						@Override
						public void onConfirm() {
							unbindDevice();
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onClose() {
						}
					});
			dialog.show();
		}
	}

	private void unbindDevice() {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				T.showShort(contex, "解除绑定成功");
				// RESULT_OK before finish tells the weight detail, which opened this as request
				// 5002, to close as well.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userId", getTid());
		// The scale's MAC address is sent as its device number.
		reqParms.put("deviceNo", deviceAddress);
		reqParms.put("token", getToken());
		callback.isListData();
		new ApiRequest("ucenter.unbindWeightScale", reqParms, callback).send(this, "URL_WEIGHT_331");
	}
}
