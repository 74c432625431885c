package unnamed;

/** The reply callback that BundleListener passes on (stand-in: the copies only name the type). */
public interface ReplyCallback {
}
