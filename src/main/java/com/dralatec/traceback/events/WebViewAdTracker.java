/*
 * Connects ads to WebView trackers. For each display it picks or lazily creates a tracker, resets
 * it and configures it from the current TrackerOptions, optionally finds and attaches the ad's
 * WebViews, and then sends a display event through the forwarding chain. With perViewTracker set,
 * trackers are kept per ad in a weak map; otherwise one shared tracker is reused. recordDisplay
 * must run for an ad before trackClosed, attachWebViews or describeAd, because those methods look
 * up the tracker it stores.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/** Base class for tracking ads shown in WebViews.
 *
 * @param <T> the ad object type.
 */
public abstract class WebViewAdTracker<T> extends AdEventForwarder<WebView, T> {

    /**
     * Builder-style settings that recordDisplay and the tracker lookups read; each setter returns
     * this for chaining. A change applies from the next call that reads the fields.
     */
    public class TrackerOptions {
        private String placement;
        private String label = null;
        private List<String> tags;
        private boolean type;
        private boolean hashViews;
        private boolean requireLabel;
        boolean forceAttach;
        private boolean includeWebView;
        private boolean connectionKey;
        private boolean perViewTracker;
        private WebViewAdTracker owner;

        public TrackerOptions(WebViewAdTracker owner) {
            this.owner = owner;
        }

        public final TrackerOptions setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public final TrackerOptions setLabel(String label) {
            this.label = label;
            return this;
        }

        public final TrackerOptions setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public final TrackerOptions setPersistent(boolean type) {
            this.type = type;
            return this;
        }

        public final TrackerOptions setHashViews(boolean hashViews) {
            this.hashViews = hashViews;
            return this;
        }

        public final TrackerOptions setRequireLabel(boolean requireLabel) {
            this.requireLabel = requireLabel;
            return this;
        }

        public final TrackerOptions setForceAttach(boolean forceAttach) {
            this.forceAttach = forceAttach;
            return this;
        }

        public final TrackerOptions setIncludeWebView(boolean includeWebView) {
            this.includeWebView = includeWebView;
            return this;
        }

        public final TrackerOptions setKeepAlive(boolean connectionKey) {
            this.connectionKey = connectionKey;
            return this;
        }

        public final TrackerOptions setPerViewTracker(boolean perViewTracker) {
            this.perViewTracker = perViewTracker;
            return this;
        }

        public TrackerOptions() {
        }
    }

    private AbstractWebViewTracker defaultTracker;

    /**
     * Weak keys let an ad's tracker be dropped once the ad object is no longer referenced
     * elsewhere. Lookups depend on the ad's equals and hashCode.
     */
    private Map<T, AbstractWebViewTracker> trackersByKey = new WeakHashMap<T, AbstractWebViewTracker>();

    WebViewAdTracker<T>.TrackerOptions options = new TrackerOptions();

    // Display events reported from outside are forwarded as extra display events.
    @Override
    public void onAdDisplayed(JSONObject params, WebView view, T ad) {
        // Sends the plain display callback down the extra-display path, so in this class the
        // regular display event comes only from recordDisplay through super.onAdDisplayed.
        super.onAdDisplayedExtra(params, view, ad);
    }

    final void setOptions(WebViewAdTracker<T>.TrackerOptions options) {
        this.options = options;
    }

    final void setPlacement(String placement) {
        ((TrackerOptions) this.options).placement = placement;
    }

    void trackDisplay(T ad, String displayUrl) {
        this.recordDisplay(new JSONObject(), ad, displayUrl);
    }

    final void recordDisplay(JSONObject params, T ad, String displayUrl) {
        // Set only when a label is required and actually present. For example, requireLabel true
        // with a null label gives false.
        boolean labeled = ((TrackerOptions) this.options).requireLabel && !TextUtils.isEmpty(((TrackerOptions) this.options).label);
        // Uses the per-ad map when perViewTracker is set and the shared field otherwise. On a miss
        // it creates a tracker, stores it in the matching place and gives it a fresh listener from
        // createListener.
        AbstractWebViewTracker defaultTracker = ((TrackerOptions) this.options).perViewTracker ? this.trackersByKey.get(ad) : this.defaultTracker;
        if (defaultTracker == null) {
            defaultTracker = this.createTracker();
            if (((TrackerOptions) this.options).perViewTracker) {
                this.trackersByKey.put(ad, defaultTracker);
            } else {
                this.defaultTracker = defaultTracker;
            }

            defaultTracker.setDelegate(this.createListener());
        }

        // Detaching and then re-initialising lets one tracker be reused across displays with the
        // current options and displayUrl as its tag.
        defaultTracker.detachAll();
        defaultTracker.init(((TrackerOptions) this.options).placement, ((TrackerOptions) this.options).label, ((TrackerOptions) this.options).tags, labeled, ((TrackerOptions) this.options).type, ((TrackerOptions) this.options).connectionKey);
        defaultTracker.setTag(displayUrl);
        if (!((TrackerOptions) this.options).includeWebView) {
            super.onAdDisplayed(params, null, ad);
        } else {
            ArrayList<WebView> containers = new ArrayList<>();
            this.collectWebViews(ad, containers);
            // If WebViews were found and forceAttach is off, they are attached at once and the
            // first one is reported as the display's view. Otherwise a layout listener is first
            // added to the ad's view so that later layouts can attach WebViews; then any found
            // WebViews are attached, or the event is reported with a null view.
            if (containers.size() != 0 && !((TrackerOptions) this.options).forceAttach) {
                this.attachWebViews(ad, containers);
                super.onAdDisplayed(params, containers.get(0), ad);
            } else {
                View overlayView = this.findAdView(ad);
                if (overlayView != null) {
                    overlayView.addOnLayoutChangeListener(new TrackerLayoutListener<T>(this, ad));
                }

                if (containers.size() != 0) {
                    this.attachWebViews(ad, containers);
                    super.onAdDisplayed(params, containers.get(0), ad);
                } else {
                    super.onAdDisplayed(params, null, ad);
                }

            }
        }
    }

    void trackClosed(T ad) {
        AbstractWebViewTracker tracker = ((TrackerOptions) this.options).perViewTracker ? this.trackersByKey.get(ad) : this.defaultTracker;
        JSONObject params = new JSONObject();
        // The close event carries the WebView held by the tracker that recordDisplay stored for
        // this ad.
        onAdClosed(params, tracker.getWebView(), ad);
    }

    final void attachWebViews(T ad, List<WebView> containers) {
        AbstractWebViewTracker tracker = ((TrackerOptions) this.options).perViewTracker ? this.trackersByKey.get(ad) : this.defaultTracker;
        tracker.attachAll(containers);
        // With hashViews set, the hex hash code of the first WebView replaces the displayUrl tag
        // set in recordDisplay. This needs containers to be non-empty.
        if (((TrackerOptions) this.options).hashViews) {
            AbstractWebViewTracker hashTracker = ((TrackerOptions) this.options).perViewTracker ? this.trackersByKey.get(ad) : this.defaultTracker;
            hashTracker.setTag(Integer.toHexString(containers.get(0).hashCode()));
        }

    }

    @Override
    protected final String describeAd(T ad) {
        // The description comes from the ad's tracker, and addEventFields stores it under
        // JsonKeys.S.
        AbstractWebViewTracker trackerForAd = ((TrackerOptions) this.options).perViewTracker ? this.trackersByKey.get(ad) : this.defaultTracker;
        return trackerForAd.describeAd(ad);
    }

    abstract IAdListener<WebView, T> createListener();

    abstract AbstractWebViewTracker createTracker();

    abstract View findAdView(T ad);

    abstract void collectWebViews(T ad, List<WebView> webViews);
}
