/*
 * Screen with a close button and two ways to order an urgent ride, plain or prepaid. onCreateView
 * inflates the layout, looks up the buttons, attaches their click handlers and reads origin and
 * destination addresses from the fragment arguments. Either ride button then starts
 * CallCarActivity with those addresses, and when AddressRepository holds a bundle it writes the
 * same values into that bundle.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obtetec.GetTaxi.callcar.CallCarActivity;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class FastCallCarFragment extends BaseFragment {
    public View rootView;

    public MtaxiButton closeButton;
    public LinearLayout callTaxiButton;
    public LinearLayout prepayTaxiButton;

    public FastCallCarFragment() {
    }

    /**
     * Holds the origin at index 0 and, if present, the destination at index 1; a destination is
     * kept only when an origin was added. Stays null when the fragment has no arguments, and then
     * both ride buttons do nothing.
     */
    public ArrayList<Address> addresses;

    public final void bindViews() {
        closeButton = (MtaxiButton) rootView.findViewById(R.id.btn_close);
        callTaxiButton = (LinearLayout) rootView.findViewById(R.id.btn_call_taxi);
        prepayTaxiButton = (LinearLayout) rootView.findViewById(R.id.btn_call_prepay_taxi);
    }

    public final void readAddresses(){
        Bundle bundleData = getArguments();
        if (bundleData != null) {
            addresses = new ArrayList<>();
            Address fromAddress = (Address) bundleData.getSerializable("origin_address");
            if(fromAddress != null){
                addresses.add(0,fromAddress);
            }
            Address toAddress = (Address) bundleData.getSerializable("destination_address");
            // the destination goes right after the origin
            if(toAddress != null && addresses.size() > 0){
                addresses.add(1,toAddress);
            }
        }
    }

    public final void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        callTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCallCar(false);
            }
        });
        prepayTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCallCar(true);
            }
        });
    }



    /**
     * Does nothing without an origin. The extras carry the origin, the optional destination, a
     * fixed business value, and condition and pay chosen by isPrepay: prepay sends fix0_urgent
     * with pay 1, otherwise coupon_B_urgent with pay 0.
     */
    public final void openCallCar(boolean isPrepay){
        if(addresses != null && addresses.size() > 0){
            Intent intent = new Intent(getActivity(), CallCarActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCouponCallCar", false);
            bundle.putSerializable("currentAddress", addresses.get(0));
            if (addresses.size() > 1) {
                bundle.putSerializable("currentDestination", addresses.get(1));
            }
            bundle.putString("business", "pack-urgent");
            bundle.putString("condition", isPrepay ? "fix0_urgent" : "coupon_B_urgent");
            bundle.putInt("pay", isPrepay ? 1 : 0);
            intent.putExtras(bundle);

            // The shared bundle is filled in place with the same keys and values as the intent
            // extras and then handed back through setBundle.
            if (AddressRepository.getCurrentBundle() != null ) {
                Bundle memBundle = AddressRepository.getCurrentBundle();
                memBundle.putBoolean("isCouponCallCar", false);
                memBundle.putSerializable("currentAddress", addresses.get(0));
                if (addresses.size() > 1) {
                    memBundle.putSerializable("currentDestination", addresses.get(1));
                }
                memBundle.putString("business", "pack-urgent");
                memBundle.putString("condition",!isPrepay ? "coupon_B_urgent" : "fix0_urgent");
                memBundle.putInt("pay", isPrepay ? 1 : 0);
                AddressRepository.setBundle(memBundle);
            }
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before setListeners, which dereferences the button fields;
        // readAddresses only fills data that is consulted at click time.
        rootView = inflater.inflate(R.layout.fragment_fast_call_car, container, false);
        bindViews();
        setListeners();
        readAddresses();
        return rootView;
    }
}
