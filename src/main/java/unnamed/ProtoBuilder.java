/*
 * Builder for a p0 message, starting from p0.G(). Each setter calls copyOnWrite before it writes
 * type or status into the instance, and returns this so calls can be chained.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.p0;

public final class ProtoBuilder extends AbstractMessageBuilder implements MessageOrBuilder {
    public ProtoBuilder() {
        super(p0.G());
    }

    public final ProtoBuilder setType(int i) {
        copyOnWrite();
        p0.I((p0) this.instance, i);
        return this;
    }

    public final ProtoBuilder setStatus(int i) {
        copyOnWrite();
        p0.K((p0) this.instance, i);
        return this;
    }

    /**
     * Ignores the access argument and builds the same starting message as the no-argument
     * constructor.
     */
    public ProtoBuilder(BuilderAccess access) {
        super(p0.G());
    }
}
