/*
 * Shows the scan-QR-code layout and sets the screen title from a string resource; fillData leaves
 * the screen otherwise without data.
 */
package com.zalsabex.askdr.common.activity.user;

import android.os.Bundle;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;

public class ScanQRCodeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_qr_code);
		findView();
		fillData();
		
	}
	@Override
	protected void findView() {
		setTitle(getResources().getString(R.string.tip_auth_info_input_dept));
	}
	@Override
	protected void fillData() {
	}
}
