/*
 * Hosts three trip-history pages (common travel, booking reminders and reserved travel) in a
 * ViewPager linked to a TabLayout. init reads the optional "bookingRemind" and "tabIndex" extras
 * and builds the pager, passing the same extras to every fragment. It then ties the tab bar to the
 * pager and rebuilds the tabs with titles before picking the starting tab. Selecting the
 * reserve-travel tab also shows a BookingStateFragment in booking-history mode, and closing that
 * fragment returns to the first tab. A RESULT_OK reply to request code 90 is passed back to the
 * caller and this screen closes.
 */
package com.obtetec.GetTaxi.Menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseTaxiActivity;
import unnamed.BookingRemindFragment;
import unnamed.BookingStateFragment;
import unnamed.CommonTravelFragment;
import unnamed.ReserveTravelFragment;
import unnamed.TabPagerAdapter;

public class MenuHistory extends BaseTaxiActivity {

    public MtaxiButton backButton;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public BookingRemind bookingRemind;
    /**
     * Set to -1 when the extra is missing. Only values above 0 change the starting tab, so 0 and
     * -1 both leave the first tab selected.
     */
    public int tabIndex;
    public List<String> tabTitles = new ArrayList<>();

    public final void bindViews() {
        backButton = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_travel);
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Matches the tab by its displayed title, not its position, so this relies on the
                // tab text equalling the same string resource used in setupTabs.
                if (tab.getText() != null &&
                        tab.getText().equals(getString(R.string.menu_history_tab_reserve_travel))) {
                    final BookingStateFragment bookingStateFragment = new BookingStateFragment();
                    Bundle bundle = new Bundle();
                    // The flag tells the fragment it is being shown from the history screen rather
                    // than from a booking flow.
                    bundle.putBoolean("isBookingHistory", true);
                    bookingStateFragment.setArguments(bundle);
                    replaceFragment(bookingStateFragment, "bookingState", true);

                    bookingStateFragment.setBookingStateListener(new BookingStateFragment.BookingStateListener() {
                        @Override
                        public void onClosed() {
                            // Moving back to tab 0 makes the reserve tab unselected again, so
                            // choosing it later fires onTabSelected and shows the fragment once
                            // more.
                            tabLayout.getTabAt(0).select();
                        }
                    });
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setupTabs() {
        // setupWithViewPager has already created tabs from the adapter. They are cleared and
        // re-added in fragment order: index 0 common, 1 reminder, 2 reserve.
        tabLayout.removeAllTabs();
        tabTitles.add(getString(R.string.menu_history_tab_common_travel));
        tabTitles.add(getString(R.string.menu_history_tab_booking_remind));
        tabTitles.add(getString(R.string.menu_history_tab_reserve_travel));

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(tabTitles.get(i));
            tabLayout.addTab(tab);
        }

        // A passed reminder takes priority over tabIndex and opens tab 1. For example, tabIndex 2
        // with no reminder opens the reserve tab, which also shows the BookingStateFragment
        // through the listener attached earlier.
        if (bookingRemind != null) {
            tabLayout.getTabAt(1).select();
        }
        else if (tabIndex > 0){
            tabLayout.getTabAt(tabIndex).select();
        }
    }

    public final void setupViewPager() {
        CommonTravelFragment commonTravelFragment = new CommonTravelFragment();
        BookingRemindFragment bookingRemindFragment = new BookingRemindFragment();
        ReserveTravelFragment reserveTravelFragment = new ReserveTravelFragment();

        // getExtras may be null, in which case every fragment receives null arguments.
        Bundle args = getIntent().getExtras();
        commonTravelFragment.setArguments(args);
        reserveTravelFragment.setArguments(args);
        bookingRemindFragment.setArguments(args);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(commonTravelFragment);
        fragments.add(bookingRemindFragment);
        fragments.add(reserveTravelFragment);

        // The order of the fragment list sets the page order, and it must match the title order
        // used in setupTabs.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(adapter);
    }

    public final void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("bookingRemind")) {
                bookingRemind = (BookingRemind) bundle.get("bookingRemind");
            }
            tabIndex = bundle.getInt("tabIndex", -1);
        }

        setupViewPager();
        // This must run after the adapter is set so the tab bar follows page swipes, and before
        // setupTabs, which replaces the tabs it creates.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 90 closes this screen. Other results leave the
        // history open.
        if (requestCode == 90 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_history);
        // Listeners are attached before init so that the tab selection made in setupTabs reaches
        // onTabSelected.
        bindViews();  setListeners();
        init();
    }
}
