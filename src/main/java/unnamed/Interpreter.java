package unnamed;

/** The measurement SDK's script interpreter that a {@link JsValue}'s function call runs in. */
public final class Interpreter {
}
