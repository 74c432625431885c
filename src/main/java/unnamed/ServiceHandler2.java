/*
 * Handler on the given looper that drives an ApiClientManager by message code: what 1 connects it
 * and what 2 disconnects it.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

public final class ServiceHandler2 extends BaseHandler {
    public final ApiClientManager service;

    public ServiceHandler2(final ApiClientManager service, final Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public final void handleMessage(final Message message) {
        final int what = message.what;
        switch (what) {
            case 1:
                ApiClientManager.connect(this.service);
                break;

            case 2:
                ApiClientManager.disconnect(this.service);
                break;

            default:
                // Any other code only builds a text and leaves the manager untouched.
                new StringBuilder(31).append("Unknown message id: ").append(what);
                break;
        }
    }
}
