/*
 * Connects ScanHandler's decoding to SigningCarpoolScanQrcode. A decoded result is passed to the
 * screen with a null second argument, and quit stops decoding through quitSynchronously.
 */
package com.obtetec.GetTaxi.view.BarcodeScanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obtetec.GetTaxi.Signing.SigningCarpoolScanQrcode;

import java.util.Vector;

import unnamed.ScanHandler;

/**
 * Drives the carpool QR scan: the first code found goes to the screen's onScanResult.
 */
public final class BarcodeHandler extends ScanHandler {
    public final SigningCarpoolScanQrcode activity;

    public BarcodeHandler(SigningCarpoolScanQrcode activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(decodeFormats, characterSet);
        this.activity = activity;
    }

    @Override
    public void onDecoded(Result result) {
        activity.onScanResult(result, null);
    }

    public void quit() {
        quitSynchronously();
    }
}
