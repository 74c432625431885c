package com.obtetec.GetTaxi;

import android.content.Context;

import unnamed.DialogUtils;
import unnamed.DownloadTask;
import unnamed.ResultCallback;

class ApkDownloadTask extends DownloadTask {

    private final MenuUpdateActivity activity;

    public ApkDownloadTask(MenuUpdateActivity activity, Context context, ResultCallback<Boolean> callback) {
        super(context, callback);
        this.activity = activity;
    }

    @Override
    public void onProgressUpdate(Float... progress) {
        super.onProgressUpdate(progress);
        DialogUtils.showWaitingWithMessage(activity, String.format("%.2f%%", progress[0]));
    }
}
