/*
 * Shows a searchable list of booking-partner routes and returns the one the user taps to the
 * calling screen. onCreate binds the views, wires the listeners and then calls loadRoutes, which
 * installs an empty RouteAdapter and starts BookingPartnerRouteTask on a new single-thread
 * executor behind a waiting dialog. The task's result arrives in onRoutesLoaded, which fills the
 * adapter or shows an alert whose button closes the screen. Typing in the search box re-filters
 * the adapter through matchesFilter. Tapping a row finishes with RESULT_OK and the route as a
 * serializable extra.
 */
package com.obtetec.GetTaxi.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.GetTaxi.data.BookingPartnerRoute;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import unnamed.BookingPartnerRouteTask;
import unnamed.DialogUtils;
import unnamed.FilterableAdapter;

public class BookingPartnerRouteActivity extends BaseTaxiActivity {

    public MtaxiButton closeButton;
    public EditText searchEdit;
    public ClickableRecyclerView routeList;

    /**
     * Binds each BookingPartnerRoute to a single text row and decides, word by word, which routes
     * survive a search filter.
     */
    public static class RouteAdapter extends FilterableAdapter<BookingPartnerRoute, RouteAdapter.ItemViewHolder> {

        public static class ItemViewHolder extends RecyclerView.ViewHolder {

            public TextView routeText;

            public ItemViewHolder(View itemView) {
                super(itemView);

                routeText = itemView.findViewById(R.id.text_route);
            }
        }

        public RouteAdapter(Context context) {
            super(context);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_partner_route, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
            BookingPartnerRoute item = getItem(position);

            itemViewHolder.routeText.setText(item.getName());
        }

        // Every space-separated word of the filter must appear in the route name.
        @Override
        public boolean matchesFilter(CharSequence filter, BookingPartnerRoute item) {
            // Splits on single spaces and compares case-sensitively. For example, filter "A B"
            // gives ["A","B"], so "A to B" matches and "A to C" fails on "B". An empty filter
            // splits to [""], and every name contains "", so all routes match.
            List<String> filterWords = new ArrayList<>(Arrays.asList(filter.toString().split(" ")));

            for (String filterWord : filterWords) {
                if (!item.getName().contains(filterWord)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Created in loadRoutes, which onCreate runs after setListeners; the text watcher uses it only
     * once text changes, which happens after onCreate has finished.
     */
    public RouteAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_partner_route);

        bindViews();
        setListeners();
        loadRoutes();
    }

    public final void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        searchEdit = findViewById(R.id.edit_search);
        routeList = findViewById(R.id.list);
    }

    public final void setListeners() {
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-runs the filter on the whole text, so deleting characters widens
                // the list again.
                adapter.filter(s);
            }
        });

        routeList.setOnItemClickListener((itemView, position, itemId) -> BookingPartnerRouteActivity.this.onRouteClicked(itemView, position, itemId));
    }

    public final void loadRoutes() {
        adapter = new RouteAdapter(this);
        routeList.setAdapter(adapter);

        // The waiting dialog stays up until onRoutesLoaded dismisses it.
        DialogUtils.showWaiting(this);
        // Each load creates its own single-thread executor. The lambda hands the task's result to
        // onRoutesLoaded.
        new BookingPartnerRouteTask(result -> BookingPartnerRouteActivity.this.onRoutesLoaded(result)).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    private void onRoutesLoaded(BookingPartnerRouteTask.Result result) {
        if (result != null && result.getRoutes() != null) {
            adapter.setItems(result.getRoutes());
        } else {
            // The alert's button uses FinishOnDismissListener, so a failed load closes the screen
            // instead of leaving an empty list.
            DialogUtils.showAlert(this, null, result.getMessage(), getString(R.string.ok), new FinishOnDismissListener(this));
        }

        // Runs after either branch, so the waiting dialog from loadRoutes is closed whether or not
        // routes arrived.
        DialogUtils.dismissProgress();
    }

    private void onRouteClicked(View itemView, int position, int itemId) {
        // The position comes from the list's click listener and is looked up in the adapter, so
        // the returned route is the row that was shown.
        BookingPartnerRoute route = adapter.getItem(position);

        Intent data = new Intent();
        Bundle extras = new Bundle();
        // The caller reads the chosen route from the key "route".
        extras.putSerializable("route", route);
        data.putExtras(extras);

        setResult(RESULT_OK, data);
        finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }
}
