/*
 * Shows signing entries in two tabs, enabled and used, each backed by its own fragment in a
 * ViewPager. bindViews sets the pager adapter first, links the TabLayout to the pager, and then
 * replaces the generated tabs with titled ones. The tab order must therefore match the fragment
 * order in setupPagerAdapter.
 */
package com.obtetec.GetTaxi.Menu;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabPagerAdapter;
import unnamed.SigningEnabledFragment;
import unnamed.SigningUsedFragment;
import unnamed.BaseActivity;

public class MenuSigning extends BaseActivity
{

    /**
     * Filled by addTabs; index 0 and 1 line up with the enabled and used fragments.
     */
    public List<String> tabTitles = new ArrayList<>();
    public MtaxiButton backButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public final void bindViews ()
    {
        backButton = findViewById(R.id.btn_back);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab_signing);
        // The adapter has to exist before setupWithViewPager so the tabs can follow the pager's
        // pages.
        setupPagerAdapter();
        tabLayout.setupWithViewPager(viewPager);
        addTabs();
    }

    public final void setListeners ()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                finish();
            }
        });
    }

    public void addTabs ()
    {
        // Drops the tabs that setupWithViewPager created, then adds tabs titled from string
        // resources. The title list is not cleared here, so every call appends two more titles;
        // bindViews calls it once.
        tabLayout.removeAllTabs();
        tabTitles.add(getString(R.string.menu_pay_setting_signing_enable));
        tabTitles.add(getString(R.string.menu_pay_setting_signing_used));

        for (int i = 0; i< tabTitles.size(); i++)
        {
            TabLayout.Tab tab = tabLayout.newTab().setText(tabTitles.get(i));
            tabLayout.addTab(tab);
        }
    }

    public final void setupPagerAdapter ()
    {
        // Position 0 is the enabled list and position 1 the used list, matching the title order in
        // addTabs.
        SigningEnabledFragment enabledFragment = new SigningEnabledFragment();
        SigningUsedFragment usedFragment = new SigningUsedFragment();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(enabledFragment);
        fragments.add(usedFragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    public final void init ()
    {
    }


    //   activities override
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_signing);
        bindViews();
        setListeners();
        init();
    }

}
