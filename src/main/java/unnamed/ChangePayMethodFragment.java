package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.GetTaxi.callcar.OnCar;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

/**
 * Lets the rider of a running trip change how it is paid: pay now in the app (the mPay page for
 * this work) or pay the driver directly. The arguments hold the work ("work") and, when known, the
 * amount ("amt") and the amount before discount ("old").
 */
public class ChangePayMethodFragment extends BaseFragment {
    public View rootView;
    public MtaxiButton backButton, payNowButton, payDriverButton;
    public TextView amountText;
    public Work work;
    public String amount, oldAmount;

    public final void bindViews() {
        backButton = rootView.findViewById(R.id.btn_back);
        payNowButton = rootView.findViewById(R.id.btn_pay_now);
        payDriverButton = rootView.findViewById(R.id.btn_pay_driver);
        amountText = rootView.findViewById(R.id.text_amount);
    }

    public final void readArguments() {
        Bundle args = getArguments();
        work = (Work) args.getSerializable("work");
        amount = args.getString("amt", "");
        oldAmount = args.getString("old", "");
        if (amount.length() > 0) {
            amountText.setText(getString(R.string.booking_price).replace("@cost", amount));
        } else {
            amountText.setVisibility(View.GONE);
        }
    }

    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same extras as the trip screen's own in-app payment for a cash trip.
                Bundle bundle = new Bundle();
                bundle.putString("mvpn", work.getCarInfo().getCarNo5());
                bundle.putString("encode", "3");
                bundle.putString("qrid", work.getWorkId());
                if (amount.length() > 0) {
                    bundle.putString("amt", amount);
                }
                if (oldAmount.length() > 0) {
                    bundle.putString("old", oldAmount);
                }
                bundle.putString("dphwid", work.getWorkId());
                goBack();
                activity.openPage(Page.PAGE_MPAY, bundle, null);
            }
        });

        payDriverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
                // The trip screen asks for pay support and switches the work to cash.
                if (activity instanceof OnCar) {
                    ((OnCar) activity).submitPaySupport(true);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_pay_method, container, false);
        bindViews();
        readArguments();
        bindListeners();
        return rootView;
    }
}
