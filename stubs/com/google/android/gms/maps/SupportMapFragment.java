// Stand-in (map renderer) for the Maps SDK's map fragment: an empty view under a GoogleMap
// stand-in, handed to each OnMapReadyCallback on the main looper once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new FrameLayout(inflater.getContext());
        map = new GoogleMap(view);
        for (OnMapReadyCallback callback : waiting) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
        waiting.clear();
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            waiting.add(callback);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }
}
