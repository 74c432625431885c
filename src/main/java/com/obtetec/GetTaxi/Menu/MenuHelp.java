/*
 * A help menu screen that fetches a list of FunctionItem entries in the background and lays them
 * out three per row as icon-and-label buttons. Tapping a button with a non-empty name first shows
 * the item's message in a dialog when there is one, then opens the item. An item with action "5",
 * a non-empty parameter and a member csd opens MenuHelpTravelDetail. Every other item goes to the
 * inherited handleAdAction. onResume also requests the shared MqttConnection instance.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.ActionTracker;
import unnamed.DialogUtils;
import unnamed.FunctionItem;
import unnamed.HelpPageLoadTask;
import unnamed.MqttConnection;
import unnamed.ResultCallback;

public class MenuHelp extends ActionTracker {

    public MtaxiButton backButton;
    public LinearLayout functionLayout;

    public final void bindViews() {
        backButton = findViewById(R.id.btn_back);
        functionLayout = findViewById(R.id.layout_function);
    }

    public final void loadFunctions() {
        HelpPageLoadTask task = new HelpPageLoadTask(app, new ResultCallback<ArrayList<FunctionItem>>() {
            @Override
            public void onResult(ArrayList<FunctionItem> result) {
                // A null result adds no buttons, leaving the function area empty.
                if (result != null) {
                    buildButtonRows(result);
                }
            }
        });
        task.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public final View createFunctionButton(final ArrayList<FunctionItem> list, final int index) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is in raw pixels. On a 1080 px wide screen it is 1080/3 - 60 = 300 px.
        int buttonWidth = (metrics.widthPixels/3) - 60;
        View view = getLayoutInflater().inflate(R.layout.item_function_button, null);
        final View layout = view.findViewById(R.id.layout_function_btn);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first button of each row of three has no left margin
        if (index%3 != 0) {
            // The margins are 20 dp converted to pixels. At density 3 that is 60 px.
            layoutParam.setMargins((int)(20 * getResources().getDisplayMetrics().density), (int)(20 * getResources().getDisplayMetrics().density),0,0);
        }else {
            layoutParam.setMargins(0,(int)(20 * getResources().getDisplayMetrics().density), 0,0);
        }
        layout.setLayoutParams(layoutParam);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The item is looked up again at tap time. Any exception from the lookup or
                    // from openFunction is caught, and the tap then does nothing more.
                    final FunctionItem info = list.get(index);
                    if (info != null && info.getName().length() > 0) {
                        // A non-empty message delays opening until the dialog's OK is pressed.
                        // Without a message, the item opens at once.
                        if (info.getMessage().length() > 0) {
                            DialogUtils.showGravityDialog(MenuHelp.this,
                                    info.getTitle(),
                                    info.getMessage(),
                                    -1,
                                    getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                openFunction(info);
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                        } else {
                            openFunction(info);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        TextView textView = (TextView) view.findViewById(R.id.text_function_btn);
        textView.setText(list.get(index).getName());
        ImageView imageButton = (ImageView) view.findViewById(R.id.img_function_btn);
        // The icon is fixed at 32 dp square.
        imageButton.setLayoutParams(new LinearLayout.LayoutParams((int)(32*app.getResources().getDisplayMetrics().density), (int)(32*app.getResources().getDisplayMetrics().density)));
        // Glide rejects a destroyed activity, and the load callback can arrive after this screen
        // is gone, so in that case the image load is skipped.
        if (!isDestroyed()) {
            GlideUrl url = new GlideUrl(list.get(index).getIconUrl(),
                    new LazyHeaders.Builder().addHeader("User-Agent", TaxiApp.getUserAgent()).build());
            Glide.with(this).load(url).into(imageButton);
        }

        return view;
    }

    public final void buildButtonRows(ArrayList<FunctionItem> list) {
        TableRow row = null;
        for (int i = 0; i < list.size(); i++) {
            // A new row starts every third item. For example, seven items give rows of 3, 3 and 1.
            // Item 0 always creates the first row, so row is never null when it is added to, and
            // an empty list adds no rows.
            if (i % 3 == 0) {
                row = new TableRow(this);
                row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                row.setWeightSum(3);
                functionLayout.addView(row);
            }
            row.addView(createFunctionButton(list, i));
        }
    }

    public final void openFunction(FunctionItem info) {
        // The travel detail screen is opened only when all three conditions hold. It receives the
        // member's csd and the item's parameter as "csd" and "csid".
        if ((info.getAction().equals(String.valueOf(5))) && info.getParam().length() > 0 && (app.getMemberInfo().getCsd().length() > 0)) {
            Intent detailIntent = new Intent(this, MenuHelpTravelDetail.class);
            Bundle data = new Bundle();
            data.putString("csd",app.getMemberInfo().getCsd());
            data.putString("csid",info.getParam());
            detailIntent.putExtras(data);
            startActivity(detailIntent);
        } else {
            // Integer.valueOf throws for a non-numeric action. Both callers of openFunction wrap
            // the call in a try block, so such an item simply does nothing.
            handleAdAction(MenuHelp.this, Integer.valueOf(info.getAction()), info.getParam(), info.getName());
        }
    }

    public final void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void init() {
        loadFunctions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_help);
        bindViews();
        setListeners();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The singleton is requested each time the screen resumes, and the returned instance is
        // not stored.
        MqttConnection.getInstance();
    }
}
