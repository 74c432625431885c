/*
 * Receives the reverse-geocoded address of a trip's last route point, labels it as a nearby
 * destination, and adds it to that trip's points in the RouteCallback history. It then redraws the
 * row's address views.
 */
package unnamed;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.airporttaxi.R;

public class DestinationCallback implements AddressLookupCallback<ReverseGeocodeTask.GeocodeResult> {
    public final RouteCallback routeCallback;

    public DestinationCallback(RouteCallback routeCallback) {
        this.routeCallback = routeCallback;
    }

    @Override // AddressLookupCallback
    public void onResult(ReverseGeocodeTask.GeocodeResult geocodeResult) {
        // A null result, address or coordinate ends the chain quietly, so the row keeps the single
        // point it already shows.
        if (geocodeResult != null && geocodeResult.getAddress() != null && geocodeResult.getAddress().getLatLng() != null) {
            // Gives the full address, one space, then the localized nearby-destination label.
            String format = String.format("%s %s", geocodeResult.getAddress().getFullAddress(), TaxiApp.getAppContext().getString(R.string.menu_history_nearby_destination));
            geocodeResult.getAddress().setFull(format);
            this.routeCallback.history.addPoint(geocodeResult.getAddress());
            // Clears the row first so the redraw shows the updated point list only once instead of
            // adding to the old views.
            this.routeCallback.layout.removeAllViews();
            TaxiUtils.addAddressViews(this.routeCallback.layout, this.routeCallback.history.getPoint(), false, null);
        }
    }
}
