package unnamed;

/** The Dagger module that AccountIdentityFactory asks for the account identity: holds it and hands it out. */
public final class IdentityModule {
    public final AccountIdentity accountIdentity;

    public IdentityModule(AccountIdentity accountIdentity) {
        this.accountIdentity = accountIdentity;
    }

    public AccountIdentity getAccountIdentity() {
        return accountIdentity;
    }
}
