// Stand-in for the TapPay Direct SDK's layout ids (the SDK is not a served package): the app's
// layouts of its card forms.
package unnamed;

import com.obtetec.airporttaxi.R;

public final class LayoutIds {
    public static final int tpdform = R.layout.tpdform;
    public static final int tpd_ccv_form = R.layout.tpd_ccv_form;
}
