/*
 * Static forwards to the TaxiApp singleton's current work, work cache, member info, extras and
 * pending page action, so package code reads and writes that shared state without holding the app
 * object; no state is kept in this class.
 */
package com.obtetec.GetTaxi;

import android.os.Bundle;

import com.obtetec.GetTaxi.data.Work;

import java.util.Map;

import unnamed.AppConfig;
import unnamed.PageAction;

/**
 * Controller's name for the application state: every call goes to the TaxiApp singleton.
 */
final class TaxiState {
    /**
     * No instances are made; callers use only the static forwards.
     */
    private TaxiState() {
    }

    static Work getCurrentWork() {
        return TaxiApp.getInstance().getCurrentWork();
    }

    static void setCurrentWork(Work work) {
        TaxiApp.getInstance().setCurrentWork(work);
    }

    static Map<String, Work> getWorkCache() {
        return TaxiApp.getInstance().getWorkCache();
    }

    static void setWorkCache(Map<String, Work> works) {
        TaxiApp.getInstance().setWorkCache(works);
    }

    static AppConfig getMemberInfo() {
        return TaxiApp.getInstance().getMemberInfo();
    }

    static Bundle getExtras() {
        return TaxiApp.getInstance().getExtras();
    }

    static PageAction getPendingAction() {
        return TaxiApp.getInstance().getPendingAction();
    }

    static void setPendingAction(PageAction action) {
        TaxiApp.getInstance().setPendingAction(action);
    }
}
