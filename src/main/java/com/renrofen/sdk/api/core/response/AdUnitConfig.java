/*
 * Resolves ad unit ids per placement in two ways: the static getAdUnitId reads them from app
 * string resources, while getUnitId reads instance fields that Gson fills from server config. The
 * same instance also supplies the native ad layout, the repeat interval and the refresh flag, and
 * it hands layout lookups to NativeAdConfig.
 */
package com.renrofen.sdk.api.core.response;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;

public class AdUnitConfig {

    /**
     * Needs no config instance. The context is read only for the four placements backed by string
     * resources, and every placement without a case gets null. Unlike getUnitId, it does not
     * consult debug mode.
     */
    public static String getAdUnitId(Context context, AdPlacement placement) {
        switch (placement) {
        case BOTTOM_BANNER:
            return "YOUR_BOTTOM_BANNER_AD_UNIT_ID";

        case INCALL_FB:
            return context.getString(R.string.ad_unit_id_incall_fb);

        case INBOX:
            return context.getString(R.string.ad_unit_id_inbox);

        case CONVERSATION:
            return context.getString(R.string.ad_unit_id_conversation);

        case FULLSCREEN:
            return context.getString(R.string.ad_unit_id_fullscreen);

        case KEYBOARD:
            return "YOUR_KEYBOARD_AD_UNIT_ID";

        default:
            return null;
        }
    }

    /**
     * List of Ad placements.
     */
    public static enum AdPlacement {
        INBOX,
        CONVERSATION,
        FULLSCREEN,
        INCALL_FB,
        KEYBOARD,
        POST_SMS,
        POST_SMS_NONNAT,
        BOTTOM_BANNER,
        DISCUSSION_BANNER,
        TOP_DISCUSSION_NATIVE_AD,
        TOP_DISCUSSION_BANNER,
        INCALL_BANNER,
        CALL_LOG,
        INBOX_TOP_BANNER,
        DIALER_BANNER
    }

    @Expose
    @SerializedName("inbox")
    String inbox;

    @Expose
    @SerializedName("discussion")
    String discussion;

    @Expose
    @SerializedName("interstitial")
    String interstitial;

    @Expose
    @SerializedName("keyboard")
    private String keyboard;

    @Expose
    @SerializedName("bottom_banner")
    private String bottomBanner;

    @Expose
    @SerializedName("discussion_banner")
    private String discussionBanner;

    @Expose
    @SerializedName("incall_banner")
    private String incallBanner;

    @Expose
    @SerializedName("top_discussion")
    private String topDiscussion;

    @Expose
    @SerializedName("incall_fb")
    String incallFb;

    @Expose
    @SerializedName("post_sms")
    private String postSms;

    @Expose
    @SerializedName("post_sms_nonnat")
    private String postSmsNonnat;

    @Expose
    @SerializedName("call_log")
    private String callLog;

    @Expose
    @SerializedName("top_discussion_banner")
    private String topDiscussionBanner;

    @Expose
    @SerializedName("top_banner")
    private String topBanner;

    @Expose
    @SerializedName("dialer_banner")
    private String dialerBanner;

    /**
     * Returns null for every placement while DeviceHelper reports debug mode, before the switch
     * runs. Otherwise each placement maps to one field, which is itself null when the server left
     * out its key. A null placement outside debug mode throws NullPointerException at the switch.
     */
    public String getUnitId(AdPlacement placement) {

        if (DeviceHelper.isDebugMode()) {
            return null;
        }

        switch (placement) {

        case INBOX:
            return inbox;

        case CONVERSATION:
            return discussion;

        case FULLSCREEN:
            return interstitial;

        case BOTTOM_BANNER:
            return bottomBanner;

        case KEYBOARD:
            return keyboard;

        case INCALL_FB:
            return incallFb;

        case DISCUSSION_BANNER:
            return discussionBanner;

        case INCALL_BANNER:
            return incallBanner;

        case TOP_DISCUSSION_NATIVE_AD:
            return topDiscussion;

        case POST_SMS:
            return postSms;

        case POST_SMS_NONNAT:
            return postSmsNonnat;

        case TOP_DISCUSSION_BANNER:
            return topDiscussionBanner;

        case INBOX_TOP_BANNER:
            return topBanner;

        case DIALER_BANNER:
            return dialerBanner;

        // Call log ads fall back to the inbox unit: with call_log absent and inbox set to "x",
        // CALL_LOG yields "x".
        case CALL_LOG: {
            return callLog == null ? inbox : callLog;
        }

        // Every current AdPlacement constant has a case above, so none of them reaches this
        // branch. A constant added later returns null here until it gets a case.
        default:
            return null;
        }
    }

    /**
     * These checks ignore debug mode, so one can be true while getUnitId still returns null for
     * the same placement.
     */
    public boolean hasInbox() {
        return inbox != null;
    }

    public boolean hasDiscussionBanner() {
        return discussionBanner != null;
    }

    public boolean hasTopDiscussionBanner() {
        return topDiscussionBanner != null;
    }

    public boolean hasBottomBanner() {
        return bottomBanner != null;
    }

    @Expose
    @SerializedName("native_ad_layouts")
    private NativeAdConfig nativeAdLayouts;

    /** Messages between two repeated native ads in a conversation. */
    @Expose
    @SerializedName("ad_repeat_interval")
    private int adRepeatInterval;

    /**
     * Stays false when the ad_refresh key is missing, because Gson leaves unset fields at their
     * Java default.
     */
    @Expose
    @SerializedName("ad_refresh")
    private boolean adRefreshEnabled;

    /** The layout of the section's native ads, 0 when none is configured. */
    public int getNativeAdLayout(NativeAdConfig.AdSection section) {
        return nativeAdLayouts == null ? 0 : nativeAdLayouts.getLayoutResId(section);
    }

    public int getAdRepeatInterval() {
        return adRepeatInterval;
    }

    public boolean isAdRefreshEnabled() {
        return adRefreshEnabled;
    }
}
