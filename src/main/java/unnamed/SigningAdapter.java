/*
 * Binds each PaySigningBean of the list to a two-text row. The company name is coloured by
 * comparing the row's signing number with the number fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists signings by company name and signing number; the one whose number is selectedNo is shown
 * in the main colour.
 */
public class SigningAdapter extends BaseAdapter2<PaySigningBean, SigningAdapter.SigningViewHolder> {
    /**
     * A null value matches no row, so every name is shown in the comment colour.
     */
    public String selectedNo;

    public SigningAdapter(Context context, ArrayList<PaySigningBean> list, String selectedNo) {
        super(context, list);
        this.selectedNo = selectedNo;
    }

    @Override
    public SigningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new SigningViewHolder(LayoutInflater.from(context).inflate(R.layout.item_signing, parent, false));
    }

    @Override
    public void onBindViewHolder(SigningViewHolder holder, int position) {
        PaySigningBean signing = getItem(position);
        holder.nameText.setText(signing.getCompanyName());
        holder.noText.setText(signing.getSigningNo());
        // The null check avoids calling equals on a missing number. With selectedNo "A1", only
        // rows whose number is "A1" are highlighted, and if several rows share that number, all of
        // them are.
        boolean selected = signing.getSigningNo() != null && signing.getSigningNo().equals(selectedNo);
        holder.nameText.setTextColor(context.getResources().getColor(selected ? R.color.main_style : R.color.text_comment));
    }

    public class SigningViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView noText;

        public SigningViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_signing_name);
            noText = itemView.findViewById(R.id.text_signing_no);
        }
    }
}
