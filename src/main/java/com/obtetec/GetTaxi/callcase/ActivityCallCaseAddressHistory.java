/*
 * A two-page screen with a TabLayout over a ViewPager2: page 0 is BookingStateFragment2 and page 1
 * is CallCaseAddressSecondaryFragment. init first reads the starting tab index and the account,
 * password, extension and address id from the launching intent. It then builds the pager, so both
 * fragments are created with those values. Swiping is turned off, so the page changes only when a
 * tab is selected, and onTabSelected moves the pager to the matching page.
 */
package com.obtetec.GetTaxi.callcase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseTaxiActivity;
import unnamed.BookingStateFragment2;
import unnamed.CallCaseAddressSecondaryFragment;

public class ActivityCallCaseAddressHistory extends BaseTaxiActivity implements TabLayout.OnTabSelectedListener {

    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public MtaxiButton backButton;

    /**
     * Starting tab taken from the "tabIndex" extra, default 0. An index with no tab leaves the
     * default selection.
     */
    public int tabIndex;
    public String userAccount;
    public String userPassword;
    public String userExtension;
    public String callCaseAddressId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_case_address_history);

        bindViews();
        setListeners();
        init();
    }

    public final void bindViews(){
        backButton = findViewById(R.id.btn_back);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    public final void setupViewPager(){
        // The fragments are built lazily from the fields, so init must set the fields before this
        // runs, as it does.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // Fixed at two pages, matching the two cases in createFragment. Any other position
                // would get null.
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                switch (position){
                    case 0:
                        return BookingStateFragment2.newInstance(userAccount, userPassword, userExtension, callCaseAddressId);
                    case 1:
                        return CallCaseAddressSecondaryFragment.newInstance(userAccount, userPassword, userExtension, callCaseAddressId);
                }

                return null;
            }
        });
    }

    public final void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void init(){
        Intent intent = getIntent();
        tabIndex = intent.getIntExtra("tabIndex", 0);
        userAccount = intent.getStringExtra("userAccount");
        userPassword = intent.getStringExtra("userPassword");
        userExtension = intent.getStringExtra("userExtension");
        callCaseAddressId = intent.getStringExtra("callCaseAddressId");

        // Registered before tab.select below, so selecting the starting tab also moves the pager
        // to that page.
        tabLayout.addOnTabSelectedListener(this);
        // Blocks swiping so the visible page cannot drift away from the selected tab.
        viewPager.setUserInputEnabled(false);

        setupViewPager();

        // getTabAt returns null for an index outside the tab range, so a bad "tabIndex" is ignored
        // rather than crashing.
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null)
            tab.select();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab position and page index are the same number, 0 or 1.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
