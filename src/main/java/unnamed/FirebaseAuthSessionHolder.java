/*
 * Message builder whose superclass is constructed from the result of h1.E().
 */
package unnamed;

public final class FirebaseAuthSessionHolder extends
        AbstractMessageBuilder implements MessageOrBuilder {
    public FirebaseAuthSessionHolder(NonceHolder nonceHolder) {
        super(com.google.android.gms.internal.firebase_auth_api.h1.E());
    }
}
