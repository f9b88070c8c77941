/*
 * Looks up, by placement id, an ad the application object already holds, and closes at once if
 * there is none or it is not loaded.
 */
package com.renrofen.textme3.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.facebook.ads.NativeAd;
import com.renrofen.textme3.TextMeUp;

/**
 * Shows a loaded Facebook native ad full screen (the placement id comes as "placement_id"). The
 * ad's views are unregistered when the screen goes away; the application keeps the ad.
 */
public class FBNativeActivity extends AppCompatActivity {

    private NativeAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        String placementId = getIntent().getStringExtra("placement_id");
        // A missing extra skips the lookup, leaving ad null.
        ad = placementId != null ? ((TextMeUp) getApplication()).getFbAd(placementId) : null;
        if (ad == null || !ad.isAdLoaded()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (ad != null) {
            // Runs whenever an ad was found, since the ad outlives this screen.
            ad.unregisterView();
        }
        super.onDestroy();
    }
}
