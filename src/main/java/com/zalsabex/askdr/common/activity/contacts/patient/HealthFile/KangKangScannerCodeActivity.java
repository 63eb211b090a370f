package com.zalsabex.askdr.common.activity.contacts.patient.HealthFile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.google.zxing.Result;
import com.zalsabex.askdr.common.activity.zxing.activity.CaptureActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.BloodPressureMeterInfo;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

/**
 * Scans the code on a Kangkang blood pressure meter with the app's scanner and binds the meter to
 * the user. The bound meter is shown on the relevance screen (request 3000); when that returns,
 * this screen returns RESULT_OK to its caller (request 3001).
 */
public class KangKangScannerCodeActivity extends CaptureActivity {

	@Override
	protected void findView() {
		super.findView();
		setTitle("扫描设备", true);
		// Only the camera is used here; the album button of the general scanner is cleared.
		setTvRight("", false);
	}

	@Override
	public void onClick(android.view.View v) {
		// Only the back arrow is handled. super.onClick is not called, so the general scanner's
		// buttons do nothing here.
		if (v.getId() == com.zalsabex.askdr.R.id.ivLeft) {
			finish();
		}
	}

	/**
	 * A decoded frame: its text is the meter's serial number. This takes the place of the general
	 * scanner's handling of the same frame.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		String deviceSn = rawResult != null ? rawResult.getText() : null;
		// An empty read restarts the camera, release first and then initialize, so scanning goes
		// on instead of stopping on the blank frame.
		if (StringUtils.isEmpty(deviceSn)) {
			Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
			releaseCamera();
			initialize();
			return;
		}
		// Blanks around the serial number are trimmed before binding.
		bindDevice(deviceSn.trim());
	}

	private void bindDevice(String deviceSn) {
		showLoadingDialog();
		BaseRequest<BloodPressureMeterInfo> callback = new BaseRequest<BloodPressureMeterInfo>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<BloodPressureMeterInfo> result) {
				dismissLoadingDialog();
				BloodPressureMeterInfo meterInfo = result != null ? result.getData() : null;
				// With meter info, the relevance screen opens (request 3000). Without it the bind
				// still counts, and the caller gets RESULT_OK at once.
				if (meterInfo != null) {
					ActivityNavigator.openKangkangRelevanceDevice(KangKangScannerCodeActivity.this, meterInfo);
				} else {
					setResult(Activity.RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
				// After a failed bind the camera restarts so another code can be scanned.
				releaseCamera();
				initialize();
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("fkUserId", getTid());
		reqParms.put("deviceSn", deviceSn);
		reqParms.put("token", getToken());
		new ApiRequest("ucenter.bindBloodPressureMeter", reqParms, callback).send(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the relevance screen counts, whatever its result code, and is passed on
		// to the caller as RESULT_OK.
		if (requestCode == 3000) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
