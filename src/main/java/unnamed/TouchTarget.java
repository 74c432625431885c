package unnamed;

/** What a PressTouchListener hands to onPress (stand-in: the copies only name the type). */
public final class TouchTarget {
}
