/*
 * Menu screen activity: onCreate binds the view fields, attaches a click handler to each button,
 * then sets visibility, labels and the server-provided extra function buttons. These steps run in
 * that order because each one uses the fields the previous step set. Extra functions arrive
 * asynchronously and are laid out three per table row, and each button is built only after the
 * coupon button has been measured, so that it can copy that size. Permission results and the
 * return from the unknown-sources settings screen are handled by replaying the click on the button
 * that asked for them, and the unread-push dot is refreshed on every resume.
 */
package com.obtetec.GetTaxi.Menu;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.favorite.FavoritePlace;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.AppState;
import unnamed.DebugLog;
import unnamed.DialogUtils;
import unnamed.FunctionItem;
import unnamed.PayCardStore;
import unnamed.PaymentSession;
import unnamed.PersonalPageTask;
import unnamed.PhoneStateHelper;
import unnamed.ResultCallback;
import unnamed.TaxiUtils;

public class MenuMainPage extends AppState {

    /**
     * Package-private so UpdateClickListener can start the settings screen with it;
     * onActivityResult matches the same value to resume the update.
     */
    static final int REQUEST_CODE_MANAGE_UNKNOWN_APP_SOURCES = 17;

    /**
     * Request codes for the phone and camera permission results; a result with any other code
     * falls to the default branch and is ignored.
     */
    private static final int PERMISSIONS_REQUEST_PHONE_CALL   = 910;
    private static final int PERMISSIONS_REQUEST_CAMERA       = 914;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return restarts the update; the replayed click re-runs the whole check,
        // which either finds installs allowed now or sends the user back to settings.
        if (REQUEST_CODE_MANAGE_UNKNOWN_APP_SOURCES == requestCode
                && RESULT_OK == resultCode) {
            updateButton.performClick();
        }
    }

    /**
     * View fields are assigned in bindViews and stay null until it runs, so setClickListeners and
     * init must come after it.
     */
    public MtaxiButton    closeButton;
    public MtaxiButton    notificationButton;
    public ImageView      newStatusDot;

    public LinearLayout   shareButton;
    public LinearLayout   couponButton;
    public LinearLayout   historyButton;
    public LinearLayout   settingButton;
    public LinearLayout   helpButton;
    public LinearLayout   updateButton;
    public LinearLayout   callTaxiButton;
    public LinearLayout   qrCodeButton;
    public LinearLayout   favoriteButton;
    public LinearLayout   functionLayout;

    public TextView       couponText;
    public TextView       updateText;
    public ImageView      couponImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_main_page);

        bindViews();
        setClickListeners();
        init();
    }

    // ── 每次回到前景就刷新 dot ──────
    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume, not only on create, lets the dot change after the user returns
        // from another screen such as the notification page.
        refreshNewStatusDot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_PHONE_CALL:
                // Both array bounds are checked, so a cancelled request, which delivers empty
                // arrays, replays nothing. Each granted entry replays the click once, and the
                // button then takes its permitted branch.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (PackageManager.PERMISSION_GRANTED == grantResults[i]) {
                        callTaxiButton.performClick();
                    }
                }
                break;

            case PERMISSIONS_REQUEST_CAMERA:
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (PackageManager.PERMISSION_GRANTED == grantResults[i]) {
                        qrCodeButton.performClick();
                    }
                }
                break;

            default:
                break;
        }
    }

    // =========================================================
    //  功能按鈕
    // =========================================================
    public final View buildFunctionButton(final ArrayList<FunctionItem> list, final int position) {
        // The size is copied from the coupon button's measured size, which is 0 before layout;
        // addFunctionRows therefore defers this call to a global layout pass.
        final int buttonWidth   = couponButton.getMeasuredWidth();
        final int buttonHeight  = couponButton.getMeasuredHeight();

        // Inflated without a parent, so no parent-generated layout params exist and the button's
        // size is set explicitly below.
        View view = getLayoutInflater().inflate(R.layout.item_function_button, null);
        LinearLayout layout = view.findViewById(R.id.layout_function_btn);
        LinearLayout.LayoutParams parameter =
                new LinearLayout.LayoutParams(buttonWidth, buttonHeight);

        // The first item of each row of three gets no left margin and the others get 20 dp; e.g.
        // position 4 gives 4 % 3 = 1, so at density 2.0 it gets a 40 px left and top margin.
        if ((position % 3) != 0) {
            parameter.setMargins(
                    (int) (20 * getResources().getDisplayMetrics().density),
                    (int) (20 * getResources().getDisplayMetrics().density), 0, 0);
        } else {
            parameter.setMargins(
                    0,
                    (int) (20 * getResources().getDisplayMetrics().density), 0, 0);
        }
        layout.setLayoutParams(parameter);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action string is parsed as an integer at click time; a non-numeric action or
                // a bad index throws, and the click then silently does nothing.
                try {
                    FunctionItem info = list.get(position);
                    handleAdAction(MenuMainPage.this,
                            Integer.valueOf(info.getAction()), info.getParam(), info.getName());
                } catch (Exception ignored) {
                }
            }
        });
        TextView txt = view.findViewById(R.id.text_function_btn);
        txt.setText(list.get(position).getName());
        ImageView imageView = view.findViewById(R.id.img_function_btn);
        // The icon copies the coupon image's current size, which is only nonzero once layout has
        // run.
        imageView.setLayoutParams(
                new LinearLayout.LayoutParams(couponImage.getWidth(), couponImage.getHeight()));
        // Glide.with rejects a destroyed activity, so the icon load is skipped once the page is
        // finishing.
        if (!isFinishingOrDestroyed()) {
            GlideUrl request = new GlideUrl(list.get(position).getIconUrl(),
                    new LazyHeaders.Builder()
                            .addHeader("User-Agent", TaxiApp.getUserAgent())
                            .build());
            Glide.with(this).load(request).into(imageView);
        }

        return view;
    }

    // =========================================================
    //  通知小紅點：顯示 / 隱藏
    // =========================================================
    public final void refreshNewStatusDot() {
        // The store is opened only for this one query and closed right after it; the lookup runs
        // synchronously on the calling thread.
        PayCardStore store = new PayCardStore(this);
        store.open();
        // GONE rather than INVISIBLE, so the dot takes no space when nothing is unread.
        newStatusDot.setVisibility(store.hasUnreadPush() ? View.VISIBLE : View.GONE);
        store.close();
    }

    /**
     * The missing-permission lint warning is suppressed because, within this page, callNumber is
     * reached only from the call-taxi button after hasCallPhonePermission passes.
     */
    @SuppressLint("MissingPermission")
    public void callNumber(String phone, int reserveNo) {
        TaxiUtils.hideKeyboard(this);
        PhoneStateHelper phoneHelper = new PhoneStateHelper();
        // When the phone state check fails, the helper's message is shown in a single OK dialog
        // instead of the choice dialog.
        if (phoneHelper.checkPhoneState(app, true)) {
            // The dialog below shows phoneHelper.message after showCallMessage has been given the
            // phone and the reservation number as a string, e.g. 0 becomes "0".
            phoneHelper.showCallMessage(this, phone, String.valueOf(reserveNo));
            DialogUtils.showGravityDialog(this,
                    getString(R.string.note),
                    phoneHelper.message,
                    -1,
                    getString(R.string.contact_phone_user),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String uri = "tel:" + phone;
                            DebugLog.log(" uri=" + uri + "\n");
                            // ACTION_CALL dials at once without showing the dialer, which is why
                            // the phone-call permission must already be granted.
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));
                        }
                    },
                    getString(R.string.contact_phone_mvpn),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The second choice dials the same number with a "99" prefix, e.g.
                            // "55501" becomes "tel:9955501".
                            String uri = "tel:" + "99" + phone;
                            DebugLog.log(" uri=" + uri + "\n");
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(uri)));
                        }
                    },
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            DialogUtils.showOkDialog(this,
                    getString(R.string.note),
                    phoneHelper.message);
        }
    }

    // =========================================================
    //  内部工具方法
    // =========================================================
    public final void bindViews() {
        closeButton         = findViewById(R.id.btn_close);
        notificationButton  = findViewById(R.id.btn_notification);
        newStatusDot        = findViewById(R.id.img_menu_new_status_dot);

        shareButton         = findViewById(R.id.btn_share);
        couponButton        = findViewById(R.id.btn_coupon);
        couponText          = findViewById(R.id.text_coupon);
        historyButton       = findViewById(R.id.btn_history);
        settingButton       = findViewById(R.id.btn_setting);
        helpButton          = findViewById(R.id.btn_help);
        updateButton        = findViewById(R.id.btn_update);
        updateText          = findViewById(R.id.text_update);
        callTaxiButton      = findViewById(R.id.btn_call_taxi);
        qrCodeButton        = findViewById(R.id.btn_qrcode);
        favoriteButton      = findViewById(R.id.btn_favorite);
        functionLayout      = findViewById(R.id.layout_function);
        couponImage         = findViewById(R.id.img_coupon);
    }

    public final void loadFunctionList() {
        // The task runs on its own single-thread executor; a null result leaves the function area
        // empty.
        new PersonalPageTask(app, new ResultCallback<ArrayList<FunctionItem>>() {
            @Override
            public void onResult(ArrayList<FunctionItem> result) {
                if (null == result) {
                    return;
                }
                addFunctionRows(result);
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Each listener either opens another screen or, for a permission-guarded button, first asks
     * for the permission; onRequestPermissionsResult replays those clicks.
     */
    public final void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuMainPage.this, TmpNotificationActivity.class);
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPage(Page.PAGE_SHARE, null, null);
            }
        });

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuMainPage.this, MenuOnSale.class);
                startActivity(intent);
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuMainPage.this, MenuHistory.class);
                startActivity(intent);
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuMainPage.this, MenuSetting.class);
                startActivity(intent);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuMainPage.this, MenuHelp.class);
                startActivity(intent);
            }
        });

        // The listener keeps this page so the update helpers can show dialogs on it and start the
        // settings screen for a result.
        updateButton.setOnClickListener(
                new UpdateClickListener(MenuMainPage.this));

        callTaxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the phone permission the click only requests it;
                // onRequestPermissionsResult replays this click once the permission is granted,
                // which then opens the dialog.
                if (hasCallPhonePermission()) {
                    DialogUtils.showGravityDialog(MenuMainPage.this,
                            getString(R.string.menu_main_page_phone_call_taxi),
                            null,
                            -1,
                            getString(R.string.menu_call_mtaxi),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Each choice passes a fixed number and reservation number 0
                                    // to callNumber, which runs its own phone-state check before
                                    // dialing.
                                    callNumber("55501", 0);
                                }
                            },
                            getString(R.string.menu_call_ataxi),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    callNumber("555011", 0);
                                }
                            },
                            getString(R.string.menu_call_viptaxi),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    callNumber("555012", 0);
                                }
                            },
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    requestCallPhonePermission();
                }
            }
        });

        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View view) {
                // Same pattern as the call-taxi button: without the camera permission the click
                // only requests it, and the click is replayed on grant.
                if (hasCameraPermission()) {
                    // A fresh PaymentSession is stored on the app before the scanner opens,
                    // replacing any earlier call state.
                    app.callState = new PaymentSession();
                    Intent intent = new Intent(MenuMainPage.this, MenuQrcode.class);
                    MenuMainPage.this.startActivity(intent);
                } else {
                    requestCameraPermission();
                }
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuMainPage.this, FavoritePlace.class);
                Bundle bundle = new Bundle();
                bundle.putInt("mode", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * List layout order
     * | 額外功能 |
     * |1|2|3|
     * |4|5|6|
     * |   ︙  |
     * |   ⋱  |
     * @param list
     */
    public final void addFunctionRows(final ArrayList<FunctionItem> list) {
        // row is null before the loop, but item 0 always opens a row, so it is set before any use.
        TableRow row = null;
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            // Every third item starts a new row; e.g. 5 items open rows at i = 0 and i = 3, giving
            // three buttons and then two. An empty list adds nothing.
            if ((i % 3) == 0) {
                row = new TableRow(MenuMainPage.this);
                TableRow.LayoutParams parameter = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(parameter);
                row.setWeightSum(3);
                functionLayout.addView(row);
            }
            // The loop reassigns row for later items, so the row this item belongs to is captured
            // in a final local for the deferred callback.
            final TableRow currentRow = row;
            // Building waits for the next layout pass so the coupon button has a measured size to
            // copy; the listener removes itself, so each item is built only once.
            couponButton.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            couponButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            currentRow.addView(buildFunctionButton(list, index));
                        }
                    });
        }
    }

    public final void init() {

        // The coupon flag is forwarded to MenuOnSale, which is started on top of the menu right
        // away.
        if (getIntent().getBooleanExtra("isToOpenCoupon", false)) {
            Intent intent = new Intent(MenuMainPage.this, MenuOnSale.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isToOpenCoupon", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        loadFunctionList();

        // The label joins the update caption and the installed version name with a single space.
        updateText.setText(
                String.format("%s %s", getString(R.string.menu_main_page_update), app.getVersionName()));

        // appTypeNew is matched as plain text: "123" and "173" hide the call-taxi button, "173"
        // also recolors the coupon and update text, and any other value shows the button.
        switch (getString(R.string.appTypeNew)) {
            case "123":
                callTaxiButton.setVisibility(View.GONE);
                break;
            case "173":
                callTaxiButton.setVisibility(View.GONE);
                couponText.setTextColor(getResources().getColor(R.color.main_style));
                updateText.setTextColor(getResources().getColor(R.color.main_style));
                break;
            default:
                callTaxiButton.setVisibility(View.VISIBLE);
                break;
        }

        // Runs after the switch so that on callcar builds its hiding of the call-taxi button wins
        // over the switch's VISIBLE setting.
        if (TaxiApp.isCallcarApp()) {
            couponButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            qrCodeButton.setVisibility(View.GONE);
            callTaxiButton.setVisibility(View.GONE);
        }
    }
}
