/*
 * Declares a single no-argument cancellation callback for implementers.
 */
package unnamed;

public interface CancelListener {
    void onCanceled();
}
