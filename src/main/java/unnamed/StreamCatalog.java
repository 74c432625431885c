package unnamed;

/** Crashlytics' catalog of the streams that go with a report: the kind of a {@link StreamSource}. */
public final class StreamCatalog {
    public static final class Source {
        public enum Type {
        }
    }
}
