package com.zijunlin.Zxing.Capture.decoding;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obtetec.GetTaxi.Menu.MenuQrcode;

import java.util.Vector;

import unnamed.ScanHandler;

/**
 * Drives the QR scan of MenuQrcode: the first code found goes to the screen's handleDecodeResult.
 */
public final class MenuQrcodeHandler extends ScanHandler {
    public final MenuQrcode activity;

    public MenuQrcodeHandler(MenuQrcode activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(decodeFormats, characterSet);
        this.activity = activity;
    }

    @Override
    public void onDecoded(Result result) {
        activity.handleDecodeResult(result, null);
    }
}
