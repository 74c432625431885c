package unnamed;

/** The server's response that ResponseCallback2 receives (stand-in: the copies only name the type). */
public final class ServerResponse {
}
