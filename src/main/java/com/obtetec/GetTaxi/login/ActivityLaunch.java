/*
 * Shows the launch layout and, when the starting intent carries a non-empty "uri" string extra, at
 * once sends that address out as an ACTION_VIEW intent so the system opens whatever handles it.
 */
package com.obtetec.GetTaxi.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obtetec.airporttaxi.R;

public class ActivityLaunch extends androidx.appcompat.app.AppCompatActivity {
    public final void init() {
        Intent intent = getIntent();
        String uri = intent.getStringExtra("uri");
        // A missing or empty extra just leaves the launch screen showing.
        if (uri != null && uri.length() > 0){
            Uri.Builder builder = Uri.parse(uri).buildUpon();
            intent = new Intent(Intent.ACTION_VIEW, builder.build());
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        init();
    }
}
