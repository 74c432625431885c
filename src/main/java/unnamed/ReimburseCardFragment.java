/*
 * Lets the user pick a company or personal credit card for a reimbursed payment inside
 * PaySelectActivity. onCreateView binds views and listeners, then reads the arguments. Those
 * decide whether the reimburse section is shown and which pay-method index is returned. Both card
 * lists are loaded from PayCardStore and matched against the card id remembered in shared
 * preferences. Tapping a card saves its id, returns the method index and card to the activity and
 * goes back. Adding a new card flags the activity so that onResume reloads the lists on return.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.pay.PayNewCreditCard;
import com.obtetec.GetTaxi.pay.select.PaySelectActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ReimburseCardFragment extends BaseFragment {
    public View view;
    public ListView companyCardList;
    public ListView personCardList;

    /**
     * Null until a card matching the saved id is loaded or one is tapped; returned to the activity
     * under "selectReimbursedCard".
     */
    public PayCardBean selectedCard;
    public MtaxiButton newCreditCardButton;
    public ConstraintLayout reimburseLayout;

    /**
     * Set only when an argument list holds a reimburse method; it decides the reimburse layout's
     * visibility.
     */
    public boolean reimburseSelected;
    /**
     * Index returned as "paymethod"; it is -1 when the arguments carry no selection and no
     * reimburse method matches.
     */
    public int selectedPayMethod;
    public CardAdapter companyAdapter;
    public CardAdapter personAdapter;
    public MtaxiButton urlButton;

    public boolean loaded = false;

    /**
     * When true, the mpay-method path never marks reimburse as selected; the PayMethod path
     * ignores it.
     */
    public boolean lockSigning;

    /**
     * The activity is flagged first so onResume reloads the card lists after PayNewCreditCard
     * returns. filterMode 8 is the same value populateCards uses for company cards.
     */
    private void openNewCreditCard(View v){
        ((PaySelectActivity) activity).setSigningNeeded(true);

        Intent intent = new Intent(activity, PayNewCreditCard.class);
        Bundle data = new Bundle();
        data.putInt("filterMode", 8);
        intent.putExtras(data);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Packs the argument keys loadArguments reads; a null paymethod list makes it fall back to the
     * mpaymethod list.
     */
    public static ReimburseCardFragment newInstance(ArrayList<PayMethod> paymethod, ArrayList<MPayMethodItem> mpaymethod,
            int selectedPayMethod, boolean isLockSigning) {

        Bundle data = new Bundle();
        data.putSerializable("paymethod", paymethod);
        data.putSerializable("mpaymethod", mpaymethod);
        data.putInt("selected_paymethod", selectedPayMethod);
        data.putBoolean("isLockSigning", isLockSigning);

        ReimburseCardFragment frag = new ReimburseCardFragment();
        frag.setArguments(data);

        return frag;
    }

    public final void bindViews() {
        companyCardList = view.findViewById(R.id.list_company_card);
        personCardList = view.findViewById(R.id.list_person_card);
        newCreditCardButton = view.findViewById(R.id.btn_new_credit_card);
        reimburseLayout = view.findViewById(R.id.layout_reimburse);
        urlButton = (MtaxiButton) view.findViewById(R.id.btn_url);
    }

    /**
     * Stores the list position of the last entry of type 3 with code "reimburse"; later matches
     * overwrite earlier ones.
     */
    public final void selectFromMPayMethods(ArrayList<MPayMethodItem> mpaymethods) {

        if (mpaymethods != null && mpaymethods.size() > 0) {
            for (int i=0; i<mpaymethods.size(); i++) {
                if (mpaymethods.get(i).getType() == 3
                        && mpaymethods.get(i).getCode().equals("reimburse")) {
                    if (!lockSigning) {
                        selectedPayMethod = i;
                        reimburseSelected = true;
                    }
                }
            }
        }
    }
    /**
     * Uses the last PayMethod whose payUi is 8, taking that method's own index rather than its
     * list position.
     */
    public final void selectFromPayMethods(ArrayList<PayMethod> paymethods) {

        if (paymethods != null && paymethods.size() > 0) {
            for (PayMethod pm: paymethods) {

                if (pm.getPayUi() != 8) {
                    continue;
                }

                selectedPayMethod = pm.getIndex();
                reimburseSelected = true;

            }
        }
    }

    /**
     * Resets both values to what the arguments alone give, -1 and false, before loadArguments may
     * set them again.
     */
    public final void restoreSelection() {
        selectedPayMethod = getArguments().getInt("selected_paymethod", -1);
        reimburseSelected = false;

        loadArguments();
    }

    public final void loadArguments() {
        Bundle data = getArguments();

        lockSigning = false;
        if (data.containsKey("isLockSigning")) {
            lockSigning = data.getBoolean("isLockSigning", false);
        }

        // The paymethod list takes priority, and mpaymethod is read only when paymethod is absent
        // or null. With neither, goBack() is called but the method continues, so the layout and
        // lists below are still set up.
        if (data.containsKey("paymethod") && data.getSerializable("paymethod") != null) {
            ArrayList<PayMethod> paymethod = (ArrayList<PayMethod>) data.getSerializable("paymethod");
            selectFromPayMethods(paymethod);
        }
        else if (data.containsKey("mpaymethod") && data.getSerializable("mpaymethod") != null) {
            ArrayList<MPayMethodItem> mpaymethod = (ArrayList<MPayMethodItem>) data.getSerializable("mpaymethod");
            selectFromMPayMethods(mpaymethod);
        }
        else {
            goBack();
        }

        int visibility = (reimburseSelected) ? View.VISIBLE : View.GONE;
        reimburseLayout.setVisibility(visibility);

        populateCards(true);
        populateCards(false);
    }

    /**
     * Loads credit cards only, using filter 8 for the company list and 0 for the personal one. The
     * store is opened and closed around the single query. The card whose id equals the saved
     * selected_reimburse_card_Id becomes selectedCard.
     */
    public final void populateCards(boolean isCompany){

        ArrayList<String> paySources = new ArrayList<String>();
        paySources.add("creditcard");

        PayCardStore pcStore = new PayCardStore(activity);
        pcStore.open();
        ArrayList<PayCardBean> cards = pcStore.listCardsByFilter(paySources, isCompany? 8: 0);
        pcStore.close();

        SharedPreferences sp = activity.getSharedPreferences(
                "BankSetting", Context.MODE_PRIVATE);
        String selectedCardid = sp.getString("selected_reimburse_card_Id", "");

        // No match leaves selectedCard as it was, for example null on first load.
        if (cards != null && cards.size()>0) {
            for (PayCardBean bean: cards) {
                if (bean.getId().equals(selectedCardid)) {
                    setSelectedCard(bean);
                    break;
                }
            }
        }
        
        if (isCompany) {
            companyAdapter = new CardAdapter(app, activity, cards, selectedCardid);
            companyCardList.setAdapter(companyAdapter);
            fitListToContent(companyCardList, companyAdapter);
        } else {
            personAdapter = new CardAdapter(app, activity, cards, selectedCardid);
            personCardList.setAdapter(personAdapter);
            fitListToContent(personCardList, personAdapter);
        }
    }

    /**
     * Sets a ListView's height to the total of its rows. Each row is built and measured with
     * unspecified specs, then padded by half the display density plus one pixel. Each addition is
     * truncated to int: three 120px rows at density 3 give 122, 244 and then 366.
     */
    public final void fitListToContent(ListView listView, CardAdapter cardListAdapter) {
        listView.setAdapter(cardListAdapter);

        int totalHeight = 0;

        for (int i = 0; i < cardListAdapter.getCount(); i++) {
            View listItem = cardListAdapter.getView(i, null, listView);
            listItem.measure(0, 0);

            // half a dp plus one pixel of slack per row
            totalHeight += listItem.getMeasuredHeight() +
                    Resources.getSystem().getDisplayMetrics().density * 0.5 + 1;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
    }

    /**
     * Both list listeners persist the tapped card's id so the next populateCards preselects it,
     * then return the result at once.
     */
    public final void bindListeners() {
        companyCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayCardBean item = (PayCardBean) parent.getItemAtPosition(position);

                SharedPreferences sp = activity.getSharedPreferences(
                        "BankSetting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // apply() writes to disk in the background, but the new value is visible to the
                // next getString immediately.
                editor.putString("selected_reimburse_card_Id", item.getId());
                editor.apply();

                setSelectedCard(item);

                finishWithResult();
            }
        });

        personCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayCardBean item = (PayCardBean) parent.getItemAtPosition(position);

                SharedPreferences sp = activity.getSharedPreferences(
                        "BankSetting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("selected_reimburse_card_Id", item.getId());
                editor.apply();

                setSelectedCard(item);
                finishWithResult();
            }
        });

        newCreditCardButton.setOnClickListener(v -> openNewCreditCard(v));

        urlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The waiting dialog is shown before the cached-URL check, so every branch must
                // dismiss it.
                DialogUtils.showWaiting(activity);

                String url = app.getAppStrings().getReimburseUrl();
                // A cached reimburse URL opens directly. Otherwise SigningListTask fetches it, and
                // a non-empty result is cached in the app strings and opened. A null or empty
                // result only dismisses the dialog.
                if (url!=null && url.length()>0) {
                    DialogUtils.dismissProgress();
                    MWebView.startWebView(activity, "", app.getAppStrings().getReimburseUrl());
                } else {

                    SigningListTask signingListTask = new SigningListTask(app, new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {

                            DialogUtils.dismissProgress();

                            if(result!=null && result.length()>0) {
                                app.getAppStrings().setReimburseUrl(result);
                                MWebView.startWebView(activity, "", result);
                            }
                        }
                    });
                    // Each click runs the task on a new single-thread executor; CardParams is an
                    // inner class, so it is built from the task instance.
                    signingListTask.executeOnExecutor(Executors.newSingleThreadExecutor(), signingListTask.new CardParams(8));
                }
            }
        });
    }

    /**
     * Reuses the activity's launching intent as the result, adding the method index and the chosen
     * card, then leaves.
     */
    public void finishWithResult(){
        Intent result = activity.getIntent();

        Bundle data = new Bundle();
        data.putInt("paymethod", selectedPayMethod);
        data.putSerializable("selectReimbursedCard", selectedCard);

        result.putExtras(data);
        activity.setResult(Activity.RESULT_OK, result);
        goBack();
    }

    public void setSelectedCard(PayCardBean card) {
        selectedCard = card;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_pay_select_reimburse, container, false);

        bindViews();
        bindListeners();

        restoreSelection();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only after the add-card flow. It requests pay state "4" and reloads both lists so
        // the new card appears, then clears the flag so later resumes skip the reload.
        if (activity!=null && ((PaySelectActivity)activity).getSigningNeeded()) {
            ((PaySelectActivity)activity).requestPayState("4");

            populateCards(true);
            populateCards(false);

            ((PaySelectActivity)activity).setSigningNeeded(false);
        }
    }
}
