package unnamed;

import java.util.concurrent.Callable;

/** A named function of measurement's script engine that calls a Callable, as {@code AppMetadataCallable} makes it. */
public final class NamedFunction {
    public final String name;
    public final Callable body;

    public NamedFunction(String name, Callable body) {
        this.name = name;
        this.body = body;
    }
}
