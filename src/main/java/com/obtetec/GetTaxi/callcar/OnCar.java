/*
 * Drives the screen shown while a passenger rides in a dispatched car. It shows the driver and
 * car, the fare and payment method, a route map and an ad carousel, and leads the passenger
 * through the on-car confirmation, fare and payment dialogs. refreshCarInfo reads the current work
 * from the app and caches its car info, dispatch state and pay state in fields that the display,
 * route and payment methods read, so it has to run before them; onCreate reaches it through init,
 * after bindViews and bindButtons. Route drawing goes from updateRoute to refreshRoute, whose
 * background direction task calls drawRoute; drawRoute builds polylines and hands them to
 * drawMarkersAndRoute, which repaints the map and fits the camera once. Background work runs as
 * AsyncTasks, each on a new single-thread executor, and their callbacks update views or open
 * further dialogs and pages, while two shared-preferences files keep flags such as whether a pay
 * alert was already shown.
 */
package com.obtetec.GetTaxi.callcar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obtetec.GetTaxi.AutocompleteAddress;
import com.obtetec.GetTaxi.Menu.MenuMember;
import com.obtetec.GetTaxi.Signing.EditSigning;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.GetTaxi.bean.DirectionBean;
import com.obtetec.GetTaxi.bean.OffCarAudio;
import com.obtetec.GetTaxi.bean.Offset;
import com.obtetec.GetTaxi.bean.OnCarPromptBean;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.chatting.activity.ChatActivity;
import com.obtetec.GetTaxi.chatting.item.ChatMsgButton;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.CarInfo;
import com.obtetec.GetTaxi.data.DispatchInfo;
import com.obtetec.GetTaxi.data.DispatchState;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.data.PayMethod;
import com.obtetec.GetTaxi.data.PayState;
import com.obtetec.GetTaxi.data.PreFare;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.dispatch.ActivityShareWid;
import com.obtetec.GetTaxi.dispatch.PlaceActivity;
import com.obtetec.GetTaxi.pay.PayMpayDriverRefused;
import com.obtetec.GetTaxi.pay.PayMpayPaperSigning;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.AdapterLinearLayout;
import com.obtetec.util.MapApiType;
import com.obtetec.util.StrikeThroughSpanTextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import unnamed.AdCarouselAdapter;
import unnamed.AdCarouselTracker;
import unnamed.AdPageTransformer;
import unnamed.AdvertisementFetchTask;
import unnamed.AppState;
import unnamed.AutoCouponTask;
import unnamed.BalanceTask;
import unnamed.CameraUpdates;
import unnamed.CarServiceTask;
import unnamed.ChangePayMethodFragment;
import unnamed.ChatRingManager;
import unnamed.CheckedWrapper;
import unnamed.DefaultLocation;
import unnamed.DialogContent;
import unnamed.DialogEvents;
import unnamed.DialogUtils;
import unnamed.DirectionTask;
import unnamed.ErrorLogger;
import unnamed.HistoryDao;
import unnamed.ImageOptions;
import unnamed.MapHostFragment;
import unnamed.MapMarker;
import unnamed.MapReadyListener;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import unnamed.MarkerIconFactory;
import unnamed.MarkerIcons;
import unnamed.MqttConnection;
import unnamed.MultiPointDirectionTask;
import unnamed.OffCarAudioTask;
import unnamed.OffsetFragment;
import unnamed.OrderActionTask;
import unnamed.OrderUpdateTask;
import unnamed.PayCardStore;
import unnamed.CarInfoTask;
import unnamed.PayHgwTask;
import unnamed.PayWorkTask;
import unnamed.PaymentSession;
import unnamed.PreFareTask;
import unnamed.ResultCallback;
import unnamed.InviteCountTask;
import unnamed.StringCallback;
import unnamed.TaxiUtils;
import unnamed.UpdatePointTask;
import unnamed.ViewModelHost;
import unnamed.WaitCarQuestionTask;
import unnamed.WorkAdapter;
import unnamed.WorkTracker;

/**
 * The screen for a work whose passenger is on board. Inherited members such as app, openPage,
 * openHome, replaceFragment and the work-state callbacks overridden below come from AppState or
 * its ancestors. Implementing the camera-move listener lets any map camera movement pause the ad
 * carousel's autoplay.
 */
public class OnCar extends AppState implements ViewModelHost.CameraMoveListener {
    /**
     * Controls the slide-up menu. Its peek height is set to the top of buttonsLayout in
     * adjustMapPadding, and to the bottom of either the contact-driver layout or the buttons
     * layout when the contact button is toggled.
     */
    public BottomSheetBehavior<View> bottomSheet;
    public LinearLayout buttonsLayout, addressContainer, contactDriverLayout, workLayout, fareLayout;
    public AdapterLinearLayout otherWorkList;
    public HorizontalScrollView otherWorkScroll;
    public ConstraintLayout mapLayout;
    public ImageView driverImage, editDestImage;
    public TextView offAddressText, driverNameText, driverRatingText, carNoText, carBrandText, notifyText, fareText,
            preFarePriceText, payHintText, afltidNameText, userNameText, userPhoneText, payMethodText, inviteText, couponText,
            tipText;
    public StrikeThroughSpanTextView originalFareText;
    public MtaxiButton retargetButton, personalButton, payChangeButton, otherButton, shareButton, getCouponButton, paySupportButton,
            sharePageButton, contactDriverPhoneButton, emailSettingButton, moreWorkButton, payButton, driverInfoButton, callCsButton, openCouponButton, offsetButton;
    public ViewPager2 adPager;

    /**
     * The last camera target. The retarget button moves back to it, updateCamera replaces it with
     * fitted bounds, and the map-ready callback first sets it to the device location.
     */
    public CheckedWrapper cameraUpdate;
    /**
     * Stays null until the map-ready callback in init assigns it. Methods that check it skip map
     * work until then.
     */
    public ViewModelHost googleMap;
    public MapHostFragment mapFragment;
    /**
     * These three are copied from the current work in refreshCarInfo and read by most display and
     * payment code, so they describe whichever work was loaded last.
     */
    public DispatchState dispatchState;
    public CarInfo carInfo;
    public PayState payState;
    /**
     * Marker icons are created in the map-ready callback, so they are null until the map exists.
     */
    public BitmapDescriptor carIcon, originIcon, originArrivedIcon, destinationIcon, destinationArrivedIcon, pointIcon, pointArrivedIcon;
    public DirectionBean directionBean;
    /**
     * arriveTime is the HH:mm arrival estimate from drawRoute, shown on the destination marker.
     * hintMsg stays null until the invite count response arrives, and onInviteAction ignores taps
     * while it is null.
     */
    public String arriveTime, hintMsg;
    /**
     * Filled from the invite response's rec_num field; a value of zero selects the email or finish
     * message in loadShareInvite.
     */
    public int recCount;
    /**
     * Read from the "dispatchPayIndex" preference in init. Values 3, 4 and 7 show the pay-support
     * button in onResume; 4 and 7 let that button submit pay support, and 4 also passes the
     * signing on to the next payment session.
     */
    public int payIndex;
    public Work work;
    public WorkAdapter workAdapter;
    /**
     * Boxed flag that the contact-driver button toggles; it picks which layout's bottom edge
     * becomes the sheet's peek height.
     */
    public Boolean bottomSheetExpanded = true;
    public SharedPreferences pickTeamSettings, busSettings;
    /**
     * needFitCamera makes the next drawMarkersAndRoute fit the camera once and is then cleared.
     * isSigning is true when the work in the app's map uses pay method 4. paySuccess stops
     * handleWorkState from repeating showPaySuccess. isDiscountPayLocked is only ever set to true.
     * payFailureHandled stops a second failure check once the failure dialog has been shown.
     */
    public boolean needFitCamera, isSigning, paySuccess, isDiscountPayLocked, payFailureHandled;
    /**
     * Set when the no-meter dialog is first shown, so handleWorkState and refreshCarInfo do not
     * raise it again for this activity instance.
     */
    public boolean noMeterAlertShown = false;
    /**
     * The latest successful pre-fare from requestPreFare. showNoMeterFareDialog reads it whenever
     * a destination is passed, and the cancelled edit-points result reads it to build its summary.
     */
    public PreFare preFare;
    /**
     * mainDialog holds the rate or advice dialog so its advice button can read the input view with
     * id 1001. promptDialog is non-null while the no-meter dialog is open, which blocks duplicates
     * and lets handleWorkState close it once a meter fare arrives. updatePointDialog blocks a
     * second point-update notice while one is showing.
     */
    public Dialog mainDialog, promptDialog, updatePointDialog;
    public ChatMsgButton chatButton;
    /**
     * The pay-result request in flight. checkPayResult cancels it if it is still running before
     * starting a new one.
     */
    public CarInfoTask payTask;
    public GradientDrawable gradientDrawable = new GradientDrawable();

    /**
     * Cached route lines. updateRoute redraws from them while the list is non-empty, without a new
     * direction request. refreshCarInfo sets the list to null, and a change of arrive point
     * empties it, so the next update fetches a fresh route.
     */
    public ArrayList<PolylineOptions> routePolylines;
    public PolylineOptions routePolyline;

    /**
     * Only created when the carousel has more than one ad. onResume restarts it at the current
     * page, and onPause and onStop stop it.
     */
    public AdCarouselTracker adAutoScroller;
    public AdCarouselAdapter adAdapter;
    public View offsetView;
    /**
     * The arrive point at which the cached pre-fare route was last reset. drawRoute also compares
     * it with the number of route paths.
     */
    public int lastPointIndex = 0;

    /**
     * Passed to requestBestLocation in onResume. Every callback is empty, so location updates
     * change nothing on this screen.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * Plays the drop-off audio that loadOffCarAudio fetches for the pickup point. A null result
     * plays nothing.
     */
    public ResultCallback<OffCarAudio> offCarAudioCallback = new ResultCallback<OffCarAudio>() {
        @Override
        public void onResult(OffCarAudio audio) {
            if (audio != null)
                app.playOffCarAudio(audio);
        }
    };

    /**
     * Shows the stored on-car prompt at most once per work, since handleWorkState marks the work's
     * prompt state before calling it. Each of the three buttons carries a key value; "No" on key1
     * or key3 opens a confirm-missed-car dialog, and any other value posts an "oncar_cfm" order
     * action plus a coupon request for that key. Key2 always posts the pay-work request and
     * "oncar_cfm". Nothing happens while signing, or when the BusSetting flag isCallOnCarRequest
     * is true.
     */
    @Override
    public void showOnCarPrompt() {
        if (!isSigning && !busSettings.getBoolean("isCallOnCarRequest", false)) {
            // The store is opened only for this read and closed before any dialog is shown.
            PayCardStore store = new PayCardStore(this);
            store.open();
            ArrayList<OnCarPromptBean> promptList = store.getOnCarPrompts();
            store.close();

            // With no stored prompts the method returns without a dialog and without the special
            // notice either.
            if (promptList == null || promptList.size() <= 0)
                return;

            // Only the last stored prompt is used; any earlier entries are ignored.
            final OnCarPromptBean prompt = promptList.get(promptList.size() - 1);
            if (prompt != null) {

                // In English the title, message and key1 label come from string resources. The
                // key2 and key3 labels are replaced in every language, while the key values used
                // in requests still come from the stored prompt.
                if (app.getLanguage().equals("en")) {
                    prompt.setTitle(getString(R.string.on_car_dialog_title));
                    prompt.setMsgremid(getString(R.string.on_car_dialog_msg));
                    prompt.setKey1(getString(R.string.on_car_dialog_key1));
                }
                prompt.setKey2(getString(R.string.on_car_dialog_key2));
                prompt.setKey3(getString(R.string.on_car_dialog_key3));

                DialogUtils.showGravityDialog(this, prompt.getTitle(), prompt.getMsgremid(), -1, prompt.getKey1(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // A "No" on key1 asks for confirmation. Its first button reports
                                // "oncar_fail" and asks for a coupon with key1's value, its second
                                // button repeats the key2 pay-and-confirm path, and its third
                                // repeats the key3 confirm path.
                                if ("No".equals(prompt.getKey1val()))
                                    DialogUtils.showGravityDialog(OnCar.this, null, getString(R.string.on_car_no_on_car_confirm), -1, getString(R.string.on_car_dialog_confirm_missed_car),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    OrderActionTask orderActionTask = new OrderActionTask(app);
                                                    // Each call creates a new single-thread executor, so
                                                    // this order action and the coupon request below run
                                                    // in parallel, with no order between them.
                                                    orderActionTask.executeOnExecutor(Executors.newSingleThreadExecutor(), orderActionTask.new OrderActionParams(work.getWorkId(), "oncar_fail"));

                                                    AutoCouponTask couponTask = new AutoCouponTask(app,
                                                            new ResultCallback<AutoCouponTask.AutoCouponResult>() {
                                                                @Override
                                                                public void onResult(AutoCouponTask.AutoCouponResult result) {
                                                                    // This branch is only reached when key1's value is
                                                                    // "No", so a successful coupon result always leads
                                                                    // to the missed-car dialog here rather than to the
                                                                    // special notice.
                                                                    if (result != null && result.isSuccess()) {
                                                                        if ("No".equals(prompt.getKey1val())) {
                                                                            DialogUtils.showGravityDialog(OnCar.this, getString(R.string.note), getString(R.string.on_car_dialog_missing)
                                                                                    , -1,
                                                                                    getString(R.string.on_car_dialog_missing_redo), new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            // true asks the next dispatch screen to carry on on
                                                                                            // its own by adding "auto_next"; the other button
                                                                                            // calls handleMissedCar(false), which opens it
                                                                                            // without that flag.
                                                                                            handleMissedCar(true);
                                                                                            dialog.dismiss();
                                                                                        }
                                                                                    },
                                                                                    getString(R.string.on_car_dialog_missing_no_need), new DialogInterface.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                                            handleMissedCar(false);
                                                                                            dialog.dismiss();
                                                                                        }
                                                                                    });
                                                                        } else {
                                                                            showSpecialNotice();
                                                                        }
                                                                    } else
                                                                        DialogUtils.showGravityDialog(OnCar.this, getString(R.string.note),
                                                                                result != null && result.getMessage().length() > 0 ? result.getMessage() : getString(R.string.no_resp)
                                                                                , -1, getString(R.string.iknow), new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        dialog.dismiss();
                                                                                    }
                                                                                });
                                                                }
                                                            });
                                                    // The coupon request carries the work id, the value
                                                    // of the key the passenger picked and the prompt id
                                                    // as text; the callback above runs when it answers.
                                                    couponTask.executeOnExecutor(Executors.newSingleThreadExecutor(), couponTask.new AutoCouponParams(work.getWorkId(), prompt.getKey1val(), String.valueOf(prompt.getId())));
                                                }
                                            },
                                            prompt.getKey2(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    PayWorkTask payWorkTask = new PayWorkTask(app);
                                                    // Like the other confirm paths, this one starts
                                                    // PayWorkTask with the work id.
                                                    payWorkTask.executeOnExecutor(Executors.newSingleThreadExecutor(), payWorkTask.new PayWorkParams(work.getWorkId()));
                                                    // The confirmation is posted next to the pay-work
                                                    // request, on a separate executor.
                                                    OrderActionTask orderActionTask = new OrderActionTask(app);
                                                    orderActionTask.executeOnExecutor(Executors.newSingleThreadExecutor(), orderActionTask.new OrderActionParams(work.getWorkId(), "oncar_cfm"));
                                                }

                                            },
                                            prompt.getKey3(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    OrderActionTask orderActionTask = new OrderActionTask(app);
                                                    orderActionTask.executeOnExecutor(Executors.newSingleThreadExecutor(), orderActionTask.new OrderActionParams(work.getWorkId(), "oncar_cfm"));
                                                    AutoCouponTask couponTask = new AutoCouponTask(app,
                                                            new ResultCallback<AutoCouponTask.AutoCouponResult>() {
                                                                @Override
                                                                public void onResult(AutoCouponTask.AutoCouponResult result) {
                                                                    if (result != null && result.isSuccess()) {
                                                                        // After a coupon succeeds on the key3 path, the
                                                                        // notice is skipped when key3's value is "No". A
                                                                        // failed or empty result shows the server message,
                                                                        // or a no-response text when that message is empty.
                                                                        if (!"No".equals(prompt.getKey3val()))
                                                                            showSpecialNotice();
                                                                    } else {
                                                                        DialogUtils.showGravityDialog(OnCar.this, getString(R.string.note),
                                                                                result != null && result.getMessage().length() > 0 ? result.getMessage() : getString(R.string.no_resp)
                                                                                , -1, getString(R.string.iknow), new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        dialog.dismiss();
                                                                                    }
                                                                                });
                                                                    }
                                                                }
                                                            });
                                                    couponTask.executeOnExecutor(Executors.newSingleThreadExecutor(), couponTask.new AutoCouponParams(work.getWorkId(), prompt.getKey3val(), String.valueOf(prompt.getId())));
                                                }
                                            });
                                else {
                                    // key1 is not "No": the arrival is confirmed, the coupon
                                    // result is ignored by an empty callback, and the special
                                    // notice opens at once without waiting for either task.
                                    OrderActionTask orderActionTask = new OrderActionTask(app);
                                    orderActionTask.executeOnExecutor(Executors.newSingleThreadExecutor(), orderActionTask.new OrderActionParams(work.getWorkId(), "oncar_cfm"));
                                    AutoCouponTask couponTask = new AutoCouponTask(app,
                                            new ResultCallback<AutoCouponTask.AutoCouponResult>() {
                                                @Override
                                                public void onResult(AutoCouponTask.AutoCouponResult result) {
                                                }
                                            });
                                    // The coupon request still goes out with key1's value even
                                    // though its answer is not used.
                                    couponTask.executeOnExecutor(Executors.newSingleThreadExecutor(), couponTask.new AutoCouponParams(work.getWorkId(), prompt.getKey1val(), String.valueOf(prompt.getId())));
                                    showSpecialNotice();
                                }
                            }
                        },
                        prompt.getKey2(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Key2 confirms and starts payment but shows no special notice
                                // afterwards.
                                dialog.dismiss();
                                PayWorkTask payWorkTask = new PayWorkTask(app);
                                payWorkTask.executeOnExecutor(Executors.newSingleThreadExecutor(), payWorkTask.new PayWorkParams(work.getWorkId()));
                                OrderActionTask orderActionTask = new OrderActionTask(app);
                                orderActionTask.executeOnExecutor(Executors.newSingleThreadExecutor(), orderActionTask.new OrderActionParams(work.getWorkId(), "oncar_cfm"));
                            }
                        },
                        prompt.getKey3(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A "No" on key3 opens the same three-way confirm dialog as key1.
                                if ("No".equals(prompt.getKey3val()))
                                    DialogUtils.showGravityDialog(OnCar.this, null, getString(R.string.on_car_no_on_car_confirm), -1, getString(R.string.on_car_dialog_confirm_missed_car),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    OrderActionTask orderActionTask = new OrderActionTask(app);
                                                    orderActionTask.executeOnExecutor(Executors.newSingleThreadExecutor(), orderActionTask.new OrderActionParams(work.getWorkId(), "oncar_fail"));

                                                    AutoCouponTask couponTask = new AutoCouponTask(app,
                                                            new ResultCallback<AutoCouponTask.AutoCouponResult>() {
                                                                @Override
                                                                public void onResult(AutoCouponTask.AutoCouponResult result) {
                                                                    if (result != null && result.isSuccess()) {
                                                                        // Both the success check here and the coupon request
                                                                        // below use key1's value, not key3's, even though
                                                                        // this dialog was reached through key3.
                                                                        if (!"No".equals(prompt.getKey1val()))
                                                                            showSpecialNotice();
                                                                    } else {
                                                                        DialogUtils.showGravityDialog(OnCar.this, getString(R.string.note),
                                                                                result != null && result.getMessage().length() > 0 ? result.getMessage() : getString(R.string.no_resp)
                                                                                , -1, getString(R.string.iknow), new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        dialog.dismiss();
                                                                                    }
                                                                                });
                                                                    }
                                                                }
                                                            });
                                                    couponTask.executeOnExecutor(Executors.newSingleThreadExecutor(), couponTask.new AutoCouponParams(work.getWorkId(), prompt.getKey1val(), String.valueOf(prompt.getId())));
                                                }
                                            },
                                            prompt.getKey2(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    PayWorkTask payWorkTask = new PayWorkTask(app);
                                                    payWorkTask.executeOnExecutor(Executors.newSingleThreadExecutor(), payWorkTask.new PayWorkParams(work.getWorkId()));
                                                    OrderActionTask orderActionTask = new OrderActionTask(app);
                                                    orderActionTask.executeOnExecutor(Executors.newSingleThreadExecutor(), orderActionTask.new OrderActionParams(work.getWorkId(), "oncar_cfm"));
                                                }

                                            },
                                            prompt.getKey3(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    OrderActionTask orderActionTask = new OrderActionTask(app);
                                                    orderActionTask.executeOnExecutor(Executors.newSingleThreadExecutor(), orderActionTask.new OrderActionParams(work.getWorkId(), "oncar_cfm"));
                                                    AutoCouponTask couponTask = new AutoCouponTask(app,
                                                            new ResultCallback<AutoCouponTask.AutoCouponResult>() {
                                                                @Override
                                                                public void onResult(AutoCouponTask.AutoCouponResult result) {
                                                                    if (result != null && result.isSuccess()) {
                                                                        // Here the check uses key3's value, the same as on
                                                                        // the key1 path's third button.
                                                                        if (!"No".equals(prompt.getKey3val()))
                                                                            showSpecialNotice();
                                                                    } else {
                                                                        DialogUtils.showGravityDialog(OnCar.this, getString(R.string.note),
                                                                                result != null && result.getMessage().length() > 0 ? result.getMessage() : getString(R.string.no_resp)
                                                                                , -1, getString(R.string.iknow), new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        dialog.dismiss();
                                                                                    }
                                                                                });
                                                                    }
                                                                }
                                                            });
                                                    couponTask.executeOnExecutor(Executors.newSingleThreadExecutor(), couponTask.new AutoCouponParams(work.getWorkId(), prompt.getKey3val(), String.valueOf(prompt.getId())));
                                                }
                                            });
                                else {
                                    // key3 is not "No": the arrival is confirmed, the coupon is
                                    // requested with key3's value and its result ignored, and the
                                    // special notice opens right away.
                                    OrderActionTask orderActionTask = new OrderActionTask(app);
                                    orderActionTask.executeOnExecutor(Executors.newSingleThreadExecutor(), orderActionTask.new OrderActionParams(work.getWorkId(), "oncar_cfm"));
                                    AutoCouponTask couponTask = new AutoCouponTask(app,
                                            new ResultCallback<AutoCouponTask.AutoCouponResult>() {
                                                @Override
                                                public void onResult(AutoCouponTask.AutoCouponResult result) {
                                                }
                                            });
                                    couponTask.executeOnExecutor(Executors.newSingleThreadExecutor(), couponTask.new AutoCouponParams(work.getWorkId(), prompt.getKey3val(), String.valueOf(prompt.getId())));
                                    showSpecialNotice();
                                }
                            }
                        }
                );
            } else {
                // A null last prompt skips the on-car dialog and goes straight to the special
                // notice.
                showSpecialNotice();
            }
        }


    }

    /**
     * Closes out a missed car. It resets the work to pay method 0 and stores that through
     * WorkTracker, writes a zero payment with the missed-car text to the history, and reopens
     * dispatch with the old start and destination. The flag and app.callMoreCar mark the next
     * order as an extra car.
     */
    public final void handleMissedCar(boolean autoNext) {
        // Pay method 0 with an empty card value; the tracker below then stores the reset card
        // token, encoded number and bonus flag read back from this pay state.
        work.getPayState().setPayMethod(0, "");

        // Each store is opened, written once and closed straight away.
        WorkTracker wt = new WorkTracker(this);
        wt.open();
        wt.updatePayMethod(work.getWorkId(),
                work.getPayState().getPaymethod(),
                work.getPayState().getCardToken(),
                work.getPayState().getEncodeCardNo(),
                work.getPayState().isBonus()
        );
        wt.close();

        HistoryDao dao = new HistoryDao(this);
        dao.open();
        dao.updatePayment(work.getWorkId(), 0, getString(R.string.on_car_missed_car));
        dao.close();

        // The dispatch state is read before app.setWork swaps in a blank work, so the bundle still
        // holds the missed trip's addresses.
        DispatchState state = work.getDispatchState();
        Bundle bundle = new Bundle();
        if (autoNext)
            bundle.putString("auto_next", "1");
        bundle.putSerializable("origin_address", state.getStart());
        bundle.putSerializable("destination_address", state.getDestination());
        // The blank Work replaces the current one before openController runs, so the next screen
        // does not start from the missed trip.
        app.setWork(new Work());
        openController(bundle);
        // Written with apply, so the preference is saved in the background after the controller
        // was already asked to open.
        pickTeamSettings.edit().putBoolean("isCallMoreCarVerify", true).apply();
        app.callMoreCar = true;
    }

    /**
     * Attaches every click listener. It must run after bindViews, since each listener is set on a
     * field bindViews fills; onCreate calls them in that order.
     */
    public final void bindButtons() {
        openCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle param = new Bundle();
                param.putBoolean("isToOpenCoupon", true);

                openPage(Page.PAGE_MENU, param, null);
            }
        });

        payButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A carpool signing whose pay result is not 1 must be edited before paying. The
                // dialog opens EditSigning locked, with carpool mode 0 and the current signing,
                // negotiation and work. Every other case opens the payment page directly.
                if((payState.getSigning()!=null && payState.getSigning().isCarpool()) && payState.getPayResult() != 1){
                DialogUtils.showGravityDialog(OnCar.this, null, getString(R.string.on_car_carpool_edit_msg), -1, getString(R.string.on_car_change_paymethod_alert_signing_carpool),
                   new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           Intent intentSign = new Intent(OnCar.this, EditSigning.class);
                           Bundle bundle = new Bundle();
                           bundle.putSerializable("signing", payState.getSigning());
                           bundle.putSerializable("nego", payState.getNego());
                           bundle.putInt("carpool_mode", 0);
                           bundle.putBoolean("lock",true);
                           bundle.putSerializable("work",work);
                           intentSign.putExtras(bundle);
                           startActivity(intentSign);
                       }
                    },
                   getString(R.string.back), new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                       }
                });
             }else{
                openPage(Page.PAGE_MPAY, null, null);
            }
            }
        }));

        personalButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(Page.PAGE_MENU, null, null);
            }
        }));

        otherButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(Page.PAGE_OTHER, null, null);
            }
        }));

        retargetButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the last computed view. Without one it centres on the car at zoom
                // 17, and without a car location it falls back to the device location at zoom 17.
                if (cameraUpdate != null)
                    moveCameraTo(cameraUpdate);
                else if (carInfo.getLocation() != null)
                    moveCameraTo(CameraUpdates.newLatLngZoom(carInfo.getLocation(), 17.0f));
                else {
                    LatLng center = DefaultLocation.getCurrentLocation(OnCar.this);
                    moveCameraTo(CameraUpdates.newLatLngZoom(center, 17.0f));
                }
            }
        }));

        otherWorkList.setOnItemClickListener(new AdapterLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterLinearLayout parent, View view, int position, long id) {
                // The tapped item becomes the app's current work. A work with dispatch status 5
                // reloads this screen in place; any other status hands control to openHome.
                app.setWork((Work) parent.getAdapter().getItem(position));
                if (app.getWork().getDispatchStatus() == 5)
                    refreshCarInfo();
                else
                    openHome();
            }
        });

        driverInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Density turns the 15 dp padding into pixels; at density 2.0 each side gets 30
                // px.
                float density = getResources().getDisplayMetrics().density;
                final Dialog dialog = new Dialog(OnCar.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog);
                dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                ViewGroup dialogBody = (LinearLayout) dialog.findViewById(R.id.dialog_context);
                TextView title = (TextView) dialog.findViewById(R.id.title);
                ImageView image = new ImageView(OnCar.this);
                LinearLayout.LayoutParams paramLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                image.setPadding((int) (density * 15), (int) (density * 15), (int) (density * 15), (int) (density * 15));
                image.setLayoutParams(paramLayout);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                title.setText(getString(R.string.on_car_driver_license));
                // The image goes in at index 1, right after the dialog body's first child.
                dialogBody.addView(image, 1);
                dialog.show();
                // The load runs after the dialog is shown. The condition is false only when the
                // activity is both finishing-or-destroyed and finishing.
                if (!isFinishingOrDestroyed() || !isFinishing())
                    Glide.with(OnCar.this).load(work.getCarInfo().getLicenseImage()).into(image);
            }
        });

        contactDriverPhoneButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips on every tap, even when the peek height below is left as it was.
                bottomSheetExpanded = !bottomSheetExpanded;

                // Expanded peeks down to the bottom of the contact-driver row; collapsed stops at
                // the bottom of the buttons row.
                View layout = bottomSheetExpanded ? contactDriverLayout : buttonsLayout;

                int peekSheetHeight = layout.getBottom();

                // Before the map is ready, or while the chosen layout has not been laid out and
                // reports a bottom of 0, the sheet keeps its peek height.
                if (googleMap != null && peekSheetHeight != 0)
                    bottomSheet.setPeekHeight(peekSheetHeight);
            }
        }));

        callCsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With chat enabled the passenger chooses between chatting with the driver,
                // calling customer service or cancelling. Without chat the call path runs
                // directly.
                if (carInfo.isChatFuncEnabled()) {
                    DialogUtils.showGravityDialog(OnCar.this, getString(R.string.note), "", -1, getString(R.string.slide_call_chatting_driver),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the focus flag before opening the chat marks the
                                // pending message as seen by the shared chat button.
                                chatButton.mIsFocus = false;
                                openChat(chatButton.isAgent);
                            }
                        },
                        getString(R.string.slide_call_cs),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calling needs the phone permission. Otherwise it is requested,
                                // and a grant under request code 910 clicks this button again in
                                // onRequestPermissionsResult.
                                if (hasCallPhonePermission()) {
                                    TaxiUtils.callServicePhone(OnCar.this, dispatchState.getServicePhone(), "9");
                                }
                                else
                                    requestCallPhonePermission();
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
                } else {
                    if (hasCallPhonePermission()) {
                        TaxiUtils.callServicePhone(OnCar.this, dispatchState.getServicePhone(), "9");
                    }
                    else
                        requestCallPhonePermission();
                }
            }
        });

        payChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPaymentMethod();
                TaxiUtils.logEvent(app, "change_paymethod", "06", "change_paymethod");
            }
        });

        paySupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showGravityDialog(OnCar.this, getString(R.string.note), getString(R.string.mpay_driver_refused_discount_alert),
                        -1, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pay indices 4 and 7 submit pay support unless the pay method is
                                // 0. For other indices only pay method 3 opens the paper-signing
                                // screen; every other combination closes nothing and does nothing.
                                if (payIndex == 4 || payIndex == 7) {
                                    if (payState.getPaymethod() != 0) {
                                        submitPaySupport(false);
                                    }
                                } else if (payState.getPaymethod() == 3) {
                                    Intent intent = new Intent(OnCar.this, PayMpayPaperSigning.class);
                                    startActivity(intent);
                                }

                            }
                        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        moreWorkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callMoreCar();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share screen only gets the work id.
                Intent intent = new Intent(OnCar.this, ActivityShareWid.class);
                Bundle extras = new Bundle();
                extras.putString("wid", work.getWorkId());
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        getCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(Page.PAGE_SHARE, null, null);
            }
        });

        sharePageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(Page.PAGE_SHARE, null, null);
            }
        });

        editDestImage.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnCar.this, PlaceActivity.class);
                Bundle bundle = new Bundle();
                // The edit screen gets the full point list and pre-fare, keeps the origin locked
                // and disables a point. disable_point is one less than the arrive point, or 1 when
                // the arrive point is 0: arrive point 3 gives 2, and arrive point 0 gives 1. Its
                // result comes back under request code 1.
                bundle.putSerializable("point", dispatchState.getPoints());
                bundle.putSerializable("pre_fare", dispatchState.getPreFare());
                bundle.putInt("disable_point", dispatchState.getArrivePoint() == 0 ? 1 : dispatchState.getArrivePoint() - 1);
                bundle.putBoolean("isOriginLock", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                TaxiUtils.logEvent(app, "edit_dest", "05", "edit_dest");
            }
        }));

        emailSettingButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unverified email leads to the member screen; a verified one only shows a
                // confirmation.
                if (!app.getMember().isEmailVerified())
                    DialogUtils.showGravityDialog(OnCar.this, null, getString(R.string.car_coming_email_setting_msg), -1, "前往", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(OnCar.this, MenuMember.class);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            }
                    );
                else
                    DialogUtils.showGravityDialog(OnCar.this, null, getString(R.string.car_coming_email_setting_confirm), -1, getString(R.string.iknow), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
            }
        }));

        inviteText.setOnClickListener(this::onInviteClick);

        offsetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The offset picker gets the start address's country, the id of any offset already
                // chosen and the work id.
                OffsetFragment fragment = new OffsetFragment();

                Bundle param = new Bundle();
                param.putSerializable("city", dispatchState.getStart().getCountry());
                if(work.getPayState().getOffset()!=null){
                    param.putSerializable("offset", work.getPayState().getOffset().getId());
                }
                param.putSerializable("workId", work.getWorkId());

                fragment.setArguments(param);
                replaceFragment(fragment, "offsetFragment", true);
                // The listener is attached after the fragment is handed to replaceFragment; a
                // chosen offset is written to the work's pay state and shown on the button.
                fragment.setOnOffsetSelectListener(offset -> applyOffset(offset));
            }

            // A null offset or one with an empty name resets the button to the default select
            // label.
            private void applyOffset(Offset offset) {
            work.getPayState().setOffset(offset);
            if (offset!=null && offset.getName().length()>0) {
                offsetButton.setText(offset.getName());
            }else{
                offsetButton.setText(getString(R.string.slide_call_offset_select));
            }
        }
        });
    }

    /**
     * Sizes the map and the sheet around the buttons row. Any exception thrown inside, for example
     * from a view that has not been laid out, is caught and dropped.
     */
    public final void adjustMapPadding() {
        try {
            // The top of the buttons row becomes the peek height; 0 means the row has not been
            // laid out, and the sheet is then left alone.
            int peekSheetHeight = buttonsLayout.getTop();
            if (peekSheetHeight != 0) {
                bottomSheet.setPeekHeight(peekSheetHeight);
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }

            // The map view shrinks by the peek height, and the work row moves up to 35 px above
            // it. With a layout_map of 1800 px and a peek of 600 px, the map becomes 1200 px tall
            // and the bottom margin 635 px.
            if (googleMap != null) {
                // With a peek height of 0 the map keeps the full layout height and the margin is
                // 35 px.
                int mapHeight = findViewById(R.id.layout_map).getHeight() - peekSheetHeight;
                ViewGroup.LayoutParams params = mapFragment.getView().getLayoutParams();
                params.height = mapHeight;
                mapFragment.getView().setLayoutParams(params);
                ConstraintLayout.LayoutParams paramWork = (ConstraintLayout.LayoutParams) workLayout.getLayoutParams();
                paramWork.setMargins(0, 0, 0, peekSheetHeight + 35);
                workLayout.setLayoutParams(paramWork);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the horizontal list of the passenger's other works, leaving out the current one,
     * and hides the more-work button once the call limit is reached.
     */
    public final void setupOtherWorkList() {
        ArrayList<Work> works = new ArrayList<Work>();

        if (app.getWorks() != null) {
            // The list is a copy of the app map's values, so removing the current work here does
            // not touch the map.
            works = new ArrayList<Work>(app.getWorks().values());
            Iterator<Work> workIterator = works.iterator();
            while (workIterator.hasNext())
                if (workIterator.next().getWorkId().equals(app.getWork().getWorkId()))
                    workIterator.remove();

            // In snatch mode with call-car info enabled, works in dispatch status 5 or 6 are
            // removed from the app's map and cleared. The copy built above was taken earlier and
            // is not changed by this loop.
            if (TaxiApp.isSnatchMode() && app.getConfig().getCallCarInfo() != null) {
                if (app.getConfig().getCallCarInfo().isEnabled()) {
                    // The entry iterator's remove edits the map while walking it, which a plain
                    // for-each loop would not allow.
                    Iterator<Map.Entry<String, Work>> iterator = app.getWorks().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Work work = iterator.next().getValue();
                        switch (work.getDispatchStatus()) {
                            case 5:
                            case 6:
                                iterator.remove();
                                clearWork(work.getWorkId());
                                break;
                        }
                    }
                }
            }

            // The current work plus the others is compared with the limit. With a limit of 3 and
            // two other works, 2 + 1 >= 3 hides the button; a limit of 0 or less never hides it.
            if (app.getConfig().getCallCarLimit() > 0 && (works.size() + 1) >= app.getConfig().getCallCarLimit())
                moreWorkButton.setVisibility(View.GONE);
        }

        // The adapter subclass resizes the scroll view after each data change, so the list width
        // follows the number of works.
        workAdapter = new WorkAdapter(this, works) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                adjustOtherWorkWidth();
            }
        };
        otherWorkList.setAdapter(workAdapter);
        adjustOtherWorkWidth();
    }

    /**
     * Copies the inner list's width to its scroll view. The width is 0 until the list has been
     * laid out.
     */
    public final void adjustOtherWorkWidth() {
        LinearLayout.LayoutParams paramScroll = (LinearLayout.LayoutParams) otherWorkScroll.getLayoutParams();
        paramScroll.width = otherWorkList.getWidth();
        otherWorkScroll.setLayoutParams(paramScroll);
    }

    /**
     * Shows the car's pay hint only when it exists and its flag is not "Y". When the flag is "Y"
     * the hint's visibility is left as it was.
     */
    public final void refreshPayHint() {
        if (carInfo != null && carInfo.getPayHint() != null && !carInfo.getPayHintFlag().equals("Y")) {
            // The hint shows for a non-empty text and any pay method other than 0, 2 or 3;
            // otherwise it is hidden.
            if (carInfo.getPayHint().length() > 0 && payState.getPaymethod() != 0 && payState.getPaymethod() != 2 && payState.getPaymethod() != 3) {
                payHintText.setVisibility(View.VISIBLE);
                payHintText.setText(carInfo.getPayHint());
            } else
                payHintText.setVisibility(View.GONE);
        }
    }
    /**
     * Shows the pre-fare block only when the dispatch has a pre-fare, and hides it together with
     * the email button otherwise.
     */
    public final void refreshFareInfo(){
        if(dispatchState ==null ||(dispatchState!=null && dispatchState.getPreFare()==null)){
            fareLayout.setVisibility(View.GONE);
            emailSettingButton.setVisibility(View.GONE);
        }else{
            fareLayout.setVisibility(View.VISIBLE);
            // The old fare is written only when it is positive and differs from the fare. Old 350
            // and fare 300 fill the booking_price text with 350 here and with 300 below; when they
            // match, the old-fare view keeps its earlier text.
            if(dispatchState.getPreFare().getOldFare()>0 && (dispatchState.getPreFare().getOldFare()!=dispatchState.getPreFare().getFare())){
                originalFareText.setText(getString(R.string.booking_price).replace("@cost", String.valueOf(dispatchState.getPreFare().getOldFare())));
            }
            // A fare of 0 or less leaves the price text as it was.
            if (dispatchState.getPreFare().getFare()>0)
                preFarePriceText.setText(getString(R.string.booking_price).replace("@cost", String.valueOf(dispatchState.getPreFare().getFare())));

            // The email button shows only for members whose email is not verified; the offset row
            // is shown with the fare.
            emailSettingButton.setVisibility(app.getMember().isEmailVerified() ? View.GONE : View.VISIBLE);
            offsetView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * During signing, changing the pay method, ordering another car and editing the destination
     * are hidden. Nothing in this method shows them again.
     */
    public final void hideRestrictedButtons() {
        if (work == null)
            return;

        if (isSigning) {
            payChangeButton.setVisibility(View.GONE);
            moreWorkButton.setVisibility(View.GONE);
            editDestImage.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the invite text use a method reference as its click listener.
     */
    private void onInviteClick(View v) {
        onInviteAction();
    }

    /**
     * Does nothing until the invite response has filled hintMsg.
     */
    public final void onInviteAction() {
        if (hintMsg != null) {
            // An empty hint, a non-negative count and an unverified email open the profile page
            // with code 3; every other case opens the share page with code 2.
            if (hintMsg != null && hintMsg.length() == 0 && recCount >= 0 && !app.getMember().isEmailVerified())
                openPage(Page.PAGE_PROFILE, null, 3);
            else
                openPage(Page.PAGE_SHARE, null, 2);
        }
    }

    /**
     * ChatMsgButton is a shared instance; this screen gives it the chat button view and its click
     * listener.
     */
    public final void initChatButton() {
        chatButton = ChatMsgButton.getInstance();
        chatButton.button = (Button) findViewById(R.id.edit_chatting);
        // The agent flag is read at click time, so it follows the chat state rather than the state
        // at set-up.
        chatButton.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAgent = chatButton.isAgent;

                Intent intent = new Intent(OnCar.this, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAgent", isAgent);
                bundle.putString("wid", work.getWorkId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Nothing changes until car info is loaded; after that, the contact row shows exactly when
     * chat is enabled.
     */
    public final void refreshContactDriver() {
        if (carInfo != null)
            contactDriverLayout.setVisibility(carInfo.isChatFuncEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the coupon line and the tip line under the fare.
     */
    public final void refreshCouponInfo() {
        // The coupon line shows only without a pre-fare, since the pre-fare block shows its own
        // price; it also needs a non-empty coupon title and a dispatch state.
        if (payState != null && payState.getCouponTitle() != null && payState.getCouponTitle().length() > 0 && dispatchState != null && dispatchState.getPreFare() == null) {
            couponText.setText(getString(R.string.car_coming_coupon).replace("@coupon", payState.getCouponTitle()));
            couponText.setVisibility(View.VISIBLE);
            offsetView.setVisibility(View.VISIBLE);
        } else
            couponText.setVisibility(View.GONE);

        // A positive tip shows the tip label followed by the amount, so a tip of 50 puts 50 right
        // after the label. The tip line is never hidden here.
        if (payState!=null &&  payState.getTip()>0){
            StringBuilder sb = new StringBuilder(getString(R.string.call_car_tip_add_price)).append(payState.getTip());
            tipText.setText(sb.toString());
            tipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing while signing.
     */
    public final void updateEditDestIcon(ArrayList<Address> points) {
        if (!isSigning) {
            if (!isFinishingOrDestroyed())
                Glide.with(this).load((app.getLanguage().equals("zh-TW")) ? R.raw.edit_dest : R.raw.edit_dest_en).into(editDestImage);
            // The edit icon shows only when the route has exactly one point, meaning no
            // destination has been set; the animated image is chosen by language, zh-TW or any
            // other.
            editDestImage.setVisibility(points != null && points.size() == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the rate dialog when isRate is true, otherwise the advice dialog. The content is taken
     * from app.tracker and cleared right after, so it shows once. Each button posts its answer
     * code to WaitCarQuestionTask and then calls requestCarService.
     */
    public final void showRateOrAdviceDialog(boolean isRate) {

        final DialogContent dialogResp = app.tracker.dialogContent;
        if (dialogResp != null) {
            // The advice dialog has a multi-line input; its confirm button mails the typed text to
            // the service address.
            if (!isRate)
                mainDialog = DialogUtils.showMultiLineInput(OnCar.this, getString(R.string.note), dialogResp.getAdviceMessage(), dialogResp.getAdviceCancelText(), dialogResp.getAdviceConfirmText(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "Dislike", "CSR", "Later" and "Rate" are the answer codes sent
                                // for the four buttons.
                                new WaitCarQuestionTask(OnCar.this).executeOnExecutor(Executors.newSingleThreadExecutor(), "Dislike");
                                dialog.dismiss();
                                requestCarService(work.getWorkId());
                            }
                        },
                        true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new WaitCarQuestionTask(OnCar.this).executeOnExecutor(Executors.newSingleThreadExecutor(), "CSR");
                                // The typed text is read from the dialog's input view with id
                                // 1001, which is why the dialog is kept in mainDialog.
                                String message = ((EditText) mainDialog.findViewById(1001)).getText().toString().trim();
                                Intent itAdvice = new Intent();
                                itAdvice.setAction(Intent.ACTION_SENDTO);
                                itAdvice.setData(Uri.parse("mailto:" + getString(R.string.call_car_service_email)));
                                itAdvice.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.on_car_advice));
                                // Two blank lines separate the message from a tab-separated line
                                // with the platform name, device model, OS label, OS release and
                                // app version code.
                                itAdvice.putExtra(Intent.EXTRA_TEXT, message + "\n\n" +
                                        String.format("android\t%s\t%s\t%s\t%s", Build.MODEL, "Android OS", Build.VERSION.RELEASE, app.getVersionCode())
                                );
                                startActivity(itAdvice);
                                dialog.dismiss();

                                requestCarService(work.getWorkId());
                            }
                        }, -1);
            else
                mainDialog = DialogUtils.showSecondButtonDialog(OnCar.this, getString(R.string.note), dialogResp.getRateMessage(), dialogResp.getRateCancelText(), dialogResp.getRateConfirmText(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new WaitCarQuestionTask(OnCar.this).executeOnExecutor(Executors.newSingleThreadExecutor(), "Later");
                                dialog.dismiss();

                                requestCarService(work.getWorkId());
                            }
                        },
                        true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new WaitCarQuestionTask(OnCar.this).executeOnExecutor(Executors.newSingleThreadExecutor(), "Rate");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.service_googleplay)));
                                startActivity(intent);
                                dialog.dismiss();

                                requestCarService(work.getWorkId());
                            }
                        }, -1);

            // Cleared right after the dialog is built, before any button is pressed; the buttons
            // do not read it.
            app.tracker.dialogContent = null;
        }
    }

    /**
     * Plays the no-meter sound and shows the fare prompt for a car without a meter fare. A
     * non-empty destination shows it with the pre-fare, which must already be in preFare; an empty
     * one asks the passenger to enter a destination.
     */
    public final void showNoMeterFareDialog(final String destination) {
        playNoMeterHint();
        // Set before any dialog is built, so a dialog skipped because one is already open still
        // counts as shown.
        noMeterAlertShown = true;

        StringBuilder sb = new StringBuilder();
        SpannableString spanMessage;
        // The message is the no-meter text, a blank line, the destination label and the
        // destination, followed by the fare line built below.
        if (destination.length() > 0) {
            sb.append(getString(R.string.car_coming_none_meter_msg));
            sb.append('\n');
            sb.append('\n');
            sb.append(getString(R.string.car_coming_none_meter_destination));
            sb.append("  ");
            sb.append(destination);

            // Equal old and new fares use the no-discount template; otherwise both are shown and
            // the old one is struck through.
            if (preFare.getOldFare() == preFare.getFare()) {
                sb.append('\n').append('\n').append(getString(R.string.car_coming_pre_fare_alert_price_no_discount).replace("@fare", String.valueOf(preFare.getFare())));
                spanMessage = new SpannableString(sb.toString());
            } else {
                // priceStart is the text length plus 1. The fare template starts two characters
                // later, after the two newlines, so strikeStart falls 6 characters into the
                // template.
                int priceStart = sb.toString().length() + 1;
                sb.append('\n').append('\n').append(getString(R.string.car_coming_pre_fare_alert_price).replace("@oldfare",
                        String.valueOf(preFare.getOldFare())).replace("@fare", String.valueOf(preFare.getFare())));
                spanMessage = new SpannableString(sb.toString());
                // strike through the original fare
                int strikeStart = priceStart + 7;
                // For a text of length 40 and an old fare of 350, the strike runs from index 48 to
                // 52, covering 3 digits plus one character. The offsets assume where @oldfare sits
                // in that template.
                spanMessage.setSpan(new StrikethroughSpan(), strikeStart, String.valueOf(preFare.getOldFare()).length() + strikeStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Without a destination the dialog only asks the passenger to add one.
            sb.append(getString(R.string.car_coming_none_meter_edit_msg));
            spanMessage = new SpannableString(sb.toString());
        }

        // Only one no-meter dialog can be open; the button resets the field so a later call can
        // show it again.
        if (promptDialog == null)
            promptDialog = DialogUtils.showSpannedDialog(OnCar.this, getString(R.string.car_coming_none_meter), spanMessage, -1,
                    destination.length() > 0 ? getString(R.string.car_coming_none_meter_confirm) : getString(R.string.car_coming_none_meter_edit_destination),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cleared first, so handleWorkState no longer tries to dismiss this
                            // dialog.
                            promptDialog = null;
                            if (destination.length() > 0) {
                                dialog.dismiss();
                            } else {
                                // Without a destination, the button opens address entry in
                                // NoneMeter mode for the last point, with the pay state, under
                                // request code 5. That result refreshes the route and the car
                                // info.
                                hideKeyboard();
                                Intent intent = new Intent(OnCar.this, AutocompleteAddress.class);
                                Bundle param = new Bundle();
                                param.putSerializable("point", dispatchState.getPoints());
                                param.putSerializable("address", null);
                                // The target is the last point's index; with only the origin in
                                // the list this is 0.
                                param.putInt("target", dispatchState.getPoints().size() - 1);
                                param.putString("title", getString(R.string.address_edit_title));
                                param.putString("mode", "NoneMeter");
                                param.putSerializable("payState", payState);
                                intent.putExtras(param);
                                startActivityForResult(intent, 5);
                                dialog.dismiss();
                            }


                        }
                    });

    }

    /**
     * Plays the no-meter hint sound once on the notification stream.
     */
    public final void playNoMeterHint() {
        MediaPlayer mp = new MediaPlayer();
        AssetFileDescriptor afd = null;

        try {
            // Any failure to open the raw resource leaves afd null, and the sound is then skipped.
            afd = app.getResources().openRawResourceFd(R.raw.none_meter_hint);
        } catch (Exception ex) {
        }

        if (afd != null) {
            try {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

                // log(30) / log(50) is about 0.869, so both channels play at roughly 87% of the
                // stream volume.
                float vol = (float) (Math.log(30.0) / Math.log(50.0));
                mp.setVolume(vol, vol);

                // prepare runs on the calling thread, so the file is read before playback starts.
                mp.prepare();
                mp.start();

                // The descriptor is closed only when the whole sequence succeeds; an IOException
                // skips the close.
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The car service task gets both the app and this activity, with the work id as its only
     * argument.
     */
    public final void requestCarService(String wid) {

        CarServiceTask serviceTask = new CarServiceTask(app, this);
        serviceTask.executeOnExecutor(Executors.newSingleThreadExecutor(), wid);
    }

    /**
     * Offers the advice and rate choices when dialog content is waiting. Without content it
     * requests car service directly, which is where the advice and rate dialogs also end.
     */
    public final void showSpecialNotice() {
        DialogContent dialogResp = app.tracker.dialogContent;
        if (dialogResp != null)
            DialogUtils.showGravityDialog(this, getString(R.string.note), dialogResp.getNoticeMessage(), -1, dialogResp.getAdviceOptionText(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            showRateOrAdviceDialog(false);

                        }
                    },
                    dialogResp.getRateOptionText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            showRateOrAdviceDialog(true);

                        }
                    });
        else{
            // Without dialog content no choice is offered and the car service request goes out
            // straight away.
            requestCarService(work.getWorkId());
        }
    }

    /**
     * Tells the passenger that the route points changed, unless that notice is already open.
     */
    public final void showUpdatePointDialog() {
        if (updatePointDialog != null && updatePointDialog.isShowing())
            return;

        updatePointDialog = DialogUtils.showGravityDialog(this, getString(R.string.note), getString(R.string.car_coming_update_point), -1, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Storing the current update value stops updateRoute from showing this
                        // notice again until the value changes.
                        lastNotifiedPoint = work.getPointUpdate();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Starts empty, so any non-empty point update shows the notice once.
     */
    public String lastNotifiedPoint = "";

    /**
     * Passes the latest chat line to the shared chat button, if it was created in initChatButton.
     */
    public void updateChatButton(String lastMessageDay, String lastMessage, boolean isAgent) {
        if (chatButton != null)
            chatButton.setFocusedMessage(lastMessageDay, lastMessage, isAgent);
    }

    public final void openChat(boolean isAgent) {
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAgent", isAgent);
        bundle.putString("wid", work.getWorkId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The adapter refresh also resizes the other-works scroll view through the subclass set up in
     * setupOtherWorkList.
     */
    @Override
    public void onWorkStatusUpdate(Work newWork) {
        super.onWorkStatusUpdate(newWork);
        if (workAdapter != null)
            workAdapter.notifyDataSetChanged();
    }

    /**
     * Only an event for the work shown here reloads this screen.
     */
    @Override
    public void onDialogEvent(DialogEvents.DialogEvent evt) {
        super.onDialogEvent(evt);
        if (work.getWorkId().equals(evt.getWork().getWorkId()))
            refreshCarInfo();
    }

    /**
     * Runs on each state change of the current work. It shows the on-car prompt once, may hand off
     * to an order update, and then refreshes layout, route, payment state, driver info and fare
     * prompts before calling the superclass.
     */
    @Override
    public void handleWorkState() {
        if (work != null) {
            // Prompt state 5 marks the prompt as handled for this work, and it is set before the
            // dialog opens.
            if (work.getDispatchState() != null && work.getPromptState() != 5) {
                work.setPromptState(5);
                showOnCarPrompt();
            }

            // A pending point update refreshes the destination-edit icon from the new points.
            if (work.getPointUpdate().length() > 0)
                updateEditDestIcon(work.getDispatchState().getPoints());

            // A signed order with an update pending goes through requestOrderUpdate instead of the
            // rest of this method.
            if (work.getDispatchState() != null && work.getDispatchState().getSignId() != null && work.getDispatchState().getSignId().length() > 0 && app.needsOrderUpdate()) {
                requestOrderUpdate();
                // This early return also skips super.handleWorkState for this call.
                return;
            }

            adjustMapPadding();

            updateRoute();

            // showPaySuccess sets paySuccess, so this runs once per activity instance.
            if (work.getPayState() != null && work.getPayState().getPayResult() == 1 && !paySuccess)
                showPaySuccess(true);

            // Driver details are rewritten only while the car number is blank, or while a car with
            // a driver has a blank brand, so later updates leave the texts alone.
            if (carInfo != null && carNoText.getText().length() == 0) {
                refreshDriverInfo();
            } else {
                if (carInfo != null && carInfo.hasDriver() && carBrandText.getText().length() == 0)
                    refreshDriverInfo();
            }

            // A failed payment (-1) is checked once, and only while no failure alert has been
            // recorded in BusSetting.
            if (work.getPayState() != null && work.getPayState().getPayResult() == -1 && !payFailureHandled && !busSettings.getBoolean("isShowPayFailureAlert", false))
                checkPayResult();

            // Once a meter fare is known the no-meter prompt is no longer needed.
            if (promptDialog != null && promptDialog.isShowing() && work.getMeterFare().length() > 0)
                promptDialog.dismiss();

            // A default-type car without a pre-fare has no meter price. With only the origin the
            // passenger is asked for a destination; with more points a pre-fare is requested.
            // noMeterAlertShown stops both after the first time.
            if (dispatchState != null && dispatchState.getPreFare() == null && carInfo.getType() != null && carInfo.getType().equals(CarInfo.DEFAULT_TYPE)
                    && !noMeterAlertShown) {
                if (dispatchState.getPoints().size() == 1) {
                    showNoMeterFareDialog("");
                } else {
                    requestPreFare();
                }
            }

            refreshContactDriver();
            refreshCouponInfo();
        }
        // Runs after the screen has been refreshed, except on the order-update return above.
        super.handleWorkState();
    }

    /**
     * A signed order with an update pending is refreshed through requestOrderUpdate instead of
     * being cleared; otherwise the other-works list is rebuilt before the superclass handles the
     * clear.
     */
    @Override
    public void onWorkCleared() {
        if (work.getDispatchState().getSignId().length() > 0 && app.needsOrderUpdate())
            requestOrderUpdate();
        else {
            setupOtherWorkList();
            super.onWorkCleared();
        }
    }

    /**
     * Request codes: 1 is the point editor (requestPreFare also calls it directly with RESULT_OK),
     * 2 and 3 reload the invite text, 4 is the pay-support screen and 5 is address entry.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A successful edit sends the new points, and any new pre-fare, to the server; a
            // cancelled edit may show a changed pre-fare instead.
            case 1:
                if (resultCode == RESULT_OK) {
                    @SuppressWarnings("unchecked")
                    ArrayList<Address> points = (ArrayList<Address>) data.getSerializableExtra("point");
                    PreFare preFare = (PreFare) data.getSerializableExtra("pre_fare");
                    updateEditDestIcon(points);

                    // The update goes out when points came back and either the dispatch had no
                    // pre-fare or a new pre-fare came with them; any other case shows the failure
                    // dialog.
                    if (points != null && ((work.getDispatchState().getPreFare() == null) || (preFare != null))) {
                        DialogUtils.showWaiting(this);
                        // A null result means no response, false means the server refused the
                        // change, and true redraws the route.
                        new UpdatePointTask(app, new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean result) {
                                DialogUtils.dismissProgress();

                                if (result == null)
                                    DialogUtils.showGravityDialog(OnCar.this, null, getString(R.string.no_resp), -1, getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                else if (!result) {
                                    DialogUtils.showGravityDialog(OnCar.this, null, getString(R.string.car_coming_update_point_fail), -1, getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                } else
                                    refreshRoute();
                            }
                        }).executeOnExecutor(Executors.newSingleThreadExecutor(),
                                new UpdatePointTask.UpdatePointParams(work.getWorkId(), points, preFare));
                    } else
                        DialogUtils.showGravityDialog(OnCar.this, null, getString(R.string.car_coming_update_point_fail), -1, getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                }else{
                    // After a cancelled edit, a pre-fare change flagged by the app is summed up
                    // with the price and the visible points, labelled first, last or middle by
                    // position. Nothing is shown when preFare is null.
                    if(app.isPreFareChanged()){
                        StringBuilder sb = new StringBuilder();
                        if (this.preFare != null) {
                            if (this.preFare.getOldFare() == this.preFare.getFare())
                                sb.append(getString(R.string.car_coming_pre_fare_alert_price_no_discount).replace("@fare", String.valueOf(this.preFare.getFare())));
                            else
                                sb.append(getString(R.string.car_coming_pre_fare_alert_price).replace("@oldfare", String.valueOf(this.preFare.getOldFare())).replace("@fare", String.valueOf(this.preFare.getFare())));

                            sb.append('\n').append('\n');
                            ArrayList<Address> points = work.getDispatchState().getPoints();
                            // Hidden points are skipped but still count for position, so a hidden
                            // last point leaves no end label.
                            for (int i=0;i<points.size();i++) {
                                if (points.get(i).isVisible()) {
                                    if (i == 0) sb.append("起: ");
                                    else if (i == points.size()-1) sb.append("迄: ");
                                    else sb.append("中: ");
                                    sb.append(points.get(i).getAddressText());
                                    sb.append("\n");
                                }
                            }
                            SpannableString spanMessage = new SpannableString(sb);
                            if (this.preFare.getOldFare() != this.preFare.getFare()) {
                                // The strike starts at index 6 and covers the old fare's digits
                                // plus one character; an old fare of 350 strikes indices 6 to 10.
                                // The offset assumes where @oldfare sits in the template.
                                spanMessage.setSpan(new StrikethroughSpan(), 6, 6 + String.valueOf(this.preFare.getOldFare()).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            // The flag is cleared before the dialog opens, so the summary shows
                            // once per change.
                            app.setPreFareChanged(false);
                            DialogUtils.showSpannedDialog(OnCar.this, getString(R.string.on_car_pre_fare_title), spanMessage, -1,
                                    getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                }
                break;
            // Returning from the share or profile page reloads the invite text; code 2 also
            // refreshes the edit icon.
            case 2:
                if (dispatchState != null) {
                    updateEditDestIcon(dispatchState.getPoints());
                }
                loadShareInvite();
                break;
            case 3:
                loadShareInvite();
                break;
            // A successful pay-support flow marks the payment as done and stores that in
            // BusSetting, so onResume shows it again.
            case 4:
                if (resultCode == RESULT_OK) {
                    showPaySuccess(false);
                    busSettings.edit().putBoolean("isPaySupportSuccess", true).apply();
                }
                break;
            // Address entry from the no-meter prompt may have added a destination, so both the
            // route and the screen are reloaded.
            case 5:
                refreshRoute();
                refreshCarInfo();
                break;
        }
    }

    /**
     * Sets up the screen in order: layout, views, listeners, then the data and map set-up in init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An app that is not initialized gets no layout and no set-up here.
        if (!app.isInitialized())
            return;

        // bindViews needs this layout set first, and bindButtons needs the views it finds.
        setContentView(R.layout.activity_on_car);
        bindViews();
        bindButtons();
        // The shown status is recorded so that handleWorkState leaves only when it changes.
        app.getWork().updateDispatchStatus(app.getWork().getDispatchStatus());
        init();

    }


    /**
     * The ad carousel stops scrolling while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adAutoScroller != null)
            adAutoScroller.stop();
    }

    /**
     * Request code 910 comes back from the call permission prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 910: {
                // Each granted entry clicks the call button, so two granted permissions would
                // click it twice.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        callCsButton.performClick();
                }
                return;
            }
        }
    }

    /**
     * Re-registers the chat ring activity and the location request, refreshes the fare, and brings
     * payment views up to date with any result that arrived while the screen was away.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered again here because another screen may have taken the ring manager while this
        // one was paused.
        ChatRingManager.getInstance().setActivity(OnCar.this);
        requestBestLocation(locationListener);

        refreshFareInfo();

        // In effect this requires a loaded work with a pay state.
        if (work != null && (work == null || work.getPayState() != null)) {
            if (work.getPayState().getPayResult() == 1)
                showPaySuccess(true);

            // Pay indices 3, 4 and 7 show the pay-support button; nothing here hides it for other
            // values.
            if (payIndex == 4 || payIndex == 7 || payIndex == 3)
                paySupportButton.setVisibility(View.VISIBLE);
            if (busSettings.getBoolean("isPaySupportSuccess", false))
                showPaySuccess(false);

            // Card pay (1) looks the card up by token, or by encoded number when the token is
            // empty. Method 8 looks it up by the reimbursed card number stored in BusSetting. Any
            // other method passes no card.
            PayCardBean payCard = null;
            if (payState.getPaymethod() == 1) {
                PayCardStore store = new PayCardStore(app);
                store.open();

                // The store is opened just for the lookup and closed before the view is updated.
                payCard = payState.getCardToken().length() > 0 ? store.getCardByToken(payState.getCardToken()) : store.getCardByEncodeNum(payState.getEncodeCardNo());
                store.close();
            } else if (payState.getPaymethod() == 8 && busSettings.contains("reimbursedCardNum") && busSettings.getString("reimbursedCardNum", "").length() > 0) {
                PayCardStore store = new PayCardStore(app);
                store.open();

                payCard = store.getCardByCardNum(busSettings.getString("reimbursedCardNum", ""));
                store.close();
            }

            TaxiUtils.setPayMethodView(app, payMethodText, new PayMethod(payState.getPaymethod()), payCard, false);

            // A signed order with an update pending is refreshed on every resume until the update
            // callback clears the flag.
            if (work != null && work.getDispatchState() != null && work.getDispatchState().getSignId().length() > 0 && app.needsOrderUpdate()) {
                requestOrderUpdate();
            }

            // Autoplay resumes at the page shown before the pause.
            if (adAdapter != null && adAdapter.getItemCount() > 0) {
                if (adAutoScroller != null)
                    adAutoScroller.start(adPager.getCurrentItem());
            }
        }
    }

    /**
     * Any exception from the superclass start is caught and dropped, so the screen keeps starting.
     */
    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
        }
    }

    /**
     * Stops the carousel as onPause does.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (adAutoScroller != null)
            adAutoScroller.stop();
    }

    /**
     * Any camera move pauses carousel autoplay when the carousel is visible and playing; the
     * reason code is not checked.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        if (adAdapter != null && adAdapter.getItemCount() > 0) {
            if (adAdapter.isVisible() && adAdapter.isAutoPlay())
                adAdapter.setAutoPlayState(false);
        }
    }

    /**
     * Puts a new map fragment into the map container. init then asks this fragment for the map.
     */
    public final void initMapFragment(){
        FragmentManager fm = getSupportFragmentManager();
        mapFragment = MapHostFragment.newInstance();
        fm.beginTransaction()
        .replace(R.id.map_container, mapFragment)
        .commit();
    }

    /**
     * The my-location layer follows the location permission. Zoom stays between 5 and 20, and only
     * scrolling and zooming are enabled.
     */
    public final void configureMap() {
        if (hasLocationPermission()) {
            googleMap.setMyLocationEnabled(true);
        } else {
            googleMap.setMyLocationEnabled(false);
        }

        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setMaxZoomPreference(20.0f);
        googleMap.setMinZoomPreference(5.0f);

        UiSettings settings = googleMap.getUiSettings();
        settings.setScrollGesturesEnabled(true);
        settings.setZoomGesturesEnabled(true);
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setCompassEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setZoomControlsEnabled(false);
    }

    /**
     * Asks for pay support for this work. On "OK" it opens the driver-refused payment screen
     * unless isMpAgainShow is true. With isMpAgainShow true the work is also switched to pay
     * method 0 right away, before the request answers.
     */
    public void submitPaySupport(boolean isMpAgainShow) {
        DialogUtils.showWaitingWithMessage(this, getString(R.string.waiting));
        new PayHgwTask(app, new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                DialogUtils.dismissProgress();
                // Any other result, including null, leaves the screen as it is.
                if (result != null && result.equals("OK")) {
                    if (!isMpAgainShow) {
                        // A new payment session gets the pre-fare amount when there is one, and
                        // for pay index 4 the current signing.
                        app.callState = new PaymentSession();
                        if (dispatchState.getPreFare() != null) {
                            app.callState.setAmount(String.valueOf(dispatchState.getPreFare().getFare()));
                        }
                        if (payIndex == 4) {
                            app.callState.setSigning(payState.getSigning());
                        }
                        Intent intent = new Intent(OnCar.this, PayMpayDriverRefused.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("paySupportIndex", payIndex);
                        bundle.putString("workId", work.getWorkId());
                        intent.putExtras(bundle);
                        // The result comes back under request code 4, which marks the payment
                        // done.
                        startActivityForResult(intent, 4);
                    }
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor(), work.getWorkId());

        // This runs straight after the request starts and does not wait for its answer.
        if (isMpAgainShow) {
            // Method 0 is stored with the cash text in the history, and the pay method view is
            // refreshed afterwards.
            work.getPayState().setPayMethod(0, "");

            WorkTracker wt = new WorkTracker(this);
            wt.open();
            wt.updatePayMethod(work.getWorkId(),
                    work.getPayState().getPaymethod(),
                    work.getPayState().getCardToken(),
                    work.getPayState().getEncodeCardNo(),
                    work.getPayState().isBonus()
            );
            wt.close();

            // Each store is opened, written once and closed.
            HistoryDao dao = new HistoryDao(this);
            dao.open();
            dao.updatePayment(work.getWorkId(), 0, getString(R.string.cash));
            dao.close();

            PayCardBean payCard = null;
            if (payState.getPaymethod() == 1) {
                PayCardStore store = new PayCardStore(app);
                store.open();

                payCard = payState.getCardToken().length() > 0 ? store.getCardByToken(payState.getCardToken()) : store.getCardByEncodeNum(payState.getEncodeCardNo());
                store.close();
            } else if (payState.getPaymethod() == 8 && busSettings.contains("reimbursedCardNum") && busSettings.getString("reimbursedCardNum", "").length() > 0) {
                PayCardStore store = new PayCardStore(app);
                store.open();

                payCard = store.getCardByCardNum(busSettings.getString("reimbursedCardNum", ""));
                store.close();
            }

            TaxiUtils.setPayMethodView(app, payMethodText, new PayMethod(payState.getPaymethod()), payCard, false);
        }
    }

    /**
     * Fetches the balance, then either opens the pay-method picker or, for a work still on pay
     * method 0, submits pay support and opens the payment page.
     */
    public final void openPaymentMethod() {
        BalanceTask task = new BalanceTask(app, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                DialogUtils.dismissProgress();
                // A missing pay state or any non-zero method opens the picker fragment with the
                // work.
                if (work.getPayState() == null || work.getPayState().getPaymethod() != 0) {
                    Fragment fragment = new ChangePayMethodFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("work", work);

                    // For the picker a positive balance result wins, and the pre-fare fare and old
                    // fare are used only without one.
                    if (result > 0) {
                        bundle.putString("amt", String.valueOf(result));
                    } else if (dispatchState.getPreFare() != null) {
                        bundle.putString("amt", String.valueOf(dispatchState.getPreFare().getFare()));
                        bundle.putString("old", String.valueOf(dispatchState.getPreFare().getOldFare()));
                    }
                    fragment.setArguments(bundle);
                    replaceFragment(fragment, "changePayMethodFragment", true);
                } else {
                    // On the payment-page path the pre-fare wins over the balance result, and the
                    // discount lock flag is sent only with the balance amount.
                    submitPaySupport(true);

                    Bundle bundle = new Bundle();
                    bundle.putString("mvpn", work.getCarInfo().getCarNo5());
                    bundle.putString("encode", "3");
                    bundle.putString("qrid", work.getWorkId());

                    // mvpn carries the car's CarNo5, and qrid and dphwid both carry the work id.
                    if (dispatchState.getPreFare() != null) {
                        bundle.putString("amt", String.valueOf(dispatchState.getPreFare().getFare()));
                        bundle.putString("old", String.valueOf(dispatchState.getPreFare().getOldFare()));
                    } else if (result > 0) {
                        bundle.putString("amt", String.valueOf(result));
                        bundle.putBoolean("isLockDiscountPay", isLockDiscountPay());
                    }
                    bundle.putString("dphwid", work.getWorkId());
                    openPage(Page.PAGE_MPAY, bundle, null);
                }
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), work.getWorkId());
    }


    /**
     * Fetches the payment result for this work and shows a success or failure dialog from it.
     */
    public final void checkPayResult() {
        // An earlier request still running is cancelled, so only the newest response opens a
        // dialog.
        if (payTask != null && payTask.getStatus() == AsyncTask.Status.RUNNING)
            payTask.cancel(true);
        payTask = new CarInfoTask(app, new StringCallback() {
            @Override
            public void onResult(String response) {
                try {
                    JSONObject res = new JSONObject(response);
                    String dispatchRes = res.getString("res");
                    // The res field is split on "|" into fields. Field 6 holds the result code and
                    // field 5 the message text.
                    String[] resultData = dispatchRes.split("\\|");

                    int mpayCode = -1;
                    // 540 maps to 1, 541 to 0 and the literal "55x" to 2. Any other code leaves
                    // -1, and no dialog is shown.
                    switch (resultData[6]) {
                        case "540":
                            mpayCode = 1;
                            break;
                        case "541":
                            mpayCode = 0;
                            break;
                        case "55x":
                            mpayCode = 2;
                            break;
                    }

                    // Code 0 is a success; codes 1 and 2 are failures. For example, a res whose
                    // field 6 is 541 records the payment and shows field 5 as the success message.
                    switch (mpayCode) {
                        case 0:
                            // The payment is written to the history before the dialog, whether or
                            // not the dialog can open.
                            showCarPayResult(resultData);
                            if (!isFinishingOrDestroyed() && !isFinishing())
                                DialogUtils.showGravityDialog(OnCar.this, getString(R.string.mpay_confirm_transact_success), resultData[5],
                                        -1, getString(R.string.iknow), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                busSettings.edit().putBoolean("isShowPaySuccessAlert", true).apply();
                                                dialog.dismiss();
                                            }
                                        });
                            break;
                        case 1:
                        case 2:
                            // Both failure buttons record that the failure alert was shown; the
                            // second one also fetches the balance and goes to the payment page.
                            DialogUtils.showGravityDialog(OnCar.this, getString(R.string.note), resultData[5], -1,
                                    getString(R.string.understand), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // With this flag set, handleWorkState and
                                            // showPaySuccess stop calling checkPayResult.
                                            busSettings.edit().putBoolean("isShowPayFailureAlert", true).apply();
                                            dialog.dismiss();
                                        }
                                    }, getString(R.string.call_car_balance_not_enough_change_paymethod), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            busSettings.edit().putBoolean("isShowPayFailureAlert", true).apply();
                                            dialog.dismiss();
                                            // The balance callback submits pay support in
                                            // switch-to-cash mode and then opens the payment page
                                            // with the balance as amount when it is positive.
                                            BalanceTask balanceTask = new BalanceTask(app, new ResultCallback<Integer>() {
                                                @Override
                                                public void onResult(Integer result) {
                                                    DialogUtils.dismissProgress();
                                                    submitPaySupport(true);

                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("mvpn", work.getCarInfo().getCarNo5());
                                                    bundle.putString("encode", "3");
                                                    bundle.putString("qrid", work.getWorkId());
                                                    if(result>0)
                                                        bundle.putString("amt", String.valueOf(result));
                                                    bundle.putString("dphwid", work.getWorkId());
                                                    bundle.putBoolean("isLockDiscountPay", isLockDiscountPay());
                                                    openPage(Page.PAGE_MPAY, bundle, null);
                                                }
                                            });
                                            balanceTask.executeOnExecutor(Executors.newSingleThreadExecutor(), work.getWorkId());
                                        }
                                    });
                            // Set as soon as the dialog is built, before the passenger answers it.
                            payFailureHandled = true;
                    }
                } catch (Exception ex) {
                }
            }
        });
        payTask.executeOnExecutor(Executors.newSingleThreadExecutor(), work.getWorkId());
    }

    /**
     * Locks discount pay when the dispatch's dynamic flag is one of the listed codes.
     */
    public boolean isLockDiscountPay() {
        // The flag must match one of these nine codes exactly.
        ArrayList<String> discountFlags = new ArrayList<>(Arrays.asList("P7", "P8", "P9", "P_", "PA", "Y7", "Y8", "Y9", "YA"));
        for (String flag : discountFlags) {
            if (dispatchState.getDynamicFlag().equals(flag)) {
                isDiscountPayLocked = true;
                break;
            }
        }
        // The field is only ever set to true, so once locked it stays locked for this activity
        // even if the flag changes.
        return isDiscountPayLocked;
    }


    /**
     * Requests a pre-fare for the remaining route. While the car is in state 5, its location is
     * inserted as a hidden stop. A successful answer is passed through the edit-points result path
     * and then shown in the no-meter dialog.
     */
    public final void requestPreFare() {
        // A copy, so inserting the car position does not change the dispatch's own list.
        final ArrayList<Address> points = new ArrayList<Address>(dispatchState.getPoints());
        final DispatchState dispatch = app.getWork().getDispatchState();
        final CarInfo car = app.getWork().getCarInfo();
        // ePoint starts at the arrive point, and the last passed point is the one before it, or
        // the origin when the arrive point is 0.
        int ePoint = dispatch.getArrivePoint();
        // lastPoint is read before ePoint is adjusted below.
        LatLng lastPoint = points.get(ePoint > 0 ? ePoint - 1 : 0).getLatLng();

        // When the app's current work has more points than the cached dispatch state, ePoint moves
        // back one. Otherwise it moves back once for each hidden point.
        if (dispatch.getPoints().size() > points.size()) {
            ePoint--;
        } else {
            for (Address address : dispatch.getPoints())
                if (!address.isVisible())
                    ePoint--;
        }
        // Points [A, B, C] with arrive point 2, all visible and the car at X away from B, give
        // lastPoint B and ePoint 2, so the list becomes [A, B, X, C].
        if (dispatch.getState() == 5 && !lastPoint.equals(car.getLocation())) {
            points.add(ePoint, new Address("", car.getLocation(), false));
        }

        DialogUtils.showWaiting(this);
        // The waiting dialog shown above is dismissed as soon as the answer comes back; a null
        // answer shows nothing else.
        PreFareTask task = new PreFareTask(app, new ResultCallback<PreFare>() {
            @Override
            public void onResult(PreFare preFare) {
                DialogUtils.dismissProgress();
                if (preFare != null) {
                    if (preFare.getErrorMsg() != null && preFare.getErrorMsg().length() > 0)
                        DialogUtils.showGravityDialog(OnCar.this, getString(R.string.note), preFare.getErrorMsg(), -1, getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                    else {
                        // Stored before the dialog below, which reads it.
                        OnCar.this.preFare = preFare;
                        Intent basicPointEdit = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("point", dispatch.getPoints());
                        bundle.putSerializable("pre_fare", preFare);
                        basicPointEdit.putExtras(bundle);
                        // Calling onActivityResult directly reuses the edit-points path, which
                        // sends the dispatch's points and this pre-fare to the server.
                        onActivityResult(1, Activity.RESULT_OK, basicPointEdit);
                        // The dialog names the last point as the destination.
                        showNoMeterFareDialog(dispatch.getPoints().get(dispatch.getPoints().size() - 1).getAddressText());
                    }
                }
            }
        });
        // The request carries the points, dynamic flag, coupon and pay fields, the current time in
        // yyyy/MM/dd HH:mm:ss with the Taiwan locale, the short mode, the VVIP marker when gacha
        // is "1", whether the car is the default type, the tip and the meter flag.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                task.new PreFareRequest(MapApiType.here, points, "normal",
                        "", false, dispatch.getDynamicFlag(), "", "", "",
                        payState.getCallflag(), String.valueOf(payState.getCouponAmt()), payState.getCouponDynamicFlagFlag(), String.valueOf(app.getWork().getPayState().getPaymethod()), "",
                        new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date(System.currentTimeMillis())),
                        PreFare.SHORT_MODE, payState.getGacha().equals("1") ? "VVIP" : "", payState.getGacha().equals("1"),
                        car.getType().equals(CarInfo.DEFAULT_TYPE), null, payState.getTip(),null, dispatch.isMeterCallCar())
        );
    }

    /**
     * Reloads everything shown for the app's current work, and resets the route so it is fetched
     * and fitted again.
     */
    public final void refreshCarInfo() {
        work = app.getWork();
        // With no work or an empty work id, control goes to openHome and nothing below runs.
        if (work == null || work.getWorkId().length() == 0) {
            openHome();
            return;
        }
        // The other-works list is rebuilt first, since it compares against the app's current work
        // set just above.
        setupOtherWorkList();

        carInfo = work.getCarInfo();
        dispatchState = work.getDispatchState();
        payState = work.getPayState();
        if (dispatchState!=null){
            updateEditDestIcon(dispatchState.getPoints());
        }
        Work authWork = app.getWorks().get(work.getWorkId());
        // Signing (pay method 4) is read from the app's work map entry for this id, not from the
        // current work object.
        isSigning = authWork.getPayState().getPaymethod() == 4;
        // An empty destination name leaves the drop-off text blank.
        offAddressText.setText("".equals(dispatchState.getDestinationName()) ? "" : getString(R.string.on_car_off_address).replace("@addr", dispatchState.getDestinationName()));

        // The offset button follows the pay state's offset-enabled flag.
        offsetButton.setVisibility(payState.isOffsetEnable() ? View.VISIBLE : View.GONE);

        addressContainer.removeAllViews();
        // The points become editable only when not signing and the car has not reached the first
        // point yet (arrive point 0). A click opens the point editor under request code 1, as the
        // edit icon does.
        TaxiUtils.addAddressViews(addressContainer, dispatchState.getPoints(), !isSigning && (dispatchState == null || dispatchState.getStart() == null || dispatchState.getArrivePoint() == 0),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OnCar.this, PlaceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("point", dispatchState.getPoints());
                        bundle.putSerializable("pre_fare", dispatchState.getPreFare());
                        bundle.putInt("disable_point", dispatchState.getArrivePoint() == 0 ? 1 : dispatchState.getArrivePoint() - 1);
                        bundle.putBoolean("isOriginLock", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                }
        );

        // Loads the drop-off audio for the pickup point and then fills the driver, fare, pay-hint
        // and contact views from the new fields.
        loadOffCarAudio();

        refreshDriverInfo();

        refreshFareInfo();

        refreshPayHint();

        refreshContactDriver();

        // A one-time layout listener sizes the map and fits the camera once the slide menu has its
        // final size, then removes itself so later layouts do not refit; it also stops carousel
        // autoplay.
        NestedScrollView view_slide_menu = (NestedScrollView) findViewById(R.id.view_slide_menu);
        if(view_slide_menu!=null){
            view_slide_menu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustMapPadding();
                    updateCamera();
                    view_slide_menu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if(adAdapter!=null)
                        adAdapter.setAutoPlayState(false);
                }
            });
        }

        // The card lookup matches onResume: by token or encoded number for method 1, by the stored
        // reimbursed number for method 8.
        PayCardBean payCard = null;
        if (payState.getPaymethod() == 1) {
            PayCardStore store = new PayCardStore(app);
            store.open();

            payCard = payState.getCardToken().length() > 0 ? store.getCardByToken(payState.getCardToken()) : store.getCardByEncodeNum(payState.getEncodeCardNo());
            store.close();
        } else if (payState.getPaymethod() == 8 && busSettings.contains("reimbursedCardNum") && busSettings.getString("reimbursedCardNum", "").length() > 0) {
            PayCardStore store = new PayCardStore(app);
            store.open();

            payCard = store.getCardByCardNum(busSettings.getString("reimbursedCardNum", ""));
            store.close();
        }

        TaxiUtils.setPayMethodView(app, payMethodText, new PayMethod(payState.getPaymethod()), payCard, false);
        // A space and the bonus label are added when bonus applies; otherwise a trailing space is
        // added.
        payMethodText.setText(String.format("%s %s", payMethodText.getText(), work.getPayState().isBonus() ? getString(R.string.car_coming_paymethod_use_bonus) : ""));
        // Only the text before the first "(" is used for the help button, so a label of "Card
        // (1234)" becomes "Card ".
        if (payMethodText.getText().toString().contains("(")) {
            String[] split = payMethodText.getText().toString().split("\\(");
            paySupportButton.setText(getString(R.string.on_car_pay_help).replace("@pay", split[0]));
        } else {
            paySupportButton.setText(getString(R.string.on_car_pay_help).replace("@pay", payMethodText.getText()));
        }

        // The member's last name comes first, with no space before the first name.
        userNameText.setText(String.format("%s%s", app.getMember().getLastName(), app.getMember().getFirstName()));
        userPhoneText.setText(app.getPhone());

        // Together these make the next draw fetch a fresh route and fit the camera once.
        needFitCamera = true;

        // Clearing the cache means updateRoute fetches a new route instead of redrawing the old
        // one.
        routePolylines = null;
        updateRoute();

        // Same no-meter check as in handleWorkState, except that a pre-fare is requested here
        // whenever a destination exists, even after the no-meter dialog was already shown.
        if (dispatchState != null && dispatchState.getPreFare() == null && carInfo.getType() != null && carInfo.getType().equals(CarInfo.DEFAULT_TYPE)) {

            if (dispatchState.getPoints().size() == 1 && !noMeterAlertShown)
                showNoMeterFareDialog("");

            else if (dispatchState.getPreFare() == null && dispatchState.getDestination() != null) {
                requestPreFare();
            }
        }
        // The coupon and tip lines are refreshed last, after the fare block is set.
        refreshCouponInfo();
        // A chosen offset with a name is shown on the button; otherwise the default select label.
        if(work.getPayState().getOffset() != null && work.getPayState().getOffset().getName().length()>0){
            offsetButton.setText(work.getPayState().getOffset().getName());
        }else{
            offsetButton.setText(getString(R.string.slide_call_offset_select));
        }
    }

    /**
     * Locks the pay-change button as paid. With isShow true it also fetches the result details,
     * unless a success or failure alert was already shown.
     */
    public final void showPaySuccess(boolean isShow) {
        payChangeButton.setText(getString(R.string.on_car_pay_success));
        payChangeButton.setTextColor(getResources().getColor(R.color.text_normal));
        payChangeButton.setEnabled(false);
        paySuccess = true;

        // init resets both alert flags on each creation, so a new screen checks once again.
        if (isShow) {
            if (!busSettings.getBoolean("isShowPaySuccessAlert", false) && !busSettings.getBoolean("isShowPayFailureAlert", false)) {
                checkPayResult();
            }
        }
    }

    /**
     * Writes the paid amount and receipt number from the success message to the history. Any parse
     * failure is caught, and the history is then left unchanged.
     */
    public final void showCarPayResult(String[] resultData) {
        try {
            String[] strSplit = resultData[5].split("\n");
            // The amount is the second line read from index 5 to its end; a second line of 8
            // characters whose last three are 120 gives 120.
            int length = strSplit[1].length();
            int money = Integer.valueOf(strSplit[1].substring(5, length));
            // The receipt number is the first line's text between its first "(" and first ")".
            int paperStartIndex = strSplit[0].indexOf("(");
            int paperEndIndex = strSplit[0].indexOf(")");
            String paperNo = strSplit[0].substring(paperStartIndex + 1, paperEndIndex);


            // The history store is opened only for this write.
            HistoryDao dao = new HistoryDao(this);
            dao.open();
            dao.updatePayment(work.getWorkId(), money, paperNo);
            dao.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Warms the cache for uncached video ads, removes them from the list and builds the carousel
     * from what remains.
     */
    public final void loadAds() {
        for (int i = 0; i < app.getAdManager().getAds().size(); i++) {
            AdvertisementDatas advertiseBean = app.getAdManager().getAds().get(i);
            // An uncached video gets a 1 x 1 invisible VideoView in the title bar, pointed at the
            // cache path.
            if (advertiseBean.getFormat().equals("video")) {
                if (app.getMediaCache().isCached(advertiseBean.getUrl()) == false) {
                    LinearLayout titleBar = findViewById(R.id.title_bar);
                    VideoView video = new VideoView(OnCar.this);
                    video.setVideoPath(app.getMediaCache().getCachedPath(advertiseBean.getUrl()));
                    // A one-pixel, fully transparent view keeps the video out of sight.
                    video.setLayoutParams(new ConstraintLayout.LayoutParams(1, 1));
                    video.setAlpha(0f);
                    titleBar.addView(video);
                }

                // The uncached video is removed from the shared list before the carousel is built.
                if (advertiseBean.getFormat().equals("video") && app.getMediaCache().isCached(advertiseBean.getUrl()) == false)
                    app.getAdManager().getAds().remove(advertiseBean);
            }
        }

        // The carousel starts with autoplay off; a map tap or camera move also keeps it off.
        if (app.getAdManager().getAds() != null && app.getAdManager().getAds().size() > 0) {
            adAdapter = new AdCarouselAdapter(app, OnCar.this, app.getAdManager().getAds(), "have_car", "carComing", "CarGoing");
            adPager.setAdapter(adAdapter);
            adPager.setPageTransformer(new AdPageTransformer());
            adAdapter.setAutoPlayState(false);
            // The page tracker and auto-scroller are created only for more than one ad, so a
            // single ad never scrolls.
            if(adAdapter.getItemCount()>1){
                adAutoScroller = new AdCarouselTracker(app, adPager, adAdapter,"CarGoing", "Show");
                adPager.registerOnPageChangeCallback(adAutoScroller);
            }
        }
    }

    /**
     * The pickup latitude and longitude are sent as text; without a pickup position nothing is
     * requested.
     */
    public final void loadOffCarAudio() {
        if (dispatchState != null && dispatchState.getStartLatLng() != null) {
            OffCarAudioTask task = new OffCarAudioTask(app, offCarAudioCallback);
            task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                    task.new OffCarAudioParams(String.valueOf(dispatchState.getStartLatLng().latitude), String.valueOf(dispatchState.getStartLatLng().longitude))
            );
        }
    }

    /**
     * Reloads the screen, then sends the order update for the app's current work.
     */
    public final void requestOrderUpdate() {
        refreshCarInfo();
        OrderUpdateTask task = new OrderUpdateTask(app, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // The flag is cleared for any result, including a failure, so handleWorkState and
                // onResume stop requesting.
                app.setNeedsOrderUpdate(false);
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new OrderUpdateParams(app.getWork().getWorkId()));
    }

    /**
     * Starts the ad list with one default ad and fetches the real ads for this screen near the
     * saved default position.
     */
    public final void loadHomeData() {
        String spLat = pickTeamSettings.getString("default_latitude", "");
        String spLng = pickTeamSettings.getString("default_longitude", "");
        ArrayList<AdvertisementDatas> list = new ArrayList<>();
        // The default ad fills the list before the fetch answers; the carousel is built only when
        // a non-empty result arrives and calls loadAds.
        list.add(AdvertisementDatas.createDefault(OnCar.this));

        app.getAdManager().setAds(list);
        AdvertisementFetchTask advertiseAsyncTask = new AdvertisementFetchTask(app, OnCar.this, new ResultCallback<ArrayList<AdvertisementDatas>>() {
            @Override
            public void onResult(ArrayList<AdvertisementDatas> result) {
                if (result == null || result.size() <= 0)
                    return;
                app.getAdManager().setAds(result);

                loadAds();
            }
        });
        // Empty saved coordinates fall back to the default location's latitude and longitude.
        advertiseAsyncTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
                advertiseAsyncTask.new AdvertisementRequest("have_car",
                        spLat.length() <= 0 ? String.valueOf(DefaultLocation.getDefaultLatLng().latitude) : spLat,
                        spLng.length() <= 0 ? String.valueOf(DefaultLocation.getDefaultLatLng().longitude) : spLng, "onCar"));

    }

    /**
     * Does nothing before the map is ready; errors from the move are logged, not thrown.
     */
    public final void moveCameraTo(CheckedWrapper newCameraPosition) {
        if (googleMap != null) {
            try {
                googleMap.moveCamera(newCameraPosition);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }


    /**
     * Frames the car, its next point and the route. Without a car position or points it centres on
     * the device location at zoom 17. Any exception skips the move.
     */
    public final void updateCamera() {
        try {
            // The fallback still moves the camera below.
            if (carInfo.getLocation() == null || dispatchState.getPoints() == null || dispatchState.getPoints().size() <= 0) {
                cameraUpdate = CameraUpdates.newLatLngZoom(DefaultLocation.getCurrentLocation(this), 17.0f);
            } else {
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                // The target is the arrive point, clamped between 1 and the last index: arrive
                // point 0 gives 1, and arrive point 5 on four points gives 3.
                int index = dispatchState.getArrivePoint();
                if (index < 1)
                    index = 1;
                // With a single point, index 1 clamps back to 0, the origin.
                if (index >= dispatchState.getPoints().size()) index = dispatchState.getPoints().size() - 1;
                LatLng point = dispatchState.getPoints().get(index).getLatLng();
                double pointLat = point.latitude;
                double pointLng = point.longitude;
                double carSideLat, carSideLng, pointSideLat, pointSideLng;
                // Two extra corners extend the bounds past the point, away from the car. The
                // extension is 1/5 of the longitude gap when the point lies west of the car and
                // 1/3 otherwise. For example, with the car at lng 121.50 and the point at 121.40,
                // pointSideLng = 121.40 - 0.02 = 121.38.
                if (pointLng < carInfo.getLocation().longitude)
                    pointSideLng = pointLng - (carInfo.getLocation().longitude - pointLng) / 5;
                else
                    pointSideLng = pointLng + (pointLng - carInfo.getLocation().longitude) / 3;

                // Latitude always extends by one third of the gap: a car at 25.00 and a point at
                // 25.06 give 25.08.
                if (pointLat < carInfo.getLocation().latitude)
                    pointSideLat = pointLat - (carInfo.getLocation().latitude - pointLat) / 3;
                else
                    pointSideLat = pointLat + (pointLat - carInfo.getLocation().latitude) / 3;

                // The car-side corner lies past the car, away from the point, by a third of the
                // gap; in that example it is 24.98.
                if (carInfo.getLocation().latitude < pointLat)
                    carSideLat = carInfo.getLocation().latitude - (pointLat - carInfo.getLocation().latitude) / 3;
                else
                    carSideLat = carInfo.getLocation().latitude + (carInfo.getLocation().latitude - pointLat) / 3;

                // Both corners share the point-side longitude.
                carSideLng = pointSideLng;
                LatLng carSideCorner = new LatLng(carSideLat, carSideLng);
                LatLng pointSideCorner = new LatLng(pointSideLat, pointSideLng);

                boundsBuilder.include(carInfo.getLocation());
                boundsBuilder.include(point);
                boundsBuilder.include(pointSideCorner);
                boundsBuilder.include(carSideCorner);

                // A loaded route adds its four extreme positions.
                if (directionBean != null) {
                    boundsBuilder.include(directionBean.getMaxLat());
                    boundsBuilder.include(directionBean.getMinLat());
                    boundsBuilder.include(directionBean.getMinLng());
                    boundsBuilder.include(directionBean.getMaxLng());
                }
                // The int cast applies to density before the multiply, so a density of 2.75 gives
                // 2 * 100 = 200 px.
                int padding = (int) getResources().getDisplayMetrics().density * 100;
                cameraUpdate = CameraUpdates.newLatLngBounds(boundsBuilder.build(), padding);
            }
            // The computed update is kept in cameraUpdate, so the retarget button returns to this
            // view.
            moveCameraTo(cameraUpdate);
        } catch (Exception ex) {
        }

    }

    public final void updateDriverRating() {
        // The rating is hidden without car info. It is also hidden when the car is neither default
        // type nor "plate" source and the car has no affiliate.
        if (carInfo == null || ((carInfo.getType() == null || !carInfo.getType().equals(CarInfo.DEFAULT_TYPE)) && !"plate".equals(carInfo.getDrvDisplay())) && carInfo.getAfltidName().length() == 0) {
            driverRatingText.setVisibility(View.GONE);
        } else {
            driverRatingText.setVisibility(View.VISIBLE);
            // "%.3s" keeps the first three characters of the rating's text, so 4.875 shows as 4.8.
            driverRatingText.setText(String.format("%.3s", carInfo.getRating()));
        }
    }

    /**
     * A car with a driver shows the driver's image, or the generic driver image when the URL is
     * empty; without a driver the default image is used.
     */
    public final void loadDriverImage() {
        if (carInfo != null && carInfo.hasDriver()) {
            if (carInfo.getDriverImage().length() == 0) {
                if (!isFinishingOrDestroyed())
                    Glide.with(this).load(R.drawable.driver_image_diversification).apply(ImageOptions.avatarOptions()).into(driverImage);
            } else {
                if (!isFinishingOrDestroyed())
                    Glide.with(this).load(carInfo.getDriverImage()).apply(ImageOptions.avatarOptions()).into(driverImage);
            }
        } else {
            if (!isFinishingOrDestroyed())
                Glide.with(this).load(R.drawable.driver_image).apply(ImageOptions.avatarOptions()).into(driverImage);
        }
    }

    /**
     * Fills the driver and car rows; the "plate" display mode shows more detail than the taxi
     * mode.
     */
    public final void refreshDriverInfo() {
        loadDriverImage();
        updateDriverRating();


        if (carInfo != null) {
            // "plate" shows the applicant's name, the license button when a license image exists,
            // the car id with its colour, the year, door count and brand, and the x1 notice.
            if ("plate".equals(carInfo.getDrvDisplay())) {
                driverNameText.setText(carInfo.getApplicant());
                driverInfoButton.setVisibility(carInfo.getLicenseImage().length() > 0 ? View.VISIBLE : View.GONE);
                carNoText.setText(carInfo.getCarId().length() > 0 ? String.format("%s %s %s", getString(R.string.car_coming_car_no),
                        carInfo.getCarId(), "".equals(carInfo.getCarColor()) ? "" : String.format("(%s)", carInfo.getCarColor())) : "");
                // Only the part of the year before the first "-" is kept, so 2019-05 shows 2019
                // followed by the year suffix.
                carBrandText.setText(String.format("%s %s %s %s", "".equals(carInfo.getCarYear()) ? "" : String.format("%s年", carInfo.getCarYear().split("-")[0]),
                        "".equals(carInfo.getDoor()) ? "" : String.format("%s門", carInfo.getDoor()), carInfo.getCarBrand(), carInfo.getCarSubbrand()));
                carBrandText.setVisibility(View.VISIBLE);

                notifyText.setText(carInfo.getX1Notify());
                notifyText.setVisibility(View.VISIBLE);
            } else {
                driverNameText.setText(getString(R.string.slide_taxi));

                driverInfoButton.setVisibility(View.GONE);
                // In taxi mode the car number row shows CarNo5, or nothing when it is empty.
                carNoText.setText(carInfo.getCarNo5().length() > 0 ? String.format("%s %s", getString(R.string.car_coming_driver_mvpn), carInfo.getCarNo5()) : "");
                carBrandText.setVisibility(View.GONE);
                notifyText.setVisibility(View.GONE);
            }

            // The fleet name shows only when the config flag is "Y".
            if (app.getConfig().getShowDrvFleetName().equals("Y")) {
                afltidNameText.setText(carInfo.getAfltidName());
                afltidNameText.setVisibility(View.VISIBLE);
            } else
                afltidNameText.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the invite count and builds the invite text; while signing, the text is hidden
     * instead.
     */
    public final void loadShareInvite() {
        if (!isSigning) {
            InviteCountTask task = new InviteCountTask(this, new ResultCallback<JSONObject>() {
                @Override
                public void onResult(JSONObject result) {
                    if (result != null && !isFinishingOrDestroyed()) {
                        recCount = result.optInt("rec_num");
                        hintMsg = result.optString("hint_msg", "");
                        String emailMsg = result.optString("email_msg", "");
                        String finishMsg = getString(R.string.menu_share_invite_finish);
                        // With no referrals, unverified members see the server's email message and
                        // verified ones the finish text. Otherwise zh-TW shows the server hint and
                        // other languages the local template with the count.
                        inviteText.setText(recCount == 0 ? (!app.getMember().isEmailVerified() ? emailMsg : finishMsg) : (app.getLanguage().equals("zh-TW")) ? hintMsg : getString(R.string.menu_share_invite_hint).replace("@number", String.valueOf(recCount)));
                    }
                }
            });
            task.executeOnExecutor(Executors.newSingleThreadExecutor());
        } else
            inviteText.setVisibility(View.GONE);
    }

    /**
     * Shows any pending point-update notice, then redraws from the cached route or fetches a new
     * one.
     */
    public final void updateRoute() {
        if (work.getPointUpdate().length() > 0 && !lastNotifiedPoint.equals(work.getPointUpdate()))
            showUpdatePointDialog();

        // No dispatch state means nothing to draw.
        if (dispatchState == null)
            return;
        if (googleMap != null && dispatchState.getPoints() != null) {
            // redraw the route once the arrived point changes
            if (dispatchState.getPreFare() != null && routePolylines != null && lastPointIndex != dispatchState.getArrivePoint()) {
                // For pre-fare routes a new arrive point empties the cache, so the route below is
                // fetched again.
                lastPointIndex = dispatchState.getArrivePoint();
                routePolylines.clear();
            }
            // Cached lines are redrawn without a new request.
            if (routePolylines != null && (routePolylines.size() > 0)) {
                drawMarkersAndRoute(routePolylines);
            } else {
                refreshRoute();
            }
        }
    }

    /**
     * Without a pre-fare the remaining points are routed from the car's position. With a pre-fare
     * the stored route is fetched by its uuid.
     */
    public final void refreshRoute() {
        // An arrive point past the list end skips routing.
        if (dispatchState.getPreFare() == null && dispatchState.getArrivePoint() <= dispatchState.getPoints().size()) {
            List<LatLng> points = Address.toLatLngs(dispatchState.getPoints()).subList(dispatchState.getArrivePoint(), dispatchState.getPoints().size());
            // The car goes first: three points with arrive point 1 give [car, P1, P2].
            points.add(0, carInfo.getLocation());

            // At least two positions are needed; a null result leaves the map as it was.
            if (points.size() >= 2)
                new MultiPointDirectionTask(app, new ResultCallback<DirectionBean>() {
                    @Override
                    public void onResult(DirectionBean result) {
                        if (result != null) {
                            directionBean = result;
                            drawRoute(result, false);
                        }
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(), points.toArray(new LatLng[0]));
        } else if (dispatchState.getPreFare() != null && dispatchState.getPreFare().getUuid() != null && dispatchState.getPreFare().getUuid().length() > 0)
            new DirectionTask(app, new ResultCallback<DirectionBean>() {
                @Override
                public void onResult(DirectionBean result) {
                    directionBean = result;
                    drawRoute(result, true);
                }
            }).executeOnExecutor(Executors.newSingleThreadExecutor(), dispatchState.getPreFare().getUuid());
    }

    public final void drawRoute(DirectionBean result, boolean isPreFare) {
        if (result != null) {
            // The arrival time is now plus the route duration in seconds; 12:00 plus 900 seconds
            // shows 12:15.
            arriveTime = new SimpleDateFormat("HH:mm", Locale.TAIWAN).format(new Date(System.currentTimeMillis() + result.getDuration() * 1000));

            // One black line is drawn for a non-pre-fare route, a missing or empty path list, or
            // an arrive index past the path count.
            if (!isPreFare || (result.getPaths() == null) || result.getPaths().size() <= 0 || lastPointIndex > result.getPaths().size()) {
                routePolylines = new ArrayList<>();

                routePolyline = new PolylineOptions();
                routePolyline.geodesic(true).color(Color.BLACK).width(3 * getResources().getDisplayMetrics().density);
                for (LatLng point : result.getPoints())
                    routePolyline.add(point);
                routePolylines.add(routePolyline);
                drawMarkersAndRoute(routePolylines);
            } else {
                // Each path gets its own line. With 2 paths the second is orange, with 3 the last,
                // with 4 the third; every other path is black.
                routePolylines = new ArrayList<>(result.getPaths().size());
                for (int i = 0; i < result.getPaths().size(); i++) {
                    routePolyline = new PolylineOptions();
                    if ((result.getPaths().size() == 2 && i != 0) ||
                            (result.getPaths().size() == 3 && i == result.getPaths().size()-1) ||
                            (result.getPaths().size() == 4 && i == result.getPaths().size()-2))
                        routePolyline.geodesic(true).color(getResources().getColor(R.color.Orange)).width(3 * getResources().getDisplayMetrics().density);
                    else
                        routePolyline.geodesic(true).color(Color.BLACK).width(3 * getResources().getDisplayMetrics().density);

                    List<LatLng> path = result.getPaths().get(i);
                    for (LatLng point : path) {
                        routePolyline.add(point);
                    }

                    routePolylines.add(routePolyline);
                }
                drawMarkersAndRoute(routePolylines);
            }
        }
    }

    /**
     * Repaints the whole map: it clears it, adds the route lines, the car marker and one marker
     * per visible point, then fits the camera once when requested.
     */
    public final void drawMarkersAndRoute(ArrayList<PolylineOptions> routePolylines) {
        // Clearing first removes old markers and lines, so each call draws everything again.
        googleMap.clear();

        if (routePolylines != null && routePolylines.size() > 0) {
            if (routePolylines.size() == 1) {
                googleMap.addPolyline(routePolylines.get(0));
            } else {
                for (PolylineOptions routePolyline: routePolylines) {
                    googleMap.addPolyline(routePolyline);
                }
            }
        }

        // No car position means no car marker.
        if (carInfo.getLocation() != null)
            googleMap.addMarker(new MarkerOptions().icon(carIcon).position(carInfo.getLocation()));

        // Points before the arrive point use their arrived icon; the destination also gets the
        // arrival time as its info window title.
        for (int i = 0; i < dispatchState.getPoints().size(); i++) {
            Address point = dispatchState.getPoints().get(i);
            if (point.isVisible()) {
                MarkerOptions option = new MarkerOptions().position(point.getLatLng());
                // The origin is index 0 and the destination the last index; everything in between
                // is a stop.
                if (i == 0) {
                    option.icon(i < dispatchState.getArrivePoint() ? originArrivedIcon : originIcon);
                } else if (i == dispatchState.getPoints().size() - 1) {
                    option.icon(i < dispatchState.getArrivePoint() ? destinationArrivedIcon : destinationIcon).title(arriveTime).snippet(getString(R.string.on_car_arrive_time));
                } else {
                    option.icon(i < dispatchState.getArrivePoint() ? pointArrivedIcon : pointIcon);
                }

                // The info window is opened for every visible marker; the adapter in init returns
                // null content for markers without a title.
                googleMap.addMarker(option).showInfoWindow();
            }

        }
        // needFitCamera is cleared after the fit, so later redraws keep the passenger's camera.
        if (needFitCamera)
            updateCamera();

        needFitCamera = false;
    }

    /**
     * Finds every view from activity_on_car. It must run after setContentView; each cast assumes
     * the view type in that layout.
     */
    public final void bindViews() {
        openCouponButton = (MtaxiButton) findViewById(R.id.btn_open_coupon);
        payButton = (MtaxiButton) findViewById(R.id.btn_pay);
        personalButton = (MtaxiButton) findViewById(R.id.btn_personal);
        retargetButton = (MtaxiButton) findViewById(R.id.btn_retarget);
        payChangeButton = (MtaxiButton) findViewById(R.id.btn_pay_change);
        driverInfoButton = (MtaxiButton) findViewById(R.id.btn_driver_info);
        buttonsLayout = (LinearLayout) findViewById(R.id.view_buttons);
        callCsButton = (MtaxiButton) findViewById(R.id.btn_call_cs);
        offAddressText = (TextView) findViewById(R.id.text_off_address);
        driverNameText = (TextView) findViewById(R.id.text_driver);
        driverRatingText = (TextView) findViewById(R.id.text_driver_rating);
        carNoText = (TextView) findViewById(R.id.text_car_no);
        carBrandText = (TextView) findViewById(R.id.text_car_brand);
        notifyText = (TextView) findViewById(R.id.text_x1_notify);
        workLayout = (LinearLayout) findViewById(R.id.view_work);
        otherWorkList = (AdapterLinearLayout) findViewById(R.id.view_other_work_main);
        otherWorkScroll = (HorizontalScrollView) findViewById(R.id.view_other_work);
        moreWorkButton = (MtaxiButton) findViewById(R.id.btn_more_work);
        driverImage = (ImageView) findViewById(R.id.img_driver);
        payMethodText = (TextView) findViewById(R.id.text_pay_method);
        // The behaviour is taken from the slide menu view, which refreshCarInfo also watches for
        // layout.
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.view_slide_menu));
        shareButton = (MtaxiButton) findViewById(R.id.btn_share);
        getCouponButton = (MtaxiButton) findViewById(R.id.btn_get_coupon);
        fareText = (TextView) findViewById(R.id.text_fare);
        preFarePriceText = (TextView) findViewById(R.id.text_pre_fare_price);
        payHintText = (TextView) findViewById(R.id.text_pay_hint);
        afltidNameText = (TextView) findViewById(R.id.text_afltid_name);
        editDestImage = (ImageView) findViewById(R.id.img_edit_dest);
        userNameText = (TextView) findViewById(R.id.text_user_name);
        userPhoneText = (TextView) findViewById(R.id.text_user_phone);
        otherButton = (MtaxiButton) findViewById(R.id.btn_other);
        addressContainer = (LinearLayout) findViewById(R.id.addView);
        sharePageButton = (MtaxiButton) findViewById(R.id.fuck2);
        paySupportButton = (MtaxiButton) findViewById(R.id.btn_pay_support);
        contactDriverLayout = (LinearLayout) findViewById(R.id.view_contact_driver);
        contactDriverPhoneButton = (MtaxiButton) findViewById(R.id.btn_contact_driver_phone);
        emailSettingButton = (MtaxiButton) findViewById(R.id.btn_email_setting);
        inviteText = (TextView) findViewById(R.id.text_invite);
        mapLayout = (ConstraintLayout) findViewById(R.id.layout_map);
        couponText = (TextView) findViewById(R.id.text_coupon);
        fareLayout = (LinearLayout) findViewById(R.id.layout_fare);
        originalFareText = (StrikeThroughSpanTextView) findViewById(R.id.text_original_fare);
        tipText = (TextView) findViewById(R.id.text_tip);
        offsetButton = (MtaxiButton) findViewById(R.id.btn_offset);
        adPager = (ViewPager2) findViewById(R.id.viewpager_ad);
        offsetView = findViewById(R.id.view_offset);
    }

    /**
     * Loads settings, data and the map for a new screen, in an order the later steps rely on.
     */
    public final void init() {
        pickTeamSettings = getSharedPreferences("PickTeam", MODE_PRIVATE);
        busSettings = getSharedPreferences("BusSetting", MODE_PRIVATE);
        // Both alert flags are reset on each creation, so a new screen may show the payment alerts
        // again.
        busSettings.edit().putBoolean("isShowPaySuccessAlert", false).apply();
        busSettings.edit().putBoolean("isShowPayFailureAlert", false).apply();
        // payIndex defaults to 0 when no dispatch pay index is stored.
        payIndex = busSettings.getInt("dispatchPayIndex", 0);
        // The default ad is set before refreshCarInfo runs, so the ad list is never empty while
        // the screen loads.
        loadHomeData();
        // The preferences must be loaded before this call, since its card lookup reads BusSetting.
        refreshCarInfo();
        loadShareInvite();
        // The map fragment is created after refreshCarInfo, whose route update skips drawing while
        // the map is null.
        initMapFragment();
        // Runs the work-state update once with the freshly loaded fields.
        handleWorkState();
        ChatRingManager.getInstance().setActivity(this);
        MqttConnection.getInstance();

        // When both the price and the offset button are visible the fare texts shrink to 14 so
        // they fit together.
        if (preFarePriceText.isShown() && offsetButton.isShown()) {
            fareText.setTextSize(14.0f);
            originalFareText.setTextSize(14.0f);
            preFarePriceText.setTextSize(14.0f);
        }

        // The map callback stores the map, configures it, creates the marker icons and info
        // window, styles it, centres on the device and finally draws the route.
        mapFragment.getMapAsync(new MapReadyListener() {
            @Override
            public void onMapReady(ViewModelHost map) {
                googleMap = map;
                configureMap();

                // The icons are created here because they need the map to be ready;
                // drawMarkersAndRoute uses them.
                carIcon = MarkerIcons.fromResource(R.drawable.ic_car_state_unavailable);
                originIcon = MarkerIconFactory.fromDrawable(OnCar.this, R.drawable.marker_origin);
                destinationIcon = MarkerIconFactory.fromDrawable(OnCar.this, R.drawable.marker_destination);
                pointIcon = MarkerIconFactory.fromDrawable(OnCar.this, R.drawable.marker_point);
                originArrivedIcon = MarkerIconFactory.fromDrawable(OnCar.this, R.drawable.marker_origin_arrived);
                destinationArrivedIcon = MarkerIconFactory.fromDrawable(OnCar.this, R.drawable.marker_destination_arrived);
                pointArrivedIcon = MarkerIconFactory.fromDrawable(OnCar.this, R.drawable.marker_point_arrived);

                // Only markers with a title get the custom window, showing the title and the
                // snippet.
                googleMap.setInfoWindowAdapter(new ViewModelHost.InfoWindowAdapter() {
                    @Override
                    public View getInfoContents(MapMarker marker) {
                        if (marker.getTitle() != null) {
                            View view = getLayoutInflater().inflate(R.layout.customwindow_car_driving, null);
                            TextView infoWindowTitle = (TextView) view.findViewById(R.id.text_infowindow_title);
                            TextView infoWindowComment = (TextView) view.findViewById(R.id.text_comment);
                            infoWindowTitle.setText(marker.getTitle());
                            infoWindowComment.setText(marker.getSnippet());

                            return view;
                        }
                        return null;
                    }

                    @Override
                    public View getInfoWindow(MapMarker marker) {
                        return null;
                    }
                });
                // A tap on the map also pauses carousel autoplay.
                googleMap.setOnMapClickListener(new ViewModelHost.MapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        if (googleMap != null && adAdapter!=null && adAdapter.isVisible() && adAdapter.isAutoPlay())
                            adAdapter.setAutoPlayState(false);
                    }
                });
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(OnCar.this, R.raw.mapstyle));

                // The first view centres on the device at zoom 17, until updateCamera fits the
                // route.
                cameraUpdate = CameraUpdates.newLatLngZoom(DefaultLocation.getCurrentLocation(OnCar.this), 17.0f);
                moveCameraTo(cameraUpdate);

                // Draws any route that was loaded before the map became ready.
                updateRoute();
            }
        });

        // The chat button is set up after the data load, so its click handler reads the loaded
        // work.
        initChatButton();
        // Runs after refreshCarInfo has set isSigning and the work.
        hideRestrictedButtons();
    }


}
