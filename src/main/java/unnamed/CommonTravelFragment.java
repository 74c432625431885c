/*
 * Builds the trip list each time the view is created. It opens a HistoryDao, reads the trips into
 * the histories field and closes the DAO. The same list then goes to the HistoryAdapter and to the
 * click listener, so a tapped position is looked up in the list the adapter was given. The
 * empty-trip text is visible only when that list has no entries.
 */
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
 * Page of the "common travel" history tab: the member's trips of the last three months from the
 * history table, newest first. Tapping a trip opens its detail.
 */
public class CommonTravelFragment extends BaseFragment {
    public ListView listView;
    public TextView emptyText;
    public ArrayList<History> histories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common_travel, container, false);
        listView = rootView.findViewById(R.id.list_travel);
        emptyText = rootView.findViewById(R.id.text_no_travel);

        HistoryDao dao = new HistoryDao(getActivity());
        dao.open();
        // The list is read only here. A trip stored while this view exists does not appear until
        // onCreateView runs again.
        histories = dao.getRecentValidHistories();
        dao.close();

        listView.setAdapter(new HistoryAdapter(getActivity(), histories));
        emptyText.setVisibility(histories.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // histories.get(position) takes the list position as an index into histories,
                // which holds only if the adapter shows that list in the same order. The chosen
                // History is put in the extras as a Serializable under the key "history".
                Intent intent = new Intent(getActivity(), MenuTravelDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("history", histories.get(position));
                intent.putExtras(bundle);
                // Started from the history screen, whose onActivityResult handles request 90.
                getActivity().startActivityForResult(intent, 90);
            }
        });
        return rootView;
    }
}
