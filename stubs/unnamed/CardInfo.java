// Stand-in for the TapPay Direct SDK's card details of a get-prime reply (the SDK is not a served
// package): the card type code (1 Visa, 2 MasterCard, 3 JCB, 4 UnionPay, 5 Amex, as the card
// screen maps it) read from the reply's "cardinfo" object.
package unnamed;

import org.json.JSONObject;

public class CardInfo {
    public int cardType;

    public CardInfo(int cardType) {
        this.cardType = cardType;
    }

    public static CardInfo fromJson(JSONObject json) {
        return new CardInfo(json.optInt("type"));
    }

    public int getCardType() {
        return cardType;
    }
}
