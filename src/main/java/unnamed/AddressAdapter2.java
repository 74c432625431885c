/*
 * Rows from item_airport_address show each Address's full address. The row whose position equals
 * selectedPosition gets the white, red-outlined background and every other row the gray one,
 * chosen again on each bind, so a recycled row never keeps a stale outline.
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
 * Lists addresses (the airports) by their text and outlines the row at selectedPosition.
 */
public class AddressAdapter2 extends BaseAdapter2<Address, AddressAdapter2.AddressViewHolder> {

    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;

    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView addressText;

        public AddressViewHolder(View view) {
            super(view);
            this.addressText = (TextView) view.findViewById(R.id.text_address);
        }
    }

    public AddressAdapter2(Context context, ArrayList<Address> addresses) {
        super(context, addresses);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        holder.addressText.setText(getItem(position).getFullAddress());
        // Both branches set a background because rows are reused. For example, with
        // selectedPosition 2, row 2 is outlined and rows 0, 1 and 3 are gray. A value past the
        // list's end outlines nothing.
        holder.itemView.setBackground(position == selectedPosition ? this.context.getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner) : this.context.getResources().getDrawable(R.drawable.background_gray_round_corner));
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_airport_address, viewGroup, false));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Redraws the whole list since both the old and new selections change background.
     */
    public void setSelectedPosition(int position) {
        // There is no range check: any value, including -1, is stored as given.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
