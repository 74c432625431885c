/*
 * search records the query as the latest, runs fetch on a new thread and posts the answer to the
 * UI thread, where it replaces the items only if no other search began in between. fetch gives at
 * most one PlaceItem: the place's name as title, or its full address when the name is empty, with
 * the full address in the next two fields.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Address suggestions for the text typed so far: the place that the map service's geocoder
 * (GeocodeTask2) finds for it, by its name over its address. A tap on one geocodes its title again
 * (AutocompleteAddress.fetchPlaceDetails). A newer search replaces the shown list; answers of older
 * searches are dropped.
 */
public class AutocompleteAdapter extends RecyclerView.Adapter<AutocompleteAdapter.PlaceViewHolder> {
    public final Activity activity;
    public final TaxiApp app;
    public ArrayList<PlaceItem> items = new ArrayList<>();
    public String lastQuery = "";

    public AutocompleteAdapter(Activity activity, TaxiApp app) {
        this.activity = activity;
        this.app = app;
    }

    public void search(final String query) {
        // Set before the thread starts, so an answer to an earlier query that arrives later fails
        // the equals check below.
        lastQuery = query;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // doInBackground is called directly here, so the geocoding runs on this thread,
                // not as an AsyncTask. Each search starts another thread.
                final ArrayList<PlaceItem> found = fetch(query);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, the user types "ai" then "air". If the "ai" answer lands
                        // last, lastQuery is "air" and that answer is dropped.
                        if (query.equals(lastQuery)) {
                            items = found;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    public final ArrayList<PlaceItem> fetch(String query) {
        ArrayList<PlaceItem> found = new ArrayList<>();
        Address place = new GeocodeTask2(app, null, app.getMapSettings().getMapApiType()).doInBackground(query);
        // A null place or an empty full address gives an empty list, which clears the shown
        // suggestions.
        if (place != null && place.getFullAddress().length() > 0) {
            found.add(new PlaceItem(place.getName().length() > 0 ? place.getName() : place.getFullAddress(),
                    place.getFullAddress(), place.getFullAddress(), ""));
        }
        return found;
    }

    public PlaceItem getItem(int position) {
        // Returns null rather than throwing for a position out of range.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_autocomplete, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        // Unlike getItem, this index is not guarded, as RecyclerView binds only positions below
        // getItemCount.
        PlaceItem item = items.get(position);
        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getSubtitle());
    }

    public static class PlaceViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView subtitleText;

        public PlaceViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.text_title);
            subtitleText = view.findViewById(R.id.text_subtitle);
        }
    }
}
