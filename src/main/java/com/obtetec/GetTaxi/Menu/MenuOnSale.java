/*
 * Promotions screen offering coupon entry, a share page and, when the server check allows it, a
 * referral web page. onCreate binds views and listeners, then runs init, which reads an optional
 * webid extra and may open the referral page or the coupon screen straight away. onResume repeats
 * the availability check every time the screen returns.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.data.Page;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import unnamed.CouponCheckTask;
import unnamed.DialogUtils;
import unnamed.ResultCallback;

public class MenuOnSale extends BaseTaxiActivity {

    public MtaxiButton btnBack;
    public MtaxiButton btnCoupon;
    /**
     * Request code used when the coupon screen is opened from the button.
     */
    public int couponRequestCode = 60;
    public int secondRequestCode = 61;
    public int thirdRequestCode = 63;
    public int fourthRequestCode = 64;
    public int fifthRequestCode = 65;
    public LinearLayout layoutShare;
    public MtaxiButton btnMgmDiplomat;

    /**
     * Taken from the "webid" extra; it is sent as an empty parameter when null or empty.
     */
    public  String webId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_onsale);

        bindViews();
        bindListeners();

        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkMgmAvailability();
    }

    public final void bindViews(){
        btnBack = (MtaxiButton) findViewById(R.id.btn_back);
        btnCoupon = (MtaxiButton) findViewById(R.id.btn_coupon);
        layoutShare = (LinearLayout)findViewById(R.id.layout_share);
        btnMgmDiplomat = (MtaxiButton)findViewById(R.id.btn_mgm_diplomat);
    }

    /**
     * A true result reveals the referral button; this method never hides it again.
     */
    public final void checkMgmAvailability() {
        CouponCheckTask task = new CouponCheckTask(app, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                DialogUtils.dismissProgress();
                if (result){
                    btnMgmDiplomat.setVisibility(View.VISIBLE);
                }
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }


    public final void bindListeners(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuOnSale.this.finish();
            }
        });

        btnCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuOnSale.this, MenuEnterCoupon.class);
                startActivityForResult(intent, couponRequestCode);
            }
        });

        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(Page.PAGE_SHARE, null, null);
            }
        });

        btnMgmDiplomat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The referral page address carries the app type, the member's phone and the
                // webid, which falls back to an empty string.
                Uri.Builder builder = Uri.parse("https://ads-mgm.example/ads/advweb/record").buildUpon();
                builder.appendQueryParameter("appid", getString(R.string.appTypeNew));
                builder.appendQueryParameter("phone", app.getPhone());
                builder.appendQueryParameter("webid", webId != null && webId.length() > 0 ? webId : "");
                MWebView.startWebView(MenuOnSale.this, getString(R.string.mgm_diplomat_title), builder.toString());
            }
        });
    }

    public final void init(){
        Intent intent = getIntent();

        if (intent.getExtras() != null){
            if (intent.getExtras().containsKey("webid")) {
                webId = intent.getExtras().getString("webid");
            }

            // performClick works here only because onCreate binds the listeners before calling
            // init.
            if (webId != null && webId.length() > 0){
                btnMgmDiplomat.performClick();
            }
        }

        boolean isToOpenCoupon = intent.getBooleanExtra("isToOpenCoupon", false);
        if(isToOpenCoupon) {
            // Unlike the coupon button, this path starts the coupon screen without a request code.
            startActivity(new Intent(this, MenuEnterCoupon.class));
        }
    }
}
