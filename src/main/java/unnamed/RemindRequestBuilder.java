/*
 * Fills a message object that the builder creates at construction. Each setter first calls
 * ensureMutable, then writes one value into the message through a static i0 method. The setter
 * then returns the builder, so header, payload and version calls can be chained.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.g0;
import com.google.android.gms.internal.firebase_auth_api.i0;
import com.google.android.gms.internal.firebase_auth_api.l0;

public final class RemindRequestBuilder extends AbstractMessageBuilder implements MessageSource {
    public RemindRequestBuilder() {
        super(i0.G());
    }

    public final RemindRequestBuilder setHeader(g0 value) {
        ensureMutable();
        i0.K((i0) this.message, value);
        return this;
    }

    public final RemindRequestBuilder setPayload(l0 value) {
        ensureMutable();
        i0.J((i0) this.message, value);
        return this;
    }

    public final RemindRequestBuilder setVersion(int value) {
        ensureMutable();
        i0.M((i0) this.message, value);
        return this;
    }

    public RemindRequestBuilder(BuilderToken token) {
        super(i0.G());
    }
}
