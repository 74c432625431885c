/*
 * RecyclerView adapter that shows each call-case address as a card. Company, contact, address,
 * telephone, phone number and extension are each filled into a localized template by replacing a
 * placeholder token. The row whose id equals selectedId gets a white, red-outlined background, and
 * every other row a gray one. Calling setSelectedId changes the highlight and rebinds every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.callcase.data.CallCaseAddress;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class CallCaseAddressAdapter extends BaseAdapter2<CallCaseAddress, CallCaseAddressAdapter.AddressViewHolder> {

    /**
     * A null value means no row is highlighted. Ids are compared with equals against
     * CallCaseAddress.getId.
     */
    public String selectedId;

    /**
     * Looks up the six text views and the card container once per inflated row, so binding does
     * not search the view tree again.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView companyText;
        public TextView contactText;
        public TextView addressText;
        public TextView telText;
        public TextView phoneNumText;
        public TextView extensionText;
        public LinearLayout addressView;

        public AddressViewHolder(View view) {
            super(view);
            this.companyText = (TextView) view.findViewById(R.id.text_company);
            this.contactText = (TextView) view.findViewById(R.id.text_contact);
            this.addressText = (TextView) view.findViewById(R.id.text_address);
            this.telText = (TextView) view.findViewById(R.id.text_tel);
            this.phoneNumText = (TextView) view.findViewById(R.id.text_phone_num);
            this.extensionText = (TextView) view.findViewById(R.id.text_extension);
            this.addressView = (LinearLayout) view.findViewById(R.id.view_callcase_address);
        }
    }

    public CallCaseAddressAdapter(Context context, ArrayList<CallCaseAddress> addresses) {
        super(context, addresses);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder addressViewHolder, int position) {
        CallCaseAddress address = getItem(position);
        // Each template's token, such as "@company", is replaced everywhere it appears.
        // String.replace throws NullPointerException if a getter returns null.
        addressViewHolder.companyText.setText(this.context.getString(R.string.call_case_address_company).replace("@company", address.getCompany()));
        addressViewHolder.contactText.setText(this.context.getString(R.string.call_case_address_contact).replace("@contact", address.getContact()));
        addressViewHolder.addressText.setText(this.context.getString(R.string.call_case_address_address).replace("@address", address.getAddress()));
        addressViewHolder.telText.setText(this.context.getString(R.string.call_case_address_tel).replace("@tel", address.getTel()));
        addressViewHolder.phoneNumText.setText(this.context.getString(R.string.call_case_address_phone_num).replace("@phoneNum", address.getPhoneNum()));
        addressViewHolder.extensionText.setText(this.context.getString(R.string.call_case_address_extension).replace("@extension", address.getExtension()));
        // The red-outlined drawable is used only when selectedId is non-null and equal to the
        // row's id. For example, with selectedId "7", only the row whose id is "7" gets it.
        addressViewHolder.addressView.setBackground((this.selectedId == null || !this.selectedId.equals(address.getId())) ? this.context.getResources().getDrawable(R.drawable.background_gray_round_corner) : this.context.getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner));
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false lets the layout params apply while leaving
        // attachment to RecyclerView.
        return new AddressViewHolder(inflater.inflate(R.layout.item_callcase_address, parent, false));
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        // Rebinding all rows is needed so the previously highlighted row also returns to gray.
        notifyDataSetChanged();
    }
}
