/*
 * Receives MiPush SDK callbacks. A tapped notification relaunches the app, and registration
 * results are logged. Message callbacks store the content plus the first non-empty value among
 * topic, alias and user account. Command callbacks store their arguments only when the result code
 * is 0.
 */
package com.zalsabex.askdr.broadcast;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hyphenate.util.EMLog;
import com.zalsabex.base.utils.L;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiReceiver extends PushMessageReceiver {

    /**
     * These fields are written by the message and command callbacks below.
     */
    private String userAccount;
    private String registrationId;
    private String content;
    private long pendingTime=-1;
    private String acceptStartTime;
    private String acceptEndTime;
    private String topic;
    private String alias;

    @Override
    public void onNotificationMessageClicked(Context context, final MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        EMLog.d("Xiaomi", "mi push onNotificationMessageClicked");
        // The package's launch intent opens the app's entry activity. FLAG_ACTIVITY_NEW_TASK is
        // needed because a receiver context is not an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceiveRegisterResult(final Context context, final MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        // Only the "register" command is examined here. A result code of 0 is logged as success,
        // and any other code as failure.
        if ("register".equals(command)) {
            List<String> arg = miPushCommandMessage.getCommandArguments();
            String cmdArg1 = ((arg != null && arg.size() > 0) ? arg.get(0) : null);
            if (miPushCommandMessage.getResultCode() == 0L) {
                EMLog.d("Xiaomi", "mi push reigster success");
            } else {
                EMLog.d("Xiaomi", "mi push register fail");
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        L.i("Xiaomi", "onReceivePassThroughMessage:" + message.toString());
        content=message.getContent();
        // Only one of the three fields changes per message, with topic checked first. A message
        // with both a topic and an alias updates topic only.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }else if(!TextUtils.isEmpty(message.getUserAccount())){
            userAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        L.i("Xiaomi", "onNotificationMessageArrived:" + message.toString());
        // Notification messages are recorded the same way as pass-through messages, at the moment
        // they arrive.
        content=message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }else if(!TextUtils.isEmpty(message.getUserAccount())){
            userAccount = message.getUserAccount();
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        L.i("Xiaomi", "onCommandResult:" + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first and second command arguments, or null when the list is missing or too short.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // Each branch stores values only on result code 0, so a failed command leaves the fields
        // unchanged.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                registrationId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias=cmdArg1;
            }
        }else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias=cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic=cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic=cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time carries the start and end times as its first two arguments.
            if (message.getResultCode() == 0L) {
                acceptStartTime=cmdArg1;
                acceptEndTime=cmdArg2;
            }
        }
    }

}
