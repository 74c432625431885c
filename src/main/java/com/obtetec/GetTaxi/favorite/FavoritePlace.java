/*
 * Lists the user's favorite places, either to browse them (mode 0, which opens FavoriteDetail) or
 * to pick one and return it to the caller (mode 1). init fetches the "home", "company" and "self"
 * favorites once each, guarded by three flags in the "PickTeam" SharedPreferences, and writes the
 * results into the local database through FavoriteEditor. A CountDownLatch of 3 is counted down
 * once per category, whether it was fetched or skipped; a background thread waits on it and then
 * runs loadFavorites on the UI thread, which fills the adapter. onStop cancels fetches still
 * running and onRestart runs init again if any were cancelled.
 */
package com.obtetec.GetTaxi.favorite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.obtetec.GetTaxi.bean.FavoriteBean;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import unnamed.BaseTaxiActivity;
import unnamed.FavoriteAdapter;
import unnamed.FavoriteEditor;
import unnamed.FavoriteFetchTask;
import unnamed.ResultCallback;

public class FavoritePlace extends BaseTaxiActivity {
    public MtaxiButton closeButton;
    public MtaxiButton newFavoriteButton;
    public ClickableRecyclerView favoriteList;

    /**
     * A new adapter is created and attached on every init call.
     */
    public FavoriteAdapter adapter;

    /**
     * Each is set only when its fetch starts; onStop uses them to cancel the ones still running.
     * selfTask is also reused by the re-fetch in loadFavorites.
     */
    public FavoriteFetchTask homeTask, companyTask, selfTask;

    /**
     * Read from the intent extra "mode" with a default of 0. With any other value, item clicks do
     * nothing.
     */
    public int mode; // 0: display, 1: select
    /**
     * A fresh latch with count 3 is made on each init; the waiting thread continues only after all
     * three categories have counted down.
     */
    public CountDownLatch loadLatch;

    /**
     * Set in onStop when at least one running fetch was cancelled; onRestart clears it and runs
     * init again.
     */
    private boolean fetchCancelled;

    public final void bindViews() {
        closeButton = findViewById(R.id.btn_close);
        newFavoriteButton = findViewById(R.id.btn_new_favorite);
        favoriteList = findViewById(R.id.list_favorite);
    }

    /**
     * In select mode the app string favorites go first, then the database rows. For example, 2 app
     * favorites and 3 rows give 5 items in mode 1, with the app ones first, but only the 3 rows in
     * mode 0. The capacity always counts both lists.
     */
    public final void loadFavorites() {
        ArrayList<FavoriteBean> dbFavorites = FavoriteBean.loadAll(this);
        ArrayList<FavoriteBean> merged = new ArrayList<>(app.getAppStrings().getFavorites().size() + dbFavorites.size());
        if(mode == 1)
            merged.addAll(app.getAppStrings().getFavorites());
        // An empty database triggers one more fetch of "self". When it brings favorites, it clears
        // the database, resets all three fetched flags and calls init again, so home, company and
        // self are fetched again.
        if(dbFavorites.size() == 0) {
            // 重抓一次
            selfTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> result) {
                    // A null or empty result leaves the list as already shown and changes no
                    // flags.
                    if(result != null && result.size() > 0) {
                        merged.addAll(result);
                        adapter.setItems(merged);
                        FavoriteEditor editor = new FavoriteEditor(FavoritePlace.this);
                        editor.open();
                        editor.clearAll();
                        editor.close();
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_home_favorite", false).apply();
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_company_favorite", false).apply();
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_self_favorite", false).apply();
                        init();
                    }
                }
            });
            selfTask.executeOnExecutor(Executors.newSingleThreadExecutor(), "self");
        } else {
            merged.addAll(dbFavorites);
        }
        // With an empty database this shows what merged holds right now (the app favorites in mode
        // 1, nothing in mode 0) until the fetch callback adds its results.
        adapter.setItems(merged);
    }

    public final void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoritePlace.this.finish();
            }
        });

        newFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FavoritePlace.this, FavoriteNew.class);
                // Request code 0; onActivityResult reloads the list and runs init again when this
                // returns RESULT_OK.
                startActivityForResult(intent, 0);
            }
        });

        favoriteList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, int id) {
                if(mode == 0) {
                    Intent intent = new Intent(FavoritePlace.this, FavoriteDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("favorite", adapter.getItem(position));
                    intent.putExtras(bundle);
                    // Request code 5; a RESULT_OK from the detail screen reloads the list.
                    startActivityForResult(intent, 5);
                } else if(mode == 1) {
                    // 選回去
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("favorite", adapter.getItem(position));
                    intent.putExtras(bundle);
                    // The caller gets the chosen FavoriteBean under the "favorite" key.
                    FavoritePlace.this.setResult(RESULT_OK, intent);
                    FavoritePlace.this.finish();
                }
            }
        });
    }

    /**
     * For each category whose flag is false, a fetch starts. Its flag is set to true only on a
     * non-null result, so a null result is fetched again on the next init. Home and company store
     * only their first result, while self stores every one. For example, with home=true and the
     * other two false, home counts down at once and the latch waits for two callbacks.
     */
    public final void init() {
        mode = getIntent().getIntExtra("mode", 0);

        adapter = new FavoriteAdapter(this);
        favoriteList.setAdapter(adapter);

        final FavoriteEditor editor = new FavoriteEditor(this);

        SharedPreferences sp = getSharedPreferences("PickTeam", MODE_PRIVATE);

        boolean isGetHome = sp.getBoolean("is_get_home_favorite", false);
        boolean isGetCompany = sp.getBoolean("is_get_company_favorite", false);
        boolean isGetSelf = sp.getBoolean("is_get_self_favorite", false);

        loadLatch = new CountDownLatch(3);

        // 判斷是否是後台設定的固定地點，如果是則存到DB，再判斷是否重抓
        if (!isGetHome) {
            homeTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> result) {
                    if(result != null) {
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_home_favorite", true).apply();
                        if (result.size() > 0) {
                            editor.open();
                            editor.insertFavorite(result.get(0).getName(), result.get(0).getAddress());
                            editor.close();
                        }
                    }
                    loadLatch.countDown();
                }
            });
            homeTask.executeOnExecutor(Executors.newSingleThreadExecutor(), "home");
        } else {
            loadLatch.countDown();
        }
        if (!isGetCompany) {
            companyTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> result) {
                    if(result != null) {
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_company_favorite", true).apply();
                        if(result.size() > 0) {
                            editor.open();
                            editor.insertFavorite(result.get(0).getName(), result.get(0).getAddress());
                            editor.close();
                        }
                    }
                    loadLatch.countDown();
                }
            });
            companyTask.executeOnExecutor(Executors.newSingleThreadExecutor(), "company");
        } else {
            loadLatch.countDown();
        }
        if (!isGetSelf) {
            selfTask = new FavoriteFetchTask(app, new ResultCallback<ArrayList<FavoriteBean>>() {
                @Override
                public void onResult(ArrayList<FavoriteBean> result) {
                    if(result != null) {
                        getSharedPreferences("PickTeam", MODE_PRIVATE).edit().putBoolean("is_get_self_favorite", true).apply();
                        if(result.size() > 0) {
                            editor.open();
                            for(FavoriteBean favorite : result)
                                editor.insertFavorite(favorite.getName(), favorite.getAddress());
                            editor.close();
                        }
                    }
                    loadLatch.countDown();
                }
            });
            selfTask.executeOnExecutor(Executors.newSingleThreadExecutor(), "self");
        } else {
            loadLatch.countDown();
        }
        // Waiting on the UI thread would block it, so this thread waits and then posts
        // loadFavorites back. An exception while waiting is ignored, so loadFavorites still runs.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    loadLatch.await();
                } catch (Exception e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadFavorites();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favor_place);

        bindViews();
        setupListeners();
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases also set this screen's result to RESULT_OK, so whoever opened it learns the
        // favorites changed. Case 0 also reruns init, which builds a new adapter and latch and
        // loads the list once more after the fetches.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    loadFavorites();
                    setResult(RESULT_OK);
                    init();
                }
                break;
            case 5:
                if(resultCode == RESULT_OK) {
                    loadFavorites();
                    setResult(RESULT_OK);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // Running fetches are cancelled when the screen stops. A cancelled fetch does not count
        // the latch down itself, so it is counted down here, and init runs again on restart.
        super.onStop();
        if(homeTask != null && homeTask.getStatus() == AsyncTask.Status.RUNNING) {
            homeTask.cancel(true);
            loadLatch.countDown();
            fetchCancelled = true;
        }
        if(companyTask != null && companyTask.getStatus() == AsyncTask.Status.RUNNING) {
            companyTask.cancel(true);
            loadLatch.countDown();
            fetchCancelled = true;
        }
        if(selfTask != null && selfTask.getStatus() == AsyncTask.Status.RUNNING) {
            selfTask.cancel(true);
            loadLatch.countDown();
            fetchCancelled = true;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if(fetchCancelled) {
            fetchCancelled = false;
            init();
        }
    }
}
