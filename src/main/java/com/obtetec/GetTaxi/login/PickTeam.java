/*
 * Runs as the launch screen: each time it resumes without a "register" fragment, it starts ad
 * loading, caches the last known location, makes sure an install UUID exists, parses any incoming
 * deep link into a Bundle for app.setExtras, and then logs in again with the phone and password
 * saved in the "PickTeam" preferences. The login callback either moves on to Controller (after a
 * partner check in callcar builds), opens the phone registration screen, or shows a retry banner.
 * That banner is driven by a ten-second countdown and by network-change events. State shared
 * across these steps lives in the "PickTeam" preferences (uuid, credentials, default coordinates,
 * scheme data) and in the fields loginTask, reloginPending and partnerInfo. In every path of init
 * the deep link is parsed before the login task is started.
 */
package com.obtetec.GetTaxi.login;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.obtetec.GetTaxi.Controller;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdvertisementFetchTask;
import unnamed.BaseTaxiActivity;
import unnamed.CouponCheckTask;
import unnamed.DeepLinkData;
import unnamed.DeepLinkResolver;
import unnamed.DefaultLocation;
import unnamed.DialogUtils;
import unnamed.ErrorLogger;
import unnamed.FailureListener;
import unnamed.LocationClient;
import unnamed.LocationProviders;
import unnamed.LoginTask;
import unnamed.PageAction;
import unnamed.RequestHelper;
import unnamed.ResultCallback;
import unnamed.ScreenHelper;
import unnamed.SuccessListener;
import unnamed.TaxiUtils;
import unnamed.WidVerifyTask;
import unnamed.WorkListLoadTask;

public class PickTeam extends BaseTaxiActivity {
	/**
	 * Retry banner shown while a relogin is counting down or pending, and after a "299" login
	 * status; messageText holds the text shown in it.
	 */
	public View reloginLayout;
	public TextView messageText;
	/**
	 * Filled only by the partner check in checkPartnerAndEnter; otherwise it stays null and is
	 * passed as null to startPostLoginLoads.
	 */
	public RequestHelper.RequestInfo partnerInfo;
	/**
	 * Holds the most recent login attempt, so onStop can cancel it.
	 */
	public LoginTask loginTask;
	/**
	 * Set after a failed attempt in the non-Google branch of loginCallback; onNetworkChanged
	 * retries the login when connectivity returns while this is true.
	 */
	public boolean reloginPending = false;

	public final void bindViews() {
		reloginLayout = findViewById(R.id.layout_relogin);
		messageText = (TextView) findViewById(R.id.text_msg);
	}

	public final void prepareLaunch() {
	}

	public final void setupHooks() {
	}

	/**
	 * The ad requests and the location lookup run asynchronously. The UUID is stored before any
	 * login starts. When usesNonGoogleCallcar is set, the intent's raw data URI is used directly.
	 * Otherwise DeepLinkResolver resolves the intent and the login starts only from its success or
	 * failure listener. Either way each init parses the link once and starts one login.
	 */
	public final void init() {
		loadStartupAds();
		cacheDefaultLocation();
		ensureInstallUuid();
		prepareLaunch();

		if (TaxiApp.usesNonGoogleCallcar()) {
			processDeepLink(getIntent().getData());
			reloginWithSavedCredentials();
			return;
		}

		DeepLinkResolver.getInstance()
				.resolve(getIntent())
				.addOnSuccessListener(
						this,
						new SuccessListener<DeepLinkData>() {
							@Override
							public void onSuccess(DeepLinkData linkData) {
								// A resolved link replaces the intent's own URI; a null result
								// falls back to the URI the activity was launched with.
								if (linkData != null) {
									DeepLinkResolver.getInstance();
									linkData.toString();
									processDeepLink(linkData.getLink());
								} else {
									processDeepLink(getIntent().getData());
								}
								reloginWithSavedCredentials();
							}
						})
				.addOnFailureListener(
						this,
						new FailureListener() {
							// A failed resolution still parses the raw intent URI and still logs
							// in, so link errors are logged but do not stop startup.
							@Override
							public void onFailure(Exception e) {
								processDeepLink(getIntent().getData());
								ErrorLogger.log(e);
								reloginWithSavedCredentials();
							}
						});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_team);
		// Hardware volume keys adjust the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ScreenHelper.setup(this);
		bindViews();
		setupHooks();
	}

	@Override
	public void onResume() {
		super.onResume();
		// init runs on every resume, so coming back to this activity repeats the whole startup and
		// login; it is skipped while a fragment tagged "register" is attached.
		if (getSupportFragmentManager().findFragmentByTag("register") == null) {
			init();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only a task in the RUNNING state is cancelled (with interruption); pending or finished
		// tasks are left as they are.
		if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
			loginTask.cancel(true);
		}
	}

	/**
	 * Creates a random UUID only when none is stored under "new_uuid", so the same value reaches
	 * app.setUuid on every launch until the app's data is cleared.
	 */
	public final void ensureInstallUuid() {
		SharedPreferences preferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
		String uuid = preferences.getString("new_uuid", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			preferences.edit().putString("new_uuid", uuid).apply();
		}
		app.setUuid(uuid);
	}

	/**
	 * 讀取儲存的帳密並於背景送出登入要求。
	 */
	public final void reloginWithSavedCredentials() {
		// Missing credentials default to empty strings and are still sent to LoginTask.
		String phone = getSharedPreferences("PickTeam", MODE_PRIVATE).getString("phone", "");
		String pass = getSharedPreferences("PickTeam", MODE_PRIVATE).getString("password", "");
		// Every "_-_" sequence is removed from the stored password before sending, e.g. "ab_-_cd"
		// becomes "abcd".
		pass = pass.replace("_-_", "");
		// Each attempt gets a new task and its own single-thread executor; overwriting the field
		// makes onStop cancel only the latest attempt.
		loginTask = new LoginTask(app, loginCallback);
		loginTask.executeOnExecutor(Executors.newSingleThreadExecutor(), phone, pass);
	}

	public ResultCallback<JSONObject> loginCallback = new ResultCallback<JSONObject>() {
		@Override
		public void onResult(JSONObject loginResponse) {
			// When usesNonGoogleCallcar is false, only a "success" status moves on; a null
			// response or any other status opens the registration screen.
			if(!TaxiApp.usesNonGoogleCallcar()) {
				if(loginResponse != null) {
					String status = LoginTask.handleLoginResponse(PickTeam.this, loginResponse);
					switch(status) {
						case "success":
							// The raw login JSON is persisted under "loginJson" before the next
							// screen opens.
							getSharedPreferences("loginJson",MODE_PRIVATE).edit().putString("loginJson", loginResponse.toString()).apply();
							checkPartnerAndEnter();
							return;
					}
				}
				openRegisterScreen();
			}else {
				// Here a "299" status keeps the user on this screen with the banner and a
				// login-failure message instead of sending them to registration.
				if (loginResponse != null) {
					String status = LoginTask.handleLoginResponse(PickTeam.this, loginResponse);
					switch (status) {
						case "success":
							getSharedPreferences("loginJson", MODE_PRIVATE)
									.edit()
									.putString("loginJson", loginResponse.toString())
									.apply();
							checkPartnerAndEnter();
							return;
						case "299":
							reloginLayout.setVisibility(View.VISIBLE);
							messageText.setText("登入失敗，可能帳密不匹配，請連絡業務窗口。");
							return;
						default:
							openRegisterScreen();
					}
				} else {
					// A null response counts as a failed request. With an active connection the
					// banner shows and the ten-second countdown retries. Offline, the banner hides
					// and the retry waits for onNetworkChanged.
					boolean connected = false;
					ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					if (cm != null) {
						NetworkInfo info = cm.getActiveNetworkInfo();
						connected = info != null && info.isConnected();
					}
					reloginLayout.setVisibility(connected ? View.VISIBLE : View.GONE);
					if (connected) {
						reloginTimer.start();
						return;
					}
				}
				// Reached when there is no response and no connection, and also after an
				// unrecognised status once openRegisterScreen has run, since the default case
				// falls out of the switch.
				reloginPending = true;
			}
		}
	};

	/**
	 * Counts down 10 s in 1 s ticks. onTick shows the whole seconds left through integer division,
	 * e.g. 9400 ms left displays 9.
	 */
	public CountDownTimer reloginTimer = new CountDownTimer(10 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			messageText.setText("登入逾時，將於" + (millisUntilFinished / 1000) + "秒後重新登入。");
		}

		@Override
		public void onFinish() {
			// A retry that again gets no response while online restarts this timer, so retries
			// repeat every ten seconds until one succeeds or the network drops.
			reloginWithSavedCredentials();
		}
	};

	@Override
	public void onNetworkChanged(boolean isConnected) {
		super.onNetworkChanged(isConnected);
		if (isConnected) {
			if (reloginPending) {
				reloginLayout.setVisibility(View.VISIBLE);
				reloginWithSavedCredentials();
			}
		} else {
			reloginTimer.cancel();
		}
	}

	public final void checkPartnerAndEnter() {
		// In callcar builds the user must pass a partner lookup first; other builds go straight to
		// Controller with partnerInfo left null.
		if(TaxiApp.isCallcarApp()) {
			new RequestHelper(
					app,
					new ResultCallback<RequestHelper.RequestInfo>() {
						@Override
						public void onResult(RequestHelper.RequestInfo response) {
							// A non-null response is kept for startPostLoginLoads. A null one logs
							// the user out and shows a not-a-partner dialog whose OK button opens
							// registration.
							if (response != null) {
								partnerInfo = response;
								proceedToController();
								return;
							}
							TaxiUtils.logoutAndClear(PickTeam.this, false);
							DialogUtils.showGravityDialog(
									PickTeam.this,
									null,
									"您不是合作會員。",
									-1,
									getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											openRegisterScreen();
										}
									});
						}
					})
					.executeOnExecutor(Executors.newSingleThreadExecutor(), "");
		}else{
			proceedToController();
		}
	}

	public final void proceedToController() {
		// finish() after startActivity removes this screen from the back stack, so Back from
		// Controller does not return to it.
		LoginTask.startPostLoginLoads(app, partnerInfo);
		startActivity(new Intent(this, Controller.class));
		finish();
	}

	public final void openRegisterScreen() {
		// Same pattern as proceedToController: registration replaces this screen instead of
		// stacking on top of it.
		startActivity(new Intent(this, ActivityPhoneRegister.class));
		finish();
	}


	/**
	 * The client is obtained before the permission check; without permission nothing is stored and
	 * the previously cached coordinates stay in place.
	 */
	public final void cacheDefaultLocation() {
		LocationClient client = LocationProviders.getClient(this);
		if (!hasLocationPermission()) return;
		// The result arrives asynchronously. Because init calls loadStartupAds first, ad requests
		// in the same startup may read coordinates saved on an earlier launch, or fall back to
		// DefaultLocation.
		client.getLastLocation().addOnSuccessListener(
				this,
				new SuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {
						if (location != null) {
							LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
							// Coordinates are stored as strings, which loadAdvertisements and
							// loadPopupAds read back with an empty-string default.
							getSharedPreferences("PickTeam", MODE_PRIVATE).edit()
									.putString("default_latitude", String.valueOf(latLng.latitude)).apply();
							getSharedPreferences("PickTeam", MODE_PRIVATE).edit()
									.putString("default_longitude", String.valueOf(latLng.longitude)).apply();
						}
					}
				});
	}

	/**
	 * Copies each query parameter into a Bundle as a string (Uri.getQueryParameter gives the first
	 * value of a repeated key), e.g. "?v=CP&n=123" yields {v=CP, n=123}. A null or opaque URI
	 * yields an empty bundle, which handleSchemeBundle replaces with the intent extras.
	 */
	public final void processDeepLink(Uri deepLink) {
		Bundle bundle = new Bundle();
		if (deepLink != null && !deepLink.isOpaque()) {
			for (String key : deepLink.getQueryParameterNames()) {
				bundle.putString(key, deepLink.getQueryParameter(key));
			}
		}
		handleSchemeBundle(bundle);
	}

	/**
	 * Called by WidVerifyTask; only a result equal to "OK" starts a work-list reload, and that
	 * reload's result is ignored.
	 */
	private void onVerifyResult(Object result) {
		if (result == null || !result.equals("OK")) {
			return;
		}
		new WorkListLoadTask(
				app,
				new NoOpBooleanCallback(this))
				.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
	}

	public final void loadStartupAds() {
		// With the brandAmbassador flag set or data that is not stale, ads load at once, but only
		// when a phone number is stored. Otherwise a coupon check runs first and its callback
		// loads the same four ad sets, whatever its result and without the phone check.
		if (app.brandAmbassador || !app.isBrandAmbassadorStale()) {
			if (app.getPhone().length() > 0) {
				loadAdvertisements("map");
				loadPopupAds();
				loadAdvertisements("carComing");
				loadAdvertisements("onCar");
			}
			return;
		}

		new CouponCheckTask(
				app,
				new ResultCallback<Boolean>() {
					@Override
					public void onResult(Boolean ignored) {
						loadAdvertisements("map");
						loadPopupAds();
						loadAdvertisements("carComing");
						loadAdvertisements("onCar");
					}
				})
				.executeOnExecutor(Executors.newSingleThreadExecutor(), new String[0]);
	}

	/**
	 * Requests "have_car" ads for the given position type at the cached coordinates, falling back
	 * to DefaultLocation when either one is empty.
	 */
	public final void loadAdvertisements(final String type) {
		String sLatitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_latitude", "");
		String sLongitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_longitude", "");
		AdvertisementFetchTask task = new AdvertisementFetchTask(
				app,
				this,
				new ResultCallback<ArrayList<AdvertisementDatas>>() {
					@Override
					public void onResult(ArrayList<AdvertisementDatas> responses) {
						// A null or empty result leaves the cached ads untouched, so ads from
						// earlier loads stay in place.
						if (responses == null || responses.size() <= 0) {
							return;
						}
						// Types other than map, carComing and onCar are fetched but their results
						// are dropped.
						switch (type) {
							case "map":
								app.getAdCache().setMapAds(responses);
								break;
							case "carComing":
								app.getAdCache().setCarComingAds(responses);
								break;
							case "onCar":
								app.getAdCache().setOnCarAds(responses);
								break;
						}
					}
				});
		// AdvertisementRequest is an inner class, so it is created through this task instance.
		task.executeOnExecutor(
				Executors.newSingleThreadExecutor(),
				task.new AdvertisementRequest(
						"have_car",
						sLatitude.length() <= 0 ? String.valueOf(DefaultLocation.get().latitude) : sLatitude,
						sLongitude.length() <= 0 ? String.valueOf(DefaultLocation.get().longitude) : sLongitude,
						type));
	}

	/**
	 * Same flow as loadAdvertisements, but it sends a "popup" request with an empty position type
	 * and stores the result with setPopupAds.
	 */
	public final void loadPopupAds() {
		String sLatitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_latitude", "");
		String sLongitude = app.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_longitude", "");
		AdvertisementFetchTask task = new AdvertisementFetchTask(
				app,
				this,
				new ResultCallback<ArrayList<AdvertisementDatas>>() {
					@Override
					public void onResult(ArrayList<AdvertisementDatas> responses) {
						if (responses == null || responses.size() <= 0) {
							return;
						}
						app.getAdCache().setPopupAds(responses);
					}
				});
		task.executeOnExecutor(
				Executors.newSingleThreadExecutor(),
				task.new AdvertisementRequest(
						"popup",
						sLatitude.length() <= 0 ? String.valueOf(DefaultLocation.get().latitude) : sLatitude,
						sLongitude.length() <= 0 ? String.valueOf(DefaultLocation.get().longitude) : sLongitude,
						""));
	}

	/**
	 * Accepts three payload shapes: "cmd" with an "injson" JSON string, a short "v" code, or push
	 * extras with "notification". Each shape ends in app.setExtras. Any exception, such as a
	 * missing or malformed injson or a non-numeric coordinate, is logged by the outer catch and
	 * skips setExtras, so a bad link changes nothing.
	 */
	public final void handleSchemeBundle(Bundle bundle) {
		// Links without query parameters fall back to the intent's extras, where notification
		// payloads arrive.
		if (bundle == null || bundle.size() == 0) {
			bundle = getIntent().getExtras();
		}
		if (bundle == null || bundle.size() == 0) {
			return;
		}
		String.format("scheme: %s", bundle.toString());
		try {
			// clear_data=1 wipes all of the app's user data through ActivityManager and stops
			// here; nothing else is parsed.
			if (bundle.getString("clear_data", "0").equals("1")) {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				am.clearApplicationUserData();
				return;
			}
			Bundle scheme = new Bundle();
			if (bundle.getString("cmd") != null && bundle.getString("cmd").length() > 0) {
				// The scheme bundle carries its creation time, and the raw payload is also
				// persisted with its own timestamp under "scheme_time" and "scheme_data".
				scheme.putLong("time", System.currentTimeMillis());
				JSONObject data = new JSONObject(bundle.getString("injson"));
				String type = data.getString("type");
				// booklong values are stored under their own key prefix
				String prefix = type.equals("booklong") ? "booking_" : "";
				// "type" is always stored without the prefix, so readers can tell which prefix the
				// other keys use.
				scheme.putString("type", type);
				getSharedPreferences("PickTeam", MODE_PRIVATE).edit()
						.putLong("scheme_time", System.currentTimeMillis())
						.putString("scheme_data", data.toString())
						.apply();

				JSONObject paraJson = data.optJSONObject("parajson");
				if (paraJson != null) {
					String time = paraJson.optString("time", "");
					if (time.length() > 0) {
						// Each parajson field is copied only when non-empty and always under the
						// prefix, e.g. type "booklong" with {"sn":"12"} stores "booking_sn"="12".
						scheme.putString(prefix + "time", time);
					}
					// The page value goes through putPageParams without the prefix, so "page" keys
					// are never prefixed.
					putPageParams(scheme, paraJson.optString("page", ""), paraJson);
					String mid = paraJson.optString("mid", "");
					String carno = paraJson.optString("carno", "");
					// "mid" becomes driver_mid only for type "driver"; for other types it is
					// ignored.
					if (mid.length() > 0 && type.equals("driver")) {
						scheme.putString(prefix + "driver_mid", mid);
					}
					String sn = paraJson.optString("sn", "");
					if (sn.length() > 0) {
						scheme.putString(prefix + "sn", sn);
					}
					String tag = paraJson.optString("tag", "");
					if (tag.length() > 0) {
						scheme.putString(prefix + "tag", tag);
					}
					String com = paraJson.optString("com", "");
					if (com.length() > 0) {
						scheme.putString(prefix + "com", com);
					}
					String ref = paraJson.optString("ref", "");
					if (ref.length() > 0) {
						scheme.putString(prefix + "ref", ref);
					}
					String idtrace = paraJson.optString("idtrace", "");
					if (idtrace.length() > 0) {
						// idtrace sets the app's user key directly instead of travelling in the
						// bundle.
						app.setUserKey(idtrace);
					}
					String wid = paraJson.optString("wid", "");
					if (wid.length() > 0) {
						// A non-empty wid is written to the same key as ref and overwrites it,
						// because this step runs after the ref step.
						scheme.putString(prefix + "ref", wid);
						WidVerifyTask verifyTask = new WidVerifyTask(
								app,
								PickTeam.this::onVerifyResult);
						verifyTask.executeOnExecutor(Executors.newSingleThreadExecutor(), verifyTask.new Request(wid));
					}
				}

				JSONObject sidJson = data.optJSONObject("sidjson");
				if (sidJson != null) {
					// sidjson is passed through as its JSON text, not as separate fields.
					scheme.putString(prefix + "sid", sidJson.toString());
				}

				JSONObject onJson = data.optJSONObject("onjson");
				if (onJson != null) {
					// Mode defaults to "changeable"; the longitude is read from on_lng when
					// present, otherwise from on_long.
					String onAddrType = onJson.optString("on_addr_mode", "changeable");
					String onAddr = onJson.optString("on_addr", "");
					double onLat = onJson.optDouble("on_lat", 0.0);
					double onLong = onJson.optDouble(onJson.has("on_lng") ? "on_lng" : "on_long", 0.0);
					String autoNext = onJson.optString("auto_next", "");
					// The address is kept only with a non-empty name and both coordinates
					// non-zero, e.g. {"on_addr":"A","on_lat":25.0,"on_lng":121.5} gives
					// origin_address. A point exactly at latitude or longitude 0 is dropped, and
					// modes other than only or changeable store nothing.
					if (onAddr.length() > 0 && onLat != 0.0 && onLong != 0.0) {
						LatLng onLatLng = new LatLng(onLat, onLong);
						Address onAddress = new Address(onAddr, onLatLng);
						switch (onAddrType) {
							case "only":
								scheme.putSerializable(prefix + "origin_address_only", onAddress);
								break;
							case "changeable":
								scheme.putSerializable(prefix + "origin_address", onAddress);
								break;
						}
					}
					String todrv = onJson.optString("todrv", "");
					if (todrv.length() > 0) {
						scheme.putString(prefix + "driver_msg", todrv);
					}
					if (autoNext.length() > 0) {
						scheme.putString(prefix + "auto_next", autoNext);
					}
				}

				JSONObject offJson = data.optJSONObject("offjson");
				if (offJson != null) {
					// Mirrors the onjson handling for the drop-off point, using
					// destination_address keys.
					String offAddrType = offJson.optString("off_addr_mode", "changeable");
					String offAddr = offJson.optString("off_addr", "");
					double offLat = offJson.optDouble("off_lat", 0.0);
					double offLong = offJson.optDouble(offJson.has("off_lng") ? "off_lng" : "off_long", 0.0);
					if (offAddr.length() > 0 && offLat != 0.0 && offLong != 0.0) {
						LatLng offLatLng = new LatLng(offLat, offLong);
						Address offAddress = new Address(offAddr, offLatLng);
						switch (offAddrType) {
							case "only":
								scheme.putSerializable(prefix + "destination_address_only", offAddress);
								break;
							case "changeable":
								scheme.putSerializable(prefix + "destination_address", offAddress);
								break;
						}
					}
				}

				JSONObject carJson = data.optJSONObject("carjson");
				if (carJson != null) {
					String carMode = carJson.optString("car_mode", "changeable");
					String fleet = carJson.optString("bfleet_id", "");
					String condition = carJson.optString("condition", "");
					String pay = carJson.optString("pay", "");
					String pay2 = carJson.optString("pay2", "");
					String autoCoupon = carJson.optString("autocoupon", "");
					String autoCouponSub = carJson.optString("autocoupon_sub", "");
					// car_mode picks the key family for fleet and condition: "only" stores *_only
					// keys, "changeable" stores plain keys. Any other mode stores neither but is
					// still recorded under car_mode.
					switch (carMode) {
						case "only":
							if (fleet.length() > 0) {
								scheme.putString(prefix + "business_only", fleet);
							}
							if (condition.length() > 0) {
								scheme.putString(prefix + "condition_only", condition);
							}
							break;
						case "changeable":
							if (fleet.length() > 0) {
								scheme.putString(prefix + "business", fleet);
							}
							if (condition.length() > 0) {
								scheme.putString(prefix + "condition", condition);
							}
							break;
					}
					// pay2 is stored only together with pay.
					if (pay.length() > 0) {
						scheme.putString(prefix + "pay", pay);
						if (pay2.length() > 0) {
							scheme.putString(prefix + "pay2", pay2);
						}
					}
					if (autoCoupon.length() > 0) {
						// A non-empty autocoupon starts a coupon check with that code, ignores its
						// result, and is also passed on in the bundle.
						new CouponCheckTask(app, new ResultCallback<Boolean>() {
							@Override
							public void onResult(Boolean ignored) {}
						}).executeOnExecutor(Executors.newSingleThreadExecutor(), autoCoupon);
						scheme.putString(prefix + "autocoupon", autoCoupon);
					}
					if (autoCouponSub.length() > 0) {
						scheme.putString(prefix + "autocoupon_sub", autoCouponSub);
					}
					if (carMode.length() > 0) {
						scheme.putString(prefix + "car_mode", carMode);
					}
				}

				JSONObject couponJson = data.optJSONObject("couponjson");
				if (couponJson != null) {
					String activity = couponJson.optString("activity", "");
					if (activity.length() > 0) {
						scheme.putString(prefix + "activity", activity);
					}
					String refer = couponJson.optString("refer", "");
					if (refer.length() > 0) {
						scheme.putString(prefix + "refer", refer);
					}
				}

				// A top-level tag runs after the parajson tag and overwrites it.
				String expire = data.optString("expire");
				if (expire != null && expire.length() > 0) {
					scheme.putString(prefix + "expire", expire);
				}
				String tag = data.optString("tag");
				if (tag != null && tag.length() > 0) {
					scheme.putString(prefix + "tag", tag);
				}

				// For booklong, page is forced to "booking" after putPageParams, overriding any
				// page it set.
				if (type.equals("booklong")) {
					scheme.putString("page", "booking");
				}
				app.setExtras(scheme);
			} else if (bundle.getString("v") != null && bundle.getString("v").length() > 0) {
				// CP and CP2 differ only in coupon mode. These codes and mpay hand a PageAction to
				// setDriverState and leave scheme as the empty Bundle created above, so setExtras
				// gets an empty bundle; unknown codes do the same.
				switch (bundle.getString("v")) {
					case "CP":
						PageAction payCoupon = new PageAction("PayCouponMgrEnable");
						payCoupon.setCouponMode(true);
						payCoupon.setCouponNo(bundle.getString("n"));
						app.setDriverState(payCoupon);
						break;
					case "CP2":
						PageAction ecoupon = new PageAction("PayCouponMgrEnable");
						ecoupon.setCouponMode(false);
						ecoupon.setCouponNo(bundle.getString("n"));
						app.setDriverState(ecoupon);
						break;
					case "mpay":
						PageAction mpay = new PageAction("PayMpayMainPage");
						mpay.setEncode(bundle.getString("encode"));
						mpay.setQrid(bundle.getString("Qrid"));
						mpay.setAmount(bundle.getString("amount"));
						mpay.setOld(bundle.getString("old"));
						app.setDriverState(mpay);
						break;
					case "dispatch":
						scheme = new Bundle();
						scheme.putString("cmd", "dispatch");
						String originName = bundle.getString("dest");
						String originLat = bundle.getString("dest_gps_lat");
						String originLng = bundle.getString("dest_gps_lng");
						// A name and both coordinates are required before an address is stored; a
						// non-numeric coordinate throws to the outer catch.
						if (originName != null && originName.length() > 0 && originLat != null && originLat.length() > 0 && originLng != null && originLng.length() > 0) {
							LatLng latlng = new LatLng(Double.valueOf(originLat), Double.valueOf(originLng));
							Address address = new Address(originName, latlng);
							scheme.putSerializable("origin_address", address);
						}
						String destName = bundle.getString("dest");
						String destLat = bundle.getString("dest_gps_lat");
						String destLng = bundle.getString("dest_gps_lng");
						if (destName != null && destName.length() > 0 && destLat != null && destLat.length() > 0 && destLng != null && destLng.length() > 0) {
							LatLng latlng = new LatLng(Double.valueOf(destLat), Double.valueOf(destLng));
							Address address = new Address(destName, latlng);
							scheme.putSerializable("destination_address", address);
						}
						String fleet = bundle.getString("fleet");
						String condition = bundle.getString("condition");
						String pay = bundle.getString("pay");
						// Each value depends on the one before it: condition needs fleet, and pay
						// needs condition. E.g. fleet=X with no condition stores only business.
						if (fleet != null && fleet.length() > 0) {
							scheme.putString("business", fleet);
							if (condition != null && condition.length() > 0) {
								scheme.putString("condition", condition);
								if (pay != null && pay.length() > 0) {
									try {
										// A non-numeric pay is logged and skipped while the rest
										// of the dispatch bundle is kept.
										scheme.putInt("pay", Integer.valueOf(pay));
									} catch (Exception e) {
										ErrorLogger.log(e);
									}
								}
							}
						}
						String coupon = bundle.getString("coupon");
						if (coupon != null && coupon.length() > 0) {
							scheme.putString("coupon", coupon);
						}
						String signing = bundle.getString("signing");
						if (signing != null && signing.length() > 0) {
							scheme.putString("signing", signing);
						}
						String driver_msg = bundle.getString("drvmsg");
						if (driver_msg != null && driver_msg.length() > 0) {
							scheme.putString("driver_msg", driver_msg);
						}
						break;
				}
				app.setExtras(scheme);
			} else {
				// Extras without a notification key still reach setExtras as an empty bundle.
				String notification = bundle.getString("notification");
				if (notification != null && notification.length() > 0) {
					String page = bundle.getString("page");
					JSONObject para = null;
					// A malformed para is logged and left null, so putPageParams sees no
					// parameters.
					try {
						if (bundle.containsKey("para")) {
							para = new JSONObject(bundle.getString("para"));
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
					putPageParams(scheme, page, para);
				}
				app.setExtras(scheme);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Maps a page name to a "page" key plus page-specific values; names outside the switch add
	 * nothing. bookingestimate, bookingnocar, dpurse_buy, discount_bill_open, remind,
	 * mgm_diplomat, paymethod, payconfirm and mpointpaycomfirm read para without a null check.
	 * With a null para they throw into handleSchemeBundle's catch, which then skips setExtras.
	 */
	public final void putPageParams(Bundle bundle, String page, JSONObject para) {
		if (page == null || page.length() == 0) {
			return;
		}
		switch (page) {
			case "booklong":
				bundle.putString("page", "booking");
				break;
			case "bookingestimate":
				bundle.putString("page", "bookingestimate");
				bundle.putString("fareId", para.optString("FareId"));
				break;
			case "bookinggeneral":
				bundle.putString("page", "bookinggeneral");
				if (para != null) {
					String pc = para.optString("pc", "");
					// optString with a "" fallback never returns null, so promoCode is stored
					// whenever para exists, possibly as an empty string.
					if (pc != null) {
						bundle.putString("promoCode", pc);
					}
				}
				break;
			case "bookingtour":
				bundle.putString("page", "bookingtour");
				if (para != null) {
					String route = para.optString("route", "");
					if (route.length() > 0) {
						// A non-numeric route throws NumberFormatException, which reaches the
						// caller's catch.
						bundle.putInt("route", Integer.valueOf(route));
					}
					String pc = para.optString("pc", "");
					if (pc != null) {
						bundle.putString("promoCode", pc);
					}
				}
				break;
			case "bookingairportpickup":
				bundle.putString("page", "bookingairportpickup");
				if (para != null) {
					String airportLocation = para.optString("AT", "");
					if (airportLocation.length() > 0) {
						bundle.putString("airportTerminal", airportLocation);
					}
					String pc = para.optString("pc", "");
					if (pc != null) {
						bundle.putString("promoCode", pc);
					}
				}
				break;
			case "bookingairportseeoff":
				bundle.putString("page", "bookingairportseeoff");
				if (para != null) {
					String pc = para.optString("pc", "");
					if (pc != null) {
						bundle.putString("promoCode", pc);
					}
				}
				break;
			case "opencoupon":
				bundle.putString("page", "opencoupon");
				if (para != null) {
					// The coupon is read from "coupon", then from "cp", and is an empty string
					// when neither exists.
					bundle.putString("coupon", para.optString("coupon", para.optString("cp")));
				}
				break;
			case "voucherCharge":
				// The incoming name differs from the stored page: voucherCharge maps to
				// prepay_signing.
				bundle.putString("page", "prepay_signing");
				break;
			case "bookingnocar":
				bundle.putString("page", "bookingnocar");
				bundle.putString("para", para.toString());
				break;
			case "ebqr_redeem":
				bundle.putString("page",  "ebqr_redeem");
				if(para != null) {
					bundle.putString("id", para.optString("id"));
				}
				break;
			case "bookingdelivery":
				bundle.putString("page",  "bookingdelivery");
				break;
			case "chkcoupon":
				bundle.putString("page",  "chkcoupon");
				break;
			case "discount_add":
				bundle.putString("page",  "discount_add");
				break;
			case "discount_usable":
				bundle.putString("page",  "discount_usable");
				break;
			case "discount_record":
				bundle.putString("page",  "discount_record");
				break;
			case "mpoint_record":
				bundle.putString("page",  "mpoint_record");
				break;
			case "dpurse_buy":
				bundle.putString("page",  "dpurse_buy");
				bundle.putString("type", "dpurse_buy");
				bundle.putString("pid", para.optString("pid"));
				break;
			case "discount_bill_open":
				bundle.putString("page",  "discount_bill_open");
				bundle.putString("did", para.optString("did"));
				bundle.putString("targetID", para.optString("targetID"));
				break;
			case "mpoint_add":
				bundle.putString("page",  "mpoint_add");
				break;
			case "remind":
				bundle.putString("page",  "remind");
				bundle.putString("Sn", para.optString("Sn"));
				break;
			case "csr_entry":
				bundle.putString("page",  "csr_entry");
				break;
			case "setemail":
				bundle.putString("page",  "setemail");
				break;
			case "setcredit":
				bundle.putString("page",  "setcredit");
				break;
			case "mgm_diplomat":
				bundle.putString("page",  "mgm_diplomat");
				// webid is taken from the "did" field.
				bundle.putString("webid", para.optString("did"));
				break;
			case "siri":
				bundle.putString("page", "siri");
				break;
			case "mpayqr":
				bundle.putString("page",  "mpayqr");
				break;
			case "paymethod":
				bundle.putString("page", "paymethod");
				bundle.putString("mode", para.optString("mode"));

				// Missing coordinates default to "0", giving a (0,0) origin; business and
				// condition are stored even when empty.
				String lat = para.optString("latitude", "0");
				String lng = para.optString("longitude", "0");
				LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
				Address originAddress = new Address(para.optString("originAddr", ""), latLng);
				bundle.putSerializable("origin_address", originAddress);

				bundle.putString("business", para.optString("business", ""));
				bundle.putString("condition", para.optString("condition", ""));
				break;
			case "payconfirm":
				bundle.putString("page", "payconfirm");
				bundle.putString("mode", para.optString("mode"));
				bundle.putString("mvpn", para.optString("mvpn", ""));
				bundle.putString("amt", para.optString("amt", ""));
				break;
			case "mpointpaycomfirm":
				bundle.putString("page", "mpointpaycomfirm");
				bundle.putString("mode", para.optString("mode"));
				bundle.putString("amt", para.optString("amt", ""));
				break;
			case "favoriteaddress":
				bundle.putString("page", "favoriteaddress");
				break;
			case "taxi_order_detail":
				bundle.putString("page", "taxi_order_detail");
				break;
			case "bookingstatelist":
				bundle.putString("page", "bookingstatelist");
				break;
			case "web":
				if (para != null) {
					String url = para.optString("url", "");
					if (url.length() > 0) {
						bundle.putString("page", "web");
						bundle.putString("url", url);
					}
				}
				break;
			case "profile":
				bundle.putString("page", "profile");
				break;
			case "mpay":
				// The incoming name mpay maps to page "PayMpayMainPage"; the amount comes from
				// "amount", falling back to "amt".
				bundle.putString("page", "PayMpayMainPage");
				if (para != null) {
					String encode = para.optString("encode", "");
					if (encode.length() > 0) {
						bundle.putString("encode", encode);
					}
					String qrid = para.optString("Qrid", "");
					if (encode.length() > 0) {
						bundle.putString("qrid", qrid);
					}
					String amount = para.optString("amount", para.optString("amt", ""));
					if (amount.length() > 0) {
						bundle.putString("amt", amount);
					}
					JSONObject dynamicMap = para.optJSONObject("dynamicMap");
					if (dynamicMap != null) {
						// dynamicMap values are turned into strings in a HashMap so the bundle can
						// hold them as a Serializable; a key whose value cannot be read is
						// skipped.
						HashMap<String, Object> map = new HashMap<String, Object>();
						Iterator<String> keys = dynamicMap.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							try {
								map.put(key, dynamicMap.get(key).toString());
							} catch (JSONException e) {
							}
						}
						bundle.putSerializable("dynamicMap", map);
					}
					if (amount.length() > 0) {
						bundle.putString("amt", amount);
					}
				}
				break;
			case "referpage":
				// The incoming name referpage maps to page "share_coupon".
				bundle.putString("page", "share_coupon");
				break;
			case "webcallcar":
				bundle.putString("page", "webcallcar");
				break;
			case "widListGet":
				// widListGet sets no page; it only starts a work-list reload and ignores the
				// result.
				final WorkListLoadTask workList = new WorkListLoadTask(
						app,
						new ResultCallback<Boolean>() {
							@Override
							public void onResult(Boolean ignored) {}
						});
				workList.executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[0]);
				break;
		}
	}
}
