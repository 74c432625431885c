/*
 * The delegate starts as the shared NOOP_PROVIDER and the listener as NOOP_LISTENER. Until
 * setDelegate runs, whenAvailable chains each handler onto the listener through notifyBoth.
 * setDelegate swaps in the real delegate under the lock, then runs the whole chain outside it. get
 * forwards to the current delegate, so before setDelegate it returns null.
 */
package unnamed;

/**
 * {@code Provider} that has an initially empty delegate which can be set once at runtime.
 * Once the delegate is set, all registered listeners are notified.
 */
public class DelegatingProvider<T> implements ValueProvider<T>, Deferred<T> {
    /**
     * Every chain built by whenAvailable ends in this handler, so setDelegate on an instance from
     * empty() always has a non-null listener to call.
     */
    public static final Deferred.Handler<Object> NOOP_LISTENER = provider -> ignore(provider);
    public static final ValueProvider<Object> NOOP_PROVIDER = () -> nullValue();

    public static Object nullValue() {
        return null;
    }

    public static void ignore(ValueProvider registerProvider) {

    }

    public Deferred.Handler<T> listener;
    /**
     * Volatile so the unlocked check in whenAvailable sees a delegate published by setDelegate on
     * another thread.
     */
    public volatile ValueProvider<T> delegate;

    public DelegatingProvider(Deferred.Handler<T> listener, ValueProvider<T> delegate) {
        this.listener = listener;
        this.delegate = delegate;
    }

    public static <T> DelegatingProvider<T> empty() {
        return new DelegatingProvider(NOOP_LISTENER, NOOP_PROVIDER);
    }

    public static <T> DelegatingProvider<T> of(ValueProvider<T> delegate) {
        // The listener is null here, but the delegate is already real, so whenAvailable takes the
        // fast path and a later setDelegate throws.
        return new DelegatingProvider<>(null, delegate);
    }

    @Override
    public void whenAvailable(Deferred.Handler<T> eventListener) {
        ValueProvider<T> current = this.delegate;
        ValueProvider<Object> noop = NOOP_PROVIDER;
        // Identity comparison: only the shared NOOP_PROVIDER instance counts as not yet set.
        if (current != noop) {
            eventListener.handle(current);
            return;
        }
        ValueProvider<T> latest;
        ValueProvider<T> interopDelegate;
        synchronized (this) {
            // Re-read under the lock because setDelegate may have run since the unlocked check;
            // chaining after that point would leave the handler never called.
            latest = this.delegate;
            if (latest != noop) {
                interopDelegate = latest;
            } else {
                // Chain the new listener after the ones registered before.
                Deferred.Handler<T> previousListener = this.listener;
                this.listener = provider -> notifyBoth(previousListener, eventListener, provider);
                interopDelegate = null;
            }
        }
        // The handler runs outside the lock so caller code never executes while the monitor is
        // held.
        if (interopDelegate != null) {
            eventListener.handle(latest);
        }
    }

    /**
     * Earlier handlers run first: registering A then B builds notifyBoth(notifyBoth(NOOP, A), B),
     * which calls NOOP, A, then B.
     */
    public static void notifyBoth(Deferred.Handler listener, Deferred.Handler listener1, ValueProvider provider) {
        listener.handle(provider);
        listener1.handle(provider);
    }

    /**
     * Sets the internal delegate and then notifies the listeners registered before.
     */
    public void setDelegate(ValueProvider<T> delegate) {
        // Only the first call is accepted; any later call finds a real delegate and throws.
        if (this.delegate != NOOP_PROVIDER) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        Deferred.Handler<T> currentListener;
        synchronized (this) {
            currentListener = this.listener;
            // Clearing the listener drops the chained handlers, which are called once below,
            // outside the lock.
            this.listener = null;
            this.delegate = delegate;
        }
        currentListener.handle(delegate);
    }

    @Override
    public T get() {
        return delegate.get();
    }

}
