/*
 * Shows a list of signings passed in as arguments, along with the current signing's number. A
 * tapped signing is reported to the listener and the screen closes. Views are bound first, then
 * listeners, then arguments, and a missing "signing" argument closes the screen at once.
 */
package com.obtetec.GetTaxi.Signing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.PaySigningBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.SigningAdapter;

public class SelectSigningFragment extends BaseFragment {

    public MtaxiButton closeButton;
    public TextView titleView;
    public ClickableRecyclerView signingList;
    public MtaxiButton applyButton;

    public PaySigningBean selectedSigning;
    public SigningAdapter signingAdapter;
    public SigningSelectListener selectListener;

    public final void bindViews(View v) {
        closeButton = v.findViewById(R.id.btn_close);
        titleView = v.findViewById(R.id.title);
        signingList = v.findViewById(R.id.list_signing);
        applyButton = v.findViewById(R.id.btn_apply);
    }

    public final void loadArguments() {
        // The apply button is hidden in every case; a choice is made by tapping a list item.
        this.applyButton.setVisibility(View.GONE);
        Bundle b = getArguments();
        if (b != null && b.containsKey("signing")) {
            selectedSigning = (PaySigningBean) b.getSerializable("signing");

            // Mode "4" swaps in the reimburse edit title; other modes keep the layout's title.
            if (selectedSigning.getMode().equals("4")) {
                titleView.setText(this.getString(R.string.reimburse_edit_title));
            }

            // The list comes from "signing_list" and is given the selected signing's number.
            signingAdapter = new SigningAdapter(activity, (ArrayList<PaySigningBean>)
                    b.getSerializable("signing_list"), selectedSigning.getSigningNo());
            signingList.setAdapter(signingAdapter);
        } else {
            goBack();
        }
    }

    public void setSelectListener(SigningSelectListener listener) {
        this.selectListener = listener;
    }

    public final void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        signingList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int type) {
                // With no listener set a tap does nothing and the screen stays open.
                if (selectListener != null) {
                    selectListener.onSelect(signingAdapter.getItem(position));
                    goBack();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_select_signing, container, false);
        bindViews(v);
        bindListeners();
        loadArguments();
        return v;
    }

    /**
     * Implemented by the caller to receive the tapped signing; it must be set through
     * setSelectListener before items are tapped.
     */
    public interface SigningSelectListener {
        void onSelect(PaySigningBean selectedItem);
    }
}
