package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ListAdapterBase<T>
        extends BaseAdapter {
    public Context context;
    public ArrayList<T> items;
    public final Object lock = new Object();

    public ListAdapterBase(Context context, ArrayList<T> paramList) {
        ArrayList localArrayList = new ArrayList();
        this.context = context;
        this.items = paramList;
    }

    public ArrayList<T> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public T getItem(int paramInt) {
        return this.items.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }
}
