package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;

/**
 * Drives an ad carousel: each page shown is logged as an event (screen, action) for its ad, and
 * while started the pager moves on after the ad's showSeconds, back to the first after the last
 * unless the adapter's looping is off.
 */
public class AdCarouselTracker extends ViewPager2.OnPageChangeCallback {
    public final TaxiApp app;
    public final ViewPager2 pager;
    public final AdCarouselAdapter adapter;
    public final String screen;
    public final String action;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean running;

    public final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = adapter.getItemCount();
            if (running && count > 1 && (adapter.looping || pager.getCurrentItem() < count - 1)) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
        }
    };

    public AdCarouselTracker(TaxiApp app, ViewPager2 pager, AdCarouselAdapter adapter, String screen, String action) {
        this.app = app;
        this.pager = pager;
        this.adapter = adapter;
        this.screen = screen;
        this.action = action;
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        AdvertisementDatas ad = adapter.getAd(position);
        if (adapter.host instanceof ActionTracker) {
            ((ActionTracker) adapter.host).trackEvent(ad.getName(), screen, action);
        }
        if (running) {
            schedule(ad);
        }
    }

    /** Starts moving on from the given page. */
    public void start(int position) {
        running = true;
        if (position >= 0 && position < adapter.getItemCount()) {
            schedule(adapter.getAd(position));
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(advance);
    }

    /** Another name for stop. */
    public void pause() {
        stop();
    }

    /** Another name for start. */
    public void resume(int position) {
        start(position);
    }

    public final void schedule(AdvertisementDatas ad) {
        handler.removeCallbacks(advance);
        if (ad.getShowSeconds() > 0) {
            handler.postDelayed(advance, ad.getShowSeconds() * 1000L);
        }
    }
}
