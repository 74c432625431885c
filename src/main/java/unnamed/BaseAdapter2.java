/*
 * Holds the list a RecyclerView shows and keeps the view in step with it: each change made through
 * setItems, addItems, addAll, clear or clearItems ends with notifyDataSetChanged, so every row is
 * rebound rather than only the changed ones.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * RecyclerView adapter over a list of items; subclasses bind the rows.
 */
public abstract class BaseAdapter2<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public Context context;
    public ArrayList<T> items;

    public BaseAdapter2(Context context) {
        // Starts from an empty list, so getItemCount is 0 and addItems can append straight away.
        this(context, new ArrayList<T>());
    }

    public BaseAdapter2(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list, as left by setItems(null), counts as no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<T> more) {
        // Recreated after setItems(null) so the new items have a list to go into.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(more);
        notifyDataSetChanged();
    }

    /** Another name for addItems. */
    public void addAll(ArrayList<T> more) {
        addItems(more);
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /** Another name for clear. */
    public void clearItems() {
        clear();
    }
}
