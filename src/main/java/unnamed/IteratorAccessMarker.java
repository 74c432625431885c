package unnamed;

/** The marker argument of {@link SmallSortedMapIterator}'s second constructor (a synthetic access class). */
public final class IteratorAccessMarker {
}
