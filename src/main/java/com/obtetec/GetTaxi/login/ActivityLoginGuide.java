/*
 * Shows a horizontally paging list of guide pages built by AdvertisementDatas.createGuidePages and
 * closes itself when the user reaches a set page. onCreate binds the views, attaches the scroll
 * and tap listeners, then fills the list, so both listeners are in place before the first page
 * appears.
 */
package com.obtetec.GetTaxi.login;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

import unnamed.ActionTracker;
import unnamed.AdListAdapter;

public class ActivityLoginGuide extends ActionTracker {
    public ConstraintLayout        layoutAd;
    public ClickableRecyclerView   adList;
    public AdListAdapter adapter;


    public final void bindViews() {
        layoutAd                   = (ConstraintLayout)         findViewById(R.id.layout_ad);
        adList                     = (ClickableRecyclerView)   findViewById(R.id.list_ad);
    }

    public final void loadAds() {
        ArrayList<AdvertisementDatas> datas = AdvertisementDatas.createGuidePages(this);

        // A horizontal, non-reversed layout plus the PagerSnapHelper below makes each swipe settle
        // on one page.
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        adList.setLayoutManager(linearlayoutmanager);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(adList);

        adapter = new AdListAdapter(app, this, datas, "popup", "");
        adList.setAdapter(adapter);
    }

    public final void setListeners() {
        // Close the guide once it has been scrolled fully onto the fifth page
        adList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The page index is the total scroll offset divided by the first visible child's
                // width, which assumes all pages share one width. Example: width 1080 and offset
                // 4320 give 4320 % 1080 == 0 and page 4320 / 1080 = 4, the fifth page.
                int scrollX = adList.computeHorizontalScrollOffset();
                // With no child laid out yet, as with an empty list, there is no width to divide
                // by.
                if (adList.getChildAt(0) == null) return;
                int width = adList.getChildAt(0).getMeasuredWidth();
                // Only exact multiples of the width count, so offsets in the middle of a swipe are
                // ignored until the snap settles.
                if(scrollX % width == 0){
                    int currentPage = scrollX/width ;

                    if(currentPage == 4){
                        finish();
                    }
                }

            }
        });
        adList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {
                // Tapping the fourth page, position 3, also closes the guide.
                if(position == 3){
                    finish();
                }
            }
        });
    }


    public final void init() {
        layoutAd.setBackgroundColor(getResources().getColor(R.color.white));
        loadAds();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_guide);
        bindViews();
        setListeners();
        init();
    }
}
