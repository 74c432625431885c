/*
 * Shows a list of "benefit" advertisements in a clickable RecyclerView, fetching them once and
 * then reusing a copy cached on the TaxiApp object. After the view exists, onViewCreated binds the
 * list, installs the click handler and calls refreshAds, which goes to loadAds. loadAds either
 * shows the cached ads at once or starts an AdvertisementFetchTask whose callback caches a
 * non-empty result and then shows it. An optional LoadingListener is told when loadAds begins and
 * when a fetch returns. Ad clicks are handed to the host activity, used as an ActionTracker.
 */
package com.obtetec.GetTaxi.Menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.airporttaxi.R;
import com.obtetec.util.ClickableRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import unnamed.ActionTracker;
import unnamed.AdAdapter;
import unnamed.AdvertisementFetchTask;
import unnamed.BaseFragment;
import unnamed.DefaultLocation;
import unnamed.ResultCallback;

public class MainMenuAdFragment extends BaseFragment {

    public View rootView;

    public ClickableRecyclerView adList;
    public AdAdapter adapter;

    /**
     * Optional: every use checks for null, so it may be set or left unset before ads load.
     */
    public LoadingListener loadingListener;

    public TaxiApp app;

    public final void bindViews() {
        adList = rootView.findViewById(R.id.list_ad);
    }




    public MainMenuAdFragment() {
        // Required empty public constructor
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_main_menu_ad, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept because it holds both the "PickTeam" preferences and the ad cache that loadAds
        // reads.
        app = (TaxiApp) requireContext().getApplicationContext();

        // Must run first, since both the click handler and showAds use adList.
        bindViews();

        setItemClickListener();
        refreshAds();
    }

    public final void loadAds() {
        if (loadingListener != null) {
            loadingListener.onLoadStarted();
        }
        if (hostActivity != null) {
            // Saved default coordinates as strings; an empty string means none was saved, and the
            // request below then falls back to DefaultLocation.
            String latitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_latitude", "");
            String longitude = app.getSharedPreferences("PickTeam", Context.MODE_PRIVATE).getString("default_longitude", "");
            // Only a null cache triggers a fetch; a non-null but empty cached list goes to
            // showAds, which shows nothing for it.
            if (app.getAdCache().getAds() == null) {
                AdvertisementFetchTask advertisementFetchTask = new AdvertisementFetchTask(app, hostActivity, new ResultCallback<ArrayList<AdvertisementDatas>>() {
                    @Override
                    public void onResult(ArrayList<AdvertisementDatas> result) {
                        // 廣告載入完成(取得廣告顯示與否皆回傳)
                        if (loadingListener != null) {
                            loadingListener.onLoadFinished();
                        }

                        // A null or empty result leaves the cache null, so the next loadAds call
                        // fetches again.
                        if (result != null && result.size() > 0) {
                            // 保存廣告
                            app.getAdCache().setAds(result);

                            // 顯示廣告
                            showAds(app.getAdCache().getAds());
                        }
                    }
                });
                // For example, with no saved latitude the request carries
                // String.valueOf(DefaultLocation.getDefault().latitude) instead of the empty
                // string.
                AdvertisementFetchTask.AdvertisementRequest advertisementRequest = advertisementFetchTask.new AdvertisementRequest("benefit", (latitude.length() <= 0 ? String.valueOf(DefaultLocation.getDefault().latitude) : latitude), (longitude.length() <= 0 ? String.valueOf(DefaultLocation.getDefault().longitude) : longitude), "");
                // Each fetch runs on a new single-thread executor.
                advertisementFetchTask.executeOnExecutor(Executors.newSingleThreadExecutor(), advertisementRequest);
            } else {
                // 顯示廣告
                showAds(app.getAdCache().getAds());
            }
        }
    }

    public final void refreshAds() {
        loadAds();
    }

    public final void showAds(ArrayList<AdvertisementDatas> ads) {
        // The result can arrive after the fragment is detached, so hostActivity and isAdded are
        // checked before requireContext, which throws when the fragment is not attached. Each call
        // builds a fresh adapter.
        if (hostActivity != null && ads.size() > 0 && isAdded()) {
            adapter = new AdAdapter(app, requireContext());
            adList.setAdapter(adapter);
            adapter.setItems(ads);
        }
    }

    public final void setItemClickListener() {
        adList.setOnItemClickListener(new ClickableRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                // Any exception here is swallowed and the click then does nothing, for example a
                // null adapter before ads arrive or a host that is not an ActionTracker.
                try {
                    // The item's action type, target and name drive the action; the event is then
                    // tracked with category "Benefit" and action "Click".
                    AdvertisementDatas datas = adapter.getItem(position);
                    ((ActionTracker) hostActivity).handleAdAction(hostActivity, datas.getActionType(), datas.getActionTarget(), datas.getName());
                    ((ActionTracker) hostActivity).trackEvent(datas.getName(), "Benefit", "Click");
                } catch (Exception ex) {

                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    /**
     * Implemented by the host so it can react when loadAds begins and when a fetch returns.
     */
    public interface LoadingListener {
        void onLoadStarted();

        void onLoadFinished();
    }
}
