/*
 * Shows each nearby place as a list row with its name and address, reusing any row view the list
 * hands back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.NearbyResult;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Rows of nearby places: name and address.
 */
public class NearbyAdapter extends ListAdapterBase<NearbyResult> {

    public NearbyAdapter(Context context, ArrayList<NearbyResult> places) {
        super(context, places);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a null view is inflated. A recycled view keeps its layout, and only its two texts
        // are replaced.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_nearby, parent, false);
        }
        NearbyResult place = getItem(position);
        ((TextView) view.findViewById(R.id.text_name)).setText(place.getName());
        ((TextView) view.findViewById(R.id.text_address)).setText(place.getAddress());
        return view;
    }
}
