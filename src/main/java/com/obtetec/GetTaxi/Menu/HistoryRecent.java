/*
 * Lets the user pick an address from the HistorySimplify history fragment and returns it to the
 * calling activity. onCreate inflates the layout, then binds views, wires listeners and runs init
 * in that order, since the listeners use the bound views. A history tap passes the first element
 * of the clicked Pair2 to setResultAddress. The back button finishes without setting any result.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.view.HistorySimplify;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseActivity;
import unnamed.Pair2;

public class HistoryRecent extends BaseActivity {

    public MtaxiButton backButton;

    public HistorySimplify historyView;

    public final void bindViews() {
        backButton = findViewById(R.id.btn_back);
        // The history list is a fragment declared in the layout, so it is found through the
        // fragment manager rather than with findViewById.
        historyView = (HistorySimplify) getSupportFragmentManager().findFragmentById(R.id.view_history);
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyView.setOnHistoryClickListener(new HistorySimplify.OnHistoryClickListener() {
            @Override
            public void onItemClick(Pair2<Address, String, String> result, int index) {
                setResultAddress(result.getFirst());
            }
        });
    }

    public final void init() {

    }

    /**
     * The caller reads the address back under the same "address" key, and only when the result
     * code is RESULT_OK.
     */
    public final void setResultAddress(Address address) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", address);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_history_recent);

        bindViews();
        setListeners();
        init();
    }
}
