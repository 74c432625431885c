/*
 * Adapts an ArrayList to an Android list: count and items are read straight from the list, and an
 * item's id is its position.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ListAdapterBase<T>
        extends BaseAdapter {
    public Context context;
    public ArrayList<T> items;
    public final Object lock = new Object();

    /**
     * The list is kept by reference, so later changes to it show up in getCount and getItem.
     */
    public ListAdapterBase(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    public ArrayList<T> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
