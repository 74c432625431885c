/*
 * Primitive factory that builds a PrimitiveDescriptor from the ValueSource's current value and
 * size on each create() call; the access params are not kept.
 */
package unnamed;

import javax.annotation.Nullable;

public final class SourceFactory extends Primitive {
    public final ValueSource source;

    public SourceFactory(ValueSource source, @Nullable AccessParams accessParams) {
        // fails fast when the type is missing
        source.getType().ordinal();

        this.source = source;
    }

    @Override
    public final Descriptor create() {
        return new PrimitiveDescriptor(source.getValue(), source.getSize(), null);
    }
}
