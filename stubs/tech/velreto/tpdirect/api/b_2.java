// Stand-in for the TapPay Direct SDK's Google Pay merchant set-up (the SDK is not a served
// package): the accepted card types, authentication methods and the merchant name shown on the
// payment sheet.
package tech.velreto.tpdirect.api;

public class b_2 {
    public TPDCard.CardType[] cardTypes;
    public TPDCard.AuthMethod[] authMethods;
    public String merchantName;

    /** Sets the accepted card types. */
    public void f(TPDCard.CardType[] cardTypes) {
        this.cardTypes = cardTypes;
    }

    /** Sets the accepted authentication methods. */
    public void e(TPDCard.AuthMethod[] authMethods) {
        this.authMethods = authMethods;
    }

    /** Sets the merchant name. */
    public void d(String merchantName) {
        this.merchantName = merchantName;
    }
}
