package unnamed;

/** Measurement's SDK as {@code MeasurementEventRegistry} calls it: it takes an event listener. */
public interface MeasurementApi {
    void registerOnMeasurementEventListener(MeasurementSdk.EventListener listener);
}
