/*
 * Callback that receives a finished Play services Task typed by its result.
 */
package unnamed;

public interface OnCompleteListener<ResultT> {

    void onComplete(com.google.android.gms.tasks.Task<ResultT> task);
}
