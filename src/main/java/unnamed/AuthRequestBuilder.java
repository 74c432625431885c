/*
 * Builds an AuthRequest message, starting from its default instance. Each setter calls copyOnWrite
 * before it writes its field through the static AuthRequest setter on the cast instance. Each
 * setter then returns this, so several setters can be chained.
 */
package unnamed;

public final class AuthRequestBuilder extends AbstractMessageBuilder implements MessageOrBuilder {
    public AuthRequestBuilder() {
        super(com.google.android.gms.internal.firebase_auth_api.AuthRequest.getDefaultInstance());
    }

    public final AuthRequestBuilder setCredential(com.google.android.gms.internal.firebase_auth_api.Credential credential) {
        copyOnWrite();
        com.google.android.gms.internal.firebase_auth_api.AuthRequest.setCredential((com.google.android.gms.internal.firebase_auth_api.AuthRequest) this.instance, credential);
        return this;
    }

    public final AuthRequestBuilder setOptions(com.google.android.gms.internal.firebase_auth_api.RequestOptions options) {
        copyOnWrite();
        com.google.android.gms.internal.firebase_auth_api.AuthRequest.setOptions((com.google.android.gms.internal.firebase_auth_api.AuthRequest) this.instance, options);
        return this;
    }

    public final AuthRequestBuilder setVersion(int version) {
        copyOnWrite();
        com.google.android.gms.internal.firebase_auth_api.AuthRequest.setVersion((com.google.android.gms.internal.firebase_auth_api.AuthRequest) this.instance, version);
        return this;
    }
}
