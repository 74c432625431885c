/*
 * Dialog button listener that dismisses the dialog and then finishes the given
 * BookingPartnerRouteActivity, used when loading routes fails.
 */
package com.obtetec.GetTaxi.booking;

import android.content.DialogInterface;

public class FinishOnDismissListener implements DialogInterface.OnClickListener {

    private final BookingPartnerRouteActivity activity;

    public FinishOnDismissListener(BookingPartnerRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }

}
