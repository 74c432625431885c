/*
 * Shows the cached popup advertisements in a ViewPager2 carousel that does not loop, with an
 * AdCarouselTracker registered as the pager's page-change callback. init copies the popup list
 * from the app's ad cache, drops video entries not yet in the video cache while other formats pass
 * through, and builds the adapter from what is left. The tracker is stopped in onPause and onStop
 * and started again from the current page in onResume.
 */
package com.obtetec.GetTaxi;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import unnamed.ActionTracker;
import unnamed.AdCarouselAdapter;
import unnamed.AdCarouselTracker;
import unnamed.AdPageTransformer;

public class AdPopupActivity extends ActionTracker {
    public ViewPager2 adPager;
    public AdCarouselAdapter adAdapter;
    public AdCarouselTracker adAutoPlayer;

    public final void initViews() {
        adPager = (ViewPager2) findViewById(R.id.viewpager_ad);
    }

    public final void initExtras() {

    }

    public final void setupAdapter(ArrayList<AdvertisementDatas> items) {
        adAdapter = new AdCarouselAdapter(app, this, items, "popup", "", "Popup");
        adPager.setAdapter(adAdapter);
        adPager.setPageTransformer(new AdPageTransformer());
        adAdapter.setLooping(false);
        adAutoPlayer = new AdCarouselTracker(app, adPager, adAdapter, "Popup", "Show");
        adPager.registerOnPageChangeCallback(adAutoPlayer);
    }

    public final void init() {
        if (app.getAdCache().getPopupAds() == null) {
            finish();
            return;
        }

        ArrayList<AdvertisementDatas> ads = new ArrayList<>();
        // Copying into a new list lets entries be removed below without changing the list held by
        // the ad cache.
        ads.addAll(app.getAdCache().getPopupAds());

        ConstraintLayout layout = findViewById(R.id.layout_ad);
        for (int i = 0; i < ads.size(); i++) {
            AdvertisementDatas item = ads.get(i);
            if (item.getFormat().equals("video")) {
                // Uncached videos get a hidden 1x1 player and are left out of the list
                if (!app.getVideoCache().isCached(item.getFormat().equals("video") ? item.getUrl() : item.getSecondUrl())) {
                    // The hidden view is pointed at the video cache's proxy URL rather than the
                    // raw ad URL.
                    VideoView videoView = new VideoView(this);
                    String url = app.getVideoCache().getProxyUrl(item.getFormat().equals("video") ? item.getUrl() : item.getSecondUrl());
                    videoView.setVideoPath(url);

                    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(1, 1);
                    videoView.setLayoutParams(params);
                    videoView.setAlpha(0);
                    layout.addView(videoView);
                }

                if (item.getFormat().equals("video") && !app.getVideoCache().isCached(item.getFormat().equals("video") ? item.getUrl() : item.getSecondUrl())) {
                    // Removing shifts later items down one index, so i is decremented to check the
                    // item that moved into this slot; with ads [A, B] where A is an uncached
                    // video, A is removed, i returns to 0 and B is checked next.
                    ads.remove(item);
                    i--;
                }
            }
        }

        setupAdapter(ads);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_popup);

        initViews();
        initExtras();
        init();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adAutoPlayer != null) {
            adAutoPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adAutoPlayer != null) {
            adAutoPlayer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adAdapter stays null when init finished early for lack of popup ads, and when it is set
        // adAutoPlayer was set with it, so start is only reached with both present and at least
        // one page.
        if (adAdapter != null && adAdapter.getItemCount() > 0) {
            adAutoPlayer.start(adPager.getCurrentItem());
        }
    }
}
