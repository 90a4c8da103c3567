// Stand-in for Google Maps SDK's SupportMapFragment: an androidx Fragment showing a plain View whose
// getMapAsync hands its one GoogleMap stand-in to the callback on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        handler.post(() -> {
            if (map == null) {
                map = new GoogleMap(handler);
            }
            callback.onMapReady(map);
        });
    }
}
