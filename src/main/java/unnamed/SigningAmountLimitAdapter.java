/*
 * RecyclerView adapter that shows each string in its list as one signing amount limit row.
 * onCreateViewHolder inflates the row layout, and the holder looks up its TextView once.
 * onBindViewHolder then writes the item at that position into that view.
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

public class SigningAmountLimitAdapter extends BaseAdapter2<String , SigningAmountLimitAdapter.LimitViewHolder> {

    public SigningAmountLimitAdapter(Context context , ArrayList<String> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(LimitViewHolder holder, int position) {
        String limit = getItem(position);

        LimitViewHolder.getAmountText(holder).setText(limit);
    }

    @Override
    public LimitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from( context );
        // Passes false because the RecyclerView attaches the row itself. Attaching it here as well
        // would add the view twice.
        return new LimitViewHolder(layoutInflater.inflate(R.layout.item_signing_amount_limit , parent , false));
    }


    public class LimitViewHolder extends RecyclerView.ViewHolder {

        public TextView amountText;

        public LimitViewHolder(View itemView) {
            super(itemView);

            // Looks up the TextView once per holder, so each bind reuses the stored reference
            // instead of searching the view tree.
            this.amountText = itemView.findViewById(R.id.text_signing_amount_limit);
        }

        public static TextView getAmountText(LimitViewHolder holder){
            return holder.amountText;
        }
    }
}
