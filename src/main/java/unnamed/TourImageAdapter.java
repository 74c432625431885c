package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * The pictures of a tour, one page per picture URL (the detail screen snaps them like a pager and
 * draws the dots).
 */
public class TourImageAdapter extends BaseAdapter2<String, TourImageAdapter.ImageHolder> {

    /** Pictures are loaded with Glide; the app object is not needed for them. */
    public TourImageAdapter(TaxiApp app, Context context, ArrayList<String> images) {
        super(context, images);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_tour_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        Glide.with(context).load(getItem(position)).into(holder.image);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_tour);
        }
    }
}
