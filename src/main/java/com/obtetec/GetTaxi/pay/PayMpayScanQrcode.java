/*
 * Runs a camera QR scanner and turns a scanned link into payment data for the ride held in
 * app.callState. The camera opens only once a preview surface exists. onResume either opens it
 * directly or waits for surfaceCallback. After the driver opens, MpayScanQrcodeHandler is created;
 * it decodes frames and calls back into handleDecodeResult. That method copies the link's query
 * values into callState and then opens a web view, moves on to PayMpaySelectPaymethod, or shows an
 * error dialog that restarts scanning. onPause stops the handler and closes the camera so the next
 * onResume can rebuild both.
 */
package com.obtetec.GetTaxi.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;
import com.zijunlin.Zxing.Capture.decoding.MpayScanQrcodeHandler;
import com.zijunlin.Zxing.Capture.view.QrcodeScannerMask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import unnamed.BaseActivity;
import unnamed.CameraManager;
import unnamed.DialogUtils;
import unnamed.InactivityTimer;

public class PayMpayScanQrcode extends BaseActivity {
	// Activity
	public SurfaceView surfaceView;
	public QrcodeScannerMask scannerMask;
	/**
	 * Created lazily in initCamera and set to null in onPause, so each resume gets a new handler.
	 */
	public MpayScanQrcodeHandler handler;
	/**
	 * decodeFormats and characterSet are reset to null on every resume and passed to the handler
	 * constructor as they are.
	 */
	public Vector<BarcodeFormat> decodeFormats;
	public String characterSet;
	public InactivityTimer inactivityTimer;
	public MediaPlayer mediaPlayer;
	public boolean playBeep;
	public boolean vibrate;

    //Controls
	public SurfaceHolder surfaceHolder;

	/**
	 * Tells onResume whether to open the camera at once or to wait for surfaceCreated.
	 */
	private boolean hasSurface = false;

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Opens the camera at most once for each surface lifetime.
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
			// Cleared so the next surfaceCreated opens the camera again.
			hasSurface = false;
		}
	};
	public Button backButton;

	//Data
	public TaxiApp app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_mpay_scan_qrcode);
		initViews();
		init();
		bindBackButton();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		inactivityTimer.shutdown();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			// The decode handler is stopped before the camera driver is closed.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.getInstance().stopPreview();
		CameraManager.getInstance().closeDriver();
		// While the surface still exists the callback stays registered, so its surfaceDestroyed
		// can still clear hasSurface.
		if (!hasSurface) {
			surfaceHolder.removeCallback(surfaceCallback);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning here keeps the rest of resume, and later decoding, from using a null
		// callState.
		if (app.callState == null) {
			finish();
			return;
		}
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(surfaceCallback);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
		// this resume; vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepPlayer();
		vibrate = true;
	}

	public final void initViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		scannerMask = (QrcodeScannerMask) findViewById(R.id.mask);
	}

	public final void init() {
		app = (TaxiApp) getApplicationContext();
		// finish() does not end this method, so the rest of setup still runs; onResume checks
		// callState again before using it.
		if (app.callState == null) {
			finish();
		}
		inactivityTimer = new InactivityTimer(this);
		// Must run before any CameraManager.getInstance() call in initCamera or onPause.
		CameraManager.init(this);
		surfaceHolder = surfaceView.getHolder();
	}

	public final void bindBackButton() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * On an IOException or RuntimeException it returns without a handler, so nothing is decoded
	 * until the next resume.
	 */
	public final void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}

		if (handler == null) {
			handler = new MpayScanQrcodeHandler(this, decodeFormats, characterSet);
		}
	}

	public MpayScanQrcodeHandler getHandler() {
		return handler;
	}

	public QrcodeScannerMask getScannerMask() {
		return scannerMask;
	}

	/**
	 * Query values are read by name; a value that is absent comes back as null. The whole
	 * parameter map is also stored as extras. Any exception, or a link matching neither branch,
	 * falls through to the error dialog.
	 */
	public void handleDecodeResult(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String url = result.getText();
		try {
			Uri uri = Uri.parse(url);
			app.callState.setSid(uri.getQueryParameter("xa"));
			app.callState.setEncode(uri.getQueryParameter("xb"));
			app.callState.setQrId(uri.getQueryParameter("xc"));
			app.callState.setAmount(uri.getQueryParameter("xd"));
			app.callState.setDphwid(uri.getQueryParameter("dphwid"));
			app.callState.setOldAmount(uri.getQueryParameter("old"));
			app.callState.setExtras(parseQueryParams(uri));

			// The match is on the whole link text, not only its path. A link containing PayFee
			// opens the web view with that same link.
			if (url.contains("PayFee")) {
				Uri.Builder builder = uri.buildUpon();
				MWebView.startWebView(this, getString(R.string.mpoint_paymethod), builder.toString());
				return;
			} else if (!"".equals(app.callState.getSid()) && !"".equals(app.callState.getQrId())) {
				Intent intent = new Intent(this, PayMpaySelectPaymethod.class);
				startActivity(intent);
				finish();
				return;
			}
		} catch (Exception e) {
		}
		DialogUtils.showSecondButtonDialog(this, 
		                                   getString(R.string.mpay_scan_qrcode_error_title),
		                                   getString(R.string.mpay_scan_qrcode_error_msg),
		                                   getString(R.string.iknow), 
		                                   null,
		                                   new DialogInterface.OnClickListener() {
	                                           @Override
	                                           public void onClick(DialogInterface dialog, int which) {
	                                        	   // Restart scan process.
	                                        	   if (handler != null) {
	                                        		   // Restarting the preview resumes decoding after a
	                                        		   // rejected code.
	                                        		   handler.obtainMessage(R.id.restart_preview).sendToTarget();
	                                        	   }
	                                        	   dialog.dismiss();
	                                           }
		                                   }, 
		                                   false,
		                                   null, 
		                                   -1);
	}

	/**
	 * Built once, and only while playBeep is true. If loading fails the player stays null, and
	 * playBeepAndVibrate then skips the sound.
	 */
	public void initBeepPlayer() {
		if (playBeep && mediaPlayer == null) {
			// Lets the volume keys adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	public void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	public final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds so the next start() plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Each distinct name maps to its first value. For example, ?a=1&a=2 gives a=1.
	 */
	public final HashMap<String, String> parseQueryParams(Uri uri) {
		HashMap<String, String> map = new HashMap<String, String>();
		Set<String> params = uri.getQueryParameterNames();
		for (String key : params) {
			map.put(key, uri.getQueryParameter(key));
		}
		return map;
	}
}
