package unnamed;

/**
 * The measurement runtime that hosts its components ({@link InitializableComponent}, {@link InitializableComponent2}):
 * it counts the components created and those initialized.
 */
public class ComponentHost {
    public int components;
    public int initialized;

    public final void registerComponent() {
        components++;
    }

    public final void onComponentCreated() {
        components++;
    }

    public final void markComponentInitialized() {
        initialized++;
    }

    public final void onComponentInitialized() {
        initialized++;
    }
}
