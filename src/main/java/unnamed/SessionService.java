/*
 * Binder-style interface with calls to start and end a session.
 */
package unnamed;

import android.os.IInterface;

public interface SessionService extends IInterface {
    void startSession();

    void endSession();
}
