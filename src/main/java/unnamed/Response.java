package unnamed;

/** Retrofit's Response of a call (stand-in: the copies only name the type). */
public final class Response<T> {
}
