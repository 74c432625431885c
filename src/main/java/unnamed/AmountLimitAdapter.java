/*
 * setData turns a SparseArray of limit texts keyed by number into a list of (text, key) pairs.
 * Rows show only the text, and the key stays in each pair for the caller.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists a signing's amount limits as (text, key) pairs in the limit drop-down of the signing
 * screen, in key order.
 */
public class AmountLimitAdapter extends BaseAdapter2<Pair<String, Integer>, AmountLimitAdapter.LimitViewHolder> {

    public AmountLimitAdapter(Context context) {
        super(context);
    }

    public void setData(SparseArray<String> limits) {
        // Sized to the array up front. For example, keys 100 and 500 give two pairs.
        ArrayList<Pair<String, Integer>> pairs = new ArrayList<>(limits.size());
        // SparseArray keeps its keys in ascending order, so index order is key order.
        for (int i = 0; i < limits.size(); i++) {
            // The text goes first, since the row shows pair.first; the key goes second.
            pairs.add(new Pair<>(limits.valueAt(i), limits.keyAt(i)));
        }
        setItems(pairs);
    }

    @Override
    public LimitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LimitViewHolder(LayoutInflater.from(context).inflate(R.layout.item_signing_amount_limit, parent, false));
    }

    @Override
    public void onBindViewHolder(LimitViewHolder holder, int position) {
        holder.amountText.setText(getItem(position).first);
    }

    public class LimitViewHolder extends RecyclerView.ViewHolder {
        public TextView amountText;

        public LimitViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.text_signing_amount_limit);
        }
    }
}
