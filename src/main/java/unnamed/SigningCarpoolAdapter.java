/*
 * Shows a list of phone strings, one row each. A tap on a row's delete button becomes a callback
 * carrying the view, the row's current position and the button's id. Removing the row is left to
 * the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

/**
 * Lists the carpool riders' phones, each with a delete button that reports its row to the delete
 * listener.
 */
public class SigningCarpoolAdapter extends BaseAdapter2<String, SigningCarpoolAdapter.RiderViewHolder> {
    /**
     * Read at click time, so setting it after binding still works; while it is null, delete taps
     * do nothing.
     */
    public ClickableRecyclerView.OnItemClickListener deleteListener;

    public SigningCarpoolAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    public void setDeleteListener(ClickableRecyclerView.OnItemClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setList(ArrayList<String> list) {
        setItems(list);
    }

    @Override
    public RiderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RiderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_signing_carpool, parent, false));
    }

    @Override
    public void onBindViewHolder(final RiderViewHolder holder, int position) {
        holder.phoneText.setText(getItem(position));
        // Rebinding a recycled holder replaces its earlier click listener, so one button never
        // reports two rows.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // The position is taken with getAdapterPosition at click time rather than from
                    // the bound position, so it stays right after rows above are inserted or
                    // removed. It can be RecyclerView.NO_POSITION while the row is being removed.
                    deleteListener.onItemClick(v, holder.getAdapterPosition(), v.getId());
                }
            }
        });
    }

    public class RiderViewHolder extends RecyclerView.ViewHolder {
        public TextView phoneText;
        public View deleteButton;

        public RiderViewHolder(View itemView) {
            super(itemView);
            phoneText = itemView.findViewById(R.id.text_phone);
            deleteButton = itemView.findViewById(R.id.btn_delete);
        }
    }
}
