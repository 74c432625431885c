/*
 * Feeds a ViewPager with one inflated page per TutorialGallery item, each image loaded by Glide
 * from the item's URL. The page view itself is the pager's key object: instantiateItem adds it to
 * the container and returns it, isViewFromObject compares by identity, and destroyItem removes it
 * again. A tap on a page is passed on with the position that page was built for.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.obtetec.GetTaxi.data.TutorialGallery;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Pages of the tutorial gallery, one image per page; a tap on a page goes to the item click
 * listener with the page's position.
 */
public class TutorialGalleryAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<TutorialGallery> items;
    /**
     * Null until setItemClickListener is called; until then taps are ignored.
     */
    public OnItemClickListener itemClickListener;

    public TutorialGalleryAdapter(Context context, ArrayList<TutorialGallery> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tutorial_gallery, container, false);
        ImageView image = view.findViewById(R.id.img_gallery);
        Glide.with(context).load(items.get(position).getImgUrl()).into(image);
        // The listener field is read at tap time, so a listener set after the page was built still
        // gets the tap; position is the one captured when the page was built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view returned by instantiateItem, so this cast holds.
        container.removeView((View) object);
    }
}
