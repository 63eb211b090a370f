/*
 * Works like MessageService, but each bind switches the port to the support port before the binder
 * is handed out, so a later connect uses it.
 */
package com.mimelia.socket;

import android.content.Intent;
import android.os.IBinder;

import com.zalsabex.askdr.constant.AppConstants;

public class SupportMessageService extends MessageService
{
	@Override
	public IBinder onBind( Intent intent )
	{
		socketPort = AppConstants.SUPPORT_SOCKET_PORT;
		return super.onBind( intent );
	}
}
