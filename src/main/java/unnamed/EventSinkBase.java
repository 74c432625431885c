package unnamed;

/**
 * A map event listener's binder side as {@link EventSinkStub} extends it: each event is handed to handleEvent.
 */
public abstract class EventSinkBase {
    public abstract void handleEvent(EventPayload event);
}
