/*
 * Builds a w message through the shared AbstractMessageBuilder base, starting from w.G() in both
 * constructors. setCount and setPayload each call ensureMutable() before writing into the wrapped
 * instance and return this for chaining.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.w;
import com.google.android.gms.internal.firebase_auth_api.x;

public final class FirebaseRequestBuilder extends AbstractMessageBuilder implements MessageOrBuilder {
    public FirebaseRequestBuilder() {
        super(w.G());
    }

    public final FirebaseRequestBuilder setCount(int count) {
        this.ensureMutable();
        w.K((w)this.instance, count);
        return this;
    }

    public final FirebaseRequestBuilder setPayload(x payload) {
        this.ensureMutable();
        w.J((w)this.instance, payload);
        return this;
    }

    public FirebaseRequestBuilder(RequestBuilderToken token) {
        super(w.G());
    }
}
