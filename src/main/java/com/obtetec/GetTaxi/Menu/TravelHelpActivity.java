package com.obtetec.GetTaxi.Menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.GetTaxi.RatingRecordActivity;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.BaseTaxiActivity;
import unnamed.DialogUtils;
import unnamed.DriverPhoneTask;
import unnamed.HistoryDao;
import unnamed.ResultCallback;
import unnamed.TaxiUtils;

/**
 * Screen of help actions for one past order, passed in as the Serializable "history" extra. It
 * also holds the type and recall filters that the help fragment reports back through updateFilter
 * and clearFilter.
 */
public class TravelHelpActivity extends BaseTaxiActivity {

	// members of the UI
	private TravelHelpFragment fragment;
	private LinearLayout callLayout;
	private LinearLayout findDriverLayout;
	private LinearLayout findCsLayout;
	private LinearLayout callCsLayout;
	private LinearLayout complainLayout;
	private LinearLayout commendLayout;
	private MtaxiButton backButton;
	private MtaxiButton recordButton;
	private TextView dateText;
	private TextView timeText;
	private LinearLayout pointLayout;

	// members of the data
	private History history;
	private String recallFilter;
	private String typeFilter;
	private String phoneNumber;

	/**
	 * Clear a filter of the service if it has the given value.
	 * 
	 * @param key
	 *            Which field for service have been filtered.
	 * @param value
	 *            Which item for service have been filtered.
	 */
	public void clearFilter(String key, String value) {
		// A filter is cleared only when the given value is the one still held, so a stale clear
		// for an older choice leaves a newer selection alone.
		if (key.equals("type") && value.equals(typeFilter)) {
			typeFilter = "";
			fragment.updateCompleteButton(true);
		} else if (key.equals("recall") && value.equals(recallFilter)) {
			recallFilter = "";
			fragment.updateCompleteButton(true);
		}
	}

	/**
	 * Set up recall filter parameter for service.
	 * 
	 * @param recall
	 *            Ordering of recall state for service have selected.
	 */
	public void setRecallFilter(String recall) {
		recallFilter = recall;
	}

	/**
	 * Set up filter type of service parameter for service.
	 * 
	 * @param type
	 *            Ordering of type for service have selected.
	 */
	public void setTypeFilter(String type) {
		typeFilter = type;
	}

	/**
	 * Initial the data of this activity.
	 */
	private void init() {
		// populateViews reads history without a null check, so starting this screen without the
		// "history" extra fails here.
		history = (History) getIntent().getSerializableExtra("history");
		populateViews();
	}

	/**
	 * Receives the phone number of the driver.
	 */
	private ResultCallback<String> driverPhoneCallback = new ResultCallback<String>() {

		@Override
		public void onResult(String number) {
			DialogUtils.dismissProgress();
			// Null and empty both count as no number, and the user gets the lost-contact error
			// dialog instead of a dial attempt.
			if ((number == null) || (number.length() <= 0)) {
				DialogUtils.showGravityDialog(TravelHelpActivity.this, getString(R.string.note),
						getString(R.string.travel_help_find_lost_contact_driver_error), -1,
						getString(R.string.understand), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			} else {
				// The number is cached, so a second tap on the find-driver row dials at once
				// without another request.
				phoneNumber = number;
				dialPhone();
			}
		}
	};

	/**
	 * Dial the driver, fetching the phone number first if it is not known yet.
	 */
	private void fetchDriverPhone() {
		if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
			dialPhone();
		} else {
			DialogUtils.showWaiting(this);
			DriverPhoneTask task = new DriverPhoneTask(app, driverPhoneCallback);
			// Each fetch gets a fresh single-thread executor, so a request never waits behind
			// tasks on the shared AsyncTask executor.
			task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Request(history.getWorkId()));
		}
	}

	/**
	 * Find the days since you make an order until today.
	 * 
	 * @return the days since you make an order until today
	 */
	private long getElapsedDays() {
		if (history != null) {
			Date historyDate = new Date(history.getCreateTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(historyDate);
			Calendar now = Calendar.getInstance();
			// Whole days are counted in elapsed milliseconds, not calendar days. An order 23 hours
			// ago gives 0, and one 47 hours ago gives 1.
			long difference = now.getTimeInMillis() - calendar.getTimeInMillis();
			return TimeUnit.MILLISECONDS.toDays(difference);
		} else
			return 0;
	}

	/**
	 * Put the information of the order into the UI components.
	 */
	private void populateViews() {
		// The call row is hidden only when the app type string equals "173"; for every other value
		// it is shown.
		boolean hideCallLayout = "173".equals(getString(R.string.appTypeNew));
		callLayout.setVisibility(hideCallLayout ? View.GONE : View.VISIBLE);
		dateText.setText(new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN).format(history.getCreateTime()));
		timeText.setText(new SimpleDateFormat("HH:mm", Locale.TAIWAN).format(history.getCreateTime()));
		// Old address rows are removed first so that filling the layout again does not stack
		// duplicates.
		pointLayout.removeAllViews();
		TaxiUtils.fillAddressLayout(pointLayout, history.getPoint(), false, null, false);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
		// One Animation instance is shared by both rows. Clearing each row's animation first
		// restarts it from the top on every call.
		animation.reset();
		complainLayout.clearAnimation();
		complainLayout.startAnimation(animation);
		commendLayout.clearAnimation();
		commendLayout.startAnimation(animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_help);
		// Views must be bound and listeners set before init, because populateViews writes to those
		// views.
		bindViews();
		setListeners();
		init();
	}

	/**
	 * Initialize the UI.
	 */
	private void bindViews() {
		backButton = (MtaxiButton) findViewById(R.id.btn_back);
		recordButton = (MtaxiButton) findViewById(R.id.btn_record);
		dateText = (TextView) findViewById(R.id.text_date);
		timeText = (TextView) findViewById(R.id.text_time);

		findDriverLayout = (LinearLayout) findViewById(R.id.layout_find_lost_contact_driver);
		findCsLayout = (LinearLayout) findViewById(R.id.layout_find_lost_contact_cs);
		complainLayout = (LinearLayout) findViewById(R.id.layout_complain);
		commendLayout = (LinearLayout) findViewById(R.id.layout_commend);
		callLayout = (LinearLayout) findViewById(R.id.layout_call);
		callCsLayout = (LinearLayout) findViewById(R.id.layout_call_cs);
		pointLayout = (LinearLayout) findViewById(R.id.layout_point);
	}

	/**
	 * Initialize all listeners.
	 */
	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (history != null) {
					Intent intent = new Intent(TravelHelpActivity.this, RatingRecordActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("history", history);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		findDriverLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fetchDriverPhone();
			}
		});
		findCsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TravelHelpActivity.this.fragment = new TravelHelpFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", TravelHelpActivity.this.getString(R.string.travel_help_find_lost_contact_cs));
				bundle.putString("workId", history.getWorkId());
				fragment.setArguments(bundle);
				replaceFragment(fragment, "travelHelpFragment", true);
				// Set after the fragment is created, this gives the customer-service fragment a
				// type filter of "65" before the user picks one.
				typeFilter = "65";
			}
		});
		complainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HistoryDao historyDao = new HistoryDao(TravelHelpActivity.this);
				historyDao.open();
				// History is reloaded from the local store so the rating is current and not
				// the copy from the intent. If getByWorkId returns null, the next line fails.
				history = historyDao.getByWorkId(history.getWorkId());
				historyDao.close();
				// Adding one day makes the order day count as day 1, so complaints are open while
				// fewer than 7 full days have passed, and only when the trip is not rated yet.
				if ((getElapsedDays() + 1 <= 7) && (history.getRating() == 0)) {
					fragment = new TravelHelpFragment();
					Bundle bundle = new Bundle();
					bundle.putString("title", getString(R.string.travel_help_rating_complain));
					bundle.putString("workId", history.getWorkId());
					fragment.setArguments(bundle);
					replaceFragment(fragment, "travelHelpFragment", true);
				} else {
					DialogUtils.showGravityDialog(TravelHelpActivity.this, getString(R.string.note),
							getString(R.string.travel_help_rating_complain_hint), -1, getString(R.string.understand),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}
		});
		commendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HistoryDao historyDao = new HistoryDao(TravelHelpActivity.this);
				historyDao.open();
				history = historyDao.getByWorkId(history.getWorkId());
				historyDao.close();
				// Same window and rating rule as the complain row.
				if ((getElapsedDays() + 1 <= 7) && (history.getRating() == 0)) {
					fragment = new TravelHelpFragment();
					Bundle bundle = new Bundle();
					bundle.putString("title", getString(R.string.travel_help_rating_commend));
					bundle.putString("workId", history.getWorkId());
					fragment.setArguments(bundle);
					replaceFragment(fragment, "travelHelpFragment", true);
					// Unlike the complain row, this branch also sets a type filter, "59", after
					// the fragment is created.
					typeFilter = "59";
				} else {
					DialogUtils.showGravityDialog(TravelHelpActivity.this, getString(R.string.note),
							getString(R.string.travel_help_rating_complain_hint), -1, getString(R.string.understand),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}
		});
		callCsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ((hasCallPhonePermission())) {
				              // "9" is passed as given, along with the service phone.
				              TaxiUtils.callServicePhone(TravelHelpActivity.this, app.getServiceInfo().getServicePhone(), "9");
				} else
					requestCallPhonePermission();
			}
		});
	}

	/**
	 * Dial driver phone number.
	 */
	private void dialPhone() {
		// Without the call permission, the request is made with code 1 and no call is placed here.
		if (hasCallPhonePermission()) {
			if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
				startActivity(intent);
			}
		} else
			requestCallPhonePermissionAt(1);
	}

	/**
	 * Setting the filter of service for the history.
	 * 
	 * @param key
	 *            Represents what service you want to filter.
	 * @param value
	 *            Represents what item in the list you want to filter.
	 */
	public void updateFilter(String key, String value) {
		if (key.equals("type"))
			typeFilter = value;
		else if (key.equals("recall"))
			recallFilter = value;
		// updateCompleteButton(false) runs only when both filters are non-empty. A partial selection
		// leaves the complete button's state unchanged.
		if ((typeFilter != null) && (typeFilter.length() > 0) && (recallFilter != null) && (recallFilter.length() > 0))
			this.fragment.updateCompleteButton(false);
	}
}
