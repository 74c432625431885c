/*
 * Fragment that lists history addresses in a clickable recycler view and forwards a tapped row,
 * with its position, to a listener set from outside. onCreateView inflates the layout, binds the
 * list, attaches the click handler, then loads the records into a new adapter; the list must be
 * bound before the other two steps, which both use it.
 */
package com.obtetec.GetTaxi.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.GetTaxi.data.Address;
import com.obtetec.GetTaxi.data.History;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.HistoryAdapter2;
import unnamed.Pair2;

public class HistorySimplify extends BaseFragment {
    public interface OnHistoryClickListener {
        void onItemClick(Pair2<Address, String, String> item, int position);
    }

    public ClickableRecyclerView historyList;
    public HistoryAdapter2 adapter;
    public OnHistoryClickListener historyClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_history_simplify, container, false);
        bindViews(view);
        setupItemClickListener();
        setupAdapter();
        return view;
    }

    public final void bindViews(final View view) {
        historyList = view.findViewById(R.id.list_history);
    }

    public final void setupAdapter() {
        // requireContext is valid here because the fragment is attached while its view is being
        // created.
        ArrayList<Pair2<Address, String, String>> records = History.collectHistoryAddresses(requireContext(), app);
        adapter = new HistoryAdapter2(requireContext(), records);
        historyList.setAdapter(adapter);
    }

    public final void setupItemClickListener() {
        historyList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int index, int id) {
                // Both the listener and the adapter are read at click time, so the listener may be
                // set before or after the view exists; with none set, taps are ignored.
                if (historyClickListener != null) {
                    Pair2<Address, String, String> item = adapter.getItem(index);
                    historyClickListener.onItemClick(item, index);
                }
            }
        });
    }

    public void setOnHistoryClickListener(final OnHistoryClickListener listener) {
        this.historyClickListener = listener;
    }
}
