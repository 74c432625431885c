package unnamed;

/** A keyset's data as {@link KeysetSerializer} reads and writes it. */
public final class Keyset {
    public final Object data;

    public Keyset(Object data) {
        this.data = data;
    }

    public static Keyset fromData(Object data) {
        return new Keyset(data);
    }

    public Object getData() {
        return data;
    }
}
