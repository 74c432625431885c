package unnamed;

/** The MAC over a keyset's primitives that {@link MacKeyManager} makes (Tink's WrappedMac). */
public final class HmacPrimitive {
    public final KeysetHandle keysetHandle;
    public final Object monitoring;

    public HmacPrimitive(KeysetHandle keysetHandle, Object monitoring) {
        this.keysetHandle = keysetHandle;
        this.monitoring = monitoring;
    }
}
