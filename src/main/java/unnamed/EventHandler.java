package unnamed;

/** A subscriber of {@link EventBus} for events of a type (Firebase components' EventHandler). */
public interface EventHandler<T> {
}
