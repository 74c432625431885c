/*
 * Runs a bill lookup by receipt number: the user enters a receipt, and a valid one is sent to a
 * background query task whose callback fills a recycler list through an adapter. The list is
 * cleared on each submit, and an invalid receipt only shows a hint dialog. A waiting dialog covers
 * the query and is dismissed when the callback runs.
 */
package com.obtetec.GetTaxi.callcase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BillItem;
import unnamed.BillAdapter;
import unnamed.BaseTaxiActivity;
import unnamed.DialogUtils;
import unnamed.ResultCallback;
import unnamed.BillImageQueryTask;

public class CallCaseSearchBill extends BaseTaxiActivity {
    public ClickableRecyclerView resultList;
    /**
     * Handed to the adapter when it is created; later updates go through adapter.clear and
     * adapter.addItems.
     */
    public ArrayList<BillItem> bills = new ArrayList<>();
    public BillAdapter adapter;
    public EditText receiptInput;
    public MtaxiButton backButton;
    public MtaxiButton completeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_call_case_search_bill);

        initViews();
        bindListeners();
        init();
    }

    public final void init() {
        initAdapter();
    }

    public final void initViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        receiptInput = (EditText) findViewById(R.id.edit_receipt);
        resultList = (ClickableRecyclerView) findViewById(R.id.recyclerView);
        completeButton = (MtaxiButton) findViewById(R.id.btn_complete);
    }

    public final void initAdapter(){
        adapter = new BillAdapter(this, bills);
        resultList.setAdapter(adapter);
    }

    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallCaseSearchBill.this.finish();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Cleared before validation, so earlier results vanish even when the receipt is
                // rejected.
                adapter.clear();

                // Only a receipt of exactly 10 characters is queried. For example, 9 or 11
                // characters show the hint dialog instead.
                if ( receiptInput.getText().length() == 10){
                    searchBill();
                }else{
                    DialogUtils.showGravityDialog(CallCaseSearchBill.this, CallCaseSearchBill.this.getString(R.string.note), CallCaseSearchBill.this.getString(R.string.call_case_receipt_hint),
                            -1, CallCaseSearchBill.this.getString(R.string.iknow),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    public final void searchBill(){
        // The waiting dialog opened here is closed in searchCallback, whatever the result.
        DialogUtils.showWaiting(this);
        BillImageQueryTask task = new BillImageQueryTask(searchCallback);
        // Each search gets its own new single-thread executor.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        task.executeOnExecutor(executorService, task.new BillQuery(receiptInput.getText().toString()));
    }

    public final ResultCallback<ArrayList<BillItem>> searchCallback = new ResultCallback<ArrayList<BillItem>>() {
        @Override
        public void onResult(ArrayList<BillItem> result) {
            DialogUtils.dismissProgress();

            // A null or empty result leaves the list as the click cleared it, with no message
            // shown.
            if ( result != null && result.size() >0){
                adapter.clear();
                adapter.addItems(result);
            }
        }
    };

}
