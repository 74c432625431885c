package unnamed;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.obtetec.GetTaxi.pay.PayMpayMvpnV2;
import com.obtetec.GetTaxi.pay.PayMpayScanQrcode;
import com.obtetec.airporttaxi.R;

/**
 * First tab of the mPay page: pay the driver by scanning the QR code on the taxi (camera
 * permission asked with code 101, handled by the page) or by typing the car's code.
 */
public class PayMpayPaymentTabFragment extends BaseFragment {

    public static PayMpayPaymentTabFragment newInstance(Bundle extras) {
        PayMpayPaymentTabFragment fragment = new PayMpayPaymentTabFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_mpay_payment_tab, container, false);
        view.findViewById(R.id.btn_scan_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA)) {
                    // Each scan starts with a new session.
                    app.callState = new PaymentSession();
                    startActivity(new Intent(activity, PayMpayScanQrcode.class));
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 101);
                }
            }
        });
        view.findViewById(R.id.btn_input_mvpn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.callState = new PaymentSession();
                startActivity(new Intent(activity, PayMpayMvpnV2.class));
            }
        });
        return view;
    }
}
