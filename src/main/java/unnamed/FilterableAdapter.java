package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter whose rows can be narrowed by a text filter: it keeps the full list and
 * shows only the items that matchesFilter accepts for the current filter.
 */
public abstract class FilterableAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter2<T, VH> {
    public ArrayList<T> allItems = new ArrayList<>();
    public CharSequence currentFilter = "";

    public FilterableAdapter(Context context) {
        super(context);
    }

    public abstract boolean matchesFilter(CharSequence filter, T item);

    @Override
    public void setItems(ArrayList<T> items) {
        allItems = items;
        filter(currentFilter);
    }

    /** Shows the items that match the filter, in the order of the full list. */
    public void filter(CharSequence filter) {
        currentFilter = filter;
        ArrayList<T> shown = new ArrayList<>();
        for (T item : allItems) {
            if (matchesFilter(filter, item)) {
                shown.add(item);
            }
        }
        super.setItems(shown);
    }
}
