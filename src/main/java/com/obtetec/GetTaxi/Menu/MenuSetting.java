/*
 * Settings menu screen showing the member's phone and the saved home and company favorite places,
 * with buttons to edit them, open the profile, open the favorite list or show a language dialog.
 * init fills the phone text and reads each favorite locally. If one is missing and has never been
 * fetched, it asks the server for it and caches the first result. Edit screens are started for a
 * result, and onActivityResult re-reads the local favorite for request code 0 (home) or 1
 * (company) when they report RESULT_OK.
 */
package com.obtetec.GetTaxi.Menu;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.favorite.FavoriteNew;
import com.obtetec.GetTaxi.favorite.FavoritePlace;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.MtaxiConstraintLayoutButton;
import com.obtetec.GetTaxi.view.MtaxiLinearLayoutButton;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.BaseActivity;
import unnamed.FavoriteEditor;
import unnamed.FavoriteFetchTask;
import unnamed.ResultCallback;

public class MenuSetting extends BaseActivity {

    public MtaxiButton closeButton;

    public TextView phoneText;

    public TextView homeTitleText;

    public TextView homeAddressText;

    public TextView companyTitleText;

    public TextView companyAddressText;

    public MtaxiLinearLayoutButton profileLayoutButton;

    public MtaxiConstraintLayoutButton homeLayoutButton;

    public MtaxiConstraintLayoutButton companyLayoutButton;

    public MtaxiButton favoriteButton;

    public MtaxiButton languageButton;

    /**
     * Holds the most recent language dialog; a new one is built on every tap.
     */
    public AlertDialog dialog;

    public final void findViews() {
        closeButton = (MtaxiButton) findViewById(R.id.btn_close);
        phoneText = (TextView) findViewById(R.id.text_phone);
        homeTitleText = (TextView) findViewById(R.id.text_home_title);
        companyTitleText = (TextView) findViewById(R.id.text_company_title);
        homeAddressText = (TextView) findViewById(R.id.text_home_address);
        companyAddressText = (TextView) findViewById(R.id.text_company_address);
        profileLayoutButton = (MtaxiLinearLayoutButton) findViewById(R.id.btn_profile);
        homeLayoutButton = (MtaxiConstraintLayoutButton) findViewById(R.id.btn_home);
        companyLayoutButton = (MtaxiConstraintLayoutButton) findViewById(R.id.btn_company);
        favoriteButton = (MtaxiButton) findViewById(R.id.btn_favorite);
        languageButton = (MtaxiButton) findViewById(R.id.btn_language_setting);
    }

    /**
     * The address line only becomes visible once a favorite exists, so an unset favorite shows
     * just its title.
     */
    public final void showCompanyFavorite(FavoriteBean favoriteBean) {
        companyTitleText.setText(favoriteBean.getName());
        companyAddressText.setText(favoriteBean.getAddress().getAddressText());
        companyAddressText.setVisibility(View.VISIBLE);
    }

    public final void showHomeFavorite(FavoriteBean favoriteBean) {
        homeTitleText.setText(favoriteBean.getName());
        homeAddressText.setText(favoriteBean.getAddress().getAddressText());
        homeAddressText.setVisibility(View.VISIBLE);
    }

    public final void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        profileLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuSetting.this, MenuMember.class);
                startActivity(intent);
            }
        });

        homeLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "target" extra of 1 (home) and 2 (company) tells the favorite editor which
                // place it edits; request codes 0 and 1 pair with the cases in onActivityResult.
                Intent intent = new Intent(MenuSetting.this, FavoriteNew.class);
                Bundle b = new Bundle();
                b.putInt("target", 1);
                intent.putExtras(b);
                startActivityForResult(intent, 0);
            }
        });

        companyLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MenuSetting.this, FavoriteNew.class);
                Bundle b = new Bundle();
                b.putInt("target", 2);
                intent.putExtras(b);
                startActivityForResult(intent, 1);
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 has no case in onActivityResult, so returning from the favorite
                // list does not refresh this screen.
                Intent intent = new Intent(MenuSetting.this, FavoritePlace.class);
                Bundle b = new Bundle();
                b.putInt("mode", 0);
                intent.putExtras(b);
                startActivityForResult(intent, 2);
            }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog view is built and handed to onDialogViewReady before the dialog is
                // created.
                AlertDialog.Builder builder = new AlertDialog.Builder(MenuSetting.this, R.style.picker_dialog);
                View dialogView = getLayoutInflater().inflate(R.layout.item_booking_dialog, null);
                builder.setView(dialogView);

                onDialogViewReady(dialogView);

                dialog = builder.create();
                dialog.show();
                // The full-width layout is applied after show(), once the dialog's window has been
                // set up.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    public final void onDialogViewReady(View view) {

    }

    public final void init() {
        // The "@phone" placeholder in the string resource is replaced with the member's phone
        // number.
        phoneText.setText(getString(R.string.menu_setting_member)
                .replace("@phone", app.getPhone()));

        FavoriteBean favoriteBean = FavoriteBean.getHomeFavorite(this);

        if (null != favoriteBean) {
            showHomeFavorite(favoriteBean);
        } else {
            // The "is_get_home_favorite" flag in the "PickTeam" preferences ensures the server is
            // asked at most once, even across later openings of this screen.
            SharedPreferences sharedPreferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
            boolean homeFavoriteFetched = sharedPreferences.getBoolean("is_get_home_favorite", false);
            if (!homeFavoriteFetched) {
                // The task is passed "home" as its argument; the company block below uses the same
                // flow with "company".
                new FavoriteFetchTask(this.app, new ResultCallback<ArrayList<FavoriteBean>>() {
                    @Override
                    public void onResult(ArrayList<FavoriteBean> resultList) {
                        // A null result leaves the flag unset, so the fetch is retried next time;
                        // any non-null result, even an empty list, sets the flag for good.
                        if (null != resultList) {
                            SharedPreferences sharedPreferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
                            sharedPreferences.edit()
                                    .putBoolean("is_get_home_favorite", true)
                                    .apply();

                            if (resultList.size() > 0) {
                                // Only the first returned favorite is used. It is shown and saved
                                // locally, so getHomeFavorite finds it next time without any
                                // fetch.
                                FavoriteBean favoriteBean = resultList.get(0);
                                showHomeFavorite(favoriteBean);

                                FavoriteEditor favoriteEditor = new FavoriteEditor(MenuSetting.this);
                                favoriteEditor.open();
                                // The editor is opened before saving and committed afterwards; the
                                // save takes just the name and the address.
                                favoriteEditor.save(
                                        favoriteBean.getName(),
                                        favoriteBean.getAddress());
                                favoriteEditor.commit();
                            }
                        }
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(), "home");
            }
        }

        // The same variable is reused for the company favorite once the home favorite has been
        // handled.
        favoriteBean = FavoriteBean.getCompanyFavorite(this);
        if (null != favoriteBean) {
            showCompanyFavorite(favoriteBean);
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
            boolean companyFavoriteFetched = sharedPreferences.getBoolean("is_get_company_favorite", false);
            // Same one-time fetch as for home, but guarded by its own "is_get_company_favorite"
            // flag, so each place is fetched independently.
            if (!companyFavoriteFetched) {
                new FavoriteFetchTask(this.app, new ResultCallback<ArrayList<FavoriteBean>>() {
                    @Override
                    public void onResult(ArrayList<FavoriteBean> resultList) {
                        if (null != resultList) {
                            SharedPreferences sharedPreferences = getSharedPreferences("PickTeam", MODE_PRIVATE);
                            sharedPreferences.edit()
                                    .putBoolean("is_get_company_favorite", true)
                                    .apply();

                            if (resultList.size() > 0) {
                                FavoriteBean favoriteBean = resultList.get(0);
                                showCompanyFavorite(favoriteBean);

                                FavoriteEditor favoriteEditor = new FavoriteEditor(MenuSetting.this);
                                favoriteEditor.open();
                                favoriteEditor.save(
                                        favoriteBean.getName(),
                                        favoriteBean.getAddress());
                                favoriteEditor.commit();
                            }
                        }
                    }
                }).executeOnExecutor(Executors.newSingleThreadExecutor(), "company");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case re-reads the favorite from local storage rather than from the returned intent,
        // so data is unused.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    FavoriteBean favoriteBean = FavoriteBean.getHomeFavorite(this);
                    if (null != favoriteBean) {
                        showHomeFavorite(favoriteBean);
                    }
                }
                break;

            case 1:
                if (resultCode == RESULT_OK) {
                    FavoriteBean favoriteBean = FavoriteBean.getCompanyFavorite(this);
                    if (null != favoriteBean) {
                        showCompanyFavorite(favoriteBean);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before setListeners and init, which use them directly.
        setContentView(R.layout.activity_menu_setting);
        findViews();
        setListeners();
        init();
    }
}
