/*
 * Links a MeasurementApi to an app event callback. The constructor creates a
 * MeasurementEventListener bound to this registry, registers it with the api and starts an empty
 * pendingEvents set. The static getter hands the callback to code that holds a registry.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class MeasurementEventRegistry {
  public final MeasurementApi measurementManager;
  public final EventConnector.Listener appEventCallback;
  public final MeasurementEventListener eventListener;
  public final Set pendingEvents;

  public MeasurementEventRegistry(MeasurementApi measurementManager, EventConnector.Listener appEventCallback) {
    this.appEventCallback = appEventCallback;
    this.measurementManager = measurementManager;
    eventListener = new MeasurementEventListener(this);
    measurementManager.registerOnMeasurementEventListener(eventListener);
    pendingEvents = new HashSet<>();
  }

  public static EventConnector.Listener getAppEventCallback(MeasurementEventRegistry registry) {
    return registry.appEventCallback;
  }
}
