package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.BookingState;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Rows of the member's bookings: type, time, pick-up and drop-off, state. The list passed in stays
 * the one shown, so the screen that owns it reads the same items the rows show: a new list is
 * copied into it, and refresh empties it before the bookings are asked for again.
 */
public class BookingStateAdapter extends BaseAdapter2<BookingState, BookingStateAdapter.StateRow> {
    public TaxiApp app;

    public BookingStateAdapter(Context context, TaxiApp app, ArrayList<BookingState> states) {
        super(context, states);
        this.app = app;
    }

    @Override
    public void setItems(ArrayList<BookingState> states) {
        items.clear();
        items.addAll(states);
        notifyDataSetChanged();
    }

    public void addItem(BookingState state) {
        items.add(state);
        notifyItemInserted(items.size() - 1);
    }

    public void refresh() {
        clear();
    }

    @Override
    public StateRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StateRow(LayoutInflater.from(context).inflate(R.layout.item_booking_state, parent, false));
    }

    @Override
    public void onBindViewHolder(StateRow holder, int position) {
        BookingState state = getItem(position);
        holder.typeText.setText(state.getTypeString());
        holder.dateText.setText(state.getDate());
        holder.originText.setText(state.getFirstPoint().getFullAddress());
        holder.destinationText.setText(state.getLastPoint().getFullAddress());
        holder.stateText.setText(state.getState());
    }

    public class StateRow extends RecyclerView.ViewHolder {
        public TextView typeText;
        public TextView dateText;
        public TextView originText;
        public TextView destinationText;
        public TextView stateText;

        public StateRow(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.text_type);
            dateText = itemView.findViewById(R.id.text_date);
            originText = itemView.findViewById(R.id.text_origin);
            destinationText = itemView.findViewById(R.id.text_destination);
            stateText = itemView.findViewById(R.id.text_state);
        }
    }
}
