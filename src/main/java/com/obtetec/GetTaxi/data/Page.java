/*
 * Maps each page name to the screen that shows it and the extras that screen needs, then starts it
 * either directly or for a result. open first refuses member-only pages to guests. It then copies
 * the caller's bundle so the keys it adds stay off the original, picks the activity in a switch,
 * and hands the intent to start. PAGE_BOOKING takes a different path: openBooking fetches the
 * booking settings in the background and starts the booking screen from the callback. Pages built
 * with false open for guests too.
 */
package com.obtetec.GetTaxi.data;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obtetec.GetTaxi.Menu.MenuBlackListActivity;
import com.obtetec.GetTaxi.Menu.MenuEnterCoupon;
import com.obtetec.GetTaxi.Menu.MenuHelp;
import com.obtetec.GetTaxi.Menu.MenuMainPage;
import com.obtetec.GetTaxi.Menu.MenuMember;
import com.obtetec.GetTaxi.Menu.MenuOnSale;
import com.obtetec.GetTaxi.Menu.MenuOther;
import com.obtetec.GetTaxi.Menu.MenuPaySetting;
import com.obtetec.GetTaxi.Menu.MenuShareCoupon;
import com.obtetec.GetTaxi.Menu.MenuTravelDetail;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.WebCallCarActivity;
import com.obtetec.GetTaxi.booking.BookingMainActivity;
import com.obtetec.GetTaxi.chatting.activity.ChatListActivity;
import com.obtetec.GetTaxi.discount.ActivityPointPartnerAdd;
import com.obtetec.GetTaxi.discount.DiscountMainRecordActivity;
import com.obtetec.GetTaxi.favorite.FavoritePlace;
import com.obtetec.GetTaxi.mPoint.ActivityPointAdd;
import com.obtetec.GetTaxi.mPoint.ActivityPointRecord;
import com.obtetec.GetTaxi.pay.PayMpayConfirmV2;
import com.obtetec.GetTaxi.pay.PayMpayMainPage;
import com.obtetec.GetTaxi.pay.PayMpaySigning;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import unnamed.BookingSettingTask;
import unnamed.DialogUtils;
import unnamed.ResultCallback;
import unnamed.TaxiUtils;

/**
 * The in-app pages that menus, ads, pushes and deep links open by name. Member pages follow the
 * rule of the TaxiUtils.open* helpers: a guest gets the login prompt and nothing opens.
 */
public enum Page {
    PAGE_MENU(false),
    PAGE_OTHER(false),
    PAGE_HELP(false),
    PAGE_PROFILE(true),
    PAGE_CREDIT(true),
    PAGE_MPAY(true),
    PAGE_MPAY_QR(true),
    PAGE_MPAY_CONFIRM(true),
    PAGE_MPAYVOUCHER(true),
    PAGE_PREPAY_SIGNING_CHARGE(true),
    PAGE_MPOINT_ADD(true),
    PAGE_MPOINTADD(true),
    PAGE_MPOINTRECORD(true),
    PAGE_DISCOUNTADD(true),
    PAGE_DISCOUNTRECORD(true),
    PAGE_DISCOUNTUSABLEPOINT(true),
    PAGE_POINT_PARTNER_ADD(true),
    PAGE_COUPON(true),
    PAGE_SHARE(true),
    PAGE_MGM_DIPLOMAT(true),
    PAGE_BOOKING(true),
    PAGE_TRAVEL_DETAIL(true),
    PAGE_FAVORITE_ADDRESS(true),
    PAGE_BLACKLIST_DRV(true),
    PAGE_CHATROOM(true),
    PAGE_WEB_CALL_CAR(false),
    PAGE_WEB_CAR_CAR(false);

    /**
     * True for pages that need a signed-in member; open checks it first, against the app's guest
     * flag.
     */
    public final boolean memberOnly;

    Page(boolean memberOnly) {
        this.memberOnly = memberOnly;
    }

    /**
     * Starts the page's screen with the bundle as extras, for a result when requestCode is not
     * null. Returns whether the screen was started.
     */
    public boolean open(final BaseTaxiActivity activity, Bundle bundle, final Integer requestCode) {
        final TaxiApp app = (TaxiApp) activity.getApplicationContext();
        // The guest check runs before the bundle is copied or the switch runs, so a blocked page
        // returns false after showing only the login prompt.
        if (memberOnly && app.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(activity, false);
            return false;
        }
        // The copy keeps the caller's bundle free of the mode, type and action keys put in below;
        // a null bundle becomes an empty one.
        final Bundle extras = bundle != null ? new Bundle(bundle) : new Bundle();
        Class<?> screen;
        switch (this) {
            case PAGE_MENU: screen = MenuMainPage.class; break;
            case PAGE_OTHER: screen = MenuOther.class; break;
            case PAGE_HELP: screen = MenuHelp.class; break;
            case PAGE_PROFILE: screen = MenuMember.class; break;
            case PAGE_CREDIT: screen = MenuPaySetting.class; break;
            case PAGE_MPAY: screen = PayMpayMainPage.class; break;
            case PAGE_MPAY_QR:
                screen = PayMpayMainPage.class;
                // The QR page is the mPay main page opened with action "qr".
                extras.putString("action", "qr");
                break;
            case PAGE_MPAY_CONFIRM: screen = PayMpayConfirmV2.class; break;
            case PAGE_MPAYVOUCHER: screen = PayMpaySigning.class; break;
            case PAGE_PREPAY_SIGNING_CHARGE:
                screen = ActivityPointAdd.class;
                // A fixed mode is put here, overwriting any mode the caller passed.
                extras.putString("mode", "2");
                break;
            case PAGE_MPOINT_ADD:
            case PAGE_MPOINTADD:
                // "0" is the points mode; a push may name the mode itself
                screen = ActivityPointAdd.class;
                // Keeps a mode the caller supplied and falls back to "0" only when none is given:
                // a bundle with mode "3" opens in "3", and an empty bundle opens in "0".
                extras.putString("mode", extras.getString("mode", "0"));
                break;
            case PAGE_DISCOUNTADD:
                screen = ActivityPointAdd.class;
                // Overwrites any caller mode, unlike the two points pages above.
                extras.putString("mode", "5");
                break;
            case PAGE_MPOINTRECORD: screen = ActivityPointRecord.class; break;
            case PAGE_DISCOUNTRECORD:
                screen = DiscountMainRecordActivity.class;
                // TYPE_RECORD and usableTab are that screen's tab indexes (2 and 0), which it
                // reads back from "type".
                extras.putInt("type", DiscountMainRecordActivity.TYPE_RECORD);
                break;
            case PAGE_DISCOUNTUSABLEPOINT:
                screen = DiscountMainRecordActivity.class;
                extras.putInt("type", DiscountMainRecordActivity.usableTab);
                break;
            case PAGE_POINT_PARTNER_ADD: screen = ActivityPointPartnerAdd.class; break;
            case PAGE_COUPON: screen = MenuEnterCoupon.class; break;
            case PAGE_SHARE: screen = MenuShareCoupon.class; break;
            case PAGE_MGM_DIPLOMAT: screen = MenuOnSale.class; break;
            case PAGE_TRAVEL_DETAIL: screen = MenuTravelDetail.class; break;
            case PAGE_FAVORITE_ADDRESS: screen = FavoritePlace.class; break;
            case PAGE_BLACKLIST_DRV: screen = MenuBlackListActivity.class; break;
            case PAGE_CHATROOM: screen = ChatListActivity.class; break;
            case PAGE_WEB_CALL_CAR:
            // Both web spellings open the same screen.
            case PAGE_WEB_CAR_CAR: screen = WebCallCarActivity.class; break;
            case PAGE_BOOKING:
                // Returns true as soon as the settings request is sent; whether the booking screen
                // actually opens is decided later in the callback.
                openBooking(activity, app, extras, requestCode);
                return true;
            default:
                // Never reached while every constant has a case; a new constant added without one
                // would make open return false.
                return false;
        }
        // Every path that reaches this line has set screen, so the intent always names a class.
        start(activity, new Intent(activity, screen).putExtras(extras), requestCode);
        return true;
    }

    public static void start(BaseTaxiActivity activity, Intent intent, Integer requestCode) {
        // A null requestCode means the caller wants no result back.
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * The booking screen needs the booking settings, so they are fetched first; the tab is the
     * setting whose type matches the "type" extra (tab 1 when none does), as in
     * TaxiUtils.openBookingList.
     */
    public static void openBooking(final BaseTaxiActivity activity, final TaxiApp app, final Bundle extras, final Integer requestCode) {
        // Read from the copied extras before the task starts; a missing "type" gives the empty
        // string.
        final String type = extras.getString("type", "");
        BookingSettingTask task = new BookingSettingTask(app, new ResultCallback<ArrayList<BookingSetting>>() {
            @Override
            public void onResult(ArrayList<BookingSetting> settings) {
                // Runs when the task answers and closes any waiting dialog before deciding what to
                // show.
                DialogUtils.dismissProgress();
                if (settings != null) {
                    // Tab 1 is the default when no setting matches, and a match uses that
                    // setting's index. With types [a, b, c], type "c" gives tab 2 and type "x"
                    // gives tab 1.
                    int tabPosition = 1;
                    for (int i = 0; i < settings.size(); ++i) {
                        if (type.equals(settings.get(i).getTypes())) {
                            tabPosition = i;
                            // When types repeat, the first match wins.
                            break;
                        }
                    }
                    extras.putInt("tabPosition", tabPosition);
                    extras.putSerializable("bookingSettings", settings);
                    // The list view is asked for only when type is exactly "bookingstatelist"; the
                    // tab is still picked by the loop above.
                    extras.putBoolean("isToList", type.equals("bookingstatelist"));
                    start(activity, new Intent(activity, BookingMainActivity.class).putExtras(extras), requestCode);
                } else if (app.getAppStrings().getMessage() != null
                        && app.getAppStrings().getMessage().length() > 0) {
                    DialogUtils.showGravityDialog(activity, app.getString(R.string.note),
                            app.getAppStrings().getMessage(), -1, app.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                }
            }
        });
        // Each call makes a new single-thread executor, so the request runs off the main thread.
        // The params carry the app type string, the platform name and the member's phone.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), new BookingSettingTask.BookingSettingParams[]{
                task.new BookingSettingParams(app.getString(R.string.appTypeNew), "Android", app.getPhone())
        });
    }
}
