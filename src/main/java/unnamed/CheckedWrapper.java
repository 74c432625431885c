/*
 * Holds one WrappedValue, passed through ApiClientUtils.checked when constructed and returned by
 * getValue.
 */
package unnamed;

public final class CheckedWrapper {
    public final WrappedValue value;

    public CheckedWrapper(WrappedValue v) {
        this.value = ApiClientUtils.checked(v);
    }

    public final WrappedValue getValue() {
        return this.value;
    }
}
