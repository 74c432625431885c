/*
 * Lets the user add value to one of three balances, chosen by the "mode" intent extra: "0" (point
 * balance), "2" (prepaid balance tied to a selected signing company) or "5" (balance read through
 * DiscountBalanceTask with a pending part). onCreate binds the views, wires the listeners and then
 * runs init, which reads the intent and configures titles, visible views and pay tokens for the
 * mode. Balances are fetched on background executors, and the matching ResultCallback dismisses
 * the waiting dialog and rewrites balanceText. The typed amount goes either to
 * ActivityPointAddConfirm, whose result triggers a refetch, or into a payment web URL. The screen
 * can also start a car call from a cached address, the current location or a stored default one.
 */
package com.obtetec.GetTaxi.mPoint;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.Signing.SelectSigningCompany;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;
import com.obtetec.GetTaxi.callcar.GmapMainActivity;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.MPointBalance;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.discount.DiscountMainRecordActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import androidx.core.content.ContextCompat;
import unnamed.DefaultLocation;
import unnamed.DialogUtils;
import unnamed.DiscountBalanceTask;
import unnamed.ESigningBalanceTask;
import unnamed.LocationClient;
import unnamed.LocationProviders;
import unnamed.MPointBalanceTask;
import unnamed.PayResult;
import unnamed.PaymentQueryTask;
import unnamed.ResultCallback;
import unnamed.SuccessListener;
import unnamed.TaxiUtils;

/**
 * The view fields are null until bindViews runs in onCreate, and mode is null until init reads it,
 * so setListeners and init depend on that order.
 */
public class ActivityPointAdd extends BaseTaxiActivity {

    public final int defaultRequestCode = 1;
    public LocationClient locationProvider;
    /**
     * Because this is a final int initialised with a constant, it can serve as a case label in
     * onActivityResult. The add-confirm screen uses the literal request code 0 instead.
     */
    public final int signingRequestCode = 3;

    /**
     * When non-null, the call-taxi buttons pass it straight to startCallCar instead of resolving a
     * location first.
     */
    public Address address;
    /**
     * Set only by balanceCallback in mode "0". Until the first fetch returns it is null, and
     * isAmountWithinLimit then accepts any amount.
     */
    public MPointBalance balance;
    /**
     * Assigned in init before the guest check. In mode "2" the selected company id is written here
     * under "call_car_signing_company_id" before a car is called.
     */
    public SharedPreferences bankSetting;
    public ConstraintLayout callTaxiLayout;
    public LinearLayout callTaxiButton;
    public LinearLayout discountRecordLayout;
    public MtaxiButton backButton;
    public MtaxiButton defaultThirdPayButton;
    public MtaxiButton helpButton;
    public MtaxiButton mpointRecordButton;
    public MtaxiButton otherThirdPayButton;
    public MtaxiButton signingButton;
    public LinearLayout prepayCallTaxiButton;
    public TextView balanceText;
    public TextView descText;
    public TextView noActiveBalanceText;
    public TextView titleView;
    public EditText priceEdit;

    public int defaultPointLimit = 100;
    public PaySigningBean selectedSigning;
    public String discountId;
    /**
     * Read by almost every handler. For guests init returns before setting it, which is why
     * onResume checks it for null before switching on it.
     */
    public String mode;
    /**
     * Taken from trip state in init: the purse value for mode "0" and the ebill value for modes
     * "2" and "5". openPaymentWeb sends it twice.
     */
    public String payToken;
    public String payUrl;
    /**
     * Empty for mode "0", "2" or "5" otherwise. Sent as ppe_prepaid_bill_type.
     */
    public String prepaidBillType;
    /**
     * Either the intent's list after filterSigningList, or the server result from
     * signingListCallback. Handed to SelectSigningCompany as "company_list".
     */
    public ArrayList<PaySigningBean> signingList;
    /**
     * While it is empty, both pay buttons proceed directly. Otherwise they first show it in a
     * dialog with cancel and continue buttons.
     */
    public String warningMessage = "";
    
    /**
     * Receives the mode "0" balance. A non-empty error message is shown in a dialog, yet the
     * result is still stored and displayed. A null result leaves the previous text and balance
     * unchanged.
     */
    public ResultCallback<MPointBalance> balanceCallback = new ResultCallback<MPointBalance>() {
        @Override
        public void onResult(MPointBalance result) {
            DialogUtils.dismissProgress();
            if (result != null) {
                if (result.getErrMsg().length() > 0) {
                    showNoteDialog(result.getErrMsg());
                }
                balance = result;
                // The "@point" placeholder in the resource string is replaced by the numeric
                // balance. For example, a balance of 120 gives the string with 120 in place of
                // @point.
                balanceText.setText(getString(R.string.discount_balance).replace("@point", String.valueOf(balance.getBalance())));
            }
        }
    };
    /**
     * Receives the company list fetched for mode "2". The first entry becomes the selection, which
     * sets the button label and starts a prepay balance fetch. A null or empty list shows the
     * dialog that either finishes this screen or opens ActivityPointApply.
     */
    public final ResultCallback<ArrayList<PaySigningBean>> signingListCallback = new ResultCallback<ArrayList<PaySigningBean>>() {
        @Override
        public void onResult(ArrayList<PaySigningBean> result) {
            DialogUtils.dismissProgress();
            if (result != null && result.size() > 0) {
                signingList = result;
                selectSigning(signingList.get(0));
                return;
            }
            showSigningNotSelectedDialog();
        }
    };
    /**
     * Balance for the selected signing company. The display is reset to 0 first, so a null or
     * failed result never leaves a previous company's balance on screen.
     */
    public ResultCallback<PrePayBalanceP2> prepayBalanceCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 result) {
            DialogUtils.dismissProgress();
            balanceText.setText(getString(R.string.discount_balance).replace("@point", String.valueOf(0)));
            if (result != null) {
                // The note is shown only for a failure that carries a message. A failure with an
                // empty message falls into the else branch and shows the result's balance.
                if (!result.isSuccess() && result.getStatusMessage().length() > 0) {
                    showNoteDialog(result.getStatusMessage());
                } else {
                    balanceText.setText(getString(R.string.discount_balance).replace("@point", String.valueOf(result.getBalance())));
                }
            }
        }
    };
    public ResultCallback<PrePayBalanceP2> pendingPointCallback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 result) {
            DialogUtils.dismissProgress();
            balanceText.setText(getString(R.string.discount_balance).replace("@point", String.valueOf(0)));
            if (result != null) {
                if (!result.isSuccess() && result.getStatusMessage().length() > 0) {
                    showNoteDialog(result.getStatusMessage());
                } else {
                    balanceText.setText(getString(R.string.discount_balance).replace("@point", String.valueOf(result.getBalance())));
                    noActiveBalanceText.setVisibility(View.VISIBLE);
                    noActiveBalanceText.setText(getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(result.getPendingBalance())));
                }
            }
        }
    };
    /**
     * Handles a redeem response by its status string, compared case-sensitively. "Ok" refreshes
     * the pending balance and offers the record screen. "Error" with a message shows it in a note.
     * Any other status, or "Error" with an empty message, only dismisses the progress dialog.
     */
    public ResultCallback<PayResult.Data> redeemCallback = new ResultCallback<PayResult.Data>() {
        @Override
        public void onResult(PayResult.Data result) {
            DialogUtils.dismissProgress();
            if (result == null) {
                return;
            }
            if (result.getStatus().equals("Ok")) {
                ActivityPointAdd.this.fetchPendingBalance();
                DialogUtils.showGravityDialog(ActivityPointAdd.this, ActivityPointAdd.this.getString(R.string.discount_redeem), result.getMessage(), -1, ActivityPointAdd.this.getString(R.string.mpoint_third_pay_check_info), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(ActivityPointAdd.this, ActivityPointRecord.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mode", ActivityPointAdd.this.mode);
                        bundle.putSerializable("signing", ActivityPointAdd.this.selectedSigning);
                        // These are the same extras that a tap on balanceText passes, plus isValid
                        // taken from this redeem result.
                        bundle.putBoolean("isAddLocked", true);
                        bundle.putBoolean("isValid", result.isValid());
                        intent.putExtras(bundle);
                        ActivityPointAdd.this.startActivity(intent);
                    }
                });
            } else if (result.getStatus().equals("Error") && result.getMessage().length() > 0) {
                DialogUtils.showGravityDialog(ActivityPointAdd.this, ActivityPointAdd.this.getString(R.string.note), result.getMessage(), -1, ActivityPointAdd.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Each cast must match the widget type declared in activity_point_add, otherwise a
     * ClassCastException is thrown at startup.
     */
    public final void bindViews() {
        this.backButton = (MtaxiButton) findViewById(R.id.btn_back);
        this.noActiveBalanceText = (TextView) findViewById(R.id.text_no_active_balance);
        this.titleView = (TextView) findViewById(R.id.title);
        this.descText = (TextView) findViewById(R.id.text_desc);
        this.balanceText = (TextView) findViewById(R.id.text_balance);
        this.signingButton = (MtaxiButton) findViewById(R.id.btn_signing);
        this.defaultThirdPayButton = (MtaxiButton) findViewById(R.id.btn_default_third_pay);
        this.otherThirdPayButton = (MtaxiButton) findViewById(R.id.btn_other_third_pay);
        this.priceEdit = (EditText) findViewById(R.id.edit_price);
        this.helpButton = (MtaxiButton) findViewById(R.id.btn_help);
        this.discountRecordLayout = (LinearLayout) findViewById(R.id.layout_discount_record);
        this.callTaxiLayout = (ConstraintLayout) findViewById(R.id.layout_call_taxi);
        this.mpointRecordButton = (MtaxiButton) findViewById(R.id.btn_mpoint_record);
        this.callTaxiButton = (LinearLayout) findViewById(R.id.btn_call_taxi);
        this.prepayCallTaxiButton = (LinearLayout) findViewById(R.id.btn_call_prepay_taxi);
    }

    // Resolves the current location, or else the default one, into an address and starts calling a
    // car from there.
    public final void callTaxiWithLocation(final boolean isPrepay) {
        // Without either location permission nothing happens except that the waiting dialog shown
        // by the caller is dismissed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The live fix is used, or the stored default coordinates when onSuccess gets none. If
            // nothing is stored, DefaultLocation supplies the fallback.
            final String defaultLatitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(DefaultLocation.getDefault().latitude));
            final String defaultLongitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(DefaultLocation.getDefault().longitude));
            // The last known location can be null; that case is handled below by falling back to
            // the stored default coordinates. Only a successful result is listened for, and the
            // waiting dialog is dismissed there.
            locationProvider.getLastLocation().addOnSuccessListener(this, new SuccessListener<Location>() {
                @Override public void onSuccess(Location location) {
                    DialogUtils.dismissProgress();
                    ReverseGeocodeTask reverseGeocodeTask = new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                        @Override public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                            // The waiting dialog has already been dismissed at this point, so a
                            // null geocode result ends the attempt with no message.
                            if (result == null) {
                                return;
                            }
                            // Maps the mode to the car-call type: "0" gives 5, "2" gives 4 and
                            // also stores the selected company id, and any other mode keeps 5. The
                            // call-taxi buttons repeat this mapping.
                            int type = 5;
                            switch (ActivityPointAdd.this.mode) {
                                case "0":
                                    type = 5;
                                    break;
                                case "2":
                                    type = 4;
                                    if (selectedSigning != null) {
                                        bankSetting.edit().putString("call_car_signing_company_id", selectedSigning.getCompanyId()).apply();
                                    }
                                    break;
                            }
                            startCallCar(ActivityPointAdd.this, result.getAddress(), isPrepay, type, "");
                        }
                    }, app.getMapSettings().getMapApiType());
                    // Each call builds a fresh single-thread executor for the one task. The stored
                    // default strings are parsed with Double.valueOf only when no live fix
                    // arrived.
                    reverseGeocodeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), location != null
                            ? new LatLng(location.getLatitude(), location.getLongitude())
                            : new LatLng(Double.valueOf(defaultLatitude), Double.valueOf(defaultLongitude)));
                }
            });
        } else {
            // Without location permission no car call starts. Only the caller's waiting dialog is
            // cleared.
            DialogUtils.dismissProgress();
        }

    }

    /**
     * Queries by the user's phone number. The result goes to pendingPointCallback, which dismisses
     * the waiting dialog shown here.
     */
    public final void fetchPendingBalance() {
        DialogUtils.showWaiting(this);
        DiscountBalanceTask discountBalanceTask = new DiscountBalanceTask(app, pendingPointCallback);
        discountBalanceTask.executeOnExecutor(Executors.newSingleThreadExecutor(), app.getPhone());
    }

    /**
     * Takes no parameters beyond the app. balanceCallback stores the result in balance for the
     * limit check.
     */
    public final void fetchPointBalance() {
        DialogUtils.showWaiting(this);
        MPointBalanceTask mPointBalanceTask = new MPointBalanceTask(app, balanceCallback);
        mPointBalanceTask.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Requires selectedSigning to be non-null, because its company id is the only query parameter.
     * selectSigning and the null check in onResume establish this.
     */
    public final void fetchPrepayBalance() {
        DialogUtils.showWaiting(this);
        ESigningBalanceTask eSigningBalanceTask = new ESigningBalanceTask(this.app, prepayBalanceCallback);
        eSigningBalanceTask.executeOnExecutor(Executors.newSingleThreadExecutor(), eSigningBalanceTask.new ESigningParams(selectedSigning.getCompanyId()));
    }

    /**
     * Only init (when mode "2" has no usable list) and onResume (when no company is selected) call
     * this. The result goes to signingListCallback.
     */
    public final void fetchSigningList(String signingType) {
        DialogUtils.showWaiting(this);
        PaymentQueryTask paymentQueryTask = new PaymentQueryTask(app, signingListCallback);
        paymentQueryTask.executeOnExecutor(Executors.newSingleThreadExecutor(), paymentQueryTask.new PaymentQueryParams(signingType, ""));
    }

    /**
     * For a guest, the first button drops the stored login JSON and logs out so the user can
     * register, and the second opens the map screen to call a car. For a registered user only the
     * waiting dialog appears; in init, fetchPendingBalance follows.
     */
    public final void showGuestRedeemDialog(final boolean redeemBill) {
        if (this.app.getAppStrings().isGuest()) {
            DialogUtils.showSecondButtonDialog(this, getString(R.string.discount_redeem), getString(R.string.discount_redeem_guest_msg), getString(R.string.to_registered), getString(R.string.later_registered), new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    // The entry is removed only if present, so a missing key needs no special case
                    // before logout.
                    if (ActivityPointAdd.this.getSharedPreferences("loginJson", Context.MODE_PRIVATE).contains("loginJson")) {
                        ActivityPointAdd.this.getSharedPreferences("loginJson", Context.MODE_PRIVATE).edit().remove("loginJson").apply();
                    }
                    TaxiUtils.logoutAndClear(ActivityPointAdd.this, true);
                }
            }, true, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent goToCallTaxi = new Intent(ActivityPointAdd.this, GmapMainActivity.class);
                    startActivity(goToCallTaxi);
                }
            }, -1);
        } else {
            DialogUtils.showWaiting(this);
        }
    }

    /**
     * Both pay buttons are always toggled together. Half alpha marks them as unavailable.
     */
    public final void disableThirdPayButtons() {
        this.defaultThirdPayButton.setEnabled(false);
        this.defaultThirdPayButton.setAlpha(0.5f);
        this.otherThirdPayButton.setEnabled(false);
        this.otherThirdPayButton.setAlpha(0.5f);
    }

    public final void enableThirdPayButtons() {
        this.defaultThirdPayButton.setEnabled(true);
        this.defaultThirdPayButton.setAlpha(1f);
        this.otherThirdPayButton.setEnabled(true);
        this.otherThirdPayButton.setAlpha(1f);
    }

    // Keeps only the signing companies whose mode is "2".
    public final void filterSigningList(ArrayList<PaySigningBean> arrayList) {
        // A null or empty list is left as is. Otherwise the list is shrunk in place, so the
        // caller's reference sees the result. For example, modes "2","1","2" leave two entries.
        if (arrayList != null && arrayList.size() > 0) {
            Iterator<PaySigningBean> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().getMode().equals("2")) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * For a guest only bankSetting is set before returning, so mode, payToken and the visible
     * views keep their defaults.
     */
    public final void init() {
        this.bankSetting = getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        if (this.app.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(this, false);
            return;
        }
        this.locationProvider = LocationProviders.getLocationClient(this);
        Bundle bundle = getIntent().getExtras();
        this.mode = bundle.getString("mode");
        if ("173".equals(getString(R.string.appTypeNew))) {
            this.balanceText.setTextColor(this.getResources().getColor(R.color.text_btn));
            this.mpointRecordButton.setTextColor(this.getResources().getColor(R.color.text_btn));
            this.mpointRecordButton.setBackground(this.getResources().getDrawable(R.drawable.background_white_stroke_green_round_corner));
        }
        // When this is empty, openPaymentWeb does nothing.
        this.payUrl = this.app.getTripState().getWebPayUrl();
        switch (this.mode) {
            case "0":
                this.prepaidBillType = "";
                this.payToken = this.app.getTripState().getPaymvpnPurse();
                this.titleView.setText(R.string.mpoint_third_pay_add);
                this.signingButton.setVisibility(View.GONE);
                this.discountRecordLayout.setVisibility(View.GONE);
                this.callTaxiLayout.setVisibility(View.VISIBLE);
                this.helpButton.setVisibility(View.VISIBLE);
                if (this.app.getTripState().getQrDesc() != null && this.app.getTripState().getQrDesc().length() > 0) {
                    this.descText.setVisibility(View.VISIBLE);
                    // The regex "\\\\n" matches a backslash followed by n, so escaped newlines in
                    // the stored text become real line breaks.
                    this.descText.setText(this.app.getTripState().getQrDesc().replaceAll("\\\\n", "\n"));
                } else {
                    this.descText.setVisibility(View.GONE);
                }
                break;
            case "2":
                this.prepaidBillType = "2";
                this.payToken = this.app.getTripState().getPaymvpnEbill();
                this.titleView.setText(this.app.getTripState().getEpurseName());
                this.signingButton.setVisibility(View.VISIBLE);
                this.discountRecordLayout.setVisibility(View.GONE);
                this.callTaxiLayout.setVisibility(View.VISIBLE);
                if (this.app.getTripState().getEpurseDesc() != null && this.app.getTripState().getEpurseDesc().length() > 0) {
                    this.descText.setVisibility(View.VISIBLE);
                    this.descText.setText(this.app.getTripState().getEpurseDesc().replaceAll("\\\\n", "\n"));
                }
                // Both values are optional intent extras. The list is filtered to mode "2"
                // companies before either is used.
                this.selectedSigning = (PaySigningBean) getIntent().getSerializableExtra("signing");
                this.signingList = (ArrayList) getIntent().getSerializableExtra("signingList");
                filterSigningList(this.signingList);
                // selectSigning sets the button label and fetches this company's prepay balance.
                if (this.selectedSigning != null) {
                    selectSigning(this.selectedSigning);
                } else {
                    // With no preselected company and no usable list, the list is fetched from the
                    // server. The early return skips the "amt" handling at the end of init, so the
                    // buttons are disabled here first.
                    if (this.signingList == null || this.signingList.size() == 0) {
                        disableThirdPayButtons();
                        this.fetchSigningList("2");

                        return;
                    }
                    filterSigningList(this.signingList);
                    // If filtering removed every entry, nothing is selected and selectedSigning
                    // stays null. onResume then fetches the list from the server.
                    if (signingList.size() > 0) {
                        this.selectSigning(this.signingList.get(0));
                    }
                }
                break;
            case "5":
                if (bundle.containsKey("type")) {
                    String type = bundle.getString("type");
                    this.discountId = bundle.getString("did");
                    if (type != null && type.equals("discount_bill_open") && this.discountId != null && this.discountId.length() > 0) {
                        // A discount id starting with "Q" passes true, and any other non-empty id
                        // passes false.
                        if (this.discountId.startsWith("Q")) {
                            this.showGuestRedeemDialog(true);
                        } else {
                            this.showGuestRedeemDialog(false);
                        }
                    }
                }
                if (this.app.getTripState().getDiscountDesc() != null && this.app.getTripState().getDiscountDesc().length() > 0) {
                    this.descText.setVisibility(View.VISIBLE);
                    this.descText.setText(this.app.getTripState().getDiscountDesc().replaceAll("\\\\n", "\n"));
                }
                // Unlike modes "0" and "2", mode "5" already fetches its balance during init.
                this.fetchPendingBalance();
                this.prepaidBillType = "5";
                this.payToken = this.app.getTripState().getPaymvpnEbill();
                this.titleView.setText(R.string.discount_pay_add);
                this.signingButton.setVisibility(View.GONE);
                this.helpButton.setVisibility(View.VISIBLE);
                this.discountRecordLayout.setVisibility(View.VISIBLE);
                this.callTaxiLayout.setVisibility(View.GONE);
                break;
        }
        // The pay buttons stay off until a valid amount is typed.
        disableThirdPayButtons();
        String amount = bundle.getString("amt");
        if (amount != null) {
            // setListeners has already run, so this setText fires the text watcher, which
            // re-enables the pay buttons when the amount does not start with '0'.
            this.priceEdit.setText(amount);
            // A preset amount skips the pay buttons, including their limit and warning checks, and
            // goes straight to the confirm screen.
            this.startAddConfirm();
        }
    }

    // A negative point balance must be covered by the amount being added.
    public final boolean isAmountWithinLimit() {
        // The field must hold an int; empty or non-numeric text makes Integer.valueOf throw
        // NumberFormatException. Example: a balance of -30 with 20 added gives -10, so the check
        // fails; adding 30 gives 0, which passes.
        int addAmount = Integer.valueOf(this.priceEdit.getText().toString());
        if (this.mode.equals("0") && this.balance != null && this.balance.getBalance() < 0) {
            if (addAmount + this.balance.getBalance() < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only mode "2" reacts. In other modes the company is just stored.
     */
    public final void selectSigning(PaySigningBean signing) {
        this.selectedSigning = signing;
        switch (this.mode) {
            case "2":
                this.signingButton.setText(String.format("%s - %s", selectedSigning.getCompanyName(), selectedSigning.getCompanyId()));
                this.fetchPrepayBalance();
                break;
        }
    }

    public final void setListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                ActivityPointAdd.this.finish();
            }
        });
        this.defaultThirdPayButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // With a balance of -30, @point becomes -30 and @addpoint becomes 30, the minimum
                // amount that would pass.
                if (!isAmountWithinLimit()) {
                    String limitMessage = getString(R.string.mpoint_add_limit);
                    limitMessage = limitMessage.replace("@point", String.valueOf(balance.getBalance()));
                    limitMessage = limitMessage.replace("@addpoint", String.valueOf(0 - balance.getBalance()));

                    showNoteDialog(limitMessage);
                } else if (app.getAppStrings().isGuest()) {
                    TaxiUtils.showLoginRequired(ActivityPointAdd.this, false);
                } else if (warningMessage.length() > 0) {
                    DialogUtils.showSecondButtonDialog(ActivityPointAdd.this, ActivityPointAdd.this.getString(R.string.note), warningMessage, ActivityPointAdd.this.getString(R.string.cancel), ActivityPointAdd.this.getString(R.string.mpoint_continue_add), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }, true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            startAddConfirm();
                        }
                    }, -1);
                } else {
                    startAddConfirm();
                }
            }
        });
        // This button opens the web payment page instead of the confirm screen, and it has no
        // limit gate before opening.
        this.otherThirdPayButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (app.getAppStrings().isGuest()) {
                    TaxiUtils.showLoginRequired(ActivityPointAdd.this, false);
                } else {
                    if (warningMessage.length() > 0) {
                        DialogUtils.showSecondButtonDialog(ActivityPointAdd.this, ActivityPointAdd.this.getString(R.string.note), warningMessage, ActivityPointAdd.this.getString(R.string.cancel), ActivityPointAdd.this.getString(R.string.mpoint_continue_add), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        }, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                ActivityPointAdd.this.openPaymentWeb();
                            }
                        }, -1);
                    } else {
                        openPaymentWeb();
                        isAmountWithinLimit();
                    }
                }
            }

        });
        this.priceEdit.addTextChangedListener(new TextWatcher() {
            @Override public void afterTextChanged(Editable editable) {

            }

            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only the first character is inspected. "50" enables the buttons, while "05" and
                // an empty field disable them.
                if (charSequence.length() > 0 && !"0".equals(String.valueOf(charSequence.charAt(0)))) {
                    ActivityPointAdd.this.enableThirdPayButtons();
                } else {
                    ActivityPointAdd.this.disableThirdPayButtons();
                }
            }
        });
        // Opens the record screen for the current mode and company, carrying the isAddLocked flag.
        // Guests get the login prompt instead.
        this.balanceText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (ActivityPointAdd.this.app.getAppStrings().isGuest()) {
                    TaxiUtils.showLoginRequired(ActivityPointAdd.this, false);
                } else {
                    Intent intent = new Intent(ActivityPointAdd.this, ActivityPointRecord.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("mode", ActivityPointAdd.this.mode);
                    bundle.putSerializable("signing", ActivityPointAdd.this.selectedSigning);
                    bundle.putBoolean("isAddLocked", true);
                    intent.putExtras(bundle);
                    ActivityPointAdd.this.startActivity(intent);
                }
            }
        });
        this.mpointRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (app.getAppStrings().isGuest()) {
                    TaxiUtils.showLoginRequired(ActivityPointAdd.this, false);
                } else {
                    // Mode "5" opens the discount record list on its point tab. Other modes open
                    // ActivityPointRecord with the mode and company.
                    if (mode.equals("5")) {
                        Intent intent = new Intent(ActivityPointAdd.this, DiscountMainRecordActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", DiscountMainRecordActivity.TYPE_MPOINT_RECORD);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ActivityPointAdd.this, ActivityPointRecord.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mode", mode);
                        bundle.putSerializable("signing", selectedSigning);
                        bundle.putBoolean("isAddLocked", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        this.signingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no company selected, the dialog shown can finish this screen. Otherwise the
                // picker returns its choice under signingRequestCode.
                if (selectedSigning == null) {
                    showSigningNotSelectedDialog();
                } else {
                    Intent intent = new Intent(ActivityPointAdd.this, SelectSigningCompany.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("company_list", signingList);
                    bundle.putString("selected_company", ActivityPointAdd.this.selectedSigning.getCompanyId());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, signingRequestCode);
                }
            }
        });
        // In mode "5" this button opens the discount record list instead of calling a car.
        // Otherwise a cached address is used directly, or the location is resolved after showing
        // the waiting dialog.
        this.callTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode.equals("5")) {
                    Intent intent = new Intent(ActivityPointAdd.this, DiscountMainRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", DiscountMainRecordActivity.TYPE_DISCOUNT_RECORD);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (ActivityPointAdd.this.address != null) {
                    int type = 5;
                    switch (mode) {
                        case "0":
                            type = 5;
                            break;
                        case "2":
                            type = 4;
                            if (selectedSigning != null) {
                                bankSetting.edit().putString("call_car_signing_company_id", selectedSigning.getCompanyId()).apply();
                            }
                            break;

                    }
                    ActivityPointAdd.this.startCallCar(ActivityPointAdd.this, ActivityPointAdd.this.address, false, type, "");
                } else {
                    DialogUtils.showWaiting(ActivityPointAdd.this);
                    callTaxiWithLocation(false);
                }
            }
        });
        // Same flow as callTaxiButton, but the car call is started as prepaid (isPrepay true).
        this.prepayCallTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode.equals("5")) {
                    Intent intent = new Intent(ActivityPointAdd.this, DiscountMainRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", DiscountMainRecordActivity.TYPE_DISCOUNT_RECORD);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (ActivityPointAdd.this.address != null) {
                    int type = 5;
                    switch (ActivityPointAdd.this.mode) {
                        case "0":
                            type = 5;
                            break;
                        case "2":
                            type = 4;
                            if (selectedSigning != null) {
                                bankSetting.edit().putString("call_car_signing_company_id", selectedSigning.getCompanyId()).apply();
                            }
                            break;

                    }
                    ActivityPointAdd.this.startCallCar(ActivityPointAdd.this, ActivityPointAdd.this.address, true, type, "");
                } else {
                    DialogUtils.showWaiting(ActivityPointAdd.this);
                    callTaxiWithLocation(true);
                }
            }
        });
        this.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Mode "0" opens help only when its URL resource is non-empty, mode "5" always
                // opens it, and mode "2" does nothing.
                switch (mode) {
                    case "0":
                        if (ActivityPointAdd.this.getString(R.string.mpoint_help_url).length() > 0) {
                            MWebView.startWebView(ActivityPointAdd.this, getString(R.string.help), getString(R.string.mpoint_help_url));
                        }
                        break;
                    case "5":
                        MWebView.startWebView(ActivityPointAdd.this, getString(R.string.help), getString(R.string.point_add_help_discount_url));
                        break;
                }
            }
        });
        // Opens the same discount record list as the call-taxi buttons do in mode "5".
        this.discountRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityPointAdd.this, DiscountMainRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", DiscountMainRecordActivity.TYPE_DISCOUNT_RECORD);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * The single button only closes the dialog; the screen state is unchanged.
     */
    public final void showNoteDialog(String message) {
        DialogUtils.showGravityDialog(this, getString(R.string.note), message, -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * "Understand" finishes this screen, since mode "2" cannot proceed without a company. The join
     * button opens ActivityPointApply and leaves this screen on the back stack.
     */
    public final void showSigningNotSelectedDialog() {
        DialogUtils.showGravityDialog(ActivityPointAdd.this, getString(R.string.note), getString(R.string.prepay_signing_not_selected), -1, getString(R.string.understand), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityPointAdd.this.finish();
            }
        }, getString(R.string.prepay_signing_join_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(ActivityPointAdd.this, ActivityPointApply.class);
                ActivityPointAdd.this.startActivity(intent);
            }
        });
    }

    /**
     * company_id is the selected company's id in mode "2", the phone number in mode "5", and
     * absent in mode "0". In mode "2" this requires a selected company. Request code 0 makes
     * onActivityResult refresh the balance.
     */
    public final void startAddConfirm() {
        Intent goToAddConfirm = new Intent(ActivityPointAdd.this, ActivityPointAddConfirm.class);
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        if (mode.equals("2") || mode.equals("5")) {
            bundle.putString("company_id", mode.equals("2") ? selectedSigning.getCompanyId() : app.getPhone());
        }
        bundle.putString("price", priceEdit.getText().toString());
        goToAddConfirm.putExtras(bundle);
        startActivityForResult(goToAddConfirm, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Only RESULT_OK refreshes the balance here. onResume also runs on return and
                // refetches anyway.
                if (resultCode == Activity.RESULT_OK) {
                    switch (this.mode) {
                        case "0":
                            this.fetchPointBalance();
                            break;
                        case "2":
                            this.fetchPrepayBalance();
                            break;
                        case "5":
                            this.fetchPendingBalance();
                            break;
                    }
                }
                break;
            case signingRequestCode:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker must return the chosen company under the "signing" extra; it
                    // replaces the selection and refetches the balance.
                    selectSigning((PaySigningBean) data.getSerializableExtra("signing"));
                }
                break;
        }
    }

    public final void openPaymentWeb() {
        // compId stays empty in mode "0". It is the company id in mode "2" (which needs a
        // selection) and the phone number in mode "5".
        String compId = "";
        switch (mode) {
            case "2":
                compId = selectedSigning.getCompanyId();
                break;
            case "5":
                compId = app.getPhone();
                break;
        }
        // With no payment URL configured, the tap has no visible effect.
        if (this.payUrl != null && this.payUrl.length() > 0) {
            Uri.Builder uriBuilder = Uri.parse(payUrl).buildUpon();

            // The same pay token is sent as both "xa" and "xc", next to a fixed "xb" of "2".
            // Uri.Builder encodes each value.
            uriBuilder.appendQueryParameter("xa", this.payToken);
            uriBuilder.appendQueryParameter("xb", "2");
            uriBuilder.appendQueryParameter("xc", this.payToken);
            uriBuilder.appendQueryParameter("xd", priceEdit.getText().toString());
            uriBuilder.appendQueryParameter("apid", this.app.getString(R.string.appTypeNew));
            uriBuilder.appendQueryParameter("refid", this.app.getTripState().getReferCode());
            uriBuilder.appendQueryParameter("compid", compId);
            uriBuilder.appendQueryParameter("ppe_prepaid_bill_type", this.prepaidBillType);
            // Modes "0" and "2" send one version string and mode "5" sends another. Any other mode
            // omits the parameter.
            switch (mode) {
                case "0":
                case "2":
                    uriBuilder.appendQueryParameter("ver_e-wallet", "20220411");
                    break;
                case "5":
                    uriBuilder.appendQueryParameter("ver_e-wallet", "dpointP2");
                    break;
            }
            String fullPayUrl = uriBuilder.toString();
            MWebView.startWebView(ActivityPointAdd.this, getString(R.string.mpoint_paymethod), fullPayUrl);
        }
    }

    /**
     * The order matters: views must exist before listeners attach, and listeners must exist before
     * init sets a preset amount, so the text watcher can enable the pay buttons.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_add);
        this.bindViews();
        this.setListeners();
        this.init();
    }

    /**
     * onResume also runs right after onCreate, so this gives the first balance fetch for mode "0"
     * and refreshes the balance each time another screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.mode != null) {
            switch (this.mode) {
                case "0":
                    this.fetchPointBalance();
                    break;
                case "2":
                    if (this.selectedSigning != null) {
                        this.fetchPrepayBalance();
                    } else {
                        this.fetchSigningList("2");
                    }
                    break;
                case "5":
                    this.fetchPendingBalance();
                    break;
            }
        }
    }
}
