package unnamed;

/** A value of measurement's script engine (its SGTM client), as its function copies here return. */
public interface ScriptValue {
}
