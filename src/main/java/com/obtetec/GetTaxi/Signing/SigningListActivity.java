/*
 * Activity that shows the user's signing entries in two tabs, usable and used, and returns the one
 * picked. init reads the optional current signing and the isEbqrRedeem flag, builds the tabs, and
 * then fetches both lists in the background. The pager is filled only once that fetch returns. The
 * first page is a QRSigningFragment that reports a pick, and the second is a UsedSigningFragment
 * showing the used list. Swiping is turned off, so pages change only through the tab listener.
 */
package com.obtetec.GetTaxi.Signing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.bean.QRSigningItem;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.FetchEbillListTask;
import unnamed.ResultCallback;
import unnamed.AppState;
import unnamed.UsedSigningFragment;

public class SigningListActivity extends AppState {

    public MtaxiButton backButton;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;

    public ArrayList<QRSigningItem> unusedList, usedList;
    public PaySigningBean signing;
    public boolean isEbqrRedeem;

    public final void bindViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        viewPager = (ViewPager2) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tab_signing);
    }

    /**
     * The reply is a list of lists: index 0 is the usable list and index 1 the used one. A shorter
     * reply leaves the missing list null, and a null reply leaves the pager empty with only the
     * tabs showing.
     */
    public final void loadSigningLists() {
        FetchEbillListTask task = new FetchEbillListTask(app, new ResultCallback<ArrayList<ArrayList<QRSigningItem>>>() {
            @Override
            public void onResult(ArrayList<ArrayList<QRSigningItem>> lists) {
                if (lists != null) {
                    unusedList = lists.size() > 0 ? lists.get(0) : null;
                    usedList = lists.size() > 1 ? lists.get(1) : null;
                    setupPager();
                }
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setupTabs() {
        // Clearing first stops a repeated call from adding a second pair of tabs.
        tabLayout.removeAllTabs();
        // Tab order must match the pager positions, tab 0 usable and tab 1 used, because the
        // listener passes the tab position straight to setCurrentItem.
        TabLayout.Tab tab = tabLayout.newTab().setText(R.string.menu_pay_setting_signing_enable);
        tabLayout.addTab(tab);
        tab = tabLayout.newTab().setText(R.string.menu_pay_setting_signing_used);
        tabLayout.addTab(tab);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    public final void setupPager() {
        QRSigningFragment qrSigningFragment = new QRSigningFragment();
        Bundle args = new Bundle();
        args.putSerializable("unusedList", unusedList);
        args.putSerializable("signing", signing);
        args.putBoolean("isEbqrRedeem", isEbqrRedeem);
        qrSigningFragment.setArguments(args);
        qrSigningFragment.setListener(new QRSigningFragment.SigningPickListener() {
            @Override
            public void onSigningPicked(PaySigningBean signing) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("signing", signing);
                bundle.putSerializable("nego", null);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                if (isEbqrRedeem) {
                    AppState.dispatchInfo.setSigning(signing);
                }

                finish();
            }
        });
        UsedSigningFragment usedListFragment = new UsedSigningFragment();
        Bundle usedArgs = new Bundle();
        usedArgs.putSerializable("usedList", usedList);
        usedListFragment.setArguments(usedArgs);

        viewPager.setUserInputEnabled(false);
        // Both fragments are built once in setupPager, and createFragment returns those same
        // instances: the usable list at position 0 and the used list at position 1. With
        // getItemCount at 2, no other position is requested.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return 2;
            }

            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return qrSigningFragment;
                } else if (position == 1) {
                    return usedListFragment;
                }
                return null;
            }
        });

    }

    public final void init() {
        Bundle extras = getIntent().getExtras();
        // Each extra is read only if present, so without them signing stays null and isEbqrRedeem
        // stays false.
        if (extras.containsKey("signing")) {
            signing = (PaySigningBean) extras.getSerializable("signing");
        }

        if (extras.containsKey("isEbqrRedeem")) {
            isEbqrRedeem = extras.getBoolean("isEbqrRedeem", false);
        }

        setupTabs();
        loadSigningLists();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signing_list);
        bindViews();
        setListeners();
        init();
    }
}
