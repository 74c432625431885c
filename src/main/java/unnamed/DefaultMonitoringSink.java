package unnamed;

/** The {@link MonitoringSink} that does nothing (Tink's do-nothing logger). */
public final class DefaultMonitoringSink implements MonitoringSink {
    public DefaultMonitoringSink(Object unused) {
    }
}
