/*
 * List adapter that shows each invited phone number string in an item_invited row, reusing rows
 * through a view holder kept in the row's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class InvitedPhoneAdapter extends ListAdapterBase<String> {

    public InvitedPhoneAdapter(Context context, ArrayList<String> phoneList) {
        super(context, phoneList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneViewHolder phoneViewHolder;
        // A row is inflated only when the list offers none to recycle; the holder stored as the
        // tag saves repeating findViewById when the row is reused.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invited, parent, false);

            phoneViewHolder = new PhoneViewHolder((TextView)convertView.findViewById(R.id.text_phone));
            convertView.setTag(phoneViewHolder);
        } else {
            phoneViewHolder = (PhoneViewHolder) convertView.getTag();
        }

        String phone = getItem(position);
        phoneViewHolder.phoneText.setText(phone);
        return convertView;
    }

    /**
     * Holds the single text view of one row.
     */
    public class PhoneViewHolder {
        public TextView phoneText;
        public PhoneViewHolder(TextView phoneText) {
            this.phoneText = phoneText;
        }
    }
}
