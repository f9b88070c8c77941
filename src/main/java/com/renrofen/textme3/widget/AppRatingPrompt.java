package com.renrofen.textme3.widget;

import android.app.FragmentManager;
import android.content.Context;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.util.BaseRatingPrompt;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.DefaultEvent;
import com.renrofen.textme3.session.CurrentUser;

/**
 * Rating prompt whose launch threshold comes from the current user's settings.
 */
public class AppRatingPrompt extends BaseRatingPrompt {

    private int askOffset;
    private FragmentManager fragmentManager;

    private int minimumCount = 3;

    public AppRatingPrompt(Context context) {
        super(context);
        // Read once here, so a new offset saved by onLaterClicked takes effect with the next
        // instance.
        askOffset = prefs.getInt("ask_for_rating_offset", 0);
        try {
            if (CurrentUser.loadCurrentUser(this.context) != null) {
                // Stays at 3 when there is no current user or when loading the settings throws.
                minimumCount = CurrentUser.loadCurrentUser(this.context).ensureSettings(this.context).getAppRatingThreshold();
            }
        } catch(Exception npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Sets the fragment manager.
     *
     * @param fragmentManager
     * @return the AppRatingPrompt for call chaining
     */
    public AppRatingPrompt setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /**
     * Retrieve the preference name based on package, application identifier and version.
     *
     * @return String
     */
    @Override
    protected String getPrefsName() {
        // The name depends on the package, the app identifier and the constant, so any change to
        // them gives a different name.
        return String.format("%s_%s_%s_apprating", this.context.getPackageName(), TextMeUp.getInstance().getAppIdentifier(), 31803000);
    }

    /**
     * Return true if launch and day condition have been matched to ask
     * for a review. Rating period is 12 hours after showing the prompt.
     *
     * @return boolean
     */
    @Override
    protected boolean isEligible() {
        // A negative threshold disables the prompt entirely.
        if (minimumCount < 0) {
            return false;  // Asking rating is disabled
        }

        if (this.getLaunchCount() <= 1) { // Don't ask on the first launch
            return false;
        }
        // 43200000 ms = 12 hours.
        if (this.getLastDisplayTime() > System.currentTimeMillis() - 43200000) {  // prompt the user at most once per 12 hours
            return false;
        }

        // Launches are counted from askOffset. With a threshold of 3 and an offset of 8, launch 11
        // is the first that qualifies.
        if (this.getLaunchCount() - askOffset < minimumCount) {
            return false;
        }

        return true;
    }

    public void saveLastDisplayTime() {
        this.recordLaunch();
    }

    @Override
    protected boolean isOptedOut() {
        return CurrentUser.loadCurrentUser(this.context) == null;
    }

    @Override
    protected void onRateClicked() {
        this.setDontShowAgain();
    }

    @Override
    protected void onFeedbackClicked() {
        this.setDontShowAgain();
        dispatchToBus(TextMeUp.getNotifyBus(), new DefaultEvent());
    }

    @Override
    protected void onLaterClicked() {
        // Delays the prompt past the current count. Launched 5 times with a threshold of 3, the
        // offset becomes 8, and isEligible waits until launch 11.
        editor.putInt("ask_for_rating_offset", (int)(this.getLaunchCount() + minimumCount));
        editor.apply();
    }

    /**
     * Hands the event to the bus, only when the Otto SDK is enabled.
     */
    public static void dispatchToBus(com.squareup.otto.Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // When the SDK is disabled, the event is dropped.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
