// Stand-in for the TapPay Direct SDK's get-prime failure callback (the SDK is not a served
// package).
package unnamed;

public interface PrimeErrorCallback {
    void onError(int status, String message);
}
