/*
 * Compound row that shows the icon and label of the chosen payment method, plus a more arrow whose
 * visibility the caller picks. Callers go in through updatePayMethod, keyed by a pay UI code, or
 * updateMPayMethodItem, keyed by item type and code; both set the arrow, pick icon and label, and
 * for the credit-card case hand off to refreshSelectedCreditCard, which loads the stored card
 * through getSelectedCreditCard. The signing and credit-card callbacks live in fields read during
 * each update, so they must be set before the update that should trigger them.
 */
package com.obtetec.GetTaxi.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.PayCardStore;
import unnamed.TaxiUtils;

/**
 * <p>顯示目前付款方式的圖示與名稱</p>
 */
public class PayMethodView extends LinearLayout {
    /**
     * Called when an electronic-sign method is shown, from either update path.
     */
    public interface SigningAction {
        void onSigningAction();
    }

    /**
     * Receives the card just shown, or null when none is selected.
     */
    public interface CreditCardAction {
        void onCreditCardSelected(PayCardBean defaultCard);
    }

    public ImageView iconView;
    public TextView labelView;
    /**
     * Arrow shown or hidden by both update methods according to their visible flag.
     */
    public ImageView moreIcon;
    public SigningAction signingAction;
    public CreditCardAction creditCardAction;

    public PayMethodView(Context context) {
        super(context);
        initViews();
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PayMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates into this view itself, so the layout's children become its direct content; every
     * constructor runs this before any update can use the three views.
     */
    public final void initViews() {
        View.inflate(getContext(), R.layout.view_paymethod, this);
        iconView = findViewById(R.id.img_paymethod);
        labelView = findViewById(R.id.text_pay_method);
        moreIcon = findViewById(R.id.img_more);
    }

    public void refreshSelectedCreditCard() {
        PayCardBean currentCard = getSelectedCreditCard();
        // No card: resource 0 clears the icon and the label says no card is set.
        if (null == currentCard) {
            iconView.setImageResource(0);
            labelView.setText(getContext().getString(R.string.mpay_confirm_paymethod_credit_card_none));
        } else {
            // Card types not listed below leave icon and label unchanged, though the callback at
            // the end still fires.
            switch (currentCard.getCardType()) {
                // The label is name, dash, last digits: AE shows the last 5 and the other card
                // brands the last 4, so card numbers must be at least that long or substring
                // throws. E.g. bank "ABC", no memo and a VISA number ending 1234 give "ABC-1234".
                case "AE":
                    iconView.setImageResource(R.drawable.ic_american_express_payment);
                    // The memo (nickname) is used when it is not null or empty; otherwise the
                    // bank name is used.
                    labelView.setText(String.format("%s-%s",
                            currentCard.getMemoInfo() != null && currentCard.getMemoInfo().length() != 0 ? currentCard.getMemoInfo() : currentCard.getBankName(),
                            currentCard.getCardNum().substring(currentCard.getCardNum().length() - 5)));
                    break;
                case "VISA":
                    iconView.setImageResource(R.drawable.ic_visa_payment);
                    labelView.setText(String.format("%s-%s",
                            currentCard.getMemoInfo() != null && currentCard.getMemoInfo().length() != 0 ? currentCard.getMemoInfo() : currentCard.getBankName(),
                            currentCard.getCardNum().substring(currentCard.getCardNum().length() - 4)));
                    break;
                case "MASTER":
                    iconView.setImageResource(R.drawable.ic_master_card_payment);
                    labelView.setText(String.format("%s-%s",
                            currentCard.getMemoInfo() != null && currentCard.getMemoInfo().length() != 0 ? currentCard.getMemoInfo() : currentCard.getBankName(),
                            currentCard.getCardNum().substring(currentCard.getCardNum().length() - 4)));
                    break;
                case "JCB":
                    iconView.setImageResource(R.drawable.ic_jcb_payment);
                    labelView.setText(String.format("%s-%s",
                            currentCard.getMemoInfo() != null && currentCard.getMemoInfo().length() != 0 ? currentCard.getMemoInfo() : currentCard.getBankName(),
                            currentCard.getCardNum().substring(currentCard.getCardNum().length() - 4)));
                    break;
                // Here the label is the card number field itself, not masked digits.
                case "ANDROIDPAY":
                    iconView.setImageResource(R.drawable.ic_google_pay_mark_800_gray);
                    labelView.setText(currentCard.getCardNum());
                    break;
                // For ThirdPay, getBankName holds the logo URL. Its last path segment is the cached
                // file name read from the files directory.
                case "ThirdPay":
                    // A ThirdPay entry whose number is "androidpay" reuses the Google Pay mark
                    // instead of a cached logo.
                    if ("androidpay".equals(currentCard.getCardNum())) {
                        iconView.setImageResource(R.drawable.ic_google_pay_mark_800_gray);
                    } else {
                        String fileName = currentCard.getBankName().substring(currentCard.getBankName().lastIndexOf('/') + 1);
                        if (!TaxiUtils.isFileCached(getContext(), fileName)) {
                            TaxiUtils.downloadFile(getContext(), currentCard.getBankName(), fileName);
                        }
                        // If decoding throws, the previous icon stays; the label is still set
                        // below.
                        try {
                            BitmapFactory.Options downOptions = new BitmapFactory.Options();
                            // The logo is decoded as ARGB_8888, so its colours and alpha are kept.
                            downOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            BitmapDrawable logo = new BitmapDrawable(getContext().getResources(), BitmapFactory.decodeFile(getContext().getFilesDir() + "/" + fileName, downOptions));
                            iconView.setImageDrawable(logo);
                        } catch (Exception e) { }
                    }
                    labelView.setText(currentCard.getMemoInfo());
                    break;
            }
        }
        // Fires on every refresh, including with null, so listeners must handle the no-card case.
        if (creditCardAction != null) {
            creditCardAction.onCreditCardSelected(currentCard);
        }
    }

    /**
     * No-op when no signing listener is set.
     */
    public final void notifySigningAction() {
        if (signingAction != null) {
            signingAction.onSigningAction();
        }
    }

    /**
     * These shortcuts always show the more arrow; only the WithCard variant passes a card, which
     * is used solely for the reimburse label.
     */
    public void setPaymethod(final PayMethod method) {
        updatePayMethod(method, true);
    }

    public void showMPayMethodItem(final MPayMethodItem item, final TaxiApp app) {
        updateMPayMethodItem(item, true, null, app);
    }

    public void showMPayMethodItemWithCard(final MPayMethodItem item, final PayCardBean card, final TaxiApp app) {
        updateMPayMethodItem(item, true, card, app);
    }

    public void updateMPayMethodItem(final MPayMethodItem item, boolean visible, final PayCardBean card, final TaxiApp app) {
        moreIcon.setVisibility(visible ? VISIBLE : GONE);
        if (item != null) {
            // Types 2, 3 and 6 switch on the item's code string, which must be non-null there
            // since a string switch on null throws; type 1 is the credit card, and any other type
            // changes only the arrow.
            switch (item.getType()) {
                case 3:
                case 6:
                    switch (item.getCode()) {
                        case "discount":
                            iconView.setImageResource(R.drawable.ic_discount_payment);
                            labelView.setText(item.getTitle());
                            break;
                        case "reimburse":
                            iconView.setImageResource(R.drawable.ic_reimburse_payment);
                            // The label combines the title with the passed card, which is null
                            // unless the caller gave one.
                            labelView.setText(TaxiUtils.buildCardLabel(item.getTitle(), card, app));
                            break;
                        default:
                            // Any other code of type 3 or 6 is treated as electronic signing; the
                            // signing callback fires before the label is set.
                            iconView.setImageResource(R.drawable.ic_electronic_sign_payment);
                            notifySigningAction();
                            labelView.setText(item.getTitle());
                            break;
                    }
                    break;

                case 2:
                    switch (item.getCode()) {
                        // Type 2 handles only "mpoint"; other codes leave icon and label as they
                        // were.
                        case "mpoint":
                            iconView.setImageResource(R.drawable.ic_mpoint_payment);
                            labelView.setText(item.getTitle());
                            break;
                    }
                    break;

                case 1:
                    refreshSelectedCreditCard();
                    break;
            }
        } else {
            // A null item means nothing is chosen yet: the icon becomes the transparent colour
            // resource and the label invites adding a new credit card.
            iconView.setImageResource(R.color.transparent);
            labelView.setText(R.string.mpay_new_credit_card);
        }
    }

    /**
     * method must be non-null. Codes 0 and 100 both mean cash; unlisted codes change only the
     * arrow.
     */
    public void updatePayMethod(final PayMethod method, boolean visible) {
        moreIcon.setVisibility(visible ? VISIBLE : GONE);
        switch (method.getPayUi()) {
            case 0:
            case 100:
                iconView.setImageResource(R.drawable.ic_cash_payment);
                labelView.setText(method.getTitle());
                break;

            case 2:
                iconView.setImageResource(R.drawable.ic_paper_sign_payment_copy);
                labelView.setText(method.getTitle());
                break;

            case 3:
                iconView.setImageResource(R.drawable.ic_paper_sign_payment);
                labelView.setText(method.getTitle());
                break;

            case 4:
                iconView.setImageResource(R.drawable.ic_electronic_sign_payment);
                labelView.setText(method.getTitle());
                // Unlike the item path, the signing callback fires after the label is set.
                notifySigningAction();
                break;

            case 5:
                iconView.setImageResource(R.drawable.ic_mpoint_payment);
                labelView.setText(method.getTitle());
                break;

            case 1:
                refreshSelectedCreditCard();
                break;
        }
    }

    /**
     * Returns null when no card id is stored under BankSetting. Otherwise the id is looked up
     * among "creditcard" cards; if absent, the default card is used, except that a default
     * numbered "gluck-02" is swapped for the stored card numbered "androidpay".
     */
    public PayCardBean getSelectedCreditCard() {
        PayCardBean currentCard = null;
        String currentCardId = getContext().getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("id", "");
        SharedPreferences thirdPaySettings = getContext().getSharedPreferences("ThirdPaySetting", Context.MODE_PRIVATE);
        if (!currentCardId.equals("")) {
            PayCardStore store = new PayCardStore(getContext());
            store.open();
            currentCard = store.findCardByTypes(getContext().getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("id", ""), new ArrayList<>(Arrays.asList(new String[]{"creditcard"})));
            if (currentCard == null) {
                PayCardBean defaultCard = TaxiUtils.loadDefaultCard(getContext(), new ArrayList<>(Arrays.asList(new String[]{""})));
                if (defaultCard != null && "gluck-02".equals(defaultCard.getCardNum())) {
                    currentCard = store.getCardByCardNum("androidpay");
                } else {
                    currentCard = defaultCard;
                }
            }
            // The store is closed only after both lookups, since the "androidpay" fallback still
            // needs it open.
            store.close();
            // A ThirdPay card counts only while its card number is flagged true in
            // ThirdPaySetting; otherwise the result drops to null.
            if (currentCard != null && "ThirdPay".equals(currentCard.getCardType())) {
                if (!thirdPaySettings.getBoolean(currentCard.getCardNum(), false)) {
                    currentCard = null;
                }
            }
        }
        return currentCard;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fixed alphas of 0.3 and 1 are used, so any alpha set elsewhere becomes 1 after a
        // release; touches still go on to super.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.3f);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setCreditCardAction(CreditCardAction creditCardAction) {
        this.creditCardAction = creditCardAction;
    }

    /**
     * Replaces the single signing listener; passing null turns the callback off.
     */
    public void seteSigningAction(final SigningAction action) {
        this.signingAction = action;
    }
}
