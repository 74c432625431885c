/*
 * Shows point-apply information: a description from the app's text settings, with e-mail addresses
 * and phone numbers turned into tappable links. It also has an apply button that opens the apply
 * URL from the point settings in MWebView, and a back button that closes the screen. onCreate
 * binds the views, attaches listeners, then runs init, which loads url and the text and then
 * linkifies it.
 */
package com.obtetec.GetTaxi.mPoint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.obtetec.GetTaxi.MWebView;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.regex.Matcher;

import unnamed.BaseTaxiActivity;

public class ActivityPointApply extends BaseTaxiActivity {
    public MtaxiButton     backButton;
    public MtaxiButton     applyButton;
    public TextView        descText;

    /**
     * Apply page address, set in init and read only when the apply button is tapped.
     */
    public String          url;

    public final void bindViews() {
        backButton                  = (MtaxiButton) findViewById(R.id.btn_back);
        applyButton                = (MtaxiButton) findViewById(R.id.btn_apply);
        descText                    = (TextView)    findViewById(R.id.text_desc);
    }

    /**
     * Reads whatever descText currently shows, so it must run after init has set the description.
     */
    public final void linkifyText() {
        String text = descText.getText().toString();
        SpannableString spannableString = new SpannableString(text);

        // Each e-mail match gets three spans over the same range: a click handler, the link colour
        // and an underline.
        Matcher matchEmail          = Patterns.EMAIL_ADDRESS.matcher(spannableString);
        while (matchEmail.find()){
            final String email = matchEmail.group();
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // ACTION_SENDTO with a mailto: URI addresses the message to the matched e-mail
                    // and narrows the chooser to apps that handle mailto: links.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"+email));
                    startActivity(Intent.createChooser(intent, ""));

                }
            };
            spannableString.setSpan(span, matchEmail.start(), matchEmail.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_link)), matchEmail.start(), matchEmail.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), matchEmail.start(), matchEmail.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Phone matching runs over the same SpannableString after the e-mail spans are added.
        // Spans do not alter the characters, so the match offsets still line up with the text.
        Matcher matchPhone   = Patterns.PHONE.matcher(spannableString);
        while (matchPhone.find()){
            final String phone = matchPhone.group();
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The dialer opens only when permission is held. Otherwise the tap only
                    // requests it, and the user has to tap the number again afterwards.
                    if(hasCallPhonePermission()){
                        Intent call = new Intent(Intent.ACTION_DIAL);
                        call.setData(Uri.parse("tel:"+phone));
                        startActivity(call);
                    }else{
                        requestCallPhonePermission();
                    }

                }
            };
            spannableString.setSpan(span, matchPhone.start(), matchPhone.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_link)), matchPhone.start(), matchPhone.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), matchPhone.start(), matchPhone.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        descText.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpans respond to taps; without it the links would
        // be coloured and underlined but do nothing.
        descText.setMovementMethod(LinkMovementMethod.getInstance());



    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MWebView.startWebView(ActivityPointApply.this, "", url);
            }
        });
    }

    public final void init() {
        // Any exception from the settings lookups or from linkifying is caught and ignored, so
        // every step after the failing one is skipped.
        try {
            url = app.getPointSettings().getApplyUrl();
            // The settings text holds literal backslash-n pairs. The pattern \\\\n matches a
            // backslash followed by n, and each match becomes a real line break.
            descText.setText(app.getTextSettings().getPointApplyText().replaceAll("\\\\n", "\n"));
            linkifyText();
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_apply);
        bindViews();
        setListeners();
        init();
    }

}
