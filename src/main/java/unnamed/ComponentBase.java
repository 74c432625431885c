package unnamed;

/** Base of {@link InitializableComponent2}: a measurement component and its host. */
public abstract class ComponentBase {
    public final ComponentHost host;

    public ComponentBase(ComponentHost host) {
        this.host = host;
    }
}
