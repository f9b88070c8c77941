/*
 * Thin subclass of MraidInterstitial that passes every call to the parent unchanged, only keeping
 * the server extras handed to extractExtras.
 */
package com.mopub.mraid;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class MraidInterstitialHelper extends MraidInterstitial {
    /**
     * Same map reference given to extractExtras, not a copy; it stays null until that method runs.
     */
    Map<String, String> mServerExtras;

    @Override
    public void showInterstitial() {
        super.showInterstitial();
    }

    @Override
    protected void extractExtras(Map<String, String> serverExtras) {
        // Stored before the parent call, so the reference is kept even if the parent's extraction
        // throws.
        mServerExtras = serverExtras;
        super.extractExtras(serverExtras);
    }

    @Override
    protected void preRenderHtml (final CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener) {
        super.preRenderHtml(customEventInterstitialListener);
    }



    @Override
    public void onInvalidate() {
        super.onInvalidate();
    }


}
