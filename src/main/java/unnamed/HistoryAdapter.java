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
     * One thread, so route fetches and reverse geocoding run one at a time in submission order.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);


    public class ViewHolder {
        public TextView dateText;
        public TextView timeText;
        public TextView ratingText;
        public TextView payText;
        public TextView priceText;
        public LinearLayout pointLayout;

        public ViewHolder(TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, LinearLayout linearLayout) {

            this.dateText = textView;
            this.timeText = textView2;
            this.ratingText = textView3;
            this.payText = textView4;
            this.priceText = textView5;
            this.pointLayout = linearLayout;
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

    public static ExecutorService getExecutor(HistoryAdapter historyAdapter) {
        return historyAdapter.executor;
    }

    @Override // android.widget.ListAdapter,android.widget.Adapter, ListAdapterBase
    public View getView(int i, View view, ViewGroup viewGroup) {
        String str;
        ViewHolder viewHolder;
        if (view == null) {
            // Views are inflated only when no recycled view is given; the holder is stored as the
            // tag so recycled rows skip the findViewById lookups.
            viewHolder = new ViewHolder((TextView) (view = LayoutInflater.from(context).inflate(R.layout.item_history, viewGroup, false)).findViewById(R.id.text_date), (TextView) view.findViewById(R.id.text_time), (TextView) view.findViewById(R.id.text_rating), (TextView) view.findViewById(R.id.text_pay), (TextView) view.findViewById(R.id.text_price), (LinearLayout) view.findViewById(R.id.layout_point));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        History item = getItem(i);
        // Formats are built per row because SimpleDateFormat is not thread-safe; e.g. a createTime
        // at 3 PM on 5 March 2024 shows "2024/3/5" and "15:00".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/M/d", Locale.TAIWAN);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm", Locale.TAIWAN);
        ViewHolder.getDateText(viewHolder).setText(simpleDateFormat.format(Long.valueOf(item.getCreateTime())));
        ViewHolder.getTimeText(viewHolder).setText(simpleDateFormat2.format(Long.valueOf(item.getCreateTime())));
        // The call-car app shows either the plate or the driver's mvpn in the rating slot, chosen
        // by drvDisplay; other apps show a star rating or nothing when the rating is zero or less.
        if (TaxiApp.isCallcarApp()) {
            if ("plate".equals(item.getDrvDisplay())) {
                ViewHolder.getRatingText(viewHolder).setText(String.format("%s: %s", TaxiApp.getAppContext().getString(R.string.car_coming_car_no), item.getDriver()));
            } else {
                ViewHolder.getRatingText(viewHolder).setText(String.format("%s: %s", TaxiApp.getAppContext().getString(R.string.car_coming_driver_mvpn), item.getMvpn()));
            }
        } else {
            TextView ratingText = ViewHolder.getRatingText(viewHolder);
            if (item.getRating() > 0) {
                str = context.getString(R.string.menu_history_rating_star).replace("@rating", String.valueOf(item.getRating()));
            } else {
                str = "";
            }
            ratingText.setText(str);
        }
        ViewHolder.getPayText(viewHolder).setText(item.getPaymethod());
        new StringBuilder(item.getDispCannedMsg());
        if (item.getDispMemo() != null && item.getDispMemo().length() > 0) {
            item.getDispMemo();
        }
        // A price of zero or less leaves the field blank; 250 shows "$250".
        ViewHolder.getPriceText(viewHolder).setText(item.getPrice() > 0 ? String.format(Locale.TAIWAN, "$%d", Integer.valueOf(item.getPrice())) : "");
        // Recycled rows still hold the previous item's addresses, so the layout is cleared before
        // refilling.
        Object pendingRoute = ViewHolder.getPointLayout(viewHolder).getTag(R.id.layout_point);
        if (pendingRoute instanceof AsyncTask) {
            ((AsyncTask<?, ?, ?>) pendingRoute).cancel(false);
        }
        ViewHolder.getPointLayout(viewHolder).removeAllViews();
        ArrayList<Address> arrayList = new ArrayList<>();
        // Only the first and last points are shown; a single point appears once. A non-empty point
        // list is assumed, since get(0) runs on any non-null list.
        if (item.getPoint() != null) {
            arrayList.add(item.getPoint().get(0));
            if (item.getPoint().size() >= 2) {
                arrayList.add(item.getPoint().get(item.getPoint().size() - 1));
            }
            TaxiUtils.fillAddressLayout(ViewHolder.getPointLayout(viewHolder), arrayList, false, null, false);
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
        return view;
    }

    // Fetches the trip's route and shows its last point as a nearby destination.
    public final void fetchRoute(History history, LinearLayout linearLayout) {
        // The lookup result arrives later, after the row may have been recycled for another item,
        // so the task is kept on this layout and cancelled when the row is reused.
        TaxiApp taxiApp = (TaxiApp) TaxiApp.getAppContext().getApplicationContext();
        GpsTrackTask routeTask = new GpsTrackTask(taxiApp, new RouteCallback(this, taxiApp, history, linearLayout));
        routeTask.executeOnExecutor(this.executor, history.getWorkId());
        linearLayout.setTag(R.id.layout_point, routeTask);
    }
}
