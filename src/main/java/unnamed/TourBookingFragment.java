/*
 * Lists the chartered tours in a RecyclerView and opens a detail fragment for the tapped tour.
 * onCreateView reads the arguments that newInstance stored, sets up the list and starts loadTours.
 * When the request succeeds, the callback flattens every tour group into the shared tours list and
 * refreshes the adapter. If a route sn was given, it also opens the matching tour once.
 * TourAdapter reads tours directly, so that list is the only state the load and the rows share.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtetec.GetTaxi.data.BookingSetting;
import com.obtetec.GetTaxi.data.BookingTour;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * The tour tab of BookingMainActivity: the chartered tours offered (BookingTourTask); a tapped
 * tour opens TourDetailFragment. When a route (tour sn) is given, that tour opens at once.
 */
public class TourBookingFragment extends BaseFragment {
    /**
     * The sn of the tour to open after loading; a value of 0 or less opens nothing.
     */
    public int route;
    public BookingSetting bookingSetting;
    public String promoCode;
    /**
     * Becomes true once the route's tour has been opened, so a later reload does not open it
     * again.
     */
    public boolean routeOpened;

    public RecyclerView tourList;
    public ArrayList<BookingTour.TourTravel> tours = new ArrayList<>();

    public static TourBookingFragment newInstance(int route, BookingSetting bookingSetting, String promoCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("route", route);
        bundle.putSerializable("bookingSetting", bookingSetting);
        bundle.putString("promoCode", promoCode);
        TourBookingFragment fragment = new TourBookingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the arguments set by newInstance. promoCode falls back to "" when the key is
        // absent or null.
        route = getArguments().getInt("route");
        bookingSetting = (BookingSetting) getArguments().getSerializable("bookingSetting");
        promoCode = getArguments().getString("promoCode", "");

        View rootView = inflater.inflate(R.layout.fragment_tour_booking, container, false);
        tourList = rootView.findViewById(R.id.recyclerView);
        tourList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reads the tours field itself, so refilling that list and calling
        // notifyDataSetChanged is all a reload needs.
        tourList.setAdapter(new TourAdapter());
        loadTours();
        return rootView;
    }

    public final void loadTours() {
        BookingTourTask task = new BookingTourTask(app, new ResultCallback<BookingTour>() {
            @Override
            public void onResult(BookingTour result) {
                // A null result is how the task reports failure. A fragment that is no longer
                // added must not touch its views, so both cases are ignored.
                if (result == null || !isAdded()) {
                    return;
                }
                // Clearing first keeps a repeated load from doubling the list. The tours of each
                // group are appended in group order.
                tours.clear();
                for (BookingTour.TourTravelList group : result.getTourTravelList()) {
                    tours.addAll(group.getTourTravel());
                }
                tourList.getAdapter().notifyDataSetChanged();
                // Example: with route 12, the first tour whose sn is 12 is opened and the search
                // stops. If no tour matches, routeOpened stays false and the next load tries
                // again.
                if (route > 0 && !routeOpened) {
                    for (BookingTour.TourTravel tour : tours) {
                        if (tour.getSn() == route) {
                            routeOpened = true;
                            openTour(tour);
                            break;
                        }
                    }
                }
            }
        });
        // Each load runs on a new single-thread executor, not the default AsyncTask executor. The
        // request carries the app type string and the promo code.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                task.new TourRequest(getString(R.string.appTypeNew), promoCode));
    }

    /**
     * Hands the tour and the booking setting to TourDetailFragment in its arguments, then shows it
     * through the base fragment under the tag tourDetail.
     */
    public final void openTour(BookingTour.TourTravel tour) {
        TourDetailFragment fragment = new TourDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tourTravel", tour);
        bundle.putSerializable("bookingSetting", bookingSetting);
        fragment.setArguments(bundle);
        showFragment(fragment, "tourDetail");
    }

    public class TourAdapter extends RecyclerView.Adapter<TourAdapter.TourViewHolder> {

        public class TourViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView name;
            public TextView price;

            public TourViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.img_tour);
                name = view.findViewById(R.id.text_name);
                price = view.findViewById(R.id.text_price);
            }
        }

        @Override
        public TourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TourViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour, parent, false));
        }

        @Override
        public void onBindViewHolder(TourViewHolder holder, int position) {
            final BookingTour.TourTravel tour = tours.get(position);
            holder.name.setText(tour.getName());
            holder.price.setText(tour.getPrice());
            // A picture is requested only when the tour has a non-empty image URL.
            if (tour.getImage().length() > 0) {
                Glide.with(TourBookingFragment.this).load(tour.getImage()).into(holder.image);
            }
            // The lambda captures the tour bound at this position, and each bind replaces the
            // row's earlier click listener.
            holder.itemView.setOnClickListener(v -> openTour(tour));
        }

        @Override
        public int getItemCount() {
            return tours.size();
        }
    }
}
