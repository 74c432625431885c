/*
 * Confirms and carries out payment of one trip fare held in app.callState, the PaymentSession that
 * every flow reads and writes. init builds that session from intent extras, either fresh or
 * restored from a saved snapshot, and fills in the fare and method views. The pay button takes one
 * of two routes. Types 3 and 6 go through the signing route, where PaymentInfoTask leads to
 * signingTimer polling SigningPayStateTask. Every other type asks PayResultTask for a trade
 * number, and payResultCallback then dispatches to a card, third-party or point flow. Outcomes
 * converge on showPaySuccess or showPayFailed, which clear the in-progress record that
 * saveTransProcess wrote to SharedPreferences and unlock the mask and buttons; payTimeoutTimer
 * polls queryTransaction while a result is awaited.
 */
package com.obtetec.GetTaxi.pay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.TransactionInfo;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PpeNegoMsgBean;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.MPointBalance;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.mPoint.ActivityPointAdd;
import com.obtetec.GetTaxi.pay.iCashPay.PayNewICashPay;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.PayMethodView;
import com.obtetec.airporttaxi.R;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.velreto.tpdirect.api.TPDCard;
import tech.velreto.tpdirect.api.TPDServerType;
import tech.velreto.tpdirect.api.b_2;

import unnamed.BaseActivity;
import unnamed.CardPaymentTask;
import unnamed.CreateOrderTask;
import unnamed.ContractDownloadTask;
import unnamed.CarpoolSigningTask;
import unnamed.DialogUtils;
import unnamed.DiscountBalanceTask;
import unnamed.DiscountTicketTask;
import unnamed.ESigningBalanceTask;
import unnamed.EzPayQueryTask;
import unnamed.ErrorLogger;
import unnamed.GooglePayTask;
import unnamed.IcashCreateOrderTask;
import unnamed.IcashQueryTask;
import unnamed.JkosPayTask;
import unnamed.LinePayTask;
import unnamed.MPointBalanceTask;
import unnamed.MpointPayTask;
import unnamed.MvpnTask;
import unnamed.EzPayCreateOrderTask;
import unnamed.PaymentInfoTask;
import unnamed.PaymentSession;
import unnamed.PayMethod2;
import unnamed.CarInfoTask;
import unnamed.PayResultTask;
import unnamed.BankQrcodeTask;
import unnamed.StringCallback;
import unnamed.PxBindingQueryTask;
import unnamed.ResultCallback;
import unnamed.SigningPayStateTask;
import unnamed.MerchantReferenceInfo;
import unnamed.TapPayInitializer;
import unnamed.PaymentResult;
import unnamed.TapPayCardConfig;
import unnamed.UserInfoTask;
import unnamed.WorkTracker;
import unnamed.HistoryDao;

/**
 * The app object used throughout comes from the superclass and carries callState. resumePayState
 * overrides a superclass method, and init can also trigger it when a saved payment is restored.
 */
public class PayMpayConfirmV2 extends BaseActivity {
    /**
     * Passed to the setup object in initGooglePay, together with authMethods, before tpdPayment is
     * built.
     */
    public TPDCard.CardType[] supportedCardTypes = new TPDCard.CardType[]{TPDCard.CardType.Visa, TPDCard.CardType.MasterCard, TPDCard.CardType.JCB, TPDCard.CardType.AmericanExpress};
    public TPDCard.AuthMethod[] authMethods = new TPDCard.AuthMethod[]{TPDCard.AuthMethod.PanOnly, TPDCard.AuthMethod.Cryptogram3DS};
    /**
     * Assigned only in initGooglePay, which runs only when the session card is a Google Pay card.
     * The Google Pay button is made visible in that same case, and the button handler and request
     * code 1000 both use this object.
     */
    public tech.velreto.tpdirect.api.a tpdPayment;
    /**
     * Optional "workId" extra. startSigningPayment sends it as the project value with type "dph"
     * when the session has no project type of its own.
     */
    public String workId;

    /**
     * The "PickTeam" preferences, opened in init. They hold the "transProcess" key and one
     * snapshot of the session per transaction number, as written by saveTransProcess and
     * savePayState.
     */
    public SharedPreferences prefs;

    /**
     * Shown while a payment is in flight. Almost every ending path hides it again and re-enables
     * both pay buttons.
     */
    public RelativeLayout maskView;
    public MtaxiButton backButton;
    public MtaxiButton payButton;
    public MtaxiButton pointHelpButton;
    public ImageButton googlePayButton;
    public LinearLayout bonusView;
    public LinearLayout signingView;
    public LinearLayout balanceView;
    public LinearLayout discountLayout;
    public LinearLayout discountPendingLayout;
    public TextView sidText;
    public TextView priceText;
    public TextView signingText;
    public TextView changePayMethodText;
    public TextView balanceText;
    public TextView discountTitleText;
    public TextView discountBalanceText;
    public TextView discountPendingBalanceText;
    public PayMethodView payMethodView;
    public CheckBox useBonusCheckBox;

    /**
     * Set by saveTransProcess once a trade exists, or by init when restoring. It is cleared by
     * showPaySuccess, showPayFailed and showBindingExpired. onResume and onActivityResult read it
     * to resume polling or to refuse a second Google Pay trade.
     */
    public boolean isPaying;
    /**
     * True while the timers are polling for an outcome. queryTransaction's default branch returns
     * early while this is set, so an unknown state code keeps the poll going instead of failing.
     */
    public boolean isWaitingPayResult;
    /**
     * Set only in showPaySuccess. Together with resultMessage, it lets onResume re-show the
     * success dialog after the activity comes back to the front.
     */
    public boolean paySuccess;
    /**
     * init replaces this with an unshown Dialog, so isShowing can be called before any result has
     * arrived. showPayFailed shows a new dialog only when none is showing, while showPaySuccess
     * always replaces it.
     */
    public Dialog resultDialog;

    public int payStatusCode = 0;

    /**
     * Blocks a second Google Pay sheet while one is open. It is reset in onActivityResult for
     * request code 1000 whatever the result code was.
     */
    public boolean isGooglePayStarted = false;
    /**
     * From the "isTips" extra. It switches the price text to the tips template and makes
     * showPaySuccess record a tip instead of a fare payment.
     */
    public boolean isTips = false;

    /**
     * The balance holders start as empty objects, so checkBalanceEnough and the dialog texts can
     * read getBalance even before a callback has replaced them.
     */
    public MPointBalance mpointBalance = new MPointBalance();
    public PrePayBalanceP2 discountBalance = new PrePayBalanceP2();
    public PrePayBalanceP2 signingBalance = new PrePayBalanceP2();
    /**
     * Success text kept for onResume. The OK handler there clears it, so the success dialog is not
     * shown twice.
     */
    public String resultMessage;
    /**
     * Prime string from the Google Pay result. It is the last argument that payResultCallback
     * passes to GooglePayTask.
     */
    public String pendingOrderId;

    /**
     * The last signing-state query. startPollingStatus cancels it while it is still running, so
     * each timer tick leaves at most one query in flight.
     */
    public SigningPayStateTask bindingTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: bindViews must run after setContentView, and init needs both the
        // bound views and the click listeners before it fills the UI.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mpay_confirm_v2);

        bindViews();
        setClickListeners();
        init();
    }

    @Override
    public void onDestroy() {
        // Cancelling both timers stops a later onFinish from calling showPayFailed, and with it a
        // dialog, on an activity that has already been destroyed.
        super.onDestroy();
        isWaitingPayResult = false;
        payTimeoutTimer.cancel();
        signingTimer.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen. The balance section is reloaded, so a top-up made in
        // ActivityPointAdd shows up, and polling restarts when a payment is still marked as in
        // progress.
        super.onResume();
        updatePayMethodSection();
        if (isPaying) {
            resumePayState();
        }
        // Only empty strings trigger a reload here; a null amount, QR id or transaction number
        // does not. fetchOrderInfo then fills the amount, mvpn, AKey and mid from the server.
        if ((app.callState != null && ("".equals(app.callState.getAmount()) || "".equals(app.callState.getQrId()) || "".equals(app.callState.getTransNo())))) {
            fetchOrderInfo();
        }
        // A success that came in while the activity was in the background is shown here once the
        // screen is idle. Confirming it drops the session and returns RESULT_OK.
        if (paySuccess && !isPaying && !isWaitingPayResult && resultMessage != null) {
            maskView.setVisibility(View.GONE);
            googlePayButton.setEnabled(true);
            payButton.setEnabled(true);
            DialogUtils.showGravityDialog(this, getString(R.string.mpay_confirm_transact_success), resultMessage, -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resultMessage = null;
                    app.callState = null;
                    PayMpayConfirmV2.this.setResult(RESULT_OK, null);
                    finish();
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by the Google Pay button handler when it opens the payment
        // sheet.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // Returns without parsing when a trade is already in progress, so a second sheet
                // result cannot start a second PayResultTask.
                if (isPaying)
                    return;

                PaymentData paymentData = PaymentData.getFromIntent(data);

                // Hands the returned PaymentData to tpdPayment along with onGooglePayResult and
                // showGooglePayError as the two callbacks.
                tpdPayment.i(paymentData, this::onGooglePayResult, this::showGooglePayError);

            } else if (resultCode == 1) {
                // A result code of 1 is the Wallet auto-resolve error code. Its status code is
                // shown in a toast, and no trade is started.
                Status status = AutoResolveHelper.getStatusFromIntent(data);

                if (status != null) {
                    Toast.makeText(PayMpayConfirmV2.this, "Error: " + status.getStatusCode(), Toast.LENGTH_LONG).show();
                }
            }
            isGooglePayStarted = false;
        } else if (requestCode == 11) {
            maskView.setVisibility(View.GONE);
            googlePayButton.setEnabled(true);
            payButton.setEnabled(true);
            if (resultCode == RESULT_OK) {
                String svc = data.getStringExtra("svc");
                String apiRet = data.getStringExtra("apiRet");
                String status = data.getStringExtra("status");
                String errCode = data.getStringExtra("errCode");
                String msg = data.getStringExtra("msg");
                queryTransaction();
            }
        }
    }

    /**
     * Stores a JSON object whose "mTmpMpayBean" field holds the session's toString, keyed by
     * orderId. init reads the same shape back from the "instance" extra and rebuilds the
     * PaymentSession from that string, so both sides must keep this format. Errors are logged and
     * not rethrown.
     */
    public final void savePayState(String  orderId) {
        JSONObject instanceJo = new JSONObject();
        try {
            instanceJo.put("mTmpMpayBean", app.callState.toString());
            prefs.edit().putString(orderId, instanceJo.toString()).apply();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Callback of PaymentInfoTask in the signing route. A non-empty reply becomes the session's
     * AKey and starts signingTimer, which polls the signing state. A null or empty reply fails at
     * once with the no-response text.
     */
    private void onPaymentDataReceived(Object value) {
        if (value != null) {
            String sValue = value.toString();
            if (sValue.length() > 0) {
                app.callState.setAKey(sValue);
                signingTimer.start();
                return;
            }
        }
        showPayFailed(getString(R.string.no_resp));
    }

    /**
     * Called once a trade number exists. With transaction number "T1", "transProcess" becomes "T1"
     * and key "T1" gets the session snapshot. isPaying is set last, which is what lets onResume
     * resume polling later.
     */
    public final void saveTransProcess(String transProcess) {
        String TRANS_PROCESS_KEY = "transProcess";
        prefs.edit().putString(TRANS_PROCESS_KEY, transProcess).apply();
        savePayState(transProcess);

        isPaying = true;
    }

    /**
     * Removes both keys that saveTransProcess wrote. The icashpay and ezpay flows call it before
     * their own order calls, so those flows leave no resumable record behind.
     */
    public final void clearTransProcess(String transProcess) {
        String TRANS_PROCESS_KEY = "transProcess";
        prefs.edit().remove(TRANS_PROCESS_KEY).remove(transProcess).apply();
    }

    public final void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The mask and both buttons are locked before the checks. If the session or its method is
        // missing, the handler returns and leaves them locked.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maskView.setVisibility(View.VISIBLE);
                googlePayButton.setEnabled(false);
                payButton.setEnabled(false);
                if (app.callState == null || app.callState.getPayMethod() == null) {
                    return;
                }
                // Types 3 and 6 take the signing route. A "signing" method that has a signing task
                // first passes through checkSigningStatus, and all other signing cases start the
                // payment at once.
                if (app.callState.getPayMethod().getType() == 3 || app.callState.getPayMethod().getType() == 6) {
                    if (app.callState.getPayMethod().getCode().equals("signing") && app.callState.getSigning() != null && app.callState.getSigning().getSigningTask() != null) {
                        checkSigningStatus();
                        // The mask is hidden while the contract check runs in the background. The
                        // buttons stay disabled until the check's callback decides what happens
                        // next.
                        maskView.setVisibility(View.GONE);
                    } else {
                        startSigningPayment();
                    }
                } else {
                    // Every other method first asks the server for a trade number.
                    // payResultCallback then picks the provider flow from the session card or the
                    // method code.
                    new PayResultTask(app, payResultCallback).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getTransNo());
                }


            }
        });

        googlePayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard is set before the sheet is launched and cleared only in
                // onActivityResult.
                if (isGooglePayStarted) {
                    return;
                }
                isGooglePayStarted = true;

                // The total comes straight from the session amount string in TWD; the request code
                // 1000 must match the one checked in onActivityResult.
                TransactionInfo transaction = TransactionInfo.newBuilder()
                        .setTotalPriceStatus(3)
                        .setTotalPrice(app.callState.getAmount())
                        .setCurrencyCode("TWD")
                        .build();

                tpdPayment.k(transaction, 1000);
            }
        });

        pointHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second button opens PayMpayDriverRefused; the first only closes the help
                // dialog.
                DialogUtils.showGravityDialog(PayMpayConfirmV2.this, getString(R.string.mpay_confirm_cs_help_title), getString(R.string.mpay_confirm_cs_help_msg), -1, getString(R.string.understand), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.mpay_customer_service_refused_title_bar_title), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(PayMpayConfirmV2.this, PayMpayDriverRefused.class);
                        PayMpayConfirmV2.this.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Reads the launch extras in one of two modes. "instance" restores a saved session; if
     * isResumePayState is also set, isPaying is raised first, because resumePayState does nothing
     * without it. The fresh mode needs all four of mpaymethod, encode, qrid and card, and it
     * overwrites fields on any session that already exists. With neither mode, callState is left
     * as it was.
     */
    public final void init() {
        prefs = getSharedPreferences("PickTeam", MODE_PRIVATE);

        Intent intent = getIntent();
        payStatusCode = intent.getIntExtra("PayStatus", 0);

        resultDialog = new Dialog(this);

        if (intent.hasExtra("workId")) {
            workId = intent.getStringExtra("workId");
        }

        try {
            if (intent.hasExtra("instance")) {
                JSONObject instanceJo = new JSONObject(intent.getStringExtra("instance"));
                app.callState = new PaymentSession(instanceJo.getString("mTmpMpayBean"));
                if (app.callState == null) {
                    finish();
                    return;
                }
                if (intent.getBooleanExtra("isResumePayState", false)) {
                    isPaying = true;
                    resumePayState();
                }
            } else if (intent.hasExtra("mpaymethod") && intent.hasExtra("encode") && intent.hasExtra("qrid") && intent.hasExtra("card")) {
                if (app.callState == null)
                    app.callState = new PaymentSession();
                app.callState.setPayMethod((MPayMethodItem) intent.getSerializableExtra("mpaymethod"));
                app.callState.setEncode(intent.getStringExtra("encode"));
                app.callState.setQrId(intent.getStringExtra("qrid"));
                app.callState.setAKey(intent.getStringExtra("akey"));
                app.callState.setCard((PayCardBean) intent.getSerializableExtra("card"));
                if (intent.hasExtra("sid")) {
                    app.callState.setMvpn(intent.getStringExtra("sid"));
                }
                if (intent.hasExtra("amt")) {
                    app.callState.setAmount(intent.getStringExtra("amt"));
                }
                if(intent.hasExtra("isTips")){
                    isTips = intent.getBooleanExtra("isTips", false);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        updatePaymentUi();
        showEzPayBindingSuccess();
    }

    public final void updatePaymentUi() {
        updateViews();

        // A card counts as Google Pay when its type is "ANDROIDPAY", or when its type is
        // "ThirdPay" and its number is "androidpay". Only in that case is tpdPayment created and
        // the Google Pay button shown in place of the regular pay button.
        if (app.callState != null && app.callState.getCard() != null && ("ANDROIDPAY".equals(app.callState.getCard().getCardType()) || ("ThirdPay".equals(app.callState.getCard().getCardType()) && "androidpay".equals(app.callState.getCard().getCardNum())))) {
            initGooglePay();
            payButton.setVisibility(View.GONE);
            googlePayButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setVisibility(View.VISIBLE);
            googlePayButton.setVisibility(View.GONE);
        }
    }

    public final void initGooglePay() {
        // The app id string resource is parsed with Integer.valueOf, so a value that is not
        // numeric throws a NumberFormatException here.
        TapPayInitializer.initialize(this, Integer.valueOf(getString(R.string.tappay_app_id)), getString(R.string.tappay_app_key), TPDServerType.Production);
        b_2 tpdSetup = new b_2();
        tpdSetup.f(this.supportedCardTypes);
        tpdSetup.e(this.authMethods);
        tpdSetup.d(getString(R.string.mpay_confirm_fare_title));
        TapPayCardConfig cardConfig = new TapPayCardConfig();
        cardConfig.setEmailRequired(false);
        cardConfig.setPhoneNumberRequired(false);
        cardConfig.setShippingAddressRequired(false);
        tpdPayment = new tech.velreto.tpdirect.api.a(this, tpdSetup, cardConfig);

        tpdPayment.j((isGooglePayAvailable, message) -> logGooglePayAvailable(isGooglePayAvailable, message));
    }

    /**
     * Must run after setContentView. It also connects the pay-method view's signing action to
     * showSigningBill.
     */
    public final void bindViews() {
        maskView = (RelativeLayout) findViewById(R.id.mask);
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        payButton = (MtaxiButton) findViewById(R.id.btn_pay_fare);
        googlePayButton = (ImageButton) findViewById(R.id.btn_google_pay);
        bonusView = (LinearLayout) findViewById(R.id.view_bonus);
        signingView = (LinearLayout) findViewById(R.id.view_signing);
        balanceView = (LinearLayout) findViewById(R.id.view_balance);
        balanceText = (TextView) findViewById(R.id.text_balance);
        payMethodView = (PayMethodView) findViewById(R.id.view_paymethod);
        payMethodView.seteSigningAction(new PayMethodView.SigningAction() {
            @Override
            public void onSigningAction() {
                showSigningBill();
            }
        });
        sidText = (TextView) findViewById(R.id.text_sid);
        priceText = (TextView) findViewById(R.id.text_price);
        signingText = (TextView) findViewById(R.id.text_signing);
        useBonusCheckBox = (CheckBox) findViewById(R.id.checkbox_use_bonus);
        changePayMethodText = (TextView) findViewById(R.id.text_change_paymethod);
        discountLayout = (LinearLayout) findViewById(R.id.layout_discount);
        discountTitleText = (TextView) findViewById(R.id.text_discount_title);
        discountBalanceText = (TextView) findViewById(R.id.text_discount_balance);
        discountPendingLayout = (LinearLayout) findViewById(R.id.layout_discount_pending);
        discountPendingBalanceText = (TextView) findViewById(R.id.text_discount_pending_balance);
        pointHelpButton = (MtaxiButton) findViewById(R.id.btn_point_help);
    }

    public static void logGooglePayAvailable(boolean isGooglePayAvailable, String message) {
        String line = String.format("isGooglePayAvailable: %s    %s", isGooglePayAvailable ? "true" : "false", message);
    }

    /**
     * Keeps the prime for GooglePayTask, shows a waiting dialog and then takes the same
     * PayResultTask route as the pay button. The waiting dialog is dismissed by showPayFailed or
     * by the later flow.
     */
    private void onGooglePayResult(String prime, PaymentResult tpResult, MerchantReferenceInfo tpError) {
        DialogUtils.showWaitingWithMessage(PayMpayConfirmV2.this, getString(R.string.waiting));
        pendingOrderId = prime;
        new PayResultTask(app, payResultCallback).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getTransNo());
    }

    private void showGooglePayError(int errorCode, String message) {
        DialogUtils.showGravityDialog(PayMpayConfirmV2.this, null, message, -1, getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
        });
    }

    /**
     * When mvpn is empty, MvpnTask fetches it and sidCallback fills in the text later. Any
     * exception, such as a null mvpn or pay method, is logged and closes the activity.
     */
    public final void updateViews() {
        try {
            if (app.callState.getMvpn().length() > 0) {
                sidText.setText(getString(R.string.mpay_confirm_pay_info_sid_msg).replace("@mvpn", app.callState.getMvpn()));
            } else {
                new MvpnTask(app, sidCallback).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getEncode(), app.callState.getAKey());
            }
            // Tips use the tips template. Otherwise types 3 (except "reimburse") and 6 show
            // resolveAmount and all other types show the raw amount; the same rule appears in
            // showPaySuccess, startSigningPayment and startPollingStatus.
            priceText.setText(isTips ? getString(R.string.rating_give_tips_cost_record).replace("@price", app.callState.getAmount()) : getString(R.string.mpay_confirm_pay_info_price_msg).replace("@price", (app.callState.getPayMethod().getType() == 3 && !app.callState.getPayMethod().getCode().equals("reimburse")) || app.callState.getPayMethod().getType() == 6 ? app.callState.resolveAmount() : app.callState.getAmount()));
            payMethodView.showMPayMethodItemWithCard(app.callState.getPayMethod(), app.callState.getCard(), app);
            // The method is fixed on this screen: the view is disabled and dimmed, and the change
            // link is hidden.
            payMethodView.setEnabled(false);
            payMethodView.setAlpha(0.6f);
            changePayMethodText.setVisibility(View.GONE);
            signingView.setVisibility(View.GONE);
            balanceView.setVisibility(View.GONE);
        } catch (Exception e) {
            ErrorLogger.log(e);
            finish();
        }

    }

    public final void showSigningBill() {

        signingView.setVisibility(View.VISIBLE);
        PaySigningBean signingBean = app.callState.getSigning();
        PpeNegoMsgBean negoBean = app.callState.getNegotiation();
        // The text joins the department, project id, reason and memo, then the last three
        // characters of the signing number (for example "AB12345" gives "345"), then either
        // "address$price" from the negotiation or the meter text. The signing number must have at
        // least three characters.
        signingText.setText(String.format("%s%s%s%s %s(%s)", signingBean.getDepartment(), signingBean.getProjectId(), signingBean.getReason(), signingBean.getMemo(), signingBean.getSigningNo().substring(signingBean.getSigningNo().length() - 3), negoBean != null ? String.format("%s$%s", negoBean.getOfAddr(), negoBean.getPrice()) : getString(R.string.call_car_esigning_bill_text_nego_meter)));
    }

    /**
     * Works through alpha and clickable rather than setEnabled. The setEnabled(true) calls
     * elsewhere therefore do not make a button clickable again once this method has turned it off.
     */
    public final void setPayButtonEnabled(boolean enabled) {
        if (enabled) {
            payButton.setAlpha(1.0f);
            payButton.setClickable(true);
        } else {
            payButton.setAlpha(0.3f);
            payButton.setClickable(false);
        }
    }

    /**
     * Fetches the transaction row and splits "res" on '|'. For example, "a|b|c|d|e|Paid|541"
     * succeeds with the text "Paid", while 540 fails with field 5. Any parse error fails with the
     * no-response text.
     */
    public final void queryTransaction() {
        if (app.callState != null && app.callState.getTransNo() != null) {
            new CarInfoTask(app, new StringCallback() {
                @Override
                public void onResult(String resultString) {
                    try {
                        final String[] resGridItems = new JSONObject(resultString).getString("res").split("\\|");
                        // field 6 of the result row is the transaction state code
                        switch (resGridItems[6]) {
                            case "540":
                                showPayFailed(resGridItems[5]);
                                break;
                            case "541":
                                showPaySuccess(resGridItems[5]);
                                break;
                            // A string switch matches exactly, so only the literal "55x" reaches
                            // this case and reports field 8.
                            case "55x":
                                showPayFailed(resGridItems[8]);
                                break;

                            default:
                                // Returning here skips the timer cancel below, so payTimeoutTimer
                                // keeps ticking and asks again on its next tick.
                                if (isWaitingPayResult) {
                                    return;
                                }
                                showPayFailed(getString(R.string.no_resp));
                                break;
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                        showPayFailed(getString(R.string.no_resp));
                    }
                    // Reached after any decided outcome, so polling stops once a result has been
                    // shown.
                    isWaitingPayResult = false;
                    payTimeoutTimer.cancel();
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getTransNo());
        }
    }

    /**
     * Wraps up a successful payment in three steps: it shows the result dialog, records the fare
     * or tip in history, and updates the cached Work. The dialog's OK handler sets callState to
     * null, but the rest of this method runs synchronously before the user can tap it, so the
     * session is still available below.
     */
    public final void showPaySuccess(String resultString) {
        if (app.callState != null && app.callState.getServiceName() != null) {
            // Booking-type services paid by signing, other than "discount", with a project type
            // and a positive project value, also report to CarpoolSigningTask using the signing
            // number.
            if ((app.callState.getServiceName().equals(getString(R.string.booking_delivery_title)) ||
                    app.callState.getServiceName().equals(getString(R.string.map_main_form_booking_airport_pickup)) ||
                    app.callState.getServiceName().equals(getString(R.string.booking_drop_off_title)) ||
                    app.callState.getServiceName().equals(getString(R.string.booking_title)) ||
                    app.callState.getServiceName().equals(getString(R.string.booking_tour_title))) &&
                    app.callState.getProjectValue() > 0 && app.callState.getProjectType() != null && app.callState.getPayMethod().getType() == 3 && !app.callState.getPayMethod().getCode().equals("discount")) {
                CarpoolSigningTask signingTask = new CarpoolSigningTask();
                signingTask.executeOnExecutor(Executors.newSingleThreadExecutor(), signingTask.new CarpoolSigningParams(app.callState.getProjectType(), app.callState.getProjectValue(), app.callState.getSigning().getSigningNo()));
            }
        }
        isPaying = false;
        paySuccess = true;
        resultMessage = resultString;
        // Needs a non-null session here, unlike the guarded call in showPayFailed.
        clearTransProcess(app.callState.getTransNo());

        if (resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        resultDialog = DialogUtils.showGravityDialog(this, getString(R.string.mpay_confirm_transact_success), resultString, -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                app.callState = null;
                PayMpayConfirmV2.this.setResult(RESULT_OK, null);
                finish();
                dialog.dismiss();
            }
        });
        maskView.setVisibility(View.GONE);
        googlePayButton.setEnabled(true);
        payButton.setEnabled(true);

        // The history label defaults to the method title. For cards it becomes the memo or bank
        // name plus the last digits: VISA with an empty memo, bank "Bank A" and number ending 1111
        // gives "Bank A-1111". AE keeps five digits and the other brands keep four.
        String payMethodText = app.callState.getPayMethod().getTitle();
        if (app.callState.getPayMethod().getType() == 1) {
            PayCardBean bean = app.callState.getCard();
            switch (bean.getCardType()) {
                case "MASTER":
                    payMethodText = String.format("%s-%s", (bean.getMemoInfo() == null || bean.getMemoInfo().length() == 0) ? bean.getBankName() : bean.getMemoInfo(), bean.getCardNum().substring(bean.getCardNum().length() - 4));
                    break;
                case "AE":
                    payMethodText = String.format("%s-%s", (bean.getMemoInfo() == null || bean.getMemoInfo().length() == 0) ? bean.getBankName() : bean.getMemoInfo(), bean.getCardNum().substring(bean.getCardNum().length() - 5));
                    break;
                case "JCB":
                    payMethodText = String.format("%s-%s", (bean.getMemoInfo() == null || bean.getMemoInfo().length() == 0) ? bean.getBankName() : bean.getMemoInfo(), bean.getCardNum().substring(bean.getCardNum().length() - 4));
                    break;
                case "VISA":
                    payMethodText = String.format("%s-%s", (bean.getMemoInfo() == null || bean.getMemoInfo().length() == 0) ? bean.getBankName() : bean.getMemoInfo(), bean.getCardNum().substring(bean.getCardNum().length() - 4));
                    break;
                case "ANDROIDPAY":
                    payMethodText = bean.getCardNum();
                    break;
                case "ThirdPay":
                    payMethodText = bean.getMemoInfo();
                    break;
            }
        } else if (app.callState.getPayMethod().getType() == 3 && app.callState.getSigning() != null && app.callState.getSigning().getMode().equals("2") ) {
            payMethodText = getString(R.string.prepay_signing_title);
        } else if (app.callState.getPayMethod().getType() == 3 && app.callState.getSigning() != null && app.callState.getSigning().getMode().equals("3") ) {
            payMethodText = getString(R.string.esigning_creditpay_title);
        }

        HistoryDao dao = new HistoryDao(PayMpayConfirmV2.this);
        dao.open();
        if (!isTips) {
            // The amount goes through Integer.parseInt, so a non-numeric amount throws here after
            // the dialog is already shown. The AKey serves as the history row key.
            dao.updatePayment(app.callState.getAKey(), Integer.parseInt((app.callState.getPayMethod().getType() == 3 && !app.callState.getPayMethod().getCode().equals("reimburse")) || app.callState.getPayMethod().getType() == 6 ? app.callState.resolveAmount() : app.callState.getAmount()), payMethodText);
        }else{
            dao.updateTips(app.callState.getAKey(), Integer.parseInt(app.callState.getAmount()));
        }

        dao.close();
        Work work = app.getWorkCache().get(app.callState.getAKey());
        if (work != null) {
            int type = 0;
            // Maps the method type to a Work code: 1 and 5 give 1; type 2 gives 5 for "mpoint" and
            // 1 otherwise; type 3 gives 7 for "discount", 8 for signing mode "4" and 4 otherwise;
            // any other type stays 0.
            switch (app.callState.getPayMethod().getType()) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = app.callState.getPayMethod().getCode().equals("mpoint") ? 5 : 1;
                    break;
                case 3:
                    type = app.callState.getPayMethod().getCode().equals("discount") ? 7 : app.callState.getSigning().getMode().equals("4") ? 8 : 4;
                    break;
                case 5:
                    type = 1;
                    break;
            }
            String cardNo = "";
            String encode = "";
            // Only card payments store card data: ThirdPay cards store the card number, and other
            // cards store the encoded number.
            if (type == 1) {
                PayCardBean bean = app.callState.getCard();
                if ("ThirdPay".equals(bean.getCardType())) {
                    cardNo = bean.getCardNum();
                } else {
                    encode = bean.getEncodeNum();
                }
            }
            work.getPayState().setPayMethod(type, cardNo);
            work.getPayState().setPayResult(1);
            work.getPayState().setCardInfo(encode, false);
            WorkTracker trackHelper = new WorkTracker(PayMpayConfirmV2.this);
            trackHelper.open();
            // Writes the updated method to WorkTracker, then makes this the current work and
            // clears any selected ticket.
            trackHelper.updatePayMethod(work.getWorkId(), work.getPayState().getPaymethod(), work.getPayState().getPaymethodV2(), work.getPayState().getEncodeCardNo(), work.getPayState().isBonus());
            trackHelper.close();
            app.setCurrentWork(work);
            app.setSelectedTicketId("");
        }

    }

    /**
     * Clears the in-progress record only when a transaction number is known. It keeps any result
     * dialog that is already showing instead of stacking a second one. Its OK button finishes with
     * RESULT_OK, the same result code as a success.
     */
    public final void showPayFailed(String resultString) {
        DialogUtils.dismissProgress();
        isPaying = false;

        if (app.callState != null && app.callState.getTransNo() != null) {
            clearTransProcess(app.callState.getTransNo());
        }
        if (!resultDialog.isShowing()) {
            resultDialog = DialogUtils.showGravityDialog(this, getString(R.string.mpay_confirm_transact_fail), resultString, -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(RESULT_OK, null);
                    finish();
                }
            });
        }
        maskView.setVisibility(View.GONE);
        googlePayButton.setEnabled(true);
        payButton.setEnabled(true);
    }

    public final void showBindingExpired(String payType) {
        isPaying = false;
        maskView.setVisibility(View.GONE);
        googlePayButton.setEnabled(true);
        payButton.setEnabled(true);
        PayMethod2.unbindPayment(this, payType);
        // ezpay and icashpay are matched by literal codes, but the third kind is matched by the
        // mpay_px_pay string resource. Any other payType gives an empty message.
        String message = payType.equals("ezpay") ? getString(R.string.mpay_ez_pay_binding_expired)
                : payType.equals("icashpay") ? getString(R.string.mpay_icash_pay_binding_expired)
                : payType.equals(getString(R.string.mpay_px_pay))
                ? getString(R.string.mpay_px_pay_binding_msg) : "";
        // The first button only closes the dialog, and the second opens the binding page for this
        // payType.
        DialogUtils.showSecondButtonDialog(this, getString(R.string.note), message, getString(R.string.iknow),
                getString(R.string.to_edit), (dialog, which) -> dialog.dismiss(), true,
                (dialog, which) -> openBindingPage(payType, dialog, which), -1);
    }

    /**
     * Any payType other than "ezpay" or "icashpay" opens PayNewPxPay. The extras carry page
     * "payconfirm" and the session's mvpn and amount.
     */
    private void openBindingPage(String payType, DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent;
        if (payType.equals("ezpay")) {
            intent = new Intent(this, PayNewEZPay.class);
        } else if (payType.equals("icashpay")) {
            intent = new Intent(this, PayNewICashPay.class);
        } else {
            intent = new Intent(this, PayNewPxPay.class);
        }
        Bundle bundle = new Bundle();
        bundle.putString("page", "payconfirm");
        bundle.putString("mvpn", app.callState.getMvpn());
        bundle.putString("amt", app.callState.getAmount());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The project comes from the session if it has one; otherwise workId is used with type "dph",
     * and otherwise both are empty strings. The amount follows the resolveAmount rule, and the
     * second parameter is always "0".
     */
    public final void startSigningPayment() {
        PaymentInfoTask infoTask = new PaymentInfoTask(app, value -> onPaymentDataReceived(value));
        String projectType;
        String projectValue;
        if (app.callState.getProjectType() != null) {
            projectType = app.callState.getProjectType();
            projectValue = String.valueOf(app.callState.getProjectValue());
        } else {
            if (workId != null && workId.length() > 0) {
                projectValue = workId;
                projectType = "dph";
            } else {
                projectType = "";
                projectValue = "";
            }
        }
        infoTask.executeOnExecutor(Executors.newSingleThreadExecutor(), infoTask.new PaymentInfoParams((app.callState.getPayMethod().getType() == 3 && !app.callState.getPayMethod().getCode().equals("reimburse")) || app.callState.getPayMethod().getType() == 6 ? app.callState.resolveAmount() : app.callState.getAmount(), "0", app.callState.getAKey(), app.callState.getEncode(), app.callState.getTransNo(), projectType, projectValue));
    }

    public final void fetchOrderInfo() {
        DialogUtils.showWaitingWithMessage(PayMpayConfirmV2.this, getString(R.string.waiting));
        // Looks up the order by transaction number. A null reply shows the no-response text and
        // closes the activity once the user confirms.
        new UserInfoTask(app, new ResultCallback<HashMap<String, String>>() {
            @Override
            public void onResult(HashMap<String, String> result) {
                DialogUtils.dismissProgress();
                if (result == null) {
                    DialogUtils.showGravityDialog(PayMpayConfirmV2.this, null, getString(R.string.no_resp), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                app.callState.setAKey(result.get("work_id"));
                // Both the mvpn and the amount are updated only when "amt" is non-empty. AKey and
                // mid are always overwritten.
                if (!result.get("amt").equals("")) {
                    app.callState.setMvpn(result.get("mvpn"));
                }
                if (!result.get("amt").equals("")) {
                    app.callState.setAmount(result.get("amt"));
                }
                app.callState.setMid(result.get("mid"));
                updateViews();

            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getTransNo());
    }

    public final void showEzPayBindingSuccess() {
        // Shown once: the "mode" extra is removed before the dialog opens, so a later call does
        // not show it again.
        if (app.getExtras() != null && app.getExtras().getString("mode") != null && getString(R.string.mpay_ez_pay).equals(app.getExtras().getString("mode"))) {
            app.getExtras().remove("mode");
            DialogUtils.showGravityDialog(this, getString(R.string.note), getString(R.string.mpay_ez_pay_binding_success), -1, getString(R.string.iknow), (dialog, which) -> {
                dialog.dismiss();
            });
        }
    }

    public final void showNotEnoughPoint(String message) {
        // Signing mode "1" gets a single Understand button. All other cases add a top-up button.
        if (app.callState.getPayMethod().getCode().equals("signing") && (app.callState.getSigning() != null && app.callState.getSigning().getMode().equals("1"))) {
            DialogUtils.showGravityDialog(this, getString(R.string.note), message, -1, getString(R.string.understand), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            DialogUtils.showGravityDialog(this, getString(R.string.note), message, -1, getString(R.string.mpay_not_enough_point_add), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The top-up page opens with mode "0" for "mpoint", "5" for "discount", and
                    // "2" plus the signing bean for signing mode "2". Any other code only closes
                    // the dialog.
                    if (app.callState.getPayMethod().getCode().equals("mpoint")) {
                        Intent intent = new Intent(PayMpayConfirmV2.this, ActivityPointAdd.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mode", "0");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (app.callState.getPayMethod().getCode().equals("discount")) {
                        dialog.dismiss();
                        //啟動儲值頁面
                        Intent intent = new Intent(PayMpayConfirmV2.this, ActivityPointAdd.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mode", "5");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (app.callState.getPayMethod().getCode().equals("signing") && (app.callState.getSigning() != null && app.callState.getSigning().getMode().equals("2"))) {
                        dialog.dismiss();
                        //啟動儲值頁面
                        Intent intent = new Intent(PayMpayConfirmV2.this, ActivityPointAdd.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mode", "2");
                        bundle.putSerializable("signing", app.callState.getSigning());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }, getString(R.string.understand), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    public final void showUnderstandDialog(String message) {
        DialogUtils.showGravityDialog(this, getString(R.string.note), message, -1, getString(R.string.understand), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public final void showIknowDialog(String message) {
        DialogUtils.showGravityDialog(this, getString(R.string.note), message, -1, getString(R.string.iknow), (dialog, which) -> {
            dialog.dismiss();
        });
    }

    /**
     * Called on every onResume. Only one balance loader starts, chosen by the method code; a
     * selected discount ticket switches to the ticket-hours query instead of the stored balance.
     */
    public final void updatePayMethodSection() {
        if (app.callState != null && app.callState.getPayMethod() != null) {
            discountLayout.setVisibility(View.GONE);
            if (app.callState.getPayMethod().getCode().equals("discount")) {
                discountLayout.setVisibility(View.VISIBLE);
                discountLayout.setAlpha(.6f);
                discountLayout.setEnabled(false);
                // A selected ticket hides the pending-balance row and loads the ticket's hours
                // rather than the balance.
                if (app.getSelectedTicketId().length() > 0) {
                    discountTitleText.setText(getString(R.string.call_car_discount_ticket_title));
                    discountTitleText.setTextColor(getResources().getColor(R.color.teal));
                    discountPendingLayout.setVisibility(View.INVISIBLE);
                    loadDiscountPending();
                } else {
                    discountTitleText.setText(getString(R.string.call_car_discount_title));
                    discountTitleText.setTextColor(getResources().getColor(R.color.light_blue));
                    discountPendingLayout.setVisibility(View.VISIBLE);
                    loadDiscountBalance();
                }
            } else if (app.callState.getPayMethod().getCode().equals("mpoint")) {
                loadMpointBalance();
            } else if (app.callState.getPayMethod().getCode().equals("signing") && app.callState.getSigning() != null && app.callState.getSigning().getMode().equals("2")) {
                loadSigningBalance();
            }
        }
    }

    public final void loadDiscountBalance() {
        new DiscountBalanceTask(app, discountBalanceCallback).executeOnExecutor(Executors.newSingleThreadExecutor(), app.getPhone());
    }

    public final void loadDiscountPending() {
        DiscountTicketTask ticketTask = new DiscountTicketTask(app, discountPendingCallback);
        ticketTask.executeOnExecutor(Executors.newSingleThreadExecutor(), ticketTask.new HoursRequest(app.getSelectedTicketId()));
    }

    /**
     * Both this loader and the signing loader show a waiting dialog, which their callbacks
     * dismiss.
     */
    public final void loadMpointBalance() {
        DialogUtils.showWaiting(this);
        new MPointBalanceTask(app, mpointBalanceCallback).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public final void loadSigningBalance() {
        DialogUtils.showWaiting(this);
        ESigningBalanceTask balanceTask = new ESigningBalanceTask(app, signingBalanceCallback);
        // Needs a signing bean; updatePayMethodSection checks for it before calling.
        balanceTask.executeOnExecutor(Executors.newSingleThreadExecutor(), balanceTask.new ESigningParams(app.callState.getSigning().getCompanyId()));
    }

    @Override
    public void resumePayState() {
        if (isPaying) {
            maskView.setVisibility(View.VISIBLE);
            googlePayButton.setEnabled(false);
            payButton.setEnabled(false);
            isWaitingPayResult = true;
            payTimeoutTimer.start();
            if (app.callState != null && app.callState.getPayMethod().getType() == 3) {
                signingTimer.start();
            }
        }
    }

    /**
     * The first tick fires right after start and then every 5 seconds, which gives about four
     * queryTransaction calls in 20 seconds. After that, onFinish reports failure unless a decided
     * outcome has already cancelled the timer.
     */
    public CountDownTimer payTimeoutTimer = new CountDownTimer(20000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
            queryTransaction();
        }

        @Override
        public void onFinish() {
            isWaitingPayResult = false;
            showPayFailed(getString(R.string.mpay_confirm_pay_state_fail));
        }
    };

    /**
     * Runs for 12 seconds and ticks every 2 seconds, about six signing-state polls. Started when
     * payment data returns a key or when a type-3 payment is resumed, and cancelled when the
     * signing-state task returns a result with code "1".
     */
    public CountDownTimer signingTimer = new CountDownTimer(12000, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick starts a new signing-state query. startPollingStatus replaces a query that
            // is still running.
            startPollingStatus();
        }

        @Override
        public void onFinish() {
            // Fails the payment when the signing state has not reached code "1" in time.
            isWaitingPayResult = false;
            showPayFailed(getString(R.string.mpay_confirm_pay_state_fail));
        }
    };

    public final ResultCallback<MPointBalance> mpointBalanceCallback = new ResultCallback<MPointBalance>() {
        @Override
        public void onResult(MPointBalance result) {
            DialogUtils.dismissProgress();
            // The result is ignored when the method has changed away from "mpoint". A zero balance
            // never reaches checkBalanceEnough, so it raises no shortage dialog.
            if (result != null && app.callState.getPayMethod().getCode().equals("mpoint")) {
                mpointBalance = result;
                balanceView.setVisibility(View.VISIBLE);
                balanceView.setAlpha(.6f);
                balanceView.setEnabled(false);
                balanceText.setText(getString(R.string.mpoint_balance_note).replace("@balance", String.valueOf(mpointBalance.getBalance())));
                if (mpointBalance != null && mpointBalance.getBalance() > 0) {
                    checkBalanceEnough(mpointBalance.getBalance());
                }
            }
        }
    };

    public final ResultCallback<PrePayBalanceP2> signingBalanceCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 result) {
            DialogUtils.dismissProgress();
            // Unlike the other balance callbacks, this one does not check the current method code
            // before storing the result.
            if (result != null) {
                signingBalance = result;
                if (signingBalance != null && signingBalance.getBalance() > 0) {
                    checkBalanceEnough(signingBalance.getBalance());
                }
            }
        }
    };

    public final ResultCallback<PrePayBalanceP2> discountBalanceCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 result) {
            DialogUtils.dismissProgress();
            // Fills both the balance and the pending-points text. Like the others, only a positive
            // balance is checked against the fare.
            if (result != null && app.callState.getPayMethod().getCode().equals("discount")) {
                discountBalance = result;
                discountBalanceText.setText(getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalance.getBalance())));
                discountPendingBalanceText.setText(getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(discountBalance.getPendingBalance())));
                if (discountBalance != null && discountBalance.getBalance() > 0) {
                    checkBalanceEnough(discountBalance.getBalance());

                }
            }
        }
    };

    public ResultCallback<PrePayBalanceP2> discountPendingCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 result) {
            // The ticket-hours result overwrites discountBalance, and only the balance text is
            // updated.
            if (result != null) {
                discountBalance = result;
                discountBalanceText.setText(getString(R.string.call_car_discount_balance).replace("@balance", String.valueOf(discountBalance.getBalance())));
                if (discountBalance != null && discountBalance.getBalance() > 0) {
                    checkBalanceEnough(discountBalance.getBalance());
                }
            }
        }
    };

    public ResultCallback<PayResultTask.PayResult> payResultCallback = new ResultCallback<PayResultTask.PayResult>() {
        @Override
        public void onResult(PayResultTask.PayResult result) {
            // A result with an empty trade number means the server refused to open the trade. A
            // null result is reported as no response.
            if (result == null || result.getTradeNo().length() == 0) {
                DialogUtils.dismissProgress();
                showPayFailed(result != null && result.getErrorMessage().length() > 0 ? result.getErrorMessage() : getString(R.string.no_resp));
                return;
            }
            // The snapshot is written before any provider call, so a restart launched with
            // isResumePayState can resume polling this trade.
            saveTransProcess(app.callState.getTransNo());
            if (app.callState.getCard() != null) {
                if ("ANDROIDPAY".equals(app.callState.getCard().getCardType())) {
                    // Sends QR id, amount, transaction number, trade number and the Google Pay
                    // prime. queryPayCallback then polls the outcome, whatever this task returns.
                    new GooglePayTask(app, queryPayCallback).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getQrId(), app.callState.getAmount(), app.callState.getTransNo(), result.getTradeNo(), pendingOrderId);

                }
                else if("ThirdPay".equals(app.callState.getCard().getCardType())){
                    // For ThirdPay cards, the provider is chosen by the lowercased card number.
                    final String providerName = app.callState.getCard().getCardNum().toLowerCase();
                    switch (providerName){
                        case "linepay":
                            new LinePayTask(app, new ResultCallback<String>(){
                                @Override
                                public void onResult(String resultString) {
                                    // The returned string is opened as a URI in another app, and
                                    // the UI is unlocked at once. The outcome is not known at this
                                    // point.
                                    if(resultString != null){
                                        Intent linePayIntent = new Intent();
                                        linePayIntent.setData(Uri.parse(resultString));
                                        startActivity(linePayIntent);
                                    }else{
                                        showPayFailed(getString(R.string.no_resp));
                                    }
                                    maskView.setVisibility(View.GONE);
                                    googlePayButton.setEnabled(true);
                                    payButton.setEnabled(true);
                                }
                            }).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getAmount(), app.callState.getTransNo(), result.getTradeNo());
                        break;
                        case "jkos":
                            new JkosPayTask(app, new ResultCallback<String>(){
                                @Override
                                public void onResult(String resultString) {
                                    if(resultString != null){
                                        Intent jkosPayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultString));

                                        startActivity(jkosPayIntent);
                                    }else{
                                        showPayFailed(getString(R.string.no_resp));
                                    }
                                    maskView.setVisibility(View.GONE);
                                    googlePayButton.setEnabled(true);
                                    payButton.setEnabled(true);
                                }
                            }).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getAmount(), app.callState.getTransNo(), result.getTradeNo());
                        break;
                        case "pluspay":
                            new BankQrcodeTask(app, new ResultCallback<String>(){
                                @Override
                                public void onResult(String resultString) {
                                    // Unlike the two branches above, this callback does not unlock
                                    // the mask or the buttons after opening the URI.
                                    if(resultString != null){
                                        Intent plusPayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(resultString));
                                            startActivity(plusPayIntent);
                                    }else{
                                        showPayFailed(getString(R.string.no_resp));
                                    }
                                }
                            }).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getAmount(), app.callState.getTransNo(), result.getTradeNo());
                        break;
                        case "icashpay":
                            clearTransProcess(app.callState.getTransNo());
                            PayCardBean bean = PayMethod2.getIcashCard(PayMpayConfirmV2.this);
                            // Both the card token and the card key must be non-empty; otherwise
                            // the binding is reported as expired.
                            if(bean.getCardToken().length() > 0 && bean.getCardKey().length() > 0){
                                IcashQueryTask iqt = new IcashQueryTask(app, new ResultCallback<String>() {
                                    @Override
                                    public void onResult(String resultString) {
                                        // A non-empty query reply counts as a live binding. An
                                        // empty or null reply takes the expired-binding path.
                                        if(resultString != null && resultString.length() > 0){
                                            IcashCreateOrderTask ioct = new IcashCreateOrderTask(new ResultCallback<IcashCreateOrderTask.IcashOrderResult>(){
                                                @Override
                                                public void onResult(IcashCreateOrderTask.IcashOrderResult orderResult) {
                                                    maskView.setVisibility(View.GONE);
                                                    googlePayButton.setEnabled(true);
                                                    payButton.setEnabled(true);
                                                    // Success needs status code 1 and success flag 1.
                                                    // Flag 0 with a message shows that message, and
                                                    // anything else shows the no-response text.
                                                    if(orderResult != null && orderResult.getStatusCode() == 1 && orderResult.getSuccessFlag() == 1){
                                                        showPaySuccess(getString(R.string.mpay_icash_pay_create_order_success).replace("@orderNo", orderResult.getOrderNo()).replace("@price", String.valueOf(orderResult.getPrice())));
                                                    }else if(orderResult != null && orderResult.getSuccessFlag() == 0 && orderResult.getMessage().length() > 0){
                                                        showPayFailed(orderResult.getMessage());
                                                    }else{
                                                        showPayFailed(getString(R.string.no_resp));
                                                    }
                                                }
                                            });
                                            // The amount is parsed with Integer.valueOf, so a
                                            // non-numeric amount throws inside this callback.
                                            ioct.executeOnExecutor(Executors.newSingleThreadExecutor(), ioct.new IcashOrderParams("", "", "", app.callState.getTransNo(), result.getTradeNo(), bean.getCardToken(), Integer.valueOf(app.callState.getAmount()), app.callState.getAKey(), bean.getCardKey(), 1));
                                        }else{
                                            showBindingExpired("icashpay");
                                        }
                                    }
                                });
                                iqt.executeOnExecutor(Executors.newSingleThreadExecutor());
                            }else{
                                showBindingExpired("icashpay");

                            }
                        break;
                        case "androidpay":
                            new GooglePayTask(app, queryPayCallback).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getQrId(), app.callState.getAmount(), app.callState.getTransNo(), result.getTradeNo(), pendingOrderId);
                        break;
                        case "ezpay":
                            clearTransProcess(app.callState.getTransNo());
                            PayCardBean ezBean = PayMethod2.getEzPayCard(PayMpayConfirmV2.this);
                            if(ezBean.getCardToken().length() > 0 && ezBean.getCardKey().length() > 0){
                                EzPayQueryTask ezqt = new EzPayQueryTask(new ResultCallback<EzPayQueryTask.EzPayQueryResult>() {
                                    @Override
                                    public void onResult(EzPayQueryTask.EzPayQueryResult queryResult) {
                                        if(queryResult != null){
                                            // Only status "S" counts as a live binding. A null
                                            // query result is reported as no response.
                                            if("S".equals(queryResult.getStatus())){
                                                EzPayCreateOrderTask epcot = new EzPayCreateOrderTask(new ResultCallback<EzPayCreateOrderTask.EzPayOrderResult>() {
                                                    @Override
                                                    public void onResult(EzPayCreateOrderTask.EzPayOrderResult orderResult) {
                                                        maskView.setVisibility(View.GONE);
                                                        googlePayButton.setEnabled(true);
                                                        payButton.setEnabled(true);
                                                        // orderResult is read without a null check here,
                                                        // unlike the icashpay branch.
                                                        if(orderResult.getStatusCode() == 1 && orderResult.getSuccessFlag() == 1){
                                                            showPaySuccess(getString(R.string.mpay_ez_pay_create_order_success).replace("@orderNo", orderResult.getOrderNo()).replace("@price", String.valueOf(orderResult.getPrice())));
                                                        }else{
                                                            showPayFailed(orderResult.getMessage().length() > 0 ? orderResult.getMessage() : getString(R.string.no_resp));
                                                        }
                                                    }
                                                });
                                                epcot.executeOnExecutor(Executors.newSingleThreadExecutor(), epcot.new EzPayOrderParams("", "", "", app.callState.getTransNo(), result.getTradeNo(), ezBean.getCardToken(), Integer.valueOf(app.callState.getAmount()), app.callState.getAKey(), ezBean.getCardKey(), 1));
                                            }else{
                                                showBindingExpired("ezpay");
                                            }
                                        }else{
                                            showPayFailed(getString(R.string.no_resp));
                                        }
                                    }
                                });
                                ezqt.executeOnExecutor(Executors.newSingleThreadExecutor(), ezqt.new EzPayQueryParam(ezBean.getCardToken()));
                            }else{
                                showBindingExpired("ezpay");
                            }
                        break;
                        case "pxpay2":
                            SharedPreferences sp = getSharedPreferences("BankSetting",MODE_PRIVATE);
                            // The binding token is read from the "BankSetting" preferences. An
                            // empty token is treated as an expired binding before any network call
                            // is made.
                            final String accountCode = sp.getString("PxPayToken", "");
                            if(accountCode.length() > 0){
                                PxBindingQueryTask bindingQuery = new PxBindingQueryTask(app, new ResultCallback<PxBindingQueryTask.PxBindingResult>() {
                                    @Override
                                    public void onResult(PxBindingQueryTask.PxBindingResult bindingResult) {
                                        // A null binding result is reported as no response.
                                        if(bindingResult != null){
                                            CreateOrderTask cot = new CreateOrderTask(app, new ResultCallback<Boolean>(){
                                                @Override
                                                public void onResult(Boolean created) {
                                                    if(created != null){
                                                        showPaySuccess(getString(R.string.mpay_px_pay_pay_success));
                                                    }else{
                                                        showPayFailed(getString(R.string.no_resp));
                                                    }
                                                    maskView.setVisibility(View.GONE);
                                                    googlePayButton.setEnabled(true);
                                                    payButton.setEnabled(true);
                                                }
                                            });

                                            // Passes the stored token, the transaction and trade
                                            // numbers, the debit token from the binding query, the
                                            // AKey and the amount parsed as an int.
                                            cot.executeOnExecutor(Executors.newSingleThreadExecutor(), cot.new OrderParams(accountCode, app.callState.getTransNo(), result.getTradeNo(), bindingResult.getDebitToken(), app.callState.getAKey(), Integer.valueOf(app.callState.getAmount())));
                                        }else{
                                            showPayFailed(getString(R.string.no_resp));
                                        }
                                    }
                                });
                                bindingQuery.executeOnExecutor(Executors.newSingleThreadExecutor(), bindingQuery.new PxBindingParam(getSharedPreferences("BankSetting",MODE_PRIVATE).getString("PxPayToken", "")));
                            }else{
                                    showBindingExpired(getString(R.string.mpay_px_pay));

                            }
                        break;
                        default: {
                            // An unknown provider shows the card's memo in the message, and
                            // confirming closes the activity.
                            DialogUtils.showGravityDialog(PayMpayConfirmV2.this, getString(R.string.note), getString(R.string.mpay_confirm_third_pay_unknow).replace("@third_pay_title", app.callState.getCard().getMemoInfo()), -1, getString(R.string.ok), new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        }
                    }
                }
                else {
                    // Regular cards: the bonus flag is sent as "1" or "0". Only when Svc and
                    // Api_ret are both "1" does PaymentUrl open in a web view with request code
                    // 11; otherwise the server's Msg is shown, and a reply that does not parse
                    // gives the generic failure text.
                    new CardPaymentTask(app, new ResultCallback<String>() {
                        @Override
                        public void onResult(String resultString) {
                            try {
                                JSONObject json = new JSONObject(resultString);
                                if("1".equals(json.getString("Svc")) && "1".equals(json.getString("Api_ret"))){
                                    MWebView.startWebView(PayMpayConfirmV2.this, 11, "", json.getString("PaymentUrl"), false);
                                }else{
                                    showPayFailed(json.getString("Msg"));
                                }
                            }catch (Exception e){
                                showPayFailed(getString(R.string.mpay_confirm_transact_fail_msg));
                            }
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getAmount(), app.callState.getTransNo(), result.getTradeNo(), app.callState.getCard().getCardKey(), app.callState.getCard().getCardToken(), app.callState.isUseBonus() ? "1" : "0", app.callState.getCard().getCardNum());
                    // The card id is stored as recentUsedCard as soon as the task is launched,
                    // before its outcome is known.
                    SharedPreferences setting = app.getSharedPreferences("BusSetting", MODE_PRIVATE);
                    setting.edit().putString("recentUsedCard", String.valueOf(app.callState.getCard().getId())).apply();
                }
            } else if (app.callState.getPayMethod().getCode().equals("mpoint")) {
                // Point payments run only when the session has no card. Any non-empty reply counts
                // as success and becomes the success text.
                new MpointPayTask(app, new ResultCallback<String>() {
                    @Override
                    public void onResult(String resultString) {
                        if (resultString != null && resultString.length() > 0) {
                            showPaySuccess(resultString);
                        } else {
                            showPayFailed(getString(R.string.no_resp));
                        }
                        maskView.setVisibility(View.GONE);
                        googlePayButton.setEnabled(true);
                        payButton.setEnabled(true);
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(), app.callState.getAmount(), app.callState.getTransNo(), result.getTradeNo());
            }
        }
    };

    public final void startPollingStatus() {
        // Polling stops once the session or transaction number is gone or the activity is closing.
        // The guard also avoids touching views after onDestroy.
        if (app.callState == null || app.callState.getTransNo() == null || isFinishing() || isDestroyed()) {
            return;
        }
        if (bindingTask != null && bindingTask.getStatus() == AsyncTask.Status.RUNNING) {
            bindingTask.cancel(true);
        }
        bindingTask = new SigningPayStateTask(app, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                try {
                    if (result != null) {
                        // Only an answer with code "1" ends the signing wait. Any other code
                        // leaves the timer polling until it succeeds or the timer finishes.
                        if ("1".equals(new JSONObject(String.valueOf(result)).optString("code", ""))) {
                            isWaitingPayResult = false;
                            signingTimer.cancel();
                            // The success text fills @signing with a label chosen by the signing
                            // mode, or by the "discount" code when there is no signing bean. @mvpn
                            // and @price come from the session, with the amount following the
                            // resolveAmount rule.
                            String mvpn = app.callState != null ? app.callState.getMvpn() : "";
                            String feeType = "";
                            if (app.callState != null && app.callState.getSigning() != null) {
                                switch (app.callState.getSigning().getMode()) {
                                    case "2":
                                        feeType = getString(R.string.prepay_signing_title);
                                        break;
                                    case "3":
                                        feeType = getString(R.string.esigning_creditpay_title);
                                        break;
                                    case "4":
                                        feeType = getString(R.string.mpay_select_paymethod_reimburse_title);
                                        break;
                                    case "5":
                                        feeType = getString(R.string.discount_main_title);
                                        break;
                                    default:
                                        feeType = getString(R.string.menu_pay_setting_signing_bill);
                                        break;
                                }
                            } else if (app.callState != null && app.callState.getPayMethod() != null && app.callState.getPayMethod().getCode().equals("discount")) {
                                feeType = getString(R.string.discount_main_title);
                            }
                            String price = app.callState != null ? ((app.callState.getPayMethod().getType() == 3 && !app.callState.getPayMethod().getCode().equals("reimburse")) || app.callState.getPayMethod().getType() == 6) ? app.callState.resolveAmount() : app.callState.getAmount() : "";
                            String msg = getString(R.string.mpay_confirm_signing_pay_state_success).replace("@signing", feeType).replace("@mvpn", mvpn).replace("@price", price);
                            showPaySuccess(msg);

                        }
                    }
                } catch (JSONException e) {
                    // A reply that does not parse is only printed, so the next tick asks again.
                    e.printStackTrace();
                }

            }

        });
        bindingTask.executeOnExecutor(Executors.newSingleThreadExecutor(), bindingTask.new SigningPayStateParams(app.callState.getTransNo()));
    }

    public ResultCallback sidCallback = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            try {
                // Takes rt_mvpn from the first element of the pkt_json array. Any parse or shape
                // error is printed, and the sid text stays as it was.
                JSONObject json = new JSONObject((String) result);
                JSONArray array = json.getJSONArray("pkt_json");
                JSONObject mvpnItem = array.getJSONObject(0);
                app.callState.setMvpn(mvpnItem.getString("rt_mvpn"));
                sidText.setText(getString(R.string.mpay_confirm_pay_info_sid_msg).replace("@mvpn", app.callState.getMvpn()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public ResultCallback queryPayCallback = new ResultCallback(){
        @Override
        public void onResult(Object result) {
            // The GooglePayTask reply itself is not read; the outcome always comes from the
            // transaction-state query.
            queryTransaction();
        }
    };

    /**
     * Needs a non-empty amount. Only one shortage message is shown; a balance equal to the fare
     * passes. For example, a discount balance of 100 against a resolved fare of "150" shows the
     * dialog and blocks the pay button.
     */
    public final void checkBalanceEnough(int balance) {
        if (app.callState == null || app.callState.getAmount() == null || app.callState.getAmount().length() <= 0) {
            return;
        }
        if (app.callState.getPayMethod().getCode().equals("discount") && balance < Integer.valueOf(app.callState.resolveAmount())) {
            // With a discount ticket selected there is nothing to top up, so only an Understand
            // dialog is shown.
            if (app.callState.getPayMethod().getCode().equals("discount") && app.getSelectedTicketId().length() > 0) {
                showUnderstandDialog(getString(R.string.discount_call_car_not_enough_178pay).replace("@balance", String.valueOf(discountBalance.getBalance())).replace("@fare", app.callState.resolveAmount()));
            } else {
                showNotEnoughPoint(getString(R.string.mpoint_call_car_not_enough_178pay).replace("@balance", String.valueOf(discountBalance.getBalance())).replace("@fare", app.callState.resolveAmount()));
            }
            setPayButtonEnabled(false);
        } else if (app.callState.getPayMethod().getCode().equals("mpoint") && balance < Integer.valueOf(app.callState.getAmount())) {
            showNotEnoughPoint(getString(R.string.mpoint_call_car_not_enough_178pay).replace("@balance", String.valueOf(mpointBalance.getBalance())).replace("@fare", app.callState.getAmount()));
            setPayButtonEnabled(false);
        } else if (app.callState.getPayMethod().getCode().equals("signing") && app.callState.getSigning() != null && app.callState.getSigning().getMode().equals("2")
                && signingBalance.getBalance() < Integer.valueOf(app.callState.resolveAmount())) {
            showNotEnoughPoint(getString(R.string.mpoint_call_car_not_enough_178pay).replace("@balance", String.valueOf(signingBalance.getBalance())).replace("@fare", app.callState.resolveAmount()));
            setPayButtonEnabled(false);
        }
    }

    /**
     * Sends the signing number, task id and company id. A non-null reply is shown as a notice and
     * unlocks the UI. A null reply lets the signing payment go ahead.
     */
    public final void checkSigningStatus() {
        ContractDownloadTask contractTask = new ContractDownloadTask(app, new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                if (result != null) {
                    showIknowDialog(result);
                    maskView.setVisibility(View.GONE);
                    googlePayButton.setEnabled(true);
                    payButton.setEnabled(true);
                } else {
                    startSigningPayment();
                }
            }
        });
        contractTask.executeOnExecutor(Executors.newSingleThreadExecutor(), contractTask.new EsigningQueryParams(app.callState.getSigning().getSigningNo(), app.callState.getSigning().getSigningTask().getTaskId(), app.callState.getSigning().getCompanyId()));
    }
}
