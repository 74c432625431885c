/*
 * Base activity shared by the app's screens. Every content view is wrapped in a ConstraintLayout
 * with a full-size fragment container (id 10000) that commitFragment adds into, and a title_bar
 * view gets a background loaded through BackgroundLoadListener. onResume registers the network and
 * push receivers and replays a push that arrived while no screen was resumed; onPause and onStop
 * release them, and the static isResumed and hasPendingAction flags carry that state across all
 * instances. Work updates flow from requestWorkState through workCallback into onWorkUpdate, which
 * routes to handleWorkState or onWorkStatusUpdate; these open Controller, payment pages or dialogs
 * and drop finished work through clearWork. Launches through openPage and openController share the
 * pageLaunched flag.
 */
package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obtetec.GetTaxi.Controller;
import com.obtetec.GetTaxi.Menu.MenuHistory;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.OnCarPromptBean;
import com.obtetec.GetTaxi.bean.PayBasicBean;
import com.obtetec.GetTaxi.callcar.CallCarActivity;
import com.obtetec.GetTaxi.callcar.CarComing;
import com.obtetec.GetTaxi.callcar.GmapMainActivity;
import com.obtetec.GetTaxi.callcar.OnCar;
import com.obtetec.GetTaxi.chatting.item.ChatRxRingItem;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.GetTaxi.data.Business;
import com.obtetec.GetTaxi.data.CarInfo;
import com.obtetec.GetTaxi.data.MPayMethodItem;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.data.PayState;
import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class BaseTaxiActivity extends AppCompatActivity {
   /**
    * Static, so it is shared by every subclass instance. onPause clears it and onStop sets it.
    */
   public static boolean isFromBackground = true;
   /**
    * Static, so it reflects whichever instance last ran onResume or onPause. pushReceiver reads it
    * to decide whether to act on a push now or defer it.
    */
   public static boolean isResumed = false;
   /**
    * Set when a push arrives while no instance is resumed; each later onResume of any instance
    * then runs handlePageAction. Only the referpage branch of handlePageAction resets it.
    */
   public static boolean hasPendingAction = false;
   public final String TAG = this.toString();
   public TaxiApp app;
   /**
    * pushMsg, pageId and pagePara hold the last push received. handlePageAction reads them later,
    * so a newer push overwrites one that has not been handled yet.
    */
   public String pushMsg;
   public SharedPreferences prefs;
   public String pageId;
   public String pagePara;
   /**
    * Created on first use by getResources and returned for every later call.
    */
   public CustomResources customResources;
   public boolean needsReload;
   /**
    * Dialog opened by showOnCarPrompt. No new prompt is shown while this one is showing, and
    * dismissDialog closes it.
    */
   public Dialog dialog;
   /**
    * Set once openPage or openController has launched a screen. After that, both do nothing for
    * the rest of this instance's life, so repeated work updates cannot launch a second screen from
    * the same activity.
    */
   public boolean pageLaunched = false;
   /**
    * Turns each connectivity broadcast into onNetworkChanged. It reports connected only when an
    * active network exists and says it is connected; a missing ConnectivityManager counts as
    * offline.
    */
   public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         ConnectivityManager conMgr = (ConnectivityManager)BaseTaxiActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
         boolean isNetworkConnected = false;
         if (conMgr != null) {
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
               isNetworkConnected = true;
            }
         }

         if (isNetworkConnected) {
            BaseTaxiActivity.this.onNetworkChanged(true);
         } else {
            BaseTaxiActivity.this.onNetworkChanged(false);
         }

      }
   };
   /**
    * Acts only on provider-change broadcasts. Location counts as on when either the GPS or the
    * network provider is enabled, and onLocationSettingChanged still checks permission before
    * hiding the banner.
    */
   public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            BaseTaxiActivity.this.onLocationSettingChanged(gpsEnabled);
         }

      }
   };
   /**
    * Stores the push and handles it at once if a screen is resumed; otherwise it flags it for the
    * next onResume. Missing extras arrive as null, and a null pageId makes handlePageAction do
    * nothing.
    */
   public BroadcastReceiver pushReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         String message = intent.getStringExtra("msg");
         String pageId = intent.getStringExtra("pageId");
         String para = intent.getStringExtra("para");
         BaseTaxiActivity.this.pushMsg = message;
         BaseTaxiActivity.this.pageId = pageId;
         BaseTaxiActivity.this.pagePara = para;
         if (BaseTaxiActivity.isResumed) {
            BaseTaxiActivity.this.handlePageAction();
         } else {
            BaseTaxiActivity.hasPendingAction = true;
         }

      }
   };
   /**
    * Result handler for WorkStateTask (see requestWorkState). A null work is ignored. Otherwise
    * the work goes to onWorkUpdate first, and then only the first ring in its ring list, if there
    * is one, is passed to ChatRingManager.
    */
   public ResultCallback<Work> workCallback = new ResultCallback<Work>() {
      @Override
      public void onResult(Work work) {
         if (work != null) {
            BaseTaxiActivity.this.onWorkUpdate(work);
            ArrayList<ChatRxRingItem> rings = work.getRingList();
            if (rings != null && rings.size() > 0) {
               ChatRxRingItem item = rings.get(0);
               ChatRingManager.getInstance().handleRing(item);
            }
         }

      }
   };
   /**
    * Receives popup events from WorkStateTask and takes no action on them.
    */
   public ResultCallback<DialogEvents.DialogEvent> popupCallback = new ResultCallback<DialogEvents.DialogEvent>() {
      @Override
      public void onResult(DialogEvents.DialogEvent event) {
      }
   };

   /**
    * Delayed second step of onWorkStatusUpdate: it drops the work through clearWork and then lets
    * subclasses react through onWorkCleared.
    */
   private void clearWorkAndReset(Work work) {
      this.clearWork(work.getWorkId());
      this.onWorkCleared();
   }

   /**
    * Each request method below asks only when the permission is missing and passes its own fixed
    * request code. requestLocationPermission is the exception: it always asks.
    */
   public void requestContactsPermission() {
      if (!this.hasContactsPermission()) {
         PermissionUtil.requestContactsPermission(this, 913);
      }

   }

   public void requestExactAlarmPermission() {
      if (!this.hasExactAlarmPermission()) {
         PermissionUtil.requestExactAlarmPermission(this, 920);
      }

   }

   public void requestLocationPermission() {
      // Asks for both fine and coarse location. hasLocationPermission accepts either one being
      // granted.
      String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
      PermissionHelper.requestPermissions(this, permissions, 911);
   }

   public void requestMediaImagesPermission() {
      if (!this.hasMediaImagesPermission()) {
         PermissionUtil.requestMediaImagesPermission(this, 919);
      }

   }

   public void requestPhoneNumbersPermission() {
      if (!this.hasPhoneNumbersPermission()) {
         PermissionUtil.requestPhoneNumbersPermission(this, 916);
      }

   }

   public void requestCallPhonePermission() {
      if (!this.hasCallPhonePermission()) {
         PermissionUtil.requestCallPhonePermission(this, 910);
      }

   }

   /**
    * Same as requestCallPhonePermission, but the caller chooses the request code so it can match
    * the result in its own handler.
    */
   public void requestCallPhonePermissionAt(int requestCode) {
      if (!this.hasCallPhonePermission()) {
         PermissionUtil.requestCallPhonePermission(this, requestCode);
      }

   }

   public void requestReadCalendarPermission() {
      if (!this.hasReadCalendarPermission()) {
         PermissionUtil.requestReadCalendarPermission(this, 918);
      }

   }

   public void requestWriteStoragePermission() {
      if (!this.hasWriteStoragePermission()) {
         PermissionUtil.requestWriteStoragePermission(this, 912);
      }

   }

   public void requestWriteCalendarPermission() {
      if (!this.hasWriteCalendarPermission()) {
         PermissionUtil.requestWriteCalendarPermission(this, 917);
      }

   }

   /**
    * Saved "phone_rotate" values mean 0 portrait, 1 landscape, 2 reverse landscape and 3 reverse
    * portrait. The orientation is set again only when the saved value differs from the mapped
    * current one. Example: saved 2 while the current orientation is landscape (mapped to 1)
    * requests reverse landscape. onCreate calls this before super.onCreate, and onResume calls it
    * again.
    */
   public final void applyRotationSetting() {
      // Map the current requested orientation to the saved "phone_rotate" setting values
      int currentMode;
      switch(this.getRequestedOrientation()) {
      case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
         currentMode = 1;
         break;
      case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
      case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
      case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
      // Portrait, the sensor variants and any unlisted orientation map to setting 0, so an unknown
      // current value re-applies only when the saved setting differs from 0.
      default:
         currentMode = 0;
         break;
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
         currentMode = 2;
         break;
      case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
         currentMode = 3;
      }

      // Missing or unknown saved values fall to the default branch and request portrait. Example:
      // saved 5 with the current orientation portrait (mapped to 0) differs, so portrait is
      // requested again.
      int savedMode = this.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getInt("phone_rotate", 0);
      if (currentMode != savedMode) {
         switch(savedMode) {
         case 1:
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
         case 2:
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            break;
         case 3:
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            break;
         default:
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         }
      }

   }

   /**
    * Uses urls[1] on most screens but urls[0] on the map, car-coming and on-car screens, so a
    * non-empty array needs at least two entries. An empty chosen URL skips loading. The load waits
    * for layout through BackgroundLoadListener because the Glide target needs the view's measured
    * size.
    */
   public final void applyBackground(final View view, String[] urls) {
      if (urls != null && urls.length != 0) {
         String url = urls[1];
         if (this instanceof GmapMainActivity || this instanceof CarComing || this instanceof OnCar) {
            url = urls[0];
         }

         if (url.length() == 0) {
            return;
         }

         view.getViewTreeObserver().addOnGlobalLayoutListener(new BackgroundLoadListener(this, view, url));
      }

   }

   /**
    * Builds one dialog button for each entry in the button list of the parsed remind. A JSON parse
    * failure is ignored, and BookingRemind then receives null.
    */
   public void showBookingRemindDialog(String json) {
      ArrayList<DialogOption> options = new ArrayList();
      JSONObject jsonObject = null;

      try {
         jsonObject = new JSONObject(json);
      } catch (Exception e) {
      }

      final BookingRemind remind = new BookingRemind(jsonObject);

      for (final BookingRemind.ButtonList button : remind.getButtonList()) {
         options.add(new DialogOption(button.getText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // A button with a null or empty action does nothing, and the dialog stays open
               // unless its branch dismisses it.
               if (button.getAction() != null && button.getAction().length() > 0) {
                  Bundle bundle;
                  Intent intent;
                  switch(button.getAction()) {
                  // "Alarm" opens history with FLAG_ACTIVITY_CLEAR_TOP so an existing history screen
                  // is reused rather than stacked.
                  case "Alarm":
                     intent = new Intent(BaseTaxiActivity.this, MenuHistory.class);
                     bundle = new Bundle();
                     bundle.putSerializable("bookingRemind", remind);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     intent.putExtras(bundle);
                     BaseTaxiActivity.this.startActivity(intent);
                     dialog.dismiss();
                     break;
                  // Retry leaves the dialog open. openPage does nothing if this instance has
                  // already launched a page.
                  case "Retry":
                     bundle = new Bundle();
                     bundle.putSerializable("bookingRemind", remind);
                     bundle.putString("type", remind.getType());
                     BaseTaxiActivity.this.openPage(Page.PAGE_BOOKING, bundle, null);
                     break;
                  case "Cancel":
                     dialog.dismiss();
                     break;
                  default:
                     break;
                  }

               }
            }
         }));
      }

      // The buttons appear in the same order as the remind's button list.
      DialogUtils.showAlert(this, this.getString(R.string.note), remind.getAlert(), options.toArray());
   }

   /**
    * Inflates a new banner on each call but attaches it only if the content frame has no
    * layout_gps_error view yet, so repeated calls show one banner. The setup button first asks for
    * location permission and opens location settings only once permission is held.
    */
   public void showGpsErrorAlert() {
      FrameLayout contentView = (FrameLayout)this.findViewById(android.R.id.content);
      ConstraintLayout errorView = (ConstraintLayout)LayoutInflater.from(this).inflate(R.layout.item_gps_error_alert, contentView, false);
      MtaxiButton setupBtn = (MtaxiButton)errorView.findViewById(R.id.btn_turn_on);
      MtaxiButton closeBtn = (MtaxiButton)errorView.findViewById(R.id.btn_find_driver);
      errorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      setupBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (!BaseTaxiActivity.this.hasLocationPermission()) {
               BaseTaxiActivity.this.requestLocationPermission();
            } else {
               Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
               BaseTaxiActivity.this.startActivityForResult(intent, 0);
            }

         }
      });
      closeBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            BaseTaxiActivity.this.removeGpsErrorView();
         }
      });
      if (contentView.findViewById(R.id.layout_gps_error) == null) {
         contentView.addView(errorView);
      }

   }

   /**
    * Page.open reports whether it launched. Only a true result sets pageLaunched, so a failed open
    * leaves later calls free to try again.
    */
   public void openPage(Page page, Bundle bundle, Integer status) {
      if (!this.pageLaunched) {
         this.pageLaunched = page.open(this, bundle, status);
      }

   }

   /**
    * Like the GPS banner, this adds the view only if none is shown yet.
    */
   public final void showNetworkErrorAlert() {
      ViewGroup view = (FrameLayout)this.findViewById(android.R.id.content);
      TextView errorView = (TextView)LayoutInflater.from(this).inflate(R.layout.item_network_error_alert, view, false);
      SpannableStringBuilder spannable = new SpannableStringBuilder(this.getString(R.string.net_work_is_not_connected_msg));
      spannable.append(" ");
      // startIndex marks where the help text begins, after the message and one space.
      // EXCLUSIVE_INCLUSIVE means any text appended later at the end would also take the link
      // colour.
      int startIndex = spannable.length();
      spannable.append(this.getString(R.string.help));
      // Only the appended "help" text gets the link colour.
      spannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_link)), startIndex, spannable.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
      errorView.setText(spannable);
      errorView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Tapping the banner opens a help dialog. Its positive button opens wireless settings,
            // and cancel only dismisses it.
            DialogUtils.showGravityDialog(BaseTaxiActivity.this, null, BaseTaxiActivity.this.getString(R.string.login_first_no_binding_prompt_help), -1, BaseTaxiActivity.this.getString(R.string.to_setting), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                  BaseTaxiActivity.this.startActivity(intent);
               }
            }, BaseTaxiActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
               }
            });
         }
      });
      errorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      if (view.findViewById(R.id.btn_network_error) == null) {
         view.addView(errorView);
      }
   }

   /**
    * Opens the payment page only when the car supports widPay, the pay page is "mpay", and the
    * timestamp, amount and car number are not empty. The current work must be non-null here.
    */
   public final void showMpayPage() {
      Work work = this.app.getCurrentWork();
      PayState payState = work.getPayState();
      CarInfo carInfo = work.getCarInfo();
      if (carInfo.isWidPay() && payState.getPage() != null && "mpay".equals(payState.getPage()) && !"".equals(payState.getPayPushTimeStamp()) && !"".equals(payState.getAmt()) && !"".equals(carInfo.getCarNo5())) {
         SharedPreferences settings = this.getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
         // The timestamp is saved before the page opens, so each push timestamp opens the page
         // once. Example: stored "A" and pushed "B" saves "B" and opens; a later call that still
         // carries "B" matches and is skipped.
         if (!settings.getString("PayPushTimeStamp", "").equals(payState.getPayPushTimeStamp())) {
            settings.edit().putString("PayPushTimeStamp", payState.getPayPushTimeStamp()).apply();
            Bundle bundle = new Bundle();
            bundle.putString("mvpn", carInfo.getCarNo5());
            bundle.putString("encode", payState.getEncode());
            bundle.putString("qrid", carInfo.getMid());
            bundle.putString("amt", payState.getAmt());
            bundle.putString("dphwid", work.getWorkId());
            bundle.putSerializable("dynamicParamMap", payState.getDynamicParamMap());
            this.openPage(Page.PAGE_MPAY, bundle, null);
         }
      }

   }

   /**
    * Shows the on-car prompt only when the cached work is not read-only, no prompt dialog is
    * showing, and the live process state differs from the one WorkTracker stored. Every button
    * writes the live process state back, so the prompt does not reappear for the same state.
    */
   public void showOnCarPrompt() {
      boolean isWorkOpen = true;
      // A work missing from the cache counts as open. A cached work is closed when its dispatch
      // state readOnly is "1".
      if (this.app.getWorkCache().get(this.app.getCurrentWork().getWorkId()) != null) {
         isWorkOpen = !this.app.getWorkCache().get(this.app.getCurrentWork().getWorkId()).getDispatchState().getReadOnly().equals("1");
      }

      if (isWorkOpen && (this.dialog == null || !this.dialog.isShowing())) {
         WorkTracker worktracker = new WorkTracker(this);
         worktracker.open();
         final Work storedWork = worktracker.getWork(this.app.getCurrentWork().getWorkId());
         worktracker.close();
         // storedWork must exist in WorkTracker for this comparison.
         if (this.app.getCurrentWork().getDispatchState().getProcessState() != storedWork.getDispatchState().getProcessState()) {
            this.prefs = this.getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
            PayCardStore cardStore = new PayCardStore(this);
            cardStore.open();
            ArrayList<OnCarPromptBean> prompts = cardStore.getOnCarPrompts();
            cardStore.close();
            if (prompts != null && prompts.size() > 0 && prompts.get(0) != null) {
               final OnCarPromptBean prompt = prompts.get(0);
               // Only for "en" are the title, the message and the first button text replaced with
               // local strings. The second and third button labels are always local strings.
               if (this.app.getLanguageCode().equals("en")) {
                  prompt.setTitle(this.getString(R.string.on_car_dialog_title));
                  prompt.setMsgremid(this.getString(R.string.on_car_dialog_msg));
                  prompt.setKey1(this.getString(R.string.on_car_dialog_key1));
               }

               prompt.setKey2(this.getString(R.string.on_car_dialog_key2));
               prompt.setKey3(this.getString(R.string.on_car_dialog_key3));
               this.dialog = DialogUtils.showGravityDialog(this, prompt.getTitle(), prompt.getMsgremid(), -1, prompt.getKey1(), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                     WorkTracker worktracker = new WorkTracker(BaseTaxiActivity.this);
                     worktracker.open();
                     worktracker.updateDispatchState(BaseTaxiActivity.this.app.getCurrentWork().getWorkId(), BaseTaxiActivity.this.app.getCurrentWork().getDispatchState().getProcessState());
                     worktracker.close();
                     // A key1val of "No" skips the auto-coupon request. Any other value, including
                     // null, sends it along with the epay value converted to text.
                     if (!"No".equals(prompt.getKey1val())) {
                        AutoCouponTask task = new AutoCouponTask(BaseTaxiActivity.this.app, new ResultCallback<AutoCouponTask.AutoCouponResult>() {
                           @Override
                           public void onResult(AutoCouponTask.AutoCouponResult result) {
                           }
                        });
                        // Each task here runs on its own newly created single-thread executor.
                        task.executeOnExecutor(Executors.newSingleThreadExecutor(), new AutoCouponTask.AutoCouponParams[]{task.new AutoCouponParams(BaseTaxiActivity.this.app.getCurrentWork().getWorkId(), prompt.getKey1val(), String.valueOf(prompt.getEpay()))});
                     }

                  }
               }, prompt.getKey2(), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                     // The second and third buttons both set isCallOnCarRequest in BusSetting and
                     // then refresh the work status. Only the second button also starts
                     // PayWorkTask, for the stored work's id.
                     BaseTaxiActivity.this.prefs.edit().putBoolean("isCallOnCarRequest", true).apply();
                     WorkTracker worktracker = new WorkTracker(BaseTaxiActivity.this);
                     worktracker.open();
                     worktracker.updateDispatchState(BaseTaxiActivity.this.app.getCurrentWork().getWorkId(), BaseTaxiActivity.this.app.getCurrentWork().getDispatchState().getProcessState());
                     worktracker.close();
                     PayWorkTask task = new PayWorkTask(BaseTaxiActivity.this.app);
                     task.executeOnExecutor(Executors.newSingleThreadExecutor(), new PayWorkTask.PayWorkParams[]{task.new PayWorkParams(storedWork.getWorkId())});
                     WorkStatusTask statusTask = new WorkStatusTask(BaseTaxiActivity.this.app, new ResultCallback<WorkStatusTask.WorkResult>() {
                        @Override
                        public void onResult(WorkStatusTask.WorkResult result) {
                        }
                     });
                     statusTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new WorkStatusTask.WorkRequest[]{statusTask.new WorkRequest(BaseTaxiActivity.this.app.getCurrentWork().getWorkId())});
                  }
               }, prompt.getKey3(), new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                     BaseTaxiActivity.this.prefs.edit().putBoolean("isCallOnCarRequest", true).apply();
                     WorkTracker worktracker = new WorkTracker(BaseTaxiActivity.this);
                     worktracker.open();
                     worktracker.updateDispatchState(BaseTaxiActivity.this.app.getCurrentWork().getWorkId(), BaseTaxiActivity.this.app.getCurrentWork().getDispatchState().getProcessState());
                     worktracker.close();
                     WorkStatusTask statusTask = new WorkStatusTask(BaseTaxiActivity.this.app, new ResultCallback<WorkStatusTask.WorkResult>() {
                        @Override
                        public void onResult(WorkStatusTask.WorkResult result) {
                        }
                     });
                     statusTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new WorkStatusTask.WorkRequest[]{statusTask.new WorkRequest(BaseTaxiActivity.this.app.getCurrentWork().getWorkId())});
                  }
               });
            }
         }
      }

   }

   /**
    * Goes to Controller with only the current work attached, subject to the pageLaunched check in
    * openController.
    */
   public void openHome() {
      this.openController(null);
   }

   /**
    * Acts on the stored push pageId. Status pushes refresh the current work's state; referpage
    * shows the message with a share-coupon action; widListGet reloads the work list and goes home;
    * bookingnocar shows the booking remind built from pagePara. Unknown ids do nothing.
    */
   public final void handlePageAction() {
      if (this.pageId != null) {
         switch(this.pageId) {
         case "widStateGet":
         case "carArrive":
            if (this.app.getCurrentWork() != null) {
               this.requestWorkState(this.app.getCurrentWork().getWorkId(), "0");
            }
            break;
         case "referpage":
            DialogUtils.showGravityDialog(this, this.getString(R.string.note), this.pushMsg, -1, this.getString(R.string.iknow), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  // pageId is checked again at click time because a later push may have replaced
                  // it while the dialog was open.
                  if (BaseTaxiActivity.this.pageId != null && BaseTaxiActivity.this.pageId.equals("referpage")) {
                     TaxiUtils.openShareCoupon(BaseTaxiActivity.this.app, BaseTaxiActivity.this);
                  }

                  dialog.dismiss();
               }
            });
            hasPendingAction = false;
            break;
         case "widListGet":
            WorkListLoadTask task = new WorkListLoadTask(this.app, new ResultCallback<Boolean>() {
               @Override
               public void onResult(Boolean result) {
                  // Goes home only when the reloaded work cache is non-empty, after making its
                  // get(0) entry the current work.
                  if (BaseTaxiActivity.this.app.getWorkCache() != null && BaseTaxiActivity.this.app.getWorkCache().size() > 0) {
                     BaseTaxiActivity.this.app.setCurrentWork(BaseTaxiActivity.this.app.getWorkCache().get(0));
                     BaseTaxiActivity.this.openHome();
                  }

               }
            });
            task.executeOnExecutor(Executors.newSingleThreadExecutor());
            break;
         case "bookingnocar":
            this.showBookingRemindDialog(this.pagePara);
            break;
         default:
            break;
         }
      }

   }

   /**
    * Starts Controller with CLEAR_TOP, so an existing Controller is brought forward and the
    * screens above it are closed. The caller's bundle, or a new one when null, gets the current
    * work under "work". After this, pageLaunched blocks further calls from this instance.
    */
   public void openController(Bundle bundle) {
      if (!this.pageLaunched) {
         Intent intent = new Intent(this, Controller.class);
         if (bundle == null) {
            bundle = new Bundle();
         }

         bundle.putSerializable("work", this.app.getCurrentWork());
         intent.putExtras(bundle);
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         this.startActivity(intent);
         this.pageLaunched = true;
      }

   }

   /**
    * Opens history on tab index 1; CLEAR_TOP brings an existing history screen forward.
    */
   public void openHistoryTab() {
      Intent intent = new Intent(this, MenuHistory.class);
      Bundle bundle = new Bundle();
      bundle.putInt("tabIndex", 1);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtras(bundle);
      this.startActivity(intent);
   }

   public boolean hasCameraPermission() {
      return PermissionUtil.hasPermission(this, Manifest.permission.CAMERA);
   }

   /**
    * Despite its name, this adds through commitFragment rather than replacing anything.
    */
   public void replaceFragment(Fragment fragment, String tag, boolean retainState) {
      this.commitFragment(fragment, tag, retainState, FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
   }

   public boolean hasContactsPermission() {
      return PermissionUtil.hasPermission(this, Manifest.permission.READ_CONTACTS);
   }

   /**
    * Hides the fragment named by the top back-stack entry and adds the new one into the container
    * with id 10000 that setContentView creates, so earlier fragments stay underneath. Only
    * retainState puts the transaction on the back stack, named by the tag just given to add, which
    * is the name the next call looks up. Any exception is swallowed, so a failed commit is silent.
    */
   public void commitFragment(Fragment fragment, String tag, boolean retainState, int animation) {
      try {
         FragmentManager fm = this.getSupportFragmentManager();
         FragmentTransaction transaction = fm.beginTransaction();
         int count = fm.getBackStackEntryCount();
         if (count > 0) {
            // Example: with back-stack entries named a and b, count is 2, so entry 1 is read and
            // fragment b is hidden.
            Fragment current = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
            transaction.hide(current);
         }

         transaction.add(10000, fragment, tag);
         if (retainState) {
            transaction.addToBackStack(fragment.getTag());
         }

         transaction.setTransition(animation);
         transaction.commit();
      } catch (Exception e) {
      }

   }

   public boolean hasExactAlarmPermission() {
      return PermissionUtil.hasPermission(this, Manifest.permission.SCHEDULE_EXACT_ALARM);
   }

   /**
    * Chooses business and condition: members of "pack-gacha" get its auto conditions; otherwise
    * prepaid calls use "pack-fix0"; otherwise pay UI 4 or 7 picks the company-pay condition. coupon
    * must not be null.
    */
   public void startCallCar(BaseTaxiActivity activity, Address destination, boolean isPrepay, int payUi, String coupon) {
      boolean hasGachaBusiness = false;
      String business = "pack-taxi";
      String cond = "coupon_F70_drvPay_Super";
      // The loop stops at the first pack-gacha fleet. Missing member info or an empty business
      // list keeps the pack-taxi defaults.
      AppConfig info = this.app.getMemberInfo();
      if (info != null && this.app.getMemberInfo().getBusinesses() != null && this.app.getMemberInfo().getBusinesses().size() > 0) {
         for (Business fleet : this.app.getMemberInfo().getBusinesses()) {
            if (fleet.getBfleetId().equals("pack-gacha")) {
               hasGachaBusiness = true;
               break;
            }
         }
      }

      // Example: no gacha, not prepaid and payUi 4 gives pack-taxi with coupon_B_compPay_Mtaxi;
      // payUi 1 keeps coupon_F70_drvPay_Super; prepaid without gacha gives pack-fix0.
      if (hasGachaBusiness) {
         business = "pack-gacha";
         if (isPrepay) {
            cond = "fix0_auto_cond";
         } else {
            cond = "coupon_autocond";
         }
      } else if (isPrepay) {
         business = "pack-fix0";
         cond = "fix0_y0_comfort_nometer_thentaxi";
      } else if (payUi != 7 && payUi != 4) {
         cond = "coupon_F70_drvPay_Super";
      } else {
         cond = "coupon_B_compPay_Mtaxi";
      }

      Intent intent = new Intent(activity, CallCarActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("currentAddress", destination);
      bundle.putString("business", business);
      bundle.putString("condition", cond);
      bundle.putInt("pay", payUi);
      // An empty coupon adds no autocoupon key at all.
      if (coupon.length() > 0) {
         bundle.putString("autocoupon", coupon);
      }

      intent.putExtras(bundle);
      // When the app holds a shared extras bundle, the same choices are written into it so that it
      // matches the intent. autocoupon goes only into the intent.
      if (this.app.getExtras() != null) {
         Bundle extras = this.app.getExtras();
         extras.putSerializable("currentAddress", destination);
         extras.putString("business", business);
         extras.putString("condition", cond);
         extras.putInt("pay", payUi);
         this.app.setExtras(extras);
      }

      this.startActivity(intent);
   }

   /**
    * The banner is removed only when permission is held and location is on. Any other combination
    * shows it.
    */
   public void ensureLocationEnabled() {
      if (this.hasLocationPermission() && TaxiUtils.isLocationEnabled(this)) {
         this.removeGpsErrorView();
      } else {
         this.showGpsErrorAlert();
      }

   }

   /**
    * list needs the start at index 0 and the destination at index 1. Route-list entry 0 supplies
    * business and condition for regular calls and entry 1 for all others; pay is 1 for regular
    * calls and 0 otherwise. A null list or null route list does nothing.
    */
   public void startCallCarForRoute(ArrayList<Address> list, boolean isRegular) {
      if (list != null && this.app.getRouteList() != null) {
         Intent intent = new Intent(this, CallCarActivity.class);
         Bundle bundle = new Bundle();
         bundle.putBoolean("isCouponCallCar", false);
         bundle.putSerializable("currentAddress", list.get(0));
         bundle.putSerializable("currentDestination", list.get(1));
         bundle.putString("business", this.app.getRouteList().get(!isRegular ? 1 : 0).getBusiness());
         bundle.putString("condition", this.app.getRouteList().get(!isRegular ? 1 : 0).getCondition());
         bundle.putInt("pay", isRegular ? 1 : 0);
         intent.putExtras(bundle);
         if (this.app.getExtras() != null) {
            Bundle extras = this.app.getExtras();
            extras.putBoolean("isCouponCallCar", false);
            extras.putSerializable("currentAddress", list.get(0));
            extras.putSerializable("currentDestination", list.get(1));
            extras.putString("business", this.app.getRouteList().get(!isRegular ? 1 : 0).getBusiness());
            extras.putString("condition", this.app.getRouteList().get(!isRegular ? 1 : 0).getCondition());
            extras.putInt("pay", isRegular ? 1 : 0);
            this.app.setExtras(extras);
         }

         this.startActivity(intent);
      }

   }

   /**
    * True when either precise or approximate location is granted.
    */
   public boolean hasLocationPermission() {
      return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
   }

   /**
    * Android throws IllegalArgumentException when unregistering a receiver that is not registered.
    * The catch makes this call harmless when no registration matches.
    */
   public final void unregisterNetworkReceiver() {
      try {
         if (this.networkReceiver != null) {
            this.unregisterReceiver(this.networkReceiver);
         }
      } catch (Exception e) {
      }

   }

   public boolean hasMediaImagesPermission() {
      return PermissionUtil.hasPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
   }

   /**
    * Called from both onPause and onDestroy. The second call finds the receiver already gone, and
    * the exception it throws is swallowed.
    */
   public void unregisterPushReceiver() {
      try {
         if (this.pushReceiver != null) {
            this.unregisterReceiver(this.pushReceiver);
         }
      } catch (Exception e) {
      }

   }

   public boolean hasPhoneNumbersPermission() {
      return PermissionUtil.hasPermission(this, Manifest.permission.READ_PHONE_NUMBERS);
   }

   public boolean hasCallPhonePermission() {
      return PermissionUtil.hasPermission(this, Manifest.permission.CALL_PHONE);
   }

   public boolean hasReadCalendarPermission() {
      return PermissionUtil.hasPermission(this, Manifest.permission.READ_CALENDAR);
   }

   public boolean hasWriteStoragePermission() {
      return PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
   }

   public boolean hasWriteCalendarPermission() {
      return PermissionUtil.hasPermission(this, Manifest.permission.WRITE_CALENDAR);
   }

   public void dismissDialog() {
      if (this.dialog != null && this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

   }

   /**
    * Unlike the network and push receivers, no lifecycle method here registers this one.
    */
   public void registerLocationReceiver() {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
      this.registerReceiver(this.locationReceiver, intentFilter);
   }

   /**
    * Does nothing when there is no content frame or no banner.
    */
   public void removeGpsErrorView() {
      FrameLayout contentView = (FrameLayout)this.findViewById(android.R.id.content);
      if (contentView != null) {
         ConstraintLayout errorLayout = (ConstraintLayout)contentView.findViewById(R.id.layout_gps_error);
         if (errorLayout != null) {
            contentView.removeView(errorLayout);
         }
      }

   }

   public final void removeNetworkErrorView() {
      FrameLayout contentView = (FrameLayout)this.findViewById(android.R.id.content);
      if (contentView != null) {
         TextView errorLayout = (TextView)contentView.findViewById(R.id.btn_network_error);
         if (errorLayout != null) {
            contentView.removeView(errorLayout);
         }
      }

   }

   /**
    * Runs WorkStateTask on the shared ActionTracker executor with the work id and request key.
    * Results come back through workCallback and popupCallback.
    */
   public void requestWorkState(String workId, String requestKey) {
      WorkStateTask task = new WorkStateTask(this.app, this.workCallback, this.popupCallback);
      task.executeOnExecutor(ActionTracker.executor, new String[]{workId, requestKey});
   }

   /**
    * Every resource lookup goes through one CustomResources, built on first use from the base
    * assets and the display metrics and configuration present at that moment.
    */
   @Override
   public Resources getResources() {
      if (this.customResources == null) {
         this.customResources = new CustomResources(super.getAssets(), super.getResources().getDisplayMetrics(), super.getResources().getConfiguration());
      }

      return this.customResources;
   }

   /**
    * Falls back to a new unattached view when nothing has focus, so there is always a view to take
    * a window token from.
    */
   public void hideKeyboard() {
      InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
      View view = this.getCurrentFocus();
      if (view == null) {
         view = new View(this);
      }

      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
   }

   public boolean isFinishingOrDestroyed() {
      return this.isFinishing() || this.isDestroyed();
   }

   /**
    * Handles a work other than the current one that has reached dispatch status 1. In the call-car
    * app its handler is cancelled at once, and after 60000 ms on the main thread the work is
    * cleared and onWorkCleared runs. Otherwise the work is cleared immediately, without that
    * callback.
    */
   public void onWorkStatusUpdate(Work work) {
      if (work.getDispatchStatus() == 1) {
         if (TaxiApp.isCallcarApp()) {
            ActionTracker.cancelHandler(work.getWorkId());
            new Handler(Looper.getMainLooper()).postDelayed(() -> this.clearWorkAndReset(work), 60000L);
         } else {
            this.clearWork(work.getWorkId());
         }
      }

   }

   /**
    * In the call-car app with call-car enabled, statuses 5, 6 and -1 drop the work from the cache
    * and its handler, and go home when it is the current work or there is none. Otherwise, a pay
    * state of 9 whose stateTime differs from its processState opens the confirm page, and then the
    * update is routed: with no current work it goes home, the current work goes to
    * handleWorkState, and any other work goes to onWorkStatusUpdate.
    */
   public void onWorkUpdate(Work result) {
      if (TaxiApp.isCallcarApp() && this.app.getMemberInfo().getCallCarInfo() != null && this.app.getMemberInfo().getCallCarInfo().isEnabled() && (result.getDispatchStatus() == 5 || result.getDispatchStatus() == 6 || result.getDispatchStatus() == -1)) {
         this.app.getWorkCache().remove(result.getWorkId());
         ActionTracker.cancelHandler(result.getWorkId());
         if (this.app.getCurrentWork() == null || result.getWorkId().equals(this.app.getCurrentWork().getWorkId())) {
            this.openHome();
         }

      } else {
         if (result.getPayState().getState() == 9 && !result.getPayState().getStateTime().equals(result.getPayState().getProcessState())) {
            this.showMpayConfirmPage(result);
         }

         try {
            if (this.app.getCurrentWork() == null) {
               this.openHome();
            } else if (result.getWorkId().equals(this.app.getCurrentWork().getWorkId())) {
               this.handleWorkState();
            } else {
               this.onWorkStatusUpdate(result);
            }
         } catch (Exception e) {
         }

      }
   }

   public void onNetworkChanged(boolean isAvailable) {
      if (!isAvailable) {
         this.showNetworkErrorAlert();
      } else {
         this.removeNetworkErrorView();
      }

   }

   public void onLocationSettingChanged(boolean isEnabled) {
      if (this.hasLocationPermission() && isEnabled) {
         this.removeGpsErrorView();
      } else {
         this.showGpsErrorAlert();
      }

   }

   /**
    * Empty by default; subclasses may override it. Only the delayed clear in onWorkStatusUpdate
    * calls it.
    */
   public void onWorkCleared() {
   }

   /**
    * Compares the current work's dispatch status with its dispatch code and goes home when they
    * fall in different groups (-1/6, 0, 2-4, 5). The 2-4 and 5 groups also need a non-empty
    * detail. Status 1 resets after a failure, 7 warns that the driver has waited too long, 100
    * without a redo id reports a cancellation, and 9 reports a failure. Other statuses do nothing.
    */
   public void handleWorkState() {
      int dispatchStatus = this.app.getCurrentWork().getDispatchStatus();
      switch(dispatchStatus) {
      case -1:
      case 6:
         int dispatchCode = this.app.getCurrentWork().getDispatchCode();
         if (dispatchCode != -1 && dispatchCode != 6) {
            this.openHome();
         }
         break;
      case 0:
         if (this.app.getCurrentWork().getDispatchCode() != 0) {
            this.openHome();
         }
         break;
      case 1:
         this.resetCallOnFailure();
         break;
      case 2:
      case 3:
      case 4:
         dispatchCode = this.app.getCurrentWork().getDispatchCode();
         // Example: status 3 with code 5 and a non-empty detail goes home; status 3 with code 4
         // stays, since both are in the 2-4 group.
         if (dispatchCode != 2 && dispatchCode != 3 && dispatchCode != 4 && this.app.getCurrentWork().getDetail().length() > 0) {
            this.openHome();
         }
         break;
      case 5:
         if (this.app.getCurrentWork().getDispatchCode() == 5) {
            this.showMpayPage();
         } else if (this.app.getCurrentWork().getDetail().length() > 0) {
            this.openHome();
         }
         break;
      case 7:
         this.onDriverWaitingTooLong();
         break;
      case 100:
         if (this.app.getCurrentWork().getDispatchState().getRedoWid().length() == 0) {
            this.onCallCancelled();
         }
         break;
      case 9:
         this.onCallCarFailed();
      }

   }

   /**
    * The title is the carId when drvDisplay is "plate", and the car number otherwise. The message
    * depends on whether readOnly is "0". The history state code is saved at once, while clearing
    * the work, resetting it and going home wait for the button.
    */
   public void onDriverWaitingTooLong() {
      final String workId = this.app.getCurrentWork().getWorkId();
      final CarInfo carInfo = this.app.getCurrentWork().getCarInfo();
      DialogUtils.showGravityDialog(this, "plate".equals(carInfo.getDrvDisplay()) ? carInfo.getCarId() : carInfo.getCarNo5(), this.getString(this.app.getCurrentWork().getDispatchState().getReadOnly().equals("0") ? R.string.dispatch_driver_waiting_too_long : R.string.dispatch_driver_waiting_too_long_read_only), -1, this.getString(R.string.understand), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            BaseTaxiActivity.this.clearWork(workId);
            BaseTaxiActivity.this.app.setCurrentWork(new Work());
            BaseTaxiActivity.this.openHome();
            dialog.dismiss();
         }
      });
      HistoryDao dao = new HistoryDao(this);
      dao.open();
      dao.updateStateCode(workId, this.app.getCurrentWork().getDispatchStatus());
      dao.close();
   }

   /**
    * The work is cleared, the current work reset and history marked cancelled right away, before
    * the dialog is answered; the button only goes home.
    */
   public void onCallCancelled() {
      DialogUtils.showGravityDialog(this, null, "取消叫車", -1, this.getString(R.string.iknow), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            BaseTaxiActivity.this.openHome();
            dialog.dismiss();
         }
      });
      // workId is read before setCurrentWork replaces the work, because the history update below
      // still needs it.
      String workId = this.app.getCurrentWork().getWorkId();
      this.clearWork(workId);
      this.app.setCurrentWork(new Work());
      HistoryDao dao = new HistoryDao(this);
      dao.open();
      dao.cancelCall(workId);
      dao.close();
   }

   /**
    * Same steps as onCallCancelled, with a different message.
    */
   public void onCallCarFailed() {
      DialogUtils.showGravityDialog(this, null, "叫車失敗", -1, this.getString(R.string.iknow), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            BaseTaxiActivity.this.openHome();
            dialog.dismiss();
         }
      });
      String workId = this.app.getCurrentWork().getWorkId();
      this.clearWork(workId);
      this.app.setCurrentWork(new Work());
      HistoryDao dao = new HistoryDao(this);
      dao.open();
      dao.cancelCall(workId);
      dao.close();
   }

   /**
    * Removes a work from every place it is tracked: its ActionTracker handler, the in-memory cache
    * and WorkTracker's store.
    */
   public void clearWork(String workId) {
      ActionTracker.cancelHandler(workId);
      this.app.getWorkCache().remove(workId);
      WorkTracker tracker = new WorkTracker(this);
      tracker.open();
      tracker.removeWork(workId);
      tracker.close();
   }

   public void requestCameraPermission() {
      if (!this.hasCameraPermission()) {
         PermissionUtil.requestCameraPermission(this, 914);
      }

   }

   /**
    * The failure dialog is skipped when the activity is finishing or destroyed. The work is
    * cleared and home is opened either way.
    */
   public void resetCallOnFailure() {
      if (!this.isFinishingOrDestroyed()) {
         DialogUtils.showGravityDialog(this, null, "叫車失敗", -1);
      }

      this.clearWork(this.app.getCurrentWork().getWorkId());
      this.app.setCurrentWork(new Work());
      this.openHome();
   }

   /**
    * Inflates without a parent and passes the view to setContentView(View), so every layout gets
    * the wrapper. An inflation error is swallowed and the content is left unchanged.
    */
   @Override
   public void setContentView(int layoutResID) {
      try {
         LayoutInflater inflater = this.getLayoutInflater();
         View view = inflater.inflate(layoutResID, null, false);
         this.setContentView(view);
      } catch (Exception e) {
      }

   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      // A null view, as onCreate passes, produces a wrapper that holds only the fragment
      // container. A title_bar gets its background from cached ad URLs, or from a BannerTask
      // started now when none are cached; a null task result leaves it unchanged.
      ConstraintLayout rootLayout = new ConstraintLayout(this);
      if (view != null) {
         view.setLayoutParams(params);
         rootLayout.addView(view);
         final View headerView = view.findViewById(R.id.title_bar);
         if (headerView != null) {
            if (this.app.getAdCache().getBackgroundUrls() != null) {
               this.applyBackground(headerView, this.app.getAdCache().getBackgroundUrls());
            } else {
               BannerTask task = new BannerTask(this.app, new ResultCallback<String[]>() {
                  @Override
                  public void onResult(String[] result) {
                     if (result != null) {
                        BaseTaxiActivity.this.applyBackground(headerView, result);
                     }

                  }
               });
               task.executeOnExecutor(Executors.newSingleThreadExecutor());
            }
         }
      }

      // Container that fragments are committed into (see commitFragment)
      FrameLayout fragmentContainer = new FrameLayout(this);
      fragmentContainer.setId(10000);
      fragmentContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      rootLayout.addView(fragmentContainer);
      // super is called directly because this class's own setContentView(View) would wrap the root
      // again.
      super.setContentView(rootLayout);
   }

   @Override
   public void setContentView(View view) {
      this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
   }

   @Override
   public void onStart() {
      try {
         super.onStart();
      } catch (Exception e) {
      }

   }

   @Override
   public void onRestart() {
      super.onRestart();
   }

   @Override
   public void onStop() {
      super.onStop();
      // The network receiver lives from onResume to onStop, while the push receiver is released in
      // onPause.
      this.unregisterNetworkReceiver();
      isFromBackground = true;
   }

   @Override
   public void onResume() {
      // Receivers are registered before a pending push is handled. The orientation is applied
      // again on each resume, so a setting saved on another screen takes effect here.
      super.onResume();
      isResumed = true;
      this.needsReload = false;
      this.registerNetworkReceiver();
      this.registerPushReceiver();
      if (hasPendingAction) {
         this.handlePageAction();
      }

      this.applyRotationSetting();
   }

   @Override
   public void onPause() {
      super.onPause();
      isResumed = false;
      isFromBackground = false;
      this.unregisterPushReceiver();
   }

   @Override
   public void onDestroy() {
      this.unregisterPushReceiver();
      super.onDestroy();
   }

   /**
    * Passes stateTime to the work's updatePayProcessState and looks up the stored third-party card
    * for paymethodV2; a lookup failure is logged and leaves card null. It starts a new
    * PaymentSession on the app and opens the confirm page with encode "3" and the work id as both
    * qrid and akey. A card that is found also has its id saved in BankSetting.
    */
   public void showMpayConfirmPage(Work work) {
      work.updatePayProcessState(work.getPayState().getStateTime());
      PayCardStore cardStore = new PayCardStore(this);
      cardStore.open();
      PayBasicBean creditCard = null;

      try {
         creditCard = cardStore.getThirdPayCardByNum(work.getPayState().getPaymethodV2());
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

      cardStore.close();
      this.app.callState = new PaymentSession();
      Bundle bundle = new Bundle();
      bundle.putSerializable("mpaymethod", MPayMethodItem.createCredit());
      bundle.putString("encode", "3");
      bundle.putString("qrid", work.getWorkId());
      bundle.putString("akey", work.getWorkId());
      bundle.putSerializable("card", creditCard);
      if (creditCard != null) {
         this.getSharedPreferences("BankSetting", Context.MODE_PRIVATE).edit().putString("id", creditCard.getId()).apply();
      }

      this.openPage(Page.PAGE_MPAY_CONFIRM, bundle, null);
   }

   /**
    * Opens the settings dialog, with code 900, for the first denied permission whose rationale
    * should not be shown, and then stops. Denials that can still show a rationale are passed over.
    * The loop stops at the shorter of the two arrays.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      try {
         for(int i = 0; i < permissions.length && i < grantResults.length; ++i) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
               boolean showRationale = PermissionHelper.shouldShowRationale(this, permissions[i]);
               if (!showRationale) {
                  PermissionUtil.showSettingsDialog(this, permissions[i], 900);
                  return;
               }
            }
         }
      } catch (Exception e) {
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // Applied before super.onCreate so the window starts in the saved orientation.
      this.applyRotationSetting();
      super.onCreate(savedInstanceState);
      // Runs before app is assigned. This works only because a null view skips the one branch of
      // setContentView that reads app.
      this.setContentView((View)null);
      this.app = (TaxiApp)this.getApplicationContext();
      this.prefs = this.getSharedPreferences("BusSetting", Context.MODE_PRIVATE);
      // Forces light mode app-wide.
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
   }

   /**
    * Connectivity change is a sticky broadcast, so the receiver also gets the current state at
    * registration, and onNetworkChanged runs soon after each onResume.
    */
   public final void registerNetworkReceiver() {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      this.registerReceiver(this.networkReceiver, intentFilter);
   }

   /**
    * Registered as not exported, so only broadcasts from this app with the "pushAction" action
    * reach pushReceiver.
    */
   public void registerPushReceiver() {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("pushAction");
      ContextCompat.registerReceiver(this, this.pushReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
   }
}
