package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obtetec.GetTaxi.Menu.MenuTravelDetail;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * List of the member's stored trips; with the "isBlackList" argument only trips whose driver is
 * on the blacklist. Trips passed under "blackList" are shown as given; without any, the recent
 * trips are read from the history table. Tapping a trip opens its detail; on the blacklist screen,
 * which passes "isBlackList" to both of its tabs, it asks to put the trip's driver on the blacklist
 * or to take it off.
 */
public class HistoryListFragment extends BaseFragment {
    public View rootView;
    public ListView listView;
    public TextView emptyText;
    public HistoryAdapter adapter;
    public boolean isBlackList;
    public boolean onBlackListScreen;
    public ArrayList<History> given;
    public ArrayList<History> histories = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_list, container, false);
        listView = rootView.findViewById(R.id.list_history);
        emptyText = rootView.findViewById(R.id.text_empty);

        Bundle args = getArguments();
        if (args != null) {
            onBlackListScreen = args.containsKey("isBlackList");
            isBlackList = args.getBoolean("isBlackList", false);
            given = (ArrayList<History>) args.getSerializable("blackList");
        }

        adapter = new HistoryAdapter(getActivity(), histories);
        listView.setAdapter(adapter);
        load();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onBlackListScreen) {
                    askBlackDriver(histories.get(position));
                    return;
                }
                Intent intent = new Intent(getActivity(), MenuTravelDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("history", histories.get(position));
                intent.putExtras(bundle);
                // Started from the host so its onActivityResult sees request 90.
                getActivity().startActivityForResult(intent, 90);
            }
        });
        return rootView;
    }

    /** Fills the list again from the given trips or the history table. */
    public void load() {
        histories.clear();
        if (given != null && !given.isEmpty()) {
            histories.addAll(given);
        } else {
            HistoryDao dao = new HistoryDao(getActivity());
            dao.open();
            for (History history : dao.getRecentValidHistories()) {
                if (!isBlackList || history.isBlackDriver()) {
                    histories.add(history);
                }
            }
            dao.close();
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Asks to put the trip's driver on the blacklist, or to take the driver off when already on it. */
    public void askBlackDriver(final History history) {
        // A call that no car took has no driver to put on the list.
        if (history.getDriver() == null || history.getDriver().isEmpty()) {
            return;
        }
        final boolean black = !history.isBlackDriver();
        String message = getString(black ? R.string.menu_blacklist_add_msg : R.string.menu_blacklist_remove_msg)
                .replace("@driver", history.getDriver());
        DialogUtils.showGravityDialog(getActivity(), getString(R.string.note), message, -1,
                getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadBlackDriver(history, black);
                    }
                },
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Sends the trip with its driver's new state; once the server has it, every stored trip of that
     * driver takes the state and both tabs are filled again. A failure leaves the lists as they were.
     */
    public void uploadBlackDriver(final History history, final boolean black) {
        HistoryUploadTask task = new HistoryUploadTask(app, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (!isAdded()) {
                    return;
                }
                if (!result) {
                    DialogUtils.showOkDialog(getActivity(), getString(R.string.note), getString(R.string.menu_blacklist_failed));
                    return;
                }
                HistoryDao dao = new HistoryDao(getActivity());
                dao.open();
                dao.updateBlackDriver(history.getDriver(), black ? 1 : 0);
                dao.close();
                for (Fragment fragment : getParentFragmentManager().getFragments()) {
                    if (fragment instanceof HistoryListFragment) {
                        ((HistoryListFragment) fragment).load();
                    }
                }
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new Params(history.getWorkId(), history.getDriver(),
                black ? HistoryUploadTask.TYPE_BLACK_DRIVER : HistoryUploadTask.TYPE_NORMAL, history.getMemo()));
    }
}
