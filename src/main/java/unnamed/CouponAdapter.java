/*
 * RecyclerView adapter that shows pay-coupon beans as rows of company name, price text, start and
 * expiry dates, coupon code with its call flag, and an optional remark. Rows are inflated from one
 * layout, and their views are looked up once in the view holder. When the menu button is shown,
 * tapping it opens a coupon fragment for that row's bean, replacing the current fragment through
 * the hosting activity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.bean.PayCouponBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * 优惠券 Adapter
 */

public class CouponAdapter extends BaseAdapter2<PayCouponBean, CouponAdapter.CouponViewHolder> {

    /**
     * Read at bind time, so when it is false every row bound afterwards hides its call-car button.
     */
    public boolean showMenuButton;

    public CouponAdapter(Context context, ArrayList<PayCouponBean> itemArray, boolean showMenuButton) {
        super(context, itemArray);
        this.showMenuButton = showMenuButton;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon_detail, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, int position) {
        // A null item leaves the recycled row's views as they were last bound.
        final PayCouponBean bean = getItem(position);

        if (bean != null) {
            holder.titleView.setText(bean.getCompanyName());
            holder.priceView.setText(bean.getSTxt());
            holder.startDateView.setText(String.format("%s%s", context.getString(R.string.coupon_detail_start_date), bean.getSdate()));
            holder.expiryDateView.setText(String.format("%s%s", context.getString(R.string.coupon_detail_expiry_date), bean.getEdate()));
            // Example: coupon "A12" with call flag "1" shows as the coupon label followed by
            // "A12(1)".
            holder.couponView.setText(String.format("%s%s(%s)", context.getString(R.string.coupon_detail_coupon), bean.getCoupon(), bean.getCallflag()));

            // A null or empty remark (the "no use" row has none) hides the view and clears its
            // text, so a recycled row shows no old remark.
            holder.remarkView.setVisibility(bean.getRemark() != null && bean.getRemark().length() > 0 ? View.VISIBLE : View.GONE);
            holder.remarkView.setText(bean.getRemark() != null && bean.getRemark().length() > 0 ? bean.getRemark() : "");

            holder.callCarButton.setVisibility(showMenuButton ? View.VISIBLE : View.GONE);
            // A new listener is set on each bind and captures this row's bean, so a recycled
            // button opens the right coupon.
            holder.callCarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The fragment gets the whole bean and the isMenuCoupon flag as arguments; the
                    // cast below throws unless the adapter's context is a BaseTaxiActivity.
                    Fragment fragment = new CouponFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("selectedPayCouponBean", bean);
                    args.putBoolean("isMenuCoupon", true);
                    fragment.setArguments(args);
                    ((BaseTaxiActivity) context).replaceFragment(fragment, "menuCouponCallCarFragment", true);
                }
            });
        }
    }

    /**
     * Holds each row's views, found once when the holder is created, so binding needs no lookups.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView priceView;
        public TextView startDateView;
        public TextView expiryDateView;
        public TextView couponView;
        public TextView remarkView;
        public MtaxiButton callCarButton;

        public CouponViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_title);
            priceView = (TextView) itemView.findViewById(R.id.text_price);
            startDateView = (TextView) itemView.findViewById(R.id.text_start_date);
            expiryDateView = (TextView) itemView.findViewById(R.id.text_expiry_date);
            couponView = (TextView) itemView.findViewById(R.id.text_coupon);
            remarkView = (TextView) itemView.findViewById(R.id.text_remark);
            callCarButton = (MtaxiButton) itemView.findViewById(R.id.btn_call_car);
        }
    }
}
