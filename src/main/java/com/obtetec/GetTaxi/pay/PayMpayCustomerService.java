/*
 * Menu of payment-help options. Back closes the page; the driver-refused option starts a fresh
 * payment session and opens the driver-refused screen; the paper-signing option opens the
 * paper-signing screen once the needed permissions are held.
 */
package com.obtetec.GetTaxi.pay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseActivity;
import unnamed.PaymentSession;

public class PayMpayCustomerService extends BaseActivity {

    public MtaxiButton backButton, driverRefusedButton, paperSigningButton;

    public final void bindViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        driverRefusedButton = (MtaxiButton) findViewById(R.id.btn_driver_refused);
        paperSigningButton = (MtaxiButton) findViewById(R.id.btn_pay_fare_paper_signing_bill);
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        driverRefusedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new PaymentSession replaces any earlier one, so the driver-refused screen
                // starts from empty payment data.
                app.callState = new PaymentSession();
                Intent intent = new Intent(PayMpayCustomerService.this, PayMpayDriverRefused.class);
                startActivity(intent);
            }
        });
        paperSigningButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Android 13 (TIRAMISU) and later check media permissions; older versions check
                // storage permissions instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // If the permission is missing, it is requested and the screen is not opened
                    // on this tap.
                    if (hasMediaPermissions()) {
                        Intent intent = new Intent(PayMpayCustomerService.this, PayMpayPaperSigning.class);
                        startActivity(intent);
                    } else
                        requestMediaPermissions();
                } else {
                    if (hasStoragePermissions()) {
                        Intent intent = new Intent(PayMpayCustomerService.this, PayMpayPaperSigning.class);
                        startActivity(intent);
                    } else
                        requestStoragePermissions();
                }
            }
        });
    }

    /**
     * Nothing to prepare; kept so onCreate follows the same bind, listen, init order.
     */
    public final void init() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btn_mpay_customer_service);
        bindViews();
        setListeners();
        init();
    }
}
