/*
 * Builder over the object returned by d0.G(); setMode passes that object and an int to d0.I, then
 * returns this for chaining.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.d0;

public final class AuthRequestBuilder2
extends AbstractMessageBuilder
implements MessageOrBuilder {
    public AuthRequestBuilder2() {
        super(d0.G());
    }

    public final AuthRequestBuilder2 setMode(int mode) {
        this.ensureMutable();
        d0 authRequest = (d0) this.message;
        d0.I(authRequest, mode);
        return this;
    }

    public AuthRequestBuilder2(BuilderMarker marker) {
        super(d0.G());
    }
}
