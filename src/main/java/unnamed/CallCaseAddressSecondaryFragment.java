/*
 * Lists the delivery side of the account's past orders and hands the chosen one back to the
 * calling activity. onCreateView reads the account, password, extension and selected id from the
 * arguments and builds the adapter over the addresses list. Each onResume runs an OrderHistoryTask
 * for "delivery" orders, and its result, delivered on the main thread, turns every order into a
 * CallCaseAddress for the adapter. A tap ends the activity with the chosen address as its result.
 */
package unnamed;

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
import java.util.concurrent.Executors;

/**
 * The delivery tab of the call-case address history: the delivery addresses of the account's
 * earlier orders; picking one returns it to the order form on tab 1. BookingStateFragment2 is the
 * pick-up tab.
 */
public class CallCaseAddressSecondaryFragment extends BaseFragment {
    public View rootView;
    public ClickableRecyclerView listView;
    public CallCaseAddressAdapter adapter;
    public String userAccount;
    public String userPassword;
    public String userExtension;
    public String callCaseAddressId;
    public ArrayList<CallCaseAddress> addresses = new ArrayList<>();

    /**
     * Each order becomes one address whose id is the order id with "Delivery" appended, so order
     * 57 gives "57Delivery". A null list leaves the adapter cleared and not refilled.
     */
    public final ResultCallback<ArrayList<CallCaseOrder>> orderCallback = new ResultCallback<ArrayList<CallCaseOrder>>() {
        @Override
        public void onResult(ArrayList<CallCaseOrder> orders) {
            adapter.clear();
            if (orders != null) {
                for (CallCaseOrder order : orders) {
                    addresses.add(new CallCaseAddress(order.getId() + "Delivery", order.getDeliverCompany(),
                            order.getDeliverContact(), order.getDeliverAddress(), order.getDeliverPhone(),
                            order.getDeliverExtension(), order.getDeliverCellphone()));
                }
                adapter.setItems(addresses);
            }
        }
    };

    /**
     * Android keeps the arguments bundle when it recreates the fragment, so onCreateView reads the
     * values back from the bundle.
     */
    public static CallCaseAddressSecondaryFragment newInstance(String account, String password, String extension, String addressId) {
        Bundle bundle = new Bundle();
        bundle.putString("userAccount", account);
        bundle.putString("userPassword", password);
        bundle.putString("userExtension", extension);
        bundle.putString("callCaseAddressId", addressId);
        CallCaseAddressSecondaryFragment fragment = new CallCaseAddressSecondaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_state, container, false);
        listView = rootView.findViewById(R.id.recyclerView);
        listView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                returnSelection(adapter.getItem(position));
            }
        });

        Bundle arguments = getArguments();
        // Each value falls back to an empty string when its key is absent.
        userAccount = arguments.getString("userAccount", "");
        userPassword = arguments.getString("userPassword", "");
        userExtension = arguments.getString("userExtension", "");
        callCaseAddressId = arguments.getString("callCaseAddressId", "");
        adapter = new CallCaseAddressAdapter(activity, addresses);
        listView.setAdapter(adapter);
        adapter.setSelectedId(callCaseAddressId);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the list reloads each time the screen comes back. Each run
        // gets its own new single-thread executor.
        OrderHistoryTask task = new OrderHistoryTask(orderCallback);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(),
                task.new OrderQueryParams(userAccount, userPassword, userExtension, "delivery"));
    }

    public final void returnSelection(CallCaseAddress address) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", 1);
        // putSerializable accepts the address because CallCaseAddress is Serializable, so the
        // whole object travels in the result intent.
        bundle.putSerializable("selectCallCaseAddress", address);
        bundle.putString("callCaseTab", "Delivery");
        intent.putExtras(bundle);
        // RESULT_OK and the intent go to the activity that started this one for a result, and
        // finish then closes the screen.
        activity.setResult(android.app.Activity.RESULT_OK, intent);
        activity.finish();
    }
}
