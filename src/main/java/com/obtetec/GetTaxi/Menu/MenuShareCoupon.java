/*
 * Drives a screen for sharing a coupon invitation. The coupon body from the app's trip state can
 * be sent through the system share chooser, copied to the clipboard, or shown as a QR code in a
 * bottom sheet. onCreate inflates the layout, binds the views, attaches the click listeners and
 * then runs init. init stores the share data those listeners read and starts two background tasks:
 * one decides whether the diplomat panel appears and one fills the invite-count button. Static
 * accessors let the anonymous listeners reach instance state, and several choices (button colour,
 * VIP link, VIP visibility) switch on the appTypeNew string resource.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.zxing.BarcodeFormat;
import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NotificationBean;
import unnamed.DialogUtils;
import unnamed.ResultCallback;
import unnamed.ErrorLogger;
import unnamed.QrEncoder;
import unnamed.CouponCheckTask;
import unnamed.InviteQueryTask;
import unnamed.BaseActivity;

public class MenuShareCoupon extends BaseActivity
{
    public MtaxiButton backButton;
    public MtaxiButton completeInviteButton;
    /**
     * Set in init from the trip state; every share, copy and QR action reads the coupon body from
     * it, so it stays null until init has run.
     */
    public NotificationBean shareInfo;
    public ConstraintLayout mgmDiplomatLayout;
    public TextView qrMessage;
    public NestedScrollView qrSlideView;
    /**
     * Created in bindViews from qrSlideView; init hides this sheet, generateQrCode expands it and
     * the complete button hides it again.
     */
    public BottomSheetBehavior qrSheetBehavior;
    public ImageView barcodeImage;
    public MtaxiButton completeButton;
    public CoordinatorLayout container;
    public MtaxiButton vipButton;
    public ConstraintLayout inviteLayout;
    public ConstraintLayout qrLayout;
    public ConstraintLayout shareLayout;
    public ConstraintLayout copyLayout;
    public TextView shareText;
    public TextView shareExtraText;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout.
     * BottomSheetBehavior.from throws IllegalArgumentException unless the slide view sits in a
     * CoordinatorLayout with a bottom sheet behavior, so the layout has to keep that structure.
     */
    public final void bindViews ()
    {
        backButton = findViewById(R.id.btn_back);
        completeInviteButton = findViewById(R.id.btn_complete_invite);
        mgmDiplomatLayout = findViewById(R.id.view_mgm_diplomat);
        qrMessage = findViewById(R.id.text_qr_msg);
        qrSlideView = findViewById(R.id.slide_qr);
        qrSheetBehavior = BottomSheetBehavior.from(qrSlideView);
        barcodeImage = findViewById(R.id.img_barcode);
        completeButton = findViewById(R.id.btn_complete);
        container = findViewById(R.id.view_container);
        vipButton = findViewById(R.id.btn_vip);
        inviteLayout = findViewById(R.id.view_invite);
        qrLayout = findViewById(R.id.view_qr);
        shareLayout = findViewById(R.id.view_share);
        copyLayout = findViewById(R.id.view_copy);
        shareText = findViewById(R.id.text_share_msg);
        shareExtraText = findViewById(R.id.text_share_extra_msg);
    }

    /**
     * Runs CouponCheckTask on a new single-thread executor. The callback dismisses any progress
     * dialog and reveals the diplomat panel only when the result is true; otherwise the panel
     * keeps the visibility set by the layout.
     */
    public final void checkDiplomatVisibility ()
    {
        new CouponCheckTask(app, new ResultCallback<Boolean>()
        {
            @Override
            public void onResult (Boolean isVisible)
            {
                DialogUtils.dismissProgress();
                if (isVisible)
                    mgmDiplomatLayout.setVisibility(View.VISIBLE);
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Each handler goes through the static accessors to reach shareInfo and the sheet. The share,
     * copy and QR handlers need init to have set shareInfo before they are tapped.
     */
    public final void setListeners ()
    {
        backButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                finish();
            }
        });
        completeInviteButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                Bundle mBundle = new Bundle();
                Intent intent = new Intent(MenuShareCoupon.this, MenuInviteQry.class);
                intent.putExtras(mBundle);
                // Opens the invite query screen with an empty bundle; the result for request code
                // 70 arrives in onActivityResult, which only passes it to the superclass.
                startActivityForResult(intent, 70);
            }
        });
        mgmDiplomatLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // The record URL carries the app type, the user's phone from the app and an empty
                // webid; appendQueryParameter encodes each value before the page opens in
                // MWebView.
                Uri.Builder builder = Uri.parse("https://promo.example/ads/advweb/record").buildUpon();
                builder.appendQueryParameter("appid", getString(R.string.appTypeNew));
                builder.appendQueryParameter("phone", getTaxiApp(MenuShareCoupon.this).getPhone());
                builder.appendQueryParameter("webid", "");

                MWebView.startWebView(MenuShareCoupon.this, getString(R.string.mgm_diplomat_title), builder.toString());
            }
        });
        inviteLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // Same action as the share panel: an empty subject, an empty chooser title, and
                // the coupon body for this app type as the shared text.
                openShareChooser(MenuShareCoupon.this, "",
                        getShareInfo(MenuShareCoupon.this).getBodyForCoupon(getString(R.string.appTypeNew)), "");
            }
        });
        qrLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                showQrCode(MenuShareCoupon.this);
            }
        });
        shareLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                openShareChooser(MenuShareCoupon.this, "",
                        getShareInfo(MenuShareCoupon.this).getBodyForCoupon(getString(R.string.appTypeNew)), "");
            }
        });
        copyLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text label", getShareInfo(MenuShareCoupon.this).getBodyForCoupon(getString(R.string.appTypeNew)));
                // getSystemService can return null, and then the copy is skipped, yet the
                // confirmation dialog below still shows.
                if (clipboard != null)
                    clipboard.setPrimaryClip(clip);
                DialogUtils.showGravityDialog(MenuShareCoupon.this, getString(R.string.menu_share_copy_num),
                        getString(R.string.menu_share_copy_txt), -1,
                        getString(R.string.ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick (DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
            }
        });
        completeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                // Hiding the sheet closes the QR view; only generateQrCode opens it again.
                getQrSheetBehavior(MenuShareCoupon.this).setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
        vipButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick (View v)
            {
                String url;
                // The VIP link depends on the app type string: 173 and 123 each get their own
                // page, and any other value falls through to the third URL.
                if ("173".equals(getString(R.string.appTypeNew)))
                {
                    url = "http://www.brand-one.example/refer5/";
                }
                else if ("123".equals(getString(R.string.appTypeNew)))
                {
                    url = "https://www.brand-two.example/user-app/";
                }
                else
                {
                    url = "http://www.brand-three.example/refer-five/";
                }
                MWebView.startWebView(MenuShareCoupon.this, getString(R.string.menu_share_vip), url);
            }
        });
    }

    /**
     * Titles mark line breaks with a literal backslash followed by n, not a newline character, and
     * both the check and the regex split work on that two-character pair. For example, a title
     * holding Invite friends, the pair, then Earn rides puts Invite friends in shareText and Earn
     * rides in the revealed extra text. A title with two such pairs splits into three parts and
     * stays whole in shareText.
     */
    public final void showShareMessage ()
    {
        String message = app.getTripState().getTitle();
        shareText.setText(message);
        if (message.contains("\\n"))
        {
            String[] msgArray = message.split("\\\\n");
            if (msgArray.length == 2)
            {
                shareText.setText(msgArray[0]);
                shareExtraText.setText(msgArray[1]);
                shareExtraText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Guests get no query, so the button keeps the zero count set in init; a null response also
     * leaves the button untouched.
     */
    public final void loadInviteCount ()
    {
        if (app.getAppStrings().isGuest())
            return;
        new InviteQueryTask(this, new ResultCallback<JSONObject>()
        {
            @Override
            public void onResult (JSONObject responseData)
            {
                if (responseData != null)
                {
                    try
                    {
                        JSONArray phoneArray = responseData.optJSONArray("phone");
                        // A missing phone array counts as zero; an array of three numbers turns
                        // @count into 3.
                        int count = phoneArray != null ? phoneArray.length() : 0;
                        completeInviteButton.setVisibility(View.VISIBLE);
                        SpannableString spanText = new SpannableString(getString(R.string.menu_share_invite_coupon).replace("@count", String.valueOf(count)));
                        // The colour spans from character 4 to the end, so the first four
                        // characters keep the default colour. App type 173 uses the text_btn
                        // colour and every other type uses red.
                        spanText.setSpan(new ForegroundColorSpan("173".equals(getString(R.string.appTypeNew)) ? getResources().getColor(R.color.text_btn) : Color.RED), 4, spanText.length(), 0);
                        completeInviteButton.setText(spanText);
                    }
                    catch (Exception e)
                    {
                        ErrorLogger.log(e);
                    }
                }
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    /**
     * Wraps an ACTION_SEND plain-text intent in a chooser, so the user picks the target app each
     * time, with title as the chooser heading.
     */
    public final void startShareIntent (String subject, String text, String title)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, title));
    }

    public final void generateQrCode ()
    {
        // Only the first web URL found in the coupon body is encoded in the QR code.
        Matcher matcher = Patterns.WEB_URL.matcher(shareInfo.getBodyForCoupon(getString(R.string.appTypeNew)));
        if (matcher.find())
        {
            String url = matcher.group();
            // The caption is the body with that URL removed and all newlines dropped, so a body of
            // Use code X, a newline, then a link shows just Use code X.
            String content = shareInfo.getBodyForCoupon(getString(R.string.appTypeNew)).replace(url, "").replaceAll("\n", "");
            // The square side is 35% of the container height, so 1000 px gives a 350 by 350
            // bitmap; before layout the height is 0.
            int dimension = ((int) (container.getHeight() * 0.35));
            QrEncoder encoder = new QrEncoder();
            try
            {
                Bitmap qrcode = encoder.encodeBitmap(url, BarcodeFormat.QR_CODE, dimension, dimension);
                barcodeImage.setImageBitmap(qrcode);
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
                // The dialog's only button finishes the activity, so an encoding failure ends the
                // screen; the caption below is still set first.
                DialogUtils.showGravityDialog(MenuShareCoupon.this, null, getString(R.string.data_error), -1,
                        getString(R.string.ok), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick (DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        });
            }
            qrMessage.setText(content);
        }
        // Runs even when no URL was found, and then the sheet opens with whatever image and
        // caption it already held. Setting the peek height to the sheet's full height means a
        // collapsed sheet shows all of it.
        qrSheetBehavior.setPeekHeight(qrSlideView.getHeight());
        qrSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public final void init ()
    {
        // Must be assigned before any share, copy or QR listener fires, since they all read this
        // field.
        shareInfo = app.getTripState();

        checkDiplomatVisibility();

        vipButton.setBackground("173".equals(getString(R.string.appTypeNew)) ? getResources().getDrawable(R.drawable.background_white_stroke_green_round_corner)
                : getResources().getDrawable(R.drawable.background_white_stroke_red_round_corner));
        // Shows a count of 0 until the callback in loadInviteCount replaces it.
        completeInviteButton.setText(getString(R.string.menu_share_invite_coupon).replace("@count", String.valueOf(0)));
        loadInviteCount();
        // The QR sheet starts hidden; only the QR panel opens it.
        qrSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // For app type 168 the VIP button is removed from the layout entirely.
        if ("168".equals(getString(R.string.appTypeNew)))
            vipButton.setVisibility(View.GONE);
        showShareMessage();
    }

    //accessors

    public static TaxiApp getTaxiApp (MenuShareCoupon coupon)
    {
        return coupon.app;
    }

    public static NotificationBean getShareInfo (MenuShareCoupon coupon)
    {
        return coupon.shareInfo;
    }

    public static void openShareChooser (MenuShareCoupon coupon, String subject, String text, String title)
    {
        coupon.startShareIntent(subject, text, title);
    }

    public static void showQrCode (MenuShareCoupon coupon)
    {
        coupon.generateQrCode();
    }

    public static BottomSheetBehavior getQrSheetBehavior (MenuShareCoupon coupon)
    {
        return coupon.qrSheetBehavior;
    }

    public static MtaxiButton getCompleteInviteButton (MenuShareCoupon coupon)
    {
        return coupon.completeInviteButton;
    }

    public static ConstraintLayout getMgmDiplomatLayout (MenuShareCoupon coupon)
    {
        return coupon.mgmDiplomatLayout;
    }

    //   activities override
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        // Layout first, then view lookup, then listeners; init runs last because it sets shareInfo
        // and starts tasks that update the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_share_coupon);

        bindViews();
        setListeners();
        init();
    }


}
