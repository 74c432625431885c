/*
 * Handler that answers message 1 by checking whether Google Play services is usable on this device
 * and, for a user-resolvable error, posting the standard error notification.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.internal.base.zau;

@SuppressLint({"HandlerLeak"})
public final class CacheCheckHandler extends zau {
    public final GoogleApiAvailability cacheManager;
    public final Context context;

    public CacheCheckHandler(GoogleApiAvailability cacheManager, Context context) {
        // Binds to the current thread's looper, or to the main looper when this thread has none.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.cacheManager = cacheManager;
        // Holds the application context rather than the caller's, so no Activity stays referenced.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        // Only message 1 triggers a check. Any other what-value returns without doing anything.
        if (i != 1) {
            StringBuilder sb = new StringBuilder(50);
            sb.append("Don't know how to handle this message: ");
            sb.append(i);
            return;
        }
        // Non-resolvable error codes, and success, produce no notification.
        int i2 = this.cacheManager.isGooglePlayServicesAvailable(this.context);
        if (this.cacheManager.isUserResolvableError(i2)) {
            this.cacheManager.showErrorNotification(this.context, i2);
        }
    }
}
