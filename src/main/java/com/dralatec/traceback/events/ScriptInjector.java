/*
 * Builds one script at construction, which assigns a JSON object holding label and placement to
 * window.dralatecAd. inject runs that same script in each web view it is given.
 */
package com.dralatec.traceback.events;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/** Tells the page in a tracked web view which ad (label and placement) it belongs to. */
final class ScriptInjector {
    private final String script;

    ScriptInjector(String label, String placement) {
        JSONObject ad = new JSONObject();
        try {
            ad.put("label", label);
            ad.put("placement", placement);
        } catch (JSONException ignored) {
            // an empty description is injected
        }
        // For example, label "top" and placement "home" give
        // window.dralatecAd={"label":"top","placement":"home"}; every later inject reuses this
        // text.
        this.script = "window.dralatecAd=" + ad + ";";
    }

    void inject(WebView webView) {
        // The null callback means the script's result is discarded.
        webView.evaluateJavascript(script, null);
    }
}
