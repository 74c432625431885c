/*
 * Takes the reverse-geocoded address for a call-taxi tap and, when one was found, leaves the
 * signing screen and starts the car call. The prepay flag comes from the LocationCallback that
 * built this object, and the pay value is fixed at 9.
 */
package com.obtetec.GetTaxi.Signing;

import com.obtetec.GetTaxi.data.ReverseGeocodeTask;

import unnamed.AddressLookupCallback;

public class AddressCallback implements AddressLookupCallback<ReverseGeocodeTask.GeocodeResult> {
    public final LocationCallback locationCallback;

    public AddressCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    @Override
    public void onResult(ReverseGeocodeTask.GeocodeResult geocodeResult) {
        // A null result ends the flow with nothing started.
        if (geocodeResult != null) {
            locationCallback.fragment.goBack();
            locationCallback.fragment.startCallCar(QRSigningFragment.getAddressContext(locationCallback.fragment),
                    geocodeResult.getAddress(), locationCallback.prepay, 9,
                    QRSigningFragment.getSigning(locationCallback.fragment));
        }
    }
}
