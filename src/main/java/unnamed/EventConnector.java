package unnamed;

import android.os.Bundle;

/** Firebase's analytics connector: the listener that it hands measurement's events to. */
public interface EventConnector {
    interface Listener {
        void onMessage(int kind, Bundle extras);
    }
}
