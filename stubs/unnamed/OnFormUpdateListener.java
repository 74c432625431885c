// Stand-in for the TapPay Direct SDK's card form listener (the SDK is not a served package).
package unnamed;

public interface OnFormUpdateListener {
}
