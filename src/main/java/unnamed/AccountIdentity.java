package unnamed;

public interface AccountIdentity {

    Task3<String> getId();

    Task3<IdentityToken> fetchAccountInfo(boolean forceRefresh);
}
