/*
 * Confirms and pays for a top-up whose kind is set by the mode extra ("0", "2" or "5"). init reads
 * the price, mode and sale item from the launching intent, picks a pay method, card or signing,
 * fills the shared app.callState session and at once asks the server for a transaction number
 * through PayTask. The pay button then fetches an ecid and hands the payment to a card,
 * third-party or Google Pay task, or for signing methods submits the work directly. Before an
 * ecid-based payment is handed off, the transaction number is saved in the PickTeam preferences
 * and transInProgress is set, so onResume polls the result with pollTimer through queryPayResult.
 * showPaySuccess and showPayFailure report the outcome, clear the saved transaction state, and
 * success also records the payment in local history and the work cache.
 */
package com.obtetec.GetTaxi.mPoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.TransactionInfo;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.Signing.EditSigning;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.PartnerSalesItem;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.pay.PayMpayDriverRefused;
import com.obtetec.GetTaxi.pay.PayNewEZPay;
import com.obtetec.GetTaxi.pay.select.PaySelectActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.PayMethodView;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import tech.velreto.tpdirect.api.TPDCard;
import tech.velreto.tpdirect.api.TPDServerType;
import tech.velreto.tpdirect.api.b_2;

import unnamed.GooglePayTask;
import unnamed.AuthResultCallback;
import unnamed.BaseActivity;
import unnamed.CardPaymentTask;
import unnamed.DialogUtils;
import unnamed.ErrorLogger;
import unnamed.EzPayCreateOrderTask;
import unnamed.EzPayQueryTask;
import unnamed.HistoryDao;
import unnamed.LinePayTask;
import unnamed.PayCardStore;
import unnamed.PayMethod2;
import unnamed.CarInfoTask;
import unnamed.PayTask;
import unnamed.PaymentQueryTask;
import unnamed.PaymentResult;
import unnamed.PaymentSession;
import unnamed.MerchantReferenceInfo;
import unnamed.BankQrcodeTask;
import unnamed.ResultCallback;
import unnamed.StringCallback;
import unnamed.SubmitWorkTask;
import unnamed.TaxiUtils;
import unnamed.TapPayCardConfig;
import unnamed.TapPayInitializer;
import unnamed.UserInfoTask;
import unnamed.EcidTask;
import unnamed.WorkTracker;

/**
 * Screen state lives in public fields shared by the click handlers and the callbacks below.
 * onActivityResult handles these request codes: 1 for PaySelectActivity, 2 for EditSigning, 11 for
 * the web payment page opened through MWebView, and 1000 for the Google Pay flow.
 */
public class ActivityPointAddConfirm extends BaseActivity {

    /**
     * Handed to the b_2 object in setupTappayGooglePay together with authMethods.
     */
    public TPDCard.CardType[] supportedCardTypes = {
            TPDCard.CardType.Visa,
            TPDCard.CardType.MasterCard,
            TPDCard.CardType.JCB,
            TPDCard.CardType.AmericanExpress
    };

    public TPDCard.AuthMethod[] authMethods = {
            TPDCard.AuthMethod.PanOnly,
            TPDCard.AuthMethod.Cryptogram3DS
    };

    /**
     * Set by saveTransProcess just before a payment is handed off, and cleared by showPayFailure,
     * showPaySuccess and showBindingExpired. While it is true, onResume restarts polling and a
     * Google Pay result that reaches onActivityResult is dropped.
     */
    public boolean transInProgress = false;
    /**
     * True only while pollTimer runs. queryPayResult reads it to decide whether an unknown status
     * waits for the next tick or fails at once.
     */
    public boolean timerRunning = false;
    /**
     * Blocks repeated Google Pay taps until onActivityResult receives request code 1000.
     */
    public boolean googlePayBusy = false;
    /**
     * Price string from the launching intent. It becomes the session amount in
     * invokeRefreshPriceView and the amt extra for the EZ Pay binding screen.
     */
    public String price;
    /**
     * Mode extra. "0", "2" and "5" choose the title, the wallet text and which trip-state mvpn is
     * used. "0" is sent to PayTask as an empty string.
     */
    public String mode;
    public String pid;
    /**
     * Account mvpn chosen by mode in init. When it stays null or empty, checkMvpnAndExit shows a
     * dialog whose button closes the screen.
     */
    public String mvpnNo;
    /**
     * Prime received from Google Pay in onPaymentDataReceived. payCallback later sends it as the
     * last GooglePayTask argument.
     */
    public String googlePayPrime;
    /**
     * Stays empty unless mode is "2" or "5", which read the company_id extra.
     */
    public String companyId = "";
    public MtaxiButton backButton;
    public TextView titleText;
    /**
     * BusSetting holds MPayIndex and, after the signing editor returns, signing_company_id.
     */
    public SharedPreferences busSettingPrefs;
    /**
     * BankSetting holds the selected card id under "id". It is also where signingListCallback and
     * updateSigningText read signing_company_id.
     */
    public SharedPreferences bankSettingPrefs;
    /**
     * PickTeam holds the transProcess marker and a JSON snapshot of the session keyed by
     * transaction number.
     */
    public SharedPreferences pickTeamPrefs;
    public PayMethodView payMethodView;
    public TextView walletText;
    public TextView priceText;
    public TextView signingText;
    public LinearLayout bonusView;
    public LinearLayout signingView;
    /**
     * Starts as an unshown Dialog created in init, so showPayFailure and showPaySuccess can call
     * isShowing before any result dialog has replaced it.
     */
    public Dialog dialog;
    public ImageButton googlePayButton;
    /**
     * Pay methods offered on the selection screen. init replaces this list with its filtered list,
     * and filterCreditMethods can narrow it to credit only.
     */
    public ArrayList<MPayMethodItem> payMethodList = new ArrayList<MPayMethodItem>();
    /**
     * Banks and card prefixes accepted for the sale item. isCardBankAllowed reads it, and it is
     * passed on to PaySelectActivity.
     */
    public ArrayList<PartnerSalesItem.BankAllowed> bankAllowedList;
    public PartnerSalesItem.SaleItems saleItems;
    /**
     * Tab that PaySelectActivity opens on, set from the selected method code in
     * updatePayTabPosition.
     */
    public int payTabPosition;
    public MtaxiButton pointHelpButton;
    /**
     * True when a non-empty price came from the intent. PayTask then receives "no" in that
     * position instead of an empty string.
     */
    public boolean hasPriceSet;
    /**
     * Filled by signingListCallback; null until PaymentQueryTask answers.
     */
    public ArrayList<PaySigningBean> signingList;
    public MPayMethodItem selectedPayMethod;
    /**
     * Card chosen in PayMethodView or by loadSelectedCard. It is copied into the session only for
     * type 1 methods.
     */
    public PayCardBean selectedCard;
    /**
     * selectedSigning and negoMsg travel together to and from EditSigning, and into the session
     * for type 3 methods.
     */
    public PaySigningBean selectedSigning;
    public PpeNegoMsgBean negoMsg;
    public tech.velreto.tpdirect.api.a tappayGooglePay;
    public MtaxiButton payFareButton;

    /**
     * Looks up the views and wires the PayMethodView callbacks. Choosing a credit card there only
     * updates selectedCard, and a signing action redraws the signing text.
     */
    public final void bindViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.title_bar_title);
        pointHelpButton = (MtaxiButton) findViewById(R.id.btn_point_help);
        payFareButton = (MtaxiButton) findViewById(R.id.btn_pay_fare);
        googlePayButton = (ImageButton) findViewById(R.id.btn_google_pay);
        signingView = (LinearLayout) findViewById(R.id.view_signing);
        payMethodView = (PayMethodView) findViewById(R.id.view_paymethod);
        payMethodView.setCreditCardAction(new PayMethodView.CreditCardAction() {
            @Override
            public void onCreditCardSelected(PayCardBean card) {
                selectedCard = card;
            }
        });
        payMethodView.seteSigningAction(new PayMethodView.SigningAction() {
            @Override
            public void onSigningAction() {
                updateSigningText();
            }
        });
        bonusView = (LinearLayout) findViewById(R.id.view_bonus);
        signingView = (LinearLayout) findViewById(R.id.view_signing);
        walletText = (TextView) findViewById(R.id.text_wallet);
        priceText = (TextView) findViewById(R.id.text_price);
        signingText = (TextView) findViewById(R.id.text_signing);
    }

    /**
     * Derives the pay-method code sent to the server, then starts PayTask. Its answer arrives in
     * transResultCallback and sets the transaction number that the pay button needs. The code is
     * "8" for signing (type 3), "androidpay" for a type 1 card of type ANDROIDPAY, the stored card
     * number for a type 1 ThirdPay card, and "credit" otherwise. For example, a type 1 ThirdPay
     * card whose number field holds "linepay" sends "linepay".
     */
    public final void buildPayRequest() {
        String payMethodCode;
        if (app.callState.getPayMethod().getType() == 3) {
            payMethodCode = "8";
        } else if (app.callState.getPayMethod().getType() == 1 && app.callState.getCard() != null && "ANDROIDPAY".equals(app.callState.getCard().getCardType())) {
            payMethodCode = "androidpay";  // Google Pay
        } else if (app.callState.getPayMethod().getType() == 1 && app.callState.getCard() != null && "ThirdPay".equals(app.callState.getCard().getCardType())) {
            payMethodCode = app.callState.getCard().getCardNum();
        } else {
            payMethodCode = "credit";
        }

        // For signing or reimburse methods on the new signing version, a missing signing task
        // defaults to the first task, so the task id sent below is filled whenever tasks exist.
        if (app.callState.getPayMethod().getCode().equals("signing") || app.callState.getPayMethod().getCode().equals("reimburse")) {
            if (app.callState.getSigning().isNewVersion() && app.callState.getSigning().getSigningTask() == null && app.callState.getSigning().getTasks() != null && app.callState.getSigning().getTasks().size() > 0) {
                app.callState.getSigning().setSigningTask(app.callState.getSigning().getTask(0));
            }
        }

        // Each call runs on a new single-thread executor. The waiting dialog shown next is
        // dismissed in transResultCallback.
        PayTask payTask = new PayTask(app, transResultCallback);
        DialogUtils.showWaitingWithMessage(ActivityPointAddConfirm.this, getString(R.string.mpay_confirm_transact));
        // Positional parameters. Without a coupon, the coupon fields fall back to empty strings
        // and the coupon flag to "N". Sale-item fields are empty without a sale item. The signing
        // task and company are sent only for type 3, and the ticket id only for the discount code
        // with a selected ticket.
        payTask.executeOnExecutor(Executors.newSingleThreadExecutor(), payTask.new PayParams(
                app.callState.getWorkId(),
                app.callState.getAccountMvpn(),
                String.valueOf(app.callState.getPayMethod().getType()),
                payMethodCode,
                app.callState.getCoupon() != null ? app.callState.getCoupon().getActId() : "",
                app.callState.getCoupon() != null ? app.callState.getCoupon().getCoupon() : "",
                app.callState.isUseBonus() ? "1" : "0",
                app.callState.getCoupon() != null ? "Y" : "N",
                app.callState.getTransNo(),
                hasPriceSet ? "no" : "",
                app.callState.getSigning() != null ? app.callState.getSigning().getSigningNo() : "",
                companyId,
                null,
                mode.equals("0") ? "" : mode,
                getString(R.string.mpoint_add_point),
                "",
                "",
                saleItems != null ? saleItems.getMktTag() : "",
                saleItems != null ? String.valueOf(saleItems.getPoints()) : "",
                saleItems != null ? String.valueOf(saleItems.getAmount()) : "",
                saleItems != null ? saleItems.getExpireDate() : "",
                saleItems != null ? saleItems.getMktActionId() : "",
                pid != null ? pid : "",
                app.callState.getPayMethod().getType() == 3 && app.callState.getSigning() != null && app.callState.getSigning().getSigningTask() != null ?
                        String.valueOf(app.callState.getSigning().getSigningTask().getTaskId()) :
                        "",
                app.callState.getPayMethod().getType() == 3 && app.callState.getSigning() != null ? app.callState.getSigning().getCompanyId() : "",
                "discount".equals(app.callState.getPayMethod().getCode()) && app.getSelectedTicketId().length() > 0 ? app.getSelectedTicketId() : ""));
    }

    /**
     * Initializes the TapPay SDK against the production server with the app id and key from
     * resources. It then builds the client stored in tappayGooglePay from a b_2 object given the
     * supported card types, auth methods and fare title, plus a config that requires no phone
     * number, shipping address or email. refreshPayViews calls this only when the session card is
     * the ThirdPay androidpay entry, and calls it again on each such refresh.
     */
    public final void setupTappayGooglePay() {
        TapPayInitializer.initialize(this, Integer.valueOf(getString(R.string.tappay_app_id)), getString(R.string.tappay_app_key), TPDServerType.Production);

        b_2 supportedTPDMerchant = new b_2();
        supportedTPDMerchant.f(supportedCardTypes);
        supportedTPDMerchant.e(authMethods);
        supportedTPDMerchant.d(getString(R.string.mpay_confirm_fare_title));

        TapPayCardConfig tapPayCardConfig = new TapPayCardConfig();
        tapPayCardConfig.setPhoneNumberRequired(false);
        tapPayCardConfig.setShippingAddressRequired(false);
        tapPayCardConfig.setEmailRequired(false);

        tappayGooglePay = new tech.velreto.tpdirect.api.a(this, supportedTPDMerchant, tapPayCardConfig);

        // The readiness result is ignored and does not change the UI.
        tappayGooglePay.j(new AuthResultCallback() {
            @Override
            public void onResult(boolean ready, String message) {
            }
        });
    }

    /**
     * Reloads every method the app knows and keeps only those with code "credit". Removal walks a
     * snapshot copy, so indexes in the loop do not shift as the list shrinks. Because it re-adds
     * everything from app.payMethod, the type 3, type 6 and mpoint exclusions made in init give
     * way to this credit-only filter. Does nothing while app.callState is null.
     */
    public final void filterCreditMethods() {
        if (app.callState != null) {
            payMethodList.clear();
            payMethodList.addAll(app.payMethod.mMPayMethodItem);
            ArrayList<MPayMethodItem> snapshot = new ArrayList<MPayMethodItem>(payMethodList);
            for (int i = 0; i < snapshot.size(); i++) {
                if (!(snapshot.get(i)).getCode().equals("credit")) {
                    payMethodList.remove(snapshot.get(i));
                }
            }
        }
    }

    /**
     * Accepts a card when an allowed entry has the card's type, a non-null pin list, and a pin
     * whose decimal text equals the first six characters of the card number; for example, pin
     * 123456 accepts a number starting 123456. The first match stops both loops and true is
     * returned. Otherwise a notice is shown, naming the bank of the last same-type entry checked,
     * and false is returned so the pay button stops. Expects bankAllowedList to be non-null and
     * the card number to have at least six characters.
     */
    public final boolean isCardBankAllowed(PayCardBean card) {
        boolean passed = false;
        String bank = "";
        for (PartnerSalesItem.BankAllowed item : bankAllowedList) {
            // check card type by card pin
            if (item.getCardPin() != null && item.getType().equals(card.getCardType())) {
                bank = item.getBankName();
                for (Integer pin : item.getCardPin()) {
                    if (String.valueOf(pin.intValue()).equals(card.getCardNum().substring(0, 6))) {
                        passed = true;
                        break;
                    }
                }
            }

            if (passed) {
                break;
            }
        }

        if (!passed) {
            DialogUtils.showGravityDialog(
                    ActivityPointAddConfirm.this,
                    getString(R.string.note),
                    getString(R.string.point_partner_valid_card_msg).replace("@bankname", bank),
                    -1,
                    getString(R.string.iknow),
                    (dialog, which) -> {
                        dialog.dismiss();
                    }
            );

            return false;
        }

        return true;
    }

    /**
     * Stores {"mTmpMpayBean": session text} under the transaction number as key; clearTransProcess
     * removes the same key. A JSON failure is logged and nothing is stored.
     */
    public final void saveTempPayBean(String mTransNo) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("mTmpMpayBean", app.callState.toString());
            pickTeamPrefs.edit().putString(mTransNo, jObj.toString()).apply();
        } catch (Exception exp) {
            ErrorLogger.log(exp);
        }
    }

    /**
     * Makes the last card returned the default and saves its id under "id" in BankSetting. With a
     * bank check, cards come from the credit-lock filter, and an empty result clears both the
     * saved id and selectedCard. Without a bank check, an empty result leaves selectedCard as it
     * was, and that branch also closes the store and redraws PayMethodView with selectedPayMethod.
     * init calls this only when saleItems is non-null.
     */
    public final void loadSelectedCard() {
        PayCardStore cardStore = new PayCardStore(this);
        cardStore.open();
        ArrayList<PayCardBean> cards;
        if (saleItems.isCheckBankAllow()) {
            cards = cardStore.listCardsByFilter(PayMethod.createCreditCard().getCreditLock(), 0);

            if (cards.size() == 0) {
                bankSettingPrefs.edit().putString("id", "").apply();
                selectedCard = null;
            } else {
                bankSettingPrefs.edit().putString("id", (cards.get(cards.size() - 1)).getId()).apply();
                selectedCard = cards.get(cards.size() - 1);
            }
        } else {
            cards = cardStore.listCardsExcludingType("");
            if (cards.size() > 0) {
                bankSettingPrefs.edit().putString("id", (cards.get(cards.size() - 1)).getId()).apply();
                selectedCard = cards.get(cards.size() - 1);
            }

            cardStore.close();
            payMethodView.showMPayMethodItem(selectedPayMethod, app);
        }
    }

    /**
     * Wires the buttons. Each handler reads the shared session in app.callState, which init fills
     * before the user can tap.
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityPointAddConfirm.this.finish();
            }
        });

        payMethodView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens PaySelectActivity with request code 1. onActivityResult stores the index
                // it returns as MPayIndex.
                Intent intent = new Intent(ActivityPointAddConfirm.this, PaySelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("mpaymethod", payMethodList);
                bundle.putInt("selected_paymethod", busSettingPrefs.getInt("MPayIndex", -1));
                bundle.putInt("selectedPayTabPosition", payTabPosition);
                // GLuck is always locked from this screen. A bank-checked sale item also locks the
                // third-party, other and signing tabs, and passes the allowed banks when there are
                // any.
                bundle.putBoolean("isLockGLuck", true);

                if (saleItems != null && saleItems.isCheckBankAllow()) {
                    bundle.putBoolean("isLockThirdPay", true);
                    bundle.putBoolean("isLockOther", true);
                    bundle.putBoolean("isLockSigning", true);

                    if (bankAllowedList != null && bankAllowedList.size() > 0) {
                        bundle.putSerializable("bankAllowedList", bankAllowedList);
                    }
                }

                // Preselects the current card only for type 1 methods.
                if (selectedPayMethod.getType() == 1 && selectedCard != null) {
                    bundle.putString("selected_card_id", selectedCard.getId());
                }

                intent.putExtras(bundle);
                ActivityPointAddConfirm.this.startActivityForResult(intent, 1);
            }
        });

        payFareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A transaction number exists only after PayTask has answered. Without one, this
                // tap just requests it again through buildPayRequest, and a later tap is needed to
                // pay.
                if (app.callState.getTransNo() != null) {
                    // With a bank-checked sale item, a credit method with no card chosen stops
                    // without a message. Otherwise the card must pass isCardBankAllowed, which
                    // shows its own notice when it refuses.
                    if (saleItems != null && saleItems.isCheckBankAllow() && bankAllowedList != null && bankAllowedList.size() > 0) {
                        if (app.callState.getPayMethod().getCode().equals("credit") && selectedCard == null) {
                            return;
                        } else {
                            if (!isCardBankAllowed(selectedCard)) {
                                return;
                            }
                        }
                    }

                    DialogUtils.showWaitingWithMessage(ActivityPointAddConfirm.this, getString(R.string.mpay_confirm_transact));
                    // Non-signing methods fetch the trade ecid first, and payCallback continues
                    // the payment. Signing methods (type 3) submit the work directly and then
                    // query the result.
                    if (app.callState.getPayMethod().getType() != 3) {
                        new EcidTask(app, payCallback).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getTransNo());
                    } else {
                        // Department and project go into SubmitWorkTask. With a coupon, its code
                        // and the signing condition are sent with fixed flag "Y". Without one, the
                        // flag is "N" and those two fields are empty.
                        String departmentCode = app.callState.getSigning().getDepartment();
                        String project = app.callState.getSigning().getProjectId();
                        String fixed = app.callState.getCoupon() == null ? "N" : "Y";
                        String apply = app.callState.getCoupon() == null ? "" : app.callState.getCoupon().getCoupon();
                        String condFlag = app.callState.getCoupon() == null ? "" : app.callState.getSigning().getCond();

                        // The response must be JSON with work_id, which replaces the session work
                        // id before a single result query. A parse error or missing key is logged
                        // and shown as a transaction failure. The "8" among the arguments matches
                        // the type 3 code in buildPayRequest.
                        new SubmitWorkTask(app, new StringCallback() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String workId = json.getString("work_id");
                                    app.callState.setWorkId(workId);
                                    queryPayResult();
                                } catch (Exception exp) {
                                    ErrorLogger.log(exp);
                                    showPayFailure(getString(R.string.mpay_confirm_transact_fail_msg));
                                }
                            }
                        }).executeOnExecutor(
                                Executors.newSingleThreadExecutor(),
                                "",
                                app.callState.getSigning().getSigningNo(),
                                "",
                                "",
                                "",
                                "0",
                                app.callState.getWorkId(),
                                app.callState.getAccountMvpn(),
                                app.callState.getAmount(),
                                "0",
                                "0",
                                "0",
                                "8",
                                departmentCode,
                                project,
                                fixed,
                                apply,
                                condFlag,
                                app.callState.getTransNo(),
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                app.callState.getSigning().getReason(),
                                app.callState.getSigning().getMemo(),
                                app.callState.getSigning().getMode(),
                                app.callState.getSigning().getCompanyId())
                        ;
                    }
                } else {
                    buildPayRequest();
                }
            }
        });

        // googlePayBusy is cleared in onActivityResult for request code 1000, the same number
        // passed with the transaction info below.
        googlePayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (googlePayBusy) {
                    return;
                }
                googlePayBusy = true;

                DialogUtils.showWaitingWithMessage(ActivityPointAddConfirm.this, getString(R.string.mpay_confirm_transact));
                // Total price status 3 is the Wallet constant for a final price. The session
                // amount string is used as the total, in TWD.
                TransactionInfo transactionInfo = TransactionInfo
                        .newBuilder()
                        .setTotalPriceStatus(3)
                        .setTotalPrice(app.callState.getAmount())
                        .setCurrencyCode("TWD")
                        .build();

                tappayGooglePay.k(transactionInfo, 1000);
            }
        });

        // Opens EditSigning with request code 2, passing the current signing and negotiation.
        // carpool_mode is always 0 from here.
        signingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent innerIntent = new Intent(ActivityPointAddConfirm.this, EditSigning.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("signing", selectedSigning);
                bundle.putSerializable("nego", negoMsg);
                bundle.putInt("carpool_mode", 0);
                innerIntent.putExtras(bundle);
                startActivityForResult(innerIntent, 2);
            }
        });

        // Help dialog with two choices: dismiss it, or open PayMpayDriverRefused while this screen
        // stays open.
        pointHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showGravityDialog(
                        ActivityPointAddConfirm.this,
                        getString(R.string.mpay_confirm_cs_help_title),
                        getString(R.string.mpay_confirm_cs_help_msg),
                        -1,
                        getString(R.string.understand),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.mpay_customer_service_refused_title_bar_title),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ActivityPointAddConfirm.this, PayMpayDriverRefused.class);
                                startActivity(intent);
                            }
                        });
            }
        });
    }

    /**
     * Receives the signing list from the PaymentQueryTask started in init, and picks a signing
     * only when none is chosen yet. A signing is eligible when its quotas are null or
     * quotas.get(-1) is non-null, and it is in ride time and not expired. Any exception in this
     * choice is dropped.
     */
    public ResultCallback signingListCallback = new ResultCallback() {
        @Override
        public void onResult(Object object) {
            signingList =  (ArrayList<PaySigningBean>) object;
            try {
                if (signingList != null) {
                    if (signingList.size() > 0) {
                        if (selectedSigning == null) {
                            String savedCompanyId = bankSettingPrefs.getString("signing_company_id", "");

                            for (PaySigningBean signing : signingList) {
                                if (signing.getQuotas() == null || (signing.getQuotas() != null && signing.getQuotas().get(-1) != null)) {
                                    if (signing.isRideTime() && !signing.isExpired()) {
                                        // A company match with signing_company_id stops the
                                        // search. Before that, the first eligible signing of a
                                        // mode other than "4" and "5" is kept. Example: eligible A
                                        // (mode 1, company X) then B (mode 2, company Y), saved Y:
                                        // A is taken first, then B replaces it and the loop ends.
                                        if (savedCompanyId.equals(signing.getCompanyId())) {
                                            selectedSigning = signing;
                                            negoMsg = null;
                                            break;
                                        }

                                        // 類別 5、4 的簽單不作為預設
                                        if (selectedSigning == null && !(signing.getMode().equals("5") || signing.getMode().equals("4"))) {
                                            selectedSigning = signing;
                                            negoMsg = null;
                                        }
                                    }
                                }
                            }

                            // A chosen signing leads to refreshPayMethod. If none is eligible the
                            // default hint text is shown, while an empty list shows the no-signing
                            // text.
                            if (selectedSigning != null) {
                                refreshPayMethod();
                            } else {
                                signingText.setText(getString(R.string.slide_call_car_esigning_bill_text_default));
                            }
                        }
                    } else {
                        signingText.setText(getString(R.string.call_car_esigning_none));
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Selects the method at the saved MPayIndex when it is not 1 and is below the list size, and
     * index 0 otherwise. For example, with four methods a saved 2 selects index 2, while a saved 1
     * or 7 selects index 0. It then hides the bonus and signing views, redraws PayMethodView and
     * updates payTabPosition. Any exception, such as from an empty list, is swallowed and leaves
     * selectedPayMethod as it was.
     */
    public final void refreshPayMethod() {
        try {
            selectedPayMethod = payMethodList.get(busSettingPrefs.getInt("MPayIndex", 0) != 1 ?
                    busSettingPrefs.getInt("MPayIndex", 0) < payMethodList.size() ?
                            busSettingPrefs.getInt("MPayIndex", 0) : 0 : 0);

            bonusView.setVisibility(View.GONE);
            signingView.setVisibility(View.GONE);
            payMethodView.showMPayMethodItem(selectedPayMethod, app);
            updatePayTabPosition();
        } catch (Exception exp) {

        }
    }

    /**
     * Maps the method code to a PaySelectActivity tab: discount to the second, signing to the
     * third, reimburse to the fourth, anything else to the first. A null method or code throws,
     * which refreshPayMethod catches.
     */
    public final void updatePayTabPosition() {
        switch (selectedPayMethod.getCode()) {
            case "discount":
                payTabPosition = PaySelectActivity.TAB_SECOND;
                break;
            case "signing":
                payTabPosition = PaySelectActivity.TAB_THIRD;
                break;
            case "reimburse":
                payTabPosition = PaySelectActivity.TAB_FOURTH;
                break;
            default:
                payTabPosition = PaySelectActivity.TAB_FIRST;
                break;
        }
    }

    /**
     * Sets the mode-specific wallet text only when the account mvpn is non-empty; any other mode
     * leaves the text unchanged. It then shows the session amount in the price text and the
     * session pay method. Any exception, including a null session, is logged and closes the
     * screen.
     */
    public final void refreshPriceView() {
        try {
            if ((app.callState.getAccountMvpn()).length() > 0) {
                switch (mode) {
                    case "0":
                        walletText.setText(getString(R.string.point_add_mpoint));
                        break;
                    case "2":
                        walletText.setText(getString(R.string.prepay_signing_add_mvpn));
                        break;
                    case "5":
                        walletText.setText(getString(R.string.discount_add_mvpn));
                        break;
                }
            }

            priceText.setText(getString(R.string.mpay_confirm_pay_info_price_msg).replace("@price", app.callState.getAmount()));
            payMethodView.showMPayMethodItem(app.callState.getPayMethod(), app);
        } catch (Exception exp) {
            ErrorLogger.log(exp);
            finish();
        }
    }

    /**
     * Builds the signing summary. Outside ride time it shows the department and the ride-time
     * message. In ride time it joins department, reason, memo and project, then the last three
     * characters of the signing number, then in brackets either the negotiated off address and
     * price or the meter text. For example, signing number "S001234" shows "234". The signing
     * number must have at least three characters.
     */
    public final void updateSigningText() {
        signingView.setVisibility(View.VISIBLE);

        if (selectedSigning != null) {
            if (!selectedSigning.isRideTime()) {
                signingText.setText(String.format("%s: %s", selectedSigning.getDepartment(), selectedSigning.getRideTimeMsg()));
            } else {
                signingText.setText(String.format("%s%s%s%s %s(%s)", selectedSigning.getDepartment(), selectedSigning.getReason(), selectedSigning.getMemo(), selectedSigning.getProjectId(), selectedSigning.getSigningNo().substring(selectedSigning.getSigningNo().length() - 3), negoMsg != null ? String.format("%s$%s", negoMsg.getOfAddr(), negoMsg.getPrice()) :getString(R.string.call_car_esigning_bill_text_nego_meter)));
            }
        } else {
            // With no signing chosen, this repeats the choice made in signingListCallback but
            // without the mode "4"/"5" exclusion. On success it calls itself once, and that call
            // takes the branch above.
            if (signingList != null) {
                if (signingList.size() > 0) {
                    String savedCompanyId = bankSettingPrefs.getString("signing_company_id", "");

                    for (PaySigningBean signing : signingList) {
                        if (signing.getQuotas() == null || (signing.getQuotas() != null && signing.getQuotas().get(-1) != null)) {
                            if (signing.isRideTime() && !signing.isExpired()) {
                                if (savedCompanyId.equals(signing.getCompanyId())) {
                                    selectedSigning = signing;
                                    negoMsg = null;
                                    break;
                                }

                                if (selectedSigning == null){
                                    selectedSigning = signing;
                                    negoMsg = null;
                                }
                            }
                        }
                    }

                    if (selectedSigning != null) {
                        updateSigningText();
                    } else {
                        signingText.setText(getString(R.string.slide_call_car_esigning_bill_text_default));
                    }
                } else {
                    signingText.setText(getString(R.string.call_car_esigning_none));
                }
            } else {
                signingText.setText(getString(R.string.slide_call_car_esigning_bill_text_default));
            }
        }
    }

    /**
     * The Google Pay button replaces the pay button only when the session card is ThirdPay with
     * number androidpay.
     */
    public final void refreshPayViews() {
        refreshPriceView();

        if (app.callState.getCard() != null && "ThirdPay".equals(app.callState.getCard().getCardType()) && "androidpay".equals(app.callState.getCard().getCardNum())) {
            setupTappayGooglePay();
            payFareButton.setVisibility(View.GONE);
            googlePayButton.setVisibility(View.VISIBLE);
        } else {
            payFareButton.setVisibility(View.VISIBLE);
            googlePayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the screen's choice into the shared session and starts a new pay request. Type 1
     * carries the selected card and clears bonus, signing and negotiation. Type 3 needs a signing
     * in ride time; otherwise its ride-time message is shown and nothing is sent. Other types
     * leave those session fields as they were. Nothing happens while selectedPayMethod is null.
     */
    public final void invokeRefreshPriceView() {
        if (app.callState == null) {
            app.callState = new PaymentSession();
        }

        if (selectedPayMethod != null) {
            switch (selectedPayMethod.getType()) {
                case 1:
                    app.callState.setCard(selectedCard);
                    app.callState.setUseBonus(false);
                    app.callState.setSigning(null);
                    app.callState.setNegotiation(null);
                    break;
                case 3:
                    if (selectedSigning.isRideTime()) {
                        app.callState.setCard(null);
                        app.callState.setUseBonus(false);
                        app.callState.setSigning(selectedSigning);
                        app.callState.setNegotiation(negoMsg);
                    } else {
                        DialogUtils.showGravityDialog(
                                ActivityPointAddConfirm.this,
                                null,
                                selectedSigning.getRideTimeMsg(),
                                -1
                        );
                        return;
                    }
                    break;
            }

            app.callState.setAmount(price);
            app.callState.setPayMethod(selectedPayMethod);
            app.callState.setMvpn(mvpnNo);
            // Pay type "2" is set for every request from this screen, and mvpnNo serves as both
            // mvpn and account mvpn.
            app.callState.setPayType("2");
            app.callState.setAccountMvpn(mvpnNo);
            // Example: price "300" gives true, and null or an empty price gives false.
            hasPriceSet = !("".equals(price) || price == null);

            buildPayRequest();
        }
    }

    /**
     * Shows the EZ Pay binding success notice once. The mode extra is removed from the app extras
     * before the dialog, so a later call finds nothing.
     */
    public final void checkEzPayBinding() {
        if (app.getExtras() != null && app.getExtras().getString("mode") != null) {
            if (getString(R.string.mpay_ez_pay).equals(app.getExtras().getString("mode"))) {
                app.getExtras().remove("mode");

                DialogUtils.showGravityDialog(
                        ActivityPointAddConfirm.this,
                        getString(R.string.note),
                        getString(R.string.mpay_ez_pay_binding_success),
                        -1,
                        getString(R.string.iknow),
                        (dialog, which) -> {
                            dialog.dismiss();
                        }
                );
            }
        }
    }

    /**
     * Ends the transaction state and offers to rebind EZ Pay. The edit button leads to
     * openEZPayBinding.
     */
    public final void showBindingExpired() {
        transInProgress = false;
        DialogUtils.dismissProgress();

        DialogUtils.showSecondButtonDialog(
                ActivityPointAddConfirm.this,
                getString(R.string.note),
                getString(R.string.mpay_ez_pay_binding_expired),
                getString(R.string.iknow),
                getString(R.string.to_edit),
                (dialog, which) -> {
                    dialog.dismiss();
                },
                true,
                (dialog, which) -> {
                    openEZPayBinding(dialog, which);
                },
                -1
        );
    }

    /**
     * Only warns: init keeps running after this call, and the dialog's listener dismisses it and
     * finishes the screen.
     */
    public final void checkMvpnAndExit() {
        if (mvpnNo == null || (mvpnNo != null && mvpnNo.length() == 0)) {
            DialogUtils.showOptionalButtonDialog(
                    ActivityPointAddConfirm.this,
                    getString(R.string.note),
                    getString(R.string.no_resp),
                    getString(R.string.ok),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    false,
                    null
            );
        }
    }

    /**
     * Dismisses progress, ends the transaction state and removes the saved transaction entries
     * before showing the failure. A new dialog opens only when the current one is not showing, so
     * a failure that arrives while another dialog is up is not displayed.
     */
    public final void showPayFailure(String msg) {
        DialogUtils.dismissProgress();
        transInProgress = false;

        if (app.callState != null && app.callState.getTransNo() != null) {
            clearTransProcess(app.callState.getTransNo());
        }

        if (!dialog.isShowing() && dialog != null) {
            dialog = DialogUtils.showGravityDialog(
                    ActivityPointAddConfirm.this,
                    getString(R.string.mpay_confirm_transact_fail),
                    msg,
                    -1,
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        }
    }

    /**
     * Ends the transaction, replaces any showing dialog with the success dialog, then records the
     * payment. The dialog's OK clears app.callState and finishes with RESULT_OK. The history and
     * work-cache updates below run at once, before any tap, so they can still read the session.
     */
    public final void showPaySuccess(String msg) {
        DialogUtils.dismissProgress();
        transInProgress = false;

        // clear transProcess
        clearTransProcess(app.callState.getTransNo());

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        String title, payDetail;
        title = getString(R.string.mpay_confirm_add_point_success);
        // payDetail starts as the method code and is refined below for cards and prepaid signing.
        payDetail = app.callState.getPayMethod().getCode();

        dialog = DialogUtils.showGravityDialog(
                ActivityPointAddConfirm.this,
                title,
                msg,
                -1,
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.callState = null;
                        setResult(RESULT_OK);
                        ActivityPointAddConfirm.this.finish();
                        dialog.dismiss();
                    }
                });

        if (app.callState.getPayMethod().getType() == 1) {
            PayCardBean card = app.callState.getCard();

            String type = card.getCardType();
            // Card label is the memo, or the bank name when the memo is empty, then a dash and the
            // last four digits, or five for AE. For example, bank name "Bank" and number
            // "4111111111111111" give "Bank-1111". ANDROIDPAY stores the card number field and
            // ThirdPay the memo; other card types keep the method code.
            switch (type) {
                case "MASTER":
                case "VISA":
                case "JCB":
                    payDetail = String.format("%s-%s", (card.getMemoInfo() != null &&
                            card.getMemoInfo().length() != 0) ?
                            card.getMemoInfo() : card.getBankName(), card.getCardNum()
                            .substring(card.getCardNum().length() - 4));
                    break;
                case "AE":
                    payDetail = String.format("%s-%s", (card.getMemoInfo() != null &&
                            card.getMemoInfo().length() != 0) ?
                            card.getMemoInfo() : card.getBankName(), card.getCardNum()
                            .substring(card.getCardNum().length() - 5));
                    break;
                case "ANDROIDPAY":
                    payDetail = card.getCardNum();
                    break;
                case "ThirdPay":
                    payDetail = card.getMemoInfo();
                    break;
            }
        } else if (app.callState.getPayMethod().getType() == 3) {
            if (app.callState.getSigning().getMode().equals("2")) {
                payDetail = getString(R.string.prepay_signing_title);
            }
        }

        // update history payment info
        HistoryDao historyDao = new HistoryDao(this);
        historyDao.open();
        // The amount string must parse as an int here.
        historyDao.updatePayment(app.callState.getWorkId(), Integer.parseInt(app.callState.getAmount()), payDetail);
        historyDao.close();

        int payType = 0;
        String cardInfo = "";
        String cardNumber = "";

        // Work cache update. Methods of type 1, 2 and 5 are stored as pay type 1, type 3 as 4, and
        // any other as 0. For pay type 1, a ThirdPay card stores its number field and other cards
        // their encoded number. The cache and WorkTracker change only when this work id is cached.
        Work cache = app.getWorkCache().get(app.callState.getWorkId());
        if (cache != null) {
            switch (app.callState.getPayMethod().getType()) {
                case 1:
                case 2:
                case 5:
                    payType = 1;
                    break;
                case 3:
                    payType = 4;
                    break;
            }

            if (payType == 1) {
                PayCardBean card = app.callState.getCard();
                if ("ThirdPay".equals(card.getCardType())) {
                    cardNumber = card.getCardNum();
                } else {
                    cardInfo = card.getEncodeNum();
                }
            }

            cache.getPayState().setPayMethod(payType, cardNumber);
            cache.getPayState().setCardInfo(cardInfo, false);

            WorkTracker workTracker = new WorkTracker(this);
            workTracker.open();
            workTracker.updatePayMethod(cache.getWorkId(), cache.getPayState().getPaymethod(),
                    cache.getPayState().getPaymethodV2(),
                    cache.getPayState().getEncodeCardNo(),
                    cache.getPayState().isBonus());
            workTracker.close();
        }
    }

    /**
     * Opens the EZ Pay binding screen with page mpointpaycomfirm and the intent price, keeping
     * this screen in the back stack.
     */
    private void openEZPayBinding(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = new Intent(this, PayNewEZPay.class);
        Bundle bundle = new Bundle();
        bundle.putString("page", "mpointpaycomfirm");
        bundle.putString("amt",  price);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Marks a payment as started. transProcess holds the transaction number, the session snapshot
     * is saved under that number, and transInProgress makes onResume poll when an external payment
     * page returns.
     */
    public final void saveTransProcess(String transNo) {
        pickTeamPrefs.edit().putString("transProcess", transNo).apply();
        saveTempPayBean(transNo);
        transInProgress = true;
    }

    /**
     * Removes both the marker and the snapshot for this transaction number.
     */
    public final void clearTransProcess(String transNo) {
        pickTeamPrefs.edit().remove("transProcess").remove(transNo).apply();
    }

    /**
     * A single element is the gateway's refusal. Otherwise the first element becomes the
     * transaction number, and the member id is set only when exactly two values come back. Errors
     * are swallowed, so a null or empty array leaves the session unchanged.
     */
    public ResultCallback<String[]> transResultCallback = new ResultCallback<String[]>() {
        @Override
        public void onResult(String[] res) {
            DialogUtils.dismissProgress();
            if (res != null && res.length == 1) {
                showPayFailure(res[0]);
                return;
            }
            try {
                app.callState.setTransNo(res[0]);
                if (res.length == 2) {
                    app.callState.setMid(res[1]);
                }
            } catch (Exception ignored) {

            }
        }
    };

    /**
     * Continues a payment once the ecid arrives. An empty ecid fails with the server's message, or
     * with no response when there is none, and a session without a card also fails. Otherwise the
     * transaction is marked in progress and handed off: non-ThirdPay cards go to CardPaymentTask,
     * and ThirdPay cards are routed by their lower-cased number field.
     */
    public ResultCallback<EcidTask.EcidResult> payCallback = new ResultCallback<EcidTask.EcidResult>() {
        @Override
        public void onResult(EcidTask.EcidResult result) {
            if (result == null || result.getEcid() == null || result.getEcid().length() == 0) {
                DialogUtils.dismissProgress();
                showPayFailure((result != null && result.getMessage().length() > 0) ? result.getMessage() : getString(R.string.no_resp));
                return;
            }
            if (app.callState.getCard() == null) {
                showPayFailure(getString(R.string.mpay_confirm_transact_fail_msg));
                return;
            }
            final String ecid = result.getEcid();
            // Marked before handing off, so that when an external page returns, onResume finds
            // transInProgress and polls.
            saveTransProcess(app.callState.getTransNo());
            if (!"ThirdPay".equals(app.callState.getCard().getCardType())) {//信用卡
                new CardPaymentTask(app, new ResultCallback<String>() {
                    @Override
                    public void onResult(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // Both Svc and Api_ret must be "1" to open PaymentUrl in MWebView with
                            // request code 11, after which onActivityResult queries the result.
                            // Otherwise the Msg field is shown, and a parse error shows the
                            // generic failure.
                            if ("1".equals(json.getString("Svc")) && "1".equals(json.getString("Api_ret"))) {
                                MWebView.startWebView(ActivityPointAddConfirm.this, 11, "", json.getString("PaymentUrl"), false);
                            } else {
                                showPayFailure(json.getString("Msg"));
                            }
                        } catch (Exception e) {
                            showPayFailure(getString(R.string.mpay_confirm_transact_fail_msg));
                        }
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(),
                        new String[]{
                                app.callState.getAmount(),
                                app.callState.getTransNo(),
                                ecid,
                                app.callState.getCard().getCardKey(),
                                app.callState.getCard().getCardToken(),
                                app.callState.isUseBonus() ? "1" : "0",
                                app.callState.getCard().getCardNum()
                        });
            } else {//第三方
                // Lower-casing lets a number field such as "LinePay" match "linepay".
                String payCode = app.callState.getCard().getCardNum().toLowerCase();
                switch (payCode) {
                    case "androidpay":
                        // queryCallback ignores the task's value and runs one result query.
                        new GooglePayTask(app, queryCallback).executeOnExecutor(Executors.newSingleThreadExecutor(),
                                new String[]{
                                        app.callState.getMid(),
                                        app.callState.getAmount(),
                                        app.callState.getTransNo(),
                                        ecid,
                                        googlePayPrime
                                });

                        break;
                    case "ezpay":
                        // EZ Pay reports its outcome in-app through showPaySuccess or
                        // showPayFailure, so the PickTeam marker and snapshot saved just above are
                        // removed again.
                        clearTransProcess(app.callState.getTransNo());
                        PayCardBean card = PayMethod2.getEzPayCard(ActivityPointAddConfirm.this);
                        // The bound EZ Pay card needs both a token and a key; otherwise the
                        // binding is treated as expired.
                        if (card.getCardToken().length() > 0 && card.getCardKey().length() > 0) {
                            EzPayQueryTask task = new EzPayQueryTask(new ResultCallback<EzPayQueryTask.EzPayQueryResult>() {
                                @Override
                                public void onResult(EzPayQueryTask.EzPayQueryResult result) {
                                    if (result != null) {
                                        // Only query status "S" goes on to create the order. Any
                                        // other status is treated as an expired binding. A null
                                        // query result is reported as no response.
                                        if ("S".equals(result.getStatus())) {
                                            EzPayCreateOrderTask task = new EzPayCreateOrderTask(new ResultCallback<EzPayCreateOrderTask.EzPayOrderResult>() {
                                                @Override
                                                public void onResult(EzPayCreateOrderTask.EzPayOrderResult result) {
                                                    // Success requires both status code 1 and success
                                                    // flag 1. The order number and the price shown
                                                    // come from the result.
                                                    if (result.getStatusCode() == 1 && result.getSuccessFlag() == 1) {
                                                        showPaySuccess(getString(R.string.mpay_ez_pay_create_order_success).replace("@orderNo", result.getOrderNo()).replace("@price", String.valueOf(result.getPrice())));
                                                    } else {
                                                        showPayFailure((result.getMessage().length() > 0) ? result.getMessage() : getString(R.string.no_resp));
                                                    }
                                                }
                                            });

                                            // The session amount goes through Integer.valueOf, so
                                            // it must be a whole-number string.
                                            task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                                                    task.new EzPayOrderParams(
                                                            "",
                                                            "",
                                                            "",
                                                            app.callState.getTransNo(),
                                                            ecid,
                                                            card.getCardToken(),
                                                            Integer.valueOf(app.callState.getAmount()),
                                                            app.callState.getWorkId(),
                                                            card.getCardKey(),
                                                            1
                                                    )
                                            );
                                        } else {
                                            showBindingExpired();
                                        }
                                    } else {
                                        showPayFailure(getString(R.string.no_resp));
                                    }
                                }
                            });

                            task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new EzPayQueryParam(card.getCardToken()));
                        } else {
                            showBindingExpired();
                        }
                        break;
                    case "linepay":
                        new LinePayTask(app, new ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                // A returned URL is opened as an activity, and the outcome is read
                                // by polling once onResume sees transInProgress. A null result
                                // fails with no response.
                                if (result != null) {
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(result));
                                    startActivity(intent);
                                } else {
                                    showPayFailure(getString(R.string.no_resp));
                                }
                            }
                        }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{
                                app.callState.getAmount(),
                                app.callState.getTransNo(),
                                ecid
                        });
                        break;
                    case "pluspay":
                        new BankQrcodeTask(app, new ResultCallback<String>() {
                            @Override
                            public void onResult(String result) {
                                // Same handling as the LINE Pay branch: open the returned URL, or
                                // fail with no response on null.
                                if (result != null) {
                                    Intent intent = new Intent();
                                    intent.setData(Uri.parse(result));
                                    startActivity(intent);
                                } else {
                                    showPayFailure(getString(R.string.no_resp));
                                }
                            }
                        }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{
                                app.callState.getAmount(),
                                app.callState.getTransNo(),
                                ecid
                        });
                        break;
                    // An unknown third-party code is named by its memo in a notice whose OK closes
                    // the screen.
                    default:
                        DialogUtils.showGravityDialog(
                                ActivityPointAddConfirm.this,
                                getString(R.string.note),
                                getString(R.string.mpay_confirm_third_pay_unknow
                                ).replace("@third_pay_title", app.callState.getCard().getMemoInfo()),
                                -1,
                                getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });

                        break;
                }
            }
        }
    };

    /**
     * The argument is not read; each answer leads to one result query.
     */
    public ResultCallback queryCallback = new ResultCallback() {
        @Override
        public void onResult(Object object) {
            queryPayResult();
        }
    };

    /**
     * Queries about every three seconds for fifteen seconds. A definite answer in queryPayResult
     * cancels it, and running to the end reports that the payment state could not be read.
     */
    public CountDownTimer pollTimer = new CountDownTimer(15000, 3000) {
        @Override
        public void onFinish() {
            timerRunning = false;

            // can't query payment status
            showPayFailure(getString(R.string.mpay_confirm_pay_state_fail));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            queryPayResult();
        }
    };

    /**
     * bindViews must run before init, which writes to the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_add_confirm);
        bindViews();
        bindClickListeners();
        init();
    }

    // view lifecycle
    @Override
    public void onResume() {
        // Polling resumes for a transaction marked in progress. A session whose mid or transaction
        // number is empty is refilled from the server.
        super.onResume();

        if (transInProgress) {
            resumePayState();
        }

        if ((app.callState != null && "".equals(app.callState.getMid())) || "".equals(app.callState.getTransNo())) {
            fetchWorkInfo();
        }
    }

    @Override
    public void onPause() {
        // Stops polling while hidden. transInProgress is kept, so the next onResume restarts the
        // timer.
        super.onPause();
        timerRunning = false;
        pollTimer.cancel();
        DialogUtils.dismissProgress();
    }

    /**
     * Reads the launch extras and prepares the preferences and pay methods, then runs the setup
     * steps in order. The signing list is requested asynchronously and the mvpn is checked. A
     * method and, for a sale item, a card are chosen. The session is filled and a transaction
     * number requested, and finally the pay buttons and the EZ Pay notice are updated.
     */
    public final void init() {
        Intent intent = getIntent();
        price = intent.getStringExtra("price");
        mode = intent.getStringExtra("mode");
        pid = intent.getStringExtra("pid");
        bankAllowedList = (ArrayList<PartnerSalesItem.BankAllowed>) intent.getSerializableExtra("bankAllowedList");
        saleItems = (PartnerSalesItem.SaleItems) intent.getSerializableExtra("selectedSaleItem");
        // The help button is hidden for two app type values read from resources.
        pointHelpButton.setVisibility(("173".equals(getString(R.string.appTypeNew)) ||
                "123".equals(getString(R.string.appTypeNew))) ? View.GONE : View.VISIBLE);

        // Modes "2" and "5" use the ebill mvpn together with a company id, and "0" uses the purse
        // mvpn. Any other mode leaves the title unchanged and mvpnNo null.
        switch (mode) {
            case "0":
                titleText.setText(getString(R.string.mpoint_third_pay_add));
                mvpnNo = app.getTripState().getPaymvpnPurse();
                break;
            case "2":
                titleText.setText(getString(R.string.prepay_signing_add_title));
                mvpnNo = app.getTripState().getPaymvpnEbill();
                companyId = intent.getStringExtra("company_id");
                break;
            case "5":
                mvpnNo = app.getTripState().getPaymvpnEbill();
                titleText.setText(getString(R.string.discount_pay_add));
                companyId = intent.getStringExtra("company_id");
                break;
        }

        busSettingPrefs = getSharedPreferences("BusSetting", MODE_PRIVATE);
        bankSettingPrefs = getSharedPreferences("BankSetting", MODE_PRIVATE);
        pickTeamPrefs = getSharedPreferences("PickTeam", MODE_PRIVATE);
        dialog = new Dialog(this);

        // Signing (type 3), type 6 and "mpoint" methods are dropped from the list offered here.
        // When the app has no methods, payMethodList stays empty.
        // The pay methods are loaded as the other pay screens load them.
        if (app.payMethod == null) {
            TaxiUtils.loadMPayMethod(this);
        }
        ArrayList<MPayMethodItem> offeredItems = new ArrayList<MPayMethodItem>();
        if (app.payMethod != null && app.payMethod.mMPayMethodItem.size() > 0) {
            offeredItems.clear();

            offeredItems.addAll(app.payMethod.mMPayMethodItem);

            ArrayList<MPayMethodItem> allItems = new ArrayList<MPayMethodItem>(offeredItems);
            for (int i = 0; i < allItems.size(); i++) {
                if (allItems.get(i).getType() == 3 ||
                        allItems.get(i).getCode().equals("mpoint") ||
                        allItems.get(i).getType() == 6) {
                    offeredItems.remove(allItems.get(i));
                }
            }
            payMethodList = offeredItems;
        }

        // A bank-checked sale item narrows the offered methods to credit only.
        if (saleItems != null && saleItems.isCheckBankAllow()) {
            filterCreditMethods();
        }

        // The answer reaches signingListCallback later, after the synchronous steps below have
        // run.
        PaymentQueryTask task = new PaymentQueryTask(app, signingListCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new PaymentQueryParams("", ""));
        checkMvpnAndExit();
        refreshPayMethod();
        if (saleItems != null) {
            loadSelectedCard();
        }
        invokeRefreshPriceView();
        refreshPayViews();
        checkEzPayBinding();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The returned paymethod extra, 0 when absent, becomes MPayIndex. The next
                    // steps re-select the method and rebuild the session, which sends a new
                    // PayTask request.
                    busSettingPrefs.edit().putInt("MPayIndex", data.getIntExtra("paymethod", 0)).apply();
                    refreshPayMethod();
                    invokeRefreshPriceView();
                    refreshPayViews();
                }
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    // Request 11 returns from the web payment page; a single query reads the
                    // result.
                    queryPayResult();
                }
                break;
            // Request code 2 is the signing editor's, opened from the signing view.
            case 2:
                if (resultCode == RESULT_OK && data.hasExtra("signing") && data.hasExtra("nego")) {
                    selectedSigning = (PaySigningBean) data.getSerializableExtra("signing");
                    negoMsg = (PpeNegoMsgBean) data.getSerializableExtra("nego");
                    // The chosen company is saved to BusSetting as signing_company_id.
                    busSettingPrefs.edit().putString("signing_company_id", selectedSigning.getCompanyId()).apply();
                    refreshPayMethod();
                }
                break;
            // Request 1000 carries the Google Pay result. It is dropped while another transaction
            // is in progress. Result code 1 is AutoResolveHelper's error code and is shown as a
            // toast with the status code.
            case 1000:
                switch (resultCode) {
                    case RESULT_OK:
                        if (transInProgress) {
                            return;
                        }
                        DialogUtils.showWaitingWithMessage(this, getString(R.string.mpay_confirm_transact));
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        // The payment data is passed to the Google Pay client. On success, the
                        // EcidTask flow is started through onPaymentDataReceived.
                        tappayGooglePay.i(paymentData, this::onPaymentDataReceived, this::showPaymentError);
                        break;
                    case 1:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        if (status != null) {
                            Toast.makeText(this, "Error: " + status.getStatusCode(), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Reached for every result code, cancellation included, unless the early return
                // above was taken.
                googlePayBusy = false;
                break;
        }
    }

    /**
     * Overrides the base activity hook. Shows the waiting dialog and starts pollTimer, which
     * queries on each tick.
     */
    @Override
    public void resumePayState() {
        if (transInProgress) {
            DialogUtils.showWaitingWithMessage(this, getString(R.string.mpay_confirm_transact));
            timerRunning = true;
            pollTimer.start();
        }
    }

    /**
     * Queries the trade state by transaction number. The res field is split on "|": field 6 is the
     * status code and field 5 the message, and the "55x" case shows field 8 instead. For example,
     * "a|b|c|d|e|Done|541" shows success with "Done", while code 540 shows failure with field 5.
     * Fewer fields or bad JSON end as a no-response failure.
     */
    public final void queryPayResult() {
        new CarInfoTask(app, new StringCallback() {
            @Override
            public void onResult(String data) {
                String[] fields;
                try {
                    JSONObject jObj = new JSONObject(data);
                    String status = jObj.getString("res");
                    fields = status.split("\\|");

                    final int FLAG_SUCCESS = 0;
                    final int FLAG_PAYFAIL = 1;
                    final int FLAG_INVALID_TRANSNO = 2;
                    int resultFlag = -1;

                    switch (fields[6]) {
                        case "540":
                            resultFlag = FLAG_PAYFAIL;
                            break;
                        case "541":
                            resultFlag = FLAG_SUCCESS;
                            break;
                        case "55x":
                            resultFlag = FLAG_INVALID_TRANSNO;
                            break;
                    }

                    switch (resultFlag) {
                        case FLAG_SUCCESS:
                            showPaySuccess(fields[5]);
                            break;
                        case FLAG_PAYFAIL:
                            showPayFailure(fields[5]);
                            break;
                        case FLAG_INVALID_TRANSNO:
                            showPayFailure(fields[8]);
                            break;
                        // An unmatched code leaves resultFlag at -1. While the poll timer is
                        // running, this returns early, before the timer is cancelled, so the next
                        // tick queries again. Without a running timer it is reported as a failure
                        // straight away.
                        default:
                            if (timerRunning) {
                                return;
                            }

                            // server maybe error
                            showPayFailure(getString(R.string.no_resp));
                            break;
                    }
                } catch (Exception exp) {
                    ErrorLogger.log(exp);
                    showPayFailure(getString(R.string.no_resp));
                }

                // Any definite result, failure or parse error stops polling.
                timerRunning = false;
                pollTimer.cancel();
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getTransNo());
    }

    /**
     * Refills the work id, mvpn and mid for the current transaction number and redraws the price.
     * A null answer opens a dialog whose button closes the screen.
     */
    public final void fetchWorkInfo() {
        DialogUtils.showWaitingWithMessage(ActivityPointAddConfirm.this, getString(R.string.waiting));
        new UserInfoTask(app, new ResultCallback<HashMap<String, String>>() {
            @Override
            public void onResult(HashMap<String, String> data) {
                DialogUtils.dismissProgress();

                if (data != null) {
                    app.callState.setWorkId(data.get("work_id"));
                    app.callState.setMvpn(data.get("mvpn"));
                    app.callState.setMid(data.get("mid"));

                    refreshPriceView();
                } else {
                    DialogUtils.showGravityDialog(
                            ActivityPointAddConfirm.this,
                            null,
                            getString(R.string.no_resp),
                            -1,
                            getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                    dialog.dismiss();
                                }
                    });
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getTransNo());
    }

    // Google Pay
    private void onPaymentDataReceived(String prime, PaymentResult paymentResult, MerchantReferenceInfo paymentStatus) {
        // The prime from the Google Pay token is kept until payCallback passes it as the last
        // argument to GooglePayTask.
        googlePayPrime = prime;
        // Takes the same ecid path as the pay button. The Google Pay button is shown only for the
        // ThirdPay androidpay card, so payCallback sends the payment to GooglePayTask.
        new EcidTask(app, payCallback).executeOnExecutor(
                Executors.newSingleThreadExecutor(),
                app.callState.getTransNo()
        );
    }

    /**
     * Shows only the message; the error code is not displayed.
     */
    private void showPaymentError(int errorCode, String message) {
        DialogUtils.showGravityDialog(
                ActivityPointAddConfirm.this,
                null,
                message,
                -1,
                getString(R.string.ok),
                (dialog, which) -> {
                    dialog.dismiss();
                }
        );
    }
}
