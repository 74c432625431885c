package com.obtetec.GetTaxi.Menu;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.BaseTaxiActivity;
import androidx.core.content.ContextCompat;
import unnamed.CouponActivateTask;
import unnamed.DialogUtils;
import unnamed.LazyFragment;
import unnamed.LocationClient;
import unnamed.LocationProviders;
import unnamed.ResponseListener;
import unnamed.SuccessListener;
import unnamed.TaxiUtils;

/**
 * Page where the user types a coupon code and sends it to the server together with the last known
 * location.
 */
public class CouponEnterFragment extends LazyFragment {

	// components of the app
	private TaxiApp taxiApp;

	// members of the activity instance
	private View rootView;
	private boolean viewReady;

	// member of the user interface
	private MtaxiButton activeButton;
	private EditText couponNumberEdit;

	// members of the geographical information
	private LocationClient locator;
	private String defaultLatitude;
	private String defaultLongitude;

	/**
	 * The server's PromoCodeType is compared against these two values; any other type is ignored
	 * without a message.
	 */
	private String couponPromoType = "coupon"; // 折價券
	private String affiliatePromoType = "affiliate"; // 異業結盟

	/**
	 * Send the coupon code to the server and handle the result.
	 * 
	 * @param coupon
	 *            The value of the coupon.
	 */
	private void requestCoupon(final String coupon) {
		// The waiting dialog is skipped when the host is in the background or finishing, yet the
		// request is still sent.
		if (BaseTaxiActivity.isResumed && !hostActivity.isFinishing()) {
			DialogUtils.showWaitingWithMessage(getActivity(), getString(R.string.waiting));
		}
		CouponActivateTask task = new CouponActivateTask(taxiApp, new ResponseListener() {
			@Override
			public void onResponse(String response) {
				DialogUtils.dismissProgress();
				// A response that arrives after the fragment is detached is dropped.
				if (!isAdded()) {
					return;
				}
				String promoType;
				try {
					JSONObject promoJson = new JSONObject(response);
					// An empty object or a missing or false IsOk goes to the failure branch.
					if (promoJson.length() > 0 && promoJson.optBoolean("IsOk")) {
						promoType = promoJson.optString("PromoCodeType");

						// A "coupon" type shows the message with a check-coupon button. An
						// "affiliate" type opens PromoUrl in a viewer, and only if the URL is
						// non-empty.
						if (promoType.equals(couponPromoType))
							showResultDialog(promoJson.optString("Message"), true);
						else if (promoType.equals(affiliatePromoType)
								&& promoJson.optString("PromoUrl").length() > 0) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(promoJson.optString("PromoUrl")));
							startActivity(intent);
						}
					} else {
						// optString returns "" rather than null for a missing key, so the no_resp
						// fallback is not reached this way and an empty message may be shown.
						showMessage(promoJson.optString("Message") != null
								? promoJson.optString("Message") : getString(R.string.no_resp));
					}
				} catch (Exception e) {
					// If parsing fails while the host is in the background, no dialog is shown.
					if (!BaseTaxiActivity.isResumed) {
						return;
					}
					showMessage(getString(R.string.no_resp));
				}
			}
		});
		task.executeOnExecutor(Executors.newSingleThreadExecutor(),
				new String[] { coupon, this.defaultLatitude, this.defaultLongitude });
	}

	/**
	 * Initiate the UI component.
	 */
	private void bindViews() {
		activeButton = (MtaxiButton) rootView.findViewById(R.id.btn_active_coupon);
		couponNumberEdit = (EditText) rootView.findViewById(R.id.coupon_num);
	}

	/**
	 * Update the location with the last known one.
	 */
	private void requestLocation() {
		// Either fine or coarse permission is enough. With neither, the preference values are
		// kept.
		if (ContextCompat.checkSelfPermission(hostActivity,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat
						.checkSelfPermission(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		locator.getLastLocation().addOnSuccessListener(hostActivity, new SuccessListener<Location>() {
			@Override
			public void onSuccess(Location location) {
				// A null last location leaves the stored defaults in place.
				if (location != null) {
					CouponEnterFragment.this.defaultLatitude = String.valueOf(location.getLatitude());
					CouponEnterFragment.this.defaultLongitude = String.valueOf(location.getLongitude());
				}
			}
		});
	}

	/**
	 * Set up the default location and fill in the coupon code from the arguments.
	 */
	private void loadArguments() {
		this.locator = LocationProviders.getClient(hostActivity);
		this.defaultLatitude = hostActivity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
		this.defaultLongitude = hostActivity.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
		Bundle arguments = getArguments();
		if (arguments != null) {
			// "coupon" wins when present; otherwise the code is read from "cp".
			String value = arguments
					.getString(arguments.getString("coupon") == null ? "cp" : "coupon");
			if ((value != null) && (value.length() > 0)) {
				couponNumberEdit.setText(value);
				// auto_open defaults to true, so a supplied code is submitted at once unless the
				// caller passes false.
				if (arguments.getBoolean("auto_open", true)) {
					// Cleared so that a view created again does not submit the code again.
					arguments.putBoolean("auto_open", false);
					// performClick needs the listener already attached, which is why setListeners
					// runs before this method in onBecomeVisible.
					activeButton.performClick();
				}
			}
		}
		TaxiUtils.logEvent(taxiApp, "open_coupon", "03", "open_coupon");
		// The location is requested after any auto-submit, so that submit uses the stored
		// preference coordinates.
		requestLocation();
	}

	/**
	 * Set the click event to the active button to get on line coupon service.
	 */
	private void setListeners() {
		activeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String coupon = couponNumberEdit.getText().toString().trim();
				if (coupon.length() == 0) {
					DialogUtils.showGravityDialog(getActivity(), getString(R.string.note),
							getString(R.string.coupon_enable_num_empty), -1, getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									couponNumberEdit.requestFocus();
									dialog.dismiss();
								}
							});
				} else {
					requestCoupon(coupon);
				}
			}
		});
	}

	/**
	 * Report the message that you get on line coupon service.
	 * 
	 * @param message
	 *            The message that you get on line coupon service.
	 * @param showCheck
	 *            True denotes that allows you check the coupon condition. False
	 *            denotes that doesn't allows you check it.
	 */
	private void showResultDialog(String message, final boolean showCheck) {
		DialogUtils.showGravityDialog(getActivity(), getString(R.string.note), message, -1,
				getString(showCheck ? R.string.menu_coupon_check_coupon : R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (showCheck) {
							MenuEnterCoupon activity = (MenuEnterCoupon) getActivity();
							activity.setPagerListener(new MenuEnterCoupon.OnPagerReadyListener() {
								@Override
								public void onPagerReady(ViewPager mPager) {
									// Page 1 of the pager is chosen once the pager reports it is
									// ready.
									mPager.setCurrentItem(1);
								}
							});
							activity.notifyPagerListener();
						}
					}
				});
	}

	/**
	 * Report the message that you get on line coupon service.
	 * 
	 * @param message
	 *            The message that you get on line coupon service.
	 */
	private void showMessage(String message) {
		// isDestroyed guards late responses; onResponse has already returned after detach.
		if (!getActivity().isDestroyed()) {
			DialogUtils.showGravityDialog(getActivity(), getString(R.string.note), message, -1,
					getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.menu_coupon_fragment_enter, container, false);
		taxiApp = (TaxiApp) getActivity().getApplicationContext();
		viewReady = true;
		onBecomeVisible();
		return rootView;
	}

	@Override
	public void onBecomeVisible() {
		// Loading waits until the view exists and the page is visible to the user. It runs once
		// per created view.
		if (viewReady) {
			if (visibleToUser) {
				viewReady = false;
				bindViews();
				setListeners();
				loadArguments();
			}
		}
	}
}
