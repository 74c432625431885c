/*
 * Fragment showing canned chat messages: onCreateView inflates the layout, finds its RecyclerView
 * and attaches a CannedMessageAdapter built with the host activity.
 */
package unnamed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetec.airporttaxi.R;

public class ChatCanMsgFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public CannedMessageAdapter adapter;

    public ChatCanMsgFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.chat_frag_can_msg, viewGroup, false);
        // findViews must run before initAdapter, because createAdapter sets the adapter on
        // recyclerView.
        findViews();
        initAdapter();

        return rootView;
    }

    public final void findViews() {
        recyclerView = rootView.findViewById(R.id.id_chat_canmsg_recyclerView);
    }

    public final void initAdapter() {
        createAdapter();
    }

    public final void createAdapter() {
        adapter = new CannedMessageAdapter(this.getActivity());
        recyclerView.setAdapter(adapter);
    }
}
