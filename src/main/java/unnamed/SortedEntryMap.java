package unnamed;

/** The owner of a {@link SortedEntry} (protobuf-lite's package-private SmallSortedMap): refuses writes once immutable. */
public class SortedEntryMap {
    public boolean immutable;

    public static void checkMutable(SortedEntryMap map) {
        if (map.immutable) {
            throw new UnsupportedOperationException();
        }
    }
}
