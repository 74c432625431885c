/*
 * Shows one saved payment card for editing. The card arrives as the "edit_card" intent extra; its
 * number is masked, its expiry and memo are filled in, and the user can save the memo or delete
 * the card. onCreate must run bindViews, setListeners and init in that order, because the
 * listeners and init use the bound view fields. The click handlers read cardBean, which only init
 * sets. Both edits open a PayCardStore, change it, close it and finish with a distinct result code
 * (11 for a memo save, 12 for a deletion) so the caller can tell them apart.
 */
package com.obtetec.GetTaxi.pay;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.ErrorLogger;
import unnamed.PayCardDeleteTask;
import unnamed.PayCardStore;

public class PayEditCreditCard extends BaseActivity {

    public MtaxiButton backButton, deleteButton, completeButton;
    public TextView cardNumberText, expirationDateText;
    public EditText commentEdit;

    /**
     * Card received from the launching intent. It is null until init runs, and if the extra is
     * missing the page finishes without filling the views.
     */
    public PayCardBean cardBean;

    public final void bindViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        deleteButton = (MtaxiButton) findViewById(R.id.btn_card_delete);
        completeButton = (MtaxiButton) findViewById(R.id.btn_complete);
        cardNumberText = (TextView) findViewById(R.id.text_card_number);
        expirationDateText = (TextView) findViewById(R.id.text_card_expiration_date);
        commentEdit = (EditText) findViewById(R.id.edit_card_comment);
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is captured here so the dialog callback deletes the card that was shown
                // when the button was tapped.
                final String cardId = cardBean.getId();

                DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayCardStore dataStore = new PayCardStore(PayEditCreditCard.this);

                        // The store stays open through the lookup, delete and list below, and is
                        // closed only after the new default card has been chosen.
                        dataStore.open();

                        try {
                            PayCardBean storedCard = dataStore.getCardById(cardId);

                            // The stored record goes to PayCardDeleteTask on a new single-thread
                            // executor, so that work runs off the UI thread. An exception here is
                            // only printed, and the local delete below still runs.
                            new PayCardDeleteTask(app).executeOnExecutor(Executors.newSingleThreadExecutor(), storedCard);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        dataStore.deleteCard(cardId);

                        // The list is read after the delete, so the removed card cannot become the
                        // new default.
                        ArrayList<PayCardBean> cardList = dataStore.listCardsExcludingType("");
                        SharedPreferences preferences = getSharedPreferences("BankSetting", MODE_PRIVATE);

                        // The first remaining card becomes the default one
                        if (cardList.size() > 0) {
                            String id = cardList.get(0).getId();
                            preferences.edit().putString("id", id).commit();
                        } else {
                            // With no cards left, the saved default id is cleared.
                            preferences.edit().putString("id", "").commit();
                        }

                        dataStore.close();
                        setResult(12);
                        finish();
                    }
                };
                DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                // Deletion happens only from the positive button; the negative one just dismisses
                // the dialog.
                DialogUtils.showOptionalButtonDialog(PayEditCreditCard.this, getString(R.string.note), getString(R.string.credit_card_delete_hint), getString(R.string.yes), getString(R.string.no), positiveClickListener, true, cancelClickListener);
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayCardStore dataStore = new PayCardStore(PayEditCreditCard.this);

                dataStore.open();
                // Saves the edited text as typed, including an empty memo.
                dataStore.updateCardMemo(cardBean.getId(), commentEdit.getText().toString());
                dataStore.close();
                setResult(11);
                finish();
            }
        });
    }

    public final void init() {
        app = (TaxiApp) getApplicationContext();

        cardBean = (PayCardBean) getIntent().getSerializableExtra("edit_card");

        if (cardBean == null) {
            finish();
        } else {
            // Masks by length. 16 digits keep the last 4, so 1111222233334444 shows as ●●●● ●●●●
            // ●●●● 4444. 15 digits keep the last 5, so 111122222233333 shows as ●●●● ●●●●●● 33333.
            switch (cardBean.getCardNum().length()) {
                case 16:
                    cardNumberText.setText(String.format("●●●● ●●●● ●●●● %s", cardBean.getCardNum().substring(cardBean.getCardNum().length() - 4)));
                    break;
                case 15:
                    cardNumberText.setText(String.format("●●●● ●●●●●● %s", cardBean.getCardNum().substring(cardBean.getCardNum().length() - 5)));
                    break;
                case 0:
                    // An empty card number is reported with the card type, and then the page is
                    // closed.
                    ErrorLogger.report(new Exception(), "cardType", cardBean.getCardType(), "cardNum", cardBean.getCardNum());
                    finish();
                    break;
                default:
                    // A number of any other length is fully masked and reported.
                    cardNumberText.setText("●●●● ●●●● ●●●● ●●●●");
                    ErrorLogger.report(new Exception(), "cardType", cardBean.getCardType(), "cardNum", cardBean.getCardNum());
            }
            // Shows characters 4–5, then 2–3, so a value "abcdef" appears as "ef/cd". The value
            // must be at least six characters long.
            expirationDateText.setText(String.format("%s/%s", cardBean.getCardLimitDate().substring(4, 6), cardBean.getCardLimitDate().substring(2, 4)));
            commentEdit.setText(cardBean.getMemoInfo());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_edit_credit_card);
        bindViews();
        setListeners();
        init();
    }
}
