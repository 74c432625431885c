/*
 * Pages through tutorial entries handed over as a serializable ArrayList under "help_gallery": a
 * TutorialGalleryAdapter feeds them to a ViewPager, a page-change listener keeps the "current of
 * total" indicator text up to date, and a tap on an entry opens its link according to its mode.
 * init must run after initViews, and galleryItems must be set before setupAdapter, since the
 * adapter, the indicator and the click handler all read that list.
 */
package com.obtetec.GetTaxi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.obtetec.GetTaxi.data.TutorialGallery;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import unnamed.OnItemClickListener;
import unnamed.TutorialGalleryAdapter;

public class ActivityTutorialGallery extends AppCompatActivity {

    public ArrayList<TutorialGallery> galleryItems;
    public TutorialGalleryAdapter galleryAdapter;
    public MtaxiButton closeButton;
    public ViewPager helpPager;
    public TextView indicatorText;

    public final void initViews() {
        closeButton = (MtaxiButton) findViewById(R.id.btn_close);
        helpPager = (ViewPager) findViewById(R.id.view_pager_help);
        indicatorText = (TextView) findViewById(R.id.text_indicator);
    }

    public final void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public final void setupAdapter() {
        galleryAdapter = new TutorialGalleryAdapter(this, galleryItems);
        helpPager.setAdapter(galleryAdapter);
        setPageChangeListener();
        setItemClickListener();
    }

    public final void setItemClickListener() {
        //gallery項目邊的點擊事件
        galleryAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes galleryItems directly, so the adapter's pages must be in the
                // same order as the list.
                TutorialGallery info = galleryItems.get(position);
                // Modes other than 2, 3 and 4 fall through the switch, so tapping such an entry
                // does nothing.
                switch (Integer.valueOf(info.getMode())) {
                    case 2:
                        // An empty link skips the tap; modes 2 and 3 both open the link with an
                        // ACTION_VIEW intent, so the system picks the app that handles that URI.
                        if (info.getLink().length() > 0) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getLink())));
                        }
                        break;
                    case 3:
                        if (info.getLink().length() > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(info.getLink()));
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        if (info.getLink().length() > 0) {
                            // Mode 4 instead shows the link in the app's own MWebView, passing the
                            // entry name alongside it.
                            MWebView.startWebView(ActivityTutorialGallery.this, info.getName(), info.getLink());
                        }
                        break;
                }
            }
        });
    }

    public final void setPageChangeListener() {
        helpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages count from zero, so position is shifted by one: on the third of five pages
                // "@num" becomes 3 and "@total" 5 in the indicator template.
                indicatorText.setText(getString(R.string.help_gallery_indicator)
                        .replace("@num", String.valueOf(position + 1))
                        .replace("@total", String.valueOf(galleryItems.size())));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void init() {
        galleryItems = (ArrayList<TutorialGallery>) getIntent().getSerializableExtra("help_gallery");

        // A missing or empty list leaves nothing to page through, so the screen closes before any
        // adapter is built.
        if (galleryItems == null || galleryItems.size() == 0) {
            finish();
            return;
        }

        // The first page is shown without a page-selected callback, so the indicator is seeded
        // with 1 here.
        indicatorText.setText(getString(R.string.help_gallery_indicator).replace("@num", "1").replace("@total", String.valueOf(galleryItems.size())));
        setupAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_gallery);

        initViews();
        setListeners();
        init();
    }
}
