/*
 * Fills each trip-history list row with date, time, a rating or car line, payment, price and
 * addresses. A recycled row reuses the views held in its tag. When a trip has only one stored
 * point, a background chain starts: GpsTrackTask loads the route, and RouteCallback then
 * reverse-geocodes the route's end. DestinationCallback then adds that address to the row. Both
 * tasks run on this adapter's single-thread executor. The task in flight is kept on the row's
 * point layout so that it can be cancelled when the row is rebound.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.airporttaxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryAdapter extends ListAdapterBase<History> {
    /**
     * One worker thread, so the route and geocode tasks from all rows run one at a time in the
     * order they were queued.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);


    /**
     * Cached child views for one row, stored as the row view's tag so that findViewById runs only
     * when a row is first inflated.
     */
    public class ViewHolder {
        public TextView dateText;
        public TextView timeText;
        public TextView ratingText;
        public TextView payText;
        public TextView priceText;
        public LinearLayout pointLayout;

        public ViewHolder(TextView dateText, TextView timeText, TextView ratingText, TextView payText, TextView priceText, LinearLayout pointLayout) {

            this.dateText = dateText;
            this.timeText = timeText;
            this.ratingText = ratingText;
            this.payText = payText;
            this.priceText = priceText;
            this.pointLayout = pointLayout;
        }


        public static TextView getDateText(ViewHolder viewHolder) {
            return viewHolder.dateText;
        }

        public static TextView getTimeText(ViewHolder viewHolder) {
            return viewHolder.timeText;
        }

        public static TextView getRatingText(ViewHolder viewHolder) {
            return viewHolder.ratingText;
        }

        public static TextView getPayText(ViewHolder viewHolder) {
            return viewHolder.payText;
        }

        public static TextView getPriceText(ViewHolder viewHolder) {
            return viewHolder.priceText;
        }

        public static LinearLayout getPointLayout(ViewHolder viewHolder) {
            return viewHolder.pointLayout;
        }
    }

    public HistoryAdapter(Context context, ArrayList<History> arrayList) {
        super(context, arrayList);
    }

    /**
     * Lets RouteCallback queue its geocode task on the same single thread that ran the route task.
     */
    public static ExecutorService getExecutor(HistoryAdapter historyAdapter) {
        return historyAdapter.executor;
    }

    @Override // android.widget.ListAdapter,android.widget.Adapter, ListAdapterBase
    public View getView(int position, View convertView, ViewGroup parent) {
        String ratingLabel;
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflates with attachToRoot false because the list attaches the returned row itself.
            viewHolder = new ViewHolder((TextView) (convertView = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false)).findViewById(R.id.text_date), (TextView) convertView.findViewById(R.id.text_time), (TextView) convertView.findViewById(R.id.text_rating), (TextView) convertView.findViewById(R.id.text_pay), (TextView) convertView.findViewById(R.id.text_price), (LinearLayout) convertView.findViewById(R.id.layout_point));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        History item = getItem(position);
        // The unpadded pattern shows month 3, day 5 as ".../3/5", and time uses the 24-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/M/d", Locale.TAIWAN);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.TAIWAN);
        ViewHolder.getDateText(viewHolder).setText(dateFormat.format(item.getCreateTime()));
        ViewHolder.getTimeText(viewHolder).setText(timeFormat.format(item.getCreateTime()));
        // In the call-car app the rating slot shows the car number when the driver display is
        // "plate", and otherwise the driver's mvpn.
        if (TaxiApp.isCallcarApp()) {
            if ("plate".equals(item.getDrvDisplay())) {
                ViewHolder.getRatingText(viewHolder).setText(String.format("%s: %s", TaxiApp.getAppContext().getString(R.string.car_coming_car_no), item.getDriver()));
            } else {
                ViewHolder.getRatingText(viewHolder).setText(String.format("%s: %s", TaxiApp.getAppContext().getString(R.string.car_coming_driver_mvpn), item.getMvpn()));
            }
        } else {
            TextView ratingText = ViewHolder.getRatingText(viewHolder);
            // A rating of 4 replaces "@rating" in the localized star text with "4". A rating of
            // zero or below leaves the slot empty.
            if (item.getRating() > 0) {
                ratingLabel = context.getString(R.string.menu_history_rating_star).replace("@rating", String.valueOf(item.getRating()));
            } else {
                ratingLabel = "";
            }
            ratingText.setText(ratingLabel);
        }
        ViewHolder.getPayText(viewHolder).setText(item.getPaymethod());
        new StringBuilder(item.getDispCannedMsg());
        if (item.getDispMemo() != null && item.getDispMemo().length() > 0) {
            item.getDispMemo();
        }
        // A price of 150 shows "$150", and zero or below shows nothing.
        ViewHolder.getPriceText(viewHolder).setText(item.getPrice() > 0 ? String.format(Locale.TAIWAN, "$%d", item.getPrice()) : "");
        // A recycled row may still own a route or geocode task from the item it showed before.
        // cancel(false) marks that task cancelled without interrupting it.
        Object pendingRoute = ViewHolder.getPointLayout(viewHolder).getTag(R.id.layout_point);
        if (pendingRoute instanceof AsyncTask) {
            ((AsyncTask<?, ?, ?>) pendingRoute).cancel(false);
        }
        // Drops the previous item's address views before this item's points are drawn.
        ViewHolder.getPointLayout(viewHolder).removeAllViews();
        ArrayList<Address> shownPoints = new ArrayList<>();
        // A trip with no point list shows no addresses and starts no lookup.
        if (item.getPoint() != null) {
            shownPoints.add(item.getPoint().get(0));
            // Only the first and last points are shown, so with three points the first and third
            // are drawn. A single point is drawn alone.
            if (item.getPoint().size() >= 2) {
                shownPoints.add(item.getPoint().get(item.getPoint().size() - 1));
            }
            TaxiUtils.fillAddressLayout(ViewHolder.getPointLayout(viewHolder), shownPoints, false, null, false);
            // With one known point, the destination is looked up from the trip's route, except in
            // the com.obtetec.callcar package. Failures starting the lookup are logged so the row
            // still renders.
            if (item.getPoint().size() == 1 && !"com.obtetec.callcar".equals(context.getPackageName())) {
                try {
                    fetchRoute(item, ViewHolder.getPointLayout(viewHolder));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return convertView;
    }

    // Fetches the trip's route and shows its last point as a nearby destination.
    public final void fetchRoute(History history, LinearLayout pointLayout) {
        // The lookup result arrives later, after the row may have been recycled for another item,
        // so the task is kept on this layout and cancelled when the row is reused.
        TaxiApp taxiApp = (TaxiApp) TaxiApp.getAppContext().getApplicationContext();
        // The callback holds the history item and this row's layout, so it can add the found
        // destination to the item and redraw it.
        GpsTrackTask routeTask = new GpsTrackTask(taxiApp, new RouteCallback(this, taxiApp, history, pointLayout));
        // The trip's work id is passed to the route task, which waits behind any earlier tasks on
        // the single worker thread.
        routeTask.executeOnExecutor(this.executor, history.getWorkId());
        pointLayout.setTag(R.id.layout_point, routeTask);
    }
}
