package unnamed;

import java.util.List;

/** A named function of measurement's script engine, as {@code UnmonitoredFunction} extends it. */
public abstract class ScriptFunction implements ScriptValue {
    public final String name;

    public ScriptFunction(String name) { this.name = name; }

    public abstract ScriptValue execute(ScriptEnvironment environment, List params);
}
