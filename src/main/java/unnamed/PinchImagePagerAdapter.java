/*
 * ViewPager adapter that shows one zoomable image page per tutorial gallery item, loading each
 * item's image URL with Glide. Each created page is added to the container, returned as its own
 * key, and reports taps to the listener with its position. currentView holds the page last created
 * and, after setPrimaryItem, the primary page, whose image is loaded again.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obtetec.GetTaxi.data.TutorialGallery;
import com.obtetec.GetTaxi.view.PinchImageView;

import java.util.ArrayList;

public class PinchImagePagerAdapter extends PagerAdapter {
    public ArrayList<TutorialGallery> galleryItems;
    public Activity activity;
    public OnItemClickListener itemClickListener;
    public PinchImageView currentView;

    public PinchImagePagerAdapter(Activity activity, ArrayList<TutorialGallery> galleryItems) {
        this.galleryItems = galleryItems;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.galleryItems.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = this.galleryItems.indexOf(object);

        if (index == -1) {
            // the item is no longer present
            return POSITION_NONE;
        } else {
            return index;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page view itself is the key returned for this position, which isViewFromObject
        // relies on.
        this.currentView = new PinchImageView(this.activity);
        // A failed load leaves the page blank and does not stop page creation.
        try {
            com.bumptech.glide.Glide.with(activity)
                    .load(this.galleryItems.get(position).getImgUrl())
                    .into(this.currentView);
        } catch (Exception ex) {
        }
        container.addView(this.currentView);
        currentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps need setItemClickListener to have been called first; the position is the
                // one this page was created for.
                itemClickListener.onItemClick(v, position);
            }
        });
        return this.currentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so the cast holds.
        this.currentView = (PinchImageView) object;
        try {
            com.bumptech.glide.Glide.with(activity)
                    .load(this.galleryItems.get(position).getImgUrl())
                    .into(this.currentView);
        } catch (Exception ex) {
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
