/*
 * Handles an alarm broadcast: when its extras have page "remind" it posts a booking-reminder
 * notification and rebroadcasts the page id and its JSON parameters as a "pushAction" intent from
 * the application context, then plays the bundled ringtone on the notification stream.
 */
package com.obtetec.GetTaxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.obtetec.airporttaxi.R;

import java.io.IOException;

import org.json.JSONObject;

import unnamed.NotificationHelper2;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle parameters = intent.getExtras();
        if (parameters != null && parameters.getString("page").equals("remind")) {
            NotificationHelper2.showNotification(context, parameters,
                    context.getString(R.string.menu_history_booking_remind_alarm_title),
                    context.getString(R.string.menu_history_booking_remind_alarm_msg),
                    (int) System.currentTimeMillis(), "remind");

            String pageId = null;
            String paraString = null;

            try {
                pageId = parameters.getString("page");
                // Parsing "para" as JSON means a missing or malformed value is caught and
                // paraString stays null, while pageId is already set, so the broadcast still goes
                // out.
                JSONObject json = new JSONObject(parameters.getString("para"));
                paraString = json.toString();
            } catch (Exception e) {
            }

            if (pageId != null) {
                Intent intentPushMessage = new Intent("pushAction");
                intentPushMessage.putExtra("pageId", pageId);
                intentPushMessage.putExtra("para", paraString);
                context.getApplicationContext().sendBroadcast(intentPushMessage);
            }
        }

        playRingtone(context.getApplicationContext());
    }

    public final void playRingtone(Context context) {
        MediaPlayer player = new MediaPlayer();
        AssetFileDescriptor afd = null;
        try {
            afd = context.getResources().openRawResourceFd(R.raw.ringtone);
        } catch (Exception e) {

        }

        if (afd != null) {
            try {
                // The raw resource is read through its file descriptor with start offset and
                // length, since it is stored as a region inside the app package rather than as a
                // file of its own.
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                player.prepare();
                player.start();
                // afd is closed only after prepare and start both succeed.
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
