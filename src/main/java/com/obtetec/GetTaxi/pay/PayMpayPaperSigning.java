/*
 * Lets the user supply a photo of a signed paper bill from the camera or the gallery, uploads it,
 * and on success unlocks a second step that dials customer service. Each picker is started for a
 * result. onActivityResult loads the chosen image into selectedBitmap, turns the result into a
 * File through ImageFileUtils and hands it to UploadImageTask on a new single-thread executor.
 * uploadListener then reads the JSON reply and switches the screen between its uploaded state,
 * which shows selectedBitmap and enables the call button, and its reset state. The imageUri and
 * selectedBitmap fields carry data from the button handlers and result callback to the listener.
 */
package com.obtetec.GetTaxi.pay;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.PermissionUtil;
import unnamed.DialogUtils;
import unnamed.ResponseListener;
import unnamed.ImageFileUtils;
import unnamed.UploadImageTask;
import androidx.core.content.ContextCompat;
import unnamed.BaseActivity;

public class PayMpayPaperSigning extends BaseActivity {

    public MtaxiButton backButton;
    public ImageView uploadImageView;
    public TextView step1MessageView;
    public MtaxiButton cameraButton;
    public MtaxiButton pictureButton;
    public MtaxiButton callCsButton;
    public ScrollView scrollView;
    public LinearLayout step2Layout;

    public TaxiApp taxiApp;
    /**
     * Image last loaded in onActivityResult; shown by uploadListener only when the upload
     * succeeds.
     */
    public Bitmap selectedBitmap;
    /**
     * For the camera, set before launch to the FileProvider URI of temp.jpg so onActivityResult
     * can read the photo back; for the gallery, replaced by the picked content URI.
     */
    public Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_mpay_paper_signing);

        // Runs before bindViews and sets taxiApp; when permissions are missing it requests them
        // and finishes, but onCreate still goes on to bind views and listeners.
        checkPermissions();
        bindViews();
        setupListeners();
    }

    public final void bindViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        uploadImageView = (ImageView) findViewById(R.id.img_upload_image);
        step1MessageView = (TextView) findViewById(R.id.text_step1_msg);
        cameraButton = (MtaxiButton) findViewById(R.id.btn_upload_camera);
        pictureButton = (MtaxiButton) findViewById(R.id.btn_upload_picture);
        callCsButton = (MtaxiButton) findViewById(R.id.btn_call_cs);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        step2Layout = (LinearLayout) findViewById(R.id.view_step2);
    }

    public final void checkPermissions() {
        // Android 13 and later use the media permission helpers, older versions the storage ones;
        // either way the screen is closed right after asking, so it must be opened again once
        // access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasMediaPermissions()) {
                requestMediaPermissions();
                finish();
            }
        } else {
            // request permission of android 13-
            if (!hasStoragePermissions()) {
                requestStoragePermissions();
                finish();
            }

        }

        // Assigned after the permission branch, so taxiApp is set even when the screen is closing;
        // the click handlers and uploadListener read it.
        taxiApp = (TaxiApp) getApplicationContext();
    }

    public final void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without CAMERA a request with code 11 is made and nothing is launched on
                    // this tap.
                    if (!PermissionUtil.hasPermission(taxiApp, Manifest.permission.CAMERA)) {
                        PermissionUtil.requestPermission(PayMpayPaperSigning.this, 11);
                    } else {
                        // The camera writes into temp.jpg in the app's internal files directory,
                        // exposed through FileProvider under the authority package name plus
                        // ".fileprovider"; the fixed name means each capture overwrites the last
                        // one.
                        String path = getFilesDir().toString();
                        File photoFile = new File(path, "temp.jpg");
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        imageUri = FileProvider.getUriForFile(
                                PayMpayPaperSigning.this,
                                getPackageName() + ".fileprovider",
                                photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 1001);
                    }
                } catch (Exception ex) {
                    ex.toString();
                    ex.printStackTrace();
                }
            }
        });

        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent,
                            getString(R.string.mpay_refuse_upload_select)), 1002);
                } catch (Exception ex) {
                    ex.toString();
                    ex.printStackTrace();
                }
            }
        });

        callCsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows the service phone from the session state as its message; the
                // first button dials it and the second only dismisses.
                DialogUtils.showSecondButtonDialog(
                        PayMpayPaperSigning.this,
                        getString(R.string.note),
                        taxiApp.getSessionState().getServicePhone(),
                        getString(R.string.mpay_paper_signing_step2_call_cs),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL opens the dialer with the tel: number filled in; it
                                // runs only when hasCallPermission is true, otherwise permission
                                // is requested and nothing is dialled on this tap.
                                if (hasCallPermission()) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + taxiApp.getSessionState().getServicePhone()));
                                    startActivity(intent);
                                } else {
                                    requestCallPermission();
                                }
                            }
                        },
                        true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        -1
                );
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the camera request, 1002 the gallery request, both started from the buttons
        // above. RESULT_CANCELED shows a cancel note.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {

                try {
                    // Reads the photo from imageUri, the file set before launch, not from data;
                    // this bitmap is what uploadListener shows on success.
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    // CAMERA is checked again, and the upload starts only when it is granted and
                    // getCameraFile returns a file; in any other case nothing is uploaded and no
                    // message is shown.
                    int grantRes = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

                    if (grantRes == PackageManager.PERMISSION_GRANTED) {
                        File file = ImageFileUtils.getCameraFile(this, data);

                        if (null != file) {
                            // Each result gets its own single-thread executor, which runs the
                            // upload task off the main thread; uploadListener receives the reply.
                            Executor executor = Executors.newSingleThreadExecutor();
                            new UploadImageTask(taxiApp, uploadListener).executeOnExecutor(executor, file);
                        }
                    }
                } catch (Exception ex) {
                    // Errors loading or uploading are only logged; the screen stays as it was.
                    ex.toString();
                    ex.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                DialogUtils.showOkDialog(
                        this,
                        getString(R.string.note),
                        getString(R.string.mpay_cancel_camera)
                );
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                try {
                    // For the gallery the picked URI replaces imageUri; a null data intent throws
                    // here and ends in the catch below.
                    imageUri = data.getData();
                    selectedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The compressed bytes in this stream are not used afterwards. The upload
                    // sends the file from compressFileFromIntent.
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    // The uploaded file comes from compressFileFromIntent, read from the intent
                    // again, not from selectedBitmap.
                    File file = ImageFileUtils.compressFileFromIntent(this, data);
                    Executor executor = Executors.newSingleThreadExecutor();
                    new UploadImageTask(taxiApp, uploadListener).executeOnExecutor(executor, file);

                } catch (Exception ex) {
                    ex.toString();
                    ex.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                DialogUtils.showOkDialog(
                        this,
                        getString(R.string.note),
                        getString(R.string.mpay_cancel_album)
                );
            }
        }
    }


    /**
     * Handles the upload reply: a JSON object whose rt_id equals "1" means success. Any other
     * rt_id, a missing rt_id or a reply that is not JSON goes to the failure handling, since the
     * parse errors are caught.
     */
    public ResponseListener uploadListener = new ResponseListener() {
        @Override
        public void onResponse(String result) {
            try {
                JSONObject json = new JSONObject(result);
                String state = json.getString("rt_id");

                if ("1".equals(state)) {
                    DialogUtils.showOkDialog(
                            PayMpayPaperSigning.this,
                            getString(R.string.note),
                            getString(R.string.mpay_pay_paper_signing_bill_upload_ok)
                    );

                    // On success the view shows the bitmap loaded in onActivityResult, so it
                    // matches the last captured or picked photo.
                    uploadImageView.setImageBitmap(selectedBitmap);
                    uploadImageView.setVisibility(View.VISIBLE);
                    step1MessageView.setText(
                            getString(R.string.mpay_paper_signing_step1_msg_success));

                    // Full opacity plus the enabled button mark step 2 as unlocked; the failure
                    // paths set 0.3 and disable it again.
                    step2Layout.setAlpha(1f);
                    callCsButton.setEnabled(true);
                    // The scroll waits 100 ms so it runs after the newly visible image and text
                    // have been laid out; scrolling at once could stop short of the bottom.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 100);
                } else {
                    DialogUtils.showOkDialog(
                            PayMpayPaperSigning.this,
                            getString(R.string.note),
                            getString(R.string.mpay_pay_paper_signing_bill_upload_failed)
                    );

                    // Reset state: image cleared and hidden, step 1 text restored, step 2 dimmed
                    // and the call button disabled, so a failed retry also undoes an earlier
                    // success.
                    uploadImageView.setImageResource(R.color.transparent);
                    uploadImageView.setVisibility(View.GONE);
                    step1MessageView.setText(
                            getString(R.string.mpay_paper_signing_step1_msg));

                    step2Layout.setAlpha(0.3f);
                    callCsButton.setEnabled(false);
                }
            } catch (Exception ex) {

                // Parse errors get the same failure dialog and reset as an rt_id other than "1".
                DialogUtils.showOkDialog(
                        PayMpayPaperSigning.this,
                        getString(R.string.note),
                        getString(R.string.mpay_pay_paper_signing_bill_upload_failed)
                );

                uploadImageView.setImageResource(R.color.transparent);
                uploadImageView.setVisibility(View.GONE);
                step1MessageView.setText(
                        getString(R.string.mpay_paper_signing_step1_msg));

                step2Layout.setAlpha(0.3f);
                callCsButton.setEnabled(false);
            }

            // Runs after either branch and closes the progress dialog held by DialogUtils.
            DialogUtils.dismissProgress();
        }
    };
}
