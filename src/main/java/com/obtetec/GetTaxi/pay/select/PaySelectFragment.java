/*
 * Builds the payment-choice screen. onCreateView inflates the layout, hides every section in
 * bindViews, attaches click handlers and only then reads the arguments, because the setup methods
 * reveal and fill those views. The arguments hold either a PayMethod list or an MPayMethodItem
 * list, and each is sorted into cash, credit-card, Google Pay, third-party and "other" lists, each
 * sized to its full content height. The first credit-type entry becomes selectedPayMethod, and its
 * credit-lock list (payTypes) decides which card sections appear. A tap on a method or a stored
 * card returns the choice as an activity result and closes the screen. A tap on an unbound EZ, PX
 * or iCash wallet opens its binding activity instead.
 */
package com.obtetec.GetTaxi.pay.select;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.PartnerSalesItem;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.pay.PayNewCreditCard;
import com.obtetec.GetTaxi.pay.PayNewEZPay;
import com.obtetec.GetTaxi.pay.PayNewPxPay;
import com.obtetec.GetTaxi.pay.iCashPay.PayNewICashPay;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.DialogUtils;
import unnamed.PayMethod2;
import unnamed.PayCardAdapter;
import unnamed.PayCardStore;
import unnamed.TaxiUtils;
import unnamed.PayMethodAdapter;

public class PaySelectFragment extends BaseFragment {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * new-card and EZ binding results apart.
     */
    private static final int REQUEST_NEW_CREDIT_CARD = 100;
    private static final int REQUEST_EZ_PAY = 200;
    private static final int REQUEST_ICASH_PAY = 300;
    private static final int REQUEST_PX_PAY = 400;
    public CardSelectListener cardListener;
    public String selectedCardId;
    /**
     * Credit-lock list of the selected credit method; it picks the card sections to show and the
     * source query for the third-party list. It stays null in the MPayMethodItem path.
     */
    public ArrayList<String> payTypes;
    public SharedPreferences bankSettingPrefs;
    public String mode;
    public Address originAddr;
    /**
     * Lock flags that hide sections or exclude cards; parseArguments sets each from the arguments,
     * defaulting to false.
     */
    public boolean lockGooglePay = false;
    public boolean lockThirdPay, lockOther, lockGLuck;
    public boolean selectionMade = false;
    public String selectedCondition;
    /**
     * First credit-type method found during setup; card taps return its index as the "paymethod"
     * result.
     */
    public PayMethod selectedPayMethod = null;
    public ArrayList<PartnerSalesItem.BankAllowed> bankAllowedList;
    /**
     * When non-null, the payUi values whose taps are accepted; taps on anything else are ignored.
     * When null, no gating applies.
     */
    public ArrayList<Integer> needCardEnablePay;
    public LinearLayout creditCardLayout;
    public MtaxiButton newCreditCardButton;
    public ListView creditCardList;
    public ConstraintLayout otherLayout;
    public ListView googlePayList;
    public LinearLayout cashLayout;
    public ListView cashList;
    public ListView thirdPayList;
    public ListView otherList;
    public View rootView;
    public int selectedPayMethodIndex;
    public Bundle arguments;

    /**
     * Button handler for the bank-not-allowed dialog; it closes the screen as well as the dialog.
     */
    private void dismissDialogAndClose(DialogInterface dialog, int which) {
        dialog.dismiss();
        goBack();
    }

    /**
     * Shared by showGooglePaySection and the TapPay init callback in onResume.
     */
    private void refreshGooglePayList() {
        loadGooglePayList();
    }

    private void onCreditCardItemClick(AdapterView<?> parent, View v, int position, long id) {
        PayCardBean item = (PayCardBean) parent.getItemAtPosition(position);

        // With a whitelist present, a card tap is accepted only if the selected method's payUi is
        // listed and the card is not of type "ThirdPay". Google Pay and third-party rows are
        // typically ThirdPay, so they are blocked here.
        if (needCardEnablePay != null) {
            if (!needCardEnablePay.contains(selectedPayMethod.getPayUi()) || item.getCardType().equals("ThirdPay")) {
                return;
            }
        }

        // The bank check runs only for a non-empty allowed list. checkBankAllowed shows its own
        // dialog before returning false.
        if (bankAllowedList != null && bankAllowedList.size() > 0) {
            if (!checkBankAllowed(item)) {
                return;
            }
        }

        // Refreshes the iCash row's token from PayMethod2 first, so a wallet that is already bound
        // skips the binding branch below.
        if (getString(R.string.mpay_icash_pay)
                .equals(item.getCardNum())) {
            item.setCardToken(PayMethod2.getIcashCard(activity).getCardToken());
        }
        // An EZ row with an empty token opens binding only when an origin address is known.
        // Without one, it falls through and is returned as a normal selection. Guests get a login
        // prompt instead of the binding screen.
        if (getString(R.string.mpay_ez_pay)
                .equals(item.getCardNum())
                && item.getCardToken()
                .length() == 0
                && originAddr != null) {
            if (app.getAccount()
                    .isGuest()) {
                TaxiUtils.showLoginRequired(activity, false);
                return;
            }
            Intent intent = new Intent(activity, PayNewEZPay.class);
            Bundle bundle = new Bundle();
            bundle.putString("page", "paymethod");
            bundle.putSerializable("originAddr", originAddr);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_EZ_PAY);
        } else if (getString(R.string.mpay_px_pay)
                .equals(item.getCardNum())
                && bankSettingPrefs.getString("PxPayToken", "").length() == 0
                && originAddr != null) {
            if (app.getAccount()
                    .isGuest()) {
                TaxiUtils.showLoginRequired(activity, false);
                return;
            }
            // PX binding state is read from the "PxPayToken" entry in BankSetting prefs, not from
            // the row's token.
            Intent intent = new Intent(activity, PayNewPxPay.class);
            Bundle bundle = new Bundle();
            bundle.putString("page", "paymethod");
            bundle.putSerializable("originAddr", originAddr);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_PX_PAY);
        } else if (getString(R.string.mpay_icash_pay)
                .equals(item.getCardNum())
                && (item.getCardToken() == null || item.getCardToken()
                .length() == 0 || item.getCardToken()
                .equals("null"))) {
            if (app.getAccount()
                    .isGuest()) {
                TaxiUtils.showLoginRequired(activity, false);
                return;
            }
            // A null, empty or literal "null" token counts as unbound for iCash. Unlike EZ and PX,
            // this branch does not require originAddr.
            Intent intent = new Intent(activity, PayNewICashPay.class);
            Bundle bundle = new Bundle();
            bundle.putString("page", "paymethod");
            bundle.putSerializable("originAddr", originAddr);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_ICASH_PAY);
        } else {
            // Reuses the host activity's own intent as the result, carrying the selected method's
            // index, the card id and the whole card bean.
            Intent intent = activity.getIntent();
            Bundle bundle = new Bundle();
            bundle.putInt("paymethod", selectedPayMethod.getIndex());
            bundle.putString("card_id", item.getId());
            bundle.putSerializable("selectedCreditCard", item);
            // Saves the chosen card id in BankSetting prefs under "id".
            bankSettingPrefs.edit()
                    .putString("id", item.getId())
                    .apply();

            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            goBack();
        }
    }

    /**
     * Rows in the cash and other lists are PayMethod items. The result carries only the method
     * index, with no card extras, after the same whitelist gate on the tapped item's payUi.
     */
    private void onPayMethodItemClick(AdapterView<?> parent, View v, int position, long id) {
        PayMethod item = (PayMethod) parent.getItemAtPosition(position);

        if (needCardEnablePay != null) {
            if (!needCardEnablePay.contains(item.getPayUi())) {
                return;
            }
        }

        Intent intent = activity.getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("paymethod", item.getIndex());
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        goBack();
    }

    private void onNewCreditCardClick(View v) {
        Intent intent = new Intent(activity, PayNewCreditCard.class);
        startActivityForResult(intent, REQUEST_NEW_CREDIT_CARD);
    }

    /**
     * Success-dialog handlers for EZ and PX binding; they only dismiss, so the screen stays open.
     */
    public static void onEzPayDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onPxPayDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Packs everything into the argument bundle that readArguments and parseArguments consume.
     * Both list keys are always written, possibly with null values, and parseArguments picks the
     * first one that is non-null. selectedCondition is stored with putSerializable and read back
     * with getString.
     */
    public static PaySelectFragment newInstance(ArrayList<PayMethod> payMethods, ArrayList<MPayMethodItem> mPayMethods, int selectedPayMethodIndex, String selectedCardId, String mode, Address originAddr, boolean isLockOther, boolean isLockThirdPay, boolean isLockGooglePay, boolean isLockGLuck, ArrayList<Integer> needCardEnablePay, String selectedCondition) {
        PaySelectFragment newFragment = new PaySelectFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("paymethod", payMethods);
        bundle.putInt("selected_paymethod", selectedPayMethodIndex);
        bundle.putSerializable("mpaymethod", mPayMethods);
        bundle.putString("selected_card_id", selectedCardId);
        bundle.putString("mode", mode);
        bundle.putSerializable("originAddr", originAddr);
        bundle.putBoolean("isLockOther", isLockOther);
        bundle.putBoolean("isLockThirdPay", isLockThirdPay);
        bundle.putBoolean("isLockGooglePay", isLockGooglePay);
        bundle.putBoolean("isLockGLuck", isLockGLuck);
        bundle.putSerializable("needCardEnablePay", needCardEnablePay);
        bundle.putSerializable("selectedCondition", selectedCondition);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Scans every card, so the last card whose id matches wins. The listener receives null if none
     * matched. Called only in signing mode after the credit list loads.
     */
    public final void selectCurrentCard() {
        PayCardBean selectedCard = null;
        for (PayCardBean pc : ((PayCardAdapter) creditCardList.getAdapter()).getCards()) {
            if (pc.getId()
                    .equals(selectedCardId)) {
                selectedCard = pc;
            }
        }
        cardListener.onCardSelected(selectedCard);
    }

    /**
     * Every section starts hidden, and the setup methods reveal only those that apply.
     * creditCardList and cashList are not hidden themselves; only their layouts are.
     */
    public final void bindViews() {
        newCreditCardButton = rootView.findViewById(R.id.btn_new_credit_card);
        creditCardLayout = rootView.findViewById(R.id.layout_paymethod_credit_card);
        creditCardLayout.setVisibility(View.GONE);
        cashLayout = rootView.findViewById(R.id.layout_paymethod_cash);
        cashLayout.setVisibility(View.GONE);
        otherLayout = rootView.findViewById(R.id.layout_paymethod_other);
        otherLayout.setVisibility(View.GONE);
        creditCardList = rootView.findViewById(R.id.list_credit_card);
        googlePayList = rootView.findViewById(R.id.list_google_play);
        googlePayList.setVisibility(View.GONE);
        cashList = rootView.findViewById(R.id.list_cash);
        thirdPayList = rootView.findViewById(R.id.list_third_pay);
        thirdPayList.setVisibility(View.GONE);
        otherList = rootView.findViewById(R.id.list_other);
        otherList.setVisibility(View.GONE);
    }

    /**
     * Each type-1 item is a credit entry, but only the first creates selectedPayMethod, taking its
     * position i as the index and payUi 1. That same entry reveals the credit, Google Pay and
     * third-party sections, subject to the locks. Type-2 items with code "mpoint" become "other"
     * methods with payUi 5. Other types are ignored. Example: for [type2 mpoint, type1, type1],
     * selectedPayMethod has index 1 and the other list holds index 0.
     */
    public final void setupMPayMethods(ArrayList<MPayMethodItem> mPayMethods) {
        ArrayList<PayMethod> payMethods = new ArrayList<PayMethod>();
        if (mPayMethods != null && mPayMethods.size() > 0) {
            for (int i = 0; i < mPayMethods.size(); i++) {
                switch (mPayMethods.get(i).getType()) {
                    case 1:
                        if (selectedPayMethod == null) {
                            selectedPayMethod = new PayMethod(i, mPayMethods.get(i).getTitle(), 1, false);
                            showCreditCardSection();
                            if (!lockGooglePay) {
                                showGooglePaySection();
                            }
                            if (!lockThirdPay) {
                                showThirdPaySection();
                            }
                        }
                        break;
                    case 2:
                        switch (mPayMethods.get(i).getCode()) {
                            case "mpoint":
                                payMethods.add(new PayMethod(i, mPayMethods.get(i).getTitle(), 5, false));
                                break;
                        }
                }
            }

            // The other section is not shown when lockOther is set, even if mpoint entries exist.
            if (payMethods.size() > 0 && !lockOther) {
                showOtherSection(payMethods);
            }
        }
    }

    /**
     * Groups methods by payUi: 0 is cash, 1 is credit, and 2, 5 and 6 are other. Any other value
     * is dropped. Only the first credit method becomes selectedPayMethod and supplies payTypes.
     */
    public final void setupPayMethods(ArrayList<PayMethod> payMethods) {
        if (payMethods != null && payMethods.size() > 0) {
            ArrayList<PayMethod> cashPayMethods = new ArrayList<>();
            ArrayList<PayMethod> otherPayMethods = new ArrayList<>();

            boolean hasCreditCard = false, hasCashMethod = false, hasOtherMethod = false;

            for (PayMethod payMethod : payMethods) {
                switch (payMethod.getPayUi()) {
                    case 0:
                        cashPayMethods.add(payMethod);
                        hasCashMethod = true;
                        break;
                    case 1:
                        if (selectedPayMethod == null) {
                            selectedPayMethod = payMethod;
                            payTypes = payMethod.getCreditLock();
                        }

                        hasCreditCard = true;
                        break;
                    case 2:
                    case 5:
                    case 6:
                        otherPayMethods.add(payMethod);
                        hasOtherMethod = true;
                        break;
                }
            }

            if (hasCashMethod) {
                showCashSection(cashPayMethods);
            }
            if (hasCreditCard) {
                // The credit-card section shows when payTypes is null or contains "creditcard" or
                // "". The short-circuit keeps the later contains("") call from seeing null.
                if (payTypes == null ||
                        (payTypes != null && payTypes.contains("creditcard")) || payTypes.contains("")) {
                    showCreditCardSection();
                }

                // When the lock excludes "creditcard", third-party cards always show, and Google
                // Pay shows only for "" or "androidpay". Example: ["androidpay","icashpay"] gives
                // Google Pay and third-party but no credit list. ["creditcard"] gives the credit
                // list only.
                if (payTypes != null && !payTypes.contains("creditcard")) {
                    if (payTypes.contains("") || payTypes.contains("androidpay")) {
                        showGooglePaySection();
                    }
                    showThirdPaySection();
                }
            }
            if (hasOtherMethod) {
                showOtherSection(otherPayMethods);
            }
        }
    }

    public final void readArguments() {
        arguments = getArguments();

        // Prefs are opened before parseArguments, because setup can trigger card taps and loads
        // that read them.
        bankSettingPrefs = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        // The index is -1 when absent. Mode defaults to "normal", and only "signing" changes
        // behaviour in loadCreditCardList.
        selectedPayMethodIndex = arguments.getInt("selected_paymethod", -1);
        selectedCardId = arguments.getString("selected_card_id");
        if (arguments.containsKey("mode")) {
            mode = arguments.getString("mode");
        } else {
            mode = "normal";
        }
        if (arguments.containsKey("originAddr")) {
            originAddr = (Address) arguments.getSerializable("originAddr");
        }
        // Stays null when the key is missing, which turns off whitelist gating in both click
        // handlers and the adapters.
        needCardEnablePay = arguments.containsKey("needCardEnablePay") ? (ArrayList<Integer>) arguments.getSerializable("needCardEnablePay") : null;
        selectedCondition = arguments.getString("selectedCondition", "");
        parseArguments();
    }

    /**
     * Checks only entries whose cardPin list is non-null and whose type equals the card's type.
     * Each pin is compared as its decimal string against the card number's first six characters.
     * Example: pin 123456 matches "1234567890123456". The bank name shown in the dialog is that of
     * the last type-matched entry, or empty if none matched.
     */
    public final boolean checkBankAllowed(PayCardBean item) {
        String bankname = "";
        for (PartnerSalesItem.BankAllowed bankAllowed : bankAllowedList) {
            if (bankAllowed.getCardPin() != null) {
                if (bankAllowed.getType().equals(item.getCardType())) {
                    bankname = bankAllowed.getBankName();
                    // Match the card's first six digits against the allowed prefixes
                    for (int cardPin : bankAllowed.getCardPin()) {
                        if (String.valueOf(cardPin)
                                .equals(item.getCardNum().substring(0, 6))) {
                            return true;
                        }
                    }
                }
            }
        }

        // On failure the dialog's button also closes the screen, through dismissDialogAndClose.
        DialogUtils.showGravityDialog(activity, getString(R.string.note),
                getString(R.string.point_partner_valid_card_msg)
                        .replace("@bankname", bankname),
                -1, getString(R.string.iknow), (dialog, which) -> dismissDialogAndClose(dialog, which));
        return false;
    }

    /**
     * Reveals the section again and reloads from the store, so a newly added card appears.
     */
    public final void refreshCreditCardList() {
        showCreditCardSection();
    }

    public final AdapterView.OnItemClickListener creditCardItemListener() {
        return (parent, v, position, id) -> onCreditCardItemClick(parent, v, position, id);
    }

    public final AdapterView.OnItemClickListener payMethodItemListener() {
        return (parent, v, position, id) -> onPayMethodItemClick(parent, v, position, id);
    }

    public void setCardListener(CardSelectListener listener) {
        cardListener = listener;
    }

    /**
     * Reads stored cards filtered to "creditcard". The adapter receives selectedCardId but, unlike
     * the other lists, no whitelist.
     */
    public final void loadCreditCardList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("creditcard");
        PayCardStore store = new PayCardStore(activity);
        store.open();
        ArrayList<PayCardBean> creditCards = store.listCardsByFilter(list, 0);
        store.close();
        PayCardAdapter creditCardAdapter = new PayCardAdapter(app, activity, creditCards, selectedCardId);
        this.creditCardList.setAdapter(creditCardAdapter);

        // Size the list to show all rows without scrolling
        int height = 0;
        // Each row is measured with unspecified specs and gets density * 0.5 + 1 added. The += on
        // an int truncates at every step. Example with density 3.0 and 60px rows: 62.5 gives 62,
        // then 124.5 gives 124, then 186 for three rows.
        for (int i = 0; i < creditCardAdapter.getCount(); i++) {
            View listItem = creditCardAdapter.getView(i, null, this.creditCardList);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight() + Resources.getSystem().getDisplayMetrics().density * 0.5 + 1;
        }
        ViewGroup.LayoutParams params = this.creditCardList.getLayoutParams();
        // Writes into the existing LayoutParams object in place; no new params are set on the
        // view.
        params.height = height;

        // In signing mode, the listener is told about the preselected card once the list has rows
        // and an id is set.
        if (mode.equals("signing")) {
            if (this.creditCardList.getAdapter().getCount() > 0
                    && selectedCardId != null) {
                selectCurrentCard();
            }
        }
    }

    /**
     * Keeps only ThirdPay cards whose number is "androidpay"; the third-party list excludes these.
     */
    public final void loadGooglePayList() {
        PayCardStore store = new PayCardStore(activity);
        store.open();
        ArrayList<PayCardBean> storedCards = store.listCardsByType("ThirdPay");
        store.close();
        ArrayList<PayCardBean> googlePayCards = new ArrayList<PayCardBean>();
        for (PayCardBean cb : storedCards) {
            if ("androidpay".equals(cb.getCardNum())) {
                googlePayCards.add(cb);
            }
        }
        PayCardAdapter googlePayAdapter = new PayCardAdapter(app, activity, googlePayCards, selectedCardId, needCardEnablePay);
        this.googlePayList.setAdapter(googlePayAdapter);

        // Size the list to show all rows without scrolling
        int height = 0;
        for (int i = 0; i < googlePayAdapter.getCount(); i++) {
            View listItem = googlePayAdapter.getView(i, null, this.googlePayList);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight() + Resources.getSystem().getDisplayMetrics().density * 0.5 + 1;
        }
        ViewGroup.LayoutParams params = this.googlePayList.getLayoutParams();
        params.height = height;
    }

    /**
     * Google Pay and third-party rows are PayCardBean items, so they share the card handler. Cash
     * and other rows are PayMethod items and use the method handler.
     */
    public final void bindListeners() {

        newCreditCardButton.setOnClickListener((v) -> onNewCreditCardClick(v));
        creditCardList.setOnItemClickListener(creditCardItemListener());
        googlePayList.setOnItemClickListener(creditCardItemListener());
        cashList.setOnItemClickListener(payMethodItemListener());
        thirdPayList.setOnItemClickListener(creditCardItemListener());
        otherList.setOnItemClickListener(payMethodItemListener());
    }

    /**
     * Does nothing for a null or empty list, so the view keeps no adapter and its original height.
     */
    public final void fillListView(ListView listView, ArrayList<PayMethod> payMethods) {
        if (payMethods != null && payMethods.size() > 0) {
            PayMethodAdapter payMethodsAdapter = new PayMethodAdapter(app, activity, payMethods, selectedPayMethodIndex, needCardEnablePay);
            listView.setAdapter(payMethodsAdapter);

            // Size the list to show all rows without scrolling
            int height = 0;
            for (int i = 0; i < payMethodsAdapter.getCount(); i++) {
                View listItem = payMethodsAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                height += listItem.getMeasuredHeight() + Resources.getSystem().getDisplayMetrics().density * 0.5 + 1;
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = height;
        }
    }

    /**
     * Reads the arguments into a local that shadows the field; the lock flags default to false
     * when absent.
     */
    public final void parseArguments() {
        Bundle arguments = getArguments();
        lockThirdPay = arguments.containsKey("isLockThirdPay") ? arguments.getBoolean("isLockThirdPay", false) : false;
        lockOther = arguments.containsKey("isLockOther") ? arguments.getBoolean("isLockOther", false) : false;
        lockGLuck = arguments.containsKey("isLockGLuck") ? arguments.getBoolean("isLockGLuck", false) : false;
        lockGooglePay = arguments.containsKey("isLockGooglePay") ? arguments.getBoolean("isLockGooglePay", false) : false;

        // The PayMethod list takes precedence. The MPay list is used only when that list is absent
        // or null, and bankAllowedList is read only in that branch.
        if (arguments.containsKey("paymethod") && (ArrayList<PayMethod>) arguments.getSerializable("paymethod") != null) {
            setupPayMethods((ArrayList<PayMethod>) arguments.getSerializable("paymethod"));
        } else if (arguments.containsKey("mpaymethod") && (ArrayList<MPayMethodItem>) arguments.getSerializable("mpaymethod") != null) {
            bankAllowedList = arguments.containsKey("bankAllowedList") ? (ArrayList<PartnerSalesItem.BankAllowed>) arguments.getSerializable("bankAllowedList") : null;

            // Must run before setupMPayMethods, which reads lockGooglePay to decide on the Google
            // Pay section.
            if (app.getPaySettings().isGooglePayDisabled()) {
                lockGooglePay = true;
            }
            setupMPayMethods((ArrayList<MPayMethodItem>) arguments.getSerializable("mpaymethod"));
        } else {
            // With neither list, the screen closes, but the binding checks below still run.
            goBack();
        }

        checkEzPayBinding();
        checkPxPayBinding();
    }

    public final void loadThirdPayList() {
        PayCardStore store = new PayCardStore(activity);
        store.open();
        ArrayList<PayCardBean> storedCards;
        // With a credit lock, cards come from listEnabledCards(payTypes); otherwise all ThirdPay
        // cards are used.
        if (payTypes != null) {
            storedCards = store.listEnabledCards(payTypes);
        } else {
            storedCards = store.listCardsByType("ThirdPay");
        }
        store.close();
        ArrayList<PayCardBean> thirdPayCards = new ArrayList<PayCardBean>();
        boolean isEnable;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);
        for (PayCardBean cb : storedCards) {
            isEnable = sharedPreferences.getBoolean(cb.getCardNum(), false);
            // Excludes Google Pay cards, disabled cards, "gluck-02" when lockGLuck is set, and
            // "gluck-tpe" unless the condition is "special_pregnant_TPE". Example: gluck-02 with
            // lockGLuck false passes this test.
            if (!"androidpay".equals(cb.getCardNum()) &&
                    cb.getIsEnabled() &&
                    (!"gluck-02".equals(cb.getCardNum()) ||
                            !lockGLuck) &&
                    (!cb.getCardNum().equals("gluck-tpe") || selectedCondition.equals("special_pregnant_TPE"))) {
                // A passing card is listed only if its ThirdPaySetting pref is true; a missing
                // pref means false.
                if (isEnable) {
                    thirdPayCards.add(cb);
                }

                // An iCash card with an empty token starts binding whether or not its pref enabled
                // it for the list.
                if ("icashpay".equals(cb.getCardNum())) {
                    if (cb.getCardToken().length() == 0) {
                        PayMethod2.bindIcashPay(activity, false);
                    }
                }
            }
        }
        PayCardAdapter thirdPayAdapter = new PayCardAdapter(app, activity, thirdPayCards, selectedCardId, needCardEnablePay);
        this.thirdPayList.setAdapter(thirdPayAdapter);

        // Size the list to show all rows without scrolling
        int height = 0;
        for (int i = 0; i < thirdPayAdapter.getCount(); i++) {
            View listItem = thirdPayAdapter.getView(i, null, this.thirdPayList);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight() + Resources.getSystem().getDisplayMetrics().density * 0.5 + 1;
        }
        ViewGroup.LayoutParams params = this.thirdPayList.getLayoutParams();
        params.height = height;

    }

    public final void showCashSection(ArrayList<PayMethod> payMethods) {
        cashLayout.setVisibility(View.VISIBLE);
        fillListView(cashList, payMethods);
    }

    public final void showCreditCardSection() {
        creditCardLayout.setVisibility(View.VISIBLE);
        loadCreditCardList();
    }

    /**
     * Shows the EZ binding-success dialog when the app's pending extras carry the EZ mode. The key
     * is removed first, so the dialog appears only once.
     */
    public final void checkEzPayBinding() {
        if (app.getPendingExtras() != null &&
                app.getPendingExtras()
                        .getString("mode") != null &&
                getString(R.string.mpay_ez_pay).equals(app.getPendingExtras()
                        .getString("mode"))) {
            app.getPendingExtras()
                    .remove("mode");

            DialogUtils.showGravityDialog(activity, getString(R.string.note),
                    getString(R.string.mpay_ez_pay_binding_success),
                    -1, getString(R.string.iknow), (dialog, which) -> onEzPayDialogOk(dialog, which));
        }
    }

    /**
     * Reveals the list itself; it has no separate container layout here.
     */
    public final void showGooglePaySection() {
        googlePayList.setVisibility(View.VISIBLE);
        refreshGooglePayList();
    }

    /**
     * Both the container and the list start hidden, so both are made visible.
     */
    public final void showOtherSection(ArrayList<PayMethod> payMethods) {
        otherLayout.setVisibility(View.VISIBLE);
        otherList.setVisibility(View.VISIBLE);
        fillListView(otherList, payMethods);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful new-card result selects that card, reloads the list and flags the host as
        // needing signing. The cast assumes the host is a PaySelectActivity.
        if (requestCode == REQUEST_NEW_CREDIT_CARD) {
            if (resultCode == Activity.RESULT_OK && data.hasExtra("card_id")) {
                selectedCardId = data.getStringExtra("card_id");
                refreshCreditCardList();

                if (this.activity != null) {
                    ((PaySelectActivity) this.activity).setSigningNeeded(true);
                }
            }
        }

        // A successful EZ binding reloads the third-party list so the bound wallet appears.
        if (requestCode == REQUEST_EZ_PAY) {
            if (resultCode == Activity.RESULT_OK) {
                loadThirdPayList();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews and bindListeners must come before readArguments, whose setup methods use the
        // views.
        rootView = inflater.inflate(R.layout.fragment_pay_select_person, container, false);
        bindViews();
        bindListeners();
        readArguments();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The TapPay init callback reloads the Google Pay list each time the screen resumes,
        // leaving its visibility unchanged.
        PayMethod2.initTapPay(activity, () -> refreshGooglePayList());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Same once-only check as checkEzPayBinding, applied to the PX mode and its success message.
     */
    public final void checkPxPayBinding() {
        if (app.getPendingExtras() != null &&
                app.getPendingExtras()
                        .getString("mode") != null &&
                getString(R.string.mpay_px_pay).equals(app.getPendingExtras()
                        .getString("mode"))) {
            app.getPendingExtras()
                    .remove("mode");
            DialogUtils.showGravityDialog(activity, getString(R.string.note),
                    getString(R.string.mpay_px_pay_binding_success),
                    -1, getString(R.string.iknow), (dialog, which) -> onPxPayDialogOk(dialog, which));
        }
    }

    /**
     * Reveals otherLayout along with the list, the same container showOtherSection reveals.
     */
    public final void showThirdPaySection() {
        otherLayout.setVisibility(View.VISIBLE);
        thirdPayList.setVisibility(View.VISIBLE);
        loadThirdPayList();
    }

    /**
     * Callback for the preselected card in signing mode; it may receive null when no stored card
     * matches.
     */
    public interface CardSelectListener {

        void onCardSelected(PayCardBean card);
    }
}
