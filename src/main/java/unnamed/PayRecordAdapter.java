package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each pay record (a credit log row) as one text row: its values in the order the server
 * sent them, separated by spaces.
 */
public class PayRecordAdapter extends ListAdapterBase<PayRecord> {

    public PayRecordAdapter(Context context, ArrayList<PayRecord> records) {
        super(context, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        PayRecord record = getItem(position);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < record.values.length(); i++) {
            if (i > 0) {
                text.append(' ');
            }
            text.append(record.values.optString(i));
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
