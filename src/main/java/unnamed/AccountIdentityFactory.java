/*
 * Supplies the AccountIdentity held by an IdentityModule, through either the instance get() or the
 * static provider, and never returns null.
 */
package unnamed;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AccountIdentityFactory implements Provider {
    public final IdentityModule module;

    public AccountIdentityFactory(IdentityModule module) {
        this.module = module;
    }

    @Override
    public AccountIdentity get() {
        return provideAccountIdentity(this.module);
    }

    public static AccountIdentityFactory create(IdentityModule module) {
        return new AccountIdentityFactory(module);
    }

    public static AccountIdentity provideAccountIdentity(IdentityModule module) {
        // Dagger's checkNotNull throws NullPointerException with this message when the module
        // returns null, so a null never reaches callers.
        return Preconditions.checkNotNull(module.getAccountIdentity(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
