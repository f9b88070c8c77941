// Stand-in for Google Maps' MapView (no tiles are drawn): an empty view that hands out its map once created.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map != null) return;
        map = new GoogleMap();
        for (OnMapReadyCallback callback : waiting) post(() -> callback.onMapReady(map));
        waiting.clear();
    }

    // The callback runs on the main thread once the map exists (after onCreate).
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) post(() -> callback.onMapReady(map));
        else waiting.add(callback);
    }

    /**
     * Does nothing here; Google Maps' MapView resumes drawing the map at this point.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map = null;
        waiting.clear();
    }
}
