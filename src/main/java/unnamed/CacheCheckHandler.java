package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

@SuppressLint({"HandlerLeak"})
public final class CacheCheckHandler extends BaseHandler {
    public final CacheManager cacheManager;
    public final Context context;

    public CacheCheckHandler(CacheManager cacheManager, Context context) {
        // Uses the calling thread's looper when it has one, so messages run there; otherwise falls
        // back to the main looper instead of failing.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.cacheManager = cacheManager;
        // Keeps the application context so the handler does not hold an activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        // Only what == 1 triggers a status check; any other code builds a message string and is
        // dropped without effect.
        if (i != 1) {
            StringBuilder sb = new StringBuilder(50);
            sb.append("Don't know how to handle this message: ");
            sb.append(i);
            return;
        }
        int i2 = this.cacheManager.checkStatus(this.context);
        // Notification is sent only for status codes the manager reports as resolvable.
        if (this.cacheManager.isResolvable(i2)) {
            this.cacheManager.notifyStatus(this.context, i2);
        }
    }
}
