/*
 * Lets the user pick contacts and send them an SMS invite that carries a coupon code. After the
 * permission check, init reads cached contacts from shared preferences, falling back to an export
 * through TaxiUtils. After a two-second delay it runs FetchFriendsTask, and parseContacts turns
 * the reply, or the cached array when the reply is empty, into parallel name and phone lists
 * behind the list adapter. Selection lives in three places kept in step: the static
 * NumberListAdapter.checkedStates by shown row, selectedContacts, and the chip view. The search
 * box filter rebuilds the shown rows and the complete button fires an SMS intent to every chosen
 * phone.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.object.ChipView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.FetchFriendsTask;
import unnamed.NotificationBean;
import unnamed.DialogUtils;
import unnamed.ChipClickListener;
import unnamed.ResultCallback;
import unnamed.TextSource;
import unnamed.ChipAdapter;
import unnamed.LabelledText;
import unnamed.TaxiUtils;
import unnamed.InviteChipAdapter;
import unnamed.NumberListAdapter;
import unnamed.BaseActivity;

public class MenuInviteFriend extends BaseActivity implements ChipClickListener {

    public MtaxiButton backButton;
    public MtaxiButton completeButton;
    public ListView friendListView;
    public MultiAutoCompleteTextView phoneInput;
    public NumberListAdapter friendAdapter;
    public ChipView chipView;
    public ChipAdapter chipAdapter;
    public NotificationBean appInfo;
    public String smsTemplate;
    public String couponNumber;

    /**
     * Rows currently shown in the list, each with "title" as the name and "text" as the phone; row
     * positions here are the positions checkedStates uses.
     */
    public ArrayList<HashMap<String, String>> displayItems = new ArrayList<>();
    /**
     * names and phones are parallel: the same index in both is one contact.
     */
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> phones = new ArrayList<>();
    /**
     * Chosen contacts, whose getText() is the phone number; sendSms and the filter's checked
     * states are both derived from this list.
     */
    public List<TextSource> selectedContacts = new ArrayList<>();
    public String selectedName;
    public String selectedPhone;
    /**
     * Contacts from the preference cache or the export, kept as the fallback when the fetch
     * returns nothing.
     */
    public JSONArray contactsArray = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_invite_friend);
        initViews();
        bindListeners();
        // Without the permission, loading waits for onRequestPermissionsResult to call init.
        if (hasContactsPermission()) {
            init();
        } else {
            requestContactsPermission();
        }
    }

    public final void initViews() {
        backButton = (MtaxiButton) findViewById(R.id.btn_back);
        completeButton = (MtaxiButton) findViewById(R.id.btn_complete);
        friendListView = (ListView) findViewById(R.id.numberlis);
        phoneInput = (MultiAutoCompleteTextView) findViewById(R.id.MultitextView_sample);
        chipAdapter = new InviteChipAdapter(this);
        chipView = (ChipView) findViewById(R.id.numName2);
        chipView.setAdapter(chipAdapter);
        chipView.setChipLayoutRes(R.layout.chip_close);
        chipView.setChipBackgroundColor(getResources().getColor(R.color.background_light_gray));
        chipView.setChipBackgroundColorSelected(getResources().getColor(R.color.background_light_gray));
    }

    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chipView.setOnChipClickListener(this);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
    }

    /**
     * Example: names ["A","B"] and phones ["1","2"] give [{title A, text 1}, {title B, text 2}];
     * phones must be at least as long as names.
     */
    public final ArrayList<HashMap<String, String>> buildDisplayItems() {
        ArrayList<HashMap<String, String>> items = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < names.size(); i++) {
            map = new HashMap<>();
            map.put("title", names.get(i));
            map.put("text", phones.get(i));
            items.add(map);
        }
        return items;
    }

    /**
     * Every edit posts filterRunnable to the main-thread handler, so filtering always runs on the
     * UI thread after the text changes.
     */
    public final void addSearchWatcher() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    handler.post(filterRunnable);
                } else {
                    handler.post(filterRunnable);
                }
            }
        });
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            // Before any contacts are parsed there is no adapter, so typing has no effect.
            if (friendAdapter == null)
                return;
            String query = phoneInput.getText().toString();
            displayItems.clear();
            filterContacts(displayItems, query);
            // Checked states are by shown position, so they are set again from the chosen contacts.
            for (int i = 0; i < displayItems.size(); i++) {
                boolean chosen = false;
                for (TextSource contact : selectedContacts) {
                    chosen |= contact.getText().equals(displayItems.get(i).get("text"));
                }
                // Example: if the chosen phone "0911" lands on row 0 after filtering, row 0 is set
                // to true and every other row to false.
                NumberListAdapter.checkedStates.put(i, chosen);
            }
            friendAdapter.notifyDataSetChanged();
        }
    };

    /**
     * A contact matches when its name or phone contains the query as typed, fully upper-cased or
     * fully lower-cased; "ab" matches "ABC" but not "aBc". An empty query matches every contact.
     */
    public final void filterContacts(ArrayList<HashMap<String, String>> displayItems, String query) {
        int nContacts = names.size();
        for (int i = 0; i < nContacts; i++) {
            if (names.get(i).contains(query) ||
                    phones.get(i).contains(query) ||
                    names.get(i).contains(query.toUpperCase()) ||
                    phones.get(i).contains(query.toUpperCase()) ||
                    names.get(i).contains(query.toLowerCase()) ||
                    phones.get(i).contains(query.toLowerCase())) {
                HashMap<String, String> item = new HashMap<>();
                item.put("title", names.get(i));
                item.put("text", phones.get(i));
                displayItems.add(item);
            }
        }
    }

    public final void parseContacts(JSONArray contactsArray) {
        // A null or empty array leaves the lists and adapter as they were.
        if (contactsArray == null || contactsArray.length() <= 0) {
            return;
        }
        try {
            ArrayList<Map<String, Object>> datas = new ArrayList<>();
            HashMap<String, Object> contactMap = null;
            for (int i = 0; i < contactsArray.length(); i++) {
                JSONObject contact = contactsArray.getJSONObject(i);
                // Each entry needs "friend_name" and "friend_memid"; a missing key throws, and the
                // catch keeps the contacts added before it.
                String name = contact.getString("friend_name");
                String phone = contact.getString("friend_memid");
                contactMap = new HashMap<String, Object>();
                contactMap.put("name", name);
                contactMap.put("phone", phone);
                contactMap.put("boolean", false);
                this.names.add(name);
                this.phones.add(phone);
                datas.add(contactMap);
                // The adapter is rebuilt after each appended contact, so it shows every contact
                // parsed so far even if a later entry fails.
                setupAdapter();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds displayItems from all contacts, so any filter in effect is dropped and the list
     * shows everyone again.
     */
    public final void setupAdapter() {
        displayItems = buildDisplayItems();
        friendAdapter = new NumberListAdapter(this, R.layout.numlist,
                displayItems, R.drawable.form_login_id_bg);
        friendListView.setAdapter(friendAdapter);
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes displayItems as currently shown, so the tapped row maps to the
                // right contact even while filtered.
                selectedName = displayItems.get(position).get("title");
                selectedPhone = displayItems.get(position).get("text");
                LabelledText selectedContact = new LabelledText(selectedPhone, selectedName);
                // checkedStates is indexed by position in the list as currently shown; filterRunnable
                // sets it again from the chosen contacts whenever the rows change.
                if (NumberListAdapter.checkedStates.get(position) == true) {
                    NumberListAdapter.checkedStates.put(position, false);
                    NumberListAdapter.setCheckedStates(NumberListAdapter.checkedStates);
                    // Unchecking removes the chip of every chosen contact whose phone equals the
                    // tapped row's phone.
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        if (selectedContacts.get(i).getText().equals(selectedPhone)) {
                            chipView.removeChip(selectedContacts.get(i));
                        }
                    }
                } else {
                    NumberListAdapter.checkedStates.put(position, true);
                    NumberListAdapter.setCheckedStates(NumberListAdapter.checkedStates);
                    // Checking appends the contact and hands the whole chosen list back to the
                    // chip view.
                    selectedContacts.add(selectedContact);
                    chipView.setChipList(selectedContacts);
                }

                friendAdapter.notifyDataSetChanged();
                updateCompleteButton();
            }
        });
    }

    /**
     * The button is clickable at full opacity only while at least one chip exists; otherwise it is
     * dimmed to 0.3 and not clickable.
     */
    public final void updateCompleteButton() {
        if (chipView.getChipCount() > 0) {
            completeButton.setClickable(true);
            completeButton.setAlpha(1.0f);
        } else {
            completeButton.setClickable(false);
            completeButton.setAlpha(0.3f);
        }
    }

    public final void sendSms() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectedContacts.size(); i++) {
            sb.append(selectedContacts.get(i).getText()).append(";");
        }
        // Example: chosen phones "0911" and "0922" give "0911;0922;", trimmed to "0911;0922"; no
        // selection gives an empty recipient list.
        String recipients = (sb.length() != 0) ? sb.toString().substring(0, sb.toString().length() - 1) : "";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + recipients));
        // smsTemplate and couponNumber are set by init, which must have run before the button is
        // tapped.
        String message = smsTemplate.replace("@@COUPON_NO@@", couponNumber);
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    @Override
    public void onChipClick(TextSource tag) {
        // Clears the check on the first shown row whose phone equals the chip's text; the bound on
        // displayItems keeps the lookup inside the filtered rows.
        for (int i = 0; i < this.phones.size(); i++) {
            if (displayItems.size() > 0 && i < displayItems.size() && displayItems.get(i).get("text").equals(tag.getText())) {
                NumberListAdapter.checkedStates.put(i, false);
                NumberListAdapter.setCheckedStates(NumberListAdapter.checkedStates);
                break;
            }
        }
        friendAdapter.notifyDataSetChanged();
        chipView.removeChip(tag);
        updateCompleteButton();
    }

    public final void init() {
        appInfo = app.getTripState();
        smsTemplate = appInfo.getBodyForCoupon(getString(R.string.appTypeNew));
        // The coupon number is the activity id and the referral code joined by a slash, for
        // example "12/AB".
        couponNumber = String.format("%s/%s", appInfo.getActivityId(), appInfo.getReferCode());
        try{
            // Any failure to read or parse the cached string falls back to exporting the contacts
            // again through TaxiUtils.
            this.contactsArray = new JSONArray(this.getSharedPreferences("PickTeam", MODE_PRIVATE).getString("FeatchContact", null));
        }catch (Exception e) {
            contactsArray = TaxiUtils.exportContactsToPrefs(app);
        }
        // Writes the array back so the next visit can read it from the cache.
        if (contactsArray != null){
            app.getSharedPreferences("PickTeam", MODE_PRIVATE).edit()
                    .putString("FeatchContact", contactsArray.toString())
                    .apply();
        }
        // A background thread waits two seconds, then on the UI thread shows the waiting dialog
        // and starts the fetch.
        Thread waiting = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MenuInviteFriend.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showWaitingWithMessage(MenuInviteFriend.this, getString(R.string.waiting));
                        FetchFriendsTask fetchTask = new FetchFriendsTask(app, new ResultCallback<JSONArray>() {
                            @Override
                            public void onResult(JSONArray response) {
                                DialogUtils.dismissProgress();
                                // A null or empty reply falls back to the cached contacts, so the
                                // list still fills when the fetch yields nothing.
                                if (response == null || response.length() <= 0) {
                                    parseContacts(contactsArray);
                                } else {
                                    parseContacts(response);
                                }
                            }
                        });
                        // The cached array is passed to the task, which runs on its own
                        // single-thread executor.
                        fetchTask.executeOnExecutor(Executors.newSingleThreadExecutor(), new JSONArray[]{contactsArray});
                        // The search watcher and button state are set right after the fetch
                        // starts, before its result arrives.
                        addSearchWatcher();
                        updateCompleteButton();
                    }
                });
            }
        });
        waiting.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // init runs once for each granted entry in the result; if nothing is granted, no contacts
        // are loaded.
        if (requestCode == 913) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    init();
                }
            }
        }
    }
}
