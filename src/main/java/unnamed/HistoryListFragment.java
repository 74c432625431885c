package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetec.GetTaxi.Menu.MenuTravelDetail;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * List of the member's stored trips; with the "isBlackList" argument only trips whose driver is
 * on the blacklist. Trips passed under "blackList" are shown as given; without any, the recent
 * trips are read from the history table. Tapping a trip opens its detail.
 */
public class HistoryListFragment extends BaseFragment {
    public View rootView;
    public ListView listView;
    public TextView emptyText;
    public HistoryAdapter adapter;
    public boolean isBlackList;
    public ArrayList<History> histories = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_list, container, false);
        listView = rootView.findViewById(R.id.list_history);
        emptyText = rootView.findViewById(R.id.text_empty);

        Bundle args = getArguments();
        ArrayList<History> given = null;
        if (args != null) {
            isBlackList = args.getBoolean("isBlackList", false);
            given = (ArrayList<History>) args.getSerializable("blackList");
        }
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

        adapter = new HistoryAdapter(getActivity(), histories);
        listView.setAdapter(adapter);
        emptyText.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
}
