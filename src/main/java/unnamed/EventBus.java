/*
 * Registers event handlers per event class, optionally paired with an Executor.
 */
package unnamed;

import java.util.concurrent.Executor;

public interface EventBus {
    <T>void subscribe(Class<T> clazz, EventHandler<? super T> eventHandler);

    <T>void subscribeOn(Class<T> clazz, Executor runner, EventHandler<? super T> eventHandler);
}
