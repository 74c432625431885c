/*
 * Builds its view, then at once queries the member's signings on a background task. When the reply
 * comes, it switches between the list and a message text. Each view creation starts a fresh query.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 簽單-已開通: the signings the member can pay with, by company, department and number. A failed
 * load shows the no-response text; an empty list the no-signing text.
 */
public class SigningEnabledFragment extends BaseFragment {
    public ListView signingList;
    public TextView noneSigningText;
    public PaySigningAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signing_enabled, container, false);
        signingList = v.findViewById(R.id.list_signing);
        noneSigningText = v.findViewById(R.id.text_none_signing);
        loadSignings();
        return v;
    }

    public final void loadSignings() {
        PaymentQueryTask task = new PaymentQueryTask(app, new ResultCallback<ArrayList<PaySigningBean>>() {
            @Override
            public void onResult(ArrayList<PaySigningBean> result) {
                // The reply can arrive after the fragment has left its activity; returning early
                // avoids touching views and getActivity() while detached.
                if (!isAdded()) {
                    return;
                }
                if (result == null) {
                    // Only a null result changes the message; an empty list keeps whatever text
                    // the layout gives it.
                    noneSigningText.setText(R.string.no_resp);
                }
                boolean empty = result == null || result.isEmpty();
                noneSigningText.setVisibility(empty ? View.VISIBLE : View.GONE);
                signingList.setVisibility(empty ? View.GONE : View.VISIBLE);
                if (!empty) {
                    // A new adapter is made for each non-empty reply. On an empty reply the old
                    // adapter stays, but the list is hidden.
                    adapter = new PaySigningAdapter(getActivity(), result);
                    signingList.setAdapter(adapter);
                }
            }
        });
        // Each call runs on a newly created single-thread executor, so the task does not wait
        // behind AsyncTask's default serial executor.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new PaymentQueryParams("", ""));
    }
}
