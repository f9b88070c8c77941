/*
 * Loads an InMobi banner for one placement and stages it out of sight in the activity's content
 * view until the load result arrives. The overridden a(...) posts BannerLoadRunnable to the UI
 * thread. That runnable picks a size, creates the banner inside a hidden container, registers a
 * BannerListener and starts the load. On the first success the listener detaches the banner and
 * wraps it, together with the activity and pixel layout params, in a b. The bannerView and
 * bannerContainer fields are shared between the runnable and the listener, and bannerContainer
 * going null marks that the first success has already been processed.
 */
package com.fyber.mediation.c.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fyber.ads.banners.c;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;

import java.util.List;
import java.util.Map;

public class a_2 extends com.fyber.ads.banners.mediation.b<com.fyber.mediation.c.a_2> {

    private static final String TAG = "a";

    private final long placementId;
    /**
     * Nullable; a null or non-positive value never reaches the banner, so the SDK's own refresh
     * behaviour stays in effect.
     */
    private final Integer refreshInterval;

    private Activity activity;
    private InMobiBanner bannerView;
    /**
     * Non-null only from the start of a load until the first successful load; the listener uses
     * null to detect a later refresh.
     */
    private FrameLayout bannerContainer;

    public a_2(com.fyber.mediation.c.a_2 parent, Activity activity, long placementId, Integer refreshInterval) {
        super(parent);
        this.activity = activity;
        this.placementId = placementId;
        this.refreshInterval = refreshInterval;
    }

    @Override
    protected boolean a(Context context, List<c> sizes) {
        // Android views may only be created and attached on the UI thread, so the work is posted
        // there; true is returned at once, before any load result exists.
        this.activity.runOnUiThread(new BannerLoadRunnable(sizes));
        return true;
    }

    private void applyRefreshInterval(InMobiBanner inMobiBanner) {
        if (refreshInterval != null && refreshInterval > 0) {
            inMobiBanner.setRefreshInterval(refreshInterval);
        }
    }

    private FrameLayout createContainer(ViewGroup contentView, View view) {
        FrameLayout container = new FrameLayout(contentView.getContext());
        if (view != null) {
            container.addView(view);
        }
        // GONE keeps the banner in the view hierarchy while it loads, but it takes no space and is
        // not drawn.
        container.setVisibility(View.GONE);

        return container;
    }

    /**
     * The first accessor of the size is used as width and the second as height; for example 320x50
     * dp at density 2.0 gives 640x100 px.
     */
    private RelativeLayout.LayoutParams buildLayoutParams(c size) {
        int width = dpToPx(size.a());
        int height = dpToPx(size.b());
        return new RelativeLayout.LayoutParams(width, height);
    }

    private int dpToPx(int dp) {
        // Rounds rather than truncates, so 50 dp at density 2.625 gives 131.25, which becomes 131
        // px.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    private class BannerLoadRunnable implements Runnable {

        final List<c> sizes;

        private BannerLoadRunnable(List<c> sizes) {
            this.sizes = sizes;
        }

        @Override
        public void run() {
            c size;
            // Only the first requested size is used; an empty list falls back to 320x50.
            if (sizes.isEmpty()) {
                com.fyber.utils.a_2.d(TAG, "Banner size list is empty, using default banner size (320x50)");
                size = c.a_2.a()
                        .a(320)
                        .b(50)
                        .b();
            } else {
                size = sizes.get(0);
            }

            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);

            bannerView = new InMobiBanner(activity, placementId);
            applyRefreshInterval(bannerView);

            bannerContainer = createContainer(contentView, bannerView);
            if (bannerContainer != null) {
                contentView.addView(bannerContainer);
            }

            BannerListener listener = new BannerListener(contentView, size);
            bannerView.setListener(listener);
            bannerView.setLayoutParams(buildLayoutParams(size));
            bannerView.load();
        }
    }

    private class BannerListener implements InMobiBanner.BannerAdListener {

        private final ViewGroup container;
        private final c size;

        BannerListener(ViewGroup container, c size) {
            this.container = container;
            this.size = size;
        }

        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
            if (bannerContainer == null) {
                // A refresh reloads the banner already handed on, so there is nothing to pass again.
                return;
            }
            // The banner is detached from its container, and the container from the content view,
            // so the banner has no parent before it is wrapped; an Android view cannot be attached
            // under a second parent while it still has one.
            bannerContainer.removeView(bannerView);
            container.removeView(bannerContainer);
            // Clearing the field makes every later success callback from a refresh return early.
            bannerContainer = null;

            b bannerAd = new b(bannerView,
                    activity,
                    buildLayoutParams(size));

            a(bannerAd);
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            // Each status code maps to a fixed message; NO_FILL takes the no-argument call
            // instead, and only a timeout is also logged.
            switch (inMobiAdRequestStatus.getStatusCode()) {
                case NO_FILL:
                    a();
                    break;
                case REQUEST_TIMED_OUT:
                    com.fyber.utils.a_2.c(TAG, "Banner request timed out.");
                    a("Request timed out");
                    break;
                case INTERNAL_ERROR:
                    a("Internal error");
                    break;
                case AD_NO_LONGER_AVAILABLE:
                    a("Ad no longer available");
                    break;
                case REQUEST_INVALID:
                    a("Request invalid");
                    break;
                case EARLY_REFRESH_REQUEST:
                    a("Early refresh request");
                    break;
                case SERVER_ERROR:
                    a("Server error");
                    break;
                case NETWORK_UNREACHABLE:
                    a("Network unreachable");
                    break;
                // Covers any status code not listed above.
                default:
                    a("Unknown error");
                    break;
            }
        }

        @Override
        public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            // Not used in this context
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {

        }

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {

        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            // Not used in this context
        }

        @Override
        public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            // Not used in this context
        }
    }
}
