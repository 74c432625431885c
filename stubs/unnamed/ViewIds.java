// Stand-in for the TapPay Direct SDK's view ids (the SDK is not a served package): the fields of
// its card form layouts.
package unnamed;

import com.obtetec.airporttaxi.R;

public final class ViewIds {
    public static final int tpdCardEditText1 = R.id.tpdCardEditText1;
    public static final int tpdMonthEditText = R.id.tpdMonthEditText;
    public static final int tpdYearEditText = R.id.tpdYearEditText;
    public static final int tpdCCVEditText = R.id.tpdCCVEditText;
}
