/*
 * Edits a free-text comment and hands it back to the caller. init fills the field from the
 * "comment" extra and puts the cursor at its end. The complete button returns the current text
 * under the same key with RESULT_OK, while back finishes with no result data. The text watcher
 * calls updateSubmitState after every edit, and onCreate calls it once after init.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseActivity;

public class MenuPS extends BaseActivity{

    public MtaxiButton backButton;
    public MtaxiButton clearButton;
    public MtaxiButton completeButton;
    public EditText commentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_ps);
        bindViews();
        setListeners();
        init();
        updateSubmitState();
    }

    //================================================================================
    // Helpers
    //================================================================================
    public final void bindViews(){
        // Bind views
        backButton = findViewById(R.id.btn_back);
        clearButton = findViewById(R.id.btn_clear);
        completeButton = findViewById(R.id.btn_complete);
        commentEdit = findViewById(R.id.edit_comment);
    }

    public final void updateSubmitState(){

    }

    public final void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, so updateSubmitState runs for the
                // empty field.
                commentEdit.setText("");
                commentEdit.requestFocus();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The text goes back under "comment", the same key init reads, so the returned
                // value can be passed in again to continue editing.
                bundle.putSerializable("comment", commentEdit.getText().toString());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public final void init(){
        Intent intent = getIntent();
        // A missing extra gives null, which setText shows as an empty field.
        commentEdit.setText(intent.getStringExtra("comment"));
        commentEdit.requestFocus();
        // The selection uses the length after setText, so for "abc" the cursor lands at 3, after
        // the last character.
        commentEdit.setSelection(commentEdit.length());
    }
}
