/*
 * Scans a QR code with the camera and acts on its text, either opening it as a web link or storing
 * its parameters in the app's shared map state. The surface callback, onResume and onPause
 * together make sure the camera is opened only once a surface exists and is released on pause. A
 * decoded result comes back through handleDecodeResult, which beeps, vibrates, classifies the text
 * with a URL regex and then finishes the activity.
 */
package com.obtetec.GetTaxi.Menu;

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
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;
import com.zijunlin.Zxing.Capture.decoding.MenuQrcodeHandler;
import com.zijunlin.Zxing.Capture.view.QrcodeScannerMask;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BaseActivity;
import unnamed.CameraManager;
import unnamed.InactivityTimer;

public class MenuQrcode extends BaseActivity {

	public TaxiApp taxiApp;

	/**
	 * Taken from the "pin" extra and appended to check-in links; stays null when the extra is
	 * absent.
	 */
	public String pin;

	/**
	 * Set by each decode from the URL regex.
	 */
	public boolean isUrl = false;

	public InactivityTimer monitor;

	public Button backButton;
	public SurfaceView surfaceView;
	public QrcodeScannerMask scannerMask;

	/**
	 * Created by initCamera only once the camera opens, and cleared in onPause so a later resume
	 * builds a new one.
	 */
	public MenuQrcodeHandler handler;

	public Vector<BarcodeFormat> decodeFormats;

	public String characterSet;
	/** Sound to play when the beep setting is on. */
	public MediaPlayer mediaPlayer;
	/** Do not vibrate when the vibration setting is off. */
	public boolean vibrate;

	public boolean playBeep;

	public SurfaceHolder surfaceHolder;

	/**
	 * Tracks whether the preview surface currently exists, so the camera is opened either right
	 * away in onResume or later from surfaceCreated, but not twice.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menu_qrcode);

		findViews();

		init();

		setListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		monitor.shutdown();
	}

	@Override
	public void onResume() {
		super.onResume();

		// finish() only schedules closing, so the rest of onResume still runs.
		if (taxiApp.callState == null) {
			finish();
		}

		if(hasSurface){
			initCamera(surfaceHolder);
		}else { surfaceHolder.addCallback(surfaceCallback);
		}

		// Null formats and character set are passed to the handler created in initCamera.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn the beep off; vibration stays on regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.getInstance().closeDriver();
		// When no surface exists the callback is still registered from onResume, so it is removed
		// here; onResume adds it again.
		if (!hasSurface) {
			surfaceHolder.removeCallback(surfaceCallback);
		}
	}

	public final void findViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		scannerMask = (QrcodeScannerMask) findViewById(R.id.mask);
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
		taxiApp = (TaxiApp) getApplicationContext();

		Intent intent = getIntent();
		if (intent.hasExtra("pin")) {
			pin = intent.getStringExtra("pin");
		}

		if (taxiApp.callState == null) {
			finish();
		}

		// set monitor
		monitor = new InactivityTimer(this);

		// Initialize the CameraManager
		CameraManager.init(this);

		surfaceHolder = surfaceView.getHolder();
	}

	public final void initCamera(SurfaceHolder surfaceHolder) {
		// If the driver fails to open, the method returns before creating the handler, so no
		// decoding starts.
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}

		if (handler == null) {
			handler = new MenuQrcodeHandler(this, decodeFormats, characterSet);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer player) {
			player.seekTo(0);
		}
	};

	public void initBeepSound() {
		// Built once and reused across resumes; the raw beep is played at a tenth of full volume.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Plays beep sound and vibration
	 */
	public void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}

	public MenuQrcodeHandler getHandler() {
		return handler;
	}

	public QrcodeScannerMask getScannerMask() {
		return scannerMask;
	}

	public void handleDecodeResult(final Result result, Bitmap barcode) {
		// Reports activity to the inactivity timer before handling the result.
		monitor.onActivity();

		playBeepAndVibrate();

		String resultString = result.getText().trim();

		String pattern = "^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

		Pattern pat = Pattern.compile(pattern);

		Matcher mat = pat.matcher(resultString);

		isUrl = mat.matches();

		if (isUrl) { // 判斷是否為網址
			if (resultString.indexOf("cid=") != -1) {
				resultString = resultString.replaceAll("cid=", "");
			} else if (resultString.contains("check-in")) {
				resultString = Uri.parse(resultString).buildUpon()
						.appendQueryParameter("pin", pin)
						.appendQueryParameter("pid",
								taxiApp.getString(R.string.appTypeNew)).build()
						.toString();
			}

			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(resultString));

			startActivity(intent);
			finish();
		} else if (!isUrl && taxiApp.mapState.state != 1) { // 非網址視為地圖打點結果
			try {
				taxiApp.mapState.url = resultString;

				// Takes the part after the first '?' and splits it on '&'. A text with no '?'
				// throws here, after url is stored but before any value is cleared; the empty
				// catch absorbs it and the activity still finishes.
				String[] paramArray = resultString.split("\\?")[1]
						.split("\\&");

				taxiApp.mapState.tValue = null;
				taxiApp.mapState.sValue = null;
				taxiApp.mapState.aValue = null;
				// Each pair is matched by containment, not by exact key, and the first matching
				// branch wins; "x?t=A&s=B" gives tValue "A", sValue "B" and aValue null.
				for (int i = 0; i < paramArray.length; i++) {
					if (paramArray[i].contains("t=")) {
						taxiApp.mapState.tValue = paramArray[i].split("=")[1];
					} else if (paramArray[i].contains("s=")) {
						taxiApp.mapState.sValue = paramArray[i].split("=")[1];
					} else if (paramArray[i].contains("p=")) {
						taxiApp.mapState.pValue = paramArray[i].split("=")[1];
					} else if (paramArray[i].contains("a=")) {
						taxiApp.mapState.aValue = paramArray[i].split("=")[1];
					}
				}

			} catch (Exception e) {
			}

			finish();
		}
	}
}
