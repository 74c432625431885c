/*
 * Shows the pushRecs list in a ListView. load() refills that list from PayCardStore each time the
 * fragment resumes and after each tap. The anonymous adapter works on the same list object, so
 * clearing and refilling it, then calling notifyDataSetChanged, is enough to redraw. A tap writes
 * the read mark to the store and reloads. It then passes the tapped item as a serializable
 * argument to a NotificationContentFragment shown on top.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.PushRecBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

/**
 * 通知中心: the stored push messages, newest first, unread ones marked. Tapping a message marks
 * it read, shown at once in the list, and opens its content page over the list.
 */
public class PushNotificationFragment extends BaseFragment {
    public View rootView;
    public MtaxiButton backButton;
    public ListView pushList;
    public TextView emptyText;
    /**
     * This list is shared with the adapter. load() changes it in place with clear and addAll,
     * which is why the adapter sees each reload.
     */
    public ArrayList<PushRecBean> pushRecs = new ArrayList<>();
    public ListAdapterBase<PushRecBean> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_push_notification, container, false);
        backButton = rootView.findViewById(R.id.btn_back);
        pushList = rootView.findViewById(R.id.list_push);
        emptyText = rootView.findViewById(R.id.text_empty);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        adapter = new ListAdapterBase<PushRecBean>(getActivity(), pushRecs) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A row view offered by the ListView is reused; a new one is inflated only when
                // the view is null.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_push_notification, parent, false);
                }
                PushRecBean item = getItem(position);
                ((TextView) view.findViewById(R.id.text_title)).setText(item.getTitle());
                ((TextView) view.findViewById(R.id.text_date)).setText(item.getDate());
                // Read messages use INVISIBLE rather than GONE, so the dot's space is kept and
                // titles line up with the unread rows.
                view.findViewById(R.id.img_unread).setVisibility(item.isReaded() ? View.INVISIBLE : View.VISIBLE);
                return view;
            }
        };
        pushList.setAdapter(adapter);
        pushList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is captured before load() clears and refills the list. The same object
                // then goes to the store and to the content page.
                PushRecBean item = pushRecs.get(position);
                PayCardStore store = new PayCardStore(getActivity());
                // The store is opened and closed around each use, so no connection is held between
                // taps.
                store.open();
                store.markPushRead(item.getNotifyId());
                store.close();
                // Reloading at once removes the unread dot before the content page is shown.
                load();

                NotificationContentFragment content = new NotificationContentFragment();
                Bundle args = new Bundle();
                args.putSerializable("push", item);
                content.setArguments(args);
                showFragment(content, "pushContent");
            }
        });
        return rootView;
    }

    /** Reloaded whenever the page shows again. */
    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so the adapter and emptyText exist by the time load()
        // first uses them.
        load();
    }

    /** The stored messages, with their read marks. */
    public void load() {
        PayCardStore store = new PayCardStore(getActivity());
        store.open();
        pushRecs.clear();
        pushRecs.addAll(store.listPushRecs());
        store.close();
        adapter.notifyDataSetChanged();
        // The empty text shows only when the store returned no messages.
        emptyText.setVisibility(pushRecs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
