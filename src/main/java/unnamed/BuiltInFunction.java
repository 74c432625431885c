package unnamed;

import java.util.List;

/** A named function of measurement's script engine, as {@code SilentFunction} extends it. */
public abstract class BuiltInFunction implements ScriptValue {
    public final String name;

    public BuiltInFunction(String name) { this.name = name; }

    public abstract ScriptValue evaluate(ScriptEnvironment environment, List params);
}
