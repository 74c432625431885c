/*
 * RecyclerView adapter listing the member's saved favorite places, each row showing a name and
 * full address beside an edit button. Tapping edit opens FavoriteDetail for that row's favorite
 * and waits for its result in the hosting activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.favorite.FavoriteDetail;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter2<FavoriteBean, FavoriteAdapter.FavoriteViewHolder> {
    public BaseTaxiActivity context;

    public FavoriteAdapter(BaseTaxiActivity baseTaxiActivity) {
        super(baseTaxiActivity);
        context = baseTaxiActivity;
        // Starts with an empty list rather than null, so the adapter shows no rows until items are
        // filled.
        items = new ArrayList<>();
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout. Passing false lets the parent supply layout params while
        // RecyclerView attaches the view itself.
        return new FavoriteViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder viewHolder, int index) {
        // favorite is final so the click listener captures the item bound to this row now; each
        // rebind of a recycled holder installs a fresh listener for its new item.
        final FavoriteBean favorite = getItem(index);

        viewHolder.nameView.setText(favorite.getName());
        // getAddress() must return a non-null address for every item, or binding this row throws.
        viewHolder.addressView.setText(favorite.getAddress().getFullAddress());
        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FavoriteDetail.class);
                Bundle bundle = new Bundle();
                // The favorite travels as a Serializable under "favorite"; request code 5 is what
                // the activity's onActivityResult receives when FavoriteDetail finishes.
                bundle.putSerializable("favorite", favorite);
                intent.putExtras(bundle);
                context.startActivityForResult(intent, 5);
            }
        });
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView addressView;
        public MtaxiButton editButton;

        /**
         * Looks up the three views once per inflated row, so later binds reuse them instead of
         * searching the view tree again.
         */
        public FavoriteViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.text_name);
            this.addressView = itemView.findViewById(R.id.text_address);
            this.editButton = itemView.findViewById(R.id.btn_edit);
        }
    }
}
