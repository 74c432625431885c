/*
 * Builder over a message first created by h.C(). Getters read straight from the wrapped instance.
 * setName calls ensureMutable before writing and returns the builder for chaining. The
 * marker-taking constructor ignores its argument and builds the same way as the default
 * constructor.
 */
package unnamed;

import com.google.android.gms.internal.measurement.h;

public final class MeasurementConfigBuilder extends ProtoBuilder implements ProtoBuilderInterface {

    public MeasurementConfigBuilder() {
        super(h.C());
    }

    public final int getPriority() {
        return ((h) instance).B();
    }

    public final MeasurementConfigBuilder setName(String value) {
        ensureMutable();
        h.E((h) instance, value);
        return this;
    }

    public final String getName() {
        return ((h) instance).D();
    }

    public final boolean isEnabled() {
        return ((h) instance).F();
    }

    public final boolean isActive() {
        return ((h) instance).G();
    }

    public final boolean isVisible() {
        return ((h) instance).H();
    }

    public final boolean isLocked() {
        return ((h) instance).I();
    }

    public final boolean isSynced() {
        return ((h) instance).J();
    }

    public MeasurementConfigBuilder(BuilderInitMarker marker) {
        super(h.C());
    }
}
