/*
 * Extends the shared download task so that each progress step is also shown, as a percentage with
 * two decimals, in the waiting dialog of the update screen.
 */
package com.obtetec.GetTaxi;

import android.content.Context;

import unnamed.DialogUtils;
import unnamed.BaseDownloadTask;
import unnamed.ResultCallback;

class ApkDownloadTask extends BaseDownloadTask {

    private final MenuUpdateActivity activity;

    public ApkDownloadTask(MenuUpdateActivity activity, Context context, ResultCallback<Boolean> callback) {
        super(context, callback);
        this.activity = activity;
    }

    @Override
    public void onProgressUpdate(Float... progress) {
        super.onProgressUpdate(progress);
        // Only the first progress value is read; for example 12.345 shows as "12.35%".
        DialogUtils.showWaitingWithMessage(activity, String.format("%.2f%%", progress[0]));
    }
}
