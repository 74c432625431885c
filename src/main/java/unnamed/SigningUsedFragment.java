/*
 * Shows the rides paid by signing in a ListView whose adapter wraps one list owned by the
 * fragment. Loading replaces that list's contents in place and notifies the adapter. A tap sends
 * the chosen bean to the edit screen with request code 1. Only an OK result for that code triggers
 * a reload, so cancelled edits leave the list as it is.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetec.GetTaxi.Menu.MenuEditUsedSigning;
import com.obtetec.GetTaxi.bean.PayUsedSigningBean;
import com.obtetec.airporttaxi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

/**
 * 簽單-已使用: the rides paid by signing (time, route, fare, company and number). Tapping one opens
 * MenuEditUsedSigning to change its memo, reason and fare code; a saved change reloads the list.
 */
public class SigningUsedFragment extends BaseFragment {
    public ListView signingList;
    public TextView noneSigningText;
    /**
     * Shared by the adapter and the click handler. It is cleared and refilled but never replaced,
     * so the adapter keeps seeing the current rows.
     */
    public ArrayList<PayUsedSigningBean> usedSignings = new ArrayList<>();
    public UsedSigningAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signing_used, container, false);
        signingList = v.findViewById(R.id.list_signing);
        noneSigningText = v.findViewById(R.id.text_none_signing);
        adapter = new UsedSigningAdapter(getActivity(), usedSignings);
        signingList.setAdapter(adapter);
        signingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MenuEditUsedSigning.class);
                // Indexes the same list the adapter shows, so the position maps straight to the
                // tapped bean.
                intent.putExtra("used_signing", usedSignings.get(position));
                startActivityForResult(intent, 1);
            }
        });
        loadUsedSignings();
        return v;
    }

    public final void loadUsedSignings() {
        new UsedSigningListTask(app, new ResultCallback<ArrayList<PayUsedSigningBean>>() {
            @Override
            public void onResult(ArrayList<PayUsedSigningBean> result) {
                if (!isAdded()) {
                    return;
                }
                if (result == null) {
                    noneSigningText.setText(R.string.no_resp);
                }
                // Clearing before the null check means a failed reload also removes stale rows and
                // shows the message instead.
                usedSignings.clear();
                if (result != null) {
                    usedSignings.addAll(result);
                }
                // Notifying after the list is rebuilt refreshes the rows; visibility then follows
                // from the list's size.
                adapter.notifyDataSetChanged();
                noneSigningText.setVisibility(usedSignings.isEmpty() ? View.VISIBLE : View.GONE);
                signingList.setVisibility(usedSignings.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when opening the edit screen; other codes and cancelled
        // results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadUsedSignings();
        }
    }

    /** One row per used signing. */
    public class UsedSigningAdapter extends ListAdapterBase<PayUsedSigningBean> {

        public UsedSigningAdapter(Context context, ArrayList<PayUsedSigningBean> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when given, so only new rows are inflated, and every field is
            // set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_signing_used, parent, false);
            }
            // onTime is read as epoch milliseconds. The route shows the off address after an arrow
            // only when it is non-empty, so "A" and "" give "A", while "A" and "B" give "A → B".
            // The signing line fills @cname and @ppe_id in a string resource with the company name
            // and signing number.
            PayUsedSigningBean signing = getItem(position);
            ((TextView) convertView.findViewById(R.id.text_time)).setText(
                    new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN).format(new Date(signing.getOnTime())));
            ((TextView) convertView.findViewById(R.id.text_route)).setText(
                    signing.getOnAddr() + (signing.getOffAddr().length() > 0 ? " → " + signing.getOffAddr() : ""));
            ((TextView) convertView.findViewById(R.id.text_fare)).setText(signing.getFare());
            ((TextView) convertView.findViewById(R.id.text_signing)).setText(
                    context.getString(R.string.esigning_bill_select_signing_bill_text)
                            .replace("@cname", signing.getCompanyName())
                            .replace("@ppe_id", signing.getSigningNo()));
            return convertView;
        }
    }
}
