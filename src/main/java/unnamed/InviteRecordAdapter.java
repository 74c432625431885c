/*
 * Turns each invited phone number in the given list into one row: getView fills the text_phone
 * view of an item_invite_record layout with the number at that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Rows of the phone numbers the member has invited.
 */
public class InviteRecordAdapter extends ListAdapterBase<String> {

    public InviteRecordAdapter(Context context, ArrayList<String> phones) {
        super(context, phones);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text changes.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_invite_record, parent, false);
        }
        ((TextView) view.findViewById(R.id.text_phone)).setText(getItem(position));
        return view;
    }
}
