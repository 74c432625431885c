/*
 * Download task for the update APK that, on each progress report, rewrites the page's waiting
 * dialog with the first value as a percentage, e.g. 42.5 becomes "42.50%".
 */
package com.obtetec.GetTaxi.Menu;

import android.content.Context;

import unnamed.BaseDownloadTask;
import unnamed.DialogUtils;
import unnamed.ResultCallback;

public class DownloadApkTask extends BaseDownloadTask {

    private final UpdateClickListener listener;

    public DownloadApkTask(UpdateClickListener listener, final Context context, final ResultCallback callback) {
        super(context, callback);
        this.listener = listener;
    }

    @Override
    public void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
        DialogUtils.showWaitingWithMessage(listener.page, String.format("%.2f%%", values[0]));
    }
}
