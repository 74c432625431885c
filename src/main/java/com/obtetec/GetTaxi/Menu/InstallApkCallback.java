/*
 * Receives the download result and, on success, hands update.apk from the app's files directory to
 * the system package installer. It does so only after matchesInstalledApp confirms that the
 * archive has this app's package name and the same set of signing certificates as the installed
 * copy. A failure or a mismatch shows the no-response dialog instead. Every path ends by
 * dismissing the progress dialog that the update flow left open.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.DialogUtils;
import unnamed.ResultCallback;

public class InstallApkCallback implements ResultCallback<Boolean> {
    private final UpdateClickListener listener;

    public InstallApkCallback(final UpdateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Boolean success) {

        if (success) {
            // 安裝APK
            String path = listener.page.getFilesDir().toString();
            // A missing or unparsable file makes getPackageArchiveInfo return null, so
            // matchesInstalledApp rejects it.
            File file = new File(path + File.separator + "update.apk");
            if (!matchesInstalledApp(listener.page, file)) {
                DialogUtils.showNoResponseDialog(listener.page);
                // Dismissed here because the early return skips the shared dismiss at the end of
                // the method.
                DialogUtils.dismissProgress();
                return;
            }
            Uri uri = FileProvider.getUriForFile(listener.page, "com.obtetec.airporttaxi.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces all flags, so it must come before addFlags; the read grant lets
            // the installer open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            listener.page.startActivity(intent);
        } else {
            DialogUtils.showNoResponseDialog(listener.page);
        }
        DialogUtils.dismissProgress();
    }

    @SuppressWarnings("deprecation")
    private static boolean matchesInstalledApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            if (archiveSigs == null || installedSigs == null
                    || archiveSigs.length == 0 || installedSigs.length == 0) {
                return false;
            }
            // Set equality ignores order and duplicates; the empty-array check above keeps two
            // empty sets from counting as a match.
            return new HashSet<>(Arrays.asList(archiveSigs)).equals(new HashSet<>(Arrays.asList(installedSigs)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
