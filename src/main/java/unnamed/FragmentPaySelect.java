/*
 * Shows a list of payment methods the user can pick and returns the choice to the hosting activity
 * as its result. onCreateView binds views, then listeners, then reads the arguments.
 * dispatchArguments sets lockSigning and then either filters the "paymethod" or "mpaymethod" list
 * into payMethods and shows it through PayMethodAdapter, or goes back when neither is present. A
 * touch on a row returns its index directly. For pay UI 9 it first opens SigningListActivity and
 * returns the index together with the chosen signing once that activity answers. When no list is
 * shown, the call-taxi buttons stay visible and start a call with an address reverse-geocoded from
 * the last device location or a stored default position, prefetched into selectedAddress.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.Signing.SigningListActivity;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class FragmentPaySelect extends BaseFragment {


    public View rootView;
    public ConstraintLayout layoutCallTaxi;
    public LinearLayout btnCallTaxi;
    public LinearLayout btnCallPrepayTaxi;
    public ListView companyCardList;
    public TextView titleText;

    /**
     * Read from "isLockSigning" in dispatchArguments. When true, neither populate method shows a
     * list, even if entries match.
     */
    public boolean lockSigning = false;

    /**
     * Arguments value "selected_paymethod", -1 when absent; it is passed to PayMethodAdapter.
     */
    public int selectedIndex;
    public PayMethodAdapter adapter;
    public ArrayList<PayMethod> payMethods;
    public TextView noRecordText;
    public SharedPreferences bankSettings;
    /**
     * Filled later by the reverse-geocode callbacks. The call buttons use it at once when set and
     * otherwise start requestAddressLookup. A null geocode result leaves the previous value.
     */
    public Address selectedAddress;
    public LocationClient locationProvider;
    /**
     * Pay UI values that may be selected; null means the touch handler allows every row.
     */
    public ArrayList<Integer> needCardEnablePayIds;

    /**
     * All five values travel in the arguments Bundle. dispatchArguments reads mpayMethods only
     * when payMethods is null.
     */
    public static FragmentPaySelect newInstance(ArrayList<PayMethod> payMethods, ArrayList<MPayMethodItem> mpayMethods, int selectedPayMethod, boolean lockSigning, ArrayList<Integer> needCardEnablePayIds) {
        FragmentPaySelect fragment = new FragmentPaySelect();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymethod", payMethods);
        bundle.putSerializable("mpaymethod", mpayMethods);
        bundle.putInt("selected_paymethod", selectedPayMethod);
        bundle.putBoolean("isLockSigning", lockSigning);
        bundle.putSerializable("needCardEnablePay", needCardEnablePayIds);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Must run before initFields, because the populate methods change the visibility of these
     * views.
     */
    public final void bindViews() {
        layoutCallTaxi = (ConstraintLayout) rootView.findViewById(R.id.layout_call_taxi);
        btnCallTaxi = (LinearLayout)rootView.findViewById(R.id.btn_call_taxi);
        btnCallPrepayTaxi = (LinearLayout)rootView.findViewById(R.id.btn_call_prepay_taxi);
        companyCardList = (ListView)rootView.findViewById(R.id.list_company_card);
        titleText = (TextView)rootView.findViewById(R.id.text_title);
        noRecordText = (TextView)rootView.findViewById(R.id.text_point_none_record);
    }

    /**
     * Keeps only type 3 items with code "signing" and type 6 items with code "ebillqr", building
     * them with the values 4 and 9, the same numbers populateFromPayMethods accepts as pay UI
     * values. Each entry's index is its position in mPayMethods. For example, items typed [1, 3
     * "signing", 6 "ebillqr"] give entries with index 1 and 2. With lockSigning set, nothing is
     * added. A null or empty input changes neither payMethods nor the views.
     */
    public final void  populateFromMPayMethods(ArrayList<MPayMethodItem> mPayMethods) {
        if (mPayMethods != null && mPayMethods.size() > 0) {
            payMethods = new ArrayList<>();
            for (int i=0; i<mPayMethods.size(); i++) {
                switch (mPayMethods.get(i).getType()) {
                    case 3:
                        if (mPayMethods.get(i).getCode().equals("signing") && !lockSigning) {
                            payMethods.add(new PayMethod(i, mPayMethods.get(i).getTitle(), 4, false));
                        }
                        break;
                    case 6:
                        if (mPayMethods.get(i).getCode().equals("ebillqr") && !lockSigning) {
                            payMethods.add(new PayMethod(i, mPayMethods.get(i).getTitle(), 9, false));
                        }
                        break;
                    default:
                        break;
                }
            }
            // A shown list hides the call-taxi section. Otherwise the no-record text appears, the
            // title is hidden, and the call buttons remain the way to continue.
            if (payMethods.size() > 0 && !lockSigning) {
                noRecordText.setVisibility(View.GONE);
                setupListAdapter(companyCardList, payMethods);
                layoutCallTaxi.setVisibility(View.GONE);
            } else {
                noRecordText.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Prefetches an address so the call buttons can start at once. The first branch is taken when
     * either location permission is granted; otherwise the stored default position under
     * "PickTeam" is geocoded, falling back to DefaultLocation.
     */
    public final void loadAddressFromLocation() {
        // Either permission is enough. Each branch starts its geocode on a newly created
        // single-thread executor, and the result arrives later through the callback.
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationProvider.getLastLocation().addOnSuccessListener(activity, new SuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // getLastLocation can deliver null, in which case nothing is looked up.
                    if (location == null) {
                        return;
                    }
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    ReverseGeocodeTask task = new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                        @Override
                        public void onResult(ReverseGeocodeTask.GeocodeResult geocodeResult) {
                            if (geocodeResult != null) {
                                selectedAddress = geocodeResult.getAddress();
                            }
                        }
                    }, app.getMapSettings().getMapApiType());
                    task.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
                }
            });
        } else {
            // The preferences hold the coordinates as strings parsed with Double.valueOf, so a
            // stored value must be a decimal number. DefaultLocation supplies any coordinate that
            // is missing.
            String lat = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(DefaultLocation.getLatLng().latitude));
            String lng = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(DefaultLocation.getLatLng().longitude));
            LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            ReverseGeocodeTask task = new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                @Override
                public void onResult(ReverseGeocodeTask.GeocodeResult geocodeResult) {
                    if (geocodeResult != null) {
                        selectedAddress = geocodeResult.getAddress();
                    }
                }
            }, app.getMapSettings().getMapApiType());
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);

        }
    }

    /**
     * Same lookup as loadAddressFromLocation, but the default-position branch also starts the call
     * once the address arrives. The last-location branch also starts the call once the address
     * arrives.
     */
    public final void requestAddressLookup(final boolean isPrepay) {
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationProvider.getLastLocation().addOnSuccessListener(activity, new SuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The waiting dialog shown by the call button is closed first. getLastLocation
                    // can deliver null, in which case nothing is looked up.
                    DialogUtils.dismissProgress();
                    if (location == null) {
                        return;
                    }
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    ReverseGeocodeTask task = new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                        @Override
                        public void onResult(ReverseGeocodeTask.GeocodeResult geocodeResult) {
                            if (geocodeResult != null) {
                                selectedAddress = geocodeResult.getAddress();
                                // The call starts only when geocoding gives a result; a null
                                // result starts nothing.
                                activity.startCallCar(activity, selectedAddress, isPrepay, 4, "");
                            }
                        }
                    }, app.getMapSettings().getMapApiType());
                    task.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
                }
            });
        } else {
            String lat = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", String.valueOf(DefaultLocation.getLatLng().latitude));
            String lng = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", String.valueOf(DefaultLocation.getLatLng().longitude));
            LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            ReverseGeocodeTask task = new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                @Override
                public void onResult(ReverseGeocodeTask.GeocodeResult geocodeResult) {
                    if (geocodeResult != null) {
                        selectedAddress = geocodeResult.getAddress();
                        activity.startCallCar(activity, selectedAddress, isPrepay, 4, "");
                    }
                }
            }, app.getMapSettings().getMapApiType());
            task.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);

        }
    }

    /**
     * Keeps entries whose pay UI is 3, 4 or 9, in input order and with their own indexes. For
     * example, pay UIs [1, 4, 9] keep the last two. The display rule and the null or empty
     * handling match populateFromMPayMethods.
     */
    public final void populateFromPayMethods(ArrayList<PayMethod> pays) {
        if (pays != null && pays.size() > 0) {
            payMethods = new ArrayList<>();
            for (PayMethod pay : pays) {
                switch (pay.getPayUi()) {
                    case 3:
                    case 4:
                    case 9:
                        payMethods.add(pay);
                        break;
                }
            }
            if (payMethods.size() > 0 && !lockSigning) {
                noRecordText.setVisibility(View.GONE);
                setupListAdapter(companyCardList, payMethods);
                layoutCallTaxi.setVisibility(View.GONE);
            } else {
                noRecordText.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Order matters here. loadAddressFromLocation needs locationProvider. dispatchArguments must
     * come after selectedIndex and needCardEnablePayIds are set, because setupListAdapter passes
     * both to the adapter.
     */
    public final void initFields() {
        bankSettings = activity.getSharedPreferences("BankSetting", Context.MODE_PRIVATE);
        Bundle b = getArguments();
        selectedIndex = b.getInt("selected_paymethod", -1);
        // The unchecked cast relies on newInstance having stored an ArrayList<Integer>.
        needCardEnablePayIds = b.containsKey("needCardEnablePay") ? (ArrayList<Integer>) b.getSerializable("needCardEnablePay") : null;
        locationProvider = LocationProviders.getClient(activity);
        loadAddressFromLocation();
        dispatchArguments();
    }

    public final void dispatchArguments() {
        Bundle b = getArguments();
        // Set before either populate method runs, since both test it.
        lockSigning = b.containsKey("isLockSigning") ? b.getBoolean("isLockSigning", false) : false;
        if (b.containsKey("paymethod") && (ArrayList<PayMethod>) b.getSerializable("paymethod") != null) {
            populateFromPayMethods((ArrayList<PayMethod>) b.getSerializable("paymethod"));
        } else if (b.containsKey("mpaymethod") && (ArrayList<MPayMethodItem>) b.getSerializable("mpaymethod") != null) {
            populateFromMPayMethods((ArrayList<MPayMethodItem>) b.getSerializable("mpaymethod"));
        } else {
            // With neither list available, the fragment leaves at once without calling setResult.
            goBack();
        }
    }

    public final void bindListeners() {
        // Selection happens on ACTION_DOWN in a touch listener, not an item click listener.
        // Returning false in every case lets the ListView still handle the gesture itself, such as
        // scrolling.
        companyCardList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int position = companyCardList.pointToPosition((int) event.getX(), (int) event.getY());
                    // adapter stays null until setupListAdapter has run with data. pointToPosition
                    // gives INVALID_POSITION for a touch that is not on a row.
                    if (adapter == null || position == ListView.INVALID_POSITION) {
                        return false;
                    }
                    PayMethod pay = adapter.getItem(position);
                    // When a list is given, only rows whose pay UI is in it can be selected, as
                    // PayMethodAdapter shows them.
                    if (needCardEnablePayIds!=null && !needCardEnablePayIds.contains(pay.getPayUi())) {
                        return false;
                    } else {
                        adapter.setSelectedIndex(pay.getIndex());
                        // Pay UI 9 first asks for a signing in SigningListActivity with request
                        // code 0. The selection stored just above is what onActivityResult later
                        // returns.
                        if (pay.getPayUi() == 9) {
                            Intent intent = new Intent(activity, SigningListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("signing", null);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 0);
                        } else {
                            returnResult(pay.getIndex(), null);
                        }
                    }

                }
                return false;
            }
        });

        // Uses the prefetched address if it has arrived. Otherwise it shows a waiting dialog and
        // repeats the lookup, which then starts the call itself.
        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAddress != null) {
                    activity.startCallCar(activity, selectedAddress, false, 4, "");
                } else {
                    DialogUtils.showWaiting(activity);
                    requestAddressLookup(false);
                }
            }
        });

        btnCallPrepayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedAddress != null) {
                    activity.startCallCar(activity, selectedAddress, true, 4, "");
                } else {
                    DialogUtils.showWaiting(activity);
                    requestAddressLookup(true);
                }
            }
        });
    }

    /**
     * Builds the adapter and sets the ListView's height to the sum of all row heights, so every
     * row is laid out at full length. Each row is measured with measure(0, 0), which is
     * UNSPECIFIED in both directions, and adds density * 0.5 + 1 px. Example: with density 2.0 and
     * three 100 px rows, each step adds 100 + 1 + 1, for a total of 306. Null or empty data leaves
     * adapter null and the height unchanged.
     */
    public final void setupListAdapter(ListView listView, ArrayList<PayMethod> data) {
        if (data != null && data.size() > 0) {
            adapter = new PayMethodAdapter(app, activity, data, selectedIndex, needCardEnablePayIds);
            listView.setAdapter(adapter);

            int height = 0;
            for(int i=0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, listView);
                item.measure(0, 0);
                height = (int) (height + (item.getMeasuredHeight() + Resources.getSystem().getDisplayMetrics().density * 0.5 + 1.0));
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Set without requestLayout. It takes effect because this runs from onCreateView,
            // before the first layout.
            params.height = height;

        }
    }

    /**
     * pos is the PayMethod index, its position in the source list, not the adapter row. The
     * activity's own incoming intent carries the result, so its existing extras go back with it.
     */
    public void returnResult(int pos, PaySigningBean signing) {
        Intent intent = activity.getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("paymethod", pos);
        bundle.putSerializable("signing", signing);
        intent.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intent);
        goBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer with data to request 0 counts. A cancel leaves the fragment
        // open and returns nothing.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            // The signing is taken only when both the "signing" and "nego" extras are present;
            // otherwise the index goes back with a null signing.
            PaySigningBean paySigningBean = data.hasExtra("signing") && data.hasExtra("nego") ? (PaySigningBean) data.getSerializableExtra("signing") : null;
            // adapter is non-null here, because request 0 is started only from a touched row of
            // it.
            returnResult(adapter.getSelectedIndex(), paySigningBean);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views first, then listeners, then initFields, which fills the list and may call goBack.
        rootView = inflater.inflate(R.layout.fragment_pay_select_company, container, false);
        bindViews();
        bindListeners();
        initFields();
        return rootView;
    }
}
