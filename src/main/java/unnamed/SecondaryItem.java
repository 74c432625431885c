package unnamed;

/** The second item of a PairHolder (stand-in: the copies only name the type). */
public final class SecondaryItem {
}
