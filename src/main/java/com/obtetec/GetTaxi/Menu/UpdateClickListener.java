/*
 * Runs the update flow behind the menu's update button. On non-Google callcar builds it shows a
 * waiting dialog and asks VersionCheckTask for a version string. Unless that string equals the
 * hard-coded current version, it makes sure package installs are allowed and then starts
 * DownloadApkTask, whose InstallApkCallback installs the result. Other builds open the app's Play
 * Store page. The page field is shared with both helpers, which use it for dialogs and for the
 * install intent.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import unnamed.DialogUtils;
import unnamed.ResultCallback;
import unnamed.VersionCheckTask;

/**
 * Click listener for the update button.
 */
public class UpdateClickListener implements View.OnClickListener {

    /**
     * Package-private so DownloadApkTask and InstallApkCallback can reach the page through this
     * listener.
     */
    final MenuMainPage page;

    public UpdateClickListener(final MenuMainPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        if (TaxiApp.usesNonGoogleCallcar()) {
            DialogUtils.showWaiting(page);
            VersionCheckTask task = new VersionCheckTask(new ResultCallback<String>() {
                @Override
                public void onResult(String version) {
                    // The version is compared as exact text: "6.65" ends with an up-to-date
                    // dialog, while "6.66", "6.650" or null all take the download path.
                    if ("6.65".equals(version)) {
                        DialogUtils.showGravityDialog(page,
                                page.getString(R.string.note),
                                "已經是最新版本。",
                                -1,
                                page.getString(R.string.ok),
                                (dialogInterface, which) -> {
                                    dialogInterface.dismiss();
                                });

                        DialogUtils.dismissProgress();
                    }
                    else {
                        // Android O 以上必須先要求權限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Without install permission the user is sent to this app's
                            // unknown-sources settings; MenuMainPage.onActivityResult re-clicks
                            // the button on RESULT_OK, which restarts the flow.
                            if (false == page.getPackageManager().canRequestPackageInstalls()) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                intent.setData(Uri.parse(String.format("package:%s", page.getPackageName())));
                                page.startActivityForResult(intent, MenuMainPage.REQUEST_CODE_MANAGE_UNKNOWN_APP_SOURCES);
                                DialogUtils.dismissProgress();
                                return;
                            }
                        }

                        // 下載APK
                        DownloadApkTask task = new DownloadApkTask(UpdateClickListener.this, page,
                                new InstallApkCallback(UpdateClickListener.this));
                        // The waiting dialog stays open here; DownloadApkTask fills it with
                        // progress and InstallApkCallback dismisses it.
                        task.executeOnExecutor(Executors.newSingleThreadExecutor());
                    }
                }});
            task.executeOnExecutor(Executors.newSingleThreadExecutor());
        }
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", page.getPackageName())));
            page.startActivity(intent);
        }
    }
}
