/*
 * Asynchronous call yielding T that can be enqueued, cancelled, cloned or checked for execution.
 */
package unnamed;

public interface ApiCall<T> extends Cloneable {
    void enqueue(ResultCallback3<T> callback);

    void cancel();

    ApiCall<T> clone();

    boolean isExecuted();
}
