/*
 * Activity for choosing a signing fare code from the list in the "signingFareCodeList" extra, with
 * a search box that filters it. init reads the task id, the current code and the list. When the
 * list has entries, init creates the adapter, fills it and plays a grow-from-top animation on the
 * list. Typing calls adapter.search with the task id and the text, and clearing the box restores
 * the full list. Tapping a row returns it as "selectFareCode" with RESULT_OK. Both back and a row
 * tap hide the keyboard before finishing.
 */
package com.obtetec.GetTaxi.Signing;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obtetec.GetTaxi.bean.SigningFareCode;
import com.obtetec.GetTaxi.view.ClearableEditText;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.SigningFareCodeAdapter;

public class SelectSigningFareCode extends BaseActivity {

    public MtaxiButton backButton;
    public SigningFareCodeAdapter adapter;
    public ClickableRecyclerView recyclerView;
    public ClearableEditText searchEditText;

    public ArrayList<SigningFareCode> fareCodeList;
    public SigningFareCode selectedFareCode;
    public int selectedTaskId;

    public final void bindViews() {
        backButton = findViewById(R.id.btn_back);
        searchEditText = findViewById(R.id.edit_text);
        recyclerView = findViewById(R.id.recycler_fare_code);
    }

    /**
     * reset rewinds the loaded animation, and clearAnimation drops any animation still attached to
     * the list, so the grow effect starts from its first frame.
     */
    public final void startEnterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.grow_from_top);
        animation.reset();
        recyclerView.clearAnimation();
        recyclerView.startAnimation(animation);
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        recyclerView.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position, int viewType) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("selectFareCode", adapter.getItem(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                hideKeyboard();
                finish();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field shows the full list again. adapter is null when no list was
                // passed, so typing then does nothing.
                if (s.length() > 0 && adapter != null) {
                    adapter.search(String.valueOf(selectedTaskId), s.toString());
                } else if (adapter != null) {
                    // A search still running would bring its filtered result back afterwards.
                    if (adapter.searchTask != null) adapter.searchTask.cancel(true);
                    adapter.setItems(fareCodeList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public final void init() {
        Intent intent = getIntent();
        // Without the extra the task id is -1, which search then receives as the string "-1".
        selectedTaskId = intent.getIntExtra("selectTaskId", -1);
        selectedFareCode = (SigningFareCode)intent.getSerializableExtra("selectFareCode");
        fareCodeList = (ArrayList<SigningFareCode>)getIntent().getSerializableExtra("signingFareCodeList");
        // setListeners has already run, so setText fires onTextChanged. The adapter is still null
        // at that point, so prefilling the current code starts no search. The adapter then
        // receives the full list, which means the box shows the old code while every row is
        // listed.
        if (selectedFareCode != null) {
            searchEditText.setText(selectedFareCode.getCode());
        }

        // With no list the adapter stays null and the screen shows no rows, so only the back
        // button can leave it.
        if (fareCodeList != null && fareCodeList.size() > 0) {
            adapter = new SigningFareCodeAdapter(this);
            recyclerView.setAdapter(adapter);
            adapter.setItems(fareCodeList);
            startEnterAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_signing_fare_code);

        bindViews();
        setListeners();
        init();
    }
}
