/*
 * Binds BookingRemind entries into list rows. Each row shows the notify time, origin, destination,
 * status and one inflated row per midway address. Each row has two buttons, both captured per
 * bind. The edit button opens BookingRemindEditFragment with the remind serialized into its
 * arguments, through the owning fragment. The call-car button builds an ordered address list of
 * pickup, midway stops and drop-off, and opens CouponFragment in mode 2 through the hosting
 * activity.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.BookingRemind;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class BookingRemindAdapter extends BaseAdapter2<BookingRemind, BookingRemindAdapter.BookingRemindViewHolder> {

    public TaxiApp app;
    /**
     * The fragment through which the edit screen is shown.
     */
    public BaseFragment fragment;

    public BookingRemindAdapter(TaxiApp app, BaseFragment fragment, Context context) {
        super(context);
        this.app = app;
        this.fragment = fragment;
    }

    @Override
    public BookingRemindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_booking_remind, parent, false);

        return new BookingRemindViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BookingRemindViewHolder holder, int position) {
        final BookingRemind remind = getItem(position);

        // All binding is inside one try. An exception stops filling the row where it happened and
        // is ignored, so the row can keep earlier or partial content.
        try {
            holder.getRemindText().setText(remind.getNotifyTime());

            holder.getOriginText().setText(remind.getOnLocation().getAddressText());
            holder.getDestinationText().setText(remind.getOffLocation().getAddressText());
            addMidwayPoints(holder.getPointLayout(), remind);

            holder.getStateText().setText(remind.getStatus());
            // Made visible on every bind, whatever state a recycled row was left in.
            holder.getEditButton().setVisibility(View.VISIBLE);
            // The listener captures this bind's remind. Rebinding a recycled holder replaces it,
            // so a tap always acts on the current item.
            holder.getEditButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Fragment editFragment = new BookingRemindEditFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bookingRemind", remind);
                    editFragment.setArguments(bundle);

                    fragment.showFragment(editFragment, "menuFragmentBookingRemindEdit");
                }
            });

            holder.getCallCarButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order is pickup first, midway stops next and drop-off last. For example,
                    // with stops m1 and m2 the list is [on, m1, m2, off]. Without stops it is [on,
                    // off].
                    ArrayList<Address> pointList = new ArrayList<>();
                    pointList.add(remind.getOnLocation());

                    if (remind.getMidwayLocation() != null
                            && remind.getMidwayLocation().size() > 0) {
                        // Index 1 is the end of the list at this point, since only the pickup has
                        // been added.
                        pointList.addAll(1, remind.getMidwayLocation());
                    }

                    pointList.add(remind.getOffLocation());

                    // The adapter's context is cast to BaseTaxiActivity to replace the fragment.
                    // This requires the adapter to be built with that activity as its context.
                    Fragment couponFragment = new CouponFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", 2);
                    bundle.putSerializable("point", pointList);
                    couponFragment.setArguments(bundle);

                    ((BaseTaxiActivity) context).replaceFragment(couponFragment, "menuCouponCallCarFragment", true);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Clears the container first, because recycled rows still hold the previous item's midway
     * views. It then adds one inflated row per midway address, in list order.
     */
    public void addMidwayPoints(LinearLayout pointLayout, BookingRemind remind) {
        if (pointLayout != null) {
            pointLayout.removeAllViews();
        }

        if (remind.getMidwayLocation() != null
                && remind.getMidwayLocation().size() > 0) {
            for (Address address : remind.getMidwayLocation()) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_booking_midway, null);
                ((TextView) view.findViewById(R.id.text_address)).setText(address.getAddressText());
                pointLayout.addView(view);
            }
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binding reuses them through the getters.
     */
    public class BookingRemindViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout remindLayout;
        public TextView remindText;
        public TextView originText;
        public TextView destinationText;
        public TextView stateText;

        public MtaxiButton editButton;
        public MtaxiButton callCarButton;

        public LinearLayout pointLayout;

        public BookingRemindViewHolder(View itemView) {
            super(itemView);

            remindText = (TextView) itemView.findViewById(R.id.text_remind);
            originText = (TextView) itemView.findViewById(R.id.text_origin);
            destinationText = (TextView) itemView.findViewById(R.id.text_destination);
            stateText = (TextView) itemView.findViewById(R.id.text_state);

            editButton = (MtaxiButton) itemView.findViewById(R.id.btn_edit);
            callCarButton = (MtaxiButton) itemView.findViewById(R.id.btn_call_car);

            pointLayout = (LinearLayout) itemView.findViewById(R.id.point_layout);
            remindLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_remind);
        }

        TextView getRemindText() {
            return remindText;
        }

        TextView getOriginText() {
            return originText;
        }

        TextView getDestinationText() {
            return destinationText;
        }

        LinearLayout getPointLayout() {
            return pointLayout;
        }

        TextView getStateText() {
            return stateText;
        }

        MtaxiButton getEditButton() {
            return editButton;
        }

        MtaxiButton getCallCarButton() {
            return callCarButton;
        }
    }

}
