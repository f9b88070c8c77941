/*
 * Base type for the video ad network adapters. It keeps the signed-in account, a requestInFlight
 * flag that subclasses set and clear, and a priority taken from the config weight. Adapters sort
 * by descending priority through compareTo. reportVideoCredit posts a credit analytics event
 * tagged with the subclass's network name.
 */
package com.renrofen.sdk.monetization.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.monetization.config.WeightedConfig;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class AdNetworkAdapter implements Comparable {
    int priority = 1;

    boolean requestInFlight = false;

    CurrentUser account;

    /**
     * config must be non-null because its weight is read unconditionally. A null account leaves
     * the field null, so getAccountName then has nothing to dereference.
     */
    public AdNetworkAdapter(CurrentUser account, WeightedConfig config) {
        if(account != null) {
            this.account = account;
        }

        priority = config.getWeight();
    }

    public abstract void onStart(Activity activity, ViewGroup container);
    public abstract void onStop(Activity activity);

    public abstract void onPause(Activity activity);
    public abstract void onResume(Activity activity);

    public abstract boolean playVideo(Activity activity);
    public abstract void onVideoPlayed();

    public abstract String getNetworkName();

    public int getPriority() {
        return priority;
    }

    public String getAccountName() {
        return account.getUsername();
    }

    public CurrentUser getAccount() {
        return this.account;
    }

    public boolean isRequestInFlight() {
        return this.requestInFlight;
    }

    /**
     * Sorts the highest priority first. With priorities 5 and 2, comparing 5 to 2 returns -1, so
     * the weight-5 adapter comes before the weight-2 one. Equal weights return 0.
     */
    public int comparePriority(AdNetworkAdapter o) {
        if (priority > o.getPriority()) {
            return -1;
        } else if (priority < o.getPriority()) {
            return 1;
        }

        return 0;
    }

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException for any argument that is not an AdNetworkAdapter.
        return comparePriority((AdNetworkAdapter)o);
    }

    /**
     * Posts on the ad bus, not on the event bus that subclasses use for their NameHolder and
     * TokenHolder posts.
     */
    public void reportVideoCredit() {
        // Track event
        safedkBusPost(TextMeUp.getAdBus(), new AnalyticsEvent2("action.video", new ArrayList<>(Arrays.asList("credit")))
                .setAction(getNetworkName()));
    }

    /**
     * Skips the post entirely when DexBridge reports the Otto SDK disabled. Otherwise the post is
     * timed between startMeasure and stopMeasure.
     */
    public static void safedkBusPost(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
