/*
 * Lists stored personal and company credit cards and the switched-on third-party pay methods, and
 * opens pages to add or edit cards. init loads all three lists and opens the new-card page at once
 * when the "toPage" extra is "toSetCredit". Returning from the new-card page with RESULT_OK, or
 * from the edit page with result code 11 or 12, reloads every list. If the app is not ready,
 * onCreate returns before the layout is set, so no listeners or lists are set up.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtetec.GetTaxi.bean.PayCardBean;
import com.obtetec.GetTaxi.pay.PayEditCreditCard;
import com.obtetec.GetTaxi.pay.PayNewCreditCard;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.PayCardAdapter;
import unnamed.PayCardStore;
import unnamed.PayMethod2;
import unnamed.TaxiUtils;
import unnamed.ThirdPayAdapter;

public class MenuPaySetting extends BaseActivity {

    public MtaxiButton backButton;
    public MtaxiButton newCardButton;
    public ListView personCardList;
    public ListView companyCardList;
    public ListView thirdPayList;

    public PayCardAdapter personCardAdapter;
    public PayCardAdapter companyCardAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!app.isReady()){
            // App not ready, leave the page empty
            return;
        }

        setContentView(R.layout.activity_menu_pay_setting);
        bindViews();
        setListeners();
        init();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //================================================================================
    // Helpers
    //================================================================================
    public final void bindViews(){
        // Bind views
        backButton = findViewById(R.id.btn_back);
        newCardButton = findViewById(R.id.btn_new_card);
        personCardList = findViewById(R.id.list_person_card);
        companyCardList = findViewById(R.id.list_company_card);
        thirdPayList = findViewById(R.id.list_third_pay);
    }

    /**
     * Opens a PayCardStore, reads "creditcard" entries with filter 8 for the company list or 0 for
     * the personal one, and closes the store before building the list. Each call puts a new
     * adapter into the field that the item click listeners read, so a tapped row maps to the cards
     * currently shown. The list height is then set to fit all rows.
     */
    public final void loadCardList(boolean isCompany){
        final ArrayList<String> cardType = new ArrayList<>();
        cardType.add("creditcard");
        PayCardStore storage = new PayCardStore(this);
        storage.open();
        ArrayList<PayCardBean> cards = storage.listCardsByFilter(cardType, isCompany ? 8 : 0);
        storage.close();

        if(isCompany){
            companyCardAdapter = new PayCardAdapter(app, MenuPaySetting.this, cards,"",false);
            companyCardList.setAdapter(companyCardAdapter);
            setListViewHeight(companyCardList, companyCardAdapter);
        }else{
            personCardAdapter = new PayCardAdapter(app, MenuPaySetting.this, cards,"",false);
            personCardList.setAdapter(personCardAdapter);
            setListViewHeight(personCardList, personCardAdapter);
        }
    }

    /**
     * Keeps only pay methods whose switchState is "1" and shows them in a list sized to its
     * content. It then reloads both card lists, so one call refreshes the whole page.
     */
    public final void loadThirdPayList(){
        ArrayList<PayMethod2> activeMethods = new ArrayList<>();

        for(PayMethod2 method : app.getSessionState().getPayMethods()){
            // Only pay methods switched on ("sw" "1") are listed; a null switch would throw here.
            if(method.switchState.equals("1")){
                activeMethods.add(method);
            }
        }

        ThirdPayAdapter adapter = new ThirdPayAdapter(this, activeMethods);
        thirdPayList.setAdapter(adapter);
        TaxiUtils.fitListViewToContent(thirdPayList);

        PayCardStore storage = new PayCardStore(this);
        storage.open();
        storage.listCardsExcludingType("ThirdPay");
        storage.close();

        loadCardList(true);
        loadCardList(false);
    }

    /**
     * Measures each row without constraints and adds its height plus half a density unit plus one
     * pixel, then sets the list to that total height. The double sum is truncated at each += step:
     * with 100 px rows and density 3.0, each step adds 102.5, giving 102 after one row and 204
     * after two.
     */
    public final void setListViewHeight(ListView listView, PayCardAdapter adapter){
        listView.setAdapter(adapter);
        int height = 0;
        for(int i=0; i<adapter.getCount(); i++){
            View v = adapter.getView(i, null, listView);
            v.measure(0,0);
            height += (v.getMeasuredHeight() + (0.5 * Resources.getSystem().getDisplayMetrics().density) + 1);
        }
        listView.getLayoutParams().height = height;
    }

    public final void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        newCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNewCardPage();
            }
        });

        personCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index picks the card from the adapter built by the last load. The whole
                // card goes to the edit page as a Serializable under "edit_card" with request code
                // 111.
                PayCardBean clickCard = personCardAdapter.getItem(i);
                Intent intent = new Intent(MenuPaySetting.this, PayEditCreditCard.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("edit_card", clickCard);
                intent.putExtras(bundle);
                startActivityForResult(intent, 111);
            }
        });

        companyCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PayCardBean clickCard = companyCardAdapter.getItem(i);
                Intent intent = new Intent(MenuPaySetting.this, PayEditCreditCard.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("edit_card", clickCard);
                intent.putExtras(bundle);
                startActivityForResult(intent, 111);
            }
        });
    }

    public final void openNewCardPage(){
        Intent intent = new Intent(MenuPaySetting.this, PayNewCreditCard.class);
        // Request code 110 tells onActivityResult to reload the lists after a card is added.
        startActivityForResult(intent, 110);
    }

    public final void init(){
        loadThirdPayList();
        Intent intent = getIntent();
        String toPage = intent.getStringExtra("toPage");
        // Only the exact value "toSetCredit" opens the new-card page; a missing extra gives null
        // and does nothing.
        if("toSetCredit".equals(toPage)){
            openNewCardPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches call loadThirdPayList, which also rebuilds the card lists; any other
        // request code or result code leaves the lists as they are.
        if(requestCode == 110){
            if(resultCode == RESULT_OK){
                loadThirdPayList();
            }
        }else if(requestCode == 111){
            if(resultCode == 12 || resultCode == 11){
                loadThirdPayList();
            }
        }
    }
}
