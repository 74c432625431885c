/*
 * Shows each preset tip amount with a dollar sign in front. The row whose position equals
 * selectedPosition is marked selected, and every row is faded while tipGiven is true.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Preset tip amounts; the host sets selectedPosition (-1 for none) and refreshes the list. When
 * the trip already has a tip the amounts are shown dimmed.
 */
public class TipAdapter extends BaseAdapter<Integer, TipAdapter.TipViewHolder> {
    /**
     * -1 matches no position, so no amount looks selected until the host sets one and refreshes.
     */
    public int selectedPosition = -1;
    public boolean tipGiven;

    public class TipViewHolder extends RecyclerView.ViewHolder {
        public TextView priceText;

        public TipViewHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.text_tip_price);
        }
    }

    public TipAdapter(Context context, ArrayList<Integer> prices, boolean tipGiven) {
        super(context, prices);
        this.tipGiven = tipGiven;
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tip_price, parent, false);
        return new TipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        holder.priceText.setText("$" + getItem(position));
        // The selected state is set on every bind, true or false, so a recycled row does not keep
        // the state of its earlier position.
        holder.priceText.setSelected(position == selectedPosition);
        // Alpha 0.6 dims rows when a tip was already given; otherwise rows are fully opaque.
        holder.itemView.setAlpha(tipGiven ? 0.6f : 1.0f);
    }
}
