// Stand-in for the TapPay Direct SDK's card get-prime success callback (the SDK is not a served
// package): the prime (one-time card token) with the card's details.
package unnamed;

public interface PrimeSuccessCallback {
    void onSuccess(String prime, CardInfo cardInfo, String cardIdentifier, MerchantReferenceInfo merchantReferenceInfo);
}
