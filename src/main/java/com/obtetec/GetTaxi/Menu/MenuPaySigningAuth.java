/*
 * Shows the user's payment signing authorizations and lets them open a new one. onCreate binds the
 * views, wires the buttons and then starts loadAuthList, which queries the server in the
 * background. Its callback shows either an error dialog, an empty-state text or the list, passing
 * the result through filterAuthList before it reaches the adapter. When the opening screen started
 * from here reports success, this screen passes RESULT_OK to its own caller and closes.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.PaySigningAdapter;
import unnamed.PaymentQueryTask;
import unnamed.ResultCallback;

public class MenuPaySigningAuth extends BaseActivity {

    public MtaxiButton backButton;

    public MtaxiButton openSigningButton;

    public ListView authList;

    public TextView noneSigningText;

    /**
     * Replaced on every bind rather than updated, so each query result gets a fresh adapter.
     */
    public PaySigningAdapter adapter;

    /**
     * Builds a new list and leaves the input untouched; a null or empty input gives an empty list.
     * Items whose mode is "4" or "5" are dropped, so modes ["1","4","2"] give ["1","2"].
     */
    public final ArrayList<PaySigningBean> filterAuthList(ArrayList<PaySigningBean> authList) {
        ArrayList<PaySigningBean> tempList = new ArrayList<>();

        if (null != authList && authList.size() > 0) {
            for (PaySigningBean item : authList) {
                if (!item.getMode().equals("5") && !item.getMode().equals("4")) {
                    tempList.add(item);
                }
            }
        }

        return tempList;
    }

    public final void findViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        openSigningButton = (MtaxiButton) findViewById(R.id.btn_open_signing);
        authList = (ListView) findViewById(R.id.list_auth);
        noneSigningText = (TextView) findViewById(R.id.text_none_signing);
    }

    public final void loadAuthList() {
        DialogUtils.showWaiting(this);

        // The waiting dialog opened above is closed at the end of this callback on every branch,
        // including the error one.
        PaymentQueryTask task = new PaymentQueryTask(app, new ResultCallback<ArrayList<PaySigningBean>>() {
            @Override
            public void onResult(ArrayList<PaySigningBean> resultList) {

                // A null result is treated as no response from the server, unlike an empty list,
                // which is a valid answer.
                if (null == resultList) {
                    DialogUtils.showGravityDialog(MenuPaySigningAuth.this,
                            null,
                            getString(R.string.no_resp),
                            -1,
                            getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // Visibility is chosen on the unfiltered size, so the list view is shown even
                    // if every item is later filtered out.
                    if (resultList.size() > 0) {
                        noneSigningText.setVisibility(View.GONE);
                        authList.setVisibility(View.VISIBLE);

                        bindAuthAdapter(filterAuthList(resultList));
                    } else {
                        noneSigningText.setVisibility(View.VISIBLE);
                        authList.setVisibility(View.GONE);
                    }
                }

                DialogUtils.dismissProgress();
            }
        });
        // Both query parameters are empty strings; the task runs on its own single-thread
        // executor.
        task.executeOnExecutor(Executors.newSingleThreadExecutor(), task.new PaymentQueryParams("", ""));
    }

    public final void bindAuthAdapter(ArrayList<PaySigningBean> authList) {

        adapter = new PaySigningAdapter(this, authList);

        this.authList.setAdapter(adapter);
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        openSigningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuPaySigningAuth.this, MenuPayOpenSigning.class);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });
    }

    public final void init() {
        loadAuthList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled signing, leaves this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_pay_signing_auth);
        findViews();
        setListeners();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
