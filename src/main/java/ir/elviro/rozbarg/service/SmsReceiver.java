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

                Object[] mypdu = (Object[]) dataBundle.get("pdus");
                if (mypdu.length == 0) {
                    return;
                }
                final SmsMessage[] message = new SmsMessage[mypdu.length];

                StringBuilder bodyText = new StringBuilder();
                for (int i = 0; i < mypdu.length; i++) {
                    message[i] = SmsMessage.createFromPdu((byte[]) mypdu[i]);
                    bodyText.append(message[i].getMessageBody());
                }
                String body = bodyText.toString();

                String str = "کد فعالسازی در فانوس:";
                if (body.startsWith(str)) {
                    body = body.replace(str, "").trim();
                    EventBus.getDefault().post(body);
                }
            }
        }
    }
}
