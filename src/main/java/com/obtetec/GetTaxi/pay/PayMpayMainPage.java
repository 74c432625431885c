/*
 * Entry page for a QR-code payment. init builds a new PaymentSession in app.callState from the
 * launch extras and, when a QR id and amount are present, at once opens PayMpaySelectPaymethod
 * with request code 0. When that returns, onActivityResult saves any pay push timestamp and closes
 * this page. Behind it sit two tab fragments in a pager that only tab clicks can move. onResume
 * closes the page if app.callState has become null, and permission results for codes 101, 102, 103
 * and 910 open the screen or place the call that each request was for.
 */
package com.obtetec.GetTaxi.pay;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.Menu.MenuQrcode;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.NonSwipeableViewPager;

import java.util.HashMap;

import unnamed.AppState;
import unnamed.BaseFragment;
import unnamed.PayMpayPaymentTabFragment;
import unnamed.PayMpaySecondaryTabFragment;
import unnamed.PaymentSession;
import unnamed.TaxiUtils;

public class PayMpayMainPage extends AppState implements TabLayout.OnTabSelectedListener {

    public MtaxiButton closeButton, helpButton;
    public TabLayout tabLayout;
    public NonSwipeableViewPager viewPager;

    /**
     * Index of the tab selected at the end of init. It is never assigned here, so it stays 0 and
     * the first tab is selected.
     */
    public int selectedTabIndex;

    public final void openSelectPaymethod() {
        // Stops only when either value is an empty string. Otherwise it launches with request code
        // 0, which onActivityResult handles.
        if ("".equals(app.callState.getQrId()) || "".equals(app.callState.getAmount())) {
            return;
        }

        Intent intent = new Intent(this, PayMpaySelectPaymethod.class);
        startActivityForResult(intent, 0);
    }

    public final void callPaymentServiceLine() {
        // Without call-phone permission it asks for it instead of dialing; the grant comes back
        // through onRequestPermissionsResult.
        if (hasCallPhonePermission()) {
            String servicePhone = app.getMemberInfo().getPayTelephone();
            // The extension "9" is passed to TaxiUtils.callServicePhone along with the member's
            // pay telephone number.
            String extension = "9";

            TaxiUtils.callServicePhone(this, servicePhone, extension);
        } else
            requestCallPhonePermission();
    }

    public final void bindViews() {
        closeButton = (MtaxiButton) findViewById(R.id.btn_close);
        helpButton = (MtaxiButton) findViewById(R.id.btn_pay_fare_help);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
    }

    public final void setupViewPager() {
        // With paging disabled the user cannot swipe, so only onTabSelected changes the page.
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Fixed page count, so only positions 0 and 1 are requested.
                return 2;
            }

            @Override
            public BaseFragment getItem(int position) {
                switch (position) {
                    case 0:
                        // The payment tab gets the same launch extras that init reads.
                        return PayMpayPaymentTabFragment.newInstance(getIntent().getExtras());
                    case 1:
                        return PayMpaySecondaryTabFragment.newInstance();
                    default:
                        return null;
                }
            }
        });
    }

    public final void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // callPaymentServiceLine checks the permission again itself and requests it if it
                // is missing.
                if (hasCallPhonePermission()) {
                    callPaymentServiceLine();
                } else
                    requestCallPhonePermission();
            }
        });
    }

    public final void init() {
        Intent intent = getIntent();

        // Every launch starts from a new session, dropping the values of any earlier payment.
        app.callState = new PaymentSession();
        // sid takes precedence; mvpn is used when it is missing
        app.callState.setSid(intent.hasExtra("sid") ? intent.getStringExtra("sid") : intent.getStringExtra("mvpn"));
        app.callState.setEncode(intent.getStringExtra("encode"));
        app.callState.setQrId(intent.getStringExtra("qrid"));
        app.callState.setAmount(intent.getStringExtra("amt"));
        // A missing "old" extra becomes an empty string rather than null.
        app.callState.setOldAmount(intent.hasExtra("old") ? intent.getStringExtra("old") : "");
        app.callState.setDphwid(intent.getStringExtra("dphwid"));

        // The lock flag is only ever set to true here. When the extra is missing or false, the new
        // session keeps its own value.
        if (intent.hasExtra("isLockDiscountPay")) {
            if (intent.getBooleanExtra("isLockDiscountPay", false)) {
                app.callState.setLockDiscountPay(true);
            }
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // When both "qrid" and "amt" are in the extras, these lines overwrite what was set
            // above, and the sid order is reversed. With sid=A, mvpn=B, qrid=C and amt=D, the sid
            // is first set to A and then to B; with no mvpn it becomes C.
            if (bundle.getString("qrid") != null && bundle.getString("amt") != null) {
                app.callState.setSid(bundle.getString("mvpn") != null ? bundle.getString("mvpn") : bundle.getString("qrid"));
                app.callState.setEncode(bundle.getString("encode"));
                app.callState.setQrId(bundle.getString("qrid"));
                app.callState.setAmount(bundle.getString("amt"));
                app.callState.setOldAmount(bundle.containsKey("old") ? bundle.getString("old") : "");
                app.callState.setDphwid(bundle.getString("dphwid"));
                // The "dynamicParamMap" extra is stored as a raw HashMap.
                app.callState.setExtras((HashMap) bundle.getSerializable("dynamicParamMap"));

                if (bundle.containsKey("orderdesc")) {
                    app.callState.setServiceName(intent.getStringExtra("orderdesc"));
                }

                if (bundle.containsKey("bookingType")) {
                    app.callState.setProjectType(intent.getStringExtra("bookingType"));
                }

                if (bundle.containsKey("bookingOrderId")) {
                    app.callState.setProjectValue(intent.getIntExtra("bookingOrderId", 0));
                }
            }
        }

        // The chooser is launched before the pager is set up; the rest of init still runs and
        // builds the page beneath it.
        openSelectPaymethod();

        String appType = getString(R.string.appTypeNew);

        // For the listed app types the help button is hidden; any other value leaves it visible.
        switch (appType) {
            case "123":
            case "168":
            case "173":
                helpButton.setVisibility(View.GONE);
                break;
        }

        setupViewPager();
        // From here on, tab changes move the pager through onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
        TabLayout.Tab tab = tabLayout.getTabAt(selectedTabIndex);
        if (tab != null) {
            tab.select();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mpay_main_page);
        bindViews();
        setListeners();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If app.callState has been set to null while this page was in the background, there is no
        // payment to show, so the page closes.
        if (app.callState == null) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Each level is checked for null before the timestamp is copied into the
                // "BusSetting" preferences. The page then closes whatever result the chooser
                // returned.
                if (app.getCurrentWork() != null) {
                    if (app.getCurrentWork().getPayState() != null) {
                        if (app.getCurrentWork().getPayState().getPayPushTimeStamp() != null) {
                            getSharedPreferences("BusSetting", MODE_PRIVATE).edit().putString("PayPushTimeStamp", app.getCurrentWork().getPayState().getPayPushTimeStamp()).apply();
                        }
                    }
                }
                finish();
                break;
            case 1:
                // Only a successful result is passed back to this page's caller; any other result
                // leaves this page open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    // On success, the card picked in the returned intent is handed to the shared
                    // AppState.cardListener.
                    PayCardBean cardBean = (PayCardBean) data.getSerializableExtra("selectedCreditCard");
                    AppState.cardListener.onCardSelected(cardBean);
                }
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // The loop stops at the shorter of the two arrays, so mismatched lengths never
                // index past either one.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    // Each granted entry starts the screen again, so granting several permissions
                    // opens it more than once.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Codes 101 and 102 start a new payment session before opening the scanner
                        // or QR screen.
                        app.callState = new PaymentSession();
                        startActivity(new Intent(this, PayMpayScanQrcode.class));
                    }
                }
                break;
            case 102:
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        app.callState = new PaymentSession();
                        startActivity(new Intent(this, MenuQrcode.class));
                    }
                }
                break;
            case 103:
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Request 103 opens the paper-signing screen without resetting the
                        // session.
                        startActivity(new Intent(this, PayMpayPaperSigning.class));
                    }
                }
                break;
            case 910:
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Request 910 comes from callPaymentServiceLine; after a grant it checks
                        // permission again before opening.
                        callPaymentServiceLine();
                    }
                }
                break;
            default:
                break;
        }
        // The base class still receives every result after the codes above have been handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
