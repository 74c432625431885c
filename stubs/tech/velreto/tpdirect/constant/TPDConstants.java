// Stand-in for the TapPay Direct SDK's constants (the SDK is not a served package): the card types
// that TPDCcvForm tells apart.
package tech.velreto.tpdirect.constant;

public final class TPDConstants {
    public enum CardType { UNKNOWN, AMEX }
}
