package unnamed;

/** Measurement's interface of the session flags. */
public interface SessionFlags {
    boolean isEnabled();

    boolean isSessionCheckOnResetEnabled();
}
