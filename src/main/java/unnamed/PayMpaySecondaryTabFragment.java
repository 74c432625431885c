/*
 * Builds the second tab's view and wires its two buttons. Each button opens its screen at once
 * when the permission is already held. Otherwise it requests that permission with its own code,
 * 102 for the camera and 103 for images, and the hosting activity's permission result handles what
 * follows. Only the QR button replaces app.callState with a new PaymentSession before starting.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.obtetec.GetTaxi.Menu.MenuQrcode;
import com.obtetec.GetTaxi.pay.PayMpayPaperSigning;
import com.obtetec.airporttaxi.R;

/**
 * Second tab of the mPay page: the general QR scanner (camera permission, code 102) and the upload
 * of a signed paper bill (photo permission, code 103); the page handles the permission results.
 */
public class PayMpaySecondaryTabFragment extends BaseFragment {

    public static PayMpaySecondaryTabFragment newInstance() {
        return new PayMpaySecondaryTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_mpay_secondary_tab, container, false);
        view.findViewById(R.id.btn_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA)) {
                    // A new PaymentSession here means the scanner screen does not begin with a
                    // session left by an earlier payment.
                    app.callState = new PaymentSession();
                    startActivity(new Intent(activity, MenuQrcode.class));
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 102);
                }
            }
        });
        view.findViewById(R.id.btn_paper_signing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 13 (TIRAMISU) image read access is the separate READ_MEDIA_IMAGES
                // permission, while older versions need READ_EXTERNAL_STORAGE, so code 103 asks
                // for whichever one applies.
                String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                if (PermissionUtil.hasPermission(activity, permission)) {
                    // Unlike the QR button, this path leaves app.callState as it is.
                    startActivity(new Intent(activity, PayMpayPaperSigning.class));
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, 103);
                }
            }
        });
        return view;
    }
}
