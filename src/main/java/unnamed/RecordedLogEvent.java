package unnamed;

/** slf4j's recorded logging event as `LogEvent` implements it here: the copy has none of `org.slf4j.event.LoggingEvent`'s getters but `getMarker`, so it names this interface, which asks for none. */
public interface RecordedLogEvent {
}
