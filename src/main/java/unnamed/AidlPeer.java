/*
 * Binder-based interface for a peer that reports a version and can check whether another peer
 * shares its binder.
 */
package unnamed;

import android.os.IInterface;

public interface AidlPeer extends IInterface {
    boolean isSameBinder(AidlPeer aidlPeer);

    int getVersion();
}
