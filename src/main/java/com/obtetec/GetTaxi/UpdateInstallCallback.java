/*
 * Handles the outcome of the APK download. On success it opens the system package installer on
 * update.apk in the app's files directory, passed as a content URI. On failure it shows the
 * no-response dialog, and in both cases it dismisses the progress dialog.
 */
package com.obtetec.GetTaxi;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.DialogUtils;
import unnamed.ResultCallback;

class UpdateInstallCallback implements ResultCallback<Boolean> {

    private final MenuUpdateActivity activity;

    UpdateInstallCallback(MenuUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean success) {
        if (success) {
            String internalPath = activity.getFilesDir().toString();
            // The file name has to match where the download writes. The authority has to match a
            // FileProvider declared for this directory, or getUriForFile throws.
            File apkFile = new File(internalPath + File.separator + "update.apk");
            Uri apkUri = FileProvider.getUriForFile(
                    activity,
                    "com.obtetec.airporttaxi.fileprovider",
                    apkFile
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } else {
            DialogUtils.showNoResponseDialog(activity);
        }

        DialogUtils.dismissProgress();
    }
}
