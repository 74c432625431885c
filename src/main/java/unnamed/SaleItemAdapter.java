/*
 * Lists a partner's sale items through BaseAdapter2 and marks one of them with a check image.
 * selectedIndex is a list position. setSelectedIndex stores a new position and redraws every row,
 * so the old tick goes away and the new one appears. An index that matches no position, such as
 * -1, leaves every row unticked.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.data.PartnerSalesItem;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Rows of a partner's sale items (description, memo, price); the row at selectedIndex is ticked.
 */
public class SaleItemAdapter extends BaseAdapter2<PartnerSalesItem.SaleItems, SaleItemAdapter.SaleItemViewHolder> {
    public int selectedIndex;

    public SaleItemAdapter(Context context, ArrayList<PartnerSalesItem.SaleItems> items, int selectedIndex) {
        super(context, items);
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // notifyDataSetChanged rebinds every row; without it, the row ticked before would keep its
        // check until it was rebound.
        notifyDataSetChanged();
    }

    @Override
    public SaleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SaleItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sale_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SaleItemViewHolder holder, int position) {
        PartnerSalesItem.SaleItems item = getItem(position);
        holder.descText.setText(item.getDesc());
        holder.memoText.setText(item.getMemo());
        // String.valueOf shows the amount as plain text, with no currency sign or digit grouping.
        holder.amountText.setText(String.valueOf(item.getAmount()));
        // INVISIBLE rather than GONE keeps the check's space in the layout, so ticked and unticked
        // rows keep the same width for their text.
        holder.checkImage.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
    }

    public class SaleItemViewHolder extends RecyclerView.ViewHolder {
        public TextView descText;
        public TextView memoText;
        public TextView amountText;
        public ImageView checkImage;

        public SaleItemViewHolder(View itemView) {
            super(itemView);
            descText = itemView.findViewById(R.id.text_desc);
            memoText = itemView.findViewById(R.id.text_memo);
            amountText = itemView.findViewById(R.id.text_amount);
            checkImage = itemView.findViewById(R.id.img_check);
        }
    }
}
