/*
 * Handles the last-location result that QRSigningFragment's call-taxi buttons ask for. It closes
 * the progress dialog, picks the coordinates and runs a reverse-geocode task on a new
 * single-thread executor. The result goes to an AddressCallback that holds this object, so the
 * fragment, fallback coordinates and prepay flag are kept here for that later step.
 */
package com.obtetec.GetTaxi.Signing;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;

import java.util.concurrent.Executors;

import unnamed.DialogUtil;
import unnamed.SuccessListener;

public class LocationCallback implements SuccessListener<Location> {
    public final QRSigningFragment fragment;
    public final String latitude;
    public final String longitude;
    public final boolean prepay;

    public LocationCallback(QRSigningFragment fragment, String latitude, String longitude, boolean prepay) {
        this.fragment = fragment;
        this.latitude = latitude;
        this.longitude = longitude;
        this.prepay = prepay;
    }

    @Override
    public void onSuccess(Location location) {
        DialogUtil.dismissProgress();
        // the lookup uses the current position, or the stored default position when none is known
        final LatLng latLng = location != null
                ? new LatLng(location.getLatitude(), location.getLongitude())
                : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
        final ReverseGeocodeTask geocodeTask = new ReverseGeocodeTask(QRSigningFragment.getAppForLocation(fragment),
                new AddressCallback(this), QRSigningFragment.getTaxiApp(fragment).getMapSettings().getMapApiType());
        // Each tap creates its own executor, so lookups from separate taps are not queued behind
        // one another.
        geocodeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
    }
}
