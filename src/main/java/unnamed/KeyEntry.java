package unnamed;

/** A key of a keyset as {@link KeysetBuilder} reads it: its status, id and type. */
public interface KeyEntry {
    int getStatus();

    int getKeyId();

    String getKeyType();
}
