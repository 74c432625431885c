/*
 * Hosts four pay-method tabs in a ViewPager2. Each page is built on demand from the extras the
 * caller passed. Only the discount page's selection callback is handled here: it puts the discount
 * method's index and the ticket into the launching intent, returns it as the result and closes.
 * The static payTabPosition tracks the tab last shown, so a later opening without
 * "selectedPayTabPosition" lands on it. requestPayState reloads signing data into the signings
 * field. signingNeeded is only stored and read through its accessors.
 */
package com.obtetec.GetTaxi.pay.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.discount.DiscountMainRecordActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import unnamed.DiscountRecordFragment;
import unnamed.FragmentPaySelect;
import unnamed.PaymentQueryTask;
import unnamed.ReimburseCardFragment;
import unnamed.ResultCallback;

/**
 * Pay-method picker with four tabs: personal (cards, cash, wallets), discount tickets, company
 * signing and reimburse card. The caller's extras (pay methods, the selected one, locks, the tab
 * to show) go to the tab pages; a page puts the choice in this screen's intent and sets it as the
 * result. With "isLockUnSelectedTab" only the opening tab can be used.
 */
public class PaySelectActivity extends BaseTaxiActivity {
    /**
     * These constants are the page positions used by the adapter's switch and index the titles
     * array, so their order must match titles.
     */
    public static final int TAB_FIRST = 0;
    public static final int TAB_SECOND = 1;
    public static final int TAB_THIRD = 2;
    public static final int TAB_FOURTH = 3;

    /** The tab shown last; callers pass it back as "selectedPayTabPosition". */
    public static int payTabPosition = TAB_FIRST;

    public MtaxiButton backButton;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Nothing in this class reads this flag; it changes only through setSigningNeeded.
     */
    public boolean signingNeeded;
    /**
     * Stays null until a requestPayState reply arrives, and keeps its old value when a reply is
     * null.
     */
    public ArrayList<PaySigningBean> signings;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_select);
        backButton = findViewById(R.id.btn_back);
        tabLayout = findViewById(R.id.tab_pay);
        viewPager = findViewById(R.id.viewPager);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no extras, an empty bundle stands in, so every lookup below returns its default
        // instead of failing.
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        final ArrayList<PayMethod> payMethods = (ArrayList<PayMethod>) extras.getSerializable("paymethod");
        final ArrayList<MPayMethodItem> mPayMethods = (ArrayList<MPayMethodItem>) extras.getSerializable("mpaymethod");
        // -1 means no method is preselected.
        final int selected = extras.getInt("selected_paymethod", -1);
        // Without the extra, the screen opens on the tab shown last, because payTabPosition is
        // static and outlives this activity.
        final int openTab = extras.getInt("selectedPayTabPosition", payTabPosition);
        final boolean lockOtherTabs = extras.getBoolean("isLockUnSelectedTab", false);

        // The order of these four titles fixes the page order, and getItemCount returns their
        // count, 4.
        final int[] titles = {R.string.pay_select_tab_person, R.string.pay_select_tab_discount,
                R.string.pay_select_tab_company, R.string.pay_select_tab_reimburse};
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Any position other than 1, 2 and 3 falls to the default branch, so position 0
                // (TAB_FIRST) builds the personal page.
                switch (position) {
                    case TAB_SECOND:
                        DiscountRecordFragment discount = DiscountRecordFragment.newInstance(DiscountMainRecordActivity.usableTab, true,
                                extras.getString("selectedTicketId", ""), extras.getBoolean("isLockDiscount", false),
                                extras.getBoolean("isSelectedDiscount", false), "", getString(titles[position]));
                        discount.setTicketSelectedListener(new DiscountRecordFragment.TicketSelectListener() {
                            @Override
                            public void onTicketSelected(String ticketSelected) {
                                // The launching intent is reused, so the caller gets back its own
                                // extras with "paymethod" and "selectedTicketId" overwritten.
                                Intent intent = getIntent();
                                // "paymethod" now holds an int index rather than the list the
                                // caller sent; -1 when no discount method is found.
                                intent.putExtra("paymethod", findDiscountIndex(payMethods, mPayMethods));
                                intent.putExtra("selectedTicketId", ticketSelected);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                        return discount;
                    case TAB_THIRD:
                        return FragmentPaySelect.newInstance(payMethods, mPayMethods, selected,
                                extras.getBoolean("isLockSigning", false), (ArrayList<Integer>) extras.getSerializable("needCardEnablePay"));
                    case TAB_FOURTH:
                        return ReimburseCardFragment.newInstance(payMethods, mPayMethods, selected, extras.getBoolean("isLockSigning", false));
                    default:
                        return PaySelectFragment.newInstance(payMethods, mPayMethods, selected, extras.getString("selected_card_id"),
                                extras.getString("mode", "normal"), (Address) extras.getSerializable("originAddr"),
                                extras.getBoolean("isLockOther", false), extras.getBoolean("isLockThirdPay", false),
                                extras.getBoolean("isLockGooglePay", false), extras.getBoolean("isLockGLuck", false),
                                (ArrayList<Integer>) extras.getSerializable("needCardEnablePay"), extras.getString("selectedCondition", ""));
                }
            }

            @Override
            public int getItemCount() {
                return titles.length;
            }
        });
        // With the lock on, swiping cannot move to another page.
        viewPager.setUserInputEnabled(!lockOtherTabs);
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(titles[position]);
                // Each tab except openTab is disabled and faded to 30% opacity, so it can be
                // neither tapped nor selected.
                if (lockOtherTabs && position != openTab) {
                    tab.view.setEnabled(false);
                    tab.view.setAlpha(0.3f);
                }
            }
        }).attach();
        // This listener is added after attach, so the later setCurrentItem call can also update
        // payTabPosition.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                payTabPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.setCurrentItem(openTab, false);
        // The direct assignment also covers the case where no selection event fires, e.g. openTab
        // 0 while page 0 is already current.
        payTabPosition = openTab;
    }

    /** The index of the discount method in the list the caller gave, -1 when there is none. */
    public static int findDiscountIndex(ArrayList<PayMethod> payMethods, ArrayList<MPayMethodItem> mPayMethods) {
        // A non-null payMethods list decides alone; mPayMethods is searched only when payMethods
        // is null. For payMethods, the first method with pay UI 7 gives its own getIndex() value.
        // For mPayMethods, the list position of the first "discount" code is returned; e.g. codes
        // [cash, discount] give 1. If payMethods has no UI 7 entry, the result is -1 even when
        // mPayMethods has a discount item.
        if (payMethods != null) {
            for (PayMethod method : payMethods) {
                if (method.getPayUi() == 7) {
                    return method.getIndex();
                }
            }
        } else if (mPayMethods != null) {
            for (int i = 0; i < mPayMethods.size(); i++) {
                if ("discount".equals(mPayMethods.get(i).getCode())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setSigningNeeded(boolean signingNeeded) {
        this.signingNeeded = signingNeeded;
    }

    public boolean getSigningNeeded() {
        return signingNeeded;
    }

    /** Reloads the user's signings of the given pay type (e.g. "4", reimburse) after a change. */
    public void requestPayState(String payType) {
        // A null reply leaves signings unchanged.
        PaymentQueryTask task = new PaymentQueryTask(app, new ResultCallback<ArrayList<PaySigningBean>>() {
            @Override
            public void onResult(ArrayList<PaySigningBean> result) {
                if (result != null) {
                    signings = result;
                }
            }
        });
        // Each call runs on a new single-thread executor and sends payType with an empty second
        // field.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new PaymentQueryParams(payType, ""));
    }
}
