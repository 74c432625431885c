package unnamed;

/** A key's state in a keyset's monitoring information (Tink's KeyStatus). */
public enum KeyState {
    ENABLED, DISABLED, DESTROYED
}
