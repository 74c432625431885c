package unnamed;

/** Base of {@link InitializableComponent}: a measurement component and its host. */
public abstract class AbstractComponent {
    public final ComponentHost host;

    public AbstractComponent(ComponentHost host) {
        this.host = host;
    }
}
