/*
 * Shows a single chat image, whose URL arrives as the "imageUrl" extra, loaded into an ImageView
 * with Glide. Like the chat list, it keeps the shared MqttManager connected only between onResume
 * and onPause and flips its own static isForeground flag. The got-off dialog can be raised from
 * any thread, and confirming it closes the screen with RESULT_OK so the caller can react.
 */
package com.obtetec.GetTaxi.chatting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.ActionTracker;
import unnamed.DialogUtils;
import unnamed.MqttManager;

public class ChatPhotoActivity extends ActionTracker {

    public ImageView photoView;

    public MtaxiButton backButton;

    public static boolean isForeground = false;

    public final void initViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
    }

    /*
     * 顯示已下車對話框
     */
    public void showGotOffDialogOnUi() {
        // Posts to the UI thread because dialogs must be shown there.
        runOnUiThread(() -> showGotOffDialog());
    }

    private void showGotOffDialog() {
        DialogUtils.showGravityDialog(
                this,
                getString(R.string.note),
                getString(R.string.chatting_got_off),
                -1,
                getString(R.string.ok),
                (dialog, which) -> {
                    onDialogConfirm(dialog, which);
                }
        );
    }

    private void onDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Unlike the back button, which finishes with the default canceled result, this path
        // reports RESULT_OK.
        finishWithResultOk();
    }

    public final void loadImage(String url) {
        // A missing URL leaves the view empty, and the view is looked up only when there is
        // something to load.
        if (url == null) return;
        photoView = (ImageView) findViewById(R.id.id_chat_image_view);
        // Skips Glide while the activity is going away, since Glide refuses to start loads for a
        // destroyed activity.
        if(!isFinishingOrDestroyed()) {
            Glide.with(this).load(url).into(photoView);
        }
    }

    public final void init() {
        backButton.setOnClickListener(v -> {
            onBackClicked(v);
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    public void finishWithResultOk(){
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity_photo);
        initViews();
        init();

        // The extras bundle must be present; a missing "imageUrl" key gives null, which loadImage
        // tolerates.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("imageUrl");

        loadImage(url);
    }

    @Override
    public void onPause() {
        isForeground = false;
        MqttManager.getInstance().disconnect();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        MqttManager.getInstance().connect(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        isForeground = true;
    }

}
