/*
 * Drives the destination-picking home screen. onCreate binds views, attaches listeners and runs
 * init, which fills the service tabs, form list and other-work strip and starts background tasks
 * for booking counts, ads, favorites and update checks. Each task reports through a ResultCallback
 * whose onResult updates views and shared state: app, AppState.dispatchInfo, and the "PickTeam",
 * "CallCase" and "BusSetting" preferences. A destination can be typed through AutocompleteAddress,
 * tapped in the history or favorite list, taken from a bound home or company favorite, or skipped,
 * and each of these goes through startMapWithAddress to GmapMainActivity. Sheet peek and list
 * heights depend on measured views, so they are recomputed after layout.
 */
package com.obtetec.GetTaxi.callcar;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.obtetec.GetTaxi.AdPopupActivity;
import com.obtetec.GetTaxi.AutocompleteAddress;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.bean.Form;
import com.obtetec.GetTaxi.bean.UpdateAlert;
import com.obtetec.GetTaxi.booking.BookingMainActivity;
import com.obtetec.GetTaxi.callcase.ActivityCallCaseLogin;
import com.obtetec.GetTaxi.callcase.data.CallCaseLoginState;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingSetting;
import com.obtetec.GetTaxi.data.BookingState;
import com.obtetec.GetTaxi.data.DispatchInfo;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.favorite.FavoriteNew;
import com.obtetec.GetTaxi.login.ActivityLoginGuide;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.AdapterLinearLayout;
import com.obtetec.util.ClickableRecyclerView;
import com.obtetec.util.TextViewTypeAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import unnamed.AdCarouselAdapter;
import unnamed.AdCarouselTracker;
import unnamed.AdPageTransformer;
import unnamed.AdvertisementFetchTask;
import unnamed.AppState;
import unnamed.OrderStateTask;
import unnamed.BookingListTask;
import unnamed.BookingSettingTask;
import unnamed.CallCaseLoginTask;
import unnamed.DefaultLocation;
import unnamed.DestHistoryAdapter;
import unnamed.DialogOption;
import unnamed.DialogUtils;
import unnamed.FavoriteAdapter;
import unnamed.FavoriteEditor;
import unnamed.FavoriteFetchTask;
import unnamed.FormAdapter;
import unnamed.HistoryDao;
import unnamed.Pair2;
import unnamed.PermissionHelper;
import unnamed.ResultCallback;
import unnamed.UpdateInfo;
import unnamed.UpdateManagerFactory;
import unnamed.ServiceItem;
import unnamed.TaxiUtils;
import unnamed.UpdateAlertTask;
import unnamed.WorkAdapter;

/**
 * Members used here but not declared in this class, such as app, openPage, openHome, trackEvent,
 * clearWork and the static dispatchInfo, come from the AppState superclass chain. Most fields
 * below are views assigned once by bindViews.
 */
public class DestinationMainActivity extends AppState {
	public TabLayout businessTab;
	public View listContainer;
	/**
	 * Assigned to the "CallCase" preferences only when the "fex" tab is selected.
	 * loadCallCaseCredentials and saveCallCaseCredentialsToPrefs both use it, so they must run
	 * after that assignment.
	 */
	public SharedPreferences callCasePrefs;
	/**
	 * Credentials passed to CallCaseLoginTask. callCaseExt keeps its previous value when no
	 * non-empty extension is stored.
	 */
	public String callCaseAccount;
	public String callCasePassword;
	public String callCaseExt;

	public TextViewTypeAnimation destinationText;
	public MtaxiButton recentListButton;
	public MtaxiButton favoriteListButton, couponButton, personalButton, payButton;
	/**
	 * Behavior of the slideLayout sheet. Its peek height is set only in adjustBottomSheetPeek.
	 */
	public BottomSheetBehavior bottomSheet;
	public MtaxiButton otherButton;
	// 最近紀錄
	public ClickableRecyclerView historyList;
	/**
	 * Stays null until loadHistory finds at least one stored address. adjustBottomSheetPeek and
	 * the recent-list button test it for null to tell whether history exists.
	 */
	public DestHistoryAdapter historyAdapter;
	// 我的最愛
	public ClickableRecyclerView favoriteList;
	public FavoriteAdapter favoriteAdapter;

	public LinearLayout topSpaceLayout, mainLayout;
	public ConstraintLayout sliderView;
	public MtaxiConstraintLayoutButton homeButton;
	public MtaxiButton homeChangeButton;
	public MtaxiConstraintLayoutButton companyButton;
	public MtaxiButton companyChangeButton, skipButton;
	public TextView homeTitle, homeAddress, companyTitle, companyAddress;
	/**
	 * Built in loadAdvertisementViews once the map ad cache is non-empty. loadAdvertisements seeds
	 * that cache with a default ad when it is null, so the adapter is normally created during
	 * init, before the listeners that call it directly can fire.
	 */
	public AdCarouselAdapter adAdapter;
	/**
	 * Registered as a page-change callback only when there are at least two ads. onPause and
	 * onStop pause it, and onResume resumes it at the current page.
	 */
	public AdCarouselTracker adAutoScroll;
	public ViewPager2 adPager;
	public ConstraintLayout updateLayout;
	public MtaxiButton updateSkipButton, updateNowButton;
	public ClickableRecyclerView formList;
	public FormAdapter formAdapter;
	/**
	 * Counted down once for each favorite category (home, company, self), either when that fetch
	 * returns or at once if the category was already fetched. A waiting thread reloads the
	 * favorite list when the count reaches zero.
	 */
	public CountDownLatch loadLatch;
	/**
	 * Set true by init and cleared by user actions or by the first tall peek. While it is true and
	 * no history exists, adjustBottomSheetPeek opens the sheet almost to full height.
	 */
	public boolean destinationPickerOpen;
	public LinearLayout bookingAlarmLayout;
	public LinearLayout bookingAlarmCountLayout;
	public TextView bookingAlarmCountView;
	/**
	 * Size of the first list returned by BookingListTask. refreshBookingAlarmCount adds the order
	 * count to it for the badge.
	 */
	public int bookingCount;
	public AdapterLinearLayout otherWorkList;
	public HorizontalScrollView otherWorkScroll;
	public MtaxiButton moreWorkButton;
	/**
	 * Index of the first tab added by populateTabs, or -1 if none. The tab handler reselects it
	 * after opening a web page so that tab does not stay selected.
	 */
	public int selectedTabIndex;
	public WorkAdapter workAdapter;
	/**
	 * Only a non-null result whose isCorrect is true saves the credentials and opens the call-case
	 * screen. Any other result is dropped with no message.
	 */
	public final ResultCallback<CallCaseLoginState> loginStateListener = new ResultCallback<CallCaseLoginState>() {

		@Override
		public void onResult(CallCaseLoginState result) {
			if (result != null && result.isCorrect()) {
				saveCallCaseCredentialsToPrefs();
				startCallCaseLoginActivity(result);
			}
		}
	};

	// show the update banner when an update is available and allowed
	private void showUpdateIfNeeded(UpdateInfo updateInfo) {
		// The update layout is shown only when the availability code is 2 and update type 1 is
		// allowed. The peek is recomputed because the layout's height is part of the peek sum.
		if (updateInfo.getUpdateAvailability() == 2 && updateInfo.isUpdateTypeAllowed(1)) {
			updateLayout.setVisibility(View.VISIBLE);
			adjustBottomSheetPeek();
		}
	}

	public final void checkStoreUpdate() {
		// The query is asynchronous. Only a success listener is attached, so a failed query
		// changes nothing on screen.
		UpdateManagerFactory.create(this).getAppUpdateInfo().addOnSuccessListener(updateInfo -> showUpdateIfNeeded(updateInfo));
	}

	public final void performCallCaseLogin() {
		CallCaseLoginTask task = new CallCaseLoginTask(loginStateListener);
		// Each call creates a new single-thread executor, so the login runs off the UI thread with
		// the three current credential fields, and its result goes to loginStateListener.
		task.executeOnExecutor(Executors.newSingleThreadExecutor(),
				task.new Params(callCaseAccount, callCasePassword, callCaseExt));
	}

	public final void bindViews() {
		// setListeners and init dereference these fields without null checks, so every lookup here
		// must find its view before they run.
		businessTab = findViewById(R.id.tab_business);
		destinationText = findViewById(R.id.text_destination);
		recentListButton = findViewById(R.id.btn_recent_list);
		favoriteListButton = findViewById(R.id.btn_favorite_list);
		couponButton = findViewById(R.id.btn_open_coupon);
		personalButton = findViewById(R.id.btn_personal);
		payButton = findViewById(R.id.btn_pay);
		// BottomSheetBehavior.from throws unless the slideLayout view is a CoordinatorLayout child
		// with a BottomSheetBehavior set.
		bottomSheet = BottomSheetBehavior.from(findViewById(R.id.slideLayout));
		otherButton = findViewById(R.id.btn_other);

		historyList = findViewById(R.id.list_history);
		favoriteList = findViewById(R.id.list_favorite);
		topSpaceLayout = findViewById(R.id.layout_top_space);
		mainLayout = findViewById(R.id.layout_main);
		sliderView = findViewById(R.id.view_slider);
		homeButton = findViewById(R.id.btn_home);
		homeChangeButton = findViewById(R.id.btn_home_change);
		companyButton = findViewById(R.id.btn_company);
		companyChangeButton = findViewById(R.id.btn_company_change);
		homeTitle = findViewById(R.id.text_home_title);
		homeAddress = findViewById(R.id.text_home_address);
		companyTitle = findViewById(R.id.text_company_title);
		companyAddress = findViewById(R.id.text_company_address);
		skipButton = findViewById(R.id.btn_skip);
		listContainer = findViewById(R.id.view_list);
		adPager = findViewById(R.id.viewpager_ad);
		updateLayout = findViewById(R.id.layout_update);
		updateSkipButton = findViewById(R.id.btn_update_skip);
		updateNowButton = findViewById(R.id.btn_update_now);
		formList = findViewById(R.id.recycler_form);
		bookingAlarmLayout = findViewById(R.id.layout_booking_alarm);
		bookingAlarmCountView = findViewById(R.id.text_booking_alarm_count);
		bookingAlarmCountLayout = findViewById(R.id.layout_booking_alarm_count);
		otherWorkList = findViewById(R.id.view_other_work_main);
		otherWorkScroll = findViewById(R.id.view_other_work);
		moreWorkButton = findViewById(R.id.btn_more_work);
	}

	public void loadBookingStates() {
		new BookingListTask(app, new ResultCallback<ArrayList<ArrayList<BookingState>>>() {
			@Override
			public void onResult(ArrayList<ArrayList<BookingState>> result) {
				// Only the first inner list is used. When it is non-empty, its size becomes
				// bookingCount and the alarm is shown, with its count hidden until the order query
				// fills it.
				if (result != null) {
					if (result.size() > 0) {
						if (result.get(0).size() > 0) {
							bookingCount = result.get(0).size();

							bookingAlarmLayout.setVisibility(View.VISIBLE);
							bookingAlarmCountLayout.setVisibility(View.INVISIBLE);
						}
					}
				}

				// Called on every result, including null or empty ones, so the order-state query
				// always follows the booking query.
				refreshBookingAlarmCount();
			}
		}).executeOnExecutor(Executors.newSingleThreadExecutor());
	}

	public final void refreshBookingAlarmCount() {
		OrderStateTask task = new OrderStateTask(app, new ResultCallback<ArrayList<ArrayList<BookingState>>>() {
			@Override
			public void onResult(ArrayList<ArrayList<BookingState>> result) {
				// The count layout is made visible before the result is checked, so a null or
				// empty result leaves it showing whatever text it already held.
				bookingAlarmCountLayout.setVisibility(View.VISIBLE);

				if (result != null) {
					if (result.size() > 0) {
						if (result.get(0) != null) {
							if (result.get(0).size() > 0) {
								bookingAlarmLayout.setVisibility(View.VISIBLE);
								// Example: bookingCount 2 and three entries in the first order
								// list give the text "5". An empty first list shows "2".
								bookingAlarmCountView.setText(String.valueOf(bookingCount + result.get(0).size()));
							}
							else
								bookingAlarmCountView.setText(String.valueOf(bookingCount));
						}
					}
				}
			}
		});
		// The query is made by the app type string and the user's phone number.
		task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new QueryParams(getString(R.string.appTypeNew), app.getPhone()));
	}

	public final void showStartupDialogs() {
		// Runs only when the app name is not the excluded one and the activity was started without
		// extras.
		if (!"Example Taxi".equals(getString(R.string.app_name)) && getIntent().getExtras() == null) {
			// An empty stored coordinate means none is saved, and the request then falls back to
			// DefaultLocation.
			String latitude = getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_latitude", "");
			String longitude = getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_longitude", "");

			// A null popup-ad cache triggers a fetch. Otherwise the cached ads are reused, and the
			// branch below decides without a network call.
			if (app.getAdCache().getPopupAds() == null) {
				AdvertisementFetchTask task = new AdvertisementFetchTask(app, this,
						new ResultCallback<ArrayList<AdvertisementDatas>>() {
							@Override
							public void onResult(ArrayList<AdvertisementDatas> advertisements) {
								if (advertisements != null) {
									if (advertisements.size() > 0) {
										// The popup opens only when there is no current work or
										// its detail is empty. The carousel video is paused so it
										// does not play behind the popup; request code 12 resumes
										// it on return.
										if (app.getCurrentWork() == null || (app.getCurrentWork().getDetail().length() == 0)) {
											app.getAdCache().setPopupAds(advertisements);
											Intent intent = new Intent(DestinationMainActivity.this, AdPopupActivity.class);
											startActivityForResult(intent, 12);
											adAdapter.pauseVideo();
										}
									}
								}
								// The login guide is shown once: the flag is written false before
								// the guide starts, so later calls skip it.
								if (app.getSharedPreferences("PickTeam", MODE_PRIVATE).getBoolean("is_show_guide", true)) {
									app.getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_show_guide", false).apply();

									Intent intent = new Intent(DestinationMainActivity.this, ActivityLoginGuide.class);
									startActivity(intent);
								}
							}
						});
				task.executeOnExecutor(Executors.newSingleThreadExecutor(),
						task.new AdvertisementRequest("popup", latitude.length() > 0?latitude:String.valueOf(DefaultLocation.getLatLng().latitude),
								longitude.length() > 0?longitude:String.valueOf(DefaultLocation.getLatLng().longitude), ""));
			} else {
				// The popup starts only while isLoggedIn is false, and the flag is set true right
				// after, so a second call in the same state skips it. init sets it false again on
				// the skip path.
				if (!app.isLoggedIn() && (app.getCurrentWork() == null || app.getCurrentWork() != null && app.getCurrentWork().getDetail().length() == 0)) {
					Intent intent = new Intent(this, AdPopupActivity.class);
					startActivityForResult(intent, 12);
					app.setLoggedIn(true);
					adAdapter.pauseVideo();
				}

				// A phone number not starting with "0", with no confirmed first-registration
				// email, opens the profile page instead of the login guide.
				if (!app.getPhone().startsWith("0") && !app.getSharedPreferences("PickTeam", MODE_PRIVATE).getBoolean("first_register_email_confirm", false)) {
					openPage(Page.PAGE_PROFILE, null, 3);
				} else {
					if (app.getSharedPreferences("PickTeam", MODE_PRIVATE).getBoolean("is_show_guide", true)) {
						app.getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_show_guide", false).apply();

						Intent intent = new Intent(this, ActivityLoginGuide.class);
						startActivity(intent);
					}
				}
			}
		}
	}

	public final void checkForUpdates() {
		new UpdateAlertTask(app, new ResultCallback<UpdateAlert>() {
			@Override
			public void onResult(UpdateAlert result) {
				// An alert with at least one button is stored on app and shown. Any other outcome,
				// including a null result, runs the startup dialogs instead, so only one of the
				// two runs from here.
				if (result != null) {

					if (result.getAlertButtonList() != null && result.getAlertButtonList().size() > 0) {
						app.setUpdateAlert(result);
						showUpdateAlert(app.getUpdateAlert());
					} else
						showStartupDialogs();
				} else
					showStartupDialogs();
			}
		}).executeOnExecutor(Executors.newSingleThreadExecutor());
	}

	public final void setupFormList() {
		// Forms come from the first service only. Each known URL key gets a localized name and
		// icon; unknown keys keep their existing name and drawable. getUrl must not be null, since
		// a switch on a null string throws NullPointerException.
		ArrayList<Form> list = app.getMemberInfo().getService(0).getForms();
		for (Form form : list) {
			switch (form.getUrl()) {
			case "CallTaxi":
				form.setName(getString(R.string.map_main_form_taxi));
				form.setDrawable(getResources().getDrawable(R.drawable.ic_form_taxi_focus));
				break;
			case "AirportPickUp":
				form.setName(getString(R.string.map_main_form_booking_airport_pickup));
				form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_airport_pickup));
				break;
			case "AirportSeeOff":
				form.setName(getString(R.string.map_main_form_booking_airport_seeoff));
				form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_airport_seeoff));
				break;
			case "Tour":
				form.setName(getString(R.string.map_main_form_booking_tour));
				form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_tour));
				break;
			case "General":
				form.setName(getString(R.string.map_main_form_booking_general));
				form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_general));
				break;
			case "Delivery":
				form.setName(getString(R.string.map_main_form_booking_delivery));
				form.setDrawable(getResources().getDrawable(R.drawable.ic_form_booking_delivery));
				break;
			}
		}
		// The names set above are what the form list click handler later compares to decide which
		// forms open booking.
		formAdapter = new FormAdapter(this, list);
		formList.setAdapter(formAdapter);
	}


	public final void saveCallCaseCredentialsToPrefs() {
		// Each putString uses its own editor and apply, so the writes are queued separately. The
		// extension is written only when non-empty, which leaves any earlier stored extension in
		// place otherwise.
		callCasePrefs.edit().putString("callCaseAccount", callCaseAccount).apply();
		callCasePrefs.edit().putString("callCasePassword", callCasePassword).apply();
		if (callCaseExt != null && callCaseExt.length() > 0) {
			callCasePrefs.edit().putString("callCaseExt", callCaseExt).apply();
		}
	}

	//讀取廣告區
	public final void loadAdvertisementViews() {
		if (app.getAdCache().getMapAds() != null) {
			for (int i = 0; i < app.getAdCache().getMapAds().size(); i++) {
				AdvertisementDatas adRes = app.getAdCache().getMapAds().get(i);

				// For a video ad whose file is not cached, an invisible VideoView pointing at the
				// cached path is added to the title bar, and the ad is then removed from the cache
				// list.
				if (adRes.getFormat().equals("video")) {
					if (!app.getImageLoader().isCached(adRes.getUrl())) {
						ConstraintLayout titleBar = findViewById(R.id.title_bar);
						VideoView videoView = new VideoView(this);
						videoView.setVideoPath(app.getImageLoader().getCachedPath(adRes.getUrl()));
						// A 1x1 size and alpha 0 keep this VideoView from showing while it sits in
						// the title bar.
						videoView.setLayoutParams(new ConstraintLayout.LayoutParams(1, 1));
						videoView.setAlpha(0);
						titleBar.addView(videoView);
					}

					if (adRes.getFormat().equals("video") && !app.getImageLoader().isCached(adRes.getUrl())) {
						app.getAdCache().getMapAds().remove(adRes);
					}
				}
			}
		}

		if (app.getAdCache().getMapAds() != null) {
			if (app.getAdCache().getMapAds().size() > 0) {
				// The adapter is given the cache list itself. The string arguments are passed as
				// they stand.
				adAdapter = new AdCarouselAdapter(app, this, app.getAdCache().getMapAds(), "have_car", "map", "Destination");
				adPager.setAdapter(adAdapter);
				adPager.setPageTransformer(new AdPageTransformer());
				// Autoplay is switched off here, as in the picker and list handlers. List heights
				// are then recomputed because the pager now has content.
				if (adAdapter.isAutoPlay())
					adAdapter.setAutoPlayState(false);
				resizeListsToFit();
				// Page tracking and auto-scroll are attached only when there are at least two ads.
				if (adAdapter.getItemCount() > 1) {
					adAutoScroll = new AdCarouselTracker(this.app, adPager, adAdapter, "Destination", "Show");
					adPager.registerOnPageChangeCallback(adAutoScroll);
				}
			}
		}
		// Runs even when no ads exist, so each call of this method ends by refreshing the sheet
		// peek.
		adjustBottomSheetPeek();
	}

	//讀取廣告資料
	public final void loadAdvertisements() {
		String latitude = getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_latitude", "");
		String longitude = getSharedPreferences("PickTeam", MODE_PRIVATE).getString("default_longitude", "");

		//預設廣告;
		if (app.getAdCache().getMapAds() == null) {
			// A null cache is seeded with one default ad before the fetch, so the carousel has
			// content at once. A non-empty fetch result replaces it and rebuilds the views; a null
			// or empty result keeps the default.
			ArrayList<AdvertisementDatas> fakes = new ArrayList<>();
			fakes.add(AdvertisementDatas.createDefault(this));
			app.getAdCache().setMapAds(fakes);

			AdvertisementFetchTask task = new AdvertisementFetchTask(app, this,
					new ResultCallback<ArrayList<AdvertisementDatas>>() {
						@Override
						public void onResult(ArrayList<AdvertisementDatas> advertisements) {
							if (advertisements != null) {
								if (advertisements.size() > 0) {
									app.getAdCache().setMapAds(advertisements);
									loadAdvertisementViews();
								}
							}
						}
					});
			task.executeOnExecutor(Executors.newSingleThreadExecutor(),
					task.new AdvertisementRequest("have_car", latitude.length() > 0?latitude:String.valueOf(DefaultLocation.getLatLng().latitude),
							longitude.length() > 0?longitude:String.valueOf(DefaultLocation.getLatLng().longitude), "map"));
		}
		// Builds the carousel from whatever the cache holds now. It runs before the fetch returns,
		// and the callback runs it again.
		loadAdvertisementViews();
	}

	public final void loadFavorites() {
		// History first, then the favorite lists, then the home and company shortcuts, each read
		// from local storage.
		loadHistory();
		loadFavoriteLists();
		bindHomeFavorite(FavoriteBean.getHomeFavorite(this));
		bindCompanyFavorite(FavoriteBean.getCompanyFavorite(this));
	}

	public final void bindCompanyFavorite(FavoriteBean favorite) {
		// For guests, or when no company favorite exists, the button keeps the listener from
		// setListeners. Otherwise the button opens the map with the saved address, and the change
		// button opens the editor with target 2 and request code 3.
		if (!app.getAppStrings().isGuest() && favorite != null) {
			companyTitle.setText(getString(R.string.favorite_company));
			companyAddress.setText(favorite.getAddress().getFullAddress());

			companyAddress.setVisibility(View.VISIBLE);
			companyChangeButton.setVisibility(View.VISIBLE);
			companyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMapWithAddress(favorite.getAddress());
				}
			});
			companyChangeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DestinationMainActivity.this, FavoriteNew.class);
					Bundle bundle = new Bundle();
					bundle.putInt("target", 2);
					intent.putExtras(bundle);
					startActivityForResult(intent, 3);
				}
			});
		}
	}

	public final void bindHomeFavorite(FavoriteBean favorite) {
		// Same rule as the company shortcut: a bound home favorite opens the map, and the change
		// button opens the editor with target 1 and request code 2.
		if (!app.getAppStrings().isGuest() && favorite != null) {
			homeTitle.setText(getString(R.string.favorite_home));
			homeAddress.setText(favorite.getAddress().getFullAddress());

			homeAddress.setVisibility(View.VISIBLE);
			homeChangeButton.setVisibility(View.VISIBLE);
			homeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMapWithAddress(favorite.getAddress());
				}
			});
			homeChangeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DestinationMainActivity.this, FavoriteNew.class);
					Bundle bundle = new Bundle();
					bundle.putInt("target", 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				}
			});
		}
	}

	public final void populateTabs(LatLng userLatLng) {
		// Tabs are rebuilt only when DefaultLocation.distance from (0, 0) to the location exceeds
		// 5000. Otherwise the existing tabs are left untouched.
		double distance = DefaultLocation.distance(userLatLng, new LatLng(0.0, 0.0));
		if (distance > 5000) {
			selectedTabIndex = -1;
			businessTab.removeAllTabs();
			for (int i = 0; i < app.getMemberInfo().getServices().size(); i++) {
				ServiceItem business = app.getMemberInfo().getService(i);
				// In English, the taxi and fex services take fixed localized titles, and other ids
				// keep their existing titles.
				if (app.getLanguageCode().equals("en")) {
					switch (business.getId()) {
						case "taxi":
							business.setTitle(getString(R.string.map_main_get_car));
							break;
						case "fex":
							business.setTitle(getString(R.string.map_main_call_case));
							break;
					}
				}

				// For this app name, a fex service ends the whole method, so services after it get
				// no tab and no tab is selected.
				if (business.getId().equals("fex") && "Example Taxi".equals(getString(R.string.app_name))) return;

				// A service gets a tab when it has no range limit or the location lies in its
				// range. Tabs are added unselected so adding them does not fire onTabSelected.
				if (!business.isRangeLimited() || business.getRange().contains(userLatLng)) {
					businessTab.addTab(businessTab.newTab().setText(business.getTitle()).setTag(business), false);
					// Holds the index of the tab just added.
					if (selectedTabIndex == -1)
						selectedTabIndex = businessTab.getTabCount() - 1;
				}
			}

			// With no eligible service, a default ServiceItem tab is added so the bar is not left
			// empty. selectedTabIndex then stays -1 and nothing is selected.
			if (businessTab.getTabCount() == 0) {
				ServiceItem business = new ServiceItem();
				businessTab.addTab(businessTab.newTab().setText(business.getTitle()).setTag(business), false);
			}
			// Selecting here fires onTabSelected, because setListeners runs before init in
			// onCreate. The first eligible service therefore acts as if tapped; for fex this
			// starts the call-case login.
			if (selectedTabIndex >= 0 && selectedTabIndex < businessTab.getTabCount())
				businessTab.getTabAt(selectedTabIndex).select();
		}
	}

	public final void loadCallCaseCredentials() {
		// Missing keys read as empty strings. callCasePrefs must already be assigned by the fex
		// tab handler.
		callCaseAccount = callCasePrefs.getString("callCaseAccount", "");
		callCasePassword = callCasePrefs.getString("callCasePassword", "");

		if (callCasePrefs.getString("callCaseExt", "").length() > 0)
			callCaseExt = callCasePrefs.getString("callCaseExt", "");
	}

	public final void startMapWithAddress(Address address) {
		// A null address is stored as is, which is what the skip button relies on. When
		// dispatchInfo is null, the map opens without a destination being set.
		if (AppState.dispatchInfo != null) {
			AppState.dispatchInfo.setDestination(address);
		}
		startActivity(new Intent(this, GmapMainActivity.class));
	}

	public final void init() {
		// The work adapter is created first so that onWorkStatusUpdate can use it. dispatchInfo is
		// replaced with a fresh DispatchInfo only after the tabs, ads and favorites are set up.
		setupWorkAdapter();

		// Location permission is requested only when both fine and coarse location are denied.
		if (PermissionHelper.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& PermissionHelper.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestLocationPermission();
		}

		// Lets the first layout pass give the sheet its tall peek when there is no history.
		destinationPickerOpen = true;

		loadBookingStates();
		populateTabs(DefaultLocation.getLatLng());
		loadAdvertisements();
		loadFavorites();
		setupFormList();
		moreWorkButton.setVisibility(View.GONE); //皆永遠不顯示

		// The title and the recent-list button both take text_btn when appTypeNew is "173" and
		// Light_Red otherwise. The next line's negated test with swapped colors gives the same
		// choice.
		destinationText.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
		recentListButton.setTextColor(getResources().getColor(!app.getString(R.string.appTypeNew).equals("173") ? R.color.Light_Red : R.color.text_btn));


		// Clears the two stored pay keys so they do not carry into the new DispatchInfo created
		// below.
		SharedPreferences sharedPreferences = getSharedPreferences("BusSetting", MODE_PRIVATE);
		if (sharedPreferences.contains("dispatchPayIndex")) {
			sharedPreferences.edit().remove("dispatchPayIndex").apply();
		}
		if (sharedPreferences.contains("isPaySupportSuccess")) {
			sharedPreferences.edit().remove("isPaySupportSuccess").apply();
		}
		AppState.dispatchInfo = new DispatchInfo();

		// The DAO is opened and closed around a single query.
		HistoryDao historyDao = new HistoryDao(this);
		historyDao.open();
		ArrayList<History> histories = historyDao.getRecentValidHistories();
		historyDao.close();

		// With fewer histories than the member's limit, the screen goes straight to the map with
		// no destination, and the return skips both update checks. Example: limit "3" with two
		// histories skips; with three it does not. The limit is parsed by Integer.valueOf, so a
		// non-numeric value throws.
		if (histories.size() < Integer.valueOf(app.getMemberInfo().getHistoryLimit())) {
			app.setLoggedIn(false);
			skipButton.performClick();
			return;
		} else {
			// Startup alerts run only when the app has no extras, or its extras carry neither
			// car_mode nor condition.
			if (app.getExtras() == null || (app.getExtras() != null && (!app.getExtras().containsKey("car_mode") && !app.getExtras().containsKey("condition")))) {
				checkForUpdates();
			}
		}
		checkStoreUpdate();
	}

	public final void setupTitleAnimation() {
		// Restarted on every onResume, so the title types itself again with a delay value of 150
		// between characters.
		destinationText.setCharacterDelay(150);
		destinationText.startTyping(getString(R.string.destination_main));
	}

	@Override
	public void onWorkStatusUpdate(Work work) {
		super.onWorkStatusUpdate(work);
		// The adapter's overridden notifyDataSetChanged also re-matches the strip width and walks
		// the work cache.
		workAdapter.notifyDataSetChanged();
	}

	public final void loadFavoriteLists() {
		ArrayList<FavoriteBean> favorites = FavoriteBean.loadAll(this);

		final ArrayList<FavoriteBean> combined = new ArrayList<>(app.getAppStrings().getFavorites().size() + favorites.size());
		combined.addAll(favorites);

		final FavoriteEditor editor = new FavoriteEditor(this);

		SharedPreferences sharedPreferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
		// Each category is fetched from the server only until its flag is set. The flag is set on
		// any non-null result, even an empty one, so later calls count down at once.
		boolean isGetHome = sharedPreferences.getBoolean("is_get_home_favorite", false);
		boolean isGetCompany = sharedPreferences.getBoolean("is_get_company_favorite", false);
		boolean isGetSelf = sharedPreferences.getBoolean("is_get_self_favorite", false);

		// Three counts, one per category. Each branch counts down exactly once, either in its
		// callback (for any result) or immediately.
		loadLatch = new CountDownLatch(3);
		if (!isGetHome) {
			new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
				@Override
				public void onResult(ArrayList<FavoriteBean> favoriteBeans) {
					if (favoriteBeans != null) {
						getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_home_favorite", true).apply();
						if (favoriteBeans.size() > 0) {
							editor.open();
							// Only the first returned entry is saved, by name and address, with
							// the editor opened just for this save.
							editor.save(favoriteBeans.get(0).getName(), favoriteBeans.get(0).getAddress());
							editor.close();
						}
					}
					loadLatch.countDown();
				}
			}).executeOnExecutor(Executors.newSingleThreadExecutor(), "home");
		} else {
			loadLatch.countDown();
		}
		if (!isGetCompany) {
			new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
				@Override
				public void onResult(ArrayList<FavoriteBean> favoriteBeans) {
					if (favoriteBeans != null) {
						getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_company_favorite", true).apply();
						if (favoriteBeans.size() > 0) {
							editor.open();
							// As with home, only the first company entry is saved.
							editor.save(favoriteBeans.get(0).getName(), favoriteBeans.get(0).getAddress());
							editor.close();
						}
					}
					loadLatch.countDown();
				}
			}).executeOnExecutor(Executors.newSingleThreadExecutor(), "company");
		} else {
			loadLatch.countDown();
		}
		if (!isGetSelf) {
			new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
				@Override
				public void onResult(ArrayList<FavoriteBean> favoriteBeans) {
					if (favoriteBeans != null) {
						getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_self_favorite", true).apply();
						if (favoriteBeans.size() > 0) {
							editor.open();
							// All self favorites are saved within a single open and close of the
							// editor.
							for (FavoriteBean favorite : favoriteBeans) {
								editor.save(favorite.getName(), favorite.getAddress());
							}
							editor.close();
						}
					}
					loadLatch.countDown();
				}
			}).executeOnExecutor(Executors.newSingleThreadExecutor(), "self");
		} else {
			loadLatch.countDown();
		}

		// A plain thread waits on the latch off the UI thread, then posts loadFavoriteList back to
		// it. An interrupt is swallowed and the reload still runs.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					loadLatch.await();
				} catch (Exception e) {
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadFavoriteList();
					}
				});
			}
		}.start();

		// The list is also shown at once from local storage, so it appears before the fetches
		// finish and is refreshed after them.
		loadFavoriteList();
	}

	public final void loadHistory() {
		ArrayList<Pair2<Address, String, String>> histories;
		histories = History.loadStoredAddresses(this);
		// The list is reversed before display, so it shows entries in the opposite of the stored
		// order.
		Collections.reverse(histories);
		// With no history, historyAdapter keeps its previous value (null on first load), and both
		// the container and the list are hidden.
		if (histories.size() > 0) {
			historyAdapter = new DestHistoryAdapter(this, histories);
			historyList.setAdapter(historyAdapter);
			listContainer.setVisibility(View.VISIBLE);
		} else {
			listContainer.setVisibility(View.GONE);
			historyList.setVisibility(View.GONE);
		}
	}

	public final void loadFavoriteList() {
		ArrayList<FavoriteBean> favorites = FavoriteBean.loadAll(this);
		final ArrayList<FavoriteBean> combined = new ArrayList<>(app.getAppStrings().getFavorites().size() + favorites.size());
		combined.addAll(favorites);

		// When no local favorites exist, a self fetch is made. On a non-null result, a new adapter
		// is built with the fetched items added to combined.
		if (favorites.size() == 0) {
			new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
				@Override
				public void onResult(ArrayList<FavoriteBean> favoriteBeans) {
					if (favoriteBeans != null) {
						combined.addAll(favoriteBeans);
						favoriteAdapter = new FavoriteAdapter(DestinationMainActivity.this);
						favoriteList.setAdapter(favoriteAdapter);
						favoriteAdapter.setItems(combined);
					}
				}
			}).executeOnExecutor(Executors.newSingleThreadExecutor(), "self");
		} else {
			// In this branch the local favorites were already added by the addAll above.
		}

		// This adapter is always set, so an empty local list shows an empty favorites list until
		// the fetch replaces it.
		favoriteAdapter = new FavoriteAdapter(this);
		favoriteList.setAdapter(favoriteAdapter);
		favoriteAdapter.setItems(combined);
	}

	public final void setListeners() {
		// Runs once from onCreate, before init, so these handlers are in place when init selects a
		// tab or clicks the skip button.
		couponButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isToOpenCoupon", true);
				// The menu page is opened with isToOpenCoupon set, asking it to show coupons.
				openPage(Page.PAGE_MENU, bundle, null);
			}
		});

		//open MemberPay
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPage(Page.PAGE_MPAY, null, null);
			}
		});

		personalButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPage(Page.PAGE_MENU, null, null);
			}
		});

		//Other item open page
		otherButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPage(Page.PAGE_OTHER, null, null);
			}
		});

		businessTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Each tab carries its ServiceItem as the tag set in populateTabs.
				ServiceItem business = (ServiceItem) tab.getTag();
				// The fex service logs in straight away when both account and password are saved;
				// otherwise it opens the call-case login screen with a null state.
				if (business.getId().equals("fex")) {
					callCasePrefs = getSharedPreferences("CallCase", MODE_PRIVATE);

					if (callCasePrefs.getString("callCaseAccount", "").length() > 0 && callCasePrefs.getString("callCasePassword", "").length() > 0) {
						loadCallCaseCredentials();
						performCallCaseLogin();
					} else {
						startCallCaseLoginActivity(null);
					}
				} else {
					// Type "2" opens an in-app web view and then reselects the first eligible tab
					// so the web tab does not stay selected. Type "4" hands the URL to an external
					// viewer. Other types do nothing here.
					switch (business.getType()) {
					case "2":
						MWebView.startWebView(DestinationMainActivity.this, business.getTitle(), business.getUrl());
						if (selectedTabIndex >= 0 && selectedTabIndex < businessTab.getTabCount())
							businessTab.getTabAt(selectedTabIndex).select();
						break;
					case "4":
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(business.getUrl())));
						break;
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}
		});

		destinationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the flag keeps the next layout pass from forcing the tall peek.
				destinationPickerOpen = false;

				Intent intent = new Intent(DestinationMainActivity.this, AutocompleteAddress.class);
				Bundle bundle = new Bundle();
				// A null address with isDest true opens the autocomplete in destination mode. Its
				// result returns as request code 0.
				bundle.putSerializable("address", null);
				bundle.putBoolean("isDest", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				if (adAdapter.isAutoPlay())
					adAdapter.setAutoPlayState(false);
				resizeListsToFit();
			}
		});

		recentListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destinationPickerOpen = false;

				if (historyAdapter != null && historyAdapter.getItemCount() > 0) {
					historyList.setVisibility(View.VISIBLE);
				}
				favoriteList.setVisibility(View.GONE);
				// The container is shown only when the chosen list has items, so switching to an
				// empty list hides the whole area.
				listContainer.setVisibility(historyAdapter != null && historyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
				if (adAdapter.isAutoPlay())
					adAdapter.setAutoPlayState(false);
				resizeListsToFit();

				// The active button gets the same color rule as in init, and the other turns gray.
				// The favorite button handler mirrors this.
				recentListButton.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
				recentListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_small_red, 0, 0, 0);
				favoriteListButton.setTextColor(getResources().getColor(R.color.text_comment));
				favoriteListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_small_dark_gray, 0, 0, 0);
			}
		});
		favoriteListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destinationPickerOpen = false;

				if (favoriteAdapter != null && favoriteAdapter.getItemCount() > 0) {
					favoriteList.setVisibility(View.VISIBLE);
				}
				historyList.setVisibility(View.GONE);
				listContainer.setVisibility(favoriteAdapter != null && favoriteAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
				if (adAdapter.isAutoPlay())
					adAdapter.setAutoPlayState(false);
				resizeListsToFit();

				recentListButton.setTextColor(getResources().getColor(R.color.text_comment));
				recentListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clock_small_dark_gray, 0, 0, 0);
				favoriteListButton.setTextColor(getResources().getColor(app.getString(R.string.appTypeNew).equals("173") ? R.color.text_btn : R.color.Light_Red));
				favoriteListButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_red, 0, 0, 0);
			}
		});
		historyList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {

			}

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				// Any touch start on the list stops carousel autoplay. Returning false lets the
				// list handle the touch as usual.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					if (adAdapter.isAutoPlay())
						adAdapter.setAutoPlayState(false);
				}
				return false;
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

			}
		});
		historyList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, int id) {
				// The position indexes the adapter's reversed history, and the entry's first
				// element is the address.
				Pair2<Address, String, String> historyEntry = historyAdapter.getItem(position);
				startMapWithAddress(historyEntry.getFirst());
				if (adAdapter.isAutoPlay())
					adAdapter.setAutoPlayState(false);
				resizeListsToFit();
			}
		});
		favoriteList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {

			}

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				// Same as the history list: a touch start stops autoplay without taking the touch.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					if (adAdapter.isAutoPlay())
						adAdapter.setAutoPlayState(false);
				}
				return false;
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

			}
		});
		favoriteList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, int id) {
				FavoriteBean favorite = favoriteAdapter.getItem(position);
				startMapWithAddress(favorite.getAddress());
				if (adAdapter.isAutoPlay())
					adAdapter.setAutoPlayState(false);
				resizeListsToFit();
			}
		});
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the map with a null destination. init also clicks this button to skip the
				// picker.
				startMapWithAddress(null);
			}
		});

		updateNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store address comes from a string resource. The banner is hidden and the
				// peek recomputed without it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.service_googleplay)));
				startActivity(intent);
				updateLayout.setVisibility(View.GONE);
				adjustBottomSheetPeek();
			}
		});
		updateSkipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateLayout.setVisibility(View.GONE);
				adjustBottomSheetPeek();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destinationPickerOpen = false;
				// This is the default action until bindHomeFavorite replaces it: guests get the
				// login prompt, and others open the favorite editor with target 1 and request code
				// 2.
				if (app.getAppStrings().isGuest()) {
					TaxiUtils.showLoginRequired(DestinationMainActivity.this, false);
				} else {
					Intent intent = new Intent(DestinationMainActivity.this, FavoriteNew.class);
					Bundle bundle = new Bundle();
					bundle.putInt("target", 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, 2);
				}
			}
		});
		companyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destinationPickerOpen = false;

				// Default action until bindCompanyFavorite replaces it: the editor opens with
				// target 2 and request code 3.
				if (app.getAppStrings().isGuest()) {
					TaxiUtils.showLoginRequired(DestinationMainActivity.this, false);
				} else {
					Intent intent = new Intent(DestinationMainActivity.this, FavoriteNew.class);
					Bundle bundle = new Bundle();
					bundle.putInt("target", 2);
					intent.putExtras(bundle);
					startActivityForResult(intent, 3);
				}
			}
		});

		formList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, int id) {
				Form form = formAdapter.getItem(position);

				// Forms are recognised by display name: two strings must match exactly and three
				// by substring. Other forms, such as the taxi form, do nothing here.
				if (form.getName().equals(getString(R.string.map_main_form_booking_airport_pickup)) || form.getName().equals(getString(R.string.booking_delivery_title)) || form.getName().contains(getString(R.string.map_main_form_booking_airport_seeoff)) || form.getName().contains(getString(R.string.map_main_form_booking_general)) || form.getName().contains(getString(R.string.map_main_form_booking_tour))) {
					if (app.getAppStrings().isGuest()) {
						TaxiUtils.showLoginRequired(DestinationMainActivity.this, false);
						return;
					}

					// The waiting dialog is shown only while the activity is alive.
					// loadBookingSettings dismisses it when the result arrives.
					if (!isFinishingOrDestroyed())
						DialogUtils.showWaitingWithMessage(DestinationMainActivity.this, getString(R.string.waiting));

					// The form's URL key is the type matched against each setting's types.
					loadBookingSettings(form.getUrl());
				}
			}
		});
		bookingAlarmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("type", "bookingstatelist");
				openPage(Page.PAGE_BOOKING, bundle, null);
			}
		});
		otherWorkList.setOnItemClickListener(new AdapterLinearLayout.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterLinearLayout parent, View view, int position, long itemId) {
				// Status 0 or 1 reruns init with the tapped work as current; any other status
				// opens home.
				app.setCurrentWork((Work) parent.getAdapter().getItem(position));
				if (app.getCurrentWork().getDispatchStatus() == 0 || app.getCurrentWork().getDispatchStatus() == 1) {
					init();
				} else {
					openHome();
				}
			}
		});
	}

	public final void setupWorkAdapter() {
		ArrayList<Work> works = new ArrayList<>();
		if (app.getWorkCache() != null) {
			// The cached works are copied into a new list, and the current work is removed from
			// that copy only.
			works = new ArrayList<>(app.getWorkCache().values());
			works.remove(app.getCurrentWork());

			// For call-car apps with call-car info enabled, works with dispatch status 5 or 6 are
			// removed from the cache through the iterator, which avoids
			// ConcurrentModificationException, and then cleared.
			if (TaxiApp.isCallcarApp() && app.getMemberInfo().getCallCarInfo() != null && app.getMemberInfo().getCallCarInfo().isEnabled()) {
				Iterator<Map.Entry<String, Work>> workIt = app.getWorkCache().entrySet().iterator();
				while (workIt.hasNext()) {
					Map.Entry<String, Work> entry = workIt.next();
					Work work = entry.getValue();
					if (work.getDispatchStatus() == 5 || work.getDispatchStatus() == 6) {
						workIt.remove();
						clearWork(work.getWorkId());
					}
				}
			}
		}
		workAdapter = new WorkAdapter(this, works) {
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				// Runs after each data change so the scroll view matches the list's latest width.
				matchOtherWorkWidth();
				for (Work work : app.getWorkCache().values()) {
					// A work is skipped only when its read-only flag is not "1", the app is
					// initialized and "isCallMoreCarVerify" is set; any other work becomes current
					// and opens home.
					if (!work.getDispatchState().getReadOnly().equals("1") && app.initialized && (getSharedPreferences("PickTeam", MODE_PRIVATE).getBoolean("isCallMoreCarVerify", false))) continue;

					app.setCurrentWork(work);
					openHome();
				}
			}
		};
		otherWorkList.setAdapter(workAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled codes: 0 autocomplete, 2 and 3 home and company editors, 5 favorite reload, 7
		// cancel that reopens the map, 11 call-case login, and 12 popup ad.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK && data != null) {
				// The autocomplete returns the chosen Address under the "address" extra.
				Address destination = (Address) data.getSerializableExtra("address");

				startMapWithAddress(destination);
			}
			break;
		case 7:
			if (resultCode == RESULT_CANCELED) {
				// A cancel on code 7 reopens the map with the destination already held by
				// dispatchInfo.
				startMapWithAddress(AppState.dispatchInfo.getDestination());
			}
			break;
		case 11:

			if (businessTab != null && businessTab.getTabCount() > 0) {
				// Selecting the first tab fires onTabSelected again, unless it is already
				// selected; in that case only the empty onTabReselected runs.
				businessTab.getTabAt(0).select();
			}

			break;
		case 5:
			if (resultCode == RESULT_OK) {
				loadFavoriteLists();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				bindHomeFavorite(FavoriteBean.getHomeFavorite(this));
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				bindCompanyFavorite(FavoriteBean.getCompanyFavorite(this));
			}
			break;
		case 12:
			if (adAdapter != null) {
				if (adAdapter.getItemCount() > 0) {
					// Returning from the popup records a show event for the first ad and resumes
					// the video that was paused when the popup opened.
					trackEvent(adAdapter.getAd(0).getName(),
							"Map", "Show");
					adAdapter.resumeVideo();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app is not ready, the activity stops after super.onCreate with no layout.
		// Otherwise views are bound before setListeners and init, since both use them.
		if (!app.isReady())
			return;
		setContentView(R.layout.activity_destination_main);
		bindViews();
		setListeners();
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll is stopped while the screen is not in the foreground.
		if (adAutoScroll != null)
			adAutoScroll.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		setupTitleAnimation();

		// A stored alert with exactly one button is shown again on each resume. Alerts with more
		// buttons are shown only from checkForUpdates.
		if (app.getUpdateAlert() != null && app.getUpdateAlert().getAlertButtonList() != null && app.getUpdateAlert().getAlertButtonList().size() == 1) {
			showUpdateAlert(app.getUpdateAlert());
		}

		// Auto-scroll resumes from the page the pager is on.
		if (adAdapter != null && adAdapter.getItemCount() > 0 && adAutoScroll != null)
			adAutoScroll.resume(adPager.getCurrentItem());

	}

	@Override
	public void onStop() {
		super.onStop();
		if (adAutoScroll != null)
			adAutoScroll.pause();
	}

	public final void matchOtherWorkWidth() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) otherWorkScroll.getLayoutParams();
		// Copies the list's width onto the scroll view. Widths are as of the last layout pass.
		params.width = otherWorkList.getWidth();
		otherWorkScroll.setLayoutParams(params);
	}

	public final void resizeListsToFit() {
		ViewGroup.LayoutParams params = historyList.getLayoutParams();
		// Height is the main layout minus the top space, slider, ad pager and skip button.
		// Example: 1800 - 100 - 400 - 300 - 120 = 880. The same params object is set on both
		// lists, so they share this height.
		params.height = mainLayout.getHeight() - topSpaceLayout.getHeight() - sliderView.getHeight() - adPager.getHeight()
				- skipButton.getHeight();
		favoriteList.setLayoutParams(params);
		historyList.setLayoutParams(params);
	}

	public final void showUpdateAlert(UpdateAlert updateAlert) {
		ArrayList<DialogOption> options = new ArrayList<>();
		// One dialog option per alert button. A button with a non-empty target opens it as a URI
		// when tapped.
		for (final UpdateAlert.AlertButtonList buttonList : updateAlert.getAlertButtonList()) {
			options.add(new DialogOption(buttonList.getText(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (buttonList.getTarget() != null && buttonList.getTarget().length() > 0) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(buttonList.getTarget()));
						startActivity(intent);
					}
				}
			}));
		}

		DialogUtils.showAlert(this, getString(R.string.map_main_update_alert_title), updateAlert.getContent(), options.toArray());
	}

	public final void loadBookingSettings(final String type) {
		BookingSettingTask task = new BookingSettingTask(app, new ResultCallback<ArrayList<BookingSetting>>() {
			@Override
			public void onResult(ArrayList<BookingSetting> result) {
				// The position defaults to 0, so an unmatched type opens booking on its first tab,
				// and the first match wins. Example: types "General" and "AirportPickUp" with type
				// "AirportPickUp" give 1.
				int position = 0;

				// The waiting dialog from the form click is dismissed before either branch runs.
				DialogUtils.dismissProgress();
				if (result != null) {

					for (int i = 0; i < result.size(); i++) {
						if (type.equals(result.get(i).getTypes())) {
							position = i;
							break;
						}
					}

					Intent intent = new Intent(DestinationMainActivity.this, BookingMainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("tabPosition", position);
					bundle.putSerializable("bookingSettings", result);
					// Booking receives the full settings list and the points held by the shared
					// dispatchInfo.
					bundle.putSerializable("point", AppState.dispatchInfo.getPoints());
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// On a null result, the app's stored message is shown only when it is
					// non-empty; otherwise nothing is shown.
					if (app.getAppStrings().getMessage() != null && app.getAppStrings().getMessage().length() > 0) {
						DialogUtils.showGravityDialog(DestinationMainActivity.this, getString(R.string.note), app.getAppStrings().getMessage(), -1, getString(R.string.ok),  (dialog, which) -> dialog.dismiss());
					}
				}
			}
		});

		task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new BookingSettingParams(getString(R.string.appTypeNew), "Android", app.getPhone()));
	}

	public final void startCallCaseLoginActivity(CallCaseLoginState loginState) {
		Intent intent = new Intent(this, ActivityCallCaseLogin.class);
		Bundle args = new Bundle();
		// A null state means no login attempt preceded this. The screen's result returns as
		// request code 11.
		args.putSerializable("callCaseLoginState", loginState);
		intent.putExtras(args);
		startActivityForResult(intent, 11);
	}

	@Override
	public void onWorkCleared() {
		// Rebuilds the work strip from the cache after a work is cleared.
		super.onWorkCleared();
		setupWorkAdapter();
	}

	public void adjustBottomSheetPeek() {
		// Waits for the next layout pass, when view heights are measured, and runs once.
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// With the picker flag set and no history, the peek is the main layout height
				// minus the top space minus 30. The flag is then cleared so this happens only
				// once.
				if (destinationPickerOpen && historyAdapter == null) {
					int height = mainLayout.getHeight() - topSpaceLayout.getHeight() - 30;
					bottomSheet.setPeekHeight(height);
					destinationPickerOpen = false;
				} else {
					// Otherwise the peek is slider + pager + skip button + 20, or, when the update
					// layout shows, + its height + density truncated to an int times 20. Example:
					// 300 + 400 + 120 + 20 = 840; with a 200-high update layout at density 2.75 it
					// is 300 + 400 + 120 + 200 + 40 = 1060.
					int height = sliderView.getHeight() + adPager.getHeight()
							+ skipButton.getHeight() + (
							updateLayout.isShown() ? updateLayout.getHeight() + (int) Resources.getSystem().getDisplayMetrics().density * 20 : 20
					);
					bottomSheet.setPeekHeight(height);
					resizeListsToFit();
				}

				// Removing the listener stops it from running on every later layout, including the
				// one its own peek change causes.
				mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}
}
