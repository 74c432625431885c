/*
 * Lets the user pick a pay method for a ride, loads what that method needs (saved cards, signing
 * lists, point or discount balances, a reimbursement URL), unlocks the step 2 and step 3 panels,
 * and then submits a PayTask from the pay button. Request data flows through app.callState, which
 * the pay button fills and the result callbacks extend with transaction number, mid and amount.
 * After a successful pay request the screen opens PayMpayConfirmV2 at once when an amount is
 * known, or first polls PriceTask for a quote inside a 30-second window tracked by pollState. The
 * chosen method index and last signing company persist in SharedPreferences.
 */
package com.obtetec.GetTaxi.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.Signing.EditSigning;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.MPointBalance;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.pay.select.PaySelectActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.PayMethodView;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.BonusCheckTask;
import unnamed.CancelTask;
import unnamed.DialogUtils;
import unnamed.DiscountBalanceTask;
import unnamed.DiscountTicketTask;
import unnamed.HistoryDao;
import unnamed.MPointBalanceTask;
import unnamed.PayCardStore;
import unnamed.PaymentQueryTask;
import unnamed.PayTask;
import unnamed.PriceTask;
import unnamed.ReceiptTask;
import unnamed.ResultCallback;
import unnamed.SigningListTask;
import unnamed.WorkTracker;

/**
 * Fields are shared between UI listeners and the task callbacks below. A callback reads each field
 * when it runs, not when its request started, so values such as payMethodItem may have changed
 * while a request was in flight.
 */
public class PayMpayDriverRefused  extends BaseActivity {
    public MtaxiButton backButton;
    public MtaxiButton cancelButton;
    public MtaxiButton callCsButton;
    public MtaxiButton payFareButton;
    public RelativeLayout maskLayout;
    /**
     * Set only by readPayIndexFromIntent, to "signing" for index 4 or "discount" for index 7;
     * other indexes leave it unchanged.
     */
    public String payMethodKind;
    public int supportIndex;
    /**
     * Fare-polling state read by fetchFareQuote: 1 while the 30-second retry window runs, 0 when
     * idle or the window has ended, and -1 right after the user cancels, so the next failed quote
     * is dropped silently.
     */
    public int pollState = 0;
    /**
     * Ensures showSigningInfo opens the signing editor automatically at most once per screen
     * instance.
     */
    public boolean signingAutoOpened = false;
    public boolean hasPresetAmount = false;
    /**
     * Filled by signingListCallback with a non-empty list, and only while the method code is
     * "signing".
     */
    public ArrayList<PaySigningBean> signingList;
    /**
     * True only after signingListCallback stored a non-empty list for the "signing" method; it
     * tells showSigningInfo to auto-pick from signingList.
     */
    public boolean hasSigningOptions = false;
    /**
     * Kept so that a running quote can be cancelled before a new one starts and when the screen
     * pauses.
     */
    public PriceTask fareTask;
    /**
     * Negotiated fare returned by EditSigning. It is reset to null whenever showSigningInfo picks
     * a signing from the list itself.
     */
    public PpeNegoMsgBean nego;
    public LinearLayout signingLayout;
    public LinearLayout bonusLayout;
    public LinearLayout balanceLayout;
    public LinearLayout discountLayout;
    public LinearLayout discountPendingLayout;
    public LinearLayout step2Layout;
    public LinearLayout step3Layout;
    /**
     * Set at init from app.callState when a workId extra is present, by the auto-pick in
     * showSigningInfo, or by the EditSigning result for request 2.
     */
    public PaySigningBean signing;
    public MPayMethodItem payMethodItem;
    public PayMethodView payMethodView;
    /**
     * Card chosen in PayMethodView. Its first six digits feed the bonus check, and it is the card
     * sent for type-1 payments and for signing mode "3".
     */
    public PayCardBean creditCard;
    /**
     * First entry of the signing list loaded with pay type "4", or the entry returned by the
     * editor for request 5.
     */
    public PaySigningBean reimburseSigning;
    /**
     * Loaded from the enabled credit cards by the id saved under selected_reimburse_card_Id, or
     * taken from the PaySelectActivity result.
     */
    public PayCardBean reimburseCard;
    /**
     * Becomes true only after BonusCheckTask reports a bonus for the card; it is copied to
     * app.callState for type-1 payments.
     */
    public boolean bonusChecked;
    public CheckBox bonusCheckBox;
    public TextView signingText;
    public TextView balanceText;
    public TextView discountTitleText;
    public TextView discountPendingText;
    public TextView discountBalanceText;
    /**
     * "BankSetting" preferences; they hold signing_company_id, which the signing auto-pick
     * prefers.
     */
    public SharedPreferences bankPrefs;
    /**
     * "BusSetting" preferences; they hold MPayIndex, the index of the saved pay method in
     * app.payMethod.mMPayMethodItem.
     */
    public SharedPreferences busPrefs;
    /**
     * Created only when a pay request succeeds without a preset amount; it drives pollState during
     * the quote window.
     */
    public CountDownTimer countDownTimer;
    /**
     * Optional id from the launching intent. When non-empty it is sent as "dph" plus the id, and
     * it is forwarded to the confirm page.
     */
    public String workId;
    /**
     * Tab index derived from the method code by resolvePayTabPosition and passed to
     * PaySelectActivity.
     */
    public int payTabPosition;
    /**
     * Looks up every view and wires the two PayMethodView callbacks. It must run before
     * bindClickListeners and init, which dereference these fields.
     */
    public final void bindViews() {
        maskLayout = (RelativeLayout) findViewById(R.id.mask);
        payMethodView = (PayMethodView) findViewById(R.id.view_paymethod);
        // A card selection enables steps 2 and 3 together, because setStep2Enabled cascades to
        // step 3; a null card disables both.
        payMethodView.setCreditCardAction(new PayMethodView.CreditCardAction() {
            @Override
            public void onCreditCardSelected(PayCardBean creditCard) {
                PayMpayDriverRefused.this.creditCard = creditCard;
                if (PayMpayDriverRefused.this.creditCard != null)
                    setStep2Enabled(true);
                else
                    setStep2Enabled(false);
            }
        });
        payMethodView.seteSigningAction(new PayMethodView.SigningAction() {
            @Override
            public void onSigningAction() {
                // showSigningInfo may itself assign signing from the loaded list, so the mode
                // check below has to come after it.
                showSigningInfo();

                // With no signing, or with a signing in mode "5" or "4", steps stay disabled and
                // the user must first complete the signing in its editor.
                if (signing == null || signing.getMode().equals("5") || signing.getMode().equals("4"))
                    setStep2Enabled(false);
                else
                    setStep2Enabled(true);
            }
        });
        bonusLayout = (LinearLayout) findViewById(R.id.view_bonus);
        signingLayout = (LinearLayout) findViewById(R.id.view_signing);
        step2Layout = (LinearLayout) findViewById(R.id.view_step2);
        step3Layout = (LinearLayout) findViewById(R.id.view_step3);
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        cancelButton = (MtaxiButton) findViewById(R.id.btn_cancel);
        callCsButton = (MtaxiButton) findViewById(R.id.btn_call_cs);
        payFareButton = (MtaxiButton) findViewById(R.id.btn_pay_fare);
        signingText = (TextView) findViewById(R.id.text_signing);
        bonusCheckBox = (CheckBox) findViewById(R.id.cb_bonus);
        balanceLayout = (LinearLayout) findViewById(R.id.view_balance);
        balanceText = (TextView) findViewById(R.id.text_balance);
        discountLayout = (LinearLayout) findViewById(R.id.layout_discount);
        discountTitleText = (TextView) findViewById(R.id.text_discount_title);
        discountBalanceText = (TextView) findViewById(R.id.text_discount_balance);
        discountPendingLayout = (LinearLayout) findViewById(R.id.layout_discount_pending);
        discountPendingText = (TextView) findViewById(R.id.text_discount_pending_balance);
    }

	/**
	 * Requests the discount balance for the user's phone on a fresh single-thread executor;
	 * prePayBalanceCallback fills the panel and toggles the steps.
	 */
	public final void loadDiscountBalance() {
		DiscountBalanceTask task = new DiscountBalanceTask(app, prePayBalanceCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), app.getPhone());
	}

    /**
     * Requests the balance of the selected discount ticket. If the result is null,
     * discountTicketCallback falls back to the plain discount balance and clears the ticket id.
     */
    public final void loadDiscountTicket() {
        DiscountTicketTask task = new DiscountTicketTask(app, discountTicketCallback);
        // HoursRequest is an inner class of DiscountTicketTask, so it is created through the task
        // instance.
        DiscountTicketTask.HoursRequest ticketRequest = task.new HoursRequest(app.getSelectedTicketId());
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), ticketRequest);
    }

    /**
     * The waiting dialog shown here is dismissed in balanceCallback.
     */
    public final void loadPointBalance() {
        DialogUtils.showWaiting(this);
        MPointBalanceTask task = new MPointBalanceTask(app, balanceCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Fetches the reimbursement web address with CardParams(8); reimburseCallback stores it, and
     * the signing panel opens it when no usable reimburse signing exists.
     */
    public final void loadReimburseInfo() {
        DialogUtils.showWaiting(this);
        SigningListTask task = new SigningListTask(app, reimburseCallback);
        SigningListTask.CardParams params
                = task.new CardParams(8);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), params);
    }

    /**
     * Routes by method code. "signing" and "ebillqr" show a signing already held or load the list
     * with an empty pay type, "reimburse" always reloads with pay type "4", and every other code
     * does nothing. signingListCallback acts only on "signing" and "reimburse", so a list loaded
     * for "ebillqr" only dismisses the progress dialog.
     */
    public final void updatePayStatus() {
        if (payMethodItem == null || payMethodItem.getCode() == null)
            return;
        if (payMethodItem.getCode().equals("signing")
                || payMethodItem.getCode().equals("ebillqr")) {
            if (signing != null) {
                showSigningInfo();
                return;
            }
            loadSigningList("");
        }
        else if (payMethodItem.getCode().equals("reimburse")) {
            loadSigningList("4");
        }
    }

    /**
     * Reads the enabled credit cards from the local store and keeps the one whose id matches the
     * saved reimbursement card id. With no cards, or no match, reimburseCard keeps its previous
     * value.
     */
    public final void loadReimburseCard() {
        ArrayList<String> filterPayTypes = new ArrayList<>();
        filterPayTypes.add("creditcard");
        PayCardStore store = new PayCardStore(this);
        store.open();
        ArrayList<PayCardBean> cardList = store.listEnabledCards(filterPayTypes);
        store.close();

        SharedPreferences settings = getSharedPreferences("BankSetting", MODE_PRIVATE);
        String selectedCardId = settings.getString("selected_reimburse_card_Id", "");
        if (cardList == null || cardList.size() <= 0)
            return;
        for (PayCardBean card : cardList) {
            if (card.getId().equals(selectedCardId)) {
                reimburseCard = card;
                // The method view is refreshed only while reimbursement is the active method, so a
                // card match under another method changes only the field.
                if (payMethodItem.getCode().equals("reimburse"))
                    payMethodView.updateMPayMethodItem(payMethodItem, false, reimburseCard, app);
                break;
            }
        }
    }

    /**
     * Runs last in onCreate. It disables the steps first, because the callbacks started by
     * applyPayMethod and updatePayStatus re-enable them once their data arrives; without a pay
     * method list the screen closes.
     */
    public final void init() {
        hasSigningOptions = false;
        app = (TaxiApp) getApplicationContext();
        bankPrefs = getSharedPreferences("BankSetting", MODE_PRIVATE);
        busPrefs = getSharedPreferences("BusSetting", MODE_PRIVATE);
        // A known amount (set from a pre-agreed fare) later skips fare polling and sends "no" in
        // the pay request.
        hasPresetAmount = app.callState != null
                && app.callState.getAmount() != null
                && !"".equals(app.callState.getAmount());
        // A signing carried in app.callState is reused only when the screen was opened for a
        // specific workId.
        if (getIntent().hasExtra("workId")) {
            workId = getIntent().getStringExtra("workId");
            if (app.callState != null && app.callState.getSigning() != null)  {
                signing = app.callState.getSigning();
            }
        }

        if (app.payMethod != null) {
            setStep2Enabled(false);
            applyPayMethod();
            updatePayStatus();
        }
        else
            finish();
    }

    /**
     * Wires every click handler. It runs before init, and setOnClickListener makes a view
     * clickable again, which is why init's setStep2Enabled(false) has to come afterwards.
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the current transaction on the server while a quote is being polled.
                new CancelTask(app).executeOnExecutor(Executors.newSingleThreadExecutor(),
                        app.callState.getTransNo(), app.callState.getMid());
                // The timer exists only once polling has started, so it is cancelled only in that
                // state. Setting -1 makes fetchFareQuote drop the next failed result instead of
                // retrying or showing the failure dialog.
                if (pollState == 1)
                    countDownTimer.cancel();
                pollState = -1;
                maskLayout.setVisibility(View.GONE);
            }
        });

        payMethodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the method picker as request 1 and passes the current choice, so the
                // picker can preselect the method, tab, card or ticket.
                Intent intent = new Intent(PayMpayDriverRefused.this, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mpaymethod", app.payMethod.mMPayMethodItem);
                // -1 is sent when no method index has been saved yet.
                bundle.putInt("selected_paymethod", busPrefs.getInt("MPayIndex", -1));
                bundle.putInt("selectedPayTabPosition",payTabPosition);
                // The card id is passed only for type-1 methods, the type the pay button treats as
                // card payment.
                if (payMethodItem != null
                        && payMethodItem.getType() == 1
                        && creditCard != null)
                    bundle.putString("selected_card_id", creditCard.getId());
                if (payMethodItem != null && payMethodItem.getCode().equals("discount"))
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        bonusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Checking the box does not set bonusChecked by itself; it stays false until
                    // BonusCheckTask confirms a bonus for the card.
                    new BonusCheckTask(app, new ResultCallback<BonusCheckTask.BonusResult>() {
                        @Override
                        public void onResult(BonusCheckTask.BonusResult result) {
                            if (result != null && result.hasBonus()) {
                                bonusChecked = true;
                            } else {
                                bonusChecked = false;
                                // Unchecking here fires this listener again with false, which only
                                // repeats bonusChecked = false.
                                bonusCheckBox.setChecked(false);
                                DialogUtils.showOkDialog(PayMpayDriverRefused.this,
                                        getString(R.string.note),
                                        getString(R.string.call_car_no_bonus));
                            }
                            DialogUtils.dismissProgress();
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(),
                            creditCard.getCardNum().substring(0, 6));
                    // The waiting dialog is shown after the task is queued; the callback dismisses
                    // it with dismissProgress.
                    DialogUtils.showWaitingWithMessage(PayMpayDriverRefused.this,
                            getString(R.string.waiting));
                } else {
                    bonusChecked = false;
                }
            }
        });

        signingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "signing" the editor opens as request 2 with the current signing and
                // negotiation; the result comes back in onActivityResult.
                if (payMethodItem.getCode().equals("signing")) {
                    Intent intent = new Intent(PayMpayDriverRefused.this, EditSigning.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("signing", signing);
                    bundle.putSerializable("nego", nego);
                    bundle.putInt("carpool_mode", 0);
                    intent.putExtras(bundle);
                    PayMpayDriverRefused.this.startActivityForResult(intent, 2);
                }
                else if (payMethodItem.getCode().equals("reimburse")) {
                    // A reimburse signing counts as usable only if it exists, has mode "4" and a
                    // non-empty number; otherwise the reimbursement web page opens, if
                    // reimburseCallback has supplied its address.
                    if (reimburseSigning == null
                            || !reimburseSigning.getMode().equals("4")
                            || reimburseSigning.getSigningNo().length() <= 0) {
                        if (app.getAppStrings().getReimburseUrl() != null
                                && app.getAppStrings().getReimburseUrl().length() > 0)
                            MWebView.startWebView(PayMpayDriverRefused.this, "", app.getAppStrings().getReimburseUrl());
                    }
                    else {
                        // A usable reimburse signing opens the editor as request 5 with isPreFare
                        // false.
                        Intent intent = new Intent(PayMpayDriverRefused.this, EditSigning.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("signing", reimburseSigning);
                        bundle.putBoolean("isPreFare", false);
                        intent.putExtras(bundle);
                        PayMpayDriverRefused.this.startActivityForResult(intent, 5);
                    }
                }
            }
        });

        callCsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending work is first reported by ReceiptTask and recorded locally as a cash
                // payment. Clearing the id afterwards stops the next press from repeating this,
                // even when the dial below needs permission first.
                if (app.mapState.pendingWorkId != null) {
                    new ReceiptTask(app, new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(),
                            new String[]{app.mapState.pendingWorkId});
                    recordPaidInCash(app.mapState.pendingWorkId);
                    app.mapState.pendingWorkId = null;
                }
                // Dials the service phone only when call permission is held; otherwise it asks for
                // permission and does not dial.
                if (hasCallPermission()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + app.getSessionState().getServicePhone()));
                    startActivity(intent);
                }
                else
                    requestCallPermission();
            }
        });

        payFareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first: reimbursement needs a signing, and then a card that is
                // not of type "ThirdPay"; each failure shows a message and stops.
                if (payMethodItem.getCode().equals("reimburse")
                        && reimburseSigning == null) {
                    showMessageDialog(getString(R.string.reimburse_signing_bill_none));
                    return;
                }
                else if (payMethodItem.getCode().equals("reimburse")
                        && reimburseSigning != null
                        && (reimburseCard == null || (reimburseCard != null && reimburseCard.getCardType().equals("ThirdPay")))) {
                    showMessageDialog(getString(R.string.reimburse_call_car_credit_card_not_selected_msg));
                    return;
                }
                else if (payMethodItem.getType() == 1) {
                    app.callState.setCard(creditCard);
                    app.callState.setUseBonus(bonusChecked);
                    app.callState.setSigning(null);
                    app.callState.setNegotiation(null);
                } else if (payMethodItem.getType() == 3) {
                    if (payMethodItem.getCode().equals("signing")) {
                        // With no signing yet, this triggers a signing load and returns; the user
                        // has to press pay again once it is shown.
                        if (signing == null) {
                            updatePayStatus();
                            return;
                        }
                        // A signing outside its allowed ride time is refused with the signing's
                        // own message.
                        if (!signing.isRideTime()) {
                            DialogUtils.showGravityDialog(PayMpayDriverRefused.this,
                                    null, signing.getRideTimeMsg(), -1);
                            return;
                        }
                        // Signing mode "3" also needs a credit card; without one the dialog offers
                        // to open the signing editor.
                        if ("3".equals(signing.getMode())
                                && creditCard == null) {
                            maskLayout.setVisibility(View.GONE);
                            showEsigningNotSelected();
                            return;
                        }
                        // The card is attached only for mode "3", and bonus use is always off for
                        // signing payments.
                        app.callState.setCard("3".equals(signing.getMode())
                                ? creditCard : null);
                        app.callState.setUseBonus(false);
                        app.callState.setSigning(signing);
                        app.callState.setNegotiation(nego);
                    } else if (payMethodItem.getCode().equals("discount")) {
                        app.callState.setCard(null);
                        app.callState.setSigning(null);
                        app.callState.setNegotiation(null);
                    } else if (payMethodItem.getCode().equals("reimburse")) {
                        app.callState.setCard(reimburseCard);
                        app.callState.setSigning(reimburseSigning);
                        app.callState.setNegotiation(null);
                    }
                }
                // These fields are set for every method, after the branch-specific card, signing
                // and negotiation.
                app.callState.setPayMethod(payMethodItem);
                app.callState.setMvpn(app.getSessionState().getMemberId());
                app.callState.setPayType("2");
                app.callState.setAccountMvpn(app.getSessionState().getMemberId());
                // payType is derived in order: type 3 gives "8"; type 1 with an ANDROIDPAY card
                // gives "androidpay"; type 1 with a ThirdPay card sends the stored card number;
                // code "mpoint" gives "point"; anything else stays "credit". The type-1 tests read
                // the card set above from creditCard.
                String payType = "credit";
                if (app.callState.getPayMethod().getType() == 3) {
                    payType = "8";
                }
                else if (app.callState.getPayMethod().getType() == 1
                        && "ANDROIDPAY".equals(app.callState.getCard().getCardType())) {
                    payType = "androidpay";
                }
                else if (app.callState.getPayMethod().getType() == 1
                        && "ThirdPay".equals(app.callState.getCard().getCardType())) {
                    payType = app.callState.getCard().getCardNum();
                }
                else if (payMethodItem.getCode().equals("mpoint")) {
                    payType = "point";
                }

                // Example: a type-3 "discount" method first gets "8" and is then turned into
                // "dpoint".
                if (payMethodItem.getCode().equals("discount") && payType.equals("8")) {
                    payType = "dpoint";
                }

                // A signing in task mode with no task chosen defaults to its first task, so a task
                // id can be sent. The checks above return before this point when the signing or
                // reimburse signing is null.
                if (((app.callState.getPayMethod().getCode().equals("signing"))
                            || app.callState.getPayMethod().getCode().equals("reimburse")
                        )
                        && app.callState.getSigning().isTaskMode()
                        && app.callState.getSigning().getSigningTask() == null
                        && app.callState.getSigning().getTasks() != null
                        && app.callState.getSigning().getTasks().size() > 0) {
                    app.callState.getSigning().setSigningTask(app.callState.getSigning().getTask(0));
                }

                // PayParams is positional, so the order of these arguments must not change. "no"
                // is sent when an amount is already known; the signing mode, task id and company
                // id are sent only for type-3 payments with a signing; the ticket id is sent only
                // for "discount" with a selected ticket.
                PayTask task = new PayTask(app, resultCallback);
                PayTask.PayParams params = task.new PayParams(app.callState.getTransNo(),
                        app.callState.getMid(),
                        String.valueOf(app.callState.getPayMethod().getType()),
                        payType,
                        app.callState.getCoupon() != null ? app.callState.getCoupon().getActId() : "",
                        app.callState.getCoupon() != null ? app.callState.getCoupon().getCoupon() : "",
                        app.callState.isUseBonus()? "1" : "0",
                        app.callState.getCoupon() != null ? "Y" : "N",
                        app.callState.getAKey(),
                        hasPresetAmount ? "no" : "",
                        app.callState.getSigning() != null ? app.callState.getSigning().getSigningNo() : "",
                        "",
                        null,
                        app.callState.getPayMethod().getType() == 3
                                && app.callState.getSigning() != null ? app.callState.getSigning().getMode() : "",
                        PayMpayDriverRefused.this.getString(R.string.mpay_confirm_fare_title),
                        workId != null && workId.length() > 0 ? "dph" : "",
                        workId != null && workId.length() > 0 ? workId : "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        app.callState.getPayMethod().getType() == 3
                                && app.callState.getSigning() != null && app.callState.getSigning().getSigningTask() != null ?
                                String.valueOf(app.callState.getSigning().getSigningTask().getTaskId()) : "",
                        app.callState.getPayMethod().getType() == 3
                                && app.callState.getSigning() != null ? app.callState.getSigning().getCompanyId() : "",
                        "discount".equals(app.callState.getPayMethod().getCode())
                                && app.getSelectedTicketId().length() > 0 ?
                                app.getSelectedTicketId() : ""
                );
                // The outcome arrives in resultCallback, which decides between fare polling and
                // opening the confirm page.
                task.executeOnExecutor(Executors.newSingleThreadExecutor(), params);
            }
        });

        // Tapping the discount panel opens the same picker, with the same extras and request code
        // 1 as the pay method view.
        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayMpayDriverRefused.this, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mpaymethod", app.payMethod.mMPayMethodItem);
                bundle.putInt("selected_paymethod", busPrefs.getInt("MPayIndex", -1));
                bundle.putInt("selectedPayTabPosition",payTabPosition);
                if (payMethodItem != null
                        && payMethodItem.getType() == 1
                        && creditCard != null)
                    bundle.putString("selected_card_id", creditCard.getId());
                if (payMethodItem != null && payMethodItem.getCode().equals("discount")) {
                    bundle.putString("selectedTicketId", app.getSelectedTicketId());
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Fetches the fare for the current transaction and cancels any quote still running first. A
     * null result is handled by pollState: -1 resets to 0 silently, 0 shows a failure dialog whose
     * button cancels the transaction, and 1 retries after one second. Example: a failure two
     * seconds into the window schedules another try about a second later, and once onFinish has
     * set 0, the next failure shows the dialog.
     */
    public final void fetchFareQuote() {
        if (fareTask != null && fareTask.getStatus() == AsyncTask.Status.RUNNING) {
            fareTask.cancel(true);
        }
        fareTask = new PriceTask(app, new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                if (result == null) {
                    if(pollState == -1) {
                        pollState = 0;
                        return;
                    }
                    if (pollState == 0) {
                        DialogUtils.showSecondButtonDialog(PayMpayDriverRefused.this, PayMpayDriverRefused.this.getString(R.string.mpay_confirm_get_price_fail_title),
                                PayMpayDriverRefused.this.getString(R.string.mpay_confirm_get_price_fail_msg),
                                PayMpayDriverRefused.this.getString(R.string.iknow),
                                null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new CancelTask(app).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getTransNo(), app.callState.getMid());
                                        dialog.dismiss();
                                    }
                                }, false, null, -1);
                        maskLayout.setVisibility(View.GONE);
                    } else {
                        // The no-argument Handler binds to the looper of the thread that runs this
                        // callback, and the retry replaces fareTask with a new PriceTask.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fetchFareQuote();
                            }
                        }, 1000);
                    }
                    return;
                }
                // A quote is stored as the amount before the confirm page opens as request 4,
                // whose RESULT_OK closes this screen too.
                app.callState.setAmount(result);
                Intent intent = new Intent(PayMpayDriverRefused.this, PayMpayConfirmV2.class);
                Bundle bundle = new Bundle();
                if (workId != null && workId.length() > 0)
                    bundle.putString("workId", workId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4);
                maskLayout.setVisibility(View.GONE);
            }
        });
        fareTask.executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getTransNo(), app.callState.getMid(), app.callState.getAKey());
    }

    /**
     * Fills the signing text for the active method. Reimbursement has its own branch; otherwise a
     * held signing is formatted, a loaded list is auto-picked from, and with neither the default
     * prompt is shown.
     */
    public final void showSigningInfo() {
        signingLayout.setVisibility(View.VISIBLE);
        if (payMethodItem.getCode().equals("reimburse")) {
            // The saved reimbursement card is loaded first, so the step check below can see it.
            loadReimburseCard();
            if (reimburseSigning != null
                    && reimburseSigning.getMode().equals("4")
                    && reimburseSigning.getSigningNo().length() > 0) {
                // If the company name has four or more characters, the text comes from the slide
                // template with "@cname" set to the first four characters; a shorter name is used
                // as it stands, and only "@no" is replaced in it.
                String cname = reimburseSigning.getCompanyName();
                if (reimburseSigning.getCompanyName().length() >= 4)
                    cname = getString(R.string.reimburse_slide_msg).replace("@cname", reimburseSigning.getCompanyName().substring(0, 4));
                // "@no" becomes the last three characters of the signing number, for example "345"
                // from "AB12345", so the number needs at least three characters.
                cname = cname.replace("@no", reimburseSigning.getSigningNo().substring(reimburseSigning.getSigningNo().length() - 3));
                signingText.setText(cname);
                // Steps unlock only when a reimbursement card is also known; otherwise they keep
                // their current state.
                if (reimburseCard != null)
                    setStep2Enabled(true);
            } else {
                // Without a usable reimburse signing, the reimbursement address is fetched so that
                // tapping the panel can open the web page.
                loadReimburseInfo();
                signingText.setText(getString(R.string.reimburse_signing_bill_none));
            }
            return;
        }
        if (signing != null) {
            if (signing.isRideTime()) {
                // Builds company, department, project and reason with no separators, a space, the
                // last three digits of the signing number, and in parentheses either
                // "address$price" from the negotiation, such as "(X$300)", or the meter text.
                signingText.setText(String.format("%s%s%s%s %s(%s)",
                        signing.getCompanyName(),
                        signing.getDepartment(),
                        signing.getProjectId(),
                        signing.getReason(),
                        signing.getSigningNo().substring(signing.getSigningNo().length() - 3),
                        nego != null ? String.format("%s$%s", nego.getOfAddr(), nego.getPrice()) : getString(R.string.call_car_esigning_bill_text_nego_meter))
                );
            } else {
                signingText.setText(String.format("%s: %s", signing.getCompanyName(), signing.getRideTimeMsg()));
            }
        } else if (hasSigningOptions) {
            if (signingList.size() > 0) {
                String lastUsedCompanyId = bankPrefs.getString("signing_company_id", "");
                for (PaySigningBean tmpSigning : signingList) {
                    // Keeps only signings whose quotas are null or return a non-null entry for
                    // get(-1); the next check also skips those outside ride time or expired.
                    if (!(tmpSigning.getQuotas() == null || (tmpSigning.getQuotas() != null && tmpSigning.getQuotas().get(-1) != null)))
                        continue;
                    if (! tmpSigning.isRideTime()|| tmpSigning.isExpired())
                        continue;
                    // The signing of the last used company wins and ends the scan; until that is
                    // found, the first usable entry is kept as the default.
                    if (lastUsedCompanyId.equals(tmpSigning.getCompanyId())) {
                        signing = tmpSigning;
                        nego = null;
                        break;
                    }
                    if (signing == null) {
                        //set default signing to the first usable one in the list
                        signing = tmpSigning;
                        nego = null;
                    }
                }
                if (signing != null && !signing.getMode().equals("5") && !signing.getMode().equals("4")) {
                    // signing is now set, so this call takes the formatting branch and does not
                    // recurse again.
                    showSigningInfo();
                    setStep2Enabled(true);
                } else {
                    signingText.setText(getString(R.string.slide_call_car_esigning_bill_text_default));
                    //auto open signing info edit page
                    if (!signingAutoOpened) {
                        // Clicking the layout opens the signing editor through its own listener;
                        // the flag limits this to the first time.
                        signingLayout.performClick();
                        signingAutoOpened = true;
                    }
                }
            } else {
                // Reached only if the list is empty; signingListCallback sets hasSigningOptions
                // only for a non-empty list.
                signingText.setText(getString(R.string.call_car_esigning_none));
            }
        } else {
            signingText.setText(getString(R.string.slide_call_car_esigning_bill_text_default));
        }
    }

    /**
     * Picks the method and resets the optional panels. An intent paySupportIndex takes precedence;
     * otherwise the saved MPayIndex is used, falling back to 0 when it is beyond the list, for
     * example a saved 7 with five methods gives index 0. If readPayIndexFromIntent finds no match,
     * payMethodItem keeps its earlier value.
     */
    public final void applyPayMethod() {
        if (getIntent().hasExtra("paySupportIndex")) {
            readPayIndexFromIntent();
        } else {
            int index = app.payMethod.mMPayMethodItem.size() > busPrefs.getInt("MPayIndex", 0)
                    ? busPrefs.getInt("MPayIndex", 0) : 0;
            payMethodItem = app.payMethod.mMPayMethodItem.get(index);
        }
        resolvePayTabPosition();
        // Every optional panel is hidden first, so switching methods never leaves another method's
        // panel showing; the branches below show what the new method needs.
        bonusLayout.setVisibility(View.GONE);
        signingLayout.setVisibility(View.GONE);
        balanceLayout.setVisibility(View.GONE);
        discountLayout.setVisibility(View.GONE);
        if (payMethodItem.getCode().equals("reimburse"))
            payMethodView.updateMPayMethodItem(payMethodItem, false, reimburseCard, app);
        else
            payMethodView.updateMPayMethodItem(payMethodItem, false, null, app);
        if (payMethodItem != null && payMethodItem.getCode().equals("mpoint"))
            loadPointBalance();
        if (payMethodItem != null && payMethodItem.getCode().equals("discount")) {
            discountLayout.setVisibility(View.VISIBLE);
            // A selected ticket switches the panel to ticket mode with a teal title, and hides the
            // pending-points row while keeping its space.
            if (app.getSelectedTicketId().length() > 0) {
                discountTitleText.setText(getString(R.string.call_car_discount_ticket_title));
                discountTitleText.setTextColor(getResources().getColor(R.color.teal));
                discountPendingLayout.setVisibility(View.INVISIBLE);
                loadDiscountTicket();
            }
            else {
                discountTitleText.setText(getString(R.string.call_car_discount_title));
                discountTitleText.setTextColor(getResources().getColor(R.color.light_blue));
                discountPendingLayout.setVisibility(View.VISIBLE);
                loadDiscountBalance();
            }
        }
    }

    /**
     * Maps the method code to the picker tab: signing to third, discount to second, reimburse to
     * fourth, anything else to first.
     */
    public final void resolvePayTabPosition(){
        switch (payMethodItem.getCode()){
            case "signing":
                payTabPosition = PaySelectActivity.TAB_THIRD;
                break;
            case "discount":
                payTabPosition = PaySelectActivity.TAB_SECOND;
                break;
            case "reimburse":
                payTabPosition = PaySelectActivity.TAB_FOURTH;
                break;
            default:
                payTabPosition = PaySelectActivity.TAB_FIRST;
        }
    }

    /**
     * Only support indexes 4 and 7 map to a method code; the first list item with that code is
     * chosen, and any other index leaves payMethodItem as it was.
     */
    public final void readPayIndexFromIntent() {
        supportIndex = getIntent().getIntExtra("paySupportIndex", 0);
        if (app.payMethod == null || app.payMethod.mMPayMethodItem == null || app.payMethod.mMPayMethodItem.size() <= 0)
            return;
        switch (supportIndex) {
            case 4:
                payMethodKind = "signing";
                break;
            case 7:
                payMethodKind = "discount";
                break;
        }
        if (payMethodKind == null)
            return;
        for (MPayMethodItem item: app.payMethod.mMPayMethodItem) {
            if (payMethodKind.equals(item.getCode())) {
                payMethodItem = item;
                break;
            }
        }
    }

    /**
     * The waiting dialog is skipped once the activity is finishing or destroyed;
     * signingListCallback dismisses it. An empty pay type is used for signing, "4" for
     * reimbursement.
     */
    public final void loadSigningList(String payType) {
        if (!isDestroyed() && !this.isFinishing())
            DialogUtils.showWaiting(this);
        PaymentQueryTask task = new PaymentQueryTask(app, signingListCallback);
        PaymentQueryTask.PaymentQueryParams params
                = task.new PaymentQueryParams(payType, "");
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), params);
    }

    /**
     * Rewrites a cached work as paid with method 0 in both local stores: WorkTracker receives the
     * updated pay state, and the history gets code 0 with a fixed label. A work not found in the
     * cache is left unchanged.
     */
    public final void recordPaidInCash(String pendingWorkId) {
        Work reimburseWork = app.getWorkCache().get(pendingWorkId);
        if (reimburseWork != null){
            reimburseWork.getPayState().setPayMethod(0, "");
            WorkTracker tracker = new WorkTracker(this);
            tracker.open();
            tracker.updatePayMethod(reimburseWork.getWorkId(),
                    reimburseWork.getPayState().getPaymethod(),
                    reimburseWork.getPayState().getPaymethodV2(),
                    reimburseWork.getPayState().getEncodeCardNo(),
                    reimburseWork.getPayState().isBonus());
            tracker.close();

            HistoryDao historyDao = new HistoryDao(this);
            historyDao.open();
            historyDao.updatePayment(reimburseWork.getWorkId(), 0, "現金");
            historyDao.close();
        }

    }

    /**
     * Dimming to 30% opacity marks a step as inactive, and setClickable blocks its button.
     * Enabling or disabling step 2 always applies the same to step 3, while setStep3Enabled can
     * change step 3 alone.
     */
    public final void setStep2Enabled(boolean enabled) {
        if (enabled) {
            step2Layout.setAlpha(1f);
            callCsButton.setClickable(true);
        } else {
            step2Layout.setAlpha(0.3f);
            callCsButton.setClickable(false);
        }
        setStep3Enabled(enabled);
    }

    public final void setStep3Enabled(boolean enabled) {
        if (enabled) {
            step3Layout.setAlpha(1f);
            payFareButton.setClickable(true);
        } else {
            step3Layout.setAlpha(0.3f);
            payFareButton.setClickable(false);
        }
    }

    /**
     * Shown when signing mode "3" has no card. The second button opens the signing editor as
     * request 2 with the same extras the signing panel sends.
     */
    public final void showEsigningNotSelected() {
        DialogUtils.showGravityDialog(PayMpayDriverRefused.this,
                getString(R.string.note),
                getString(R.string.esigning_creditpay_not_selected),
                -1,
                getString(R.string.iknow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.esigning_creditpay_selected_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PayMpayDriverRefused.this, EditSigning.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("signing", signing);
                        bundle.putSerializable("nego", nego);
                        bundle.putInt("carpool_mode", 0);
                        intent.putExtras(bundle);
                        PayMpayDriverRefused.this.startActivityForResult(intent, 2);
                    }
                });
    }
    public ResultCallback<String[]> resultCallback = new ResultCallback<String[]>() {
        @Override
        public void onResult(String[] result) {
            // A null result means no response arrived, and a single element holds a server
            // message; both show a dialog, drop the mask and leave app.callState unchanged.
            if (result == null) {
                DialogUtils.showSecondButtonDialog(PayMpayDriverRefused.this, getString(R.string.note),
                        getString(R.string.no_resp), getString(R.string.ok), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, false, null, -1);
                maskLayout.setVisibility(View.GONE);
                return;
            } else if (result.length == 1) {
                DialogUtils.showSecondButtonDialog(PayMpayDriverRefused.this, getString(R.string.note),
                        result[0], getString(R.string.ok), null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, false, null, -1);
                maskLayout.setVisibility(View.GONE);
                return;
            }
            // The first element is the transaction number; mid is updated only when exactly two
            // elements arrive.
            app.callState.setTransNo(result[0]);
            if (result.length == 2)
                app.callState.setMid(result[1]);
            // Without a known amount the fare is polled: pollState 1 marks the 30-second window
            // in which a failed quote is retried every second by fetchFareQuote. With an amount,
            // the confirm page opens at once.
            if (!hasPresetAmount) {
                maskLayout.setVisibility(View.VISIBLE);
                pollState = 1;
                // A 30-second window with one-second ticks. Each tick reasserts 1, and onFinish
                // sets 0, so any quote failure after that shows the failure dialog.
                countDownTimer = new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        pollState = 1;
                    }
                    @Override
                    public void onFinish() {
                        pollState = 0;
                    }
                };
                countDownTimer.start();

                // The first quote is requested immediately rather than waiting for the first tick.
                fetchFareQuote();
                return;
            }
            // With a preset amount no quote is needed, and the confirm page opens as request 4.
            Intent intent = new Intent(PayMpayDriverRefused.this, PayMpayConfirmV2.class);
            Bundle bundle = new Bundle();
            if (workId != null && workId.length() > 0)
                bundle.putString("workId", workId);
            intent.putExtras(bundle);
            PayMpayDriverRefused.this.startActivityForResult(intent, 4);
            maskLayout.setVisibility(View.GONE);
        }
    };

    /**
     * A single-button dialog used by the pay button's validation messages.
     */
    public final void showMessageDialog(String message) {
        DialogUtils.showGravityDialog(PayMpayDriverRefused.this,
                getString(R.string.note),
                message,
                -1,
                getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public final ResultCallback<ArrayList<PaySigningBean>> signingListCallback
            = new ResultCallback<ArrayList<PaySigningBean>>() {
        @Override
        public void onResult(ArrayList<PaySigningBean> result) {
            // Progress is dismissed first, whatever the method, because loadSigningList shows it.
            DialogUtils.dismissProgress();
            // For "signing" only a non-empty result is stored; an empty or null result leaves
            // hasSigningOptions false, and the text keeps its current value.
            if (result != null && result.size() > 0
                    && payMethodItem.getCode().equals("signing")) {
                hasSigningOptions = true;
                signingList = result;
                showSigningInfo();
            }
            // For reimbursement the first entry becomes the reimburse signing, and an empty result
            // keeps the previous one. The panel is refreshed either way, so a missing signing
            // shows the "none" text and loads the web address.
            if (payMethodItem.getCode().equals("reimburse")) {
                if (result != null && result.size() > 0) {
                    reimburseSigning = result.get(0);
                }
                showSigningInfo();
            }
        }
    };

    /**
     * A positive point balance unlocks both steps; zero or less locks them. A null result, or a
     * method changed since the request, leaves the steps as they are.
     */
    public final ResultCallback<MPointBalance> balanceCallback
            = new ResultCallback<MPointBalance>() {
        @Override
        public void onResult(MPointBalance result) {
            DialogUtils.dismissProgress();
            if (result != null && payMethodItem.getCode().equals("mpoint")) {
                balanceLayout.setVisibility(View.VISIBLE);
                balanceText.setText(getString(R.string.mpoint_balance_note).replace("@balance", String.valueOf(result.getBalance())));

                if (result.getBalance() > 0) {
                    setStep2Enabled(true);
                    setStep3Enabled(true);
                } else {
                    setStep2Enabled(false);
                    setStep3Enabled(false);
                }
            }
        }
    };

    public final ResultCallback<String> reimburseCallback
            = new ResultCallback<String>() {
        @Override
        public void onResult(String result) {
            DialogUtils.dismissProgress();
            if (result != null && result.length() > 0
                    && payMethodItem.getCode().equals("reimburse")) {
                // The address is stored only when no ordinary signing is held.
                if (signing == null)
                    app.getAppStrings().setReimburseUrl(result);
            }
        }
    };

    /**
     * Shows the discount balance and pending points; only a balance above zero unlocks both steps.
     * A null result changes nothing.
     */
    public ResultCallback<PrePayBalanceP2> prePayBalanceCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 ppeBalance) {

            if (ppeBalance != null) {
                discountBalanceText.setText(getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(ppeBalance.getBalance())));
                discountPendingText.setText(getString(R.string.discount_unimplemented_point_msg).replace("@point",String.valueOf(ppeBalance.getPendingBalance())));
                if (ppeBalance.getBalance()>0) {
                    setStep2Enabled(true);
                    setStep3Enabled(true);
                } else {
                    setStep2Enabled(false);
                    setStep3Enabled(false);
                }
            }
        }
    };
    /**
     * A non-null ticket balance behaves like the discount balance, without the pending row. A null
     * result drops ticket mode: the title reverts, the plain balance is requested and the selected
     * ticket id is cleared.
     */
    public ResultCallback<PrePayBalanceP2> discountTicketCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 ppeBalance) {
                if (ppeBalance != null) {
                    discountBalanceText.setText(getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(ppeBalance.getBalance())));
                    if (ppeBalance.getBalance()>0) {
                        setStep2Enabled(true);
                        setStep3Enabled(true);
                    } else {
                        setStep2Enabled(false);
                        setStep3Enabled(false);
                    }
                }
                else {
                    discountTitleText.setText(getString(R.string.call_car_discount_title));
                    discountTitleText.setTextColor(getResources().getColor(R.color.light_blue));
                    loadDiscountBalance();
                    app.setSelectedTicketId("");
                }
        }
    };

    /**
     * The order matters: views are bound first, then listeners are attached, then init sets state
     * and disables the steps, because setOnClickListener would make the buttons clickable again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mpay_driver_refused);
        bindViews();
        bindClickListeners();
        init();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops fare polling while the screen is paused: pollState returns to 0 and a running
        // quote is cancelled.
        pollState = 0;
        if (fareTask != null && fareTask.getStatus() == AsyncTask.Status.RUNNING) {
            fareTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listeners and callbacks read app.callState throughout, so the screen closes when it
        // is gone.
        if (app.callState == null) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picked index is saved and paySupportIndex is removed, so applyPayMethod now
                // uses the saved index instead of the launch intent.
                busPrefs.edit().putInt("MPayIndex", data.getIntExtra("paymethod", 0)).apply();
                getIntent().removeExtra("paySupportIndex");
                if (data.hasExtra("selectedTicketId")) {
                    app.setSelectedTicketId(data.getStringExtra("selectedTicketId"));
                }
                applyPayMethod();
                updatePayStatus();
                // A card picked for reimbursement is applied after applyPayMethod; the steps
                // unlock only if a reimburse signing is already held.
                if (payMethodItem.getCode().equals("reimburse")
                        && data.hasExtra("selectReimbursedCard")) {
                    reimburseCard = (PayCardBean) data.getSerializableExtra("selectReimbursedCard");
                    if (reimburseSigning != null)
                        setStep2Enabled(true);
                }
            }
        } else if (requestCode == 2) {
            // Both extras are required. The company id is saved so the next auto-pick in
            // showSigningInfo prefers the same company.
            if (resultCode == RESULT_OK && data.hasExtra("signing") && data.hasExtra("nego")) {
                signing = (PaySigningBean) data.getSerializableExtra("signing");
                nego = (PpeNegoMsgBean) data.getSerializableExtra("nego");
                bankPrefs.edit().putString("signing_company_id", signing.getCompanyId()).apply();
                applyPayMethod();
                updatePayStatus();
            }
        } else if(requestCode == 3){
            // Refreshes the discount panel from the current ticket id: ticket mode with a teal
            // title when one is set, otherwise the plain balance.
            if(app.getSelectedTicketId().length() > 0) {
                discountLayout.setVisibility(View.VISIBLE);
                discountTitleText.setText(getString(R.string.call_car_discount_ticket_title));
                discountTitleText.setTextColor(getResources().getColor(R.color.teal));
                loadDiscountTicket();
            }
            else {
                discountTitleText.setText(getString(R.string.call_car_discount_title));
                discountTitleText.setTextColor(getResources().getColor(R.color.light_blue));
                loadDiscountBalance();
            }
        } else if (requestCode == 4) {
            // A completed confirmation is passed on to this screen's caller, and the screen
            // closes.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 5) {
            if (payMethodItem.getCode().equals("reimburse")) {
                // With no reimburse signing yet, the list is reloaded whatever the result code, so
                // a signing the user has just created is picked up.
                if (reimburseSigning == null) {
                    loadSigningList("4");
                } else {
                    // An edited signing replaces the current one only when the editor returns
                    // RESULT_OK with a non-null signing.
                    if (resultCode == RESULT_OK) {
                        PaySigningBean editedSigning = (PaySigningBean) data.getSerializableExtra("signing");
                        if (editedSigning != null)
                            reimburseSigning = editedSigning;
                    }
                }
            }
        }
    }
}
