/*
 * Reads a serialized list of QRSigningItem from the "usedList" argument and shows it in a recycler
 * through a QRSigningAdapter. A missing bundle or key gives an empty list instead, and no click
 * handling is set here.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.GetTaxi.bean.QRSigningItem;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

/**
 * The used QR signing items of the "usedList" argument, for display only.
 */
public class UsedSigningFragment extends BaseFragment {
    public ClickableRecyclerView recyclerView;
    public QRSigningAdapter usedAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_used_signing, container, false);
        recyclerView = v.findViewById(R.id.recycler);
        ArrayList<QRSigningItem> usedList = null;
        Bundle b = getArguments();
        if (b != null) {
            // Unchecked cast; a missing key gives null, which the adapter line below replaces with
            // an empty list.
            usedList = (ArrayList<QRSigningItem>) b.getSerializable("usedList");
        }
        // The third adapter argument is passed as an empty string.
        usedAdapter = new QRSigningAdapter(context, usedList != null ? usedList : new ArrayList<QRSigningItem>(), "");
        recyclerView.setAdapter(usedAdapter);
        return v;
    }
}
