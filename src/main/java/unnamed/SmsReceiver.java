package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Registered while the password dialog waits for the password SMS: passes the text of each
 * received SMS to the callback, if one is set.
 */
public class SmsReceiver extends BroadcastReceiver {
    public ResultCallback<String> callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback == null || !Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        // A long SMS arrives in parts; they are joined into one text.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        callback.onResult(body.toString());
    }
}
