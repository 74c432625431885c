/*
 * Feeds a list view from a list of Work items, one row per work built from the item_other_work
 * layout. Each row shows the car number, or the work id when there is none. Rows are reused
 * through convertView, and the position doubles as the item id.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtetec.GetTaxi.data.Work;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * The user's other rides, one row each: the car number once a car is assigned, else the work id.
 */
public class WorkAdapter extends BaseAdapter {
    public final Activity activity;
    public final ArrayList<Work> works;

    public WorkAdapter(Activity activity, ArrayList<Work> works) {
        this.activity = activity;
        this.works = works;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return works == null ? 0 : works.size();
    }

    @Override
    public Work getItem(int position) {
        return works.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_other_work, parent, false);
        Work work = getItem(position);
        // An empty car number falls back to the work id just as a missing CarInfo does.
        String carNo = work.getCarInfo() != null ? work.getCarInfo().getCarNo5() : null;
        ((TextView) row.findViewById(R.id.text_work)).setText(
                carNo != null && carNo.length() > 0 ? carNo : work.getWorkId());
        return row;
    }
}
