/*
 * Script function named "unmonitored" whose execute ignores its arguments and returns itself.
 */
package unnamed;

import java.util.List;

public final class UnmonitoredFunction extends ScriptFunction {
    public UnmonitoredFunction(ScriptHost host, String str) {
        super("unmonitored");
    }

    @Override
    public final ScriptValue execute(ScriptEnvironment environment, List list) {
        return this;
    }
}
