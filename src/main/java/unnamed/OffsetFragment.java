/*
 * Lists the offsets loaded for a city and lets the user pick one, confirming each pick in a
 * dialog. onCreateView runs bindViews, setupListeners and readArguments in that order, so views
 * exist before listeners are attached and before the asynchronous load calls bindAdapter. A
 * confirmed pick goes straight to the OffsetSelectListener, or, when a workId argument was given,
 * is first sent to the server by confirmSelection. The listener must be set before a pick is
 * confirmed, since it is called without a null check.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.GetTaxi.bean.Offset;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class OffsetFragment extends BaseFragment {

    public View view;
    public ClickableRecyclerView recyclerView;
    public OffsetAdapter adapter;
    public MtaxiButton backButton;
    /**
     * Starts empty so bindAdapter still has a list to show when the first load returns null.
     */
    public ArrayList<Offset> offsets = new ArrayList<Offset>();
    public OffsetSelectListener listener;
    /**
     * Last tapped or confirmed offset; confirmSelection builds its request from it.
     */
    public Offset selectedOffset;
    public String workId;
    /**
     * Id from the offset argument, empty when absent; passed to the adapter to mark the current
     * choice.
     */
    public String selectedOffsetId;

    public interface OffsetSelectListener {

        void onOffsetSelected(Offset offset);
    }

    public final void bindViews() {
        recyclerView = view.findViewById(R.id.recycler_offset);
        backButton = view.findViewById(R.id.btn_back);
    }

    public final void loadOffsets(String city) {

        OffsetListTask offsetListQueryTask = new OffsetListTask(app, new ResultCallback<ArrayList<Offset>>() {
            @Override
            public void onResult(ArrayList<Offset> result) {
                // A null result keeps the previous list, and the adapter is bound either way.
                if (result != null) {
                    offsets = result;
                }
                bindAdapter();
            }
        });
        // Each load runs on its own new single-thread executor, not the shared AsyncTask pool.
        offsetListQueryTask.executeOnExecutor(Executors.newSingleThreadExecutor(), offsetListQueryTask.new CityRequest(city));
    }

    public final void readArguments() {
        // Arguments must be set before the view is created, since they are used without a null
        // check.
        BaseBundle args = getArguments();
        // A null workId makes confirmed picks skip the server update and go straight to the
        // listener.
        workId = args.containsKey("workId") ? args.getString("workId") : null;
        String city = args.getString("city");
        selectedOffsetId = args.getString("offset", "");
        loadOffsets(city);
    }

    public final void bindAdapter() {

        // A fresh adapter is built on each load from the current list and the initial
        // selectedOffsetId.
        adapter = new OffsetAdapter(context, offsets, selectedOffsetId);
        recyclerView.setAdapter(adapter);
    }

    public void setOnOffsetSelectListener(OffsetSelectListener listener) {

        this.listener = listener;
    }

    public final void setupListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        recyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int itemViewType) {
                selectedOffset = adapter.getItem(position);
                OffsetConfirmFragment dialogFragment = new OffsetConfirmFragment();
                Bundle dialogArgs = new Bundle();
                // Tells the dialog whether the tapped row is already the selected one, e.g. true
                // when the marked row is tapped.
                dialogArgs.putBoolean("isOffsetConfirm", selectedOffset.getId().equals(adapter.getSelectedValue()));
                dialogArgs.putSerializable("offset", selectedOffset);
                dialogFragment.setArguments(dialogArgs);
                showFragment(dialogFragment, "offsetConfirmFragment");
                dialogFragment.setListener(new OffsetConfirmFragment.OffsetConfirmListener() {
                    @Override
                    public void onConfirm(Offset offset, boolean isConfirmed, boolean isCanceled) {

                        // The dialog may return a different or null offset; a null one resets the
                        // adapter's selection to the empty id.
                        if (isConfirmed) {
                            selectedOffset = offset;
                            adapter.setSelectedValue(selectedOffset != null ? selectedOffset.getId() : "");
                            if (workId != null) {
                                confirmSelection();
                            } else {
                                // An offset with an empty id is reported as null, meaning no
                                // offset.
                                listener.onOffsetSelected((selectedOffset != null && selectedOffset.getId().length() > 0) ? selectedOffset : null);
                            }
                        }
                        // Checked apart from isConfirmed, so a reply with both true applies the
                        // pick and then leaves the screen.
                        if (isCanceled) {
                            goBack();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the selection; a null selectedOffset (the offset taken off) is sent as the empty id.
     */
    public final void confirmSelection() {
        DialogUtils.showWaiting(context);
        OffsetUpdateTask updateTask = new OffsetUpdateTask(app, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // On a false or null result the waiting dialog is closed and no offset is applied.
                DialogUtils.dismissProgress();
                // Boolean.TRUE.equals handles a null result without unboxing.
                if (Boolean.TRUE.equals(result)) {
                    listener.onOffsetSelected((selectedOffset != null && selectedOffset.getId().length() > 0) ? selectedOffset : null);
                    goBack();
                }
            }
        });

        // setupListeners reaches this only with a non-null workId.
        updateTask.executeOnExecutor(Executors.newSingleThreadExecutor(), updateTask.new UpdateParams(workId, selectedOffset != null ? selectedOffset.getId() : "", selectedOffset != null ? selectedOffset.getName() : ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_offset, container, false);

        bindViews();
        setupListeners();
        readArguments();

        return view;
    }
}
