package unnamed;

/** The source that {@link LazyValueHolder} reads its value from. */
public interface ValueSource2 {
}
