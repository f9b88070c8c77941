// Stand-in for the EvriRia ad SDK's EvriRiaInterstitial (not served): a preload reports AD_FAILED (no fill) to the config's listener.
package com.evriria.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EvriRiaInterstitial {
    private final EvriRiaConfig config;

    public EvriRiaInterstitial(EvriRiaConfig config) {
        this.config = config;
        if (config.isPreload()) {
            load();
        }
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EvriRiaEventListener listener = config.getEventListener();
                if (listener != null) {
                    List<Object> args = new ArrayList<Object>(Collections.singletonList("No fill"));
                    listener.onEvriRiaEvent(EvriRiaEvent.AD_FAILED, args);
                }
            }
        });
    }

    public void show() {
    }
}
