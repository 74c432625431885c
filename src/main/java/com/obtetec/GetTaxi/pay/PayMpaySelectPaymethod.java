package com.obtetec.GetTaxi.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.PayCardStore;
import unnamed.PayTask;
import unnamed.ResultCallback;
import unnamed.TaxiUtils;

/**
 * Step of the mPay flow between identifying the ride (QR scan, typed code or a booking) and paying:
 * the member picks one of the pay methods in app.payMethod. A credit-card method uses the card
 * saved as the default ("id" in BankSetting). The choice goes into app.callState, the pay request
 * (PayTask) gives the order's transaction number, and PayMpayConfirmV2 completes the payment; its
 * result is this screen's result.
 */
public class PayMpaySelectPaymethod extends BaseActivity {
    public MtaxiButton backButton;
    public ListView payMethodList;
    public ArrayList<MPayMethodItem> payMethods = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mpay_select_paymethod);
        backButton = findViewById(R.id.btn_back);
        payMethodList = findViewById(R.id.list_paymethod);
        // The pay methods are loaded as Rating loads them; the flow needs a session, without one
        // there is nothing to pay.
        if (app.payMethod == null) {
            TaxiUtils.loadMPayMethod(this);
        }
        if (app.callState == null || app.payMethod == null || app.payMethod.mMPayMethodItem == null) {
            finish();
            return;
        }
        payMethods.addAll(app.payMethod.mMPayMethodItem);
        ArrayList<String> titles = new ArrayList<>();
        for (MPayMethodItem item : payMethods) {
            titles.add(item.getTitle());
        }
        payMethodList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        payMethodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPayMethod(payMethods.get(position));
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void selectPayMethod(MPayMethodItem item) {
        app.callState.setPayMethod(item);
        PayCardBean card = null;
        // Type 1 is the credit card method.
        if (item.getType() == 1) {
            String cardId = getSharedPreferences("BankSetting", Context.MODE_PRIVATE).getString("id", "");
            PayCardStore store = new PayCardStore(this);
            store.open();
            card = store.getCardById(cardId);
            store.close();
        }
        app.callState.setCard(card);
        String payType = "credit";
        if (card != null && ("ANDROIDPAY".equals(card.getCardType()) || "ThirdPay".equals(card.getCardType()))) {
            payType = "ANDROIDPAY".equals(card.getCardType()) ? "androidpay" : card.getCardNum();
        } else if (item.getCode().equals("mpoint")) {
            payType = "point";
        }
        DialogUtils.showWaitingWithMessage(this, getString(R.string.mpay_confirm_transact));
        PayTask task = new PayTask(app, payCallback);
        // The fields as Rating sends them; a typed car code (no QR id) is sent in the QR id's place.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new PayParams(
                app.callState.getQrId().length() > 0 ? app.callState.getQrId() : app.callState.getMvpn(),
                app.callState.getEncode(), String.valueOf(item.getType()), payType, "", "",
                app.callState.isSaveCard() ? "1" : "0", "N", app.callState.getAKey(), "", "", "", null, "",
                getString(R.string.mpay_confirm_fare_title)));
    }

    /** A reply of two fields is the transaction number and the driver's id; one field is the refusal. */
    public ResultCallback<String[]> payCallback = new ResultCallback<String[]>() {
        @Override
        public void onResult(String[] result) {
            DialogUtils.dismissProgress();
            if (result == null || result.length < 2) {
                DialogUtils.showGravityDialog(PayMpaySelectPaymethod.this, getString(R.string.note),
                        result == null ? getString(R.string.no_resp) : result[0], -1, getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                return;
            }
            app.callState.setTransNo(result[0]);
            app.callState.setMid(result[1]);
            startActivityForResult(new Intent(PayMpaySelectPaymethod.this, PayMpayConfirmV2.class), 1);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
