/*
 * Supplies the Context held by a ContextModule, passing it through Preconditions.checkProvided
 * before returning it.
 */
package unnamed;

import android.content.Context;

public final class ContextProvider implements Provider2 {
    public final ContextModule delegate;

    public ContextProvider(ContextModule delegate) {
        this.delegate = delegate;
    }

    public final Context getContext() {
        Context provideContext = delegate.context;
        Preconditions.checkProvided(provideContext);
        return provideContext;
    }

    /**
     * Does the same lookup as getContext, but typed as Object for Provider2. The module's field is
     * read on every call, not cached here.
     */
    @Override // unnamed.Provider2
    public final Object get() {
        Context provideContext = delegate.context;
        Preconditions.checkProvided(provideContext);
        return provideContext;
    }
}
