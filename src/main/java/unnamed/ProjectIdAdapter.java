/*
 * Feeds suggestions to a text field. The adapter's Filter sends the company id and the typed text
 * to a search service. performFiltering runs off the main thread and returns the list of ids.
 * publishResults then replaces the adapter's contents on the main thread. A null or empty
 * constraint skips the request altogether.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suggests a company's project ids for the fare-code field while the user types. The lookup runs
 * in the filter's background thread.
 */
public class ProjectIdAdapter extends ArrayAdapter<String> {
    public String companyId;

    public ProjectIdAdapter(Context context, int resource, String companyId) {
        super(context, resource);
        this.companyId = companyId;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A fresh FilterResults has null values and a count of 0. Returning it here makes
                // publishResults clear the suggestions without adding any.
                if (constraint == null || constraint.length() == 0) {
                    return results;
                }
                ArrayList<String> ids = new ArrayList<>();
                SimpleHttpClient client = new SimpleHttpClient();
                try {
                    Uri uri = Uri.parse("https://esigning.service.example/api/v1/projectid/search").buildUpon()
                            .appendQueryParameter("CompanyId", companyId)
                            .appendQueryParameter("Keyword", constraint.toString())
                            .build();
                    client.setUrl(uri.toString());
                    client.getDefault();
                    // The reply must be an object holding a data array of strings. If the body is
                    // not JSON, nothing is collected. If an entry fails partway, only the ids read
                    // before it are kept.
                    JSONArray data = new JSONObject(client.getResponseBody()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        ids.add(data.getString(i));
                    }
                } catch (Exception e) {
                    // The error is logged and not rethrown, so a failed lookup shows whatever ids
                    // were gathered, often none, instead of stopping the filter.
                    ErrorLogger.logWithDetails(e, "url", client.getUrl(), "response", client.getResponseBody());
                }
                results.values = ids;
                results.count = ids.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The old suggestions are cleared first, so the list always shows only the latest
                // reply.
                clear();
                if (results.values != null) {
                    addAll((ArrayList<String>) results.values);
                }
                notifyDataSetChanged();
            }
        };
    }
}
