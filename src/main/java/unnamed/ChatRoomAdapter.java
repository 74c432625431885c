/*
 * Feeds a list of chat room entries to an AdapterView, inflating one row layout per entry and
 * filling its date, time, name and message views. Each bind method looks up its item by position
 * through getItem, so a missing item leaves that row's views unchanged. Timestamps are treated as
 * seconds and multiplied by 1000 before formatting, and the read state picks the text colors of
 * the time and message.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtetec.GetTaxi.chatting.item.ChatRoomInfoItem;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class ChatRoomAdapter extends BaseAdapter {

    public Context context;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    public ArrayList<ChatRoomInfoItem> items;


    public ChatRoomAdapter(Context context, ArrayList<ChatRoomInfoItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * A null list is ignored so the current items stay; this method does not call
     * notifyDataSetChanged, so callers must do it themselves.
     */
    public void setItems(ArrayList<ChatRoomInfoItem> items) {
        if (items != null) {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public ChatRoomInfoItem getItem(int position) {

        // Returns null for a null list or a position at or past the size, and the bind methods
        // then leave their views as they are.
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused as is; each bind call overwrites its text and color whenever
        // the item exists, which replaces content left from an earlier item.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_griditem_list, null);
        }

        bindDate(convertView, position);
        bindTime(convertView, position);
        bindName(convertView, position);
        bindMessage(convertView, position);

        return convertView;
    }

    public final void bindDate(View view, int position) {
        final TextView textView = (TextView) view.findViewById(R.id.id_chat_item_date);
        ChatRoomInfoItem item = getItem(position);
        if (item != null) {
            // Example: a stored value of 1,700,000,000 seconds becomes 1,700,000,000,000 ms and is
            // then formatted as year/month/day in the device's default time zone.
            textView.setText(DateFormat.format("yyyy/MM/dd", item.getTimestamp() * 1000L).toString());
        }
    }

    public final void bindTime(View view, int position) {
        final TextView textView = (TextView) view.findViewById(R.id.id_chat_item_time);
        ChatRoomInfoItem item = getItem(position);
        if (item != null) {
            textView.setText(DateFormat.format("HH:mm", item.getTimestamp() * 1000L).toString());
            // Read and unread entries get two different fixed colors; the unread color is the same
            // one bindMessage uses.
            if (item.isRead()) {
                textView.setTextColor(Color.parseColor("#9B9B9B"));
            } else {
                textView.setTextColor(Color.parseColor("#F0862D"));
            }
        }
    }

    public final void bindName(View view, int position) {
        final TextView textView = (TextView) view.findViewById(R.id.id_chat_item_name);
        ChatRoomInfoItem item = getItem(position);
        if (item != null) {
            textView.setText(item.getUsername());
        }
    }

    public final void bindMessage(View view, int position) {
        final TextView textView = (TextView) view.findViewById(R.id.id_chat_item_message);
        ChatRoomInfoItem item = getItem(position);
        if (item != null) {
            textView.setText(item.getMessage());
            // The read color comes from a color resource here, unlike bindTime, which uses a hex
            // literal for both states.
            if (item.isRead()) {
                textView.setTextColor(context.getResources().getColor(R.color.dialog_button));
            } else {
                textView.setTextColor(Color.parseColor("#F0862D"));
            }
        }
    }
}
