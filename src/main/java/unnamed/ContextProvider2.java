/*
 * Supplies the Context held by a ContextModule, reading the field again on every call; both get
 * and the typed getContext pass it through Preconditions.checkProvided before returning it.
 */
package unnamed;

import android.content.Context;

public final class ContextProvider2 implements Provider2 {

    public final ContextModule contextSource;

    public ContextProvider2(ContextModule contextSource) {
        this.contextSource = contextSource;
    }

    @Override
    public final Object get() {
        Context context = contextSource.context;
        Preconditions.checkProvided(context);
        return context;
    }

    public final Context getContext() {
        Context context = contextSource.context;
        Preconditions.checkProvided(context);
        return context;
    }
}
