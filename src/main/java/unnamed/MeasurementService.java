package unnamed;

/** Measurement's service (its scion: the app's measurement state) as the copies hand it on; no member is called. */
public final class MeasurementService {
}
