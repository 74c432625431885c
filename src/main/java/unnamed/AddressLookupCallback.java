/*
 * Callback that receives one result of type T through onResult, redeclared on top of
 * ResultCallback.
 */
package unnamed;

public interface AddressLookupCallback<T> extends ResultCallback<T> {
    public void onResult(T result);
}
