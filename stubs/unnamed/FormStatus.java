// Stand-in for the TapPay Direct SDK's card form status (the SDK is not a served package): each
// part's code, 0 valid, 1 empty, 2 error, 3 still typing.
package unnamed;

public class FormStatus {
    private int cardNumberStatus = 1, expiryStatus = 1, ccvStatus = 1;

    public static FormStatus newInstance() {
        return new FormStatus();
    }

    public int getCardNumberStatus() { return cardNumberStatus; }
    public void setCardNumberStatus(int status) { cardNumberStatus = status; }
    public int getExpiryStatus() { return expiryStatus; }
    public void setExpiryStatus(int status) { expiryStatus = status; }
    public int getCcvStatus() { return ccvStatus; }
    public void setCcvStatus(int status) { ccvStatus = status; }
}
