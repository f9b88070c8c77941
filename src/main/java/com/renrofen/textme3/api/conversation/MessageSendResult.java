/*
 * Holds the reply to the group-messaging eligibility check. Gson fills the group flag, a title and
 * message, and an analytics event name with parameters. Callers set the error code and the
 * OutgoingMessage it refers to. The error code drives the two predicates, and send turns the
 * analytics fields into an AnalyticsEvent2 posted on the app's ad bus through a SafeDK-timed
 * wrapper.
 */
package com.renrofen.textme3.api.conversation;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.request.OutgoingMessage;
import com.renrofen.textme3.model.AnalyticsEvent2;

import java.util.Map;

public class MessageSendResult {

    @Expose
    @SerializedName("analytics_event_name")
    String analyticsEventName;

    @Expose
    @SerializedName("analytics_param")
    Map<String, Object> analyticsParams;

    /**
     * Defaults to false, so a reply without a group key reads as false.
     */
    @Expose
    @SerializedName("group")
    boolean group = false;

    @Expose
    @SerializedName("title")
    String title = null;

    @Expose
    @SerializedName("message")
    String message;

    /**
     * Stays 0 until setErrorCode is called, so both predicates are false until then.
     */
    private int errorCode = 0;
    private OutgoingMessage details = null;

    /**
     * True only for exactly 428; any other code, including 0, gives false.
     */
    public boolean isGroupMessagingNotAvailable() {
        return errorCode == 428;
    }

    /**
     * True only for exactly 417.
     */
    public boolean hasTooManyRecipients() {
        return errorCode == 417;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getAnalyticsParams() {
        return analyticsParams;
    }

    public boolean isGroup() {
        return group;
    }

    public void setDetails(OutgoingMessage details) {
        this.details = details;
    }

    public OutgoingMessage getDetails() {
        return details;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Labels group as "eligible". For example, group true with error code 417 gives "eligible >
     * true, isGroupMessageingNotAvailable > false , hasTooManyRecipients > true".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("eligible > ");
        sb.append(group).append(", isGroupMessageingNotAvailable > ").append(isGroupMessagingNotAvailable()).append(" , hasTooManyRecipients > ").append(hasTooManyRecipients());

        return sb.toString();
    }

    /**
     * Posts nothing when the event name is null or empty. Parameters are attached only when the
     * reply carried an analytics_param map.
     */
    public void send() {

        if (TextUtils.isEmpty(analyticsEventName)) {
            return;
        }

        AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2(analyticsEventName);

        if (analyticsParams != null && analyticsEventName.length() > 0) {
            analyticsEvent2.setParams(analyticsParams);
        }

        // Goes through postMeasured, so the event is dropped when Otto is disabled.
        postMeasured(TextMeUp.getAdBus(), analyticsEvent2);

    }

    // SafeDK-measured bus post; skipped when the Otto SDK is disabled
    public static void postMeasured(Bus bus, Object event) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // With Otto disabled the event never reaches subscribers.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(event);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }
}
