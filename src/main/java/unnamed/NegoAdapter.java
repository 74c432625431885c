/*
 * Binds a list of PpeNegoMsgBean records to RecyclerView rows, one row per record showing its
 * price, pick-up address and drop-off address. The list goes to BaseAdapter2, whose context and
 * getItem the methods here use. onCreateViewHolder inflates the row layout, and the holder looks
 * up its three text views once, so onBindViewHolder only copies the record's fields into them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists negotiated fixed-price routes: the price and the pick-up and drop-off addresses.
 */
public class NegoAdapter extends BaseAdapter2<PpeNegoMsgBean, NegoAdapter.NegoViewHolder> {

    public NegoAdapter(Context context, ArrayList<PpeNegoMsgBean> list) {
        super(context, list);
    }

    @Override
    public NegoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's params are applied.
        return new NegoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_signing_nego, parent, false));
    }

    @Override
    public void onBindViewHolder(NegoViewHolder holder, int position) {
        // Holders are reused across rows, so the record is fetched again for each bind.
        PpeNegoMsgBean nego = getItem(position);
        holder.priceText.setText(nego.getPrice());
        holder.onAddrText.setText(nego.getOnAddr());
        holder.offAddrText.setText(nego.getOfAddr());
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    public class NegoViewHolder extends RecyclerView.ViewHolder {
        public TextView priceText;
        public TextView onAddrText;
        public TextView offAddrText;

        public NegoViewHolder(View itemView) {
            super(itemView);
            priceText = itemView.findViewById(R.id.text_nego_price);
            onAddrText = itemView.findViewById(R.id.text_nego_on_addr);
            offAddrText = itemView.findViewById(R.id.text_nego_off_addr);
        }
    }
}
