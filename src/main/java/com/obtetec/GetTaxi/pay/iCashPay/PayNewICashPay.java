package com.obtetec.GetTaxi.pay.iCashPay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseActivity;
import unnamed.PayMethod2;

/**
 * Binds an icash Pay account: the binding page opens in the browser with the same query fields as
 * the EZPay and PxPay binding screens, and on return the binding is looked up and stored
 * (PayMethod2.bindIcashPay shows the outcome and closes this screen).
 */
public class PayNewICashPay extends BaseActivity {
    public MtaxiButton backButton;
    public MtaxiButton completeButton;
    public String page;
    public String mvpn;
    public String amount;
    public Address originAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_new_icashpay);
        backButton = findViewById(R.id.btn_back);
        completeButton = findViewById(R.id.btn_complete);
        Intent intent = getIntent();
        page = intent.getStringExtra("page");
        mvpn = intent.getStringExtra("mvpn");
        amount = intent.getStringExtra("amt");
        originAddress = (Address) intent.getSerializableExtra("originAddr");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBindingPage();
            }
        });
    }

    public final void openBindingPage() {
        Uri uri = Uri.parse(getString(R.string.icashpay_links)).buildUpon()
                .appendPath(page != null ? page : "")
                .appendQueryParameter("mode", "icashpay")
                .appendQueryParameter("memberId", app.getPhone())
                .appendQueryParameter("originAddr", originAddress != null ? originAddress.getFullAddress() : "")
                .appendQueryParameter("mvpn", mvpn != null ? mvpn : "")
                .appendQueryParameter("amt", amount != null ? amount : "")
                .build();
        startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The browser gives no result; the binding is looked up whenever the user comes back.
        if (requestCode == 1) {
            setResult(RESULT_OK);
            PayMethod2.bindIcashPay(this, true);
        }
    }
}
