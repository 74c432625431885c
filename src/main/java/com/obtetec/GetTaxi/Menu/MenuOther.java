/*
 * Shows a page holding the main menu ad fragment and a close button, and mirrors the fragment's
 * loading state with the shared waiting dialog. bindViews must run before init, because init
 * registers the loading listener on the fragment that bindViews looks up.
 */
package com.obtetec.GetTaxi.Menu;

import android.os.Bundle;
import android.view.View;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.ActionTracker;
import unnamed.DialogUtils;

public class MenuOther extends ActionTracker {

    public MainMenuAdFragment adFragment;
    public MtaxiButton closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_other);
        bindViews();
        setListeners();
        init();
    }

    //================================================================================
    // Helpers
    //================================================================================
    public final void bindViews(){
        // Bind views
        closeButton = findViewById(R.id.btn_close);
        // The fragment is declared in the layout, so it can be found right after setContentView.
        adFragment = (MainMenuAdFragment) getSupportFragmentManager().findFragmentById(R.id.main_menu_ad);
    }

    public final void setListeners(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void init(){
        // onLoadStarted shows the waiting dialog and onLoadFinished dismisses it, so each start
        // needs a matching finish or the dialog stays on screen.
        adFragment.setLoadingListener(new MainMenuAdFragment.LoadingListener() {
            @Override
            public void onLoadStarted() {
                DialogUtils.showWaiting(MenuOther.this);
            }

            @Override
            public void onLoadFinished() {
                DialogUtils.dismissProgress();
            }
        });
    }
}
