/*
 * Binds each order-detail row to a card. Title and content get their texts and colours; a row's
 * button brings its signed bills and an action button. runAction maps the button's action string
 * onto a method of the detail fragment. Any other action goes to showAlert, whose dialog buttons
 * call runAction again, so alerts can chain. Picture taps also go through the same fragment.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtetec.GetTaxi.data.BookingOrderDetail;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * Lists the display rows of a booking's order detail: title and content in their colours, the
 * row's signed-bill pictures, and its button. The button runs its action on the detail screen;
 * an action this list does not know shows the button's alert, whose own buttons act the same way.
 */
public class MidwayAddressAdapter extends BaseAdapter2<BookingOrderDetail.TextArray, MidwayAddressAdapter.RowViewHolder> {

    /**
     * The detail screen that receives every action and picture tap; set once in the constructor.
     */
    public BookingDetailFragment fragment;

    /**
     * Finds the four views of item_booking_detail once per inflated view, so reused rows skip the
     * lookups.
     */
    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView contentText;
        public LinearLayout signbillLayout;
        public MtaxiButton actionButton;

        public RowViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.text_title);
            contentText = view.findViewById(R.id.text_content);
            signbillLayout = view.findViewById(R.id.layout_signbill);
            actionButton = view.findViewById(R.id.btn_action);
        }
    }

    public MidwayAddressAdapter(Context context, ArrayList<BookingOrderDetail.TextArray> rows, BookingDetailFragment fragment) {
        super(context, rows);
        this.fragment = fragment;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, because RecyclerView adds the view itself.
        return new RowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        BookingOrderDetail.TextArray row = getItem(position);
        holder.titleText.setText(row.getTitle());
        BookingEstimateAdapter.applyColor(holder.titleText, row.getTitleColor());
        holder.contentText.setText(row.getContent());
        BookingEstimateAdapter.applyColor(holder.contentText, row.getColor());

        final BookingOrderDetail.BookingOrderDetailButton button = row.getBookingOrderDetailButton();
        // Cleared first because holders are reused. Without it, a recycled row would keep the
        // previous row's sign bills and add new ones below them.
        holder.signbillLayout.removeAllViews();
        // No button means no sign bills and no action. The listener is also dropped so a recycled
        // view cannot run an earlier row's action.
        if (button == null) {
            holder.actionButton.setVisibility(View.GONE);
            holder.actionButton.setOnClickListener(null);
            return;
        }
        if (button.getBookingOrderDetailSignBillList() != null) {
            for (BookingOrderDetail.BookingOrderDetailButton.BookingOrderDetailSignbill signbill : button.getBookingOrderDetailSignBillList()) {
                addSignbill(holder.signbillLayout, signbill);
            }
        }
        // A button with no text is not shown; its sign bills still are.
        holder.actionButton.setVisibility(button.getDisplay().length() > 0 ? View.VISIBLE : View.GONE);
        holder.actionButton.setText(button.getDisplay());
        BookingEstimateAdapter.applyColor(holder.actionButton, button.getColor());
        // The listener captures this row's button, so a tap runs the action of the row bound now.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction(button);
            }
        });
    }

    /** The status line of a signed bill, then its pictures; a tap on one shows it full screen. */
    public final void addSignbill(LinearLayout layout, BookingOrderDetail.BookingOrderDetailButton.BookingOrderDetailSignbill signbill) {
        // Each sign bill adds its status line and then its pictures to the shared layout, so
        // several sign bills stack in order.
        TextView statusText = new TextView(layout.getContext());
        statusText.setText(signbill.getStatusString());
        layout.addView(statusText);
        if (signbill.getBookingOrderDetailPictureList() == null) {
            return;
        }
        // Converts 120 density-independent pixels to pixels: at density 2.0 each picture is a 240
        // by 240 square.
        int size = (int) (layout.getResources().getDisplayMetrics().density * 120);
        for (BookingOrderDetail.BookingOrderDetailButton.BookingOrderDetailPicture picture : signbill.getBookingOrderDetailPictureList()) {
            final String imgPath = picture.getImgPath();
            ImageView image = new ImageView(layout.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(image, new LinearLayout.LayoutParams(size, size));
            Glide.with(layout.getContext()).load(imgPath).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full-screen viewer gets the path as its "imgUrl" argument and is shown
                    // by the fragment under the "bookingOrderPhoto" tag.
                    BillImageFragment imageFragment = new BillImageFragment();
                    Bundle args = new Bundle();
                    args.putString("imgUrl", imgPath);
                    imageFragment.setArguments(args);
                    fragment.showFragment(imageFragment, "bookingOrderPhoto");
                }
            });
        }
    }

    /**
     * Value carries the phone number for "Call" and the amount for the two pay actions.
     */
    public final void runAction(BookingOrderDetail.BookingOrderDetailButton button) {
        // Action strings must match exactly, case included. "EditIdCard" passes the button's alert
        // onward, not its value.
        switch (button.getAction()) {
            case "Call":
                fragment.callPhone(button.getValue());
                break;
            case "CallDriver":
                fragment.callDriver();
                break;
            case "Pay":
                fragment.payWithMpay(button.getValue());
                break;
            case "PayDiscount":
                fragment.payWithMpayDiscount(button.getValue());
                break;
            case "Cancel":
                fragment.showCancelDialog();
                break;
            case "EditIdCard":
                fragment.showEditPassengerIdCard(button.getAlert());
                break;
            // Any other action string shows the button's alert. With no alert, or an empty
            // message, the tap does nothing.
            default:
                showAlert(button.getAlert());
                break;
        }
    }

    public final void showAlert(BookingOrderDetail.BookingOrderDetailButton.Alert alert) {
        if (alert == null || alert.getMessage().length() == 0) {
            return;
        }
        // Each alert button becomes a dialog option that first closes the dialog and then runs its
        // action, which may open another alert.
        ArrayList<DialogOption> options = new ArrayList<>();
        if (alert.getButtons() != null) {
            for (final BookingOrderDetail.BookingOrderDetailButton alertButton : alert.getButtons()) {
                options.add(new DialogOption(alertButton.getDisplay(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        runAction(alertButton);
                    }
                }));
            }
        }
        // With no alert buttons, one option that only closes the dialog is added, so the dialog is
        // never left without a button.
        if (options.isEmpty()) {
            options.add(new DialogOption(context.getString(R.string.understand), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }));
        }
        DialogUtils.showGravityDialog(context, context.getString(R.string.note), alert.getMessage(), -1, options.toArray());
    }
}
