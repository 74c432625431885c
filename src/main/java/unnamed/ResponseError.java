package unnamed;

/** The error that ResponseCallback2 receives (stand-in: the copies only name the type). */
public final class ResponseError {
}
