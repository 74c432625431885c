package unnamed;

/** Glide's bitmap pool key (package-private in Glide): offered back to its pool when a duplicate comes. */
public interface Poolable {
    void offer();
}
