// Stand-in for the EvriRia ad SDK's EvriRiaConfig (not served).
package com.evriria.sdk;

import android.content.Context;

public class EvriRiaConfig {
    private final Context context;
    private final String placementId;
    private EvriRiaEventListener eventListener;
    private boolean preload;
    private String userId;
    private boolean debug;
    private boolean verbose;

    public EvriRiaConfig(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public EvriRiaConfig setEventListener(EvriRiaEventListener listener) {
        eventListener = listener;
        return this;
    }

    public EvriRiaConfig setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    public EvriRiaConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public EvriRiaConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public EvriRiaConfig setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** The placement id, under the name the SDK's own classes use. */
    public String getPlc() {
        return placementId;
    }

    public EvriRiaEventListener getEventListener() {
        return eventListener;
    }

    public boolean isPreload() {
        return preload;
    }
}
