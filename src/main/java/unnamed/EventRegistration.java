package unnamed;

/** The analytics connector's registration of a listener, as {@code AnalyticsEventForwarder} reads it. */
public final class EventRegistration {
    public EventConnector.Listener listener;

    public static EventConnector.Listener getListener(EventRegistration registration) {
        return registration.listener;
    }
}
