package unnamed;

/** Play services' clock as SystemTimeProvider implements it: the wall time. */
public interface TimeProvider2 {
    long currentTimeMillis();
}
