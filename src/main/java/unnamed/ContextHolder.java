/*
 * Holds a Context that can be set and cleared over time, and notifies registered
 * ContextInitializers each time one is set. The listener set is copy-on-write, so listeners can be
 * added or removed while setContext iterates over them. The field is volatile so that other
 * threads read the latest value.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {
    public final Set<ContextInitializer> listeners = new CopyOnWriteArraySet<ContextInitializer>();
    public volatile Context context;

    public ContextHolder() {
    }

    /**
     * Clearing does not notify listeners; only setContext does.
     */
    public final void clearContext() {
        this.context = null;
    }

    /**
     * A listener added after a context exists is called immediately with it, and again on each
     * later setContext. Adding the same instance twice leaves a single entry.
     */
    public final void addOnContextAvailableListener(ContextInitializer contextInitializer) {
        if (this.context != null) {
            contextInitializer.init(this.context);
        }
        this.listeners.add(contextInitializer);
    }

    /**
     * Listeners are notified even when the new context is null, so setContext(null) calls every
     * listener with null.
     */
    public final void setContext(Context context) {
        this.context = context;
        for (ContextInitializer contextInitializer : this.listeners) {
            contextInitializer.init(context);
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final void removeOnContextAvailableListener(ContextInitializer contextInitializer) {
        this.listeners.remove(contextInitializer);
    }
}
