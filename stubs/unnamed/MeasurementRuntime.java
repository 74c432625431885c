package unnamed;

/** Measurement's scion (play-services-measurement is not served): the app's measurement state, as {@code UserPropertiesFetcher} reaches it through {@link ServiceHelper}: its logger. */
public final class MeasurementRuntime {
    public final MeasurementLogger logger = new MeasurementLogger();

    public MeasurementLogger getLogger() {
        return logger;
    }
}
