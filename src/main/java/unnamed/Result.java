package unnamed;

/** What DataAccessor fetches by key (stand-in: the copies only name the type). */
public final class Result {
}
