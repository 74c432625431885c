/*
 * Shows one row for each call-car preset address and reads only the address from each triple. The
 * driver message and tag are not shown, but they can be read back through getItem. The list is
 * held by reference, so changes to it show once the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.data.Address;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Rows of the call-car address drop-down: each entry is an address with its driver message and
 * tag, and the row shows the address name, or the full address when it has no name.
 */
public class CallCarAddressAdapter extends RecyclerView.Adapter<CallCarAddressAdapter.AddressViewHolder> {
    public Context context;
    public ArrayList<Pair2<Address, String, String>> items;

    public CallCarAddressAdapter(Context context, ArrayList<Pair2<Address, String, String>> items) {
        this.context = context;
        this.items = items;
    }

    public Pair2<Address, String, String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_callcar_address, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        Address address = getItem(position).getFirst();
        // An empty name falls back to the full address: a name of "" and a full address of "1 Main
        // St" shows "1 Main St".
        holder.addressText.setText(address.getName().length() > 0 ? address.getName() : address.getFullAddress());
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView addressText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            addressText = itemView.findViewById(R.id.text_address);
        }
    }
}
