/*
 * Binds PaySigningBean rows into the same item_signing layout and view ids as SigningAdapter. The
 * highlight is decided by company id instead of signing number, so all signings of one company are
 * highlighted together.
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
 * Lists the signing companies that can be topped up; the one whose company id is selectedCompanyId
 * is shown in the main colour.
 */
public class SigningCompanyAdapter extends BaseAdapter2<PaySigningBean, SigningCompanyAdapter.CompanyViewHolder> {
    /**
     * Fixed at construction; null highlights no row.
     */
    public String selectedCompanyId;

    public SigningCompanyAdapter(Context context, ArrayList<PaySigningBean> list, String selectedCompanyId) {
        super(context, list);
        this.selectedCompanyId = selectedCompanyId;
    }

    @Override
    public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_signing, parent, false));
    }

    @Override
    public void onBindViewHolder(CompanyViewHolder holder, int position) {
        PaySigningBean signing = getItem(position);
        holder.nameText.setText(signing.getCompanyName());
        // The number is shown even though selection ignores it.
        holder.noText.setText(signing.getSigningNo());
        // Null company ids never match. With selectedCompanyId "C7", rows of company "C7" get
        // main_style and all others get text_comment, whatever their signing numbers.
        boolean selected = signing.getCompanyId() != null && signing.getCompanyId().equals(selectedCompanyId);
        holder.nameText.setTextColor(context.getResources().getColor(selected ? R.color.main_style : R.color.text_comment));
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView noText;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.text_signing_name);
            noText = itemView.findViewById(R.id.text_signing_no);
        }
    }
}
