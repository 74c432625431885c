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

/**
 * Lists favorite addresses. Each row's edit button opens FavoriteDetail for that entry.
 */
public class FavoriteAdapter extends BaseAdapter2<FavoriteBean, FavoriteAdapter.FavoriteViewHolder> {
    public BaseTaxiActivity context;

    public FavoriteAdapter(BaseTaxiActivity baseTaxiActivity) {
        super(baseTaxiActivity);
        context = baseTaxiActivity;
        // Starts with an empty list rather than null.
        items = new ArrayList<>();
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int parameter is RecyclerView's view type, and every row uses the same layout.
        // Passing false lets the parent supply layout params while RecyclerView attaches the view
        // itself.
        return new FavoriteViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder viewHolder, int index) {
        // Declared final so the click listener captures the entry bound at this moment, not a
        // later one.
        final FavoriteBean favorite = getItem(index);

        FavoriteViewHolder.getNameView(viewHolder).setText(favorite.getName());
        FavoriteViewHolder.getAddressView(viewHolder).setText(favorite.getAddress().getFullAddress());
        FavoriteViewHolder.getEditButton(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteAdapter.getContext(FavoriteAdapter.this), FavoriteDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("favorite", favorite);
                intent.putExtras(bundle);
                // Request code 5 identifies this result when it returns to the activity.
                FavoriteAdapter.getContext(FavoriteAdapter.this).startActivityForResult(intent, 5);
            }
        });
    }

    /**
     * Static accessor used by the anonymous click listener to reach the activity.
     */
    public static BaseTaxiActivity getContext(FavoriteAdapter adapter) {
        return adapter.context;
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView addressView;
        public MtaxiButton editButton;

        /**
         * Looks the row views up once so that binding reuses them.
         */
        public FavoriteViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.text_name);
            this.addressView = itemView.findViewById(R.id.text_address);
            this.editButton = itemView.findViewById(R.id.btn_edit);
        }

        public static TextView getNameView(FavoriteViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getAddressView(FavoriteViewHolder holder) {
            return holder.addressView;
        }

        public static MtaxiButton getEditButton(FavoriteViewHolder holder) {
            return holder.editButton;
        }
    }
}
