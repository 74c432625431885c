package unnamed;

/**
 * The app-side handle that {@link EventSinkStub} makes of an event's map object: it keeps the object.
 */
public final class EventWrapper {
    public final EventPayload event;

    public EventWrapper(EventPayload event) {
        this.event = event;
    }
}
