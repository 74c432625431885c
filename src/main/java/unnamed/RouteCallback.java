/*
 * Receives a trip's route as a coordinate list and, when the list has at least two points,
 * reverse-geocodes the last point on the adapter's executor. It also keeps the adapter, app, trip
 * and row layout that DestinationCallback later reads.
 */
package unnamed;

import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class RouteCallback implements AddressLookupCallback<ArrayList<LatLng>> {
    public final HistoryAdapter adapter;
    public final TaxiApp app;
    public final History history;
    public final LinearLayout layout;

    public RouteCallback(HistoryAdapter historyAdapter, TaxiApp taxiApp, History history, LinearLayout linearLayout) {
        this.adapter = historyAdapter;
        this.app = taxiApp;
        this.history = history;
        this.layout = linearLayout;
    }

    @Override // AddressLookupCallback
    public void onResult(ArrayList<LatLng> route) {
        // A null route or one with fewer than two points starts no lookup, so the row keeps its
        // single point.
        if (route != null && route.size() >= 2) {
            // The geocoder uses the map API type from the app's map settings.
            ReverseGeocodeTask task = new ReverseGeocodeTask(this.app, new DestinationCallback(this), this.app.getMapSettings().getMapApiType());
            // For a route of 5 coordinates the one at index 4 is geocoded, on the same
            // single-thread executor that ran the route task.
            task.executeOnExecutor(HistoryAdapter.getExecutor(adapter), route.get(route.size() - 1));
            // Kept on the row's layout in place of the route task, so a reused row cancels it too.
            this.layout.setTag(R.id.layout_point, task);
        }
    }
}
