/*
 * Callback with one no-argument method, called when an operation is canceled.
 */
package unnamed;

public interface OnCanceledListener {
   void onCanceled();
}
