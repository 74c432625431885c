/*
 * List adapter showing each item map's title and text entries beside a checkbox, with checked rows
 * tracked in a static map keyed by position. The constructor replaces that map and seeds each
 * current position as false. getView reuses rows through a ViewHolder tag, fills them, and wires
 * the checkbox to flip its position's flag. The map is shared by every instance, so building a
 * second adapter resets the first one's state.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obtetec.airporttaxi.R;

import java.util.HashMap;
import java.util.List;

public class NumberListAdapter extends ArrayAdapter<HashMap<String, String>> {

    public LayoutInflater inflater;
    public int resourceId;
    public int drawableId;
    public TextView nameView;    //TextView Name 取名：個人化標籤 Name
    public TextView numberView;    //TextView Number 取名：電話號碼
    public CheckBox checkBox;
    public List<HashMap<String, String>> items;
    /**
     * Every position shown needs an entry, since getView unboxes the flag directly;
     * initCheckedStates seeds only the positions present at construction.
     */
    public static HashMap<Integer, Boolean> checkedStates;

    public NumberListAdapter(Context context, int resource, List<HashMap<String, String>> items, int drawableId) {
        super(context, resource, items);
        inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resourceId = resource;
        this.drawableId = drawableId;
        this.items = items;
        checkedStates = new HashMap<>();
        initCheckedStates();
    }

    public int getCount() {
        return items.size();
    }

    public HashMap<String, String> getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates numlist when no recycled row is given and caches its three views in a ViewHolder
     * tag. The nameView, numberView and checkBox fields are overwritten on each call, so they hold
     * the last bound row's views.
     */
    public View getView(final int position, View v, ViewGroup parent) {

        //自行定義一個物件類別
        ViewHolder holder;

        if (v == null)//自動載入layouts
        {
            v = inflater.inflate(R.layout.numlist, null);
            holder = new ViewHolder();
            nameView = (TextView) v.findViewById(R.id.numname);
            numberView = (TextView) v.findViewById(R.id.num);
            checkBox=(CheckBox) v.findViewById(R.id.ImOk);
            holder.nameView = nameView;
            holder.numberView = numberView;
            holder.checkBox = checkBox;
            v.setTag(holder);
        } else  //若有資料，將其填入
        {
            holder = (ViewHolder) v.getTag();//取欲resue的view
            nameView = holder.nameView;
            numberView = holder.numberView;
            checkBox=holder.checkBox;
        }

        //將需要的資料取出塞入view中
        nameView.setText(items.get(position).get("title"));
        numberView.setText(items.get(position).get("text"));
        // Setting a new listener on each bind replaces the one left from the row's previous
        // position, so a click toggles the flag of the position now shown.
        checkBox.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if (checkedStates.get(position)) {
                    checkedStates.put(position, false);
                    setCheckedStates(checkedStates);
                } else {
                    checkedStates.put(position, true);
                    setCheckedStates(checkedStates);
                }
            }
        });
        // Sets the box from the stored flag so a recycled row does not keep the previous
        // position's check.
        checkBox.setChecked(getCheckedStates().get(position));
        return v;
    }

    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        NumberListAdapter.checkedStates = checkedStates;
    }

    public final void initCheckedStates() {
        for(int index=0;index<items.size();index++){
            getCheckedStates().put(index, false);
        }
    }

    public class ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public CheckBox checkBox;
    }

}
