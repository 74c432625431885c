/*
 * Renders pay methods as list rows through ListAdapterBase. A row is ticked when the method's own
 * index, not its list position, equals selectedIndex. It is dimmed to 60% when needCardEnablePay
 * is non-null and does not contain the method's pay UI; a null list dims nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Rows of pay methods; the method whose index is the selected index is ticked, and when a list of
 * usable pay UIs is given, methods outside it are dimmed.
 */
public class PayMethodAdapter extends ListAdapterBase<PayMethod> {
    public TaxiApp app;
    public int selectedIndex;
    public ArrayList<Integer> needCardEnablePay;

    public PayMethodAdapter(TaxiApp app, Activity activity, ArrayList<PayMethod> payMethods, int selectedIndex, ArrayList<Integer> needCardEnablePay) {
        super(activity, payMethods);
        this.app = app;
        this.selectedIndex = selectedIndex;
        this.needCardEnablePay = needCardEnablePay;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws every row so that the old tick goes and the new one appears.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are recycled, so every attribute, including the tick and the alpha, is set on each
        // call to clear a previous row's state.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pay_method, parent, false);
        }
        PayMethod payMethod = getItem(position);
        TextView titleText = view.findViewById(R.id.text_title);
        ImageView checkImage = view.findViewById(R.id.img_check);
        titleText.setText(payMethod.getTitle());
        checkImage.setVisibility(payMethod.getIndex() == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        // For example, with the list [2, 5], a method whose pay UI is 5 stays opaque and one whose
        // pay UI is 3 is dimmed.
        view.setAlpha(needCardEnablePay != null && !needCardEnablePay.contains(payMethod.getPayUi()) ? 0.6f : 1.0f);
        return view;
    }
}
