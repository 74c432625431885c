package unnamed;

/** A clock: SystemTimeSource gives the wall time. */
public interface TimeSource {
    long now();
}
