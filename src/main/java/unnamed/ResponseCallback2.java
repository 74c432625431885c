/*
 * Callback that reports a request URI together with its ServerResponse, a string and a
 * ResponseError in a single call.
 */
package unnamed;

public interface ResponseCallback2 {
    void onResponse(String uri, ServerResponse serverResponse, String str, ResponseError responseError);
}
