/*
 * Turns push message maps into Android notifications. handlePushMessage reads the fields, may
 * rewrite them, broadcast them in-app or save a record. It then picks a channel id from keywords
 * in the title or message and calls showNotification. That method builds a notification that opens
 * PickTeam with the message as extras, wakes the screen and posts it. On API 26 and later,
 * createNotificationChannels must have run before those channel ids are used, because there the
 * channel's sound and vibration apply.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PushRecBean;
import com.obtetec.GetTaxi.login.PickTeam;
import com.obtetec.airporttaxi.R;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper2 {
    /**
     * Android reads this as alternating off and on times in ms, starting with a delay: wait 1000,
     * vibrate 500, wait 1000, vibrate 300, wait 1000, vibrate 100. The builder and every channel
     * share it.
     */
    public static final long[] VIBRATION_PATTERN = new long[]{1000, 500, 1000, 300, 1000, 100};

    public static void acquireWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when a notification
            // arrives. The timed acquire releases itself after 5000 ms, so no release call is
            // needed.
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getString(R.string.appTypeNew));
            wakeLock.acquire(5000);
        }
    }

    /**
     * Copies each entry into a Bundle as a string. An entry that throws is reported and skipped,
     * so the rest still arrive; an empty map gives an empty bundle.
     */
    public static Bundle mapToBundle(final Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            try {
                bundle.putString(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                ErrorLogger.reportWithExtras(e, "notification data to bundle", String.format("%s %s", entry.getKey(), entry.getValue()));
            }
        }

        return bundle;
    }

    public static void runTaskInBackground(final TaxiApp app, final String userId, final String messageId) {
        // Each call creates its own single-thread executor, so tasks from separate calls run side
        // by side rather than queued. The user id and message id are the task's arguments in that
        // order.
        new PushReportTask(app, null).executeOnExecutor(Executors.newSingleThreadExecutor(), userId, messageId);
    }

    public static void showNotification(Context context, Bundle notificationData, String title, String body, int notificationId, String channelId) {

        // Tapping opens PickTeam with the message data as extras. NEW_TASK lets it start from a
        // non-activity context, and CLEAR_TOP removes activities above an existing instance.
        Intent intent = new Intent(context, PickTeam.class);

        intent.putExtras(notificationData);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // notificationId doubles as the request code, so each notification gets its own
        // PendingIntent. With a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // earlier notifications that are still showing.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder;
        // From API 26 the channel id ties the notification to a channel made by
        // createNotificationChannels. Older versions have no channels and use the builder's own
        // sound, vibration and lights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setTicker(body);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setAutoCancel(true);

        // Known channel ids get their raw sound resource; any other id, such as "other", leaves
        // the sound null. On API 26 and later the channel's sound plays instead of this one.
        if (channelId != null && channelId.length() > 0) {
            Uri notificationSound = null;

            switch (channelId) {
                case "call_car":
                    notificationSound = Uri.parse("android.resource://" + context.getPackageName()
                            + "/" + R.raw.car_call);
                    break;
                case "car_arrive":
                    notificationSound = Uri.parse("android.resource://" + context.getPackageName()
                            + "/" + R.raw.car_arrive);
                    break;
                case "hurry_user":
                    notificationSound = Uri.parse("android.resource://" + context.getPackageName()
                            + "/" + R.raw.hurry_user);
                    break;
                case "on_car":
                    notificationSound = Uri.parse("android.resource://" + context.getPackageName()
                            + "/" + R.raw.on_car);
                    break;
                case "pay_success":
                    notificationSound = Uri.parse("android.resource://" + context.getPackageName()
                            + "/" + R.raw.pay_success);
                    break;
                case "remind":
                    notificationSound = Uri.parse("android.resource://" + context.getPackageName()
                            + "/" + R.raw.remind);
                    break;
            }

            notificationBuilder.setSound(notificationSound);
        }

        notificationBuilder.setVibrate(VIBRATION_PATTERN);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon48));
        notificationBuilder.setSmallIcon(R.drawable.push);
        notificationBuilder.setColor(context.getResources().getColor(R.color.main_style));

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        notificationBuilder.setLights(Color.BLACK, 10, 10);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            acquireWakeLock(context);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    /**
     * A channel's sound and vibration are fixed once it exists, and calling this again only
     * updates names. Changes made here reach a device where the channel already exists only after
     * the channel is deleted or given a new id.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {

                String groupId = "taxi";
                NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId, context.getString(R.string.notification_channel_group_car));
                notificationManager.createNotificationChannelGroup(notificationChannelGroup);

                // Each id here must match the strings used by showNotification's switch and by
                // handlePushMessage. Channels in the group use high importance, bypass Do Not
                // Disturb, show publicly on the lock screen and vibrate with the shared pattern,
                // except as noted below.
                String id = "call_car";
                String name = context.getString(R.string.notification_channel_car_arrive);
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel;
                notificationChannel = new NotificationChannel(id, name, importance);
                notificationChannel.setGroup(groupId);
                notificationChannel.setBypassDnd(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName()
                        + "/" + R.raw.car_call), new AudioAttributes.Builder().build());
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(VIBRATION_PATTERN);

                notificationManager.createNotificationChannel(notificationChannel);

                id = "car_arrive";
                name = context.getString(R.string.notification_channel_car_arrive);
                importance = NotificationManager.IMPORTANCE_HIGH;

                notificationChannel = new NotificationChannel(id, name, importance);
                notificationChannel.setGroup(groupId);
                notificationChannel.setBypassDnd(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName()
                        + "/" + R.raw.car_arrive), new AudioAttributes.Builder().build());
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(VIBRATION_PATTERN);

                notificationManager.createNotificationChannel(notificationChannel);

                id = "hurry_user";
                name = context.getString(R.string.notification_channel_hurry_user);
                importance = NotificationManager.IMPORTANCE_HIGH;

                notificationChannel = new NotificationChannel(id, name, importance);
                notificationChannel.setGroup(groupId);
                notificationChannel.setBypassDnd(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName()
                        + "/" + R.raw.hurry_user), new AudioAttributes.Builder().build());
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(VIBRATION_PATTERN);

                notificationManager.createNotificationChannel(notificationChannel);

                id = "on_car";
                name = context.getString(R.string.notification_channel_car_arrive);
                importance = NotificationManager.IMPORTANCE_HIGH;

                notificationChannel = new NotificationChannel(id, name, importance);
                notificationChannel.setGroup(groupId);
                notificationChannel.setBypassDnd(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName()
                        + "/" + R.raw.on_car), new AudioAttributes.Builder().build());
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(VIBRATION_PATTERN);

                notificationManager.createNotificationChannel(notificationChannel);

                id = "pay_success";
                name = context.getString(R.string.push_sound_keyword_pay_success_type1);
                importance = NotificationManager.IMPORTANCE_HIGH;

                notificationChannel = new NotificationChannel(id, name, importance);
                notificationChannel.setGroup(groupId);
                notificationChannel.setBypassDnd(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName()
                        + "/" + R.raw.pay_success), new AudioAttributes.Builder().build());
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(VIBRATION_PATTERN);

                notificationManager.createNotificationChannel(notificationChannel);

                // "other" sits outside the group and sets no sound or lock-screen visibility, so
                // system defaults apply.
                id = "other";
                name = "其他通知";
                importance = NotificationManager.IMPORTANCE_HIGH;

                notificationChannel = new NotificationChannel(id, name, importance);
                notificationChannel.setShowBadge(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(VIBRATION_PATTERN);

                notificationManager.createNotificationChannel(notificationChannel);

                id = "remind";
                name = "其他通知";
                importance = NotificationManager.IMPORTANCE_HIGH;

                notificationChannel = new NotificationChannel(id, name, importance);
                notificationChannel.setGroup(groupId);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(Uri.parse("android.resource://" + context.getPackageName()
                        + "/" + R.raw.remind), new AudioAttributes.Builder().build());
                // The remind channel plays its sound without vibrating and does not bypass Do Not
                // Disturb.
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(VIBRATION_PATTERN);

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    public static void handlePushMessage(Context context, Map<String, String> data) {
        // The data map must be mutable: the "notification" marker and, for mpay, a rebuilt para
        // are written into it, and it becomes the notification's extras.
        TaxiApp app = (TaxiApp) context.getApplicationContext();

        String title = data.get("title");
        String msg = data.get("msg");
        String type = data.get("type");
        String amt = data.get("amt");
        String save = data.get("save");
        String k1name = data.get("k1name");
        String k1URL = data.get("k1URL");
        String k2name = data.get("k2name");
        String k2URL = data.get("k2URL");
        String k3name = data.get("k3name");
        String k3URL = data.get("k3URL");
        String page = data.get("page");
        String para = data.get("para");
        String qrCode = data.get("qrcode");
        String saveTime = data.get("save_time");

        // This is added before the checks below, so even a dropped message leaves the marker in
        // the caller's map.
        data.put("notification", "push");

        // A message is dropped only when it has no para and lacks any of title, msg or type. For
        // example, para and page with no title passes and is processed, but posts no notification.
        if (para == null && (title == null || msg == null || type == null)) {
            return;
        }

        // For an mpay page the title and text come from resources. para is rebuilt from the qrcode
        // URL's query: every parameter goes into dynamicMap, and xc, xb and xd become Qrid, encode
        // and amt. The result is written back into data, and type becomes "5".
        if (page != null && "mpay".equals(page) && para != null && qrCode != null) {
            title = app.getString(R.string.mpay_push_title);
            msg = app.getString(R.string.mpay_push_msg);

            // para
            Uri dataUrl = Uri.parse(qrCode);

            JSONObject dynamicMap = new JSONObject();
            Set<String> queryParameterNames = dataUrl.getQueryParameterNames();
            for (String name : queryParameterNames) {
                try {
                    dynamicMap.put(name, dataUrl.getQueryParameter(name));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONObject paraObject = null;
            try {
                paraObject = new JSONObject();
                paraObject.put("Qrid", dataUrl.getQueryParameter("xc"));
                paraObject.put("encode", dataUrl.getQueryParameter("xb"));
                paraObject.put("amt", dataUrl.getQueryParameter("xd"));
                paraObject.put("dynamicMap", dynamicMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            para = paraObject.toString();
            data.put("para", para);

            // type
            type = "5";
        }
        else if (page != null && ("widStateGet".equals(page) || "widListGet".equals(page) || "carArrive".equals(page))) {
            // These pages are announced in-app by a "pushAction" broadcast carrying msg and the
            // page as pageId. para is then cleared, so a saved record holds an empty string while
            // data keeps the original.
            Intent intent = new Intent("pushAction");
            intent.putExtra("msg", msg);
            intent.putExtra("pageId", page);
            app.sendBroadcast(intent);
            para = "";
        }
        else if (page != null && "referpage".equals(page) && para != null) {
            // For referpage the broadcast happens only when para parses as JSON with alert equal
            // to "1". An unparseable para is ignored and kept as is.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(para);
            } catch (Exception ignored){}
            if (jsonObject != null) {
                String alert = jsonObject.optString("alert", "");
                if ("1".equals(alert)) {
                    Intent intent = new Intent("pushAction");
                    intent.putExtra("msg", msg);
                    intent.putExtra("pageId", page);
                    app.sendBroadcast(intent);
                    para = "";
                }
            }
        } else if (page != null && "bookingnocar".equals(page) && para != null) {
            // Unlike the branches above, bookingnocar sends para in the broadcast and keeps it.
            Intent intent = new Intent("pushAction");
            intent.putExtra("msg", msg);
            intent.putExtra("pageId", page);
            intent.putExtra("para", para);
            app.sendBroadcast(intent);
        }

        // A record is saved only when save is "y" in either case, using the current timestamps and
        // the possibly rewritten title, msg and para. The store is opened for this single insert
        // and closed afterwards.
        if ("y".equalsIgnoreCase(save)) {
            String shortTimeStamp = TaxiUtils.getCurrentShortTimestamp();
            String pushDateTime = TaxiUtils.getCurrentDateTime();
            PushRecBean pushRecBean = new PushRecBean(shortTimeStamp, title, msg, k1name, k1URL, k2name, k2URL, k3name, k3URL, pushDateTime, page, para, amt, saveTime);
            PayCardStore store = new PayCardStore(app);
            store.open();
            store.insertPushRec(pushRecBean);
            store.close();
        }

        // messages carrying only para (no title) are handled above without a notification
        if (title != null) {
            // The current time truncated to int gives a new id per message. Two messages in the
            // same millisecond share an id, and the later replaces the earlier.
            int notificationId = (int) System.currentTimeMillis();
            // The first match in this order picks the channel, checking keywords in title except
            // car arrival, which is searched in msg. A title holding both the car-call and on-car
            // keywords goes to "call_car". Anything else goes to "remind" for that page, or to
            // "other" when type is set, and gets no notification when type is null.
            if (title.contains(app.getString(R.string.push_sound_keyword_car_call))) {
                showNotification(context, mapToBundle(data), title, msg, notificationId, "call_car");
            } else if (msg != null && msg.contains(app.getString(R.string.push_sound_keyword_car_arrive))) {
                showNotification(context, mapToBundle(data), title, msg, notificationId, "car_arrive");
            } else if (title.contains(app.getString(R.string.push_sound_keyword_urge_user))) {
                showNotification(context, mapToBundle(data), title, msg, notificationId, "hurry_user");
            } else if (title.contains(app.getString(R.string.push_sound_keyword_on_car))) {
                showNotification(context, mapToBundle(data), title, msg, notificationId, "on_car");
            } else if (title.contains(app.getString(R.string.push_sound_keyword_pay_success_type1))
                    || title.contains(app.getString(R.string.push_sound_keyword_pay_success_type2))) {
                showNotification(context, mapToBundle(data), title, msg, notificationId, "pay_success");
            } else {
                if (page != null && "remind".equals(page)) {
                    showNotification(context, mapToBundle(data), title, msg, notificationId,
                            "remind");
                } else if (type != null) {
                    switch (type) {
                        case "4":
                        case "5":
                        case "99":
                            break;
                    }
                    showNotification(context, mapToBundle(data), title, msg, notificationId, "other");
                }
            }
        }
    }
}
