/*
 * Lists past call-case orders. init reads the account, extension and password from the private
 * "CallCase" preferences, using an empty string where one is missing. It then binds an adapter
 * over the records list and starts OrderHistoryTask with an "order" query on a new single-thread
 * executor. The task calls recordsCallback, which swaps the fetched orders into the adapter.
 */
package com.obtetec.GetTaxi.callcase;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.obtetec.GetTaxi.callcase.data.CallCaseOrder;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import unnamed.CallCaseOrderAdapter;
import unnamed.OrderHistoryTask;
import unnamed.ResultCallback;

public class ActivityCallCaseHistoryRecord extends BaseTaxiActivity {

    public MtaxiButton backButton;
    public ClickableRecyclerView recordList;

    public CallCaseOrderAdapter adapter;
    public String account;
    public String password;
    public String extension;

    /**
     * Starts empty and is handed to the adapter, so the list shows nothing until the task returns
     * orders.
     */
    public ArrayList<CallCaseOrder> records = new ArrayList<>();

    /**
     * A null or empty result changes nothing, so the list keeps its current rows, which on first
     * load is the empty list.
     */
    public final ResultCallback<ArrayList<CallCaseOrder>> recordsCallback = new ResultCallback<ArrayList<CallCaseOrder>>() {
        @Override
        public void onResult(ArrayList<CallCaseOrder> data) {
            if(data != null && data.size() > 0){
                // Clears the current rows first so the fetched orders replace them rather than
                // adding to them.
                adapter.clear();
                adapter.setItems(data);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_case_history_record);

        bindViews();
        setListeners();
        init();
    }

    public final void bindViews() {
        backButton = findViewById(R.id.btn_back);
        recordList = findViewById(R.id.recyclerView);
    }

    public final void setupRecyclerView() {
        adapter = new CallCaseOrderAdapter(this, records);
        recordList.setAdapter(adapter);
    }

    public final void loadOrders(){
        OrderHistoryTask task = new OrderHistoryTask(recordsCallback);

        // OrderQueryParams is an inner class of OrderHistoryTask, so it is built through the task
        // instance; "order" selects the kind of query.
        OrderHistoryTask.OrderQueryParams queryParams = task.new OrderQueryParams(account, password, extension, "order");
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), queryParams);
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void init() {
        SharedPreferences sp = getSharedPreferences("CallCase", MODE_PRIVATE);
        account = sp.getString("callCaseAccount", "");
        extension = sp.getString("callCaseExt", "");
        password = sp.getString("callCasePassword", "");

        // The adapter must exist before loadOrders, because recordsCallback writes to it when the
        // task returns.
        setupRecyclerView();
        loadOrders();
    }
}
