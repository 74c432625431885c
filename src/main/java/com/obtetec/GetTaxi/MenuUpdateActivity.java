/*
 * Shows the installed version and the latest version fetched by VersionCheckTask, and offers an
 * update when the two strings differ. onCreate shows the fixed current version, sets the button,
 * then starts the fetch, which shows a waiting dialog until onVersionFetched. Pulling to refresh
 * fetches again. Updating either downloads and installs the APK through ApkDownloadTask and
 * UpdateInstallCallback, after an install-permission check on Android O and later, or opens the
 * Play Store page.
 */
package com.obtetec.GetTaxi;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import unnamed.ActionTracker;
import unnamed.DialogUtils;
import unnamed.VersionCheckTask;

public class MenuUpdateActivity extends ActionTracker {
    private SwipeRefreshLayout refreshLayout;
    private TextView currentVersionText;
    private TextView latestVersionText;
    private Button updateButton;
    private Button closeButton;

    /**
     * Empty until a fetch succeeds, so the update button starts out visible.
     */
    private String latestVersion = "";
    VersionCheckTask versionCheckTask;


    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        currentVersionText = findViewById(R.id.text_version_now);
        latestVersionText = findViewById(R.id.text_version_least);
        updateButton = findViewById(R.id.btn_update);
        closeButton = findViewById(R.id.btn_close);
    }

    private void updateButtonVisibility() {
        // Plain string match against the installed version: any other value, such as "6.66" or
        // even "6.6", shows the button.
        if ("6.65".equals(this.latestVersion)) {
            this.updateButton.setVisibility(View.GONE);
        } else {
            this.updateButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        closeButton.setOnClickListener(this::onCloseClicked);
        updateButton.setOnClickListener(this::onUpdateClicked);
    }

    private void showCurrentVersion() {
        currentVersionText.setText("6.65");
    }

    private void onUpdateClicked(View v) {
        if (TaxiApp.usesNonGoogleCallcar()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Without the right to install packages, the user is sent to the system setting;
                // request 17 comes back to onActivityResult.
                if (!getPackageManager().canRequestPackageInstalls()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                    startActivityForResult(intent, 17);
                    return;
                }
            }
            DialogUtils.showWaiting(this);
            ApkDownloadTask task = new ApkDownloadTask(this, this, new UpdateInstallCallback(this));
            // The download runs on its own single-thread executor; the callback installs the file
            // or reports failure.
            task.executeOnExecutor(Executors.newSingleThreadExecutor());
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", getPackageName())));
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && resultCode == RESULT_OK) {
            // Once permission is granted, the tap is replayed so the download starts without a
            // second tap.
            updateButton.performClick();
        }
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void onRefresh() {
        fetchLatestVersion();
        // The pull spinner stops at once; the waiting dialog from fetchLatestVersion shows
        // progress instead.
        refreshLayout.setRefreshing(false);
    }

    private void onVersionFetched(String version) {
        DialogUtils.dismissProgress();

        // A null version means no response. The previous latest version and the button state stay
        // as they were.
        if (version == null) {
            DialogUtils.showGravityDialog(this, getString(R.string.note), getString(R.string.no_resp), -1, getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        } else {
            latestVersion = version;
            latestVersionText.setText(version);
            updateButtonVisibility();
        }
    }

    private void fetchLatestVersion() {
        // A running check is cancelled before a new one replaces it in the field.
        if (versionCheckTask != null && versionCheckTask.getStatus() == AsyncTask.Status.RUNNING) {
            versionCheckTask.cancel(true);
        }

        versionCheckTask = new VersionCheckTask(this::onVersionFetched);
        DialogUtils.showWaiting(this);
        versionCheckTask.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_update);

        initViews();
        bindListeners();
        showCurrentVersion();
        updateButtonVisibility();
        fetchLatestVersion();
    }
}
