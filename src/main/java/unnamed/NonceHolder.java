package unnamed;

/** The marker type of {@code FirebaseAuthSessionHolder}'s constructor (R8's synthetic constructor marker). */
public final class NonceHolder {
}
