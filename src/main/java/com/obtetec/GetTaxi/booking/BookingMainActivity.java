/*
 * Hosts the booking screen: a tab strip over a pager that cannot be swiped, with one page for each
 * booking setting passed in the launching intent. onCreate binds the views, wires the header
 * buttons, then calls init, which reads the intent extras into public fields and builds one custom
 * tab for each recognised setting name. init then builds the pager at once, or first fetches a
 * fare estimate when a fareId is given. The adapter reads those same fields each time it creates a
 * page, so fields such as isTourCustom or bookingRemind must be set before the adapter is built or
 * refreshed. Tab selection drives the pager and swaps each label between its plain and focus
 * colour and icon.
 */
package com.obtetec.GetTaxi.booking;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.Menu.MenuMainPage;
import com.obtetec.GetTaxi.Menu.MenuOther;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingEstimate;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.GetTaxi.data.BookingSetting;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.ActionTracker;
import unnamed.AddressLookupCallback;
import unnamed.BaseFragment;
import unnamed.BookingEstimateFragment;
import unnamed.BookingEstimateTask;
import unnamed.BookingFragment;
import unnamed.DialogUtil;
import unnamed.TourBookingFragment;

/**
 * Acts as its own tab listener and page listener; only the tab callbacks do any work.
 */
public class BookingMainActivity extends ActionTracker implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Points handed to each BookingFragment; never null after init, which swaps a missing extra
     * for an empty list.
     */
    public ArrayList<Address> points = new ArrayList<>();
    public String callCarMessage;
    public ArrayList<BookingSetting> bookingSettings = new ArrayList<>();
    public BookingRemind bookingRemind;
    public String airportTerminal;
    public boolean isBookOnly;
    public int addBookingTime;
    /**
     * Index of the tab and page to open first, read from the intent and replaced in setupViewPager
     * by the tab that matches bookingRemind.
     */
    public int tabPosition;
    public boolean isToList;
    /**
     * When true, the tour slot shows a BookingFragment instead of a TourBookingFragment; see
     * getItem and selectTourTab.
     */
    public boolean isTourCustom;
    public PayMethod selectedPayMethod;
    /**
     * Rebuilt on every setupViewPager call, so it always reflects the field values current at that
     * moment.
     */
    public FragmentStatePagerAdapter pagerAdapter;
    public NonSwipeableViewPager viewPager;


    public TabLayout tabLayout;

    public MtaxiButton backButton;
    public MtaxiButton payButton;
    public MtaxiButton couponButton;
    public MtaxiButton otherButton;
    public MtaxiButton personalButton;

    /**
     * Passed only to TourBookingFragment; it is 0 when the intent has no "route" extra.
     */
    public int route;
    public String promoCode;

    /**
     * Set only when the intent's "type" extra equals "bookingstatelist", otherwise left null.
     */
    public String pageType;

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Must run before setupClickListeners and init, since both use these fields without null
     * checks.
     */
    public final void findViews() {
        personalButton = findViewById(R.id.btn_personal);
        couponButton = (MtaxiButton) findViewById(R.id.btn_open_coupon);
        payButton = (MtaxiButton) findViewById(R.id.btn_pay);
        otherButton = (MtaxiButton) findViewById(R.id.btn_other);
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    }


    /**
     * Reads all screen state from the intent extras and builds the tabs; it needs a non-null
     * extras bundle that holds a "bookingSettings" list.
     */
    public final void init() {
        // The arrow icon is swapped only when appTypeNew is "173"; the same check picks green over
        // red for the tab indicator and the selected labels.
        if (getString(R.string.appTypeNew).equals("173")) {
            backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_left_white, 0, 0, 0);
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("type")) {
            if (bundle.getString("type").equals("bookingstatelist")) {
                setPageType(bundle.getString("type"));
            }
        }

        // The assignment inside the condition lets a missing "point" extra fall back to an empty
        // list with room for two entries.
        if ((points = (ArrayList<Address>) bundle.getSerializable("point")) == null)
            points = new ArrayList<Address>(2);
        callCarMessage = bundle.getString("msg_callcar", "");
        bookingSettings = (ArrayList<BookingSetting>) bundle.getSerializable("bookingSettings");
        bookingRemind = (BookingRemind) bundle.getSerializable("bookingRemind");
        bundle.remove("bookingRemind");
        airportTerminal = bundle.getString("airportTerminal", "");
        isBookOnly = bundle.getBoolean("isBookOnly", false);
        addBookingTime = bundle.getInt("addBookingTime", 0);
        // Defaults to 0, the first tab, when the extra is absent.
        tabPosition = bundle.getInt("tabPosition");
        if (bundle.containsKey("isToList")) {
            isToList = bundle.getBoolean("isToList");
        } else {
            isToList = false;
        }

        isTourCustom = bundle.getBoolean("isTourCustom", false);

        selectedPayMethod = (PayMethod) bundle.getSerializable("selectedPaymethod");

        if (bundle.containsKey("route"))
            route = bundle.getInt("route");
        else
            route = 0;


        if (bundle.containsKey("promoCode"))
            promoCode = bundle.getString("promoCode");
        else
            promoCode = "";

        // Clears any earlier tabs so that calling init again does not add duplicates.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }

        // One tab is built for each setting whose name contains one of five markers, tested in
        // order, so the first match wins. A setting that matches none adds no tab, and the tab
        // indexes then drift away from the pager's page indexes.
        for (int i = 0; i < bookingSettings.size(); i++) {
            TextView tabLabel = null;
            TabLayout.Tab tabItem = null;
            // Inflated without a parent; the tab takes it over through setCustomView.
            tabLabel = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_booking, null);
            if (bookingSettings.get(i).getName().contains("接機")) {
                // The custom view shows the resource label in English and the server's setting
                // name otherwise, while setText below always stores the resource label. The style
                // methods and isTourTabSelected compare against that stored text, not against what
                // the view shows.
                if (app.getLanguage().equals("en")) {
                    tabLabel.setText(getString(R.string.map_main_form_booking_airport_pickup));
                } else {
                    tabLabel.setText(bookingSettings.get(i).getName());
                }
                tabLabel.setTextSize(13);
                tabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_pickup, 0, 0);
                // The tab text set here is the key that applySelectedTabStyle and
                // applyUnselectedTabStyle use to pick this tab's icon pair.
                tabItem = tabLayout.newTab().setCustomView(tabLabel).setText(getString(R.string.map_main_form_booking_airport_pickup));

            } else if (bookingSettings.get(i).getName().contains("送機")) {
                if (app.getLanguage().equals("en")) {
                    tabLabel.setText(getString(R.string.map_main_form_booking_airport_seeoff));
                } else {
                    tabLabel.setText(bookingSettings.get(i).getName());
                }
                tabLabel.setTextSize(13);
                tabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_seeoff, 0, 0);
                tabItem = tabLayout.newTab().setCustomView(tabLabel).setText(getString(R.string.map_main_form_booking_airport_seeoff));
            } else if (bookingSettings.get(i).getName().contains("預約")) {
                if (app.getLanguage().equals("en")) {
                    tabLabel.setText(getString(R.string.map_main_form_booking_general));
                } else {
                    tabLabel.setText(bookingSettings.get(i).getName());
                }
                tabLabel.setTextSize(13);
                tabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_general, 0, 0);
                tabItem = tabLayout.newTab().setCustomView(tabLabel).setText(getString(R.string.map_main_form_booking_general));
            } else if (bookingSettings.get(i).getName().contains("包車")) {
                if (app.getLanguage().equals("en")) {
                    tabLabel.setText(getString(R.string.map_main_form_booking_tour));
                } else {
                    tabLabel.setText(bookingSettings.get(i).getName());
                }
                tabLabel.setTextSize(13);
                tabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_tour, 0, 0);


                tabItem = tabLayout.newTab().setCustomView(tabLabel).setText(getString(R.string.map_main_form_booking_tour));


            } else if (bookingSettings.get(i).getName().contains("專車")) {
                if (app.getLanguage().equals("en")) {
                    tabLabel.setText(getString(R.string.map_main_form_booking_delivery));
                } else {
                    tabLabel.setText(bookingSettings.get(i).getName());
                }
                tabLabel.setTextSize(13);
                tabLabel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_delivery, 0, 0);
                tabItem = tabLayout.newTab().setCustomView(tabLabel).setText(getString(R.string.map_main_form_booking_delivery));
            }

            if (tabItem != null) {
                tabLayout.addTab(tabItem);
            }
        }

        tabLayout.setSelectedTabIndicatorColor(("173".equals(this.getString(R.string.appTypeNew)) ? this.getResources().getColor(R.color.green) : this.getResources().getColor(R.color.btn_invite_red)));

        tabLayout.addOnTabSelectedListener(this);

        viewPager.addOnPageChangeListener(this);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // destroy the forms already filled in.
        viewPager.setOffscreenPageLimit(bookingSettings.size());
        // Swiping is off, so pages change only through tab selection in onTabSelected().
        viewPager.setPagingEnabled(false);

        // A non-empty fareId shows a loading dialog and delays the pager until the estimate
        // returns; otherwise the pager is built at once.
        String fareId = bundle.getString("fareId", "");
        if (fareId != null && fareId.length() > 0) {
            DialogUtil.showLoading(BookingMainActivity.this);
            fetchEstimate(fareId);
        } else {
            setupViewPager();
        }
    }

    /**
     * Runs BookingEstimateTask on a new single-thread executor and handles the result in the
     * callback.
     */
    public final void fetchEstimate(String fareId) {
        BookingEstimateTask task = new BookingEstimateTask(app, new AddressLookupCallback<BookingEstimate>() {
            @Override
            public void onResult(BookingEstimate bookingEstimate) {
                // The loading dialog is dismissed and the pager built before the result is
                // checked, so the screen gets its pages even when the estimate is null or only
                // carries a message.
                DialogUtil.dismissLoading();
                setupViewPager();
                if (bookingEstimate == null) {
                    return;
                }

                // A non-empty message is shown in a dialog, and the estimate page is not opened.
                if (bookingEstimate.getMsg() != null && bookingEstimate.getMsg().length() > 0) {
                    DialogUtil.showMessageDialog(BookingMainActivity.this, getString(R.string.note), bookingEstimate.getMsg(), -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    return;
                }
                // The estimate's reminder replaces the one from the intent, and the pager is
                // rebuilt so that setupViewPager moves to the tab matching that reminder.
                bookingRemind = bookingEstimate.getBookingRemind();

                setupViewPager();

                BookingEstimateFragment estimateFragment = new BookingEstimateFragment();
                Bundle args = new Bundle();
                args.putSerializable("bookingEstimate", bookingEstimate);
                estimateFragment.setArguments(args);
                // Shows the estimate details in a BookingEstimateFragment under the tag
                // "bookingEstimateFragment", with the estimate passed as its argument.
                replaceFragment(estimateFragment, "bookingEstimateFragment", true);
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new BookingRequest(fareId));
    }

    public final void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK to the launching activity before closing.
                BookingMainActivity.this.setResult(RESULT_OK);
                BookingMainActivity.this.finish();
            }
        });

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // The flag tells the menu page to open the coupon view directly.
                b.putBoolean("isToOpenCoupon", true);
                openPage(Page.PAGE_MENU, b, null);
            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookingMainActivity.this, MenuOther.class);
                BookingMainActivity.this.startActivity(intent);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(Page.PAGE_MPAY, null, null);
            }
        });

        personalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookingMainActivity.this, MenuMainPage.class);
                BookingMainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Builds a fresh adapter from the current fields, attaches it, then selects the starting tab
     * and page.
     */
    public final void setupViewPager() {
        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            @Override
            public BaseFragment getItem(int position) {
                // The tour slot is index 2 when there are exactly four settings and index 3
                // otherwise. For example, with five settings, position 3 yields a
                // TourBookingFragment unless isTourCustom is set, and every other position yields
                // a BookingFragment.
                if (bookingSettings.size() == 4) {
                    if (position != 2) {
                        return BookingFragment.newInstance(points, bookingSettings.get(position), isToList, callCarMessage, isBookOnly, addBookingTime, bookingRemind, airportTerminal, selectedPayMethod, promoCode);
                    } else {
                        if (isTourCustom)
                            return BookingFragment.newInstance(points, bookingSettings.get(position), isToList, callCarMessage, isBookOnly, addBookingTime, bookingRemind, airportTerminal, selectedPayMethod, promoCode);
                        else {
                            return TourBookingFragment.newInstance(route, bookingSettings.get(position), promoCode);
                        }
                    }
                } else {
                    if (position != 3) {
                        return BookingFragment.newInstance(points, bookingSettings.get(position), isToList, callCarMessage, isBookOnly, addBookingTime, bookingRemind, airportTerminal, selectedPayMethod, promoCode);
                    } else {
                        if (isTourCustom)
                            return BookingFragment.newInstance(points, bookingSettings.get(position), isToList, callCarMessage, isBookOnly, addBookingTime, bookingRemind, airportTerminal, selectedPayMethod, promoCode);
                        else {
                            return TourBookingFragment.newInstance(route, bookingSettings.get(position), promoCode);
                        }
                    }

                }
            }

            @Override
            public int getCount() {
                // The page count follows the settings list, not the tab count.
                return bookingSettings.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged recreate every page, which is
                // how selectTourTab swaps the fragment in the tour slot.
                return POSITION_NONE;
            }

        };
        viewPager.setAdapter(pagerAdapter);

        // Open the tab whose booking type matches the reminder
        if (bookingRemind != null) {
            // The first setting whose types equal the reminder's type wins; with no match,
            // tabPosition keeps its intent value.
            for (int i = 0; i < bookingSettings.size(); i++) {
                BookingSetting bookSetting = bookingSettings.get(i);
                if (bookingRemind.getType().equals(bookSetting.getTypes())) {
                    tabPosition = i;
                    break;
                }
            }
        }

        if (tabPosition - 1 < tabLayout.getTabCount()) {
            TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
            if (tab != null && tab.getCustomView() != null) {
                // Tab 0 is already selected once it has been added, so select() on it fires only
                // onTabReselected, which does nothing. The selected style is therefore applied
                // here directly as well.
                tab.select();
                TextView label = (TextView) tab.getCustomView().findViewById(R.id.tab);
                label.setTextColor(("173".equals(this.getString(R.string.appTypeNew)) ? this.getResources().getColor(R.color.green) : this.getResources().getColor(R.color.btn_invite_red)));
                applySelectedTabStyle(tab);
            }
            // Moves the pager to the same index, since swiping is off and the tab alone would not
            // move it.
            viewPager.setCurrentItem(tabPosition);
        }
    }

    public void selectTourTab() {
        // The flag must be set before the adapter refresh so the rebuilt page at the tour slot
        // picks it up. The tour index follows the same rule as getItem in setupViewPager.
        isTourCustom = true;
        pagerAdapter.notifyDataSetChanged();
        TabLayout.Tab tourTab = tabLayout.getTabAt(bookingSettings.size() == 4 ? 2 : 3);
        if (tourTab != null) {
            tourTab.select();
        }
    }


    public boolean isTourTabSelected() {
        // Reads the stored tab text, not the shown label, so it works in every language.
        TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
        if (tab == null) {
            return false;
        }
        return tab.getText().toString().equals(getString(R.string.map_main_form_booking_tour));
    }

    /**
     * Needs at least one tab; getTabAt(0) returns null on an empty strip.
     */
    public void selectFirstTab() {
        tabLayout.getTabAt(0).select();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Maps the tab index straight to the page index, which holds only while every setting
        // produced a tab.
        viewPager.setCurrentItem(tab.getPosition());

        applySelectedTabStyle(tab);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        applyUnselectedTabStyle(tab);
    }


    /**
     * Colours the label with the app's accent and sets the focus icon that belongs to the tab's
     * stored text. A tab whose text matches no known label keeps its icon.
     */
    public final void applySelectedTabStyle(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            TextView label = (TextView) tab.getCustomView().findViewById(R.id.tab);
            label.setTextColor(("173".equals(this.getString(R.string.appTypeNew)) ? this.getResources().getColor(R.color.green) : this.getResources().getColor(R.color.btn_invite_red)));

            if (tab.getText() != null) {
                if (tab.getText().toString().equals(getString(R.string.map_main_form_booking_airport_pickup))) {
                    label.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_pickup_focus, 0, 0);
                } else if (tab.getText().toString().equals(getString(R.string.map_main_form_booking_airport_seeoff))) {
                    label.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_seeoff_focus, 0, 0);
                } else if (tab.getText().toString().equals(getString(R.string.map_main_form_booking_general))) {
                    label.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_general_focus, 0, 0);
                } else if (tab.getText().toString().equals(getString(R.string.map_main_form_booking_tour))) {
                    label.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_tour_focus, 0, 0);
                } else if (tab.getText().toString().equals(getString(R.string.map_main_form_booking_delivery))) {
                    label.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_delivery_focus, 0, 0);
                }
            }
        }
    }

    /**
     * The reverse of applySelectedTabStyle: grey hint colour and the plain icon for the same five
     * labels.
     */
    public final void applyUnselectedTabStyle(TabLayout.Tab tab) {
        if (tab.getCustomView() != null) {
            TextView label = (TextView) tab.getCustomView().findViewById(R.id.tab);
            label.setTextColor(getResources().getColor(R.color.edit_hint));
            if (tab.getText() != null) {
                if (tab.getText().toString().equals(getString(R.string.map_main_form_booking_airport_pickup))) {
                    label.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_pickup, 0, 0);
                } else if (tab.getText().toString().equals(getString(R.string.map_main_form_booking_airport_seeoff))) {
                    label.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_airport_seeoff, 0, 0);
                } else if (tab.getText().toString().equals(getString(R.string.map_main_form_booking_general))) {
                    label.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_general, 0, 0);
                } else if (tab.getText().toString().equals(getString(R.string.map_main_form_booking_tour))) {
                    label.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_tour, 0, 0);
                } else if (tab.getText().toString().equals(getString(R.string.map_main_form_booking_delivery))) {
                    label.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_form_booking_delivery, 0, 0);
                }
            }
        }
    }

    /**
     * Left empty; page changes are driven from the tab callbacks instead.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews looks up its views.
        setContentView(R.layout.activity_booking_main);
        findViews();
        setupClickListeners();
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super also drops the fragment state super just wrote, so a recreated
        // activity rebuilds its pages from the intent in init.
        outState.clear();
    }
}
