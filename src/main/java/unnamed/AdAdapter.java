/*
 * Rows are inflated from item_main_menu_ad, and Glide fills each one from its ad's image URL with
 * the app's User-Agent header. The list starts empty, and setItems swaps in a new one and redraws
 * every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Image rows of the "benefit" ads on the menu's other page.
 */
public class AdAdapter extends BaseAdapter<AdvertisementDatas, AdAdapter.AdViewHolder> {
    public TaxiApp app;

    /**
     * Keeps the image view so that binding does not look it up again.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView adImage;

        public AdViewHolder(View itemView) {
            super(itemView);
            adImage = itemView.findViewById(R.id.img_ad);
        }
    }

    public AdAdapter(TaxiApp app, Context context) {
        super(context, new ArrayList<AdvertisementDatas>());
        this.app = app;
    }

    /**
     * The given list is stored as is, so later changes to it show only after another notify call.
     */
    public void setItems(ArrayList<AdvertisementDatas> ads) {
        items = ads;
        notifyDataSetChanged();
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_menu_ad, parent, false);
        return new AdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        String url = getItem(position).getUrl();
        // A null or empty URL takes the else branch.
        if (url != null && url.length() > 0) {
            // Wrapping the URL in a GlideUrl lets the request carry the app's User-Agent header.
            GlideUrl request = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("User-Agent", TaxiApp.getUserAgent()).build());
            // Tied to the adapter's context, so Glide stops the load with that context's
            // lifecycle.
            Glide.with(context).load(request).into(holder.adImage);
        } else {
            // A recycled row drops the previous ad's image.
            Glide.with(context).clear(holder.adImage);
            holder.adImage.setImageDrawable(null);
        }
    }
}
