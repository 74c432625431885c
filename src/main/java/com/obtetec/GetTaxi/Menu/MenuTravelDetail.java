/*
 * Shows the detail page for one past taxi trip: it reads a serialized History from the launching
 * Intent, fills the date, time, price, payment, driver and tip views, and draws the trip on a map
 * the user cannot move or zoom. onCreate binds the views, attaches the click listeners and then
 * calls init, which reads the extras, adds the map fragment and fills the views. The map-ready
 * callback later places markers and a route, either from the stored address points or, when that
 * list is empty, from a fetched GPS track. Background tasks for car info, driver photo, score and
 * reverse geocoding fill in missing details and write them back through HistoryDao, keyed by the
 * trip's work id.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obtetec.GetTaxi.Rating;
import com.obtetec.GetTaxi.bean.DirectionBean;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.data.ReverseGeocodeTask;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.ActionTracker;
import unnamed.CameraUpdates;
import unnamed.CarInfoTask;
import unnamed.CheckedWrapper;
import unnamed.DialogUtils;
import unnamed.DriverImageTask;
import unnamed.ErrorLogger;
import unnamed.GpsTrackTask;
import unnamed.HistoryDao;
import unnamed.MapFragment;
import unnamed.MapMarker;
import unnamed.MapReadyListener;
import unnamed.MultiPointDirectionTask;
import com.google.android.gms.maps.UiSettings;
import unnamed.ResultCallback;
import unnamed.ScoreFetchTask;
import unnamed.StringCallback;
import unnamed.TaxiUtils;
import unnamed.ViewModelHost;

/**
 * Activity for one trip record. The view fields are null until bindViews runs, and map stays null
 * until the map-ready callback fires, so code that touches them must run after those points.
 */
public class MenuTravelDetail extends ActionTracker {

    public MtaxiButton backButton;
    public MtaxiButton ratingButton;
    public ImageView driverImage;
    public TextView dateText;
    public TextView timeText;
    public TextView priceText;
    public TextView payMethodText;
    public TextView driverText;
    public TextView tipsText;
    public TextView tipCommaText;
    public TextView driverRatingText;
    public TextView deleteButton;
    public TextView callCarTipText;
    public LinearLayout pointLayout;
    public MtaxiButton travelHelpButton;
    /**
     * Set only inside mapReadyListener. drawRoute and setMapStyleAndControls dereference it
     * directly, while moveCameraSafely checks it for null first.
     */
    public ViewModelHost map;
    public MapFragment mapFragment;
    /**
     * Created in onTravelHelpClicked. The recall handlers below call methods on it, so they depend
     * on that fragment having been opened first.
     */
    public TravelHelpFragment travelHelpFragment;
    /**
     * Kept as a field so that a later drawRoute call with a null bean can add the previously built
     * line again instead of drawing nothing.
     */
    public PolylineOptions routePolyline;

    /**
     * Trip record taken from the "history" Intent extra. It can be null if the extra is absent,
     * which is why the map callback, getDaysSinceTrip and bindHistoryData check it before use.
     */
    public History history;
    public int state;
    /**
     * Forwarded to the Rating screen as the "csid" extra. The rating click handler sends an empty
     * string in its place when it is null or empty.
     */
    public String csid;
    public String csd;
    /**
     * Copied from history.isSpecifyDrv in init and false when history is null. When true, the
     * rating button shows a notice dialog instead of opening Rating.
     */
    public boolean isDriverSpecified;

    /**
     * Last value received with the "recall" action. While it is non-empty, the help fragment's
     * complete button stays disabled until a resume event carries the same value.
     */
    public String recallValue;

    /**
     * Draws the trip once the map exists. Stored points get origin and destination markers, plus a
     * route when the endpoints differ. An empty point list falls back to a GPS track fetched by
     * work id.
     */
    public MapReadyListener mapReadyListener =
            new MapReadyListener() {
                @Override
                public void onMapReady(ViewModelHost googleMap) {
                    // The field must be assigned before setMapStyleAndControls runs, because that
                    // method reads map and not the parameter.
                    map = googleMap;
                    setMapStyleAndControls();
                    if (null != history) {

                        // Both the point list and the start coordinate must be non-null. Otherwise
                        // the map is styled but left without a camera move or any markers.
                        if (null != history.getPoint() && null != history.getStartLatLng()) {
                            // Centers on the start at zoom 17 right away, so the map has a
                            // sensible view even if the loaded callback later finds nothing to
                            // draw.
                            map.moveCamera(
                                    CameraUpdates.newLatLngZoom(history.getStartLatLng(), 17));
                            // Markers and the bounds fit wait until the map has loaded, because a
                            // bounds camera update needs the map's size to be known.
                            map.setOnMapLoadedCallback(
                                    new ViewModelHost.MapLoadedListener() {
                                        @Override
                                        public void onMapLoaded() {
                                            // The outer check already guarantees a non-null list,
                                            // so the else branch below (the GPS track path) runs
                                            // when the list is empty.
                                            if (null != history && null != history.getPoint() && history.getPoint().size() > 0) {
                                                LatLngBounds.Builder builder =
                                                        new LatLngBounds.Builder();
                                                // The first point gets the origin marker and the
                                                // last point gets the destination marker. Middle
                                                // points get no marker but still widen the bounds.
                                                // With a single point, only the origin branch
                                                // matches.
                                                for (int i = 0; i < history.getPoint().size(); i++) {
                                                    Address point = history.getPoint().get(i);
                                                    if (i == 0
                                                            && null != history.getPoint().get(0).getLatLng()) {
                                                        map.addMarker(
                                                                new MarkerOptions()
                                                                        .icon(
                                                                                BitmapDescriptorFactory.fromResource(R.drawable.marker_origin))
                                                                        .position(
                                                                                history.getPoint().get(0).getLatLng()));
                                                    } else if (i == history.getPoint().size() - 1
                                                            && null
                                                            != history
                                                            .getPoint()
                                                            .get(history.getPoint().size() - 1)
                                                            .getLatLng()) {
                                                        map.addMarker(
                                                                new MarkerOptions()
                                                                        .icon(
                                                                                BitmapDescriptorFactory.fromResource(R.drawable.marker_destination))
                                                                        .position(
                                                                                history.getPoint()
                                                                                        .get(
                                                                                                history.getPoint().size()
                                                                                                        - 1)
                                                                                        .getLatLng()));
                                                    }
                                                    builder.include(point.getLatLng());
                                                }

                                                // A route and a bounds fit need two or more points
                                                // whose first and last address texts differ. For
                                                // example, a trip that starts and ends at the same
                                                // address text keeps the zoom-17 view of the start.
                                                if (history.getPoint().size() >= 2) {
                                                    if (!history.getPoint().get(0).getAddressText()
                                                            .equals(
                                                                    history.getPoint()
                                                                            .get(
                                                                                    history
                                                                                            .getPoint()
                                                                                            .size()
                                                                                            - 1)
                                                                            .getAddressText())) {
                                                        fetchDirections();

                                                        // Location.distanceBetween writes the distance into
                                                        // results[0] and may write bearings into results[1]
                                                        // and results[2], which is why the array has three
                                                        // slots.
                                                        float results[] = new float[3];
                                                        Location.distanceBetween(
                                                                history
                                                                        .getPoint()
                                                                        .get(0)
                                                                        .getLatLng()
                                                                        .latitude,
                                                                history
                                                                        .getPoint()
                                                                        .get(0)
                                                                        .getLatLng()
                                                                        .longitude,
                                                                history
                                                                        .getPoint()
                                                                        .get(
                                                                                history.getPoint().size()
                                                                                        - 1)
                                                                        .getLatLng()
                                                                        .latitude,
                                                                history
                                                                        .getPoint()
                                                                        .get(
                                                                                history.getPoint().size()
                                                                                        - 1)
                                                                        .getLatLng()
                                                                        .longitude,
                                                                results);
                                                        float distanceInMeters =
                                                                results[0]; // 距離（公尺）

                                                        // Endpoints more than 200 m apart are fitted with
                                                        // 100 px padding through moveCameraSafely, which
                                                        // skips the move in multi-window mode. At 150 m, for
                                                        // example, the camera stays at zoom 17 on the first
                                                        // point.
                                                        if (distanceInMeters > 200) {
                                                            moveCameraSafely(
                                                                    CameraUpdates.newLatLngBounds(
                                                                            builder.build(), 100));
                                                        } else {
                                                            map.moveCamera(
                                                                    CameraUpdates.newLatLngZoom(
                                                                            history
                                                                                    .getPoint()
                                                                                    .get(0)
                                                                                    .getLatLng(),
                                                                            17));
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Fallback for trips with no stored points. It
                                                // fetches the recorded GPS samples for this work id,
                                                // and an empty or null result leaves only the
                                                // initial zoom-17 view.
                                                new GpsTrackTask(
                                                        app,
                                                        new ResultCallback<ArrayList<LatLng>>() {
                                                            @Override
                                                            public void onResult(ArrayList<LatLng> result) {
                                                                if (result != null && result.size() > 0) {
                                                                    // A small filled red dot marks the start. The
                                                                    // outlined dot at the destination is added only when
                                                                    // a destination coordinate exists.
                                                                    map.addMarker(
                                                                            new MarkerOptions()
                                                                                    .icon(
                                                                                            BitmapDescriptorFactory.fromResource(R.drawable
                                                                                                            .ic_circle_small_red))
                                                                                    .position(
                                                                                            history
                                                                                                    .getStartLatLng()));
                                                                    if (null != history.getDestinationLatLng()) {
                                                                        map.addMarker(
                                                                                new MarkerOptions()
                                                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable
                                                                                                        .ic_outline_circle_small_red))
                                                                                        .position(history.getDestinationLatLng()));
                                                                    }

                                                                    // Needs two or more samples whose first two
                                                                    // latitudes differ. It then requests a directions
                                                                    // route and registers a new loaded callback that
                                                                    // draws the raw track.
                                                                    if (result.size() >= 2) {
                                                                        if (result.get(0).latitude
                                                                                != result.get(1).latitude) {
                                                                            fetchDirections();
                                                                            map.setOnMapLoadedCallback(
                                                                                    new ViewModelHost
                                                                                            .MapLoadedListener() {
                                                                                        @Override
                                                                                        public void
                                                                                        onMapLoaded() {
                                                                                            // The track is drawn 3 dp wide, converted to pixels.
                                                                                            // On a screen with density 2.0 that is 6 px.
                                                                                            PolylineOptions
                                                                                                    routePolyline =
                                                                                                    new PolylineOptions()
                                                                                                            .geodesic(true)
                                                                                                            .color(
                                                                                                                    Color
                                                                                                                            .BLACK)
                                                                                                            .width(
                                                                                                                    3
                                                                                                                            * getResources()
                                                                                                                            .getDisplayMetrics()
                                                                                                                            .density);
                                                                                            LatLngBounds.Builder
                                                                                                    boundsBuilder =
                                                                                                    new LatLngBounds
                                                                                                            .Builder();
                                                                                            for (LatLng
                                                                                                    point :
                                                                                                    result) {
                                                                                                routePolyline.add(
                                                                                                        point);
                                                                                                boundsBuilder
                                                                                                        .include(
                                                                                                                point);
                                                                                            }
                                                                                            // The raw track line goes on the map separately from
                                                                                            // the directions route that fetchDirections may add
                                                                                            // later. The camera then fits every sample with 50
                                                                                            // px padding.
                                                                                            map.addPolyline(
                                                                                                    routePolyline);
                                                                                            map.moveCamera(
                                                                                                    CameraUpdates
                                                                                                            .newLatLngBounds(
                                                                                                                    boundsBuilder
                                                                                                                            .build(),
                                                                                                                    50));
                                                                                        }
                                                                                    });
                                                                        }
                                                                    }

                                                                    // When the point list has exactly one entry at this
                                                                    // moment, the last GPS sample is reverse-geocoded
                                                                    // and added as a destination point.
                                                                    if (history.getPoint().size() == 1) {
                                                                        // The geocoded address has the "nearby destination"
                                                                        // label appended. It is added to history, the
                                                                        // address views are rebuilt, and the new point list
                                                                        // is saved by work id so later openings use the
                                                                        // stored points.
                                                                        new ReverseGeocodeTask(
                                                                                app,
                                                                                new ResultCallback<ReverseGeocodeTask.GeocodeResult>() {
                                                                                    @Override
                                                                                    public void onResult(ReverseGeocodeTask.GeocodeResult geocodeResult) {
                                                                                        if (null != geocodeResult) {
                                                                                            if (null
                                                                                                    != geocodeResult
                                                                                                    .getAddress()
                                                                                                    .getLatLng()) {
                                                                                                String fullAddress =
                                                                                                        String.format(
                                                                                                                "%s %s",
                                                                                                                geocodeResult
                                                                                                                        .getAddress()
                                                                                                                        .getFullAddress(),
                                                                                                                getString(
                                                                                                                        R.string
                                                                                                                                .menu_history_nearby_destination));
                                                                                                geocodeResult
                                                                                                        .getAddress()
                                                                                                        .setFull(
                                                                                                                fullAddress);
                                                                                                history.addPoint(geocodeResult.getAddress());
                                                                                                // The views are cleared first because
                                                                                                // addAddressViews is given the whole list again, and
                                                                                                // skipping the clear would show the existing point
                                                                                                // twice.
                                                                                                pointLayout.removeAllViews();
                                                                                                TaxiUtils.addAddressViews(pointLayout, history.getPoint(), false, null);
                                                                                                HistoryDao dao = new HistoryDao(MenuTravelDetail.this);
                                                                                                dao.open();
                                                                                                dao.updatePoints(history.getWorkId(), history.getPoint());
                                                                                                dao.close();
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                },
                                                                                app.getMapSettings()
                                                                                        .getMapApiType())
                                                                                .executeOnExecutor(
                                                                                        Executors
                                                                                                .newSingleThreadExecutor(),
                                                                                        new LatLng[]{
                                                                                                result
                                                                                                        .get(
                                                                                                                result.size()
                                                                                                                        - 1)});
                                                                    }
                                                                }
                                                            }
                                                        })
                                                        .executeOnExecutor(
                                                                Executors.newSingleThreadExecutor(),
                                                                new String[]{history.getWorkId()});
                                            }
                                        }
                                    });
                        }
                    }
                }
            };

    /**
     * Replaces whatever is already in map_container. init calls getMapAsync on the fragment
     * instance right after this, without waiting for the transaction to be applied.
     */
    public final void initMapFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mapFragment = MapFragment.newInstance();
        fragmentManager
                .beginTransaction()
                .replace(R.id.map_container, mapFragment)
                .commit();
    }

    /**
     * Counts whole elapsed days, truncated. For example, 47 hours gives 1 and 6 days 23 hours
     * gives 6. A null history gives 0, and a creation time in the future gives zero or a negative
     * count.
     */
    public final long getDaysSinceTrip(History history) {
        long dayCount = 0;
        if (null != history) {
            Date date = new Date(history.getCreateTime());
            Calendar tripTime = Calendar.getInstance();
            tripTime.setTime(date);

            Calendar now = Calendar.getInstance();
            long diff = now.getTimeInMillis() - tripTime.getTimeInMillis();

            dayCount = TimeUnit.MILLISECONDS.toDays(diff);
        }
        return dayCount;
    }

    /**
     * Checks how many complaints are already stored for this trip. Below the limit it opens the
     * in-page help fragment. At the limit it shows a limit dialog when appTypeNew is "173", and
     * otherwise starts a service phone call or asks for the call permission.
     */
    public final void onTravelHelpClicked() {
        HistoryDao historyDao = new HistoryDao(this);
        historyDao.open();
        int dbComplaintCount = historyDao.getComplaintCount(history.getWorkId());
        historyDao.close();

        // Counts 0, 1 and 2 allow a new request. Three or more stored complaints take the limit
        // branch.
        int maxComplaintCount = 3;

        if (dbComplaintCount < maxComplaintCount) {
            travelHelpFragment = new TravelHelpFragment();
            Bundle extras = new Bundle();
            extras.putString("title", getString(R.string.travel_help_other_advice));
            extras.putString("workId", history.getWorkId());
            // The fragment reads its title and the work id from these arguments, so they are set
            // before replaceFragment adds it.
            travelHelpFragment.setArguments(extras);
            replaceFragment(travelHelpFragment, "travelHelpFragment", true);
            // Cancelling from the help fragment closes this whole activity, not just the fragment.
            travelHelpFragment.setCancelListener(
                    new TravelHelpFragment.CancelListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
        } else {
            if (getString(R.string.appTypeNew).equals("173")) {
                DialogUtils.showGravityDialog(
                        this,
                        getString(R.string.travel_help_send_limit_title),
                        getString(R.string.travel_help_send_limit_msg),
                        -1,
                        getString(R.string.iknow),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
            } else {
                if (hasCallPhonePermission()) {
                    TaxiUtils.callServicePhone(this, app.getServiceInfo().getServicePhone(), "9");
                } else {
                    requestCallPhonePermission();
                }
            }
        }
    }

    /**
     * A non-null bean replaces routePolyline with a black 3 dp line through its points. A null
     * bean re-adds the previous line if one exists. The method uses map without a null check, so
     * it must only run after the map is ready, as it does when called from fetchDirections.
     */
    public final void drawRoute(DirectionBean directionBean) {
        if (null != directionBean) {
            routePolyline =
                    new PolylineOptions()
                            .geodesic(true)
                            .color(Color.BLACK)
                            .width(3 * getResources().getDisplayMetrics().density);
            for (LatLng point : directionBean.getPoints()) {
                routePolyline.add(point);
            }
        }
        if (null != routePolyline) {
            map.addPolyline(routePolyline);
        }
    }

    /**
     * Must run after setContentView and before setupListeners and bindHistoryData, both of which
     * dereference these fields.
     */
    public final void bindViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        ratingButton = (MtaxiButton) findViewById(R.id.btn_rating);
        driverImage = (ImageView) findViewById(R.id.img_driver);
        dateText = (TextView) findViewById(R.id.text_date);
        timeText = (TextView) findViewById(R.id.text_time);
        priceText = (TextView) findViewById(R.id.text_price);
        payMethodText = (TextView) findViewById(R.id.text_paymethod);
        driverText = (TextView) findViewById(R.id.text_driver);
        driverRatingText = (TextView) findViewById(R.id.text_driver_rating);
        deleteButton = (TextView) findViewById(R.id.btn_delete);
        pointLayout = (LinearLayout) findViewById(R.id.layout_point);
        tipsText = (TextView) findViewById(R.id.text_tips);
        tipCommaText = (TextView) findViewById(R.id.text_tip_comma);
        travelHelpButton = (MtaxiButton) findViewById(R.id.btn_travel_help);
        callCarTipText = (TextView) findViewById(R.id.text_call_car_tip);
    }

    /**
     * Requests car and payment details for this work id. It saves them only when the seventh
     * '|'-separated token of the "res" string equals "541". A bad JSON string, a missing key or
     * fewer than seven tokens throws into the catch, and nothing is saved.
     */
    public final void fetchCarInfo() {
        new CarInfoTask(
                app,
                new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // String.split takes a regular expression, so the pipe must be
                            // escaped; an unescaped "|" would split between every character.
                            String[] tokens = json.getString("res").split("\\|");
                            switch (tokens[6]) {
                                case "541":
                                    saveCarInfo(tokens);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                        }
                    }
                })
                .executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{history.getWorkId()});
    }

    /**
     * Uses the first and last history points, so there must be at least one point with
     * coordinates. MultiPointDirectionTask runs on its own single-thread executor and draws when it returns.
     */
    public final void fetchDirections() {
        new MultiPointDirectionTask(
                app,
                new ResultCallback<DirectionBean>() {
                    @Override
                    public void onResult(DirectionBean directionBean) {
                        if (null != directionBean) {
                            drawRoute(directionBean);
                        }
                    }
                })
                .executeOnExecutor(
                        Executors.newSingleThreadExecutor(),
                        new LatLng[]{
                                history.getPoint().get(0).getLatLng(),
                                history.getPoint().get(history.getPoint().size() - 1).getLatLng()
                        });
    }

    /**
     * Makes the map display-only. Marker taps are consumed by returning true, and every gesture
     * and on-map control is turned off.
     */
    public final void setMapStyleAndControls() {
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));
        map.setOnMarkerClickListener(
                new ViewModelHost.MarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(MapMarker marker) {
                        // Returning true stops the default behavior of opening an info window and
                        // centering on the tapped marker.
                        return true;
                    }
                });
        UiSettings mapSetting = map.getUiSettings();
        mapSetting.setZoomControlsEnabled(false);
        mapSetting.setCompassEnabled(false);
        mapSetting.setMyLocationButtonEnabled(false);
        mapSetting.setMapToolbarEnabled(false);
        mapSetting.setZoomGesturesEnabled(false);
        mapSetting.setScrollGesturesEnabled(false);
        mapSetting.setRotateGesturesEnabled(false);
    }

    /**
     * Camera moves are skipped while in multi-window mode on Android N and later, and any
     * exception from moveCamera is swallowed. A null map is ignored.
     */
    public final void moveCameraSafely(CheckedWrapper update) {
        if (map == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode()) {
                try {
                    map.moveCamera(update);
                } catch (Exception ignored) {
                }
            }
        } else {
            try {
                map.moveCamera(update);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Expects tokens[5] to hold at least two lines. The second line's text after its first five
     * characters must parse as an int car number. The first line's text between its first '(' and
     * first ')' is taken as the fee. Any parse or index failure skips the database update.
     */
    public final void saveCarInfo(String[] tokens) {
        try {
            String[] carInfoList = tokens[5].split("\n");

            // the number follows a 5-character label
            int carNoBeginIndex = 5;
            int carNoEndIndex = carInfoList[1].length();
            // For example, a second line of "ABCDE1234" yields 1234, while a non-numeric tail
            // throws NumberFormatException into the catch.
            int carNo = Integer.valueOf(carInfoList[1].substring(carNoBeginIndex, carNoEndIndex));

            int feeBeginIndex = carInfoList[0].indexOf("(");
            int feeEndIndex = carInfoList[0].indexOf(")");
            // For example, a first line of "Fare (250)" gives the fee "250". If ')' comes before
            // '(' or either is missing, substring throws and nothing is stored.
            String fee = carInfoList[0].substring(feeBeginIndex + 1, feeEndIndex);

            HistoryDao historyDao = new HistoryDao(this);
            historyDao.open();
            // Only the stored record changes. The price and payment views already shown are not
            // refreshed by this method.
            historyDao.updatePayment(history.getWorkId(), carNo, fee);
            historyDao.close();
        } catch (Exception e) {
        }
    }

    /**
     * In "plate" display mode it fetches the driver photo URL for the record's mid, falling back
     * to a placeholder drawable when the result is null or empty. Other modes show the default
     * driver drawable. Every branch crops to a circle.
     */
    public final void loadDriverImage() {
        if ("plate".equals(history.getDrvDisplay())) {
            new DriverImageTask(
                    app,
                    new ResultCallback<String>() {
                        @Override
                        public void onResult(String s) {
                            if (s == null || "".equals(s)) {
                                // Glide refuses to start a load for a destroyed activity, and the
                                // callback can arrive after the screen has closed, so each load is
                                // guarded.
                                if (!isFinishingOrDestroyed()) {
                                    com.bumptech.glide.Glide.with(MenuTravelDetail.this)
                                            .load(R.drawable.driver_image_diversification)
                                            .apply(RequestOptions.circleCropTransform())
                                            .into(driverImage);
                                }
                            } else {
                                if (!isFinishingOrDestroyed()) {
                                    com.bumptech.glide.Glide.with(MenuTravelDetail.this)
                                            .load(s)
                                            .apply(RequestOptions.circleCropTransform())
                                            .into(driverImage);
                                }
                            }
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{history.getMid(), "drv"});
        } else {
            if (!isFinishingOrDestroyed()) {
                com.bumptech.glide.Glide.with(MenuTravelDetail.this)
                        .load(R.drawable.driver_image)
                        .apply(RequestOptions.circleCropTransform())
                        .into(driverImage);
            }
        }
    }

    /**
     * A cached score is shown directly. Otherwise the score is fetched, and its first three
     * characters are shown and cached by work id so the next opening skips the request.
     */
    public final void loadDriverRating() {
        if (history.getScore().length() > 0) {
            driverRatingText.setText(history.getScore());
        } else {
            new ScoreFetchTask(
                    app,
                    new ResultCallback<String>() {
                        @Override
                        public void onResult(String s) {
                            // A result shorter than three characters leaves the rating text
                            // unchanged and caches nothing. For example, "4.85" becomes "4.8".
                            if (s.length() >= 3) {
                                String score = s.substring(0, 3);
                                driverRatingText.setText(score);
                                HistoryDao historyDao = new HistoryDao(MenuTravelDetail.this);
                                historyDao.open();
                                historyDao.updateScore(history.getWorkId(), score);
                                historyDao.close();
                            }
                        }
                    }).executeOnExecutor(Executors.newSingleThreadExecutor(), new String[]{history.getMid()});
        }
    }

    /**
     * Fills every view from history and starts the lookups for photo, score and, when needed, car
     * info. It does nothing when history is null, leaving the layout's default texts.
     */
    public final void bindHistoryData() {
        if (null != history) {
            // The date is formatted with the month and day written without leading zeros, and the
            // time uses a 24-hour clock.
            dateText.setText(
                    new SimpleDateFormat("yyyy/M/d", Locale.TAIWAN)
                            .format(history.getCreateTime()));

            timeText.setText(
                    new SimpleDateFormat("HH:mm", Locale.TAIWAN).format(history.getCreateTime()));

            String price;
            // States 100 and 7 show their cancel and car-abort texts instead of a price. Otherwise
            // a positive price shows as "$" plus the number, for example "$250", and zero or a
            // negative value shows "$-".
            if (history.getState() == 100) {
                price = getString(R.string.menu_history_cancel);
            } else if (history.getState() == 7) {
                price = getString(R.string.menu_history_car_abort);
            } else {
                price =
                        history.getPrice() > 0
                                ? String.format(Locale.TAIWAN, "$%d", history.getPrice())
                                : "$-";
            }
            priceText.setText(price);

            payMethodText.setText(history.getPaymethod());

            StringBuilder builder = new StringBuilder(history.getDispCannedMsg());
            if (history.getDispMemo().length() > 0) {
                builder.append(history.getDispMemo());
            }
            // Draws the trip's address points into pointLayout; the reverse-geocode path in the
            // map callback clears and redraws this same layout.
            TaxiUtils.addAddressViews(pointLayout, history.getPoint(), false, null);

            loadDriverImage();

            // The driver line matches the photo mode: "plate" shows the car-number label with
            // getDriver, and any other mode shows the mvpn label with getMvpn.
            if ("plate".equals(history.getDrvDisplay())) {
                driverText.setText(
                        String.format("%s %s", getString(R.string.car_coming_car_no), history.getDriver()));
            } else {
                driverText.setText(
                        String.format("%s %s", getString(R.string.car_coming_driver_mvpn), history.getMvpn()));
            }

            loadDriverRating();

            // Rating is blocked for states 100 and 7. For other states, an unrated trip (rating 0)
            // gets a bold "rate" prompt and a rated one gets a plain "check rating" label.
            if (history.getState() == 100
                    || history.getState() == 7) {
                ratingButton.setAlpha(.6f);
                ratingButton.setEnabled(false);
                ratingButton.setTextColor(getResources().getColor(R.color.text_comment));
            } else {
                if (history.getRating() == 0) {
                    ratingButton.setText(getString(R.string.menu_history_rating));
                    ratingButton.setTextColor(getResources().getColor(R.color.text_btn));
                    ratingButton.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    ratingButton.setText(getString(R.string.menu_history_check_rating));
                    ratingButton.setTextColor(getResources().getColor(R.color.text_comment));
                    ratingButton.setTypeface(Typeface.DEFAULT);
                }
            }

            // Both tip lines reuse one template, with "@price" replaced by the amount. A zero or
            // negative amount leaves that view in its layout state.
            if (history.getTips() > 0) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(
                        getString(R.string.rating_give_tips_cost_record)
                                .replace("@price", String.valueOf(history.getTips())));
            }

            if (history.getCallCarTips() > 0) {
                callCarTipText.setVisibility(View.VISIBLE);
                callCarTipText.setText(
                        getString(R.string.rating_give_tips_cost_record)
                                .replace("@price", String.valueOf(history.getCallCarTips())));
            }

            // The separator appears only when both tip texts have content.
            if (tipsText.getText().length() > 0 && callCarTipText.getText().length() > 0) {
                tipCommaText.setVisibility(View.VISIBLE);
            }

            // Help is offered while the day count plus one is at most 7. For example, 6 days gives
            // 7 and stays visible, while 7 days gives 8 and hides the button.
            travelHelpButton.setVisibility(
                    getDaysSinceTrip(history) + 1 > 7
                            ? View.GONE
                            : View.VISIBLE); // 大於七天

            // Car info is fetched only for non-cash trips whose stored price is still 0, so trips
            // that already have a price make no request.
            if (!history.getPaymethod().equals(getString(R.string.cash))
                    && history.getPrice() == 0) {
                fetchCarInfo();
            }
        }
    }

    public final void setupListeners() {
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        // Request code 102 is handled in onActivityResult, which closes this screen after a
        // successful rating.
        ratingButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isDriverSpecified) {
                            DialogUtils.showGravityDialog(
                                    MenuTravelDetail.this,
                                    getString(R.string.note),
                                    getString(R.string.rating_specify_drv),
                                    -1,
                                    getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }
                            );
                        } else {
                            Bundle extras = new Bundle();
                            extras.putSerializable("work_id", history.getWorkId());
                            extras.putString(
                                    "csid",
                                    (null != csid && csid.length() > 0)
                                            ? csid
                                            : ""); // csid was throw into Rating thru Intent
                            Intent intent = new Intent(MenuTravelDetail.this, Rating.class);
                            intent.putExtras(extras);
                            MenuTravelDetail.this.startActivityForResult(intent, 102);
                        }
                    }
                });

        travelHelpButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trips in states 100 and 7 go through the complaint-limit check and the
                        // in-page help fragment. All other trips open TravelHelpActivity with the
                        // whole History object.
                        if (history.getState() == 100
                                || history.getState() == 7) {
                            onTravelHelpClicked();
                        } else {
                            Intent intent = new Intent(MenuTravelDetail.this, TravelHelpActivity.class);
                            Bundle extras = new Bundle();
                            extras.putSerializable("history", history);
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    }
                });

        deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion happens only on confirmation. It removes the stored record by
                        // work id and then closes the screen. Cancel just dismisses the dialog.
                        DialogUtils.showGravityDialog(
                                MenuTravelDetail.this,
                                getString(R.string.note),
                                getString(R.string.menu_history_delete_msg),
                                -1,
                                getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        HistoryDao historyDao = new HistoryDao(MenuTravelDetail.this);
                                        historyDao.open();
                                        historyDao.deleteByWorkId(history.getWorkId());
                                        historyDao.close();
                                        finish();
                                    }
                                },
                                getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                    }
                });
    }

    /**
     * A "recall" action stores its value, even an empty one. After that, any non-empty stored
     * value disables the help fragment's complete button, whatever the action was.
     */
    public void handleRecallReceived(String action, String value) {
        if (action.equals("recall")) {
            recallValue = value;
        }

        if (null != recallValue && recallValue.length() > 0) {
            travelHelpFragment.updateCompleteButton(false);
        }
    }

    /**
     * Re-enables the complete button only when a "recall" resume carries the same value that was
     * stored. A different value leaves the button disabled.
     */
    public void handleRecallResumed(String action, String value) {
        if (action.equals("recall")) {
            if (value.equals(recallValue)) {
                recallValue = "";
                travelHelpFragment.updateCompleteButton(true);
            }
        }
    }

    /**
     * Reads the trip and related extras. A failure while reading or casting them is logged and
     * closes the screen before any map or data work starts.
     */
    public final void init() {
        Intent intent = getIntent();

        try {
            history = (History) intent.getSerializableExtra("history");
            state = intent.getIntExtra("state", -1);
            csid = intent.getStringExtra("csid");
            csd = intent.getStringExtra("csd");
        } catch (Exception e) {
            ErrorLogger.log(e);
            finish();
            return;
        }

        // Derived before the map and data setup, so the rating click handler sees the final value.
        isDriverSpecified = null != history && history.isSpecifyDrv();

        initMapFragment();
        // The listener may run before or after bindHistoryData below, so each relies on history
        // being set here rather than on the other having run.
        mapFragment.getMapAsync(mapReadyListener);
        bindHistoryData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 returns a comment, which is saved both on the in-memory history and in
        // the database. A missing extra or a non-OK result changes nothing.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    if (data.hasExtra("comment")) {
                        String comment = data.getStringExtra("comment");
                        history.setMemo(comment);
                        HistoryDao historyDao = new HistoryDao(this);
                        historyDao.open();
                        historyDao.updateMemo(history.getWorkId(), comment);
                        historyDao.close();
                    }
                }
            }
        } else if (requestCode == 102) {
            // A successful rating closes this screen. The tip text update that follows runs on the
            // finishing activity.
            if (resultCode == RESULT_OK) {
                finish();
                if (history.getTips() > 0) {
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText(
                            getString(R.string.rating_give_tips_cost_record)
                                    .replace("@price", String.valueOf(history.getTips())));
                }
            }
        }
    }

    /**
     * setContentView, bindViews, setupListeners and init must run in this order, because each step
     * uses fields prepared by the step before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_travel_detail);

        bindViews();
        setupListeners();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Any exception thrown by the superclass onStart is caught and dropped, so the activity
        // continues starting.
        try {
            super.onStart();
        } catch (Exception e) {
        }
    }
}
