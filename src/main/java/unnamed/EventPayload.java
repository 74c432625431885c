package unnamed;

/**
 * The map object that an event of {@link EventSinkBase} is about, as the copies pass it on.
 */
public interface EventPayload {
}
