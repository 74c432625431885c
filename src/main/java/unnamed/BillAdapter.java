/*
 * Shows BillItems as receipt rows in a RecyclerView. Each bind fills the receipt-number text,
 * loads or clears the image through Glide, and sets a click listener that opens BillImageFragment
 * with the item's image URL through the activity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class BillAdapter extends BaseAdapter2<BillItem, BillAdapter.ReceiptViewHolder> {
   public BaseTaxiActivity activity;

   public BillAdapter(BaseTaxiActivity activity, ArrayList<BillItem> items) {
      super(activity, items);
      this.activity = activity;
   }

   @Override
   public void onBindViewHolder(ReceiptViewHolder holder, int position) {
      final BillItem item = this.getItem(position);
      // Substitutes the item's receipt number for the "@receiptNo" placeholder in the string
      // resource.
      String text = this.context.getString(R.string.call_case_receipt_number).replace("@receiptNo", item.getReceiptNo());
      holder.text.setText(text);
      // Glide refuses to start a load for a destroyed activity, so the activity is checked before
      // every Glide call.
      if (!this.activity.isDestroyed() && item.getImgUrl() != null && item.getImgUrl().length() > 0) {
         Glide.with(this.activity).load(item.getImgUrl()).into(holder.image);
      } else {
         // Recycled holders may still carry an earlier item's request or image, so both are
         // cleared when this item has no URL.
         if (!this.activity.isDestroyed()) {
            Glide.with(this.activity).clear(holder.image);
         }
         holder.image.setImageDrawable(null);
      }

      // Set on every bind so the listener captures the current item; it passes the URL even when
      // it is null or empty.
      holder.image.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Fragment fragment = new BillImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("imgUrl", item.getImgUrl());
            fragment.setArguments(bundle);
            BillAdapter.this.activity.replaceFragment(fragment, "bill", true);
         }
      });
   }

   @Override
   public ReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView attaches the row itself; parent is passed only
      // so layout params are resolved.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_callcase_bill, parent, false);
      return new ReceiptViewHolder(view);
   }

   public class ReceiptViewHolder extends RecyclerView.ViewHolder {
      public ImageView image;
      public TextView text;

      public ReceiptViewHolder(View view) {
         super(view);
         this.text = (TextView)view.findViewById(R.id.text_receipt);
         this.image = (ImageView)view.findViewById(R.id.img_receipt);
      }
   }
}
