/*
 * Component base that tells its host when it is created and when it becomes initialized, and
 * refuses a second initialization.
 */
package unnamed;

public abstract class InitializableComponent2 extends ComponentBase {
  public boolean initialized;

  public InitializableComponent2(ComponentHost host) {
    super(host);
    this.host.onComponentCreated();
  }

  public final void checkInitialized() {
    if (!this.isInitialized()) {
      throw new IllegalStateException("Not initialized");
    }
  }

  /**
   * When isUpToDate returns true nothing happens and the flag stays false; otherwise the host is
   * told and the flag is set without running onInitialize.
   */
  public final void initializeIfNeeded() {
    if (this.initialized) {
      throw new IllegalStateException("Can't initialize twice");
    } else if (!this.isUpToDate()) {
      this.host.onComponentInitialized();
      this.initialized = true;
    }
  }

  public final void forceInitialize() {
    if (this.initialized) {
      throw new IllegalStateException("Can't initialize twice");
    } else {
      this.onInitialize();
      this.host.onComponentInitialized();
      this.initialized = true;
    }
  }

  public void onInitialize() { }

  public abstract boolean isUpToDate();

  public final boolean isInitialized() {
    return this.initialized;
  }
}
