package unnamed;

/** The value that an FxTransform maps (stand-in: the copies only name the type). */
public final class TransformValue {
}
