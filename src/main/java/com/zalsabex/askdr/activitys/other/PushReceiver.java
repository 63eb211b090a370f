/*
 * Receives push broadcasts and dispatches on the integer extra "action": 10001 carries a
 * pass-through payload, whose task and message ids are reported back through PushManager, and
 * 10002 carries the client id. Intents without extras return at once.
 */
package com.zalsabex.askdr.activitys.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			// 当前个推的taskId
			String taskid = bundle.getString("taskid");
			// 当前消息的messageid
			String messageid = bundle.getString("messageid");
			// 接收到消息后，将taskid、messageid回传给个推服务器
			PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid,
					90001);

			// The feedback is sent before this check, so it goes out even when the payload is
			// absent.
			if (payload != null) {
				String data = new String(payload);
			}
			break;

		case 10002:
			String cid = bundle.getString("clientid");
			break;

		default:
			break;
		}
	}
}
