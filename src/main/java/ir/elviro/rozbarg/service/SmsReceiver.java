/*
 * Listens for incoming SMS broadcasts, joins the bodies of all message parts in order, and when
 * the joined text starts with a fixed activation-code prefix, posts the remaining trimmed text as
 * a String event on the default EventBus for whatever subscriber is waiting for the code.
 */
package ir.elviro.rozbarg.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import org.greenrobot.eventbus.EventBus;

public class SmsReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SMS_RECEIVED)) {
            Bundle dataBundle = intent.getExtras();
            if (dataBundle != null) {

                // The "pdus" extra holds one raw PDU per message part, and a long text arrives
                // split across several parts, so the parts are joined before the prefix is
                // checked.
                Object[] pdus = (Object[]) dataBundle.get("pdus");
                if (pdus.length == 0) {
                    return;
                }
                final SmsMessage[] message = new SmsMessage[pdus.length];

                StringBuilder bodyText = new StringBuilder();
                for (int i = 0; i < pdus.length; i++) {
                    message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    bodyText.append(message[i].getMessageBody());
                }
                String body = bodyText.toString();

                String codePrefix = "کد فعالسازی در فانوس:";
                if (body.startsWith(codePrefix)) {
                    // replace removes every occurrence of the prefix, not only the leading one,
                    // and trim drops the space after it, so "prefix 12345" yields "12345".
                    body = body.replace(codePrefix, "").trim();
                    EventBus.getDefault().post(body);
                }
            }
        }
    }
}
