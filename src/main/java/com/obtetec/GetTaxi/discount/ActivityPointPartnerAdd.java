/*
 * Shows a partner's purchasable point packages and starts the purchase flow for the chosen one.
 * onCreate binds views, attaches listeners, then calls init. For signed-in users, init reads the
 * "pid" extra, starts PartnerSalesTask and builds the adapter. dataCallback later fills the list,
 * preselects the first item and enables or disables the pay button according to the response code.
 * The selection lives in selectedIndex and selectedItem, which are set by list clicks or the
 * callback and read by startConfirmActivity. A successful confirm result (request code 0) brings
 * up a dialog quoting the selected item's points.
 */
package com.obtetec.GetTaxi.discount;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetec.GetTaxi.data.PartnerSalesItem;
import com.obtetec.GetTaxi.mPoint.ActivityPointAddConfirm;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.ActionTracker;
import unnamed.DialogUtils;
import unnamed.PartnerSalesTask;
import unnamed.ResultCallback;
import unnamed.SaleItemAdapter;
import unnamed.TaxiUtils;

public class ActivityPointPartnerAdd extends ActionTracker {

    public final int initialIndex = 0;

    /**
     * Fixed to "5" in init and sent to the confirm screen as "mode".
     */
    public String mode;
    public String partnerId;
    /**
     * Starts at 0 and is passed to the adapter when it is created.
     */
    public int selectedIndex;

    public TextView messageText;

    public MtaxiButton backButton, payButton,recordButton;
    public ClickableRecyclerView saleItemList;

    public ArrayList<PartnerSalesItem.BankAllowed> bankAllowedList;
    public ArrayList<PartnerSalesItem.SaleItems> saleItems = new ArrayList<>();
    /**
     * Null until the callback or a click sets it; the pay button does nothing while it is null.
     */
    public PartnerSalesItem.SaleItems selectedItem;
    public SaleItemAdapter saleItemAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_partner_add);

        // Views must be bound before listeners are attached and before init touches saleItemList.
        initViews();
        setupListeners();
        init();
    }

    public final void initViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);

        messageText = ((TextView) findViewById(R.id.text_msg));

        payButton = ((MtaxiButton) findViewById(R.id.btn_pay));
        recordButton = (MtaxiButton) findViewById(R.id.btn_record);
        saleItemList = ((ClickableRecyclerView) findViewById(R.id.recyclerView_sale_item));
    }

    public final void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get the login prompt instead of the confirm screen, even when an item is
                // selected.
                if (app.getAppStrings().isGuest()) {
                    TaxiUtils.showLoginRequired(ActivityPointPartnerAdd.this, false);
                    return;
                } else if (selectedItem != null) {
                    startConfirmActivity();
                }

            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the record screen on DiscountMainRecordActivity.recordTab via the "type"
                // extra.
                Intent intent = new Intent(ActivityPointPartnerAdd.this, DiscountMainRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", DiscountMainRecordActivity.recordTab);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        saleItemList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // Keeps the stored index, the adapter's highlight and the selected item in step.
                selectedIndex = position;
                saleItemAdapter.setSelectedIndex(selectedIndex);
                selectedItem = saleItemAdapter.getItem(position);
            }
        });
    }

    public final void init() {
        // For guests init stops here, so no items are loaded and no adapter is set.
        if (app.getAppStrings().isGuest()) {
            TaxiUtils.showLoginRequired(this, false);
            return;
        }

        // The partner id comes from the launching intent's "pid" extra and is also forwarded to
        // the confirm screen.
        partnerId = this.getIntent().getExtras().getString("pid");
        loadSaleItems(partnerId);
        mode = "5";

        // The adapter is set up right after the request starts; dataCallback calls its clearItems
        // and addItems, so it must exist by the time the result arrives.
        setupAdapter();
    }


    public final void loadSaleItems(String pid) {

        DialogUtils.showWaiting(this);
        PartnerSalesTask partnerSaleItemTask = new PartnerSalesTask(app, dataCallback);
        partnerSaleItemTask.executeOnExecutor(Executors.newSingleThreadExecutor(), partnerSaleItemTask.new Request(pid));
    }

    public final void setupAdapter() {
        saleItemAdapter = new SaleItemAdapter(this, saleItems, selectedIndex);
        saleItemList.setAdapter(saleItemAdapter);
    }

    public final ResultCallback<PartnerSalesItem> dataCallback = new ResultCallback<PartnerSalesItem>() {
        @Override
        public void onResult(PartnerSalesItem data) {
            // The waiting dialog is dismissed first in every case, including a null result.
            DialogUtils.dismissProgress();

            if (data != null) {

                // Success requires code 200 and at least one item; the first item becomes the
                // selection, so pay can proceed without a click.
                if (data.getStateCode() == 200 && data.getSaleItemList() != null
                        && data.getSaleItemList().size() > 0) {
                    messageText.setText(data.getTitle());
                    bankAllowedList = data.getBankAllowedList();
                    saleItems = data.getSaleItemList();
                    selectedItem = saleItems.get(0);
                    saleItemAdapter.clearItems();
                    saleItemAdapter.addItems(saleItems);

                    payButton.setAlpha(1.0f);
                    payButton.setEnabled(true);

                } else if (data.getStateCode() == 400 && data.getTitle().length() > 0) {
                    messageText.setText(data.getTitle());
                    selectedItem = null;
                    payButton.setAlpha(0.3f);
                    payButton.setEnabled(false);
                }

            }
        }
    };



    // 打開購買點數
    public final void startConfirmActivity() {
        Intent intent = new Intent(this, ActivityPointAddConfirm.class);
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        bundle.putString("company_id", app.getPhone());
        // The price is passed as the string form of the item's amount, alongside the Serializable
        // item and bank list.
        bundle.putString("price", String.valueOf(selectedItem.getAmount()));
        bundle.putString("pid", partnerId);
        bundle.putSerializable("selectedSaleItem", selectedItem);
        bundle.putSerializable("bankAllowedList", bankAllowedList);
        intent.putExtras(bundle);
        // Request code 0 is the value onActivityResult checks.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // The "@points" placeholder in the message is replaced by the selected item's
                // points. The continue button only closes the dialog, and the other button opens
                // the record tab the same way recordButton does.
                DialogUtils.showGravityDialog(
                        this,
                        getString(R.string.note),
                        getString(R.string.point_partner_add_point_alert_msg)
                                .replace("@points", String.valueOf(selectedItem.getPoints())),
                        -1,
                        getString(R.string.point_partner_add_point_continue),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        getString(R.string.prepay_signing_record),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ActivityPointPartnerAdd.this, DiscountMainRecordActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", DiscountMainRecordActivity.recordTab);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                );
            }
        }
    }


}
