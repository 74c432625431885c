/*
 * Each row shows a BookingTour.OnAddress name in item_signing_amount_limit, the same row layout
 * the amount limit list uses. getAddress gives the screen the entry behind a picked row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.data.BookingTour;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists a tour's boarding addresses by name, one row each, in the drop-down of the tour reserve
 * screen.
 */
public class AddressListAdapter extends BaseAdapter2<BookingTour.OnAddress, AddressListAdapter.AddressViewHolder> {

    public AddressListAdapter(Context context, ArrayList<BookingTour.OnAddress> addresses) {
        super(context, addresses);
    }

    /**
     * Another name for getItem.
     */
    public BookingTour.OnAddress getAddress(int position) {
        return getItem(position);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        holder.nameText.setText(getItem(position).getName());
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and not attached to parent, since the RecyclerView
        // attaches the row itself.
        return new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_signing_amount_limit, parent, false));
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_signing_amount_limit);
        }
    }
}
