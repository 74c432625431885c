/*
 * Hosts a ViewPager2 of three DiscountRecordFragment pages. The page titles come from one array
 * that both the adapter and TabLayoutMediator use, so tab labels and pages stay aligned. On start
 * it jumps to the tab named by the "type" extra. Tab indexes double as the TYPE_ values that other
 * screens send.
 */
package com.obtetec.GetTaxi.discount;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseTaxiActivity;
import unnamed.DiscountRecordFragment;

/**
 * Discount (d-amount) screen with three tabs of DiscountRecordFragment: usable balance and
 * tickets, pending points, and the record of past use. The "type" extra names the tab to open
 * (the TYPE_ values and the tab numbers both do).
 */
public class DiscountMainRecordActivity extends BaseTaxiActivity {
    /**
     * These indexes follow the order of titles in onCreate, so changing one means changing the
     * other.
     */
    public static final int usableTab = 0;
    public static final int pendingTab = 1;
    public static final int recordTab = 2;

    /**
     * Aliases of the tab indexes: three record types all land on the record tab, so this screen
     * cannot tell them apart.
     */
    public static final int TYPE_HISTORY = pendingTab;
    public static final int TYPE_RECORD = recordTab;
    public static final int TYPE_DISCOUNT_RECORD = recordTab;
    public static final int TYPE_MPOINT_RECORD = recordTab;

    /** Record kinds of the two lists on a tab. */
    public static final int discountTypeDiscount = 0;
    public static final int ticketTypeTicket = 1;

    public MtaxiButton backButton;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_main_record);
        backButton = findViewById(R.id.btn_back);
        tabLayout = findViewById(R.id.tab_discount);
        viewPager = findViewById(R.id.viewPager);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This order fixes pager positions 0 to 2 to match usableTab, pendingTab and recordTab,
        // and getItemCount returns its length, 3.
        final int[] titles = {R.string.discount_tab_usable, R.string.discount_tab_pending, R.string.discount_tab_record};
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Pages differ only in position and title; the other arguments are the same for
                // every tab on this screen.
                return DiscountRecordFragment.newInstance(position, false, "", false, false, "", getString(titles[position]));
            }

            @Override
            public int getItemCount() {
                return titles.length;
            }
        });
        // attach needs the adapter already set, so it must come after setAdapter; it then keeps
        // tab labels in step with pager positions.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(titles[position]);
            }
        }).attach();

        Bundle extras = getIntent().getExtras();
        // A missing bundle or key opens the usable tab; other values go straight to the pager.
        selectTab(extras != null ? extras.getInt("type", usableTab) : usableTab);
    }

    public void selectTab(int tab) {
        // Passing false jumps to the tab without the scroll animation.
        viewPager.setCurrentItem(tab, false);
    }
}
