package unnamed;

/** The state that DataAccessor tests (stand-in: the copies only name the type). */
public final class StreamState {
}
