package unnamed;

/** The token result that {@link AccountIdentity#fetchAccountInfo} gives (Firebase Installations' token result). */
public abstract class IdentityToken {
}
