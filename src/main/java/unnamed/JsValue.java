package unnamed;

/** A value of the measurement SDK's script interpreter; {@link UndefinedValue} is its undefined. */
public interface JsValue {
    JsValue UNDEFINED = new UndefinedValue();
}
