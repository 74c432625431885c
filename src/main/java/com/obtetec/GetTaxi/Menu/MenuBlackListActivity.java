/*
 * Shows two tabs, trip history and blacklist, each backed by a HistoryListFragment inside a
 * ViewPager2 that is kept in step with a TabLayout. onCreate binds the views, wires the back
 * button and the two-way tab/page sync, then builds the tabs before attaching the pager adapter.
 * Each page receives its list and an "isBlackList" flag through its fragment arguments. Both lists
 * are created empty here and are passed to the fragments unchanged.
 */
package com.obtetec.GetTaxi.Menu;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseTaxiActivity;
import unnamed.HistoryListFragment;

public class MenuBlackListActivity extends BaseTaxiActivity {

    /**
     * Index i labels page i, so the order must match the positions in createFragment.
     */
    public List<String> tabTitles = new ArrayList<>();
    public MtaxiButton backButton;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;

    /**
     * historyList feeds page 0 and blackList feeds page 1.
     */
    public ArrayList<History> historyList = new ArrayList<>();
    public ArrayList<History> blackList = new ArrayList<>();

    public final void bindViews() {
        backButton = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }


    public final void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Selecting a tab moves the pager; swiping the pager selects the matching tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This sync does not loop: selecting the tab that is already selected fires
                // onTabReselected rather than onTabSelected, and moving the pager to the page it
                // already shows does not select a new page.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) tab.select();
            }
        });
    }
    public void setupTabs() {
        // Cleared first so the tab strip only holds the tabs added below.
        tabLayout.removeAllTabs();
        // 添加View title和標籤
        tabTitles.add(getString(R.string.menu_main_page_history_title));  // Add title tabs
        tabTitles.add(getString(R.string.menu_blacklist_tab));

        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(tabTitles.get(i));
            tabLayout.addTab(tab);
        }
        //默認選中第一個tab
        tabLayout.getTabAt(0).select();
    }

    public final void setupPager() {
        // 創建Fragment實例
        HistoryListFragment historyFragment = new HistoryListFragment();
        HistoryListFragment blackListFragment = new HistoryListFragment();
        // One Bundle is shared by both pages, but each fragment receives its own copy via new
        // Bundle(args). Both keys are overwritten in each case, so values meant for one page never
        // reach the other.
        Bundle args = new Bundle();
        // Keeps the neighbouring page created while the other page is visible.
        viewPager.setOffscreenPageLimit(1); // 預加载1个页面

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // Must equal the number of tabs, two, or the tab/page sync would point at missing
                // positions.
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                // Returns the instances built once in setupPager. The null return is unreachable,
                // since getItemCount limits positions to 0 and 1.
                switch (position) {
                    case 0:
                        args.putBoolean("isBlackList", false);
                        args.putSerializable("blackList", historyList);
                        historyFragment.setArguments(new Bundle(args));
                        return historyFragment;
                    case 1:
                        args.putBoolean("isBlackList", true);
                        args.putSerializable("blackList", blackList);
                        blackListFragment.setArguments(new Bundle(args));
                        return blackListFragment;
                }
                return null;
            }
        });

    }

    public final void init() {
        setupTabs();
        setupPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_black_list);
        bindViews();
        setupListeners();
        init();
    }
}
