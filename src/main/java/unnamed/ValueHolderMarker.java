package unnamed;

/** The unused marker argument of ValueHolder's constructor. */
public final class ValueHolderMarker {
}
