package unnamed;

/** A key of a keyset as {@link KeysetBuilder} and {@link MacKeyManager} read it: status, id, type, primitive, id requirement. */
public interface KeyEntry {
    int getStatus();

    int getKeyId();

    String getKeyType();

    Object getPrimitive();

    Integer getIdRequirement();
}
