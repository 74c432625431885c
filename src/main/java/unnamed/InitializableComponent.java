/*
 * Base for components that initialize once, registering with their host on construction and
 * marking themselves initialized with it later. Both initialize and forceInitialize throw on a
 * second call, and ensureInitialized throws until one has succeeded.
 */
package unnamed;

public abstract class InitializableComponent
        extends AbstractComponent {

    public boolean initialized;

    public abstract boolean isPreinitialized();

    public InitializableComponent(ComponentHost componentHost) {
        super(componentHost);
        host.registerComponent();
    }

    public void onInitialize() {
    }

    public final void ensureInitialized() {
        if (!this.isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else if (!this.isPreinitialized()) {
            host.markComponentInitialized();
            this.initialized = true;
        }
    }

    public final void forceInitialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        this.onInitialize();
        host.markComponentInitialized();
        this.initialized = true;
    }

    public final boolean isInitialized() {
        if (this.initialized) {
            return true;
        }
        return false;
    }
}
