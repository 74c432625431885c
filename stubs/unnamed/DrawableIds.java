// Stand-in for the TapPay Direct SDK's drawable ids (the SDK is not a served package): the card
// brand icons of its card form.
package unnamed;

import com.obtetec.airporttaxi.R;

public final class DrawableIds {
    public static final int card_type_jcb = R.drawable.card_type_jcb;
    public static final int card_type_visa = R.drawable.card_type_visa;
    public static final int card_type_mastercard = R.drawable.card_type_mastercard;
    public static final int card_type_american_express = R.drawable.card_type_american_express;
    public static final int card_type_union_pay = R.drawable.card_type_union_pay;
    public static final int card_type_unknown = R.drawable.card_type_unknown;
}
