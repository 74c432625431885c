/*
 * Shows each signing entry as two text rows in a list. The first row is the company name, followed
 * by the department in parentheses when that is not empty. The second row is the signing number,
 * placed into a localized string template. Rows are inflated once and reused through a ViewHolder
 * kept in each view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class PaySigningAdapter extends ListAdapterBase<PaySigningBean> {
    public PaySigningAdapter(Context context, ArrayList<PaySigningBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so only a new row is inflated
        // and tagged.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_signing_detail, parent, false);
            viewHolder = new ViewHolder(
                    (TextView) convertView.findViewById(R.id.text_signing),
                    (TextView) convertView.findViewById(R.id.text_no));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PaySigningBean psb = getItem(position);

        StringBuilder s = new StringBuilder();
        s.append(psb.getCompanyName());
        // For example, company A with department B shows A(B), and an empty department shows just
        // A. A null department makes length() throw.
        if (psb.getDepartment().length() > 0) {

            s.append(String.format("(%s)", psb.getDepartment()));
        }

        viewHolder.getSigningText().setText(s.toString());
        // Every occurrence of @no in the template string is replaced with the signing number.
        viewHolder.getNoText().setText(context.getString(R.string.esigning_bill_select_signing_no).replace("@no", psb.getSigningNo()));

        return convertView;
    }

    /**
     * Holds the two TextViews of one row so that getView does not look them up again.
     */
    public class ViewHolder {
        private TextView signingText;
        private TextView noText;

        public ViewHolder(TextView signingText, TextView noText) {
            this.signingText = signingText;
            this.noText = noText;
        }

        public TextView getSigningText() {
            return signingText;
        }

        public TextView getNoText() {
            return noText;
        }
    }
}
