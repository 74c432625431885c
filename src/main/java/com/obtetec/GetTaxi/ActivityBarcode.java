/*
 * Shows one barcode passed in by the launching intent: the "barcode" text and a ZXing
 * BarcodeFormat under "format" are encoded by QrEncoder into a bitmap, which Glide loads into the
 * image view, with the optional "msg" text shown above it. onCreate must call initViews before
 * setListeners and init, since both read the view fields it fills.
 */
package com.obtetec.GetTaxi;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.QrEncoder;
import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.ErrorLogger;

public class ActivityBarcode extends BaseActivity {

    public TextView barcodeMsg;
    public ImageView barcodeImage;
    public MtaxiButton closeButton;

    public final void initViews() {
        closeButton = (MtaxiButton) findViewById(R.id.btn_close);
        barcodeImage = (ImageView) findViewById(R.id.img_barcode);
        barcodeMsg = (TextView) findViewById(R.id.text_barcode_msg);
    }

    public final void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void init() {
        String msg = getIntent().getStringExtra("msg");
        String barcode = getIntent().getStringExtra("barcode");
        BarcodeFormat format = (BarcodeFormat) getIntent().getSerializableExtra("format");
        // Without content or a format nothing can be encoded, so the screen closes at once; a null
        // msg is allowed and just leaves the message text empty.
        if (barcode == null || format == null) {
            finish();
            return;
        }

        barcodeMsg.setText(msg);
        QrEncoder barcodeToBitmap = new QrEncoder();

        try {
            // The bitmap is requested at 250 by 250; if encoding throws, the catch logs the error
            // and shows a dialog whose OK button closes the activity instead of leaving an empty
            // image.
            Bitmap bitmap = barcodeToBitmap.encodeBitmap(barcode, format, 250, 250);
            com.bumptech.glide.Glide.with(this).load(bitmap).into(barcodeImage);
        } catch (Exception e) {
            ErrorLogger.log(e);
            DialogUtils.showGravityDialog(this, null, getString(R.string.data_error), -1,
                    getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);

        initViews();
        setListeners();
        init();
    }
}
