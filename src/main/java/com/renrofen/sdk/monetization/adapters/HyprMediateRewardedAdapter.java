/*
 * Drives the HyprMediate SDK singleton as a rewarded video source. onStart begins SDK
 * initialization with the API token and the user's id string. Once initialization completes, and
 * again on every onResume or after a played video, an inventory check is issued whose answer
 * arrives in hyprMediateCanShowAd. That callback stores the result in adAvailable, which playVideo
 * reads, and posts a NameHolder or TextValue event to the app event bus. Rewards and display
 * events are only logged.
 */
package com.renrofen.sdk.monetization.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.hyprmx.mediate.HyprMediate;
import com.hyprmx.mediate.HyprMediateError;
import com.hyprmx.mediate.HyprMediateListenerWithInit;
import com.hyprmx.mediate.HyprMediateReward;
import com.renrofen.sdk.monetization.a.NameHolder;
import com.renrofen.sdk.monetization.a.TextValue;
import com.renrofen.sdk.monetization.config.ApiTokenConfig;
import com.renrofen.sdk.monetization.config.WeightedConfig;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HyprMediateRewardedAdapter extends AdNetworkAdapter implements HyprMediateListenerWithInit {

    public static final Companion Companion = new Companion();

    private boolean initialized;
    private boolean adAvailable;
    @NotNull  private ApiTokenConfig settings;
    public HyprMediateRewardedAdapter(@NotNull CurrentUser user, @NotNull ApiTokenConfig settings) {
        // The same settings object goes to the superclass as a WeightedConfig and is kept here for
        // its API token; the cast throws ClassCastException if it is not also a WeightedConfig.
        super(user, (WeightedConfig) settings);
        this.settings = settings;
    }

    @Override
    public void onStart(@NotNull Activity activity, @Nullable ViewGroup container) {
        // initialized is set only by hyprMediateInitializationComplete, so any onStart call made
        // before that callback arrives calls initialize again.
        if (!initialized) {
            HyprMediate hyprMediate = HyprMediate.getInstance();
            String apiToken = settings.getApiToken();
            String id = getAccount().getIdString();
            hyprMediate.initialize(activity, apiToken, id, this);
        }
    }

    @Override
    public void onResume(@Nullable Activity activity) {
        // Clearing the flag first means playVideo returns false until hyprMediateCanShowAd reports
        // fresh inventory.
        adAvailable = false;
        HyprMediate.getInstance().checkInventory();
    }

    @Override
    public void onPause(@NotNull Activity activity) {
    }

    @Override
    public void onVideoPlayed() {
        // Reuses onResume to drop the shown ad and check for the next one; no Activity is needed
        // for that.
        onResume(null);
    }

    @Override
    @Nullable
    public String getNetworkName() {
        return "HyprMediate";
    }


    @Override
    public void onStop(@NotNull Activity activity) {
    }

    @Override
    public boolean playVideo(@NotNull Activity activity) {
        boolean playable;
        // With no ad known, the else branch only asks for inventory and returns the current flag;
        // the answer comes later through hyprMediateCanShowAd.
        if (adAvailable) {
            HyprMediate.getInstance().showAd();
            playable = adAvailable;
        } else {
            HyprMediate.getInstance().checkInventory();
            playable = adAvailable;
        }
        return playable;
    }

    @Override
    public void hyprMediateErrorOccurred(@Nullable HyprMediateError error) {
        Log.e("HyprMediateVideoAdSrvr", String.valueOf(error));
    }


    @Override
    public void hyprMediateCanShowAd(boolean canShowAd) {
        // True posts NameHolder and false posts TextValue, the same events FacebookRewardedAdapter
        // posts on load and on error.
        adAvailable = canShowAd;
        if (canShowAd) {
            TextMeUp.getEventBus().post(new NameHolder("HyprMediateVideoAdSrvr"));
        } else {
            TextMeUp.getEventBus().post(new TextValue("HyprMediateVideoAdSrvr"));
        }
    }

    @Override
    public void hyprMediateFinishedDisplaying() {
        Log.d("HyprMediateVideoAdSrvr", "hyprMediateFinishedDisplaying");
    }

    @Override
    public void hyprMediateRewardDelivered(@Nullable HyprMediateReward hyprMediateReward) {
        StringBuilder sb = new StringBuilder();
        sb.append("Reward: ");
        // A null reward is still logged, with null in place of the amount and the name; nothing
        // here grants currency.
        sb.append(hyprMediateReward != null ? hyprMediateReward.virtualCurrencyAmount() : null);
        sb.append(" ");
        sb.append(hyprMediateReward != null ? hyprMediateReward.virtualCurrencyName() : null);
        Log.d("HyprMediateVideoAdSrvr", sb.toString());
    }

    @Override
    public void hyprMediateStartedDisplaying() {
        Log.d("HyprMediateVideoAdSrvr", "hyprMediateStartedDisplaying");
    }


    @Override
    public void hyprMediateInitializationComplete() {
        // Setting this stops onStart from initializing again; the first inventory check follows.
        initialized = true;
        HyprMediate.getInstance().checkInventory();
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
