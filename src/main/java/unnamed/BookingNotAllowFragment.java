/*
 * Shows a message when booking is not allowed and offers other choices: a regular or prepaid taxi
 * call, a booking option reported to a listener, or closing. onCreateView binds views, wires
 * clicks, then reads arguments, which also starts loading route conditions on a single-thread
 * executor. The loaded list is stored on the app as its route list. The two call buttons do
 * nothing until that list exists; then openCallCar picks an entry from it and starts
 * CallCarActivity with the two address points.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.GetTaxi.callcar.CallCarActivity;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class BookingNotAllowFragment extends BaseFragment {
    public View rootView;
    public MtaxiButton closeButton;
    public LinearLayout callTaxiButton;
    public LinearLayout prepayTaxiButton;
    public LinearLayout booking30Button;
    public TextView msgView;

    public String message;
    public String driverMessage;
    public ArrayList<Address> points;
    public NotAllowCallback listener;

    /**
     * Runs when route loading finishes and hides the progress dialog in every case; a null result
     * leaves any earlier route list on the app unchanged.
     */
    public ResultCallback<ArrayList<CallCarRoute>> conditionCallback = new ResultCallback<ArrayList<CallCarRoute>>() {
        @Override
        public void onResult(ArrayList<CallCarRoute> result) {
            DialogUtils.dismissProgress();

            if(result != null) {
                taxiApp.setRouteList(result);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_not_allow, container, false);

        bindViews();
        bindClicks();
        // Must run after bindViews because it writes the message into msgView.
        initArguments();

        return rootView;
    }

    public final void bindViews() {
        closeButton = rootView.findViewById(R.id.btn_close);
        callTaxiButton = rootView.findViewById(R.id.btn_call_taxi);
        prepayTaxiButton = rootView.findViewById(R.id.btn_call_prepay_taxi);
        booking30Button = rootView.findViewById(R.id.btn_booking_after_30);
        msgView = rootView.findViewById(R.id.text_msg);
    }

    public final void loadConditions() {
        DialogUtils.showWaiting(activity);
        // A new single-thread executor is created on each call, so each load gets its own thread.
        new RouteLoader(taxiApp, conditionCallback).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public final void initArguments() {
        loadConditions();

        Bundle args = getArguments();

        // Arguments must be set before the view is created, since args is not null-checked;
        // openCallCar later needs at least two points here, sent as currentAddress and
        // currentDestination.
        points = (ArrayList<Address>)args.getSerializable("point");
        driverMessage = args.getString("drvMsg");
        message = args.getString("msg");
        msgView.setText(message);
    }

    public void setListener(NotAllowCallback listener) {
        this.listener = listener;
    }

    public final void bindClicks() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        callTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until conditionCallback has stored a route list.
                if(taxiApp.getRouteList() != null) {
                    openCallCar(false);
                }
            }
        });

        prepayTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(taxiApp.getRouteList() != null) {
                    openCallCar(true);
                }
            }
        });

        booking30Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setListener must have been called before this tap, as listener is not
                // null-checked.
                listener.onBookingSelected();
                goBack();
            }
        });

    }

    /**
     * Route entry 0 supplies business and condition for prepaid calls and entry 1 for regular
     * calls, so the list needs at least two entries; for example prepayOnly true reads entry 0 and
     * puts pay 1, false reads entry 1 and puts pay 0.
     */
    public final void openCallCar(boolean prepayOnly) {
        if(points == null || taxiApp.getRouteList() == null) {
            return;
        }

        Intent intent = new Intent(activity, CallCarActivity.class);

        Bundle extras = new Bundle();
        extras.putBoolean("isCouponCallCar", false);
        extras.putSerializable("currentAddress", points.get(0));
        extras.putSerializable("currentDestination", points.get(1));
        extras.putString("business", taxiApp.getRouteList().get(prepayOnly ? 0 : 1).getBusiness());
        extras.putString("condition", taxiApp.getRouteList().get(prepayOnly ? 0 : 1).getCondition());
        extras.putInt("pay", prepayOnly ? 1 : 0);
        extras.putString("disp_msg", driverMessage);
        intent.putExtras(extras);

        // save bundle
        if (taxiApp.getExtras() != null) {
            // Copies the same keys into the app-held extras only when that bundle already exists;
            // no bundle is created otherwise.
            Bundle bundle = taxiApp.getExtras();
            bundle.putBoolean("isCouponCallCar", false);
            bundle.putSerializable("currentAddress", points.get(0));
            bundle.putSerializable("currentDestination", points.get(1));
            bundle.putString("business", taxiApp.getRouteList().get(prepayOnly ? 0 : 1).getBusiness());
            bundle.putString("condition", taxiApp.getRouteList().get(prepayOnly ? 0 : 1).getCondition());
            bundle.putInt("pay", prepayOnly ? 1 : 0);
            bundle.putString("disp_msg", driverMessage);
            taxiApp.setExtras(bundle);
        }

        startActivity(intent);
    }

    public interface NotAllowCallback {
        void onBookingSelected();
    }

}
