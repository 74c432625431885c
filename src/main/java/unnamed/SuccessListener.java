package unnamed;

/**
 * Callback that receives the result of a successful operation, typed by TResult.
 */
public interface SuccessListener<TResult> {
    void onSuccess(TResult result);
}
