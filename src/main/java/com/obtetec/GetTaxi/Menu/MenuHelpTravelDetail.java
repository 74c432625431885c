/*
 * Shows the user's stored trips in a list and opens a complaint web page, either for the session
 * as a whole through the help button or for one trip tapped in the list. onCreate sets the layout,
 * binds the views and attaches the listeners, then calls init, which reads the "csid" and "csd"
 * intent extras into fields before loading the list. Both click handlers build the URL the same
 * way: they use the "csd" extra when it is non-empty, otherwise the app setting's complaint
 * address, and add the same query parameters. The two handlers differ only in WorkorderId, and no
 * page opens when neither source gives a URL.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.BaseActivity;
import unnamed.HistoryAdapter;
import unnamed.HistoryDao;

public class MenuHelpTravelDetail extends BaseActivity {
    public MtaxiButton backButton, helpButton;
    public ListView listView;
    public HistoryAdapter adapter;
    /**
     * csId is sent as the CsId query parameter. A non-empty csd replaces the configured complaint
     * URL. Both stay null when the intent does not carry them.
     */
    public String csId, csd;

    public final void bindViews() {
        backButton = findViewById(R.id.btn_back);
        helpButton = findViewById(R.id.btn_help);
        listView = findViewById(R.id.listView);
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string means no URL was found, and the length check below then skips
                // opening the page.
                String rateUrl = "";
                if (csd != null && csd.length() > 0) {
                    rateUrl = csd;
                }
                else if (app.getAppSetting().getComplain() != null && app.getAppSetting().getComplain().length() > 0) {
                    rateUrl = app.getAppSetting().getComplain();
                }

                if (rateUrl.length() > 0) {
                    Uri uri = Uri.parse(rateUrl);
                    // Uri.Builder appends and encodes each parameter. Name is the last name
                    // followed by the first name with no separator. Mail is empty unless the email
                    // is verified. WorkorderId is empty here because no single trip is chosen.
                    uri = uri.buildUpon()
                            .appendQueryParameter("AppId", getString(R.string.appTypeNew))
                            .appendQueryParameter("Phone", app.getPhone())
                            .appendQueryParameter("Name", app.getUserInfo().getLastName() + app.getUserInfo().getFirstName())
                            .appendQueryParameter("Mail", app.getUserInfo().isEmailVerified() ? app.getUserInfo().getEmail() : "")
                            .appendQueryParameter("CsId", csId != null && csId.length() > 0 ? csId : "")
                            .appendQueryParameter("WorkorderId", "").build();
                    MWebView.startWebView(MenuHelpTravelDetail.this,
                            getString(R.string.rating_complaint), uri.toString());
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position also counts header views, so they are subtracted to get the
                // adapter index. For example, with one header a tap at position 1 maps to item 0.
                final History history = adapter.getItem(position - listView.getHeaderViewsCount());
                String rateUrl = "";
                if (csd != null && csd.length() > 0) {
                    rateUrl = csd;
                }
                else if (app.getAppSetting().getComplain() != null && app.getAppSetting().getComplain().length() > 0) {
                    rateUrl = app.getAppSetting().getComplain();
                }

                if (rateUrl.length() > 0) {
                    Uri uri = Uri.parse(rateUrl);
                    // Uses the same parameters as the help button, except that WorkorderId carries
                    // the tapped trip's work id, or an empty string when the adapter returns null.
                    uri = uri.buildUpon()
                            .appendQueryParameter("AppId", getString(R.string.appTypeNew))
                            .appendQueryParameter("Phone", app.getPhone())
                            .appendQueryParameter("Name", app.getUserInfo().getLastName() + app.getUserInfo().getFirstName())
                            .appendQueryParameter("Mail", app.getUserInfo().isEmailVerified() ? app.getUserInfo().getEmail() : "")
                            .appendQueryParameter("CsId", csId != null && csId.length() > 0 ? csId : "")
                            .appendQueryParameter("WorkorderId", history != null ? history.getWorkId() : "").build();
                    MWebView.startWebView(MenuHelpTravelDetail.this,
                            getString(R.string.rating_complaint), uri.toString());
                }
            }
        });
    }

    public void loadHistoryList() {
        HistoryDao dao = new HistoryDao(this);
        dao.open();
        ArrayList<History> list = dao.getValidHistories();
        if (list.size() > 0) {
            dao.close();
        }
        // Drops trips whose read-only flag is 1. Iterator.remove is used because calling
        // list.remove inside this loop would throw ConcurrentModificationException.
        for (Iterator<History> it = list.iterator(); it.hasNext(); ) {
            History history = it.next();
            if (history.getIsReadOnly() == 1) {
                it.remove();
            }
        }

        // A new adapter is created on every call, and the item-click handler reads whichever
        // adapter is current when the tap happens.
        adapter = new HistoryAdapter(this, list);
        listView.setAdapter(adapter);
    }

    public final void init() {
        Intent intent = getIntent();
        // Any exception while reading the extras is swallowed, so both fields stay null and the
        // help URL falls back to the app setting.
        try {
            csId = intent.getStringExtra("csid");
            csd = intent.getStringExtra("csd");
        }
        catch (Exception ignore) {}

        loadHistoryList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_travel_detail);
        // Views must be bound before listeners are attached. init runs last, so the list exists
        // before any tap can reach the handler.
        bindViews();  setListeners();
        init();
    }
}
