/*
 * Fetches, by ad unit id, an ad held by the application object, builds its view into a bare
 * container, and clears that view on destroy.
 */
package com.renrofen.textme3.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.nativeads.NativeAd;
import com.renrofen.textme3.TextMeUp;

/**
 * Shows a loaded MoPub native ad full screen (the ad unit id comes as "adunit_id"). The ad is
 * cleared from its view when the screen goes away; the application keeps it.
 */
public class MPNativeActivity extends AppCompatActivity {

    private NativeAd ad;
    private View adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        String adUnitId = getIntent().getStringExtra("adunit_id");
        ad = adUnitId != null ? ((TextMeUp) getApplication()).getMpAd(adUnitId) : null;
        if (ad == null || ad.isDestroyed()) {
            finish();
            // The return keeps adView null, so onDestroy skips clear for an ad that never got a
            // view.
            return;
        }
        // The view is created, filled by renderAdView and registered through prepare, and only
        // then added to the container.
        adView = ad.createAdView(this, container);
        ad.renderAdView(adView);
        ad.prepare(adView);
        container.addView(adView);
    }

    @Override
    protected void onDestroy() {
        if (ad != null && adView != null) {
            ad.clear(adView);
        }
        super.onDestroy();
    }
}
