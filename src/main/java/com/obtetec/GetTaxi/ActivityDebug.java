/*
 * Lists login and account values kept in the private "PickTeam" shared preferences, one per text
 * view, and lets a long press copy any of them to the clipboard. initViews fills the view fields,
 * setListeners wires the back button and the long-press handlers, and init reads the preferences,
 * so onCreate keeps that order. Each copy is confirmed with a toast built from the view's tag and
 * a vibration.
 */
package com.obtetec.GetTaxi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseTaxiActivity;

public class ActivityDebug extends BaseTaxiActivity {

    public TextView titleView;
    public TextView uuidView;
    public TextView phoneView;
    public TextView passwordView;
    public TextView loginVersionView;
    public TextView loginJsonView;
    public TextView businessView;
    public MtaxiButton backButton;

    public final void initViews(){
        titleView = (TextView) findViewById(R.id.title);
        uuidView = (TextView) findViewById(R.id.text_uuid);
        phoneView = (TextView) findViewById(R.id.text_phone);
        passwordView = (TextView) findViewById(R.id.text_password);
        loginVersionView = (TextView) findViewById(R.id.text_login_version);
        loginJsonView = (TextView) findViewById(R.id.text_login_json);
        businessView = (TextView) findViewById(R.id.text_business);
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
    }

    /**
     * The clip's label and its content are both the view's current text at the moment of the long
     * press.
     */
    public final void copyViewText(TextView view){
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(view.getText(), view.getText());
        clipboard.setPrimaryClip(clip);

        // Each view passed in must carry a tag, since its string becomes the toast text; a null
        // tag would make toString() throw here.
        Toast toast = Toast.makeText(ActivityDebug.this, view.getTag().toString(), Toast.LENGTH_SHORT);
        toast.show();

        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        v.vibrate(500);
    }

    public final void showTitle(){
        titleView.setText(getString(R.string.login_debug));
    }

    public final void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each long-press handler returns false, so the event is reported as not consumed and the
        // system may still go on to its default long-click handling.
        uuidView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyViewText(uuidView);
                return false;
            }
        });

        phoneView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyViewText(phoneView);
                return false;
            }
        });

        passwordView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyViewText(passwordView);
                return false;
            }
        });

        loginVersionView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyViewText(loginVersionView);
                return false;
            }
        });

        loginJsonView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyViewText(loginJsonView);
                return false;
            }
        });

        businessView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyViewText(businessView);
                return false;
            }
        });
    }

    public final void init(){
        showTitle();
        // The keys read below must match the ones used wherever these values are written into this
        // preference file.
        SharedPreferences prefs = getSharedPreferences("PickTeam", Context.MODE_PRIVATE);

        // Every key falls back to an empty string, so a value never saved shows as a blank field
        // rather than failing.
        String uuid = prefs.getString("new_uuid", "");
        uuidView.setText(uuid);

        String phone = prefs.getString("phone", "");
        phoneView.setText(phone);

        String password = prefs.getString("password", "");
        passwordView.setText(password);

        String loginVersion = prefs.getString("version_info", "");
        loginVersionView.setText(loginVersion);

        String loginJson = prefs.getString("login_json", "");
        loginJsonView.setText(loginJson);

        String business = prefs.getString("business", "");
        businessView.setText(business);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        initViews();
        setListeners();
        init();
    }
}
