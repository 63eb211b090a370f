// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which is not served here: the receiver
// that the app extends. onReceive hands a broadcast carrying a MiPushMessage (extra "key_message",
// with "message_type" 1 = pass-through, 2 = notification arrived, 3 = notification clicked) or a
// MiPushCommandMessage (extra "key_command") to the matching method.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_MESSAGE = "key_message";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String EXTRA_COMMAND = "key_command";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        Serializable command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (message instanceof MiPushMessage) {
            switch (intent.getIntExtra(EXTRA_MESSAGE_TYPE, 0)) {
                case 1:
                    onReceivePassThroughMessage(context, (MiPushMessage) message);
                    break;
                case 2:
                    onNotificationMessageArrived(context, (MiPushMessage) message);
                    break;
                case 3:
                    onNotificationMessageClicked(context, (MiPushMessage) message);
                    break;
                default:
                    break;
            }
        } else if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            if ("register".equals(commandMessage.getCommand())) {
                onReceiveRegisterResult(context, commandMessage);
            }
            onCommandResult(context, commandMessage);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
