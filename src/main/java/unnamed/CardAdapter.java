/*
 * Backs a list of saved payment cards. The constructor fixes the list and the selected id. The
 * list view asks for the count and then for one row per position. Each row is filled from its card
 * and shows the check mark when the card's id equals selectedId.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * List rows of the saved credit cards to pick one for reimbursement: the card (brand icon, name
 * or bank, last digits) with a check mark on the card whose id is selectedId.
 */
public class CardAdapter extends BaseAdapter {
    public TaxiApp app;
    public Context context;
    public ArrayList<PayCardBean> cards;
    public String selectedId;

    public CardAdapter(TaxiApp app, Context context, ArrayList<PayCardBean> cards, String selectedId) {
        this.app = app;
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 and no row is asked for.
        this.cards = cards != null ? cards : new ArrayList<PayCardBean>();
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id only stays stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_reimburse_card, parent, false);
        PayCardBean card = cards.get(position);
        TextView cardText = view.findViewById(R.id.text_card);
        ImageView checkImage = view.findViewById(R.id.img_check);
        TaxiUtils.setCardPaymentView(cardText, card, false);
        // A null selectedId matches no card, so every mark stays hidden; INVISIBLE rather than
        // GONE keeps the row's layout the same either way.
        checkImage.setVisibility(card.getId().equals(selectedId) ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
