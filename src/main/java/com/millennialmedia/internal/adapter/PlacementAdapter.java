/*
 * Media adapter that hands loading to a mediated adapter, created by name through AdapterFactory.
 * It uses the adapter name, placement id and site id from a config that setConfig must supply
 * first. load with a listener checks the config, creates or reuses the mediated adapter, and then,
 * on a background thread, builds the placement bundle and calls loadWithListener. load with a
 * callback reuses that adapter with a fresh bundle. destroy releases it on a background thread,
 * which is why the field is volatile.
 */
package com.millennialmedia.internal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.millennialmedia.AdController;
import com.millennialmedia.adapter.AdapterFactory;
import com.millennialmedia.adapter.MediatedAdAdapter;
import com.millennialmedia.internal.AdRequest2;
import com.millennialmedia.internal.utils.ThreadUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * A placement based {@link MediaAdapter}.
 */
@SuppressLint("DefaultLocale")
public class PlacementAdapter extends MediaAdapter implements Adapter2 {
    private static final String TAG = "g";

    /**
     * Must be set before either load, since the adapter name and the bundle's ids come from it.
     */
    private Adapter2.Listener config;
    /**
     * Saved from the latest listener-based load, so the callback-based load can report its failure
     * to it.
     */
    private MediaAdapter.Listener listener2;
    private volatile MediatedAdAdapter adapter;
    private AdapterListener2 adapterListener;

    static {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/a/g;-><clinit>()V");
        // Class initialization runs staticInit only when the SDK is reported enabled, timing it
        // between startMeasure and stopMeasure.
        if (DexBridge.isSDKEnabled("com.millennialmedia")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.millennialmedia", "Lcom/millennialmedia/internal/a/g;-><clinit>()V");
            staticInit();
            startTimeStats.stopMeasure("Lcom/millennialmedia/internal/a/g;-><clinit>()V");
        }
    }

    @Override
    public void setConfig(Adapter2.Listener config) {
        this.config = config;
    }

    @Override
    public void load(final Context context, MediaAdapter.Listener listener) {
        this.listener2 = listener;
        // Failures are reported with a null result and stop the load before any adapter is
        // created.
        if (config == null) {
            // No config object provided, notify the listener
            listener.onAdFailed(null);
            return;
        }

        // getAdapter returns the existing instance when there is one, so repeated loads reuse it
        // until destroy clears the field.
        adapter = getAdapter();

        if (adapter == null) {
            // Could not build adapter, notify the listener
            listener.onAdFailed(null);
            return;
        }

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A new AdapterListener2 is made for each load and passed as the mediated
                // adapter's listener.
                adapterListener = new AdapterListener2();
                Bundle placementBundle = buildPlacementBundle();
                adapter.loadWithListener(context, adapterListener, placementBundle);
            }
        });
    }

    @Override
    public void load(Context context, AdRequest2.Callback2 callback) {
        // The callback carries display options only. Without a mediated adapter (no load with a
        // listener yet, none built, or destroyed) the load fails, told to that listener if any.
        MediatedAdAdapter current = adapter;
        // Reading the volatile field once into a local keeps the null check and the call on the
        // same instance.
        if (current == null) {
            if (listener2 != null) {
                listener2.onAdFailed(null);
            }
            return;
        }
        current.load(context, buildPlacementBundle());
    }

    @NonNull
    private Bundle buildPlacementBundle() {
        // Placement id and site id for the adapter
        Bundle placementBundle = new Bundle();
        // Dereferences config, so this is reached only after the null check in load has passed.
        placementBundle.putString("PLACEMENT_ID", config.placementId);
        placementBundle.putString("SITE_ID", config.siteId);
        return placementBundle;
    }

    @Override
    public void destroy() {
        // After this background task runs, adapter is null, and the next load makes getAdapter
        // build a fresh one.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.destroy();
                    adapter = null;
                }
            }
        });
    }

    private synchronized MediatedAdAdapter getAdapter() {
        if (adapter == null) {
            // A null result here makes load report failure to its listener.
            adapter = AdapterFactory.create(AdController.class, config.adapterName, MediatedAdAdapter.class);
        }

        return adapter;
    }

    static void staticInit() {
    }

    @Override
    public long getTimeout() {
        // A fixed 0 timeout and -1 refresh interval, unlike the Config2 values the inline adapters
        // use.
        return 0;
    }

    @Override
    public int getRefreshInterval() {
        return -1;
    }

    private class AdapterListener2 implements MediatedAdAdapter.Listener {

    }
}
