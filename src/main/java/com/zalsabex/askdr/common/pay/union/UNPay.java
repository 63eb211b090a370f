/*
 * Starts UnionPay payments through UPPayAssistEx using one process-wide instance, passing the
 * transaction number and the configured server mode; the result broadcast and SDK check do
 * nothing.
 */
package com.zalsabex.askdr.common.pay.union;

import android.app.Activity;

import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.pay.APay;
import com.unionpay.UPPayAssistEx;

public class UNPay extends APay<UNPayParamBean>{

	private static UNPay unPay2 = null;
	
	private UNPay(Activity context) {
		super(context);
	}

	public static UNPay getInstance(Activity context){
		if(unPay2 == null){
			unPay2 = new UNPay(context);
		}
		// This runs on every call, so pay uses the latest caller's Activity even when the instance
		// already existed.
		unPay2.activity = context;
		return unPay2;
	}
	
	@Override
	public void pay(UNPayParamBean payParam) {
		UPPayAssistEx.startPay(activity, null, null,
				payParam.getTn(), AppConstants.serverMode);
	}

	@Override
	protected void sendPayResultBroadcast(int status) {
		
	}

	@Override
	public void checkSDKSupported() {
		
	}

}
