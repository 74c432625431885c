/*
 * Callback receiving the typed result of an operation that succeeded.
 */
package unnamed;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
