/*
 * Builds an a0 message through the shared AbstractMessageBuilder base, starting from a0.G() in
 * both constructors. Each setter calls ensureMutable() before writing into the wrapped instance
 * and returns this, so setDetails and setType can be chained in any order.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.a0;
import com.google.android.gms.internal.firebase_auth_api.zzacc;

public final class AuthRequestBuilder3 extends AbstractMessageBuilder implements MessageOrBuilder {
    public AuthRequestBuilder3() {
        super(a0.G());
    }

    public final AuthRequestBuilder3 setDetails(zzacc details) {
        this.ensureMutable();
        a0.K((a0)this.instance, details);
        return this;
    }

    public final AuthRequestBuilder3 setType(int type) {
        this.ensureMutable();
        // The requested type is passed through as given.
        a0.J((a0)this.instance, type);
        return this;
    }

    public AuthRequestBuilder3(AuthProtoBuilderToken token) {
        super(a0.G());
    }
}
