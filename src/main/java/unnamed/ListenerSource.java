package unnamed;

/** One of the two Play services tasks listener interfaces that CombinedListener joins (stand-in: no members are called). */
public interface ListenerSource {
}
