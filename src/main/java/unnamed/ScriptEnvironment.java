package unnamed;

/** The environment in which measurement's script engine calls a function; no member is called. */
public final class ScriptEnvironment {
}
