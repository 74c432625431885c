package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Another name for AndroidX NotificationManagerCompat, used to ask whether notifications are on.
 */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static NotificationManagerCompat from(Context context) {
        return NotificationManagerCompat.from(context);
    }
}
