/*
 * Handles Firebase Cloud Messaging callbacks for the app. A refreshed token is stored on the
 * TaxiApp application object. Each data message is first reported under its "pushSn" value with
 * the "receive" label via NotificationHelper2, then handed to NotificationHelper2 for handling.
 * Send errors are logged through ErrorLogger. The application context must be a TaxiApp for the
 * casts to succeed.
 */
package com.obtetec.GetTaxi;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import unnamed.ErrorLogger;
import unnamed.NotificationHelper2;

public class FCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        ((TaxiApp) getApplicationContext()).setPushToken(token);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> msgMap = remoteMessage.getData();

        new StringBuilder()
            .append("onMessageReceived: ")
            .append(msgMap);

        NotificationHelper2.runTaskInBackground(
            (TaxiApp) getApplicationContext()
            , msgMap.get("pushSn")
            , "receive"
        );

        NotificationHelper2.handlePushMessage(this, msgMap);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);

        ErrorLogger.log(e);
    }
}
