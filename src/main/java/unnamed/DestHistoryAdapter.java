package unnamed;

import android.content.Context;

import com.obtetec.GetTaxi.data.Address;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Recent destinations on the destination-first screens; HistoryAdapter2 rows in their own layout.
 */
public class DestHistoryAdapter extends HistoryAdapter2 {
    public DestHistoryAdapter(Context context, ArrayList<Pair2<Address, String, String>> items) {
        super(context, items);
    }

    @Override
    public int getRowLayout() {
        return R.layout.item_dest_history;
    }
}
