package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Address suggestions for the text typed so far, from the Google Places autocomplete service (the
 * Google service the geocode tasks fall back to). A newer search replaces the shown list; answers
 * of older searches are dropped.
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
        lastQuery = query;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PlaceItem> found = fetch(query);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
        try {
            Uri.Builder builder = Uri.parse("https://maps.googleapis.com/maps/api/place/autocomplete/json").buildUpon();
            builder.appendQueryParameter("input", query);
            builder.appendQueryParameter("language", "zh-Hant");
            builder.appendQueryParameter("key", app.getNotifier().getGoogleMapsKey());
            SimpleHttpClient client = new SimpleHttpClient();
            client.setUrl(builder.toString());
            client.getDefault();
            JSONArray predictions = new JSONObject(client.getResponseBody()).optJSONArray("predictions");
            for (int i = 0; predictions != null && i < predictions.length(); i++) {
                found.add(new PlaceItem(predictions.getJSONObject(i)));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return found;
    }

    public PlaceItem getItem(int position) {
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
