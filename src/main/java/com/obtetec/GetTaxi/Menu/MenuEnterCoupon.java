/*
 * A three-page coupon screen whose tabs are, in order, coupon-number entry, coupon list and past
 * coupons, all held in a ViewPager. init builds the pages, binds the TabLayout to the pager and
 * rebuilds the tabs. It then reads an optional "tabPosition" intent extra to choose the starting
 * page. When that value is 0, the whole extras bundle is passed to the entry page and a listener
 * registered through setPagerListener is handed the pager. The back, help and share controls
 * finish the screen, open a help web page or open the share page.
 */
package com.obtetec.GetTaxi.Menu;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseTaxiActivity;
import unnamed.TabPagerAdapter;
import unnamed.CouponPastFragment;
import unnamed.CouponUseFragment;

public class MenuEnterCoupon extends BaseTaxiActivity {

    public interface OnPagerReadyListener {
        void onPagerReady(ViewPager pager);
    }

    public MtaxiButton backButton;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * setupTabs appends to this list and never resets it. After one call it holds the three titles
     * in page order.
     */
    public List<String> tabTitles = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    /**
     * This listener is notified only from init. A listener registered after init has run does not
     * receive that call.
     */
    public OnPagerReadyListener pagerListener;

    public MtaxiButton helpButton;
    public LinearLayout shareLayout;

    public final void bindViews() {
        backButton = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_coupon);
        helpButton = findViewById(R.id.btn_help);
        shareLayout = findViewById(R.id.btn_share);
    }

    public void setPagerListener(OnPagerReadyListener listener) {
        pagerListener = listener;
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page opens only when the URL resource is non-empty.
                if (getString(R.string.coupon_help_url) != null && getString(R.string.coupon_help_url).length() > 0) {
                    MWebView.startWebView(MenuEnterCoupon.this, null,
                            getString(R.string.menu_coupon_title),
                            getString(R.string.coupon_help_url),
                            true);
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share page opens through the inherited openPage with no extra arguments.
                openPage(Page.PAGE_SHARE, null, null);
            }
        });
    }

    public void setupTabs() {
        // setupWithViewPager in init has already created tabs from the adapter. They are removed
        // here and replaced with three tabs titled from string resources, in the same order as the
        // pages.
        tabLayout.removeAllTabs();
        tabTitles.add(getString(R.string.menu_coupon_edit_num_title));
        tabTitles.add(getString(R.string.menu_coupon_list_title));
        tabTitles.add(getString(R.string.menu_coupon_past_title));

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab newTab;
            newTab = tabLayout.newTab().setText(tabTitles.get(i));
            tabLayout.addTab(newTab);
        }
    }

    public final void setupPages() {
        CouponEnterFragment enterFragment = new CouponEnterFragment();
        CouponUseFragment listFragment = new CouponUseFragment();
        CouponPastFragment pastFragment = new CouponPastFragment();
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(enterFragment);
        fragmentList.add(listFragment);
        fragmentList.add(pastFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
    }

    public void notifyPagerListener() {
        if (pagerListener != null) {
            pagerListener.onPagerReady(viewPager);
        }
    }

    public final void init() {
        setupPages();
        // The pages must exist before the binding, and the tabs are rebuilt after it, so the
        // custom titles are the ones left showing.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so an intent with extras but no
            // "tabPosition" takes the first-page branch.
            int tabPosition = bundle.getInt("tabPosition");
            if (tabPosition != 0) {
                // For example, with tabPosition 2, tab index 1 is selected first and the pager is
                // then set to page 2. Because the tab layout follows the pager, that later call
                // decides which page is shown.
                tabLayout.getTabAt(tabPosition - 1).select();
                viewPager.setCurrentItem(tabPosition);
            } else {
                viewPager.setCurrentItem(0);
                notifyPagerListener();
                // The entry page receives every intent extra as its arguments.
                pagerAdapter.getItem(0).setArguments(bundle);
            }
        }
        String appTypeNew = getString(R.string.appTypeNew);
        // The help button is hidden for the listed app types.
        if (appTypeNew.equals("123") || appTypeNew.equals("168") || appTypeNew.equals("123") || appTypeNew.equals("tmcCallCar")) {
            helpButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_enter_coupon);
        bindViews();
        setListeners();
        init();
    }
}
