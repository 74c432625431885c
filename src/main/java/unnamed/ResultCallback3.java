/*
 * Receives an ApiCall's outcome: its Response on success, or the Throwable on failure.
 */
package unnamed;

public interface ResultCallback3<T> {

    void onSuccess(ApiCall<T> call, Response<T> response);

    void onFailure(ApiCall<T> call, Throwable t);
}
