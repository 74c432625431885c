/*
 * Value factory that passes its stored string and flag to ValueUtils.create on every createValue()
 * call.
 */
package unnamed;

public final class KeyedValue implements ValueFactory {
    public final String init;
    public final boolean key;

    public KeyedValue(String init, boolean key) {
        this.init = init;
        this.key = key;
    }

    @Override
    public final Object createValue() {
        return ValueUtils.create(this.init, this.key);
    }
}
