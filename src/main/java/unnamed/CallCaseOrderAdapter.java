/*
 * Binds each call-case order to one row of six text views. The holder looks the views up once, and
 * each bind only sets their text from the order at that position. BaseAdapter2 keeps the list and
 * serves getItem.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.callcase.data.CallCaseOrder;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists call-case orders: date, case number, goods, state, and where each goes from and to.
 */
public class CallCaseOrderAdapter extends BaseAdapter2<CallCaseOrder, CallCaseOrderAdapter.OrderViewHolder> {

    /**
     * The holder is static, so holders keep no reference to the adapter.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView caseNumberText;
        public TextView categoryText;
        public TextView stateText;
        public TextView pickupText;
        public TextView deliverText;

        public OrderViewHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.text_create_date);
            caseNumberText = view.findViewById(R.id.text_case_number);
            categoryText = view.findViewById(R.id.text_category);
            stateText = view.findViewById(R.id.text_cargo_state);
            pickupText = view.findViewById(R.id.text_pickup);
            deliverText = view.findViewById(R.id.text_deliver);
        }
    }

    public CallCaseOrderAdapter(Context context, ArrayList<CallCaseOrder> orders) {
        super(context, orders);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the row takes the theme of the RecyclerView that
        // hosts it.
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_callcase_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        CallCaseOrder order = getItem(position);
        holder.dateText.setText(order.getCreateDate());
        holder.caseNumberText.setText(order.getCaseNumber());
        holder.categoryText.setText(order.getCasesCategoryName());
        holder.stateText.setText(order.getCargoState());
        // Company and address are joined with one space, so "Acme Ltd" and "12 Harbour Rd" give
        // "Acme Ltd 12 Harbour Rd". An empty company leaves a leading space.
        holder.pickupText.setText(order.getPickupCompany() + " " + order.getPickupAddress());
        holder.deliverText.setText(order.getDeliverCompany() + " " + order.getDeliverAddress());
    }
}
