/*
 * Binds recent-address entries to recycler rows: each row is inflated from one layout, the holder
 * caches its three text views, and binding reads only the address, the first member of each Pair2.
 * The distance line depends on an origin being given and the address having coordinates; otherwise
 * that view is hidden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Recent addresses, each with its canned messages and memo (Pair2 of address, messages, memo). Rows
 * show the address name and full address; given an origin, also the distance from it.
 */
public class HistoryAdapter2 extends BaseAdapter2<Pair2<Address, String, String>, HistoryAdapter2.HistoryViewHolder> {
    /**
     * Null when built with the two-argument constructor, which turns the distance line off for
     * every row.
     */
    public LatLng origin;

    public HistoryAdapter2(Context context, ArrayList<Pair2<Address, String, String>> items) {
        super(context, items);
    }

    public HistoryAdapter2(Context context, ArrayList<Pair2<Address, String, String>> items, LatLng origin) {
        super(context, items);
        this.origin = origin;
    }

    /**
     * Overriding this swaps the layout that onCreateViewHolder inflates; such a layout may lack
     * text_distance, which the null check in binding allows.
     */
    public int getRowLayout() {
        return R.layout.item_recent_address;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(getRowLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        Address address = getItem(position).getFirst();
        // A null or empty name falls back to the full address, so that text then appears on both
        // lines.
        holder.nameText.setText(address.getName() != null && address.getName().length() > 0
                ? address.getName() : address.getFullAddress());
        holder.addressText.setText(address.getFullAddress());
        if (holder.distanceText != null) {
            if (origin != null && address.getLatLng() != null) {
                // The division by 1000 treats the distance as metres: 12345 becomes 12.345 and is
                // shown as "12.3 km".
                double km = DefaultLocation.distanceBetween(origin, address.getLatLng()) / 1000d;
                // A fixed locale keeps the decimal point as '.' whatever the device's language.
                holder.distanceText.setText(String.format(Locale.TAIWAN, "%.1f km", km));
                holder.distanceText.setVisibility(View.VISIBLE);
            } else {
                // Hiding also resets a recycled row that earlier showed a distance.
                holder.distanceText.setVisibility(View.GONE);
            }
        }
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final TextView addressText;
        public final TextView distanceText;

        public HistoryViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.text_name);
            addressText = view.findViewById(R.id.text_address);
            distanceText = view.findViewById(R.id.text_distance);
        }
    }
}
