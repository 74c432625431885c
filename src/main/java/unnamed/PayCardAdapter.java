package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Rows of stored payment cards; the card with the selected id is ticked, and when cards must be
 * enabled to pay, disabled ones are dimmed.
 */
public class PayCardAdapter extends ListAdapterBase<PayCardBean> {
    public TaxiApp app;
    public String selectedCardId;
    public boolean needCardEnabled;

    public PayCardAdapter(TaxiApp app, Activity activity, ArrayList<PayCardBean> cards, String selectedCardId) {
        this(app, activity, cards, selectedCardId, false);
    }

    /** A list of the pay UIs that take cards means cards must be enabled to pay. */
    public PayCardAdapter(TaxiApp app, Activity activity, ArrayList<PayCardBean> cards, String selectedCardId, ArrayList<Integer> needCardEnablePay) {
        this(app, activity, cards, selectedCardId, needCardEnablePay != null);
    }

    public PayCardAdapter(TaxiApp app, Activity activity, ArrayList<PayCardBean> cards, String selectedCardId, boolean needCardEnabled) {
        super(activity, cards);
        this.app = app;
        this.selectedCardId = selectedCardId;
        this.needCardEnabled = needCardEnabled;
    }

    public ArrayList<PayCardBean> getCards() {
        return getItems();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_pay_card, parent, false);
        }
        PayCardBean card = getItem(position);
        TextView cardText = view.findViewById(R.id.text_card);
        ImageView checkImage = view.findViewById(R.id.img_check);
        TaxiUtils.setCardPaymentView(cardText, card, false);
        checkImage.setVisibility(card.getId() != null && card.getId().equals(selectedCardId) ? View.VISIBLE : View.INVISIBLE);
        view.setAlpha(needCardEnabled && !card.getIsEnabled() ? 0.6f : 1.0f);
        return view;
    }
}
