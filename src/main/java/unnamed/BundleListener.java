/*
 * Binder interface that receives a keyed Bundle together with a ReplyCallback.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleListener extends IInterface {
    void onBundleReceived(String key, Bundle bundle, ReplyCallback replyCallback);
}
