/*
 * Adapts a custom-event ad adapter, created by class name from the mediation info, to the
 * NativeAd2 contract. setMediationInfo must be called before load. load creates the adapter
 * through AdapterFactory, keeps the callback, and starts the adapter's load on a worker thread
 * with a Bundle that carries the placement id. The asset getters hand out this instance's own
 * lists, show and hide forward to the adapter's attach and detach, and release destroys the
 * adapter on a worker thread.
 */
package com.millennialmedia.internal.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.millennialmedia.Ad2;
import com.millennialmedia.MMLog;
import com.millennialmedia.adapter.AdAdapter;
import com.millennialmedia.adapter.AdapterFactory;
import com.millennialmedia.internal.utils.Environment2;
import com.millennialmedia.internal.utils.ThreadUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CustomEventNativeAdapter extends NativeAd2 implements Adapter2 {
    private static final String TAG = "l";

    /**
     * Stored only after the adapter has been created, so a load that fails early leaves any
     * earlier callback in place.
     */
    private NativeAd2.Callback2 callback;
    private Adapter2.Listener mediationInfo;
    private AdAdapter customEvent;
    /**
     * Each asset list starts empty with capacity 1 and is returned by reference from its getter,
     * so callers see any later changes to it.
     */
    private List<Text> texts = new ArrayList<>(1);
    private List<Text> links = new ArrayList<>(1);
    private List<Text> captions = new ArrayList<>(1);
    private List<Text> subtitles = new ArrayList<>(1);
    private List<Text> titles = new ArrayList<>(1);
    private List<Image> icons = new ArrayList<>(1);
    private List<Image> images = new ArrayList<>(1);

    private volatile int state = 0;

    // SafeDK measurement of the class initialization
    static {
        Logger.d("MillennialMedia|SafeDK: Execution> Lcom/millennialmedia/internal/a/l;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.millennialmedia")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.millennialmedia", "Lcom/millennialmedia/internal/a/l;-><clinit>()V");
            originalStaticInit();
            instance.stopMeasure("Lcom/millennialmedia/internal/a/l;-><clinit>()V");
        }
    }

    @Override
    public void setMediationInfo(Adapter2.Listener mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    @Override
    public void load(NativeAd2.Callback2 callback2) {
        // Without mediation info there is no class name to instantiate, so load fails at once, on
        // the caller's thread, with a null cause.
        if (mediationInfo == null) {
            MMLog.debug(TAG, "calling initFailed, mediationInfo was null.");
            callback2.onFailed(null);
            return;
        }

        // A null result means no adapter could be made from the named class, and the same
        // null-cause failure is reported.
        customEvent = AdapterFactory.create(Ad2.class, mediationInfo.className, AdAdapter.class);
        if (customEvent == null) {
            MMLog.debug(TAG, "calling initFailed, customEventNative was null.");
            callback2.onFailed(null);
            return;
        }

        callback = callback2;

        // Final so the worker Runnable can capture it; the adapter receives the placement under
        // the key PLACEMENT_ID.
        final Bundle bundle = new Bundle();
        bundle.putString("PLACEMENT_ID", mediationInfo.placementId);

        // The adapter's load runs off the calling thread and gets the application context, not an
        // activity context.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                customEvent.loadWithListener(Environment2.getApplicationContext(), new CustomEventListener(), bundle);
            }
        });
    }

    @Override
    public String getAdId() {
        // The same fallback also covers the time before load has created an adapter and after
        // release has cleared it.
        String adId = customEvent != null ? customEvent.getType() : null;
        // "100" when the custom event reports no id
        return adId != null ? adId : "100";
    }

    @Override
    public List<String> getTags() {
        // This adapter supplies no tags or keywords, so callers get null rather than an empty
        // list.
        return null;
    }

    @Override
    public List<String> getKeywords() {
        return null;
    }

    @Override
    public List<Text> getTexts() {
        return texts;
    }

    @Override
    public List<Text> getLinks() {
        return links;
    }

    @Override
    public List<Image> getImages() {
        return images;
    }

    @Override
    public List<Image> getIcons() {
        return icons;
    }

    @Override
    public List<Text> getTitles() {
        return titles;
    }

    @Override
    public List<Text> getSubtitles() {
        return subtitles;
    }

    @Override
    public List<Text> getCaptions() {
        return captions;
    }

    /**
     * Requires a successful load: customEvent is null before load and after release has run, and
     * then this call throws NullPointerException.
     */
    public void show(Ad2 ad2) {
        customEvent.attach(ad2);
    }

    public void hide(Ad2 ad2) {
        customEvent.detach(ad2);
    }

    @Override
    public void release() {
        // Because destruction runs later on a worker thread, customEvent may still be set just
        // after release returns. The null check makes a release before load, or a second release,
        // do nothing.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (customEvent != null) {
                    customEvent.destroy();
                    customEvent = null;
                }
            }
        });
    }

    static void originalStaticInit() {}

    private class CustomEventListener implements AdAdapter.Callback2 {

    }
}
