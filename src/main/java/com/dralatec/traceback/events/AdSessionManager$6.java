/*
 * Runnable that inserts or refreshes one view ad in the manager's view-ad map, keyed by buildAdKey
 * of its JSON. Both addViewAd and addFilteredViewAd post it, and addViewAd passes a null filter.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.ViewFilter;

import org.json.JSONObject;

final class AdSessionManager$6 extends SafeRunnable {
    private AdSessionManager manager;
    private JSONObject adJson;
    private ViewFilter filter;
    private IViewAdListener listener;

    AdSessionManager$6(AdSessionManager adSessionManager, JSONObject adJson, ViewFilter viewFilter, IViewAdListener viewAdListener) {
        this.manager = adSessionManager;
        this.adJson = adJson;
        this.filter = viewFilter;
        this.listener = viewAdListener;
    }

    @Override // com.dralatec.traceback.SafeRunnable
    public final void safeRun() {
        AdSessionManager adSessionManager = this.manager;
        String key = AdSessionManager.buildAdKey(this.adJson);
        ViewAd viewAd = AdSessionManager.getViewAds(adSessionManager).get(key);
        // A new key creates a ViewAd with the current session id and stores it. An existing key
        // keeps its ViewAd and updates it in place, and in both cases the listener is replaced.
        if (viewAd == null) {
            viewAd = new ViewAd(AdSessionManager.getSessionId(adSessionManager), this.adJson, this.filter);
            AdSessionManager.getViewAds(adSessionManager).put(key, viewAd);
        } else {
            viewAd.update(AdSessionManager.getSessionId(adSessionManager), this.adJson, this.filter);
        }
        viewAd.setListener(this.listener);
    }
}
