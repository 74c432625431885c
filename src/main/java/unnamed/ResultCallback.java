package unnamed;

/**
 * Receives the result of a background task on the main thread; null stands for a failed request.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
