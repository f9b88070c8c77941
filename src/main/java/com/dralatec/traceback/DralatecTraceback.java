/*
 * The abstract public surface of the library. getInstance delegates to
 * DralatecTracebackImpl.getInstance, so callers depend only on this type. Setup comes as four
 * initialize overloads, taking an Application or an Activity with or without a DralatecConfig,
 * plus shutdown. The other methods cover consent, user ids, tags, purchases, the ad listener and
 * cross-promotion ad events.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.events.DralatecTracebackImpl;

import java.util.List;

/** The library's public calls; {@link #getInstance()} gives the one instance. */
public abstract class DralatecTraceback {
    public static DralatecTraceback getInstance() {
        return DralatecTracebackImpl.getInstance();
    }

    /**
     * The overloads without a config simply leave out the DralatecConfig argument.
     */
    public abstract void initialize(Application application, String apiKey);

    public abstract void initialize(Application application, String apiKey, DralatecConfig config);

    public abstract void initialize(Activity activity, String apiKey);

    public abstract void initialize(Activity activity, String apiKey, DralatecConfig config);

    public abstract void shutdown();

    public abstract void setUserConsent(boolean consent);

    /**
     * The result is delivered through the UidReadyCallback rather than returned.
     */
    public abstract void getGAIDWithFallbackAsync(Context context, UidReadyCallback callback);

    public abstract void changeUserId(String userId);

    public abstract void addExtraUserId(String extraUserId);

    public abstract void setAdListener(AdListener listener);

    public abstract void overrideCountryCode(String countryCode);

    public abstract void addTags(List<String> tags);

    public abstract void removeTags(List<String> tags);

    public abstract void onInAppPurchaseCompleted(String productId, double price, String currency);

    /**
     * These three cross-promotion events take the ad object, its AdType and a placement string.
     */
    public abstract void onCrossPromotionAdDisplayed(Object ad, Advertising.AdType type, String placement);

    public abstract void onCrossPromotionAdClicked(Object ad, Advertising.AdType type, String placement);

    public abstract void onCrossPromotionAdClosed(Object ad, Advertising.AdType type, String placement);
}
