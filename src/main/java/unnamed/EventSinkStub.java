/*
 * An EventSinkBase whose constructor ignores its arguments and whose handleEvent wraps the event,
 * then throws NullPointerException.
 */
package unnamed;

public final class EventSinkStub extends EventSinkBase {

    public EventSinkStub(ViewModelHost context, ViewModelHost.HostState stateRef) {
    }

    @Override
    public final void handleEvent(EventPayload event) {
        new EventWrapper(event);
        throw null;
    }
}
