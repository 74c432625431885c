/*
 * Acts as a routing activity that picks the next screen. On creation it loads saved works into
 * TaxiState's work cache if none is cached yet. On each resume, onResume first honours a "page"
 * value in TaxiState's extras, then a pending PageAction. Only if neither opens something does it
 * optionally call pruneWorks and then routeByState, which maps the current work's dispatch status
 * to a screen started for a result. Results come back through onActivityResult, which ends the
 * task for every request code except 6, the rating screen, whose return clears the current work so
 * the next resume routes afresh.
 */
package com.obtetec.GetTaxi;

import android.content.Intent;
import android.os.Bundle;

import com.obtetec.GetTaxi.callcar.CarComing;
import com.obtetec.GetTaxi.callcar.DestinationMainActivity;
import com.obtetec.GetTaxi.callcar.GmapMainActivity;
import com.obtetec.GetTaxi.callcar.OnCar;
import com.obtetec.GetTaxi.chatting.item.ChatMsgButton;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.data.Work;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ActionTracker;
import unnamed.PageAction;
import unnamed.WorkTracker;

/**
 * Request codes used by the launchers below are 0 for the map, 2 for call-car, 5 for on-car, 6 for
 * rating and 7 for destination, and only 6 is handled differently when a result arrives.
 */
public class Controller extends ActionTracker {

    /**
     * Rebuilds TaxiState's current work from the work cache. Works with dispatch status 5 or 6 are
     * dropped when call-car is enabled, and the remaining work with the largest create time wins.
     * If none remains, a blank Work is installed, so afterwards the current work is never null.
     */
    public final void pruneWorks() {
        // Reset first so the newest-work search below starts empty instead of comparing against
        // the previous pick.
        TaxiState.setCurrentWork(null);

        // delete works
        Map<String, Work> workList = new HashMap<>(TaxiState.getWorkCache());
        // drop finished or cancelled works when call-car is enabled (as in ActionTracker.onWorkUpdate)
        if (TaxiApp.isCallcarApp() && TaxiState.getMemberInfo().getCallCarInfo() != null && TaxiState.getMemberInfo().getCallCarInfo().isEnabled())
            for (Iterator<Map.Entry<String, Work>> it = workList.entrySet().iterator(); it.hasNext(); ) {
                // Iteration runs over a copy of the cache, so whatever clearWork does to the
                // cached map cannot break this iterator.
                Work work = it.next().getValue();
                int status = work.getDispatchStatus();
                if (status == 5 || status == 6) {
                    // Removing the entry from the copy keeps the dropped work out of the
                    // newest-work search below.
                    it.remove();
                    clearWork(work.getWorkId());
                }
            }

        // set currentWork to the newest work
        for (Map.Entry<String, Work> entry : workList.entrySet()){
            if (TaxiState.getCurrentWork() == null){
                TaxiState.setCurrentWork(entry.getValue());
            }
            else {
                // Only a strictly greater create time replaces the pick: with works created at 100
                // and 250 the 250 one wins, and on a tie the one met first in HashMap order stays.
                if (entry.getValue().getCreateTime() > TaxiState.getCurrentWork().getCreateTime()) {
                    TaxiState.setCurrentWork(entry.getValue());
                }
            }
        }

        // An empty cache, or one emptied by the pruning above, still leaves a non-null Work, so
        // routeByState can dereference the current work directly.
        if (TaxiState.getCurrentWork() == null)
            TaxiState.setCurrentWork(new Work());
    }

    /**
     * getIntent().setClass changes and returns this activity's own Intent, so extras it already
     * carries go to the launched screen along with any added here, and those stay on this
     * activity's intent; the other launchers reuse the intent the same way.
     */
    public final void startCallCar(Bundle extras) {
        Intent intent = getIntent().setClass(this, CarComing.class);

        if (extras != null)
            intent.putExtras(extras);

        startActivityForResult(intent, 2);

        ChatMsgButton.getInstance().reset();
    }

    /**
     * Chooses a screen from the current work, which must be non-null on entry. A work with no
     * dispatch state or an empty id counts as idle: it goes to the map when TaxiState's extras
     * hold at least one entry, otherwise to destination entry. For an active work, status 3
     * launches CarComing, status 5 OnCar, and statuses 0, 1, 7, 9 and 100 the map, while any
     * unlisted status launches nothing.
     */
    public final void routeByState() {
        if (TaxiState.getCurrentWork().getDispatchState() == null || TaxiState.getCurrentWork().getWorkId().length() == 0) {
            // no active work
            if (TaxiState.getExtras() != null && TaxiState.getExtras().size() > 0) {
                startGmap(null);
            } else {
                startDestination(null);
            }
        } else {
            // continue with the screen that fits the work's dispatch status
            switch (TaxiState.getCurrentWork().getDispatchStatus()) {
                case 0:
                    // With process state 6 the work is cleared and dropped before the map opens,
                    // so the map starts with no current work; any other process state keeps it.
                    if (TaxiState.getCurrentWork().getDispatchState().getProcessState() == 6 ) {
                        clearWork(TaxiState.getCurrentWork().getWorkId());
                        TaxiState.setCurrentWork(null);
                    }
                    startGmap(null);
                    break;
                case -1:
                    // A read-only flag of "1" skips rating: the work is cleared and the map opens.
                    // Otherwise Rating opens with the work still current, since startRating reads
                    // its id.
                    if (TaxiState.getCurrentWork() != null && !TaxiState.getCurrentWork().getDispatchState().getReadOnly().equals("1")) {
                        startRating(null);
                    } else {
                        if (TaxiState.getCurrentWork() != null) {
                            clearWork(TaxiState.getCurrentWork().getWorkId());
                            TaxiState.setCurrentWork(null);
                        }
                        startGmap(null);
                    }
                    break;
                case 100:
                    startGmap(null);
                    break;
                case 2:
                case 3:
                case 4:
                    startCallCar(null);
                    break;
                case 5:
                    startOnCar(null);
                    break;
                case 6:
                    // Same rating choice as status -1, but when rating is skipped the next screen
                    // depends only on the extras being non-null, not on their size as in the idle
                    // branch above.
                    if (TaxiState.getCurrentWork() != null && !TaxiState.getCurrentWork().getDispatchState().getReadOnly().equals("1")) {
                        startRating(null);
                    } else {
                        if (TaxiState.getCurrentWork() != null) {
                            clearWork(TaxiState.getCurrentWork().getWorkId());
                            TaxiState.setCurrentWork(null);
                        }
                        if (TaxiState.getExtras() != null)
                            startGmap(null);
                        else
                            startDestination(null);
                    }
                    break;
                case 9:
                    startGmap(null);
                    break;
                case 7:
                    startGmap(null);
                    break;
                case 1:
                    startGmap(null);
                    break;
                default:
                    break;
            }
        }
    }

    public final void startDestination(Bundle extras) {
        Intent intent = getIntent().setClass(this, DestinationMainActivity.class);

        if (extras != null)
            intent.putExtras(extras);

        // Destination entry is started with request code 7, so its result ends the task in
        // onActivityResult.
        startActivityForResult(intent, 7);
    }

    public final void startGmap(Bundle extras) {
        Intent intent = getIntent().setClass(this, GmapMainActivity.class);

        if (extras != null) intent.putExtras(extras);

        startActivityForResult(intent, 0);
    }

    public final void startOnCar(Bundle extras) {
        Intent intent = getIntent().setClass(this, OnCar.class);

        if (extras != null) intent.putExtras(extras);

        startActivityForResult(intent, 5);
    }

    /**
     * Unlike the other launchers, the extras are copied into a fresh Bundle first and the current
     * work's id is added under "work_id". The current work must therefore be non-null, and any
     * "work_id" in the given extras is overwritten.
     */
    public final void startRating(Bundle extras) {
        Intent intent = getIntent().setClass(this, Rating.class);
        Bundle bundle = new Bundle();

        if (extras != null)
            bundle.putAll(extras);

        bundle.putString("work_id", TaxiState.getCurrentWork().getWorkId());
        intent.putExtras(bundle);

        startActivityForResult(intent, 6);
    }

    public void initView() {
    }

    public void initEvent() {
    }

    public void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from any screen but rating closes the whole task. Returning from rating clears
        // the work, and since onResume follows this callback, the null current work makes onResume
        // call pruneWorks to pick the next one before routing.
        if (requestCode != 6) {
            finishAndRemoveTask();
        } else {
            // back from rating: the work is done
            if (TaxiState.getCurrentWork() != null) {
                clearWork(TaxiState.getCurrentWork().getWorkId());
                TaxiState.setCurrentWork(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Works are loaded from storage only while no cache exists, so a recreated activity keeps
        // the cache already in memory; onResume and pruneWorks rely on the cache being non-null.
        if (TaxiState.getWorkCache() == null) {
            WorkTracker workTracker = new WorkTracker(this);     // load saved works
            workTracker.open();
            TaxiState.setWorkCache(workTracker.getWorks());
            workTracker.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // open the page requested in the extras
        if (TaxiState.getExtras() != null) {
            // Removing "page" means that, if TaxiState hands back this same bundle, a later resume
            // finds an empty page name and falls to the default, so each request is handled once.
            // Every matched case returns, which skips the pending action and the routing below.
            Bundle bundle = TaxiState.getExtras();
            String page = bundle.getString("page", "");
            bundle.remove("page");
            switch (page) {
                case "PayMpayMainPage":
                case "payconfirm":
                    openPage(Page.PAGE_MPAY, bundle, null);
                    return;
                case "mpayvoucher":
                    openPage(Page.PAGE_MPAYVOUCHER, bundle, null);
                    return;
                case "discount_bill_open":
                case "discount_record":
                    openPage(Page.PAGE_DISCOUNTRECORD, bundle, null);
                    return;
                case "mpayqr":
                    openPage(Page.PAGE_MPAY_QR, null, null);
                    return;
                case "remind":
                    startGmap(bundle);
                    return;
                case "bookingairportpickup":
                    // Booking entries share one page and differ only by the "type" string put into
                    // the bundle.
                    bundle.putString("type", "AirportPickUp");
                    openPage(Page.PAGE_BOOKING, bundle, null);
                    return;
                case "bookingairportseeoff":
                    bundle.putString("type", "AirportSeeOff");
                    openPage(Page.PAGE_BOOKING, bundle, null);
                    return;
                case "share_coupon":
                    openPage(Page.PAGE_SHARE, null, null);
                    return;
                case "bookingdelivery":
                    bundle.putString("type", "Delivery");
                    openPage(Page.PAGE_BOOKING, bundle, null);
                    return;
                case "mpoint_record":
                    openPage(Page.PAGE_MPOINTRECORD, bundle, null);
                    return;
                case "bookingstatelist":
                    bundle.putString("type", "bookingstatelist");
                    openPage(Page.PAGE_BOOKING, bundle, null);
                    return;
                case "prepay_signing":
                    openPage(Page.PAGE_PREPAY_SIGNING_CHARGE, null, null);
                    return;
                case "profile":
                case "setemail":
                    openPage(Page.PAGE_PROFILE, null, null);
                    return;
                case "webcallcar":
                    openPage(Page.PAGE_WEB_CAR_CAR, bundle, null);
                    return;
                case "paymethod":
                    startGmap(bundle);
                    return;
                case "web":
                    MWebView.startWebView(this, null, bundle.getString("url"));
                    return;
                case "booking":
                    openPage(Page.PAGE_BOOKING, null, null);
                    return;
                case "favoriteaddress":
                    openPage(Page.PAGE_FAVORITE_ADDRESS, bundle, null);
                    return;
                case "dispatch":
                    // Only makes sure a current work exists and returns, so on this resume no
                    // screen opens and routing is skipped.
                    if (TaxiState.getCurrentWork() == null) {
                        TaxiState.setCurrentWork(new Work());
                    }
                    return;
                case "bookingtour":
                    bundle.putString("type", "Tour");
                    openPage(Page.PAGE_BOOKING, bundle, null);
                    return;
                case "dpurse_buy":
                    openPage(Page.PAGE_POINT_PARTNER_ADD, bundle, null);
                    return;
                case "discount_add":
                    openPage(Page.PAGE_DISCOUNTADD, bundle, null);
                    return;
                case "bookinggeneral":
                    bundle.putString("type", "General");
                    openPage(Page.PAGE_BOOKING, bundle, null);
                    return;
                case "opencoupon":
                    // The coupon page is told which tab to show: 0 here, 1 for "chkcoupon".
                    bundle.putInt("tabPosition", 0);
                    openPage(Page.PAGE_COUPON, bundle, null);
                    return;
                case "bookingestimate":
                    bundle.putString("type", "bookingestimate");
                    openPage(Page.PAGE_BOOKING, bundle, null);
                    return;
                case "csr_entry":
                    openPage(Page.PAGE_HELP, null, null);
                    return;
                case "setcredit":
                    bundle.putString("toPage", "toSetCredit");
                    openPage(Page.PAGE_CREDIT, bundle, null);
                    return;
                case "mgm_diplomat":
                    openPage(Page.PAGE_MGM_DIPLOMAT, bundle, null);
                    return;
                case "mpointpaycomfirm":
                    openPage(Page.PAGE_MPOINTADD, bundle, null);
                    return;
                case "chkcoupon":
                    bundle.putInt("tabPosition", 1);
                    openPage(Page.PAGE_COUPON, bundle, null);
                    return;
                case "ebqr_redeem":
                    // The page name removed above is put back so the map screen receives it in its
                    // extras, as is done for "bookingnocar".
                    bundle.putString("page", "ebqr_redeem");
                    startGmap(bundle);
                    return;
                case "mpoint_add":
                    openPage(Page.PAGE_MPOINT_ADD, bundle, null);
                    return;
                case "taxi_order_detail":
                    openPage(Page.PAGE_TRAVEL_DETAIL, bundle, null);
                    return;
                case "bookingnocar":
                    bundle.putString("page", "bookingnocar");
                    startGmap(bundle);
                    return;
                // Unknown or empty page names fall through to the pending action check.
                default:
                    break;
            }
        }

        // open the page of a pending action
        if (TaxiState.getPendingAction() != null) {
            // Only the two page names below are handled. Each copies the action's fields into a
            // new Bundle and clears the pending action after opening, while any other action stays
            // pending and routing proceeds.
            PageAction action = TaxiState.getPendingAction();
            String actionPage = action.getPage();
            if (actionPage.equals("PayMpayMainPage")) {
                Bundle mpayDatas = new Bundle();
                mpayDatas.putString("qrid", action.getQrId());
                mpayDatas.putString("encode", action.getEncode());
                mpayDatas.putString("amt", action.getAmount());
                mpayDatas.putString("old", action.getOld());
                openPage(Page.PAGE_MPAY, mpayDatas, null);
                TaxiState.setPendingAction(null);
                return;
            }
            if (actionPage.equals("PayCouponMgrEnable")) {
                Bundle couponData = new Bundle();
                couponData.putString("coupon", action.getCoupon());
                couponData.putBoolean("auto_open", action.isAutoOpen());
                openPage(Page.PAGE_COUPON, couponData, null);
                TaxiState.setPendingAction(null);
                return;
            }
        }

        // Since && binds tighter than ||, pruning runs when any of four tests holds. These are: no
        // current work; a current work with a non-empty id absent from the cache; a positive
        // call-car limit reached, such as limit 2 with 2 cached works; or this package name with
        // status 5 or 6. The first test being false guarantees the later ones see a non-null work.
        if (TaxiState.getCurrentWork() == null
                || !TaxiState.getWorkCache().containsKey(TaxiState.getCurrentWork().getWorkId()) && !"".equals(TaxiState.getCurrentWork().getWorkId())
                || TaxiState.getMemberInfo().getCallCarLimit() > 0 && TaxiState.getWorkCache().size() >= TaxiState.getMemberInfo().getCallCarLimit()
                || "com.obtetec.callcar".equals(getPackageName())
                    && (TaxiState.getCurrentWork().getDispatchStatus() == 5 || TaxiState.getCurrentWork().getDispatchStatus() == 6))
            pruneWorks();

        routeByState();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
