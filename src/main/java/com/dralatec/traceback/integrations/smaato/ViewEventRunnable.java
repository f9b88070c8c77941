/*
 * Built with the integration, the ad's banner view, its event data and its web view, and run
 * through SafeRunnable's safeRun. The run adds a one-shot attach-state listener to the banner
 * view. When the banner leaves its window, the listener removes itself and has the integration
 * send an ad-closed event with the same data.
 */
package com.dralatec.traceback.integrations.smaato;

import android.view.View;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.SafeRunnable;
import com.smaato.soma.BaseView;
import com.smaato.soma.interstitial.InterstitialBannerView;
import com.smaato.soma.internal.views.CustomWebView;

import org.json.JSONObject;

/** Watches a shown Smaato ad's banner view and reports the ad closed when the view leaves the window. */
final class ViewEventRunnable extends SafeRunnable {
    private final AbstractSmaatoIntegration integration;
    private final BaseView baseView;
    private final JSONObject params;
    private final CustomWebView webView;

    ViewEventRunnable(AbstractSmaatoIntegration integration, BaseView baseView, JSONObject params, CustomWebView webView) {
        this.integration = integration;
        this.baseView = baseView;
        this.params = params;
        this.webView = webView;
    }

    @Override
    public void safeRun() {
        // The type is fixed when the listener is added, not when the close happens: interstitial
        // for an InterstitialBannerView, banner otherwise.
        final Advertising.AdType type = baseView instanceof InterstitialBannerView
                ? Advertising.AdType.INTERSTITIAL : Advertising.AdType.BANNER;
        baseView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Removing itself first means a later reattach and detach send no second close. If
                // the banner is already detached when this runs, nothing fires until it attaches
                // and detaches again.
                view.removeOnAttachStateChangeListener(this);
                integration.sendAdEvent(integration.EVENT_AD_CLOSED, params, type, webView);
            }
        });
    }
}
