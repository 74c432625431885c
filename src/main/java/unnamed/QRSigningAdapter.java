/*
 * Binds QRSigningItem rows to a RecyclerView through BaseAdapter2, showing each item's name and
 * task name. The highlight compares each item's PpId with selectedNo, so every item sharing that
 * id lights up together. setSelectedNo changes the number and redraws all rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.QRSigningItem;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists QR signing items by company and task; items of the signing whose number is selectedNo are
 * shown in the main colour.
 */
public class QRSigningAdapter extends BaseAdapter2<QRSigningItem, QRSigningAdapter.QRSigningViewHolder> {
    /**
     * May be null. onBindViewHolder calls equals on the item's id, not on this field, so a null
     * here simply matches nothing.
     */
    public String selectedNo;

    public QRSigningAdapter(Context context, ArrayList<QRSigningItem> list, String selectedNo) {
        super(context, list);
        this.selectedNo = selectedNo;
    }

    /** Marks the items of the signing with this number as the selected ones. */
    public void setSelectedNo(String selectedNo) {
        this.selectedNo = selectedNo;
        // The whole list is redrawn because one change can add and remove highlights at any
        // position.
        notifyDataSetChanged();
    }

    @Override
    public QRSigningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QRSigningViewHolder(LayoutInflater.from(context).inflate(R.layout.item_qr_signing, parent, false));
    }

    @Override
    public void onBindViewHolder(QRSigningViewHolder holder, int position) {
        QRSigningItem item = getItem(position);
        holder.nameText.setText(item.getPpeName());
        holder.taskText.setText(item.getTaskName());
        // An item with a null id is never selected. The null check comes first so equals is never
        // called on null.
        boolean selected = item.getPpId() != null && item.getPpId().equals(selectedNo);
        // The colour is set in both cases because a recycled holder keeps the previous row's
        // colour.
        holder.nameText.setTextColor(context.getResources().getColor(selected ? R.color.main_style : R.color.text_comment));
    }

    public class QRSigningViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView taskText;

        public QRSigningViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_signing_name);
            taskText = itemView.findViewById(R.id.text_task_name);
        }
    }
}
