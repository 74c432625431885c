/*
 * Activity that scans a QR code with the camera and returns its text under "qrcode" with
 * RESULT_OK. The camera opens once the preview surface exists, either in onResume or later in
 * surfaceCreated. onPause quits the decode handler and closes the driver, so each resume starts a
 * new handler. A successful scan beeps, vibrates and finishes. Beep setup runs on every resume and
 * depends on the ringer mode, and the inactivity timer made in init is shut down in onDestroy.
 */
package com.obtetec.GetTaxi.Signing;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.view.BarcodeScanner.BarcodeHandler;
import com.obtetec.airporttaxi.R;
import com.zijunlin.Zxing.Capture.view.QrcodeScannerMask;

import java.io.IOException;
import java.util.Vector;

import unnamed.BaseActivity;
import unnamed.InactivityTimer;
import unnamed.CameraManager;

public class SigningCarpoolScanQrcode extends BaseActivity {

    public Button backButton;
    public QrcodeScannerMask scannerMask;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;

    /**
     * Tracks whether the preview surface currently exists. It lets onResume open the camera at
     * once and stops surfaceCreated from opening it a second time.
     */
    private boolean hasSurface = false;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!hasSurface) {
                hasSurface = true;
                initCamera(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
        }
    };
    public TaxiApp app;

    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;
    public boolean playBeep;
    public boolean vibrate;
    public BarcodeHandler handler;
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;
    /**
     * Rewinds the player after each beep, so the next start plays the sound from the beginning.
     */
    public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public final void bindViews() {
        backButton = (Button) findViewById(R.id.btn_back);
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        scannerMask = (QrcodeScannerMask) findViewById(R.id.mask);
    }

    public void onScanResult(Result result, Bitmap bitmap) {
        playBeepAndVibrate();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("qrcode", result.getText());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Builds the player once, and only when beeping is on. The raw beep resource is opened as a
     * file descriptor, its offset and length are given as the data source, and the player is
     * prepared at a tenth of full volume. If any of this throws IOException, the player is set to
     * null and later scans skip the beep but still vibrate.
     */
    public void initBeep() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.10F, 0.10F);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * If opening the driver throws, the method returns before creating the handler, so no decoding
     * happens until the next attempt on resume or surface creation. An existing handler is reused,
     * but onPause nulls it, so a fresh one is usually made here.
     */
    public final void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.getInstance().openDriver(holder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        if (handler == null) {
            handler = new BarcodeHandler(this, decodeFormats, characterSet);
        }
    }

    public void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }

        // vibrate is set to true on every resume, so scans vibrate for 200 ms.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void init() {
        app = (TaxiApp) getApplicationContext();
        inactivityTimer = new InactivityTimer(this);
        CameraManager.init(this);

        surfaceHolder = surfaceView.getHolder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signing_carpool_scan_qrcode);
        // bindViews must run before init because init asks the bound surface view for its holder.
        bindViews();
        init();
        setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inactivityTimer.shutdown();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The handler is quit and dropped before the driver closes, so onResume or surfaceCreated
        // builds a new one.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        CameraManager.getInstance().closeDriver();
        if (!hasSurface) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opens the camera now when the surface already exists; otherwise waits for
        // surfaceCreated. The one callback is kept while the surface lives.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(surfaceCallback);
        }

        decodeFormats = null;
        characterSet = null;
        // The beep is on only when the ringer is in normal mode. Silent or vibrate-only modes turn
        // it off before initBeep runs.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
        vibrate = true;
    }
}
