/*
 * Processes one received SMS intent on the executor. It decodes the PDUs and drops the message if
 * the sender is blacklisted or the joined body is firewalled. Otherwise it passes the sender, the
 * body, content values from the first part and the SIM slot, defaulting to 0, to
 * MainSmsReceiver.storeMessage.
 */
package com.project.materialmessaging.receivers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.project.materialmessaging.utils.BlacklistUtils;
import com.project.materialmessaging.utils.FirewallUtils;

class SmsProcessingRunnable implements Runnable {
    final MainSmsReceiver receiver;
    final Intent intent;
    final Context context;

    SmsProcessingRunnable(MainSmsReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void run() {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);

        // The sender of the first part is used for the whole message.
        String address = messages[0].getDisplayOriginatingAddress();

        if (BlacklistUtils.isBlacklisted(address)) {
            return;
        }

        String messageBody = receiver.getMessage(messages);
        // The body is checked after all parts are joined, so firewall matching sees the full text.
        if (FirewallUtils.isFirewalled(messageBody)) {
            return;
        }

        // Save the new message
        receiver.storeMessage(context, receiver.extractContentValues(messages[0]), address, messageBody, intent.getIntExtra("slot", 0));
    }
}
