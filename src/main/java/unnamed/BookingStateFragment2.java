/*
 * Lists the pickup addresses of a user's past orders and returns the one tapped to the host
 * activity. onCreateView finds the list view, wires the click listener, then reads the arguments,
 * which starts an order query and builds the adapter over the shared addresses list. The query
 * runs again on every resume, and each result is turned from orders into addresses by
 * orderCallback. A tap stores the item in selectedAddress and finishes the activity with it as the
 * result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.GetTaxi.callcase.data.CallCaseAddress;
import com.obtetec.GetTaxi.callcase.data.CallCaseOrder;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

public class BookingStateFragment2 extends BaseFragment {
    public View rootView;
    public ClickableRecyclerView listView;
    public CallCaseAddressAdapter adapter;
    public CallCaseAddress selectedAddress;
    public String userAccount;
    public String userPassword;
    public String userExtension;
    public String callCaseAddressId;
    /**
     * Handed to the adapter in setupAdapter; orderCallback appends to it and then gives it back to
     * the adapter.
     */
    public ArrayList<CallCaseAddress> addresses = new ArrayList<>();
    /**
     * Needs adapter to exist when a result arrives, since it is used without a null check. A null
     * or empty order list only clears the adapter. Each order's id gets "Pickup" appended to form
     * the address id, so order 42 yields "42Pickup".
     */
    public final ResultCallback<ArrayList<CallCaseOrder>> orderCallback = new ResultCallback<ArrayList<CallCaseOrder>>() {
        @Override
        public void onResult(ArrayList<CallCaseOrder> orders) {
            BookingStateFragment2.this.adapter.clear();
            if (orders != null && orders.size() > 0) {
                Iterator<CallCaseOrder> it = orders.iterator();
                while (it.hasNext()) {
                    CallCaseOrder order = it.next();
                    BookingStateFragment2.this.addresses.add(new CallCaseAddress(order.getId() + "Pickup", order.getPickupCompany(), order.getPickupContact(), order.getPickupAddress(), order.getPickupPhone(), order.getPickupExtension(), order.getPickupCellphone()));
                }
                BookingStateFragment2.this.adapter.setItems(BookingStateFragment2.this.addresses);
            }
        }
    };

    /**
     * Packs the credentials, extension and preselected address id into the arguments bundle under
     * the keys readArguments reads, so the fragment should be created through here.
     */
    public static BookingStateFragment2 newInstance(String account, String password, String extension, String addressId) {
        Bundle bundle = new Bundle();
        bundle.putString("userAccount", account);
        bundle.putString("userPassword", password);
        bundle.putString("userExtension", extension);
        bundle.putString("callCaseAddressId", addressId);
        BookingStateFragment2 fragment = new BookingStateFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_booking_state, viewGroup, false);
        // initRecyclerView must run first, because setupListeners and setupAdapter both use
        // listView.
        initRecyclerView();
        setupListeners();
        readArguments();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrders();
    }

    public final void initRecyclerView() {
        this.listView = (ClickableRecyclerView) this.rootView.findViewById(R.id.recyclerView);
    }

    /**
     * Each call starts a new single-thread executor for one order query of type "pickup" with the
     * stored credentials; the result goes to orderCallback.
     */
    public final void loadOrders() {
        OrderHistoryTask task = new OrderHistoryTask(this.orderCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new OrderQueryParams(this.userAccount, this.userPassword, this.userExtension, "pickup"));
    }

    public final void readArguments() {
        Bundle arguments = getArguments();
        // Missing keys fall back to empty strings; getArguments() must not be null, which holds
        // when the fragment came from newInstance.
        this.userAccount = arguments.getString("userAccount", "");
        this.userPassword = arguments.getString("userPassword", "");
        this.userExtension = arguments.getString("userExtension", "");
        this.callCaseAddressId = arguments.getString("callCaseAddressId", "");
        // The first query starts here; onResume starts another one.
        loadOrders();
        setupAdapter();
    }

    /**
     * Does nothing when addresses is null; otherwise binds a new adapter to listView and passes
     * callCaseAddressId to it as the selected id.
     */
    public final void setupAdapter() {
        ArrayList<CallCaseAddress> list = this.addresses;
        if (list != null) {
            this.adapter = new CallCaseAddressAdapter(this.activity, list);
            this.listView.setAdapter(this.adapter);
            this.adapter.setSelectedId(this.callCaseAddressId);
        }
    }

    public final void setupListeners() {
        this.listView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int extra) {
                // position indexes the adapter's items; the third click argument is not read.
                selectedAddress = adapter.getItem(position);
                returnSelection();
            }
        });
    }

    /**
     * Must run after selectedAddress is set, since the address is put into the result as a
     * Serializable extra.
     */
    public final void returnSelection() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", 0);
        bundle.putSerializable("selectCallCaseAddress", this.selectedAddress);
        bundle.putString("callCaseTab", "Pickup");
        intent.putExtras(bundle);
        // The selected address goes back on the fixed Pickup tab at index 0.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
