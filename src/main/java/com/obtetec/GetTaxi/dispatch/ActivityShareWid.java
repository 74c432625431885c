package com.obtetec.GetTaxi.dispatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtetec.GetTaxi.data.Work;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import unnamed.BaseTaxiActivity;

/**
 * Shares the running trip given by the extra "wid": the car and the route of that work go out as
 * text through the system share sheet.
 */
public class ActivityShareWid extends BaseTaxiActivity {
    public String wid;
    public String shareMessage;
    public MtaxiButton backButton, shareButton;
    public TextView shareText;

    public final void bindViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        shareButton = (MtaxiButton) findViewById(R.id.btn_share);
        shareText = (TextView) findViewById(R.id.text_share);
    }

    /**
     * A work that is no longer cached gives a message with the trip id only.
     */
    public final String buildMessage() {
        StringBuilder sb = new StringBuilder(getString(R.string.share_wid_title));
        Work work = (Work) app.getWorkCache().get(wid);
        if (work != null && work.getDispatchState() != null) {
            sb.append('\n').append(getString(R.string.car_coming_car_no)).append(' ').append(work.getCarInfo().getCarId());
            sb.append('\n').append(work.getDispatchState().getStartName());
            if (work.getDispatchState().getDestinationName().length() > 0) {
                sb.append(" → ").append(work.getDispatchState().getDestinationName());
            }
        }
        sb.append('\n').append(wid);
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_wid);
        bindViews();
        wid = getIntent().getStringExtra("wid");
        shareMessage = buildMessage();
        shareText.setText(shareMessage);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(intent, getString(R.string.share_wid_title)));
            }
        });
    }
}
