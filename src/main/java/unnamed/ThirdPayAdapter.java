/*
 * Builds one list row per PayMethod2 and shows its name. The base adapter holds the context and
 * the pay method list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Rows of the third-party pay methods that are switched on.
 */
public class ThirdPayAdapter extends ListAdapterBase<PayMethod2> {

    public ThirdPayAdapter(Context context, ArrayList<PayMethod2> payMethods) {
        super(context, payMethods);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is kept as it is and only its name text is replaced, so a row is inflated
        // only when none is handed in.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_third_pay, parent, false);
        }
        ((TextView) view.findViewById(R.id.text_name)).setText(getItem(position).getName());
        return view;
    }
}
