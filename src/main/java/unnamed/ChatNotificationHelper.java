package unnamed;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.obtetec.GetTaxi.TaxiApp;

/**
 * Tells the user, with the notification sound, that a message came in for a chat room other than
 * the one on screen.
 */
public class ChatNotificationHelper {
    public static ChatNotificationHelper instance;

    public Ringtone ringtone;

    public static ChatNotificationHelper getInstance() {
        if (instance == null) {
            instance = new ChatNotificationHelper();
        }
        return instance;
    }

    public void notifyNewMessage() {
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(TaxiApp.getAppContext(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }

    /** Called when the user opens another room: a sound still playing for it stops. */
    public void refresh() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}
