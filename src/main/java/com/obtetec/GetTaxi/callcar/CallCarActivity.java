package com.obtetec.GetTaxi.callcar;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.DriverCannedMsg;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.Business;
import com.obtetec.GetTaxi.data.DispatchInfo;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import unnamed.AppState;
import unnamed.CallCarDispatchTask;
import unnamed.DialogUtils;
import unnamed.ResultCallback;
import unnamed.TaxiUtils;

/**
 * Confirms and sends a call for a car. The map screen passes its whole session as "dispatchInfo"
 * (request code 7); the quick-call, coupon, booking and e-bill screens pass the pickup
 * ("currentAddress"), an optional destination ("currentDestination"), the business fleet id
 * ("business"), the condition code ("condition") and the pay UI ("pay"). The call goes out through
 * CallCarDispatchTask (dispatchV3), which stores the new work as the current work; Controller then
 * shows it (CarComing once a car is assigned). Back returns RESULT_CANCELED.
 */
public class CallCarActivity extends AppState {
    public DispatchInfo session;
    public TextView originText, destinationText, conditionText, payMethodText;
    public MtaxiButton backButton, callButton;
    public String failMessage;

    public final void bindViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        callButton = (MtaxiButton) findViewById(R.id.btn_call_car);
        originText = (TextView) findViewById(R.id.text_origin);
        destinationText = (TextView) findViewById(R.id.text_destination);
        conditionText = (TextView) findViewById(R.id.text_condition);
        payMethodText = (TextView) findViewById(R.id.text_pay_method);
    }

    public final void bindButtons() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch();
            }
        });
    }

    /**
     * Builds the session from the extras into AppState.dispatchInfo, which the map screen reads
     * again when the call is cancelled.
     */
    @SuppressWarnings("unchecked")
    public final void readExtras() {
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();

        DispatchInfo given = (DispatchInfo) extras.getSerializable("dispatchInfo");
        if (given != null) {
            AppState.dispatchInfo = given;
        } else if (AppState.dispatchInfo == null) {
            AppState.dispatchInfo = new DispatchInfo();
        }
        session = AppState.dispatchInfo;

        // A pickup in the extras replaces the session's points; without one, the points already in
        // the session are used (the coupon screen's fleet mode sets them there).
        Address origin = (Address) extras.getSerializable("currentAddress");
        if (origin != null) {
            ArrayList<Address> points = new ArrayList<>(2);
            points.add(origin);
            Address destination = (Address) extras.getSerializable("currentDestination");
            if (destination != null) {
                points.add(destination);
            }
            session.setPoints(points);
        }

        if (session.getBusinesses() == null) {
            session.setBusiness(new ArrayList<Business>(app.getMemberInfo().getBusinesses()));
        }
        // Unknown fleet ids, condition codes and pay UIs fall back to the first entry.
        String business = extras.getString("business", "");
        if (business.length() > 0) {
            session.selectBusiness(session.indexOfBusiness(business));
        }
        String condition = extras.getString("condition", "");
        if (condition.length() > 0) {
            session.selectCondition(session.indexOfCondition(session.getCurrentBusiness(), condition));
        }
        if (extras.get("pay") instanceof Integer) {
            session.selectPayMethod(session.indexOfPayMethod(session.getCurrentCondition(), extras.getInt("pay")));
        }

        PaySigningBean signing = (PaySigningBean) extras.getSerializable("paySigningBean");
        if (signing != null) {
            session.setSigning(signing);
        }

        // The driver message comes as plain text from the booking screen and as canned messages
        // from the route editor.
        Object driverMessage = extras.get("disp_msg");
        if (driverMessage instanceof String) {
            session.setExtraMessage((String) driverMessage);
        } else if (driverMessage instanceof HashMap) {
            session.setDriverText((HashMap<String, DriverCannedMsg>) driverMessage);
        }

        failMessage = extras.getString("failmsg", "");
    }

    public final void showSession() {
        originText.setText(session.getOrigin() != null ? session.getOrigin().getFullAddress() : "");
        if (session.getDestination() != null) {
            destinationText.setText(session.getDestination().getFullAddress());
            destinationText.setVisibility(View.VISIBLE);
        } else {
            destinationText.setVisibility(View.GONE);
        }
        conditionText.setText(String.format("%s %s", session.getCurrentBusiness().getTitle(), session.getCurrentCondition().getName()).trim());
        TaxiUtils.setPayMethodText(payMethodText, session.getCurrentPayMethod());
    }

    /**
     * On success the pay UI, business and condition of the call are kept in BusSetting for the
     * trip and payment screens, and Controller takes over with the new current work.
     */
    public final void dispatch() {
        callButton.setEnabled(false);
        DialogUtils.showWaiting(this);
        new CallCarDispatchTask(app, new ResultCallback<CallCarDispatchTask.DispatchResult>() {
            @Override
            public void onResult(CallCarDispatchTask.DispatchResult result) {
                DialogUtils.dismissProgress();
                callButton.setEnabled(true);
                if (result != null && result.isSuccess()) {
                    getSharedPreferences("BusSetting", 0).edit()
                            .putInt("dispatchPayIndex", session.getCurrentPayMethod().getPayUi())
                            .putString("last_business", session.getCurrentBusiness().getBfleetId())
                            .putString("last_condition", session.getCurrentCondition().getCode())
                            .apply();
                    openHome();
                    return;
                }
                if (result == null) {
                    DialogUtils.showNoResponseDialog(CallCarActivity.this);
                    return;
                }
                // A refused coupon call shows the coupon's own failure text when it has one; a
                // second live call (dual) keeps the server's text.
                String message = !result.isDual() && failMessage.length() > 0 ? failMessage : result.getMessage();
                DialogUtils.showGravityDialog(CallCarActivity.this, getString(R.string.note), message.length() > 0 ? message : getString(R.string.no_resp), -1,
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), session);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!app.isReady()) return;
        setContentView(R.layout.activity_call_car);
        bindViews();
        bindButtons();
        readExtras();
        showSession();
    }
}
