/*
 * Shows either a points balance or a prepaid signing balance, together with its transaction list,
 * and offers buttons to call a taxi. The "mode" intent extra chooses which one is shown. onCreate
 * binds the views and wires the listeners, then init reads the extras and starts background tasks.
 * Those tasks' result callbacks fill textBalance and the shared adapter. Mode "0" loads the MPoint
 * balance and its whole record list. Mode "2" loads one company's signing balance and pages
 * through statement records using the cursor field, asking for the next page when the list is
 * scrolled to its bottom. A reverse-geocoded address is cached in currentAddress so the call
 * buttons can start a call at once; otherwise they geocode on demand.
 */
package com.obtetec.GetTaxi.mPoint;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.PointRecord;
import com.obtetec.GetTaxi.bean.PrePayBalanceP2;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.MPointBalance;
import com.obtetec.GetTaxi.data.PrePayBalance;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.AppState;
import unnamed.DialogUtils;
import unnamed.ESigningBalanceTask;
import unnamed.LocationClient;
import unnamed.LocationProviders;
import unnamed.MPointBalanceTask;
import unnamed.MPointRecordsTask;
import unnamed.PointStatementTask;
import androidx.core.content.ContextCompat;
import unnamed.PointRecordAdapter;
import unnamed.ResultCallback;
import unnamed.SuccessListener;
import unnamed.TaxiUtils;
import unnamed.DefaultLocation;

/**
 * Relies on the inherited app field for preferences, session, map settings and app strings, and on
 * the inherited startCallCar to begin a taxi call.
 */
public class ActivityPointRecord extends AppState {

    public TextView textBalance;
    public TextView textTitle;
    public TextView textRecentRecord;
    public TextView textUnimplementedMsg;
    public MtaxiButton btnBack;
    public ClickableRecyclerView recyclerView;
    public MtaxiButton btnMpointAdd;
    public TextView textPointNoneRecord;
    public LinearLayout layoutRecord;
    public LinearLayout layoutTab;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public ConstraintLayout layoutCallTaxi;
    public LinearLayout btnCallTaxi;
    public LinearLayout btnCallPrepayTaxi;

    /**
     * Built over the records list in setupAdapter; rows are added only through adapter.addRecord
     * and removed through adapter.clear.
     */
    public PointRecordAdapter adapter;
    public ArrayList<PointRecord> records = new ArrayList<>();
    public Address currentAddress;
    public LocationClient locationProvider;

    public String cursor;    //紀錄捲動到底後的cursor，作為下次呼叫api使用
    /**
     * Read from the intent in init. "0" and "2" select the loaders and the call type, and the
     * balance callbacks also check for "5".
     */
    public String mode;
    public PaySigningBean paySigning;
    /**
     * Read from the intent; updateAddButton hides and disables the add button when it is true.
     */
    public Boolean isAddLocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_record);

        findViews();
        setClickListeners();

        init();
    }

    /**
     * Receives the result of loadMPointBalance and dismisses the waiting dialog that method
     * showed. A null result changes nothing on screen.
     */
    public ResultCallback<MPointBalance> balanceCallback = new ResultCallback<MPointBalance>() {
        @Override
        public void onResult(MPointBalance balance) {
            DialogUtils.dismissProgress();
            if(balance != null){
                // A non-empty error message takes the place of the balance, so textBalance keeps
                // its previous text.
                if(balance.getErrMsg().length() > 0){
                    // error message
                    showMessage(balance.getErrMsg());
                }else{
                    // The string resource holds an "@point" placeholder; a balance of 120 puts
                    // "120" where the placeholder was.
                    textBalance.setText(getString(R.string.discount_balance).replace("@point", String.valueOf(balance.getBalance())));
                }
            }
        }
    };

    /**
     * Receives the MPoint record list. A null or empty list leaves both the shown rows and the
     * no-record text unchanged.
     */
    public ResultCallback<ArrayList<PointRecord>> recordsCallback = new ResultCallback<ArrayList<PointRecord>>() {
        @Override
        public void onResult(ArrayList<PointRecord> result) {
            if(result != null){
                if(result.size() > 0){
                    textPointNoneRecord.setVisibility(View.GONE);

                    // MPoint records are not paged, so each response replaces what is shown.
                    adapter.clear();
                    addRecords(result);
                }
            }
        }
    };

    /**
     * Receives the result of loadSigningBalance and dismisses its waiting dialog before anything
     * else, so the dialog closes even when the result is null or unsuccessful.
     */
    public ResultCallback<PrePayBalanceP2> prePayBalanceP2Callback = new ResultCallback<PrePayBalanceP2>() {
        @Override
        public void onResult(PrePayBalanceP2 result) {
            DialogUtils.dismissProgress();
            if(result != null){
                if(result.isSuccess() == true){
                    textPointNoneRecord.setVisibility(View.GONE);
                    textBalance.setText(getString(R.string.discount_balance).replace("@point", String.valueOf(result.getBalance())));

                    // The pending-amount line is only shown when mode is "5"; for any other mode
                    // it keeps its layout visibility.
                    if(mode.equals("5")){
                        textUnimplementedMsg.setVisibility(View.VISIBLE);
                        textUnimplementedMsg.setText(getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(result.getPendingBalance())));
                    }

                    // Checked after the text is set, so a zero balance is still displayed behind
                    // the alert.
                    if(result.getBalance() == 0){
                        showMessage(getString(R.string.discount_record_none_balance));
                    }
                }
            }
        }
    };

    /**
     * Works like prePayBalanceP2Callback, but takes the pending figure from getUnvalidatedOpts and
     * dismisses the progress dialog at the end instead of the start.
     */
    public ResultCallback<PrePayBalance> prePayBalanceCallback = new ResultCallback<PrePayBalance>() {
        @Override
        public void onResult(PrePayBalance result) {
            if(result != null){
                if(result.isSuccess() == true){
                    textPointNoneRecord.setVisibility(View.GONE);
                    textBalance.setText(getString(R.string.discount_balance).replace("@point", String.valueOf(result.getBalance())));

                    if(mode.equals("5")){
                        textUnimplementedMsg.setVisibility(View.VISIBLE);
                        textUnimplementedMsg.setText(getString(R.string.discount_unimplemented_point_msg).replace("@point", String.valueOf(result.getUnvalidatedOpts())));
                    }

                    if(result.getBalance() == 0){
                        showMessage(getString(R.string.discount_record_none_balance));
                    }
                }
            }

            DialogUtils.dismissProgress();
        }
    };

    /**
     * Receives one page of signing statement records. An empty cursor marks the first request, so
     * the adapter is cleared only then. A returned cursor of "0" means there are no more pages:
     * nothing is added and cursor keeps its last value. For example, a first call sent with ""
     * that returns cursor "20" fills the list and stores "20" for the next scroll. A later reply
     * of "0" only shows the bottom-reached toast.
     */
    public ResultCallback<PointStatementTask.StatementResult> paySigningRecordsCallback = new ResultCallback<PointStatementTask.StatementResult>() {
        @Override
        public void onResult(PointStatementTask.StatementResult result) {
            if(result != null){
                // Hidden for any non-null result, including a failed one.
                textPointNoneRecord.setVisibility(View.GONE);

                if(result.isSuccess() == true){
                    if(cursor.length() == 0){
                        adapter.clear();
                    }

                    if(!result.getCursor().equals("0")) {
                        addRecords(result.getRecords());

                        cursor = result.getCursor();
                    } else {
                        // The reply arrives asynchronously, so the toast is skipped if the
                        // activity is already finishing or destroyed by then.
                        if (!isFinishing() && !isDestroyed()) {
                            // load to end-of-page
                            Toast.makeText(ActivityPointRecord.this,
                                    getString(R.string.mpoint_record_bottom), Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // A failed request leaves the list and cursor untouched and shows the server's
                    // error text.
                    DialogUtils.showAlert(ActivityPointRecord.this, getString(R.string.note), result.getErrorMessage(), -1, getString(R.string.iknow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });
                }
            }
        }
    };

    /**
     * Appends in the given order. The parameter shadows the records field, so this adds the
     * incoming list and does not re-add the field's contents.
     */
    public final void addRecords(ArrayList<PointRecord> records) {
        for(int i = 0; i < records.size(); i++){
            adapter.addRecord(records.get(i));
        }
    }

    public final void findViews(){
        textBalance = findViewById(R.id.text_balance);
        textTitle = findViewById(R.id.title);
        btnBack = findViewById(R.id.btn_back);
        recyclerView = findViewById(R.id.recyclerView);
        btnMpointAdd = findViewById(R.id.btn_mpoint_add);
        textPointNoneRecord = findViewById(R.id.text_point_none_record);
        layoutRecord = findViewById(R.id.layout_record);
        layoutTab = findViewById(R.id.layout_tab);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        textRecentRecord = findViewById(R.id.text_recent_record);
        textUnimplementedMsg = findViewById(R.id.text_unimplemented_msg);
        layoutCallTaxi = findViewById(R.id.layout_call_taxi);
        btnCallTaxi = findViewById(R.id.btn_call_taxi);
        btnCallPrepayTaxi = findViewById(R.id.btn_call_prepay_taxi);
    }

    /**
     * Must run after findViews, because it reads the bound views.
     */
    public final void init(){
        locationProvider = LocationProviders.getClient(this);

        // Registered before the guest check, so the list is resized even when a guest returns
        // early.
        layoutCallTaxi.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // A guest is sent to login and all loading is skipped. The layout listener registered
        // above is still attached.
        if(app.getAppStrings().isGuest()){
            TaxiUtils.showLoginRequired(this, false);
            return;
        }

        if("173".equals(getString(R.string.appTypeNew)))
            textBalance.setTextColor(this.getResources().getColor(R.color.text_btn));
        // Clears any error message stored on the shared app strings before new requests begin.
        app.getAppStrings().setErrorMessage("");

        Intent intent = getIntent();
        mode = intent.getStringExtra("mode");
        isAddLocked = intent.getBooleanExtra("isAddLocked", false);

        // Starts an asynchronous lookup; currentAddress stays null until its reply arrives.
        fetchCurrentAddress();
        setupAdapter();
        updateAddButton();

        if(mode != null){
            switch(mode){
                case "0":
                    layoutCallTaxi.setVisibility(View.VISIBLE);
                    textTitle.setText(getString(R.string.mpoint_record_title));

                    loadMPointBalance();
                    loadMPointRecords();
                    break;
                case "2":
                    layoutCallTaxi.setVisibility(View.VISIBLE);
                    textTitle.setText(getString(R.string.prepay_signing_record_title));

                    // Without a signing extra, no balance or records are requested, although the
                    // call-taxi bar is still shown.
                    paySigning = (PaySigningBean) intent.getSerializableExtra("signing");
                    // An empty cursor makes paySigningRecordsCallback clear the adapter on the
                    // first page.
                    cursor = "";

                    if(paySigning != null){
                        loadSigningBalance();
                        loadSigningRecords();
                    }

                    break;
            }
        }
    }

    /**
     * Returns silently when neither fine nor coarse location permission is granted, which leaves
     * currentAddress null.
     */
    public final void fetchCurrentAddress(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Saved coordinates are read as strings and parsed in the success listener with
        // Double.valueOf.
        SharedPreferences settings = app.getSharedPreferences("PickTeam", MODE_PRIVATE);

        // The preferences hold coordinates as strings. The fallback here is
        // DefaultLocation.getDefault(), while callTaxiFromLocation falls back to
        // getCallCarDefault().
        final String latitude = settings.getString("default_latitude", String.valueOf(DefaultLocation.getDefault().latitude));
        final String longitude = settings.getString("default_longitude", String.valueOf(DefaultLocation.getDefault().longitude));

        locationProvider.getLastLocation().addOnSuccessListener(this, new SuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The lookup uses the fix passed in, or the saved default coordinates from the
                // "PickTeam" preferences when the fix is null.
                LatLng latLng = location != null
                        ? new LatLng(location.getLatitude(), location.getLongitude())
                        : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                ReverseGeocodeTask task =
                        new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                            @Override
                            public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                                // A null result leaves currentAddress null, and the call buttons
                                // then fall back to callTaxiFromLocation.
                                if(result != null)
                                    currentAddress = result.getAddress();
                            }
                        }, app.getMapSettings().getMapApiType());
                // Each lookup gets its own new single-thread executor.
                task.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
            }
        });
    }

    /**
     * Same lookup as fetchCurrentAddress, but it falls back to getCallCarDefault and passes the
     * address straight to startCallCar instead of caching it. A null geocode result starts no
     * call, and the progress dialog has already been dismissed by then.
     */
    public final void callTaxiFromLocation(boolean isPrepay){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.dismissProgress();
            return;
        }

        SharedPreferences settings = app.getSharedPreferences("PickTeam", MODE_PRIVATE);

        final String latitude = settings.getString("default_latitude", String.valueOf(DefaultLocation.getCallCarDefault().latitude));
        final String longitude = settings.getString("default_longitude", String.valueOf(DefaultLocation.getCallCarDefault().longitude));

        locationProvider.getLastLocation().addOnSuccessListener(this, new SuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Dismisses the progress that the call button showed before calling this method.
                // If permission is missing, the early return above dismisses that progress itself.
                DialogUtils.dismissProgress();

                // The current position is looked up, or the saved one when none is known.
                LatLng latLng = location != null
                        ? new LatLng(location.getLatitude(), location.getLongitude())
                        : new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                ReverseGeocodeTask task =
                        new ReverseGeocodeTask(app, new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                            @Override
                            public void onResult(ReverseGeocodeTask.GeocodeResult result) {
                                if(result != null) {
                                    // The default of 5 also covers any mode other than "0" or "2".
                                    int type = 5;

                                    switch(mode){
                                        case "0":
                                            type = 5;       //Mpoint
                                            break;
                                        case "2":
                                            type = 4;       //預付款
                                            break;
                                    }

                                    // Pickup is the geocoded address. isPrepay comes from
                                    // whichever button called this method, and the last argument
                                    // is an empty string.
                                    startCallCar(ActivityPointRecord.this, result.getAddress(), isPrepay, type, "");
                                }
                            }
                        }, app.getMapSettings().getMapApiType());

                task.executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);
            }
        });
    }

    /**
     * The waiting dialog shown here is dismissed by balanceCallback.
     */
    public final void loadMPointBalance(){
        DialogUtils.showWaiting(this);

        MPointBalanceTask task = new MPointBalanceTask(app, balanceCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Sends no cursor. Each scroll to the bottom in mode "0" fetches the full list again, and
     * recordsCallback replaces the rows with it.
     */
    public final void loadMPointRecords(){
        MPointRecordsTask task = new MPointRecordsTask(app, recordsCallback);
        // The params type is an inner class of the task, so it is built through the task instance.
        MPointRecordsTask.MPointRecordsParams mPointRecordsParams = task.new MPointRecordsParams(
                app.getPhone(),
                "android",
                getString(R.string.appTypeNew),
                app.getVersionName(),
                app.getSessionState().getMemberId()
        );

        task.executeOnExecutor(Executors.newSingleThreadExecutor(), mPointRecordsParams);
    }

    /**
     * Requires paySigning to be non-null; init only calls this after checking it.
     */
    public final void loadSigningBalance(){
        DialogUtils.showWaiting(this);

        ESigningBalanceTask task = new ESigningBalanceTask(app, prePayBalanceP2Callback);
        ESigningBalanceTask.ESigningParams params = task.new ESigningParams(paySigning.getCompanyId());
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), params);
    }

    /**
     * Sends the current cursor as the paging token: "" for the first page, then the last cursor
     * returned by paySigningRecordsCallback.
     */
    public final void loadSigningRecords() {
        PointStatementTask task = new PointStatementTask(app, paySigningRecordsCallback);
        PointStatementTask.StatementParams signingRecordsParams = task.new StatementParams(
                paySigning.getCompanyId(),
                String.valueOf(cursor),
                ""
        );

        task.executeOnExecutor(Executors.newSingleThreadExecutor(), signingRecordsParams);
    }

    /**
     * Must run before any loader replies, because every callback writes through adapter.
     */
    public final void setupAdapter(){
        adapter = new PointRecordAdapter(this, records);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Makes the list fill the record area minus the call-taxi bar. For example, a 1600 px area
     * with a 200 px bar gives a 1400 px list. The heights are only valid after layout, so this
     * runs from globalLayoutListener.
     */
    public final void resizeRecyclerView(){
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.height = layoutRecord.getHeight() - layoutCallTaxi.getHeight();

        recyclerView.setLayoutParams(layoutParams);
    }

    public final void setClickListeners(){

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to the caller with an empty intent.
                Intent intent = new Intent();

                // Returns RESULT_OK to the caller with an empty intent.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Loads more when a downward scroll (dy > 0) reaches the point where the list cannot
        // scroll further down.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy > 0 : onBottomReached
                if(dy > 0 && !recyclerView.canScrollVertically(1)){
                    switch(mode){
                        case "0":
                            loadMPointRecords();
                            break;
                        case "2":
                            loadSigningRecords();
                            break;
                    }
                }
            }
        });

        // Closes this screen without setting a result.
        btnMpointAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Uses the cached address at once. Otherwise it shows a waiting dialog, which
        // callTaxiFromLocation dismisses either on its early return or in its location listener.
        btnCallTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentAddress != null) {
                    int type = 5;

                    // Mode "0" maps to call type 5 and mode "2" to type 4; any other mode keeps 5.
                    switch(mode){
                        case "0":
                            type = 5;
                            break;
                        case "2":
                            type = 4;
                            break;
                    }

                    startCallCar(ActivityPointRecord.this, currentAddress, false, type, "");
                } else {
                    DialogUtils.showWaiting(ActivityPointRecord.this);
                    callTaxiFromLocation(false);
                }
            }
        });

        // Same flow as the plain call button, but passes true for isPrepay.
        btnCallPrepayTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentAddress != null) {
                    int type = 5;

                    switch(mode){
                        case "0":
                            type = 5;
                            break;
                        case "2":
                            type = 4;
                            break;
                    }

                    startCallCar(ActivityPointRecord.this, currentAddress, true, type, "");
                }else {
                    DialogUtils.showWaiting(ActivityPointRecord.this);
                    callTaxiFromLocation(true);
                }
            }
        });
    }

    /**
     * Sets both enabled state and visibility, so a locked button can neither be seen nor clicked.
     */
    public final void updateAddButton(){
        if(isAddLocked == true){
            btnMpointAdd.setEnabled(false);
            btnMpointAdd.setVisibility(View.GONE);
        }else{
            btnMpointAdd.setEnabled(true);
            btnMpointAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a simple alert titled with the note string and an OK button that only dismisses it.
     */
    public final void showMessage(String message){
        DialogUtils.showAlert(this, getString(R.string.note), message, -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Registered in init. It removes itself after the first layout pass, so resizeRecyclerView
     * runs once and later layout changes do not resize the list.
     */
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            resizeRecyclerView();
            layoutCallTaxi.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
}
